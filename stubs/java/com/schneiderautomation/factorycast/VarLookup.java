/*
 * Stand-in for the module's symbol lookup, part of the in-process PLC link: every address is a
 * symbol whose strings hold up to 16 characters, the IEC default length of a STRING.
 */
package com.schneiderautomation.factorycast;

import com.schneiderautomation.namespace.VerInfo;

public class VarLookup {

	public static final short DEFAULT_STRING_LENGTH = 16;

	public Symbol get(String address) {
		return new Symbol();
	}

	public VerInfo getVerInfo() {
		return new VerInfo("symbol table of the stand-in module");
	}

	public static class Symbol {
		public short getMaxStrLen() {
			return DEFAULT_STRING_LENGTH;
		}
	}
}
