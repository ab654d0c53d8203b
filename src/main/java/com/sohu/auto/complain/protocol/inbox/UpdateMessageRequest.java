/*
 * Builds a GET request for new-message counts per column, passing the cid and lastid strings as
 * query parameters. The context is kept only to hand to UpdateMessageResponse.
 */
package com.sohu.auto.complain.protocol.inbox;

import android.content.Context;

import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.BaseJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateMessageRequest extends BaseJSONRequest{
	
	private Context mContext;

	public UpdateMessageRequest(String cids, String lastids, Context context){
		this.mContext = context;
		setMethod(METHOD_GET);
        setAbsoluteURI("http://app.service.example/column/updateinfo.at?cid_str="+cids+"&lastid_str="+lastids);
        // requestId omits the query, so it is the same for every cids and lastids pair.
        requestId = "http://app.service.example/column/updateinfo.at";
	}
	@Override
	protected void fillBody(JSONObject bodyObject) throws JSONException {
		
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new UpdateMessageResponse(mContext);
	}

}
