/*
 * Plain record of a recommended item; every field, size and dates included, is a string.
 */
package com.sohu.auto.complain.entitys;

public class Recommand {

	public String id;
	public String title;
	public String descript;
	public String imageUrl;
	public String downloadUrl;
	public String size;
	public String creatorName;
	public String creatorDate;
	public String creatorID;
	public String columnID;
}
