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

	/**
	 * onTransitionEnd fires on any frame where at least one button is ready, and it stays silent
	 * only while none is. setListener must be called first.
	 */
	public synchronized void update(long diffTime)
	{
		backdrop.bindTexture(GameState.textures.backdropTex);
		
		boolean allTweensDone = true;

		if (!firstButton.ready)
		{
			allTweensDone = false;
			firstButton.drawPlain(GameState.textures.firstTex);
		}
		else 
		{
			firstButton.drawShadow(GameState.textures.firstTex);
			
			// A paused button fires its callback once, then clears paused and ready so the next
			// frame draws it plain again.
			if(firstButton.paused)
			{
				listener.onFirstChosen();
				transitioning = false;
				firstButton.paused = false;
				firstButton.ready = false;
			}

			allTweensDone = true;
		}
		
		if (!secondButton.ready)
		{
			secondButton.drawPlain(GameState.textures.secondTex);
		}
		else 
		{
			secondButton.drawShadow(GameState.textures.secondTex);
			
			if(secondButton.paused)
			{
				listener.onThirdChosen();
				transitioning = false;
				secondButton.paused = false;
				secondButton.ready = false;
			}

			allTweensDone = true;
		}		
		
		if (!thirdButton.ready)
		{
			thirdButton.drawPlain(GameState.textures.thirdTex);
		}
		else 
		{
			thirdButton.drawShadow(GameState.textures.thirdTex);
			
			if(thirdButton.paused)
			{
				listener.onSecondChosen();
				transitioning = false;
				thirdButton.paused = false;
				thirdButton.ready = false;
			}

			allTweensDone = true;
		}		
		
		if(!backButton.ready)
		{
			backButton.drawPlain(GameState.textures.backTex);
		}
		else 
		{
			backButton.drawShadow(GameState.textures.backTex);
			
			if(backButton.paused)
			{
				// The back button leaves through the play phase rather than through a listener
				// callback.
				GameState.currentPhase = GameState.playPhase;
				transitioning = false;
				backButton.paused = false;
				backButton.ready = false;		
			}
			
			allTweensDone = true;
		}
		
		if(allTweensDone)
			listener.onTransitionEnd();
	}
	
	void setListener(OptionsListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * The three option buttons are 0.18 tall and spaced 0.30 apart vertically, and all sit at -3.
	 * Widths scale with maxExtent: maxExtent 2 gives -0.8 to 0.8.
	 */
	public void layout(float maxExtent)
	{
		backdrop.initialize(-1.00f * maxExtent, 1.00f * maxExtent, 1.00f, -1.00f, -9.00f);		
		firstButton.initialize(-0.40f * maxExtent, 0.40f * maxExtent, 0.70f, 0.52f, -3.00f);
		secondButton.initialize(-0.40f * maxExtent, 0.40f * maxExtent, 0.40f, 0.22f, -3.00f);
		thirdButton.initialize(-0.40f * maxExtent, 0.40f * maxExtent, 0.10f, -0.08f, -3.00f);
		backButton.initialize(-0.29f * maxExtent, 0.29f * maxExtent, -0.30f, -0.46f, -3.00f);
	}
}
