/*
 * Stand-in for a string monitor of the module library (in-process PLC link): delivers at most
 * quantity characters, "" for a never written address.
 */
package com.schneiderautomation.factorycast;

import com.schneiderautomation.factorycast.comm.ValueAdaptor;

public class MonitorString extends MonitorRef {

	public MonitorString(ValueAdaptor adaptor) {
		super(adaptor);
	}

	protected Object valueOf(Object stored) {
		String text = (stored == null) ? "" : stored.toString();
		return text.substring(0, Math.min(text.length(), quantity));
	}
}
