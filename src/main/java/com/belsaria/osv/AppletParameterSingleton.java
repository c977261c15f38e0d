package com.belsaria.osv;

import java.util.Hashtable;

/**
 * This class is meant to be singleton that saves all initialised parameters of the applet.
 * Use putValue(String , String) for saving the parameter-pair and
 * getValue(String) to read out a parameter result.
 *
 */
public class AppletParameterSingleton
{
    private static AppletParameterSingleton singleton = null;

    protected Hashtable parameters = new Hashtable();

    /**
     * Creates the instance on the first call; synchronized so that concurrent first calls cannot
     * build two.
     */
    public static synchronized AppletParameterSingleton getSingleton(){
    	if(singleton == null)
    		singleton = new AppletParameterSingleton();
    	return singleton;
    }
    
    private AppletParameterSingleton(){
    	
    }

    /**
     * Hashtable throws NullPointerException for a null param or a null value.
     */
    public synchronized void putValue(String param, String value)
    {
        parameters.put(param, value);
    }

    public synchronized String getValue(String param)
    {
        return (String) parameters.get(param);
    }

}
