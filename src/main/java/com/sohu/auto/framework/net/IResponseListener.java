/*
 * Declares the single success callback, which is handed the response together with the request and
 * the runnable that carried it.
 */
package com.sohu.auto.framework.net;

import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;

/**
 * Gets the parsed response (the object made by request.createResponse()). Called on a worker thread.
 */
public interface IResponseListener {
	void onResponse(BaseHttpResponse response, BaseHttpRequest request, ControlRunnable controlRunnable);
}
