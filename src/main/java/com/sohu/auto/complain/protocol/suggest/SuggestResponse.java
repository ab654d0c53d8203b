/*
 * Reads the reply's content string. Success is reported even when content is missing, which leaves
 * the field null.
 */
package com.sohu.auto.complain.protocol.suggest;

import com.sohu.auto.framework.protocol.BaseJSONRsponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestResponse extends BaseJSONRsponse{
	public String content;

	@Override
	protected boolean extractBody(JSONObject bodyElement) {

		try {
			content = bodyElement.getString("content");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

}
