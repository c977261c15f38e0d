/*
 * Exercises FileManager against real servers on the loopback address: the module started by
 * Viewer.startModule over a temporary home, an Apache FtpServer with no users, and the JDK's
 * HttpServer. Each test writes its fixture files into the home before the module starts, and
 * stopModule after every test frees the module for the next one.
 */
package com.belsaria.osv;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/** FileManager's transfers with the module, over FTP and HTTP. */
class FileManagerTest {

	@TempDir
	Path home;

	@AfterEach
	void stop() {
		Viewer.stopModule();
	}

	@Test
	void readsOnlyThePlcFilesOfAFolder() throws Exception {
		// Only the names ending in .plc, in either case, are read: a.plc gives 3 bytes and B.PLC
		// 1, so 2 streams with 4 bytes in all, and notes.txt is skipped.
		Files.createDirectories(home.resolve("Devices"));
		Files.write(home.resolve("Devices/a.plc"), new byte[] { 1, 2, 3 });
		Files.write(home.resolve("Devices/B.PLC"), new byte[] { 4 });
		Files.write(home.resolve("Devices/notes.txt"), new byte[] { 5 });
		Viewer.startModule(home.toString());

		// Each element of the Vector is a ByteArrayInputStream with one file's bytes.
		Vector files = new FileManager("127.0.0.1").getFtpFilesAsStream("Devices");

		assertEquals(2, files.size());
		int total = 0;
		for (Object file : files)
			total += ((ByteArrayInputStream) file).readAllBytes().length;
		assertEquals(4, total);
	}

	@Test
	void getsAndPutsTextFiles() throws Exception {
		Files.write(home.resolve("password.rde"), "secret\n".getBytes());
		Viewer.startModule(home.toString());

		// trim drops the trailing line ending whatever separator it became, and a missing file
		// gives null rather than an exception.
		assertEquals("secret", new FileManager("127.0.0.1", "/password.rde").getFtpFile().trim());
		assertNull(new FileManager("127.0.0.1", "/missing.rde").getFtpFile());
		new FileManager("127.0.0.1", "/new.txt").putAsciiFile("line 1\nline 2");
		// Carriage returns are removed before comparing, since the stored line endings depend on
		// the ASCII-mode transfer.
		assertEquals("line 1\nline 2", new String(Files.readAllBytes(home.resolve("new.txt"))).replace("\r", ""));
		// The connection count falling back to zero shows that every FileManager call logged out
		// and disconnected.
		Viewer.waitFor(() -> ((DefaultFtpServer) Viewer.module).getServerContext().getFtpStatistics()
				.getCurrentConnectionNumber() == 0); // each session closed
	}

	@Test
	void uploadsAOneEntryZip() throws Exception {
		Viewer.startModule(home.toString());

		// putZipEntry uploads a zip with this one entry, which the test then reads back from the
		// module's home.
		new FileManager("127.0.0.1", "/screens.zip").putZipEntry("screen.xcr", new StringBuffer("<screen/>"));

		try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(home.resolve("screens.zip")))) {
			ZipEntry entry = zip.getNextEntry();
			assertEquals("screen.xcr", entry.getName());
			assertArrayEquals("<screen/>".getBytes(), zip.readAllBytes());
		}
	}

	@Test
	void readsALocalZipWithoutHttp() throws Exception {
		Path zip = home.resolve("screens.zip");
		try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("screen.xcr"));
		}
		// Host localhost with a local path is read from disk; no HTTP server runs in this test.
		try (ZipInputStream in = new FileManager("localhost", zip.toString()).getZipInputStream()) {
			assertEquals("screen.xcr", in.getNextEntry().getName());
		}
	}

	@Test
	void aRefusedLoginIsAnIOException() throws Exception {
		// A server on port 21 without users refuses any login; FtpException is not an IOException,
		// so the assertion needs FileManager to report the refusal as one.
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(21);
		FtpServerFactory factory = new FtpServerFactory();
		factory.addListener("default", listener.createListener());
		FtpServer noUsers = factory.createServer();
		noUsers.start();
		try {
			assertThrows(IOException.class, () -> new FileManager("127.0.0.1").getFtpFilesAsStream("Devices"));
		} finally {
			noUsers.stop();
		}
	}

	@Test
	void readsATextFileOverHttp() throws Exception {
		// Port 0 lets the system pick a free port, which the host string then carries as
		// host:port.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/readme.txt", exchange -> {
			byte[] body = "module page".getBytes(StandardCharsets.UTF_8);
			// The exact body length is sent, so the response has a fixed length.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		try {
			String host = "127.0.0.1:" + http.getAddress().getPort();
			assertEquals("module page", new FileManager(host, "/readme.txt").getAsciiFile());
		} finally {
			http.stop(0);
		}
	}
}
