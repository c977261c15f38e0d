/*
 * Checks the drawing rules without a module: each test builds Anim, Scale or Composed objects from
 * small xcr snippets parsed by one shared Osv, feeds them a value through
 * monitoredVariableChanged, and checks a computed result or pixels of an off-screen BufferedImage.
 * Most cases are tables described by the comment on the table, and each failure message repeats
 * the row so a failing case can be found.
 */
package com.belsaria.osv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules the drawing rests on: visibility conditions, value formats, time conversions, bars,
 * trends, animated groups, scales, colours.
 */
class DrawingRulesTest {

	static Osv osv;

	@BeforeAll
	static void viewer() throws Exception {
		// One Osv, built without starting a module, serves every test as the parser of the
		// snippets.
		osv = new Osv();
	}

	/** An animation of an object, as a screen's xcr describes it, showing this value. */
	static Anim anim(String objectDescription, String type, String animDescription, String value) throws Exception {
		// The variable is always named V, so monitoredVariableChanged must be called with that
		// name.
		String xml = "<object objectID=\"11\" description=\"" + objectDescription + "\"><varAnim name=\"V\" typeName=\""
				+ type + "\" description=\"" + animDescription + "\"/></object>";
		Anim anim = new Anim(osv.parseDOM(new ByteArrayInputStream(xml.getBytes())), objectDescription);
		anim.monitoredVariableChanged("V", value);
		return anim;
	}

	@Test
	void visibilityConditionsByType() throws Exception {
		// DATE, TOD and DT values arrive as bit strings, the form TimeConvert's bin methods read,
		// while the bounds are d#, tod# and dt# literals; a TIME value is in milliseconds, so
		// 60000 equals the bound t#1m. The unparsable value "x" and the empty value with an anim:
		// prefix must both still give a result.
		String[][] cases = { // type, condition|min|max, value, shown
				{ "BOOL", "1|0|0", "0", "true" }, { "EBOOL", "2|0|0", "0", "false" },
				{ "INT", "3|20|80", "20", "true" }, { "INT", "4|20|80", "79", "false" }, { "INT", "5|50|80", "50", "true" },
				{ "INT", "6|20|80", "81", "false" }, { "INT", "7|20|80", "80", "false" }, { "INT", "3|20|80", "x", "true" },
				{ "REAL", "6|10.5|90.5", "10.5", "true" }, { "TIME", "4|t#10s|t#1m", "60000", "true" },
				{ "DATE", "3|d#2024-01-01|d#2025-12-31", "00100000001000110001001000110001", "true" },
				{ "TOD", "5|tod#12:00:00|tod#17:00:00", "0001001000000000000000000000", "true" },
				{ "DT", "7|dt#2024-01-01-00:00:00|dt#2025-12-31-23:59:59",
						"00100000001001010001001000110001001000110101100101011001", "false" },
				{ "INT", "anim:6|20|80", "", "true" } };
		// draw_display gets a null Graphics, so only its boolean result is used.
		for (String[] c : cases)
			assertEquals(Boolean.parseBoolean(c[3]), anim("(0,0,10,10)", c[0], c[1] + "|(0,0,0,0)", c[2]).draw_display(null),
					String.join(" ", c));
	}

	@Test
	void valueFormats() throws Exception {
		// For integers, format 1 gives hexadecimal with 16# and format 2 binary with 2#, so 255
		// shows as 16#ff and 5 as 2#101; REAL and BOOL keep their plain form under either format.
		String[][] cases = { // type, format, value, shown
				{ "INT", "0", "50", "50" }, { "INT", "1", "255", "16#ff" }, { "WORD", "2", "5", "2#101" },
				{ "REAL", "1", "2.5", "2.5" }, { "BOOL", "2", "1", "1" }, { "TIME", "0", "5400000", "1h_30m" },
				{ "DATE", "0", "00100000001001010000011000010101", "2025-06-15" },
				{ "TOD", "0", "0001001000110000010001010000", "12:30:45" },
				{ "DT", "0", "00100000001001010000011000010101000010000000010100000000", "2025-06-15-08:05:00" } };
		for (String[] c : cases) {
			// Only the second field of the (1,format,0,0) group changes between rows.
			Anim anim = anim("(0,0,10,10)", c[0], "0|0|0|(1," + c[1] + ",0,0)", c[2]);
			anim.draw_value(null);
			assertEquals(c[3], anim.displayString, String.join(" ", c));
		}
	}

	@Test
	void timeConversions() {
		// Round trips through the bit form pad the fields: 6 comes back as 06 and 7 as 07.
		assertEquals("2025-06-15", TimeConvert.binToDate(TimeConvert.dateToBin(new String[] { "2025", "6", "15" })));
		assertEquals("07:05:09", TimeConvert.binToTOD(TimeConvert.todToBin(new String[] { "7", "5", "9" })));
		assertEquals("2025-06-15-08:05:00",
				TimeConvert.binToDT("00100000001001010000011000010101000010000000010100000000"));
		// The decimal forms weight the fields rather than join them as text: 2025, 6, 5 give
		// 20250605, and 9, 5, 7 give 90507.
		assertEquals(20250615, TimeConvert.dateToDec(new String[] { "2025", "06", "15" }));
		assertEquals(123045, TimeConvert.todToDec(new String[] { "12", "30", "45" }));
		assertEquals(90507, TimeConvert.todToDec(new String[] { "9", "5", "7" }));
		assertEquals(20250605, TimeConvert.dateToDec(new String[] { "2025", "6", "5" }));
		// Units add up in milliseconds: 1h_30m is 3600000 + 1800000 = 5400000 and 1d_30m is
		// 86400000 + 1800000 = 88200000, and a capital T# is accepted too.
		assertEquals(5400000, TimeConvert.timeToDec("t#1h_30m"));
		assertEquals(1500, TimeConvert.timeToDec("T#1s_500ms"));
		assertEquals(88200000, TimeConvert.timeToDec("t#1d_30m"));
		assertEquals(3630000, TimeConvert.timeToDec("t#1h_30s"));
		// Zero units between the largest and the smallest nonzero ones are written out, as in
		// 1h_0m_0s_500ms, and zero itself gives an empty string.
		assertEquals("1h_0m_0s_500ms", TimeConvert.decToTime(3600500));
		assertEquals("", TimeConvert.decToTime(0));
	}

	@Test
	void barLengths() throws Exception {
		String tall = "(0,0,101,21,0,1,0,11,0,65280)", wide = "(0,0,21,101,0,1,0,11,0,65280)";
		// Colours are Unity integers in BGR order, so 255 draws red 0xff0000 and 65280 the green
		// 0x00ff00, as unityColours checks; a value outside the normal range, 90 above 80 or 10
		// below 20, takes the other colour.
		Object[][] cases = { // bar, type, style|limits|normal range|other colour, value, filled edge, colour
				{ tall, "INT", "1|0|100|20|80|255", "25", new int[] { 10, 76, 10, 75 }, 0x00ff00 },
				{ tall, "INT", "2|0|100|20|80|255", "90", new int[] { 10, 89, 10, 91 }, 0xff0000 },
				{ wide, "INT", "3|0|100|20|80|255", "50", new int[] { 49, 10, 50, 10 }, 0x00ff00 },
				{ wide, "UDINT", "4|0|100|20|80|255", "10", new int[] { 91, 10, 90, 10 }, 0xff0000 },
				{ tall, "REAL", "1|0.0|200.0|0.0|150.0|255", "100.0", new int[] { 10, 51, 10, 50 }, 0x00ff00 } };
		for (Object[] c : cases) {
			// Each row draws on a fresh black image: the first point must have the fill colour and
			// the second, just past the filled edge, must stay black, e.g. 25 of 0..100 fills y=76
			// and leaves y=75.
			Anim anim = anim((String) c[0], (String) c[1], "anim:0|0|0|(4,0,0,0):" + c[2], (String) c[3]);
			BufferedImage image = new BufferedImage(110, 110, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			anim.draw(g);
			int[] edge = (int[]) c[4];
			assertEquals(c[5], image.getRGB(edge[0], edge[1]) & 0xffffff, c[1] + " " + c[2] + " inside");
			assertEquals(0, image.getRGB(edge[2], edge[3]) & 0xffffff, c[1] + " " + c[2] + " outside");
		}
	}

	@Test
	void trendWithoutDefinition() throws Exception {
		Anim anim = anim("(0,0,51,101,0,1,0,11,0,65280)", "INT", "anim:0|0|0|(3,0,0,0):0|100|60|0|255", "50");
		anim.draw_trend(new BufferedImage(110, 60, BufferedImage.TYPE_INT_RGB).createGraphics());
		// 150 updates leave only 100 stored values, so the list stops growing at that size.
		for (int i = 0; i < 150; i++)
			anim.draw_trend_update(); // on the timer thread, whose every task an exception would end
		assertEquals(100, anim.values.size());
	}

	@Test
	void animatedGroupTakesItsOwnPlace() throws Exception {
		// The screen holds the animated group and a separate object after it; only the group is
		// built and drawn.
		String xml = "<screen><object objectID=\"2\" description=\"(0,0,101,21,1)\"><varAnim name=\"V\" typeName=\"INT\""
				+ " description=\"anim:0|0|0|(4,0,0,0):1|0|100|20|80|255\"/></object>"
				+ "<object objectID=\"10\" description=\"(60,60,80,100,0,1,0,0)\"/></screen>";
		Object screen = osv.parseDOM(new ByteArrayInputStream(xml.getBytes()));
		// getDOMNode with index 0 picks the first object element, the group itself.
		Composed group = new Composed(null, Osv.getDOMNode(screen, "object", 0), "(0,0,101,21,1)", screen, 0, true);
		group.anim.monitoredVariableChanged("V", "25");
		BufferedImage image = new BufferedImage(110, 110, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 110, 110);
		group.draw(g);
		// Value 25 of 0..100 fills only the lower part of the bar, so y=90 is filled while y=60
		// stays white.
		assertEquals(0, image.getRGB(10, 90) & 0xffffff, "the group's bar"); // its fill, the group's colour
		assertEquals(0xffffff, image.getRGB(10, 60) & 0xffffff, "above the bar");
	}

	@Test
	void scaleGraduationAndCursor() throws Exception {
		BufferedImage image = new BufferedImage(230, 50, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setClip(0, 0, 230, 50);
		scale("REAL", "pilot:|0.0|0.5", "(0,0,45,225,0,1,1)", "0.25").draw(g); // a range under 1
		assertEquals(0, image.getRGB(13, 6) & 0xffffff, "the first tick");

		Scale wide = scale("DINT", "pilot:|0|50000000", "(0,0,45,225,0,1,0)", "40000000");
		// 40000000 is 0.8 of the range 0..50000000, and 0.8 of 200 pixels is 160; 40000000 × 200
		// lies beyond the int range, so the case also checks a wide DINT range.
		assertEquals(160, wide.setCursor()); // 200 pixels for the range
		wide.mouse.x = 200;
		wide.mouse.y = 20;
		// setCursor reads the mouse position and the released event together; the delta of 1 below
		// allows for rounding.
		wide.mouse.event = new MouseEvent(osv, MouseEvent.MOUSE_RELEASED, 0, 0, 200, 20, 1, false);
		assertEquals(190, wide.setCursor(), 1); // released near the right end
	}

	/** A scale, as a screen's xcr describes it, whose pilot shows this value. */
	static Scale scale(String type, String pilotDescription, String description, String value) throws Exception {
		// Built like anim but with a varPilot element, again under the fixed variable name V.
		String xml = "<object objectID=\"21\" description=\"" + description + "\"><varPilot name=\"V\" typeName=\"" + type
				+ "\" description=\"" + pilotDescription + "\"/></object>";
		Scale scale = new Scale(osv.parseDOM(new ByteArrayInputStream(xml.getBytes())), description, new Mouse(), false);
		scale.pilot.monitoredVariableChanged("V", value);
		return scale;
	}

	@Test
	void unityColours() {
		// Unity colours are stored as 0xBBGGRR, so 0x123456 reads red 0x56, green 0x34 and blue
		// 0x12; a negative value or one wider than 24 bits falls back to the given default.
		assertEquals(new Color(0x56, 0x34, 0x12), new UnityColor(0x123456, Color.WHITE).color);
		assertEquals(Color.WHITE, new UnityColor(-1, Color.WHITE).color);
		assertEquals(Color.WHITE, new UnityColor(0x1000000, Color.WHITE).color);
	}
}
