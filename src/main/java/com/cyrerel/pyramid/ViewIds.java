/*
 * Holds one static int, set from R.id.single when the class loads.
 */
package com.cyrerel.pyramid;

public abstract class ViewIds
{
	public static int	root	= R.id.single;
}
