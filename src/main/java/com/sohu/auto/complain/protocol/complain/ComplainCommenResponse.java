/*
 * Treats any JSON body as success: extractBody reads nothing and always returns true.
 */
package com.sohu.auto.complain.protocol.complain;

import com.sohu.auto.framework.protocol.BaseJSONRsponse;

import org.json.JSONObject;

public class ComplainCommenResponse extends BaseJSONRsponse{

	@Override
	protected boolean extractBody(JSONObject obj) {
		return true;
	}

}
