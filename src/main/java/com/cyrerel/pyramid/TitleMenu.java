/*
 * Draws the title screen each frame through update, which draw forwards to: a textured backdrop, a
 * title quad, three quads drawn with texture coordinates set just before, four plain quads and a
 * back button. The eight float groups feed those coordinates, and nothing in this class writes
 * them, so the same values are sent on every frame. layout, also reached through setup, must place
 * all nine quads before drawing, and setListener must run before the back button is pressed.
 */
package com.cyrerel.pyramid;

public class TitleMenu
{
	interface TransitionListener
	{
		void onTransitionEnd();
	}
	
	TransitionListener listener;

	boolean transitioning = false;

	Tween backdrop = new Tween();
	Tween titleBlock = new Tween();
	Tween startButton = new Tween();
	Tween optionsButton = new Tween();
	Tween creditsButton = new Tween();
	Tween exitButton = new Tween();
	Tween soundButton = new Tween();
	Tween helpButton = new Tween();
	Tween backButton = new Tween();

	// GameView's names for the quads above: the same objects.
	final Tween backgroundQuad = backdrop;
	final Tween titleQuad = titleBlock;
	final Tween textQuad = startButton;
	final Tween pageQuad = optionsButton;
	final Tween exampleQuad = creditsButton;
	final Tween cardsQuad = exitButton;
	final Tween noteQuad = soundButton;
	final Tween footerQuad = helpButton;

	/**
	 * Groups feed the quads in order: each group's StartScale, StartOffset, EndScale and Speed
	 * become one quad's uv1U, uv1V, uv2U, uv2V or uv3U, uv3V, uv4U, uv4V. startButton takes the
	 * backdrop and title groups, creditsButton the start and options groups, and soundButton the
	 * credits and exit groups.
	 */
	float backdropStartScale = 0.84615386F;
	float backdropStartOffset = 0.0F;
	float backdropEndScale = 0.84615386F;
	float backdropSpeed = 0.2F;
	
	float titleStartScale = 0.9230769F;
	float titleStartOffset = 0.0F;
	float titleEndScale = 0.9230769F;
	float titleSpeed = 0.2F;

	float startStartScale = 0.0F;
	float startStartOffset = 0.0F;
	float startEndScale = 0.0F;
	float startSpeed = 0.2F;
	
	float optionsStartScale = 0.07692308F;
	float optionsStartOffset = 0.0F;
	float optionsEndScale = 0.07692308F;
	float optionsSpeed = 0.2F;

	float creditsStartScale = 0.9230769F;
	float creditsStartOffset = 0.0F;
	float creditsEndScale = 0.9230769F;
	float creditsSpeed = 0.2F;
	
	float exitStartScale = 1.0F;
	float exitStartOffset = 0.0F;
	float exitEndScale = 1.0F;
	float exitSpeed = 0.2F;

	public synchronized void update(long diffTime)
	{
		backdrop.bindTexture(GameState.textures.backdropTex);

		titleBlock.drawPlain(GameState.textures.titleTex);

		startButton.withUv1U(backdropStartScale)
			.withUv1V(backdropStartOffset)
			.withUv2U(backdropEndScale)
			.withUv2V(backdropSpeed)
			.withUv3U(titleStartScale)
			.withUv3V(titleStartOffset)
			.withUv4U(titleEndScale)
			.withUv4V(titleSpeed);
		
		startButton.drawWithVertices(GameState.textures.buttonTex);

		optionsButton.drawPlain(GameState.textures.optionsTex);

		creditsButton.withUv1U(startStartScale)
			.withUv1V(startStartOffset)
			.withUv2U(startEndScale)
			.withUv2V(startSpeed)
			.withUv3U(optionsStartScale)
			.withUv3V(optionsStartOffset)
			.withUv4U(optionsEndScale)
			.withUv4V(optionsSpeed);

		creditsButton.drawWithVertices(GameState.textures.buttonTex);
		
		exitButton.drawPlain(GameState.textures.exitTex);
		
		soundButton.withUv1U(creditsStartScale)
			.withUv1V(creditsStartOffset)
			.withUv2U(creditsEndScale)
			.withUv2V(creditsSpeed)
			.withUv3U(exitStartScale)
			.withUv3V(exitStartOffset)
			.withUv4U(exitEndScale)
			.withUv4V(exitSpeed);
		
		soundButton.drawWithVertices(GameState.textures.buttonTex);
		
		helpButton.drawPlain(GameState.textures.exitTex);
		
		// Unlike the options screen, allTweensDone starts false and only a pressed back button
		// sets it, so onTransitionEnd fires on each update while that press stays set.
		boolean allTweensDone = false;

		if (!backButton.pressed)
		{
			backButton.drawPlain(GameState.textures.backTex);
		}
		else 
		{
			backButton.drawShadow(GameState.textures.backTex);
			
			// An activated press sets the phase to PHASE_TITLE and clears both flags, so it is
			// handled once while the shadow keeps drawing until pressed is cleared.
			if(backButton.activated)
			{
				GameState.currentPhase = GameState.PHASE_TITLE;
				transitioning = false;
				backButton.activated = false;
				backButton.pressed = false;				
			}

			allTweensDone = true;
		}
				
		if(allTweensDone)
			listener.onTransitionEnd();
	}
	
	public void draw(long diffTime)
	{
		update(diffTime);
	}
	
	void setListener(TransitionListener listener)
	{
		this.listener = listener;
	}
	
	/**
	 * backButton has no GameView alias. Only the first two arguments scale: with maxExtent 1.5,
	 * startButton gets -1.05 and -0.60 and titleBlock gets -1.125 and 1.125.
	 */
	public void layout(float maxExtent)
	{
		backdrop.initialize(-1.00f * maxExtent, 1.00f * maxExtent, 1.00f, -1.00f, -9.00f);		
		titleBlock.initialize(-0.75f * maxExtent, 0.75f * maxExtent, 0.80f, 0.65f, -1.00f);
		startButton.initialize(-0.70f * maxExtent, -0.40f * maxExtent, 0.47f, 0.23f, -1.00f);		
		optionsButton.initialize(-0.35f * maxExtent, -0.20f * maxExtent, 0.40f, 0.30f, -1.00f);		
		creditsButton.initialize(-0.15f * maxExtent, 0.15f * maxExtent, 0.47f, 0.23f, -1.00f);
		exitButton.initialize( 0.20f * maxExtent, 0.60f * maxExtent, 0.40f, 0.30f, -1.00f);
		soundButton.initialize(-0.15f * maxExtent, 0.15f * maxExtent,-0.03f, -0.27f, -1.00f);
		helpButton.initialize(0.20f * maxExtent, 0.60f * maxExtent, -0.10f, -0.20f, -1.00f);
		backButton.initialize(-0.29f * maxExtent, 0.29f * maxExtent, -0.40f, -0.56f, -1.00f);
	}
	
	public void setup(float maxExtent)
	{
		layout(maxExtent);
	}
}
