/*
 * Turns a subclass's fillBody into the raw POST body by serialising one JSON object in the
 * request's charset.
 */
package com.sohu.auto.framework.protocol;

import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.INetStateListener;

import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request whose POST body, when it has no form parameters, is the JSON object fillBody fills.
 */
public abstract class BaseJSONRequest extends BaseHttpRequest {
	/** The kind of request: its URL without the query. */
	public String requestId;

	protected abstract void fillBody(JSONObject bodyElement) throws JSONException;

	@Override
	public void fillOutputStream(ControlRunnable currentThread, OutputStream output,
			INetStateListener stateReceiver) throws IOException {
		// A new object per call, so writing the body twice gives the same text and no fields carry
		// over.
		JSONObject body = new JSONObject();
		try {
			fillBody(body);
		} catch (JSONException e) {
			// Only the message is kept, so a fill failure travels the same path as a write
			// failure.
			throw new IOException(e.getMessage());
		}
		output.write(body.toString().getBytes(getCharset()));
	}
}
