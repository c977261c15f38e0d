package com.belsaria.osv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** J7: the shown screen follows the PLC's values, for symbolic names and %-addresses. */
class LiveValuesTest extends WithModule {

	static final int GREEN = 0x00ff00, BACKGROUND = 0xf0f0f0;

	@Test
	void animationsFollowThePlcAcrossScreenChanges() throws Exception {
		Viewer viewer = Viewer.applet("class=com.belsaria.osv.Osv", "moduleip=127.0.0.1", "default=Animations",
				"defaultPLC=Station1", "POLLING_DELAY=100");
		viewer.waitLoaded();

		Viewer.plcWrite(Viewer.plc("Level"), 90L);
		Viewer.plcWrite("%MW10", 42L);
		Viewer.waitFor(() -> "90".equals(Viewer.animValue("Level")) && "42".equals(Viewer.animValue("%MW10")));
		assertEquals(GREEN, viewer.rgb(295, 119)); // lamp "Level >= 80"
		assertEquals(BACKGROUND, viewer.rgb(170, 119)); // lamp "Level <= 20"

		viewer.select("Controls");
		Viewer.plcWrite(Viewer.plc("Level"), 10L);
		Viewer.waitFor(() -> "10".equals(Viewer.pilotValue("Level")));

		viewer.select("Animations");
		Viewer.waitFor(() -> "10".equals(Viewer.animValue("Level")));
		assertEquals(GREEN, viewer.rgb(170, 119));
		assertEquals(BACKGROUND, viewer.rgb(295, 119));
		viewer.close();
	}
}
