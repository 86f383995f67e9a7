package com.cyrerel.pyramid;

/**
 * The menu screens' name for their quads: an AnimatedSprite, so that GameView presses and
 * releases them and the game's own buttons alike.
 */
public class Tween extends AnimatedSprite
{
}
