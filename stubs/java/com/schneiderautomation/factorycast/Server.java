/*
 * Stand-in for the module's PLC server, part of the in-process PLC link that replaces the
 * automation module (a device): the PLC memory of this process, address -> value, zero until
 * written. It is reached only while its CommBean is connected.
 */
package com.schneiderautomation.factorycast;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.schneiderautomation.namespace.VerInfo;

public class Server {

	private static final Map<String, Object> MEMORY = new ConcurrentHashMap<String, Object>();

	private volatile String host = null;

	void connect(String host) {
		this.host = host;
	}

	void disconnect() {
		host = null;
	}

	boolean isConnected() {
		return host != null;
	}

	public boolean isSymbolTableOK() {
		return true;
	}

	public VerInfo getProgramInfo() {
		return new VerInfo("PLC program of the stand-in module " + host);
	}

	void write(String address, Object value) throws IOException {
		if (!isConnected()) {
			throw new IOException("not connected to the module: " + address + " not written");
		}
		MEMORY.put(address, value);
	}

	/** The value stored under address, or null while it was never written. */
	static Object read(String address) {
		return MEMORY.get(address);
	}
}
