/*
 * Builds a GameDriver, taps the sprites of each screen, advances the driver with frames and idle,
 * and then checks what results: GameState statics, shared preferences, shown dialogs, started
 * intents and SoundPool playbacks. GameState and the consent status are static, so every test
 * starts from the title with the same settings. Helpers such as inGame and inOptions first bring
 * the driver to a given screen. The restart test follows MainActivity.adCounter to see when an
 * interstitial ad holds back the new deal.
 */
package com.cyrerel.pyramid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Screen navigation, settings persistence, dialogs and sound, driven through GameView touches. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private GameDriver game;

    /**
     * Runs both before and after each test because GameState fields and consentStatus are static
     * and outlive a driver; a test that left currentPhase at PHASE_GAME would otherwise start the
     * next test inside a game.
     */
    @Before
    @After
    public void resetStatics() {
        GameState.currentPhase = GameState.PHASE_TITLE;
        GameState.soundEnabled = true;
        GameState.autoMoveEnabled = false;
        GameState.layoutFlipped = false;
        GameState.timerEnabled = true;
        GameState.animationsOn = true;
        GameState.currentIndex = 0;
        GameState.skipConfirm = false;
        GameState.boardCleared = false;
        consent.ConsentInformation.consentStatus = 1;
    }

    /**
     * Starts with the B button, which the variant test maps to PHASE_SMALL_A; boardInit must be
     * false here, the same state the restart test waits to see again after 600 frames.
     */
    private GameDriver inGame() {
        game = new GameDriver();
        game.startGame(game.view.menuScreen.menuItemBButton);
        assertEquals(GameState.PHASE_GAME, GameState.currentPhase);
        assertFalse("deal finished", GameState.boardInit);
        return game;
    }

    /**
     * Returns the newest dialog Robolectric has recorded and fails if there is none or it is
     * already closed.
     */
    private AlertDialog latestDialog() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * After the click, idle runs work the button posted to the main looper, and a few frames let
     * the view react before the caller checks state.
     */
    private void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        game.idle();
        game.frames(4);
    }

    @Test
    public void eachVariantButtonStartsItsGame() {
        // Phases are listed in button order A to D, so index 0 (menuItemAButton) must start
        // PHASE_LARGE_B and index 1 must start PHASE_SMALL_A.
        int[] variants = {GameState.PHASE_LARGE_B, GameState.PHASE_SMALL_A, GameState.PHASE_SMALL_B, GameState.PHASE_LARGE_A};
        for (int i = 0; i < 4; i++) {
            // Each pass leaves currentPhase at PHASE_GAME, so the statics are reset before the
            // next driver is built.
            resetStatics();
            game = new GameDriver();
            PyramidAnimation menu = game.view.menuScreen;
            AnimatedSprite[] buttons = {menu.menuItemAButton, menu.menuItemBButton, menu.menuItemCButton, menu.menuItemDButton};
            game.startGame(buttons[i]);
            assertEquals("variant " + i, GameState.PHASE_GAME, GameState.currentPhase);
            assertEquals("variant " + i, variants[i], GameState.phase);
        }
    }

    @Test
    public void rulesAndBack() {
        game = new GameDriver();
        game.tap(game.view.menuScreen.helpButton);
        // The phase is checked only after 300 frames, giving the screen change time to finish.
        game.frames(300);
        assertEquals(GameState.PHASE_RULES, GameState.currentPhase);
        game.tap(game.view.endScreen.backButton);
        game.frames(300);
        assertEquals(GameState.PHASE_TITLE, GameState.currentPhase);
    }

    @Test
    public void optionsAndBack() {
        game = new GameDriver();
        game.tap(game.view.menuScreen.statsButton);
        game.frames(300);
        assertEquals(GameState.PHASE_OPTIONS, GameState.currentPhase);
        game.tap(game.view.optionsScreen.fourthButton);
        game.frames(300);
        assertEquals(GameState.PHASE_TITLE, GameState.currentPhase);
    }

    @Test
    public void settingsAndBack() {
        inGame();
        game.tap(game.view.gameScreen.settingsButton);
        game.frames(300);
        assertEquals(GameState.PHASE_SETTINGS, GameState.currentPhase);
        game.tap(game.view.levelScreen.closeButton);
        game.frames(300);
        assertEquals(GameState.PHASE_GAME, GameState.currentPhase);
    }

    @Test
    public void surfaceCreatedAgainReloadsIntoTheNewContext() {
        game = new GameDriver();
        AnimatedSprite b = game.view.menuScreen.menuItemBButton;
        // Moves the button to 5 and recreates the surface; the old left must come back, which
        // shows that layout is computed anew and not kept from before.
        float left = b.left;
        b.left = 5f;
        game.view.onSurfaceCreated(null, null);
        assertEquals(left, b.left, 1e-6f);
    }

    @Test
    public void releaseOutsidePressedButtonFiresNothing() {
        game = new GameDriver();
        AnimatedSprite b = game.view.menuScreen.menuItemBButton;
        game.touch(MotionEvent.ACTION_DOWN, (b.left + b.right) / 2, (b.top + b.bottom) / 2);
        game.frames(1);
        assertTrue(b.pressed);
        // Releases far from the centre where the press began; no activation and no transition may
        // follow, so a press fires only when released on its button.
        game.touch(MotionEvent.ACTION_UP, 0.5f, -0.95f);
        game.frames(300);
        assertEquals(GameState.PHASE_TITLE, GameState.currentPhase);
        assertFalse(game.view.menuScreen.transitioning);
        assertFalse(b.activated);
    }

    @Test
    public void soundToggleIsSavedAndLoadedAfterRecreate() {
        inGame();
        game.tap(game.view.gameScreen.settingsButton);
        game.frames(300);
        // The toggle takes effect on the tap itself, with no frames run, both in GameState and in
        // the prefSound preference; that preference defaults to true, so reading false proves it
        // was written.
        game.tap(game.view.levelScreen.soundButton);
        assertFalse(GameState.soundEnabled);
        assertFalse(game.activity.getSharedPreferences("prefSound", Context.MODE_PRIVATE).getBoolean("prefSound", true));
        // Both statics are put back so that only the saved preference can make soundEnabled false
        // once the new driver loads.
        GameState.soundEnabled = true;
        GameState.currentPhase = GameState.PHASE_TITLE;
        game = new GameDriver();
        assertFalse(GameState.soundEnabled);
    }

    @Test
    public void newDealYesGoesToTitle() {
        inGame();
        game.tap(game.view.gameScreen.newDealButton);
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        game.frames(300);
        assertEquals(GameState.PHASE_TITLE, GameState.currentPhase);
    }

    @Test
    public void newDealNoStaysInGame() {
        inGame();
        game.tap(game.view.gameScreen.newDealButton);
        AlertDialog dialog = latestDialog();
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        game.frames(300);
        assertFalse(dialog.isShowing());
        assertEquals(GameState.PHASE_GAME, GameState.currentPhase);
    }

    /** Answers yes to the restart dialog and runs only the button's click. */
    private void restartYes() {
        game.tap(game.view.gameScreen.restartButton);
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Anything the click posts, such as the shown and dismissed callbacks from
        // InterstitialAd.show, stays queued until the test calls idle.
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    @Test
    public void restartYesShowsAdOnFirstAndFourthThenDealsSameVariant() {
        inGame();
        // Traced counts: the first restart gives 1, and once idle lets the ad close it gives 2
        // with boardInit true; the next two restarts give 3 and 4 and deal at once; the fourth
        // gives 5, and 6 after its ad.
        restartYes();
        // The ad is shown, so the restart waits for its dismissal.
        assertEquals(1, MainActivity.adCounter);
        assertFalse(GameState.boardInit);
        game.idle();
        assertEquals(2, MainActivity.adCounter);
        assertTrue("a new deal started", GameState.boardInit);
        // 600 frames let the deal run out, so boardInit is false again and the variant is still
        // B's PHASE_SMALL_A.
        game.frames(600);
        assertEquals(GameState.PHASE_GAME, GameState.currentPhase);
        assertEquals(GameState.PHASE_SMALL_A, GameState.phase);
        assertFalse(GameState.boardInit);
        for (int counter = 3; counter <= 4; counter++) {
            restartYes();
            assertEquals(counter, MainActivity.adCounter);
            assertTrue("no ad: dealt at once", GameState.boardInit);
            game.idle();
            game.frames(600);
        }
        restartYes();
        assertEquals(5, MainActivity.adCounter);
        assertFalse("the 4th restart waits for its ad", GameState.boardInit);
        game.idle();
        assertEquals(6, MainActivity.adCounter);
        assertTrue(GameState.boardInit);
    }

    @Test
    public void restartNoKeepsTheGame() {
        inGame();
        game.tap(game.view.gameScreen.restartButton);
        AlertDialog dialog = latestDialog();
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        // Answering no shows no ad, so the counter stays at 0 and no deal starts.
        assertEquals(0, MainActivity.adCounter);
        assertFalse(GameState.boardInit);
        assertEquals(GameState.PHASE_GAME, GameState.currentPhase);
    }

    private GameDriver inOptions() {
        game = new GameDriver();
        game.tap(game.view.menuScreen.statsButton);
        game.frames(300);
        assertEquals(GameState.PHASE_OPTIONS, GameState.currentPhase);
        return game;
    }

    private void assertOpens(String url) {
        // getNextStartedActivity removes the intent it returns, so each call checks a different
        // started activity.
        Intent intent = shadowOf(game.activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void developerButtonOpensDeveloperPage() {
        // The frames let the button's transition end, and idle runs what it posts before the
        // intent is read.
        inOptions().tap(game.view.optionsScreen.firstButton);
        game.frames(300);
        game.idle();
        assertOpens("https://play.google.com/store/apps/developer?id=ExampleDeveloper");
    }

    @Test
    public void privacyButtonOpensPrivacyPage() {
        inOptions().tap(game.view.optionsScreen.secondButton);
        game.frames(300);
        game.idle();
        assertOpens("https://developer.example/privacypolicy.html");
    }

    @Test
    public void infoButtonShowsDialog() {
        inOptions().tap(game.view.optionsScreen.thirdButton);
        game.frames(300);
        game.idle();
        AlertDialog dialog = latestDialog();
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(game.activity).getNextStartedActivity());
    }

    @Test
    public void backKeyYesFinishes() {
        game = new GameDriver();
        // The back key only asks first: the confirm dialog appears after idle, and whether the
        // activity finishes depends on the answer.
        game.activity.onBackPressed();
        game.idle();
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(game.activity.isFinishing());
    }

    @Test
    public void backKeyNoStays() {
        game = new GameDriver();
        game.activity.onBackPressed();
        game.idle();
        AlertDialog dialog = latestDialog();
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(game.activity.isFinishing());
    }

    /**
     * Counts stock entries other than 999; entries equal to 999 are never counted as cards.
     */
    private static int stockLeft() {
        int n = 0;
        for (int c : GameState.stockCards) if (c != 999) n++;
        return n;
    }

    private int stockTapPlaybacks() {
        inGame();
        int stock = stockLeft();
        // Tapping the pile slot deals one card, and 120 frames give it time before the count is
        // checked.
        game.tapSlot(GameState.pileSlot);
        game.frames(120);
        assertEquals("one card dealt from the stock", stock - 1, stockLeft());
        // Sums playbacks from both the effect pool and the music pool through Robolectric's
        // SoundPool shadow, so either sound counts.
        return shadowOf(MainActivity.effectPool).getResourcePlaybacks(SoundResources.effect).size()
                + shadowOf(MainActivity.musicPool).getResourcePlaybacks(SoundResources.music).size();
    }

    @Test
    public void cardPickPlaysSoundWhenOn() {
        assertTrue(stockTapPlaybacks() > 0);
    }

    @Test
    public void noSoundWhenSoundOff() {
        // Set before stockTapPlaybacks builds its driver; with sound off, the tap must play
        // nothing from either pool.
        GameState.soundEnabled = false;
        assertEquals(0, stockTapPlaybacks());
    }
}
