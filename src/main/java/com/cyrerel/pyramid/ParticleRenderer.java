package com.cyrerel.pyramid;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

/**
 * Builds one textured quad per particle into vertexData on update, then uploads and draws the
 * quads with additive blending.
 */
public class ParticleRenderer
{
	public float[]	vertexData;

	public float[]	velocityX;
	public float[]	velocityY;

	public float[]	alpha;
	public float[]	life;

	public float[]	originX;
	public float[]	originY;
	public float[]	sizeX;
	public float[]	sizeY;
	public float[]	spinX;
	public float[]	spinY;
	public float[]	tiltX;
	public float[]	tiltY;
	public float[]	depthX;
	public float[]	depthY;
	public float[]	cornerX;
	public float[]	cornerY;
	public float[]	centerX;
	public float[]	centerY;
	public float[]	pivotX;
	public float[]	pivotY;
	public float[]	offsetX;
	public float[]	offsetY;
	public float[]	deltaX;
	public float[]	deltaY;
	public float[]	rotatedX;
	public float[]	rotatedY;

	public float[]	cosX;
	public float[]	sinX;
	public float[]	cosY;
	public float[]	sinY;
	public float[]	cosZ;
	public float[]	sinZ;
	public float[]	cosW;
	public float[]	sinW;

	public float[]	vertexX1;
	public float[]	vertexY1;
	public float[]	vertexX2;
	public float[]	vertexY2;
	public float[]	vertexX3;
	public float[]	vertexY3;
	public float[]	vertexX4;
	public float[]	vertexY4;

	// The game screen writes these arrays under its own names; each is the same array as the one
	// named beside it.
	public final float[]	left, right, top, bottom;			// pivotX, pivotY, offsetX, offsetY
	public final float[]	originLeft, originRight, originTop, originBottom;	// depthX, depthY, cornerX, cornerY
	public final float[]	texU1, texV1, texU2, texV2;		// originX, spinX, originY, spinY
	public final float[]	texU3, texV3, texU4, texV4;		// sizeX, tiltX, sizeY, tiltY
	public final float[]	scaleX, scaleY;					// life, alpha

	// floats to store matrices for OpenGL ES
	private final float[]	identityMatrix;
	private float[]			projectionMatrix;
	private int				positionLocation;
	private int				uvLocation;
	private int				textureLocation;
	// custom shading
	private int				colorLocation;
	int[]					bufferIds;
	// flag for intro effect
	boolean					active;
	// time accumulated while drawing
	float					elapsed;
	// random number generator
	Random					random;
	// write position in the vertex data
	int						vertexCount;

	int						drawCount;
	float					halfSize	= 0.025f;

	float					angle;
	private int				programHandle;

	public ParticleRenderer()
	{
		// setup particle arrays
		int total = GameState.particleCount;
		// Each particle has 6 vertices of 9 floats, giving 54 floats. 100 particles need 5400
		// floats.
		vertexData = new float[total * 54];

		velocityX = new float[total];
		velocityY = new float[total];

		alpha = new float[total];
		life = new float[total];

		originX = new float[total];
		originY = new float[total];
		sizeX = new float[total];
		sizeY = new float[total];
		spinX = new float[total];
		spinY = new float[total];
		tiltX = new float[total];
		tiltY = new float[total];
		depthX = new float[total];
		depthY = new float[total];
		cornerX = new float[total];
		cornerY = new float[total];
		centerX = new float[total];
		centerY = new float[total];
		pivotX = new float[total];
		pivotY = new float[total];
		offsetX = new float[total];
		offsetY = new float[total];
		deltaX = new float[total];
		deltaY = new float[total];
		rotatedX = new float[total];
		rotatedY = new float[total];

		cosX = new float[total];
		sinX = new float[total];
		cosY = new float[total];
		sinY = new float[total];
		cosZ = new float[total];
		sinZ = new float[total];
		cosW = new float[total];
		sinW = new float[total];

		vertexX1 = new float[total];
		vertexY1 = new float[total];
		vertexX2 = new float[total];
		vertexY2 = new float[total];
		vertexX3 = new float[total];
		vertexY3 = new float[total];
		vertexX4 = new float[total];
		vertexY4 = new float[total];

		left = pivotX;
		right = pivotY;
		top = offsetX;
		bottom = offsetY;
		originLeft = depthX;
		originRight = depthY;
		originTop = cornerX;
		originBottom = cornerY;
		texU1 = originX;
		texV1 = spinX;
		texU2 = originY;
		texV2 = spinY;
		texU3 = sizeX;
		texV3 = tiltX;
		texU4 = sizeY;
		texV4 = tiltY;
		scaleX = life;
		scaleY = alpha;

		// model matrix, reset to identity when drawing
		identityMatrix = new float[16];
		// initialize model-view-projection matrix for OpenGL
		projectionMatrix = new float[16];

		// not started drawing
		active = false;
		elapsed = 0f;

		// vertex buffer object handle
		bufferIds = new int[1];

		// angle of spinning
		angle = 0f;

		random = new Random();

		drawCount = 0;
		vertexCount = 0;
	}

	/**
	 * paramParticleCount must not exceed GameState.particleCount, or the copy runs past vertexData
	 * and throws.
	 */
	private void uploadVertices(int paramProgramHandle, int paramParticleCount)
	{
		// 1 quad per particle
		// 6 vertices, 2 triangles
		// 9 floats per vertex: XYZ, UV and RGBA
		int currentCount = paramParticleCount;

		// copy the used part of the vertex data
		float[] vertices = new float[currentCount * 54];

		System.arraycopy(vertexData, 0, vertices, 0, vertices.length);

		// 9 floats of 4 bytes each make 36 bytes per vertex. Position sits at 0, UV at 12 (after 3
		// floats) and colour at 20 (after 5 floats).
		int stride = 9 * 4;

		ByteBuffer buffer = ByteBuffer.allocateDirect(vertices.length * 4);
		// GL reads the raw bytes, so the buffer must be direct and in native byte order.
		buffer.order(ByteOrder.nativeOrder());

		FloatBuffer vertexBuffer = buffer.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);

		// bind to vertex buffer
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0]);
		int size = vertexBuffer.limit() * 4;
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, size, vertexBuffer, GLES20.GL_STATIC_DRAW);

		positionLocation = GLES20.glGetAttribLocation(paramProgramHandle, "a_Position");
		GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, stride, 0);
		GLES20.glEnableVertexAttribArray(positionLocation);
		// texture coordinates
		uvLocation = GLES20.glGetAttribLocation(paramProgramHandle, "a_Texture_UV");
		GLES20.glVertexAttribPointer(uvLocation, 2, GLES20.GL_FLOAT, false, stride, 12);
		GLES20.glEnableVertexAttribArray(uvLocation);
		// custom shading
		colorLocation = GLES20.glGetAttribLocation(paramProgramHandle, "a_Color");
		GLES20.glVertexAttribPointer(colorLocation, 4, GLES20.GL_FLOAT, false, stride, 20);
		GLES20.glEnableVertexAttribArray(colorLocation);
	}

	private void bindTexture(int textureId)
	{
		// pass in current texture
		textureLocation = GLES20.glGetUniformLocation(programHandle, "u_Texture0");
		// use texture unit 0
		GLES20.glUniform1i(textureLocation, 0);
		// bind to texture in OpenGL
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
	}

	/**
	 * Rebuilds vertexData from scratch; vertexCount ends at particleCount * 54. The layout written
	 * here must match the stride and offsets in uploadVertices.
	 */
	public synchronized void update()
	{
		// randomly fade the alpha of all particles
		for (int index = 0; index < GameState.particleCount; index++)
		{
			if (alpha[index] >= 0f)
			{
				float subtract = random.nextFloat();
				// Subtracts from 0 up to 0.025 per call. Fading stops once alpha drops below 0, so
				// alpha may end slightly negative, for example 0.01 - 0.02 = -0.01.
				subtract /= 40f;
				alpha[index] -= subtract;
			}
		}

		// reset counting variable
		vertexCount = 0;
		drawCount = 0;

		// The angle is in radians: at 0.02 per call it passes a full turn after about 315 updates
		// and then steps back one turn, so the particles turn on without a jump.
		if (angle > 2f * (float) Math.PI)
		{
			angle -= 2f * (float) Math.PI;
		}
		angle += 0.02f;

		float jumpUpX = 0f;
		float jumpUpY = 0f;
		float jumpRightX = 0f;
		float jumpRightY = 0f;

		for (int i = 0; i < GameState.particleCount; i++)
		{
			jumpUpX = pivotX[i] + velocityX[i];
			jumpUpY = pivotY[i] + velocityX[i];

			pivotX[i] = jumpUpX;
			pivotY[i] = jumpUpY;

			jumpRightX = offsetX[i] + velocityY[i];
			jumpRightY = offsetY[i] + velocityY[i];

			offsetX[i] = jumpRightX;
			offsetY[i] = jumpRightY;

			// Clamps y to -0.8 and resets x. With positionScale 2, x becomes -0.8 + 0.05 = -0.75.
			if (jumpRightY <= -0.8f)
			{
				// wrap position back starting at -0.8
				jumpRightY = -0.8f;
				offsetY[i] = jumpRightY;
				jumpRightX = -0.8f + (halfSize * GameState.positionScale);
				offsetX[i] = jumpRightX;
			}

			// Life scales the quad about its centre, so at 0 all four corners meet there. Like
			// alpha, it can stop just below zero.
			if (life[i] >= 0f)
			{
				life[i] -= 0.02f;
			}

			// center the quad
			centerX[i] = (jumpUpX + jumpUpY) / 2f;
			centerY[i] = (jumpRightX + jumpRightY) / 2f;

			// offset from the center and rotate
			deltaX[i] = jumpUpX - centerX[i];
			deltaY[i] = jumpUpY - centerX[i];
			rotatedX[i] = jumpRightX - centerY[i];
			rotatedY[i] = jumpRightY - centerY[i];

			// Standard 2D rotation by angle: (x cos - y sin, x sin + y cos), applied to four
			// corner offsets.
			cosX[i] = (deltaX[i] * (float) Math.cos(angle)) - (rotatedX[i] * (float) Math.sin(angle));
			sinX[i] = (deltaX[i] * (float) Math.sin(angle)) + (rotatedX[i] * (float) Math.cos(angle));

			cosY[i] = (deltaX[i] * (float) Math.cos(angle)) - (rotatedY[i] * (float) Math.sin(angle));
			sinY[i] = (deltaX[i] * (float) Math.sin(angle)) + (rotatedY[i] * (float) Math.cos(angle));

			cosZ[i] = (deltaY[i] * (float) Math.cos(angle)) - (rotatedX[i] * (float) Math.sin(angle));
			sinZ[i] = (deltaY[i] * (float) Math.sin(angle)) + (rotatedX[i] * (float) Math.cos(angle));

			cosW[i] = (deltaY[i] * (float) Math.cos(angle)) - (rotatedY[i] * (float) Math.sin(angle));
			sinW[i] = (deltaY[i] * (float) Math.sin(angle)) + (rotatedY[i] * (float) Math.cos(angle));

			// shrink by the remaining life and offset from the center
			vertexX1[i] = cosX[i] * life[i] + centerX[i];
			vertexY1[i] = sinX[i] * life[i] + centerY[i];

			vertexX2[i] = cosY[i] * life[i] + centerX[i];
			vertexY2[i] = sinY[i] * life[i] + centerY[i];

			vertexX3[i] = cosZ[i] * life[i] + centerX[i];
			vertexY3[i] = sinZ[i] * life[i] + centerY[i];

			vertexX4[i] = cosW[i] * life[i] + centerX[i];
			vertexY4[i] = sinW[i] * life[i] + centerY[i];

			// Corners are written in the order 1, 2, 3, 2, 3, 4, forming two triangles that share
			// the 2-3 edge.
			vertexData[vertexCount++] = vertexX1[i];
			vertexData[vertexCount++] = vertexY1[i];
			vertexData[vertexCount++] = -0f;

			// custom shading
			vertexData[vertexCount++] = originX[i];
			vertexData[vertexCount++] = spinX[i];
			// RGB is fixed white, so only alpha alters the texel colour.
			vertexData[vertexCount++] = 1f;
			vertexData[vertexCount++] = 1f;
			vertexData[vertexCount++] = 1f;
			vertexData[vertexCount++] = alpha[i];

			vertexData[vertexCount++] = vertexX2[i];
			vertexData[vertexCount++] = vertexY2[i];
			vertexData[vertexCount++] = -0f;

			// custom shading
			vertexData[vertexCount++] = originY[i];
			vertexData[vertexCount++] = spinY[i];
			vertexData[vertexCount++] = 1f;
			vertexData[vertexCount++] = 1f;
			vertexData[vertexCount++] = 1f;
			vertexData[vertexCount++] = alpha[i];

			vertexData[vertexCount++] = vertexX3[i];
			vertexData[vertexCount++] = vertexY3[i];
			vertexData[vertexCount++] = -0f;

			// custom shading
			vertexData[vertexCount++] = sizeX[i];
			vertexData[vertexCount++] = tiltX[i];
			vertexData[vertexCount++] = 1f;
			vertexData[vertexCount++] = 1f;
			vertexData[vertexCount++] = 1f;
			vertexData[vertexCount++] = alpha[i];

			vertexData[vertexCount++] = vertexX2[i];
			vertexData[vertexCount++] = vertexY2[i];
			vertexData[vertexCount++] = -0f;

			// custom shading
			vertexData[vertexCount++] = originY[i];
			vertexData[vertexCount++] = spinY[i];
			vertexData[vertexCount++] = 1f;
			vertexData[vertexCount++] = 1f;
			vertexData[vertexCount++] = 1f;
			vertexData[vertexCount++] = alpha[i];

			vertexData[vertexCount++] = vertexX3[i];
			vertexData[vertexCount++] = vertexY3[i];
			vertexData[vertexCount++] = -0f;

			// custom shading
			vertexData[vertexCount++] = sizeX[i];
			vertexData[vertexCount++] = tiltX[i];
			vertexData[vertexCount++] = 1f;
			vertexData[vertexCount++] = 1f;
			vertexData[vertexCount++] = 1f;
			vertexData[vertexCount++] = alpha[i];

			vertexData[vertexCount++] = vertexX4[i];
			vertexData[vertexCount++] = vertexY4[i];
			vertexData[vertexCount++] = -0f;

			// custom shading
			vertexData[vertexCount++] = sizeY[i];
			vertexData[vertexCount++] = tiltY[i];
			vertexData[vertexCount++] = 1f;
			vertexData[vertexCount++] = 1f;
			vertexData[vertexCount++] = 1f;
			vertexData[vertexCount++] = alpha[i];
		}
	}

	void draw(int textureId, int particleCount, float jumpUpX, float jumpUpY)
	{
		// use this shader program for particles from now on
		GLES20.glUseProgram(programHandle);

		// enable additive blending
		GLES20.glEnable(GLES20.GL_BLEND);
		// Additive blending: each fragment adds colour weighted by its alpha, so overlapping
		// particles brighten.
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);

		float[] mvpMatrix = new float[16];

		uploadVertices(programHandle, particleCount);
		bindTexture(textureId);

		elapsed += jumpUpY;
		// the intro time has run out
		if (elapsed >= jumpUpX)
		{
			active = false;
			elapsed = 0f;
		}
		if (active == false)
		{
			elapsed = 0f;
		}

		// matrices for displaying in OpenGL ES
		Matrix.setIdentityM(identityMatrix, 0);
		int uMVPMatrixLocation = GLES20.glGetUniformLocation(programHandle, "uMVPMatrix");
		// custom overall matrix for rotations
		Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, identityMatrix, 0);
		GLES20.glUniformMatrix4fv(uMVPMatrixLocation, 1, false, mvpMatrix, 0);

		// Draws 6 vertices per particle, matching the 54 floats written per particle.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, particleCount * 6);

		// turn off blending after particles drawn
		GLES20.glDisable(GLES20.GL_BLEND);
		// disable shader program attributes
		GLES20.glDisableVertexAttribArray(positionLocation);
		GLES20.glDisableVertexAttribArray(colorLocation);
		// With the colour array disabled, a_Color reads this constant opaque white.
		GLES20.glVertexAttrib4f(colorLocation, 1.0f, 1.0f, 1.0f, 1.0f);
		// custom shading
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		GLES20.glDisableVertexAttribArray(uvLocation);
		// disable the shader program
		GLES20.glUseProgram(0);

	}

	void initShaders()
	{
		// Shares the array reference, so later writes to GameView.mvpMatrix reach this renderer
		// too.
		projectionMatrix = GameView.mvpMatrix;

		// load vertex and fragment shaders
		int vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
		int fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);

		String vertexShaderCode = "attribute vec4 a_Position;" + "attribute vec4 a_Color;" + "uniform mat4 uMVPMatrix;"
				+ "attribute vec2 a_Texture_UV;" + "varying vec2 v_Texture_UV;" + "varying vec4 v_Color;"
				+ "void main(void){" + "gl_Position = uMVPMatrix * a_Position;" + "v_Texture_UV = a_Texture_UV;"
				+ "v_Color = a_Color;" + "}";
		// The output is the vertex colour times the texel, so vertex alpha fades the texture.
		String fragmentShaderCode = "precision mediump float;" + "uniform sampler2D u_Texture0;"
				+ "varying vec2 v_Texture_UV;" + "varying vec4 v_Color;" + "void main() {"
				+ "gl_FragColor = v_Color * texture2D(u_Texture0, v_Texture_UV);" + "}";

		GLES20.glShaderSource(vertexShader, vertexShaderCode);
		GLES20.glCompileShader(vertexShader);
		GLES20.glShaderSource(fragmentShader, fragmentShaderCode);
		GLES20.glCompileShader(fragmentShader);

		// link all variables together
		programHandle = GLES20.glCreateProgram();
		// attach to the vertex shader
		GLES20.glAttachShader(programHandle, vertexShader);
		// attach to the fragment shader
		GLES20.glAttachShader(programHandle, fragmentShader);
		// final link
		GLES20.glLinkProgram(programHandle);

		// use this shader program
		GLES20.glUseProgram(programHandle);

		positionLocation = GLES20.glGetAttribLocation(programHandle, "a_Position");
		uvLocation = GLES20.glGetAttribLocation(programHandle, "a_Texture_UV");
		textureLocation = GLES20.glGetUniformLocation(programHandle, "u_Texture0");
		// custom shading
		colorLocation = GLES20.glGetAttribLocation(programHandle, "a_Color");

		// generate a vertex buffer for particles
		bufferIds = new int[1];
		// draw binds this buffer, so initShaders must run on the GL thread before the first draw.
		GLES20.glGenBuffers(1, bufferIds, 0);
	}

	public void randomizeVelocities()
	{
		for (int i = 0; i < GameState.particleCount; i++)
		{
			// nextFloat is in [0, 1). After subtracting 0.5 and dividing by 100, each velocity
			// lies in [-0.005, 0.005).
			float number = random.nextFloat() - 0.5f;
			velocityX[i] = number / 100f;

			number = random.nextFloat() - 0.5f;
			velocityY[i] = number / 100f;
		}
	}

	// The game screen and GameView call these under their own names.
	void setup()
	{
		initShaders();
	}

	public void reset()
	{
		randomizeVelocities();
	}

	public synchronized void step()
	{
		update();
	}
}
