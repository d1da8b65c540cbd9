/*
 * Holds process-wide shared state in public static insertion-ordered maps on an abstract
 * Application subclass, reachable without any instance. Raw types mean keys and values are plain
 * Objects, so readers must cast.
 */
package app.res;

import android.app.Application;

import java.util.LinkedHashMap;

public abstract class AppRegistry extends Application
{
	public static LinkedHashMap registryOne = new LinkedHashMap();

	public static LinkedHashMap downloadTasks = new LinkedHashMap();

	public static LinkedHashMap unzipTasks = new LinkedHashMap();

	public static LinkedHashMap registryFour = new LinkedHashMap();

	public static LinkedHashMap productIds = new LinkedHashMap();

	public static LinkedHashMap registrySix = new LinkedHashMap();

	public static LinkedHashMap registrySeven = new LinkedHashMap();

	public static LinkedHashMap runningJobs = new LinkedHashMap();

	public static LinkedHashMap magVersions = new LinkedHashMap();

}
