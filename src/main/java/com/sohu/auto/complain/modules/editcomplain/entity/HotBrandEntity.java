/*
 * Plain data holder for a popular brand. Its toString returns the name, so list widgets display
 * the name.
 */
package com.sohu.auto.complain.modules.editcomplain.entity;

/**
 * 热门品牌基类
 */
public class HotBrandEntity
{
    public int position;
    public int imageId;
    public String name;
    public String id;
    @Override
    public String toString() {
    	
    	return name;
    }

}
