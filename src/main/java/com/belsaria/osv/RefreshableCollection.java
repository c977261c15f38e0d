/*
 * Keeps one shared list of Refreshable objects and is Refreshable itself, so refresh forwards to
 * each in insertion order under the lock.
 */
package com.belsaria.osv;

import java.util.Vector;

public class RefreshableCollection implements Refreshable {

	private static RefreshableCollection singleton = null;
	
	protected Vector refreshables = new Vector();
	
	public static synchronized RefreshableCollection getSingleton() {
		
		if(singleton==null) 
			singleton = new RefreshableCollection();
		
		return singleton;
	}
	
	private RefreshableCollection() {
		
	}
	
	public synchronized void add(Refreshable refreshable) {		
		refreshables.add(refreshable);
	}
	
	synchronized public int size() {
		return refreshables.size();
	}
	
	synchronized public void refresh() {
		
		// The count is taken first, so anything added during this pass waits for the next one.
		int size = size();
		
		for(int i=0;i<size;i++)
			 ((Refreshable) refreshables.get(i)).refresh();
	}

	public static void reset() {
		singleton = null;		
	}
}
