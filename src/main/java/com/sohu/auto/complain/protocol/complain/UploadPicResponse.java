/*
 * Reads the LOCATION field into picUrl; a JSONException is only printed, so extractBody returns
 * true even when picUrl stays null.
 */
package com.sohu.auto.complain.protocol.complain;

import com.sohu.auto.framework.protocol.BaseJSONRsponse;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadPicResponse extends BaseJSONRsponse{

	public String picUrl;
	@Override
	protected boolean extractBody(JSONObject obj) {
		try {
			picUrl = obj.getString("LOCATION");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

}
