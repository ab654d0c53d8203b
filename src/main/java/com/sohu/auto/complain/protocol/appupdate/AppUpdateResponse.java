/*
 * Reads the "INFO" object of the update reply into a new AppUpdateInfo. Parsing returns false if
 * any expected field is absent or has the wrong type.
 */
package com.sohu.auto.complain.protocol.appupdate;

import com.sohu.auto.complain.entitys.AppUpdateInfo;
import com.sohu.auto.framework.protocol.BaseJSONRsponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateResponse extends BaseJSONRsponse {

	public AppUpdateInfo appUpdateInfo;

	@Override
	protected boolean extractBody(JSONObject body) {
		try {
			// With org.json, a missing "INFO" key throws rather than returning null, so it ends in
			// the catch and returns false.
			JSONObject bodyElement = body.getJSONObject("INFO");
			if (bodyElement != null) {
				appUpdateInfo = new AppUpdateInfo();
				appUpdateInfo.productName = bodyElement.getString("productName");
				appUpdateInfo.pubDate = bodyElement.getString("pubDate");
				appUpdateInfo.version = bodyElement.getString("version");
				appUpdateInfo.desc = bodyElement.getString("desc");
				appUpdateInfo.versionDesc = bodyElement.getString("versionDesc");
				appUpdateInfo.updateContent = bodyElement.getString("updateContent");
				appUpdateInfo.url = bodyElement.getString("url");
				// "mustUpdate" must be a number or a numeric string, or the whole parse fails.
				appUpdateInfo.mustUpdate = bodyElement.getInt("mustUpdate");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// By this point appUpdateInfo may already be assigned but only partly filled, so
			// callers should trust it only after a true result.
			return false;
		}
		return true;
	}
}
