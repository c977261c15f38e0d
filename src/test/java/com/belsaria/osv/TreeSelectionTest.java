package com.belsaria.osv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** A click on a tree node shows its screen; PLC and family nodes show none. */
class TreeSelectionTest extends WithModule {

	@Test
	void selectsScreensAtTopLevelAndInFamilies() throws Exception {
		Viewer viewer = Viewer.applet("class=com.belsaria.osv.Osv", "moduleip=127.0.0.1");
		viewer.waitLoaded();
		assertEquals("Overview", viewer.osv.screenSelected); // the first screen, without a default

		viewer.select("Settings");
		assertEquals("Settings", viewer.osv.screenSelected);
		viewer.waitForRgb(300, 20, 0xf0f0f0); // Station2's Settings background

		viewer.select("Diagnostics");
		assertEquals("Diagnostics", viewer.osv.screenSelected);
		viewer.waitForRgb(200, 150, 0xf0f0f0); // between the hatch lines of its panel

		viewer.select("Boiler");
		viewer.waitForRgb(50, 90, 0x787882); // the boiler image

		viewer.select("Maintenance");
		assertEquals("", viewer.osv.screenSelected);
		viewer.select("Station1");
		assertEquals("", viewer.osv.screenSelected);
		viewer.close();
	}
}
