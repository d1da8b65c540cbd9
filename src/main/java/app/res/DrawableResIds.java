package app.res;

/**
 * Abstract, so it cannot be instantiated directly; its field is reached through the class name.
 */
public abstract class DrawableResIds
{
	public static int drawableA = 2131231057;

}
