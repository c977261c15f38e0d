/*
 * Stand-in for a monitored PLC variable of the module library, part of the in-process PLC link:
 * once registered, it announces the value of its address as a "value" property change at each
 * polling of its CommBean.
 */
package com.schneiderautomation.factorycast;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import com.schneiderautomation.factorycast.comm.ValueAdaptor;

public abstract class MonitorRef {

	private final ValueAdaptor adaptor;
	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
	protected String address;
	protected short quantity = 1;
	protected short datatype = 0;

	protected MonitorRef(ValueAdaptor adaptor) {
		this.adaptor = adaptor;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setQuantity(short quantity) {
		this.quantity = quantity;
	}

	public short getDatatype() {
		return datatype;
	}

	public void register() {
		adaptor.register(this);
	}

	/** Announces the PLC memory's value for this address. */
	public void update() {
		listeners.firePropertyChange(new PropertyChangeEvent(this, "value", null, valueOf(Server.read(address))));
	}

	/** The value as this kind of monitor delivers it; a never written address reads as zero. */
	protected abstract Object valueOf(Object stored);
}
