/*
 * Collects an HTTP response body into memory and decodes it into an Android Bitmap, also capturing
 * cookies and the content type from the headers held on the request object. Only the stream
 * overload of parseInputStream does any work; the string overload and the accessors return null or
 * 0. After a read, memoryStream keeps the raw bytes and bitmap holds the decoded image, or null
 * when decoding failed.
 */
package com.sohu.auto.complain.protocol.complain;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.INetStateListener;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.ErrorResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;

public class BitmapQueryResponse implements BaseHttpResponse {
	public ByteArrayOutputStream memoryStream;
	public Bitmap bitmap = null;
	public String cookie = "";
	public String contentType = "image/jpeg";

	/**
	 * Subclass whose toByteArray hands the decoder the backing array directly; decodeByteArray is
	 * given size() as the length, so unused capacity past the written bytes is ignored.
	 */
	class DirectByteArrayOutputStream extends ByteArrayOutputStream {
		public DirectByteArrayOutputStream() {
			super();
		}
		
		public DirectByteArrayOutputStream(int size){
			super(size);
		}

		// Returns the internal buffer without copying; only the first size() bytes are valid.
		public byte[] toByteArray() {
			return buf;
		}
	}

	@Override
	public ErrorResponse parseInputStream(ControlRunnable currentThread,
			BaseHttpRequest request, String characterCode, int length,
			INetStateListener stateListener) throws IOException {
		return null;
	}

	@Override
	public ErrorResponse parseInputStream(ControlRunnable currentThread,
			BaseHttpRequest request, InputStream stream, int length,
			INetStateListener stateListener) throws IOException {
		// Headers are taken from request.headers rather than from the stream argument.
		Header[] headers = request.headers;

		for (int i = 0; i < headers.length; i++) {
			if (headers[i].getName().equals("Set-Cookie")) {
				// Each Set-Cookie value is prepended, so headers a then b turn "" into "a;" and
				// then "b;a;".
				cookie = headers[i].getValue() + ";" + cookie;
			} else if (headers[i].getName().equals("Content-Type"))
				contentType = headers[i].getValue();
		}
		// Removes every literal "path=/;" substring from the joined cookie string.
		cookie = cookie.replaceAll("path=/;", "");
		memoryStream = new DirectByteArrayOutputStream();
		int data;
		// Reads one byte at a time until end of stream; the length argument is not used to stop
		// early.
		while ((data = stream.read()) != -1) {
			memoryStream.write(data);
		}
		try {
			bitmap = BitmapFactory.decodeByteArray(memoryStream.toByteArray(),
					0, memoryStream.size());
		} catch (Exception ex) {
			bitmap = null;
		}
		return null;
	}

	public String getResponseContent() {
		return null;
	}

	@Override
	public int getLength() {
		return 0;
	}

	@Override
	public InputStream getInputStream() {
		return null;
	}
}
