/*
 * Wraps one Apache Commons Net FTPClient in a session object: ftpConnect opens and logs in, the
 * transfer methods then act on the server's working directory, and close logs out and disconnects.
 * The timeout and passive mode are stored by their setters and only applied in ftpConnect, so they
 * must be set before connecting. Each command's boolean result goes through check, which turns a
 * refusal into an FtpException carrying the server's last reply. Binary transfers hold the whole
 * file in memory, and ASCII transfers also rewrite line endings to a separator the caller chooses.
 */
package com.belsaria.ftp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * An FTP session with the module: connect and log in, then change directory, list, get and put
 * files in ASCII or binary mode.
 */
public class FtpBean {

	private final FTPClient client = new FTPClient();
	/**
	 * Zero, the default, is passed on as every timeout, and a zero socket timeout means waiting
	 * without limit.
	 */
	private int socketTimeout = 0;
	private boolean passive = false;

	public void setSocketTimeout(int milliseconds) {
		socketTimeout = milliseconds;
	}

	public void setPassiveModeTransfer(boolean passive) {
		this.passive = passive;
	}

	public void ftpConnect(String host, String user, String password) throws IOException, FtpException {
		// The connect and default timeouts have to be set before connect, but setSoTimeout acts on
		// the open socket, so it comes after.
		client.setConnectTimeout(socketTimeout);
		client.setDefaultTimeout(socketTimeout);
		client.connect(host);
		client.setSoTimeout(socketTimeout);
		// A negative greeting short-circuits before login is tried, and either failure reports the
		// server's last reply.
		if (!FTPReply.isPositiveCompletion(client.getReplyCode()) || !client.login(user, password)) {
			throw new FtpException(client.getReplyString());
		}
		if (passive) {
			client.enterLocalPassiveMode();
		}
	}

	public void close() throws IOException {
		try {
			// The finally makes disconnect run even when logout throws, so the socket is closed
			// either way.
			client.logout();
		} finally {
			client.disconnect();
		}
	}

	public void setDirectory(String path) throws IOException, FtpException {
		check(client.changeWorkingDirectory(path));
	}

	public FtpListResult getDirectoryContent() throws IOException, FtpException {
		return new FtpListResult(client.listFiles());
	}

	public byte[] getBinaryFile(String fileName) throws IOException, FtpException {
		check(client.setFileType(FTP.BINARY_FILE_TYPE));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		check(client.retrieveFile(fileName, out));
		return out.toByteArray();
	}

	public void putBinaryFile(String fileName, byte[] content) throws IOException, FtpException {
		check(client.setFileType(FTP.BINARY_FILE_TYPE));
		check(client.storeFile(fileName, new ByteArrayInputStream(content)));
	}

	/**
	 * Returns the file's lines joined by separator, or null when the server has no such file.
	 */
	public String getAsciiFile(String fileName, String separator) throws IOException, FtpException {
		check(client.setFileType(FTP.ASCII_FILE_TYPE));
		// retrieveFileStream gives null when the server refuses the transfer, for example for a
		// missing file, and the method then returns null instead of throwing.
		InputStream in = client.retrieveFileStream(fileName);
		if (in == null) {
			return null;
		}
		String content;
		try {
			// ISO-8859-1 maps each byte to one char, so any bytes decode without loss.
			content = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
		} finally {
			in.close();
		}
		// After a stream transfer, the server's completion reply must be read before the next
		// command, and the stream has to be closed first.
		check(client.completePendingCommand());
		// The limit -1 keeps trailing empty strings: "a\r\nb\n" splits to a, b and "", which
		// joined with "|" gives "a|b|".
		return String.join(separator, content.split("\r?\n", -1));
	}

	/**
	 * Stores content with each line ending written as separator.
	 */
	public void putAsciiFile(String fileName, String content, String separator) throws IOException, FtpException {
		check(client.setFileType(FTP.ASCII_FILE_TYPE));
		String text = String.join(separator, content.split("\r?\n", -1));
		check(client.storeFile(fileName, new ByteArrayInputStream(text.getBytes(StandardCharsets.ISO_8859_1))));
	}

	/**
	 * getReplyString holds the reply to the last command, so check must run right after the
	 * command it tests.
	 */
	private void check(boolean done) throws FtpException {
		if (!done) {
			throw new FtpException(client.getReplyString());
		}
	}
}
