/*
 * Fixed build metadata for the app: market code, product names, description, version strings,
 * publish stamp, update flag, platform and package file name.
 */
package com.sohu.auto.complain.versions;

public class Version {
	public static final String market = "20";
	public static final String productName = "Complain_Android";
	public static final String minProductName = "complain";
	public static final String desc = "汽车投诉";
	public static final String updateContent = "正式版本";
	public static final String version = "2.6";
	public static final String versionDesc = "2.4.1";
	public static final String pubDate = "20130517";
	public static final String mustUpdate = "1";
	public static final String platform = "android";
	/**
	 * Unlike the other fields, url is not final, so code may set it at runtime; it starts empty.
	 */
	public static String url = "";
	public final static String APP_NAME = "Complain.apk";
}
