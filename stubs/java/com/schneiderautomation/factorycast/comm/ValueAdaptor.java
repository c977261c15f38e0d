/*
 * Stand-in for the module library's value adaptor (in-process PLC link): the monitors registered
 * with one CommBean, updated together at each polling.
 */
package com.schneiderautomation.factorycast.comm;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.schneiderautomation.factorycast.MonitorRef;

public class ValueAdaptor {

	private final List<MonitorRef> monitors = new CopyOnWriteArrayList<MonitorRef>();

	public void register(MonitorRef monitor) {
		monitors.add(monitor);
	}

	public void poll() {
		for (MonitorRef monitor : monitors) {
			monitor.update();
		}
	}
}
