/*
 * Province or city record whose level, one of the CityDef constants, decides which name and code
 * represent it. A city whose first parent code is in duchyCodes is a duchy region, and then its
 * parent's name and code are used in its place.
 */
package com.sohu.auto.complain.entitys;

import java.io.Serializable;
import java.util.Vector;

/**
 * “城市-国家”实体数据类
 * 
 */
public class City implements Serializable{
	public String name, fullName, code;
	@SuppressWarnings("rawtypes")
	public Vector parentNames, parentCodes;
	public double lat, lon;
	public int level;
	public int djsCount;

	public City() {
		// DEF_CURCITY_LEVEL is 1, the same as CITYTYPE_PROVINCE, so a new City starts at province
		// level.
		level = CityDef.DEF_CURCITY_LEVEL;
		parentNames = new Vector();
		parentCodes = new Vector();
		djsCount = 0;
	}

	/**
	 * A province gives name; a city gives parentNames[0] if it is a duchy region, else fullName;
	 * any other level throws IllegalStateException.
	 */
	public String getDJFullName() {
		String rtnStr = "";
		if (level == CityDef.CITYTYPE_PROVINCE)
			rtnStr = name;
		else if (level == CityDef.CITYTYPE_CITY) {
			if (isDuchyRegion())
				rtnStr = (String) (parentNames.elementAt(0));
			else
				rtnStr = fullName;
		} else
			throw new IllegalStateException("city level error!");
		return rtnStr;
	}

	/**
	 * Same choice as getDJFullName, returning code or parentCodes[0].
	 */
	public String getValidCode() {
		String rtnStr = "";
		if (level == CityDef.CITYTYPE_PROVINCE)
			rtnStr = code;
		else if (level == CityDef.CITYTYPE_CITY) {
			if (isDuchyRegion())
				rtnStr = (String) (parentCodes.elementAt(0));
			else
				rtnStr = code;
		} else
			throw new IllegalStateException("city level error!");
		return rtnStr;
	}

	public final boolean isDuchyCity() {
		if (level != CityDef.CITYTYPE_PROVINCE)
			return false;
		return isDuchyCityImpl(code);
	}

	/**
	 * At city level parentCodes must hold at least one element, or elementAt throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final boolean isDuchyRegion() {
		if (level == CityDef.CITYTYPE_CITY)
			return isDuchyCityImpl((String) (parentCodes.elementAt(0)));
		else
			return false;
	}

	/**
	 * Exact string match against the six codes below.
	 */
	private boolean isDuchyCityImpl(String tcode) {
		for (int i = 0; i < duchyCodes.length; i++)
			if (duchyCodes[i].equals(tcode))
				return true;
		return false;
	}

	private static String duchyCodes[] = { "110000", "120000", "310000",
			"500000", "810000", "820000" };

}
