/*
 * Car brand holding its series in a list the constructor creates empty; toString returns the name.
 */
package com.sohu.auto.complain.entitys;

import java.util.ArrayList;
import java.util.List;

/**
 * “汽车品牌”实体数据类
 * 
 */
public class CarBrand {

	public String id;

	public String name;

	public List<CarSeries> carSeries;

	public CarBrand() {
		carSeries = new ArrayList<CarSeries>();
	}

	@Override
	public String toString() {
		return name;
	}
}
