/*
 * Renders textured quads with OpenGL ES 2.0 and animates the coordinates GameState keeps for them.
 * createProgram is reached through init on the thread that owns the GL context, and it builds the
 * shader program and the vertex buffer; draw then uploads GameState.vertexOut and issues the
 * triangles. updateSprite runs once per frame and times a move with elapsedTime. It writes
 * interpolated coordinates into GameState.tileX, tileY, tileU and tileV, and when time runs out it
 * advances GameState counters or, in a single move, shifts one stock entry into the waste arrays
 * and sets GameView.startRequested.
 */
package com.cyrerel.pyramid;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

// Draws the moving mesh segments as game pieces that move to empty slots in the pyramid mesh
class PyramidSprite
{
	private int programId;
	private int positionAttribute;
	private int colorAttribute;
	private int uvAttribute;
	private int textureUniform;
	int[] bufferIds = new int[1];
	boolean dealing = false;
	/**
	 * Milliseconds accumulated for the current move; maxAngle acts as its duration, and the
	 * finishing step resets this to zero.
	 */
	float elapsedTime = 0.0f;

	private void uploadVertices(int programId)
	{
		// Precondition: GameState.vertexOut holds at least totalSegments * 30 floats. For example,
		// 4 segments copy 120 floats.
		int vertexCount = GameState.columnCount * 30;
		// Thirty floats per column: six vertices of five floats, three for position and two for
		// texture coordinates.
		float[] totalVertices = new float[vertexCount];
		for(int ii = 0; ii < vertexCount; ii++)
			totalVertices[ii] = GameState.vertexOut[ii];
		
		// GL needs a direct buffer in native byte order; at four bytes per float, 120 floats take
		// 480 bytes.
		ByteBuffer vertexBuffer = ByteBuffer.allocateDirect(totalVertices.length * 4);
		vertexBuffer.order(ByteOrder.nativeOrder());
		FloatBuffer vertexFloats = vertexBuffer.asFloatBuffer();
		
		vertexFloats.put(totalVertices);
		vertexFloats.position(0);
		
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 
							vertexFloats.limit()* 4, 
							vertexFloats, 
							GLES20.GL_STATIC_DRAW);
		
		positionAttribute = GLES20.glGetAttribLocation(programId, "a_Position");
		// Stride 20 is five four-byte floats; position starts at byte 0 and the UV pair at byte
		// 12, after the three position floats.
		GLES20.glVertexAttribPointer(positionAttribute, 
									 3, 
									 GLES20.GL_FLOAT, 
									 false, 
									 20, 0);
		GLES20.glEnableVertexAttribArray(positionAttribute);
	    
	    uvAttribute = GLES20.glGetAttribLocation(programId, "a_Texture_UV");
	    GLES20.glVertexAttribPointer(uvAttribute, 2, GLES20.GL_FLOAT, false, 20, 12);
	    GLES20.glEnableVertexAttribArray(uvAttribute);
	}
	
	private void bindTexture(int texId)
	{
		// Points the sampler at texture unit 0, so texId is sampled while unit 0 is active;
		// glUniform1i reaches only the program in use, which draw sets first.
		textureUniform = GLES20.glGetUniformLocation(programId, "u_Texture0");	
		GLES20.glUniform1i(textureUniform, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
	}
	
	/**
	 * Needs a current GL context. The vertex shader transforms positions by uMVPMatrix and passes
	 * UV and color through; the fragment shader discards texels with alpha at or below 0.7 and
	 * tints the rest by the color.
	 */
	void createProgram()
	{
		int iVertexId = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
	    int iFragmentId = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
	    
	    String sVertexShader =
	    		"attribute vec4 a_Position;" +
	    		"attribute vec4 a_Color;" +
				"uniform mat4 uMVPMatrix;" +
	    		"attribute vec2 a_Texture_UV;" +
	    		"varying vec2 v_Texture_UV;" +
	    		"varying vec4 v_Color;" +
	    		"void main(void)" +
	    		"{" +
				"gl_Position = uMVPMatrix * a_Position;" +
	    		"v_Texture_UV = a_Texture_UV;" +
	    		"v_Color = a_Color;" +
	    		"}";

	    GLES20.glShaderSource(iVertexId, sVertexShader);
	    GLES20.glCompileShader(iVertexId);
	    
	    String sFragmentShader =  
	    		"precision mediump float;" +
	    		"uniform sampler2D u_Texture0;" +
	    		"varying vec2 v_Texture_UV;" +
	    		"varying vec4 v_Color;" +
	    		"vec4 alpha_test;" +
	    		"void main() {" +
	    		"alpha_test = texture2D(u_Texture0, v_Texture_UV);" +
	    		"if (alpha_test.a > 0.7) {;" + 
	    		"   gl_FragColor =  v_Color * alpha_test;" +
	    		"}else{;" + 
	    		"   discard;" +
	    		"};" +
	    		"}";

	    GLES20.glShaderSource(iFragmentId, sFragmentShader);
	    GLES20.glCompileShader(iFragmentId);
	    
	    programId = GLES20.glCreateProgram();
	    GLES20.glAttachShader(programId, iVertexId);
	    GLES20.glAttachShader(programId, iFragmentId);
	    GLES20.glLinkProgram(programId);
	    GLES20.glUseProgram(programId);
	    
	    positionAttribute = GLES20.glGetAttribLocation(programId, "a_Position");
	    uvAttribute = GLES20.glGetAttribLocation(programId, "a_Texture_UV");
	    textureUniform = GLES20.glGetUniformLocation(programId, "u_Texture0");
	    colorAttribute = GLES20.glGetAttribLocation(programId, "a_Color");
	    // a_Color never gets an enabled array, so every vertex reads this constant white, which
	    // leaves texels unchanged.
	    GLES20.glVertexAttrib4f(colorAttribute, 1.0f, 1.0f, 1.0f, 1.0f);

	    GLES20.glGenBuffers(1, bufferIds, 0);
	    uploadVertices(programId);
	}

	/**
	 * A call that finds elapsedTime already at maxAngle finishes the move; otherwise it adds
	 * elapsedMsec and repositions segmentCount segments from sp entries ii + offset. The call that
	 * reaches 90 degrees leaves the segments at their full sp positions, and only the next call
	 * finishes.
	 */
	void animateVertices(int offset, float rotX, float rotY, float maxAngle, long elapsedMsec)
	{
		float thisAngleX;
		float thisAngleY;
		float msec;
		
		if(elapsedTime >= maxAngle)
		{
			dealing = false;
			elapsedTime = 0.0f;
			GameState.totalSteps += GameState.segmentCount;
			GameState.frame += GameState.segmentCount;

			// While frame is at most splitIndex the next move carries one more segment, e.g. frame
			// 3 against splitIndex 5 adds one.
			if(GameState.frame <= GameState.splitIndex)
				GameState.segmentCount++;

			for(int ii = 0; ii < GameState.tileX.length; ii++)
			{
				GameState.tileX[ii] = GameState.spX[GameState.pileSlot];
				GameState.tileY[ii] = GameState.spY[GameState.pileSlot];
				GameState.tileU[ii] = GameState.spW[GameState.pileSlot];
				GameState.tileV[ii] = GameState.spH[GameState.pileSlot];
			}
		}
		else if(elapsedTime < maxAngle)
		{	
			elapsedTime += elapsedMsec;
			
			for(int ii = 0; ii < GameState.segmentCount; ii++)
			{
				if(elapsedTime < maxAngle)
				{
					msec = elapsedTime;
					// The angle ramps from 0 to 90 degrees over maxAngle: maxAngle 400 with
					// elapsedTime 200 gives 45. Every segment shares it, so they move together.
					thisAngleX = ((msec /maxAngle) * 90.0f);
					thisAngleY = ((msec /maxAngle) * 90.0f);
				}
				else
					thisAngleX = thisAngleY = 90.0f;
				
				float rotatedX = 0.0f, rotatedY = 0.0f;	
				float translatedX = 0.0f, translatedY = 0.0f;
				
				float xRelative = GameState.spX[ii + offset] - rotX;
				float yRelative = GameState.spW[ii + offset] - rotY;
				
				// Scaling the offset from the pivot by the sine grows each point out from the
				// pivot: at 45 degrees spX 2 with rotX 0 gives about 1.414, and at 90 exactly 2.
				rotatedX = (float)(xRelative * ((float)Math.sin(Math.toRadians(thisAngleX))));
				rotatedY = (float)(yRelative * ((float)Math.sin(Math.toRadians(thisAngleY))));
				
				translatedX = rotatedX + rotX;
				translatedY = rotatedY + rotY;

				GameState.tileX[ii] = translatedX;
				// Adding spY - spX keeps the original gap between tileX and tileY, so the piece
				// slides without stretching; tileV keeps the spH - spW gap from tileU likewise.
				translatedX = translatedX + GameState.spY[ii + offset] - GameState.spX[ii + offset];
				GameState.tileY[ii] = translatedX;

				GameState.tileU[ii] = translatedY;
				translatedY = translatedY - GameState.spW[ii + offset] + GameState.spH[ii + offset];
				GameState.tileV[ii] = translatedY;
			}
		}
		
	}
	
	void draw(int texId)
	{
		GLES20.glUseProgram(programId);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glEnable(GLES20.GL_ALPHA);
	    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	    
	    // Vertices are re-uploaded on every draw because GameState.vertexOut can change between
	    // frames.
	    uploadVertices(programId);
	    bindTexture(texId);
	    
	    float mMVPMatrix[] = new float[16]; 
	    float modelMatrix[] = new float[16];

	    int matrixHandle = GLES20.glGetUniformLocation(programId, "uMVPMatrix");
	    
	    Matrix.setIdentityM(modelMatrix, 0);
	    Matrix.multiplyMM(mMVPMatrix, 0, GameView.mvpMatrix, 0, modelMatrix, 0);
	    
	    GLES20.glUniformMatrix4fv(matrixHandle, 1, false, mMVPMatrix, 0);

	    // Two triangles, six vertices, per segment: three segments draw 18 vertices, while a
	    // single move draws only the first quad.
	    if(!GameState.singleMove)
	    	GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, GameState.segmentCount * 6);
	    else
	    	GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);

	    GLES20.glDisable(GLES20.GL_BLEND);

   	    GLES20.glDisableVertexAttribArray(positionAttribute);
		GLES20.glVertexAttrib4f(colorAttribute, 1.0f, 1.0f, 1.0f, 1.0f);

	    GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	    GLES20.glDisableVertexAttribArray(uvAttribute);
	    GLES20.glUseProgram(0);
	}
	
	/**
	 * Switches to single mode when frame equals cardCount; that mode lasts until its finishing
	 * step and animates only the piece at index cardCount into tile entry 0, with the same sine
	 * ramp.
	 */
	void updateSprite(int slot, float rotX, float rotY, float maxAngle, long elapsedMsec)
	{			
		float thisAngleX;
		float thisAngleY;
		float msec;
		
		dealing = true;

		if(GameState.frame == GameState.cardCount)
			GameState.singleMove = true;
	
		if(!GameState.singleMove)
		{
			animateVertices(slot, rotX, rotY, maxAngle, elapsedMsec);
		}
		else
		{
			if(elapsedTime < maxAngle)
			{	
				elapsedTime += elapsedMsec;
				
				if(elapsedTime < maxAngle)
				{
					msec = elapsedTime;
					thisAngleX = ((msec /maxAngle) * 90.0f);
					thisAngleY = ((msec /maxAngle) * 90.0f);
				}
				else
					thisAngleX = thisAngleY = 90.0f;
				
				float rotatedX = 0.0f, rotatedY = 0.0f;	
				float translatedX = 0.0f, translatedY = 0.0f;
				
				float xRelative = GameState.spX[GameState.cardCount] - rotX;
				float yRelative = GameState.spW[GameState.cardCount] - rotY;
				
				rotatedX = (float)(xRelative * ((float)Math.sin(Math.toRadians(thisAngleX))));
				rotatedY = (float)(yRelative * ((float)Math.sin(Math.toRadians(thisAngleY))));
				
				translatedX = rotatedX + rotX;
				translatedY = rotatedY + rotY;

				GameState.tileX[0] = translatedX;
				translatedX = translatedX + GameState.spY[GameState.cardCount] - GameState.spX[GameState.cardCount];
				GameState.tileY[0] = translatedX;

				GameState.tileU[0] = translatedY;
				translatedY = translatedY - GameState.spW[GameState.cardCount] + GameState.spH[GameState.cardCount];
				GameState.tileV[0] = translatedY;
			}
			else if(elapsedTime >= maxAngle)
			{
				elapsedTime = 0.0f;
				dealing = false;
				GameState.moveActive = false;
				
				// Move the first available source piece into the first empty (999) target slot
				outer:
				for(int ii = 0; ii < GameState.stockCards.length; ii++)
				{
					for(int jj = 0; jj < GameState.stockCards.length; jj++)
					{
						// wasteCards is indexed over the stock length, so it needs at least that
						// many entries. Example: waste [5, 999, 999] and stock [999, 12, 7] put 12
						// into waste[1] and empty stock[1]; break outer allows one move, and with
						// no match nothing changes.
						if(GameState.wasteCards[ii] == 999 && GameState.stockCards[jj] != 999)
						{
							GameState.wasteCards[ii] = GameState.stockCards[jj];
							GameState.wasteRanks[ii] = GameState.stockRanks[jj];
							GameState.stockCards[jj] = 999;
							GameState.stockRanks[jj] = 999;
							break outer;
						}
					}
				}
					
				// These run after the move so they see the updated stock and waste arrays.
				PyramidMeshBuilder.computeBounds(GameState.stockCards);
				PyramidMeshBuilder.computeExtents(GameState.wasteCards);
				PyramidMeshBuilder.selectLastVertex(GameState.wasteCards);
				PyramidMeshBuilder.selectVertices(GameState.stockCards);
				PyramidMeshBuilder.selectCurrentVertex();
				
				GameState.singleMove = false;
				GameState.boardInit = false;
	
				GameState.tileX[0] = GameState.spX[GameState.pileSlot];
				GameState.tileY[0] = GameState.spY[GameState.pileSlot];
				GameState.tileU[0] = GameState.spW[GameState.pileSlot];
				GameState.tileV[0] = GameState.spH[GameState.pileSlot];
				
				GameView.startRequested = true;
			}
		}
	}

	// The game screen calls this under its own name.
	void init()
	{
		createProgram();
	}
}
