/*
 * Draws a screen of 19 Tween items: setup or layoutItems first places each item from a dimensions
 * factor, and then animate, reached through draw, redraws all of them on every frame. Each toggle
 * row pairs a fixed label on the left with a button on the right whose texture follows a GameState
 * flag. Three page items get their UV coordinates again on every frame, and a marker shows which
 * page GameState.currentIndex selects. The pressed and activated flags on each Tween are read and
 * cleared here, and any pressed item triggers the Listener; the close item also returns to the
 * game phase and shifts the timer by the length of the pause.
 */
package com.cyrerel.pyramid;

import android.os.SystemClock;

public class PyramidAnimator
{
	/**
	 * Gets a call from animate on every frame in which at least one item is held pressed.
	 */
	interface Listener
	{
		void onTransitionEnd();
	}

	/**
	 * This class only reads each Tween's pressed flag and clears pressed and activated; it never
	 * sets either of them to true.
	 */
	Tween backdrop, cursor;
	Tween pageOne, pageTwo, pageThree;
	Tween markerOne, markerTwo, markerThree;
	Tween topLeft, topRight;
	Tween titleLeft, titleRight;
	Tween middleLeft, middleRight;
	Tween bottomLeft, bottomRight;
	Tween sideLeft, sideRight;
	Tween edgeLeft;

	// GameView's names for the items above: the same objects, set in the constructor.
	final Tween backgroundQuad;
	final Tween closeButton;
	final Tween layoutButton;
	final Tween layoutLabel;
	final Tween autoMoveButton;
	final Tween autoMoveLabel;
	final Tween soundButton;
	final Tween soundLabel;
	final Tween timerButton;
	final Tween timerLabel;
	final Tween animationButton;
	final Tween animationLabel;
	final Tween choiceLabel;
	final Tween firstChoiceButton;
	final Tween secondChoiceButton;
	final Tween thirdChoiceButton;
	final Tween choiceMarker;
	final Tween titleQuad;
	final Tween footerQuad;

	/**
	 * Stays null until setListener runs, and animate calls it without a check.
	 */
	Listener	listener;

	public PyramidAnimator()
	{
		backdrop = new Tween();

		titleLeft = new Tween();
		titleRight = new Tween();

		topLeft = new Tween();
		topRight = new Tween();

		middleLeft = new Tween();
		middleRight = new Tween();

		bottomLeft = new Tween();
		bottomRight = new Tween();

		sideLeft = new Tween();
		sideRight = new Tween();

		edgeLeft = new Tween();

		pageOne = new Tween();
		pageTwo = new Tween();
		pageThree = new Tween();

		markerOne = new Tween();
		markerTwo = new Tween();
		markerThree = new Tween();

		cursor = new Tween();

		// Java needs each final alias to be assigned exactly once here, after its Tween exists.
		// Assigning a new Tween to a non-final field later leaves its alias on the old object.
		// Every toggle button is the right-hand item of its row and its label is the left-hand
		// item.
		backgroundQuad = backdrop;
		closeButton = cursor;
		layoutButton = titleRight;
		layoutLabel = titleLeft;
		autoMoveButton = topRight;
		autoMoveLabel = topLeft;
		soundButton = middleRight;
		soundLabel = middleLeft;
		timerButton = bottomRight;
		timerLabel = bottomLeft;
		animationButton = sideRight;
		animationLabel = sideLeft;
		choiceLabel = edgeLeft;
		firstChoiceButton = pageOne;
		secondChoiceButton = pageTwo;
		thirdChoiceButton = pageThree;
		choiceMarker = markerOne;
		titleQuad = markerTwo;
		footerQuad = markerThree;
	}

	/**
	 * Draws every item once, in a fixed order. For each button it picks the texture from its
	 * GameState flag, so soundEnabled chooses onTexture or offTexture, and it picks the plain or
	 * shadowed draw from the item's pressed flag.
	 */
	public void animate(float deltaTime)
	{
		// Any item found pressed sets this, whether or not it is also activated, so the listener
		// fires on every frame an item stays pressed, not only once.
		boolean completedTransition = false;

		// The backdrop is drawn first on every frame, with the z value of -1.0 that layoutItems
		// gives it; every other item gets -0.5.
		backdrop.drawTextured(GameState.assets.backdropTexture);

		// cursor
		if (cursor.pressed == false)
		{
			cursor.drawPlain(GameState.assets.cursorTexture);
		}
		else
		{
			cursor.drawShadow(GameState.assets.cursorTexture);

			// Resuming needs both flags: pressed alone only draws the shadow.
			if (cursor.activated == true)
			{
				// adjust timer
				if (GameView.timerStarted == true)
				{
					// Moves the start time forward by the length of the pause, so the elapsed time
					// stays the same. For example, with a start at 10000, a pause at 15000 and a
					// resume at 20000, the start becomes 15000, and the elapsed time is still
					// 5000.
					GameView.startTimeMillis = GameView.startTimeMillis + SystemClock.uptimeMillis() - GameView.pausedTimeMillis;
				}
				// go back to the mode to resume
				GameState.currentPhase = GameState.PHASE_GAME;
				// Clearing both flags makes the resume happen once, and the next call draws the
				// cursor plain.
				cursor.pressed = false;
				cursor.activated = false;
			}
			completedTransition = true;
		}

		topLeft.drawPlain(GameState.assets.topLeftTexture);
		if (topRight.pressed == false)
		{
			topRight.drawPlain(GameState.autoMoveEnabled ? GameState.assets.topRightOnTexture : GameState.assets.topRightOffTexture);
		}
		else
		{
			topRight.drawShadow(GameState.autoMoveEnabled ? GameState.assets.topRightOnTexture : GameState.assets.topRightOffTexture);

			if (topRight.activated == true)
			{
				topRight.pressed = false;
				topRight.activated = false;
			}
			completedTransition = true;
		}

		titleLeft.drawPlain(GameState.assets.titleLeftTexture);
		if (titleRight.pressed == false)
		{
			titleRight.drawPlain(GameState.layoutFlipped ? GameState.assets.titleRightOnTexture : GameState.assets.titleRightOffTexture);
		}
		else
		{
			if (GameState.layoutFlipped == true)
			{
				titleRight.drawShadow(GameState.assets.titleRightOnTexture);
			}
			else
			{
				titleRight.drawTextured(GameState.assets.titleRightOffTexture);
			}

			if (titleRight.activated == true)
			{
				titleRight.pressed = false;
				titleRight.activated = false;
			}
			completedTransition = true;
		}

		middleLeft.drawPlain(GameState.assets.middleLeftTexture);
		if (middleRight.pressed == false)
		{
			middleRight.drawPlain(GameState.soundEnabled ? GameState.assets.onTexture : GameState.assets.offTexture);
		}
		else
		{
			middleRight.drawShadow(GameState.soundEnabled ? GameState.assets.onTexture : GameState.assets.offTexture);

			if (middleRight.activated == true)
			{
				middleRight.pressed = false;
				middleRight.activated = false;
			}
			completedTransition = true;
		}

		bottomLeft.drawPlain(GameState.assets.bottomLeftTexture);
		if (bottomRight.pressed == false)
		{
			bottomRight.drawPlain(GameState.timerEnabled ? GameState.assets.onTexture : GameState.assets.offTexture);
		}
		else
		{
			bottomRight.drawShadow(GameState.timerEnabled ? GameState.assets.onTexture : GameState.assets.offTexture);

			if (bottomRight.activated == true)
			{
				bottomRight.pressed = false;
				bottomRight.activated = false;
			}
			completedTransition = true;
		}

		sideLeft.drawPlain(GameState.assets.sideLeftTexture);

		if (sideRight.pressed == false)
		{
			sideRight.drawPlain(GameState.animationsOn ? GameState.assets.onTexture : GameState.assets.offTexture);
		}
		else
		{
			sideRight.drawShadow(GameState.animationsOn ? GameState.assets.onTexture : GameState.assets.offTexture);

			if (sideRight.activated == true)
			{
				sideRight.pressed = false;
				sideRight.activated = false;
			}
			completedTransition = true;
		}

		edgeLeft.drawPlain(GameState.assets.edgeLeftTexture);

		// The four UV corners are loaded again from slot 0 of the asset arrays before every draw,
		// so a change to those arrays shows on the next frame; pageTwo and pageThree use slots 1
		// and 2.
		pageOne.withUv1U(GameState.assets.pageUv1U[0]).withUv2U(GameState.assets.pageUv2U[0]).withUv3U(GameState.assets.pageUv3U[0]).withUv4U(GameState.assets.pageUv4U[0]).withUv1V(GameState.assets.pageUv1V[0]).withUv2V(GameState.assets.pageUv2V[0]).withUv3V(GameState.assets.pageUv3V[0]).withUv4V(GameState.assets.pageUv4V[0]);
		if (pageOne.pressed == false)
		{
			pageOne.drawWithVertices(GameState.assets.pageTexture);
		}
		else
		{
			pageOne.drawSpunShadow(GameState.assets.pageTexture);
			if (pageOne.activated == true)
			{
				pageOne.pressed = false;
				pageOne.activated = false;
			}
			completedTransition = true;
		}

		// mark the selected page
		if (GameState.currentIndex == 0)
		{
			// Only the marker whose index equals GameState.currentIndex is drawn, so any other
			// value, such as -1 or 3, draws no marker.
			markerOne.drawPlain(GameState.assets.markerTexture);
		}

		pageTwo.withUv1U(GameState.assets.pageUv1U[1]).withUv2U(GameState.assets.pageUv2U[1]).withUv3U(GameState.assets.pageUv3U[1]).withUv4U(GameState.assets.pageUv4U[1]).withUv1V(GameState.assets.pageUv1V[1]).withUv2V(GameState.assets.pageUv2V[1]).withUv3V(GameState.assets.pageUv3V[1]).withUv4V(GameState.assets.pageUv4V[1]);
		if (pageTwo.pressed == false)
		{
			pageTwo.drawWithVertices(GameState.assets.pageTexture);
		}
		else
		{
			pageTwo.drawSpunShadow(GameState.assets.pageTexture);
			if (pageTwo.activated == true)
			{
				pageTwo.pressed = false;
				pageTwo.activated = false;
			}
			completedTransition = true;
		}

		// mark the selected page
		if (GameState.currentIndex == 1)
		{
			markerTwo.drawPlain(GameState.assets.markerTexture);
		}

		pageThree.withUv1U(GameState.assets.pageUv1U[2]).withUv2U(GameState.assets.pageUv2U[2]).withUv3U(GameState.assets.pageUv3U[2]).withUv4U(GameState.assets.pageUv4U[2]).withUv1V(GameState.assets.pageUv1V[2]).withUv2V(GameState.assets.pageUv2V[2]).withUv3V(GameState.assets.pageUv3V[2]).withUv4V(GameState.assets.pageUv4V[2]);
		if (pageThree.pressed == false)
		{
			pageThree.drawWithVertices(GameState.assets.pageTexture);
		}
		else
		{
			pageThree.drawSpunShadow(GameState.assets.pageTexture);
			if (pageThree.activated == true)
			{
				pageThree.pressed = false;
				pageThree.activated = false;
			}
			completedTransition = true;
		}

		// mark the selected page
		if (GameState.currentIndex == 2)
		{
			markerThree.drawPlain(GameState.assets.markerTexture);
		}

		if (completedTransition == true)
		{
			// setListener must have run before the first frame in which any item is pressed, or
			// this call throws a NullPointerException.
			listener.onTransitionEnd();
		}
	}

	/**
	 * Lets callers pass a long; Java widens it to a float when it is handed to animate.
	 */
	public void draw(long deltaTime)
	{
		animate(deltaTime);
	}

	/**
	 * Replaces any earlier listener, so only one gets the callback.
	 */
	void setListener(Listener l)
	{
		listener = l;
	}

	/**
	 * Only the first two arguments of each initialize call are multiplied by dimensions; the
	 * third, fourth and fifth are passed as they are. With dimensions 1.5, topLeft gets -0.85 *
	 * 1.5 = -1.275 and -0.05 * 1.5 = -0.075.
	 */
	public void layoutItems(float dimensions)
	{
		float uppermostLeft = -0.05f;
		float uppermostRight = 0.55f;
		float leftmost = -0.85f;
		float middleLeft = 0.00f;

		float xButton = 0f;
		float yButton = 0f;
		// the backdrop covers the whole screen
		backdrop.initialize(-1.0f * dimensions, 1.0f * dimensions, 1.0f, -1.0f, -1.0f);
		// start with the buttons
		xButton = leftmost;
		yButton = uppermostLeft;
		// Every left item shares (-0.85, -0.05) and every right item shares (0.00, 0.55). Rows
		// differ only in the third and fourth arguments, which drop by 0.2 per row, from 0.75/0.65
		// to -0.25/-0.35, and a right item widens that pair by 0.03 on each side, as in 0.78/0.62.
		topLeft.initialize(xButton * dimensions, yButton * dimensions, 0.75f, 0.65000004f, -0.5f);
		xButton = middleLeft;
		yButton = uppermostRight;
		topRight.initialize(xButton * dimensions, yButton * dimensions, 0.78000003f, 0.62f, -0.5f);
		// the titles use the same columns as above
		xButton = leftmost;
		yButton = uppermostLeft;
		titleLeft.initialize(xButton * dimensions, yButton * dimensions, 0.55f, 0.45f, -0.5f);
		xButton = middleLeft;
		yButton = uppermostRight;
		titleRight.initialize(xButton * dimensions, yButton * dimensions, 0.58f, 0.42000002f, -0.5f);
		// next series
		xButton = leftmost;
		yButton = uppermostLeft;
		// The local float middleLeft hides the field of the same name, so the Tween has to be
		// reached through this; without it the call would be made on the float and would not
		// compile.
		this.middleLeft.initialize(xButton * dimensions, yButton * dimensions, 0.35000002f, 0.24999999f, -0.5f);
		xButton = middleLeft;
		yButton = uppermostRight;
		middleRight.initialize(xButton * dimensions, yButton * dimensions, 0.38f, 0.21999998f, -0.5f);
		// next series
		xButton = leftmost;
		yButton = uppermostLeft;
		bottomLeft.initialize(xButton * dimensions, yButton * dimensions, 0.14999999f, 0.049999997f, -0.5f);
		xButton = middleLeft;
		yButton = uppermostRight;
		bottomRight.initialize(xButton * dimensions, yButton * dimensions, 0.17999999f, 0.019999996f, -0.5f);
		// next series
		xButton = leftmost;
		yButton = uppermostLeft;
		sideLeft.initialize(xButton * dimensions, yButton * dimensions, -0.049999997f, -0.15f, -0.5f);
		xButton = middleLeft;
		yButton = uppermostRight;
		sideRight.initialize(xButton * dimensions, yButton * dimensions, -0.019999996f, -0.18f, -0.5f);
		// next series
		xButton = leftmost;
		yButton = uppermostLeft;
		edgeLeft.initialize(xButton * dimensions, yButton * dimensions, -0.25f, -0.35000002f, -0.5f);
		xButton = middleLeft;
		yButton = 0.2f;
		// pyramid pages
		pageOne.initialize(xButton * dimensions, yButton * dimensions, -0.23f, -0.37f, -0.5f);
		// next series
		xButton = 0.3f;
		yButton = 0.5f;
		pageTwo.initialize(xButton * dimensions, yButton * dimensions, -0.23f, -0.37f, -0.5f);
		// next series
		xButton = 0.6f;
		yButton = 0.8f;
		pageThree.initialize(xButton * dimensions, yButton * dimensions, -0.23f, -0.37f, -0.5f);

		// marker
		xButton = middleLeft;
		yButton = 0.2f;
		// Each marker takes the scaled position of its page, with -0.38 and -0.44 in place of the
		// page's third and fourth arguments.
		markerOne.initialize(xButton * dimensions, yButton * dimensions, -0.38f, -0.44f, -0.5f);
		// next series
		xButton = 0.3f;
		yButton = 0.5f;
		markerTwo.initialize(xButton * dimensions, yButton * dimensions, -0.38f, -0.44f, -0.5f);
		// next series
		xButton = 0.6f;
		yButton = 0.8f;
		markerThree.initialize(xButton * dimensions, yButton * dimensions, -0.38f, -0.44f, -0.5f);

		// cursor
		xButton = -0.29f;
		yButton = 0.29f;
		// The cursor sits at (-0.29, 0.29) scaled by dimensions, for example (-0.435, 0.435) when
		// dimensions is 1.5.
		cursor.initialize(xButton * dimensions, yButton * dimensions, -0.48f, -0.64f, -0.5f);
	}

	public void setup(float dimensions)
	{
		// Calling this again with a new dimensions runs initialize once more on all 19 items.
		layoutItems(dimensions);
	}
}
