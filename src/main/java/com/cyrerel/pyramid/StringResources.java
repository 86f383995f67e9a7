/*
 * Holds seven non-final static int identifiers in an abstract class, which callers read directly
 * without creating an instance.
 */
package com.cyrerel.pyramid;

public abstract class StringResources
{
	public static int	backMessage	= 2131427349;
	public static int	ok	= 2131427353;
	public static int	restartMessage	= 2131427357;
	public static int	yes	= 2131427358;
	public static int	no	= 2131427369;
	public static int	newLevelMessage	= 2131427378;
	public static int	exitTitle	= 2131427380;
}
