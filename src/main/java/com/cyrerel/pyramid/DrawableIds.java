/*
 * Groups int identifiers as public static fields of an abstract class, so other code reads them
 * directly, as DrawableIds.idA, without creating an instance. The fields are not final, so any
 * code can reassign one at run time and every later reader sees the new value. Within each group
 * the values mostly rise by one, but they jump between idH and idI, idLowerS and idLowerT, and
 * idLowerV and idLowerW, so no id can be computed from a neighbour by adding an offset.
 */
package com.cyrerel.pyramid;

public abstract class DrawableIds
{
	public static int	idA		= 2131034163;
	public static int	idB		= 2131034164;
	public static int	idC		= 2131034165;
	public static int	idD		= 2131034166;
	public static int	idE		= 2131034167;
	public static int	idF		= 2131034168;
	public static int	idG		= 2131034169;
	public static int	idH		= 2131034170;
	public static int	idI		= 2131034183;
	public static int	idJ		= 2131034184;
	public static int	idK		= 2131034185;
	public static int	idL		= 2131034186;
	public static int	idM		= 2131034187;

	public static int	idLowerA		= 2131034114;
	public static int	idLowerB		= 2131034115;
	public static int	idLowerC		= 2131034116;
	public static int	idLowerD		= 2131034117;
	public static int	idLowerE		= 2131034118;
	public static int	idLowerF		= 2131034119;
	public static int	idLowerG		= 2131034120;
	public static int	idLowerH		= 2131034121;
	public static int	idLowerI		= 2131034122;
	public static int	idLowerJ		= 2131034123;
	public static int	idLowerK		= 2131034124;
	public static int	idLowerL		= 2131034125;
	public static int	idLowerM		= 2131034126;
	public static int	idLowerN		= 2131034127;
	public static int	idLowerO		= 2131034128;
	public static int	idLowerP		= 2131034129;
	public static int	idLowerQ		= 2131034130;
	public static int	idLowerR		= 2131034131;
	public static int	idLowerS		= 2131034132;
	public static int	idLowerT		= 2131034152;
	public static int	idLowerU		= 2131034153;
	public static int	idLowerV		= 2131034154;
	public static int	idLowerW		= 2131034159;
	public static int	idLowerX		= 2131034160;
	public static int	idLowerY		= 2131034161;
	public static int	idLowerZ		= 2131034162;

}
