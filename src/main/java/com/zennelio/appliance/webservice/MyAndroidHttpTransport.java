/*
 * Wraps the ksoap2 Android transport so every HTTP connection it opens for a SOAP call uses one
 * timeout, in milliseconds, for both connecting and reading the response.
 */
package com.zennelio.appliance.webservice;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.ksoap2.transport.AndroidHttpTransport;

/**
 * SOAP传输类：在AndroidHttpTransport上加连接和读取的超时时间（毫秒）
 */
public class MyAndroidHttpTransport extends AndroidHttpTransport {
	private int timeout;

	public MyAndroidHttpTransport(String url, int timeout) {
		super(url);
		this.timeout = timeout;
	}

	@Override
	protected HttpURLConnection openConnection() throws IOException {
		HttpURLConnection connection = super.openConnection();
		// Zero means waiting without limit. A negative value makes these HttpURLConnection setters
		// throw IllegalArgumentException.
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		return connection;
	}
}
