/*
 * Holds one color id as a fixed, reassignable static int literal.
 */
package app.res;

public abstract class ColorResIds
{
	public static int highlight = 2131099755;
	
}
