package com.midevex.moustachefaceedit.util;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import java.util.ArrayList;

/**
 * State shared between the screens: the picked photo, the text style and the "more apps" feed.
 */
public class AppConfig {

	public static String appName;
	/**
	 * Set by SplashScreen from the picked photo and read by the editor; null until a photo is
	 * picked.
	 */
	public static Bitmap bitmap;
	public static int textColor;
	public static Typeface typeface;
	public static int typefaceStyle;
	/** The feed's text as read; null until SplashScreen has loaded it. */
	public static String moreAppsData;
	/**
	 * Starts empty. SplashScreen replaces it from a background thread only after the whole feed
	 * has parsed.
	 */
	public static ArrayList<AppInfo> moreAppsList = new ArrayList<AppInfo>();
}
