package com.nordanex.impl;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * An "sms:" connection; it keeps the address after "sms://".
 */
public class AndroidMessageConnection implements Connection {

	private String address;

	public AndroidMessageConnection(String name) throws IOException {
		if(!name.startsWith("sms://")){
			throw new IOException("bad sms address: " + name);
		}
		address = name.substring("sms://".length());
	}
}
