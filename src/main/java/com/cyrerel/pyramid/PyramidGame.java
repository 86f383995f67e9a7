/*
 * Runs one pyramid solitaire board on shared GameState arrays. It binds either a 28-card one-deck
 * layout or a 55-card two-deck layout, deals a shuffled deck into pyramid and stock, and draws
 * each frame. setup (layoutSprites) must run first, because it creates the undo movers and the
 * per-slot quads. prepareGame (updateAnimation) then binds the buffers for the current phase and
 * calls resetGame, which deals. Each draw (update) renders either the deal path or the play path:
 * buttons, counter, selection, removals, flips and particle bursts. Moves go on parallel undo
 * lists in GameState, and undo sets moveReady so later frames replay them backward through
 * completeMove.
 */
package com.cyrerel.pyramid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

public class PyramidGame
{
    /**
     * Random index in 0..4 picked by resetGame with rng.nextInt(5). initColumn and
     * initPileRenderData use it to choose the particle texture corners, so it must be set before
     * either runs.
     */
    int variant;
    /**
     * Cleared in update when a pressed button is activated, and in resetGame; no method of this
     * class sets it to true.
     */
    boolean menuButtonPressed = false;
    float minStep = 10.0f;
    /**
     * Passed as the size argument to every particle renderer's draw call in update.
     */
    float boardSize = 800.0f;
    /**
     * X extents for the two digit sprites of the stock counter, filled by layoutSprites from the
     * width factor. The A/B pair serves the small layout and the C/D pair the large one. The plain
     * set lies on the negative x side and the Mirrored set on the positive side, used when
     * layoutFlipped is true.
     */
    float ghostALeftMirrored;
    float ghostARightMirrored;
    float ghostBLeftMirrored;
    float ghostBRightMirrored;
    float ghostALeft;
    float ghostARight;
    float ghostBLeft;
    float ghostBRight;
    float ghostCLeftMirrored;
    float ghostCRightMirrored;
    float ghostDLeftMirrored;
    float ghostDRightMirrored;
    float ghostCLeft;
    float ghostCRight;
    float ghostDLeft;
    float ghostDRight;
    /**
     * Lays out cards each frame, the panel and dialog rectangles, and the per-phase slot
     * positions, and is advanced once per drawBoard. Its static refresh methods rebuild pyramid,
     * stock and waste geometry after an undo writes cards back.
     */
    PyramidMeshBuilder cardAnimator = new PyramidMeshBuilder();
    AnimatedSprite backdrop = new AnimatedSprite();
    /**
     * Carries a card from the pile slot to the waste slot during a stock draw; drawBoard also
     * draws it with the current card back. copyTargetPositions sets its bounds.
     */
    AnimatedSprite wasteSprite = new AnimatedSprite();
    AnimatedSprite tableauSprite1 = new AnimatedSprite();
    AnimatedSprite foundationSprite1 = new AnimatedSprite();
    AnimatedSprite foundationSprite2 = new AnimatedSprite();
    AnimatedSprite tableauSprite2 = new AnimatedSprite();
    AnimatedSprite stockSprite1 = new AnimatedSprite();
    AnimatedSprite stockSprite2 = new AnimatedSprite();
    /**
     * Batch renderer for the card quads. drawBoard gives it frame as the count, and
     * updateBoardState gives it boardCapacity.
     */
    GlQuadRenderer flipEffect = new GlQuadRenderer();
    /**
     * Batch renderer for the panel and dialog rectangles, drawn with the digit texture and a count
     * of 5.
     */
    GlQuadRenderer dealEffect = new GlQuadRenderer();
    /**
     * Placeholder drawn by updateBoardState with the atlas's empty-slot corners while the stock is
     * empty but leftCount is not zero. Its bounds come from copyTargetPositions.
     */
    AnimatedSprite emptySlotSprite = new AnimatedSprite();
    /**
     * Deal animation fed from the base slot in drawBoard, and drawn only while its dealing flag is
     * set.
     */
    PyramidSprite dealAnimation;
    AnimatedSprite dropSprite;
    AnimatedSprite ghostSpriteA;
    AnimatedSprite ghostSpriteB;
    AnimatedSprite ghostSpriteC;
    AnimatedSprite ghostSpriteD;
    AnimatedSprite hintSprite;
    /**
     * Two quads that carry cards back during undo. Index 0 takes a pyramid card, and index 1 takes
     * the other pyramid card of a pair or the waste card. The array starts with two null entries
     * that layoutSprites fills.
     */
    QuadRenderer[] cardMovers;
    /**
     * Carries the drawn card back while a stock draw (type 3) is undone.
     */
    QuadRenderer wasteCardMover;
    /**
     * Carries a card back, shown as a card back, while a redeal (type 6) is undone.
     */
    QuadRenderer stockCardMover;
    /**
     * Used only to pick variant. dealCards shuffles through Collections.shuffle's own randomness,
     * not through this generator.
     */
    Random rng = new Random();
    /**
     * Card identifier shown on wasteCardMover during undo of a stock draw. It is captured from the
     * waste top on the frame the undo starts, before the recorded waste entry is written back.
     */
    int heldCardValue = 0;
    /**
     * Speed argument passed to every undo tween in completeMove.
     */
    float moveSpeed = 120.0f;
    /**
     * GameView's names for the parts above. Each refers to the same object as the field it is
     * set from in the constructor, and none of those fields is reassigned.
     */
    final PyramidMeshBuilder layoutBuilder;
    final QuadRenderer[] deckSprites;
    final AnimatedSprite backgroundQuad;
    final AnimatedSprite winQuad;
    final AnimatedSprite pileQuad;
    final AnimatedSprite timeLabelQuad;
    final GlQuadRenderer stockSprite;
    final GlQuadRenderer pileSprite;
    final QuadRenderer shadowSprite;
    final QuadRenderer highlightSprite;
    final PyramidSprite topBarQuad;
    final AnimatedSprite dialogQuad;
    final AnimatedSprite minutesQuad;
    final AnimatedSprite colonQuad;
    final AnimatedSprite secondsQuad;
    // The toolbar, left to right, and the two buttons of the dialog shown after a win.
    final AnimatedSprite newDealButton;
    final AnimatedSprite settingsButton;
    final AnimatedSprite restartButton;
    final AnimatedSprite undoButton;
    final AnimatedSprite dialogNewDealButton;
    final AnimatedSprite dialogRestartButton;

    /**
     * Creates the sprites that field initializers do not build, and points each GameView-facing
     * final field at its counterpart. cardMovers gets two null slots here. layoutSprites fills
     * those slots in place instead of replacing the array, so deckSprites, which holds the same
     * array, sees the filled entries.
     */
    public PyramidGame() {
        this.dealAnimation = new PyramidSprite();
        this.dropSprite = new AnimatedSprite();
        this.ghostSpriteA = new AnimatedSprite();
        this.ghostSpriteB = new AnimatedSprite();
        this.ghostSpriteC = new AnimatedSprite();
        this.ghostSpriteD = new AnimatedSprite();
        this.hintSprite = new AnimatedSprite();
        this.cardMovers = new QuadRenderer[2];
        this.wasteCardMover = new QuadRenderer();
        this.stockCardMover = new QuadRenderer();
        this.layoutBuilder = this.cardAnimator;
        this.deckSprites = this.cardMovers;
        this.backgroundQuad = this.backdrop;
        this.winQuad = this.dropSprite;
        this.pileQuad = this.emptySlotSprite;
        this.timeLabelQuad = this.hintSprite;
        this.stockSprite = this.flipEffect;
        this.pileSprite = this.dealEffect;
        this.shadowSprite = this.wasteCardMover;
        this.highlightSprite = this.stockCardMover;
        this.topBarQuad = this.dealAnimation;
        this.dialogQuad = this.ghostSpriteA;
        this.minutesQuad = this.ghostSpriteB;
        this.colonQuad = this.ghostSpriteC;
        this.secondsQuad = this.ghostSpriteD;
        this.newDealButton = this.tableauSprite2;
        this.settingsButton = this.foundationSprite2;
        this.restartButton = this.foundationSprite1;
        this.undoButton = this.tableauSprite1;
        this.dialogNewDealButton = this.stockSprite2;
        this.dialogRestartButton = this.stockSprite1;
    }

    // Records an undo entry: 1 = two pyramid cards, 2 = pyramid card with waste card,
    // 3 = stock draw, 6 = full redeal of waste and stock.
    public static synchronized void recordMove(int n, int n2) {
        // Slots below wasteSlot are pyramid positions. For a pair, the slot and value of n are
        // pushed first and those of n2 second, so completeMove reads n2 back first. For example,
        // recordMove(5, 9) leaves 9 at the end of moveFrom with 5 just before it.
        if (n < GameState.wasteSlot && n2 < GameState.wasteSlot) {
            GameState.moveTypes.add(1);
            GameState.moveFrom.add(n);
            GameState.moveFromValues.add(GameState.positions[n]);
            GameState.moveFrom.add(n2);
            GameState.moveFromValues.add(GameState.positions[n2]);
        }
        else if (n < GameState.wasteSlot && n2 == GameState.wasteSlot) {
            GameState.moveTypes.add(2);
            GameState.moveFrom.add(n);
            GameState.moveFromValues.add(GameState.positions[n]);
            GameState.wasteIndices.add(GameState.wasteTop);
            GameState.wasteValues.add(GameState.wasteCards[GameState.wasteTop]);
        }
        else if (n == GameState.wasteSlot && n2 < GameState.wasteSlot) {
            GameState.moveTypes.add(2);
            GameState.moveFrom.add(n2);
            GameState.moveFromValues.add(GameState.positions[n2]);
            GameState.wasteIndices.add(GameState.wasteTop);
            GameState.wasteValues.add(GameState.wasteCards[GameState.wasteTop]);
        }
        else if (GameState.moveStarted && !GameState.recycleMode) {
            GameState.moveTypes.add(3);
            // the waste counts as empty only when it has slots and every one holds 999
            boolean wasteEmpty = GameState.wasteCards.length > 0;
            for (int i = GameState.wasteCards.length - 1; i >= 0; --i) {
                if (GameState.wasteCards[i] != 999) {
                    wasteEmpty = false;
                    break;
                }
            }
            // A waste that holds cards records the slot one above wasteTop, while an empty waste
            // records wasteTop itself. For example, wasteTop 3 with cards present records index 4
            // and the value stored at index 4.
            if (!wasteEmpty) {
                GameState.wasteIndices.add(GameState.wasteTop + 1);
                GameState.wasteValues.add(GameState.wasteCards[GameState.wasteTop + 1]);
            }
            else {
                GameState.wasteIndices.add(GameState.wasteTop);
                GameState.wasteValues.add(GameState.wasteCards[GameState.wasteTop]);
            }
            // The stock top index and its value are saved so completeMove can write them back when
            // the draw is undone.
            GameState.stockIndices.add(GameState.stockTop);
            GameState.stockValues.add(GameState.stockCards[GameState.stockTop]);
        }
        else if (GameState.moveStarted) {
            // Snapshots every waste slot and then every stock slot in index order, one entry per
            // slot, so a 24-slot waste pushes 24 indices and 24 values. completeMove relies on
            // this order when it reads the last length values back by position.
            GameState.moveTypes.add(6);
            for (int length2 = GameState.wasteCards.length, j = 0; j < length2; ++j) {
                GameState.wasteIndices.add(j);
                GameState.wasteValues.add(GameState.wasteCards[j]);
            }
            for (int length3 = GameState.stockCards.length, k = 0; k < length3; ++k) {
                GameState.stockIndices.add(k);
                GameState.stockValues.add(GameState.stockCards[k]);
            }
        }
    }
    
    /**
     * Deals a fresh shuffled deck: the first positions.length cards fill the pyramid and the rest
     * fill stockCards, each paired with its rank. Identifiers run 0..51 for one deck and 0..103
     * for two. The rank is the identifier with whole blocks of 13 removed, so it lies in 0..12.
     * Nothing happens unless phase is one of the four known values.
     */
    public synchronized void dealCards() {
        if (GameState.phase == GameState.PHASE_SMALL_A || GameState.phase == GameState.PHASE_SMALL_B) {
            // Clears each slot quad's elapsed time and scale so no animation from the previous
            // game carries over into the deal.
            for (final QuadRenderer quadRenderer : GameState.activeQuads) {
                quadRenderer.elapsedTime = 0.0f;
                quadRenderer.scaleX = 1.0f;
                quadRenderer.scaleY = 1.0f;
            }
            final ArrayList<Integer> list = new ArrayList<>();
            for (int i = 0; i < 52; ++i) {
                list.add(i);
            }
            // No Random is passed, so the deal does not depend on the rng field.
            Collections.shuffle(list);
            int l = 0;
            int n2 = 0;
            int n3 = 0;
            // Rank chain example: identifier 30 falls in 26..38 and gets rank 4, and 51 gets 12.
            // stockCards must have room for 52 minus positions.length cards, which is 24 when the
            // pyramid holds 28.
            while (l < 52) {
                if (l < GameState.positions.length) {
                    GameState.positions[n2] = list.get(l);
                    if (GameState.positions[n2] < 13) {
                        GameState.pyramidRanks[n2] = GameState.positions[n2];
                    }
                    else if (GameState.positions[n2] < 26) {
                        GameState.pyramidRanks[n2] = GameState.positions[n2] - 13;
                    }
                    else if (GameState.positions[n2] < 39) {
                        GameState.pyramidRanks[n2] = GameState.positions[n2] - 26;
                    }
                    else if (GameState.positions[n2] < 52) {
                        GameState.pyramidRanks[n2] = GameState.positions[n2] - 39;
                    }
                    ++n2;
                }
                else {
                    GameState.stockCards[n3] = list.get(l);
                    if (GameState.stockCards[n3] < 13) {
                        GameState.stockRanks[n3] = GameState.stockCards[n3];
                    }
                    else if (GameState.stockCards[n3] < 26) {
                        GameState.stockRanks[n3] = GameState.stockCards[n3] - 13;
                    }
                    else if (GameState.stockCards[n3] < 39) {
                        GameState.stockRanks[n3] = GameState.stockCards[n3] - 26;
                    }
                    else if (GameState.stockCards[n3] < 52) {
                        GameState.stockRanks[n3] = GameState.stockCards[n3] - 39;
                    }
                    ++n3;
                }
                ++l;
            }
            // Marks slots 21 through 27 with 1 in landed: the seven slots from splitIndex 21 up to
            // cardCount 28 in the small layout. resetGame set every landed entry to 0 just before
            // this call.
            GameState.landed[21] = 1;
            GameState.landed[22] = 1;
            GameState.landed[23] = 1;
            GameState.landed[24] = 1;
            GameState.landed[25] = 1;
            GameState.landed[26] = 1;
            GameState.landed[27] = 1;
        }
        else if (GameState.phase == GameState.PHASE_LARGE_A || GameState.phase == GameState.PHASE_LARGE_B) {
            for (final QuadRenderer quadRenderer2 : GameState.activeQuads) {
                quadRenderer2.elapsedTime = 0.0f;
                quadRenderer2.scaleX = 1.0f;
                quadRenderer2.scaleY = 1.0f;
            }
            final ArrayList<Integer> list2 = new ArrayList<>();
            for (int n4 = 0; n4 < 104; ++n4) {
                list2.add(n4);
            }
            Collections.shuffle(list2);
            int n5 = 0;
            int n6 = 0;
            int n7 = 0;
            while (n5 < 104) {
                if (n5 < GameState.positions.length) {
                    GameState.positions[n6] = list2.get(n5);
                    if (GameState.positions[n6] < 13) {
                        GameState.pyramidRanks[n6] = GameState.positions[n6];
                    }
                    else if (GameState.positions[n6] < 26) {
                        GameState.pyramidRanks[n6] = GameState.positions[n6] - 13;
                    }
                    else if (GameState.positions[n6] < 39) {
                        GameState.pyramidRanks[n6] = GameState.positions[n6] - 26;
                    }
                    else if (GameState.positions[n6] < 52) {
                        GameState.pyramidRanks[n6] = GameState.positions[n6] - 39;
                    }
                    else if (GameState.positions[n6] < 65) {
                        GameState.pyramidRanks[n6] = GameState.positions[n6] - 52;
                    }
                    else if (GameState.positions[n6] < 78) {
                        GameState.pyramidRanks[n6] = GameState.positions[n6] - 65;
                    }
                    else if (GameState.positions[n6] < 91) {
                        GameState.pyramidRanks[n6] = GameState.positions[n6] - 78;
                    }
                    else if (GameState.positions[n6] < 104) {
                        GameState.pyramidRanks[n6] = GameState.positions[n6] - 91;
                    }
                    ++n6;
                }
                else {
                    GameState.stockCards[n7] = list2.get(n5);
                    if (GameState.stockCards[n7] < 13) {
                        GameState.stockRanks[n7] = GameState.stockCards[n7];
                    }
                    else if (GameState.stockCards[n7] < 26) {
                        GameState.stockRanks[n7] = GameState.stockCards[n7] - 13;
                    }
                    else if (GameState.stockCards[n7] < 39) {
                        GameState.stockRanks[n7] = GameState.stockCards[n7] - 26;
                    }
                    else if (GameState.stockCards[n7] < 52) {
                        GameState.stockRanks[n7] = GameState.stockCards[n7] - 39;
                    }
                    else if (GameState.stockCards[n7] < 65) {
                        GameState.stockRanks[n7] = GameState.stockCards[n7] - 52;
                    }
                    else if (GameState.stockCards[n7] < 78) {
                        GameState.stockRanks[n7] = GameState.stockCards[n7] - 65;
                    }
                    else if (GameState.stockCards[n7] < 91) {
                        GameState.stockRanks[n7] = GameState.stockCards[n7] - 78;
                    }
                    else if (GameState.stockCards[n7] < 104) {
                        GameState.stockRanks[n7] = GameState.stockCards[n7] - 91;
                    }
                    ++n7;
                }
                ++n5;
            }
            // Marks slots 45 through 54: the ten slots from splitIndex 45 up to cardCount 55 in
            // the large layout.
            GameState.landed[45] = 1;
            GameState.landed[46] = 1;
            GameState.landed[47] = 1;
            GameState.landed[48] = 1;
            GameState.landed[49] = 1;
            GameState.landed[50] = 1;
            GameState.landed[51] = 1;
            GameState.landed[52] = 1;
            GameState.landed[53] = 1;
            GameState.landed[54] = 1;
        }
    }
    
    /**
     * Draw path used while boardInit is set. It draws wasteSprite with the current card back and
     * advances the builder. It then steps the deal animation and draws it only while dealing.
     * Finally it lays out every card from positions and pendingMoveCards and draws them in one
     * batch counted by frame.
     */
    public synchronized void drawBoard(final long n) {
        this.wasteSprite.setU1(GameState.atlas.backU1[GameState.currentIndex]).setV1(GameState.atlas.backV1[GameState.currentIndex]).setU2(GameState.atlas.backU2[GameState.currentIndex]).setV2(GameState.atlas.backV2[GameState.currentIndex]).setU3(GameState.atlas.backU3[GameState.currentIndex]).setV3(GameState.atlas.backV3[GameState.currentIndex]).setU4(GameState.atlas.backU4[GameState.currentIndex]).setV4(GameState.atlas.backV4[GameState.currentIndex]);
        this.wasteSprite.drawQuad(GameState.atlas.cardTexture);
        this.cardAnimator.advance();
        // The deal animation is given the frame counter, the base slot's spX and spW, a duration
        // of 300 and the time n.
        this.dealAnimation.updateSprite(GameState.frame, GameState.spX[GameState.baseSlot], GameState.spW[GameState.baseSlot], 300.0f, n);
        if (this.dealAnimation.dealing) {
            this.dealAnimation.draw(GameState.atlas.cardTexture);
        }
        this.cardAnimator.layoutCards(GameState.positions, GameState.pendingMoveCards, GameState.spX, GameState.spY, GameState.spW, GameState.spH);
        this.flipEffect.drawBatch(GameState.atlas.cardTexture, GameState.frame, GameState.overlayOut);
    }
    
    /**
     * Gives wasteSprite and emptySlotSprite identical bounds from pileX, pileY, tailW and tailH,
     * taken as left, right, top and bottom. updateAnimation calls this right after the phase
     * layout step.
     */
    public void copyTargetPositions() {
        this.wasteSprite.left = GameState.pileX;
        this.wasteSprite.right = GameState.pileY;
        this.wasteSprite.top = GameState.tailW;
        this.wasteSprite.bottom = GameState.tailH;
        this.emptySlotSprite.left = GameState.pileX;
        this.emptySlotSprite.right = GameState.pileY;
        this.emptySlotSprite.top = GameState.tailW;
        this.emptySlotSprite.bottom = GameState.tailH;
    }
    
    /**
     * Prepares a new game for the current phase. It binds that phase's buffers and slot numbers,
     * lays out slots for width factor n, copies the pile bounds, and then calls resetGame, which
     * deals. Layout must come before resetGame, because resetGame copies spX, spY, spW and spH
     * into the tiles and slot quads. The A and B phases of each size take identical steps. Any
     * other phase leaves the buffers as bound and only recopies positions below.
     */
    public void updateAnimation(final float n) {
        if (GameState.phase == GameState.PHASE_SMALL_A) {
            this.resetLayoutSmall();
            this.cardAnimator.layoutSmall(n);
            this.copyTargetPositions();
            GameState.activeCount = GameState.smallCount;
            this.resetGame();
            this.initPileRenderData(GameState.smallCount, GameState.particles);
        }
        else if (GameState.phase == GameState.PHASE_SMALL_B) {
            this.resetLayoutSmall();
            this.cardAnimator.layoutSmall(n);
            this.copyTargetPositions();
            GameState.activeCount = GameState.smallCount;
            this.resetGame();
            this.initPileRenderData(GameState.smallCount, GameState.particles);
        }
        else if (GameState.phase == GameState.PHASE_LARGE_A) {
            this.setupLargePyramid();
            this.cardAnimator.layoutLarge(n);
            this.copyTargetPositions();
            GameState.activeCount = GameState.largeCount;
            this.resetGame();
            this.initPileRenderData(GameState.largeCount, GameState.particles);
        }
        else if (GameState.phase == GameState.PHASE_LARGE_B) {
            this.setupLargePyramid();
            this.cardAnimator.layoutLarge(n);
            this.copyTargetPositions();
            GameState.activeCount = GameState.largeCount;
            this.resetGame();
            this.initPileRenderData(GameState.largeCount, GameState.particles);
        }
        // Each slot quad takes its slot rectangle at depth -0.5: spX as left, spY as right, spW as
        // top and spH as bottom.
        for (int i = 0; i < GameState.activeQuads.length; ++i) {
            GameState.activeQuads[i].left = GameState.spX[i];
            GameState.activeQuads[i].right = GameState.spY[i];
            GameState.activeQuads[i].top = GameState.spW[i];
            GameState.activeQuads[i].bottom = GameState.spH[i];
            GameState.activeQuads[i].depth = -0.5f;
        }
        // Both undo movers return to their rest rectangles at depth 0. The cardMovers entries
        // exist only after layoutSprites has run, so setup must precede this method.
        for (int j = 0; j < this.cardMovers.length; ++j) {
            this.cardMovers[j].left = GameState.tweenLeft[j];
            this.cardMovers[j].right = GameState.startY[j];
            this.cardMovers[j].top = GameState.tweenTop[j];
            this.cardMovers[j].bottom = GameState.startRot[j];
            this.cardMovers[j].depth = 0.0f;
        }
    }
    
    /**
     * Reinitializes one particle renderer after its burst ends, like initPileRenderData but for
     * index n only. Every particle gets scale 1 and the texture corners of the current variant. n
     * must be a valid index into array.
     */
    public void initColumn(final int n, final ParticleRenderer[] array) {
        array[n].reset();
        for (int i = 0; i < GameState.particleCount; ++i) {
            array[n].scaleX[i] = 1.0f;
            array[n].scaleY[i] = 1.0f;
        }
        for (int j = 0; j < GameState.particleCount; ++j) {
            array[n].texU1[j] = GameState.atlas.particleU1[this.variant];
            array[n].texU2[j] = GameState.atlas.particleU2[this.variant];
            array[n].texU3[j] = GameState.atlas.particleU3[this.variant];
            array[n].texU4[j] = GameState.atlas.particleU4[this.variant];
            array[n].texV1[j] = GameState.atlas.particleV1[this.variant];
            array[n].texV2[j] = GameState.atlas.particleV2[this.variant];
            array[n].texV3[j] = GameState.atlas.particleV3[this.variant];
            array[n].texV4[j] = GameState.atlas.particleV4[this.variant];
        }
    }
    
    /**
     * Renders one frame and returns true when anything animated or a button stayed pressed, false
     * when only idle elements were drawn. n and n3 are the ranks of the first and second selected
     * cards, and n2 and n4 are their slots; 999 means none. n5 indexes array3 for the card drawn
     * from the stock, n6 is the animation time, and n7 and n8 go to the panel layout.
     */
    public synchronized boolean update(final int n, final int n2, final int n3, final int n4, final int[] array, final int[] array2, final int[] array3, final int n5, final long n6, final int n7, final int n8) {
        this.backdrop.drawBackground(GameState.atlas.backgroundTexture);
        boolean b = false;
        if (GameState.boardInit) {
            this.drawBoard(n6);
            b = true;
        }
        if (!GameState.boardInit) {
            // The time panel is laid out and drawn only during play with the timer enabled.
            // rowOffsets is handed from layoutPanel to drawBatch.
            if (!GameState.boardCleared && GameState.timerEnabled) {
                this.cardAnimator.layoutPanel(n7, n8, GameState.panelLeft, GameState.panelRight, GameState.panelTop, GameState.panelBottom, GameState.panelGlow, GameState.rowOffsets);
                this.dealEffect.drawBatch(GameState.atlas.digitTexture, 5, GameState.rowOffsets);
            }
            // While the after-win dialog is shown (showGhost), its backdrop and panel are drawn.
            // Its two buttons follow below.
            if (GameState.showGhost) {
                this.hintSprite.drawIdle(GameState.atlas.hintTexture);
                this.cardAnimator.layoutPanel(n7, n8, GameState.dialogLeft, GameState.dialogRight, GameState.dialogTop, GameState.dialogBottom, GameState.panelGlow, GameState.dialogAlpha);
                this.dealEffect.drawBatch(GameState.atlas.digitTexture, 5, GameState.dialogAlpha);
            }
            if (GameState.showGhost) {
                if (!this.stockSprite1.pressed) {
                    this.stockSprite1.drawIdle(GameState.atlas.stockTexture1);
                }
                else {
                    this.stockSprite1.drawPressed(GameState.atlas.stockTexture1);
                    // A pressed button stays drawn pressed until activated is set, then both flags
                    // and menuButtonPressed are cleared. The same pattern repeats for each button
                    // below.
                    if (this.stockSprite1.activated) {
                        this.stockSprite1.pressed = false;
                        this.stockSprite1.activated = false;
                        this.menuButtonPressed = false;
                    }
                    b = true;
                }
            }
            if (GameState.showGhost) {
                if (!this.stockSprite2.pressed) {
                    this.stockSprite2.drawIdle(GameState.atlas.stockTexture2);
                }
                else {
                    this.stockSprite2.drawPressed(GameState.atlas.stockTexture2);
                    if (this.stockSprite2.activated) {
                        this.stockSprite2.pressed = false;
                        this.stockSprite2.activated = false;
                        this.menuButtonPressed = false;
                    }
                    b = true;
                }
            }
            // Toolbar buttons are drawn only while the board is not cleared, so they disappear
            // once it is cleared.
            if (!GameState.boardCleared) {
                if (!this.foundationSprite1.pressed) {
                    this.foundationSprite1.drawIdle(GameState.atlas.foundationTexture1);
                }
                else {
                    this.foundationSprite1.drawPressed(GameState.atlas.foundationTexture1);
                    if (this.foundationSprite1.activated) {
                        this.foundationSprite1.pressed = false;
                        this.foundationSprite1.activated = false;
                        this.menuButtonPressed = false;
                    }
                    b = true;
                }
            }
            if (!GameState.boardCleared) {
                if (!this.foundationSprite2.pressed) {
                    this.foundationSprite2.drawIdle(GameState.atlas.foundationTexture2);
                }
                else {
                    this.foundationSprite2.drawPressed(GameState.atlas.foundationTexture2);
                    if (this.foundationSprite2.activated) {
                        this.foundationSprite2.pressed = false;
                        this.foundationSprite2.activated = false;
                        this.menuButtonPressed = false;
                    }
                    b = true;
                }
            }
            if (!GameState.boardCleared) {
                if (!this.tableauSprite2.pressed) {
                    this.tableauSprite2.drawIdle(GameState.atlas.tableauTexture2);
                }
                else {
                    this.tableauSprite2.drawPressed(GameState.atlas.tableauTexture2);
                    if (this.tableauSprite2.activated) {
                        this.tableauSprite2.pressed = false;
                        this.tableauSprite2.activated = false;
                        this.menuButtonPressed = false;
                    }
                    b = true;
                }
            }
            if (!GameState.boardCleared) {
                if (!this.tableauSprite1.pressed) {
                    this.tableauSprite1.drawIdle(GameState.atlas.tableauTexture1);
                }
                else {
                    this.tableauSprite1.drawPressed(GameState.atlas.tableauTexture1);
                    if (this.tableauSprite1.activated) {
                        this.tableauSprite1.pressed = false;
                        this.tableauSprite1.activated = false;
                        this.menuButtonPressed = false;
                    }
                    b = true;
                }
            }
            // Stock counter: the small phases draw it on ghostSpriteA and ghostSpriteB, and the
            // large phases on ghostSpriteC and ghostSpriteD, the pair updateGhostPositions placed.
            if (!GameState.boardCleared) {
                if (GameState.phase == GameState.PHASE_SMALL_A || GameState.phase == GameState.PHASE_SMALL_B) {
                    this.applyLayoutA(this.ghostSpriteA, this.ghostSpriteB);
                }
                else if (GameState.phase == GameState.PHASE_LARGE_A || GameState.phase == GameState.PHASE_LARGE_B) {
                    this.applyLayoutA(this.ghostSpriteC, this.ghostSpriteD);
                }
            }
            // An undo in progress takes over. The board is redrawn and completeMove advances the
            // replay each frame until resetSprites clears moveReady; no selection handling runs
            // meanwhile.
            if (GameState.moveReady) {
                this.updateBoardState(array3, array);
                this.completeMove(n6);
                b = true;
            }
            else if (!GameState.hasSelection) {
                if (!GameState.boardCleared) {
                    this.updateBoardState(array3, array);
                }
            }
            else {
                if (!GameState.boardCleared) {
                    this.updateBoardState(array3, array);
                }
                // Stock draw: the card moves from the pile slot to the waste slot, showing its
                // back for the first 150 and then its face from array3[n5] until 300. Face corners
                // are assigned here in the order 3, 4, 1, 2, as in the sprite flip below, whereas
                // cards at rest use 1, 2, 3, 4.
                if (GameState.moveStarted && !GameState.recycleMode) {
                    if (this.wasteSprite.elapsed < 150.0f) {
                        this.wasteSprite.setU1(GameState.atlas.backU1[GameState.currentIndex]).setV1(GameState.atlas.backV1[GameState.currentIndex]).setU2(GameState.atlas.backU2[GameState.currentIndex]).setV2(GameState.atlas.backV2[GameState.currentIndex]).setU3(GameState.atlas.backU3[GameState.currentIndex]).setV3(GameState.atlas.backV3[GameState.currentIndex]).setU4(GameState.atlas.backU4[GameState.currentIndex]).setV4(GameState.atlas.backV4[GameState.currentIndex]);
                        this.wasteSprite.withOriginX(GameState.spX[GameState.pileSlot]).withOriginY(GameState.spW[GameState.pileSlot]);
                        this.wasteSprite.withTargetX(GameState.spX[GameState.wasteSlot]).withTargetY(GameState.spW[GameState.wasteSlot]);
                        this.wasteSprite.animateMove(GameState.pileSlot, GameState.atlas.cardTexture, 180.0f, 300.0f, n6);
                    }
                    else if (this.wasteSprite.elapsed < 300.0f && array3.length > n5 && array3[n5] != 999) {
                        this.wasteSprite.setU1(GameState.atlas.faceU3[array3[n5]]).setV1(GameState.atlas.faceV3[array3[n5]]).setU2(GameState.atlas.faceU4[array3[n5]]).setV2(GameState.atlas.faceV4[array3[n5]]).setU3(GameState.atlas.faceU1[array3[n5]]).setV3(GameState.atlas.faceV1[array3[n5]]).setU4(GameState.atlas.faceU2[array3[n5]]).setV4(GameState.atlas.faceV2[array3[n5]]);
                        this.wasteSprite.withOriginX(GameState.spX[GameState.pileSlot]).withOriginY(GameState.spW[GameState.pileSlot]);
                        this.wasteSprite.withTargetX(GameState.spX[GameState.wasteSlot]).withTargetY(GameState.spW[GameState.wasteSlot]);
                        this.wasteSprite.animateMove(GameState.pileSlot, GameState.atlas.cardTexture, 180.0f, 300.0f, n6);
                    }
                }
                else if (GameState.recycleMode) {
                    GameState.activeQuads[GameState.wasteSlot].setU1(GameState.atlas.backU1[GameState.currentIndex]).setU2(GameState.atlas.backU2[GameState.currentIndex]).setU3(GameState.atlas.backU3[GameState.currentIndex]).setU4(GameState.atlas.backU4[GameState.currentIndex]).setV1(GameState.atlas.backV1[GameState.currentIndex]).setV2(GameState.atlas.backV2[GameState.currentIndex]).setV3(GameState.atlas.backV3[GameState.currentIndex]).setV4(GameState.atlas.backV4[GameState.currentIndex]);
                    GameState.activeQuads[GameState.wasteSlot].animateSwap(GameState.wasteSlot, GameState.spX[GameState.pileSlot], GameState.spW[GameState.pileSlot], GameState.spX[GameState.wasteSlot], GameState.spW[GameState.wasteSlot], 500.0f, n6);
                    GameState.activeQuads[GameState.wasteSlot].draw(GameState.atlas.cardTexture, GameState.wasteSlot);
                }
                else if (n == 12) {
                    if (GameState.animationsOn) {
                        if (!GameState.particles[n2].active) {
                            GameState.particles[n2].active = true;
                            for (int i = 0; i < GameState.particleCount; ++i) {
                                // Burst rectangle: the slot centre plus or minus halfSize times
                                // particleSpread. For example, spX 0.2 and spY 0.4 give centre x
                                // 0.3; with halfSize 0.05 and spread 2, left is 0.2 and right 0.4.
                                // Top takes the plus and bottom the minus. The origin arrays keep
                                // a copy of these start edges.
                                GameState.particles[n2].left[i] = (GameState.spX[n2] + GameState.spY[n2]) / 2.0f - GameState.particles[n2].halfSize * GameState.particleSpread;
                                GameState.particles[n2].right[i] = (GameState.spX[n2] + GameState.spY[n2]) / 2.0f + GameState.particles[n2].halfSize * GameState.particleSpread;
                                GameState.particles[n2].top[i] = (GameState.spW[n2] + GameState.spH[n2]) / 2.0f + GameState.particles[n2].halfSize * GameState.particleSpread;
                                GameState.particles[n2].bottom[i] = (GameState.spW[n2] + GameState.spH[n2]) / 2.0f - GameState.particles[n2].halfSize * GameState.particleSpread;
                                GameState.particles[n2].originLeft[i] = GameState.particles[n2].left[i];
                                GameState.particles[n2].originRight[i] = GameState.particles[n2].right[i];
                                GameState.particles[n2].originTop[i] = GameState.particles[n2].top[i];
                                GameState.particles[n2].originBottom[i] = GameState.particles[n2].bottom[i];
                            }
                        }
                    }
                    GameState.activeQuads[n2].setLeft(GameState.spX[n2]).setRight(GameState.spY[n2]).setTop(GameState.spW[n2]).setBottom(GameState.spH[n2]).setDepth(GameState.spDepth[n2]);
                    GameState.activeQuads[n2].shrink(n2, GameState.atlas.cardTexture, 1.4f, 300.0f, 0.0f, n6);
                    if (GameState.activeQuads[n2].elapsedTime == 0.0f) {
                        this.pushCardToPile(n2);
                        GameState.activeQuads[n2].active = false;
                        GameState.activeQuads[n2].finishRemoval();
                    }
                }
                else if (n + n3 == 11) {
                    if (GameState.animationsOn) {
                        if (!GameState.particles[n2].active) {
                            GameState.particles[n2].active = true;
                            for (int j = 0; j < GameState.particleCount; ++j) {
                                if (GameState.autoMoveEnabled) {
                                    GameState.particles[n2].left[j] = (GameState.activeQuads[n2].left + GameState.activeQuads[n2].right) / 2.0f - GameState.particles[n2].halfSize * GameState.particleSpread;
                                    GameState.particles[n2].right[j] = (GameState.activeQuads[n2].left + GameState.activeQuads[n2].right) / 2.0f + GameState.particles[n2].halfSize * GameState.particleSpread;
                                    GameState.particles[n2].top[j] = (GameState.activeQuads[n2].top + GameState.activeQuads[n2].bottom) / 2.0f + GameState.particles[n2].halfSize * GameState.particleSpread;
                                    GameState.particles[n2].bottom[j] = (GameState.activeQuads[n2].top + GameState.activeQuads[n2].bottom) / 2.0f - GameState.particles[n2].halfSize * GameState.particleSpread;
                                }
                                else {
                                    GameState.particles[n2].left[j] = (GameState.spX[n2] + GameState.spY[n2]) / 2.0f - GameState.particles[n2].halfSize * GameState.particleSpread;
                                    GameState.particles[n2].right[j] = (GameState.spX[n2] + GameState.spY[n2]) / 2.0f + GameState.particles[n2].halfSize * GameState.particleSpread;
                                    GameState.particles[n2].top[j] = (GameState.spW[n2] + GameState.spH[n2]) / 2.0f + GameState.particles[n2].halfSize * GameState.particleSpread;
                                    GameState.particles[n2].bottom[j] = (GameState.spW[n2] + GameState.spH[n2]) / 2.0f - GameState.particles[n2].halfSize * GameState.particleSpread;
                                }
                                GameState.particles[n2].originLeft[j] = GameState.particles[n2].left[j];
                                GameState.particles[n2].originRight[j] = GameState.particles[n2].right[j];
                                GameState.particles[n2].originTop[j] = GameState.particles[n2].top[j];
                                GameState.particles[n2].originBottom[j] = GameState.particles[n2].bottom[j];
                            }
                        }
                        // The second card's burst always centres on its slot rectangle.
                        if (!GameState.particles[n4].active) {
                            GameState.particles[n4].active = true;
                            for (int k = 0; k < GameState.particleCount; ++k) {
                                GameState.particles[n4].left[k] = (GameState.spX[n4] + GameState.spY[n4]) / 2.0f - GameState.particles[n4].halfSize * GameState.particleSpread;
                                GameState.particles[n4].right[k] = (GameState.spX[n4] + GameState.spY[n4]) / 2.0f + GameState.particles[n4].halfSize * GameState.particleSpread;
                                GameState.particles[n4].top[k] = (GameState.spW[n4] + GameState.spH[n4]) / 2.0f + GameState.particles[n4].halfSize * GameState.particleSpread;
                                GameState.particles[n4].bottom[k] = (GameState.spW[n4] + GameState.spH[n4]) / 2.0f - GameState.particles[n4].halfSize * GameState.particleSpread;
                                GameState.particles[n4].originLeft[k] = GameState.particles[n4].left[k];
                                GameState.particles[n4].originRight[k] = GameState.particles[n4].right[k];
                                GameState.particles[n4].originTop[k] = GameState.particles[n4].top[k];
                                GameState.particles[n4].originBottom[k] = GameState.particles[n4].bottom[k];
                            }
                        }
                    }
                    // The second card's quad is reset to its slot rectangle at depth -0.5 before
                    // it shrinks.
                    GameState.activeQuads[n4].setLeft(GameState.spX[n4]).setRight(GameState.spY[n4]).setTop(GameState.spW[n4]).setBottom(GameState.spH[n4]).setDepth(-0.5f);
                    if (GameState.autoMoveEnabled) {
                        if (n4 == GameState.wasteSlot) {
                            GameState.activeQuads[GameState.toIdx].setU1(GameState.atlas.faceU1[GameState.wasteCards[GameState.wasteTop]]).setU2(GameState.atlas.faceU2[GameState.wasteCards[GameState.wasteTop]]).setU3(GameState.atlas.faceU3[GameState.wasteCards[GameState.wasteTop]]).setU4(GameState.atlas.faceU4[GameState.wasteCards[GameState.wasteTop]]).setV1(GameState.atlas.faceV1[GameState.wasteCards[GameState.wasteTop]]).setV2(GameState.atlas.faceV2[GameState.wasteCards[GameState.wasteTop]]).setV3(GameState.atlas.faceV3[GameState.wasteCards[GameState.wasteTop]]).setV4(GameState.atlas.faceV4[GameState.wasteCards[GameState.wasteTop]]);
                        }
                        else {
                            GameState.activeQuads[GameState.toIdx].setU1(GameState.atlas.faceU1[GameState.positions[GameState.toIdx]]).setU2(GameState.atlas.faceU2[GameState.positions[GameState.toIdx]]).setU3(GameState.atlas.faceU3[GameState.positions[GameState.toIdx]]).setU4(GameState.atlas.faceU4[GameState.positions[GameState.toIdx]]).setV1(GameState.atlas.faceV1[GameState.positions[GameState.toIdx]]).setV2(GameState.atlas.faceV2[GameState.positions[GameState.toIdx]]).setV3(GameState.atlas.faceV3[GameState.positions[GameState.toIdx]]).setV4(GameState.atlas.faceV4[GameState.positions[GameState.toIdx]]);
                        }
                    }
                    GameState.activeQuads[n4].shrink(n4, GameState.atlas.cardTexture, 1.4f, 300.0f, 0.0f, n6);
                    GameState.activeQuads[n2].shrink(n2, GameState.atlas.cardTexture, 1.4f, 300.0f, 0.0f, n6);
                    // Each card is deactivated when its own shrink ends, and autoMoveDone is
                    // cleared each time.
                    if (GameState.activeQuads[n4].elapsedTime == 0.0f) {
                        GameState.activeQuads[n4].active = false;
                        GameState.autoMoveDone = false;
                    }
                    // The undo entry is written when the first card's shrink ends, as
                    // recordMove(n2, n4). recordMove copies the current values from positions or
                    // the waste top, so it runs ahead of finishPair.
                    if (GameState.activeQuads[n2].elapsedTime == 0.0f) {
                        recordMove(n2, n4);
                        GameState.activeQuads[n2].active = false;
                        GameState.autoMoveDone = false;
                        GameState.activeQuads[n2].finishPair();
                    }
                }
                else if (GameState.moveRejected) {
                    GameState.activeQuads[n2].wobble(n2, 200.0f, n6);
                    GameState.activeQuads[n2].draw(GameState.atlas.cardTexture, n2);
                }
                else if (!GameState.autoMoveEnabled || n2 == 999) {
                    if (!GameState.autoMoveEnabled) {
                        if (n3 == 999 && n2 != 999) {
                            GameState.activeQuads[n2].setLeft(GameState.spX[n2]).setRight(GameState.spY[n2]).setTop(GameState.spW[n2]).setBottom(GameState.spH[n2]).setDepth(-0.5f);
                            GameState.activeQuads[n2].drawHighlighted(GameState.atlas.cardTexture, n2);
                        }
                        if (n3 != 999 && n + n3 != 11) {
                            GameState.hasSelection = false;
                            for (int l = 0; l < GameState.pendingMoveCards.length; ++l) {
                                if (GameState.pendingMoveCards[l] != 999) {
                                    GameState.activeQuads[l].drawDeselected(GameState.atlas.cardTexture, l);
                                }
                                GameState.pendingMoveCards[l] = 999;
                            }
                            GameState.hasSelection = false;
                            GameState.moveStarted = false;
                            GameState.activeRank = 999;
                            GameState.fromIdx = 999;
                            GameState.targetRank = 999;
                            GameState.toIdx = 999;
                        }
                    }
                }
                else {
                    // Auto-move with a first card selected: the card is highlighted and drawn.
                    GameState.activeQuads[n2].highlight(n2);
                    GameState.activeQuads[n2].draw(GameState.atlas.cardTexture, n2);
                }
                // Any selected state counts as activity, so the frame reports true.
                b = true;
            }
            // Card flip for the B phases while needsRedraw is set. Each active sprite below
            // splitIndex with a card in array2 shows its back until 150 and its face until 300.
            // For example, elapsed 200 draws the face, while elapsed 320 hits continue and does
            // not set the return flag.
            if (GameState.phase == GameState.PHASE_SMALL_B || GameState.phase == GameState.PHASE_LARGE_B) {
                if (GameState.needsRedraw) {
                    for (int n9 = 0; n9 < GameState.splitIndex; ++n9) {
                        if (GameState.sprites[n9].active && array2[n9] != 999) {
                            if (GameState.sprites[n9].elapsed < 150.0f) {
                                GameState.sprites[n9].setU1(GameState.atlas.backU1[GameState.currentIndex]).setV1(GameState.atlas.backV1[GameState.currentIndex]).setU2(GameState.atlas.backU2[GameState.currentIndex]).setV2(GameState.atlas.backV2[GameState.currentIndex]).setU3(GameState.atlas.backU3[GameState.currentIndex]).setV3(GameState.atlas.backV3[GameState.currentIndex]).setU4(GameState.atlas.backU4[GameState.currentIndex]).setV4(GameState.atlas.backV4[GameState.currentIndex]);
                                GameState.sprites[n9].animateAndDraw(GameState.atlas.cardTexture, 180.0f, 300.0f, 0.0f, n6);
                            }
                            else {
                                if (!(GameState.sprites[n9].elapsed < 300.0f)) {
                                    continue;
                                }
                                GameState.sprites[n9].setU1(GameState.atlas.faceU3[array2[n9]]).setV1(GameState.atlas.faceV3[array2[n9]]).setU2(GameState.atlas.faceU4[array2[n9]]).setV2(GameState.atlas.faceV4[array2[n9]]).setU3(GameState.atlas.faceU1[array2[n9]]).setV3(GameState.atlas.faceV1[array2[n9]]).setU4(GameState.atlas.faceU2[array2[n9]]).setV4(GameState.atlas.faceV2[array2[n9]]);
                                GameState.sprites[n9].animateAndDraw(GameState.atlas.cardTexture, 180.0f, 300.0f, 0.0f, n6);
                            }
                            b = true;
                        }
                    }
                }
            }
            // After a win, the drop sprite is drawn fading over 500 until the dialog appears, and
            // idle afterwards.
            if (GameState.boardCleared) {
                if (!GameState.showGhost) {
                    this.dropSprite.drawFading(GameState.atlas.dropTexture, 500.0f, n6);
                    b = true;
                }
                else {
                    this.dropSprite.drawIdle(GameState.atlas.dropTexture);
                }
            }
            // Particle bursts advance and draw for the first activeCount renderers. A renderer
            // that turned inactive during this frame's draw gets elapsed 0 and fresh textures from
            // initColumn, ready for its next burst.
            if (GameState.animationsOn) {
                for (int n10 = 0; n10 < GameState.activeCount; ++n10) {
                    if (GameState.particles[n10].active) {
                        GameState.particles[n10].step();
                        GameState.particles[n10].draw(GameState.atlas.particleTexture, GameState.particleCount, this.boardSize, n6);
                        if (!GameState.particles[n10].active) {
                            GameState.particles[n10].active = false;
                            GameState.particles[n10].elapsed = 0.0f;
                            this.initColumn(n10, GameState.particles);
                        }
                        b = true;
                    }
                }
            }
        }
        return b;
    }
    
    /**
     * Places the counter digits by x extent only; tops, bottoms and depth stay as layoutSprites
     * set them. The extent fields must have been filled by layoutSprites, or both digits sit at x
     * 0.
     */
    public void updateGhostPositions() {
        if (GameState.phase == GameState.PHASE_SMALL_A || GameState.phase == GameState.PHASE_SMALL_B) {
            if (GameState.layoutFlipped) {
                this.ghostSpriteA.left = this.ghostALeftMirrored;
                this.ghostSpriteA.right = this.ghostARightMirrored;
                this.ghostSpriteB.left = this.ghostBLeftMirrored;
                this.ghostSpriteB.right = this.ghostBRightMirrored;
            }
            else {
                this.ghostSpriteA.left = this.ghostALeft;
                this.ghostSpriteA.right = this.ghostARight;
                this.ghostSpriteB.left = this.ghostBLeft;
                this.ghostSpriteB.right = this.ghostBRight;
            }
        }
        else if (GameState.phase == GameState.PHASE_LARGE_A || GameState.phase == GameState.PHASE_LARGE_B) {
            if (GameState.layoutFlipped) {
                this.ghostSpriteC.left = this.ghostCLeftMirrored;
                this.ghostSpriteC.right = this.ghostCRightMirrored;
                this.ghostSpriteD.left = this.ghostDLeftMirrored;
                this.ghostSpriteD.right = this.ghostDRightMirrored;
            }
            else {
                this.ghostSpriteC.left = this.ghostCLeft;
                this.ghostSpriteC.right = this.ghostCRight;
                this.ghostSpriteD.left = this.ghostDLeft;
                this.ghostSpriteD.right = this.ghostDRight;
            }
        }
    }
    
    /**
     * Requests an undo of the latest entry by setting moveReady; the work happens over later
     * frames as update calls completeMove. An empty history, or a last type outside 1 to 6, leaves
     * moveReady unchanged. recordMove and pushCardToPile add only types 1 to 6.
     */
    public synchronized void undo() {
        if (GameState.moveTypes.size() != 0) {
            if (GameState.moveTypes.get(GameState.moveTypes.size() - 1) == 1 || GameState.moveTypes.get(GameState.moveTypes.size() - 1) == 2 || GameState.moveTypes.get(GameState.moveTypes.size() - 1) == 3 || GameState.moveTypes.get(GameState.moveTypes.size() - 1) == 4 || GameState.moveTypes.get(GameState.moveTypes.size() - 1) == 5 || GameState.moveTypes.get(GameState.moveTypes.size() - 1) == 6) {
                GameState.moveReady = true;
            }
        }
    }
    
    /**
     * Records the removal of a single card. A pyramid slot gives type 4 with its slot and value,
     * and the waste slot gives type 5 with the waste top index and value. A slot above wasteSlot
     * records nothing.
     */
    public synchronized void pushCardToPile(final int n) {
        if (n < GameState.wasteSlot) {
            GameState.moveTypes.add(4);
            GameState.moveFrom.add(n);
            GameState.moveFromValues.add(GameState.positions[n]);
        }
        else if (n == GameState.wasteSlot) {
            GameState.moveTypes.add(5);
            GameState.wasteIndices.add(GameState.wasteTop);
            GameState.wasteValues.add(GameState.wasteCards[GameState.wasteTop]);
        }
    }
    
    /**
     * Replays the latest undo entry one frame at a time, with n as the animation time. Each type
     * tweens one or two cards between a slot and a rest position. On the frame the tween's
     * elapsedTime is back at 0, it writes the saved values back, recomputes ranks, pops the
     * entries that were pushed, refreshes geometry and calls resetSprites. The last entry is read
     * without checking for an empty list.
     */
    public void completeMove(final float n) {
        if (GameState.moveTypes.get(GameState.moveTypes.size() - 1) == 1) {
            // For a pair, the last moveFrom entry came from recordMove's second argument.
            // cardMovers[0] carries that card and cardMovers[1] carries the first one.
            final int firstValue = GameState.moveFromValues.get(GameState.moveFromValues.size() - 1);
            this.cardMovers[0].setU1(GameState.atlas.faceU1[firstValue]).setV1(GameState.atlas.faceV1[firstValue]).setU2(GameState.atlas.faceU2[firstValue]).setV2(GameState.atlas.faceV2[firstValue]).setU3(GameState.atlas.faceU3[firstValue]).setV3(GameState.atlas.faceV3[firstValue]).setU4(GameState.atlas.faceU4[firstValue]).setV4(GameState.atlas.faceV4[firstValue]);
            final int firstSlot = GameState.moveFrom.get(GameState.moveFrom.size() - 1);
            this.cardMovers[0].tween(0, GameState.spX[firstSlot], GameState.spW[firstSlot], GameState.tweenLeft[0], GameState.tweenTop[0], this.moveSpeed, n);
            this.cardMovers[0].draw(GameState.atlas.cardTexture, 0);
            final int secondValue = GameState.moveFromValues.get(GameState.moveFromValues.size() - 2);
            this.cardMovers[1].setU1(GameState.atlas.faceU1[secondValue]).setV1(GameState.atlas.faceV1[secondValue]).setU2(GameState.atlas.faceU2[secondValue]).setV2(GameState.atlas.faceV2[secondValue]).setU3(GameState.atlas.faceU3[secondValue]).setV3(GameState.atlas.faceV3[secondValue]).setU4(GameState.atlas.faceU4[secondValue]).setV4(GameState.atlas.faceV4[secondValue]);
            final int secondSlot = GameState.moveFrom.get(GameState.moveFrom.size() - 2);
            this.cardMovers[1].tween(0, GameState.spX[secondSlot], GameState.spW[secondSlot], GameState.tweenLeft[1], GameState.tweenTop[1], this.moveSpeed, n);
            this.cardMovers[1].draw(GameState.atlas.cardTexture, 0);
            // Only cardMovers[1]'s tween gates the restore. Until it ends, the method returns with
            // the history untouched, so both cards animate again next frame.
            if (this.cardMovers[1].elapsedTime != 0.0f) {
                return;
            }
            GameState.positions[firstSlot] = GameState.moveFromValues.get(GameState.moveFromValues.size() - 1);
            GameState.pyramidRanks[firstSlot] = this.rankIndex(GameState.positions[firstSlot]);
            GameState.positions[secondSlot] = GameState.moveFromValues.get(GameState.moveFromValues.size() - 2);
            GameState.pyramidRanks[secondSlot] = this.rankIndex(GameState.positions[secondSlot]);
            // A pair pushed two slots and two values, so two entries are popped from each of those
            // lists.
            GameState.moveTypes.remove(GameState.moveTypes.size() - 1);
            GameState.moveFrom.remove(GameState.moveFrom.size() - 1);
            GameState.moveFromValues.remove(GameState.moveFromValues.size() - 1);
            GameState.moveFrom.remove(GameState.moveFrom.size() - 1);
            GameState.moveFromValues.remove(GameState.moveFromValues.size() - 1);
            PyramidMeshBuilder.refreshPyramid();
            this.resetSprites();
        }
        else if (GameState.moveTypes.get(GameState.moveTypes.size() - 1) == 2) {
            final int pyramidValue = GameState.moveFromValues.get(GameState.moveFromValues.size() - 1);
            this.cardMovers[0].setU1(GameState.atlas.faceU1[pyramidValue]).setV1(GameState.atlas.faceV1[pyramidValue]).setU2(GameState.atlas.faceU2[pyramidValue]).setV2(GameState.atlas.faceV2[pyramidValue]).setU3(GameState.atlas.faceU3[pyramidValue]).setV3(GameState.atlas.faceV3[pyramidValue]).setU4(GameState.atlas.faceU4[pyramidValue]).setV4(GameState.atlas.faceV4[pyramidValue]);
            final int pyramidSlot = GameState.moveFrom.get(GameState.moveFrom.size() - 1);
            this.cardMovers[0].tween(0, GameState.spX[pyramidSlot], GameState.spW[pyramidSlot], GameState.tweenLeft[0], GameState.tweenTop[0], this.moveSpeed, n);
            this.cardMovers[0].draw(GameState.atlas.cardTexture, 0);
            final int wasteValue = GameState.wasteValues.get(GameState.wasteValues.size() - 1);
            this.cardMovers[1].setU1(GameState.atlas.faceU1[wasteValue]).setV1(GameState.atlas.faceV1[wasteValue]).setU2(GameState.atlas.faceU2[wasteValue]).setV2(GameState.atlas.faceV2[wasteValue]).setU3(GameState.atlas.faceU3[wasteValue]).setV3(GameState.atlas.faceV3[wasteValue]).setU4(GameState.atlas.faceU4[wasteValue]).setV4(GameState.atlas.faceV4[wasteValue]);
            this.cardMovers[1].tween(0, GameState.spX[GameState.wasteSlot], GameState.spW[GameState.wasteSlot], GameState.tweenLeft[1], GameState.tweenTop[1], this.moveSpeed, n);
            this.cardMovers[1].draw(GameState.atlas.cardTexture, 0);
            if (this.cardMovers[1].elapsedTime == 0.0f) {
                GameState.positions[pyramidSlot] = GameState.moveFromValues.get(GameState.moveFromValues.size() - 1);
                GameState.pyramidRanks[pyramidSlot] = this.rankIndex(GameState.positions[pyramidSlot]);
                final int wasteIndex = GameState.wasteIndices.get(GameState.wasteIndices.size() - 1);
                GameState.wasteCards[wasteIndex] = GameState.wasteValues.get(GameState.wasteValues.size() - 1);
                GameState.wasteRanks[wasteIndex] = this.rankIndex(GameState.wasteCards[wasteIndex]);
                GameState.moveTypes.remove(GameState.moveTypes.size() - 1);
                GameState.moveFrom.remove(GameState.moveFrom.size() - 1);
                GameState.moveFromValues.remove(GameState.moveFromValues.size() - 1);
                GameState.wasteIndices.remove(GameState.wasteIndices.size() - 1);
                GameState.wasteValues.remove(GameState.wasteValues.size() - 1);
                PyramidMeshBuilder.refreshPyramid();
                PyramidMeshBuilder.refreshWaste(GameState.wasteCards);
                PyramidMeshBuilder.updateWasteTop(GameState.wasteCards);
                PyramidMeshBuilder.updateWasteFlags(GameState.wasteCards);
                this.resetSprites();
            }
        }
        else if (GameState.moveTypes.get(GameState.moveTypes.size() - 1) == 3) {
            // Stock draw undo. On the first frame, while wasteCardMover is idle, the current waste
            // top is kept in heldCardValue before the recorded waste entry is written back,
            // because that write can replace the very card being animated.
            if (this.wasteCardMover.elapsedTime == 0.0f) {
                this.heldCardValue = GameState.wasteCards[GameState.wasteTop];
                final int wasteIndex = GameState.wasteIndices.get(GameState.wasteIndices.size() - 1);
                GameState.wasteCards[wasteIndex] = GameState.wasteValues.get(GameState.wasteValues.size() - 1);
                GameState.wasteRanks[wasteIndex] = this.rankIndex(GameState.wasteCards[wasteIndex]);
                PyramidMeshBuilder.refreshStock(GameState.stockCards);
                PyramidMeshBuilder.refreshWaste(GameState.wasteCards);
                PyramidMeshBuilder.updateWasteTop(GameState.wasteCards);
                PyramidMeshBuilder.updateWasteFlags(GameState.wasteCards);
            }
            this.wasteCardMover.setU1(GameState.atlas.faceU1[this.heldCardValue]).setV1(GameState.atlas.faceV1[this.heldCardValue]).setU2(GameState.atlas.faceU2[this.heldCardValue]).setV2(GameState.atlas.faceV2[this.heldCardValue]).setU3(GameState.atlas.faceU3[this.heldCardValue]).setV3(GameState.atlas.faceV3[this.heldCardValue]).setU4(GameState.atlas.faceU4[this.heldCardValue]).setV4(GameState.atlas.faceV4[this.heldCardValue]);
            this.wasteCardMover.tween(0, GameState.spX[GameState.pileSlot], GameState.spW[GameState.pileSlot], GameState.wasteTargetLeft, GameState.wasteTargetTop, this.moveSpeed, n);
            this.wasteCardMover.draw(GameState.atlas.cardTexture, 0);
            // Once the tween ends, the stock slot gets its value back. The type and one entry from
            // each of the four waste and stock lists are then popped.
            if (this.wasteCardMover.elapsedTime == 0.0f) {
                final int stockIndex = GameState.stockIndices.get(GameState.stockIndices.size() - 1);
                GameState.stockCards[stockIndex] = GameState.stockValues.get(GameState.stockValues.size() - 1);
                GameState.stockRanks[stockIndex] = this.rankIndex(GameState.stockCards[stockIndex]);
                GameState.moveTypes.remove(GameState.moveTypes.size() - 1);
                GameState.wasteIndices.remove(GameState.wasteIndices.size() - 1);
                GameState.wasteValues.remove(GameState.wasteValues.size() - 1);
                GameState.stockIndices.remove(GameState.stockIndices.size() - 1);
                GameState.stockValues.remove(GameState.stockValues.size() - 1);
                PyramidMeshBuilder.refreshStock(GameState.stockCards);
                PyramidMeshBuilder.refreshWaste(GameState.wasteCards);
                PyramidMeshBuilder.updateWasteTop(GameState.wasteCards);
                PyramidMeshBuilder.updateWasteFlags(GameState.wasteCards);
                this.resetSprites();
            }
        }
        else if (GameState.moveTypes.get(GameState.moveTypes.size() - 1) == 4) {
            // Single pyramid card: only cardMovers[0] moves. The slot is read again from moveFrom
            // before the value is restored.
            final int pyramidValue = GameState.moveFromValues.get(GameState.moveFromValues.size() - 1);
            this.cardMovers[0].setU1(GameState.atlas.faceU1[pyramidValue]).setV1(GameState.atlas.faceV1[pyramidValue]).setU2(GameState.atlas.faceU2[pyramidValue]).setV2(GameState.atlas.faceV2[pyramidValue]).setU3(GameState.atlas.faceU3[pyramidValue]).setV3(GameState.atlas.faceV3[pyramidValue]).setU4(GameState.atlas.faceU4[pyramidValue]).setV4(GameState.atlas.faceV4[pyramidValue]);
            final int pyramidSlot = GameState.moveFrom.get(GameState.moveFrom.size() - 1);
            this.cardMovers[0].tween(0, GameState.spX[pyramidSlot], GameState.spW[pyramidSlot], GameState.tweenLeft[0], GameState.tweenTop[0], this.moveSpeed, n);
            this.cardMovers[0].draw(GameState.atlas.cardTexture, 0);
            if (this.cardMovers[0].elapsedTime != 0.0f) {
                return;
            }
            final int restoredSlot = GameState.moveFrom.get(GameState.moveFrom.size() - 1);
            GameState.positions[restoredSlot] = GameState.moveFromValues.get(GameState.moveFromValues.size() - 1);
            GameState.pyramidRanks[restoredSlot] = this.rankIndex(GameState.positions[restoredSlot]);
            GameState.moveTypes.remove(GameState.moveTypes.size() - 1);
            GameState.moveFrom.remove(GameState.moveFrom.size() - 1);
            GameState.moveFromValues.remove(GameState.moveFromValues.size() - 1);
            PyramidMeshBuilder.refreshPyramid();
            this.resetSprites();
        }
        else if (GameState.moveTypes.get(GameState.moveTypes.size() - 1) == 5) {
            // Single waste card: only cardMovers[1] moves, starting from the waste slot.
            final int wasteValue = GameState.wasteValues.get(GameState.wasteValues.size() - 1);
            this.cardMovers[1].setU1(GameState.atlas.faceU1[wasteValue]).setV1(GameState.atlas.faceV1[wasteValue]).setU2(GameState.atlas.faceU2[wasteValue]).setV2(GameState.atlas.faceV2[wasteValue]).setU3(GameState.atlas.faceU3[wasteValue]).setV3(GameState.atlas.faceV3[wasteValue]).setU4(GameState.atlas.faceU4[wasteValue]).setV4(GameState.atlas.faceV4[wasteValue]);
            this.cardMovers[1].tween(0, GameState.spX[GameState.wasteSlot], GameState.spW[GameState.wasteSlot], GameState.tweenLeft[1], GameState.tweenTop[1], this.moveSpeed, n);
            this.cardMovers[1].draw(GameState.atlas.cardTexture, 0);
            if (this.cardMovers[1].elapsedTime == 0.0f) {
                final int wasteIndex = GameState.wasteIndices.get(GameState.wasteIndices.size() - 1);
                GameState.wasteCards[wasteIndex] = GameState.wasteValues.get(GameState.wasteValues.size() - 1);
                GameState.wasteRanks[wasteIndex] = this.rankIndex(GameState.wasteCards[wasteIndex]);
                GameState.moveTypes.remove(GameState.moveTypes.size() - 1);
                GameState.wasteIndices.remove(GameState.wasteIndices.size() - 1);
                GameState.wasteValues.remove(GameState.wasteValues.size() - 1);
                PyramidMeshBuilder.refreshWaste(GameState.wasteCards);
                PyramidMeshBuilder.updateWasteTop(GameState.wasteCards);
                PyramidMeshBuilder.updateWasteFlags(GameState.wasteCards);
                this.resetSprites();
            }
        }
        else if (GameState.moveTypes.get(GameState.moveTypes.size() - 1) == 6) {
            // Redeal undo restores every waste and stock slot on the first frame, reading the last
            // length saved values by position. For example, with 24 waste slots and 30 saved
            // values, slot 0 reads saved index 6 and slot 23 reads index 29.
            if (this.stockCardMover.elapsedTime == 0.0f) {
                for (int i = 0; i < GameState.wasteCards.length; ++i) {
                    GameState.wasteCards[i] = GameState.wasteValues.get(GameState.wasteValues.size() - GameState.wasteCards.length + i);
                    GameState.wasteRanks[i] = this.rankIndex(GameState.wasteCards[i]);
                }
                for (int j = 0; j < GameState.stockCards.length; ++j) {
                    GameState.stockCards[j] = GameState.stockValues.get(GameState.stockValues.size() - GameState.stockCards.length + j);
                    GameState.stockRanks[j] = this.rankIndex(GameState.stockCards[j]);
                }
                PyramidMeshBuilder.refreshStock(GameState.stockCards);
                PyramidMeshBuilder.refreshWaste(GameState.wasteCards);
            }
            this.stockCardMover.setU1(GameState.atlas.backU1[GameState.currentIndex]).setV1(GameState.atlas.backV1[GameState.currentIndex]).setU2(GameState.atlas.backU2[GameState.currentIndex]).setV2(GameState.atlas.backV2[GameState.currentIndex]).setU3(GameState.atlas.backU3[GameState.currentIndex]).setV3(GameState.atlas.backV3[GameState.currentIndex]).setU4(GameState.atlas.backU4[GameState.currentIndex]).setV4(GameState.atlas.backV4[GameState.currentIndex]);
            this.stockCardMover.tween(0, GameState.wasteTargetLeft, GameState.wasteTargetTop, GameState.spX[GameState.pileSlot], GameState.spW[GameState.pileSlot], this.moveSpeed, n);
            this.stockCardMover.draw(GameState.atlas.cardTexture, 0);
            // Pops one entry per slot from each list, matching the snapshot recordMove pushed as
            // long as the arrays keep the length they had then.
            if (this.stockCardMover.elapsedTime == 0.0f) {
                GameState.moveTypes.remove(GameState.moveTypes.size() - 1);
                for (int k = 0; k < GameState.wasteCards.length; ++k) {
                    GameState.wasteIndices.remove(GameState.wasteIndices.size() - 1);
                    GameState.wasteValues.remove(GameState.wasteValues.size() - 1);
                }
                for (int l = 0; l < GameState.stockCards.length; ++l) {
                    GameState.stockIndices.remove(GameState.stockIndices.size() - 1);
                    GameState.stockValues.remove(GameState.stockValues.size() - 1);
                }
                PyramidMeshBuilder.refreshStock(GameState.stockCards);
                PyramidMeshBuilder.refreshWaste(GameState.wasteCards);
                PyramidMeshBuilder.updateWasteTop(GameState.wasteCards);
                PyramidMeshBuilder.updateWasteFlags(GameState.wasteCards);
                this.resetSprites();
            }
        }
    }
    
    /**
     * Returns all four undo movers to their rest rectangles and clears moveReady. Each finished
     * undo branch calls this, and clearing moveReady is what stops update from calling
     * completeMove again.
     */
    public void resetSprites() {
        this.cardMovers[0].left = GameState.tweenLeft[0];
        this.cardMovers[0].right = GameState.startY[0];
        this.cardMovers[0].top = GameState.tweenTop[0];
        this.cardMovers[0].bottom = GameState.startRot[0];
        this.cardMovers[0].depth = GameState.startAlpha[0];
        this.cardMovers[1].left = GameState.tweenLeft[1];
        this.cardMovers[1].right = GameState.startY[1];
        this.cardMovers[1].top = GameState.tweenTop[1];
        this.cardMovers[1].bottom = GameState.startRot[1];
        this.cardMovers[1].depth = GameState.startAlpha[1];
        this.wasteCardMover.left = GameState.wasteTargetLeft;
        this.wasteCardMover.right = GameState.lastY;
        this.wasteCardMover.top = GameState.wasteTargetTop;
        this.wasteCardMover.bottom = GameState.lastH;
        this.wasteCardMover.depth = GameState.lastSpin;
        this.stockCardMover.left = GameState.stockX;
        this.stockCardMover.right = GameState.stockY;
        this.stockCardMover.top = GameState.midW;
        this.stockCardMover.bottom = GameState.midH;
        this.stockCardMover.depth = GameState.midSpin;
        GameState.moveReady = false;
    }
    
    // Draws the two-digit counter: tens digit on the first sprite, ones digit on the second.
    public void applyLayoutA(final AnimatedSprite tensSprite, final AnimatedSprite onesSprite) {
        // For example, 23 cards give tens 2 and ones 3. A tens value above 6 or below 1 draws
        // digit 0, so 70 shows 0 and 0. Java's remainder keeps the sign, so a negative count
        // yields a negative ones digit, and then only the tens sprite is drawn.
        final int count = GameState.stockCount;
        final int tens = count / 10;
        int tensIndex;
        if (tens == 6) {
            tensIndex = 6;
        }
        else if (tens == 5) {
            tensIndex = 5;
        }
        else if (tens == 4) {
            tensIndex = 4;
        }
        else if (tens == 3) {
            tensIndex = 3;
        }
        else if (tens == 2) {
            tensIndex = 2;
        }
        else if (tens == 1) {
            tensIndex = 1;
        }
        else {
            tensIndex = 0;
        }
        tensSprite.setU1(GameState.atlas.digitU1[tensIndex]).setV1(GameState.atlas.digitV1[tensIndex]).setU2(GameState.atlas.digitU2[tensIndex]).setV2(GameState.atlas.digitV2[tensIndex]).setU3(GameState.atlas.digitU3[tensIndex]).setV3(GameState.atlas.digitV3[tensIndex]).setU4(GameState.atlas.digitU4[tensIndex]).setV4(GameState.atlas.digitV4[tensIndex]);
        tensSprite.drawQuad(GameState.atlas.digitTexture);
        final int ones = count % 10;
        if (ones < 0) {
            return;
        }
        onesSprite.setU1(GameState.atlas.digitU1[ones]).setV1(GameState.atlas.digitV1[ones]).setU2(GameState.atlas.digitU2[ones]).setV2(GameState.atlas.digitV2[ones]).setU3(GameState.atlas.digitU3[ones]).setV3(GameState.atlas.digitV3[ones]).setU4(GameState.atlas.digitU4[ones]).setV4(GameState.atlas.digitV4[ones]);
        onesSprite.drawQuad(GameState.atlas.digitTexture);
    }
    
    // Rank of a card within its 13-card suit, for one deck (small) or two decks (large).
    public int rankIndex(int n) {
        // Within range this equals n mod 13: 40 gives 1, and in the large phases 100 gives 9. A
        // value past the phase's last identifier, such as 999, or any unknown phase, falls through
        // to 0.
        if (GameState.phase == GameState.PHASE_SMALL_A || GameState.phase == GameState.PHASE_SMALL_B) {
            if (n < 13) {
                return n;
            }
            if (n < 26) {
                return n - 13;
            }
            if (n < 39) {
                return n - 26;
            }
            if (n < 52) {
                return n - 39;
            }
        }
        else if (GameState.phase == GameState.PHASE_LARGE_A || GameState.phase == GameState.PHASE_LARGE_B) {
            if (n < 13) {
                return n;
            }
            if (n < 26) {
                return n - 13;
            }
            if (n < 39) {
                return n - 26;
            }
            if (n < 52) {
                return n - 39;
            }
            if (n < 65) {
                return n - 52;
            }
            if (n < 78) {
                return n - 65;
            }
            if (n < 91) {
                return n - 78;
            }
            if (n < 104) {
                return n - 91;
            }
        }
        return 0;
    }
    
    /**
     * Starts a fresh deal in the buffers already bound for the phase. It clears the timer and undo
     * history, picks a new particle variant, empties every slot, stock and waste entry to 999,
     * deals, and refreshes the waste. Setting boardInit makes update take the drawBoard path. It
     * reads spX through spH, so a phase layout must have run first.
     */
    public synchronized void resetGame() {
        GameView.timerStarted = false;
        GameView.startTimeMillis = 0L;
        GameView.elapsedMillis = 0L;
        GameView.pausedTimeMillis = 0L;
        GameView.timeUpdated = 0L;
        GameView.startRequested = false;
        this.menuButtonPressed = false;
        // variant is chosen before initPileRenderData below reads it.
        this.variant = this.rng.nextInt(5);
        GameState.moveTypes.clear();
        GameState.moveFrom.clear();
        GameState.moveFromValues.clear();
        GameState.stockIndices.clear();
        GameState.stockValues.clear();
        GameState.wasteIndices.clear();
        GameState.wasteValues.clear();
        // cardDistSq is filled with 99999 here, whereas the layout methods fill it with 0.
        Arrays.fill(GameState.cardDistSq, 99999.0f);
        this.dropSprite.elapsed = 0.0f;
        GameState.resetStatics();
        // Every slot sprite stops and restarts its timer at 0.
        for (final AnimatedSprite animatedSprite : GameState.sprites) {
            animatedSprite.elapsed = 0.0f;
            animatedSprite.active = false;
        }
        for (final QuadRenderer quadRenderer : GameState.activeQuads) {
            quadRenderer.scaleX = 1.0f;
            quadRenderer.scaleY = 1.0f;
            quadRenderer.elapsedTime = 0.0f;
        }
        GameState.moveRejected = false;
        GameState.boardInit = true;
        GameState.frame = 0;
        GameState.panelGlow = false;
        // These emptying loops run before dealCards, which refills positions and stock and then
        // marks the last row in landed. In the other order, the fresh deal would be wiped.
        for (int i = 0; i < GameState.positions.length; ++i) {
            GameState.positions[i] = 999;
            GameState.pyramidRanks[i] = 999;
            GameState.landed[i] = 0;
        }
        // The waste arrays are cleared using the stock length, so they must be at least as long.
        // Each layout method fills 24 or 49 entries of both.
        for (int j = 0; j < GameState.stockCards.length; ++j) {
            GameState.stockCards[j] = 999;
            GameState.stockRanks[j] = 999;
            GameState.wasteCards[j] = 999;
            GameState.wasteRanks[j] = 999;
        }
        GameState.stockTop = 0;
        GameState.wasteTop = 0;
        GameState.hasSelection = false;
        // Every tile starts on the base slot's rectangle.
        for (int k = 0; k < GameState.tileX.length; ++k) {
            GameState.tileX[k] = GameState.spX[GameState.baseSlot];
            GameState.tileY[k] = GameState.spY[GameState.baseSlot];
            GameState.tileU[k] = GameState.spW[GameState.baseSlot];
            GameState.tileV[k] = GameState.spH[GameState.baseSlot];
        }
        for (int l = 0; l < GameState.activeQuads.length; ++l) {
            GameState.activeQuads[l].left = GameState.spX[l];
            GameState.activeQuads[l].right = GameState.spY[l];
            GameState.activeQuads[l].top = GameState.spW[l];
            GameState.activeQuads[l].bottom = GameState.spH[l];
        }
        // The waste refreshes that follow see the waste still all 999, because dealCards fills
        // only the pyramid and stock.
        this.dealCards();
        PyramidMeshBuilder.refreshWaste(GameState.wasteCards);
        PyramidMeshBuilder.updateWasteTop(GameState.wasteCards);
        PyramidMeshBuilder.updateWasteFlags(GameState.wasteCards);
        GameState.boardCleared = false;
        GameState.round = 1;
        GameState.centerX = 999.0f;
        GameState.centerY = 999.0f;
        GameState.showGhost = false;
        GameState.activeRank = 999;
        GameState.fromIdx = 999;
        GameState.targetRank = 999;
        GameState.toIdx = 999;
        GameState.hasSelection = false;
        GameState.moveStarted = false;
        // columnCount times 30 floats: 210 for seven columns, 300 for ten.
        for (int m = 0; m < GameState.columnCount * 30; ++m) {
            GameState.vertexOut[m] = 0.0f;
        }
        // activeCount and the particle setup are also done here, so restartGame alone gets them
        // without going through updateAnimation.
        if (GameState.phase == GameState.PHASE_SMALL_A || GameState.phase == GameState.PHASE_SMALL_B) {
            GameState.activeCount = GameState.smallCount;
            this.initPileRenderData(GameState.smallCount, GameState.particles);
        }
        else if (GameState.phase == GameState.PHASE_LARGE_A || GameState.phase == GameState.PHASE_LARGE_B) {
            GameState.activeCount = GameState.largeCount;
            this.initPileRenderData(GameState.largeCount, GameState.particles);
        }
        // All renderers start inactive with elapsed 0, so no burst carries into the new game.
        for (final ParticleRenderer particleRenderer : GameState.particles) {
            particleRenderer.active = false;
            particleRenderer.elapsed = 0.0f;
        }
        GameState.totalSteps = 0;
    }
    
    /**
     * Draws the board during play. It applies the selection in array, refreshes visibility, lays
     * out the cards with cardVerticesSource, and draws them in one batch of boardCapacity. The
     * empty-stock placeholder appears when stockCount is 0 but leftCount is not.
     */
    public void updateBoardState(final int[] array, final int[] cardVerticesSource) {
        PyramidMeshBuilder.applySelection(array);
        PyramidMeshBuilder.refreshVisibility();
        this.cardAnimator.layoutCards(GameState.positions, cardVerticesSource, GameState.spX, GameState.spY, GameState.spW, GameState.spH);
        this.flipEffect.drawBatch(GameState.atlas.cardTexture, GameState.boardCapacity, GameState.overlayOut);
        if (GameState.stockCount == 0 && GameState.leftCount != 0) {
            this.emptySlotSprite.drawWithCoords(GameState.atlas.cardTexture, GameState.atlas.emptyU1, GameState.atlas.emptyV1, GameState.atlas.emptyU2, GameState.atlas.emptyV2, GameState.atlas.emptyU3, GameState.atlas.emptyV3, GameState.atlas.emptyU4, GameState.atlas.emptyV4);
        }
    }
    
    /**
     * Binds every shared GameState array to the two-deck buffers and empties it. The layout has 55
     * pyramid slots, 49 stock and waste slots (104 minus 55), and 59 board slots: the pyramid plus
     * waste 56, base 57 and pile 58. Card entries get 999, landed gets -1, and coordinate and
     * vertex buffers get 0.
     */
    public void setupLargePyramid() {
        GameState.boardCapacity = 59;
        GameState.columnCount = 10;
        GameState.columnCount = 10;
        GameState.splitIndex = 45;
        GameState.positions = GameState.pyramidBuf;
        for (int i = 0; i < 55; ++i) {
            GameState.positions[i] = 999;
        }
        GameState.pyramidPrev = GameState.pyramidPrevBuf;
        for (int j = 0; j < 55; ++j) {
            GameState.pyramidPrev[j] = 999;
        }
        GameState.pyramidRanks = GameState.pyramidRanksBuf;
        for (int k = 0; k < 55; ++k) {
            GameState.pyramidRanks[k] = 999;
        }
        GameState.landed = GameState.litTilesBuf;
        for (int l = 0; l < 55; ++l) {
            GameState.landed[l] = -1;
        }
        GameState.stockCards = GameState.stockBuf;
        for (int i2 = 0; i2 < 49; ++i2) {
            GameState.stockCards[i2] = 999;
        }
        GameState.stockPrev = GameState.stockPrevBuf;
        for (int i3 = 0; i3 < 49; ++i3) {
            GameState.stockPrev[i3] = 999;
        }
        GameState.stockRanks = GameState.stockRanksBuf;
        for (int i4 = 0; i4 < 49; ++i4) {
            GameState.stockRanks[i4] = 999;
        }
        GameState.wasteCards = GameState.wasteBuf;
        for (int i5 = 0; i5 < 49; ++i5) {
            GameState.wasteCards[i5] = 999;
        }
        GameState.wasteRanks = GameState.wasteRanksBuf;
        for (int i6 = 0; i6 < 49; ++i6) {
            GameState.wasteRanks[i6] = 999;
        }
        GameState.pendingMoveCards = GameState.pendingCardsBuf;
        for (int i7 = 0; i7 < GameState.boardCapacity; ++i7) {
            GameState.pendingMoveCards[i7] = 999;
        }
        GameState.pendingMoveSources = GameState.pendingSourcesBuf;
        for (int i8 = 0; i8 < GameState.boardCapacity; ++i8) {
            GameState.pendingMoveSources[i8] = 999;
        }
        GameState.cardDistSq = GameState.moveTimesBuf;
        for (int i9 = 0; i9 < GameState.boardCapacity; ++i9) {
            GameState.cardDistSq[i9] = 0.0f;
        }
        // From here on, face corner lookups use the large tables.
        GameState.atlas.faceU1 = GameState.atlas.largeFaceU1;
        GameState.atlas.faceV1 = GameState.atlas.largeFaceV1;
        GameState.atlas.faceU2 = GameState.atlas.largeFaceU2;
        GameState.atlas.faceV2 = GameState.atlas.largeFaceV2;
        GameState.atlas.faceU3 = GameState.atlas.largeFaceU3;
        GameState.atlas.faceV3 = GameState.atlas.largeFaceV3;
        GameState.atlas.faceU4 = GameState.atlas.largeFaceU4;
        GameState.atlas.faceV4 = GameState.atlas.largeFaceV4;
        // Thirty floats per board slot: 59 times 30 is 1770.
        final int vertexCount = GameState.boardCapacity * 30;
        GameState.overlayOut = GameState.cardVerticesBuf;
        for (int n = 0; n < vertexCount; ++n) {
            GameState.overlayOut[n] = 0.0f;
        }
        GameState.activeQuads = GameState.largeQuads;
        GameState.spX = GameState.cardLeftBuf;
        for (int j2 = 0; j2 < GameState.boardCapacity; ++j2) {
            GameState.spX[j2] = 0.0f;
        }
        GameState.spY = GameState.cardRightBuf;
        for (int j3 = 0; j3 < GameState.boardCapacity; ++j3) {
            GameState.spY[j3] = 0.0f;
        }
        GameState.spW = GameState.cardTopBuf;
        for (int j4 = 0; j4 < GameState.boardCapacity; ++j4) {
            GameState.spW[j4] = 0.0f;
        }
        GameState.spH = GameState.cardBottomBuf;
        for (int j5 = 0; j5 < GameState.boardCapacity; ++j5) {
            GameState.spH[j5] = 0.0f;
        }
        GameState.spDepth = GameState.cardAlphaBuf;
        for (int j6 = 0; j6 < GameState.boardCapacity; ++j6) {
            GameState.spDepth[j6] = 0.0f;
        }
        GameState.spSpin = GameState.cardScaleABuf;
        for (int j7 = 0; j7 < GameState.boardCapacity; ++j7) {
            GameState.spSpin[j7] = 0.0f;
        }
        GameState.spCounterSpin = GameState.cardScaleBBuf;
        for (int j8 = 0; j8 < GameState.boardCapacity; ++j8) {
            GameState.spCounterSpin[j8] = 0.0f;
        }
        GameState.tileX = GameState.cellLeftBuf;
        for (int j9 = 0; j9 < GameState.columnCount; ++j9) {
            GameState.tileX[j9] = 0.0f;
        }
        GameState.tileY = GameState.cellRightBuf;
        for (int n2 = 0; n2 < GameState.columnCount; ++n2) {
            GameState.tileY[n2] = 0.0f;
        }
        GameState.tileU = GameState.cellTopBuf;
        for (int n3 = 0; n3 < GameState.columnCount; ++n3) {
            GameState.tileU[n3] = 0.0f;
        }
        GameState.tileV = GameState.cellBottomBuf;
        for (int n4 = 0; n4 < GameState.columnCount; ++n4) {
            GameState.tileV[n4] = 0.0f;
        }
        GameState.tileZ = GameState.cellAlphaBuf;
        for (int n5 = 0; n5 < GameState.columnCount; ++n5) {
            GameState.tileZ[n5] = 0.0f;
        }
        GameState.glowValues = GameState.glowBuf;
        for (int n6 = 0; n6 < GameState.boardCapacity * 30; ++n6) {
            GameState.glowValues[n6] = 0.0f;
        }
        GameState.vertexOut = GameState.pileOffsetBuf;
        for (int n7 = 0; n7 < GameState.columnCount * 30; ++n7) {
            GameState.vertexOut[n7] = 0.0f;
        }
        // Slot numbers past the pyramid. recordMove and pushCardToPile compare against wasteSlot
        // to tell pyramid slots from the waste.
        GameState.baseSlot = 57;
        GameState.pileSlot = 58;
        GameState.cardCount = 55;
        GameState.wasteSlot = 56;
        // The counter pair depends on the phase, so its position is refreshed once the phase
        // buffers are bound.
        this.updateGhostPositions();
        GameState.sprites = GameState.largeSprites;
    }
    
    /**
     * One-deck counterpart of setupLargePyramid. It binds 28 pyramid slots, 24 stock and waste
     * slots (52 minus 28), and 32 board slots with waste 29, base 30 and pile 31. landed is filled
     * with 999 here rather than -1, and resetGame later sets its entries to 0.
     */
    public void resetLayoutSmall() {
        GameState.boardCapacity = 32;
        GameState.columnCount = 7;
        GameState.columnCount = 7;
        GameState.splitIndex = 21;
        GameState.positions = GameState.smallPyramidBuf;
        for (int i = 0; i < 28; ++i) {
            GameState.positions[i] = 999;
        }
        GameState.pyramidPrev = GameState.smallPyramidPrevBuf;
        for (int j = 0; j < 28; ++j) {
            GameState.pyramidPrev[j] = 999;
        }
        GameState.pyramidRanks = GameState.smallPyramidRanksBuf;
        for (int k = 0; k < 28; ++k) {
            GameState.pyramidRanks[k] = 999;
        }
        GameState.landed = GameState.smallLitTilesBuf;
        for (int l = 0; l < 28; ++l) {
            GameState.landed[l] = 999;
        }
        GameState.stockCards = GameState.smallStockBuf;
        for (int i2 = 0; i2 < 24; ++i2) {
            GameState.stockCards[i2] = 999;
        }
        GameState.stockPrev = GameState.smallStockPrevBuf;
        for (int i3 = 0; i3 < 24; ++i3) {
            GameState.stockPrev[i3] = 999;
        }
        GameState.stockRanks = GameState.smallStockRanksBuf;
        for (int i4 = 0; i4 < 24; ++i4) {
            GameState.stockRanks[i4] = 999;
        }
        GameState.wasteCards = GameState.smallWasteBuf;
        for (int i5 = 0; i5 < 24; ++i5) {
            GameState.wasteCards[i5] = 999;
        }
        GameState.wasteRanks = GameState.smallWasteRanksBuf;
        for (int i6 = 0; i6 < 24; ++i6) {
            GameState.wasteRanks[i6] = 999;
        }
        GameState.pendingMoveCards = GameState.smallPendingCardsBuf;
        for (int i7 = 0; i7 < GameState.boardCapacity; ++i7) {
            GameState.pendingMoveCards[i7] = 999;
        }
        GameState.pendingMoveSources = GameState.smallPendingSourcesBuf;
        for (int i8 = 0; i8 < GameState.boardCapacity; ++i8) {
            GameState.pendingMoveSources[i8] = 999;
        }
        GameState.cardDistSq = GameState.smallMoveTimesBuf;
        for (int i9 = 0; i9 < GameState.boardCapacity; ++i9) {
            GameState.cardDistSq[i9] = 0.0f;
        }
        GameState.atlas.faceU1 = GameState.atlas.smallFaceU1;
        GameState.atlas.faceV1 = GameState.atlas.smallFaceV1;
        GameState.atlas.faceU2 = GameState.atlas.smallFaceU2;
        GameState.atlas.faceV2 = GameState.atlas.smallFaceV2;
        GameState.atlas.faceU3 = GameState.atlas.smallFaceU3;
        GameState.atlas.faceV3 = GameState.atlas.smallFaceV3;
        GameState.atlas.faceU4 = GameState.atlas.smallFaceU4;
        GameState.atlas.faceV4 = GameState.atlas.smallFaceV4;
        // 32 board slots times 30 is 960 floats.
        final int vertexCount = GameState.boardCapacity * 30;
        GameState.overlayOut = GameState.smallCardVerticesBuf;
        for (int n = 0; n < vertexCount; ++n) {
            GameState.overlayOut[n] = 0.0f;
        }
        GameState.activeQuads = GameState.smallQuads;
        GameState.spX = GameState.smallCardLeftBuf;
        for (int j2 = 0; j2 < GameState.boardCapacity; ++j2) {
            GameState.spX[j2] = 0.0f;
        }
        GameState.spY = GameState.smallCardRightBuf;
        for (int j3 = 0; j3 < GameState.boardCapacity; ++j3) {
            GameState.spY[j3] = 0.0f;
        }
        GameState.spW = GameState.smallCardTopBuf;
        for (int j4 = 0; j4 < GameState.boardCapacity; ++j4) {
            GameState.spW[j4] = 0.0f;
        }
        GameState.spH = GameState.smallCardBottomBuf;
        for (int j5 = 0; j5 < GameState.boardCapacity; ++j5) {
            GameState.spH[j5] = 0.0f;
        }
        GameState.spDepth = GameState.smallCardAlphaBuf;
        for (int j6 = 0; j6 < GameState.boardCapacity; ++j6) {
            GameState.spDepth[j6] = 0.0f;
        }
        GameState.spSpin = GameState.smallCardScaleABuf;
        for (int j7 = 0; j7 < GameState.boardCapacity; ++j7) {
            GameState.spSpin[j7] = 0.0f;
        }
        GameState.spCounterSpin = GameState.smallCardScaleBBuf;
        for (int j8 = 0; j8 < GameState.boardCapacity; ++j8) {
            GameState.spCounterSpin[j8] = 0.0f;
        }
        GameState.tileX = GameState.cellLeftBuf2;
        for (int j9 = 0; j9 < GameState.columnCount; ++j9) {
            GameState.tileX[j9] = 0.0f;
        }
        GameState.tileY = GameState.cellRightBuf2;
        for (int n2 = 0; n2 < GameState.columnCount; ++n2) {
            GameState.tileY[n2] = 0.0f;
        }
        GameState.tileU = GameState.cellTopBuf2;
        for (int n3 = 0; n3 < GameState.columnCount; ++n3) {
            GameState.tileU[n3] = 0.0f;
        }
        GameState.tileV = GameState.cellBottomBuf2;
        for (int n4 = 0; n4 < GameState.columnCount; ++n4) {
            GameState.tileV[n4] = 0.0f;
        }
        GameState.tileZ = GameState.cellAlphaBuf2;
        for (int n5 = 0; n5 < GameState.columnCount; ++n5) {
            GameState.tileZ[n5] = 0.0f;
        }
        GameState.glowValues = GameState.smallGlowBuf;
        for (int n6 = 0; n6 < GameState.boardCapacity * 30; ++n6) {
            GameState.glowValues[n6] = 0.0f;
        }
        GameState.vertexOut = GameState.smallPileOffsetBuf;
        for (int n7 = 0; n7 < GameState.columnCount * 30; ++n7) {
            GameState.vertexOut[n7] = 0.0f;
        }
        GameState.baseSlot = 30;
        GameState.pileSlot = 31;
        GameState.cardCount = 28;
        GameState.wasteSlot = 29;
        this.updateGhostPositions();
        GameState.sprites = GameState.smallSprites;
    }
    
    /**
     * Resets every renderer in array and sets scale 1 for each particle of only the first n. It
     * gives all renderers the texture corners of the current variant. The callers here pass
     * smallCount or largeCount, and n must not exceed array's length.
     */
    public void initPileRenderData(final int n, final ParticleRenderer[] array) {
        for (final ParticleRenderer particleRenderer : array) {
            particleRenderer.reset();
        }
        for (int i = 0; i < n; ++i) {
            for (int j = 0; j < GameState.particleCount; ++j) {
                array[i].scaleX[j] = 1.0f;
                array[i].scaleY[j] = 1.0f;
            }
        }
        for (final ParticleRenderer particleRenderer2 : array) {
            for (int k = 0; k < GameState.particleCount; ++k) {
                particleRenderer2.texU1[k] = GameState.atlas.particleU1[this.variant];
                particleRenderer2.texU2[k] = GameState.atlas.particleU2[this.variant];
                particleRenderer2.texU3[k] = GameState.atlas.particleU3[this.variant];
                particleRenderer2.texU4[k] = GameState.atlas.particleU4[this.variant];
                particleRenderer2.texV1[k] = GameState.atlas.particleV1[this.variant];
                particleRenderer2.texV2[k] = GameState.atlas.particleV2[this.variant];
                particleRenderer2.texV3[k] = GameState.atlas.particleV3[this.variant];
                particleRenderer2.texV4[k] = GameState.atlas.particleV4[this.variant];
            }
        }
    }
    
    /**
     * Creates and places every sprite for width factor n: x bounds are multiplied by n, y bounds
     * are fixed within -1..1, and the last argument is depth. For example, n 1.6 spans the
     * backdrop from -1.6 to 1.6. It also allocates the undo movers and all small and large slot
     * quads and sprites, which updateAnimation and resetGame use, so it must run first.
     */
    public void layoutSprites(final float n) {
        this.backdrop.setBounds(-1.0f * n, n, 1.0f, -1.0f, -16.0f);
        this.dropSprite.setBounds(-0.9f * n, 0.9f * n, 0.3f, 0.15f, -1.0f);
        this.hintSprite.setBounds(-0.45f * n, 0.05f * n, 0.0f, -0.06f, -1.0f);
        // Toolbar along y 0.97 to 0.85, with four buttons each 0.39n wide at -0.9n..-0.51n,
        // -0.43n..-0.04n, 0.04n..0.43n and 0.51n..0.9n.
        this.tableauSprite1.setBounds(0.51f * n, 0.9f * n, 0.97f, 0.85f, -1.0f);
        this.foundationSprite1.setBounds(0.04f * n, 0.43f * n, 0.97f, 0.85f, -1.0f);
        this.foundationSprite2.setBounds(-0.43f * n, -0.04f * n, 0.97f, 0.85f, -1.0f);
        this.tableauSprite2.setBounds(-0.9f * n, -0.51f * n, 0.97f, 0.85f, -1.0f);
        // The two dialog buttons sit side by side between y -0.4 and -0.55.
        this.stockSprite2.setBounds(-0.7f * n, -0.1f * n, -0.4f, -0.55f, -1.0f);
        this.stockSprite1.setBounds(0.1f * n, 0.7f * n, -0.4f, -0.55f, -1.0f);
        // Counter digits get only their y extents and depth here; their x extents are computed
        // below.
        this.ghostSpriteA.setBounds(0.0f, 0.0f, -0.22f, -0.27f, -5.0f);
        this.ghostSpriteB.setBounds(0.0f, 0.0f, -0.22f, -0.27f, -5.0f);
        this.ghostSpriteC.setBounds(0.0f, 0.0f, -0.23f, -0.28f, -5.0f);
        this.ghostSpriteD.setBounds(0.0f, 0.0f, -0.23f, -0.28f, -5.0f);
        this.wasteSprite.setBounds(0.0f, 0.0f, 0.0f, 0.0f, -1.0f);
        this.emptySlotSprite.setBounds(0.0f, 0.0f, 0.0f, 0.0f, -10.0f);
        // The movers are created into the existing cardMovers array, so deckSprites, which shares
        // it, stays valid.
        for (int i = 0; i < this.cardMovers.length; ++i) {
            this.cardMovers[i] = new QuadRenderer();
        }
        for (final QuadRenderer quadRenderer : this.cardMovers) {
            quadRenderer.init(0.0f, 0.0f, 0.0f, 0.0f, -0.0f);
        }
        this.wasteCardMover.init(0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        this.stockCardMover.init(0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        this.dealAnimation.init();
        // Counts match the buffers: 32 small quads and 28 small sprites, 59 large quads and 55
        // large sprites, the board slots and pyramid slots of each layout.
        for (int j = 0; j < 32; ++j) {
            GameState.smallQuads[j] = new QuadRenderer();
        }
        for (final QuadRenderer quadRenderer2 : GameState.smallQuads) {
            quadRenderer2.init(0.0f, 0.0f, 0.0f, 0.0f, -0.5f);
        }
        for (int k = 0; k < 28; ++k) {
            GameState.smallSprites[k] = new AnimatedSprite();
        }
        for (final AnimatedSprite animatedSprite : GameState.smallSprites) {
            animatedSprite.setBounds(0.0f, 0.0f, 0.0f, 0.0f, -0.5f);
        }
        for (int l = 0; l < 59; ++l) {
            GameState.largeQuads[l] = new QuadRenderer();
        }
        for (final QuadRenderer quadRenderer3 : GameState.largeQuads) {
            quadRenderer3.init(0.0f, 0.0f, 0.0f, 0.0f, -0.5f);
        }
        for (int n2 = 0; n2 < 55; ++n2) {
            GameState.largeSprites[n2] = new AnimatedSprite();
        }
        for (final AnimatedSprite animatedSprite2 : GameState.largeSprites) {
            animatedSprite2.setBounds(0.0f, 0.0f, 0.0f, 0.0f, -0.5f);
        }
        // Each digit is 0.06n wide, and the second starts where the first ends. For example, n 1.5
        // puts the unflipped small pair at -0.795..-0.705 and -0.705..-0.615, and the mirrored
        // pair at 0.615..0.705 and 0.705..0.795.
        this.ghostALeftMirrored = 0.41f * n;
        this.ghostARightMirrored = 0.47f * n;
        this.ghostBLeftMirrored = this.ghostARightMirrored;
        this.ghostBRightMirrored = 0.53f * n;
        this.ghostALeft = -0.53f * n;
        this.ghostARight = -0.47f * n;
        this.ghostBLeft = this.ghostARight;
        this.ghostBRight = -0.41f * n;
        this.ghostCLeftMirrored = 0.39f * n;
        this.ghostCRightMirrored = 0.45f * n;
        this.ghostDLeftMirrored = this.ghostCRightMirrored;
        this.ghostDRightMirrored = 0.51f * n;
        this.ghostCLeft = -0.51f * n;
        this.ghostCRight = -0.45f * n;
        this.ghostDLeft = this.ghostCRight;
        this.ghostDRight = -0.39f * n;
        // Same placement as updateGhostPositions, applied here right after the extents are
        // computed.
        if (GameState.phase == GameState.PHASE_SMALL_A || GameState.phase == GameState.PHASE_SMALL_B) {
            if (GameState.layoutFlipped) {
                this.ghostSpriteA.left = this.ghostALeftMirrored;
                this.ghostSpriteA.right = this.ghostARightMirrored;
                this.ghostSpriteB.left = this.ghostBLeftMirrored;
                this.ghostSpriteB.right = this.ghostBRightMirrored;
            }
            else {
                this.ghostSpriteA.left = this.ghostALeft;
                this.ghostSpriteA.right = this.ghostARight;
                this.ghostSpriteB.left = this.ghostBLeft;
                this.ghostSpriteB.right = this.ghostBRight;
            }
        }
        else if (GameState.phase == GameState.PHASE_LARGE_A || GameState.phase == GameState.PHASE_LARGE_B) {
            if (GameState.layoutFlipped) {
                this.ghostSpriteC.left = this.ghostCLeftMirrored;
                this.ghostSpriteC.right = this.ghostCRightMirrored;
                this.ghostSpriteD.left = this.ghostDLeftMirrored;
                this.ghostSpriteD.right = this.ghostDRightMirrored;
            }
            else {
                this.ghostSpriteC.left = this.ghostCLeft;
                this.ghostSpriteC.right = this.ghostCRight;
                this.ghostSpriteD.left = this.ghostDLeft;
                this.ghostSpriteD.right = this.ghostDRight;
            }
        }
        this.flipEffect.init();
        this.dealEffect.init();
        // Panel and dialog geometry are built from the GameState rectangles and n.
        this.cardAnimator.initPanel(GameState.panelLeft, GameState.panelRight, GameState.panelTop, GameState.panelBottom, n);
        this.cardAnimator.initDialog(GameState.dialogLeft, GameState.dialogRight, GameState.dialogTop, GameState.dialogBottom, n);
    }

    // The names GameView and MainActivity call these methods by.

    public void setup(final float n) {
        // Must be called before prepareGame, since it creates the quads and movers the rest of the
        // class uses.
        this.layoutSprites(n);
    }

    public void prepareGame(final float n) {
        // Binds the buffers for the current phase and deals a new game.
        this.updateAnimation(n);
    }

    public boolean draw(final int n, final int n2, final int n3, final int n4, final int[] array, final int[] array2, final int[] array3, final int n5, final long n6, final int n7, final int n8) {
        // Returns update's flag: true while something animated or a button stayed pressed.
        return this.update(n, n2, n3, n4, array, array2, array3, n5, n6, n7, n8);
    }

    public void applyLayout() {
        // Re-places the counter digits after layoutFlipped or the phase changes.
        this.updateGhostPositions();
    }

    public void refreshBuffers() {
        // Recopies the pile bounds into wasteSprite and emptySlotSprite.
        this.copyTargetPositions();
    }

    public void restartGame() {
        // Deals again without rebinding buffers, so the current phase layout must already be in
        // place.
        this.resetGame();
    }

    public void resetParticle(final int n, final ParticleRenderer[] array) {
        // Reinitializes renderer n of array after its burst.
        this.initColumn(n, array);
    }

    public void initParticles(final int n, final ParticleRenderer[] array) {
        // Resets all renderers in array, giving scale 1 to the first n.
        this.initPileRenderData(n, array);
    }
}
