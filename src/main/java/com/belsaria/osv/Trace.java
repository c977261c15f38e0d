/*
 * Formats debug lines as time, class name and message and passes them to Osv.sMessage, but only
 * while the TRACE_ON flag is true.
 */
package com.belsaria.osv;

import java.util.Date;

/**
 * Simple log class for debugging purposes
 */

public class Trace {
    private static boolean TRACE_ON = false;

    public static void debug(Object target, String message) {
	if (TRACE_ON) {
	    Osv.sMessage("["+new Date(System.currentTimeMillis())+"]"+target.getClass().getName()+ " > " + message);
	}
    }
    
    public static boolean isOn() {
    	return TRACE_ON;
    }
    
}
