/*
 * Stand-in for the module's communication bean, part of the in-process PLC link that replaces the
 * automation module (a device). While connected and started, every polling delay it hands each
 * registered monitor the value the PLC memory (Server) holds for its address.
 */
package com.schneiderautomation.factorycast;

import java.util.Locale;

import com.schneiderautomation.factorycast.comm.ValueAdaptor;

public class CommBean {

	private final Server server = new Server();
	private final VarLookup varLookup = new VarLookup();
	private final ValueAdaptor adaptor = new ValueAdaptor();
	private volatile int pollingDelay = 1000;
	private Thread poller = null;

	public CommBean(Locale locale) {
	}

	public void setPollingDelay(int milliseconds) {
		pollingDelay = milliseconds;
	}

	/** The flag is accepted as the library takes it; it changes nothing in the stand-in. */
	public void connect(String host, boolean flag) {
		server.connect(host);
	}

	public void disconnect() {
		server.disconnect();
	}

	public synchronized void start() {
		if (poller != null) {
			return;
		}
		poller = new Thread("PLC link polling") {
			public void run() {
				while (!isInterrupted()) {
					try {
						Thread.sleep(Math.max(1, pollingDelay));
					} catch (InterruptedException e) {
						return;
					}
					if (server.isConnected()) {
						adaptor.poll();
					}
				}
			}
		};
		poller.setDaemon(true);
		poller.start();
	}

	public synchronized void stop() {
		if (poller != null) {
			poller.interrupt();
			poller = null;
		}
	}

	public Server getServer() {
		return server;
	}

	public VarLookup getVarLookup() {
		return varLookup;
	}

	public ValueAdaptor getAdaptor() {
		return adaptor;
	}
}
