/*
 * Receives the loader's events: loading start and end per document, and each xcr or image file
 * with its binary text.
 */
package com.belsaria.osv;

public interface PlcFileLoaderListener {
	public void fileLoadingStarted (String modelName);
	public void xcrFileLoaded (String modelName, String pathName, String [] operatorScreens, String binaryData);
	public void imageFileLoaded (String modelName, String pathName, String binaryData);
	public void fileLoadingEnded (String modelName);
}
