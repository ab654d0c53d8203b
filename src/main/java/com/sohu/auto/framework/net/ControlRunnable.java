/*
 * Carries one request through its life on a worker thread. run first asks readCache for a stored
 * response and parses its text. Otherwise execute opens an HttpURLConnection, sends the body,
 * checks the status and hands the stream to the response's parser, after which saveCache may store
 * the text. Exactly one final callback follows: onCancel when cancelled, onResponse on success, or
 * onError with the ErrorResponse. The cancelled flag and the open connection are shared with
 * cancel, which may run on any thread.
 */
package com.sohu.auto.framework.net;

import com.sohu.auto.framework.db.CacheDB;
import com.sohu.auto.framework.include.CacheData;
import com.sohu.auto.framework.protocol.BaseHttpRequest;
import com.sohu.auto.framework.protocol.BaseHttpResponse;
import com.sohu.auto.framework.protocol.ErrorResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;

/**
 * One running request: served from the cache when a fresh entry exists, else over HTTP. After
 * cancel() no response or error is delivered; the state listener gets onCancel instead.
 */
public class ControlRunnable implements Runnable {
	private static final int CONNECT_TIMEOUT = 20 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	private static final int CHUNK_SIZE = 4096;
	private static final String CACHE_DATE_FORMAT = "yyyyMMdd HH:mm:ss";

	private final ClientSession session;
	private final BaseHttpRequest request;
	private final IResponseListener responseListener;
	private final IErrorListener errorListener;
	private final INetStateListener stateListener;
	/**
	 * Volatile because cancel is called from another thread and run must see the change.
	 */
	private volatile boolean cancelled;
	/**
	 * Non-null only while execute holds an open connection, so cancel can disconnect it. run
	 * clears it at the end.
	 */
	private volatile HttpURLConnection connection;

	ControlRunnable(ClientSession session, BaseHttpRequest request, IResponseListener responseListener,
			IErrorListener errorListener, INetStateListener stateListener) {
		this.session = session;
		this.request = request;
		this.responseListener = responseListener;
		this.errorListener = errorListener;
		this.stateListener = stateListener;
	}

	/**
	 * Stops the request; an open connection is closed, which ends a transfer in progress.
	 */
	public void cancel() {
		// The flag is set before disconnecting. The IOException the disconnect causes in run is
		// then treated as a cancellation, not reported as a network error.
		cancelled = true;
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	@Override
	public void run() {
		BaseHttpResponse response = request.createResponse();
		ErrorResponse error;
		try {
			CacheData cached = readCache();
			if (cached != null) {
				// The cached text is parsed as if it had just arrived, with its character count
				// passed as the length.
				error = response.parseInputStream(this, request, cached.content, cached.content.length(),
						stateListener);
			} else {
				error = execute(response);
				// A cancelled execute returns null without reading anything. Checking the flag
				// here keeps an empty response out of the cache.
				if (error == null && !cancelled) {
					saveCache(response);
				}
			}
		} catch (IOException e) {
			// Timeouts come from the connect and read limits. Every other I/O failure becomes
			// ERROR_NET, including one caused by cancel closing the connection.
			if (e instanceof SocketTimeoutException) {
				error = new ErrorResponse(ErrorResponse.ERROR_TIMEOUT, "网络连接超时，请稍后重试");
			} else {
				error = new ErrorResponse(ErrorResponse.ERROR_NET, "网络连接失败，请检查网络后重试");
			}
			// A failure after cancel is not reported here; the cancel branch below handles it
			// instead.
			if (!cancelled && stateListener != null) {
				stateListener.onNetError(request, this, error);
			}
		} finally {
			// Cleared so a later cancel does not disconnect a finished connection.
			connection = null;
		}
		// Checked after the work, so a cancel arriving at any point replaces the response or error
		// callback with onCancel, even when the response was complete.
		if (cancelled) {
			if (stateListener != null) {
				stateListener.onCancel(request, this);
			}
		} else if (error == null) {
			if (responseListener != null) {
				responseListener.onResponse(response, request, this);
			}
		} else if (errorListener != null) {
			errorListener.onError(error, request, this);
		}
	}

	private CacheData readCache() {
		CacheDB db = ClientSession.cacheDBHelper;
		// A getCacheMethod of 0 turns reading off. The request must also carry a cacheData key,
		// and the application must have set the database.
		if (request.getCacheMethod() == 0 || request.cacheData == null || db == null) {
			return null;
		}
		CacheData entry = db.getCache(request.cacheData);
		// getCacheByRule lets the request reject a stored entry. A rejected or empty entry leads
		// to a network request.
		if (entry == null || entry.content == null || !request.getCacheByRule(entry)) {
			return null;
		}
		return entry;
	}

	private void saveCache(BaseHttpResponse response) {
		CacheDB db = ClientSession.cacheDBHelper;
		String content = response.getResponseContent();
		// Responses whose getResponseContent is null, such as AppDownloadResponse, are never
		// stored.
		if (request.needCacheResponse() == 0 || request.cacheData == null || db == null || content == null) {
			return;
		}
		CacheData entry = new CacheData();
		entry.url = request.cacheData.url;
		entry.request = request.cacheData.request;
		entry.content = content;
		// The date is formatted with the device's default time zone and locale, in the format
		// CacheData describes.
		entry.createDate = new SimpleDateFormat(CACHE_DATE_FORMAT).format(new Date());
		db.saveCache(entry);
	}

	private ErrorResponse execute(BaseHttpResponse response) throws IOException {
		if (stateListener != null) {
			// Reported before the connection is opened, so the listener sees it even if opening
			// fails.
			stateListener.onStartConnect(request, this);
		}
		URL url = new URL(request.getAbsoluteURI());
		Proxy proxy = session.getApnProxy();
		HttpURLConnection conn = (HttpURLConnection) (proxy != null ? url.openConnection(proxy) : url.openConnection());
		// The connection is published before the cancel check. A cancel from now on can disconnect
		// it, and a cancel that came earlier is caught by the check.
		connection = conn;
		if (cancelled) {
			conn.disconnect();
			// Returning null with the flag set sends run into its cancel branch.
			return null;
		}
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);

		byte[] body = null;
		if (request.getMethod() == BaseHttpRequest.METHOD_POST) {
			List<NameValuePair> params = request.getPostParams();
			// Form parameters take precedence. Without them, the request writes its own body
			// through fillOutputStream, and no Content-Type is set here for that case.
			body = params != null ? encodeForm(params) : writeBody();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Fixed-length streaming must be set before connecting, which is why the whole body is
			// built first. It also stops the connection from buffering the body itself.
			conn.setFixedLengthStreamingMode(body.length);
			if (params != null) {
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=" + request.getCharset());
			}
		} else {
			conn.setRequestMethod("GET");
		}
		if (ClientSession.sHeaderUserAgent != null) {
			conn.setRequestProperty("User-Agent", ClientSession.sHeaderUserAgent);
		}
		String[][] extraHeaders = request.getExtraHeaders();
		if (extraHeaders != null) {
			for (String[] header : extraHeaders) {
				// Each header is a two-element array of name and value. A header with a name
				// already set, including User-Agent, replaces the earlier value.
				conn.setRequestProperty(header[0], header[1]);
			}
		}

		// Connecting explicitly means onConnected fires once the connection is open and before any
		// body is sent.
		conn.connect();
		if (stateListener != null) {
			stateListener.onConnected(request, this);
		}
		if (body != null) {
			send(conn, body);
		}

		// getResponseCode waits for the server's answer after the body has been sent.
		int code = conn.getResponseCode();
		// Any status other than 200, including other 2xx codes, is treated as a server error here.
		if (code != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			ErrorResponse error = new ErrorResponse(ErrorResponse.ERROR_SERVER, "服务器错误（" + code + "），请稍后重试");
			if (stateListener != null) {
				stateListener.onNetError(request, this, error);
			}
			return error;
		}
		// -1 when the server gives no length. The value is passed on unchanged to the request, the
		// listener and the parser.
		int len = conn.getContentLength();
		// Headers and length are stored on the request so later code can read them from there.
		request.headers = readHeaders(conn);
		request.contentLength = len;
		if (stateListener != null) {
			stateListener.onStartRecv(request, this, len);
		}
		InputStream in = conn.getInputStream();
		ErrorResponse error;
		try {
			// The parser may return an ErrorResponse even for a status-200 reply, and that error
			// goes to the error listener.
			error = response.parseInputStream(this, request, in, len, stateListener);
		} finally {
			// The stream is closed even if parsing throws; the exception then reaches run's catch.
			in.close();
		}
		if (stateListener != null) {
			stateListener.onRecvFinish(request, this);
		}
		return error;
	}

	private byte[] encodeForm(List<NameValuePair> params) throws IOException {
		String charset = request.getCharset();
		StringBuilder form = new StringBuilder();
		for (NameValuePair param : params) {
			if (form.length() > 0) {
				form.append('&');
			}
			// A null value is sent as empty, and pairs are joined by & in list order. For example,
			// a=1 and b=null give "a=1&b=".
			String value = param.getValue() != null ? param.getValue() : "";
			form.append(URLEncoder.encode(param.getName(), charset)).append('=')
					.append(URLEncoder.encode(value, charset));
		}
		// The bytes use the request's charset, the same one named in the Content-Type header.
		return form.toString().getBytes(charset);
	}

	private byte[] writeBody() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The request writes into memory first, so the full length is known for fixed-length
		// streaming.
		request.fillOutputStream(this, out, stateListener);
		return out.toByteArray();
	}

	/**
	 * Writes the body in chunks, reporting each chunk to the state listener and the running total
	 * to the request's progress listener.
	 */
	private void send(HttpURLConnection conn, byte[] body) throws IOException {
		CustomMultiPartEntity.ProgressListener progressListener = request.getProgressListener();
		if (progressListener != null) {
			progressListener.setContentLength(body.length);
		}
		if (stateListener != null) {
			stateListener.onStartSend(request, this, body.length);
		}
		OutputStream out = conn.getOutputStream();
		try {
			int sent = 0;
			while (sent < body.length) {
				// Example: a 10000-byte body goes out in chunks of 4096, 4096 and 1808 bytes.
				// onSend gets each chunk size, and transferred gets the running totals 4096, 8192
				// and 10000.
				int count = Math.min(CHUNK_SIZE, body.length - sent);
				out.write(body, sent, count);
				sent += count;
				if (stateListener != null) {
					stateListener.onSend(request, this, count);
				}
				if (progressListener != null) {
					progressListener.transferred(sent);
				}
			}
		} finally {
			// Closing the output stream completes the request body before the response is read.
			out.close();
		}
		if (stateListener != null) {
			stateListener.onSendFinish(request, this);
		}
	}

	private static Header[] readHeaders(HttpURLConnection conn) {
		List<Header> headers = new ArrayList<Header>();
		// Header fields are read by index from 0 until getHeaderField returns null. Index 0 on
		// HttpURLConnection is usually the status line, whose key is null, so it is skipped.
		for (int i = 0;; i++) {
			String value = conn.getHeaderField(i);
			if (value == null) {
				break;
			}
			String name = conn.getHeaderFieldKey(i);
			if (name != null) {
				headers.add(new BasicHeader(name, value));
			}
		}
		return headers.toArray(new Header[headers.size()]);
	}
}
