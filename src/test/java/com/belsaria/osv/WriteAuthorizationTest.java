/*
 * Runs the module from a temporary home that holds only the two PLC files, so the password file
 * can be added partway through. The first latch click opens the save dialog, and each password
 * given there is answered by a message or a write: no file on the module gives OldPassword, a
 * wrong password gives InvalidPassword, Cancel sends nothing, and the right one writes and closes
 * the dialog. `give` refills the password field and `message` reads and dismisses the answer, so
 * the dialog can be tried again.
 */
package com.belsaria.osv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The first write asks for the module's password, checked against its file over FTP. */
class WriteAuthorizationTest {

	/**
	 * The class starts its own module in the test rather than extending WithModule, so it stops
	 * that module here.
	 */
	@AfterAll
	static void stop() {
		Viewer.stopModule();
	}

	@Test
	void thePasswordRules(@TempDir Path home) throws Exception {
		// Only the Devices files are copied, so FLASH1/rdt/password.rde is absent until the test
		// writes it.
		Files.createDirectories(home.resolve("Devices"));
		for (String plc : new String[] { "Station1.plc", "Station2.plc" })
			Files.copy(Paths.get(Viewer.MODULE, "Devices", plc), home.resolve("Devices").resolve(plc));
		Viewer.startModule(home.toString());
		Viewer viewer = Viewer.applet("class=com.belsaria.osv.Osv", "moduleip=127.0.0.1", "default=Controls",
				"defaultPLC=Station1", "POLLING_DELAY=100");
		viewer.waitLoaded();
		Osv osv = viewer.osv;
		Object saveDialog = osv.find("SaveDialog"), messageDialog = osv.find("MessageDialog");

		Viewer.waitFor(() -> "0".equals(Viewer.pilotValue("Pump"))); // the latch toggles the live value
		viewer.click(235, 65); // the latch button Pump
		Viewer.waitFor(() -> osv.getBoolean(saveDialog, "visible"));
		give(viewer, "osv2026");
		assertEquals("OldPassword", message(viewer)); // no password file on the module

		// The file is written while the save dialog stays open, so the next password is checked
		// against it.
		Files.createDirectories(home.resolve("FLASH1/rdt"));
		Files.write(home.resolve("FLASH1/rdt/password.rde"), "osv2026".getBytes());
		give(viewer, "wrong");
		assertEquals("InvalidPassword", message(viewer));

		viewer.clickWidget(osv.getItem(saveDialog, 3)); // Cancel
		assertFalse(osv.getBoolean(saveDialog, "visible"));
		// With POLLING_DELAY=100, half a second covers several polls, so a written 1 would have
		// come back by now.
		Viewer.pause(500);
		assertEquals("0", Viewer.pilotValue("Pump"), "written without the password");

		viewer.click(235, 65);
		Viewer.waitFor(() -> osv.getBoolean(saveDialog, "visible"));
		give(viewer, "osv2026");
		Viewer.waitFor(() -> "1".equals(Viewer.pilotValue("Pump")));
		assertFalse(osv.getBoolean(saveDialog, "visible"));

		viewer.click(235, 65); // later writes go straight out
		Viewer.waitFor(() -> "0".equals(Viewer.pilotValue("Pump")));
		assertFalse(osv.getBoolean(saveDialog, "visible"));
		assertFalse(osv.getBoolean(messageDialog, "visible"));
		viewer.close();
	}

	/** Types a password in the save dialog's emptied field, and Enter. */
	private static void give(Viewer viewer, String password) {
		Object field = viewer.osv.find("password");
		Viewer.edt(() -> {
			// The dialog keeps the last attempt's text, so the text is emptied and the caret and
			// selection are reset to 0 before typing.
			viewer.osv.setString(field, "text", "");
			viewer.osv.setInteger(field, "start", 0);
			viewer.osv.setInteger(field, "end", 0);
			return null;
		});
		viewer.clickWidget(field);
		viewer.type(password);
		viewer.key(KeyEvent.VK_ENTER, 0);
	}

	/** The message dialog's text, after its button closed it. */
	private static String message(Viewer viewer) {
		Osv osv = viewer.osv;
		Object dialog = osv.find("MessageDialog");
		Viewer.waitFor(() -> osv.getBoolean(dialog, "visible"));
		String text = osv.getString(osv.find("messageBody"), "text");
		// Item 1 is the dialog's button; waiting until the dialog is hidden makes the next call
		// wait for a fresh message rather than read this one again.
		viewer.clickWidget(osv.getItem(dialog, 1));
		Viewer.waitFor(() -> !osv.getBoolean(dialog, "visible"));
		return text;
	}
}
