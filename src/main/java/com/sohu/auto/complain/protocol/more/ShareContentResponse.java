/*
 * Reads the RESULT string of the share reply. shareContentString is null when RESULT is absent,
 * and parsing always reports success.
 */
package com.sohu.auto.complain.protocol.more;

import com.sohu.auto.framework.protocol.BaseJSONRsponse;

import org.json.JSONObject;

public class ShareContentResponse extends BaseJSONRsponse {

    public String shareContentString;

    @Override
    protected boolean extractBody(JSONObject bodyElement) {
        shareContentString = bodyElement.optString("RESULT", null);
        return true;
    }

}
