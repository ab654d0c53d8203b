/*
 * Receives a downloaded file over HTTP. The stream overload copies the whole body into memory in
 * 4096-byte reads, reports each read's byte count to the state listener, and keeps the bytes for
 * getBytes. The string overload and getResponseContent both return null, so ControlRunnable's
 * saveCache never stores this response.
 */
package com.sohu.auto.complain.protocol.appupdate;

import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.INetStateListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.ErrorResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The downloaded application file. Each chunk read is reported to the state listener's onRecv, so
 * the download dialog can show the share of request.contentLength received.
 */
public class AppDownloadResponse implements BaseHttpResponse {
	private byte[] bytes;
	private InputStream inputStream;
	private int len;

	public byte[] getBytes() {
		return bytes;
	}

	@Override
	public ErrorResponse parseInputStream(ControlRunnable currentThread, BaseHttpRequest request,
			InputStream inputStream, int len, INetStateListener stateReceiver) throws IOException {
		this.inputStream = inputStream;
		this.len = len;
		// Presizes the buffer to the announced length. When the server sends no length, len is -1
		// or 0; 4096 is used instead and the buffer grows as needed.
		ByteArrayOutputStream data = new ByteArrayOutputStream(len > 0 ? len : 4096);
		byte[] buffer = new byte[4096];
		int count;
		while ((count = inputStream.read(buffer)) != -1) {
			data.write(buffer, 0, count);
			if (stateReceiver != null) {
				stateReceiver.onRecv(request, currentThread, count);
			}
		}
		bytes = data.toByteArray();
		// A null result means success to ControlRunnable, which then calls the response listener.
		return null;
	}

	// A download is never cached, so there is no text form to parse.
	@Override
	public ErrorResponse parseInputStream(ControlRunnable currentThread, BaseHttpRequest request,
			String responseContent, int len, INetStateListener stateReceiver) throws IOException {
		return null;
	}

	@Override
	public String getResponseContent() {
		return null;
	}

	@Override
	public InputStream getInputStream() {
		// Only a reference to the stream is kept. By the time callers see this response, the
		// stream has been read to the end and ControlRunnable has closed it.
		return inputStream;
	}

	@Override
	public int getLength() {
		return len;
	}
}
