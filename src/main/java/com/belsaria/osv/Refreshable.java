package com.belsaria.osv;

/**
 * Implemented by anything that RefreshableCollection refreshes.
 */
public interface Refreshable {

	/**
	 * Called by the RefreshableCollection on each refresh.
	 */
	void refresh();
	
}
