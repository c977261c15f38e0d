package com.belsaria.ftp;

/**
 * A refused FTP command: the server's reply is the message.
 */
public class FtpException extends Exception {

	private static final long serialVersionUID = 1L;

	public FtpException(String message) {
		super(message);
	}
}
