/*
 * Holds the font size array's resource id as a static int.
 */
package app.res;

public abstract class ArrayResIds
{
	/**
	 * Not final, so it is read at run time and cannot serve as a switch case label.
	 */
	public static int fontSizes = 2130903041;
	
}
