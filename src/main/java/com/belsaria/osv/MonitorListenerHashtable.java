/*
 * Routes value changes by reference to the listeners registered for it. It caches the last value
 * seen for each reference so late registrants start from it.
 */
package com.belsaria.osv;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Enumeration of MonitorListener.
 */
public class MonitorListenerHashtable implements MonitorListener {

	protected Hashtable listeners;
	protected Hashtable values;
	
	/**
	 * Constructor
	 */
	public MonitorListenerHashtable() {
		super();
		listeners = new Hashtable();
		values = new Hashtable();
	}
	
	/**
	 * Add a new listener.
	 */
	public synchronized String register(String reference, MonitorListener listener) {
		// Creates the per-reference collection on first registration.
		MonitorListenerCollection list = (MonitorListenerCollection) listeners.get(reference);
		if (list == null) {
			list = new MonitorListenerCollection();
			listeners.put(reference,list);
		}
		list.add(listener);
		String value = (String) values.get(reference);

		// An empty string stands for a reference that has had no value yet.
		return (value == null) ? "" : value;  //$NON-NLS-1$
	}

	/**
	 * Reset
	 */
	public synchronized void unregisterAll() {
		// Empties each collection but keeps the references and their cached values.
		Enumeration enumeration = listeners.elements();
		while (enumeration.hasMoreElements()) {
			MonitorListenerCollection list = (MonitorListenerCollection) enumeration.nextElement();
			list.clear();
		}
	}

	/**
	 * Fire all listeners for the reference address.
	 */
	public synchronized void monitoredVariableChanged(String reference, String value) {
		// Cached even when nobody listens; Hashtable rejects a null reference or value.
		values.put(reference,value);
		MonitorListenerCollection list = (MonitorListenerCollection) listeners.get(reference);
		if (list == null) {
			return;
		}
		list.fireListeners(reference,value);
	}
}
