package com.nordanex.impl;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.microedition.io.Connection;

/**
 * An "http:" connection over HttpURLConnection. The mode is not used: the connection both reads
 * and writes.
 */
public class AndroidHttpConnection implements Connection {

	private static final int TIMEOUT = 30000;
	private HttpURLConnection connection;

	public AndroidHttpConnection(String name, int mode, boolean timeouts) throws IOException {
		connection = (HttpURLConnection) new URL(name).openConnection();
		if(timeouts){
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
		}
	}
}
