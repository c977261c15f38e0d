/*
 * Stand-in for a numeric write request of the module library (in-process PLC link).
 */
package com.schneiderautomation.factorycast;

public class SetNumber extends SetRef {

	private Number value;

	public SetNumber(Server server) {
		super(server);
	}

	/** The memory keeps the Number as parsed, whatever its PLC type. */
	public void setDatatype(short datatype) {
	}

	public void setValue(Number value) {
		this.value = value;
	}

	protected Object value() {
		return value;
	}
}
