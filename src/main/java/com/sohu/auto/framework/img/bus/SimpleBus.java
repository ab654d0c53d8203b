/*
 * The handler is bound to the main looper, so post may be called from any thread while subscribers
 * always run on the main thread. Posting removes the topic's whole list before delivering, so each
 * subscription fires once. A later subscribe to the same topic starts a new list.
 */
package com.sohu.auto.framework.img.bus;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hands an event posted from any thread to the subscribers of its topic, on the main thread. A
 * subscription receives one event and then ends.
 */
public class SimpleBus {

	public interface Subscriber {
		void onEvent(String topic, Object event);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final HashMap<String, List<Subscriber>> subscribers = new HashMap<String, List<Subscriber>>();

	public SimpleBus() {
	}

	/**
	 * Adds the subscriber to the topic; returns true when the topic had no subscriber before.
	 */
	public synchronized boolean subscribe(String topic, Subscriber subscriber) {
		List<Subscriber> list = subscribers.get(topic);
		boolean first = list == null;
		if (first) {
			list = new ArrayList<Subscriber>();
			subscribers.put(topic, list);
		}
		list.add(subscriber);
		// WebImageCache uses this result to start exactly one load per url. Later views with the
		// same url only wait for that load's result.
		return first;
	}

	public void post(final String topic, final Object event) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<Subscriber> list;
				synchronized (SimpleBus.this) {
					// The list is removed under the same lock that subscribe uses. A subscriber
					// added after this point waits for the topic's next post.
					list = subscribers.remove(topic);
				}
				if (list != null) {
					for (Subscriber subscriber : list) {
						subscriber.onEvent(topic, event);
					}
				}
			}
		});
	}
}
