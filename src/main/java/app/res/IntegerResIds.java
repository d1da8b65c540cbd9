package app.res;

public abstract class IntegerResIds
{
	/**
	 * Mutable static field; any code may reassign it, and every later reader sees that.
	 */
	public static int integerA = 2131099755;
	
	public static int highlight = integerA;
	
}
