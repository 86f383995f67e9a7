/*
 * Holds every piece of game state as a public static field, so the screens, the game logic, the
 * renderers and the tests read and write the same values without passing objects around.
 * Fixed-size backing buffers are allocated here for both pyramid sizes. The per-layout array
 * fields start null until a layout method points them at one set. The int 999 is the empty or
 * unselected marker throughout, in the slot arrays and the index fields alike. The selection and
 * reset helpers all index pendingMoveCards, so they may only run after a layout has been chosen.
 */
package com.cyrerel.pyramid;

import java.util.ArrayList;

/**
 * State shared by the screens, the game and its renderers. Each value has one field; the layout
 * methods of PyramidGame point the per-layout arrays at the small or large backing buffers.
 */
public abstract class GameState
{
    // Screens (currentPhase): the title, the game, the rules, the options and the settings.
    public static final int PHASE_TITLE = 0;
    public static final int PHASE_GAME = 1;
    /**
     * PHASE_PLAY is only another name for PHASE_GAME, so comparing currentPhase with either name
     * matches the same screen.
     */
    public static final int PHASE_PLAY = PHASE_GAME;
    public static final int PHASE_RULES = 2;
    public static final int PHASE_OPTIONS = 3;
    public static final int PHASE_SETTINGS = 4;
    // Game variants (phase): 7 or 10 rows, face up (A) or face down (B). The mesh builder names
    // them phaseSlide, phaseFall, phaseStack and phaseLock.
    public static final int phaseSlide = 1;
    public static final int PHASE_SMALL_A = phaseSlide;
    public static final int phaseFall = 2;
    public static final int PHASE_SMALL_B = phaseFall;
    public static final int phaseStack = 3;
    public static final int PHASE_LARGE_A = phaseStack;
    public static final int phaseLock = 4;
    public static final int PHASE_LARGE_B = phaseLock;
    /**
     * Per-slot buffer lengths for the two layouts: 32 slots against a 28-card pyramid and 59
     * against a 55-card one. The layout id constants reuse these counts, so a layout id equals the
     * buffer length of its layout.
     */
    public static final int smallCount = 32;
    public static final int layoutIdA = smallCount;
    public static final int largeCount = 59;
    public static final int layoutIdB = largeCount;
    public static final int particleCount = 20;
    public static final float particleSpread = 2.0f;
    public static final float positionScale = 2.0f;
    public static final float skewScale = 2.0f;
    /**
     * stepA and stepB hold the same value but are separate constants, so changing one leaves the
     * other as it is.
     */
    public static final float stepA = -0.2f;
    public static final float stepB = -0.2f;

    /**
     * The one texture loader; the four names are the one instance.
     */
    public static final PyramidTextureLoader textures = new PyramidTextureLoader();
    public static final PyramidTextureLoader atlas = textures;
    public static final PyramidTextureLoader assets = textures;
    public static final PyramidTextureLoader phases = textures;

    public static int activeCount;
    public static int activeRank = 999;
    public static boolean animationActive;
    public static boolean animationsOn = true;
    public static boolean autoMoveDone;
    public static boolean autoMoveEnabled;
    public static int baseSlot;
    public static int boardCapacity;
    public static boolean boardCleared;
    public static boolean boardInit;
    public static boolean built;
    public static int cardCount;
    public static boolean cardSelected;
    public static float centerX;
    public static float centerY;
    public static int columnCount;
    public static int currentIndex;
    /**
     * The screen being shown, one of the PHASE_ screen constants. The tests start each run at
     * PHASE_TITLE and expect PHASE_GAME after a variant button is tapped.
     */
    public static int currentPhase;
    public static boolean fading;
    public static boolean forceSelect;
    public static int frame;
    /**
     * Starts at 999, the no-source marker. After a refused pair or a refused drag, the tests
     * expect it back at 999, so the next tap begins a new pair.
     */
    public static int fromIdx = 999;
    public static boolean fromWaste;
    public static boolean gameStarted;
    public static boolean hasSelection;
    public static boolean initialized;
    public static float lastH;
    public static float lastSpin;
    public static float lastY;
    public static boolean layoutFlipped;
    public static int leftCount;
    public static float midH;
    public static float midSpin;
    public static float midW;
    public static boolean moveActive;
    public static boolean moveReady;
    public static boolean moveRejected;
    public static boolean moveStarted;
    /**
     * 999 means no move start point is recorded; resetStatics restores this value for both
     * coordinates.
     */
    public static float moveStartX = 999;
    public static float moveStartY = 999;
    public static boolean needsRedraw;
    public static float optionXA;
    public static float optionXB;
    public static float optionXC;
    public static float optionXD;
    public static float optionYA;
    public static float optionYB;
    public static float optionYC;
    public static float optionYD;
    public static boolean panelGlow;
    /**
     * The variant being played, one of PHASE_SMALL_A to PHASE_LARGE_B. It is kept apart from
     * currentPhase because the numbers overlap: 1 is both PHASE_GAME and PHASE_SMALL_A.
     */
    public static int phase;
    public static int pileSlot;
    public static float pileX;
    public static float pileY;
    public static boolean recycleMode;
    public static int round;
    /**
     * Starts at 1, and resetStatics puts back 1 rather than 0.
     */
    public static int segmentCount = 1;
    public static boolean selectionShown;
    public static boolean showGhost;
    public static boolean singleMove;
    public static boolean skipConfirm;
    /**
     * Sound, the timer and animations default to on; the tests set all three back to true before
     * each run.
     */
    public static boolean soundEnabled = true;
    public static float spanS;
    public static float spanT;
    public static boolean spinClockwise;
    public static int splitIndex;
    public static int stockCount;
    public static int stockTop;
    public static float stockX;
    public static float stockY;
    public static boolean surfaceReady;
    public static float tailH;
    public static float tailW;
    public static int targetRank = 999;
    public static boolean texturesReady;
    public static boolean timerEnabled = true;
    public static int toIdx = 999;
    public static int totalSteps;
    public static float touchX;
    public static float touchY;
    public static int wasteSlot;
    public static float wasteTargetLeft;
    public static float wasteTargetTop;
    public static int wasteTop;

    /**
     * Per-layout view of the quad renderers, indexed by slot. The tests read activeQuads[slot] for
     * the card drawn in that slot, including the waste slot.
     */
    public static QuadRenderer[] activeQuads;
    /**
     * Large-layout backing buffers have largeCount entries, and each has a small twin with
     * smallCount entries further down.
     */
    public static float[] cardAlphaBuf = new float[largeCount];
    public static float[] cardBottomBuf = new float[largeCount];
    public static float[] cardDistSq;
    public static float[] cardLeftBuf = new float[largeCount];
    public static float[] cardRightBuf = new float[largeCount];
    public static float[] cardScaleABuf = new float[largeCount];
    public static float[] cardScaleBBuf = new float[largeCount];
    public static float[] cardTopBuf = new float[largeCount];
    /**
     * 1770 equals largeCount times 30, and its small twin 960 equals smallCount times 30, so both
     * layouts keep the same number of floats per slot.
     */
    public static float[] cardVerticesBuf = new float[1770];
    /**
     * Cell buffers come as a set of 10 and a set of 7 (the Buf2 arrays), sized like the 10-row and
     * 7-row variants.
     */
    public static float[] cellAlphaBuf = new float[10];
    public static float[] cellAlphaBuf2 = new float[7];
    public static float[] cellBottomBuf = new float[10];
    public static float[] cellBottomBuf2 = new float[7];
    public static float[] cellLeftBuf = new float[10];
    public static float[] cellLeftBuf2 = new float[7];
    public static float[] cellRightBuf = new float[10];
    public static float[] cellRightBuf2 = new float[7];
    public static float[] cellTopBuf = new float[10];
    public static float[] cellTopBuf2 = new float[7];
    public static float[] dialogAlpha = new float[150];
    public static float[] dialogBottom = new float[5];
    public static float[] dialogLeft = new float[5];
    public static float[] dialogRight = new float[5];
    public static float[] dialogTop = new float[5];
    public static float[] glowBuf = new float[1770];
    public static float[] glowValues;
    /**
     * Per pyramid slot, 1 while the card is free to pick and 0 while it is covered. Right after a
     * deal only the bottom row is 1. Removing both cards that cover a slot sets it to 1, and undo
     * puts it back to 0.
     */
    public static int[] landed;
    public static QuadRenderer[] largeQuads = new QuadRenderer[largeCount];
    /**
     * Sprites exist only for pyramid cards, 55 and 28 of them, while the quad arrays cover every
     * slot of the layout.
     */
    public static AnimatedSprite[] largeSprites = new AnimatedSprite[55];
    public static int[] litTilesBuf = new int[55];
    /**
     * Growable lists that are not sized per layout; resetStatics does not clear them.
     */
    public static ArrayList<Integer> moveFrom = new ArrayList<>();
    public static ArrayList<Integer> moveFromValues = new ArrayList<>();
    public static float[] moveTimesBuf = new float[largeCount];
    public static ArrayList<Integer> moveTypes = new ArrayList<>();
    public static float[] overlayOut;
    public static float[] panelBottom = new float[5];
    public static float[] panelLeft = new float[5];
    public static float[] panelRight = new float[5];
    public static float[] panelTop = new float[5];
    public static ParticleRenderer[] particles = new ParticleRenderer[largeCount];
    public static int[] pendingCardsBuf = new int[largeCount];
    /**
     * Per-slot selection marks, 999 for a slot that is not selected. Until a layout points this at
     * a buffer it is null, and clearSelection, clearSelectionAll and resetStatics would throw
     * NullPointerException on their first write.
     */
    public static int[] pendingMoveCards;
    public static int[] pendingMoveSources;
    public static int[] pendingSourcesBuf = new int[largeCount];
    public static float[] pileOffsetBuf = new float[300];
    /**
     * Deck value per pyramid slot, or 999 once the card is removed. Each deck value appears once
     * across the pyramid, stock and waste, 52 per deck. The rank held in pyramidRanks is the value
     * modulo 13, so value 20 has rank 7, an eight.
     */
    public static int[] positions;
    public static int[] pyramidBuf = new int[55];
    public static int[] pyramidPrev;
    public static int[] pyramidPrevBuf = new int[55];
    public static int[] pyramidRanks;
    public static int[] pyramidRanksBuf = new int[55];
    public static float[] rowOffsets = new float[150];
    public static float[] smallCardAlphaBuf = new float[smallCount];
    public static float[] smallCardBottomBuf = new float[smallCount];
    public static float[] smallCardLeftBuf = new float[smallCount];
    public static float[] smallCardRightBuf = new float[smallCount];
    public static float[] smallCardScaleABuf = new float[smallCount];
    public static float[] smallCardScaleBBuf = new float[smallCount];
    public static float[] smallCardTopBuf = new float[smallCount];
    public static float[] smallCardVerticesBuf = new float[960];
    public static float[] smallGlowBuf = new float[960];
    public static int[] smallLitTilesBuf = new int[28];
    public static float[] smallMoveTimesBuf = new float[smallCount];
    public static int[] smallPendingCardsBuf = new int[smallCount];
    public static int[] smallPendingSourcesBuf = new int[smallCount];
    public static float[] smallPileOffsetBuf = new float[210];
    public static int[] smallPyramidBuf = new int[28];
    public static int[] smallPyramidPrevBuf = new int[28];
    public static int[] smallPyramidRanksBuf = new int[28];
    public static QuadRenderer[] smallQuads = new QuadRenderer[smallCount];
    public static AnimatedSprite[] smallSprites = new AnimatedSprite[28];
    public static int[] smallStockBuf = new int[24];
    public static int[] smallStockPrevBuf = new int[24];
    public static int[] smallStockRanksBuf = new int[24];
    public static int[] smallWasteBuf = new int[24];
    public static int[] smallWasteRanksBuf = new int[24];
    public static float[] spCounterSpin;
    public static float[] spDepth;
    public static float[] spH;
    public static AnimatedSprite[] sprites;
    public static float[] spSpin;
    public static float[] spW;
    public static float[] spX;
    public static float[] spY;
    public static float[] startAlpha = new float[2];
    public static float[] startRot = new float[2];
    public static float[] startY = new float[2];
    /**
     * 49 is 104 minus 55 and 24 is 52 minus 28: the cards left for stock and waste after each
     * deal.
     */
    public static int[] stockBuf = new int[49];
    /**
     * 999 marks an empty stock position. The recycle test shows that emptied positions may sit
     * between cards, so the array is not packed.
     */
    public static int[] stockCards;
    public static ArrayList<Integer> stockIndices = new ArrayList<>();
    public static int[] stockPrev;
    public static int[] stockPrevBuf = new int[49];
    public static int[] stockRanks;
    public static int[] stockRanksBuf = new int[49];
    public static float[] tileU;
    public static float[] tileV;
    public static float[] tileX;
    public static float[] tileY;
    public static float[] tileZ;
    public static float[] tweenLeft = new float[2];
    public static float[] tweenTop = new float[2];
    public static float[] vertexOut;
    public static int[] wasteBuf = new int[49];
    /**
     * wasteTop indexes the top waste card within this array, and the tests read
     * wasteCards[wasteTop] after drawing from the stock.
     */
    public static int[] wasteCards;
    public static ArrayList<Integer> wasteIndices = new ArrayList<>();
    public static int[] wasteRanks;
    public static int[] wasteRanksBuf = new int[49];
    public static ArrayList<Integer> wasteValues = new ArrayList<>();
    public static ArrayList<Integer> stockValues = new ArrayList<>();

    /**
     * Deselects the pyramid and the waste top and ends the running selection. The picks
     * themselves are left to the caller.
     */
    public static void clearSelection()
    {
        // Clears only the pyramid slots below cardCount, then wasteSlot on its own. Other slots
        // below boardCapacity, such as the stock, keep their marks.
        for ( int i = 0; i < cardCount; ++i )
        {
            pendingMoveCards[i] = 999;
        }
        pendingMoveCards[wasteSlot] = 999;
        hasSelection = false;
        autoMoveDone = false;
    }

    /**
     * Deselects every slot, the stock included.
     */
    public static void clearSelectionAll()
    {
        // Calls clearSelection first so that hasSelection and autoMoveDone drop as well. The loop
        // then rewrites the pyramid and waste marks with the same 999 and reaches every slot below
        // boardCapacity. boardCapacity must not exceed the length of pendingMoveCards.
        clearSelection();
        for ( int i = 0; i < boardCapacity; ++i )
        {
            pendingMoveCards[i] = 999;
        }
    }

    /**
     * Called by QuadRenderer after a move has been completed or sent back. Both callers have
     * already deselected and re-lit the board, so nothing is left to refresh here.
     */
    public static void updateBoard()
    {
    }

    /**
     * Resets, for a new game, what PyramidGame.resetGame does not reset itself.
     */
    public static void resetStatics()
    {
        // Puts each field back to its declared starting value, so 999 for the move start and 1 for
        // segmentCount. The lists, the pile contents and the selection flags hasSelection and
        // cardSelected are left to other code.
        recycleMode = false;
        autoMoveDone = false;
        fromWaste = false;
        animationActive = false;
        singleMove = false;
        moveActive = false;
        segmentCount = 1;
        moveStartX = 999;
        moveStartY = 999;
        // The same loop as clearSelectionAll, except that hasSelection is not touched.
        for ( int i = 0; i < boardCapacity; ++i )
        {
            pendingMoveCards[i] = 999;
        }
    }
}
