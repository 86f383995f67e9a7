/*
 * Draws one textured quad with OpenGL ES 2.0 and animates it in three ways: a turn about the
 * vertical axis with a skewed trapezoid, a move along an eased path that updates the shared
 * GameState card arrays on arrival, and a grow-in. initialize must run first with a current GL
 * context; it compiles the shader program, looks up locations and creates the single vertex buffer
 * that every build method rewrites. Each draw builds vertices, binds a texture, sets uMVPMatrix
 * from GameView.mvpMatrix times a local model matrix and draws a four-vertex strip, and most then
 * unbind. The animation methods run once per frame with that frame's delta and advance the shared
 * elapsed, angle and spinOffset, resetting them when their duration runs out.
 */
package com.cyrerel.pyramid;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Instances are reused across frames: the draw and animate methods mutate the fields below, and
 * the with* setters return this so calls can be chained.
 */
class AnimatedSprite {

    /**
     * Attribute and uniform locations in programId; the build methods and bindTexture look them up
     * again on every call.
     */
    private int uvLocation;
    private int textureLocation;
    private int colorLocation;
    private int positionLocation;

    boolean pressed = false;
    boolean activated = false;
    boolean disabled = false;
    /**
     * Target and origin feed animateMove, which eases left and top from the origin toward the
     * target.
     */
    float targetX = 0;
    float targetY = 0;
    float originX = 0;
    float originY = 0;
    /**
     * Vertical shift applied with opposite signs to the two side edges by the spin builders, so
     * one edge shortens while the other lengthens.
     */
    float spinOffset = 0;
    boolean flipped = false;
    /**
     * Rotation in degrees about the Y axis, applied by drawRotated.
     */
    float angle = 0;
    /**
     * Holds the one buffer name that initialize generates into index 0.
     */
    int[] vboIds = new int[1];
    /**
     * Refers to the same array object as vboIds, so both see the same buffer id.
     */
    final int[] bufferIds = vboIds;
    boolean animating = false;
    float scale = 1.0f;


    boolean active = false;
    private int programId;
    long startTime = 0;
    long lastTime = 0;
    /**
     * Quad bounds in the same space as GameView.mvpMatrix; depth is the z of all four corners.
     */
    float left = 0;
    float right = 0;
    float top = 0;
    float bottom = 0;
    float depth = 0;
    private float baseScale = 1;
    /**
     * Time accumulator shared by animateAndDraw, animateMove and fadeIn, so running two of them on
     * one sprite at once advances the same counter.
     */
    float elapsed = 0;
    /**
     * Set by fadeIn and used there as the quad's scale factor, not as a color.
     */
    float alpha = 0;

    /**
     * Per-corner texture coordinates read by buildVertices and the spin builders;
     * buildPlainVertices ignores them.
     */
    private float uv1U = 0;
    private float uv1V = 0;

    /**
     * Corners are numbered 1 top-left, 2 bottom-left, 3 top-right, 4 bottom-right, matching the
     * vertex order the builders upload.
     */
    public AnimatedSprite withUv2U(float uv2U) {
        this.uv2U = uv2U;
        return this;
    }
    public AnimatedSprite withUv3U(float uv3U) {
        this.uv3U = uv3U;
        return this;
    }
    public AnimatedSprite withUv4U(float uv4U) {
        this.uv4U = uv4U;
        return this;
    }
    public AnimatedSprite withUv1V(float uv1V) {
        this.uv1V = uv1V;
        return this;
    }
    public AnimatedSprite withUv2V(float uv2V) {
        this.uv2V = uv2V;
        return this;
    }
    public AnimatedSprite withUv3V(float uv3V) {
        this.uv3V = uv3V;
        return this;
    }
    public AnimatedSprite withUv4V(float uv4V) {
        this.uv4V = uv4V;
        return this;
    }

    private float uv2U = 0;
    private float uv3U = 0;
    private float uv4U = 0;
    private float uv2V = 0;
    private float uv3V = 0;
    private float uv4V = 0;

    public AnimatedSprite withTargetX(float targetX) {
        this.targetX = targetX;
        return this;
    }



    /**
     * Per-frame turn: advances angle by degrees over duration, skews the quad through spinOffset,
     * draws it rotated, and after duration plus pause resets everything. deltaTime must use the
     * same unit as duration and pause.
     */
    void animateAndDraw(final int textureId, float degrees, float duration, float pause, long deltaTime) {

        GLES20.glUseProgram(programId);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_ALPHA);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);


        // The skew branch below tests this pre-step angle, so the frame on which the angle crosses
        // 90 still grows the offset.
        float a = angle;



        animating = true;
        active = true;


        // degrees / duration is the rate per unit of deltaTime; with degrees 180, duration 600 and
        // a delta of 16 the angle gains 4.8 per frame.
        angle = a + degrees / duration * deltaTime;

        // The skew grows during the first 90 degrees of the turn and shrinks afterwards
        if (a < 90) {
            // The offset changes by skewScale / 25 spread over half the duration; with degrees 180
            // the angle passes 90 halfway, so the offset climbs to about skewScale / 25 and falls
            // back near zero.
            spinOffset += GameState.skewScale / 25 / (duration / 2) * deltaTime;
        } else {
            spinOffset -= GameState.skewScale / 25 / (duration / 2) * deltaTime;
        }

        // Both builders overwrite the one shared buffer; GameState.spinClockwise only picks which
        // edge shortens.
        if (GameState.spinClockwise) {
            buildSpinVertices(programId);
        } else {
            buildCounterSpinVertices(programId);
        }
        bindTexture(textureId);

        // drawRotated does not read elapsed, so this step matters only to the end check below.
        elapsed += deltaTime;

        drawRotated();

        // The color is reset to opaque white because a_Color is never enabled as an array and so
        // comes from this generic value; blending stays enabled after return.
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glVertexAttrib4f(colorLocation, 1.0f, 1.0f, 1.0f, 1.0f);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisableVertexAttribArray(uvLocation);
        GLES20.glUseProgram(0);

        // With duration 600 and pause 400 the reset happens once elapsed reaches 1000; until then
        // angle and spinOffset keep changing at the same rates.
        if (elapsed >= duration + pause) {
            angle = 0;
            elapsed = 0;
            animating = false;
            spinOffset = 0;
            active = false;
            resetTimers();
        }

    }

    /**
     * Must run with a current GL context before any draw. Each call creates new shader, program
     * and buffer objects and replaces the stored ids and bounds.
     */
    void initialize(float left, float right, float top, float bottom, float depth) {
        // The clear color is context-wide, not limited to this sprite.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

        int vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        int fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);

        // Positions are transformed by uMVPMatrix; UV and color pass through unchanged to the
        // fragment stage.
        String vertexShaderCode =
                "attribute vec4 a_Position;" +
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

        // The output is the vertex color times the texture sample, so the constant color set with
        // glVertexAttrib4f tints or fades the texture.
        String fragmentShaderCode =
                "precision mediump float;" +
                        "uniform sampler2D u_Texture0;" +
                        "varying vec2 v_Texture_UV;" +
                        "varying vec4 v_Color;" +
                        "void main() {" +
                        "gl_FragColor = v_Color * texture2D(u_Texture0, v_Texture_UV);" +
                        "}";

        GLES20.glShaderSource(vertexShader, vertexShaderCode);
        GLES20.glCompileShader(vertexShader);

        GLES20.glShaderSource(fragmentShader, fragmentShaderCode);
        GLES20.glCompileShader(fragmentShader);

        programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(programId, vertexShader);
        GLES20.glAttachShader(programId, fragmentShader);
        GLES20.glLinkProgram(programId);

        // colorLocation is only looked up here; the other three are looked up again before each
        // use.
        positionLocation = GLES20.glGetAttribLocation(programId, "a_Position");
        uvLocation = GLES20.glGetAttribLocation(programId, "a_Texture_UV");
        textureLocation = GLES20.glGetUniformLocation(programId, "u_Texture0");
        colorLocation = GLES20.glGetAttribLocation(programId, "a_Color");

        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.depth = depth;
        elapsed = 0;

        // One buffer name goes into vboIds[0]; every later upload targets it.
        GLES20.glGenBuffers(1, vboIds, 0);

        // Uploads a full-texture quad so the buffer holds valid data before the first draw.
        buildPlainVertices(programId);

    }

    /**
     * Per-frame move of the card at slot index: eases the quad from origin to target while turning
     * it, and on arrival snaps it to the slot's bounds and transfers a stock card to the waste.
     * GameState.spX, spY, spW and spH are read as left, right, top and bottom of that slot.
     */
    void animateMove(int index, final int resourceForIndex, float degrees, float duration, long deltaTime) {

        GLES20.glUseProgram(programId);

        // Both flags are set on every frame of the move and cleared only on arrival.
        GameState.hasSelection = true;

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_ALPHA);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GameState.moveStarted = true;

        buildVertices(programId);

        // Bind the texture to this unit.
        bindTexture(resourceForIndex);

        // Progress as 0 to 90 degrees, from elapsed before this frame's delta; with elapsed 300 of
        // 600 it is 45.
        float degreeIndex1 = elapsed / duration * 90;

        float degreeIndex2 = elapsed / duration * 90;

        float countUp = originX;
        float countDown = originY;

        // Total distance; the sine below scales it from 0 toward 1.
        float diffX = targetX - originX;
        float diffY = targetY - originY;

        if (elapsed < duration) {
            float a = angle;
            animating = true;
            angle = a + degrees / duration * deltaTime;
            if (a < 90) {
                spinOffset += GameState.skewScale / 25 / (duration / 2) * deltaTime;
            } else {
                spinOffset -= GameState.skewScale / 25 / (duration / 2) * deltaTime;
            }

            // Ease-out: origin 0, target 100 and progress 45 give 0 + 100 * 0.707, about 70.7, so
            // most of the distance is covered early.
            float x = countUp + diffX * (float) Math.sin(Math.toRadians(degreeIndex1));
            float z = countDown + diffY * (float) Math.sin(Math.toRadians(degreeIndex2));
            left = x;
            top = z;

            // Width spY - spX and height spH - spW are carried to the moving corner, so the quad
            // translates without resizing.
            right = left + GameState.spY[index] - GameState.spX[index];
            bottom = top - GameState.spW[index] + GameState.spH[index];

        }

        // This replaces the data uploaded by buildVertices above with the skewed quad actually
        // drawn.
        if (GameState.spinClockwise) {
            buildSpinVertices(programId);
        } else {
            buildCounterSpinVertices(programId);
        }
        bindTexture(resourceForIndex);
        elapsed += deltaTime;
        drawRotated();



        GLES20.glUseProgram(0);
        // On arrival the quad snaps to its slot bounds and the selection state in GameState is
        // cleared.
        if (elapsed >= duration) {
            PyramidGame.recordMove(999,999);
            angle = 0;
            GameState.hasSelection = false;
            elapsed = 0;
            active = false;
            left = GameState.spX[index];
            right = GameState.spY[index];
            top = GameState.spW[index];
            bottom = GameState.spH[index];
            GameState.pendingMoveCards[index] = 999;
            GameState.moveStarted = false;
            // Move the first remaining stock card into the first empty waste slot
            search:
            for (int i = 0; i < GameState.stockCards.length; i++) {

                // The first loop indexes wasteCards with bounds taken from stockCards, so
                // wasteCards must be at least as long. The lowest empty waste slot receives the
                // lowest-indexed non-empty stock card, ranks move with cards, the source is set to
                // 999 as the code's empty value, and the labelled break stops both loops after one
                // transfer; nothing moves if either side has no candidate.
                for (int x = 0; x < GameState.stockCards.length; x++) {
                    if (GameState.wasteCards[i] == 999) {
                        if (GameState.stockCards[x] != 999) {
                            GameState.wasteCards[i] = GameState.stockCards[x];
                            GameState.wasteRanks[i] = GameState.stockRanks[x];

                            GameState.stockCards[x] = 999;

                            GameState.stockRanks[x] = 999;
                            break search;
                        }
                    }
                }

            }


            // These builder calls run after the transfer, so they read the updated stock and waste
            // arrays.
            PyramidMeshBuilder.computeBounds(GameState.stockCards);

            PyramidMeshBuilder.computeExtents(GameState.wasteCards);

            PyramidMeshBuilder.selectLastVertex(GameState.wasteCards);

            PyramidMeshBuilder.selectEndpoints(GameState.wasteCards);

            PyramidMeshBuilder.selectVertices(GameState.stockCards);

            PyramidMeshBuilder.selectCurrentVertex();

            GameState.hasSelection = false;
            GameState.pendingMoveCards[index] = 999;

            GameView.playWinSound();

            animating = false;
            GameState.hasSelection = false;
            // Clears the selection indices to the same 999 value.
            GameState.targetRank = 999;
            GameState.activeRank = 999;
            GameState.toIdx = 999;
            GameState.fromIdx = 999;
            // reset clears elapsed again and zeroes spinOffset; a further call after this would
            // start the move over from the origin.
            reset();
        }


    }

    /**
     * Only zeroes the two timestamps; animateAndDraw calls it when its cycle ends.
     */
    void resetTimers() {
        startTime = 0;
        lastTime = 0;
    }

    /**
     * Draws the quad at its bounds with the whole texture and only GameView.mvpMatrix, then turns
     * blending off, disables the arrays, restores white, unbinds buffer and texture and releases
     * the program.
     */
    void drawPlain(final int resourceForIndex) {

        GLES20.glUseProgram(programId);

        // Enable Blending for Transparency effect
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_ALPHA);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        buildPlainVertices(programId);

        // Bind the texture to this unit.
        bindTexture(resourceForIndex);
        drawQuadWithMatrix();

        GLES20.glDisable(GLES20.GL_BLEND);

        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glVertexAttrib4f(colorLocation, 1.0f, 1.0f, 1.0f, 1.0f);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisableVertexAttribArray(uvLocation);
        GLES20.glUseProgram(0);
    }

    /**
     * Teardown runs first, clearing whatever the previous draw left, then the quad is drawn with
     * full UVs; unlike drawPlain it returns with program, buffer, texture and blending still
     * active.
     */
    void drawTextured(final int resourceForIndex) {

        GLES20.glDisable(GLES20.GL_BLEND);

        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glVertexAttrib4f(colorLocation, 1.0f, 1.0f, 1.0f, 1.0f);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisableVertexAttribArray(uvLocation);
        GLES20.glUseProgram(0);

        GLES20.glUseProgram(programId);

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_ALPHA);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        buildPlainVertices(programId);
        bindTexture(resourceForIndex);

        drawQuadWithMatrix();
    }

    /**
     * Same path as drawPlain but with a constant color of 120/255, about 0.47, which darkens the
     * texture's RGB to roughly half while keeping its alpha.
     */
    void drawShadow(final int resourceForIndex) {


        GLES20.glUseProgram(programId);

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_ALPHA);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        buildPlainVertices(programId);

        // Bind the texture to this unit.
        bindTexture(resourceForIndex);

        float[] rotationMatrix = new float[16];
        float[] result = new float[16];

        int mvpMatrixLocation = GLES20.glGetUniformLocation(programId, "uMVPMatrix");

        Matrix.setIdentityM(rotationMatrix, 0);

        Matrix.multiplyMM(result, 0, GameView.mvpMatrix, 0, rotationMatrix, 0);
        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, result, 0);

        // Set the color to grey
        GLES20.glVertexAttrib4f(colorLocation, 120f / 255f, 120f / 255f, 120f / 255f, 1.0f);

        // Draw
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisable(GLES20.GL_BLEND);

        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glVertexAttrib4f(colorLocation, 1.0f, 1.0f, 1.0f, 1.0f);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisableVertexAttribArray(uvLocation);
        GLES20.glUseProgram(0);
    }

    /**
     * Like drawShadow but through buildVertices, so the uv fields choose the texture region; no
     * skew or rotation is applied.
     */
    void drawSpunShadow(final int resourceForIndex) {


        GLES20.glUseProgram(programId);


        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_ALPHA);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        buildVertices(programId);

        // Bind the texture to this unit.
        bindTexture(resourceForIndex);

        float[] rotationMatrix = new float[16];
        float[] result = new float[16];

        int mvpMatrixLocation = GLES20.glGetUniformLocation(programId, "uMVPMatrix");

        Matrix.setIdentityM(rotationMatrix, 0);

        Matrix.multiplyMM(result, 0, GameView.mvpMatrix, 0, rotationMatrix, 0);
        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, result, 0);

        // Set the color to grey
        GLES20.glVertexAttrib4f(colorLocation, 120f / 255f, 120f / 255f, 120f / 255f, 1.0f);

        // Draw
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisable(GLES20.GL_BLEND);

        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glVertexAttrib4f(colorLocation, 1.0f, 1.0f, 1.0f, 1.0f);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisableVertexAttribArray(uvLocation);
        GLES20.glUseProgram(0);
    }

    /**
     * With an identity model matrix the uploaded matrix equals GameView.mvpMatrix. Requires the
     * program in use, vertices uploaded and a texture bound. The strip order top-left,
     * bottom-left, top-right, bottom-right yields two triangles covering the quad.
     */
    void drawQuadWithMatrix() {
        float[] rotationMatrix = new float[16];
        float[] result = new float[16];

        int mvpMatrixLocation = GLES20.glGetUniformLocation(programId, "uMVPMatrix");

        Matrix.setIdentityM(rotationMatrix, 0);

        Matrix.multiplyMM(result, 0, GameView.mvpMatrix, 0, rotationMatrix, 0);
        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, result, 0);

        // Draw
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Per-frame grow-in: scales the quad about its center from 0.3 to full size, then sets
     * GameState.showGhost.
     */
    void fadeIn(final int resourceForIndex, float duration, float deltaTime) {
        animating = true;


        GLES20.glUseProgram(programId);

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_ALPHA);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        buildPlainVertices(programId);

        bindTexture(resourceForIndex);

        float[] rotationMatrix1 = new float[16];
        float[] result1 = new float[16];

        // elapsed advances before the factor is computed, so the first frame is already larger
        // than 0.3.
        elapsed += deltaTime;

        // Scale eases from 0.3 up to 1.0 over the duration
        float alp = (0.7f) * (float) Math.sin(Math.toRadians(elapsed / duration * 90)) + 0.3f;

        // Past the duration the scale snaps to 1 and elapsed restarts at 0.
        if (elapsed < duration) {
            alpha = alp;
        } else if (elapsed >= duration) {
            animating = false;
            alpha = 1;
            elapsed = 0;
            GameState.showGhost = true;
        }

        Matrix.setIdentityM(rotationMatrix1, 0);

        // Translate to the center, scale, translate back, so the quad shrinks toward its center
        // instead of the origin.
        Matrix.translateM(rotationMatrix1, 0, (left + right) / 2.0f, (top + bottom) / 2.0f, 0);
        Matrix.scaleM(rotationMatrix1, 0, alpha, alpha, 1);
        Matrix.translateM(rotationMatrix1, 0, -(left + right) / 2.0f, -(top + bottom) / 2.0f, 0);

        Matrix.multiplyMM(result1, 0, GameView.mvpMatrix, 0, rotationMatrix1, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(programId, "uMVPMatrix"), 1, false, result1, 0);

        // Draw
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);


        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glVertexAttrib4f(colorLocation, 1.0f, 1.0f, 1.0f, 1.0f);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisableVertexAttribArray(uvLocation);
        GLES20.glUseProgram(0);
    }

    /**
     * Rotates by angle about the Y axis through the quad's center at depth; the post-multiplied
     * matrices move each vertex by minus the center first, rotate, then move it back.
     */
    void drawRotated() {
        // Set a matrix that contains the current rotation.
        float[] rotationMatrix = new float[16];
        float[] result = new float[16];

        Matrix.setIdentityM(rotationMatrix, 0);

        Matrix.translateM(rotationMatrix, 0, (left + right) / 2.0f, (top + bottom) / 2.0f, depth);
        Matrix.rotateM(rotationMatrix, 0, angle, 0.0f, 1.0f, 0.0f);
        Matrix.translateM(rotationMatrix, 0, -(left + right) / 2.0f, -(top + bottom) / 2.0f, -depth);
        Matrix.multiplyMM(result, 0, GameView.mvpMatrix, 0, rotationMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(programId, "uMVPMatrix"), 1, false, result, 0);
        // Draw
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * Scales the quad about its center by scal, so 0.5 halves it in place. Sets only the matrix
     * and draws, so the caller must already have the program in use, vertices uploaded and a
     * texture bound.
     */
    void drawScaled(float scal) {
        float[] rotationMatrix = new float[16];
        float[] result = new float[16];


        Matrix.setIdentityM(rotationMatrix, 0);

        Matrix.translateM(rotationMatrix, 0, (left + right) / 2.0f, (top + bottom) / 2.0f, 0);
        Matrix.scaleM(rotationMatrix, 0, scal, scal, 1);
        Matrix.translateM(rotationMatrix, 0, -(left + right) / 2.0f, -(top + bottom) / 2.0f, 0);

        Matrix.multiplyMM(result, 0, GameView.mvpMatrix, 0, rotationMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(programId, "uMVPMatrix"), 1, false, result, 0);

        // Draw
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

    }


    /**
     * drawPlain with the uv fields instead of the whole texture.
     */
    void drawWithVertices(final int resourceForIndex) {

        GLES20.glUseProgram(programId);

        // Enable Blending for Transparency effect
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_ALPHA);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        buildVertices(programId);

        // Bind the texture to this unit.
        bindTexture(resourceForIndex);
        drawQuadWithMatrix();

        GLES20.glDisable(GLES20.GL_BLEND);

        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glVertexAttrib4f(colorLocation, 1.0f, 1.0f, 1.0f, 1.0f);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisableVertexAttribArray(uvLocation);
        GLES20.glUseProgram(0);
    }

    /**
     * The given coordinates are stored in the fields, so later buildVertices and spin draws keep
     * using them.
     */
    void drawTinted(final int resourceForIndex, float uv1U, float uv1V, float uv2U, float uv2V, float uv3U, float uv3V, float uv4U, float uv4V) {

        GLES20.glUseProgram(programId);

        this.uv1U = uv1U;
        this.uv1V = uv1V;
        this.uv2U = uv2U;
        this.uv2V = uv2V;
        this.uv3U = uv3U;
        this.uv3V = uv3V;
        this.uv4U = uv4U;
        this.uv4V = uv4V;
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_ALPHA);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        buildVertices(programId);

        // Bind the texture to this unit.
        bindTexture(resourceForIndex);

        // Draw at half opacity
        GLES20.glVertexAttrib4f(colorLocation, 1.0f, 1.0f, 1.0f, 0.5f);

        drawQuadWithMatrix();

        GLES20.glDisable(GLES20.GL_BLEND);

        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glVertexAttrib4f(colorLocation, 1.0f, 1.0f, 1.0f, 1.0f);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisableVertexAttribArray(uvLocation);
        GLES20.glUseProgram(0);
    }














    /**
     * Leaves angle, animating and active untouched; animateMove zeroes angle itself before calling
     * this.
     */
    public void reset() {
        baseScale = 1;
        elapsed = 0;
        spinOffset = 0;

    }

    /**
     * Uploads four vertices of five floats each, x, y, z, u, v, taking UVs from the fields.
     */
    void buildVertices(int programId) {

        float[] vertices =
                new float[]{
                        left, top, depth, uv1U, uv1V,               //TopLeft
                        left, bottom, depth, uv2U, uv2V,             //BottomLeft
                        right, top, depth, uv3U, uv3V,               //TopRight
                        right, bottom, depth, uv4U, uv4V            //BottomRight

                };

        // 20 floats at 4 bytes each is 80 bytes; a direct buffer in native order is the layout GL
        // reads.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        floatBuffer.put(vertices);
        // put leaves the position at the end; rewinding lets glBufferData read from the first
        // float.
        floatBuffer.position(0);  /* Very important! */

        // Associate Vertex attribute data
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboIds[0]);
        // Replaces the whole contents of the one shared buffer on every call.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
                floatBuffer.limit() * 4, floatBuffer, GLES20.GL_STATIC_DRAW);

        positionLocation = GLES20.glGetAttribLocation(programId, "a_Position");

        // Stride is 5 floats, 20 bytes, per vertex; position is the first 3 floats and UV starts
        // at byte 12.
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 5 * 4, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);

        uvLocation = GLES20.glGetAttribLocation(programId, "a_Texture_UV");
        GLES20.glVertexAttribPointer(uvLocation, 2, GLES20.GL_FLOAT, false, 5 * 4, 3 * 4);
        GLES20.glEnableVertexAttribArray(uvLocation);
    }

    public AnimatedSprite withTargetY(float targetY) {
        this.targetY = targetY;
        return this;
    }

    public AnimatedSprite withOriginX(float originX) {
        this.originX = originX;
        return this;
    }

    public AnimatedSprite withOriginY(float originY) {
        this.originY = originY;
        return this;
    }

    /**
     * The sampler reads unit 0 while the texture binds to whichever unit is active, so the active
     * unit must be 0 for this texture to be sampled.
     */
    void bindTexture(final int resourceForIndex) {
        textureLocation = GLES20.glGetUniformLocation(programId, "u_Texture0");
        GLES20.glUniform1i(textureLocation, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, resourceForIndex);

    }

    public AnimatedSprite withUv1U(float uv1U) {
        this.uv1U = uv1U;
        return this;
    }

    /**
     * For positive spinOffset the left corners move by minus the offset on top and plus it on
     * bottom, the right corners the opposite way. With top 1, bottom -1 and offset 0.1 the left
     * edge spans 0.9 to -0.9 and the right edge 1.1 to -1.1.
     */
    void buildSpinVertices(int programId) {

        float[] vertices =
                new float[]{
                        left, top - spinOffset, depth, uv1U, uv1V,               //TopLeft
                        left, bottom + spinOffset, depth, uv2U, uv2V,             //BottomLeft
                        right, top + spinOffset, depth, uv3U, uv3V,               //TopRight
                        right, bottom - spinOffset, depth, uv4U, uv4V            //BottomRight

                };

        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        floatBuffer.put(vertices);
        floatBuffer.position(0);  /* Very important! */

        // Associate Vertex attribute data
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboIds[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
                floatBuffer.limit() * 4, floatBuffer, GLES20.GL_STATIC_DRAW);

        positionLocation = GLES20.glGetAttribLocation(programId, "a_Position");

        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 5 * 4, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);

        uvLocation = GLES20.glGetAttribLocation(programId, "a_Texture_UV");
        GLES20.glVertexAttribPointer(uvLocation, 2, GLES20.GL_FLOAT, false, 5 * 4, 3 * 4);
        GLES20.glEnableVertexAttribArray(uvLocation);
    }

    /**
     * Mirror of buildSpinVertices: with the same numbers the left edge grows to 1.1 to -1.1 and
     * the right shrinks to 0.9 to -0.9.
     */
    void buildCounterSpinVertices(int programId) {

        float[] vertices =
                new float[]{
                        left, top + spinOffset, depth, uv1U, uv1V,               //TopLeft
                        left, bottom - spinOffset, depth, uv2U, uv2V,             //BottomLeft
                        right, top - spinOffset, depth, uv3U, uv3V,               //TopRight
                        right, bottom + spinOffset, depth, uv4U, uv4V            //BottomRight

                };

        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        floatBuffer.put(vertices);
        floatBuffer.position(0);  /* Very important! */

        // Associate Vertex attribute data
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboIds[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
                floatBuffer.limit() * 4, floatBuffer, GLES20.GL_STATIC_DRAW);

        positionLocation = GLES20.glGetAttribLocation(programId, "a_Position");

        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 5 * 4, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);

        uvLocation = GLES20.glGetAttribLocation(programId, "a_Texture_UV");
        GLES20.glVertexAttribPointer(uvLocation, 2, GLES20.GL_FLOAT, false, 5 * 4, 3 * 4);
        GLES20.glEnableVertexAttribArray(uvLocation);
    }

    /**
     * Full-texture UVs from 0 to 1 regardless of the uv fields.
     */
    void buildPlainVertices(int programId) {
        float[] vertices =
                new float[]{
                        left, top, depth, 0, 0,               //TopLeft
                        left, bottom, depth, 0, 1,             //BottomLeft
                        right, top, depth, 1, 0,               //TopRight
                        right, bottom, depth, 1, 1,        //BottomRight
                        // trailing zeros, uploaded with the buffer but not drawn
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
                };

        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        floatBuffer.put(vertices);
        floatBuffer.position(0);  /* Very important! */

        // Associate Vertex attribute data
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboIds[0]);
        // The trailing zeros make this upload 32 floats, 128 bytes.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
                floatBuffer.limit() * 4, floatBuffer, GLES20.GL_STATIC_DRAW);

        positionLocation = GLES20.glGetAttribLocation(programId, "a_Position");

        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 5 * 4, 0);
        GLES20.glEnableVertexAttribArray(positionLocation);

        uvLocation = GLES20.glGetAttribLocation(programId, "a_Texture_UV");
        GLES20.glVertexAttribPointer(uvLocation, 2, GLES20.GL_FLOAT, false, 5 * 4, 3 * 4);
        GLES20.glEnableVertexAttribArray(uvLocation);
    }

    // The game screen and GameView call these under their own names.
    void setBounds(float left, float right, float top, float bottom, float depth) {
        // Each call recompiles the program and regenerates the buffer through initialize.
        initialize(left, right, top, bottom, depth);
    }

    void setGeometry(float left, float right, float top, float bottom, float depth) {
        initialize(left, right, top, bottom, depth);
    }

    /**
     * Aliases for the with* setters; each returns this for chaining.
     */
    AnimatedSprite setU1(float u) { return withUv1U(u); }
    AnimatedSprite setV1(float v) { return withUv1V(v); }
    AnimatedSprite setU2(float u) { return withUv2U(u); }
    AnimatedSprite setV2(float v) { return withUv2V(v); }
    AnimatedSprite setU3(float u) { return withUv3U(u); }
    AnimatedSprite setV3(float v) { return withUv3V(v); }
    AnimatedSprite setU4(float u) { return withUv4U(u); }
    AnimatedSprite setV4(float v) { return withUv4V(v); }

    /**
     * drawIdle draws plainly, drawPressed draws the grey shadow, drawBackground draws through the
     * teardown-first path.
     */
    void drawIdle(final int resourceForIndex) { drawPlain(resourceForIndex); }

    void drawPressed(final int resourceForIndex) { drawShadow(resourceForIndex); }

    void drawBackground(final int resourceForIndex) { drawTextured(resourceForIndex); }

    void drawQuad(final int resourceForIndex) { drawWithVertices(resourceForIndex); }

    /**
     * The coordinates are passed on unchanged and stay stored after the draw.
     */
    void drawWithCoords(final int resourceForIndex, float uv1U, float uv1V, float uv2U, float uv2V, float uv3U, float uv3V, float uv4U, float uv4V) {
        drawTinted(resourceForIndex, uv1U, uv1V, uv2U, uv2V, uv3U, uv3V, uv4U, uv4V);
    }

    /**
     * Same per-frame contract as fadeIn: call once per frame until it sets GameState.showGhost.
     */
    void drawFading(final int resourceForIndex, float duration, float deltaTime) {
        fadeIn(resourceForIndex, duration, deltaTime);
    }

}
