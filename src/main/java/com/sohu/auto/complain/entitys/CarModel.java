/*
 * Car model with id and name; toString returns only the name.
 */
package com.sohu.auto.complain.entitys;

/**
 * “车型”实体数据类
 * 
 */
public class CarModel {
	public String id;
	public String name;

	public CarModel() {
	}

	@Override
	public String toString() {
		return name;
	}
}
