/*
 * Starts the viewer where the module gives it no usable resources or unusual PLC files: no FTP
 * server at all, a Devices folder without PLC files, and a PLC file whose screens lack an id. The
 * first two must end in the "missing PLC resources" dialog, which its button closes.
 */
package com.belsaria.osv;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Without PLC files the viewer says so in a dialog that its button closes; the viewer starts
 * with a PLC file whose screens have no id.
 */
class MissingResourcesTest {

	@AfterEach
	void stop() {
		Viewer.stopModule();
	}

	@Test
	void aRefusedFtpConnection() throws Exception {
		// No module is started here, so the FTP connection is refused.
		Viewer viewer = Viewer.applet("class=com.belsaria.osv.Osv", "moduleip=127.0.0.1");
		closesTheMissingResourcesDialog(viewer);
	}

	@Test
	void aModuleWithoutPlcFiles(@TempDir Path home) throws Exception {
		Files.createDirectories(home.resolve("Devices"));
		Viewer.startModule(home.toString());
		Viewer viewer = Viewer.applet("class=com.belsaria.osv.Osv", "moduleip=127.0.0.1");
		closesTheMissingResourcesDialog(viewer);
	}

	@Test
	void aPlcFileWhoseScreensHaveNoId(@TempDir Path home) throws Exception {
		Files.createDirectories(home.resolve("Devices"));
		String plc = new String(Files.readAllBytes(Path.of(Viewer.MODULE, "Devices/Station2.plc")));
		// Station2.plc is copied from the sample module with every id="os_1" attribute removed.
		Files.write(home.resolve("Devices/Station2.plc"), plc.replace(" id=\"os_1\"", "").getBytes());
		Viewer.startModule(home.toString());
		Viewer viewer = Viewer.applet("class=com.belsaria.osv.Osv", "moduleip=127.0.0.1");
		Osv osv = viewer.osv;
		// One tree entry and a hidden waiting popup show that loading has finished.
		Viewer.waitFor(() -> osv.getCount(osv.find("treeView")) == 1 && !osv.getBoolean(osv.find("WaitingPopup"), "visible"));
		viewer.select("Boiler"); // its name, in the order the names come
		viewer.waitForRgb(50, 90, 0x787882); // the boiler image
		viewer.close();
	}

	private void closesTheMissingResourcesDialog(Viewer viewer) {
		Osv osv = viewer.osv;
		Object dialog = osv.find("MessageDialog");
		Viewer.waitFor(() -> osv.getBoolean(dialog, "visible")
				&& "missing PLC resources".equals(osv.getString(osv.find("messageBody"), "text")));

		// Item 1 of the dialog is the button that closes it.
		viewer.clickWidget(osv.getItem(dialog, 1));

		Viewer.waitFor(() -> !osv.getBoolean(dialog, "visible"));
		viewer.close();
	}
}
