/*
 * Implements an editable text box drawn with Java2D that shows a value read through a Pilot and
 * writes an edited value back with Comm.save. The constructor reads the box geometry from a form
 * string. draw paints the box, the text and, while selected, a blinking cursor and a blue
 * selection, and it keeps the Graphics2D for later mouse hit-testing. setField takes each input
 * event: mouse events select the field and place the cursor or selection, and keys go to
 * updateValue, which edits entryValue and, on Enter, checks it against the pilot's type before
 * saving. Cursor and selection are counts from the end of the text, shared by drawing, editing and
 * mouse code.
 */
package com.belsaria.osv;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

public class EntryField 
   
{
    
    /**
     * Box corners and size in pixels, taken from the form string; xf and yf end up one less than
     * given, and width and height are their differences from x0 and y0.
     */
    protected int x0;  
    protected int y0; 
    protected int xf;  
    protected int yf; 
    protected int width;
    protected int height;
    protected int border;

    /**
     * Text being edited; it starts empty and is what displayString shows while the field is
     * selected.
     */
    protected String entryValue = "";
    /**
     * Text painted by drawText: entryValue while selected, otherwise pilot.value; it keeps its
     * last value when neither applies and is null until first set.
     */
    protected String displayString;
    
    /**
     * Set when the whole text is selected, by a double click or when Enter finds the entry
     * invalid; the next typed character, Backspace or Delete then replaces the whole text.
     */
    protected boolean highlightAll;
    /**
     * True while the field is being edited; a successful save, Escape or a release outside the box
     * clears it.
     */
    protected boolean selected;
    // selected characters: positive to the left of the cursor, negative to the right
    protected int highlightText;
    
    protected Pilot pilot;
    
    protected Mouse mouse;
    
    protected Rectangle rectangle;
    
    /**
     * Built from the same form only when requested; when its draw returns false the field is not
     * painted that frame.
     */
    protected Anim anim;
    protected boolean hasAnim;
    
    // number of characters between the cursor and the end of the text
    protected int cursorPosition;
    /**
     * Flips on each drawCursor call and the cursor shows only on calls where it was true, so it
     * blinks at half the repaint rate.
     */
    protected boolean cursorState;
    
    /**
     * Graphics of the last draw call; setField measures text with it on a press or drag in a
     * selected field, so draw must have run before such events.
     */
    protected Graphics2D g;
    
    
    /**
     * Reads the form as numbers between parentheses and commas, e.g. "(10,20,30,120,0,1)" gives y0
     * 10, x0 20, yf 29, xf 119, width 99 and height 19, with the sixth number stored as border.
     * Missing numbers stay 0, more than eight overflow the array, and a non-number throws
     * NumberFormatException.
     */
    EntryField(Object contextObject, String form, Mouse mouse, boolean anim)
    {
	int index = 0;
	StringTokenizer tokenizer = new StringTokenizer(form, "(,)");
	int[] ints = new int[8];
	
	while (tokenizer.hasMoreTokens()) {
	    String token = tokenizer.nextToken();
	    ints[index++] = Integer.parseInt(token);
	}
	
	this.y0 = ints[0];
	this.x0 = ints[1];
	this.yf = ints[2];
	this.xf = ints[3];
	this.border = ints[5];
		
	xf--;
	yf--;
	
	width = xf - x0;
	height = yf - y0;
	
	// A Pilot is built from the same context object; when its exist flag is set it receives this
	// box as its shape.
	pilot = new Pilot(contextObject);
	
	this.mouse = mouse;

	rectangle = new Rectangle(x0, y0, width, height);
	
	if (pilot.exist)
	    pilot.shape = rectangle;
		
	hasAnim = anim;
	
	if (anim)
	    this.anim = new Anim(contextObject, form);
	
    }
    
    
    /**
     * Stores the latest pointer state; setField hit-tests mouse.x and mouse.y from this object,
     * while it reads the event type and treated flag from osv.mouse.
     */
    public void update(Mouse mouse)
    {
	this.mouse = mouse;
    }
    
    
    /**
     * Refreshes the pilot, then paints the border, a triple border while selected, the text, and
     * the cursor when selected.
     */
    public void draw(Graphics2D g) 
    {
	this.g = g;

	if (pilot.exist)
	    pilot.update();
	
	if (hasAnim && !anim.draw(g))
	    return;
	           
	g.setColor(Color.BLACK);
	g.drawRect(x0, y0, width, height);
	
	// highlight field
	if (selected) {
	    g.drawRect(x0 - 1, y0 - 1, width + 2, height + 2);
	    g.drawRect(x0 - 2, y0 - 2, width + 4, height + 4);
		      
	    // While editing, the typed text is shown instead of the pilot value, so pilot updates do
	    // not overwrite it.
	    displayString = entryValue;  
	}
	else if(pilot.exist)
	    displayString = pilot.value;
		    	    
	// A null displayString, as before any value is set when no pilot exists, makes the text code
	// throw; the exception is caught here and the frame shows only the border.
	try {	   	
	    // Display text inside region
	    drawText(g);
	
	    if (selected)
		drawCursor(g);
	} catch (NullPointerException npe) {}
	   
    } 
       
       
    /**
     * Draws the cursor at the moving end of the selection, or at the cursor when nothing is
     * selected, placed at the width of the text before that index. E.g. "abcd" with cursorPosition
     * 1 and no selection measures "abcd" minus "d", so the cursor sits right of "abc". It relies
     * on the font drawText set just before.
     */
    public void drawCursor(Graphics2D g)
    {
	// cursor is only drawn on every other call, so it blinks
	if(cursorState && !highlightAll) {

	    int length = g.getFontMetrics(g.getFont()).stringWidth(displayString);	   

	    String subString = 
		displayString.substring(displayString.length() 
					- cursorPosition 
					- highlightText, 
					displayString.length());
	    
	    int subStringLength = 
		g.getFontMetrics(g.getFont()).stringWidth(subString);

	    int cursorXPosition = length - subStringLength; 
	    
	    // Draw Cursor
	    g.setColor(Color.BLACK);
		    
	    // When that index is 0 the line goes at x0 + 1, where drawText starts the text.
	    if (cursorPosition + highlightText == displayString.length()) {
		g.drawLine(x0 + 1, y0 + 2, 
			   x0 + 1, y0 + 16);
	    }
	    else {
		g.drawLine(x0 + cursorXPosition, y0 + 2, 
			   x0 + cursorXPosition, y0 + 16);
	    }
		 	
	}
		
	// Toggle cursor
	cursorState = !cursorState;
	
    } 
    

    /**
     * Paints the text one pixel right of x0 with its baseline one font height below y0, in bold
     * 13-point Arial, the same font the cursor and mouse code measure with.
     */
    public void drawText(Graphics2D g)
    {
	g.setFont(new Font("ARIAL", Font.BOLD, 13));
	
	int fontHeight = g.getFontMetrics(g.getFont()).getHeight();
		
	// Whole text selected: white text on a blue box as wide as the text.
	if (highlightAll) {

	    int highlightLength = 
		g.getFontMetrics(
		g.getFont()).stringWidth(displayString);

	    g.setColor(Color.BLUE);
	    g.fillRect(x0, y0, 
		       highlightLength + 1, fontHeight + 1);
	    g.setColor(Color.WHITE);
	    g.drawString(displayString, x0 + 1, y0 + fontHeight);	
	}
	else {
	    
	    // A partial selection splits entryValue into the parts before, inside and after it. E.g.
	    // "hello" with cursorPosition 1 and highlightText 2 gives "he", "ll" and "o";
	    // cursorPosition 3 with highlightText -2 gives the same split.
	    if (highlightText != 0) {
		
		String subString = null;
		String leftString = null;
		String rightString = null;
		
		try {
		    if (highlightText > 0) {
			
			subString = entryValue.substring(entryValue.length() - cursorPosition - highlightText, entryValue.length() - cursorPosition);
			leftString = entryValue.substring(0, entryValue.length() - cursorPosition - highlightText);
			rightString = entryValue.substring(entryValue.length() - cursorPosition);
			
		    }
		    else {
			subString = entryValue.substring(entryValue.length() - cursorPosition, entryValue.length() - cursorPosition - highlightText);
			leftString = entryValue.substring(0, entryValue.length() - cursorPosition);
			rightString = entryValue.substring(entryValue.length() - cursorPosition - highlightText);				
		    }
		} catch (IndexOutOfBoundsException ioobe) {}			

		int highlightTextLength = g.getFontMetrics(g.getFont()).stringWidth(subString);
		g.setColor(Color.BLUE);			
		g.fillRect(x0 + g.getFontMetrics(g.getFont()).stringWidth(leftString), 
			   y0, highlightTextLength + 1, fontHeight + 1);
		g.setColor(Color.WHITE);
		// The whole text is drawn white, then the unselected parts are redrawn black at their own
		// positions, so only the selected characters stay white on the blue box.
		g.drawString(displayString, x0 + 1, y0 + fontHeight);
		g.setColor(Color.BLACK);
		g.drawString(leftString, x0 + 1, y0 + fontHeight);
		g.drawString(rightString, x0 + 1 + g.getFontMetrics(g.getFont()).stringWidth(leftString + subString), y0 + fontHeight);
	    }
	    else {
		g.setColor(Color.BLACK);
		g.drawString(displayString, x0 + 1, y0 + fontHeight);
	    }
	}
	    
    } 
      
    
    /**
     * Checks year, month and day tokens and, for a real date from 1990 to 2099, saves them rebuilt
     * without leading zeros, e.g. "2024", "03", "05" as "2024-3-5", then ends editing. Any failure
     * sets highlightAll and clears the partial selection instead; nothing happens when
     * highlightAll is already set. The caller ensures three tokens.
     */
    private void dateUpdate (String[] tokens)
    {	
	String newDate = "";
			
	if (!highlightAll) {
	    
	    int year, month, day;
	    
	    // parse date and validate
	    try {
		year = Integer.parseInt(tokens[0]);
		month = Integer.parseInt(tokens[1]);
		day = Integer.parseInt(tokens[2]);
	    } catch (NumberFormatException nfe) {
		highlightAll = true;
		highlightText = 0;
		
		return;
	    }
			    
	    // create date string
	    newDate = 
		new StringBuffer().append(year).
		append("-").append(month).append("-").append(day).toString();
			
	    if (year > 2099 || year < 1990) {
		highlightAll = true;
		highlightText = 0;
			
		return;
	    }
			
	    TimeConvert.dateToBin(tokens);
			
	    // check # of days
	    switch (month) {
	    case 1: case 3: case 5: case 7: case 8: case 10: case 12:
		if (day > 31 || day < 1) {
		    highlightAll = true;
		    highlightText = 0;
		    
		    return;
		}
		break;
	    case 4: case 6: case 9: case 11:
		if (day > 30 || day < 1) {
		    highlightAll = true;
		    highlightText = 0;
		    
		    return;
		}
		break;
	    case 2:
		// Within 1990 to 2099 the only century year is 2000, itself a leap year, so divisibility
		// by 4 picks the leap years exactly.
		if (year%4 == 0) {
		    if (day > 29 || day < 1) {
			highlightAll = true;
			highlightText = 0;
			
			return;
		    }
		}
		else {
		    if (day > 28 || day < 1) {
			highlightAll = true;
			highlightText = 0;
			
			return;
		    }
		}
		break;
	    default:
		highlightAll = true;
		highlightText = 0;
		
		return;
	    }
	    
	    // The rebuilt string is saved rather than the typed text, so any prefix and leading zeros
	    // are dropped.
	    Comm.save(pilot.name, newDate, pilot.type);
	    
	    selected = false;
	}
    
    } 


    /**
     * Checks hour, minute and second tokens and saves them as h:m:s without leading zeros, e.g.
     * "08", "05", "00" as "8:5:0", then ends editing.
     */
    private void timeUpdate(String[] tokens)
    {	
	String newTOD = "";
			
	if (!highlightAll) {
	    
	    // Marked invalid up front, so every early return below leaves the entry fully selected;
	    // only the successful path clears it.
	    highlightAll = true;

	    int hour, minute, second;
	    
	    // parse time and validate
	    try {
		hour = Integer.parseInt(tokens[0]);
		minute = Integer.parseInt(tokens[1]);
		second = Integer.parseInt(tokens[2]);
	    } catch (NumberFormatException nfe) {			    
		return;
	    }
			    
	    // create time string
	    newTOD = 
		new StringBuffer().append(hour).
		append(":").append(minute).
		append(":").append(second).toString();

	    // Validate
	    if (hour > 23 || hour < 0 ||
		minute > 59 || minute < 0 ||
		second > 59 || second < 0) 
			
		return;

	    TimeConvert.todToBin(tokens);
	    
	    Comm.save(pilot.name, newTOD, pilot.type);
	    
	    selected = false;
	    highlightAll = false;

	}
    
    }
    
    /**
     * Handles one key for the selected field. Special keys edit the text or move the cursor and
     * selection, Enter validates by the pilot type and saves, and any other key inserts
     * osv.character at the cursor, replacing the selection. A failed check sets highlightAll,
     * skips the save and leaves the field selected, so the next keystroke starts over.
     */
    public void updateValue(Osv osv) 
    {

	if (osv.specialChar) {
	    
	    if (osv.charCode == KeyEvent.VK_ENTER) {
		
		// Booleans accept only the exact strings 0 and 1.
		if (pilot.type.equals("BOOL") || pilot.type.equals("EBOOL")) {
		    
		    if (entryValue.equals("0") || entryValue.equals("1")) {
			Comm.save(pilot.name, entryValue, pilot.type);
			selected = false;
		    } 
		    else 			      
			highlightAll = true;
		}
		else if (pilot.type.equals("BYTE") || pilot.type.equals("DINT") || pilot.type.equals("INT") || pilot.type.equals("UINT") || pilot.type.equals("WORD")) {
		    
		    try {
			// Integer types must parse as an int within the pilot's min and max; a value beyond
			// int range fails to parse and is marked invalid like any non-number.
			int intValue = Integer.parseInt(entryValue);
			
			if (pilot.min <= intValue && pilot.max >= intValue) {
			    Comm.save(pilot.name, entryValue, pilot.type);
			    selected = false;
			}
			else 				
			    highlightAll = true;
		    } catch (NumberFormatException nfe) {
			highlightAll = true;
		    }
		}
		else if (pilot.type.equals("DWORD") || pilot.type.equals("UDINT")) {
		    
		    try {
			// DWORD and UDINT parse as long so values above the int range can be checked against
			// minl and maxl.
			long longValue = Long.parseLong(entryValue);
			
			if (pilot.minl <= longValue && pilot.maxl >= longValue) {
			    Comm.save(pilot.name, entryValue, pilot.type);
			    selected = false;
			}
			else  				    
			    highlightAll = true;
		    } catch (NumberFormatException nfe) {
			highlightAll = true;
		    }
		}
		else if (pilot.type.equals("DATE")) {
				    
		    // A date is year-month-day, optionally prefixed by d# in any case, e.g. "D#2024-3-5".
		    String[] tokens = entryValue.split("-");

		    if (tokens.length != 3)
			highlightAll = true;
		    
		    if (!highlightAll)
		    {
			try {
			    // Without a '#', ds has one element and ds[1] throws; the catch keeps the entry
			    // valid and the tokens unchanged, so a bare date is accepted. A prefix other than
			    // d marks it invalid, and dateUpdate then does nothing.
			    String[] ds = tokens[0].split("#");				    
			    			    
			    if (ds.length == 2) {
				if (!ds[0].equalsIgnoreCase("d")) {				    
				    highlightAll = true;
				}
			    }			    
			    
			    tokens[0] = ds[1];
			    
			} catch (Exception e) {

			    highlightAll = false;
			}

			dateUpdate(tokens);
		    }
		}
		else if (pilot.type.equals("DT")) {
				    
		    String[] tod = null;
		    // A date and time is year-month-day-h:m:s, optionally prefixed by dt#, e.g.
		    // "DT#2024-3-5-8:30:0" splits into "DT#2024", "3", "5" and "8:30:0".
		    String[] tokens = entryValue.split("-");
		    
		    if (tokens.length != 4) {
			highlightAll = true;
		    }
		    
		    if (!highlightAll) {
			tod = (tokens[3]).split(":");

			if (tod.length != 3) {
			    highlightAll = true;
			}
		    }

		    // This prefix check runs even when the entry is already invalid; it can only add the
		    // invalid mark.
		    try {
			String[] ds = tokens[0].split("#");	    
			
			if (ds.length == 2) {
			    if (!ds[0].equalsIgnoreCase("dt")) {				    
				highlightAll = true;
			    }
			}			    
			
			tokens[0] = ds[1];
			
		    } catch (Exception e) {
			// no "dt#" prefix given
		    }

		    
		    int year = 0, month = 0, day = 0;
				
		    if (!highlightAll) {
					    
			// parse date and validate
			
			try {
			    year = Integer.parseInt(tokens[0]);
			    month = Integer.parseInt(tokens[1]);
			    day = Integer.parseInt(tokens[2]);
			} catch (NumberFormatException nfe) {
			    highlightAll = true;
			}
		    
			
			if (!highlightAll) { 
			    if (year > 2099 || year < 1990) {
				highlightAll = true;
			    }
			    else {
				TimeConvert.dateToBin(tokens);
				
				// check # of days
				switch (month) {
				case 1: case 3: case 5: case 7: case 8: case 10: case 12:
				    if (day > 31 || day < 1) {
					highlightAll = true;
				    }
				    break;
				case 4: case 6: case 9: case 11:
				    if (day > 30 || day < 1) {
					highlightAll = true;
				    }
				    break;
				case 2:
				    if (year%4 == 0) {
					if (day > 29 || day < 1) {
					    highlightAll = true;
					}
				    }
				    else {
					if (Integer.parseInt(tokens[2]) > 28
					    || Integer.parseInt(tokens[2]) 
					    < 1) {
					    
					    highlightAll = true;
					}
				    }
				    break;
				    
				default:
				    highlightAll = true;
				}
			    }
			}
		    }
		    
		
		    // The time part is checked only after the date passed; the entry is marked invalid
		    // first and cleared only after a successful save, so an out-of-range part leaves it
		    // marked.
		    if (!highlightAll) {
			
			// Validate time
			highlightAll = true;

			// a part that is not a number leaves the entry marked invalid
			try {
			    if (Integer.parseInt(tod[0]) <= 23 && Integer.parseInt(tod[0]) >= 0 && 
				Integer.parseInt(tod[1]) <= 59 && Integer.parseInt(tod[1]) >= 0 && 
				Integer.parseInt(tod[2]) <= 59 && Integer.parseInt(tod[2]) >= 0) {
				
				TimeConvert.todToBin(tod);

				// Unlike DATE and TOD, this saves the text exactly as typed, prefix included.
				Comm.save(pilot.name, entryValue, pilot.type);
				
				selected = false;
				highlightAll = false;
			    }
			} catch (NumberFormatException nfe) {}
		    }
		}
		// TIME duration: d, h, m, s and ms parts joined by '_'
		//
		else if (pilot.type.equals("TIME")) {
		    
		    // parseFailed only stops parsing of the remaining units; it is set both when the text
		    // ends cleanly and when a unit is malformed, and only highlightAll decides whether the
		    // entry is saved. milliseconds sums the parsed units and gates the checks below but is
		    // not what gets saved.
		    boolean parseFailed = false;
		    long milliseconds = 0;
		    String newEntryValue = entryValue;

		    try {
			// Drops a prefix up to '#', e.g. "T#1d_2h" becomes "1d_2h"; without '#' the index
			// fails and the text is kept.
			newEntryValue = newEntryValue.split("#")[1];
		    } catch (Exception e) {
		    }
		    

		    // Units are tried in the order d, h, m, s, ms; a part that does not parse is skipped
		    // quietly only when its unit letter is absent, and the next unit is then tried on the
		    // same text.
		    String[] tokens = newEntryValue.split("d");
		    try {		
			int value = Integer.parseInt(tokens[0]);			    
			if (value < 50)
			    milliseconds += 86400000 * value;
			else {
			    highlightAll = true;						
			}
		    } catch (NumberFormatException nfe) {
			if (newEntryValue.indexOf("d") != -1) {
			    highlightAll = true;						
			    parseFailed = true;
			}
		    }

		    // After a unit that added a nonzero amount, the rest after the first '_' becomes the
		    // text for the next unit, e.g. "1d_2h_30m" leaves "2h_30m". No rest ends parsing, and
		    // a rest not starting with '_' marks the entry invalid.
		    if (milliseconds != 0) {
			try {
			    if (tokens[1].startsWith("_")) {
				tokens = newEntryValue.split("_", 2);
			    }
			    else if (!tokens[1].equals("")) {
				highlightAll = true;						
			    }
			    else {
				parseFailed = true;
			    }
			    newEntryValue = tokens[1];
			} catch (Exception e) {
			    parseFailed = true;
			}
		    }

					
		    if (!parseFailed) {				
			tokens = newEntryValue.split("h");
			try {
			    int value = Integer.parseInt(tokens[0]);				
			    // Each unit's limit applies only once a larger unit has added time, so the first
			    // unit given may exceed it: "30h" alone is accepted as 108000000 ms while "1d_30h"
			    // is marked invalid.
			    if (value < 24 || milliseconds == 0) {
				milliseconds += 3600000 * value;
			    }
			    else {				
				highlightAll = true;						
			    }
			} catch (NumberFormatException nfe) {
			    if (newEntryValue.indexOf("h") != -1) {
				highlightAll = true;						
				parseFailed = true;
			    }
			}
			if (milliseconds != 0) {
			    try {
				if (tokens[1].startsWith("_")) {
				    tokens = newEntryValue.split("_", 2);
				}
				else if (!tokens[1].equals("")) {
				    highlightAll = true;						
				}
				else {
				    parseFailed = true;
				}
				newEntryValue = tokens[1];
			    } catch (Exception e) {
				parseFailed = true;
			    }
			}
			
			if (!parseFailed) {
			    // Minutes are parsed only when the text has no ms, or also has m_, because the m
			    // of a trailing ms would otherwise be read as minutes. The split limit of 2 keeps
			    // a trailing empty part, so a text ending in m reaches the empty-string branch
			    // below.
			    if (!(entryValue.indexOf("ms") != -1) 
				|| ((entryValue.indexOf("ms") != -1) 
				    && (entryValue.indexOf("m_") != -1))) {
				tokens = newEntryValue.split("m", 2);
				try {
				    int value = Integer.parseInt(tokens[0]);	
				    if (value < 60 || milliseconds == 0) {
					milliseconds += 60000 * value;
				    }
				    else {
					highlightAll = true;						
				    }
				} catch (NumberFormatException nfe) {
				    if (newEntryValue.indexOf("m") != -1) {
					highlightAll = true;						
					parseFailed = true;
				    }
				}
				if (milliseconds != 0) {
				    try {
					if (tokens[1].startsWith("_")) {
					    tokens = newEntryValue.split("_", 2);
					}
					else if (!tokens[1].equals("")) {
					    highlightAll = true;						
					}
					else {     // ends with an m
					    parseFailed = true;
					}
					newEntryValue = tokens[1];
				    } catch (Exception e) {
					parseFailed = true;
				    }					
				}
			    }
			    if (!parseFailed) {
				// The same guard for seconds uses s_, since ms also ends in s; e.g. "4s" alone
				// splits into "4" and "" and ends as 4000 ms.
				if (!(entryValue.indexOf("ms") != -1) 
				    || ((entryValue.indexOf("ms") != -1) 
					&& (entryValue.indexOf("s_") != -1))) {
				    tokens = newEntryValue.split("s", 2);
				    try {
					int value = Integer.parseInt(tokens[0]);
					if (value < 60 || milliseconds == 0) {
					    milliseconds += 1000 * value;
					}
					else {
					    highlightAll = true;						
					}
					
				    } catch (NumberFormatException nfe) {
					if (newEntryValue.indexOf("s") != -1) {
					    highlightAll = true;						
					    parseFailed = true;
					}
				    }
				    if (milliseconds != 0) {	
					try {
					    if (tokens[1].startsWith("_")) {
						tokens = newEntryValue.split("_", 2);
					    }
					    else if (!tokens[1].equals("")) {
						highlightAll = true;						
					    }
					    else {     // ends with an s
						parseFailed = true;
					    }	
					    newEntryValue = tokens[1];
					} catch (Exception e) {
					    parseFailed = true;
					}
				    }
				}
				if (!parseFailed) {
				    // Milliseconds are tried last and must parse, so a text with no recognised
				    // unit, or an empty one, is marked invalid here; "5ms" alone parses to 5.
				    tokens = newEntryValue.split("ms");
				    try {
					int value = Integer.parseInt(tokens[0]);
					if (value < 1000 || milliseconds == 0) {
					    milliseconds += value;
					}
					else {
					    highlightAll = true;						
					}
				    } catch (NumberFormatException nfe) {
					highlightAll = true;						
				    }
				}
			    }
			}
		    }
			     		    
		    
		    if (!highlightAll) {
					    
			// The text is saved as typed, not the computed milliseconds.
			Comm.save(pilot.name, entryValue, pilot.type);
			
			selected = false;

		    } 
		}
		else if (pilot.type.equals("TOD")) {				    
		    // A time of day is h:m:s, optionally prefixed by tod#, e.g. "TOD#8:30:0"; prefix
		    // handling matches DATE, and timeUpdate does the range checks and the save.
		    String[] tokens = null;				    
		    tokens = entryValue.split(":");		

		    if (tokens.length != 3) {				    
			highlightAll = true;				    
		    }
		    
		    if (!highlightAll) {
			
			try {
			    String[] ds = tokens[0].split("#");	    
			    			    
			    if (ds.length == 2) {				    
				if (!ds[0].equalsIgnoreCase("tod")) {				    
				    highlightAll = true;
				}
			    }			    
			    
			    tokens[0] = ds[1];

			} catch (Exception e) {

			    highlightAll = false;
			}
			
			timeUpdate(tokens);
			
		    }
		    
		}
		else if (pilot.type.equals("STRING")) {
		    
		    Comm.save(pilot.name, entryValue, pilot.type);

		    selected = false;
		}
				    
		else if (pilot.type.equals("string[8]")) {
		    
		    // string[8] accepts at most 7 characters, and string[16] below at most 15.
		    if (entryValue.length() < 8) {
			Comm.save(pilot.name, entryValue, pilot.type);
			
			selected = false;
		    }
		    else 
			highlightAll = true;				    
		}
									    
		else if (pilot.type.equals("string[16]")) {
		    
		    if (entryValue.length() < 16) {
			Comm.save(pilot.name, entryValue, pilot.type);
			selected = false;
		    }
		    else  				    
			highlightAll = true;
		}
		else if (pilot.type.equals("REAL")) {
		    try{
			// Accepts anything Double.valueOf parses, exponents included, within mind and maxd;
			// NaN fails both comparisons and is marked invalid.
			double doubleValue = Double.valueOf(entryValue).doubleValue();
			
			if (pilot.mind <= doubleValue && pilot.maxd >= doubleValue) {
			    Comm.save(pilot.name, entryValue, pilot.type);
			    selected = false;
			}
			else 				
			    highlightAll = true;
		    } catch (NumberFormatException nfe) {
			highlightAll = true;
		    }
		}
		
		//////////////////////////////// BackSpace //////////////////////////////
		//////////////////////////////////////////////////////////////////////////    
	    }
	    else if (osv.charCode == KeyEvent.VK_BACK_SPACE) {
		
		// With the whole text selected, Backspace empties it.
		if (highlightAll) {
		    
		    highlightAll = false;
		    entryValue = "";
		}
		else {
		    
		    String startSubString = "";
		    String endSubString = "";
		    
		    // A selection is removed; when it lay right of the cursor (negative highlightText)
		    // fewer characters follow the cursor, so cursorPosition shrinks by its length. E.g.
		    // "hello" with cursorPosition 3 and highlightText -2 leaves "heo" with cursorPosition
		    // 1.
		    if (highlightText != 0) {
			
			if (highlightText > 0) {
			    startSubString = entryValue.substring(0, entryValue.length() - cursorPosition - highlightText);
			    endSubString = entryValue.substring(entryValue.length() - cursorPosition);
			}
			else {
			    startSubString = entryValue.substring(0, entryValue.length() - cursorPosition);
			    endSubString = entryValue.substring(entryValue.length() - cursorPosition - highlightText);
			}
			
			entryValue = startSubString + endSubString;
			
			if (highlightText < 0) {
			    cursorPosition += highlightText;
			}
			
			highlightText = 0;
			
		    }
		    else {
			// Removes the character before the cursor, e.g. "abcd" with cursorPosition 1 becomes
			// "abd"; cursorPosition stays since the text after the cursor is unchanged. At the
			// start of the text the end index is -1 and the caught exception leaves the text as it
			// is.
			try {
			    startSubString = entryValue.substring(0, 
								  entryValue.length() - 1 - cursorPosition);
			    endSubString = entryValue.substring(entryValue.length() - cursorPosition);
			    entryValue = startSubString + endSubString;
			}
			catch (IndexOutOfBoundsException ioobe) {  }
		    }
		}
	    }
	    
	    //////////////////////////////// ESC //////////////////////////////
	    ///////////////////////////////////////////////////////////////////    
	    else if (osv.charCode == KeyEvent.VK_ESCAPE) {
		// Escape ends editing without saving; entryValue is kept.
		highlightAll = false;
		highlightText = 0;
		selected = false;
	    }
	    //////////////////////////////// DELETE //////////////////////////////
	    ///////////////////////////////////////////////////////////////////    
	    else if (osv.charCode == KeyEvent.VK_DELETE) {
		
		if (highlightAll) {
		    
		    highlightAll = false;
		    entryValue = "";
		}
		else {
		    
		    String startSubString = "";
		    String endSubString = "";
		    
		    if (highlightText != 0) {
			if (highlightText > 0) {
			    startSubString = entryValue.substring(0, 
								  entryValue.length() 
								  - cursorPosition 
								  - highlightText);

			    endSubString = entryValue.substring(entryValue.length() 
								- cursorPosition);
			}
			else {
			    startSubString = entryValue.substring
				(0, 
				 entryValue.length() 
				 - cursorPosition);

			    endSubString = entryValue.substring
				(entryValue.length() 
				 - cursorPosition 
				 - highlightText);
			}
			entryValue = startSubString + endSubString;
			
			if (highlightText < 0) {
			    cursorPosition += highlightText;
			}
			
			highlightText = 0;
		    }
		    else {
			// Removes the character after the cursor, so one fewer character follows it and
			// cursorPosition drops by one; at the end of the text substring throws before the
			// decrement, leaving both unchanged.
			try {
			    startSubString = entryValue.substring(0, entryValue.length() - cursorPosition);
			    endSubString = entryValue.substring(entryValue.length() + 1 - cursorPosition);
			    entryValue = startSubString + endSubString;
			    cursorPosition--;				
			}
			catch (IndexOutOfBoundsException ioobe) {  }
		    }
		}
	    }
	    
	    //////////////////////////////// END //////////////////////////////
	    ///////////////////////////////////////////////////////////////////    
	    else if (osv.charCode == KeyEvent.VK_END) {
		
		// moving end
		// Do not highlight all
		highlightText = 0;
		highlightAll = false;
		cursorPosition = 0;
	    }
	    //////////////////////////////// HOME //////////////////////////////
	    ///////////////////////////////////////////////////////////////////    
	    else if (osv.charCode == KeyEvent.VK_HOME) {
		
		// moving home
		// Do not highlight all
		highlightText = 0;
		highlightAll = false;
		// Home puts the cursor before the first character, as cursorPosition counts from the end;
		// it reads displayString, which draw sets to entryValue while selected.
		cursorPosition = displayString.length();
	    }
	    
	    //////////////////////////////// UP || LEFT //////////////////////////////
	    ///////////////////////////////////////////////////////////////////    
	    else if (osv.charCode == KeyEvent.VK_UP || osv.charCode == KeyEvent.VK_LEFT) {
		
		// moving left
		// Do not highlight all
		highlightAll = false;
		
		// Select from cursor to start of string
		if (osv.controlDown && osv.shiftDown) {
		    highlightText = displayString.length() - cursorPosition;
		}
		// Move to start of string
		else if (osv.controlDown) {
		    highlightText = 0;
		    cursorPosition = displayString.length();
		}
		else if (osv.shiftDown){
		    // Shift moves the selection's moving end one left, stopping at the start of the text.
		    if (cursorPosition + highlightText < displayString.length())
			highlightText++;
		}
		else {
		    // A plain move first collapses a selection to its moving end, then steps one further;
		    // e.g. cursorPosition 0 with highlightText 2 ends at 3.
		    if (highlightText != 0)
			cursorPosition += highlightText;

		    if (cursorPosition < displayString.length())
			cursorPosition++;

		    highlightText = 0;
		}
	    }
	    
	    //////////////////////////////// DOWN || RIGHT //////////////////////////////
	    ///////////////////////////////////////////////////////////////////    
	    else if (osv.charCode == KeyEvent.VK_DOWN || osv.charCode == KeyEvent.VK_RIGHT) {
		
		// moving right
		// Do not highlight all
		highlightAll = false;
		
		if (osv.controlDown && osv.shiftDown) {
		    // Selects from the cursor to the end; the negative count marks characters after the
		    // cursor.
		    highlightText = -cursorPosition;
		}
		else if (osv.controlDown) {
		    highlightText = 0;
		    cursorPosition = 0;
		}
		else if (osv.shiftDown){
		    // Shift moves the moving end one right, stopping at the end of the text.
		    if (cursorPosition + highlightText > 0)
			highlightText--;
		}
		else {
		    if (highlightText != 0)
			cursorPosition += highlightText;

		    if (cursorPosition > 0)
			cursorPosition--;

		    highlightText = 0;
		}
	    }
	
	    else {
		
		// Special keys not handled above clear the flag on the shared Osv object.
		osv.specialChar = false;
	    }
	}
	else {
	    
	    // Typing over a full selection starts a fresh text.
	    if (highlightAll) {
		entryValue = "";
		highlightAll = false;
	    }
	    
	    try {
		String startSubString = "";
		String endSubString = "";
		
		// The typed character replaces the selection, e.g. "hello" with cursorPosition 1 and
		// highlightText 2 and typing x gives "hexo" with cursorPosition still 1.
		if (highlightText != 0) {
		    
		    if (highlightText > 0) {
			startSubString = entryValue.substring(0, entryValue.length() 
							      - cursorPosition 
							      - highlightText);
			
			endSubString = entryValue.substring(entryValue.length() 
							    - cursorPosition);
		    }
		    else {
			startSubString = entryValue.substring(0, entryValue.length() 
							      - cursorPosition);
			
			endSubString = entryValue.substring(entryValue.length() 
							    - cursorPosition 
							    - highlightText);
		    }
		    if (highlightText < 0) {
			cursorPosition += highlightText;
		    }
		    highlightText = 0;
		    entryValue = startSubString + osv.character.toString() + endSubString;
		}
		else {
		    // Inserts at the cursor; the characters after it do not change, so cursorPosition
		    // stays.
		    startSubString = entryValue.substring(0, entryValue.length() - cursorPosition);
		    endSubString = entryValue.substring(entryValue.length() - cursorPosition);
		    entryValue = startSubString + osv.character.toString() + endSubString;
		}
	    }
	    catch (IndexOutOfBoundsException ioobe) { }
	}
	
    } 
    
    
    /**
     * Routes one input event: keys reach updateValue only while the field is selected and its
     * pilot exists, and mouse events are matched in order as double click, drag, press and release
     * outside. Pointer coordinates come from the mouse given to the constructor or update, while
     * event type and the treated flag come from osv.mouse; a drag is taken only once a press or
     * double click has set treated.
     */
    void setField(Osv osv) 
    { 
	
	if (selected) {	    
	    if (osv.character != null || osv.charCode != 0) {		
		// This flag is cleared for each key a selected field receives, even when no pilot exists
		// and the key is not applied.
		osv.superProcessEvent = false;
		
		if (pilot.exist) {				
		    updateValue(osv);
		}
	    }
	}
	
	
	// A double click inside selects the whole text with the cursor at its end.
	if (rectangle.contains(mouse.x, mouse.y) && osv.mouse.event.getID() == MouseEvent.MOUSE_CLICKED && osv.mouse.event.getClickCount() == 2 && !osv.mouse.treated) {
	    
	    selected = true;
	    // marked on the viewer's mouse, which the test above reads: the keys typed next must not
	    // select the whole text again
	    osv.mouse.treated = true;
	    highlightAll = true;
	    highlightText = 0;
	    cursorPosition = 0;
	}
	else if (rectangle.contains(mouse.x, mouse.y) && osv.mouse.event.getID() == MouseEvent.MOUSE_DRAGGED && osv.mouse.treated) {
	    
	    // Dragging over the text of a selected field selects from the cursor to the pointer: it
	    // starts with everything left of the cursor selected and moves the moving end right while
	    // the pointer lies beyond it, so the count turns negative when the pointer is right of the
	    // cursor. It measures with the Graphics2D kept by draw.
	    if (selected) {
		
		Font arial = new Font("ARIAL", Font.BOLD, 13);
		g.setFont(arial);
		
		int length = g.getFontMetrics(g.getFont()).stringWidth(entryValue);

		if (mouse.x <= x0 + length) {
		    
		    highlightText = entryValue.length() - cursorPosition;
		    
		    String tempString = 
			entryValue.substring(entryValue.length() 
					     - cursorPosition 
					     - highlightText);

		    int tempLength = length - g.getFontMetrics(g.getFont()).stringWidth(tempString);

		    while (mouse.x > x0 + tempLength && highlightText + cursorPosition > 0) {
			highlightText--;
			tempString = 
			    entryValue.substring(entryValue.length() 
						 - cursorPosition 
						 - highlightText);
			
			tempLength = length - g.getFontMetrics(g.getFont())
			    .stringWidth(tempString);
		    }
		}
	    }
	    selected = true;
	    mouse.treated = true;
	    highlightAll = false;
	}
	else if (rectangle.contains(mouse.x, mouse.y) && osv.mouse.event.getID() == MouseEvent.MOUSE_PRESSED && !osv.mouse.treated) {		    
	    
	    // A press puts the cursor at the end; over the text of an already selected field it
	    // instead walks from the start until the pointer is left of the cursor x, then steps back
	    // one, landing at the left edge of the character under the pointer. E.g. four 10-pixel
	    // characters with the pointer at x0 + 25 end with cursorPosition 2, after the second
	    // character.
	    cursorPosition = 0;

	    if (selected) {		
		Font arial = new Font("ARIAL", Font.BOLD, 13);
		g.setFont(arial);
		int length = g.getFontMetrics(g.getFont()).stringWidth(entryValue);		

		if (mouse.x <= x0 + length) {
		    cursorPosition = entryValue.length();
		    
		    String tempString = entryValue.substring(entryValue.length() - cursorPosition);
		    int tempLength = length - g.getFontMetrics(g.getFont()).stringWidth(tempString);

		    while (mouse.x > x0 + tempLength && cursorPosition > 0) {
			cursorPosition--;
			tempString = entryValue.substring(entryValue.length()
							  - cursorPosition);
			tempLength = length - g.getFontMetrics(g.getFont())
			    .stringWidth(tempString);
		    }
		    
		    if (cursorPosition < entryValue.length()) {
			cursorPosition++;
		    }
		}		
	    }

	    selected = true;
	    mouse.treated = true;
	    highlightAll = false;
	    highlightText = 0;
	}
	else if ( !rectangle.contains(mouse.x, mouse.y) && osv.mouse.event.getID() == MouseEvent.MOUSE_RELEASED && !osv.mouse.treated) {		    
	    // A release outside the box that nothing has handled ends editing without saving.
	    highlightAll = false;
	    selected = false;
	}
	
    } 

    
}
