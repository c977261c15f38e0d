/*
 * Stand-in for the module library's data type codes (in-process PLC link). The codes are those
 * of OSV's Comm.convert, completed for the types it leaves out (UDINT, STRING, DT, DWORD), and
 * those OSVHelper.getFormatsFromDataType gives formats to.
 */
package com.schneiderautomation.dt;

public class DT {

	public static final short BOOL = 1, INT = 4, UINT = 5, DINT = 6, UDINT = 7, REAL = 8,
			STRING = 9, TIME = 10, DATE = 14, TOD = 15, DATE_AND_TIME = 16, BYTE = 21, WORD = 22,
			DWORD = 23, EBOOL = 25;

	private static final String[] NAMES = { "BOOL", "EBOOL", "INT", "UINT", "DINT", "UDINT", "REAL",
			"STRING", "TIME", "DATE", "TOD", "DT", "SHORT", "BYTE", "USHORT", "WORD", "DWORD" };
	private static final short[] CODES = { BOOL, EBOOL, INT, UINT, DINT, UDINT, REAL, STRING, TIME,
			DATE, TOD, DATE_AND_TIME, BYTE, BYTE, WORD, WORD, DWORD };

	/** The code of a type name, 0 for a name the PLC does not know. */
	public static short toDT(String typeName) {
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equals(typeName)) {
				return CODES[i];
			}
		}
		return 0;
	}

	/** The PLC keeps every type under its own code. */
	public static short getNumericDataType(short dataType) {
		return dataType;
	}
}
