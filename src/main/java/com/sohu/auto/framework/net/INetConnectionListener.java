/*
 * Declares the two queries the network code makes about the device's connection; an implementation
 * supplies both answers.
 */
package com.sohu.auto.framework.net;

import android.net.ConnectivityManager;

import com.sohu.auto.framework.include.APN;

/**
 * Tells the session about the device's network: the preferred APN (null when unknown) and the
 * connectivity manager.
 */
public interface INetConnectionListener {
	APN getCurrentAPN();

	ConnectivityManager getConnectivityManager();
}
