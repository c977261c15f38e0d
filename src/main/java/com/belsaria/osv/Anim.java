/*
 * Ties one graphic object to a monitored variable and turns that variable's value into visibility,
 * text, a trend curve or a bar fill. The constructor reads the variable name, type name and a
 * '|'-separated animation string from the XML node, registers with Comm for the variable, and
 * parses thresholds and display settings according to the type name. Each new value arrives
 * through monitoredVariableChanged and is kept as a string, and draw then dispatches on
 * displayType to draw_display, draw_value, draw_message, draw_var_comment, draw_trend or draw_bar.
 * Trend samples are pushed by a timer task into the values list, guarded by this object's lock.
 * Static animList and animCount record every constructed instance until reset.
 */
package com.belsaria.osv;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class Anim implements MonitorListener {

	/**
	 * Trend samples already scaled to pixel heights, newest at index 0; draw_trend_update adds and
	 * trims them and draw_trend reads them, both under this object's lock. Elements are Integer,
	 * Long or Double depending on typename, and the drawing code casts back to the same class, so
	 * both methods must use the same type-name branches.
	 */
	protected Vector values = new Vector(0, 1);
	/**
	 * Geometry of the trend area, rebuilt by every draw_trend call; while it is null,
	 * draw_trend_update records no sample.
	 */
	protected Rect trend = null;
	/**
	 * Last message found by draw_message; openLink reads its url, so a link can only be opened
	 * after a message has been drawn.
	 */
	protected Message message;
	/**
	 * XML node given to the constructor, reused to build a fresh Rect on every trend or bar paint.
	 */
	protected Object object;
	/**
	 * Outline of the bar area, replaced by draw_bar each time a bar is painted.
	 */
	protected Rectangle animShape = new Rectangle();

	/**
	 * Color code of the trend curve; for bars it is the fill color used when the value lies
	 * outside the default range.
	 */
	protected int lineColor;
	/**
	 * Selects the branch in draw: 0 visibility only, 1 value text, 2 message text, 3 trend, 4 bar,
	 * 6 variable comment; any other value draws nothing and reports hidden.
	 */
	protected int displayType = 0;
	/**
	 * Read by draw_value for integer types: 1 gives hexadecimal with a "16#" prefix, 2 binary with
	 * "2#", anything else leaves the decimal text.
	 */
	protected int displayFormat;
	/**
	 * True when the configured message number is Integer.MAX_VALUE, meaning the message number
	 * comes from the variable's value instead of messageNum.
	 */
	protected boolean displayValueMessage = false;
	protected int flashing;
	/**
	 * Applet used by openLink to reach the browser; while it is null openLink goes through
	 * java.awt.Desktop.
	 */
	static OSVAppletLauncher applet;

	protected int flashingColor;
	/**
	 * Bar style 1 to 8, chosen in draw_bar, deciding from which edge or from the middle the fill
	 * grows.
	 */
	protected int style;
	/**
	 * valmin and valmax are the integer thresholds of the condition, displaymin and displaymax the
	 * trend's vertical range, limitmin and limitmax the bar's full-scale range, defaultmin and
	 * defaultmax the range in which the bar keeps its own color; sampling is the trend period in
	 * seconds and definition the horizontal pixel step between trend samples.
	 */
	protected int valmin, valmax, displaymin, displaymax, defaultmin,
			defaultmax, limitmin, limitmax, condition, definition, sampling,
			messageNum, offset;
	/**
	 * Same roles as the int fields, used when typename is REAL.
	 */
	protected double valmind, valmaxd, displaymind, displaymaxd, defaultmind,
			defaultmaxd, limitmind, limitmaxd;
	/**
	 * Same roles for 64-bit values: TIME, DATE, TOD and DT condition thresholds, UDINT and DWORD
	 * trend ranges, and the bar limits of the long-valued types.
	 */
	protected long valminl, valmaxl, displayminl, displaymaxl, defaultminl,
			defaultmaxl, limitminl, limitmaxl;

	/**
	 * value is the last received string, with "" meaning nothing has been received yet;
	 * displayString is the text produced by the text-display methods.
	 */
	protected String name, description, displayString, typename, value;

	/**
	 * Counts constructor calls; the static setters let other code adjust or clear it independently
	 * of animList.
	 */
	private static int animCount = 0;

	/**
	 * Every instance in construction order, so getAnimListElement(n) returns the n-th animation
	 * built since the last reset.
	 */
	private static Vector animList = new Vector(0, 1);

	static void resetAnimList() {
		// Empties the list in place, unlike reset, which also swaps in a new Vector.
		animList.clear();
	}

	static Anim getAnimListElement(int elem) {
		// Vector.elementAt throws ArrayIndexOutOfBoundsException when elem is negative or not
		// below the list size.
		return (Anim) animList.elementAt(elem);
	}

	static void resetAnimCount() {
		animCount = 0;
	}

	static void setAnimCount(int value) {
		animCount = value;
	}

	static int getAnimCount() {
		return animCount;
	}

	static void incAnimCount() {
		animCount++;
	}

	/**
	 * Builds the animation from the XML node's first varAnim child. The description attribute must
	 * start with at least four '|' fields: condition, first threshold, second threshold and a
	 * parenthesised display list; display types 2, 3 and 4 read further parts of the same string.
	 * Numbers are parsed strictly with parseInt, parseLong or valueOf, so a malformed number
	 * throws out of the constructor.
	 */
	Anim(Object objectXML, String desc) {

		String varAnim = "varAnim";
		object = objectXML;
		description = desc;
		Object node;
		String animation;
		node = Osv.getDOMNode(object, varAnim, 0);

		// Counting and listing happen before any parsing, so an instance stays in animList even
		// when a later parse throws.
		animCount++;
		animList.add(this);
		name = Osv.getDOMAttribute(node, "name");
		typename = Osv.getDOMAttribute(node, "typeName");
		animation = Osv.getDOMAttribute(node, "description");

		// Names not starting with '%' are qualified as "plc.<service>.<name>" using the PLC
		// service name; '%' names are registered as they stand.
		if (name.charAt(0) != '%') {
			// la variable n'est pas du type %..
			// on regarde si on a un NodeService defini
			if (PlcService.getSingleton().getServiceName() != null) {
				String varComplete = "plc."
						+ PlcService.getSingleton().getServiceName() + "."
						+ name;
				// Comm.register receives this object as listener, and its returned string becomes
				// the starting value.
				value = Comm.register(varComplete, this);
				if (typename.equals("REAL")) {
					// le separateur decimal peut etre la virgule :
					// on remplace systematiquement la "," par un "."
					value = value.replaceAll(",", ".");
				}
			} else {
				// With no service name nothing is registered here and value stays "", which
				// draw_display treats as visible.
				value = "";
			}

		} else {
			value = Comm.register(name, this);
			if (typename.equals("REAL")) {
				// le separateur decimal peut etre la virgule :
				// on remplace systematiquement la "," par un "."
				value = value.replaceAll(",", ".");
			}
		}
		// This local hides the description field for the rest of the constructor; the field still
		// holds desc, which draw_trend and draw_bar pass to Rect. With "anim:6|10|20|(1,0,0,0)"
		// the tokens are "anim:6", "10", "20" and "(1,0,0,0)".
		StringTokenizer description = new StringTokenizer(animation, "|");
		// "condition|valmin|valmax|display", <fichier XML>

		String cond = description.nextToken();
		String val1 = description.nextToken();
		String val2 = description.nextToken();

		String disp = description.nextToken();

		// The condition field is either "anim:N" or a bare number N; splitting on ':' and ','
		// turns "anim:6" into "anim" and "6".
		StringTokenizer condition = new StringTokenizer(cond, ":,");

		String condType = condition.nextToken();
		if (condType.equalsIgnoreCase("anim"))
			this.condition = Integer.parseInt(condition.nextToken()); // condition
		else
			this.condition = Integer.parseInt(condType);

		// Only conditions 3 to 7 compare against thresholds, so only they parse val1 and val2; 0
		// always shows and 1 and 2 test a boolean against "1". draw_display uses valmin for 3 and
		// 5, valmax for 4 and 7, and both for 6.
		switch (this.condition) {
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			// The threshold representation follows the type so draw_display compares like with
			// like: long for time and date types, double for REAL, int otherwise.
			if (typename.equals("TIME")) {
				valminl = TimeConvert.timeToDec(val1);
				valmaxl = TimeConvert.timeToDec(val2);
			} else if (typename.equals("DATE")) {
				// A date threshold is split on '-' and the text up to '#' is removed from the
				// first piece; when there is no '#', split returns one element, indexing [1]
				// throws, and the piece is kept unchanged.
				String[] tmp = val1.split("-");
				try {
					tmp[0] = tmp[0].split("#")[1];
				} catch (Exception e) {
				}
				valminl = TimeConvert.dateToDec(tmp);
				tmp = val2.split("-");
				try {
					tmp[0] = tmp[0].split("#")[1];
				} catch (Exception e) {
				}
				valmaxl = TimeConvert.dateToDec(tmp);
			} else if (typename.equals("TOD")) {
				String[] tmp = val1.split(":");
				try {
					tmp[0] = tmp[0].split("#")[1];
				} catch (Exception e) {
				}
				valminl = TimeConvert.todToDec(tmp);
				tmp = val2.split(":");
				try {
					tmp[0] = tmp[0].split("#")[1];
				} catch (Exception e) {
				}
				valmaxl = TimeConvert.todToDec(tmp);
			} else if (typename.equals("DT")) {
				// A DT threshold holds the date in its first three '-' pieces and the time of day
				// in the fourth; the combined key is dateToDec times 1,000,000 plus todToDec, so 5
				// and 123456 give 5123456, ordering first by date and then by time.
				String[] tmp = val1.split("-");
				String[] tmp2 = tmp[3].split(":");
				try {
					tmp[0] = tmp[0].split("#")[1];
				} catch (Exception e) {
				}
				valminl = TimeConvert.dateToDec(tmp)
						* (int) Math.pow(10, 6)
						+ TimeConvert.todToDec(tmp2);
				tmp = val2.split("-");
				tmp2 = tmp[3].split(":");
				try {
					tmp[0] = tmp[0].split("#")[1];
				} catch (Exception e) {
				}
				valmaxl = TimeConvert.dateToDec(tmp)
						* (int) Math.pow(10, 6)
						+ TimeConvert.todToDec(tmp2);
			} else if (typename.equals("REAL")) {
				// Double.valueOf throws NumberFormatException for a malformed threshold, which
				// leaves the constructor.
				valmind = Double.valueOf(val1);
				valmaxd = Double.valueOf(val2);
			} else {
				// Every type name not listed above, BOOL included, lands here and needs integer
				// thresholds when the condition is 3 to 7.
				valmin = Integer.parseInt(val1);
				valmax = Integer.parseInt(val2);
			}
			break;
		}

		// Five slots; the display list fills at most the first four, and specific_couple only ever
		// uses slot 4 for the bar section.
		int nb_couples = 5;
		int[] couple = new int[nb_couples];
		String[] specific_couple = new String[nb_couples];

		// For "(1,2,0,0)" the tokens are 1, 2, 0 and 0; numbers missing from the list stay 0.
		StringTokenizer display = new StringTokenizer(disp, "(,)");

		int i = 0;
		// The bound i < 4 stops after displayType, displayFormat, flashing and flashingColor, so
		// any trailing text in this field is not parsed.
		while (display.hasMoreTokens() && i < (nb_couples - 1))
			couple[i++] = Integer.parseInt(display.nextToken());

		displayType = couple[0];
		displayFormat = couple[1];
		flashing = couple[2];
		flashingColor = couple[3];

		switch (displayType) {
		case 2:
			// numero de message et offset suivent les champs deja lus
			messageNum = Integer.parseInt(description.nextToken());
			// With Integer.MAX_VALUE here and offset 10, a later value of "2" selects message 12
			// in draw_message.
			displayValueMessage = (messageNum == Integer.MAX_VALUE);
			offset = Integer.parseInt(description.nextToken());

			break;
		case 3: {
			double[] couple_trend = new double[nb_couples];
			int[] couple_limit = new int[nb_couples];
			long[] couple_limit2 = new long[nb_couples];
			String variable;
			String cond2;

			// The trend settings come from a ':'-separated section: the first token is skipped,
			// the second too when the condition uses the anim form, and the next token is taken
			// whole.
			StringTokenizer animation2 = new StringTokenizer(animation, ":");
			variable = animation2.nextToken();
			if (condType.equalsIgnoreCase("anim"))
				cond2 = animation2.nextToken();
			String val;
			val = animation2.nextToken();

			i = 0;
			// Splitting on '|', ',' and parentheses flattens the section into numbers in the order
			// min, max, sampling, definition, color; "0,100,(2,3,5)" gives range 0 to 100, a 2
			// second period, 3 pixels per sample and color 5.
			StringTokenizer trend = new StringTokenizer(val, "|,()");
			if (typename.equals("BYTE") || typename.equals("BOOL")
					|| typename.equals("EBOOL") || typename.equals("DINT")
					|| typename.equals("INT") || typename.equals("UINT")
					|| typename.equals("WORD")) {

				// These types take all numbers as int; the section must hold at most five, the
				// size of couple_limit.
				while (trend.hasMoreTokens())
					couple_limit[i++] = Integer.parseInt(trend.nextToken());

				displaymin = couple_limit[0];
				displaymax = couple_limit[1];
				sampling = couple_limit[2];
				definition = couple_limit[3];
				lineColor = couple_limit[4];
			} else if (typename.equals("UDINT") || typename.equals("DWORD")) {
				// The first two numbers are parsed as long to cover the 32-bit unsigned range; i
				// then continues at 2, so the remaining ints land in slots 2 to 4 and line up with
				// the indexes read below.
				while (trend.hasMoreTokens() && i < 2)
					couple_limit2[i++] = Long.parseLong(trend.nextToken());
				while (trend.hasMoreTokens()) {
					couple_limit[i++] = Integer.parseInt(trend.nextToken());
				}
				displayminl = (couple_limit2[0]);
				displaymaxl = (couple_limit2[1]);
				sampling = couple_limit[2];
				definition = couple_limit[3];
				lineColor = couple_limit[4];
			} else if (typename.equals("REAL")) {

				// Same slot layout as the long case, with the range held as doubles.
				while (trend.hasMoreTokens() && i < 2)
					couple_trend[i++] = Double.parseDouble(trend.nextToken());

				while (trend.hasMoreTokens())
					couple_limit[i++] = Integer.parseInt(trend.nextToken());

				displaymind = (couple_trend[0]);
				displaymaxd = (couple_trend[1]);
				sampling = (couple_limit[2]);
				definition = (couple_limit[3]);
				lineColor = couple_limit[4];
			}

			// The shared Timer calls draw_trend_update every sampling seconds, so sampling 2 gives
			// a 2000 ms period. A period of zero or less makes scheduleAtFixedRate throw
			// IllegalArgumentException, and the catch schedules a 500 ms period instead. Both
			// tasks start at once, and record nothing until draw_trend has set trend.
			Timer animationCycle = TimerSingleton.getSingleton();
			try {
				animationCycle.scheduleAtFixedRate(new TimerTask() {
					public void run() {
						draw_trend_update();
					}
				}, 0, sampling * 1000);
			} catch (IllegalArgumentException e) {
				animationCycle.scheduleAtFixedRate(new TimerTask() {
					public void run() {
						draw_trend_update();
					}
				}, 0, 500);
			}

			break;
		}
		case 4:
			// Integer bar section: style, limit min, limit max, default min, default max and
			// color, separated by '|' or ','; "1|0|100|20|80|4" gives style 1, a 0 to 100 scale,
			// the object's own color between 20 and 80, and color 4 elsewhere. The array has six
			// slots for these six numbers.
			if (typename.equals("BYTE") || typename.equals("DINT")
					|| typename.equals("DWORD") || typename.equals("INT")
					|| typename.equals("UDINT") || typename.equals("UINT")
					|| typename.equals("WORD")) {
				int[] couple_limit2 = new int[nb_couples + 1];
				String cond2;

				// The section is chosen as for the trend: the token after the first ':', or after
				// the second with the anim form.
				StringTokenizer animation2 = new StringTokenizer(animation, ":");
				String variable = animation2.nextToken();
				if (condType.equalsIgnoreCase("anim"))
					cond2 = animation2.nextToken();
				String val = animation2.nextToken();

				int i2 = 0;
				StringTokenizer bar = new StringTokenizer(val, "|,");

				while (bar.hasMoreTokens())
					couple_limit2[i2++] = Integer.parseInt(bar.nextToken());

				style = couple_limit2[0];
				limitmin = couple_limit2[1];
				limitmax = couple_limit2[2];
				defaultmin = couple_limit2[3];
				defaultmax = couple_limit2[4];
				lineColor = couple_limit2[5];
				// DWORD and UDINT bars are drawn from the long limits
				limitminl = limitmin;
				limitmaxl = limitmax;
				defaultminl = defaultmin;
				defaultmaxl = defaultmax;
			} else if (typename.equals("TIME")) {
				// TIME bar section: the style comes first, then four limit strings, then the
				// color; the limits go through timeToDec into the long fields.
				String[] couple_val = new String[nb_couples];
				String cond2;

				StringTokenizer animation2 = new StringTokenizer(animation, ":");
				String variable = animation2.nextToken();
				if (condType.equalsIgnoreCase("anim"))
					cond2 = animation2.nextToken();
				specific_couple[4] = animation2.nextToken();

				int i2 = 0;
				StringTokenizer bar = new StringTokenizer(specific_couple[4],
						"|,");

				// The first token must be the style and the token after the four limits the color;
				// with fewer tokens nextToken throws NoSuchElementException.
				style = Integer.parseInt(bar.nextToken());
				while (bar.hasMoreTokens() && i2 < 4)
					couple_val[i2++] = bar.nextToken();
				lineColor = Integer.parseInt(bar.nextToken());

				limitminl = (TimeConvert.timeToDec(couple_val[0]));
				limitmaxl = (TimeConvert.timeToDec(couple_val[1]));
				defaultminl = (TimeConvert.timeToDec(couple_val[2]));
				defaultmaxl = (TimeConvert.timeToDec(couple_val[3]));
			} else if (typename.equals("DATE")) {
				String[] couple_val = new String[nb_couples];
				String cond2;
				StringTokenizer animation2 = new StringTokenizer(animation, ":");
				String variable = animation2.nextToken();
				if (condType.equalsIgnoreCase("anim"))
					cond2 = animation2.nextToken();
				specific_couple[4] = animation2.nextToken();
				int i2 = 0;
				StringTokenizer bar = new StringTokenizer(specific_couple[4],
						"|,");
				style = Integer.parseInt(bar.nextToken());
				while (bar.hasMoreTokens() && i2 < 4)
					couple_val[i2++] = bar.nextToken();
				lineColor = Integer.parseInt(bar.nextToken());
				// Each date limit has the text up to '#' removed, as for the thresholds, before
				// dateToDec.
				String[] tmp = couple_val[0].split("-");
				try {
					tmp[0] = tmp[0].split("#")[1];
				} catch (Exception e) {
				}
				limitminl = (TimeConvert.dateToDec(tmp));
				tmp = couple_val[1].split("-");
				try {
					tmp[0] = tmp[0].split("#")[1];
				} catch (Exception e) {
				}
				limitmaxl = (TimeConvert.dateToDec(tmp));
				tmp = couple_val[2].split("-");
				try {
					tmp[0] = tmp[0].split("#")[1];
				} catch (Exception e) {
				}
				defaultminl = (TimeConvert.dateToDec(tmp));
				tmp = couple_val[3].split("-");
				try {
					tmp[0] = tmp[0].split("#")[1];
				} catch (Exception e) {
				}
				defaultmaxl = (TimeConvert.dateToDec(tmp));
			} else if (typename.equals("TOD")) {
				String[] couple_val = new String[nb_couples];
				try {
					// Time-of-day limits contain ':', so the section is taken with split(":", 3),
					// which keeps all further colons inside the last part. Index 2 serves the anim
					// form; when the split yields only two parts, the
					// ArrayIndexOutOfBoundsException falls back to index 1.
					specific_couple[4] = animation.split(":", 3)[2];
				} catch (Exception e) {
					specific_couple[4] = animation.split(":", 3)[1];
				}
				int i2 = 0;
				// Tokenizing on '|' and ',' only keeps the ':' inside each limit, so every limit
				// reaches todToDec whole.
				StringTokenizer bar = new StringTokenizer(specific_couple[4],
						"|,");
				style = Integer.parseInt(bar.nextToken());
				while (bar.hasMoreTokens() && i2 < 4)
					couple_val[i2++] = bar.nextToken();
				lineColor = Integer.parseInt(bar.nextToken());
				String[] tmp = couple_val[0].split(":");
				try {
					tmp[0] = tmp[0].split("#")[1];
				} catch (Exception e) {
				}
				limitminl = (TimeConvert.todToDec(tmp));
				tmp = couple_val[1].split(":");
				try {
					tmp[0] = tmp[0].split("#")[1];
				} catch (Exception e) {
				}
				limitmaxl = (TimeConvert.todToDec(tmp));
				tmp = couple_val[2].split(":");
				try {
					tmp[0] = tmp[0].split("#")[1];
				} catch (Exception e) {
				}
				defaultminl = (TimeConvert.todToDec(tmp));
				tmp = couple_val[3].split(":");
				try {
					tmp[0] = tmp[0].split("#")[1];
				} catch (Exception e) {
				}
				defaultmaxl = (TimeConvert.todToDec(tmp));
			} else if (typename.equals("DT")) {
				String[] couple_val = new String[nb_couples];
				try {
					// Same two-step split as TOD, since DT limits also contain ':' in their time
					// part.
					specific_couple[4] = animation.split(":", 3)[2];
				} catch (Exception e) {
					specific_couple[4] = animation.split(":", 3)[1];
				}
				int i2 = 0;
				StringTokenizer bar = new StringTokenizer(specific_couple[4],
						"|,");
				style = Integer.parseInt(bar.nextToken());
				while (bar.hasMoreTokens() && i2 < 4)
					couple_val[i2++] = bar.nextToken();
				lineColor = Integer.parseInt(bar.nextToken());
				String[] tmp = couple_val[0].split("-");
				String[] tmp3 = tmp[3].split(":");
				try {
					tmp[0] = tmp[0].split("#")[1];
				} catch (Exception e) {
				}
				// DT bar limits are formed differently from DT thresholds: the strings from
				// dateToBin and todToBin are concatenated and the digits parsed as one long.
				String tmp2 = TimeConvert.dateToBin(tmp);
				limitminl = Long.parseLong(tmp2
						+ TimeConvert.todToBin(tmp3));
				tmp = couple_val[1].split("-");
				tmp3 = tmp[3].split(":");
				try {
					tmp[0] = tmp[0].split("#")[1];
				} catch (Exception e) {
				}
				tmp2 = TimeConvert.dateToBin(tmp);
				limitmaxl = Long.parseLong(tmp2
						+ TimeConvert.todToBin(tmp3));
				tmp = couple_val[2].split("-");
				tmp3 = tmp[3].split(":");
				try {
					tmp[0] = tmp[0].split("#")[1];
				} catch (Exception e) {
				}
				tmp2 = TimeConvert.dateToBin(tmp);
				defaultminl = Long.parseLong(tmp2
						+ TimeConvert.todToBin(tmp3));
				tmp = couple_val[3].split("-");
				tmp3 = tmp[3].split(":");
				try {
					tmp[0] = tmp[0].split("#")[1];
				} catch (Exception e) {
				}
				tmp2 = TimeConvert.dateToBin(tmp);
				defaultmaxl = Long.parseLong(tmp2
						+ TimeConvert.todToBin(tmp3));
			} else if (typename.equals("REAL")) {
				double[] couple_limit2 = new double[nb_couples];
				String cond2;
				StringTokenizer animation2 = new StringTokenizer(animation, ":");
				String variable = animation2.nextToken();
				if (condType.equalsIgnoreCase("anim"))
					cond2 = animation2.nextToken();
				specific_couple[4] = animation2.nextToken();
				int i2 = 0;
				StringTokenizer bar = new StringTokenizer(specific_couple[4],
						"|,");
				// REAL bar section: the style, four limits parsed as doubles, then the color.
				style = Integer.parseInt(bar.nextToken());
				while (bar.hasMoreTokens() && i2 < 4)
					couple_limit2[i2++] = Double.valueOf(bar.nextToken());
				lineColor = Integer.parseInt(bar.nextToken());
				limitmind = (couple_limit2[0]);
				limitmaxd = (couple_limit2[1]);
				defaultmind = (couple_limit2[2]);
				defaultmaxd = (couple_limit2[3]);
			}
			break;
		}
	}

	/**
	 * Returns the visibility computed by draw_display for types 0, 1, 2 and 6; trend, bar and
	 * unknown types report false. Types 1, 2 and 6 refresh displayString after the visibility
	 * test.
	 */
	protected boolean draw(Graphics2D d) {
		boolean display = false;

		switch (displayType) {
		case 0:
			display = draw_display(d);
			break;
		case 1:
			display = draw_display(d);
			draw_value(d);
			break;
		case 2:
			display = draw_display(d);
			draw_message(d);
			break;
		case 3:
			draw_trend(d);
			display = false;
			break;
		case 4:
			draw_bar(d);
			display = false;
			break;
		case 6:
			display = draw_display(d);
			draw_var_comment(d);
			break;
		default:
			break;
		}
		return display;
	}

	/**
	 * Decides whether the object is shown from condition and the latest value. Before any value
	 * arrives, and whenever parsing the value throws NumberFormatException, the object is shown.
	 * Conditions not handled for the type, such as 1 and 2 on numeric types or 3 to 7 on BOOL,
	 * leave the result false. Example: INT with condition 6, valmin 10 and valmax 20 shows at "15"
	 * and hides at "25".
	 */
	protected boolean draw_display(Graphics2D d) {
		boolean display = false;
		String[] data;
		if (!value.equals(""))// une valeur a deja ete recoltee
		{
			try {
				// une valeur mal formatee rend l'objet visible
				if (typename.equals("BOOL") || typename.equals("EBOOL")) {
					// Condition 1 shows the object for any value other than "1", condition 2 only
					// for exactly "1".
					switch (condition) {
					case 0:
						display = true;
						break;
					case 1:
						display = !value.equals("1");
						break;
					case 2:
						display = value.equals("1");
						break;
					}
				} else if (typename.equals("DT")) {
					String[] data2;
					// The raw DT value is turned into text by binToDT and decomposed the same way
					// as the thresholds, so both sides use the same date times 1,000,000 plus
					// time-of-day key.
					data = TimeConvert.binToDT(value).split("-");
					data2 = data[3].split(":");
					try {
						data[0] = data[0].split("#")[1];
					} catch (Exception e) {
					}
					// The time part goes through the same removal up to '#', and without a '#' it
					// is kept unchanged.
					try {
						data2[0] = data2[0].split("#")[1];
					} catch (Exception e) {
					}

					switch (condition) {
					case 0:
						display = true;
						break;
					case 3:
						display = TimeConvert.dateToDec(data) * (int) Math.pow(10, 6)
								+ TimeConvert.todToDec(data2) <= valminl;
						break;
					case 4:
						display = TimeConvert.dateToDec(data) * (int) Math.pow(10, 6)
								+ TimeConvert.todToDec(data2) >= valmaxl;
						break;
					case 5:
						display = TimeConvert.dateToDec(data) * (int) Math.pow(10, 6)
								+ TimeConvert.todToDec(data2) == valminl;
						break;
					case 6:
						display = TimeConvert.dateToDec(data) * (int) Math.pow(10, 6)
								+ TimeConvert.todToDec(data2) <= valmaxl
								&& TimeConvert.dateToDec(data) * (int) Math.pow(10, 6)
										+ TimeConvert.todToDec(data2) >= valminl;
						break;
					case 7:
						display = TimeConvert.dateToDec(data) * (int) Math.pow(10, 6)
								+ TimeConvert.todToDec(data2) != valmaxl;
						break;
					}
				} else if (typename.equals("TOD")) {
					// TOD and DATE values are converted from their binary text forms before the
					// same prefix removal and comparison.
					data = TimeConvert.binToTOD(value).split(":");
					try {
						data[0] = data[0].split("#")[1];
					} catch (Exception e) {
					}
					switch (condition) {
					case 0:
						display = true;
						break;
					case 3:
						display = TimeConvert.todToDec(data) <= valminl;
						break;
					case 4:
						display = TimeConvert.todToDec(data) >= valmaxl;
						break;
					case 5:
						display = TimeConvert.todToDec(data) == valminl;
						break;
					case 6:
						display = TimeConvert.todToDec(data) <= valmaxl
								&& TimeConvert.todToDec(data) >= valminl;
						break;
					case 7:
						display = TimeConvert.todToDec(data) != valmaxl;
						break;
					}
				} else if (typename.equals("DATE")) {
					data = TimeConvert.binToDate(value).split("-");
					try {
						data[0] = data[0].split("#")[1];
					} catch (Exception e) {
					}
					switch (condition) {
					case 0:
						display = true;
						break;
					case 3:
						display = TimeConvert.dateToDec(data) <= valminl;
						break;
					case 4:
						display = TimeConvert.dateToDec(data) >= valmaxl;
						break;
					case 5:
						display = TimeConvert.dateToDec(data) == valminl;
						break;
					case 6:
						display = TimeConvert.dateToDec(data) <= valmaxl
								&& TimeConvert.dateToDec(data) >= valminl;
						break;
					case 7:
						display = TimeConvert.dateToDec(data) != valmaxl;
						break;
					}
				} else if (typename.equals("BYTE") || typename.equals("DINT")
						|| typename.equals("DWORD") || typename.equals("INT")
						|| typename.equals("UDINT") || typename.equals("UINT")
						|| typename.equals("WORD")) {
					// Integer.parseInt means UDINT and DWORD values above the int range throw
					// NumberFormatException, which shows the object.
					switch (condition) {
					case 0:
						display = true;
						break;
					case 3:
						display = Integer.parseInt(value) <= valmin;
						break;
					case 4:
						display = Integer.parseInt(value) >= valmax;
						break;
					case 5:
						display = Integer.parseInt(value) == valmin;
						break;
					case 6:
						display = Integer.parseInt(value) <= valmax
								&& Integer.parseInt(value) >= valmin;
						break;
					case 7:
						display = Integer.parseInt(value) != valmax;
						break;
					}
				} else if (typename.equals("TIME")) {
					long tmpl = Long.parseLong(value); // TIME values are milliseconds
					switch (condition) {
					case 0:
						display = true;
						break;
					case 3:
						display = tmpl <= valminl;
						break;
					case 4:
						display = tmpl >= valmaxl;
						break;
					case 5:
						display = tmpl == valminl;
						break;
					case 6:
						display = tmpl <= valmaxl && tmpl >= valminl;
						break;
					case 7:
						display = tmpl != valmaxl;
						break;
					}
				} else if (typename.equals("REAL")) {
					switch (condition) {
					case 0:
						display = true;
						break;
					case 3:
						// The value is parsed again for every test, and each comparison unboxes to
						// double.
						display = Double.valueOf(value) <= valmind;
						break;
					case 4:
						display = Double.valueOf(value) >= valmaxd;
						break;
					case 5:
						display = Double.valueOf(value).doubleValue() == valmind;
						break;
					case 6:
						display = Double.valueOf(value) <= valmaxd
								&& Double.valueOf(value) >= valmind;
						break;
					case 7:
						display = Double.valueOf(value).doubleValue() != valmaxd;
						break;
					}
				}
			} catch (NumberFormatException nfe) {
				display = true;
			}
		} else {
			display = true;
		}
		return display;
	}

	/**
	 * Fills displayString from value: date and time types become readable text through
	 * TimeConvert, and integer types become hexadecimal or binary according to displayFormat.
	 * Example: "255" gives "16#ff" with format 1 and "2#11111111" with format 2; "-1" with format
	 * 1 gives "16#ffffffff". An empty value stays "", and a value that fails to parse leaves
	 * displayString at its last assigned text, such as the raw value.
	 */
	void draw_value(Graphics2D d) {
		try {
			displayString = value;
			if (!displayString.equals("")) {
				if (typename.equals("DATE")) {
					displayString = TimeConvert.binToDate(displayString);
				} else if (typename.equals("DT")) {
					displayString = TimeConvert.binToDT(displayString);
				} else if (typename.equals("TIME")) {
					displayString = TimeConvert.decToTime(Long.parseLong(displayString));
				} else if (typename.equals("TOD")) {
					displayString = TimeConvert.binToTOD(displayString);
				}

				if (!(typename.equals("DATE") || typename.equals("DT")
						|| typename.equals("TIME") || typename.equals("TOD")
						|| typename.equals("BOOL") || typename.equals("EBOOL") || typename
						.equals("REAL"))) {
					switch (displayFormat) {
					case 1:
						displayString = "16#"
								+ Integer.toHexString(
										Integer.parseInt(displayString))
										.toString();
						break;
					case 2:
						displayString = "2#"
								+ Integer
										.toBinaryString(
												Integer.parseInt(displayString))
										.toString();
						break;
					default:
						break;
					}
				}
			}
		} catch (NumberFormatException nfe) {
		}
	}

	/**
	 * Picks the message text: with a fixed number it uses messageNum plus offset, so 3 and 10
	 * select message 13; otherwise the variable's value plus offset. An empty value clears
	 * displayString. The found message is kept in message for openLink.
	 */
	void draw_message(Graphics2D d) {
		int message_Number = 0;
		if (!displayValueMessage) {
			message_Number = messageNum + offset;
		} else if (value.equals("")) {
			// no value received so far: no message to show
			displayString = "";
			return;
		} else {
			// A non-numeric value throws NumberFormatException to the caller of draw.
			message_Number = Integer.parseInt(value) + offset;
		}

		message = Message.messageElement(message_Number);
		if (message != null) {
			displayString = message.messageString;
		} else {
			// A missing message is reported on standard error on every paint and shows as empty
			// text.
			System.err.println("Message n\u00b0 " + message_Number + " is null");
			displayString = "";
		}
	}

	void draw_var_comment(Graphics2D d) {
		// Looks the variable up by the name as written in the XML, without the plc prefix added
		// for registration.
		Variable variable = Variable.getVariable(name);

		if (variable != null) {
			displayString = variable.getComment();
		} else {
			displayString = "";
		}
	}

	/**
	 * Opens the last message's link in a new "_blank" browser window through the applet context. A
	 * NullPointerException, as thrown when no applet or context is set, switches to
	 * Desktop.browse, and errors there are printed to standard error.
	 */
	void openLink() {
		try {
			applet.getAppletContext().showDocument(message.url, "_blank");
		} catch (NullPointerException npe) {
			// outside an applet, the system's browser opens it
			try {
				Desktop.getDesktop().browse(message.url.toURI());
			} catch (IOException | UnsupportedOperationException e) { // no browser to open it with
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on the timer thread. Converts the latest value to a pixel height with scale (height -
	 * 2) / (max - min), pushes it at index 0 of values, then drops the oldest sample once the list
	 * exceeds width / definition + 1. Example: height 102, range 0 to 100 and value 40 give scale
	 * 1.0 and height 40; width 300 and definition 3 keep 101 samples. Synchronized with draw_trend
	 * so the list is not changed while it is drawn.
	 */
	synchronized void draw_trend_update() {
		double resy;
		int valtest;
		String webValue = value;
		if (trend != null) {
			if (typename.equals("BYTE") || typename.equals("BOOL")
					|| typename.equals("EBOOL") || typename.equals("DINT")
					|| typename.equals("INT") || typename.equals("UINT")
					|| typename.equals("WORD")) {
				// With no value yet, the bottom of the range is recorded, giving a flat line at
				// height 0.
				if (value.compareTo("") == 0) {
					webValue = "" + displaymin;
				}
				try {
					valtest = Integer.parseInt(webValue);
				} catch (Exception e) {
					// A non-numeric value becomes 99999, which is recorded only when it lies
					// within the display range.
					valtest = 99999;
				}
				resy = (double) (trend.height - 2) / (displaymax - displaymin);

				// Out-of-range values add nothing, so the curve does not advance on that tick.
				if ((valtest >= displaymin) && (valtest <= displaymax))
					values.insertElementAt(new Integer((int) (resy * (valtest - displaymin))), 0);

				try {
					// At most one sample is added per call, so removing a single element keeps the
					// limit. width / definition is integer division; definition 0 throws
					// ArithmeticException, and the catch caps the list at one sample per pixel
					// instead.
					if (values.size() > (trend.width / definition + 1))
						values.remove(values.size() - 1);
				} catch (ArithmeticException e) {
					// no definition: at most one value a pixel
					if (values.size() > trend.width) {
						values.remove(values.size() - 1);
					}
				}
			} else if (typename.equals("UDINT") || typename.equals("DWORD")) {
				if (value.compareTo("") == 0) {
					webValue = "" + displayminl;
				}
				long valtestl;
				try {
					valtestl = Long.parseLong(webValue);
				} catch (Exception e) {
					valtestl = 99999;
				}
				// Both parts are converted to double before dividing, so the scale keeps its
				// fraction.
				resy = (double) (trend.height - 2)
						/ (double) (displaymaxl - displayminl);
				if (valtestl >= displayminl && valtestl <= displaymaxl) {
					// Stored as Long, which draw_trend casts back for these types.
					values.insertElementAt(new Long((long) (resy * (double) (valtestl - displayminl))), 0);
				}
				try {
					if (values.size() > (trend.width / definition + 1))
						values.remove(values.size() - 1);
				} catch (ArithmeticException e) {
					// no definition: at most one value a pixel
					if (values.size() > trend.width) {
						values.remove(values.size() - 1);
					}
				}
			} else if (typename.equals("REAL")) {
				double valtestd;
				if (value.compareTo("") == 0) {
					webValue = "" + displaymind;
				}
				try {
					valtestd = Double.parseDouble(webValue);
				} catch (Exception e) {
					valtestd = 99999;
				}
				resy = (double) (trend.height - 2) / (displaymaxd - displaymind);
				if ((valtestd >= displaymind) && (valtestd <= displaymaxd)) {
					// REAL samples keep the fractional height; draw_trend truncates it to int when
					// drawing.
					values.insertElementAt(new Double(resy * (valtestd - displaymind)), 0);
				}
				try {
					if (values.size() > (trend.width / definition + 1))
						values.remove(values.size() - 1);
				} catch (ArithmeticException e) {
					// no definition: at most one value a pixel
					if (values.size() > trend.width) {
						values.remove(values.size() - 1);
					}
				}
			}
		}
	}

	/**
	 * Rebuilds the trend frame from the XML node on each paint and stores it in trend, which
	 * draw_trend_update needs before it records anything. The newest sample is a horizontal
	 * segment of length definition ending at the right edge xf; sample i spans xf -
	 * definition*(i+1) to xf - definition*i, and a vertical joint at xf - definition*i links it to
	 * sample i-1. With xf 400 and definition 5, sample 2 spans 385 to 390. Heights are measured up
	 * from the bottom: y = y0 + height - value - 1.
	 */
	synchronized void draw_trend(Graphics2D d) {
		trend = new Rect(object, description, false);
		// The frame is drawn before the color is switched, so the curve is painted over it.
		trend.draw(d);
		// Setting the color for the trend line
		d.setColor(new UnityColor(lineColor, Color.BLACK).color);
		if (typename.equals("BYTE") || typename.equals("BOOL")
				|| typename.equals("EBOOL") || typename.equals("DINT")
				|| typename.equals("INT") || typename.equals("UINT")
				|| typename.equals("WORD")) {

			if (values.size() != 0) {
				int nextValue = ((Integer) values.elementAt(0)).intValue();

				d
						.drawLine(trend.xf - definition * 1, trend.y0
								+ trend.height - nextValue - 1, trend.xf,
								trend.y0 + trend.height - nextValue - 1);
			}

			for (int i = 1; i < values.size(); i++) {
				int nextValue = ((Integer) values.elementAt(i)).intValue();
				int prevValue = ((Integer) values.elementAt(i - 1)).intValue();

				// Math.max keeps the segment from starting left of x0; only the left end is
				// clamped.
				d.drawLine(Math.max(trend.x0, trend.xf - definition * (1 + i)),
						trend.y0 + trend.height - nextValue - 1,
						trend.xf - definition * i, trend.y0 + trend.height
								- nextValue - 1);

				// Vertical joint from this sample's height to the next newer one, at their shared
				// x position.
				d.drawLine(trend.xf - definition * i, trend.y0 + trend.height
						- nextValue - 1, trend.xf - definition * i,
						trend.y0 + trend.height - prevValue - 1);
			}
		} else if (typename.equals("UDINT") || typename.equals("DWORD")) {

			// dessin
			if (values.size() != 0) {
				long nextValue = (Long) values.elementAt(0);

				d
						.drawLine(trend.xf - definition * 1,
								(int) (trend.y0 + trend.height - nextValue - 1),
								trend.xf,
								(int) (trend.y0 + trend.height - nextValue - 1));
			}

			for (int i = 1; i < values.size(); i++) {
				// The Long samples are narrowed to int through intValue before widening back to
				// long.
				long nextValue = ((Long) values.elementAt(i)).intValue();
				long prevValue = ((Long) values.elementAt(i - 1)).intValue();
				d
						.drawLine(Math.max(trend.x0, trend.xf - definition
								* (1 + i)), (int) (trend.y0 + trend.height
								- nextValue - 1), trend.xf - definition * i,
								(int) (trend.y0 + trend.height - nextValue - 1));

				d
						.drawLine(trend.xf - definition * i, (int) (trend.y0
								+ trend.height - nextValue - 1), trend.xf
								- definition * i, (int) (trend.y0
								+ trend.height - prevValue - 1));
			}
		} else if (typename.equals("REAL")) {
			if (values.size() != 0) {
				int nextValue = (int) ((Double) values.elementAt(0))
						.doubleValue();

				d
						.drawLine(trend.xf - definition * 1, trend.y0
								+ trend.height - nextValue - 1, trend.xf,
								trend.y0 + trend.height - nextValue - 1);
			}

			for (int i = 1; i < values.size(); i++) {
				int nextValue = (int) ((Double) values.elementAt(i))
						.doubleValue();
				int prevValue = (int) ((Double) values.elementAt(i - 1))
						.doubleValue();

				d.drawLine(Math.max(trend.x0, trend.xf - definition * (1 + i)),
						trend.y0 + trend.height - nextValue - 1,
						trend.xf - definition * i, trend.y0 + trend.height
								- nextValue - 1);

				d.drawLine(trend.xf - definition * i, trend.y0 + trend.height
						- nextValue - 1, trend.xf - definition * i,
						trend.y0 + trend.height - prevValue - 1);
			}

		}
	}

	/**
	 * Fills part of the bar area according to style and the latest value. Each style computes a
	 * length len proportional to the value's place between the limits, then writes a style string
	 * whose first group holds the top, left, bottom and right edges of the filled part, the second
	 * the outline's line style, width and color, and the third the object's style, side and fill
	 * color. A new Rect built from that string draws the fill, and the original outline is drawn
	 * over it. TIME, DATE, TOD and DT draw nothing.
	 */
	void draw_bar(Graphics2D d) {
		String webValue = value;
		if (typename.equals("BYTE") || typename.equals("DINT")
				|| typename.equals("INT") || typename.equals("UINT")
				|| typename.equals("WORD")) {

			int xf, x0, yf, y0, h, w;
			int[] couple_0 = new int[10];
			Rect anmobj;

			// The full bar area comes from the object's own description on each paint, and
			// animShape takes its rectangle.
			anmobj = new Rect(object, description, false);
			animShape = anmobj.rectangle;
			xf = anmobj.xf;
			yf = anmobj.yf;
			x0 = anmobj.x0;
			y0 = anmobj.y0;
			h = anmobj.height;
			w = anmobj.width;

			String style_anm = "";
			int valtest, len;

			// Without a value the bar sits at limitmin, which gives a zero-length fill.
			if (value.compareTo("") == 0) {
				webValue = "" + limitmin;
			}
			try {
				valtest = Integer.parseInt(webValue);
			} catch (Exception e) {
				// A non-numeric value becomes 99999 and, unless the limits include it, falls
				// outside them and leaves style_anm empty.
				valtest = 99999;
			}

			switch (style) {
			case 1:
				// Style 1 grows upward from the bottom edge: with height 100 and limits 0 to 100,
				// a value of 30 gives len 30 and a fill from yf + 1 - 30 to yf + 1. limitmax must
				// differ from limitmin, since this integer division by their difference throws
				// ArithmeticException otherwise.
				if ((valtest <= limitmax) && (valtest >= limitmin)) {
					len = (valtest - limitmin) * h / (limitmax - limitmin);

					// Inside the default range the fill keeps the object's own color; outside it
					// switches to lineColor.
					if ((valtest >= defaultmin) && (valtest <= defaultmax))
						couple_0[9] = anmobj.color;
					else
						couple_0[9] = lineColor;

					couple_0[0] = yf + 1 - len;
					style_anm = "(" + couple_0[0] + "," + x0 + "," + (yf + 1)
							+ "," + (xf + 1) + ")," + "(" + anmobj.line.style
							+ "," + anmobj.line.width + "," + anmobj.line.color
							+ ")," + "(" + anmobj.style + "," + anmobj.side
							+ "," + couple_0[9] + ")";

				} else {
					// Out of limits, style_anm stays "" and is still handed to Rect and
					// drawPattern.
					len = 0;
				}

				new Rect(object, style_anm, false).drawPattern(d);
				// The outline is drawn after the fill so it stays on top.
				anmobj.drawLine(d);
				break;
			case 2:
				// Style 2 grows downward from the top edge y0.
				if ((valtest <= limitmax) && (valtest >= limitmin)) {
					len = (valtest - limitmin) * h / (limitmax - limitmin);

					if ((valtest >= defaultmin) && (valtest <= defaultmax))
						couple_0[9] = anmobj.color;
					else
						couple_0[9] = lineColor;
					couple_0[2] = y0 + len + 1;
					style_anm = "(" + y0 + "," + x0 + "," + couple_0[2] + ","
							+ (xf + 1) + ")," + "(" + anmobj.line.style + ","
							+ anmobj.line.width + "," + anmobj.line.color
							+ ")," + "(" + anmobj.style + "," + anmobj.side
							+ "," + couple_0[9] + ")";

				} else {
					len = 0;
				}
				new Rect(object, style_anm, false).drawPattern(d);
				anmobj.drawLine(d);
				break;
			case 3:
				// Style 3 grows rightward from x0, scaled by the width.
				if ((valtest <= limitmax) && (valtest >= limitmin)) {
					len = (valtest - limitmin) * w / (limitmax - limitmin);

					if ((valtest >= defaultmin) && (valtest <= defaultmax))
						couple_0[9] = anmobj.color;
					else
						couple_0[9] = lineColor;
					couple_0[3] = x0 + len + 1;
					style_anm = "(" + y0 + "," + x0 + "," + (yf + 1) + ","
							+ couple_0[3] + ")," + "(" + anmobj.line.style + ","
							+ anmobj.line.width + "," + anmobj.line.color
							+ ")," + "(" + anmobj.style + "," + anmobj.side
							+ "," + couple_0[9] + ")";

				} else {
					len = 0;
				}
				new Rect(object, style_anm, false).drawPattern(d);
				anmobj.drawLine(d);
				break;
			case 4:
				// Style 4 grows leftward from the right edge xf.
				if ((valtest <= limitmax) && (valtest >= limitmin)) {

					len = (valtest - limitmin) * w / (limitmax - limitmin);

					if ((valtest >= defaultmin) && (valtest <= defaultmax))
						couple_0[9] = anmobj.color;
					else
						couple_0[9] = lineColor;

					couple_0[1] = xf - len + 1;
					style_anm = "(" + y0 + "," + couple_0[1] + "," + (yf + 1)
							+ "," + (xf + 1) + ")," + "(" + anmobj.line.style
							+ "," + anmobj.line.width + "," + anmobj.line.color
							+ ")," + "(" + anmobj.style + "," + anmobj.side
							+ "," + couple_0[9] + ")";

				} else {
					len = 0;
				}
				new Rect(object, style_anm, false).drawPattern(d);
				anmobj.drawLine(d);
				break;
			case 5:
				if ((valtest <= limitmax) && (valtest >= limitmin)) {
					// Style 5 grows up and down from the middle; the difference is halved by
					// integer division before scaling, so with limits 0 to 100 and height 100 a
					// value of 51 gives len 25 and a band from y0 + 25 to y0 + 76.
					len = (valtest - limitmin) / 2 * h / (limitmax - limitmin);
					if ((valtest >= defaultmin) && (valtest <= defaultmax))
						couple_0[9] = anmobj.color;
					else
						couple_0[9] = lineColor;
					couple_0[0] = y0 + ((h + 1) / 2) - len;
					couple_0[2] = couple_0[0] + 2 * len;
					style_anm = "(" + couple_0[0] + "," + x0 + "," + (couple_0[2] + 1)
							+ "," + (xf + 1) + ")," + "("
							+ anmobj.line.style + "," + anmobj.line.width + ","
							+ anmobj.line.color + ")," + "(" + anmobj.style
							+ "," + anmobj.side + "," + couple_0[9] + ")";

				} else {
					len = 0;
				}
				new Rect(object, style_anm, false).drawPattern(d);
				anmobj.drawLine(d);
				break;
			case 6:
				if ((valtest <= limitmax) && (valtest >= limitmin)) {
					// Style 6 grows left and right from the horizontal middle by len on each side.
					len = (valtest - limitmin) * w / (2 * (limitmax - limitmin));
					if ((valtest >= defaultmin) && (valtest <= defaultmax))
						couple_0[9] = anmobj.color;
					else
						couple_0[9] = lineColor;
					couple_0[1] = x0 + ((w + 1) / 2) - len;
					couple_0[3] = couple_0[1] + 2 * len;
					style_anm = "(" + y0 + "," + couple_0[1] + "," + (yf + 1) + ","
							+ (couple_0[3] + 1) + ")," + "(" + anmobj.line.style + ","
							+ anmobj.line.width + "," + anmobj.line.color + ")," + "("
							+ anmobj.style + "," + anmobj.side + "," + couple_0[9] + ")";
				} else {
					len = 0;
				}
				new Rect(object, style_anm, false).drawPattern(d);
				anmobj.drawLine(d);
				break;
			case 7:
				if ((valtest <= limitmax) && (valtest >= limitmin)) {
					// Style 7 with y0 0, yf 99, height 100 and limits 0 to 100: a value of 25
					// gives len 12 and a band from the middle row 50 down to 76; 50 gives len 25
					// and an empty band at 50; 75 gives len 37 and a band from 26 up to 50; 100
					// reaches the top at 0.
					len = (valtest - limitmin) * h / (2 * (limitmax - limitmin));
					if ((valtest >= defaultmin) && (valtest <= defaultmax))
						couple_0[9] = anmobj.color;
					else
						couple_0[9] = lineColor;

					// The branch picks which edge of the band sits at the middle row: at or below
					// the midpoint the top is fixed there, above it the bottom is.
					if ((valtest - limitmin) <= ((limitmax - limitmin) / 2)) {
						couple_0[0] = y0 + ((h + 1) / 2);
						couple_0[2] = yf + 1 - 2 * len;
					} else {
						couple_0[2] = y0 + ((h + 1) / 2);
						couple_0[0] = yf + 1 - 2 * len;
					}
					style_anm = "(" + couple_0[0] + "," + x0 + "," + couple_0[2]
							+ "," + (xf + 1) + ")," + "(" + anmobj.line.style
							+ "," + anmobj.line.width + "," + anmobj.line.color
							+ ")," + "(" + anmobj.style + "," + anmobj.side
							+ "," + couple_0[9] + ")";
				} else {
					len = 0;
				}
				new Rect(object, style_anm, false).drawPattern(d);
				anmobj.drawLine(d);
				break;
			case 8:
				if ((valtest <= limitmax) && (valtest >= limitmin)) {
					// Style 8 is the horizontal form of style 7: at or below the midpoint the band
					// runs from x0 + 2*len to the middle column, above it from the middle to x0 +
					// 1 + 2*len.
					len = (valtest - limitmin) * w / (2 * (limitmax - limitmin));

					if ((valtest >= defaultmin) && (valtest <= defaultmax))
						couple_0[9] = anmobj.color;
					else
						couple_0[9] = lineColor;

					if ((valtest - limitmin) <= (limitmax - limitmin) / 2) {
						couple_0[3] = x0 + ((w + 1) / 2);
						couple_0[1] = x0 + 2 * len;
					} else {
						couple_0[1] = x0 + ((w + 1) / 2);
						couple_0[3] = x0 + 1 + 2 * len;
					}
					style_anm = "(" + y0 + "," + couple_0[1] + "," + (yf + 1) + ","
							+ (couple_0[3] + 1) + ")," + "(" + anmobj.line.style + ","
							+ anmobj.line.width + "," + anmobj.line.color + ")," + "("
							+ anmobj.style + "," + anmobj.side + "," + couple_0[9] + ")";
				} else {
					len = 0;
				}
				new Rect(object, style_anm, false).drawPattern(d);
				anmobj.drawLine(d);
				break;
			default:
				break;
			}

		} else if (typename.equals("DWORD") || typename.equals("UDINT")) {

			// DWORD and UDINT bars use the same eight layouts with long arithmetic, and len is
			// cast to int after each division.
			int xf, x0, yf, y0, h, w;
			int[] couple_0 = new int[10];
			Rect anmobj;

			anmobj = new Rect(object, description, false);
			animShape = anmobj.rectangle;
			xf = anmobj.xf;
			yf = anmobj.yf;
			x0 = anmobj.x0;
			y0 = anmobj.y0;
			h = anmobj.height;
			w = anmobj.width;

			String style_anm = "";

			int len;
			long valtestl;

			if (value.compareTo("") == 0) {
				webValue = "" + limitminl;
			}
			// Long.valueOf is not wrapped here, so a non-numeric value throws
			// NumberFormatException out of draw_bar.
			valtestl = Long.valueOf(webValue);

			switch (style) {
			case 1:
				if ((valtestl <= limitmaxl) && (valtestl >= limitminl)) {

					// The product is computed in long, so large unsigned 32-bit values do not
					// overflow before the division.
					len = (int) ((valtestl - limitminl) * h / (limitmaxl - limitminl));

					if ((valtestl >= defaultminl) && (valtestl <= defaultmaxl))
						couple_0[9] = anmobj.color;
					else
						couple_0[9] = lineColor;

					couple_0[0] = yf + 1 - len;
					style_anm = "(" + couple_0[0] + "," + x0 + "," + (yf + 1)
							+ "," + (xf + 1) + ")," + "(" + anmobj.line.style
							+ "," + anmobj.line.width + "," + anmobj.line.color
							+ ")," + "(" + anmobj.style + "," + anmobj.side
							+ "," + couple_0[9] + ")";

				} else {
					len = 0;
				}
				new Rect(object, style_anm, false).drawPattern(d);
				anmobj.drawLine(d);
				break;
			case 2:
				if ((valtestl <= limitmaxl) && (valtestl >= limitminl)) {
					len = (int) ((valtestl - limitminl) * h / (limitmaxl - limitminl));
					if ((valtestl >= defaultminl) && (valtestl <= defaultmaxl))
						couple_0[9] = anmobj.color;
					else
						couple_0[9] = lineColor;
					couple_0[2] = y0 + len + 1;
					style_anm = "(" + y0 + "," + x0 + "," + couple_0[2] + ","
							+ (xf + 1) + ")," + "(" + anmobj.line.style + ","
							+ anmobj.line.width + "," + anmobj.line.color
							+ ")," + "(" + anmobj.style + "," + anmobj.side
							+ "," + couple_0[9] + ")";

				} else {
					len = 0;
				}
				new Rect(object, style_anm, false).drawPattern(d);
				anmobj.drawLine(d);
				break;

			case 3:
				if ((valtestl <= limitmaxl) && (valtestl >= limitminl)) {
					len = (int) ((valtestl - limitminl) * w / (limitmaxl - limitminl));
					if ((valtestl >= defaultminl) && (valtestl <= defaultmaxl))
						couple_0[9] = anmobj.color;
					else
						couple_0[9] = lineColor;
					couple_0[3] = x0 + len + 1;
					style_anm = "(" + y0 + "," + x0 + "," + (yf + 1) + ","
							+ couple_0[3] + ")," + "(" + anmobj.line.style + ","
							+ anmobj.line.width + "," + anmobj.line.color
							+ ")," + "(" + anmobj.style + "," + anmobj.side
							+ "," + couple_0[9] + ")";
				} else
					len = 0;
				new Rect(object, style_anm, false).drawPattern(d);
				anmobj.drawLine(d);
				break;

			case 4:
				if ((valtestl <= limitmaxl) && (valtestl >= limitminl)) {

					len = (int) ((valtestl - limitminl) * w / (limitmaxl - limitminl));

					if ((valtestl >= defaultminl) && (valtestl <= defaultmaxl))
						couple_0[9] = anmobj.color;
					else
						couple_0[9] = lineColor;

					couple_0[1] = xf - len + 1;
					style_anm = "(" + y0 + "," + couple_0[1] + "," + (yf + 1)
							+ "," + (xf + 1) + ")," + "(" + anmobj.line.style
							+ "," + anmobj.line.width + "," + anmobj.line.color
							+ ")," + "(" + anmobj.style + "," + anmobj.side
							+ "," + couple_0[9] + ")";

				} else {
					len = 0;
				}
				new Rect(object, style_anm, false).drawPattern(d);
				anmobj.drawLine(d);
				break;
			case 5:
				if ((valtestl <= limitmaxl) && (valtestl >= limitminl)) {

					// Halving happens in long integer division before scaling, as in the int style
					// 5.
					len = (int) ((valtestl - limitminl) / 2 * h / (limitmaxl - limitminl));
					if ((valtestl >= defaultminl) && (valtestl <= defaultmaxl))
						couple_0[9] = anmobj.color;
					else
						couple_0[9] = lineColor;
					couple_0[0] = y0 + ((h + 1) / 2) - len;
					couple_0[2] = couple_0[0] + 2 * len;
					style_anm = "(" + couple_0[0] + "," + x0 + "," + (couple_0[2] + 1)
							+ "," + (xf + 1) + ")," + "(" + anmobj.line.style
							+ "," + anmobj.line.width + "," + anmobj.line.color
							+ ")," + "(" + anmobj.style + "," + anmobj.side
							+ "," + couple_0[9] + ")";
				} else {
					len = 0;
				}
				new Rect(object, style_anm, false).drawPattern(d);
				anmobj.drawLine(d);
				break;
			case 6:
				if ((valtestl <= limitmaxl) && (valtestl >= limitminl)) {
					len = (int) ((valtestl - limitminl) * w / (2 * (limitmaxl - limitminl)));
					if ((valtestl >= defaultminl) && (valtestl <= defaultmaxl))
						couple_0[9] = anmobj.color;
					else
						couple_0[9] = lineColor;
					couple_0[1] = x0 + ((w + 1) / 2) - len;
					couple_0[3] = couple_0[1] + 2 * len;
					style_anm = "(" + y0 + "," + couple_0[1] + "," + (yf + 1) + ","
							+ (couple_0[3] + 1) + ")," + "(" + anmobj.line.style + ","
							+ anmobj.line.width + "," + anmobj.line.color + ")," + "("
							+ anmobj.style + "," + anmobj.side + "," + couple_0[9] + ")";
				} else {
					len = 0;
				}
				new Rect(object, style_anm, false).drawPattern(d);
				anmobj.drawLine(d);
				break;
			case 7:
				if ((valtestl <= limitmaxl) && (valtestl >= limitminl)) {
					len = (int) ((valtestl - limitminl) * h / (2 * (limitmaxl - limitminl)));
					if ((valtestl >= defaultminl) && (valtestl <= defaultmaxl))
						couple_0[9] = anmobj.color;
					else
						couple_0[9] = lineColor;

					if ((valtestl - limitminl) <= ((limitmaxl - limitminl) / 2)) {
						couple_0[0] = (y0 + ((h + 1) / 2));
						couple_0[2] = yf + 1 - 2 * len;
					} else {
						couple_0[2] = (y0 + ((h + 1) / 2));
						couple_0[0] = yf + 1 - 2 * len;
					}
					style_anm = "(" + couple_0[0] + "," + x0 + "," + couple_0[2]
							+ "," + (xf + 1) + ")," + "(" + anmobj.line.style
							+ "," + anmobj.line.width + "," + anmobj.line.color
							+ ")," + "(" + anmobj.style + "," + anmobj.side
							+ "," + couple_0[9] + ")";
				} else {
					len = 0;
				}
				new Rect(object, style_anm, false).drawPattern(d);
				anmobj.drawLine(d);
				break;
			case 8:
				if ((valtestl <= limitmaxl) && (valtestl >= limitminl)) {
					len = (int) ((valtestl - limitminl) * w / (2 * (limitmaxl - limitminl)));

					if ((valtestl >= defaultminl) && (valtestl <= defaultmaxl))
						couple_0[9] = anmobj.color;
					else
						couple_0[9] = lineColor;

					if ((valtestl - limitminl) <= (limitmaxl - limitminl) / 2) {
						couple_0[3] = x0 + ((w + 1) / 2);
						couple_0[1] = x0 + 2 * len;
					} else {
						couple_0[1] = x0 + ((w + 1) / 2);
						couple_0[3] = x0 + 1 + 2 * len;
					}
					style_anm = "(" + y0 + "," + couple_0[1] + "," + (yf + 1) + ","
							+ (couple_0[3] + 1) + ")," + "(" + anmobj.line.style + ","
							+ anmobj.line.width + "," + anmobj.line.color + ")," + "("
							+ anmobj.style + "," + anmobj.side + "," + couple_0[9] + ")";
				} else {
					len = 0;
				}
				new Rect(object, style_anm, false).drawPattern(d);
				anmobj.drawLine(d);
				break;
			default:
				break;
			}
		} else if (typename.equals("REAL")) {
			// REAL bars use the same layouts with double arithmetic, and len is truncated to int
			// at the end.
			int len;
			double valtestd;

			int xf, x0, yf, y0, h, w;
			int[] couple_0 = new int[10];

			Rect anmobj;
			anmobj = new Rect(object, description, false);
			animShape = anmobj.rectangle;
			xf = anmobj.xf;
			yf = anmobj.yf;
			x0 = anmobj.x0;
			y0 = anmobj.y0;
			h = anmobj.height;
			w = anmobj.width;

			String style_anm = "";

			if (value.compareTo("") == 0) {
				webValue = "" + limitmind;
			}
			// The empty value has been replaced by limitmind first; any other non-numeric value
			// throws NumberFormatException here.
			valtestd = Double.valueOf(webValue);

			switch (style) {
			case 1:
				if ((valtestd <= limitmaxd) && (valtestd >= limitmind)) {
					len = (int) ((valtestd - limitmind) * h / (limitmaxd - limitmind));

					if ((valtestd >= defaultmind) && (valtestd <= defaultmaxd))
						couple_0[9] = anmobj.color; // don't change the color of the bar
					else
						couple_0[9] = lineColor;

					couple_0[0] = yf + 1 - len;
					style_anm = "(" + couple_0[0] + "," + x0 + "," + (yf + 1)
							+ "," + (xf + 1) + ")," + "(" + anmobj.line.style
							+ "," + anmobj.line.width + "," + anmobj.line.color
							+ ")," + "(" + anmobj.style + "," + anmobj.side
							+ "," + couple_0[9] + ")";

				} else {
					len = 0;
				}
				new Rect(object, style_anm, false).drawPattern(d);
				anmobj.drawLine(d);
				break;
			case 2:
				if ((valtestd <= limitmaxd) && (valtestd >= limitmind)) {
					len = (int) ((valtestd - limitmind) * h / (limitmaxd - limitmind));

					if ((valtestd >= defaultmind) && (valtestd <= defaultmaxd))
						couple_0[9] = anmobj.color;
					else
						couple_0[9] = lineColor;

					couple_0[2] = y0 + len + 1;
					style_anm = "(" + y0 + "," + x0 + "," + couple_0[2] + ","
							+ (xf + 1) + ")," + "(" + anmobj.line.style + ","
							+ anmobj.line.width + "," + anmobj.line.color
							+ ")," + "(" + anmobj.style + "," + anmobj.side
							+ "," + couple_0[9] + ")";

				} else {
					len = 0;
				}
				new Rect(object, style_anm, false).drawPattern(d);
				anmobj.drawLine(d);
				break;

			case 3:
				if ((valtestd <= limitmaxd) && (valtestd >= limitmind)) {
					len = (int) ((valtestd - limitmind) * w / (limitmaxd - limitmind));
					if ((valtestd >= defaultmind) && (valtestd <= defaultmaxd))
						couple_0[9] = anmobj.color;
					else
						couple_0[9] = lineColor;
					couple_0[3] = x0 + len + 1;
					style_anm = "(" + y0 + "," + x0 + "," + (yf + 1) + ","
							+ couple_0[3] + ")," + "(" + anmobj.line.style
							+ "," + anmobj.line.width + "," + anmobj.line.color
							+ ")," + "(" + anmobj.style + "," + anmobj.side
							+ "," + couple_0[9] + ")";
				} else
					len = 0;
				new Rect(object, style_anm, false).drawPattern(d);
				anmobj.drawLine(d);
				break;
			case 4:
				if ((valtestd <= limitmaxd) && (valtestd >= limitmind)) {

					len = (int) ((valtestd - limitmind) * w / (limitmaxd - limitmind));

					if ((valtestd >= defaultmind) && (valtestd <= defaultmaxd))
						couple_0[9] = anmobj.color;
					else
						couple_0[9] = lineColor;

					couple_0[1] = xf - len + 1;
					style_anm = "(" + y0 + "," + couple_0[1] + "," + (yf + 1)
							+ "," + (xf + 1) + ")," + "(" + anmobj.line.style
							+ "," + anmobj.line.width + "," + anmobj.line.color
							+ ")," + "(" + anmobj.style + "," + anmobj.side
							+ "," + couple_0[9] + ")";

				} else {
					len = 0;
				}
				new Rect(object, style_anm, false).drawPattern(d);
				anmobj.drawLine(d);
				break;
			case 5:
				if ((valtestd <= limitmaxd) && (valtestd >= limitmind)) {

					// Dividing by 2.0 keeps the fraction, unlike the integer style 5, and the
					// result is truncated only once.
					len = (int) ((valtestd - limitmind) / 2.0 * h / (limitmaxd - limitmind));
					if ((valtestd >= defaultmind) && (valtestd <= defaultmaxd))
						couple_0[9] = anmobj.color;
					else
						couple_0[9] = lineColor;
					couple_0[0] = y0 + ((h + 1) / 2) - len;
					couple_0[2] = couple_0[0] + 2 * len;
					style_anm = "(" + couple_0[0] + "," + x0 + "," + (couple_0[2] + 1)
							+ "," + (xf + 1) + ")," + "(" + anmobj.line.style
							+ "," + anmobj.line.width + "," + anmobj.line.color
							+ ")," + "(" + anmobj.style + "," + anmobj.side
							+ "," + couple_0[9] + ")";
				} else {
					len = 0;
				}
				new Rect(object, style_anm, false).drawPattern(d);
				anmobj.drawLine(d);
				break;
			case 6:
				if ((valtestd <= limitmaxd) && (valtestd >= limitmind)) {

					len = (int) ((valtestd - limitmind) * w / (2.0 * (limitmaxd - limitmind)));
					if ((valtestd >= defaultmind) && (valtestd <= defaultmaxd))
						couple_0[9] = anmobj.color;
					else
						couple_0[9] = lineColor;
					couple_0[1] = x0 + ((w + 1) / 2) - len;
					couple_0[3] = couple_0[1] + 2 * len;
					style_anm = "(" + y0 + "," + couple_0[1] + "," + (yf + 1) + ","
							+ (couple_0[3] + 1) + ")," + "(" + anmobj.line.style + ","
							+ anmobj.line.width + "," + anmobj.line.color + ")," + "("
							+ anmobj.style + "," + anmobj.side + "," + couple_0[9] + ")";
				} else {
					len = 0;
				}
				new Rect(object, style_anm, false).drawPattern(d);
				anmobj.drawLine(d);
				break;
			case 7:
				if ((valtestd <= limitmaxd) && (valtestd >= limitmind)) {

					len = (int) ((valtestd - limitmind) * h / (2.0 * (limitmaxd - limitmind)));
					if ((valtestd >= defaultmind) && (valtestd <= defaultmaxd))
						couple_0[9] = anmobj.color;
					else
						couple_0[9] = lineColor;
					// The midpoint test compares real halves, so with limits 0 to 1 a value of 0.5
					// takes the first branch.
					if ((valtestd - limitmind) <= ((limitmaxd - limitmind) / 2)) {
						couple_0[0] = y0 + ((h + 1) / 2);
						couple_0[2] = yf + 1 - 2 * len;
					} else {
						couple_0[2] = y0 + ((h + 1) / 2);
						couple_0[0] = yf + 1 - 2 * len;
					}
					style_anm = "(" + couple_0[0] + "," + x0 + "," + couple_0[2]
							+ "," + (xf + 1) + ")," + "(" + anmobj.line.style
							+ "," + anmobj.line.width + "," + anmobj.line.color
							+ ")," + "(" + anmobj.style + "," + anmobj.side
							+ "," + couple_0[9] + ")";
				} else {
					len = 0;
				}
				new Rect(object, style_anm, false).drawPattern(d);
				anmobj.drawLine(d);
				break;
			case 8:
				if ((valtestd <= limitmaxd) && (valtestd >= limitmind)) {
					len = (int) ((valtestd - limitmind) * w / (2.0 * (limitmaxd - limitmind)));

					if ((valtestd >= defaultmind) && (valtestd <= defaultmaxd))
						couple_0[9] = anmobj.color;
					else
						couple_0[9] = lineColor;

					if ((valtestd - limitmind) <= (limitmaxd - limitmind) / 2) {
						couple_0[3] = x0 + ((w + 1) / 2);
						couple_0[1] = x0 + 2 * len;
					} else {
						couple_0[1] = x0 + ((w + 1) / 2);
						couple_0[3] = x0 + 1 + 2 * len;
					}
					style_anm = "(" + y0 + "," + couple_0[1] + "," + (yf + 1) + ","
							+ (couple_0[3] + 1) + ")," + "(" + anmobj.line.style + ","
							+ anmobj.line.width + "," + anmobj.line.color + ")," + "("
							+ anmobj.style + "," + anmobj.side + "," + couple_0[9] + ")";
				} else {
					len = 0;
				}
				new Rect(object, style_anm, false).drawPattern(d);
				anmobj.drawLine(d);
				break;
			default:
				break;
			}
		} else if (typename.equals("TIME") || typename.equals("DATE")
				|| typename.equals("TOD") || typename.equals("DT")) {
			// rien a dessiner pour les types date et heure
		}
	}

	/**
	 * Called with each new value for the registered variable; it only stores the string, and the
	 * next draw or timer tick uses it. The name parameter hides the field, which keeps its value.
	 */
	public void monitoredVariableChanged(String name, String value) {
		this.value = value;

		if (typename.equals("REAL")) {
			// le separateur decimal peut etre la virgule :
			// on remplace systematiquement la "," par un "."
			this.value = this.value.replaceAll(",", ".");
		}
	}

	/**
	 * Clears the count and the list, then replaces animList with a new Vector, so any code still
	 * holding the old Vector sees it emptied.
	 */
	public static void reset() {

		animCount = 0;

		if (null != animList) {
			animList.clear();
		}
		animList = new Vector(0, 1);

	}
}
