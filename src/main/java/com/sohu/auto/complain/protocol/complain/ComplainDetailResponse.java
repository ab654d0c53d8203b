/*
 * Fills a fresh Complain from a complaint detail JSON object, including a nested
 * complaintStateList object holding six timestamps and an optional picture list. Most fields are
 * read with getString or getInt, so any missing one throws JSONException and extractBody returns
 * false with mComplain left partly filled.
 */
package com.sohu.auto.complain.protocol.complain;

import com.sohu.auto.complain.entitys.Complain;
import com.sohu.auto.framework.protocol.BaseJSONRsponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplainDetailResponse extends BaseJSONRsponse {

	public Complain mComplain;
	@Override
	protected boolean extractBody(JSONObject obj) {
		// A new Complain is created on every call, replacing any earlier result.
		mComplain = new Complain();
		
		try {
			mComplain.title = obj.getString("title");
			mComplain.mainProName = obj.getString("mainProName");
			mComplain.detail = obj.getString("detail");
			// cPicList stays null when the array is absent or empty; it is allocated only when
			// there is at least one element, and each element is cast to String.
			JSONArray array = obj.optJSONArray("cPicList");
			if (array!=null) {
				int count = array.length();
				if (count>0) {
					mComplain.cPicList = new ArrayList<String>();
					for (int i = 0; i < count; i++) {
						mComplain.cPicList.add((String)array.get(i));
					}
				}
				
			}
			mComplain.createName = obj.getString("name");
			mComplain.buyTime = obj.getString("BuyTime");
			mComplain.city = obj.getString("zone");
			mComplain.brandName = obj.getString("brandName");
			// brandId and modelId use optString, so a missing key yields an empty string instead
			// of failing the parse.
			mComplain.brandId = obj.optString("brandId");
			mComplain.modelName = obj.getString("modelName");
			mComplain.modelId = obj.optString("modelId");
			JSONObject statusObj = obj.getJSONObject("complaintStateList");
			mComplain.createTime1 = statusObj.getString("createTime1");
			mComplain.createTime2 = statusObj.getString("createTime2");
			mComplain.createTime3 = statusObj.getString("createTime3");
			mComplain.createTime4 = statusObj.getString("createTime4");
			mComplain.createTime5 = statusObj.getString("createTime5");
			mComplain.createTime6 = statusObj.getString("createTime6");
			mComplain.stringField3 = obj.getString("stringField3");
			mComplain.field3Time = obj.getString("field3Time");
			mComplain.stringField4 = obj.getString("stringField4");
			mComplain.field4Time = obj.getString("field4Time");
			mComplain.field4Author = obj.getString("field4Author");
			mComplain.commentListTotal = obj.getInt("commentListTotal");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
