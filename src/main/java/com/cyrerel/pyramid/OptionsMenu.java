/*
 * Runs an options screen of four buttons over a backdrop, redrawn each frame through update, which
 * draw forwards to. A button shows plain until its Tween is marked pressed, then shows a shadow.
 * Once it is also activated, the press is handled a single time: the first three buttons report to
 * the listener, the back button switches GameState to the title phase, and the flags reset.
 * layout, also reached through setup, must place the quads before they are drawn, and setListener
 * must run before any press is handled.
 */
package com.cyrerel.pyramid;

public class OptionsMenu
{
	interface OptionsListener
	{
		void onFirstChosen();
		void onSecondChosen();
		void onThirdChosen();
		void onTransitionEnd();
	}
	
	OptionsListener listener;

	boolean transitioning = false;

	Tween backdrop = new Tween();
	Tween firstButton = new Tween();
	Tween secondButton = new Tween();
	Tween thirdButton = new Tween();
	Tween backButton = new Tween();

	// GameView's names for the backdrop and the back button: the same objects.
	final Tween backgroundQuad = backdrop;
	final Tween fourthButton = backButton;

	public synchronized void update(long diffTime)
	{
		backdrop.bindTexture(GameState.textures.backdropTex);
		
		boolean allTweensDone = true;

		if (!firstButton.pressed)
		{
			allTweensDone = false;
			firstButton.drawPlain(GameState.textures.firstTex);
		}
		else 
		{
			firstButton.drawShadow(GameState.textures.firstTex);
			
			if(firstButton.activated)
			{
				listener.onFirstChosen();
				transitioning = false;
				firstButton.activated = false;
				firstButton.pressed = false;
			}

			allTweensDone = true;
		}
		
		if (!secondButton.pressed)
		{
			secondButton.drawPlain(GameState.textures.secondTex);
		}
		else 
		{
			secondButton.drawShadow(GameState.textures.secondTex);
			
			if(secondButton.activated)
			{
				listener.onSecondChosen();
				transitioning = false;
				secondButton.activated = false;
				secondButton.pressed = false;
			}

			allTweensDone = true;
		}		
		
		if (!thirdButton.pressed)
		{
			thirdButton.drawPlain(GameState.textures.thirdTex);
		}
		else 
		{
			thirdButton.drawShadow(GameState.textures.thirdTex);
			
			if(thirdButton.activated)
			{
				listener.onThirdChosen();
				transitioning = false;
				thirdButton.activated = false;
				thirdButton.pressed = false;
			}

			allTweensDone = true;
		}		
		
		if(!backButton.pressed)
		{
			backButton.drawPlain(GameState.textures.backTex);
		}
		else 
		{
			backButton.drawShadow(GameState.textures.backTex);
			
			if(backButton.activated)
			{
				GameState.currentPhase = GameState.PHASE_TITLE;
				transitioning = false;
				backButton.activated = false;
				backButton.pressed = false;		
			}
			
			allTweensDone = true;
		}
		
		// allTweensDone ends true exactly when at least one button is pressed, because a pressed
		// button sets it true and only an unpressed first button sets it false; onTransitionEnd
		// therefore fires on every update while any press stays set.
		if(allTweensDone)
			listener.onTransitionEnd();
	}
	
	public void draw(long diffTime)
	{
		update(diffTime);
	}
	
	void setListener(OptionsListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * Only the first two arguments scale with maxExtent: with maxExtent 2 the first button gets
	 * -0.80 and 0.80, while its other three values stay fixed.
	 */
	public void layout(float maxExtent)
	{
		backdrop.initialize(-1.00f * maxExtent, 1.00f * maxExtent, 1.00f, -1.00f, -9.00f);		
		firstButton.initialize(-0.40f * maxExtent, 0.40f * maxExtent, 0.70f, 0.52f, -3.00f);
		secondButton.initialize(-0.40f * maxExtent, 0.40f * maxExtent, 0.40f, 0.22f, -3.00f);
		thirdButton.initialize(-0.40f * maxExtent, 0.40f * maxExtent, 0.10f, -0.08f, -3.00f);
		backButton.initialize(-0.29f * maxExtent, 0.29f * maxExtent, -0.30f, -0.46f, -3.00f);
	}
	
	public void setup(float maxExtent)
	{
		layout(maxExtent);
	}
}
