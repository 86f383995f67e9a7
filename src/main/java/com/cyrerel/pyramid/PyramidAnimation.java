/*
 * Places the title screen's ten tweens, draws them on each update, and turns a finished press on
 * one of six buttons into a phase change. setup calls layout, which sizes every tween from one
 * width. draw calls update, which draws the three panels and the footer plainly and draws each
 * button plain or shadowed according to its pressed flag. When a pressed button is also activated,
 * update writes GameState.currentPhase and clears transitioning and both flags. The listener from
 * setListener is told at the end of any update in which a button was pressed.
 */
package com.cyrerel.pyramid;

public class PyramidAnimation {

	/**
	 * Cleared each time a button's press completes in update; nothing in this class sets it true.
	 */
	boolean transitioning = false;
	
	Tween tweenA = new Tween();
	Tween tweenB = new Tween();
	Tween tweenC = new Tween();
	Tween tweenD = new Tween();
	Tween tweenE = new Tween();
	Tween tweenF = new Tween();
	Tween tweenG = new Tween();
	Tween tweenH = new Tween();
	Tween tweenI = new Tween();
	Tween tweenJ = new Tween();
	
	// GameView's names for the tweens above: the same objects.
	final Tween backgroundQuad = tweenA;
	final Tween titleQuad = tweenB;
	final Tween helpButton = tweenC;
	final Tween menuItemBButton = tweenD;
	final Tween menuItemCButton = tweenE;
	final Tween menuItemDButton = tweenF;
	final Tween menuItemAButton = tweenG;
	final Tween statsButton = tweenH;
	final Tween headerQuad = tweenI;
	final Tween footerQuad = tweenJ;
	
	/**
	 * Phase writes happen in the order D, E, F, G, C, H. If several tweens finish in one call, the
	 * last write wins: H's PHASE_OPTIONS beats C's PHASE_RULES, which beats PHASE_PLAY.
	 */
	public synchronized void update(long duration) {
		
		// The background, title and header panels have no press state and are drawn the same way
		// on every call; only the background uses drawTextured.
		tweenA.drawTextured(GameState.phases.durationA);
		tweenB.drawPlain(GameState.phases.durationB);
		tweenI.drawPlain(GameState.phases.durationC);
		// This local only decides whether the listener is told. setListener
		// must have run before any tween becomes ready, because listener is called without a null
		// check.
		boolean dirty = false;
		// A button that is pressed but not yet activated stays shadowed and sets dirty on every
		// update call, so the listener is told each time until activation resets pressed.
		if (tweenD.pressed == false) {
			tweenD.drawPlain(GameState.phases.durationD);
		} else {
			tweenD.drawShadow(GameState.phases.durationD);
			dirty = true;
			// Resetting both flags means the phase is written once; from the next call the button
			// is drawn plain again.
			if (tweenD.activated) {
				GameState.currentPhase = GameState.PHASE_PLAY;
				this.transitioning = false;
				tweenD.activated = false;
				tweenD.pressed = false;
			}
		}
		if (tweenE.pressed == false) {
			tweenE.drawPlain(GameState.phases.durationE);
		} else {
			tweenE.drawShadow(GameState.phases.durationE);
			dirty = true;
			if (tweenE.activated) {
				GameState.currentPhase = GameState.PHASE_PLAY;
				this.transitioning = false;
				tweenE.activated = false;
				tweenE.pressed = false;
			}
		}
		// The footer is drawn between the E and F buttons with no press handling; F and G then
		// reuse the durationD and durationE textures that D and E draw with.
		tweenJ.drawPlain(GameState.phases.durationF);
		if (tweenF.pressed == false) {
			tweenF.drawPlain(GameState.phases.durationD);
		} else {
			tweenF.drawShadow(GameState.phases.durationD);
			dirty = true;
			if (tweenF.activated) {
				GameState.currentPhase = GameState.PHASE_PLAY;
				this.transitioning = false;
				tweenF.activated = false;
				tweenF.pressed = false;
			}
		}
		if (tweenG.pressed == false) {
			tweenG.drawPlain(GameState.phases.durationE);
		} else {
			tweenG.drawShadow(GameState.phases.durationE);
			dirty = true;
			if (tweenG.activated) {
				GameState.currentPhase = GameState.PHASE_PLAY;
				this.transitioning = false;
				tweenG.activated = false;
				tweenG.pressed = false;
			}
		}
		if (tweenC.pressed == false) {
			tweenC.drawPlain(GameState.phases.durationH);
		} else {
			tweenC.drawShadow(GameState.phases.durationH);
			dirty = true;
			if (tweenC.activated) {
				GameState.currentPhase = GameState.PHASE_RULES;
				this.transitioning = false;
				tweenC.activated = false;
				tweenC.pressed = false;
			}
		}
		if (tweenH.pressed == false) {
			tweenH.drawPlain(GameState.phases.durationI);
		} else {
			tweenH.drawShadow(GameState.phases.durationI);
			dirty = true;
			if (tweenH.activated) {
				GameState.currentPhase = GameState.PHASE_OPTIONS;
				this.transitioning = false;
				tweenH.activated = false;
				tweenH.pressed = false;
			}
		}
		// Fires once per call however many buttons were pressed, including calls where none was
		// activated and no phase changed.
		if (dirty) {
			listener.onTransitionEnd();
		}
	}

	/**
	 * draw takes no lock itself; the lock comes from update.
	 */
	public void draw(long duration) {
		update(duration);
	}

	interface AnimationListener {
		void onTransitionEnd();
	}
	
	AnimationListener listener;
	
	void setListener(AnimationListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Only the first two arguments scale with BACK_WIDTH; with BACK_WIDTH 2, tweenD gets -1.4 and
	 * -0.1. D and F share that pair, as do E and G, while D and E share the last three arguments,
	 * as do F and G.
	 */
	public void layout(final float BACK_WIDTH) {
		tweenA.initialize(-1f * BACK_WIDTH, 1f * BACK_WIDTH, 1f, -1f, -9f);
		tweenB.initialize(-0.85f * BACK_WIDTH, 0.85f * BACK_WIDTH, 0.78f, 0.6f, -1f);
		tweenI.initialize(-0.4f * BACK_WIDTH, 0.4f * BACK_WIDTH, 0.52f, 0.42f, -3f);
		
		tweenD.initialize(-0.7f * BACK_WIDTH, -0.05f * BACK_WIDTH, 0.4f, 0.22f, -1f);
		tweenE.initialize(0.05f * BACK_WIDTH, 0.7f * BACK_WIDTH, 0.4f, 0.22f, -1f);
		
		tweenJ.initialize(-0.4f * BACK_WIDTH, 0.4f * BACK_WIDTH, 0.12f, 0.02f, -3f);
		tweenF.initialize(-0.7f * BACK_WIDTH, -0.05f * BACK_WIDTH, 0.0f, -0.18f, -1f);
		tweenG.initialize(0.05f * BACK_WIDTH, 0.7f * BACK_WIDTH, 0.0f, -0.18f, -1f);
		tweenC.initialize(-0.35f * BACK_WIDTH, 0.35f * BACK_WIDTH, -0.4f, -0.58f, -1f);
		tweenH.initialize(-0.95f * BACK_WIDTH, -0.75f * BACK_WIDTH, 0.97f, 0.87f, -1f);
	}
	
	/**
	 * Calling setup again re-initializes every tween with the new width.
	 */
	public void setup(final float BACK_WIDTH) {
		layout(BACK_WIDTH);
	}
}
