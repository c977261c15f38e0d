/*
 * Keeps one shared key-to-object table, reached through getSingleton and filled or read with put
 * and get.
 */
package com.belsaria.osv;

import java.util.Hashtable;

public class XcrService {
	
	private static XcrService singleton = null;
	
	protected Hashtable xcrContent = new Hashtable();
	
    public static synchronized XcrService getSingleton(){
    	if (singleton == null ) singleton = new XcrService();
        return singleton;
    }
    
    public synchronized void put(String key, Object xcr) {
        xcrContent.put(key, xcr);
    }
    
    public synchronized Object get(String key) {
        return xcrContent.get(key);
    }
    
    /**
     * The next getSingleton call then builds a new, empty table, while references already held
     * keep the old one.
     */
    public static void reset() {
    	singleton = null;
    }

}
