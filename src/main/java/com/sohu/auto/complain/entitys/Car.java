package com.sohu.auto.complain.entitys;

import android.graphics.Bitmap;

import java.io.Serializable;

public class Car implements Serializable {
	public boolean isLoadFromServer = false;
	public String ext;
	public String carNum;
	public String engineNum;
	public String carDistinguishCode;
	public String userid;
	public String id;
	public boolean isSelected = false;
	/**
	 * Bitmap is not Serializable, so the picture is left out when a Car is serialized.
	 */
	public transient Bitmap modelBitmap;
	public String brandId;
	public String brandName;
	public String modelId;
	public String modelName;
	public String modelUrl;
	public String year;
	public String month;
	public String buyDate;
	public String driveLength;
	public String driveYear;
	public int peccanyNum;
}
