package app.res;

public abstract class MiscResIds
{
	/**
	 * Not final, so it is read at run time and cannot serve as a switch case label.
	 */
	public static int miscA = 2130903041;
	
	public static int fontSizes = miscA;
	
}
