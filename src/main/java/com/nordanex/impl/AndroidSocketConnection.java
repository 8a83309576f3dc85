package com.nordanex.impl;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.microedition.io.Connection;

/**
 * A "socket://host:port" connection, connected when made. The mode is not used.
 */
public class AndroidSocketConnection implements Connection {

	private static final int TIMEOUT = 30000;
	private Socket socket = new Socket();

	public AndroidSocketConnection(String name, int mode, boolean timeouts) throws IOException {
		String address = name.substring("socket://".length());
		int colon = address.lastIndexOf(':');
		if(colon < 0){
			throw new IOException("no port in " + name);
		}
		if(timeouts){
			socket.setSoTimeout(TIMEOUT);
		}
		// A connect timeout of 0 waits without limit; a port that is not a number throws
		// NumberFormatException.
		socket.connect(new InetSocketAddress(address.substring(0, colon),
				Integer.parseInt(address.substring(colon + 1))), timeouts ? TIMEOUT : 0);
	}
}
