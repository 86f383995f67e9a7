package com.cyrerel.pyramid;

public abstract class StringResources
{
	/**
	 * Literal values, not read from R, and reassignable because they are not final.
	 */
	public static int	idItem1	= 2131427349;
	public static int	idItem2	= 2131427353;
	public static int	idItem3	= 2131427357;
	public static int	idItem4	= 2131427358;
	public static int	idItem5	= 2131427369;
	public static int	idItem6	= 2131427378;
	public static int	idItem7	= 2131427380;
}
