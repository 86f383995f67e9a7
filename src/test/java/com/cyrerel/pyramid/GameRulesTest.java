/*
 * Plays Pyramid through GameDriver and checks the rules on GameState: deals for all four variants,
 * which picks remove cards, stock and waste handling, undo, winning, the timer and drag play. Each
 * test first puts the option statics back and then builds a new driver, because GameState and
 * GameView keep state in statics that carry over between tests in one JVM. A test sets up a
 * position by swapping deck values into slots with place. It then taps or drags through the real
 * touch handling and runs frames until the animations end.
 */
package com.cyrerel.pyramid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** Pyramid rules played through GameView's touch handling and frames (issue 5). */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
    private GameDriver game;

    @Before
    public void reset() {
        // Every option that any test here changes is restored, so test order cannot change a
        // result.
        GameState.currentPhase = GameState.PHASE_TITLE;
        GameState.autoMoveEnabled = false;
        GameState.soundEnabled = true;
        GameState.timerEnabled = true;
        GameState.animationsOn = true;
        GameState.layoutFlipped = false;
        GameState.panelGlow = false;
        GameState.boardCleared = false;
        GameView.timerStarted = false;
        game = new GameDriver();
    }

    // ---- helpers ----

    private void start(AnimatedSprite variant) {
        game.startGame(variant);
        assertEquals(GameState.PHASE_GAME, GameState.currentPhase);
        assertFalse(GameState.boardInit);
    }

    private int pyramidCount() {
        int n = 0;
        // 999 marks an emptied pyramid slot, so this counts the cards still standing.
        for (int i = 0; i < GameState.cardCount; i++) if (GameState.positions[i] != 999) n++;
        return n;
    }

    private static int count(int[] cards) {
        int n = 0;
        for (int c : cards) if (c != 999) n++;
        return n;
    }

    /** Checks the deal: sizes, every deck value once, bottom row free and the rest covered. */
    private void assertDeal(int rows, int pyramid, int rest, int decks) {
        assertEquals(pyramid, GameState.cardCount);
        assertEquals(pyramid, pyramidCount());
        assertEquals(rest, count(GameState.stockCards) + count(GameState.wasteCards));
        Set<Integer> values = new HashSet<>();
        for (int i = 0; i < pyramid; i++) {
            values.add(GameState.positions[i]);
            // Rank is the value modulo 13, so value 20 must show rank 7.
            assertEquals(GameState.positions[i] % 13, GameState.pyramidRanks[i]);
        }
        for (int c : GameState.stockCards) if (c != 999) values.add(c);
        for (int c : GameState.wasteCards) if (c != 999) values.add(c);
        // A set drops repeats, so a size of 52 per deck proves that no value was dealt twice. With
        // two decks that is 104 distinct values.
        assertEquals(52 * decks, values.size());
        // The last row holds rows cards. With 28 cards and 7 rows, slots 21 to 27 must be free and
        // slots 0 to 20 covered.
        int firstOfLastRow = pyramid - rows;
        for (int i = 0; i < pyramid; i++) {
            assertEquals("slot " + i, i >= firstOfLastRow ? 1 : 0, GameState.landed[i]);
        }
    }

    /** Puts deck value v in pyramid slot, swapping it with wherever v was (pyramid or stock). */
    private static void place(int slot, int v) {
        // Swaps rather than overwrites, so every deck value still appears once and assertDeal's
        // rules keep holding. Ranks are recomputed for both moved cards. The waste is not
        // searched, so v must be in the pyramid or the stock, or it ends up duplicated.
        int old = GameState.positions[slot];
        if (old == v) return;
        for (int i = 0; i < GameState.cardCount; i++) {
            if (GameState.positions[i] == v) {
                GameState.positions[i] = old;
                GameState.pyramidRanks[i] = old % 13;
                break;
            }
        }
        for (int i = 0; i < GameState.stockCards.length; i++) {
            if (GameState.stockCards[i] == v) {
                GameState.stockCards[i] = old;
                GameState.stockRanks[i] = old % 13;
                break;
            }
        }
        GameState.positions[slot] = v;
        GameState.pyramidRanks[slot] = v % 13;
    }

    private void settle() {
        // 120 frames move the clock 1.92 seconds for the move and its animation.
        game.frames(120);
    }

    private static float cx(int i) {
        return (GameState.spX[i] + GameState.spY[i]) / 2;
    }

    private static float cy(int i) {
        return (GameState.spW[i] + GameState.spH[i]) / 2;
    }

    /** Draws frames until the card in slot starts its turn, then lets everything settle. */
    private boolean turnsUp(int slot) {
        // Samples active on every frame, because the turn may begin and finish within the 120
        // frames and only a sampled frame can catch it.
        boolean seen = false;
        for (int i = 0; i < 120; i++) {
            game.frames(1);
            seen |= GameState.sprites[slot].active;
        }
        return seen;
    }

    private void removePair(int a, int b) {
        game.tapSlot(a);
        game.tapSlot(b);
        settle();
    }

    /** Drags the card in slot from to a point a little off the centre of slot to, and drops it. */
    private void drag(int from, int to) {
        float x = cx(to) + 0.01f, y = cy(to) - 0.01f;
        game.touch(MotionEvent.ACTION_DOWN, cx(from), cy(from));
        game.frames(2);
        game.touch(MotionEvent.ACTION_MOVE, x, y);
        game.frames(2);
        QuadRenderer held = GameState.activeQuads[from];
        // The held quad's horizontal centre must track the move point to within 1e-4 before the
        // drop.
        assertEquals("held card follows the finger", x, (held.left + held.right) / 2, 1e-4f);
        game.touch(MotionEvent.ACTION_UP, x, y);
        game.sync();
        settle();
    }

    // ---- deals ----

    @Test
    public void dealSevenRowsFaceUp() {
        start(game.view.menuScreen.menuItemBButton);
        assertEquals(GameState.PHASE_SMALL_A, GameState.phase);
        assertDeal(7, 28, 24, 1);
    }

    @Test
    public void dealSevenRowsFaceDownTurnsUncoveredCard() {
        start(game.view.menuScreen.menuItemCButton);
        assertEquals(GameState.PHASE_SMALL_B, GameState.phase);
        assertDeal(7, 28, 24, 1);
        // Slot 15 is covered by 21 and 22 and starts face down, not yet turning.
        assertFalse(GameState.sprites[15].active);
        place(21, 3);
        place(22, 8);  // 4 + 9 = 13
        game.tapSlot(21);
        game.tapSlot(22);
        assertTrue("uncovered card starts turning", turnsUp(15));
        assertEquals(999, GameState.positions[21]);
        assertEquals(999, GameState.positions[22]);
        assertEquals(1, GameState.landed[15]);
        // Slot 16 is covered by 22 and 23; with 23 still there, it stays covered.
        assertEquals(0, GameState.landed[16]);
    }

    @Test
    public void dealTenRowsFaceUp() {
        start(game.view.menuScreen.menuItemDButton);
        assertEquals(GameState.PHASE_LARGE_A, GameState.phase);
        assertDeal(10, 55, 49, 2);
    }

    @Test
    public void dealTenRowsFaceDownTurnsUncoveredCard() {
        start(game.view.menuScreen.menuItemAButton);
        assertEquals(GameState.PHASE_LARGE_B, GameState.phase);
        assertDeal(10, 55, 49, 2);
        // In the ten-row deal, slot 36 starts row nine and is covered by 45 and 46.
        assertFalse(GameState.sprites[36].active);
        place(45, 1);
        place(46, 10); // 2 + J = 13
        game.tapSlot(45);
        game.tapSlot(46);
        assertTrue("uncovered card starts turning", turnsUp(36));
        assertEquals(999, GameState.positions[45]);
        assertEquals(999, GameState.positions[46]);
        assertEquals(1, GameState.landed[36]);
    }

    // ---- picks ----

    @Test
    public void pairMakingThirteenIsRemovedOtherPairStays() {
        start(game.view.menuScreen.menuItemBButton);
        place(21, 4);  // 5
        place(22, 5);  // 6: 5 + 6 = 11, not 13
        removePair(21, 22);
        // The refused pair leaves both cards in place and fromIdx at 999 rather than keeping 21
        // picked.
        assertEquals(4, GameState.positions[21]);
        assertEquals(5, GameState.positions[22]);
        assertEquals(999, GameState.fromIdx);
        place(23, 20); // rank 7 = 8: 5 + 8 = 13
        // 21 with 23 is therefore judged as a new pair, even though 21 was tapped last.
        removePair(21, 23);
        assertEquals(999, GameState.positions[21]);
        assertEquals(999, GameState.positions[23]);
        assertEquals(5, GameState.positions[22]);
        // Two cards gone from 28 leaves 26; the refused 22 is still standing.
        assertEquals(26, pyramidCount());
    }

    @Test
    public void kingIsRemovedAloneCoveredCardIsNot() {
        start(game.view.menuScreen.menuItemBButton);
        // A king needs no partner, but only when it is free. Tapping covered slot 0 leaves value
        // 12 there, while tapping free slot 24 removes value 25, also rank 12, on its own.
        place(0, 12);  // covered king at the top
        place(24, 25); // free king
        game.tapSlot(0);
        settle();
        assertEquals(12, GameState.positions[0]);
        game.tapSlot(24);
        settle();
        assertEquals(999, GameState.positions[24]);
        // Only the free king went: 28 minus 1.
        assertEquals(27, pyramidCount());
    }

    @Test
    public void coveredCardCannotBePaired() {
        start(game.view.menuScreen.menuItemBButton);
        // Slot 10 starts the fifth row and is covered by 15 and 16, so the sum of 13 alone is not
        // enough.
        place(10, 0);  // covered ace
        place(21, 11); // free queen: A + Q = 13
        removePair(10, 21);
        assertEquals(0, GameState.positions[10]);
        assertEquals(11, GameState.positions[21]);
        assertEquals(28, pyramidCount());
    }

    // ---- stock and waste ----

    @Test
    public void stockTapMovesOneCardToWasteWhichPairs() {
        start(game.view.menuScreen.menuItemBButton);
        int stockBefore = count(GameState.stockCards);
        int wasteBefore = count(GameState.wasteCards);
        // pileSlot is the stock; one tap moves exactly one card to the waste.
        game.tapSlot(GameState.pileSlot);
        settle();
        assertEquals(stockBefore - 1, count(GameState.stockCards));
        assertEquals(wasteBefore + 1, count(GameState.wasteCards));
        int top = GameState.wasteCards[GameState.wasteTop];
        assertNotEquals(999, top);
        int rank = top % 13;
        // A king on the waste goes alone. Otherwise a partner whose 0-based rank sums to 11 with
        // it is put in free slot 21: waste rank 3 gets value 8, and rank 11 gets value 0.
        if (rank == 12) {
            game.tapSlot(GameState.wasteSlot);
        } else {
            int partner = 11 - rank; // ranks add to 11 (0-based)
            place(21, partner);
            game.tapSlot(GameState.wasteSlot);
            game.tapSlot(21);
        }
        settle();
        if (rank != 12) assertEquals(999, GameState.positions[21]);
        // Whichever branch ran, the drawn card has left the waste again.
        assertEquals(wasteBefore, count(GameState.wasteCards));
    }

    @Test
    public void emptyStockRecyclesWaste() {
        start(game.view.menuScreen.menuItemBButton);
        int total = count(GameState.stockCards) + count(GameState.wasteCards);
        // Capped at 30 taps, above the 24 stock cards of this variant, so a stock that never
        // empties cannot loop forever.
        for (int i = 0; i < 30 && count(GameState.stockCards) > 0; i++) {
            game.tapSlot(GameState.pileSlot);
            settle();
        }
        assertEquals(0, count(GameState.stockCards));
        assertEquals(total, count(GameState.wasteCards));
        // Tapping the empty stock moves the whole waste back to the stock in one step.
        game.tapSlot(GameState.pileSlot);
        settle();
        assertEquals(total, count(GameState.stockCards));
        assertEquals(0, count(GameState.wasteCards));
        // Undo reverses that recycle, putting every card back on the waste.
        game.tap(game.view.gameScreen.undoButton);
        settle();
        assertEquals(total, count(GameState.wasteCards));
        assertEquals(0, count(GameState.stockCards));
    }

    @Test
    public void recycleFillsOnlyTheEmptyStockSlots() {
        start(game.view.menuScreen.menuItemBButton);
        // Builds a stock with one card at index 1 and three waste cards. animateSwap on the waste
        // quad then performs the recycle at once, with no frames drawn.
        Arrays.fill(GameState.stockCards, 999);
        Arrays.fill(GameState.wasteCards, 999);
        GameState.stockCards[1] = 40;
        GameState.wasteCards[0] = 41;
        GameState.wasteCards[1] = 42;
        GameState.wasteCards[2] = 43;
        QuadRenderer waste = GameState.activeQuads[GameState.wasteSlot];
        waste.animateSwap(GameState.wasteSlot, 0f, 0f, 0f, 0f, 100f, 200f);
        assertEquals(0, count(GameState.wasteCards));
        // Waste order 41, 42, 43 fills the empty stock indices 0, 2 and 3 in turn. Index 1 keeps
        // 40.
        assertEquals(41, GameState.stockCards[0]);
        assertEquals(40, GameState.stockCards[1]);
        assertEquals(42, GameState.stockCards[2]);
        assertEquals(43, GameState.stockCards[3]);
    }

    // ---- undo ----

    @Test
    public void undoPutsLastPairBack() {
        start(game.view.menuScreen.menuItemBButton);
        // Ranks 4 and 7 sum to 11, a five and an eight making 13, and removing them frees slot 15.
        place(21, 4);
        place(22, 7);
        removePair(21, 22);
        assertEquals(999, GameState.positions[21]);
        assertEquals(1, GameState.landed[15]);
        game.tap(game.view.gameScreen.undoButton);
        settle();
        assertEquals(4, GameState.positions[21]);
        assertEquals(7, GameState.positions[22]);
        // Undo puts the pair back and covers slot 15 again.
        assertEquals(0, GameState.landed[15]);
        assertEquals(28, pyramidCount());
    }

    // ---- win and timer ----

    @Test
    public void clearingPyramidWinsPlaysSoundStopsTimer() {
        start(game.view.menuScreen.menuItemBButton);
        place(21, 0);
        place(22, 11);
        // Only the ace and queen in 21 and 22 are left, so removing them clears the pyramid.
        for (int i = 0; i < GameState.cardCount; i++) {
            if (i != 21 && i != 22) GameState.positions[i] = 999;
        }
        game.frames(2);
        // Forgets earlier sounds, so the check below sees only what the winning pair played.
        shadowOf(MainActivity.effectPool).clearPlayed();
        removePair(21, 22);
        assertEquals(0, pyramidCount());
        assertTrue(GameState.boardCleared);
        assertTrue(shadowOf(MainActivity.effectPool).wasResourcePlayed(SoundResources.effect));
        // Once the board is cleared, 30 more seconds of clock must not move elapsedMillis.
        long stopped = GameView.elapsedMillis;
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        game.frames(2);
        assertEquals(stopped, GameView.elapsedMillis);
    }

    @Test
    public void timerCountsAndStopsAt9959() {
        start(game.view.menuScreen.menuItemBButton);
        assertTrue(GameView.timerStarted);
        // The timer is compared in total seconds, so 65 more seconds add one minute and five
        // seconds.
        int secs = game.view.gameTimerMins * 60 + game.view.gameTimerSecs;
        ShadowSystemClock.advanceBy(Duration.ofSeconds(65));
        game.frames(1);
        assertEquals(secs + 65, game.view.gameTimerMins * 60 + game.view.gameTimerSecs);
        assertFalse(GameState.panelGlow);
        // Three hours would pass 99:59, and the display stops there. panelGlow is false at 65
        // seconds and true at the cap.
        ShadowSystemClock.advanceBy(Duration.ofHours(3));
        game.frames(1);
        assertEquals(99, game.view.gameTimerMins);
        assertEquals(59, game.view.gameTimerSecs);
        assertTrue(GameState.panelGlow);
    }

    @Test
    public void dragModeRefusedDropReturnsThenPartnerDropPairs() {
        // Set before start so the game begins with autoMoveEnabled on; this test plays by
        // dragging.
        GameState.autoMoveEnabled = true;
        start(game.view.menuScreen.menuItemBButton);
        place(21, 2);
        place(22, 3);  // 3 + 4 = 7
        place(23, 4);  // 3 + 5 = 8
        place(27, 9);  // 3 + 10 = 13
        // 3 + 4 = 7 is refused. The card stays, moveRejected is cleared again, no source stays
        // picked and the quad's left edge is back at spX[21].
        drag(21, 22);
        assertEquals(2, GameState.positions[21]);
        assertFalse(GameState.moveRejected);
        assertEquals(999, GameState.fromIdx);
        assertEquals(GameState.spX[21], GameState.activeQuads[21].left, 1e-4f);
        drag(21, 27);
        assertEquals(999, GameState.positions[21]);
        assertEquals(999, GameState.positions[27]);
        // The settings button still switches screens after drag play; 300 frames let the change
        // finish.
        game.tap(game.view.gameScreen.settingsButton);
        game.frames(300);
        assertEquals(GameState.PHASE_SETTINGS, GameState.currentPhase);
    }
}
