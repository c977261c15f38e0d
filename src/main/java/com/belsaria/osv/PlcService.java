package com.belsaria.osv;

/**
 * Singleton. It keeps the service name found in the osv file
 */
public class PlcService {
	private static PlcService singleton=null;
	
	protected String serviceName;
	
	
	/**
	 * The instance is created on first call. The lock ensures concurrent first calls all get the
	 * same one.
	 */
	public static synchronized PlcService getSingleton() {
		if (singleton==null) {
			singleton=	new PlcService();
		}
		return singleton;
	}
	
	public synchronized void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	
	/**
	 * This is null until set; Pilot then gives PLC data variables an empty value.
	 */
	public synchronized String getServiceName() {
		return serviceName;
	}
}
