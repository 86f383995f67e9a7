package com.cyrerel.pyramid;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws textured quads, two triangles each, with one shader program and one vertex buffer. Every
 * method needs the GL thread with a current context.
 */
class GlQuadRenderer {
    private int program;
    private int aPositionLoc;//Location of the attribute that receives the vertex position in the shader
    private int aTextureUVLoc;
    private int uTexture0Loc;
    private int aColorLoc;
    int[] bufferIds = new int[1];
    
    
    /**
     * Each tile is 6 vertices of 5 floats (x, y, z, u, v), which makes 30 floats. vertices must
     * hold at least numTiles * 30 floats, or the copy throws. For example, 4 tiles take 120
     * floats, which is 480 bytes.
     */
    private void uploadVertices(int whichProgram, int numTiles, float[] vertices) {
        float[] vertices1 = new float[numTiles * 30];
        for (int i = 0; i < vertices1.length; i++) {
            vertices1[i] = vertices[i];
        }
        // The vertex data goes to the shaders through a direct native-order buffer.
        ByteBuffer bb = ByteBuffer.allocateDirect(vertices1.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(vertices1);  //Finally we are in place to load our data.
        vertexBuffer.position(0);
        
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0]);
        // The buffer is refilled on every draw, and limit() * 4 is its size in bytes.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexBuffer.limit() * 4, vertexBuffer, GLES20.GL_STATIC_DRAW);
        
        aPositionLoc = GLES20.glGetAttribLocation(whichProgram, "a_Position");
        //both texture and vertex position coordinates are stored in the same buffer.
        GLES20.glVertexAttribPointer(aPositionLoc, 3, GLES20.GL_FLOAT, false, 20, 0);
        GLES20.glEnableVertexAttribArray(aPositionLoc);
        
        aTextureUVLoc = GLES20.glGetAttribLocation(whichProgram, "a_Texture_UV");
        // The stride of 20 bytes is 5 floats. UV data starts at byte 12, after x, y and z.
        GLES20.glVertexAttribPointer(aTextureUVLoc, 2, GLES20.GL_FLOAT, false, 20, 3 * 4);
        GLES20.glEnableVertexAttribArray(aTextureUVLoc);
    }
    
    private void bindTexture(int textureId) {
        uTexture0Loc = GLES20.glGetUniformLocation(program, "u_Texture0");
        // The sampler reads texture unit 0, and the texture binds to the active unit, so that unit
        // must stay GL_TEXTURE0.
        GLES20.glUniform1i(uTexture0Loc, 0);
        
        //At last. Finally binding our texture to the fragment shader.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
    }
    
    void initShaders() {
        //Reference to the vertex shader
        int vertexShaderId = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        //Reference to the fragment shader
        int fragShaderId = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        
        // Vertex shader
        GLES20.glShaderSource(vertexShaderId,
                "attribute vec4 a_Position;" +
                        "attribute vec4 a_Color;" +
                        "uniform mat4 uMVPMatrix;" +
                        "attribute vec2 a_Texture_UV;" +
                        "varying vec2 v_Texture_UV;" +
                        "varying vec4 v_Color;" +
                        "void main(void){" +
                        "gl_Position = uMVPMatrix * a_Position;" +
                        "v_Texture_UV = a_Texture_UV;" +
                        "v_Color = a_Color;}"
        );
        GLES20.glCompileShader(vertexShaderId);// creates OpenGL shader code for the vertex shader
        // Fragment Shader
        GLES20.glShaderSource(fragShaderId,
                "precision mediump float;" +
                        "uniform sampler2D u_Texture0;" +
                        "varying vec2 v_Texture_UV;" +
                        "varying vec4 v_Color;" +
                        "void main() {" +
                        "gl_FragColor = v_Color * texture2D(u_Texture0, v_Texture_UV);}");
        // Compile the PixelShader
        GLES20.glCompileShader(fragShaderId);
        // create an empty OpenGL ES program
        program = GLES20.glCreateProgram();
        
        // Add the vertex shader to program
        GLES20.glAttachShader(program, vertexShaderId);
        
        // add the fragment shader to program
        GLES20.glAttachShader(program, fragShaderId);
        
        // creates OpenGL ES program executables
        GLES20.glLinkProgram(program);
        
        GLES20.glUseProgram(program);
        
        aPositionLoc = GLES20.glGetAttribLocation(program, "a_Position");
        aTextureUVLoc = GLES20.glGetAttribLocation(program, "a_Texture_UV");
        uTexture0Loc = GLES20.glGetUniformLocation(program, "u_Texture0");
        aColorLoc = GLES20.glGetAttribLocation(program, "a_Color");
        GLES20.glVertexAttrib4f(aColorLoc, 1, 1, 1, 1);
        
        // The buffer id is created once here and reused by every uploadVertices call.
        GLES20.glGenBuffers(1, bufferIds, 0);
        //Each rectangle requires two triangles
        uploadVertices(program, GameState.boardCapacity, GameState.overlayOut);
    }
    
    void drawQuads(int textureId, int numTiles, float[] vertices) {
        float[] mMVPMatrix = new float[16];
        
        GLES20.glUseProgram(program);
        
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_ALPHA);
        //blend Regular alpha (disable if intending to overlay more than 1 image )
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        
        float[] mRotationMatrix = new float[16];
        
        // Load the vertex data
        uploadVertices(program, numTiles, vertices);
        
        // Choose to bind to the first set of texture assets and pass it through
        bindTexture(textureId);
        
        int mMVPMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        // The identity matrix makes the product equal to GameView.mvpMatrix.
        Matrix.setIdentityM(mRotationMatrix, 0);
        
        //Multiply the Rotation matrix with the ModelViewProjection Matrix.
        Matrix.multiplyMM(mMVPMatrix, 0, GameView.mvpMatrix, 0, mRotationMatrix, 0);
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVPMatrix, 0);
        // Draws 6 vertices per tile, matching the 30 floats per tile uploaded above.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, numTiles * 6);
        
        GLES20.glDisable(GLES20.GL_BLEND);
        
        GLES20.glDisableVertexAttribArray(aPositionLoc);
        // a_Color is never fed from the buffer, so the shader uses this constant. White leaves
        // texture colors unchanged on later draws.
        GLES20.glVertexAttrib4f(aColorLoc, 1, 1, 1, 1);
        
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisableVertexAttribArray(aTextureUVLoc);
        
        // Disable program
        GLES20.glUseProgram(0);
    }

    // The game screen and GameView call these under their own names.
    void init() {
        initShaders();
    }

    void rebuild() {
        initShaders();
    }

    void drawBatch(int textureId, int numTiles, float[] vertices) {
        drawQuads(textureId, numTiles, vertices);
    }
}
