/*
 * Opens one viewer for the whole class against the sample module and checks drawing by sampling
 * pixels of the shown screen at fixed points, so every coordinate depends on the sample screens'
 * layout. Each test selects its screen first, since the tests share the viewer and leave different
 * screens shown. Values are written to the PLC through Viewer.plcWrite, and the tests wait until
 * the anims report them before sampling.
 */
package com.belsaria.osv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The sample screens' objects and animations drawn as their descriptions say,
 * navigation objects, hyperlinks, and clicks on a scrolled screen.
 */
class ScreenDrawingTest {

	/**
	 * Colours are 24-bit RGB, so every getRGB result is masked with 0xffffff to drop alpha.
	 */
	static final int BLACK = 0, WHITE = 0xffffff, RED = 0xff0000, GREEN = 0x00ff00, YELLOW = 0xffff00,
			SKY = 0xadd8e6, NAVY = 0x000080, ORANGE = 0xff8000, LIGHT = 0xf0f0f0;

	static Viewer viewer;

	@BeforeAll
	static void open() throws Exception {
		Viewer.startModule(Viewer.MODULE);
		viewer = Viewer.applet("class=com.belsaria.osv.Osv", "moduleip=127.0.0.1", "POLLING_DELAY=100");
		viewer.waitLoaded();
	}

	@AfterAll
	static void close() {
		viewer.close();
		Viewer.stopModule();
	}

	@Test
	void eachObjectKind() {
		viewer.select("Shapes");
		// The 300 ms pause lets the newly selected screen paint before the snapshot.
		Viewer.pause(300);
		BufferedImage screen = viewer.screen();
		int[][] expected = { { 100, 60, BLACK }, // line
				{ 25, 80, RED }, // dashed line
				{ 50, 202, SKY }, { 50, 198, NAVY }, // rectangle with horizontal hatching
				{ 470, 215, WHITE }, { 540, 215, SKY }, // unfilled and filled rectangles
				{ 610, 215, YELLOW }, { 581, 191, WHITE }, // rounded rectangle and its corner
				{ 82, 297, YELLOW }, { 220, 295, GREEN }, // ellipses
				{ 360, 265, ORANGE }, { 305, 315, WHITE }, // quarter curve
				{ 80, 380, GREEN }, // polygon
				{ 60, 490, RED }, { 230, 490, BLACK }, // composed object's members: ellipse, unknown type
				{ 320, 490, BLACK }, { 380, 490, WHITE } }; // unknown type: its outline
		for (int[] pixel : expected)
			assertEquals(pixel[2], screen.getRGB(pixel[0], pixel[1]) & 0xffffff, pixel[0] + "," + pixel[1]);
		boolean red = false, green = false;
		// Samples every 100 ms, up to 30 times or about 3 s, and stops once both red and green
		// have been seen.
		for (int i = 0; i < 30 && !(red && green); i++) { // the flashing rectangle
			int rgb = viewer.rgb(380, 390);
			red |= rgb == RED;
			green |= rgb == GREEN;
			Viewer.pause(100);
		}
		assertTrue(red && green, "no flashing");

		viewer.select("Overview");
		viewer.waitForRgb(15, 55, 0x003c8c); // BMP image
		viewer.waitForRgb(122, 82, 0x009600); // PNG image
	}

	@Test
	void animationsOfEachDisplayType() throws Exception {
		viewer.select("Animations");
		Viewer.plcWrite(Viewer.plc("Level"), 50L);
		Viewer.plcWrite(Viewer.plc("Temperature"), 95.5f);
		Viewer.plcWrite(Viewer.plc("Duration"), 3723004L);
		Viewer.plcWrite(Viewer.plc("Day"), 0x20250615L);
		Viewer.plcWrite(Viewer.plc("Alarm"), 1L);
		Viewer.waitFor(() -> "1".equals(Viewer.animValue("Alarm")) && "50".equals(Viewer.animValue("Level")));
		// Trend samples come on a timer, so the pause leaves time for one before the red line is
		// searched for.
		Viewer.pause(1500); // a trend sample

		BufferedImage screen = viewer.screen();
		// Each row is {row, lamp, colour}, read at x = 170 + 125 × lamp and y = 87 + 32 × row, so
		// row 1 lamp 2 is read at (420, 119).
		int[][] lamps = { { 1, 0, LIGHT }, { 1, 2, GREEN }, { 1, 3, GREEN }, { 2, 1, GREEN }, { 2, 2, LIGHT },
				{ 3, 1, GREEN }, { 4, 2, GREEN }, { 4, 4, GREEN } };
		for (int[] lamp : lamps)
			assertEquals(lamp[2], screen.getRGB(170 + 125 * lamp[1], 87 + 32 * lamp[0]) & 0xffffff,
					"row " + lamp[0] + " lamp " + lamp[1]);
		// Level shows as 50, 16#32 and 2#110010, then its variable comment; Duration 3723004 ms is
		// 3600000 + 120000 + 3000 + 4, so 1h_2m_3s_4ms; the Conveyor motor status text is removed
		// so the comparison holds with or without it.
		assertEquals("[50, 16#32, 2#110010, Tank level in percent, 95.5, 1h_2m_3s_4ms, 2025-06-15, High level alarm]",
				displayed("Level", "Temperature", "Duration", "Day", "Alarm").toString()
						.replace(", Conveyor motor status", ""));
		// At 50 the bar fills (602,530) but not (602,460).
		assertEquals(GREEN, screen.getRGB(602, 530) & 0xffffff); // the Level bar, half full
		assertEquals(LIGHT, screen.getRGB(602, 460) & 0xffffff);
		assertTrue(count(screen, new Rectangle(421, 448, 158, 98), RED) > 0, "no trend line");
	}

	private static java.util.List<String> displayed(String... names) {
		java.util.List<String> shown = new java.util.ArrayList<String>();
		for (String name : names)
			for (int i = 0; i < Anim.getAnimCount(); i++) {
				Anim anim = Anim.getAnimListElement(i);
				// Anims of displayType 4 are left out, and a name adds one string per matching
				// anim, in list order.
				if (anim.name.equals(name) && anim.displayString != null && anim.displayType != 4)
					shown.add(anim.displayString);
			}
		return shown;
	}

	/**
	 * Counts pixels of exactly this 24-bit colour, the area's right and bottom edges excluded.
	 */
	private static int count(BufferedImage image, Rectangle area, int rgb) {
		int n = 0;
		for (int x = area.x; x < area.x + area.width; x++)
			for (int y = area.y; y < area.y + area.height; y++)
				if ((image.getRGB(x, y) & 0xffffff) == rgb)
					n++;
		return n;
	}

	@Test
	void navigationAndHyperlink() throws Exception {
		viewer.select("Overview");
		Viewer.pause(300);
		viewer.click(100, 252); // the text whose message has a hyperlink
		// shownDocuments records each URL the viewer asked the browser to show.
		Viewer.waitFor(() -> !viewer.browser.shownDocuments.isEmpty());
		assertEquals(new URL("http://example.com/pump-manual.html"), viewer.browser.shownDocuments.get(0));

		viewer.click(85, 165); // the navigation object to Shapes
		Viewer.waitFor(() -> "Shapes".equals(viewer.osv.screenSelected));
		viewer.waitForRgb(220, 295, GREEN);
	}

	@Test
	void clicksOnAScrolledScreen() {
		viewer.select("Controls");
		Viewer.pause(300);
		Object panel = viewer.osv.getParent(viewer.osv.find("ScreenBeanView"));
		Rectangle scrollbar = (Rectangle) Viewer.edt(() -> Viewer.row(panel, ":horizontal"));
		Rectangle bounds = (Rectangle) Viewer.edt(() -> Viewer.row(panel, "bounds"));
		// The scrollbar rectangle is added to the panel's bounds to give window coordinates.
		int x = bounds.x + scrollbar.x + scrollbar.width - 30, y = bounds.y + scrollbar.y + 5;
		viewer.awtMouse(MouseEvent.MOUSE_MOVED, x, y, 0); // a click in the horizontal scrollbar's track
		// The move comes first so that the pointer is over the scrollbar when it is pressed.
		viewer.awtMouse(MouseEvent.MOUSE_PRESSED, x, y, 1);
		viewer.awtMouse(MouseEvent.MOUSE_RELEASED, x, y, 1);
		int scrolled = Viewer.edt(() -> ((Rectangle) Viewer.row(panel, ":view")).x);
		// A view x above 300 shows that the track click scrolled the content.
		assertTrue(scrolled > 300, "not scrolled");

		// x=1075 lies beyond the unscrolled view, so the field is hit only if the click is shifted
		// by the scroll amount, which ScrollbarDetector reads from the panel's :view row.
		viewer.click(1075, 87); // the %MW10 entry field, out of the unscrolled view
		// Index 9 is expected to be the %MW10 field, as the next assert checks.
		EntryField field = (EntryField) viewer.osv.eventM.entry.get(9);
		assertEquals("%MW10", field.pilot.name);
		assertTrue(field.selected);
	}
}
