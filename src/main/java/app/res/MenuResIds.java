/*
 * Holds menu resource ids as static ints for the screens that inflate those menus. videoMenu takes
 * its value from the generated R class when this class loads.
 */
package app.res;

/**
 * Three consecutive values, each one above the one before.
 */
public abstract class MenuResIds
{
	public static int menuBook = 2131689472;
	
	public static int mainPopup = 2131689473;
	
	public static int menuDefault = 2131689474;
	
	/**
	 * A menu with no numbered field left for it takes the generated R value.
	 */
	public static int videoMenu = com.dorlavel.discovery.R.menu.video_menu;

}
