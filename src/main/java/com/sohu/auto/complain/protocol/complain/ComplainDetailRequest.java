/*
 * Fetches one complaint's details by GET, with the id appended to the query string, and parses the
 * JSON through ComplainDetailResponse.
 */
package com.sohu.auto.complain.protocol.complain;

import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;

public class ComplainDetailRequest extends BaseHttpRequest {
	public ComplainDetailRequest(String id) {
		// The id is concatenated without URL encoding, so it must already be valid in a query
		// string.
		this.setAbsoluteURI("http://tousu.auto.sohu.com/mobile/complaintDetailServer.ac?id="+id);
		this.setMethod(METHOD_GET);
	}

	public BaseHttpResponse createResponse() {
		return new ComplainDetailResponse();
	}
	
	@Override
	public String[][] getExtraHeaders() {
		String[][] aryHeaders = new String[][] { { "Connection", "Keep-Alive" },{"Charset","UTF-8"} };
		return aryHeaders;
	}
}
