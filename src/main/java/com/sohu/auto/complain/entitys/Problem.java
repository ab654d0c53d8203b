/*
 * Selectable problem item; the constructor sets id and name, and isChecked starts false.
 */
package com.sohu.auto.complain.entitys;

public class Problem {
	public String id;
	
	public String name;
	
	public boolean isChecked = false;
	
	public Problem(String id,String name){
		this.id=id;
		this.name=name;
	}

}
