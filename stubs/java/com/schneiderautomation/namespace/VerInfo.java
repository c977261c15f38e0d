/*
 * Stand-in for the module library's version information (part of the in-process PLC link).
 */
package com.schneiderautomation.namespace;

public class VerInfo {

	private final String description;

	public VerInfo(String description) {
		this.description = description;
	}

	public String toDisplayString() {
		return description;
	}
}
