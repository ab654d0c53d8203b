/*
 * Declares the per-request progress callbacks. Each call carries the request and its
 * ControlRunnable, so one listener can follow several requests at once and tell their events
 * apart.
 */
package com.sohu.auto.framework.net;

import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.ErrorResponse;

/**
 * Progress of one request, reported on its worker thread in this order: StartConnect, Connected,
 * StartSend, Send (bytes of each chunk), SendFinish, StartRecv, Recv (bytes of each chunk),
 * RecvFinish. onCancel follows a cancel; onNetError follows a connection failure or an HTTP status
 * other than 200.
 */
public interface INetStateListener {
	void onStartConnect(BaseHttpRequest request, ControlRunnable controlRunnable);

	void onConnected(BaseHttpRequest request, ControlRunnable controlRunnable);

	/**
	 * Lengths are ints, so a total above Integer.MAX_VALUE bytes cannot be reported here.
	 */
	void onStartSend(BaseHttpRequest request, ControlRunnable controlRunnable, int totalLen);

	void onSend(BaseHttpRequest request, ControlRunnable controlRunnable, int len);

	void onSendFinish(BaseHttpRequest request, ControlRunnable controlRunnable);

	void onStartRecv(BaseHttpRequest request, ControlRunnable controlRunnable, int totalLen);

	void onRecv(BaseHttpRequest request, ControlRunnable controlRunnable, int len);

	void onRecvFinish(BaseHttpRequest request, ControlRunnable controlRunnable);

	void onCancel(BaseHttpRequest request, ControlRunnable controlRunnable);

	void onNetError(BaseHttpRequest request, ControlRunnable controlRunnable, ErrorResponse errorResponse);
}
