/*
 * Starts the viewer as an applet against the test module from WithModule, checks the PLC tree and
 * the default screen, then closes it and checks that the close leaves nothing running. Standard
 * error is captured during the close, so an exception printed by a background thread fails the
 * test.
 */
package com.belsaria.osv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.TimerTask;

import org.junit.jupiter.api.Test;

/** The applet loads the module's PLC files over FTP into the tree and shows the default screen. */
class AppletStartTest extends WithModule {

	@Test
	void loadsTheTreeShowsTheDefaultScreenAndStopsOnClose() throws Exception {
		Viewer viewer = Viewer.applet("class=com.belsaria.osv.Osv", "moduleip=127.0.0.1", "default=Shapes",
				"defaultPLC=Station1");
		Osv osv = viewer.osv;
		viewer.waitLoaded();

		Object tree = osv.find("treeView");
		Object station1 = osv.getItem(tree, 0), maintenance = osv.getItem(station1, 0);
		assertEquals("Station1", osv.getString(station1, "text"));
		assertEquals("Maintenance", osv.getString(maintenance, "text"));
		assertEquals("Diagnostics", osv.getString(osv.getItem(maintenance, 0), "text"));
		assertEquals("Station2", osv.getString(osv.getItem(tree, 1), "text"));
		assertEquals("Shapes", osv.screenSelected);
		viewer.waitForRgb(82, 297, 0xffff00); // the yellow cross-hatched ellipse

		ScreenBean bean = (ScreenBean) osv.getComponent(osv.find("ScreenBeanView"), "bean");
		PrintStream err = System.err;
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		System.setErr(new PrintStream(errors));
		try {
			Viewer.edt(() -> {
				viewer.close();
				return null;
			});
			// Cleared after close, so that if the refresh timer still ran and set it again during
			// the pause, the assertNull below would catch it.
			bean.osv = null;
			// 600 ms gives any timer still alive the time to run, print an error or set state.
			Viewer.pause(600);
		} finally {
			System.setErr(err);
		}
		// Empty captured output means no thread printed a stack trace during shutdown.
		assertEquals("", errors.toString());
		assertNull(bean.osv, "the refresh timer still runs");
		assertNull(Comm.getCommBean(), "the PLC link is still connected");
		assertNull(XcrService.getSingleton().get("Station1"), "the static state is kept");
		// java.util.Timer.schedule throws IllegalStateException once the timer is cancelled, so
		// the throw proves the flashing timer was stopped.
		assertThrows(IllegalStateException.class, () -> TimerSingleton.getSingleton().schedule(new TimerTask() {
			public void run() {
			}
		}, 0), "the flashing timer still runs");
	}
}
