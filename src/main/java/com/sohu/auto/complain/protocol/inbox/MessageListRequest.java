/*
 * Describes a GET request for the column message list. The three caller strings are appended
 * unchanged to the query, the body is left empty, and replies are parsed by MessageListResponse.
 */
package com.sohu.auto.complain.protocol.inbox;

import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.BaseJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListRequest extends BaseJSONRequest{

	public MessageListRequest(String cid_str, String lastid_str,
			String ps_str){
		setMethod(METHOD_GET);
        setAbsoluteURI("http://app.service.example/column/list.at?cid_str="+cid_str+"&lastid_str="+lastid_str+"&ps_str="+ps_str);
	}
	@Override
	protected void fillBody(JSONObject bodyObject) throws JSONException {
		
	}

	@Override
	public BaseHttpResponse createResponse() {
		return new MessageListResponse();
	}

}
