/*
 * Serializable complaint record with public fields only; MyComplaintDB persists just its id and
 * title.
 */
package com.sohu.auto.complain.entitys;

import java.io.Serializable;
import java.util.ArrayList;

public class Complain implements Serializable {
    public String id, title;
    /**
     * Defaults to the string "0", not an int.
     */
    public String type = "0";
    public int sex;
    public String mobileTelephone;
    public String yanzhengma;
    public String detail;
    public String date;
    public String cityId;
    public String cookie;
    public String city;
    public String provinceId;
    public String buyTime;
    public String buySite;
    public String brandId;
    public String modelId;
    public String brandName;
    public String modelName;
    public String minorProId;
    public String mainProName;
    /********** 车型新增字段 ***************/
    public String modelNo;//车型号
    /**
     * Not initialised here, so it is null until assigned.
     */
    public ArrayList<String> cPicList;//图片列表
    public int commentListTotal;//评论总数
    /************************************/
    public String createName;
    public String createTime6;

    public String createTime5;

    public String createTime4;

    public String createTime3;

    public String createTime2;

    public String createTime1;

    /**
     * Defaults to an empty string rather than null.
     */
    public String sohuPassport = "";
    public String timeStamp;

    /**
     * A string flag that starts as "0".
     */
    public String isIphone = "0";

    public String stringField3;
    /**
     * The only author field with a default; field4Author starts null.
     */
    public String field3Author = "搜狐汽车全国投诉平台";
    public String field3Time;
    public String stringField4;
    public String field4Author;
    public String field4Time;
}
