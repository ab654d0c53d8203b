/*
 * Plain record shared by CacheDB and ControlRunnable. An entry with null content is treated as no
 * cache entry.
 */
package com.sohu.auto.framework.include;

/**
 * One cached response. A request sets url and request as the key; the framework fills content and
 * createDate ("yyyyMMdd HH:mm:ss") when it stores or reads the entry.
 */
public class CacheData {
	public String url;
	public String request;
	public String content;
	public String createDate;
}
