/*
 * Queues MonitorRef objects and registers them one at a time on a background thread that add
 * starts on demand. The queue is touched only under the instance lock, but register runs outside
 * it, so add never waits on a registration. reset discards the instance so getSingleton builds a
 * new one.
 */
package com.belsaria.osv;

import com.schneiderautomation.factorycast.MonitorRef;

import java.util.Vector;

public class RefRegistrator implements Runnable {
	
	private static RefRegistrator singleton = null;
	public static final int STARTED = 0;
	public static final int STOPPED = 1;
	
	protected int state = STOPPED;
	protected Vector buffer = new Vector();
	
	public static synchronized RefRegistrator getSingleton() {
		
		if(singleton==null)
			singleton = new RefRegistrator();
		return singleton;
	}
	
	private RefRegistrator() {
		
	}

	public synchronized void add(MonitorRef ref) {
		
		buffer.add(ref);
		startIfStopped();
	}
	
	public void startIfStopped() {
		
		if(state == STOPPED) {
			new Thread(this).start();
			state = STARTED;
		}
	}

	public void run() {
		
		MonitorRef instance = null;
		
		synchronized (this) {
			if(buffer.size()>0)
				instance = (MonitorRef) buffer.remove(0);
		}

		while(instance != null) {
			// a ref that fails to register does not stop the refs after it
			try {
				instance.register();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			synchronized (this) {
				if(buffer.size()>0)
					instance = (MonitorRef) buffer.remove(0);
				else
					instance = null;
			}					
		}
		
		// An add between the last empty check and this block saw STARTED and started nothing, so
		// the buffer is checked again here.
		synchronized (this) {
			state = STOPPED;
			if(buffer.size()>0)
				startIfStopped();
		}
	}
	
	public static void reset() {
		singleton = null;
	}
}
