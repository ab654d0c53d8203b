/*
 * Parses a complaint list page into two counts, their sum and a list of summary Complain objects.
 */
package com.sohu.auto.complain.protocol.complain;

import com.sohu.auto.complain.entitys.Complain;
import com.sohu.auto.framework.protocol.BaseJSONRsponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplainListResponse extends BaseJSONRsponse {
	
	public int total;
	public int unfinish;
	public int finish;
	public ArrayList<Complain> complains;

	@Override
	protected boolean extractBody(JSONObject obj) {
		try {
		    // optInt returns 0 for a missing count, so COUNT 7 with no COUNTFINISH gives total 7.
		    unfinish = obj.optInt("COUNT");
		    finish = obj.optInt("COUNTFINISH");
			total = unfinish+finish;
			// getJSONArray throws when complaintList is missing, sending control to the catch and
			// returning false; a failing item likewise returns false with complains partly filled.
			JSONArray array = obj.getJSONArray("complaintList");
			if (array!=null) {
				complains = new ArrayList<Complain>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject itemObj = array.getJSONObject(i);
					Complain co = new Complain();
					co.brandId = itemObj.getString("brandId");
					co.brandName = itemObj.getString("brandName");
					co.id = itemObj.getString("id");
					co.title = itemObj.getString("title");
					co.city = itemObj.getString("city");
					co.date = itemObj.getString("date");
					complains.add(co);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
