/*
 * Keeps one lazily created, pooled HttpClient for all requests. release shuts its connections down
 * and drops it, so the next getHttpClient builds a fresh client.
 */
package com.software.feixia.util.getdata;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * 共用的HttpClient；请求出错后 release() 关闭其连接，下次使用时重新创建
 */
public class HttpConnection {

	private static HttpClient client;

	/**
	 * synchronized so two threads cannot each create a client.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (client == null) {
			client = new DefaultHttpClient(new PoolingClientConnectionManager());
		}
		return client;
	}

	public static synchronized void release() {
		if (client != null) {
			client.getConnectionManager().shutdown();
			client = null;
		}
	}
}
