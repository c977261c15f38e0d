/*
 * Every test drives one shared applet on the Controls screen, which is opened once with a 100 ms
 * polling delay. The password is given on the first write, so later writes go straight out. Mouse
 * and key events go to screen coordinates, and each write is checked by waiting for the pilot's
 * polled value. Where a test needs a known starting value, it sets that value first with plcWrite,
 * and checks that something was not written by pausing for several polls.
 */
package com.belsaria.osv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Controls screen's push buttons, entry fields, spin box and scale write to the PLC, and
 * the written values come back to the screen; the rules these writes rest on.
 */
class WritesTest {

	static Viewer viewer;

	@BeforeAll
	static void open() throws Exception {
		Viewer.startModule(Viewer.MODULE);
		viewer = Viewer.applet("class=com.belsaria.osv.Osv", "moduleip=127.0.0.1", "default=Controls",
				"defaultPLC=Station1", "POLLING_DELAY=100");
		viewer.waitLoaded();
		// Row 1 holds Level, and the Level wait below confirms that the write went out after the
		// password was accepted.
		enter(1, "1"); // the first write asks for the password once
		Osv osv = viewer.osv;
		Viewer.waitFor(() -> osv.getBoolean(osv.find("SaveDialog"), "visible"));
		viewer.clickWidget(osv.find("password"));
		viewer.type("osv2026");
		viewer.key(KeyEvent.VK_ENTER, 0);
		waitValue("Level", "1");
	}

	@AfterAll
	static void close() {
		viewer.close();
		Viewer.stopModule();
	}

	/** Double-clicks the entry field of row i, which selects its whole text, types the text and Enter. */
	static void enter(int row, String text) {
		// Rows are 32 pixels apart: for row 3 the click lands at y = 162 + 96 = 258.
		viewer.doubleClick(520, 162 + 32 * row);
		viewer.type(text);
		viewer.key(KeyEvent.VK_ENTER, 0);
	}

	static void waitValue(String name, String value) {
		Viewer.waitFor(() -> value.equals(Viewer.pilotValue(name)));
	}

	@Test
	void pushButtons() throws Exception {
		viewer.mouse(MouseEvent.MOUSE_MOVED, 85, 65, 0);
		// Press and release are sent apart so the value can be seen while the button is held.
		viewer.mouse(MouseEvent.MOUSE_PRESSED, 85, 65, 1); // push: 1 while pressed
		waitValue("Motor1", "1");
		viewer.mouse(MouseEvent.MOUSE_RELEASED, 85, 65, 1);
		waitValue("Motor1", "0");

		viewer.click(235, 65); // latch
		waitValue("Pump", "1");
		viewer.click(235, 65);
		waitValue("Pump", "0");

		viewer.click(385, 65); // checkbox
		waitValue("Valve", "1");

		// Pump is set to 1 first, so a write during the drag would show as a change.
		Viewer.plcWrite(Viewer.plc("Pump"), 1L);
		waitValue("Pump", "1");
		viewer.drag(235, 65, 235, 130); // latch pressed, then released off it: nothing written
		Viewer.pause(500);
		assertEquals("1", Viewer.pilotValue("Pump"));

		viewer.click(535, 65); // integer: its maximum
		waitValue("Setpoint", "100");
		viewer.click(685, 65); // REAL: its maximum
		waitValue("Temperature", "150.0");
	}

	@Test
	void entryFieldsOfEachType() {
		enter(0, "1");
		waitValue("Motor1", "1");
		enter(2, "21.5");
		waitValue("Temperature", "21.5");
		enter(3, "t#1m_30s");
		// 1 minute and 30 seconds give 60000 + 30000 = 90000 milliseconds.
		waitValue("Duration", "90000");
		enter(4, "d#2025-06-15");
		// DATE values come back as 32-bit strings of their BCD digits; 0x20250615 has 30
		// significant bits, so two zeros pad it.
		waitValue("Day", Long.toBinaryString(0x20250615L).replaceFirst("^", "00"));
		enter(5, "tod#12:30:45");
		// TOD adds a trailing 0 digit to hhmmss and uses 28 bits; 0x1230450 has 25 significant
		// bits, so three zeros pad it.
		waitValue("Clock", Long.toBinaryString(0x1230450L).replaceFirst("^", "000"));
		enter(6, "dt#2025-06-15-08:05:00");
		// DT uses 56 bits for YYYYMMDDhhmmss; the leading hex digit 2 leaves 54 significant bits,
		// so two zeros are added.
		waitValue("Stamp", "00" + Long.toBinaryString(0x20250615080500L));
		enter(7, "hello");
		waitValue("Label", "hello");
	}

	@Test
	void entryFieldEditingKeys() {
		viewer.click(520, 162 + 32);
		// The trace below takes the field to hold only 1234 once it is typed.
		viewer.key(KeyEvent.VK_LEFT, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
		viewer.type("1234");
		viewer.key(KeyEvent.VK_HOME, 0);
		viewer.key(KeyEvent.VK_DELETE, 0); // 234
		viewer.key(KeyEvent.VK_END, 0);
		viewer.key(KeyEvent.VK_BACK_SPACE, 0); // 23
		viewer.key(KeyEvent.VK_LEFT, InputEvent.SHIFT_DOWN_MASK); // 2[3]
		viewer.type("7"); // 27
		viewer.key(KeyEvent.VK_LEFT, 0);
		viewer.key(KeyEvent.VK_RIGHT, InputEvent.SHIFT_DOWN_MASK); // 2[7]
		viewer.key(KeyEvent.VK_BACK_SPACE, 0); // 2
		// Ctrl+Left takes the caret back to the start, so the 4 goes in before the 2.
		viewer.key(KeyEvent.VK_LEFT, InputEvent.CTRL_DOWN_MASK);
		viewer.type("4"); // 42
		viewer.key(KeyEvent.VK_ENTER, 0);
		waitValue("Level", "42");

		viewer.click(520, 162 + 32);
		viewer.type("55");
		viewer.key(KeyEvent.VK_ESCAPE, 0);
		Viewer.pause(500);
		assertEquals("42", Viewer.pilotValue("Level"), "Escape wrote");
	}

	@Test
	void invalidEntriesAreHighlightedNotWritten() {
		// Each pair is a row and a text that row must reject, such as 2 for the BOOL row, a
		// duration with no valid unit, or a day February lacks.
		String[][] cases = { { "0", "2" }, { "1", "101" }, { "1", "x" }, { "2", "abc" }, { "3", "t#1x" },
				{ "4", "2025-02-30" }, { "5", "25:00:00" }, { "6", "2025-06-15-24:00:00" } };
		for (String[] invalid : cases) {
			int row = Integer.parseInt(invalid[0]);
			// The value is read before entering, because a rejected entry must leave it unchanged.
			String before = Viewer.pilotValue(((EntryField) viewer.osv.eventM.entry.get(row)).pilot.name);
			enter(row, invalid[1]);
			EntryField field = (EntryField) viewer.osv.eventM.entry.get(row);
			assertTrue(field.highlightAll, invalid[1] + " is not highlighted");
			// Escape leaves the field, so the next case starts in a field that is not being
			// edited.
			viewer.key(KeyEvent.VK_ESCAPE, 0);
			Viewer.pause(300);
			assertEquals(before, Viewer.pilotValue(field.pilot.name), invalid[1] + " was written");
		}
	}

	@Test
	void spinBoxStepsWithinItsBounds() throws Exception {
		// The half at x = 95 steps up and the half at x = 45 steps down.
		stepsToItsBound(19L, 95, "20"); // up, to the maximum
		stepsToItsBound(1L, 45, "0"); // down, to the minimum
	}

	/** From one step short of a bound, a click on the spin box's half at x reaches it, and a second one stays there. */
	private static void stepsToItsBound(long start, int x, String bound) throws Exception {
		Viewer.plcWrite(Viewer.plc("Counter"), start);
		waitValue("Counter", Long.toString(start));
		viewer.click(x, 490);
		waitValue("Counter", bound);
		viewer.click(x, 490);
		Viewer.pause(500);
		assertEquals(bound, Viewer.pilotValue("Counter"));
	}

	@Test
	void realSpinBoxKeepsTheFractionWithinItsBounds() throws Exception {
		Viewer.plcWrite(Viewer.plc("Flow"), 1.7f);
		waitValue("Flow", "1.7");
		viewer.click(710, 490); // down, above the minimum 0.5
		// A one-step move keeps the fraction, 1.7 to 0.7, and does not round.
		waitValue("Flow", "0.7");
		Viewer.plcWrite(Viewer.plc("Flow"), 9.8f);
		waitValue("Flow", "9.8");
		viewer.click(750, 490); // up, past the maximum 10.5
		waitValue("Flow", "10.5");
	}

	@Test
	void pilotBoundsKeepTheirDefaultsWhereTheDescriptionFails() throws Exception {
		// Each case gives the variable type, the description, and the expected minimum and
		// maximum, which are read from mind and maxd for REAL.
		String[][] cases = { // type, description, min and max
				{ "REAL", "pilot:|x|10.0", "0.0 0.0" }, { "INT", "pilot:|5", "5 0" }, { "INT", "", "0 0" },
				{ "REAL", "2.5", "2.5 0.0" } };
		for (String[] c : cases) {
			String xml = "<object objectID=\"20\"><varPilot name=\"V\" typeName=\"" + c[0] + "\" description=\"" + c[1]
					+ "\"/></object>";
			Pilot pilot = new Pilot(viewer.osv.parseDOM(new java.io.ByteArrayInputStream(xml.getBytes())));
			assertEquals(c[2], c[0].equals("REAL") ? pilot.mind + " " + pilot.maxd : pilot.min + " " + pilot.max,
					String.join(" ", c));
		}
	}

	@Test
	void aWriteThatCannotBeBuiltSendsNothing() throws Exception {
		OSVHelper.writeValue("%MW10", "INT", "5");
		waitValue("%MW10", "5");
		Viewer.plcWrite("%MW10", 7L);
		waitValue("%MW10", "7");
		// A null value builds no request; if the earlier request for 5 were sent again, %MW10
		// would change from 7.
		OSVHelper.writeValue("%MW11", "INT", null); // no request: the one before is not sent again
		Viewer.pause(500);
		assertEquals("7", Viewer.pilotValue("%MW10"));
	}

	@Test
	void scaleFollowsTheDraggedCursor() {
		viewer.drag(330, 497, 430, 497);
		waitValue("Speed", "50");
	}

	@Test
	void aRepeatedWriteIsSentOnce() throws Exception {
		Comm.writeVariable("Alarm", "1", "INT");
		waitValue("Alarm", "1");
		Viewer.plcWrite(Viewer.plc("Alarm"), 2L);
		waitValue("Alarm", "2");

		// This repeats the last written value, so it is not sent and Alarm keeps the 2 set in
		// memory; the 0 that follows differs and does go out.
		Comm.writeVariable("Alarm", "1", "INT");
		Viewer.pause(500);
		assertEquals("2", Viewer.pilotValue("Alarm"));
		Comm.writeVariable("Alarm", "0", "INT");
		waitValue("Alarm", "0");
	}
}
