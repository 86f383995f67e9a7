/*
 * Runs the whole game on one GL surface. Each frame clears the screen and draws the screen object
 * that matches GameState.currentPhase. Game frames keep asking for the next frame while the clock
 * runs or gameScreen.draw returns true. onTouchEvent maps every touch into GL units in
 * GameState.touchX/touchY. In drag mode a game release is queued back to the render thread through
 * handleTouchUpdate. Cards pair when their ranks sum to 11, and a rank-12 card goes alone. The
 * first pick is held in activeRank/fromIdx and the second in targetRank/toIdx, with 999 meaning
 * empty throughout. Slot numbers for the small or large pyramid come from applyLayoutB or
 * applyLayoutA.
 */
package com.cyrerel.pyramid;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * One view that is both the GL surface and its renderer. It draws one screen per GameState.currentPhase
 * and renders only on request. Touch presses and moves are handled on the render thread, releases
 * on the UI thread.
 */
public class GameView extends GLSurfaceView implements GLSurfaceView.Renderer, PyramidAnimation.AnimationListener, TitleMenu.TransitionListener, OptionsMenu.OptionsListener, PyramidAnimator.Listener
{
    /**
     * mvpMatrix is rebuilt in onSurfaceChanged as projectionMatrix times viewMatrix. All three are
     * static, so they are shared by every GameView instance.
     */
    static final float[] mvpMatrix;
    static final float[] projectionMatrix;
    static final float[] viewMatrix;
    /**
     * Clock state. The next onDrawFrame consumes startRequested: it stamps startTimeMillis with
     * that frame's uptime and sets timerStarted. The start and every later reading therefore come
     * from the same SystemClock.uptimeMillis source.
     */
    static boolean timerStarted;
    static long startTimeMillis;
    static long elapsedMillis;
    /**
     * Stamped with the uptime when the settings button is released while the clock is running.
     */
    static long pausedTimeMillis;
    static long timeUpdated;
    static boolean startRequested;
    /**
     * Fixed at 9/16 by reloadTextures. It is the half-width of the orthographic view, so touch x
     * is scaled into the same -screenAspect..screenAspect range. It stays 0 until reloadTextures
     * has run.
     */
    float screenAspect;
    /**
     * Minutes and seconds shown by the clock. They are derived from elapsedMillis on each game
     * frame and are held at 99:59 once that is reached.
     */
    int gameTimerMins;
    int gameTimerSecs;
    /**
     * frameTime is the uptime of the current frame. frameDelta is the gap in milliseconds passed
     * to each screen's draw, capped at 33.
     */
    long frameTime;
    long frameDelta;
    /**
     * False only until the first onSurfaceCreated, which loads everything. Later surface creations
     * reload only when the old texture no longer exists.
     */
    boolean canvasReady;
    /**
     * squareSize is the pixel size of one cell of the 9 by 16 grid that the viewport is fitted to.
     * viewportWidth and viewportHeight are the full surface size, used to centre touch
     * coordinates.
     */
    public int squareSize;
    public int viewportWidth;
    public int viewportHeight;
    /**
     * Slot of the card hit by the last tryMoveCard call or waste press, or 999 when there is none.
     * handleTouchRelease reads it as the index of the dragged quad.
     */
    int selectedCardIdx;
    /**
     * Set by the first handleTouchMove of a drag and cleared on every press. handleTouchRelease
     * resolves a drop only while it is set.
     */
    boolean moveCard;
    boolean moveNotFinished;
    int moveCooldown;
    long lastTapUptime;
    long lastTapMs;
    long tapCountdown;
    long timestampB;
    /**
     * Both are reset at the start of onDrawFrame. If either is set after the game screen draws,
     * another frame is requested, which keeps frames coming while nothing else asks for them.
     */
    boolean redrawCard;
    boolean redrawCardTimer;
    /**
     * Receives the app-level actions. It is dereferenced without a null check, so setInterface has
     * to run before any button or option that reaches it can be released.
     */
    GameListener gameListener;
    /**
     * Screen objects by phase: menuScreen draws PHASE_TITLE, endScreen PHASE_RULES, optionsScreen
     * PHASE_OPTIONS, gameScreen PHASE_GAME and levelScreen PHASE_SETTINGS.
     */
    PyramidAnimation menuScreen;
    TitleMenu endScreen;
    OptionsMenu optionsScreen;
    PyramidGame gameScreen;
    PyramidAnimator levelScreen;
    Context context;
    static
    {
        startRequested = false;
        mvpMatrix = new float[16];
        projectionMatrix = new float[16];
        viewMatrix = new float[16];
    }

    /**
     * Builds every screen once and registers this view as listener of the four that report events.
     * No GL objects are created here; reloadTextures creates them later from onSurfaceCreated on
     * the render thread.
     */
    public GameView( Context context )
    {
        super(context);
        canvasReady = false;
        squareSize = 0;
        viewportWidth = 0;
        viewportHeight = 0;
        selectedCardIdx = 999;
        moveCard = false;
        moveNotFinished = false;
        moveCooldown = 0;
        lastTapUptime = 0L;
        lastTapMs = System.currentTimeMillis();
        tapCountdown = 0L;
        timestampB = 0L;
        frameDelta = 0L;
        redrawCard = false;
        redrawCardTimer = false;
        // The client version must be set before setRenderer, and setRenderMode only after it.
        // GLSurfaceView refuses the version change once its render thread exists, and it only
        // creates that thread inside setRenderer.
        this.setEGLContextClientVersion(2);
        this.setPreserveEGLContextOnPause(true);
        this.setRenderer(this);
        this.context = context;
        this.setRenderMode(0);
        // Clears the first 150 row offsets, so GameState.rowOffsets must hold at least 150
        // entries.
        for (int k = 0; k < 150; ++k)
        {
            GameState.rowOffsets[k] = 0.0f;
        }
        menuScreen = new PyramidAnimation();
        menuScreen.setListener(this);
        endScreen = new TitleMenu();
        endScreen.setListener(this);
        optionsScreen = new OptionsMenu();
        optionsScreen.setListener(this);
        gameScreen = new PyramidGame();
        // Every particle slot is filled here. releaseBuffers and reloadTextures rely on this
        // because they walk the array without checking elements for null.
        for ( int j = 0; j < GameState.particles.length; ++j )
        {
            GameState.particles[j] = new ParticleRenderer();
        }
        levelScreen = new PyramidAnimator();
        levelScreen.setListener(this);
        // Play starts on the title screen.
        GameState.currentPhase = GameState.PHASE_TITLE;
    }

    /**
     * Sets boardCleared only when every entry of GameState.positions is 999 in a small or large
     * phase, then plays the win effect if sound is on. The loop sets the flag true after each
     * empty slot and false on the first occupied one, which leaves the labelled block at once. For
     * [999, 999, 7] it ends false; for all 999 it ends true. An empty array, or any other phase,
     * leaves it false.
     */
    public static void playWinSound()
    {
        GameState.boardCleared = false;
        label_0:
        {
            if ( GameState.phase != GameState.PHASE_SMALL_A && GameState.phase != GameState.PHASE_SMALL_B )
            {
                if ( (GameState.phase == GameState.PHASE_LARGE_A || GameState.phase == GameState.PHASE_LARGE_B) )
                {
                    for (final int card : GameState.positions)
                    {
                        if (card != 999)
                        {
                            GameState.boardCleared = false;
                            break label_0;
                        }
                        GameState.boardCleared = true;
                    }
                }
            }
            else
            {
                for (final int card : GameState.positions)
                {
                    if (card != 999)
                    {
                        GameState.boardCleared = false;
                        break label_0;
                    }
                    GameState.boardCleared = true;
                }
            }
        }
        if ( GameState.boardCleared && GameState.soundEnabled )
        {
            // Plays spareEffectId on effectPool at full volume on both channels, with priority 0,
            // no loop and normal rate. The stream id is kept in MainActivity.effectId.
            MainActivity.effectId = MainActivity.effectPool.play(MainActivity.spareEffectId, 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }

    /**
     * Writes 999 into pendingMoveCards for every slot below baseSlot, which includes wasteSlot (29
     * small, 56 large). baseSlot and pileSlot themselves are left alone, so a pile mark set just
     * before this call survives.
     */
    public static void resetCardIndices()
    {
        for ( int k = 0; k < GameState.baseSlot; GameState.pendingMoveCards[k] = 999, ++k )
        {
        }
    }

    /**
     * Runs on the render thread from a queued press and only marks buttons as pressed; in the game
     * phase it also starts card picks. onTouchEvent acts on a button at release through
     * isReleased, which needs pressed to be set here first. Every path that marks something ends
     * in a render request.
     */
    private void handleTouchDown()
    {
        this.moveCard = false;
        // Title buttons take presses only while the menu is not transitioning. During a transition
        // control falls through the other phase checks, none of which match PHASE_TITLE, so the
        // press is dropped.
        if ( (this.menuScreen.transitioning) || GameState.currentPhase != GameState.PHASE_TITLE )
        {
            if ( GameState.currentPhase == GameState.PHASE_RULES )
            {
                if ( !this.isTouched(this.endScreen.backButton) )
                {
                    return;
                }
                this.endScreen.backButton.pressed = true;
            }
            else if ( (this.optionsScreen.transitioning) || GameState.currentPhase != GameState.PHASE_OPTIONS )
            {
                // Reached in the game and settings phases, and in any phase while the options
                // screen is transitioning. The game branch is skipped while GameState.boardInit is
                // set, and then the press only counts if the phase is settings.
                if ( GameState.currentPhase != GameState.PHASE_GAME || GameState.boardInit )
                {
                    if ( GameState.currentPhase != GameState.PHASE_SETTINGS )
                    {
                        return;
                    }
                    // Settings buttons are tried in this order and only the first hit is pressed.
                    // A press outside all of them returns without a render.
                    if ( this.isTouched(this.levelScreen.closeButton) )
                    {
                        this.levelScreen.closeButton.pressed = true;
                    }
                    else if ( this.isTouched(this.levelScreen.soundButton) )
                    {
                        this.levelScreen.soundButton.pressed = true;
                    }
                    else if ( this.isTouched(this.levelScreen.autoMoveButton) )
                    {
                        this.levelScreen.autoMoveButton.pressed = true;
                    }
                    else if ( this.isTouched(this.levelScreen.layoutButton) )
                    {
                        this.levelScreen.layoutButton.pressed = true;
                    }
                    else if ( this.isTouched(this.levelScreen.timerButton) )
                    {
                        this.levelScreen.timerButton.pressed = true;
                    }
                    else if ( this.isTouched(this.levelScreen.animationButton) )
                    {
                        this.levelScreen.animationButton.pressed = true;
                    }
                    else if ( this.isTouched(this.levelScreen.firstChoiceButton) )
                    {
                        this.levelScreen.firstChoiceButton.pressed = true;
                    }
                    else if ( this.isTouched(this.levelScreen.secondChoiceButton) )
                    {
                        this.levelScreen.secondChoiceButton.pressed = true;
                    }
                    else
                    {
                        if ( !this.isTouched(this.levelScreen.thirdChoiceButton) )
                        {
                            return;
                        }
                        this.levelScreen.thirdChoiceButton.pressed = true;
                    }
                }
                else
                {
                    // Game menu buttons can be pressed only when no pick, pile move or animation
                    // is in progress. In drag mode a pending first pick (fromIdx not 999) also
                    // blocks them. New deal, restart and undo are off once the board is cleared,
                    // and the two dialog buttons respond only while showGhost is set.
                    if ( (!GameState.autoMoveEnabled || GameState.fromIdx == 999) && !GameState.animationActive )
                    {
                        if ( !GameState.hasSelection && !this.moveNotFinished && !GameState.autoMoveDone )
                        {
                            if ( !GameState.boardCleared && this.isTouched(this.gameScreen.newDealButton) )
                            {
                                this.gameScreen.menuButtonPressed = true;
                                this.gameScreen.newDealButton.pressed = true;
                                this.requestRender();
                            }
                            else if ( this.isTouched(this.gameScreen.settingsButton) )
                            {
                                this.gameScreen.menuButtonPressed = true;
                                this.gameScreen.settingsButton.pressed = true;
                                this.requestRender();
                            }
                            else if ( !GameState.boardCleared && this.isTouched(this.gameScreen.restartButton) )
                            {
                                this.gameScreen.menuButtonPressed = true;
                                this.gameScreen.restartButton.pressed = true;
                                this.requestRender();
                            }
                            else if ( !GameState.boardCleared && this.isTouched(this.gameScreen.undoButton) )
                            {
                                this.gameScreen.menuButtonPressed = true;
                                this.gameScreen.undoButton.pressed = true;
                                this.requestRender();
                            }
                            else if ( GameState.showGhost && this.isTouched(this.gameScreen.dialogNewDealButton) )
                            {
                                this.gameScreen.menuButtonPressed = true;
                                this.gameScreen.dialogNewDealButton.pressed = true;
                                this.requestRender();
                            }
                            else if ( GameState.showGhost && this.isTouched(this.gameScreen.dialogRestartButton) )
                            {
                                this.gameScreen.menuButtonPressed = true;
                                this.gameScreen.dialogRestartButton.pressed = true;
                                this.requestRender();
                            }
                        }
                    }
                    // Drag mode with nothing picked: a press can start a pile move or pick up a
                    // waste or pyramid card to drag. Presses are ignored while the board is
                    // cleared, a move is rejected, or a first or second pick is still pending.
                    if ( GameState.autoMoveEnabled && !GameState.animationActive && !GameState.hasSelection && !this.moveNotFinished && !GameState.autoMoveDone && GameState.fromIdx == 999 )
                    {
                        if ( GameState.boardCleared || GameState.moveRejected || GameState.activeRank != 999 || GameState.targetRank != 999 )
                        {
                            return;
                        }
                        // Resets every stored distance to the 99999 sentinel, so the drop search
                        // in handleTouchRelease only sees distances written during this drag.
                        Arrays.fill(GameState.cardDistSq, 99999.0f);
                        // spX and spY hold a slot's left and right edges, and spW and spH its top
                        // and bottom. y grows upward, so inside means below spW and above spH, the
                        // same test isTouched uses.
                        if ( GameState.touchX > GameState.spX[GameState.pileSlot] && GameState.touchX < GameState.spY[GameState.pileSlot] && GameState.touchY < GameState.spW[GameState.pileSlot] && GameState.touchY > GameState.spH[GameState.pileSlot] )
                        {
                            // A pile press with cards left first clears any pick and marks
                            // pileSlot as moving. resetCardIndices then wipes only marks below
                            // baseSlot, so the pileSlot mark (31 or 58) stays. When exactly one
                            // non-999 stock card is counted, stockCount is set to 0, so the next
                            // pile press takes the recycle branch below.
                            if ( GameState.stockCount > 0 )
                            {
                                GameState.fromWaste = false;
                                this.clearSelection();
                                setMovingCardIdx(GameState.pileSlot);
                                GameState.moveStarted = true;
                                resetCardIndices();
                                this.playCardSound();
                                GameState.hasSelection = true;
                                PyramidMeshBuilder.selectVertices(GameState.stockCards);
                                PyramidMeshBuilder.selectCurrentVertex();
                                int cardsLeft = 0;
                                for ( int j = 0; j < GameState.stockCards.length; ++j )
                                {
                                    if ( GameState.stockCards[j] != 999 )
                                    {
                                        ++cardsLeft;
                                    }
                                }
                                if ( cardsLeft == 1 )
                                {
                                    GameState.stockCount = 0;
                                }
                            }
                            else if ( GameState.stockCount == 0 && GameState.leftCount > 0 )
                            {
                                // With the stock empty but leftCount above zero, the press starts
                                // a recycle, flagged by recycleMode and marked on the waste slot.
                                setMovingCardIdx( GameState.wasteSlot );
                                GameState.moveStarted = true;
                                GameState.recycleMode = true;
                                this.playCardSound();
                                GameState.hasSelection = true;
                                PyramidMeshBuilder.selectVertices(GameState.stockCards);
                                PyramidMeshBuilder.selectCurrentVertex();
                            }
                        }
                        else
                        {
                            // Waste press with a top card. Its texture corners are copied from the
                            // UV tables into activeQuads[wasteSlot], so the dragged quad shows
                            // that card. The waste card becomes the first pick, and checkAutoMove
                            // finishes it at once if its rank is 12.
                            if ( GameState.touchX > GameState.spX[GameState.wasteSlot] && GameState.touchX < GameState.spY[GameState.wasteSlot] && GameState.touchY < GameState.spW[GameState.wasteSlot] && GameState.touchY > GameState.spH[GameState.wasteSlot] && GameState.wasteCards[GameState.wasteTop] != 999 )
                            {
                                GameState.activeQuads[GameState.wasteSlot].setCorner0U(GameState.textures.corner0U[GameState.wasteCards[GameState.wasteTop]]).setCorner1U(GameState.textures.corner1U[GameState.wasteCards[GameState.wasteTop]]).setCorner2U(GameState.textures.corner2U[GameState.wasteCards[GameState.wasteTop]]).setCorner3U(GameState.textures.corner3U[GameState.wasteCards[GameState.wasteTop]]).setCorner0V(GameState.textures.corner0V[GameState.wasteCards[GameState.wasteTop]]).setCorner1V(GameState.textures.corner1V[GameState.wasteCards[GameState.wasteTop]]).setCorner2V(GameState.textures.corner2V[GameState.wasteCards[GameState.wasteTop]]).setCorner3V(GameState.textures.corner3V[GameState.wasteCards[GameState.wasteTop]]);
                                GameState.fromWaste = true;
                                GameState.activeRank = GameState.wasteRanks[GameState.wasteTop];
                                GameState.fromIdx = GameState.wasteSlot;
                                setMovingCardIdx(GameState.wasteSlot);
                                this.selectedCardIdx = GameState.wasteSlot;
                                this.checkAutoMove();
                                return;
                            }
                            // fromIdx is 999 here, so tryMoveCard scans the pyramid for the
                            // touched card. On a hit it sets fromIdx, activeRank and
                            // selectedCardIdx; a miss ends the press.
                            if ( !this.tryMoveCard(GameState.fromIdx, GameState.positions, GameState.pyramidRanks, GameState.landed) )
                            {
                                return;
                            }
                            // The picked pyramid card's corners are loaded into its active quad,
                            // the same way as for the waste card.
                            GameState.activeQuads[GameState.fromIdx].setCorner0U(GameState.textures.corner0U[GameState.positions[GameState.fromIdx]]).setCorner1U(GameState.textures.corner1U[GameState.positions[GameState.fromIdx]]).setCorner2U(GameState.textures.corner2U[GameState.positions[GameState.fromIdx]]).setCorner3U(GameState.textures.corner3U[GameState.positions[GameState.fromIdx]]).setCorner0V(GameState.textures.corner0V[GameState.positions[GameState.fromIdx]]).setCorner1V(GameState.textures.corner1V[GameState.positions[GameState.fromIdx]]).setCorner2V(GameState.textures.corner2V[GameState.positions[GameState.fromIdx]]).setCorner3V(GameState.textures.corner3V[GameState.positions[GameState.fromIdx]]);
                            setMovingCardIdx(this.selectedCardIdx);
                            // A rank-12 pick skips the drag. It is marked done and selectedCardIdx
                            // is cleared, so the release does not treat it as a drop.
                            if ( GameState.activeRank != 12 )
                            {
                                return;
                            }
                            this.moveCard = false;
                            GameState.autoMoveDone = true;
                            this.selectedCardIdx = 999;
                            GameState.hasSelection = true;
                        }
                    }
                    else
                    {
                        // Tap mode: each press picks one card, and the second pick completes the
                        // pair. Nothing happens while drag mode is on, or while a move, an
                        // animation or a cleared board is in the way.
                        if ( GameState.autoMoveEnabled || this.moveNotFinished || GameState.animationActive || GameState.autoMoveDone || GameState.boardCleared )
                        {
                            return;
                        }
                        // Pile presses count only when no pile move is already underway. The two
                        // cases mirror the drag-mode pile code above.
                        if ( GameState.touchX > GameState.spX[GameState.pileSlot] && GameState.touchX < GameState.spY[GameState.pileSlot] && GameState.touchY < GameState.spW[GameState.pileSlot] && GameState.touchY > GameState.spH[GameState.pileSlot] && !GameState.moveStarted )
                        {
                            if ( GameState.stockCount > 0 )
                            {
                                setMovingCardIdx(GameState.pileSlot);
                                GameState.moveStarted = true;
                                GameState.fromWaste = false;
                                this.clearSelection();
                                resetCardIndices();
                                this.playCardSound();
                                GameState.hasSelection = true;
                                PyramidMeshBuilder.selectVertices(GameState.stockCards);
                                PyramidMeshBuilder.selectCurrentVertex();
                                int cardsLeft = 0;
                                for ( int i = 0; i < GameState.stockCards.length; ++i )
                                    if ( GameState.stockCards[i] != 999 )
                                        ++cardsLeft;
                                if ( cardsLeft == 1 )
                                {
                                    GameState.stockCount = 0;
                                }
                            }
                            else
                            {
                                if ( GameState.stockCount == 0 && GameState.leftCount > 0 )
                                {
                                    setMovingCardIdx( GameState.wasteSlot );
                                    GameState.moveStarted = true;
                                    GameState.recycleMode = true;
                                    this.playCardSound();
                                    GameState.hasSelection = true;
                                    PyramidMeshBuilder.selectVertices(GameState.stockCards);
                                    PyramidMeshBuilder.selectCurrentVertex();
                                }
                            }
                        }
                        else
                        {
                            // A touched waste top card is tried first. tryMoveCard makes it the
                            // first pick, or the second if a first pick exists, and then checks
                            // the pair.
                            if ( this.tryMoveCard( GameState.wasteSlot, GameState.positions, GameState.pyramidRanks, GameState.landed ) )
                            {
                                GameState.activeQuads[GameState.wasteSlot].setCorner0U(GameState.textures.corner0U[GameState.wasteCards[GameState.wasteTop]]).setCorner1U(GameState.textures.corner1U[GameState.wasteCards[GameState.wasteTop]]).setCorner2U(GameState.textures.corner2U[GameState.wasteCards[GameState.wasteTop]]).setCorner3U(GameState.textures.corner3U[GameState.wasteCards[GameState.wasteTop]]).setCorner0V(GameState.textures.corner0V[GameState.wasteCards[GameState.wasteTop]]).setCorner1V(GameState.textures.corner1V[GameState.wasteCards[GameState.wasteTop]]).setCorner2V(GameState.textures.corner2V[GameState.wasteCards[GameState.wasteTop]]).setCorner3V(GameState.textures.corner3V[GameState.wasteCards[GameState.wasteTop]]);
                                GameState.fromWaste = true;
                                GameState.hasSelection = true;
                                this.selectedCardIdx = GameState.wasteSlot;
                            }
                            else
                            {
                                // Otherwise, when there is no first pick yet, the touched pyramid
                                // card becomes the first pick.
                                if ( GameState.fromIdx == 999 && this.tryMoveCard( GameState.fromIdx, GameState.positions, GameState.pyramidRanks, GameState.landed ) )
                                {
                                    GameState.activeQuads[GameState.fromIdx].setCorner0U(GameState.textures.corner0U[GameState.positions[GameState.fromIdx]]).setCorner1U(GameState.textures.corner1U[GameState.positions[GameState.fromIdx]]).setCorner2U(GameState.textures.corner2U[GameState.positions[GameState.fromIdx]]).setCorner3U(GameState.textures.corner3U[GameState.positions[GameState.fromIdx]]).setCorner0V(GameState.textures.corner0V[GameState.positions[GameState.fromIdx]]).setCorner1V(GameState.textures.corner1V[GameState.positions[GameState.fromIdx]]).setCorner2V(GameState.textures.corner2V[GameState.positions[GameState.fromIdx]]).setCorner3V(GameState.textures.corner3V[GameState.positions[GameState.fromIdx]]);
                                    GameState.hasSelection = true;
                                }
                                else
                                {
                                    // With a first pick but no second, the touched pyramid card
                                    // becomes the second and tryMoveCard checks the sum. A tap
                                    // that hits nothing, or any tap while both picks are set,
                                    // clears the picks unless a pile move is running.
                                    if ( GameState.toIdx != 999 || !this.tryMoveCard( GameState.toIdx, GameState.positions, GameState.pyramidRanks, GameState.landed ) )
                                    {
                                        if ( GameState.moveStarted )
                                        {
                                            return;
                                        }
                                        GameState.hasSelection = false;
                                        GameState.fromWaste = false;
                                        this.clearSelection();
                                        GameState.clearSelection();
                                    }
                                    else
                                    {
                                        GameState.activeQuads[GameState.toIdx].setCorner0U(GameState.textures.corner0U[GameState.positions[GameState.toIdx]]).setCorner1U(GameState.textures.corner1U[GameState.positions[GameState.toIdx]]).setCorner2U(GameState.textures.corner2U[GameState.positions[GameState.toIdx]]).setCorner3U(GameState.textures.corner3U[GameState.positions[GameState.toIdx]]).setCorner0V(GameState.textures.corner0V[GameState.positions[GameState.toIdx]]).setCorner1V(GameState.textures.corner1V[GameState.positions[GameState.toIdx]]).setCorner2V(GameState.textures.corner2V[GameState.positions[GameState.toIdx]]).setCorner3V(GameState.textures.corner3V[GameState.positions[GameState.toIdx]]);
                                        GameState.hasSelection = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else
            {
                // Each options button is tested on its own, not as else-if. A miss on the fourth
                // returns and skips the final render, but hits on the first three have already
                // requested one.
                if ( this.isTouched(this.optionsScreen.firstButton) )
                {
                    this.optionsScreen.firstButton.pressed = true;
                    this.requestRender();
                }
                if ( this.isTouched(this.optionsScreen.secondButton) )
                {
                    this.optionsScreen.secondButton.pressed = true;
                    this.requestRender();
                }
                if ( this.isTouched(this.optionsScreen.thirdButton) )
                {
                    this.optionsScreen.thirdButton.pressed = true;
                    this.requestRender();
                }
                if ( !this.isTouched(this.optionsScreen.fourthButton) )
                {
                    return;
                }
                this.optionsScreen.fourthButton.pressed = true;
            }
        }
        else
        {
            // Title buttons are tried in the order B, C, D, A, help, stats, and only the first hit
            // is pressed.
            if ( this.isTouched(this.menuScreen.menuItemBButton) )
            {
                this.menuScreen.menuItemBButton.pressed = true;
            }
            else if ( this.isTouched(this.menuScreen.menuItemCButton) )
            {
                this.menuScreen.menuItemCButton.pressed = true;
            }
            else if ( this.isTouched(this.menuScreen.menuItemDButton) )
            {
                this.menuScreen.menuItemDButton.pressed = true;
            }
            else if ( this.isTouched(this.menuScreen.menuItemAButton) )
            {
                this.menuScreen.menuItemAButton.pressed = true;
            }
            else if ( this.isTouched(this.menuScreen.helpButton) )
            {
                this.menuScreen.helpButton.pressed = true;
            }
            else
            {
                if ( !this.isTouched(this.menuScreen.statsButton) )
                {
                    return;
                }
                this.menuScreen.statsButton.pressed = true;
            }
        }
        // One render shows whichever button was just pressed.
        this.requestRender();
    }

    /**
     * Drags the first pick in drag mode. The pick's centre moves to the finger, and its quad
     * bounds are recomputed for slot fromIdx. Nothing happens unless a card other than rank 12 is
     * picked with a selectedCardIdx, and there is no target, no rejected or finished move and no
     * pile move.
     */
    private void handleTouchMove()
    {
        if ( GameState.currentPhase != GameState.PHASE_GAME || !GameState.autoMoveEnabled || this.selectedCardIdx == 999 || GameState.autoMoveDone || GameState.moveRejected || GameState.targetRank != 999 || GameState.activeRank == 999 || GameState.activeRank == 12 || GameState.moveStarted )
        {
            return;
        }
        GameState.centerX = GameState.touchX;
        GameState.centerY = GameState.touchY;
        GameState.activeQuads[GameState.fromIdx].updateBounds( GameState.fromIdx );
        if ( !this.moveCard )
        {
            // PyramidGame draws the held card at the finger, and after the drop removes the pair
            // or slides the card back, only while hasSelection is set.
            GameState.hasSelection = true;
            // Only the first move of a drag requests a frame here. Setting moveCard marks the drag
            // as begun for handleTouchRelease.
            this.requestRender();
            this.moveCard = true;
        }
    }

    /**
     * Queued from the UI thread on a game-phase release. In drag mode it queues
     * handleTouchRelease, so the drop is resolved on the render thread after this event. Tap mode
     * has no release step, since its picks are made on press.
     */
    private void handleTouchUpdate()
    {
        if ( GameState.autoMoveEnabled )
        {
            this.queueEvent( this::handleTouchRelease );
        }
    }

    /**
     * Marks slot n as moving by storing its own index in pendingMoveCards, where 999 means not
     * moving. onDrawFrame copies the array into pendingMoveSources for gameScreen.draw.
     */
    public static void setMovingCardIdx( final int n )
    {
        GameState.pendingMoveCards[n] = n;
    }

    /**
     * Called right after a waste card is picked in drag mode. A rank-12 pick is finished at once:
     * the drag is cancelled, autoMoveDone is set, a sound plays and a frame is requested.
     */
    private void checkAutoMove()
    {
        // a card of rank 12 is removed on its own
        if ( GameState.activeRank != 12 )
        {
            return;
        }
        this.moveCard = false;
        GameState.autoMoveDone = true;
        this.selectedCardIdx = 999;
        this.playCardSound();
        GameState.hasSelection = true;
        this.requestRender();
    }

    /**
     * Frames are drawn only on request, so a finished screen transition asks for one to show the
     * new state.
     */
    @Override
    public void onTransitionEnd()
    {
        this.requestRender();
    }

    /**
     * The three options-screen choices are forwarded unchanged to gameListener.
     */
    @Override
    public void onSecondChosen()
    {
        this.gameListener.onOpenPrivacyPolicy();
    }

    @Override
    public void onThirdChosen()
    {
        this.gameListener.onShowBackDialog();
    }

    @Override
    public void onFirstChosen()
    {
        this.gameListener.onOpenDeveloperPage();
    }

    /**
     * Deletes the textures and each quad's buffer before a reload. onSurfaceCreated calls it on
     * the render thread when the old texture no longer exists. GL ignores names that are not live
     * objects, so names from a lost context delete nothing. Layout arrays are null-checked because
     * they may not be built yet; particle elements are not checked because the constructor fills
     * them all.
     */
    public void releaseBuffers()
    {
        GLES20.glDeleteTextures(PyramidTextureLoader.TEXTURE_COUNT, GameState.textures.textureIds, 0);
        GLES20.glDeleteBuffers(1, this.menuScreen.backgroundQuad.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.menuScreen.titleQuad.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.menuScreen.helpButton.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.menuScreen.menuItemBButton.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.menuScreen.menuItemCButton.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.menuScreen.menuItemDButton.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.menuScreen.menuItemAButton.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.menuScreen.statsButton.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.menuScreen.headerQuad.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.menuScreen.footerQuad.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.optionsScreen.backgroundQuad.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.optionsScreen.firstButton.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.optionsScreen.secondButton.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.optionsScreen.thirdButton.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.optionsScreen.fourthButton.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.endScreen.backgroundQuad.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.endScreen.titleQuad.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.endScreen.textQuad.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.endScreen.pageQuad.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.endScreen.exampleQuad.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.endScreen.cardsQuad.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.endScreen.noteQuad.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.endScreen.footerQuad.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.endScreen.backButton.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.gameScreen.backgroundQuad.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.gameScreen.topBarQuad.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.gameScreen.undoButton.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.gameScreen.newDealButton.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.gameScreen.settingsButton.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.gameScreen.restartButton.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.gameScreen.dialogRestartButton.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.gameScreen.dialogNewDealButton.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.gameScreen.dialogQuad.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.gameScreen.stockSprite.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.gameScreen.wasteSprite.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.gameScreen.pileQuad.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.gameScreen.pileSprite.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.gameScreen.timeLabelQuad.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.gameScreen.minutesQuad.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.gameScreen.colonQuad.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.gameScreen.secondsQuad.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.gameScreen.winQuad.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.gameScreen.shadowSprite.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.gameScreen.highlightSprite.bufferIds, 0);
        if ( this.gameScreen.deckSprites != null )
        {
            for ( int j = 0; j < this.gameScreen.deckSprites.length; ++j )
            {
                if ( this.gameScreen.deckSprites[j] != null )
                {
                    GLES20.glDeleteBuffers(1, this.gameScreen.deckSprites[j].bufferIds, 0);
                }
            }
        }
        if ( GameState.sprites != null )
        {
            for ( int idx = 0; idx < GameState.sprites.length; ++idx )
            {
                if ( GameState.sprites[idx] != null )
                {
                    GLES20.glDeleteBuffers(1, GameState.sprites[idx].bufferIds, 0);
                }
            }
        }
        if ( GameState.smallSprites != null )
        {
            for ( int idx = 0; idx < GameState.smallSprites.length; ++idx )
            {
                if ( GameState.smallSprites[idx] != null )
                {
                    GLES20.glDeleteBuffers(1, GameState.smallSprites[idx].bufferIds, 0);
                }
            }
        }
        if ( GameState.largeSprites != null )
        {
            for ( int idx = 0; idx < GameState.largeSprites.length; ++idx )
            {
                if ( GameState.largeSprites[idx] != null )
                {
                    GLES20.glDeleteBuffers(1, GameState.largeSprites[idx].bufferIds, 0);
                }
            }
        }
        if ( GameState.activeQuads != null )
        {
            for ( int idx = 0; idx < GameState.activeQuads.length; ++idx )
            {
                if ( GameState.activeQuads[idx] != null )
                {
                    GLES20.glDeleteBuffers(1, GameState.activeQuads[idx].bufferIds, 0);
                }
            }
        }
        if ( GameState.smallQuads != null )
        {
            for ( int idx = 0; idx < GameState.smallQuads.length; ++idx )
            {
                if ( GameState.smallQuads[idx] != null )
                {
                    GLES20.glDeleteBuffers(1, GameState.smallQuads[idx].bufferIds, 0);
                }
            }
        }
        if ( GameState.largeQuads != null )
        {
            for ( int idx = 0; idx < GameState.largeQuads.length; ++idx )
            {
                if ( GameState.largeQuads[idx] != null )
                {
                    GLES20.glDeleteBuffers(1, GameState.largeQuads[idx].bufferIds, 0);
                }
            }
        }
        if ( GameState.particles != null )
        {
            for ( final ParticleRenderer particleRenderer : GameState.particles )
            {
                GLES20.glDeleteBuffers(1, particleRenderer.bufferIds, 0);
            }
        }
        GLES20.glDeleteBuffers(1, this.levelScreen.backgroundQuad.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.levelScreen.titleQuad.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.levelScreen.layoutButton.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.levelScreen.layoutLabel.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.levelScreen.autoMoveButton.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.levelScreen.autoMoveLabel.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.levelScreen.soundButton.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.levelScreen.soundLabel.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.levelScreen.timerButton.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.levelScreen.timerLabel.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.levelScreen.animationButton.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.levelScreen.animationLabel.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.levelScreen.firstChoiceButton.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.levelScreen.secondChoiceButton.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.levelScreen.thirdChoiceButton.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.levelScreen.choiceLabel.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.levelScreen.choiceMarker.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.levelScreen.footerQuad.bufferIds, 0);
        GLES20.glDeleteBuffers(1, this.levelScreen.closeButton.bufferIds, 0);
    }

    /**
     * Resolves a drag-mode drop on the render thread. After a drag it finds the partner under the
     * dragged quad, sets toIdx and targetRank, and then either marks the move done with a sound or
     * sets moveRejected. Without a drag, a plain tap drops the pick. It returns at once while a
     * previous drop is still pending.
     */
    public void handleTouchRelease()
    {
        if ( GameState.moveRejected || GameState.autoMoveDone || GameState.targetRank != 999 ) {
            return;
        }
        if ( this.moveCard && !GameState.boardInit && this.selectedCardIdx != 999 )
        {
            if ( GameState.activeRank != 12 && GameState.activeRank != 999 )
            {
                // bestIdx stays 99999 when nothing qualifies. It is compared with 99999.0f below;
                // the int is widened to float, so the test still holds.
                int bestIdx = 99999;
                // two cards pair up when their ranks add up to 11
                if ( GameState.fromWaste )
                {
                    // From the waste, candidates are pyramid cards that are present, landed (flag
                    // 1), overlap the dragged quad and bring the rank sum to 11. Each gets its
                    // squared distance from the touch to the slot's spSpin/spCounterSpin point.
                    for ( int j = 0; j < GameState.cardCount; ++j )
                    {
                        if ( GameState.positions[j] != 999 && GameState.landed[j] == 1 && this.overlapsCard(this.selectedCardIdx, j) && GameState.activeRank + GameState.pyramidRanks[j] == 11 )
                        {
                            GameState.cardDistSq[j] = (GameState.touchX - GameState.spSpin[j]) * (GameState.touchX - GameState.spSpin[j]) + (GameState.touchY - GameState.spCounterSpin[j]) * (GameState.touchY - GameState.spCounterSpin[j]);
                        }
                    }
                    // The nearest candidate wins. Example: activeRank 4 with two rank-7 candidates
                    // at squared distances 0.02 and 0.05 picks the first. With no candidate,
                    // targetRank stays 999, 4 + 999 is not 11, and the move is rejected.
                    float bestDist = 99999.0f;
                    for ( int idx = 0; idx < GameState.cardCount; ++idx )
                    {
                        if ( GameState.cardDistSq[idx] != 99999.0f && bestDist > GameState.cardDistSq[idx] )
                        {
                            bestIdx = idx;
                            bestDist = GameState.cardDistSq[idx];
                        }
                    }
                    if ( bestIdx != 99999.0f )
                    {
                        GameState.toIdx = bestIdx;
                        GameState.targetRank = GameState.pyramidRanks[bestIdx];
                        setMovingCardIdx( GameState.toIdx );
                    }
                    if ( GameState.activeRank + GameState.targetRank != 11 )
                    {
                        GameState.moveRejected = true;
                        GameState.autoMoveDone = false;
                    }
                    else
                    {
                        this.playCardSound();
                        GameState.autoMoveDone = true;
                    }
                }
                else if ( GameState.wasteCards[GameState.wasteTop] != 999 && this.overlapsCard(this.selectedCardIdx, GameState.wasteSlot) && GameState.activeRank + GameState.wasteRanks[GameState.wasteTop] == 11 )
                {
                    // A pyramid card dropped on a matching waste top card pairs with it before any
                    // pyramid partner is searched for.
                    GameState.fromWaste = true;
                    this.playCardSound();
                    setMovingCardIdx( GameState.wasteSlot );
                    GameState.toIdx = GameState.wasteSlot;
                    GameState.targetRank = GameState.wasteRanks[GameState.wasteTop];
                    GameState.autoMoveDone = true;
                }
                else
                {
                    // Pyramid to pyramid uses the same nearest-partner search, and only while the
                    // first pick lies inside the pyramid (fromIdx below cardCount).
                    for ( int j = 0; j < GameState.cardCount; ++j )
                    {
                        if ( GameState.positions[j] != 999 && GameState.fromIdx < GameState.cardCount && GameState.landed[j] == 1 && this.overlapsCard( this.selectedCardIdx, j ) && GameState.activeRank + GameState.pyramidRanks[j] == 11 )
                        {
                            GameState.cardDistSq[j] = ( GameState.touchX - GameState.spSpin[j] ) * ( GameState.touchX - GameState.spSpin[j] ) + ( GameState.touchY - GameState.spCounterSpin[j] ) * ( GameState.touchY - GameState.spCounterSpin[j] );
                        }
                    }
                    float bestDist = 99999.0f;
                    for ( int idx = 0; idx < GameState.cardCount; ++idx )
                    {
                        if ( GameState.cardDistSq[idx] != 99999.0f && bestDist > GameState.cardDistSq[idx] )
                        {
                            bestIdx = idx;
                            bestDist = GameState.cardDistSq[idx];
                        }
                    }
                    if ( bestIdx != 99999.0f )
                    {
                        GameState.toIdx = bestIdx;
                        GameState.targetRank = GameState.pyramidRanks[bestIdx];
                        setMovingCardIdx( bestIdx );
                    }
                    if ( GameState.activeRank + GameState.targetRank != 11 )
                    {
                        GameState.moveRejected = true;
                        GameState.autoMoveDone = false;
                    }
                    else
                    {
                        this.playCardSound();
                        GameState.autoMoveDone = true;
                    }
                }
                // The drag ends whatever the outcome, so the next move starts a new one.
                this.selectedCardIdx = 999;
                this.moveCard = false;
            }
            return;
        }
        // No drag took place: a tap in drag mode, or a release while boardInit is set. The picks
        // are dropped unless the pick is rank 12 or a pile move or recycle is running.
        if ( GameState.activeRank != 12 && !GameState.moveStarted && !GameState.recycleMode )
        {
            GameState.fromWaste = false;
            this.clearSelection();
            resetCardIndices();
            this.selectedCardIdx = 999;
            this.moveCard = false;
            GameState.hasSelection = false;
            GameState.clearSelectionAll();
            this.requestRender();
        }
    }

    /**
     * Moves the pile to the side chosen by layoutFlipped and pushes slot rectangles into the
     * sprites. Small phases use optionXA/YA or optionXB/YB with slots 30 and 31, the baseSlot and
     * pileSlot that applyLayoutB sets. Large phases use optionXC/YC or optionXD/YD with slots 57
     * and 58 from applyLayoutA. Only left and right edges change. In any other phase only
     * applyLayout and refreshBuffers run.
     */
    public void updateLayout()
    {
        if ( GameState.phase == GameState.PHASE_SMALL_A || GameState.phase == GameState.PHASE_SMALL_B )
        {
            if ( GameState.layoutFlipped  )
            {
                this.gameScreen.pileQuad.left = GameState.optionXA;
                this.gameScreen.pileQuad.right = GameState.optionYA;
            }
            else
            {
                this.gameScreen.pileQuad.left = GameState.optionXB;
                this.gameScreen.pileQuad.right = GameState.optionYB;
            }
            if ( GameState.layoutFlipped )
            {
                GameState.spX[30] = GameState.optionXA;
                GameState.spY[30] = GameState.optionYA;
            }
            else
            {
                GameState.spX[30] = GameState.optionXB;
                GameState.spY[30] = GameState.optionYB;
            }
            if ( GameState.layoutFlipped )
            {
                GameState.spX[31] = GameState.optionXA;
                GameState.spY[31] = GameState.optionYA;
            }
            else
            {
                GameState.spX[31] = GameState.optionXB;
                GameState.spY[31] = GameState.optionYB;
            }
            if ( GameState.layoutFlipped )
            {
                GameState.pileX = GameState.optionXA;
                GameState.pileY = GameState.optionYA;
            }
            else
            {
                GameState.pileX = GameState.optionXB;
                GameState.pileY = GameState.optionYB;
            }
            if ( GameState.layoutFlipped )
            {
                GameState.stockX = GameState.optionXA;
                GameState.stockY = GameState.optionYA;
            }
            else
            {
                GameState.stockX = GameState.optionXB;
                GameState.stockY = GameState.optionYB;
            }
            // Copies each slot rectangle into its sprite. Only the small layout also sets depth,
            // at 0.1 above spDepth.
            for ( int j = 0; j < GameState.sprites.length; ++j )
            {
                GameState.sprites[j].left = GameState.spX[j];
                GameState.sprites[j].right = GameState.spY[j];
                GameState.sprites[j].top = GameState.spW[j];
                GameState.sprites[j].bottom = GameState.spH[j];
                GameState.sprites[j].depth = 0.1f + GameState.spDepth[j];
            }
            // Every column's tile rectangle is reset to the pile slot's rectangle.
            for ( int column = 0; column < GameState.columnCount; ++column )
            {
                GameState.tileX[column] = GameState.spX[GameState.pileSlot];
                GameState.tileY[column] = GameState.spY[GameState.pileSlot];
                GameState.tileU[column] = GameState.spW[GameState.pileSlot];
                GameState.tileV[column] = GameState.spH[GameState.pileSlot];
            }
        }
        else
        {
            if ( GameState.phase == GameState.PHASE_LARGE_A || GameState.phase == GameState.PHASE_LARGE_B )
            {
                if ( GameState.layoutFlipped  )
                {
                    this.gameScreen.pileQuad.left = GameState.optionXC;
                    this.gameScreen.pileQuad.right = GameState.optionYC;
                }
                else
                {
                    this.gameScreen.pileQuad.left = GameState.optionXD;
                    this.gameScreen.pileQuad.right = GameState.optionYD;
                }
                if ( GameState.layoutFlipped )
                {
                    GameState.spX[57] = GameState.optionXC;
                    GameState.spY[57] = GameState.optionYC;
                }
                else
                {
                    GameState.spX[57] = GameState.optionXD;
                    GameState.spY[57] = GameState.optionYD;
                }
                if ( GameState.layoutFlipped )
                {
                    GameState.spX[58] = GameState.optionXC;
                    GameState.spY[58] = GameState.optionYC;
                }
                else
                {
                    GameState.spX[58] = GameState.optionXD;
                    GameState.spY[58] = GameState.optionYD;
                }
                if ( GameState.layoutFlipped )
                {
                    GameState.pileX = GameState.optionXC;
                    GameState.pileY = GameState.optionYC;
                }
                else {
                    GameState.pileX = GameState.optionXD;
                    GameState.pileY = GameState.optionYD;
                }
                if ( GameState.layoutFlipped )
                {
                    GameState.stockX = GameState.optionXC;
                    GameState.stockY = GameState.optionYC;
                }
                else
                {
                    GameState.stockX = GameState.optionXD;
                    GameState.stockY = GameState.optionYD;
                }
                for ( int j = 0; j < GameState.sprites.length; ++j )
                {
                    GameState.sprites[j].left = GameState.spX[j];
                    GameState.sprites[j].right = GameState.spY[j];
                    GameState.sprites[j].top = GameState.spW[j];
                    GameState.sprites[j].bottom = GameState.spH[j];
                }
                for ( int column = 0; column < GameState.columnCount; ++column )
                {
                    GameState.tileX[column] = GameState.spX[GameState.pileSlot];
                    GameState.tileY[column] = GameState.spY[GameState.pileSlot];
                    GameState.tileU[column] = GameState.spW[GameState.pileSlot];
                    GameState.tileV[column] = GameState.spH[GameState.pileSlot];
                }
            }
        }
        // Runs in every phase, after the slot arrays have been updated.
        this.gameScreen.applyLayout();
        this.gameScreen.refreshBuffers();
    }

    /**
     * True when the touch lies strictly inside the sprite and the sprite is not already pressed,
     * activated or disabled, so a pressed button ignores further presses. Top is above bottom
     * because touchY grows upward, and a touch exactly on an edge misses.
     */
    public boolean isTouched( final AnimatedSprite tween)
    {
        return !tween.pressed && !tween.activated && !tween.disabled && GameState.touchX > tween.left && GameState.touchX < tween.right && GameState.touchY < tween.top && GameState.touchY > tween.bottom;
    }

    /**
     * Same hit test, but the sprite must be pressed. A release counts only if the press began on
     * this sprite and the finger is still inside it.
     */
    public boolean isReleased( final AnimatedSprite tween )
    {
        return tween.pressed && !tween.activated && !tween.disabled && GameState.touchX > tween.left && GameState.touchX < tween.right && GameState.touchY < tween.top && GameState.touchY > tween.bottom;
    }

    /**
     * Hit-tests the touch and stores the card as the first or second pick. With selectedCard 999
     * it takes the lowest slot index whose rectangle holds the touch and whose card is present,
     * landed (flag 1) and not active. Any other value is accepted only if it is the touched waste
     * slot with a top card. Returns true whenever a card was hit, even if both picks were already
     * set.
     */
    public boolean tryMoveCard( int selectedCard, final int[] boardCards, final int[] rankOffsets, final int[] cardFlags)
    {
        boolean selected = false;
        if ( selectedCard == 999 )
        {
            for ( int k = 0; k < boardCards.length; ++k )
            {
                if ( k < GameState.spX.length && GameState.touchX > GameState.spX[k] && GameState.touchX < GameState.spY[k] && GameState.touchY < GameState.spW[k] && GameState.touchY > GameState.spH[k] && k < GameState.positions.length && cardFlags[k] == 1 && boardCards[k] != 999 && !GameState.sprites[k].active )
                {
                    this.selectedCardIdx = k;
                    selected = true;
                    break;
                }
            }
        }
        else if ( selectedCard < GameState.spX.length && GameState.touchX > GameState.spX[selectedCard] && GameState.touchX < GameState.spY[selectedCard] && GameState.touchY < GameState.spW[selectedCard] && GameState.touchY > GameState.spH[selectedCard] && selectedCard == GameState.wasteSlot && GameState.wasteCards[GameState.wasteTop] != 999 )
        {
            this.selectedCardIdx = selectedCard;
            selected = true;
        }
        if (!selected) {
            return false;
        }

        if ( GameState.fromIdx == 999 )
        {
            if ( this.selectedCardIdx == GameState.wasteSlot )
            {
                GameState.activeRank = GameState.wasteRanks[GameState.wasteTop];
                GameState.fromIdx = GameState.wasteSlot;
                setMovingCardIdx( GameState.wasteSlot );
            }
            else if ( this.selectedCardIdx < GameState.pyramidRanks.length )
            {
                GameState.activeRank = rankOffsets[this.selectedCardIdx];
                GameState.fromIdx = this.selectedCardIdx;
                setMovingCardIdx( this.selectedCardIdx );
            }
        }
        else if ( GameState.toIdx == 999 )
        {
            if ( this.selectedCardIdx == GameState.wasteSlot && GameState.wasteCards[GameState.wasteTop] != 999 )
            {
                GameState.targetRank = GameState.wasteRanks[GameState.wasteTop];
                GameState.toIdx = GameState.wasteSlot;
                setMovingCardIdx( GameState.wasteSlot );
            }
            else if ( this.selectedCardIdx < GameState.pyramidRanks.length )
            {
                GameState.targetRank = rankOffsets[this.selectedCardIdx];
                GameState.toIdx = this.selectedCardIdx;
                setMovingCardIdx(this.selectedCardIdx);
            }
            // Pair check on the second pick. Ranks 3 and 8 make 11 and play a sound. Ranks 5 and 8
            // make 13: in drag mode all picks are cleared, while tap mode leaves them in place.
            if ( GameState.activeRank + GameState.targetRank != 11 )
            {
                if ( GameState.autoMoveEnabled )
                {
                    GameState.hasSelection = false;
                    GameState.clearSelection();
                    GameState.fromWaste = false;
                    GameState.moveStarted = false;
                    GameState.activeRank = 999;
                    GameState.fromIdx = 999;
                    GameState.targetRank = 999;
                    GameState.toIdx = 999;
                }
            }
            else {
                this.playCardSound();
            }
        }
        // A rank-12 pick, first or second, plays a sound and sets hasSelection without a partner.
        if ( GameState.activeRank == 12 )
        {
            GameState.hasSelection = true;
            this.playCardSound();
        }
        return true;
    }

    /**
     * True when any corner of the active quad at spriteIdx lies strictly inside the rectangle of
     * slot slotIdx. Only corners are tested, so the result is false when all four corners lie
     * outside, even if the quad covers the slot.
     */
    public boolean overlapsCard( final int spriteIdx, final int slotIdx )
    {
        return (GameState.activeQuads[spriteIdx].right > GameState.spX[slotIdx] && GameState.activeQuads[spriteIdx].right < GameState.spY[slotIdx] && GameState.activeQuads[spriteIdx].top > GameState.spH[slotIdx] && GameState.activeQuads[spriteIdx].top < GameState.spW[slotIdx]) || (GameState.activeQuads[spriteIdx].left > GameState.spX[slotIdx] && GameState.activeQuads[spriteIdx].left < GameState.spY[slotIdx] && GameState.activeQuads[spriteIdx].top > GameState.spH[slotIdx] && GameState.activeQuads[spriteIdx].top < GameState.spW[slotIdx]) || (GameState.activeQuads[spriteIdx].right > GameState.spX[slotIdx] && GameState.activeQuads[spriteIdx].right < GameState.spY[slotIdx] && GameState.activeQuads[spriteIdx].bottom > GameState.spH[slotIdx] && GameState.activeQuads[spriteIdx].bottom < GameState.spW[slotIdx]) || (GameState.activeQuads[spriteIdx].left > GameState.spX[slotIdx] && GameState.activeQuads[spriteIdx].left < GameState.spY[slotIdx] && GameState.activeQuads[spriteIdx].bottom > GameState.spH[slotIdx] && GameState.activeQuads[spriteIdx].bottom < GameState.spW[slotIdx]);
    }

    /**
     * Synchronized on the view, like onTouchEvent, onSurfaceChanged, onSurfaceCreated and
     * reloadTextures, so a UI-thread release never runs while a frame is being drawn.
     */
    @Override
    public synchronized void onDrawFrame(final GL10 gl10) {
        this.redrawCard = false;
        this.redrawCardTimer = false;
        final long uptimeMillis = SystemClock.uptimeMillis();
        this.frameTime = uptimeMillis;
        // frameDelta is measured across pairs of frames. A frame with timestampB at 0 only stores
        // the time and reuses the previous delta; the next frame measures and resets it. Frames at
        // 1000 and 1016 give 16, and a 100 ms gap gives 33.
        if (this.timestampB == 0L) {
            this.timestampB = uptimeMillis;
        } else {
            this.frameDelta = uptimeMillis - this.timestampB;
            if (this.frameDelta > 33L) {
                this.frameDelta = 33L;
            }
            this.timestampB = 0L;
        }
        // A requested start takes effect here on the render thread, using this frame's uptime.
        if (GameView.startRequested) {
            GameView.startTimeMillis = uptimeMillis;
            GameView.startRequested = false;
            GameView.timerStarted = true;
        }
        GLES20.glClear(16640);
        if (GameState.currentPhase == GameState.PHASE_TITLE) {
            this.menuScreen.draw(this.frameDelta);
        } else if (GameState.currentPhase == GameState.PHASE_RULES) {
            this.endScreen.draw(this.frameDelta);
        } else if (GameState.currentPhase == GameState.PHASE_OPTIONS) {
            this.optionsScreen.draw(this.frameDelta);
        } else if (GameState.currentPhase == GameState.PHASE_GAME) {
            // The clock splits elapsed whole seconds into minutes and seconds: 125400 ms is 125 s,
            // shown as 2:05. Once the board is cleared the values stop updating and stay on
            // screen.
            if (GameView.timerStarted) {
                if (!GameState.boardCleared) {
                    GameView.elapsedMillis = this.frameTime - GameView.startTimeMillis;
                    this.gameTimerMins = ((int) (GameView.elapsedMillis / 1000L) / 60);
                    this.gameTimerSecs = ((int) (GameView.elapsedMillis / 1000L) % 60);
                    // the clock stops at 99:59
                    if (this.gameTimerMins >= 99 && this.gameTimerSecs >= 59 || this.gameTimerMins > 99) {
                        GameState.panelGlow = true;
                        this.gameTimerMins = 99;
                        this.gameTimerSecs = 59;
                    }
                }
                // While the clock is shown and the board is not cleared, each frame requests the
                // next, so the seconds keep moving.
                if (!GameState.boardCleared && GameState.timerEnabled) {
                    this.redrawCardTimer = true;
                }
            }
            // Copies of the move marks, the pyramid and the stock taken at frame start are what
            // gameScreen.draw receives.
            for (int idx = 0; idx < GameState.pendingMoveCards.length; ++idx) {
                GameState.pendingMoveSources[idx] = GameState.pendingMoveCards[idx];
            }
            for (int idx = 0; idx < GameState.positions.length; ++idx) {
                GameState.pyramidPrev[idx] = GameState.positions[idx];
            }
            for (int idx = 0; idx < GameState.stockCards.length; ++idx) {
                GameState.stockPrev[idx] = GameState.stockCards[idx];
            }
            // draw returns true while it still needs frames, for example during card movement.
            this.redrawCard = this.gameScreen.draw(GameState.activeRank, GameState.fromIdx, GameState.targetRank, GameState.toIdx, GameState.pendingMoveSources, GameState.pyramidPrev, GameState.stockPrev, GameState.stockTop, this.frameDelta, this.gameTimerMins, this.gameTimerSecs);
            if (this.redrawCardTimer || this.redrawCard) {
                this.requestRender();
            }
        } else if (GameState.currentPhase == GameState.PHASE_SETTINGS) {
            this.levelScreen.draw(this.frameDelta);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Fits the largest 9 by 16 grid of whole-pixel cells into the surface and centres the viewport
     * on it. Example: 1080 x 2340 gives cells of min(120, 146) = 120, a 1080 x 1920 viewport and a
     * 210-pixel band above and below. screenAspect is already set because onSurfaceCreated, which
     * runs first, calls reloadTextures.
     */
    @Override
    public synchronized void onSurfaceChanged(final GL10 gl10, final int width, final int height) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glEnable(2929);
        GLES20.glEnable(32926);
        this.viewportWidth = width;
        this.viewportHeight = height;
        int columnSize = width / 9;
        final int rowSize = height / 16;
        this.squareSize = 0;
        columnSize = Math.min(columnSize, rowSize);
        this.squareSize = columnSize;
        GLES20.glViewport((int) ((width - 9 * this.squareSize) / 2.0f), (int) ((height - 16 * this.squareSize) / 2.0f), 9 * this.squareSize, 16 * this.squareSize);
        Matrix.orthoM(GameView.projectionMatrix, 0, -this.screenAspect, this.screenAspect, -1.0f, 1.0f, 3.0f, 20.0f);
        Matrix.setLookAtM(GameView.viewMatrix, 0, 0.0f, 0.0f, 3.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        Matrix.multiplyMM(GameView.mvpMatrix, 0, GameView.projectionMatrix, 0, GameView.viewMatrix, 0);
    }

    /**
     * The first creation loads everything. Later ones reload only when texture 0 no longer names a
     * texture, which happens when the context was recreated despite setPreserveEGLContextOnPause.
     */
    @Override
    public synchronized void onSurfaceCreated(final GL10 gl10, final EGLConfig eglConfig) {
        if (!this.canvasReady) {
            this.reloadTextures();
            this.canvasReady = true;
            return;
        }
        if (!GLES20.glIsTexture(GameState.textures.textureIds[0])) {
            this.releaseBuffers();
            this.reloadTextures();
        }
    }

    /**
     * Runs on the UI thread. x is taken from the surface centre, divided by half the viewport
     * width and scaled by screenAspect; y is flipped and divided by half the viewport height. With
     * 120-pixel cells on a 1080-wide surface, x 810 maps to (810 - 540) / 540 * 0.5625 = 0.28125.
     * ACTION_DOWN (0) and ACTION_MOVE (2) are queued, ACTION_UP (1) is handled here, and any other
     * action is consumed and ignored.
     */
    @Override
    public synchronized boolean onTouchEvent(final MotionEvent motionEvent) {
        GameState.touchX = (motionEvent.getX() - this.viewportWidth / 2.0f) / (this.squareSize * 9 / 2.0f) * this.screenAspect;
        GameState.touchY = (this.viewportHeight / 2.0f - motionEvent.getY()) / (this.squareSize * 16 / 2.0f);
        switch (motionEvent.getAction() & 0xFF) {
            case 1: {
                // A release off the title screen, or during its transition, goes to the phase
                // branches. A release on a title button starts the menu transition.
                if (this.menuScreen.transitioning || GameState.currentPhase != GameState.PHASE_TITLE) {
                    if (GameState.currentPhase == GameState.PHASE_RULES) {
                        // A release off the pressed button unpresses it. isTouched rejects pressed
                        // buttons, so this is what lets the button be pressed again.
                        if (this.isReleased(this.endScreen.backButton)) {
                            this.endScreen.transitioning = true;
                            this.endScreen.backButton.activated = true;
                        } else {
                            this.endScreen.backButton.pressed = false;
                        }
                        this.requestRender();
                        return true;
                    }
                    if (!this.optionsScreen.transitioning && GameState.currentPhase == GameState.PHASE_OPTIONS) {
                        if (this.isReleased(this.optionsScreen.firstButton)) {
                            this.optionsScreen.transitioning = true;
                            this.optionsScreen.firstButton.activated = true;
                        }
                        else if (this.isReleased(this.optionsScreen.secondButton)) {
                            this.optionsScreen.transitioning = true;
                            this.optionsScreen.secondButton.activated = true;
                        }
                        else if (this.isReleased(this.optionsScreen.thirdButton)) {
                            this.optionsScreen.transitioning = true;
                            this.optionsScreen.thirdButton.activated = true;
                        }
                        else if (this.isReleased(this.optionsScreen.fourthButton)) {
                            this.optionsScreen.transitioning = true;
                            this.optionsScreen.fourthButton.activated = true;
                        }
                        else {
                            this.optionsScreen.firstButton.pressed = false;
                            this.optionsScreen.secondButton.pressed = false;
                            this.optionsScreen.thirdButton.pressed = false;
                            this.optionsScreen.fourthButton.pressed = false;
                        }
                        this.requestRender();
                        return true;
                    }
                    else {
                        if (GameState.currentPhase != GameState.PHASE_GAME) {
                            if (GameState.currentPhase != GameState.PHASE_SETTINGS) {
                                return true;
                            }
                            // Closing settings with animations off stops every active particle
                            // among the first activeCount and resets it in gameScreen.
                            if (this.isReleased(this.levelScreen.closeButton)) {
                                this.levelScreen.closeButton.activated = true;
                                if (!GameState.animationsOn) {
                                    for (int idx = 0; idx < GameState.activeCount; ++idx) {
                                        if (GameState.particles[idx].active) {
                                            GameState.particles[idx].active = false;
                                            GameState.particles[idx].elapsed = 0.0f;
                                            this.gameScreen.resetParticle(idx, GameState.particles);
                                        }
                                    }
                                }
                            }
                            else if (this.isReleased(this.levelScreen.soundButton)) {
                                this.levelScreen.soundButton.activated = true;
                                // Each toggle flips its GameState flag before calling the
                                // listener, so the listener sees the new value.
                                if (GameState.soundEnabled) {
                                    GameState.soundEnabled = false;
                                }
                                else {
                                    GameState.soundEnabled = true;
                                }
                                this.gameListener.onToggleSound();
                            }
                            else if (this.isReleased(this.levelScreen.autoMoveButton)) {
                                // Switching drag mode or the layout drops both picks first, so no
                                // half-made move carries over.
                                this.levelScreen.autoMoveButton.activated = true;
                                GameState.hasSelection = false;
                                GameState.moveStarted = false;
                                GameState.fromWaste = false;
                                this.clearSelection();
                                GameState.clearSelection();
                                if (GameState.autoMoveEnabled) {
                                    GameState.autoMoveEnabled = false;
                                }
                                else {
                                    GameState.autoMoveEnabled = true;
                                }
                                this.gameListener.onToggleDrag();
                            }
                            else if (this.isReleased(this.levelScreen.layoutButton)) {
                                this.levelScreen.layoutButton.activated = true;
                                GameState.hasSelection = false;
                                GameState.moveStarted = false;
                                GameState.fromWaste = false;
                                this.clearSelection();
                                GameState.clearSelection();
                                if (GameState.layoutFlipped) {
                                    GameState.layoutFlipped = false;
                                }
                                else {
                                    GameState.layoutFlipped = true;
                                }
                                this.updateLayout();
                                this.gameListener.onToggleOption();
                            }
                            else if (this.isReleased(this.levelScreen.timerButton)) {
                                this.levelScreen.timerButton.activated = true;
                                if (GameState.timerEnabled) {
                                    GameState.timerEnabled = false;
                                }
                                else {
                                    GameState.timerEnabled = true;
                                }
                                this.gameListener.onToggleTimer();
                            }
                            else if (this.isReleased(this.levelScreen.animationButton)) {
                                this.levelScreen.animationButton.activated = true;
                                if (GameState.animationsOn) {
                                    GameState.animationsOn = false;
                                }
                                else {
                                    GameState.animationsOn = true;
                                }
                                this.gameListener.onToggleEffects();
                            }
                            else if (this.isReleased(this.levelScreen.firstChoiceButton)) {
                                this.levelScreen.firstChoiceButton.activated = true;
                                // The three choice buttons set currentIndex to 0, 1 or 2 before
                                // onCardBackChosen is called.
                                GameState.currentIndex = 0;
                                this.gameListener.onCardBackChosen();
                            }
                            else if (this.isReleased(this.levelScreen.secondChoiceButton)) {
                                this.levelScreen.secondChoiceButton.activated = true;
                                GameState.currentIndex = 1;
                                this.gameListener.onCardBackChosen();
                            }
                            else if (this.isReleased(this.levelScreen.thirdChoiceButton)) {
                                this.levelScreen.thirdChoiceButton.activated = true;
                                GameState.currentIndex = 2;
                                this.gameListener.onCardBackChosen();
                            }
                            else {
                                this.levelScreen.closeButton.pressed = false;
                                this.levelScreen.soundButton.pressed = false;
                                this.levelScreen.autoMoveButton.pressed = false;
                                this.levelScreen.layoutButton.pressed = false;
                                this.levelScreen.timerButton.pressed = false;
                                this.levelScreen.animationButton.pressed = false;
                                this.levelScreen.firstChoiceButton.pressed = false;
                                this.levelScreen.secondChoiceButton.pressed = false;
                                this.levelScreen.thirdChoiceButton.pressed = false;
                            }
                            this.requestRender();
                            return true;
                        }
                        // A release after a menu button press acts on that button. A release off
                        // it unpresses all six buttons and clears menuButtonPressed, so the next
                        // game release goes to card handling.
                        if (this.gameScreen.menuButtonPressed) {
                            if (!GameState.boardCleared && this.isReleased(this.gameScreen.newDealButton)) {
                                this.gameScreen.newDealButton.activated = true;
                                this.gameListener.onNewLevel();
                            }
                            else if (this.isReleased(this.gameScreen.settingsButton)) {
                                this.gameScreen.settingsButton.activated = true;
                                // Records when the clock was left for settings, only if it had
                                // started.
                                if (GameView.timerStarted) {
                                    GameView.pausedTimeMillis = SystemClock.uptimeMillis();
                                }
                                GameState.currentPhase = GameState.PHASE_SETTINGS;
                                GameState.hasSelection = false;
                                GameState.moveStarted = false;
                                GameState.fromWaste = false;
                                this.clearSelection();
                                GameState.clearSelection();
                            }
                            else if (!GameState.boardCleared && this.isReleased(this.gameScreen.restartButton)) {
                                this.gameScreen.restartButton.activated = true;
                                this.gameListener.onRestartGame();
                            }
                            else if (!GameState.boardCleared && this.isReleased(this.gameScreen.undoButton)) {
                                this.gameScreen.undoButton.activated = true;
                                this.gameScreen.undo();
                            }
                            else if (GameState.showGhost && this.isReleased(this.gameScreen.dialogNewDealButton)) {
                                this.gameScreen.dialogNewDealButton.activated = true;
                                this.gameListener.onNewLevel();
                            }
                            else if (GameState.showGhost && this.isReleased(this.gameScreen.dialogRestartButton)) {
                                this.gameScreen.dialogRestartButton.activated = true;
                                this.gameListener.onRestartGame();
                            }
                            else {
                                this.gameScreen.newDealButton.pressed = false;
                                this.gameScreen.settingsButton.pressed = false;
                                this.gameScreen.restartButton.pressed = false;
                                this.gameScreen.undoButton.pressed = false;
                                this.gameScreen.dialogNewDealButton.pressed = false;
                                this.gameScreen.dialogRestartButton.pressed = false;
                                this.gameScreen.menuButtonPressed = false;
                            }
                            this.requestRender();
                            return true;
                        }
                        // A game release with no menu press goes to the render thread through
                        // handleTouchUpdate.
                        this.queueEvent(this::handleTouchUpdate);
                        return true;
                    }
                }
                else {
                    // Each of the four board buttons sets GameState.phase and prepares the game
                    // before the menu transition plays. Help and stats only start the transition.
                    if (this.isReleased(this.menuScreen.menuItemBButton)) {
                        this.menuScreen.menuItemBButton.activated = true;
                        this.menuScreen.transitioning = true;
                        GameState.phase = GameState.PHASE_SMALL_A;
                        this.gameScreen.prepareGame(this.screenAspect);
                    }
                    else if (this.isReleased(this.menuScreen.menuItemCButton)) {
                        this.menuScreen.transitioning = true;
                        this.menuScreen.menuItemCButton.activated = true;
                        GameState.phase = GameState.PHASE_SMALL_B;
                        this.gameScreen.prepareGame(this.screenAspect);
                    }
                    else if (this.isReleased(this.menuScreen.menuItemDButton)) {
                        this.menuScreen.transitioning = true;
                        this.menuScreen.menuItemDButton.activated = true;
                        GameState.phase = GameState.PHASE_LARGE_A;
                        this.gameScreen.prepareGame(this.screenAspect);
                    }
                    else if (this.isReleased(this.menuScreen.menuItemAButton)) {
                        this.menuScreen.transitioning = true;
                        this.menuScreen.menuItemAButton.activated = true;
                        GameState.phase = GameState.PHASE_LARGE_B;
                        this.gameScreen.prepareGame(this.screenAspect);
                    }
                    else if (this.isReleased(this.menuScreen.helpButton)) {
                        this.menuScreen.transitioning = true;
                        this.menuScreen.helpButton.activated = true;
                    }
                    else if (this.isReleased(this.menuScreen.statsButton)) {
                        this.menuScreen.transitioning = true;
                        this.menuScreen.statsButton.activated = true;
                    }
                    else {
                        this.menuScreen.menuItemBButton.pressed = false;
                        this.menuScreen.menuItemCButton.pressed = false;
                        this.menuScreen.menuItemDButton.pressed = false;
                        this.menuScreen.menuItemAButton.pressed = false;
                        this.menuScreen.helpButton.pressed = false;
                        this.menuScreen.statsButton.pressed = false;
                    }
                    this.requestRender();
                    return true;
                }
            }
            case 2: {
                this.queueEvent(this::handleTouchMove);
                return true;
            }
            default: {
                return true;
            }
            case 0:
                break;
        }
        this.queueEvent(this::handleTouchDown);
        return true;
    }

    /**
     * Must be called before any release that reaches gameListener.
     */
    void setInterface( final GameListener gameListener )
    {
        this.gameListener = gameListener;
    }

    /**
     * Creates all GL resources on the render thread: textures, each screen's buffers and the
     * particles. screenAspect is fixed at 9/16 to match the 9 by 16 viewport. If a game was
     * already built and the game phase is showing, the board is rebuilt for its size. Small phases
     * use applyLayoutB, setupSmallLayout and layoutIdA particles; large phases use applyLayoutA,
     * setupLargeLayout and layoutIdB.
     */
    public synchronized void reloadTextures()
    {
        GameState.textures.load(this.context);
        this.screenAspect = 9.0f/ 16.0f;
        this.menuScreen.setup(this.screenAspect);
        this.endScreen.setup(this.screenAspect);
        this.optionsScreen.setup(this.screenAspect);
        this.gameScreen.setup(this.screenAspect);
        for (int j = 0; j < GameState.particles.length; ++j)
        {
            GameState.particles[j].setup();
        }
        this.levelScreen.setup(this.screenAspect);
        if (GameState.built) {
            if (GameState.currentPhase == GameState.PHASE_GAME && (GameState.phase == GameState.PHASE_SMALL_A || GameState.phase == GameState.PHASE_SMALL_B)) {
                this.applyLayoutB();
                this.gameScreen.layoutBuilder.setupSmallLayout(this.screenAspect);
                GameState.activeCount = GameState.layoutIdA;
                this.gameScreen.initParticles( GameState.layoutIdA, GameState.particles);
            }
            else if (GameState.currentPhase == GameState.PHASE_GAME && (GameState.phase == GameState.PHASE_LARGE_A || GameState.phase == GameState.PHASE_LARGE_B)) {
                this.applyLayoutA();
                this.gameScreen.layoutBuilder.setupLargeLayout(this.screenAspect);
                GameState.activeCount = GameState.layoutIdB;
                this.gameScreen.initParticles( GameState.layoutIdB, GameState.particles);
            }
            if (GameState.currentPhase == GameState.PHASE_GAME) {
                this.gameScreen.refreshBuffers();
            }
        }
    }

    /**
     * When sound is on, plays musicId on musicPool at 0.6 volume on both channels, with priority
     * 0, no loop and normal rate. The stream id is stored in spareId.
     */
    public void playCardSound()
    {
        if ( GameState.soundEnabled )
        {
            MainActivity.spareId = MainActivity.musicPool.play(MainActivity.musicId, 0.6f, 0.6f, 0, 0, 1.0f);
        }
    }

    /**
     * Empties both picks with the 999 sentinel. It leaves hasSelection and fromWaste alone, and
     * callers reset those themselves.
     */
    public void clearSelection()
    {
        GameState.activeRank = 999;
        GameState.fromIdx = 999;
        GameState.targetRank = 999;
        GameState.toIdx = 999;
    }

    /**
     * Switches to the large board. The corner UV tables point at the large sets, and quads and
     * sprites get zeroed geometry. The slots become 55 pyramid cards (0 to 54), waste 56, base 57
     * and pile 58, which updateLayout's fixed large slots depend on.
     */
    public void applyLayoutA()
    {
        GameState.textures.corner0U = GameState.textures.largeCorner0U;
        GameState.textures.corner0V = GameState.textures.largeCorner0V;
        GameState.textures.corner1U = GameState.textures.largeCorner1U;
        GameState.textures.corner1V = GameState.textures.largeCorner1V;
        GameState.textures.corner2U = GameState.textures.largeCorner2U;
        GameState.textures.corner2V = GameState.textures.largeCorner2V;
        GameState.textures.corner3U = GameState.textures.largeCorner3U;
        GameState.textures.corner3V = GameState.textures.largeCorner3V;
        for ( final QuadRenderer boardSprite : GameState.activeQuads )
        {
            boardSprite.setGeometry(0.0f, 0.0f, 0.0f, 0.0f, -0.5f);
        }
        for (final QuadRenderer boardSprite2 : this.gameScreen.deckSprites)
        {
            boardSprite2.setGeometry(0.0f, 0.0f, 0.0f, 0.0f, -0.5f);
        }
        this.gameScreen.stockSprite.rebuild();
        this.gameScreen.pileSprite.rebuild();
        GameState.baseSlot = 57;
        GameState.pileSlot = 58;
        GameState.cardCount = 55;
        GameState.wasteSlot = 56;
        for ( final AnimatedSprite tween : GameState.sprites )
        {
            tween.setGeometry(0.0f, 0.0f, 0.0f, 0.0f, -0.5f);
        }
    }

    /**
     * Switches to the small board. The corner UV tables point at the small sets, and the slots
     * become 28 pyramid cards (0 to 27), waste 29, base 30 and pile 31, which updateLayout's fixed
     * slots 30 and 31 depend on.
     */
    public void applyLayoutB()
    {
        GameState.textures.corner0U = GameState.textures.smallCorner0U;
        GameState.textures.corner0V = GameState.textures.smallCorner0V;
        GameState.textures.corner1U = GameState.textures.smallCorner1U;
        GameState.textures.corner1V = GameState.textures.smallCorner1V;
        GameState.textures.corner2U = GameState.textures.smallCorner2U;
        GameState.textures.corner2V = GameState.textures.smallCorner2V;
        GameState.textures.corner3U = GameState.textures.smallCorner3U;
        GameState.textures.corner3V = GameState.textures.smallCorner3V;
        for ( final QuadRenderer boardSprite : GameState.activeQuads )
        {
            boardSprite.setGeometry(0.0f, 0.0f, 0.0f, 0.0f, -0.5f);
        }
        for ( final QuadRenderer boardSprite2 : this.gameScreen.deckSprites )
        {
            boardSprite2.setGeometry(0.0f, 0.0f, 0.0f, 0.0f, -0.0f);
        }
        this.gameScreen.stockSprite.rebuild();
        this.gameScreen.pileSprite.rebuild();
        GameState.baseSlot = 30;
        GameState.pileSlot = 31;
        GameState.cardCount = 28;
        GameState.wasteSlot = 29;
        for ( final AnimatedSprite tween : GameState.sprites )
        {
            tween.setGeometry(0.0f, 0.0f, 0.0f, 0.0f, -0.5f);
        }
    }

    /**
     * Actions the view hands to its host: the three options choices, the new deal and restart
     * buttons, and the settings toggles. Each toggle is called after its GameState flag has
     * already been flipped.
     */
    interface GameListener
    {
        void onOpenDeveloperPage();

        void onToggleTimer();

        void onToggleSound();

        void onNewLevel();

        void onToggleOption();

        void onCardBackChosen();

        void onToggleEffects();

        void onOpenPrivacyPolicy();

        void onRestartGame();

        void onShowBackDialog();

        void onToggleDrag();
    }
}
