/*
 * Stand-in for the module library's value formats (in-process PLC link), the formats of OSV's
 * OSVHelper.getFormatsFromDataType: 1 boolean, 2 decimal integer, 5 real, 7 TIME in milliseconds,
 * 8 DATE, TOD and DT as the bit strings of their BCD digits (YYYYMMDD, hhmmss0, YYYYMMDDhhmmss).
 */
package com.schneiderautomation.dt;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FT {

	private static final Pattern TIME_PART = Pattern.compile("(\\d+)(ms|d|h|m|s)");

	/**
	 * Reads a value typed or written as text; a value that is not of the type, or out of its
	 * range, throws NumberFormatException.
	 */
	public static Number parseValue(String text, short format, short dataType) {
		String value = text.trim();
		switch (format) {
		case 1:
		case 2:
			long number = Long.parseLong(value);
			long[] range = range(dataType);
			if (number < range[0] || number > range[1]) {
				throw new NumberFormatException(text + " is out of range");
			}
			return Long.valueOf(number);
		case 5:
			return Float.valueOf(value);
		case 7:
			return Long.valueOf(parseTime(value.substring(value.indexOf('#') + 1).toLowerCase()));
		case 8:
			return Long.valueOf(parseBcd(value.substring(value.indexOf('#') + 1), dataType), 16);
		default:
			throw new NumberFormatException("no format " + format + " for " + text);
		}
	}

	public static String formatValue(Number value, int format, short dataType) {
		switch (format) {
		case 1:
			return (value.longValue() != 0) ? "1" : "0";
		case 5:
			return Float.toString(value.floatValue());
		case 8:
			int bits = (dataType == DT.DATE) ? 32 : (dataType == DT.TOD) ? 28 : 56;
			String binary = Long.toBinaryString(value.longValue());
			return "0".repeat(Math.max(0, bits - binary.length())) + binary;
		default:
			return Long.toString(value.longValue());
		}
	}

	private static long[] range(short dataType) {
		switch (dataType) {
		case DT.BOOL:
		case DT.EBOOL:
			return new long[] { 0, 1 };
		case DT.INT:
			return new long[] { Short.MIN_VALUE, Short.MAX_VALUE };
		case DT.BYTE:
			return new long[] { 0, 255 };
		case DT.UINT:
		case DT.WORD:
			return new long[] { 0, 65535 };
		case DT.UDINT:
		case DT.DWORD:
			return new long[] { 0, 4294967295L };
		default:
			return new long[] { Integer.MIN_VALUE, Integer.MAX_VALUE };
		}
	}

	/** A duration as d, h, m, s and ms parts joined by '_', or a plain number of milliseconds. */
	private static long parseTime(String text) {
		if (text.matches("\\d+")) {
			return Long.parseLong(text);
		}
		long milliseconds = 0;
		for (String part : text.split("_")) {
			Matcher matcher = TIME_PART.matcher(part);
			if (!matcher.matches()) {
				throw new NumberFormatException(text + " is not a duration");
			}
			String unit = matcher.group(2);
			long length = unit.equals("d") ? 86400000 : unit.equals("h") ? 3600000
					: unit.equals("m") ? 60000 : unit.equals("s") ? 1000 : 1;
			milliseconds += Long.parseLong(matcher.group(1)) * length;
		}
		return milliseconds;
	}

	/** The BCD digits, as hexadecimal text, of a date "Y-M-D", a time "h:m:s" or both "Y-M-D-h:m:s". */
	private static String parseBcd(String text, short dataType) {
		String[] parts = text.split("[-:]");
		int[] widths = (dataType == DT.DATE) ? new int[] { 4, 2, 2 }
				: (dataType == DT.TOD) ? new int[] { 2, 2, 2 } : new int[] { 4, 2, 2, 2, 2, 2 };
		if (parts.length != widths.length) {
			throw new NumberFormatException(text + " has not " + widths.length + " fields");
		}
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			String field = String.format("%0" + widths[i] + "d", Integer.parseInt(parts[i]));
			if (field.length() != widths[i]) {
				throw new NumberFormatException(text + " has a field too long");
			}
			digits.append(field);
		}
		return (dataType == DT.TOD) ? digits + "0" : digits.toString();
	}
}
