package com.belsaria.osv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import thinlet.FrameLauncher;

/** A program embeds the static preview of a screen, its images read from a folder on disk. */
class StaticPreviewTest {

	@Test
	void showsTheSelectedScreenWithItsImagesFromDisk() throws Exception {
		Viewer viewer = new Viewer();
		viewer.osv = new Osv("stubs/module/src/Station1.xcr", "no/such/folder");
		new FrameLauncher("preview", viewer.osv, 900, 600);
		viewer.osv.screenSelected = "Overview";
		Osv.screenChanged = true;
		viewer.osv.update(viewer.osv.find("ScreenBeanView"));
		viewer.waitForRgb(300, 20, 0xf0f0f0); // the screen's background, beside the title
		assertEquals(0xf0f0f0, viewer.rgb(15, 55), "an image from no folder");

		viewer.osv.setImgPath("stubs/module/src");
		viewer.waitForRgb(15, 55, 0x003c8c); // the logo, a BMP file
	}
}
