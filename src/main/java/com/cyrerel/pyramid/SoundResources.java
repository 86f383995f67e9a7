/*
 * Holds two non-final static int identifiers, which callers read directly.
 */
package com.cyrerel.pyramid;

public abstract class SoundResources
{
	public static int	music		= 2131361792;
	public static int	effect	= 2131361793;
}
