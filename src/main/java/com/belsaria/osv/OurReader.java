package com.belsaria.osv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * BufferedReader wrapper around an InputStreamReader.
 */
public class OurReader extends BufferedReader {

	StringBuffer buffer;
	
	/**
	 *	 @param in reader to wrap
	 */
	public OurReader(InputStreamReader in) {
		super(in);
		buffer = new StringBuffer(); 
	}
	


	  
	public int read() throws IOException {
	  int result =  super.read();
	  return result;
	}
	
}
