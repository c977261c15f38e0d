package com.belsaria.osv;

import java.util.Hashtable;

/**
 * Listenable monitor factory collection
 */
public class MonitorCollection {
    // The current single instance of the object
	private static MonitorCollection INSTANCE = null;

	// Table of monitor factories
	protected Hashtable collection = new Hashtable();

	/**
	 * Access the singleton instance (creates if not yet instantiated).
	 */
	public static synchronized MonitorCollection getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new MonitorCollection();
		}
		return INSTANCE;
	}

	/**
	 * Get the factory for an address
	 */
	public synchronized MonitorFactory get(String address) {
		return (MonitorFactory)collection.get(address);
	}

	/**
	 * Store the factory for an address
	 */
	public synchronized void put(String address, MonitorFactory factory) {
		collection.put(address,factory);
	}

	/**
	 * Clean all data
	 */
	public static void reset() {
		// Not synchronized. Holders of the old instance keep an emptied table, and the next
		// getInstance builds a new, empty one.
		if (INSTANCE != null && INSTANCE.collection != null) {
			INSTANCE.collection.clear();
		}
		INSTANCE = null;
	}
}
