/*
 * Runs the viewer against the test module and checks that animations follow values written to the
 * PLC, also after switching to another screen and back, and that the registrator still registers
 * later monitors after one of them throws.
 */
package com.belsaria.osv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

import com.schneiderautomation.factorycast.CommBean;
import com.schneiderautomation.factorycast.MonitorNumber;

/** The shown screen follows the PLC's values, for symbolic names and %-addresses; monitors register one by one. */
class LiveValuesTest extends WithModule {

	static final int GREEN = 0x00ff00, BACKGROUND = 0xf0f0f0;

	@Test
	void animationsFollowThePlcAcrossScreenChanges() throws Exception {
		// POLLING_DELAY=100 shortens polling so the waits below end sooner.
		Viewer viewer = Viewer.applet("class=com.belsaria.osv.Osv", "moduleip=127.0.0.1", "default=Animations",
				"defaultPLC=Station1", "POLLING_DELAY=100");
		viewer.waitLoaded();

		// Level is written through its symbolic name resolved by Viewer.plc, and %MW10 directly by
		// address.
		Viewer.plcWrite(Viewer.plc("Level"), 90L);
		Viewer.plcWrite("%MW10", 42L);
		Viewer.waitFor(() -> "90".equals(Viewer.animValue("Level")) && "42".equals(Viewer.animValue("%MW10")));
		// With Level at 90, the "Level >= 80" lamp is lit and the "Level <= 20" lamp shows the
		// background.
		assertEquals(GREEN, viewer.rgb(295, 119)); // lamp "Level >= 80"
		assertEquals(BACKGROUND, viewer.rgb(170, 119)); // lamp "Level <= 20"

		viewer.select("Controls");
		// Level changes while Controls is shown; back on Animations the anims must show 10, not
		// the 90 seen before leaving.
		Viewer.plcWrite(Viewer.plc("Level"), 10L);
		Viewer.waitFor(() -> "10".equals(Viewer.pilotValue("Level")));

		viewer.select("Animations");
		Viewer.waitFor(() -> "10".equals(Viewer.animValue("Level")));
		assertEquals(GREEN, viewer.rgb(170, 119));
		assertEquals(BACKGROUND, viewer.rgb(295, 119));
		viewer.close();
	}

	@Test
	void aMonitorThatFailsToRegisterLeavesTheNextOnes() throws Exception {
		CommBean link = new CommBean(Locale.getDefault());
		link.setPollingDelay(50);
		link.connect("127.0.0.1", false);
		link.start();
		// register throws, as for a variable the PLC lacks; the monitor added after it must still
		// receive a value change.
		MonitorNumber failing = new MonitorNumber(link.getAdaptor()) {
			public void register() {
				throw new IllegalStateException("no such variable in the PLC");
			}
		};
		MonitorNumber next = new MonitorNumber(link.getAdaptor());
		AtomicBoolean updated = new AtomicBoolean();
		next.addPropertyChangeListener(event -> updated.set(true));
		next.setAddress("%MW12");
		RefRegistrator.getSingleton().add(failing);
		RefRegistrator.getSingleton().add(next);
		Viewer.waitFor(() -> updated.get());
		link.stop();
	}
}
