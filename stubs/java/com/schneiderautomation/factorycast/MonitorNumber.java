/*
 * Stand-in for a numeric monitor of the module library (in-process PLC link): delivers Numbers,
 * 0 for a never written address.
 */
package com.schneiderautomation.factorycast;

import com.schneiderautomation.dt.DT;
import com.schneiderautomation.factorycast.comm.ValueAdaptor;

public class MonitorNumber extends MonitorRef {

	public MonitorNumber(ValueAdaptor adaptor) {
		super(adaptor);
	}

	public void setDatatype(short datatype) {
		this.datatype = datatype;
	}

	protected Object valueOf(Object stored) {
		if (stored instanceof Number) {
			return stored;
		}
		return (datatype == DT.REAL) ? (Number) Float.valueOf(0) : (Number) Long.valueOf(0);
	}
}
