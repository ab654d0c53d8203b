/*
 * Reads the id field of the submit reply into mId; when id is absent the JSONException makes
 * extractBody return false.
 */
package com.sohu.auto.complain.protocol.complain;

import com.sohu.auto.framework.protocol.BaseJSONRsponse;

import org.json.JSONException;
import org.json.JSONObject;

public class EditComplainResponse extends BaseJSONRsponse{

	public String mId;
	@Override
	protected boolean extractBody(JSONObject obj) {
		try {
			mId = obj.getString("id");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
