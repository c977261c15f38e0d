package com.belsaria.osv;

import java.util.Vector;

/**
 * Enumeration of MonitorListener.
 */
public class MonitorListenerCollection {

	protected Vector listeners;
	
	/**
	 * Constructor
	 */
	public MonitorListenerCollection() {
		super();
		listeners = new Vector();
	}
	
	/**
	 * Add a new listener.
	 */
	public synchronized void add(MonitorListener listener) {
		listeners.add(listener);
	}

	/**
	 * Access a listener
	 */
	public synchronized MonitorListener get(int index) {
		return (MonitorListener)listeners.get(index);
	}

	/**
	 * Size of the collection
	 */
	public synchronized int size() {
		return listeners.size();
	}

	/**
	 * Clean the collection
	 */
	public synchronized void clear() {
		listeners.clear();
	}
	
	/**
	 * Fire all the registered listeners.
	 */
	public synchronized  void fireListeners(String reference, String value) {
		// Listeners run in registration order while the lock is held, so add or clear from another
		// thread waits until all of them have run.
		int upper = size();
		for (int i = 0; i < upper; i++) {
			MonitorListener listener = get(i);
			listener.monitoredVariableChanged(reference, value);
		}
	}

}
