/*
 * Fetches the update descriptor with a GET to the fixed update address and hands the reply to
 * AppUpdateResponse for parsing.
 */
package com.sohu.auto.complain.protocol.appupdate;

import com.sohu.auto.complain.protocol.ProtocolDef;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.BaseJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateRequest extends BaseJSONRequest {

	public AppUpdateRequest() {
		setMethod(METHOD_GET);
		setAbsoluteURI(ProtocolDef.URL_APPUPDATE);
		// The id is the URL string itself, so every instance of this request shares the same id.
		requestId = ProtocolDef.URL_APPUPDATE;
	}

	/**
	 * A GET carries no body, so there is nothing to fill.
	 */
	@Override
	protected void fillBody(JSONObject bodyElement) throws JSONException {
	}

	@Override
	public BaseHttpResponse createResponse() {
		AppUpdateResponse response = new AppUpdateResponse();
		return response;
	}
}
