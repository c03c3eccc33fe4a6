/*
 * Holds one entry of the more-apps feed. SplashScreen fills it from the JSON keys name, label,
 * icon and url, in that order.
 */
package com.midevex.moustachefaceedit.util;

/**
 * One entry of the "more apps" feed.
 */
public class AppInfo {

	private String appName, label, imgUrl, appUrl;

	public AppInfo(String appName, String label, String imgUrl, String appUrl) {
		this.appName = appName;
		this.label = label;
		this.imgUrl = imgUrl;
		this.appUrl = appUrl;
	}

	public String getAppName() {
		return appName;
	}

	public String getLabel() {
		return label;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getAppUrl() {
		return appUrl;
	}
}
