/*
 * Holds one non-final static int identifier in an abstract class.
 */
package com.cyrerel.pyramid;

public abstract class LayoutResources
{
	public static int	main	= 2131230720;
}
