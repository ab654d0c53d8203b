/*
 * Reads a JSON reply into memory, turns it into text with the request's charset, and decides
 * success or failure from its errorCode before handing a successful root to the subclass. The
 * network overload only buffers and decodes, then delegates to the text overload, which the cache
 * path also uses.
 */
package com.sohu.auto.framework.protocol;

import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.INetStateListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON response. Status convention (the stand-in server follows it): every JSON endpoint answers
 * HTTP 200 with a JSON object. A root object carrying a non-zero int "errorCode" is a failure and
 * becomes ErrorResponse(errorCode, "errorMsg"); extractBody is not called. Any other object is
 * success and goes to extractBody(root). A body that is not a JSON object, or an extractBody that
 * returns false, gives ErrorResponse.ERROR_SERVER. The body is decoded with request.getCharset().
 */
public abstract class BaseJSONRsponse implements BaseHttpResponse {
	private InputStream inputStream;
	private int length;
	private String responseContent;

	protected abstract boolean extractBody(JSONObject body);

	@Override
	public ErrorResponse parseInputStream(ControlRunnable currentThread, BaseHttpRequest request,
			InputStream inputStream, int len, INetStateListener stateReceiver) throws IOException {
		this.inputStream = inputStream;
		this.length = len;
		// The whole body is buffered whatever len says, so len is only stored, never used as a
		// limit; with -1 the loop still reads to the end of the stream.
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = inputStream.read(buffer)) != -1) {
			data.write(buffer, 0, count);
		}
		String text = new String(data.toByteArray(), request.getCharset());
		return parseInputStream(currentThread, request, text, len, stateReceiver);
	}

	@Override
	public ErrorResponse parseInputStream(ControlRunnable currentThread, BaseHttpRequest request,
			String responseContent, int len, INetStateListener stateReceiver) throws IOException {
		// Stored before parsing, so getResponseContent returns the text even when it turns out to
		// be an error reply.
		this.responseContent = responseContent;
		JSONObject root;
		try {
			root = new JSONObject(responseContent);
		} catch (JSONException e) {
			return new ErrorResponse(ErrorResponse.ERROR_SERVER, "服务器返回的数据无法解析，请稍后重试");
		}
		// A missing or zero errorCode counts as success: {"errorCode":3,"errorMsg":"x"} gives
		// ErrorResponse(3, "x"), while {"data":1} goes on to extractBody.
		int errorCode = root.optInt("errorCode", 0);
		if (errorCode != 0) {
			return new ErrorResponse(errorCode, root.optString("errorMsg", "服务器错误，请稍后重试"));
		}
		if (!extractBody(root)) {
			return new ErrorResponse(ErrorResponse.ERROR_SERVER, "服务器返回的数据有误，请稍后重试");
		}
		return null;
	}

	@Override
	public String getResponseContent() {
		return responseContent;
	}

	@Override
	public InputStream getInputStream() {
		return inputStream;
	}

	@Override
	public int getLength() {
		return length;
	}
}
