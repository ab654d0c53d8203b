/*
 * Defaults for the current city plus level and mode constants; City compares its level only
 * against CITYTYPE_PROVINCE and CITYTYPE_CITY.
 */
package com.sohu.auto.complain.entitys;

/**
 * “城市”定义实体数据类
 * 
 */
public class CityDef {

	public static final String DEF_CURCITY_PARCODE = "86";
	public static final String DEF_CURCITY_PARNAME = "中国";
	public static final String DEF_CURCITY_CODE = "110000";
	/**
	 * Equal to CITYTYPE_PROVINCE, which makes it the default level of every new City.
	 */
	public static final int DEF_CURCITY_LEVEL = 1;

	// 用来区分当前界面的应用场景
	public static final int MODE_DEFAULT = 0;

	public static final int MODE_MAPSET = 1;

	// 当前城市等级
	// 国家级别
	public static final int CITYTYPE_CHINA = 0;
	// 省级别
	public static final int CITYTYPE_PROVINCE = 1;
	// 市级别
	public static final int CITYTYPE_CITY = 2;
	public static final int CITYTYPE_COUNTRY = 3;
	// 搜索请求, 搜索城市名，不区分等级
	public static final int CITYTYPE_SEARCH = 4;

}
