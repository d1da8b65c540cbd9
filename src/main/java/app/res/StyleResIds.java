/*
 * Holds four style ids as fixed, reassignable static int literals.
 */
package app.res;

public abstract class StyleResIds
{
	public static int styleA = 2132017180;
	
	public static int styleB = 2132017181;
	
	public static int styleC = 2132017183;
	
	public static int styleD = 2132017310;

}
