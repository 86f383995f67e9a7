/*
 * Draws one textured quad with OpenGL ES 2.0 and steps the animations that slide, move or shrink
 * it, then writes each finished move back into GameState. initialize must run before any draw
 * call, because it links the shader program and creates the buffer id. Each draw call re-uploads
 * the current corners through bindVertexAttributes, sets uMVPMatrix from GameView.mvpMatrix and
 * draws a four-vertex triangle strip. The animation methods share the elapsedTime accumulator and
 * rewrite the bounds each frame from the GameState sprite tables. When an animation ends, they
 * mark the card slots 999, refresh PyramidMeshBuilder and call GameView.playWinSound. The setters
 * return this so that bounds and texture coordinates can be chained.
 */
package com.cyrerel.pyramid;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

class QuadRenderer {


	/**
	 * Set true by slideStep, animateSwap and animateToTarget while they move the quad; slideStep
	 * and animateSwap set it false when their time runs out.
	 */
	boolean active = false;
	/**
	 * The vertex buffer.
	 */
	int[] vertexBuffer;
	/**
	 * The same array as vertexBuffer, under the name GameView reads.
	 */
	final int[] bufferIds;
	/**
	 * Program handle linked in initialize; every draw method binds it first and unbinds it with
	 * glUseProgram(0) at the end.
	 */
	private int program;

	private int positionLocation;
	/**
	 * Looked up only in initialize; a_Color is never fed from the buffer, so the draw methods set
	 * its constant value with glVertexAttrib4f.
	 */
	private int colorLocation;
	private int texCoordLocation;
	private int textureLocation;
	/**
	 * Quad bounds in the space of GameView.mvpMatrix; updateBounds puts top above bottom, so y
	 * grows upward.
	 */
	float left, right, top, bottom, depth;
	/**
	 * Per-vertex texture coordinates as the vertex array uses them: bottom2/bottomTexV go to the
	 * left-top vertex, topRightTexU/V to left-bottom, bottomRightTexU/V to right-top and
	 * topLeftTexU/V to right-bottom.
	 */
	private float topLeftTexU;
	private float topLeftTexV;
	private float bottomRightTexU;
	private float bottomRightTexV;
	private float bottom2;
	private float topRightTexU;
	private float bottomTexV;
	private float topRightTexV;
	/**
	 * scaleX and scaleY hold drawFade's current size and alpha; elapsedTime sums the per-call time
	 * steps of whichever animation is running and goes back to 0 when that animation ends.
	 */
	float scaleX, scaleY, elapsedTime;

	QuadRenderer() {
		vertexBuffer = new int[1];
		// Aliases the same array, so the id that glGenBuffers writes into vertexBuffer[0] is also
		// visible through bufferIds.
		bufferIds = vertexBuffer;

		left = right = top = bottom = depth = 0.0f;
		scaleX = scaleY = 1;
		elapsedTime = 0;
	}

	/**
	 * Builds the 20-float array from the current bounds and uploads it into vertexBuffer[0],
	 * replacing the previous contents, so every draw shows the latest corners. Position uses the
	 * first 3 floats and UV the last 2, with a 20-byte stride. The first argument is the program
	 * queried for locations; the buffer id must already exist from initialize.
	 */
	private void bindVertexAttributes(int paramI1, int paramI2) {
		// Four vertices of a triangle strip: x, y, z, u, v each
		float[] myVertices = {
				left, top, depth, bottom2, bottomTexV,
				left, bottom, depth, topRightTexU, topRightTexV,
				right, top, depth, bottomRightTexU, bottomRightTexV,
				right, bottom, depth, topLeftTexU, topLeftTexV
		};
		ByteBuffer buffer;
		// 20 floats × 4 bytes = 80 bytes; GL reads this memory directly, so it is direct and in
		// native byte order.
		buffer = ByteBuffer.allocateDirect(myVertices.length * 4);
		buffer.order(ByteOrder.nativeOrder());

		FloatBuffer floatBuffer = buffer.asFloatBuffer();
		floatBuffer.put(myVertices);
		// put() leaves the position at the end; rewinding makes glBufferData read from the first
		// float, and limit() is 20, giving 80 bytes.
		floatBuffer.position(0);

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer[0]);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, floatBuffer.limit() * 4, floatBuffer, GLES20.GL_STATIC_DRAW);

		positionLocation = GLES20.glGetAttribLocation(paramI1, "a_Position");
		GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false,
				5 * 4, 0);
		GLES20.glEnableVertexAttribArray(positionLocation);
		texCoordLocation = GLES20.glGetAttribLocation(paramI1, "a_Texture_UV");
		GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false,
				5 * 4, 12);
		GLES20.glEnableVertexAttribArray(texCoordLocation);
	}

	/**
	 * The sampler reads texture unit 0, and the texture id is bound to the active unit;
	 * glUniform1i applies to the current program, so callers run glUseProgram(program) first.
	 */
	private void bindTexture(int paramI) {
		textureLocation = GLES20.glGetUniformLocation(program, "u_Texture0");
		GLES20.glUniform1i(textureLocation, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, paramI);
	}

	public QuadRenderer setCorner3V(float paramFloat) {
		topLeftTexV = paramFloat;
		return this;
	}

	public QuadRenderer setDepth(float paramFloat) {
		depth = paramFloat;
		return this;
	}

	/**
	 * Arguments are, in order, left, right, top, bottom and depth. Each call creates and links a
	 * new shader pair and program and generates a new buffer id. It also sets the clear colour to
	 * opaque black.
	 */
	void initialize(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, float paramFloat5) {
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		int n = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
		int n2 = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
		// Transforms each vertex by uMVPMatrix and passes UV and colour through to the fragment
		// stage.
		String string = "attribute vec4 a_Position;" +
				"attribute vec4 a_Color;" +
				"uniform mat4 uMVPMatrix;" +
				"attribute vec2 a_Texture_UV;" +
				"varying vec2 v_Texture_UV;" +
				"varying vec4 v_Color;" +
				"void main(void){" +
				"gl_Position = uMVPMatrix * a_Position;" +
				"v_Texture_UV = a_Texture_UV;" +
				"v_Color = a_Color;" +
				"}";
		GLES20.glShaderSource(n, string);
		GLES20.glCompileShader(n);
		// Multiplies the texture sample by v_Color, so the constant a_Color tints the quad
		// (drawHighlighted) or fades it through alpha (drawScaled).
		string = "precision mediump float;" +
				"uniform sampler2D u_Texture0;" +
				"varying vec2 v_Texture_UV;" +
				"varying vec4 v_Color;" +
				"void main() {" +
				"gl_FragColor = v_Color * texture2D(u_Texture0, v_Texture_UV);" +
				"}";

		GLES20.glShaderSource(n2, string);
		GLES20.glCompileShader(n2);
		program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, n);
		GLES20.glAttachShader(program, n2);
		GLES20.glLinkProgram(program);
		positionLocation = GLES20.glGetAttribLocation(program, "a_Position");
		texCoordLocation = GLES20.glGetAttribLocation(program, "a_Texture_UV");
		textureLocation = GLES20.glGetUniformLocation(program, "u_Texture0");
		colorLocation = GLES20.glGetAttribLocation(program, "a_Color");
		left = paramFloat1;
		right = paramFloat2;
		top = paramFloat3;
		bottom = paramFloat4;
		depth = paramFloat5;
		GLES20.glGenBuffers(1, vertexBuffer, 0);
	}

	/**
	 * Slides the quad from (initRotZ, initRotX) to (finRotZ, finRotX) over duration ms, easing
	 * with sin(90° × progress). For example, with duration 300 and elapsedTime 150 the angle is
	 * 45°, so a 0→1 move puts left at about 0.707. The width is spY − spX and the height comes
	 * from spW and spH of the photo slot.
	 */
	void slideStep(int photo, float finRotZ, float finRotX, float initRotZ, float initRotX, float duration, float elapsedTimeMS) {
		// yRot starts at 90 so that, once elapsed time passes duration, both factors are sin 90° =
		// 1 and the offsets land exactly on the end point.
		float xStep = 0, yStep = 0, xRot = 0, yRot = 90;
		elapsedTime = elapsedTime + elapsedTimeMS;
		if (elapsedTime < duration) {
			xRot = 90 * (elapsedTime / duration);
			yRot = 90 * (elapsedTime / duration);
		} else {
			xRot = 90;
		}
		yStep = finRotX - initRotX;
		xStep = finRotZ - initRotZ;
		xStep *= (float) Math.sin(Math.toRadians(yRot));
		yStep *= (float) Math.sin(Math.toRadians(xRot));
		xStep += initRotZ;
		yStep += initRotX;
		// When elapsedTime equals duration exactly, this block places the quad at the end point
		// and the finishing block below also runs in the same call.
		if (elapsedTime <= duration) {
			active = true;
			GameState.animationActive = true;
			left = xStep;
			top = yStep;
			right = xStep + GameState.spY[photo] - GameState.spX[photo];
			bottom = yStep - GameState.spW[photo] + GameState.spH[photo];
			depth = GameState.spDepth[photo];
		}
		// Finishes the slide: rebuilds the stock and waste meshes, clears recycleMode and
		// moveStarted, empties pendingMoveCards[photo] and plays the sound.
		if (elapsedTime >= duration) {
			elapsedTime = 0;
			active = false;
			GameState.animationActive = false;
			PyramidMeshBuilder.computeBounds(GameState.stockCards);
			PyramidMeshBuilder.computeExtents(GameState.wasteCards);
			PyramidMeshBuilder.selectLastVertex(GameState.wasteCards);
			PyramidMeshBuilder.selectEndpoints(GameState.wasteCards);
			PyramidMeshBuilder.selectVertices(GameState.stockCards);
			PyramidMeshBuilder.selectCurrentVertex();
			GameState.recycleMode = false;
			GameState.moveStarted = false;
			GameState.pendingMoveCards[photo] = 999;
			GameView.playWinSound();
			resetAnimation();
		}
	}

	/**
	 * Removes a matched pair and marks both slots 999. If one side is the waste slot, the waste
	 * top card and the pyramid card at the other index are cleared and the waste mesh is rebuilt.
	 * Otherwise both pyramid cards at fromIdx and toIdx are cleared. The lit tiles and board are
	 * then refreshed and the selection fields reset.
	 */
	public void resetBoard() {

		GameState.clearSelection();
		// A move from the waste slot puts the pyramid card at toIdx; the next branch mirrors this
		// with fromIdx.
		if (GameState.fromIdx == GameState.wasteSlot) {
			GameState.pyramidRanks[GameState.toIdx] = 999;
			GameState.positions[GameState.toIdx] = 999;
			GameState.wasteRanks[GameState.wasteTop] = 999;
			GameState.wasteCards[GameState.wasteTop] = 999;
			PyramidMeshBuilder.computeExtents(GameState.wasteCards);
			PyramidMeshBuilder.selectLastVertex(GameState.wasteCards);
			PyramidMeshBuilder.selectEndpoints(GameState.wasteCards);
		} else if (GameState.toIdx == GameState.wasteSlot) {
			GameState.pyramidRanks[GameState.fromIdx] = 999;
			GameState.positions[GameState.fromIdx] = 999;
			GameState.wasteRanks[GameState.wasteTop] = 999;
			GameState.wasteCards[GameState.wasteTop] = 999;
			PyramidMeshBuilder.computeExtents(GameState.wasteCards);
			PyramidMeshBuilder.selectLastVertex(GameState.wasteCards);
			PyramidMeshBuilder.selectEndpoints(GameState.wasteCards);
		} else {
			GameState.pyramidRanks[GameState.fromIdx] = 999;
			GameState.positions[GameState.fromIdx] = 999;
			GameState.pyramidRanks[GameState.toIdx] = 999;
			GameState.positions[GameState.toIdx] = 999;
		}
		PyramidMeshBuilder.updateLitTiles();
		GameState.updateBoard();
		GameState.activeRank = 999;
		GameState.fromIdx = 999;
		GameState.targetRank = 999;
		GameState.toIdx = 999;
		GameState.fromWaste = false;
		GameState.animationActive = false;
		resetAnimation();
		GameView.playWinSound();
	}

	/**
	 * Shrinks and fades the quad: elapsedTimeMS is the end scale, finRotZ the shrink time, finRotX
	 * an extra span with nothing drawn, and initRotZ the per-call time step. The scale is 1 + (end
	 * − 1)·sin(90°·t/finRotZ) and the alpha is 1 − sin(...). With end 0.5, finRotZ 200 and t 100
	 * this gives scale ≈0.646 and alpha ≈0.293.
	 */
	void drawFade(int paramI1, int paramI2, float elapsedTimeMS, float finRotZ, float finRotX, float initRotZ) {
		GLES20.glUseProgram(program);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glEnable(GLES20.GL_ALPHA);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		bindVertexAttributes(program, paramI1);
		bindTexture(paramI2);
		// cancelSelection clears this flag again.
		GameState.fading = true;
		elapsedTime = elapsedTime + initRotZ;
		float newScaleX = (elapsedTimeMS - 1) * (float) Math.sin(Math.toRadians(elapsedTime / finRotZ * 90)) + 1;
		float newScaleY = (-1) * (float) Math.sin(Math.toRadians(elapsedTime / finRotZ * 90)) + 1;
		// Draws only during the first finRotZ ms; between finRotZ and finRotZ + finRotX the quad
		// is not drawn.
		if (elapsedTime <= finRotZ) {
			if (elapsedTime <= finRotZ) {
				scaleX = newScaleX;
				scaleY = newScaleY;
			} else {
				scaleX = elapsedTimeMS;
				scaleY = 0;
			}
			drawScaled(scaleY, scaleX);
		}
		// Once the full span has passed, the scale goes back to 1 and the clock restarts, ready
		// for the next fade.
		if (elapsedTime >= finRotZ + finRotX) {
			scaleX = scaleY = 1;
			elapsedTime = 0;
		}
	}

	/**
	 * Uses the same eased slide as slideStep. At the end it records the move, moves the waste
	 * cards into the empty stock slots, rebuilds both meshes and clears the move flags and
	 * selection.
	 */
	void animateSwap(int photoNum, float finRotZ, float finRotX, float initRotZ, float initRotX, float duration, float elapsedTimeMS) {
		float xStep = 0, yStep = 0, xRot = 0, yRot = 90;

		elapsedTime = elapsedTime + elapsedTimeMS;
		if (elapsedTime < duration) {
			xRot = 90 * (elapsedTime / duration);
			yRot = 90 * (elapsedTime / duration);
		} else {
			xRot = 90;
		}
		yStep = finRotX - initRotX;
		xStep = finRotZ - initRotZ;
		xStep *= (float) Math.sin(Math.toRadians(yRot));
		yStep *= (float) Math.sin(Math.toRadians(xRot));
		xStep += initRotZ;
		yStep += initRotX;
		if (elapsedTime <= duration) {
			active = true;
			GameState.animationActive = true;
			left = (float) xStep;
			top = (float) yStep;
			right = (float) xStep + GameState.spY[photoNum] - GameState.spX[photoNum];
			bottom = (float) yStep - GameState.spW[photoNum] + GameState.spH[photoNum];
			depth = GameState.spDepth[photoNum];
		}
		if (elapsedTime >= duration) {
			PyramidGame.recordMove(999, 999);
			elapsedTime = 0;
			active = false;
			GameState.animationActive = false;
			// Move the remaining pile cards into the empty stock slots
			for (int n = 0, r = 0; n < GameState.stockCards.length; n++) {
				if (GameState.wasteCards[r] != 999 && GameState.stockCards[n] == 999) {
					GameState.stockCards[n] = GameState.wasteCards[r];
					GameState.stockRanks[n] = GameState.wasteRanks[r];
					GameState.wasteCards[r] = 999;
					GameState.wasteRanks[r] = 999;
					r++;
				}
			}
			PyramidMeshBuilder.computeBounds(GameState.stockCards);
			PyramidMeshBuilder.computeExtents(GameState.wasteCards);
			PyramidMeshBuilder.selectLastVertex(GameState.wasteCards);
			PyramidMeshBuilder.selectEndpoints(GameState.wasteCards);
			PyramidMeshBuilder.selectVertices(GameState.stockCards);
			PyramidMeshBuilder.selectCurrentVertex();
			GameState.recycleMode = false;
			GameState.moveStarted = false;
			GameState.hasSelection = false;
			GameState.pendingMoveCards[photoNum] = 999;
			GameView.playWinSound();
			resetAnimation();
		}
	}

	/**
	 * Removes the selected card only when activeRank is 12: from the waste top if fromWaste is
	 * set, otherwise from pyramid slot fromIdx. It then resets all selection fields and the fading
	 * flag. resetAnimation and the sound run whatever the rank.
	 */
	public void cancelSelection() {
		if (GameState.activeRank == 12) {
			// Reset the selected tile's animation state
			GameState.activeQuads[GameState.fromIdx].elapsedTime = 0;
			GameState.activeQuads[GameState.fromIdx].scaleX = 1.0f;
			GameState.activeQuads[GameState.fromIdx].scaleY = 1.0f;
			if (GameState.fromWaste) {
				GameState.wasteRanks[GameState.wasteTop] = 999;
				GameState.wasteCards[GameState.wasteTop] = 999;
				PyramidMeshBuilder.computeExtents(GameState.wasteCards);
			} else {
				// These writes use fromIdx, and so do the activeQuads resets above, so they must
				// run before fromIdx is set to 999.
				GameState.pyramidRanks[GameState.fromIdx] = 999;
				GameState.positions[GameState.fromIdx] = 999;
				GameState.activeRank = 999;
				GameState.fromIdx = 999;
				PyramidMeshBuilder.updateLitTiles();
			}
			GameState.clearSelection();
			PyramidMeshBuilder.selectLastVertex(GameState.wasteCards);
			PyramidMeshBuilder.selectEndpoints(GameState.wasteCards);
			GameState.fromWaste = false;
			GameState.activeRank = 999;
			GameState.targetRank = 999;
			GameState.fromIdx = 999;
			GameState.toIdx = 999;
			GameState.animationActive = false;
			GameState.fading = false;
		}
		resetAnimation();
		GameView.playWinSound();
	}

	/**
	 * The first argument is the texture id; the second goes to bindVertexAttributes. a_Color is
	 * not set before drawing, so the quad keeps the constant left by the previous draw. Every draw
	 * path here restores it to opaque white afterwards.
	 */
	void drawQuad(int paramI1, int paramI2) {


		GLES20.glUseProgram(program);

		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glEnable(GLES20.GL_ALPHA);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		bindVertexAttributes(program, paramI2);
		bindTexture(paramI1);

		float[] mvpMatrix = new float[16];
		float[] modelMatrix = new float[16];
		int matrixPosition = GLES20.glGetUniformLocation(program, "uMVPMatrix");
		Matrix.setIdentityM(modelMatrix, 0);
		// The identity model matrix leaves the result equal to GameView.mvpMatrix.
		Matrix.multiplyMM(mvpMatrix, 0, GameView.mvpMatrix, 0, modelMatrix, 0);
		GLES20.glUniformMatrix4fv(matrixPosition, 1, false, mvpMatrix, 0);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		// Teardown disables the attribute arrays, restores a white a_Color and unbinds the buffer,
		// texture and program, so the next draw starts from a neutral state.
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glDisableVertexAttribArray(positionLocation);
		GLES20.glVertexAttrib4f(colorLocation, 1.0f, 1.0f, 1.0f, 1.0f);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		GLES20.glDisableVertexAttribArray(texCoordLocation);
		GLES20.glUseProgram(0);

	}

	/**
	 * Same as drawQuad, except that a_Color is set so the texture is multiplied by the RGB factors
	 * given, with alpha 1.
	 */
	void drawHighlighted(int paramI1, int paramI2) {
		GLES20.glUseProgram(program);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glEnable(GLES20.GL_ALPHA);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		bindVertexAttributes(program, paramI2);
		bindTexture(paramI1);
		float[] mvpMatrix = new float[16];
		float[] modelMatrix = new float[16];
		int matrixPosition = GLES20.glGetUniformLocation(program, "uMVPMatrix");
		Matrix.setIdentityM(modelMatrix, 0);
		Matrix.multiplyMM(mvpMatrix, 0, GameView.mvpMatrix, 0, modelMatrix, 0);
		GLES20.glUniformMatrix4fv(matrixPosition, 1, false, mvpMatrix, 0);
		GLES20.glVertexAttrib4f(colorLocation, 0.58823529f, 0.8627451f, 0.7058824f, 1.0f);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glDisableVertexAttribArray(positionLocation);
		GLES20.glVertexAttrib4f(colorLocation, 1.0f, 1.0f, 1.0f, 1.0f);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		GLES20.glDisableVertexAttribArray(texCoordLocation);
		GLES20.glUseProgram(0);
	}

	/**
	 * Sets a_Color to white before drawing, so the texture appears unmodified whatever the
	 * previous draw left behind.
	 */
	void drawSprite(int paramI1, int paramI2) {
		float[] mvpMatrix = new float[16];
		float[] modelMatrix = new float[16];

		GLES20.glUseProgram(program);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glEnable(GLES20.GL_ALPHA);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		bindVertexAttributes(program, paramI2);
		bindTexture(paramI1);
		int matrixPosition = GLES20.glGetUniformLocation(program, "uMVPMatrix");
		Matrix.setIdentityM(modelMatrix, 0);
		Matrix.multiplyMM(mvpMatrix, 0, GameView.mvpMatrix, 0, modelMatrix, 0);
		GLES20.glUniformMatrix4fv(matrixPosition, 1, false, mvpMatrix, 0);

		GLES20.glVertexAttrib4f(colorLocation, 1.0f, 1.0f, 1.0f, 1.0f);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisable(GLES20.GL_BLEND);

		GLES20.glDisableVertexAttribArray(positionLocation);
		GLES20.glVertexAttrib4f(colorLocation, 1.0f, 1.0f, 1.0f, 1.0f);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		GLES20.glDisableVertexAttribArray(texCoordLocation);
		GLES20.glUseProgram(0);
	}

	/**
	 * Relies on drawFade having bound the program, buffer and texture. The model matrix scales
	 * about the quad's centre: with left 0, right 2, top 1 and bottom −1 the centre is (1,0), and
	 * scale 0.5 maps corner (0,1) to (0.5,0.5). The alpha goes into a_Color, which the fragment
	 * shader multiplies in.
	 */
	public void drawScaled(float alpha, float scale) {
		float[] modelMatrix = new float[16];
		float[] mTemporaryMatrix = new float[16];

		Matrix.setIdentityM(modelMatrix, 0);

		Matrix.translateM(modelMatrix, 0, (left + right) / 2.0f, (top + bottom) / 2.0f, 0);
		Matrix.scaleM(modelMatrix, 0, scale, scale, 1.0f);
		Matrix.translateM(modelMatrix, 0, -(left + right) / 2.0f, -(top + bottom) / 2.0f, 0);

		Matrix.multiplyMM(mTemporaryMatrix, 0, GameView.mvpMatrix, 0, modelMatrix, 0);
		int matrixPosition = GLES20.glGetUniformLocation(program, "uMVPMatrix");
		GLES20.glUniformMatrix4fv(matrixPosition, 1, false, mTemporaryMatrix, 0);
		GLES20.glVertexAttrib4f(colorLocation, 1.0f, 1.0f, 1.0f, alpha);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

		GLES20.glDisableVertexAttribArray(positionLocation);
		GLES20.glVertexAttrib4f(colorLocation, 1.0f, 1.0f, 1.0f, 1.0f);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		GLES20.glDisableVertexAttribArray(texCoordLocation);
		GLES20.glDisableVertexAttribArray(colorLocation);
		GLES20.glUseProgram(0);
	}

	/**
	 * Clears only elapsedTime and scaleX; scaleY keeps its value until drawFade sets it again.
	 */
	void resetAnimation() {

		elapsedTime = 0;
		scaleX = 1.0f;
	}

	/**
	 * Moves the quad linearly toward (spX, spW), adding delta × initRot / finRot per call. For
	 * example, finRot 200 and initRot 20 give 10 steps of 0.1 for a delta of 1. The start is
	 * captured on the first call while moveStartX holds 999 and is reset to 999 at the end. The
	 * method uploads vertices but does not draw.
	 */
	void animateToTarget(int photo, float finRot, long initRot) {
		active = true;
		GameState.animationActive = true;
		bindVertexAttributes(program, photo);
		float xTarget = GameState.spX[photo];
		float yTarget = GameState.spW[photo];
		if (GameState.moveStartX == 999.0f) {
			GameState.moveStartX = left;
			GameState.moveStartY = top;
		}
		float xStep = (xTarget - GameState.moveStartX) / (finRot / initRot);
		float yStep = (yTarget - GameState.moveStartY) / (finRot / initRot);


		if (elapsedTime <= finRot) {
			elapsedTime += initRot;
			left += xStep;
			top += yStep;
			right += xStep;
			bottom += yStep;
			// The block below also snaps the bounds whenever elapsedTime reaches finRot, which
			// covers sums that step past finRot without equalling it.
			if (elapsedTime == finRot) {
				left = GameState.spX[photo];
				top = GameState.spW[photo];
				right = GameState.spY[photo];
				bottom = GameState.spH[photo];
			}

		}
		// Also runs in the same call as the last step. It snaps to the slot bounds, clears the
		// selection and rejection flags and refreshes the board.
		if (elapsedTime >= finRot) {
			left = GameState.spX[photo];
			top = GameState.spW[photo];
			right = GameState.spY[photo];
			bottom = GameState.spH[photo];
			GameState.moveStartX = 999;
			GameState.moveStartY = 999;

			GameState.clearSelection();

			GameState.activeRank = 999;
			GameState.targetRank = 999;
			GameState.fromIdx = 999;
			GameState.toIdx = 999;
			GameState.fromWaste = false;
			elapsedTime = 0;
			resetAnimation();
			GameState.moveRejected = false;
			GameState.animationActive = false;
			GameState.updateBoard();
		}

	}

	/**
	 * Centres the quad on (centerX, centerY) with size spanS × spanT at depth −0.5; for example,
	 * centerX 0 with spanS 2 gives left −1 and right 1.
	 */
	void updateBounds(int photo) {

		left = GameState.centerX - GameState.spanS / 2.0f;
		top =  GameState.centerY + GameState.spanT / 2.0f;
		right = GameState.centerX + GameState.spanS / 2.0f;
		bottom = GameState.centerY - GameState.spanT / 2.0f;

		depth = -0.5f;
		GameState.animationActive = true;
	}

	/**
	 * Bound and texture setters only store values; the GPU sees them at the next draw, because
	 * bindVertexAttributes re-uploads each time.
	 */
	public QuadRenderer setBottom(float paramFloat) {
		bottom = paramFloat;
		return this;
	}

	public QuadRenderer setLeft(float paramFloat) {
		left = paramFloat;
		return this;
	}

	public QuadRenderer setRight(float paramFloat) {
		right = paramFloat;
		return this;
	}

	public QuadRenderer setTop(float paramFloat) {
		top = paramFloat;
		return this;
	}

	/**
	 * Corner numbers follow strip order: 0 left-top, 1 left-bottom, 2 right-top, 3 right-bottom.
	 */
	public QuadRenderer setCorner0U(float paramFloat) {
		bottom2 = paramFloat;
		return this;
	}

	public QuadRenderer setCorner1U(float paramFloat) {
		topRightTexU = paramFloat;
		return this;
	}

	public QuadRenderer setCorner2U(float paramFloat) {
		bottomRightTexU = paramFloat;
		return this;
	}

	public QuadRenderer setCorner3U(float paramFloat) {
		topLeftTexU = paramFloat;
		return this;
	}

	public QuadRenderer setCorner0V(float paramFloat) {
		bottomTexV = paramFloat;
		return this;
	}

	public QuadRenderer setCorner1V(float paramFloat) {
		topRightTexV = paramFloat;
		return this;
	}

	public QuadRenderer setCorner2V(float paramFloat) {
		bottomRightTexV = paramFloat;
		return this;
	}

	// The game screen and GameView call these under their own names.
	void init(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, float paramFloat5) {
		initialize(paramFloat1, paramFloat2, paramFloat3, paramFloat4, paramFloat5);
	}

	/**
	 * Like init, it reruns the whole initialize, so each call links a new program and generates a
	 * new buffer id as well as setting the bounds.
	 */
	void setGeometry(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, float paramFloat5) {
		initialize(paramFloat1, paramFloat2, paramFloat3, paramFloat4, paramFloat5);
	}

	void highlight(int photo) {
		// Sets the bounds and animationActive only; nothing is drawn here.
		updateBounds(photo);
	}

	/**
	 * The numbered setters are one-based: U1/V1 set corner 0 and U4/V4 set corner 3.
	 */
	public QuadRenderer setU1(float paramFloat) { return setCorner0U(paramFloat); }
	public QuadRenderer setV1(float paramFloat) { return setCorner0V(paramFloat); }
	public QuadRenderer setU2(float paramFloat) { return setCorner1U(paramFloat); }
	public QuadRenderer setV2(float paramFloat) { return setCorner1V(paramFloat); }
	public QuadRenderer setU3(float paramFloat) { return setCorner2U(paramFloat); }
	public QuadRenderer setV3(float paramFloat) { return setCorner2V(paramFloat); }
	public QuadRenderer setU4(float paramFloat) { return setCorner3U(paramFloat); }
	public QuadRenderer setV4(float paramFloat) { return setCorner3V(paramFloat); }

	void draw(int paramI1, int paramI2) {
		// Arguments pass through in the same order: texture id, then the value given to
		// bindVertexAttributes.
		drawQuad(paramI1, paramI2);
	}

	void drawDeselected(int paramI1, int paramI2) {
		// Goes through drawSprite, which forces a white a_Color before drawing.
		drawSprite(paramI1, paramI2);
	}

	void shrink(int paramI1, int paramI2, float elapsedTimeMS, float finRotZ, float finRotX, float initRotZ) {
		// Arguments pass through unchanged; see drawFade for what each one controls.
		drawFade(paramI1, paramI2, elapsedTimeMS, finRotZ, finRotX, initRotZ);
	}

	void tween(int photo, float finRotZ, float finRotX, float initRotZ, float initRotX, float duration, float elapsedTimeMS) {
		// Runs one eased slide step; call it once per frame until active turns false.
		slideStep(photo, finRotZ, finRotX, initRotZ, initRotX, duration, elapsedTimeMS);
	}

	void wobble(int photo, float finRot, long initRot) {
		// Runs one linear step toward slot photo; initRot is the per-call time step.
		animateToTarget(photo, finRot, initRot);
	}

	public void finishPair() {
		// Removes the matched pair and plays the sound.
		resetBoard();
	}

	public void finishRemoval() {
		// Removes a card only when activeRank is 12; otherwise only the animation reset and the
		// sound happen.
		cancelSelection();
	}
}
