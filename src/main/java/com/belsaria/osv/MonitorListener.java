package com.belsaria.osv;

/**
 * Implementing this interface allows you to listen to monitored data changes.
 */
public interface MonitorListener {

	/**
	 * Called when a monitored data changes
	 */
	public void monitoredVariableChanged(String reference, String value);
	
}
