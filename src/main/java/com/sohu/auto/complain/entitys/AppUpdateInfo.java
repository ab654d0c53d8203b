/*
 * Plain holder for an app release notice; every field but the int mustUpdate is a string.
 */
package com.sohu.auto.complain.entitys;

public class AppUpdateInfo {

	public String productName;

	public String version;

	public int mustUpdate;

	public String pubDate;
	
	public String versionDesc;
	
	public String desc;

	public String updateContent;

    public String url;
}
