/*
 * Builds the float vertex data for a card pyramid and its side piles, and keeps the GameState
 * fields that feed it up to date. The static passes read slot arrays in which 999 marks an empty
 * slot. computeBounds and computeExtents fill stockCount, stockTop, leftCount and wasteTop. The
 * four update*Coords methods then pick texture values from those counts, and updateLitTiles sets
 * or clears landed flags as the slots below each tile empty or fill. initGeometry or
 * initSmallGeometry lays out the slot bounds once, after which buildMesh, fillVertexBuffer and
 * buildNumberMesh write six vertices of five floats per quad into overlayOut, vertexOut or a
 * caller's array, using the instance cursors offset and position.
 */
package com.cyrerel.pyramid;

/**
 * Holds no layout data of its own beyond the two write cursors, since every input and output lives
 * in static GameState fields. The static methods can therefore run without an instance, while the
 * mesh writers need one to carry offset and position between their putPair and putTriple calls.
 */
public class PyramidMeshBuilder {
    // used during mesh building
    int offset = 0;
    /**
     * offset is the next free index for putPair and putTriple and is shared by buildMesh and
     * buildNumberMesh, which both set it to 0 before writing. position is the next free index in
     * GameState.vertexOut and is reset only by fillVertexBuffer.
     */
    int position = 0;
    
    // a tile counts as landed once both tiles below it in the pyramid are gone (999)
    public static void updateLitTiles() {
        // The slide and fall phases check rows one to six, tiles 0 to 20, whose lower neighbours
        // reach slot 27; that is the same 28 slots initSmallGeometry lays out. The stack and lock
        // phases check rows one to nine and read up to slot 54, matching the 55 pyramid slots of
        // initGeometry. In any other phase landed is not touched at all.
        if ( GameState.phase == GameState.phaseSlide || GameState.phase == GameState.phaseFall ) {
            // top tile
            if (GameState.landed[0] == 0 && GameState.positions[1] == 999 && GameState.positions[2] == 999) {
                // The flag goes from 0 to 1 only here, so a tile already at 1 whose lower slots
                // are still empty skips this block, and the sprite activation and redraw request
                // happen once per landing rather than on every call.
                GameState.landed[0] = 1;
                // Only the fall phase turns the sprite on in this pass; in the slide phase the
                // landed flag is recorded and the sprite is left as it was.
                if (GameState.phase == GameState.phaseFall) {
                    GameState.sprites[0].active = true;
                    GameState.needsRedraw = true;
                }
            } else if (GameState.positions[1] != 999 || GameState.positions[2] != 999) {
                // Clears the flag as soon as either slot below holds a card again. A later call
                // that finds both empty lands the tile a second time, which re-activates its
                // sprite in the fall phase.
                GameState.landed[0] = 0;
            }
            // row 2
            for (int i = 1; i <= 2; i++) {
                // Row r starts at index r(r-1)/2, and tile i in that row rests on slots i+r and
                // i+r+1. In row 2, tile 1 rests on slots 3 and 4 and tile 2 on slots 4 and 5, so
                // neighbouring tiles share one lower slot.
                if (GameState.landed[i] == 0 && GameState.positions[i + 2] == 999 && GameState.positions[i + 3] == 999) {
                    GameState.landed[i] = 1;
                    if (GameState.phase == GameState.phaseFall) {
                        GameState.sprites[i].active = true;
                        GameState.needsRedraw = true;
                    }
                } else if (GameState.positions[i + 2] != 999 || GameState.positions[i + 3] != 999) {
                    GameState.landed[i] = 0;
                }
            }
            // row 3
            for (int i = 3; i <= 5; i++) {
                // Row 3 uses offsets 3 and 4: tile 3 rests on slots 6 and 7, tile 5 on slots 8 and
                // 9.
                if (GameState.landed[i] == 0 && GameState.positions[i + 3] == 999 && GameState.positions[i + 4] == 999) {
                    GameState.landed[i] = 1;
                    if (GameState.phase == GameState.phaseFall) {
                        GameState.sprites[i].active = true;
                        GameState.needsRedraw = true;
                    }
                } else if (GameState.positions[i + 3] != 999 || GameState.positions[i + 4] != 999) {
                    GameState.landed[i] = 0;
                }
            }
            // row 4
            for (int i = 6; i <= 9; i++) {
                // Row 4 uses offsets 4 and 5: tile 6 rests on slots 10 and 11, tile 9 on slots 13
                // and 14.
                if (GameState.landed[i] == 0 && GameState.positions[i + 4] == 999 && GameState.positions[i + 5] == 999) {
                    GameState.landed[i] = 1;
                    if (GameState.phase == GameState.phaseFall) {
                        GameState.sprites[i].active = true;
                        GameState.needsRedraw = true;
                    }
                } else if (GameState.positions[i + 4] != 999 || GameState.positions[i + 5] != 999) {
                    GameState.landed[i] = 0;
                }
            }
            // row 5
            for (int i = 10; i <= 14; i++) {
                // Row 5 uses offsets 5 and 6: tile 10 rests on slots 15 and 16, tile 14 on slots
                // 19 and 20.
                if (GameState.landed[i] == 0 && GameState.positions[i + 5] == 999 && GameState.positions[i + 6] == 999) {
                    GameState.landed[i] = 1;
                    if (GameState.phase == GameState.phaseFall) {
                        GameState.sprites[i].active = true;
                        GameState.needsRedraw = true;
                    }
                } else if (GameState.positions[i + 5] != 999 || GameState.positions[i + 6] != 999) {
                    GameState.landed[i] = 0;
                }
            }
            // row 6
            for (int i = 15; i <= 20; i++) {
                // Row 6 is the deepest row checked in this phase pair. Tile 20 reads slots 26 and
                // 27, so positions needs at least 28 entries while sliding or falling.
                if (GameState.landed[i] == 0 && GameState.positions[i + 6] == 999 && GameState.positions[i + 7] == 999) {
                    GameState.landed[i] = 1;
                    if (GameState.phase == GameState.phaseFall) {
                        GameState.sprites[i].active = true;
                        GameState.needsRedraw = true;
                    }
                } else if (GameState.positions[i + 6] != 999 || GameState.positions[i + 7] != 999) {
                    GameState.landed[i] = 0;
                }
            }
        } else if ( GameState.phase == GameState.phaseStack || GameState.phase == GameState.phaseLock ) {
            // top tile
            if (GameState.landed[0] == 0 && GameState.positions[1] == 999 && GameState.positions[2] == 999) {
                GameState.landed[0] = 1;
                // In this pass the lock phase plays the part the fall phase plays above. Only lock
                // activates the sprite and requests a redraw, while stack updates the landed flag
                // alone.
                if (GameState.phase == GameState.phaseLock) {
                    GameState.sprites[0].active = true;
                    GameState.needsRedraw = true;
                }
            } else if (GameState.positions[1] != 999 || GameState.positions[2] != 999) {
                GameState.landed[0] = 0;
            }
            // row 2
            for (int i = 1; i <= 2; i++) {
                if (GameState.landed[i] == 0 && GameState.positions[i + 2] == 999 && GameState.positions[i + 3] == 999) {
                    GameState.landed[i] = 1;
                    if (GameState.phase == GameState.phaseLock) {
                        GameState.sprites[i].active = true;
                        GameState.needsRedraw = true;
                    }
                } else if (GameState.positions[i + 2] != 999 || GameState.positions[i + 3] != 999) {
                    GameState.landed[i] = 0;
                }
            }
            // row 3
            for (int i = 3; i <= 5; i++) {
                if (GameState.landed[i] == 0 && GameState.positions[i + 3] == 999 && GameState.positions[i + 4] == 999) {
                    GameState.landed[i] = 1;
                    if (GameState.phase == GameState.phaseLock) {
                        GameState.sprites[i].active = true;
                        GameState.needsRedraw = true;
                    }
                } else if (GameState.positions[i + 3] != 999 || GameState.positions[i + 4] != 999) {
                    GameState.landed[i] = 0;
                }
            }
            // row 4
            for (int i = 6; i <= 9; i++) {
                if (GameState.landed[i] == 0 && GameState.positions[i + 4] == 999 && GameState.positions[i + 5] == 999) {
                    GameState.landed[i] = 1;
                    if (GameState.phase == GameState.phaseLock) {
                        GameState.sprites[i].active = true;
                        GameState.needsRedraw = true;
                    }
                } else if (GameState.positions[i + 4] != 999 || GameState.positions[i + 5] != 999) {
                    GameState.landed[i] = 0;
                }
            }
            // row 5
            for (int i = 10; i <= 14; i++) {
                if (GameState.landed[i] == 0 && GameState.positions[i + 5] == 999 && GameState.positions[i + 6] == 999) {
                    GameState.landed[i] = 1;
                    if (GameState.phase == GameState.phaseLock) {
                        GameState.sprites[i].active = true;
                        GameState.needsRedraw = true;
                    }
                } else if (GameState.positions[i + 5] != 999 || GameState.positions[i + 6] != 999) {
                    GameState.landed[i] = 0;
                }
            }
            // row 6
            for (int i = 15; i <= 20; i++) {
                if (GameState.landed[i] == 0 && GameState.positions[i + 6] == 999 && GameState.positions[i + 7] == 999) {
                    GameState.landed[i] = 1;
                    if (GameState.phase == GameState.phaseLock) {
                        GameState.sprites[i].active = true;
                        GameState.needsRedraw = true;
                    }
                } else if (GameState.positions[i + 6] != 999 || GameState.positions[i + 7] != 999) {
                    GameState.landed[i] = 0;
                }
            }
            // row 7
            for (int i = 21; i <= 27; i++) {
                // Rows 7 to 9 are checked only in the stack and lock phases. Tile 21 rests on
                // slots 28 and 29, and tile 27 on slots 34 and 35.
                if (GameState.landed[i] == 0 && GameState.positions[i + 7] == 999 && GameState.positions[i + 8] == 999) {
                    GameState.landed[i] = 1;
                    if (GameState.phase == GameState.phaseLock) {
                        GameState.sprites[i].active = true;
                        GameState.needsRedraw = true;
                    }
                } else if (GameState.positions[i + 7] != 999 || GameState.positions[i + 8] != 999) {
                    GameState.landed[i] = 0;
                }
            }
            // row 8
            for (int i = 28; i <= 35; i++) {
                // Row 8 uses offsets 8 and 9: tile 28 rests on slots 36 and 37, tile 35 on slots
                // 43 and 44.
                if (GameState.landed[i] == 0 && GameState.positions[i + 8] == 999 && GameState.positions[i + 9] == 999) {
                    GameState.landed[i] = 1;
                    if (GameState.phase == GameState.phaseLock) {
                        GameState.sprites[i].active = true;
                        GameState.needsRedraw = true;
                    }
                } else if (GameState.positions[i + 8] != 999 || GameState.positions[i + 9] != 999) {
                    GameState.landed[i] = 0;
                }
            }
            // row 9
            for (int i = 36; i <= 44; i++) {
                // Row 9 is the deepest checked row here. Tile 44 reads slot 54, so positions needs
                // at least 55 entries in these phases. Tiles 45 to 54 have no landed flag updated
                // by this method.
                if (GameState.landed[i] == 0 && GameState.positions[i + 9] == 999 && GameState.positions[i + 10] == 999) {
                    GameState.landed[i] = 1;
                    if (GameState.phase == GameState.phaseLock) {
                        GameState.sprites[i].active = true;
                        GameState.needsRedraw = true;
                    }
                } else if (GameState.positions[i + 9] != 999 || GameState.positions[i + 10] != 999) {
                    GameState.landed[i] = 0;
                }
            }
        }
    }
    
    /**
     * Fills leftCount with the number of occupied slots and wasteTop with the index of the highest
     * occupied slot. updateLevelCoords and updateLitCoords read leftCount, so this must run on the
     * same arrangement before them.
     */
    public static void computeExtents(final int[] arrangement) {
        GameState.leftCount = 0;
        for (int index: arrangement) {
            if (index != 999) {
                ++GameState.leftCount;
            }
        }
        int a;
        // Scans down from the end. Each empty slot passed on the way writes 0 to wasteTop, so an
        // all-empty arrangement ends at 0, the same value as a single card in slot 0, and a
        // zero-length array leaves wasteTop unchanged. Example: {5, 999, 7, 999} sets wasteTop to
        // 0 at index 3, then to 2 at index 2 and stops, with leftCount 2.
        for (a = arrangement.length - 1; a >= 0; --a) {
            if (arrangement[a] != 999) {
                GameState.wasteTop = a;
                break;
            }
            GameState.wasteTop = 0;
        }
    }
    
    /**
     * Stock counterpart of computeExtents. stockCount feeds updateShadowCoords and
     * updateSelectionCoords, which compare it with 1 and 0 respectively, so this must run on the
     * same arrangement before them.
     */
    public static void computeBounds(int[] arrangement) {
        // count the filled slots, then find the first filled one
        GameState.stockCount = 0;
        for (int index: arrangement) {
            if (index != 999) {
                ++GameState.stockCount;
            }
        }

        // Stops at the first occupied slot. If every slot is 999, nothing is found and stockTop
        // keeps its previous value, unlike wasteTop, which is reset to 0. Example: {999, 999, 4,
        // 9} gives stockCount 2 and stockTop 2.
        for (int a=0; a < arrangement.length; a++) {
            if (arrangement[a] != 999) {
                GameState.stockTop = a;
                break;
            }
        }

    }

    /** updateLevelCoords - texture coords of the second-to-last filled slot, or the default ones */
    public static void updateLevelCoords(int[] arrangement) {
        // last holds the index of the highest occupied slot and is 999 until one is found. The
        // loop then copies the next occupied slot below it and stops.
        int last = 999;
        for (int i = arrangement.length - 1; i >= 0; i--) {
            if (last == 999 && arrangement[i] != 999) {
                last = i;
            } else if (last != 999) {
                // Example: for {3, 999, 8, 12}, last becomes 3 at index 3, then index 2 holds card
                // 8, so pointX[8] and the other seven point values are copied before the break.
                // Empty slots between the two cards are passed over by the card != 999 test.
                int card = arrangement[i];
                if (card != 999) {
                    GameState.assets.levelX = GameState.assets.pointX[card];
                    GameState.assets.levelY = GameState.assets.pointY[card];
                    GameState.assets.levelU = GameState.assets.pointU[card];
                    GameState.assets.levelV = GameState.assets.pointV[card];
                    GameState.assets.levelS = GameState.assets.pointS[card];
                    GameState.assets.levelT = GameState.assets.pointT[card];
                    GameState.assets.levelP = GameState.assets.pointP[card];
                    GameState.assets.levelQ = GameState.assets.pointQ[card];
                    break;
                }
            }
        }
        // With one card or none the scan finds no second card and the level fields would keep
        // their previous values, so the defaults replace them. This relies on leftCount from
        // computeExtents describing the same arrangement.
        if (GameState.leftCount <= 1) {
            GameState.assets.levelX = GameState.assets.defX;
            GameState.assets.levelY = GameState.assets.defY;
            GameState.assets.levelU = GameState.assets.defU;
            GameState.assets.levelV = GameState.assets.defV;
            GameState.assets.levelS = GameState.assets.defS;
            GameState.assets.levelT = GameState.assets.defT;
            GameState.assets.levelP = GameState.assets.defP;
            GameState.assets.levelQ = GameState.assets.defQ;
        }
    }

    /** updateShadowCoords - texture coords of the current card, or the default ones */
    public static void updateShadowCoords() {
        // The body values are read before the stockCount test, so currentIndex must be a valid
        // index into the body and base arrays even when the defaults win. The last pair comes from
        // baseP and baseQ rather than from a body array.
        GameState.assets.shadowX = GameState.assets.bodyX[GameState.currentIndex];
        GameState.assets.shadowY = GameState.assets.bodyY[GameState.currentIndex];
        GameState.assets.shadowU = GameState.assets.bodyU[GameState.currentIndex];
        GameState.assets.shadowV = GameState.assets.bodyV[GameState.currentIndex];
        GameState.assets.shadowS = GameState.assets.bodyS[GameState.currentIndex];
        GameState.assets.shadowT = GameState.assets.bodyT[GameState.currentIndex];
        GameState.assets.shadowP = GameState.assets.baseP[GameState.currentIndex];
        GameState.assets.shadowQ = GameState.assets.baseQ[GameState.currentIndex];
        // Defaults apply at one card or none, a stricter test than updateSelectionCoords, which
        // falls back only at zero. stockCount comes from computeBounds, so that must run first.
        if (GameState.stockCount <= 1) {
            GameState.assets.shadowX = GameState.assets.defX;
            GameState.assets.shadowY = GameState.assets.defY;
            GameState.assets.shadowU = GameState.assets.defU;
            GameState.assets.shadowV = GameState.assets.defV;
            GameState.assets.shadowS = GameState.assets.defS;
            GameState.assets.shadowT = GameState.assets.defT;
            GameState.assets.shadowP = GameState.assets.defP;
            GameState.assets.shadowQ = GameState.assets.defQ;
        }
    }

    /** updateLitCoords - texture coords of the last filled slot, or the default ones */
    public static void updateLitCoords(int[] arrangement) {
        // Walks back from the end, skipping 999 slots, and copies the first occupied slot found,
        // which is the highest-indexed card. For {2, 7, 999} it copies the values of card 7.
        for (int i = arrangement.length - 1; i >= 0; i--) {
            int card = arrangement[i];
            if (card == 999) {
                continue;
            }
            GameState.assets.litX = GameState.assets.pointX[card];
            GameState.assets.litY = GameState.assets.pointY[card];
            GameState.assets.litU = GameState.assets.pointU[card];
            GameState.assets.litV = GameState.assets.pointV[card];
            GameState.assets.litS = GameState.assets.pointS[card];
            GameState.assets.litT = GameState.assets.pointT[card];
            GameState.assets.litP = GameState.assets.pointP[card];
            GameState.assets.litQ = GameState.assets.pointQ[card];
            break;
        }
        // When every slot is empty the loop writes nothing and the lit fields would keep old
        // values, so a leftCount of 0 swaps in the defaults. Unlike updateLevelCoords the
        // threshold is zero, so a single remaining card is still shown.
        if (GameState.leftCount == 0) {
            GameState.assets.litX = GameState.assets.defX;
            GameState.assets.litY = GameState.assets.defY;
            GameState.assets.litU = GameState.assets.defU;
            GameState.assets.litV = GameState.assets.defV;
            GameState.assets.litS = GameState.assets.defS;
            GameState.assets.litT = GameState.assets.defT;
            GameState.assets.litP = GameState.assets.defP;
            GameState.assets.litQ = GameState.assets.defQ;
        }
    }

    /** updateSelectionCoords - texture coords for the selection tile */
    public static void updateSelectionCoords(int[] arrangement) {
        // The scan branch needs both flags. With only one of them set, the method uses the current
        // card's values in the else branch instead.
        if (GameState.hasSelection && GameState.selectionShown) {
            // the last filled slot wins
            for (int i = 0; i < arrangement.length; i++) {
                // There is no break, so every occupied slot overwrites the sel fields in turn. An
                // arrangement with no occupied slot leaves them as they were before the call.
                // Example: {4, 999, 6} copies card 4 and then card 6.
                int card = arrangement[i];
                if (card != 999) {
                    GameState.assets.selX = GameState.assets.pointX[card];
                    GameState.assets.selY = GameState.assets.pointY[card];
                    GameState.assets.selU = GameState.assets.pointU[card];
                    GameState.assets.selV = GameState.assets.pointV[card];
                    GameState.assets.selS = GameState.assets.pointS[card];
                    GameState.assets.selT = GameState.assets.pointT[card];
                    GameState.assets.selP = GameState.assets.pointP[card];
                    GameState.assets.selQ = GameState.assets.pointQ[card];
                }
            }
        } else {
            // Same source as updateShadowCoords: body values for the first six floats and baseP
            // and baseQ for the last pair. They are read before the stock test, so currentIndex
            // must be in range for those arrays.
            GameState.assets.selX = GameState.assets.bodyX[GameState.currentIndex];
            GameState.assets.selY = GameState.assets.bodyY[GameState.currentIndex];
            GameState.assets.selU = GameState.assets.bodyU[GameState.currentIndex];
            GameState.assets.selV = GameState.assets.bodyV[GameState.currentIndex];
            GameState.assets.selS = GameState.assets.bodyS[GameState.currentIndex];
            GameState.assets.selT = GameState.assets.bodyT[GameState.currentIndex];
            GameState.assets.selP = GameState.assets.baseP[GameState.currentIndex];
            GameState.assets.selQ = GameState.assets.baseQ[GameState.currentIndex];
            // Falls back only when the stock is empty, so unlike the shadow tile the selection
            // tile still shows the current card while one card remains.
            if (GameState.stockCount == 0) {
                GameState.assets.selX = GameState.assets.defX;
                GameState.assets.selY = GameState.assets.defY;
                GameState.assets.selU = GameState.assets.defU;
                GameState.assets.selV = GameState.assets.defV;
                GameState.assets.selS = GameState.assets.defS;
                GameState.assets.selT = GameState.assets.defT;
                GameState.assets.selP = GameState.assets.defP;
                GameState.assets.selQ = GameState.assets.defQ;
            }
        }
    }

    /* putPair -
     * append a pair of floats to the buffer at the current offset
     *
     * @param x first value to append
     * @param y second value to append
     */
    public void putPair(float a[], float x, float y) {
        // There is no bounds check. offset must leave room for two more floats, or the write
        // throws ArrayIndexOutOfBoundsException.
        a[offset++] = x;
        a[offset++] = y;
    }

    /* putTriple -
     * append three floats to the buffer at the current offset
     *
     * @param x1 first value to append
     * @param y1 second value to append
     * @param y2 third value to append
     */
    public void putTriple(float a[], float x1, float y1, float y2) {
        // Used for vertex positions. Each vertex in the mesh writers is one putTriple followed by
        // one putPair, five floats in all, so a quad of six vertices advances offset by 30.
        a[offset++] = x1;
        a[offset++] = y1;
        a[offset++] = y2;
    }
    
    // fill vertex buffer ---------------------------------------------------------------------------------
    public void fillVertexBuffer() {
        // position is reset here and nowhere else in this class, so vertexOut is filled from index
        // 0 and ends at 30 floats per quad written.
        position = 0;
        // The per-segment branch runs only while singleMove is false and frame is below cardCount.
        // Otherwise a single quad for stockCards[0] is written at tile 0's bounds.
        if (!GameState.singleMove && GameState.frame < GameState.cardCount) {
            // Each segment i becomes one quad built from tileX, tileY, tileU, tileV and tileZ at
            // index i. Three segments write 90 floats and leave position at 90, so vertexOut must
            // hold 30 times segmentCount floats.
            for (int i = 0; i < GameState.segmentCount; ++i) {
                // vertex 1
                GameState.vertexOut[position++] = GameState.tileX[i];
                // Vertex positions pair tileX with tileU, tileX with tileV, tileY with tileU and
                // tileY with tileV. initGeometry fills these from the slot arrays it copies to
                // sprite left, right, top and bottom. The six vertices are therefore two
                // triangles, left-top, left-bottom, right-top and left-bottom, right-top,
                // right-bottom, which share the left-bottom to right-top diagonal.
                GameState.vertexOut[position++] = GameState.tileU[i];
                GameState.vertexOut[position++] = GameState.tileZ[i];
                // In the fall and lock phases every frame except splitIndex draws the segment with
                // currentIndex's body values. At frame equal to splitIndex, and in the slide and
                // stack phases, it draws the card found in positions[frame + i] instead.
                if (( GameState.phase == GameState.phaseFall || GameState.phase == GameState.phaseLock) && GameState.frame != GameState.splitIndex) {
                    // currentIndex must be a valid index into the body and base arrays whenever
                    // this branch runs, since no range check is made.
                    GameState.vertexOut[position++] = GameState.assets.bodyX[GameState.currentIndex];
                    GameState.vertexOut[position++] = GameState.assets.bodyY[GameState.currentIndex];
                } else {
                    if ( GameState.phase == GameState.phaseFall || GameState.phase == GameState.phaseLock) {
                        // Both inner branches copy the same point values. positions[frame + i] is
                        // used as an index into the point arrays, so it must be a valid card index
                        // for every segment, and frame + segmentCount - 1 must stay inside
                        // positions.
                        GameState.vertexOut[position++] = GameState.assets.pointX[GameState.positions[GameState.frame + i]];
                        GameState.vertexOut[position++] = GameState.assets.pointY[GameState.positions[GameState.frame + i]];
                    } else if ( GameState.phase == GameState.phaseSlide || GameState.phase == GameState.phaseStack ) {
                        GameState.vertexOut[position++] = GameState.assets.pointX[GameState.positions[GameState.frame + i]];
                        GameState.vertexOut[position++] = GameState.assets.pointY[GameState.positions[GameState.frame + i]];
                    }
                }
                // vertex 2
                GameState.vertexOut[position++] = GameState.tileX[i];
                // The second vertex takes the U and V pair. The fourth vertex repeats it because
                // both sit on the left-bottom corner.
                GameState.vertexOut[position++] = GameState.tileV[i];
                GameState.vertexOut[position++] = GameState.tileZ[i];
                if (( GameState.phase == GameState.phaseFall || GameState.phase == GameState.phaseLock) && GameState.frame != GameState.splitIndex) {
                    GameState.vertexOut[position++] = GameState.assets.bodyU[GameState.currentIndex];
                    GameState.vertexOut[position++] = GameState.assets.bodyV[GameState.currentIndex];
                } else {
                    if ( GameState.phase == GameState.phaseFall || GameState.phase == GameState.phaseLock) {
                        GameState.vertexOut[position++] = GameState.assets.pointU[GameState.positions[GameState.frame + i]];
                        GameState.vertexOut[position++] = GameState.assets.pointV[GameState.positions[GameState.frame + i]];
                    } else if ( GameState.phase == GameState.phaseSlide || GameState.phase == GameState.phaseStack ) {
                        GameState.vertexOut[position++] = GameState.assets.pointU[GameState.positions[GameState.frame + i]];
                        GameState.vertexOut[position++] = GameState.assets.pointV[GameState.positions[GameState.frame + i]];
                    }
                }
                // vertex 3
                GameState.vertexOut[position++] = GameState.tileY[i];
                // The third vertex takes the S and T pair, which the fifth vertex repeats at the
                // same right-top corner.
                GameState.vertexOut[position++] = GameState.tileU[i];
                GameState.vertexOut[position++] = GameState.tileZ[i];
                if (( GameState.phase == GameState.phaseFall || GameState.phase == GameState.phaseLock) && GameState.frame != GameState.splitIndex) {
                    GameState.vertexOut[position++] = GameState.assets.bodyS[GameState.currentIndex];
                    GameState.vertexOut[position++] = GameState.assets.bodyT[GameState.currentIndex];
                } else {
                    if ( GameState.phase == GameState.phaseFall || GameState.phase == GameState.phaseLock) {
                        GameState.vertexOut[position++] = GameState.assets.pointS[GameState.positions[GameState.frame + i]];
                        GameState.vertexOut[position++] = GameState.assets.pointT[GameState.positions[GameState.frame + i]];
                    } else if ( GameState.phase == GameState.phaseSlide || GameState.phase == GameState.phaseStack ) {
                        GameState.vertexOut[position++] = GameState.assets.pointS[GameState.positions[GameState.frame + i]];
                        GameState.vertexOut[position++] = GameState.assets.pointT[GameState.positions[GameState.frame + i]];
                    }
                }
                // vertex 4
                GameState.vertexOut[position++] = GameState.tileX[i];
                GameState.vertexOut[position++] = GameState.tileV[i];
                GameState.vertexOut[position++] = GameState.tileZ[i];
                if (( GameState.phase == GameState.phaseFall || GameState.phase == GameState.phaseLock) && GameState.frame != GameState.splitIndex) {
                    GameState.vertexOut[position++] = GameState.assets.bodyU[GameState.currentIndex];
                    GameState.vertexOut[position++] = GameState.assets.bodyV[GameState.currentIndex];
                } else {
                    if ( GameState.phase == GameState.phaseFall || GameState.phase == GameState.phaseLock) {
                        GameState.vertexOut[position++] = GameState.assets.pointU[GameState.positions[GameState.frame + i]];
                        GameState.vertexOut[position++] = GameState.assets.pointV[GameState.positions[GameState.frame + i]];
                    } else if ( GameState.phase == GameState.phaseSlide || GameState.phase == GameState.phaseStack ) {
                        GameState.vertexOut[position++] = GameState.assets.pointU[GameState.positions[GameState.frame + i]];
                        GameState.vertexOut[position++] = GameState.assets.pointV[GameState.positions[GameState.frame + i]];
                    }
                }
                // vertex 5
                GameState.vertexOut[position++] = GameState.tileY[i];
                GameState.vertexOut[position++] = GameState.tileU[i];
                GameState.vertexOut[position++] = GameState.tileZ[i];
                if (( GameState.phase == GameState.phaseFall || GameState.phase == GameState.phaseLock) && GameState.frame != GameState.splitIndex) {
                    GameState.vertexOut[position++] = GameState.assets.bodyS[GameState.currentIndex];
                    GameState.vertexOut[position++] = GameState.assets.bodyT[GameState.currentIndex];
                } else {
                    if ( GameState.phase == GameState.phaseFall || GameState.phase == GameState.phaseLock) {
                        GameState.vertexOut[position++] = GameState.assets.pointS[GameState.positions[GameState.frame + i]];
                        GameState.vertexOut[position++] = GameState.assets.pointT[GameState.positions[GameState.frame + i]];
                    } else if ( GameState.phase == GameState.phaseSlide || GameState.phase == GameState.phaseStack ) {
                        GameState.vertexOut[position++] = GameState.assets.pointS[GameState.positions[GameState.frame + i]];
                        GameState.vertexOut[position++] = GameState.assets.pointT[GameState.positions[GameState.frame + i]];
                    }
                }
                // vertex 6
                GameState.vertexOut[position++] = GameState.tileY[i];
                GameState.vertexOut[position++] = GameState.tileV[i];
                GameState.vertexOut[position++] = GameState.tileZ[i];
                if (( GameState.phase == GameState.phaseFall || GameState.phase == GameState.phaseLock) && GameState.frame != GameState.splitIndex) {
                    // Only the sixth vertex uses a P and Q pair. When the current card is drawn,
                    // it comes from baseP and baseQ rather than from a body array.
                    GameState.vertexOut[position++] = GameState.assets.baseP[GameState.currentIndex];
                    GameState.vertexOut[position++] = GameState.assets.baseQ[GameState.currentIndex];
                } else {
                    if ( GameState.phase == GameState.phaseFall || GameState.phase == GameState.phaseLock) {
                        GameState.vertexOut[position++] = GameState.assets.pointP[GameState.positions[GameState.frame + i]];
                        GameState.vertexOut[position++] = GameState.assets.pointQ[GameState.positions[GameState.frame + i]];
                    } else if ( GameState.phase == GameState.phaseSlide || GameState.phase == GameState.phaseStack ) {
                        GameState.vertexOut[position++] = GameState.assets.pointP[GameState.positions[GameState.frame + i]];
                        GameState.vertexOut[position++] = GameState.assets.pointQ[GameState.positions[GameState.frame + i]];
                    }
                }
            }
        } else {
            // vertex 1
            GameState.vertexOut[position++] = GameState.tileX[0];
            GameState.vertexOut[position++] = GameState.tileU[0];
            GameState.vertexOut[position++] = GameState.tileZ[0];
            // stockCards[0] chooses the card. This quad always uses tile 0, so exactly 30 floats
            // are written and the entries for segments 1 and up are left untouched.
            GameState.vertexOut[position++] = GameState.assets.pointX[GameState.stockCards[0]];
            GameState.vertexOut[position++] = GameState.assets.pointY[GameState.stockCards[0]];
            // vertex 2
            GameState.vertexOut[position++] = GameState.tileX[0];
            GameState.vertexOut[position++] = GameState.tileV[0];
            GameState.vertexOut[position++] = GameState.tileZ[0];
            GameState.vertexOut[position++] = GameState.assets.pointU[GameState.stockCards[0]];
            GameState.vertexOut[position++] = GameState.assets.pointV[GameState.stockCards[0]];
            // vertex 3
            GameState.vertexOut[position++] = GameState.tileY[0];
            GameState.vertexOut[position++] = GameState.tileU[0];
            GameState.vertexOut[position++] = GameState.tileZ[0];
            GameState.vertexOut[position++] = GameState.assets.pointS[GameState.stockCards[0]];
            GameState.vertexOut[position++] = GameState.assets.pointT[GameState.stockCards[0]];
            // vertex 4
            GameState.vertexOut[position++] = GameState.tileX[0];
            GameState.vertexOut[position++] = GameState.tileV[0];
            GameState.vertexOut[position++] = GameState.tileZ[0];
            GameState.vertexOut[position++] = GameState.assets.pointU[GameState.stockCards[0]];
            GameState.vertexOut[position++] = GameState.assets.pointV[GameState.stockCards[0]];
            // vertex 5
            GameState.vertexOut[position++] = GameState.tileY[0];
            GameState.vertexOut[position++] = GameState.tileU[0];
            GameState.vertexOut[position++] = GameState.tileZ[0];
            GameState.vertexOut[position++] = GameState.assets.pointS[GameState.stockCards[0]];
            GameState.vertexOut[position++] = GameState.assets.pointT[GameState.stockCards[0]];
            // vertex 6
            GameState.vertexOut[position++] = GameState.tileY[0];
            GameState.vertexOut[position++] = GameState.tileV[0];
            GameState.vertexOut[position++] = GameState.tileZ[0];
            GameState.vertexOut[position++] = GameState.assets.pointP[GameState.stockCards[0]];
            GameState.vertexOut[position++] = GameState.assets.pointQ[GameState.stockCards[0]];
        }
    }
    
    /**
     * initGeometry - at start-up, calculate initial positions 
     */
    public void initGeometry(float scale) {
        // Every horizontal value is a multiple of 0.1 times scale, so scale stretches the layout
        // sideways only. The slot tops, spanT and the depths are fixed and do not change with
        // scale.
        float neg01 = -0.1f*scale;
        float pos01 = 0.1f*scale;
        float neg02 = -0.2f*scale;
        float zero = scale*0.0f;
        float pos02 = 0.2f*scale;
        float neg03 = -0.3f*scale;
        float pos03 = scale*0.3f;
        float neg04 = -0.4f*scale;
        float pos04 = 0.4f*scale;
        float neg05 = -0.5f*scale;
        float pos05 = 0.5f*scale;
        float neg06 = -0.6f*scale;
        float pos06 = scale*0.6f;
        float neg07 = -0.7f*scale;
        float pos07 = 0.7f*scale;
        float neg08 = -0.8f*scale;
        float pos08 = 0.8f*scale;
        float neg09 = -0.9f*scale; 
        float pos09 = 0.9f*scale;
        // neg10 is the only constant for -1.0 times scale. The matching right edge, slot 54's spY,
        // uses scale itself.
        float neg10 = -1.0f*scale;
    
        
        // spanS is one tile width: 0.7 minus 0.5 times scale, about 0.2 times scale, the same step
        // that separates the left and right edges of each pyramid slot below.
        GameState.spanS = pos07 - pos05;
        // Fixed tile height for this layout. Every bottom edge set below is its top minus 0.1575,
        // and every vertical centre is its top minus half of that.
        GameState.spanT = 0.1575F;
        
        // Entries 0 and 1 of the tween and start arrays get identical values: slot 0's left and
        // right edges, a top of 2 and a bottom of 2 minus spanT. That top is larger than that of
        // any pyramid slot.
        GameState.tweenLeft[0] = neg01;
        GameState.startY[0] = pos01;
        GameState.tweenTop[0] = 2f;
        GameState.startRot[0] = 2f - GameState.spanT;
        GameState.startAlpha[0] = 0F;
        
        GameState.tweenLeft[1] = neg01;
        GameState.startY[1] = pos01;
        GameState.tweenTop[1] = 2f;
        GameState.startRot[1] = 2f - GameState.spanT;
        GameState.startAlpha[1] = 0F;
        
        
        // Each slot follows one pattern: spX is the left edge, spY the right edge 0.2 times scale
        // further on, spW the top, spH the bottom at spW minus spanT, spSpin the horizontal centre
        // and spCounterSpin the vertical centre. Slot 0 spans -0.1 to 0.1 times scale with top
        // 0.675, so its bottom is 0.5175 and its vertical centre 0.59625.
        GameState.spX[0] = neg01;
        GameState.spY[0] = pos01;
        GameState.spW[0] = 0.675f;
        GameState.spH[0] = GameState.spW[0] - GameState.spanT;
        GameState.spSpin[0] = 0f;
        GameState.spCounterSpin[0] = GameState.spW[0] - GameState.spanT / 2;
        // Depth starts at -8.0 for slot 0 and rises by 0.1 per slot to -2.6 at slot 54, so each
        // later slot has a larger z than the one before it.
        GameState.spDepth[0] = -8.0f;
        
        // Row 2 holds slots 1 and 2, its top 0.075 below row 1. Each row drops by the same 0.075,
        // reaching 0.0 in row 10. Each row also starts 0.1 times scale further left, so row r
        // spans -0.1r to 0.1r times scale with its tiles touching edge to edge.
        GameState.spX[1] = neg02;
        GameState.spY[1] = zero;
        GameState.spW[1] = 0.6f;
        GameState.spH[1] = GameState.spW[1] - GameState.spanT;
        GameState.spSpin[1] = neg01;
        GameState.spCounterSpin[1] = GameState.spW[1] - GameState.spanT / 2;
        GameState.spDepth[1] = -7.9f;
        
        GameState.spX[2] = zero;
        GameState.spY[2] = pos02;
        GameState.spW[2] = 0.6f;
        GameState.spH[2] = GameState.spW[2] - GameState.spanT;
        GameState.spSpin[2] = pos01;
        GameState.spCounterSpin[2] = GameState.spW[2] - GameState.spanT / 2;
        GameState.spDepth[2] = -7.8f;
        
        // Row 3, slots 3 to 5, spans -0.3 to 0.3 times scale at top 0.525. Slot 3's bottom is
        // 0.525 minus 0.1575, which is 0.3675.
        GameState.spX[3] = neg03;
        GameState.spY[3] = neg01;
        GameState.spW[3] = 0.525f;
        GameState.spH[3] = GameState.spW[3] - GameState.spanT;
        GameState.spSpin[3] = neg02;
        GameState.spCounterSpin[3] = GameState.spW[3] - GameState.spanT / 2;
        GameState.spDepth[3] = -7.7f;
        
        GameState.spX[4] = neg01;
        GameState.spY[4] = pos01;
        GameState.spW[4] = 0.525f;
        GameState.spH[4] = GameState.spW[4] - GameState.spanT;
        GameState.spSpin[4] = 0f;
        GameState.spCounterSpin[4] = GameState.spW[4] - GameState.spanT / 2;
        GameState.spDepth[4] = -7.6f;
        
        GameState.spX[5] = pos01;
        GameState.spY[5] = pos03;
        GameState.spW[5] = 0.525f;
        GameState.spH[5] = GameState.spW[5] - GameState.spanT;
        GameState.spSpin[5] = pos02;
        GameState.spCounterSpin[5] = GameState.spW[5] - GameState.spanT / 2;
        GameState.spDepth[5] = -7.5f;
        
        // Row 4, slots 6 to 9, has top 0.45. Even rows share one grid of edges, so slots 7 and 8
        // have the same left and right edges as slots 1 and 2.
        GameState.spX[6] = neg04;
        GameState.spY[6] = neg02;
        GameState.spW[6] = 0.45f;
        GameState.spH[6] = GameState.spW[6] - GameState.spanT;
        GameState.spSpin[6] = neg03;
        GameState.spCounterSpin[6] = GameState.spW[6] - GameState.spanT / 2;
        GameState.spDepth[6] = -7.4f;
        
        GameState.spX[7] = neg02;
        GameState.spY[7] = zero;
        GameState.spW[7] = 0.45f;
        GameState.spH[7] = GameState.spW[7] - GameState.spanT;
        GameState.spSpin[7] = neg01;
        GameState.spCounterSpin[7] = GameState.spW[7] - GameState.spanT / 2;
        GameState.spDepth[7] = -7.3f;
        
        GameState.spX[8] = zero;
        GameState.spY[8] = pos02;
        GameState.spW[8] = 0.45f;
        GameState.spH[8] = GameState.spW[8] - GameState.spanT;
        GameState.spSpin[8] = pos01;
        GameState.spCounterSpin[8] = GameState.spW[8] - GameState.spanT / 2;
        GameState.spDepth[8] = -7.2f;
        
        GameState.spX[9] = pos02;
        GameState.spY[9] = pos04;
        GameState.spW[9] = 0.45f;
        GameState.spH[9] = GameState.spW[9] - GameState.spanT;
        GameState.spSpin[9] = pos03;
        GameState.spCounterSpin[9] = GameState.spW[9] - GameState.spanT / 2;
        GameState.spDepth[9] = -7.1f;

        // Row 5, slots 10 to 14, has top 0.375 and spans -0.5 to 0.5 times scale. Odd rows use odd
        // multiples of 0.1 as edges, so slots 11 to 13 line up with slots 3 to 5.
        GameState.spX[10] = neg05;
        GameState.spY[10] = neg03;
        GameState.spW[10] = 0.375f;
        GameState.spH[10] = GameState.spW[10] - GameState.spanT;
        GameState.spSpin[10] = neg04;
        GameState.spCounterSpin[10] = GameState.spW[10] - GameState.spanT / 2;
        GameState.spDepth[10] = -7.0f;
        
        GameState.spX[11] = neg03;
        GameState.spY[11] = neg01;
        GameState.spW[11] = 0.375f;
        GameState.spH[11] = GameState.spW[11] - GameState.spanT;
        GameState.spSpin[11] = neg02;
        GameState.spCounterSpin[11] = GameState.spW[11] - GameState.spanT / 2;
        GameState.spDepth[11] = -6.9f;
        
        GameState.spX[12] = neg01;
        GameState.spY[12] = pos01;
        GameState.spW[12] = 0.375f;
        GameState.spH[12] = GameState.spW[12] - GameState.spanT;
        GameState.spSpin[12] = 0f;
        GameState.spCounterSpin[12] = GameState.spW[12] - GameState.spanT / 2;
        GameState.spDepth[12] = -6.8f;

        GameState.spX[13] = pos01;
        GameState.spY[13] = pos03;
        GameState.spW[13] = 0.375f;
        GameState.spH[13] = GameState.spW[13] - GameState.spanT;
        GameState.spSpin[13] = pos02;
        GameState.spCounterSpin[13] = GameState.spW[13] - GameState.spanT / 2;
        GameState.spDepth[13] = -6.7f;
        
        GameState.spX[14] = pos03;
        GameState.spY[14] = pos05;
        GameState.spW[14] = 0.375f;
        GameState.spH[14] = GameState.spW[14] - GameState.spanT;
        GameState.spSpin[14] = pos04;
        GameState.spCounterSpin[14] = GameState.spW[14] - GameState.spanT / 2;
        GameState.spDepth[14] = -6.6f;
        
        // Row 6, slots 15 to 20, has top 0.3 and spans -0.6 to 0.6 times scale.
        GameState.spX[15] = neg06;
        GameState.spY[15] = neg04;
        GameState.spW[15] = 0.3f;
        GameState.spH[15] = GameState.spW[15] - GameState.spanT;
        GameState.spSpin[15] = neg05;
        GameState.spCounterSpin[15] = GameState.spW[15] - GameState.spanT / 2;
        GameState.spDepth[15] = -6.5f;

        GameState.spX[16] = neg04;
        GameState.spY[16] = neg02;
        GameState.spW[16] = 0.3f;
        GameState.spH[16] = GameState.spW[16] - GameState.spanT;
        GameState.spSpin[16] = neg03;
        GameState.spCounterSpin[16] = GameState.spW[16] - GameState.spanT / 2;
        GameState.spDepth[16] = -6.4f;
        
        GameState.spX[17] = neg02;
        GameState.spY[17] = zero;
        GameState.spW[17] = 0.3f;
        GameState.spH[17] = GameState.spW[17] - GameState.spanT;
        GameState.spSpin[17] = neg01;
        GameState.spCounterSpin[17] = GameState.spW[17] - GameState.spanT / 2;
        GameState.spDepth[17] = -6.3f;
        
        GameState.spX[18] = zero;
        GameState.spY[18] = pos02;
        GameState.spW[18] = 0.3f;
        GameState.spH[18] = GameState.spW[18] - GameState.spanT;
        GameState.spSpin[18] = pos01;
        GameState.spCounterSpin[18] = GameState.spW[18] - GameState.spanT / 2;
        GameState.spDepth[18] = -6.2f;
        
        GameState.spX[19] = pos02;
        GameState.spY[19] = pos04;
        GameState.spW[19] = 0.3f;
        GameState.spH[19] = GameState.spW[19] - GameState.spanT;
        GameState.spSpin[19] = pos03;
        GameState.spCounterSpin[19] = GameState.spW[19] - GameState.spanT / 2;
        GameState.spDepth[19] = -6.1f;
        
        GameState.spX[20] = pos04;
        GameState.spY[20] = pos06;
        GameState.spW[20] = 0.3f;
        GameState.spH[20] = GameState.spW[20] - GameState.spanT;
        GameState.spSpin[20] = pos05;
        GameState.spCounterSpin[20] = GameState.spW[20] - GameState.spanT / 2;
        GameState.spDepth[20] = -6f;
        
        // Row 7, slots 21 to 27, has top 0.225.
        GameState.spX[21] = neg07;
        GameState.spY[21] = neg05;
        GameState.spW[21] = 0.225f;
        GameState.spH[21] = GameState.spW[21] - GameState.spanT;
        GameState.spSpin[21] = neg06;
        GameState.spCounterSpin[21] = GameState.spW[21] - GameState.spanT / 2;
        GameState.spDepth[21] = -5.9f;

        GameState.spX[22] = neg05;
        GameState.spY[22] = neg03;
        GameState.spW[22] = 0.225f; 
        GameState.spH[22] = GameState.spW[22] - GameState.spanT;
        GameState.spSpin[22] = neg04;
        GameState.spCounterSpin[22] = GameState.spW[22] - GameState.spanT / 2;
        GameState.spDepth[22] = -5.8f;

        GameState.spX[23] = neg03;
        GameState.spY[23] = neg01;
        GameState.spW[23] = 0.225f; 
        GameState.spH[23] = GameState.spW[23] - GameState.spanT;
        GameState.spSpin[23] = neg02;
        GameState.spCounterSpin[23] = GameState.spW[23] - GameState.spanT / 2;
        GameState.spDepth[23] = -5.7f;
        
        GameState.spX[24] = neg01;
        GameState.spY[24] = pos01;
        GameState.spW[24] = 0.225f; 
        GameState.spH[24] = GameState.spW[24] - GameState.spanT;
        GameState.spSpin[24] = 0f;
        GameState.spCounterSpin[24] = GameState.spW[24] - GameState.spanT / 2;
        GameState.spDepth[24] = -5.6f;
        
        GameState.spX[25] = pos01;
        GameState.spY[25] = pos03;
        GameState.spW[25] = 0.225f; 
        GameState.spH[25] = GameState.spW[25] - GameState.spanT;
        GameState.spSpin[25] = pos02;
        GameState.spCounterSpin[25] = GameState.spW[25] - GameState.spanT / 2;
        GameState.spDepth[25] = -5.5f;
        
        GameState.spX[26] = pos03;
        GameState.spY[26] = pos05;
        GameState.spW[26] = 0.225f; 
        GameState.spH[26] = GameState.spW[26] - GameState.spanT;
        GameState.spSpin[26] = pos04;
        GameState.spCounterSpin[26] = GameState.spW[26] - GameState.spanT / 2;
        GameState.spDepth[26] = -5.4f;
        
        GameState.spX[27] = pos05;
        GameState.spY[27] = pos07;
        GameState.spW[27] = 0.225f; 
        GameState.spH[27] = GameState.spW[27] - GameState.spanT;
        GameState.spSpin[27] = pos06;
        GameState.spCounterSpin[27] = GameState.spW[27] - GameState.spanT / 2;
        GameState.spDepth[27] = -5.3f;

        // Row 8, slots 28 to 35, has top 0.15.
        GameState.spX[28] = neg08;
        GameState.spY[28] = neg06;
        GameState.spW[28] = 0.15f; 
        GameState.spH[28] = GameState.spW[28] - GameState.spanT;
        GameState.spSpin[28] = neg07;
        GameState.spCounterSpin[28] = GameState.spW[28] - GameState.spanT / 2;
        GameState.spDepth[28] = -5.2f;
        
        GameState.spX[29] = neg06;
        GameState.spY[29] = neg04;
        GameState.spW[29] = 0.15f; 
        GameState.spH[29] = GameState.spW[29] - GameState.spanT;
        GameState.spSpin[29] = neg05;
        GameState.spCounterSpin[29] = GameState.spW[29] - GameState.spanT / 2;
        GameState.spDepth[29] = -5.1f;
        
        GameState.spX[30] = neg04;
        GameState.spY[30] = neg02;
        GameState.spW[30] = 0.15f; 
        GameState.spH[30] = GameState.spW[30] - GameState.spanT;
        GameState.spSpin[30] = neg03;
        GameState.spCounterSpin[30] = GameState.spW[30] - GameState.spanT / 2;
        GameState.spDepth[30] = -5f;
        
        GameState.spX[31] = neg02;
        GameState.spY[31] = zero;
        GameState.spW[31] = 0.15f; 
        GameState.spH[31] = GameState.spW[31] - GameState.spanT;
        GameState.spSpin[31] = neg01;
        GameState.spCounterSpin[31] = GameState.spW[31] - GameState.spanT / 2;
        GameState.spDepth[31] = -4.9f;
        
        GameState.spX[32] = zero;
        GameState.spY[32] = pos02;
        GameState.spW[32] = 0.15f; 
        GameState.spH[32] = GameState.spW[32] - GameState.spanT;
        GameState.spSpin[32] = pos01;
        GameState.spCounterSpin[32] = GameState.spW[32] - GameState.spanT / 2;
        GameState.spDepth[32] = -4.8f;
        
        GameState.spX[33] = pos02;
        GameState.spY[33] = pos04;
        GameState.spW[33] = 0.15f; 
        GameState.spH[33] = GameState.spW[33] - GameState.spanT;
        GameState.spSpin[33] = pos03;
        GameState.spCounterSpin[33] = GameState.spW[33] - GameState.spanT / 2;
        GameState.spDepth[33] = -4.7F;
        
        GameState.spX[34] = pos04;
        GameState.spY[34] = pos06;
        GameState.spW[34] = 0.15f; 
        GameState.spH[34] = GameState.spW[34] - GameState.spanT;
        GameState.spSpin[34] = pos05;
        GameState.spCounterSpin[34] = GameState.spW[34] - GameState.spanT / 2;
        GameState.spDepth[34] = -4.6f;
        
        GameState.spX[35] = pos06;
        GameState.spY[35] = pos08;
        GameState.spW[35] = 0.15f; 
        GameState.spH[35] = GameState.spW[35] - GameState.spanT;
        GameState.spSpin[35] = pos07;
        GameState.spCounterSpin[35] = GameState.spW[35] - GameState.spanT / 2;
        GameState.spDepth[35] = -4.5f;
        
        // Row 9, slots 36 to 44, has top 0.075. These are the last slots whose landed flags
        // updateLitTiles can change.
        GameState.spX[36] = neg09;
        GameState.spY[36] = neg07;
        GameState.spW[36] = 0.075f; 
        GameState.spH[36] = GameState.spW[36] - GameState.spanT;
        GameState.spSpin[36] = neg08;
        GameState.spCounterSpin[36] = GameState.spW[36] - GameState.spanT / 2;
        GameState.spDepth[36] = -4.4f;
        
        GameState.spX[37] = neg07;
        GameState.spY[37] = neg05;
        GameState.spW[37] = 0.075f; 
        GameState.spH[37] = GameState.spW[37] - GameState.spanT;
        GameState.spSpin[37] = neg06;
        GameState.spCounterSpin[37] = GameState.spW[37] - GameState.spanT / 2;
        GameState.spDepth[37] = -4.3f;
        
        GameState.spX[38] = neg05;
        GameState.spY[38] = neg03;
        GameState.spW[38] = 0.075f; 
        GameState.spH[38] = GameState.spW[38] - GameState.spanT;
        GameState.spSpin[38] = neg04;
        GameState.spCounterSpin[38] = GameState.spW[38] - GameState.spanT / 2;
        GameState.spDepth[38] = -4.2f;
        
        GameState.spX[39] = neg03;
        GameState.spY[39] = neg01;
        GameState.spW[39] = 0.075f; 
        GameState.spH[39] = GameState.spW[39] - GameState.spanT;
        GameState.spSpin[39] = neg02;
        GameState.spCounterSpin[39] = GameState.spW[39] - GameState.spanT / 2;
        GameState.spDepth[39] = -4.1f;
        
        GameState.spX[40] = neg01;
        GameState.spY[40] = pos01;
        GameState.spW[40] = 0.075f; 
        GameState.spH[40] = GameState.spW[40] - GameState.spanT;
        GameState.spSpin[40] = 0f;
        GameState.spCounterSpin[40] = GameState.spW[40] - GameState.spanT / 2;
        GameState.spDepth[40] = -4F;
        
        GameState.spX[41] = pos01;
        GameState.spY[41] = pos03;
        GameState.spW[41] = 0.075f; 
        GameState.spH[41] = GameState.spW[41] - GameState.spanT;
        GameState.spSpin[41] = pos02;
        GameState.spCounterSpin[41] = GameState.spW[41] - GameState.spanT / 2;
        GameState.spDepth[41] = -3.9f;

        GameState.spX[42] = pos03;
        GameState.spY[42] = pos05;
        GameState.spW[42] = 0.075f; 
        GameState.spH[42] = GameState.spW[42] - GameState.spanT;
        GameState.spSpin[42] = pos04;
        GameState.spCounterSpin[42] = GameState.spW[42] - GameState.spanT / 2; 
        GameState.spDepth[42] = -3.8f;
        
        GameState.spX[43] = pos05;
        GameState.spY[43] = pos07;
        GameState.spW[43] = 0.075f; 
        GameState.spH[43] = GameState.spW[43] - GameState.spanT;
        GameState.spSpin[43] = pos06;
        GameState.spCounterSpin[43] = GameState.spW[43] - GameState.spanT / 2;
        GameState.spDepth[43] = -3.7f;
        
        GameState.spX[44] = pos07;
        GameState.spY[44] = pos09;
        GameState.spW[44] = 0.075f; 
        GameState.spH[44] = GameState.spW[44] - GameState.spanT;
        GameState.spSpin[44] = pos08;
        GameState.spCounterSpin[44] = GameState.spW[44] - GameState.spanT / 2; 
        GameState.spDepth[44] = -3.6f;

        // Row 10, slots 45 to 54, has top 0.0, so its bottom edges lie at -0.1575. It spans -1.0
        // to 1.0 times scale, and updateLitTiles reads these slots only as the lower neighbours of
        // row 9.
        GameState.spX[45] = neg10;
        GameState.spY[45] = neg08;
        GameState.spW[45] = 0.0f; 
        GameState.spH[45] = GameState.spW[45] - GameState.spanT;
        GameState.spSpin[45] = neg09;
        GameState.spCounterSpin[45] = GameState.spW[45] - GameState.spanT / 2; 
        GameState.spDepth[45] = -3.5f;
        
        GameState.spX[46] = neg08;
        GameState.spY[46] = neg06;
        GameState.spW[46] = 0.0f; 
        GameState.spH[46] = GameState.spW[46] - GameState.spanT;
        GameState.spSpin[46] = neg07;
        GameState.spCounterSpin[46] = GameState.spW[46] - GameState.spanT / 2; 
        GameState.spDepth[46] = -3.4f;
        
        GameState.spX[47] = neg06;
        GameState.spY[47] = neg04;
        GameState.spW[47] = 0.0f; 
        GameState.spH[47] = GameState.spW[47] - GameState.spanT;
        GameState.spSpin[47] = neg05;
        GameState.spCounterSpin[47] = GameState.spW[47] - GameState.spanT / 2; 
        GameState.spDepth[47] = -3.3f;
        
        GameState.spX[48] = neg04;
        GameState.spY[48] = neg02;
        GameState.spW[48] = 0.0f; 
        GameState.spH[48] = GameState.spW[48] - GameState.spanT;
        GameState.spSpin[48] = neg03; 
        GameState.spCounterSpin[48] = GameState.spW[48] - GameState.spanT / 2; 
        GameState.spDepth[48] = -3.2f;
        
        GameState.spX[49] = neg02;
        GameState.spY[49] = zero;
        GameState.spW[49] = 0.0f; 
        GameState.spH[49] = GameState.spW[49] - GameState.spanT;
        GameState.spSpin[49] = neg01;
        GameState.spCounterSpin[49] = GameState.spW[49] - GameState.spanT / 2; 
        GameState.spDepth[49] = -3.1f;
        
        GameState.spX[50] = zero;
        GameState.spY[50] = pos02;
        GameState.spW[50] = 0.0f; 
        GameState.spH[50] = GameState.spW[50] - GameState.spanT;
        GameState.spSpin[50] = pos01;
        GameState.spCounterSpin[50] = GameState.spW[50] - GameState.spanT / 2; 
        GameState.spDepth[50] = -3.0f;
        
        GameState.spX[51] = pos02;
        GameState.spY[51] = pos04;
        GameState.spW[51] = 0.0f; 
        GameState.spH[51] = GameState.spW[51] - GameState.spanT;
        GameState.spSpin[51] = pos03;
        GameState.spCounterSpin[51] = GameState.spW[51] - GameState.spanT / 2; 
        GameState.spDepth[51] = -2.9f;
        
        GameState.spX[52] = pos04;
        GameState.spY[52] = pos06;
        GameState.spW[52] = 0.0f; 
        GameState.spH[52] = GameState.spW[52] - GameState.spanT;
        GameState.spSpin[52] = pos05;
        GameState.spCounterSpin[52] = GameState.spW[52] - GameState.spanT / 2; 
        GameState.spDepth[52] = -2.8f;
        
        GameState.spX[53] = pos06;
        GameState.spY[53] = pos08;
        GameState.spW[53] = 0.0f;
        GameState.spH[53] = GameState.spW[53] - GameState.spanT;
        GameState.spSpin[53] = pos07;
        GameState.spCounterSpin[53] = GameState.spW[53] - GameState.spanT / 2; 
        GameState.spDepth[53] = -2.7f;
        
        GameState.spX[54] = pos08; 
        GameState.spY[54] = scale;
        GameState.spW[54] = 0.0f; 
        GameState.spH[54] = GameState.spW[54] - GameState.spanT; 
        GameState.spSpin[54] = pos09;
        GameState.spCounterSpin[54] = GameState.spW[54] - GameState.spanT / 2; 
        GameState.spDepth[54] = -2.6f;
        
        // Slots 55 and 56 take slot 0's horizontal edges with top stepA, so their height depends
        // on the value stepA holds when this runs. Their depths, -3.1 and -3.0, equal those of
        // slots 49 and 50.
        GameState.spX[55] = neg01; 
        GameState.spY[55] = pos01;
        GameState.spW[55] = GameState.stepA;
        GameState.spH[55] = GameState.spW[55]-GameState.spanT;
        GameState.spSpin[55] = 0f;
        GameState.spCounterSpin[55] = GameState.spW[55] - GameState.spanT / 2; 
        GameState.spDepth[55] = -3.1f;
        
        GameState.spX[56] = neg01; 
        GameState.spY[56] = pos01;
        GameState.spW[56] = GameState.stepA;
        GameState.spH[56] = GameState.spW[56]-GameState.spanT;
        GameState.spSpin[56] = 0f;
        GameState.spCounterSpin[56] = GameState.spW[56] - GameState.spanT / 2; 
        GameState.spDepth[56] = -3.0f;
        
        // These five fields copy slot 56: the same left, right and top, lastH recomputed from
        // spW[56], and lastSpin 0 like spSpin[56].
        GameState.wasteTargetLeft = neg01;
        GameState.lastY = pos01;
        GameState.wasteTargetTop = GameState.stepA;
        GameState.lastH = GameState.spW[56]-GameState.spanT;
        GameState.lastSpin = 0f;
        
        // Two candidate spans, each 0.2 times scale wide like a tile. optionXC to optionYC lies
        // right of centre, and optionXD to optionYD is its mirror image on the left.
        GameState.optionXC = 0.35f * scale;
        GameState.optionYC = 0.55f * scale;
        GameState.optionXD = -0.55f * scale;
        GameState.optionYD = -0.35f * scale;

        
        // layoutFlipped is read here and in the three blocks below, so slots 57 and 58, the pile
        // and the stock all land on the same side. Changing the flag later has no effect on these
        // values until this method runs again.
        if (GameState.layoutFlipped) {
            GameState.spX[57] = GameState.optionXC;
            GameState.spY[57] = GameState.optionYC;
        } else {
            GameState.spX[57] = GameState.optionXD;
            GameState.spY[57] = GameState.optionYD;
        }
        
        // Slots 57 and 58 share top stepA, and their bottoms and vertical centres follow the usual
        // pattern. They differ only in depth, -5.0 against -4.9.
        GameState.spW[57] = GameState.stepA;
        GameState.spH[57] = GameState.spW[57]-GameState.spanT;
        GameState.spSpin[57] = scale * 0.45f;
        GameState.spCounterSpin[57] = GameState.spW[57] - GameState.spanT / 2; 
        GameState.spDepth[57] =  -5f;
        
        if (GameState.layoutFlipped) {
            GameState.spX[58] = GameState.optionXC;
            GameState.spY[58] = GameState.optionYC;
        } else {
            GameState.spX[58] = GameState.optionXD;
            GameState.spY[58] = GameState.optionYD;
        }
        GameState.spW[58] = GameState.stepA;
        GameState.spH[58] = GameState.spW[58]-GameState.spanT;
        // Slot 58 copies slot 57's spSpin, so the two always carry the same value.
        GameState.spSpin[58] = GameState.spSpin[57];
        GameState.spCounterSpin[58] = GameState.spW[58] - GameState.spanT / 2; 
        GameState.spDepth[58] =  -4.9f;

        
        if (GameState.layoutFlipped) {
            GameState.pileX = GameState.optionXC;
            GameState.pileY = GameState.optionYC;
        } else {
            GameState.pileX = GameState.optionXD;
            GameState.pileY = GameState.optionYD;
        }
        // tailH and midH below are taken from spW[58], which is stepA, so both equal stepA minus
        // spanT, like the bottoms of slots 55 to 58.
        GameState.tailW = GameState.stepA;
        GameState.tailH = GameState.spW[58]-GameState.spanT;
        
        if (GameState.layoutFlipped) {
            GameState.stockX = GameState.optionXC;
            GameState.stockY = GameState.optionYC;
        } else {
            GameState.stockX = GameState.optionXD;
            GameState.stockY = GameState.optionYD;
        }
        GameState.midW = GameState.stepA;
        GameState.midH = GameState.spW[58]-GameState.spanT;
        GameState.midSpin = 0f;
        
        // Copies the first sprites.length slots into the sprite bounds: spX to left, spY to right,
        // spW to top and spH to bottom. The sp arrays must be at least that long. This loop leaves
        // each sprite's depth unchanged, whereas initSmallGeometry also sets it.
        for (int i=0; i < GameState.sprites.length; i++) {
            GameState.sprites[i].left = GameState.spX[i];
            GameState.sprites[i].right = GameState.spY[i];
            GameState.sprites[i].top = GameState.spW[i];
            GameState.sprites[i].bottom = GameState.spH[i];
        }
        
        // Each of the first columnCount tiles takes the bounds of pileSlot, so fillVertexBuffer
        // places every segment on that slot unless the tile arrays change afterwards. pileSlot
        // must already hold an index filled above.
        for (int i=0; i < GameState.columnCount; i++) {
            GameState.tileX[i] = GameState.spX[GameState.pileSlot];
            GameState.tileY[i] = GameState.spY[GameState.pileSlot];
            GameState.tileU[i] = GameState.spW[GameState.pileSlot];
            GameState.tileV[i] = GameState.spH[GameState.pileSlot];
        }
        
        // built is set only after every array above has been written, so an exception part way
        // through leaves it at its earlier value.
        GameState.built = true;
    }
    
    /* buildMesh - builds two triangles per slot into the overlay buffer
        * @param leftIndices card index per slot, 999 for an empty slot
        * @param rightIndices per-slot index compared against the slot while a selection is active
        * @param leftU left edge of each slot
        * @param rightU right edge of each slot
        * @param topV top edge of each slot
        * @param bottomV bottom edge of each slot
    */
    
    public void buildMesh(int[] leftIndices, int[] rightIndices, float[] leftU, float[] rightU, float[] topV, float[] bottomV) {
        // offset restarts at 0, so overlayOut is rewritten from its start. After the call, offset
        // equals the number of floats written, 30 for each slot that produced a quad.
        offset = 0;
        // cursor is the z value for every vertex of the current slot and rises by 0.01 before each
        // slot. Slot 0 is therefore at -13.99 and slot 100 at about -12.99.
        float cursor = -14f;

        // Every array argument is indexed by f up to leftU.length, so rightU, topV and bottomV
        // must be at least that long. leftIndices is read for card slots, and rightIndices only
        // when hasSelection is true, because the selection tests short-circuit.
        for (int f = 0; f < leftU.length; f++) {
            
            // each slot sits slightly in front of the previous one
            cursor = cursor + 0.01f;
            // Slots below cardCount are card slots that pick their texture by phase. From
            // cardCount on only four slots are drawn: pileSlot, baseSlot, wasteSlot and cardCount
            // itself. Any other slot there writes nothing and leaves offset where it was, though
            // cursor still advances.
            if (f < GameState.cardCount) {
                // vertex 1
                putTriple(GameState.overlayOut, leftU[f], topV[f], cursor);
                // In slide or stack, an occupied slot shows its card unless a selection is active
                // and rightIndices[f] equals f. A hidden or empty slot gets the default values.
                // The fall and lock rules follow in the next two branches.
                if (GameState.phase != GameState.phaseFall && GameState.phase != GameState.phaseLock) {
                    if ( GameState.phase == GameState.phaseSlide || GameState.phase == GameState.phaseStack ) {
                        // With hasSelection set, rightIndices[f] equal to f hides slot f. For
                        // example, if rightIndices[7] is 7, slot 7 gets the default values even
                        // though leftIndices[7] holds a card.
                        if ((leftIndices[f] != 999) && (!GameState.hasSelection || (f != rightIndices[f]))) {
                            putPair(GameState.overlayOut, GameState.assets.pointX[leftIndices[f]], GameState.assets.pointY[leftIndices[f]]);
                        } else {
                            putPair(GameState.overlayOut, GameState.assets.defX, GameState.assets.defY);
                        }
                    }
                } else if ((f < GameState.splitIndex) && (leftIndices[f] != 999) && (GameState.sprites[f].active)) {
                    // In fall or lock, an occupied slot below splitIndex whose sprite is already
                    // active gets the default values. This test comes before the landed check, so
                    // such a slot never shows its card here, even when landed is 1.
                    putPair(GameState.overlayOut, GameState.assets.defX, GameState.assets.defY);
                } else {
                    if ((leftIndices[f] != 999) && (!GameState.hasSelection || (f != rightIndices[f]))) {
                        // Otherwise landed decides: 1 shows the card at leftIndices[f], and 0
                        // shows currentIndex's body values. updateLitTiles sets these flags, so it
                        // should run before this for them to match the current positions.
                        if (1 == GameState.landed[f]) {
                            putPair(GameState.overlayOut, GameState.assets.pointX[leftIndices[f]], GameState.assets.pointY[leftIndices[f]]);
                        } else if (0 == GameState.landed[f]) {
                            putPair(GameState.overlayOut, GameState.assets.bodyX[GameState.currentIndex], GameState.assets.bodyY[GameState.currentIndex]);
                        }
                    } else {
                        // Empty or selection-hidden slots in fall or lock also fall back to the
                        // default values.
                        putPair(GameState.overlayOut, GameState.assets.defX, GameState.assets.defY);
                    }
                }
                
                // vertex 2
                putTriple(GameState.overlayOut, leftU[f], bottomV[f], cursor);
                // The second vertex repeats the first vertex's decision tree with the U and V
                // pairs. Vertices four and five repeat those of two and three, so a change to any
                // rule must be made in all six blocks to keep the corners consistent.
                if (GameState.phase != GameState.phaseFall && GameState.phase != GameState.phaseLock) {
                    if ( GameState.phase == GameState.phaseSlide || GameState.phase == GameState.phaseStack ) {
                        if ((leftIndices[f] != 999) && (!GameState.hasSelection || (f != rightIndices[f]))) {
                            putPair(GameState.overlayOut, GameState.assets.pointU[leftIndices[f]], GameState.assets.pointV[leftIndices[f]]);
                        } else {
                            putPair(GameState.overlayOut, GameState.assets.defU, GameState.assets.defV);
                        }
                    }
                } else if ((f < GameState.splitIndex) && (leftIndices[f] != 999) && (GameState.sprites[f].active)) {
                    putPair(GameState.overlayOut, GameState.assets.defU, GameState.assets.defV);
                } else {
                    if ((leftIndices[f] != 999) && (!GameState.hasSelection || (f != rightIndices[f]))) {
                        if (1 == GameState.landed[f]) {
                            putPair(GameState.overlayOut, GameState.assets.pointU[leftIndices[f]], GameState.assets.pointV[leftIndices[f]]);
                        } else if (0 == GameState.landed[f]) {
                            putPair(GameState.overlayOut, GameState.assets.bodyU[GameState.currentIndex], GameState.assets.bodyV[GameState.currentIndex]);
                        }
                    } else {
                        putPair(GameState.overlayOut, GameState.assets.defU, GameState.assets.defV);
                    }
                }
                
                // vertex 3
                putTriple(GameState.overlayOut, rightU[f], topV[f], cursor);
                // Third vertex, right-top corner: the same tests as the first vertex, using the S
                // and T pairs.
                if (GameState.phase != GameState.phaseFall && GameState.phase != GameState.phaseLock) {
                    if ( GameState.phase == GameState.phaseSlide || GameState.phase == GameState.phaseStack ) {
                        if ((leftIndices[f] != 999) && (!GameState.hasSelection || (f != rightIndices[f]))) {
                            putPair(GameState.overlayOut, GameState.assets.pointS[leftIndices[f]], GameState.assets.pointT[leftIndices[f]]);
                        } else {
                            putPair(GameState.overlayOut, GameState.assets.defS, GameState.assets.defT);
                        }
                    }
                } else if ((f < GameState.splitIndex) && (leftIndices[f] != 999) && (GameState.sprites[f].active)) {
                    putPair(GameState.overlayOut, GameState.assets.defS, GameState.assets.defT);
                } else {
                    if ((leftIndices[f] != 999) && (!GameState.hasSelection || (f != rightIndices[f]))) {
                        if (1 == GameState.landed[f]) {
                            putPair(GameState.overlayOut, GameState.assets.pointS[leftIndices[f]], GameState.assets.pointT[leftIndices[f]]);
                        } else if (0 == GameState.landed[f]) {
                            putPair(GameState.overlayOut, GameState.assets.bodyS[GameState.currentIndex], GameState.assets.bodyT[GameState.currentIndex]);
                        }
                    } else {
                        putPair(GameState.overlayOut, GameState.assets.defS, GameState.assets.defT);
                    }
                }
                
                // vertex 4
                putTriple(GameState.overlayOut, leftU[f], bottomV[f], cursor);
                if (GameState.phase != GameState.phaseFall && GameState.phase != GameState.phaseLock) {
                    if ( GameState.phase == GameState.phaseSlide || GameState.phase == GameState.phaseStack ) {
                        if ((leftIndices[f] != 999) && (!GameState.hasSelection || (f != rightIndices[f]))) {
                            putPair(GameState.overlayOut, GameState.assets.pointU[leftIndices[f]], GameState.assets.pointV[leftIndices[f]]);
                        } else {
                            putPair(GameState.overlayOut, GameState.assets.defU, GameState.assets.defV);
                        }
                    }
                } else if ((f < GameState.splitIndex) && (leftIndices[f] != 999) && (GameState.sprites[f].active)) {
                    putPair(GameState.overlayOut, GameState.assets.defU, GameState.assets.defV);
                } else {
                    if ((leftIndices[f] != 999) && (!GameState.hasSelection || (f != rightIndices[f]))) {
                        if (1 == GameState.landed[f]) {
                            putPair(GameState.overlayOut, GameState.assets.pointU[leftIndices[f]], GameState.assets.pointV[leftIndices[f]]);
                        } else if (0 == GameState.landed[f]) {
                            putPair(GameState.overlayOut, GameState.assets.bodyU[GameState.currentIndex], GameState.assets.bodyV[GameState.currentIndex]);
                        }
                    } else {
                        putPair(GameState.overlayOut, GameState.assets.defU, GameState.assets.defV);
                    }
                }

                // vertex 5
                putTriple(GameState.overlayOut, rightU[f], topV[f], cursor);
                if (GameState.phase != GameState.phaseFall && GameState.phase != GameState.phaseLock) {
                    if ( GameState.phase == GameState.phaseSlide || GameState.phase == GameState.phaseStack ) {
                        if ((leftIndices[f] != 999) && (!GameState.hasSelection || (f != rightIndices[f]))) {
                            putPair(GameState.overlayOut, GameState.assets.pointS[leftIndices[f]], GameState.assets.pointT[leftIndices[f]]);
                        } else {
                            putPair(GameState.overlayOut, GameState.assets.defS, GameState.assets.defT);
                        }
                    }
                } else if ((f < GameState.splitIndex) && (leftIndices[f] != 999) && (GameState.sprites[f].active)) {
                    putPair(GameState.overlayOut, GameState.assets.defS, GameState.assets.defT);
                } else {
                    if ((leftIndices[f] != 999) && (!GameState.hasSelection || (f != rightIndices[f]))) {
                        if (1 == GameState.landed[f]) {
                            putPair(GameState.overlayOut, GameState.assets.pointS[leftIndices[f]], GameState.assets.pointT[leftIndices[f]]);
                        } else if (0 == GameState.landed[f]) {
                            putPair(GameState.overlayOut, GameState.assets.bodyS[GameState.currentIndex], GameState.assets.bodyT[GameState.currentIndex]);
                        }
                    } else {
                        putPair(GameState.overlayOut, GameState.assets.defS, GameState.assets.defT);
                    }
                }
                
                // vertex 6
                putTriple(GameState.overlayOut, rightU[f], bottomV[f], cursor);
                // Sixth vertex, right-bottom corner, uses P and Q. For the current card in fall or
                // lock those values come from baseP and baseQ, not from a body array.
                if (GameState.phase != GameState.phaseFall && GameState.phase != GameState.phaseLock) {
                    if ( GameState.phase == GameState.phaseSlide || GameState.phase == GameState.phaseStack ) {
                        if ((leftIndices[f] != 999) && (!GameState.hasSelection || (f != rightIndices[f]))) {
                            putPair(GameState.overlayOut, GameState.assets.pointP[leftIndices[f]], GameState.assets.pointQ[leftIndices[f]]);
                        } else {
                            putPair(GameState.overlayOut, GameState.assets.defP, GameState.assets.defQ);
                        }
                    }
                } else if ((f < GameState.splitIndex) && (leftIndices[f] != 999) && (GameState.sprites[f].active)) {
                    putPair(GameState.overlayOut, GameState.assets.defP, GameState.assets.defQ);
                } else {
                    if ((leftIndices[f] != 999) && (!GameState.hasSelection || (f != rightIndices[f]))) {
                        if (1 == GameState.landed[f]) {
                            putPair(GameState.overlayOut, GameState.assets.pointP[leftIndices[f]], GameState.assets.pointQ[leftIndices[f]]);
                        } else if (0 == GameState.landed[f]) {
                            putPair(GameState.overlayOut, GameState.assets.baseP[GameState.currentIndex], GameState.assets.baseQ[GameState.currentIndex]);
                        }
                    } else {
                        putPair(GameState.overlayOut, GameState.assets.defP, GameState.assets.defQ);
                    }
                }

            } else { // selection templates
                // pileSlot is tested first, so if it equals baseSlot, wasteSlot or cardCount the
                // pile branch wins and the later branches are never reached for that slot.
                if (f == GameState.pileSlot) {
                    // vertex 1
                    putTriple(GameState.overlayOut, leftU[f], topV[f], cursor);
                    // The pile quad shows the sel values prepared by updateSelectionCoords, or the
                    // defaults when a selection is active and rightIndices marks this slot.
                    if ((GameState.hasSelection) && (f == rightIndices[f])) {
                        putPair(GameState.overlayOut, GameState.assets.defX, GameState.assets.defY);
                    } else {
                        putPair(GameState.overlayOut, GameState.assets.selX, GameState.assets.selY);
                    }
                    
                    // vertex 2
                    putTriple(GameState.overlayOut, leftU[f], bottomV[f], cursor);
                    if ((GameState.hasSelection) && (f == rightIndices[f])) {
                        putPair(GameState.overlayOut, GameState.assets.defU, GameState.assets.defV);
                    } else {
                        putPair(GameState.overlayOut, GameState.assets.selU, GameState.assets.selV);
                    }

                    // vertex 3
                    putTriple(GameState.overlayOut, rightU[f], topV[f], cursor);
                    if ((GameState.hasSelection) && (f == rightIndices[f]))  {
                        putPair(GameState.overlayOut, GameState.assets.defS, GameState.assets.defT);
                    } else {
                        putPair(GameState.overlayOut, GameState.assets.selS, GameState.assets.selT);
                    }
                    
                    // vertex 4
                    putTriple(GameState.overlayOut, leftU[f], bottomV[f], cursor);
                    if ((GameState.hasSelection) && (f == rightIndices[f])) {
                        putPair(GameState.overlayOut, GameState.assets.defU, GameState.assets.defV);
                    } else {
                        putPair(GameState.overlayOut, GameState.assets.selU, GameState.assets.selV);
                    }
                    
                    // vertex 5
                    putTriple(GameState.overlayOut, rightU[f], topV[f], cursor);
                    if ((GameState.hasSelection) && (f == rightIndices[f])) {
                        putPair(GameState.overlayOut, GameState.assets.defS, GameState.assets.defT);
                    } else {
                        putPair(GameState.overlayOut, GameState.assets.selS, GameState.assets.selT);
                    }
                    
                    // vertex 6
                    putTriple(GameState.overlayOut, rightU[f], bottomV[f], cursor);
                    if ((GameState.hasSelection) && (f == rightIndices[f])) {
                        putPair(GameState.overlayOut, GameState.assets.defP, GameState.assets.defQ);
                    } else {
                        putPair(GameState.overlayOut, GameState.assets.selP, GameState.assets.selQ);
                    }
                } else if (f == GameState.baseSlot) {
                    // vertex 1
                    putTriple(GameState.overlayOut, leftU[f], topV[f], cursor);
                    // The base slot shows the shadow values prepared by updateShadowCoords, under
                    // the same hiding rule as the pile.
                    if ((GameState.hasSelection) && (f == rightIndices[f])) {
                        putPair(GameState.overlayOut, GameState.assets.defX, GameState.assets.defY);
                    } else {
                        putPair(GameState.overlayOut, GameState.assets.shadowX, GameState.assets.shadowY);
                    }
                    
                    // vertex 2
                    putTriple(GameState.overlayOut, leftU[f], bottomV[f], cursor);
                    if ((GameState.hasSelection) && (f == rightIndices[f])) {
                        putPair(GameState.overlayOut, GameState.assets.defU, GameState.assets.defV);
                    } else {
                        putPair(GameState.overlayOut, GameState.assets.shadowU, GameState.assets.shadowV);
                    }

                    // vertex 3
                    putTriple(GameState.overlayOut, rightU[f], topV[f], cursor);
                    if ((GameState.hasSelection) && (f == rightIndices[f]))  {
                        putPair(GameState.overlayOut, GameState.assets.defS, GameState.assets.defT);
                    } else {
                        putPair(GameState.overlayOut, GameState.assets.shadowS, GameState.assets.shadowT);
                    }
                    
                    // vertex 4
                    putTriple(GameState.overlayOut, leftU[f], bottomV[f], cursor);
                    if ((GameState.hasSelection) && (f == rightIndices[f])) {
                        putPair(GameState.overlayOut, GameState.assets.defU, GameState.assets.defV);
                    } else {
                        putPair(GameState.overlayOut, GameState.assets.shadowU, GameState.assets.shadowV);
                    }
                    
                    // vertex 5
                    putTriple(GameState.overlayOut, rightU[f], topV[f], cursor);
                    if ((GameState.hasSelection) && (f == rightIndices[f])) {
                        putPair(GameState.overlayOut, GameState.assets.defS, GameState.assets.defT);
                    } else {
                        putPair(GameState.overlayOut, GameState.assets.shadowS, GameState.assets.shadowT);
                    }
                    
                    // vertex 6
                    putTriple(GameState.overlayOut, rightU[f], bottomV[f], cursor);
                    if ((GameState.hasSelection) && (f == rightIndices[f])) {
                        putPair(GameState.overlayOut, GameState.assets.defP, GameState.assets.defQ);
                    } else {
                        putPair(GameState.overlayOut, GameState.assets.shadowP, GameState.assets.shadowQ);
                    }
                } else if (f == GameState.wasteSlot) {
                    // vertex 1
                    putTriple(GameState.overlayOut, leftU[f], topV[f], cursor);
                    // The waste slot shows the lit values prepared by updateLitCoords, under the
                    // same hiding rule.
                    if ((GameState.hasSelection) && (f == rightIndices[f])) {
                        putPair(GameState.overlayOut, GameState.assets.defX, GameState.assets.defY);
                    } else {
                        putPair(GameState.overlayOut, GameState.assets.litX, GameState.assets.litY);
                    }
                    
                    // vertex 2
                    putTriple(GameState.overlayOut, leftU[f], bottomV[f], cursor);
                    if ((GameState.hasSelection) && (f == rightIndices[f])) {
                        putPair(GameState.overlayOut, GameState.assets.defU, GameState.assets.defV);
                    } else {
                        putPair(GameState.overlayOut, GameState.assets.litU, GameState.assets.litV);
                    }

                    // vertex 3
                    putTriple(GameState.overlayOut, rightU[f], topV[f], cursor);
                    if ((GameState.hasSelection) && (f == rightIndices[f]))  {
                        putPair(GameState.overlayOut, GameState.assets.defS, GameState.assets.defT);
                    } else {
                        putPair(GameState.overlayOut, GameState.assets.litS, GameState.assets.litT);
                    }
                    
                    // vertex 4
                    putTriple(GameState.overlayOut, leftU[f], bottomV[f], cursor);
                    if ((GameState.hasSelection) && (f == rightIndices[f])) {
                        putPair(GameState.overlayOut, GameState.assets.defU, GameState.assets.defV);
                    } else {
                        putPair(GameState.overlayOut, GameState.assets.litU, GameState.assets.litV);
                    }
                    
                    // vertex 5
                    putTriple(GameState.overlayOut, rightU[f], topV[f], cursor);
                    if ((GameState.hasSelection) && (f == rightIndices[f])) {
                        putPair(GameState.overlayOut, GameState.assets.defS, GameState.assets.defT);
                    } else {
                        putPair(GameState.overlayOut, GameState.assets.litS, GameState.assets.litT);
                    }
                    
                    // vertex 6
                    putTriple(GameState.overlayOut, rightU[f], bottomV[f], cursor);
                    if ((GameState.hasSelection) && (f == rightIndices[f])) {
                        putPair(GameState.overlayOut, GameState.assets.defP, GameState.assets.defQ);
                    } else {
                        putPair(GameState.overlayOut, GameState.assets.litP, GameState.assets.litQ);
                    }
                
                } else if (f == GameState.cardCount) {
                    // vertex 1
                    putTriple(GameState.overlayOut, leftU[f], topV[f], cursor);
                    // Slot cardCount shows the level values prepared by updateLevelCoords. During
                    // a selection it is also hidden whenever forceSelect is set, even if
                    // rightIndices[f] is not f, but forceSelect has no effect while hasSelection
                    // is false.
                    if ((GameState.hasSelection) && ((f == rightIndices[f]) || GameState.forceSelect) ) {
                        putPair(GameState.overlayOut, GameState.assets.defX, GameState.assets.defY);
                    } else {
                        putPair(GameState.overlayOut, GameState.assets.levelX, GameState.assets.levelY);
                    }
                    
                    // vertex 2
                    putTriple(GameState.overlayOut, leftU[f], bottomV[f], cursor);
                    if ((GameState.hasSelection) && ((f == rightIndices[f]) || GameState.forceSelect) ) {
                        putPair(GameState.overlayOut, GameState.assets.defU, GameState.assets.defV);
                    } else {
                        putPair(GameState.overlayOut, GameState.assets.levelU, GameState.assets.levelV);
                    }

                    // vertex 3
                    putTriple(GameState.overlayOut, rightU[f], topV[f], cursor);
                    if ((GameState.hasSelection) && ((f == rightIndices[f]) || GameState.forceSelect) )  {
                        putPair(GameState.overlayOut, GameState.assets.defS, GameState.assets.defT);
                    } else {
                        putPair(GameState.overlayOut, GameState.assets.levelS, GameState.assets.levelT);
                    }
 
                    // vertex 4
                    putTriple(GameState.overlayOut, leftU[f], bottomV[f], cursor);
                    if ((GameState.hasSelection) && ((f == rightIndices[f]) || GameState.forceSelect) ) {
                        putPair(GameState.overlayOut, GameState.assets.defU, GameState.assets.defV);
                    } else {
                        putPair(GameState.overlayOut, GameState.assets.levelU, GameState.assets.levelV);
                    }

                    // vertex 5
                    putTriple(GameState.overlayOut, rightU[f], topV[f], cursor);
                    if ((GameState.hasSelection) && ((f == rightIndices[f]) || GameState.forceSelect) )  {
                        putPair(GameState.overlayOut, GameState.assets.defS, GameState.assets.defT);
                    } else {
                        putPair(GameState.overlayOut, GameState.assets.levelS, GameState.assets.levelT);
                    }

                    // vertex 6
                    putTriple(GameState.overlayOut, rightU[f], bottomV[f], cursor);
                    if ((GameState.hasSelection) && ((f == rightIndices[f]) || GameState.forceSelect) ) {
                        putPair(GameState.overlayOut, GameState.assets.defP, GameState.assets.defQ);
                    } else {
                        putPair(GameState.overlayOut, GameState.assets.levelP, GameState.assets.levelQ);
                    }
                }
            }
        }
    }
    
    
    /**
     * initSmallGeometry -  at start-up, calculate initial positions for the smaller layout
    * and initialize the sprites
    */
    public void initSmallGeometry(float scale) {
        // Follows the same pattern as initGeometry with seven rows instead of ten. Horizontal
        // constants are multiples of 0.14 times scale, tiles are 0.28 times scale wide, and tops
        // step down by 0.1 per row instead of 0.075.
        float neg014 = -0.14f*scale;
        float pos014 = 0.14f*scale;
        float neg028 = -0.28f*scale;
        float zero = scale*0.0f;
        float pos028 = scale*0.28f;
        float neg042 = -0.42f*scale;
        float pos042 = 0.42f*scale;
        float neg056 = -0.56f*scale;
        float pos056 = 0.56f*scale;
        float neg070 = -0.7f*scale;
        float pos070 = 0.7f*scale;
        float neg084 = -0.84f*scale;
        float pos084 = 0.84f*scale;
        float neg098 = -0.98f*scale;
        float pos098 = 0.98f*scale;
        
        // spanS is one tile width here: 0.98 minus 0.70 times scale, about 0.28 times scale.
        GameState.spanS = pos098 - pos070;
        // Fixed tile height for this layout. Bottom edges are their top minus 0.21937498, and
        // vertical centres are their top minus half of that.
        GameState.spanT = 0.21937498F;
        
        // As in initGeometry, tween and start entries 0 and 1 take slot 0's horizontal edges, a
        // top of 2 and a bottom of 2 minus spanT.
        GameState.tweenLeft[0] = neg014;
        GameState.startY[0] = pos014;
        GameState.tweenTop[0] = 2f;
        GameState.startRot[0] = 2f - GameState.spanT;
        GameState.startAlpha[0] = 0F;
        
        GameState.tweenLeft[1] = neg014;
        GameState.startY[1] = pos014;
        GameState.tweenTop[1] = 2f;
        GameState.startRot[1] = 2f - GameState.spanT;
        GameState.startAlpha[1] = 0F;
       
        // Slot 0 spans -0.14 to 0.14 times scale with top 0.68. Its bottom is 0.68 minus
        // 0.21937498, about 0.4606, and its spCounterSpin is about 0.5703.
        GameState.spX[0] = neg014;
        GameState.spY[0] = pos014;
        GameState.spW[0] = 0.68f;
        GameState.spH[0] = GameState.spW[0] - GameState.spanT;
        GameState.spDepth[0] = -8.0f;
        GameState.spSpin[0] = 0f;
        GameState.spCounterSpin[0] = GameState.spW[0] - GameState.spanT / 2;
        
        // Row 2, slots 1 and 2, has top 0.58. Each row starts 0.14 times scale further left, so
        // row r spans -0.14r to 0.14r times scale. spSpin is the midpoint of spX and spY, -0.14
        // times scale for slot 1.
        GameState.spX[1] = neg028;
        GameState.spY[1] = zero;
        GameState.spW[1] = 0.58f;
        GameState.spH[1] = GameState.spW[1] - GameState.spanT;
        GameState.spDepth[1] = -7.9f;
        GameState.spSpin[1] = neg014;
        GameState.spCounterSpin[1] = GameState.spW[1] - GameState.spanT / 2;
        
        GameState.spX[2] = zero;
        GameState.spY[2] = pos028;
        GameState.spW[2] = 0.58f;
        GameState.spH[2] = GameState.spW[2] - GameState.spanT;
        GameState.spDepth[2] = -7.8f;
        GameState.spSpin[2] = pos014;
        GameState.spCounterSpin[2] = GameState.spW[2] - GameState.spanT / 2;
        
        // Row 3, slots 3 to 5, has top 0.48 and spans -0.42 to 0.42 times scale.
        GameState.spX[3] = neg042;
        GameState.spY[3] = neg014;
        GameState.spW[3] = 0.48f;
        GameState.spH[3] = GameState.spW[3] - GameState.spanT;
        GameState.spDepth[3] = -7.7f;
        GameState.spSpin[3] = neg028;
        GameState.spCounterSpin[3] = GameState.spW[3] - GameState.spanT / 2;
        
        GameState.spX[4] = neg014;
        GameState.spY[4] = pos014;
        GameState.spW[4] = 0.48f;
        GameState.spH[4] = GameState.spW[4] - GameState.spanT;
        GameState.spDepth[4] = -7.6f;
        GameState.spSpin[4] = 0f;
        GameState.spCounterSpin[4] = GameState.spW[4] - GameState.spanT / 2;
        
        GameState.spX[5] = pos014;
        GameState.spY[5] = pos042;
        GameState.spW[5] = 0.48f;
        GameState.spH[5] = GameState.spW[5] - GameState.spanT;
        GameState.spDepth[5] = -7.5f;
        GameState.spSpin[5] = pos028;
        GameState.spCounterSpin[5] = GameState.spW[5] - GameState.spanT / 2;

        // Row 4, slots 6 to 9, has top 0.38. Slots 7 and 8 reuse the edges of slots 1 and 2.
        GameState.spX[6] = neg056;
        GameState.spY[6] = neg028;
        GameState.spW[6] = 0.38f;
        GameState.spH[6] = GameState.spW[6] - GameState.spanT;
        GameState.spDepth[6] = -7.4f;
        GameState.spSpin[6] = neg042;
        GameState.spCounterSpin[6] = GameState.spW[6] - GameState.spanT / 2;
        
        GameState.spX[7] = neg028;
        GameState.spY[7] = zero;
        GameState.spW[7] = 0.38f;
        GameState.spH[7] = GameState.spW[7] - GameState.spanT;
        GameState.spDepth[7] = -7.3f;
        GameState.spSpin[7] = neg014;
        GameState.spCounterSpin[7] = GameState.spW[7] - GameState.spanT / 2;
        
        GameState.spX[8] = zero;
        GameState.spY[8] = pos028;
        GameState.spW[8] = 0.38f;
        GameState.spH[8] = GameState.spW[8] - GameState.spanT;
        GameState.spDepth[8] = -7.2f;
        GameState.spSpin[8] = pos014;
        GameState.spCounterSpin[8] = GameState.spW[8] - GameState.spanT / 2;
        
        GameState.spX[9] = pos028;
        GameState.spY[9] = pos056;
        GameState.spW[9] = 0.38f;
        GameState.spH[9] = GameState.spW[9] - GameState.spanT;
        GameState.spDepth[9] = -7.1f;
        GameState.spSpin[9] = pos042;
        GameState.spCounterSpin[9] = GameState.spW[9] - GameState.spanT / 2;

        // Row 5, slots 10 to 14, has top 0.28 and spans -0.70 to 0.70 times scale.
        GameState.spX[10] = neg070;
        GameState.spY[10] = neg042;
        GameState.spW[10] = 0.28f;
        GameState.spH[10] = GameState.spW[10] - GameState.spanT;
        GameState.spDepth[10] = -7.0f;
        GameState.spSpin[10] = neg056;
        GameState.spCounterSpin[10] = GameState.spW[10] - GameState.spanT / 2;
        
        GameState.spX[11] = neg042;
        GameState.spY[11] = neg014;
        GameState.spW[11] = 0.28f;
        GameState.spH[11] = GameState.spW[11] - GameState.spanT;
        GameState.spDepth[11] = -6.9f;
        GameState.spSpin[11] = neg028;
        GameState.spCounterSpin[11] = GameState.spW[11] - GameState.spanT / 2;
        
        GameState.spX[12] = neg014;
        GameState.spY[12] = pos014;
        GameState.spW[12] = 0.28f;
        GameState.spH[12] = GameState.spW[12] - GameState.spanT;
        GameState.spDepth[12] = -6.8f;
        GameState.spSpin[12] = 0f;
        GameState.spCounterSpin[12] = GameState.spW[12] - GameState.spanT / 2;

        GameState.spX[13] = pos014;
        GameState.spY[13] = pos042;
        GameState.spW[13] = 0.28f;
        GameState.spH[13] = GameState.spW[13] - GameState.spanT;
        GameState.spDepth[13] = -6.7f;
        GameState.spSpin[13] = pos028;
        GameState.spCounterSpin[13] = GameState.spW[13] - GameState.spanT / 2;
        
        GameState.spX[14] = pos042;
        GameState.spY[14] = pos070;
        GameState.spW[14] = 0.28f;
        GameState.spH[14] = GameState.spW[14] - GameState.spanT;
        GameState.spDepth[14] = -6.6f;
        GameState.spSpin[14] = pos056;
        GameState.spCounterSpin[14] = GameState.spW[14] - GameState.spanT / 2;
        
        // Row 6, slots 15 to 20, has top 0.18. Its bottoms already fall below zero: 0.18 minus
        // 0.21937498 is about -0.0394.
        GameState.spX[15] = neg084;
        GameState.spY[15] = neg056;
        GameState.spW[15] = 0.18f;
        GameState.spH[15] = GameState.spW[15] - GameState.spanT;
        GameState.spDepth[15] = -6.5f;
        GameState.spSpin[15] = neg070;
        GameState.spCounterSpin[15] = GameState.spW[15] - GameState.spanT / 2;

        GameState.spX[16] = neg056;
        GameState.spY[16] = neg028;
        GameState.spW[16] = 0.18f;
        GameState.spH[16] = GameState.spW[16] - GameState.spanT;
        GameState.spDepth[16] = -6.4f;
        GameState.spSpin[16] = neg042;
        GameState.spCounterSpin[16] = GameState.spW[16] - GameState.spanT / 2;
        
        GameState.spX[17] = neg028;
        GameState.spY[17] = zero;
        GameState.spW[17] = 0.18f;
        GameState.spH[17] = GameState.spW[17] - GameState.spanT;
        GameState.spDepth[17] = -6.3f;
        GameState.spSpin[17] = neg014;
        GameState.spCounterSpin[17] = GameState.spW[17] - GameState.spanT / 2;
        
        GameState.spX[18] = zero;
        GameState.spY[18] = pos028;
        GameState.spW[18] = 0.18f;
        GameState.spH[18] = GameState.spW[18] - GameState.spanT;
        GameState.spDepth[18] = -6.2f;
        GameState.spSpin[18] = pos014;
        GameState.spCounterSpin[18] = GameState.spW[18] - GameState.spanT / 2;
        
        GameState.spX[19] = pos028;
        GameState.spY[19] = pos056;
        GameState.spW[19] = 0.18f;
        GameState.spH[19] = GameState.spW[19] - GameState.spanT;
        GameState.spDepth[19] = -6.1f;
        GameState.spSpin[19] = pos042;
        GameState.spCounterSpin[19] = GameState.spW[19] - GameState.spanT / 2;
        
        GameState.spX[20] = pos056;
        GameState.spY[20] = pos084;
        GameState.spW[20] = 0.18f;
        GameState.spH[20] = GameState.spW[20] - GameState.spanT;
        GameState.spDepth[20] = -6f;
        GameState.spSpin[20] = pos070;
        GameState.spCounterSpin[20] = GameState.spW[20] - GameState.spanT / 2;
        
        // Row 7, slots 21 to 27, is the last pyramid row, with top 0.08 and a span of -0.98 to
        // 0.98 times scale. These are the lower neighbours updateLitTiles reads for row 6 in the
        // slide and fall phases.
        GameState.spX[21] = neg098;
        GameState.spY[21] = neg070;
        GameState.spW[21] = 0.08f;
        GameState.spH[21] = GameState.spW[21] - GameState.spanT;
        GameState.spDepth[21] = -5.9f;
        GameState.spSpin[21] = neg084;
        GameState.spCounterSpin[21] = GameState.spW[21] - GameState.spanT / 2;

        GameState.spX[22] = neg070;
        GameState.spY[22] = neg042;
        GameState.spW[22] = 0.08f; 
        GameState.spH[22] = GameState.spW[22] - GameState.spanT;
        GameState.spDepth[22] = -5.8f;
        GameState.spSpin[22] = neg056;
        GameState.spCounterSpin[22] = GameState.spW[22] - GameState.spanT / 2;

        GameState.spX[23] = neg042;
        GameState.spY[23] = neg014;
        GameState.spW[23] = 0.08f; 
        GameState.spH[23] = GameState.spW[23] - GameState.spanT;
        GameState.spDepth[23] = -5.7f;
        GameState.spSpin[23] = neg028;
        GameState.spCounterSpin[23] = GameState.spW[23] - GameState.spanT / 2;
        
        GameState.spX[24] = neg014;
        GameState.spY[24] = pos014;
        GameState.spW[24] = 0.08f;
        GameState.spH[24] = GameState.spW[24] - GameState.spanT;
        GameState.spDepth[24] = -5.6f;
        GameState.spSpin[24] = 0f;
        GameState.spCounterSpin[24] = GameState.spW[24] - GameState.spanT / 2;
        
        GameState.spX[25] = pos014;
        GameState.spY[25] = pos042;
        GameState.spW[25] = 0.08f; 
        GameState.spH[25] = GameState.spW[25] - GameState.spanT;
        GameState.spDepth[25] = -5.5f;
        GameState.spSpin[25] = pos028;
        GameState.spCounterSpin[25] = GameState.spW[25] - GameState.spanT / 2;
        
        GameState.spX[26] = pos042;
        GameState.spY[26] = pos070;
        GameState.spW[26] = 0.08f; 
        GameState.spH[26] = GameState.spW[26] - GameState.spanT;
        GameState.spDepth[26] = -5.4f;
        GameState.spSpin[26] = pos056;
        GameState.spCounterSpin[26] = GameState.spW[26] - GameState.spanT / 2;
        
        GameState.spX[27] = pos070;
        GameState.spY[27] = pos098;
        GameState.spW[27] = 0.08f; 
        GameState.spH[27] = GameState.spW[27] - GameState.spanT;
        GameState.spDepth[27] = -5.3f;
        GameState.spSpin[27] = pos084;
        GameState.spCounterSpin[27] = GameState.spW[27] - GameState.spanT / 2;
        
        // Slots 28 and 29 take slot 0's horizontal edges with top stepB, which must be set before
        // this runs. Here they follow directly after the pyramid's last slot, 27, where the large
        // layout uses 55 and 56.
        GameState.spX[28] = neg014; 
        GameState.spY[28] = pos014;
        GameState.spW[28] = GameState.stepB;
        GameState.spH[28] = GameState.spW[28]-GameState.spanT;
        GameState.spDepth[28] = -3.1f;
        GameState.spSpin[28] = 0f;
        GameState.spCounterSpin[28] = GameState.spW[28] - GameState.spanT / 2; 
        
        GameState.spX[29] = neg014; 
        GameState.spY[29] = pos014;
        GameState.spW[29] = GameState.stepB;
        GameState.spH[29] = GameState.spW[29]-GameState.spanT;
        GameState.spDepth[29] = -3.0f;
        GameState.spSpin[29] = 0f;
        GameState.spCounterSpin[29] = GameState.spW[29] - GameState.spanT / 2; 
        
        // These five fields copy slot 29, the way initGeometry copies slot 56.
        GameState.wasteTargetLeft = neg014;
        GameState.lastY = pos014;
        GameState.wasteTargetTop = GameState.stepB;
        GameState.lastH = GameState.spW[29]-GameState.spanT;
        GameState.lastSpin = 0f;
        
        // Candidate spans 0.28 times scale wide, matching one tile. optionXA to optionYA lies
        // right of centre, and optionXB to optionYB is its mirror image on the left.
        GameState.optionXA = 0.33f * scale;
        GameState.optionYA = 0.61f * scale;
        GameState.optionXB = -0.61f * scale;
        GameState.optionYB = -0.33f * scale;
        
        // Same flag test as in initGeometry, repeated for slots 30 and 31, the pile and the stock
        // so all four share one side.
        if (GameState.layoutFlipped) {
            GameState.spX[30] = GameState.optionXA;
            GameState.spY[30] = GameState.optionYA;
        } else {
            GameState.spX[30] = GameState.optionXB;
            GameState.spY[30] = GameState.optionYB;
        }

        GameState.spW[30] = GameState.stepB;
        GameState.spH[30] = GameState.spW[30]-GameState.spanT;
        GameState.spDepth[30] = -5f;
        // 0.47 times scale is the midpoint of 0.33 and 0.61 times scale, and slot 31 copies it
        // below.
        GameState.spSpin[30] = .47f * scale;
        GameState.spCounterSpin[30] = GameState.spW[30] - GameState.spanT / 2; 
        
        if (GameState.layoutFlipped) {
            GameState.spX[31] = GameState.optionXA;
            GameState.spY[31] = GameState.optionYA;
        } else {
            GameState.spX[31] = GameState.optionXB;
            GameState.spY[31] = GameState.optionYB;
        }
        GameState.spW[31] = GameState.stepB;
        GameState.spH[31] = GameState.spW[31]-GameState.spanT;
        GameState.spDepth[31] = -4.9f;
        GameState.spSpin[31] = GameState.spSpin[30];
        GameState.spCounterSpin[31] = GameState.spW[31] - GameState.spanT / 2; 
        
        if (GameState.layoutFlipped) {
            GameState.pileX = GameState.optionXA;
            GameState.pileY = GameState.optionYA;
        } else {
            GameState.pileX = GameState.optionXB;
            GameState.pileY = GameState.optionYB;
        }
        
        // tailH and midH use spW[31], which is stepB, so both equal stepB minus spanT.
        GameState.tailW = GameState.stepB;
        GameState.tailH = GameState.spW[31]-GameState.spanT;
        
        if (GameState.layoutFlipped) {
            GameState.stockX = GameState.optionXA;
            GameState.stockY = GameState.optionYA;
        } else {
            GameState.stockX = GameState.optionXB;
            GameState.stockY = GameState.optionYB;
        }
        
        GameState.midW = GameState.stepB;
        GameState.midH = GameState.spW[31]-GameState.spanT;
        GameState.midSpin = 0f;
        
        for (int i=0; i < GameState.sprites.length; i++) {
            GameState.sprites[i].left = GameState.spX[i];
            GameState.sprites[i].right = GameState.spY[i];
            GameState.sprites[i].top = GameState.spW[i];
            GameState.sprites[i].bottom = GameState.spH[i];
            // This loop also sets each sprite's depth 0.1 above its slot's depth, so slot 0 at
            // -8.0 gives the sprite a depth of -7.9.
            GameState.sprites[i].depth = GameState.spDepth[i] + 0.1f;
        }
        
        // As in initGeometry, each of the first columnCount tiles takes pileSlot's bounds, so
        // pileSlot must index a slot set above.
        for (int i=0; i < GameState.columnCount; i++) {
            GameState.tileX[i] = GameState.spX[GameState.pileSlot];
            GameState.tileY[i] = GameState.spY[GameState.pileSlot];
            GameState.tileU[i] = GameState.spW[GameState.pileSlot];
            GameState.tileV[i] = GameState.spH[GameState.pileSlot];
        }
        
        // Set last, after every layout array and sprite has been written.
        GameState.built = true;
    }
    
    /** setBaseVertices - fill the bounds of the five digit tiles in the upper row */
    public void setBaseVertices(float [] leftU, float[] rightU, float[] topV, float[] bottomV, float r) {
        // Horizontal edges scale with r and vertical ones do not: each digit tile is 0.06 times r
        // wide and spans 0.74 to 0.8. Slots 0 and 1 form the left pair and slots 2 and 3 the right
        // pair, while slot 4, 0.05 times r wide, sits centred on zero between slots 1 and 2.
        leftU[0] = -0.17f * r;
        rightU[0] = -0.11f * r;
        topV[0] = 0.8f;
        bottomV[0] = 0.74f;
        leftU[1] = -0.1f * r;
        rightU[1] = -0.04f * r;
        topV[1] = 0.8f;
        bottomV[1] = 0.74f;
        leftU[2] = 0.04f * r;
        rightU[2] = 0.1f * r;
        topV[2] = 0.8f;
        bottomV[2] = 0.74f;
        leftU[3] = 0.11f * r;
        rightU[3] = 0.17f * r;
        topV[3] = 0.8f;
        bottomV[3] = 0.74f;  
        leftU[4] = -0.025f * r;
        rightU[4] = r * 0.025f;
        topV[4] = 0.8f;
        bottomV[4] = 0.74f;
    }
    
    /** setOffsetVertices - fill the bounds of the five digit tiles in the lower row */
    public void setOffsetVertices(float [] leftU, float[] rightU, float[] topV, float[] bottomV, float r) {
        // Same five-tile arrangement placed right of centre, from 0.12 to 0.45 times r, with the
        // band running from 0.0 down to -0.06. Each digit tile is 0.06 times r wide, and slot 4
        // fills 0.26 to 0.31 times r, between slot 1 ending at 0.25 and slot 2 starting at 0.32.
        leftU[0] = 0.12f * r;
        rightU[0] = 0.18f * r;
        
       
        topV[0]= 0.0f;
        bottomV[0] = -0.06f;
        
        leftU[1] = 0.19f * r;
        rightU[1] = 0.25f * r;
        
        topV[1]= 0.0f;
        bottomV[1] = -0.06f;
        
        leftU[2] = 0.32f * r;
        rightU[2] = 0.38f * r;
        
        topV[2] = 0.0f;
        bottomV[2] = -0.06f;
        
        leftU[3] = 0.39f * r;
        rightU[3] = 0.45f * r;
        
        topV[3] = 0.0f;
        bottomV[3] = -0.06f;

        // Slot 4 is written last but sits between slots 1 and 2 on screen. The array index, not
        // the on-screen order, decides which digit each tile shows in buildNumberMesh.
        leftU[4] = 0.26f * r;
        rightU[4] = r * 0.31f;
        
        topV[4] = 0.0f;
        bottomV[4] = -0.06f;
    }
    
    /** buildNumberMesh - writes two two-digit numbers and the separator tile (slot 4) into the buffer */
    public void buildNumberMesh(int tens, int ones, float[] leftU, float[] rightU, float[] topV, float[] bottomV, boolean maxed, float[] out) {
       
        // Each argument is split into a tens digit and a ones digit, so both must be in 0 to 99.
        // For tens 47 and ones 8 the four tiles show 4, 7, 0 and 8. Larger or negative values give
        // digit indices outside 0 to 9.
        int topTens = tens / 10;
        int topOnes = tens % 10;
        int opponentTens = ones / 10;
        int opponentOnes = ones % 10;

        // offset is reset here and again at the end, so the caller's array is filled from index 0,
        // and a later putPair or putTriple call also starts from 0.
        this.offset = 0;
        
        int i, d;
        
        // One quad per entry of leftU. With the five entries set by setBaseVertices or
        // setOffsetVertices, this writes 5 times 30, or 150, floats, so out must hold at least
        // that many.
        for (i = 0; i < leftU.length; ++i) {
            // Entry 4 is the separator and always uses lookup entry 10. Entries past 4, if the
            // arrays are longer, take d = 0 from the default cases.
            if (i != 4) {
                // maxed replaces both numbers with the fixed digits 9, 9 and 5, 9, ignoring tens
                // and ones entirely.
                if (!maxed) {
                    switch (i) {
                        case 0:
                            d = topTens;
                            break;
                        case 1:
                            d = topOnes;
                            break;
                        case 2:
                            d = opponentTens;
                            break;
                        case 3:
                            d = opponentOnes;
                            break;
                        default:
                            d = 0;
                            break;
                    }
                } else {
                    // maxed out values
                    switch (i) {
                        case 0:
                            d = 9;
                            break;
                        case 1:
                            d = 9;
                            break;
                        case 2:
                            d = 5;
                            break;
                        case 3:
                            d = 9;
                            break;
                        default:
                            d = 0;
                            break;
                    }
                }

                // display tiles
                putTriple(out, leftU[i], topV[i], -0.1f);
                // Each corner uses its own lookup set: a at left-top, b at left-bottom, c at
                // right-top and d at right-bottom, the same corner order buildMesh uses. Every
                // vertex sits at z -0.1.
                putPair(out, GameState.assets.digitXa[d], GameState.assets.digitYa[d]);
                putTriple(out, leftU[i], bottomV[i], -0.1f);
                putPair(out, GameState.assets.digitXb[d], GameState.assets.digitYb[d]);
                putTriple(out, rightU[i], topV[i], -0.1f);
                putPair(out, GameState.assets.digitXc[d], GameState.assets.digitYc[d]);
                
                // The second triangle reuses the b and c corners, so the two triangles share the
                // left-bottom to right-top diagonal.
                putTriple(out, leftU[i], bottomV[i], -0.1f);
                putPair(out, GameState.assets.digitXb[d], GameState.assets.digitYb[d]);
                putTriple(out, rightU[i], topV[i], -0.1f);
                putPair(out, GameState.assets.digitXc[d], GameState.assets.digitYc[d]);
                
                putTriple(out, rightU[i], bottomV[i], -0.1f);
                putPair(out, GameState.assets.digitXd[d], GameState.assets.digitYd[d]);
            } else {
                // Same six vertices as a digit tile, with lookup entry 10 fixed for every corner.
                putTriple(out, leftU[i], topV[i], -0.1f);
                putPair(out, GameState.assets.digitXa[10], GameState.assets.digitYa[10]);

                putTriple( out, leftU[i], bottomV[i], -0.1f);
                putPair(out, GameState.assets.digitXb[10], GameState.assets.digitYb[10]);

                putTriple( out, rightU[i], topV[i], -0.1f);
                putPair(out, GameState.assets.digitXc[10], GameState.assets.digitYc[10]);

                putTriple( out, leftU[i], bottomV[i], -0.1f);
                putPair(out, GameState.assets.digitXb[10], GameState.assets.digitYb[10]);

                putTriple( out, rightU[i], topV[i], -0.1f);
                putPair(out, GameState.assets.digitXc[10], GameState.assets.digitYc[10]);

                putTriple(out, rightU[i], bottomV[i], -0.1f);
                putPair(out, GameState.assets.digitXd[10], GameState.assets.digitYd[10]);
            }
        }
        // The written length is therefore not left in offset; it is always 30 times leftU.length.
        this.offset = 0;
    }

    // The game screen, GameView and the sprite classes call these under their own names.
    public static void refreshPyramid() {
        // Alias that does no work of its own; everything happens in updateLitTiles.
        updateLitTiles();
    }

    /**
     * Alias for computeBounds. Run it before refreshVisibility, selectCurrentVertex,
     * applySelection or selectVertices so that stockCount is current.
     */
    public static void refreshStock(int[] arrangement) {
        computeBounds(arrangement);
    }

    /**
     * Alias for computeExtents. Run it before updateWasteTop, selectLastVertex, updateWasteFlags
     * or selectEndpoints so that leftCount is current.
     */
    public static void refreshWaste(int[] arrangement) {
        computeExtents(arrangement);
    }

    /**
     * updateWasteTop and selectLastVertex both call updateLitCoords and behave identically.
     */
    public static void updateWasteTop(int[] arrangement) {
        updateLitCoords(arrangement);
    }

    public static void selectLastVertex(int[] arrangement) {
        updateLitCoords(arrangement);
    }

    /**
     * updateWasteFlags and selectEndpoints both call updateLevelCoords and behave identically.
     */
    public static void updateWasteFlags(int[] arrangement) {
        updateLevelCoords(arrangement);
    }

    public static void selectEndpoints(int[] arrangement) {
        updateLevelCoords(arrangement);
    }

    /**
     * applySelection and selectVertices both call updateSelectionCoords and behave identically.
     */
    public static void applySelection(int[] arrangement) {
        updateSelectionCoords(arrangement);
    }

    public static void selectVertices(int[] arrangement) {
        updateSelectionCoords(arrangement);
    }

    /**
     * refreshVisibility and selectCurrentVertex both call updateShadowCoords and behave
     * identically.
     */
    public static void refreshVisibility() {
        updateShadowCoords();
    }

    public static void selectCurrentVertex() {
        updateShadowCoords();
    }

    /**
     * Instance alias for fillVertexBuffer, which resets position itself.
     */
    public void advance() {
        fillVertexBuffer();
    }

    /**
     * Passes its six arrays unchanged to buildMesh. The coordinate update methods above should run
     * first so the four template slots read current values.
     */
    public void layoutCards(int[] leftIndices, int[] rightIndices, float[] leftU, float[] rightU, float[] topV, float[] bottomV) {
        buildMesh(leftIndices, rightIndices, leftU, rightU, topV, bottomV);
    }

    /**
     * Delegates to buildNumberMesh, so offset is 0 when it returns.
     */
    public void layoutPanel(int tens, int ones, float[] leftU, float[] rightU, float[] topV, float[] bottomV, boolean maxed, float[] out) {
        buildNumberMesh(tens, ones, leftU, rightU, topV, bottomV, maxed, out);
    }

    /**
     * layoutSmall and setupSmallLayout both run initSmallGeometry, and layoutLarge and
     * setupLargeLayout both run initGeometry. Whichever ran last decides the slot bounds in the
     * shared arrays.
     */
    public void layoutSmall(float scale) {
        initSmallGeometry(scale);
    }

    public void setupSmallLayout(float scale) {
        initSmallGeometry(scale);
    }

    /**
     * Ten-row layout; stepA must already be set, since initGeometry reads it for slots 55 to 58.
     */
    public void layoutLarge(float scale) {
        initGeometry(scale);
    }

    public void setupLargeLayout(float scale) {
        initGeometry(scale);
    }

    /**
     * Fills entries 0 to 4 of the given arrays with the band from 0.74 to 0.8, so each array must
     * hold at least five entries.
     */
    public void initPanel(float[] leftU, float[] rightU, float[] topV, float[] bottomV, float r) {
        setBaseVertices(leftU, rightU, topV, bottomV, r);
    }

    /**
     * Fills entries 0 to 4 with the right-of-centre band from 0.0 to -0.06, under the same
     * five-entry requirement.
     */
    public void initDialog(float[] leftU, float[] rightU, float[] topV, float[] bottomV, float r) {
        setOffsetVertices(leftU, rightU, topV, bottomV, r);
    }
}
