package com.belsaria.osv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** In debug mode the PLC files come from the classpath and the module is not contacted. */
class DebugModeTest {

	@Test
	void loadsThePlcFilesFromTheClasspath() throws Exception {
		Viewer viewer = Viewer.applet("class=com.belsaria.osv.Osv", "debug=true", "moduleip=127.0.0.1",
				"plclist=/Devices/Station1.plc,/Devices/Station2.plc", "default=Boiler", "defaultPLC=Station2");
		viewer.waitLoaded();

		assertEquals("Boiler", viewer.osv.screenSelected);
		viewer.waitForRgb(50, 90, 0x787882); // the boiler image, from its BMP
		assertThrows(Exception.class, () -> Viewer.plcWrite(Viewer.plc("BoilerTemp"), 1.0f), "the module was contacted");
	}
}
