/*
 * Declares the single callback through which a failed request is handed over, together with the
 * runnable that carried it.
 */
package com.sohu.auto.framework.net;

import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.ErrorResponse;

/**
 * Gets a server or transport failure of a request. Called on a worker thread.
 */
public interface IErrorListener {
	void onError(ErrorResponse errorResponse, BaseHttpRequest request, ControlRunnable controlRunnable);
}
