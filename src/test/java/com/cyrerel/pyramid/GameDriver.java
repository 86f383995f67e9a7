/*
 * Drives the real activity under Robolectric. It sets up MainActivity, finds its GameView by
 * walking the view tree, and calls the surface callbacks by hand with a 900 by 1600 surface. Each
 * frame first moves the shadow clock 16 ms and then calls onDrawFrame, so time-based animations
 * and the game timer advance. Touches turn board coordinates into pixels. Each touch is followed
 * by sync and idle, so both the render thread's queue and the main looper have drained before a
 * test reads GameState.
 */
package com.cyrerel.pyramid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Runs the game as a player would: MainActivity with its GameView, touches in board units handed
 * to GameView's own touch handling, and frames drawn by calling the renderer.
 */
final class GameDriver {
    final ActivityController<MainActivity> controller;
    final MainActivity activity;
    final GameView view;

    GameDriver() {
        // setup drives the activity to its resumed state; idle then runs whatever it posted to the
        // main looper.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        view = find(activity.findViewById(android.R.id.content));
        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, 900, 1600);
        frames(2);
    }

    /**
     * Depth-first search from the content view. It returns the first GameView found, or null when
     * there is none.
     */
    private static GameView find(View view) {
        if (view instanceof GameView) {
            return (GameView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GameView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws n frames, 16 ms apart. */
    void frames(int n) {
        for (int i = 0; i < n; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            view.onDrawFrame(null);
        }
    }

    /** Waits until the render thread has run everything queued so far. */
    void sync() {
        CountDownLatch latch = new CountDownLatch(1);
        // The latch counts down only when the render thread reaches this runnable, which runs
        // after everything queued before it. If 10 seconds pass first, the test fails.
        view.queueEvent(latch::countDown);
        try {
            assertTrue(latch.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    void touch(int action, float x, float y) {
        // Board x is divided by 9/16 and scaled by half of nine squares; y is scaled by half of
        // sixteen squares and flipped, because screen y grows downward. Board 0,0 lands at the
        // viewport centre. With squareSize 100 and a 900 pixel width, board x 0.5625 gives 1 times
        // 450 plus 450, which is 900, the right edge.
        float px = x / (9.0f / 16.0f) * (view.squareSize * 9 / 2.0f) + view.viewportWidth / 2.0f;
        float py = view.viewportHeight / 2.0f - y * (view.squareSize * 16 / 2.0f);
        MotionEvent event = MotionEvent.obtain(0, 0, action, px, py, 0);
        view.onTouchEvent(event);
        event.recycle();
        sync();
        idle();
    }

    /** Presses and releases at one point, then lets the screens run. */
    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(1);
        touch(MotionEvent.ACTION_UP, x, y);
        // Four frames after the release let the screens react to the tap before the caller reads
        // state.
        frames(4);
    }

    void tap(AnimatedSprite button) {
        tap((button.left + button.right) / 2, (button.top + button.bottom) / 2);
    }

    /** Taps the centre of board slot i. */
    void tapSlot(int i) {
        // Averages spX with spY for x and spW with spH for y, the same centre that GameRulesTest
        // computes in cx and cy.
        tap((GameState.spX[i] + GameState.spY[i]) / 2, (GameState.spW[i] + GameState.spH[i]) / 2);
    }

    /** Starts a game from the title screen with one of its four variant buttons. */
    void startGame(AnimatedSprite variantButton) {
        tap(variantButton);
        // 600 frames move the clock 9.6 seconds. GameRulesTest.start then expects the game screen
        // with boardInit false.
        frames(600);
    }
}
