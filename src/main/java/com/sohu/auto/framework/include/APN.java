/*
 * Holds one access point's name, APN string, proxy host and port, as read by
 * ClientSession.getApnProxy.
 */
package com.sohu.auto.framework.include;

/**
 * The preferred access point of the device; a non-empty proxy is used for HTTP on a mobile network.
 */
public class APN {
	public String name;
	public String apn;
	public String proxy;
	public int port;
}
