/*
 * Declares how a response turns a body into data. One overload reads from the network stream and
 * the other replays cached text; getResponseContent links them by giving the text the cache keeps.
 */
package com.sohu.auto.framework.protocol;

import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.INetStateListener;

import java.io.IOException;
import java.io.InputStream;

/**
 * The response side of a request. parseInputStream returns null on success, else the error.
 */
public interface BaseHttpResponse {
	/** Parses the raw (undecoded) body from the network; len is the Content-Length, -1 if unknown. */
	ErrorResponse parseInputStream(ControlRunnable currentThread, BaseHttpRequest request,
			InputStream inputStream, int len, INetStateListener stateReceiver) throws IOException;

	/** Parses content that getResponseContent() gave earlier and the cache kept. */
	ErrorResponse parseInputStream(ControlRunnable currentThread, BaseHttpRequest request,
			String responseContent, int len, INetStateListener stateReceiver) throws IOException;

	/** The text to cache, or null when the response is not cacheable. */
	String getResponseContent();

	InputStream getInputStream();

	int getLength();
}
