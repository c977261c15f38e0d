package com.belsaria.osv;

import java.util.Timer;

/**
 * Singleton of a Timer class on normal java application. It is to take only one
 * Timer and keep it secured. Without Reflexion, we go only in a normal ordered
 * way.
 */
public class TimerSingleton {
	
	protected static Timer timer = null;
	
	/**
	 * Singleton of Timer.
	 * @return Timer return a Timer (singleton).
	 */ 
    public static synchronized Timer getSingleton(){
    	// Created lazily on first call and shared by all callers until getNewSingleton replaces
    	// it.
    	if (timer == null ) timer = new Timer();
        return timer;    
    }

    public static synchronized Timer getNewSingleton(){
    	// Old holders' Timer is cancelled and can no longer schedule tasks. If none existed, one
    	// is created just to cancel.
    	getSingleton().cancel();
    	timer = new Timer();
        return timer;    
    }
}
