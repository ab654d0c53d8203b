/*
 * Car series whose models list the constructor creates empty; toString returns the name, which may
 * be null.
 */
package com.sohu.auto.complain.entitys;

import java.util.ArrayList;
import java.util.List;

/**
 * “汽车系列”实体数据类
 * 
 */
public class CarSeries {

	public List<CarModel> models;

	public String name;

	public CarSeries() {
		models = new ArrayList<CarModel>();
	}

	@Override
	public String toString() {
		return name;
	}
}
