/*
 * Process-wide entry point for HTTP requests. asynGetResponse wraps a request and its listeners in
 * a ControlRunnable, runs it on a cached pool of daemon threads, and returns the runnable as a
 * handle for cancel. For each connection, ControlRunnable calls getApnProxy, which asks the
 * registered INetConnectionListener for the current APN and connectivity state. Every request
 * reads the static cache helper and User-Agent, so both must be set before requests start.
 */
package com.sohu.auto.framework.net;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sohu.auto.framework.db.CacheDB;
import com.sohu.auto.framework.include.APN;
import com.sohu.auto.framework.protocol.BaseHttpRequest;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs requests on worker threads. Every listener is called on the request's worker thread, so
 * callers post to their own handlers for UI work. Requests go through the JVM's proxy settings
 * unless the preferred APN of a mobile network names a proxy.
 */
public class ClientSession {
	/** Store of cacheable responses; set by the application before the first request. */
	public static CacheDB cacheDBHelper;
	/** User-Agent header of every request. */
	public static String sHeaderUserAgent;

	/**
	 * Created lazily by getInstance, which is synchronized so two threads cannot create two
	 * sessions.
	 */
	private static ClientSession sInstance;

	public String IMEI;

	/**
	 * Volatile because it is set from the caller's thread and read on worker threads in
	 * getApnProxy. A null listener disables the APN proxy.
	 */
	private volatile INetConnectionListener netConnectionListener;
	/**
	 * Cached pool: each request gets an idle thread or a new one, with no upper bound, so
	 * simultaneous requests all run at once. Threads are named ClientSession-1, ClientSession-2,
	 * and so on.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger();

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "ClientSession-" + count.incrementAndGet());
			thread.setDaemon(true);
			return thread;
		}
	});

	private ClientSession() {
	}

	public static synchronized ClientSession getInstance() {
		if (sInstance == null) {
			sInstance = new ClientSession();
		}
		return sInstance;
	}

	public void setNetConnectionListener(INetConnectionListener listener) {
		netConnectionListener = listener;
	}

	/**
	 * The logged-in user's name. The app has no login, so there is none.
	 */
	public String getUserName() {
		return null;
	}

	public ControlRunnable asynGetResponse(BaseHttpRequest request, IResponseListener responseListener) {
		return asynGetResponse(request, responseListener, null, null);
	}

	public ControlRunnable asynGetResponse(BaseHttpRequest request, IResponseListener responseListener,
			IErrorListener errorListener) {
		return asynGetResponse(request, responseListener, errorListener, null);
	}

	/**
	 * Starts the request and returns at once. The error and state listeners may be null.
	 */
	public ControlRunnable asynGetResponse(BaseHttpRequest request, IResponseListener responseListener,
			IErrorListener errorListener, INetStateListener stateListener) {
		ControlRunnable controlRunnable = new ControlRunnable(this, request, responseListener,
				errorListener, stateListener);
		// The returned runnable may still be queued or already finished. Cancelling it after it
		// has finished only sets its flag, since its connection is null by then.
		executor.execute(controlRunnable);
		return controlRunnable;
	}

	public void cancel(ControlRunnable controlRunnable) {
		controlRunnable.cancel();
	}

	/**
	 * The APN's proxy when the active network is mobile and the APN names one, else null.
	 */
	Proxy getApnProxy() {
		// The listener is read once into a local, so a concurrent setNetConnectionListener cannot
		// swap it between the checks below.
		INetConnectionListener listener = netConnectionListener;
		if (listener == null) {
			return null;
		}
		APN apn = listener.getCurrentAPN();
		// For example, an APN with a non-empty proxy and port 80 passes this check. A port of 0 or
		// an empty proxy string means a direct connection.
		if (apn == null || apn.proxy == null || apn.proxy.length() == 0 || apn.port <= 0) {
			return null;
		}
		ConnectivityManager manager = listener.getConnectivityManager();
		NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
		// Wi-Fi or no active network gives a direct connection, even when the APN names a proxy.
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return null;
		}
		// createUnresolved does no name lookup here; the proxy host is resolved when the
		// connection is made.
		return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(apn.proxy, apn.port));
	}
}
