/*
 * Stand-in for a write request of the module library (in-process PLC link): sendValues stores the
 * value under its address in the PLC memory of the connected Server.
 */
package com.schneiderautomation.factorycast;

import java.io.IOException;

public abstract class SetRef {

	protected final Server server;
	protected String address;

	protected SetRef(Server server) {
		this.server = server;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void sendValues() throws IOException {
		server.write(address, value());
	}

	protected abstract Object value();
}
