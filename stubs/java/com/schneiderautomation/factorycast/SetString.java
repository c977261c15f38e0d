/*
 * Stand-in for a string write request of the module library (in-process PLC link): at most
 * quantity characters are written.
 */
package com.schneiderautomation.factorycast;

public class SetString extends SetRef {

	private short quantity = 1;
	private String value = "";

	public SetString(Server server) {
		super(server);
	}

	public void setQuantity(short quantity) {
		this.quantity = quantity;
	}

	public void setValue(String value) {
		this.value = value;
	}

	protected Object value() {
		return value.substring(0, Math.min(value.length(), quantity));
	}
}
