package app.res;

/**
 * Three consecutive values, each one above the one before.
 */
public abstract class ColorResIds
{
	public static int colorA = 2131689472;
	
	public static int colorB = 2131689473;
	
	public static int colorC = 2131689474;

}
