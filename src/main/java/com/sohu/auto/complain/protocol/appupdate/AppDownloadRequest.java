/*
 * Sends a GET to whatever absolute URI the caller passes and hands the reply to an
 * AppDownloadResponse, rather than using a fixed endpoint.
 */
package com.sohu.auto.complain.protocol.appupdate;

import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;

public class AppDownloadRequest extends BaseHttpRequest {

	public AppDownloadRequest(String uri) {
		setAbsoluteURI(uri);
		setMethod(METHOD_GET);
	}


	@Override
	public BaseHttpResponse createResponse() {
		AppDownloadResponse response = new AppDownloadResponse();
		return response;
	}

}
