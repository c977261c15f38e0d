package com.belsaria.osv;

import java.util.Hashtable;

/**
 * A PLC variable declared in the Variables of a PLC file: its type and comment, kept by name for
 * the variable comment animation.
 */
public class Variable {

	private static Hashtable variables = new Hashtable();

	protected String name;
	protected String type;
	protected String comment;

	Variable(String name, String type, String comment) {
		this.name = name;
		this.type = type;
		this.comment = comment;
	}

	/**
	 * Declares a variable; a later declaration of the same name replaces the earlier one.
	 */
	public static void addVariable(String name, String type, String comment) {
		variables.put(name, new Variable(name, type, comment));
	}

	/**
	 * Returns the variable declared under this name, or null.
	 */
	public static Variable getVariable(String name) {
		return (Variable) variables.get(name);
	}

	public String getComment() {
		return comment;
	}
}
