package com.belsaria.ftp;

import org.apache.commons.net.ftp.FTPFile;

/**
 * Entries of a directory listing, walked with next() as a cursor.
 */
public class FtpListResult {

	private final FTPFile[] files;
	private int index = -1;

	FtpListResult(FTPFile[] files) {
		this.files = files;
	}

	/**
	 * Moves to the next entry; false once the listing is exhausted.
	 */
	public boolean next() {
		return ++index < files.length;
	}

	public String getName() {
		return files[index].getName();
	}
}
