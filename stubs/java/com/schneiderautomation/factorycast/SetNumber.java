/*
 * Stand-in for a numeric write request of the module library (in-process PLC link).
 */
package com.schneiderautomation.factorycast;

public class SetNumber extends SetRef {

	private short datatype;
	private Number value;

	public SetNumber(Server server) {
		super(server);
	}

	public void setDatatype(short datatype) {
		this.datatype = datatype;
	}

	public void setValue(Number value) {
		this.value = value;
	}

	protected Object value() {
		return value;
	}
}
