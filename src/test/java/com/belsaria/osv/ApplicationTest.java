package com.belsaria.osv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Frame;

import org.junit.jupiter.api.Test;

/** Osv.main shows the viewer in a 1000x600 frame, with the page's parameters as arguments. */
class ApplicationTest extends WithModule {

	@Test
	void showsTheDefaultScreenInAFrame() throws Exception {
		Osv.main(new String[] { "moduleip=127.0.0.1", "default=Boiler", "defaultPLC=Station2" });

		Frame frame = Frame.getFrames()[0];
		assertEquals("Operator Screens Viewer (OSV)", frame.getTitle());
		Viewer viewer = new Viewer();
		viewer.osv = (Osv) frame.getComponent(0);
		assertEquals(1000, viewer.osv.getWidth());
		assertEquals(600, viewer.osv.getHeight());
		viewer.waitLoaded();
		assertEquals("Boiler", viewer.osv.screenSelected);
		viewer.waitForRgb(50, 90, 0x787882); // the boiler image
	}
}
