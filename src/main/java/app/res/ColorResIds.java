package app.res;

/**
 * Three consecutive values, each one above the one before.
 */
public abstract class ColorResIds
{
	public static int colorA = 2131689472;
	
	public static int colorB = 2131689473;
	
	public static int colorC = 2131689474;
	
	public static int menuBook = colorA;
	
	public static int mainPopup = colorB;
	
	public static int menuDefault = colorC;
	
	/**
	 * A menu with no numbered field left for it takes the generated R value.
	 */
	public static int videoMenu = com.dorlavel.discovery.R.menu.video_menu;

}
