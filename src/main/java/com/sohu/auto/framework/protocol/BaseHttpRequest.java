/*
 * Describes one HTTP call. Subclasses supply the response object and may override the hook methods
 * for form fields, raw body, headers, caching and charset; the defaults here send nothing extra
 * and never use the cache. The network code reads the URI, method and hooks, then writes headers
 * and contentLength into the public fields before the response is parsed.
 */
package com.sohu.auto.framework.protocol;

import com.sohu.auto.framework.include.CacheData;
import com.sohu.auto.framework.net.ControlRunnable;
import com.sohu.auto.framework.net.CustomMultiPartEntity;
import com.sohu.auto.framework.net.INetStateListener;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

/**
 * One request for ClientSession. Method 1 is GET, 2 (the default) is POST. A POST sends
 * getPostParams() as a urlencoded form when it is not null, else the body fillOutputStream writes.
 */
public abstract class BaseHttpRequest {
	public static final int METHOD_GET = 1;
	public static final int METHOD_POST = 2;

	/** Cache key of a cacheable request; null means no caching. */
	public CacheData cacheData;
	/** Response headers, set before the response is parsed. */
	public Header[] headers;
	/** Response Content-Length (-1 if unknown), set before the response is parsed. */
	public long contentLength;

	private String absoluteURI;
	/**
	 * Every request is a POST unless setMethod is called; values other than the two constants are
	 * stored unchecked.
	 */
	private int method = METHOD_POST;
	/**
	 * Defaults to 0, so a request never reads from the cache unless this is set.
	 */
	private int cacheMethod;
	private CustomMultiPartEntity.ProgressListener progressListener;

	/**
	 * BaseJSONRsponse keeps the stream and text of its last parse, so each request needs its own
	 * response object.
	 */
	public abstract BaseHttpResponse createResponse();

	public void setAbsoluteURI(String absoluteURI) {
		this.absoluteURI = absoluteURI;
	}

	public String getAbsoluteURI() {
		return absoluteURI;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public int getMethod() {
		return method;
	}

	/** Non-zero: a fresh cached entry (see getCacheByRule) is used instead of the network. */
	public void setCacheMethod(int cacheMethod) {
		this.cacheMethod = cacheMethod;
	}

	public int getCacheMethod() {
		return cacheMethod;
	}

	public void setProgressListener(CustomMultiPartEntity.ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	public CustomMultiPartEntity.ProgressListener getProgressListener() {
		return progressListener;
	}

	/** Non-zero: a successful response's content is stored in the cache. */
	public int needCacheResponse() {
		// Returns 0, so nothing is stored unless a subclass overrides this.
		return 0;
	}

	/** Whether the cached entry (with its createDate) may still be used. */
	public boolean getCacheByRule(CacheData data) {
		// Returns false, so even with a cache method set every cached entry counts as stale until
		// a subclass says otherwise.
		return false;
	}

	public List<NameValuePair> getPostParams() {
		// null selects the raw body written by fillOutputStream.
		return null;
	}

	/** Extra request headers, each row {name, value}. */
	public String[][] getExtraHeaders() {
		// null means no extra headers are added.
		return null;
	}

	/** Writes the raw POST body; used when getPostParams() is null. */
	public void fillOutputStream(ControlRunnable currentThread, OutputStream output,
			INetStateListener stateReceiver) throws IOException {
	}

	/** Charset of form parameters and of JSON text, sent and received. */
	public String getCharset() {
		return "UTF-8";
	}
}
