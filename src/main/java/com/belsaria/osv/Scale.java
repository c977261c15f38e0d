/*
 * Draws a slider widget bound to a variable and turns mouse input on it into new values for that
 * variable. The constructor reads the geometry and options from a polygon string and builds a
 * Pilot for the bound variable and, when asked, an Anim. Each draw refreshes the Pilot and then,
 * under a clip around the widget, paints three layers: the track with optional tick marks, the
 * thumb at a position derived from the variable, and an optional border. update stores the latest
 * Mouse, which setCursor and its typed helpers read during the next draw; a release inside the
 * thumb band sends the new value through Comm.save. Integer, long and real variable types each
 * take their own arithmetic path, chosen from the Pilot's type string.
 */
package com.belsaria.osv;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

public class Scale {

	/**
	 * xf and yf hold the last pixel inside the widget, so width and height are one less than the
	 * polygon's spans. Orientation 0 lays the slider out horizontally and 1 vertically. Border and
	 * graduation act only when equal to 1.
	 */
	protected int x0,y0,xf,yf,width,height,orientation,border,graduation;
	protected Pilot pilot;
	protected Mouse mouse;
	/**
	 * When the Pilot exists, this same Rectangle object becomes the Pilot's shape.
	 */
	protected Rectangle rectangle;
	protected Anim anim;
	/**
	 * When true, draw paints only on the calls for which anim.draw returns true.
	 */
	protected boolean hasAnim;
	
	Scale(Object object, String polygon, Mouse mouse, boolean hasAnim) {
		// Parentheses and commas are all delimiters, so only the numbers come through as tokens.
		// The array has room for eight tokens, so a ninth would throw, and a non-numeric token
		// throws NumberFormatException.
		StringTokenizer stringTokenizer = new StringTokenizer(polygon,"(,)");
		int[] coord = new int[8];
		int i=0;
		while(stringTokenizer.hasMoreTokens()) {
			String token = stringTokenizer.nextToken();
			coord[i++] = Integer.parseInt(token);
		}
		// the polygon string gives y before x
		this.y0 = coord[0];
		this.x0 = coord[1];
		this.yf = coord[2];
		this.xf = coord[3]; 
		this.orientation = coord[4];
		this.border = coord[5];
		this.graduation = coord[6];
		// Both far corners become inclusive. Example: y0 10, x0 20, yf 50, xf 120 give yf 49, xf
		// 119, width 99 and height 39.
		this.xf--;yf--;
		this.width = this.xf-this.x0;
		this.height = this.yf-this.y0;
		pilot = new Pilot(object);
		this.mouse = mouse;
		rectangle = new Rectangle(this.x0,this.y0,this.width,this.height);
		if(pilot.exist) pilot.shape = rectangle;
		this.hasAnim = hasAnim;
		// The Anim is built from the same object and polygon string as the widget.
		if(hasAnim) this.anim = new Anim(object,polygon);
	}
	
	/**
	 * Only stores the Mouse whose position and event the setCursor helpers read on the next draw;
	 * nothing is repainted here.
	 */
	public void update(Mouse mouse) {
		this.mouse = mouse;
	}
	
	public void draw(Graphics2D g2d) { 
		if(pilot.exist) {
			// Refreshes the bound variable before the graduation and cursor code read its value
			// and range.
			pilot.update();
		}
		// With an Anim, the widget paints only when anim.draw returns true; without one, every
		// call paints.
		if(hasAnim && anim.draw(g2d) || !hasAnim) {
			Shape cb = g2d.getClip();
			// The clip reaches one pixel past the widget on each side, so the outline that
			// drawRect puts at xf and yf stays visible. It is also cut to the bounds of the
			// current clip, so it never reaches outside that clip.
			Shape rect = new Rectangle(this.x0-1,this.y0-1,this.width+2,this.height+2).createIntersection(cb.getBounds());
			g2d.setClip(rect);
			// Each layer paints over the previous one, so the thumb covers the groove and the
			// border frames both.
			drawBack(g2d);
			drawCursor(g2d);
			drawBorder(g2d);
			// Restores the caller's clip so later drawing is not confined to this widget.
			g2d.setClip(cb);
		}
	}
	
	private void drawBorder(Graphics2D g2d) {
		if(border==1) {
			g2d.setColor(new Color(0,0,0));
			g2d.drawRect(x0, y0, width, height);
		}
	}

	private void drawBack(Graphics2D g2d) {
		g2d.setColor(new Color(236,233,216));
		g2d.fillRect(x0, y0, width, height);
		// Orientation 0 draws a groove four pixels deep, 20 to 23 pixels below y0 and inset 8
		// pixels from each end. Orientation 1 draws the same groove 20 to 23 pixels right of x0,
		// inset from top and bottom.
		switch(orientation) {
			case 0 :
				g2d.setColor(new Color(172,168,153));
				g2d.drawLine(x0+9,y0+20,xf-9,y0+20);
				g2d.drawLine(x0+8,y0+20,x0+8,y0+22);
				g2d.setColor(new Color(113,111,100));
				g2d.drawLine(x0+9,y0+21,xf-10,y0+21);
				g2d.setColor(new Color(241,239,226));
				g2d.drawLine(x0+9,y0+22,xf-10,y0+22);
				g2d.drawLine(xf-9,y0+21,xf-9,y0+22);
				g2d.setColor(new Color(255,255,255));
				g2d.drawLine(x0+8,y0+23,xf-9,y0+23);
				g2d.drawLine(xf-8,y0+20,xf-8,y0+23);
				break;
			case 1 :
				g2d.setColor(new Color(172,168,153));
				g2d.drawLine(x0+20,y0+9,x0+20,yf-9);
				g2d.drawLine(x0+20,y0+8,x0+22,y0+8);
				g2d.setColor(new Color(113,111,100));
				g2d.drawLine(x0+21,y0+9,x0+21,yf-10);
				g2d.setColor(new Color(241,239,226));
				g2d.drawLine(x0+22,y0+9,x0+22,yf-10);
				g2d.drawLine(x0+21,yf-9,x0+22,yf-9);
				g2d.setColor(new Color(255,255,255));
				g2d.drawLine(x0+23,y0+8,x0+23,yf-9);
				g2d.drawLine(x0+20,yf-8,x0+23,yf-8);
				break;
			default :
				System.err.println("Error : Unknown Orientation with Object : Scale Indicator");
		}
		// Ticks follow the type family: BYTE, DINT, INT, UINT and WORD use the int range, DWORD
		// and UDINT the long range, REAL the double range. Any other type only logs an error.
		if(pilot.exist) {
			if(pilot.type.equals("BYTE") || pilot.type.equals("DINT") || pilot.type.equals("INT") || pilot.type.equals("UINT") || pilot.type.equals("WORD")) { if(graduation==1) drawGraduationInt(g2d); }
			else if(pilot.type.equals("DWORD") || pilot.type.equals("UDINT")) { if(graduation==1) drawGraduationLong(g2d); }
			else if(pilot.type.equals("REAL")) { if(graduation==1) drawGraduationReal(g2d); }
			else
				System.err.println("Unknown variable Type with Object : Scale Indicator");
		}
	}

	private void drawGraduationReal(Graphics2D g2d) {
		// r is a value span and j is the pixels per span. Example with width 225, so 200 usable
		// pixels, and range 100: j=2, so r halves to 50 and j becomes 4. Ticks are then j-1=3
		// pixels apart.
		// a range under 1 counts as 1
		int r = Math.max(1, (int)(pilot.maxd-pilot.mind));
		switch(orientation) {
			case 0 :
				g2d.setColor(new Color(0,0,0));
				if((width-25)>0) {
					// Example of the doubling branch, with width 225 and range 10: j starts at 20.
					// r grows to 20, 40, 80 while j falls to 10, 5, 2, and then j doubles to 4, so
					// ticks are 3 pixels apart.
					int j = (width-25)/r;
					if(j<3)
						while(j < 3) {
							r /= 2;
							j = (width-25)/r;
						}
					else {
						while(j > 3) {
							r *= 2;
							j = (width-25)/r;
						}
						j *= 2;	
					}
					// Ticks run from 13 pixels inside each end, in a top row near y0+5 and a
					// bottom row near y0+33. The end ticks are a pixel longer, and the last one is
					// drawn at xf-13 whatever the step.
					int i = x0+13;	
					g2d.drawLine(i, y0+5, i, y0+8);
					g2d.drawLine(i, y0+33, i, y0+36);
					// Every regular tick stays more than one step short of xf-13, so none crowds
					// the final tick.
					while(i < xf-13-(j-1)) {
						g2d.drawLine(i, y0+6, i, y0+8);
						g2d.drawLine(i, y0+33, i, y0+35);
						i += (j-1);
					}
					g2d.drawLine(xf-13, y0+5, xf-13, y0+8);
					g2d.drawLine(xf-13, y0+33, xf-13, y0+36);
				}
				break;
			case 1 :
				g2d.setColor(new Color(0,0,0));
				if((height-25)>0) {
					// The vertical layout aims for 4 pixels per span instead of 3 and puts the
					// tick columns near x0+5 and x0+33.
					int j = (height-25)/r;
					if(j<4)
						while(j < 4) {
							r /= 2;
							j = (height-25)/r;
						}
					else {
						while(j > 4) {
							r *= 2;
							j = (height-25)/r;
						}
						j *= 2;	
					}
					int i = y0+13;	
					g2d.drawLine(x0+5, i, x0+8, i);
					g2d.drawLine(x0+33, i, x0+36, i);
					while(i < yf-13-(j-1)) {
						g2d.drawLine(x0+6, i, x0+8, i);
						g2d.drawLine(x0+33, i, x0+35, i);
						i += (j-1);
					}
					g2d.drawLine(x0+5, yf-13, x0+8, yf-13);
					g2d.drawLine(x0+33, yf-13, x0+36, yf-13);
				}
				break;
			default :
				System.err.println("Error : Unknown Orientation with Object : Scale Indicator");
		}
	}
	
	private void drawGraduationInt(Graphics2D g2d) {
		// Here r is only halved, and only while above 2, so no doubling branch exists. Example
		// with width 125 and range 1000: j stays 0 until r reaches 62 with j 1, then r 31 gives j
		// 3, so ticks are 2 pixels apart.
		int r = pilot.max-pilot.min;
		switch(orientation) {
			case 0 :
				g2d.setColor(new Color(0,0,0));
				if((width-25)>0) {
					int j = (width-25)/r;
					while(j < 3 && r > 2) {
						r /= 2;
						j = (width-25)/r;
					}
					// If r stopped at 2 or below with j still under 3, no ticks are drawn at all.
					if(j>=3) {
						
						int i = x0+13;	
						g2d.drawLine(i, y0+5, i, y0+8);
						g2d.drawLine(i, y0+33, i, y0+36);
						while(i < xf-13-(j-1)) {
							g2d.drawLine(i, y0+6, i, y0+8);
							g2d.drawLine(i, y0+33, i, y0+35);
							i += (j-1);
						}
						g2d.drawLine(xf-13, y0+5, xf-13, y0+8);
						g2d.drawLine(xf-13, y0+33, xf-13, y0+36);
					}
				}
				break;
			case 1 :
				g2d.setColor(new Color(0,0,0));
				if((height-25)>0) {
					int j = (height-25)/r;
					// The vertical loop aims for 4, but the check below accepts 3, so a range
					// stopped at 2 or below with j of 3 still gets ticks.
					while(j<4 && r > 2) {
							r /= 2;
							j = (height-25)/r;
					}
					if(j>=3) {
						int i = y0+13;	
						g2d.drawLine(x0+5, i, x0+8, i);
						g2d.drawLine(x0+33, i, x0+36, i);
						while(i < yf-13-(j-1)) {
							g2d.drawLine(x0+6, i, x0+8, i);
							g2d.drawLine(x0+33, i, x0+35, i);
							i += (j-1);
						}
						g2d.drawLine(x0+5, yf-13, x0+8, yf-13);
						g2d.drawLine(x0+33, yf-13, x0+36, yf-13);
					}
				}
				break;
			default :
				System.err.println("Error : Unknown Orientation with Object : Scale Indicator");
		}
	}
	
	private void drawGraduationLong(Graphics2D g2d) {
		// Same scheme as the int version but on the long range; only the pixel step is narrowed
		// back to int.
		long r = pilot.maxl-pilot.minl;
		switch(orientation) {
			case 0 :
				g2d.setColor(new Color(0,0,0));
				if((width-25)>0) {
					int j = (int)((width-25)/r);
					while(j < 3 && r > 2) {
						r /= 2;
						j = (int)((width-25)/r);
					}
					if(j>=3) {
						int i = x0+13;	
						g2d.drawLine(i, y0+5, i, y0+8);
						g2d.drawLine(i, y0+33, i, y0+36);
						while(i < xf-13-(j-1)) {
							g2d.drawLine(i, y0+6, i, y0+8);
							g2d.drawLine(i, y0+33, i, y0+35);
							i += (j-1);
						}
						g2d.drawLine(xf-13, y0+5, xf-13, y0+8);
						g2d.drawLine(xf-13, y0+33, xf-13, y0+36);
					}
				}
				break;
			case 1 :
				g2d.setColor(new Color(0,0,0));
				if((height-25)>0) {
					int j = (int)((height-25)/r);
					while(j<4 && r > 2) {
							r /= 2;
							j = (int)((height-25)/r);
					}
					if(j>=3) {
						int i = y0+13;	
						g2d.drawLine(x0+5, i, x0+8, i);
						g2d.drawLine(x0+33, i, x0+36, i);
						while(i < yf-13-(j-1)) {
							g2d.drawLine(x0+6, i, x0+8, i);
							g2d.drawLine(x0+33, i, x0+35, i);
							i += (j-1);
						}
						g2d.drawLine(x0+5, yf-13, x0+8, yf-13);
						g2d.drawLine(x0+33, yf-13, x0+36, yf-13);
					}
				}
				break;
			default :
				System.err.println("Error : Unknown Orientation with Object : Scale Indicator");
		}
	}
	
	/**
	 * The thumb is ten pixels across and twenty-one deep, with white top and left edges and shaded
	 * right and bottom edges around a filled middle. drawCursor adds 8 to r, so r equal to x0 puts
	 * the thumb's edge at x0+8, where the groove starts.
	 */
	private void drawCursor(Graphics2D g2d) {
		// Without a bound variable no thumb is drawn.
		if(pilot.exist) {
		switch(orientation) {
			case 0 :
				int r = setCursor();
				g2d.setColor(new Color(255,255,255));
				g2d.drawLine(r+8, y0+11, r+8, y0+30);
				g2d.drawLine(r+8, y0+11, r+16, y0+11);
				g2d.setColor(new Color(172,168,153));
				g2d.drawLine(r+16, y0+12, r+16, y0+30);
				g2d.drawLine(r+9, y0+30, r+16, y0+30);
				g2d.setColor(new Color(113,111,100));
				g2d.drawLine(r+17, y0+11, r+17, y0+31);
				g2d.drawLine(r+8, y0+31, r+17, y0+31);
				g2d.setColor(new Color(241,239,226));
				g2d.fillRect(r+9, y0+12, 7, 18);
				break;
			case 1 :
				r = setCursor();
				g2d.setColor(new Color(255,255,255));
				g2d.drawLine(x0+11, r+8, x0+30, r+8);
				g2d.drawLine(x0+11, r+8, x0+11, r+16);
				g2d.setColor(new Color(172,168,153));
				g2d.drawLine(x0+12, r+16, x0+30, r+16);
				g2d.drawLine(x0+30, r+9, x0+30, r+16);
				g2d.setColor(new Color(113,111,100));
				g2d.drawLine(x0+11, r+17, x0+31, r+17);
				g2d.drawLine(x0+31, r+8, x0+31, r+17);
				g2d.setColor(new Color(241,239,226));
				g2d.fillRect(x0+12, r+9, 18, 7);
				break;
			default :
		}
		}
	}
	
	/**
	 * Returns the thumb's coordinate along the slider axis, before drawCursor adds its 8-pixel
	 * offset: x for orientation 0, y for orientation 1. In static mode, or for an unknown type, it
	 * returns 0 without reading the mouse.
	 */
	public int setCursor() {
		int r=0;
		if(!Osv.staticMode) {
			if(pilot.type.equals("BYTE") || pilot.type.equals("DINT") || pilot.type.equals("INT") || pilot.type.equals("UINT") || pilot.type.equals("WORD")) r = setCursorInt();
			else if(pilot.type.equals("DWORD") || pilot.type.equals("UDINT")) r = setCursorLong();
			else if(pilot.type.equals("REAL")) r = setCursorReal();
			else
				System.err.println("Unknown variable Type with Object : Scale Indicator");
		}
		return r;
	}
	
	private int setCursorReal() {
		int r=0,i;
		String valeurNum = this.pilot.value;
		Double valeur_pilot,valeur_mouse;
		// An empty value counts as the minimum. A decimal comma is swapped for a dot before
		// parsing.
		if(this.pilot.value.compareTo("")==0) valeurNum = this.pilot.mind+"";
		switch(this.orientation) {
			case 0 :
				valeur_pilot = new Double(Double.valueOf(valeurNum.replaceAll(",",".")).doubleValue()-this.pilot.mind);
				// Maps the offset above the minimum onto width-24 pixels of travel. Example: x0
				// 100, width 124, range 0 to 50 and value 25 give r = 100 + 100*25/50 = 150.
				r = (int)(this.x0+(this.width-24)*valeur_pilot/(this.pilot.maxd-this.pilot.mind));
				// Mouse input counts only strictly inside the thumb band, with y between y0+11 and
				// y0+31 and x within the widget.
				if(this.y0+11<this.mouse.y && this.mouse.y<this.y0+31 && this.x0<this.mouse.x && this.mouse.x<this.xf) {
					// Dragging moves the thumb with the pointer but saves nothing.
					if(this.mouse.event.getID()==MouseEvent.MOUSE_DRAGGED) {
						// The thumb's left edge sits 10 pixels left of the pointer. Near the start
						// it is clamped to x0, and near the end to xf-24, the end of travel.
						if(this.mouse.x < this.x0+10) i = this.x0;
						else if(this.mouse.x > this.xf-14) i = this.xf-24;
						else i = this.mouse.x-10;
						valeur_mouse = new Double(Math.round(((i-this.x0)*(this.pilot.maxd-this.pilot.mind)/(float)(this.width-24))));
						r = (int)(this.x0+(this.width-24)*valeur_mouse/(this.pilot.maxd-this.pilot.mind));
						System.out.println("valeur_pilot: "+valeur_mouse);
					}
					else if(this.mouse.event.getID()==MouseEvent.MOUSE_RELEASED && !this.mouse.treated) {
						if(this.mouse.x < this.x0+10) i = this.x0;
						else if(this.mouse.x > this.xf-14) i = this.xf-24;
						else i = this.mouse.x-10;
						// Example: x0 100, width 124, range 0 to 50 and pointer at 160 give i 150
						// and value 50*50/100 = 25, so r is 150.
						valeur_mouse = new Double((i-this.x0)*(this.pilot.maxd-this.pilot.mind)/(this.width-24)+this.pilot.mind);
						r = (int)(this.x0+(this.width-24)*valeur_mouse/(this.pilot.maxd-this.pilot.mind));
						// The value is saved only on a release that the current Mouse has not yet
						// marked as treated.
						Comm.save(this.pilot.name,valeur_mouse.toString(),pilot.type);
						valeur_pilot = new Double(valeur_mouse.doubleValue()-this.pilot.mind);
						r = (int)(this.x0+(this.width-24)*valeur_pilot/(this.pilot.maxd-this.pilot.mind));
					}
					else if(this.mouse.event.getID()==MouseEvent.MOUSE_PRESSED || this.mouse.event.getID()==MouseEvent.MOUSE_CLICKED) {
						if(this.mouse.x < this.x0+10) i = this.x0;
						else if(this.mouse.x > this.xf-14) i = this.xf-24;
						else i = this.mouse.x-10;
						// Press and click only move the thumb under the pointer; the value is
						// saved on release.
						valeur_mouse = new Double((i-this.x0)*(this.pilot.maxd-this.pilot.mind)/(this.width-24)+this.pilot.mind);
						r = (int)(this.x0+(this.width-24)*valeur_mouse/(this.pilot.maxd-this.pilot.mind));
						valeur_pilot = new Double(valeur_mouse.doubleValue()-this.pilot.mind);
						r = (int)(this.x0+(this.width-24)*valeur_pilot/(this.pilot.maxd-this.pilot.mind));
					}
					// Marks the current Mouse as handled whatever its event, so a release already
					// seen is not saved again on the next draw.
					this.mouse.treated = true;
				}
				break;
			case 1 :
				valeur_pilot = new Double(Double.valueOf(valeurNum.replaceAll(",",".")).doubleValue());
				// The vertical slider puts the maximum at the top, so r grows as the value falls.
				// Example: y0 0, height 124, range 0 to 100 and value 25 give r = 100*75/100 = 75.
				r = (int)(this.y0+(this.height-24)*(this.pilot.maxd-valeur_pilot)/(this.pilot.maxd-this.pilot.mind));
				if(this.x0+11<this.mouse.x && this.mouse.x<this.x0+31 && this.y0<this.mouse.y && this.mouse.y<this.yf) {
					if(this.mouse.event.getID()==MouseEvent.MOUSE_DRAGGED) {
						// The clamped pointer position goes straight into r. It is then turned
						// back into a value measured down from the maximum.
						if(this.mouse.y < this.y0+10) r = this.y0;
						else if(this.mouse.y > this.yf-14) r = this.yf-24;
						else r = this.mouse.y-10;
						valeur_mouse = new Double(this.pilot.maxd-(r-this.y0)*(this.pilot.maxd-this.pilot.mind)/(this.height-24));
					}
					else if(this.mouse.event.getID()==MouseEvent.MOUSE_RELEASED && !this.mouse.treated) {
						if(this.mouse.y < this.y0+10) r = this.y0;
						else if(this.mouse.y > this.yf-14) r = this.yf-24;
						else r = this.mouse.y-10;
						valeur_mouse = new Double(this.pilot.maxd-(r-this.y0)*(this.pilot.maxd-this.pilot.mind)/(this.height-24));
						Comm.save(this.pilot.name,valeur_mouse.toString(),pilot.type);
					}
					else if(this.mouse.event.getID()==MouseEvent.MOUSE_PRESSED || this.mouse.event.getID()==MouseEvent.MOUSE_CLICKED) {
						if(this.mouse.y < this.y0+10) r = this.y0;
						else if(this.mouse.y > this.yf-14) r = this.yf-24;
						else r = this.mouse.y-10;
						valeur_mouse = new Double(this.pilot.maxd-(r-this.y0)*(this.pilot.maxd-this.pilot.mind)/(this.height-24));
					}
					this.mouse.treated = true;
				}
				break;
			default :
		}
		return r;
	}
	
	private int setCursorInt() {
		Integer valeur_pilot=new Integer(0),valeur_mouse=new Integer(0);
		int r=0,i;
		String valeurNum = this.pilot.value;
		// An empty value counts as the minimum. Any exception below makes the method return 0,
		// printing a stack trace outside static mode. That includes a parse failure, or max equal
		// to min, which divides by zero.
		if(this.pilot.value.compareTo("")==0) valeurNum = this.pilot.min+"";
		try {
		switch(this.orientation) {
			case 0 :
				valeur_pilot = new Integer(Integer.parseInt(valeurNum)-this.pilot.min);
				// The long cast keeps the product from overflowing int before the division.
				r = (int)(this.x0+(long)(this.width-24)*valeur_pilot.intValue()/(this.pilot.max-this.pilot.min));
				if(this.y0+11<this.mouse.y && this.mouse.y<this.y0+31 && this.x0<this.mouse.x && this.mouse.x<this.xf) {
					if(this.mouse.event.getID()==MouseEvent.MOUSE_DRAGGED) {
						if(this.mouse.x < this.x0+10) i = this.x0;
						else if(this.mouse.x > this.xf-14) i = this.xf-24;
						else i = this.mouse.x-10;
						// Rounding through float puts the thumb at the pixel of the nearest whole
						// value.
						valeur_mouse = new Integer(Math.round((float)((long)(i-this.x0)*(this.pilot.max-this.pilot.min))/(this.width-24)));
						r = (int)(this.x0+(long)(this.width-24)*valeur_mouse.intValue()/(this.pilot.max-this.pilot.min));
					}
					else if(this.mouse.event.getID()==MouseEvent.MOUSE_RELEASED && !this.mouse.treated) {
						if(this.mouse.x < this.x0+10) i = this.x0;
						else if(this.mouse.x > this.xf-14) i = this.xf-24;
						else i = this.mouse.x-10;
						valeur_mouse = new Integer(Math.round((float)((long)(i-this.x0)*(this.pilot.max-this.pilot.min))/(this.width-24))+this.pilot.min);
						r = (int)(this.x0+(long)(this.width-24)*valeur_mouse.intValue()/(this.pilot.max-this.pilot.min));
						Comm.save(this.pilot.name,valeur_mouse.toString(),pilot.type);
						valeur_pilot = new Integer(valeur_mouse.intValue()-this.pilot.min);
						// This r, computed from the saved value's offset above the minimum,
						// replaces the one just computed and is the one returned. Example: x0 0,
						// width 124, range -50 to 50 and pointer at 60 give i 50. The saved value
						// is round(50*100/100)-50 = 0, and r = 100*50/100 = 50.
						r = (int)(this.x0+(long)(this.width-24)*valeur_pilot.intValue()/(this.pilot.max-this.pilot.min));
					}
					else if(this.mouse.event.getID()==MouseEvent.MOUSE_PRESSED || this.mouse.event.getID()==MouseEvent.MOUSE_CLICKED) {
						if(this.mouse.x < this.x0+10) i = this.x0;
						else if(this.mouse.x > this.xf-14) i = this.xf-24;
						else i = this.mouse.x-10;
						valeur_mouse = new Integer(Math.round((float)((long)(i-this.x0)*(this.pilot.max-this.pilot.min))/(this.width-24))+this.pilot.min);
						r = (int)(this.x0+(long)(this.width-24)*valeur_mouse.intValue()/(this.pilot.max-this.pilot.min));
						valeur_pilot = new Integer(valeur_mouse.intValue()-this.pilot.min);
						r = (int)(this.x0+(long)(this.width-24)*valeur_pilot.intValue()/(this.pilot.max-this.pilot.min));
					}
					this.mouse.treated = true;	
				}
				break;
			case 1 :
				valeur_pilot = new Integer(Integer.parseInt(valeurNum));
				// The products are long, so a wide range does not overflow; the cast narrows the pixel back.
				r = (int)(this.y0+(long)(this.height-24)*(this.pilot.max-valeur_pilot.intValue())/(this.pilot.max-this.pilot.min));
				if(this.x0+11<this.mouse.x && this.mouse.x<this.x0+31 && this.y0<this.mouse.y && this.mouse.y<this.yf) {
					if(this.mouse.event.getID()==MouseEvent.MOUSE_DRAGGED) {
						if(this.mouse.y < this.y0+10) i = this.y0;
						else if(this.mouse.y > this.yf-14) i = this.yf-24;
						else i = this.mouse.y-10;
						// As in the real vertical path, the value is measured down from the
						// maximum, with rounding through float.
						valeur_mouse = new Integer(this.pilot.max-Math.round((float)((long)(i-this.y0)*(this.pilot.max-this.pilot.min))/(this.height-24)));
						r = (int)(this.y0+(long)(this.height-24)*(this.pilot.max-valeur_mouse.intValue())/(this.pilot.max-this.pilot.min));
					}
					else if(this.mouse.event.getID()==MouseEvent.MOUSE_RELEASED && !this.mouse.treated) {
						if(this.mouse.y < this.y0+10) i = this.y0;
						else if(this.mouse.y > this.yf-14) i = this.yf-24;
						else i = this.mouse.y-10;
						valeur_mouse = new Integer(this.pilot.max-Math.round((float)((long)(i-this.y0)*(this.pilot.max-this.pilot.min))/(this.height-24)));
						r = (int)(this.y0+(long)(this.height-24)*(this.pilot.max-valeur_mouse.intValue())/(this.pilot.max-this.pilot.min));
						Comm.save(this.pilot.name,valeur_mouse.toString(),pilot.type);
					}
					else if(this.mouse.event.getID()==MouseEvent.MOUSE_PRESSED || this.mouse.event.getID()==MouseEvent.MOUSE_CLICKED) {
						if(this.mouse.y < this.y0+10) i = this.y0;
						else if(this.mouse.y > this.yf-14) i = this.yf-24;
						else i = this.mouse.y-10;
						valeur_mouse = new Integer(this.pilot.max-Math.round((float)((long)(i-this.y0)*(this.pilot.max-this.pilot.min))/(this.height-24)));
						r = (int)(this.y0+(long)(this.height-24)*(this.pilot.max-valeur_mouse.intValue())/(this.pilot.max-this.pilot.min));
					}
					this.mouse.treated = true;
				}
				break;
			default :
		  }
		} catch(Exception e) { if(!Osv.staticMode) e.printStackTrace(); return 0; }
		return r;
		}
	
	private int setCursorLong() {
		Long valeur_pilot=new Long(0),valeur_mouse=new Long(0);
		int r=0,i;
		String valeurNum = this.pilot.value;
		// Same flow as setCursorInt on the long fields. The products are already long because the
		// range is long, and the same catch returns 0 on a bad value or a zero range.
		if(this.pilot.value.compareTo("")==0) valeurNum = this.pilot.minl+"";
		try {
		switch(this.orientation) {
			case 0 :
				valeur_pilot = new Long(Long.valueOf(valeurNum).longValue()-this.pilot.minl);
				r = (int)(this.x0+(this.width-24)*valeur_pilot/(this.pilot.maxl-this.pilot.minl));
				if(this.y0+11<this.mouse.y && this.mouse.y<this.y0+31 && this.x0<this.mouse.x && this.mouse.x<this.xf) {
					if(this.mouse.event.getID()==MouseEvent.MOUSE_DRAGGED) {
						if(this.mouse.x < this.x0+10) i = this.x0;
						else if(this.mouse.x > this.xf-14) i = this.xf-24;
						else i = this.mouse.x-10;
						valeur_mouse = new Long(Math.round((float)((i-this.x0)*(this.pilot.maxl-this.pilot.minl))/(this.width-24)));
						r = (int)(this.x0+(this.width-24)*valeur_mouse/(this.pilot.maxl-this.pilot.minl));
					}
					else if(this.mouse.event.getID()==MouseEvent.MOUSE_RELEASED && !this.mouse.treated) {
						if(this.mouse.x < this.x0+10) i = this.x0;
						else if(this.mouse.x > this.xf-14) i = this.xf-24;
						else i = this.mouse.x-10;
						valeur_mouse = new Long(Math.round((float)((i-this.x0)*(this.pilot.maxl-this.pilot.minl))/(this.width-24))+this.pilot.minl);
						r = (int)(this.x0+(this.width-24)*valeur_mouse/(this.pilot.maxl-this.pilot.minl));
						Comm.save(this.pilot.name,valeur_mouse.toString(),pilot.type);
						valeur_pilot = new Long(valeur_mouse.longValue()-this.pilot.minl);
						r = (int)(this.x0+(this.width-24)*valeur_pilot/(this.pilot.maxl-this.pilot.minl));
					}
					else if(this.mouse.event.getID()==MouseEvent.MOUSE_PRESSED || this.mouse.event.getID()==MouseEvent.MOUSE_CLICKED) {
						if(this.mouse.x < this.x0+10) i = this.x0;
						else if(this.mouse.x > this.xf-14) i = this.xf-24;
						else i = this.mouse.x-10;
						valeur_mouse = new Long(Math.round((float)((i-this.x0)*(this.pilot.maxl-this.pilot.minl))/(this.width-24))+this.pilot.minl);
						r = (int)(this.x0+(this.width-24)*valeur_mouse/(this.pilot.maxl-this.pilot.minl));
						valeur_pilot = new Long(valeur_mouse.longValue()-this.pilot.minl);
						r = (int)(this.x0+(this.width-24)*valeur_pilot/(this.pilot.maxl-this.pilot.minl));
					}
					this.mouse.treated = true;	
				}
				break;
			case 1 :
				// The vertical path parses with the Long string constructor and, like the other
				// vertical paths, measures from the maximum down.
				valeur_pilot = new Long(valeurNum);
				r = (int)(this.y0+(this.height-24)*(this.pilot.maxl-valeur_pilot)/(this.pilot.maxl-this.pilot.minl));
				if(this.x0+11<this.mouse.x && this.mouse.x<this.x0+31 && this.y0<this.mouse.y && this.mouse.y<this.yf) {
					if(this.mouse.event.getID()==MouseEvent.MOUSE_DRAGGED) {
						if(this.mouse.y < this.y0+10) i = this.y0;
						else if(this.mouse.y > this.yf-14) i = this.yf-24;
						else i = this.mouse.y-10;
						valeur_mouse = new Long(this.pilot.maxl-Math.round((float)((i-this.y0)*(this.pilot.maxl-this.pilot.minl))/(this.height-24)));
						r = (int)(this.y0+(this.height-24)*(this.pilot.maxl-valeur_mouse)/(this.pilot.maxl-this.pilot.minl));
					}
					else if(this.mouse.event.getID()==MouseEvent.MOUSE_RELEASED && !this.mouse.treated) {
						if(this.mouse.y < this.y0+10) i = this.y0;
						else if(this.mouse.y > this.yf-14) i = this.yf-24;
						else i = this.mouse.y-10;
						valeur_mouse = new Long(this.pilot.maxl-Math.round((float)((i-this.y0)*(this.pilot.maxl-this.pilot.minl))/(this.height-24)));
						r = (int)(this.y0+(this.height-24)*(this.pilot.maxl-valeur_mouse)/(this.pilot.maxl-this.pilot.minl));
						Comm.save(this.pilot.name,valeur_mouse.toString(),pilot.type);
					}
					else if(this.mouse.event.getID()==MouseEvent.MOUSE_PRESSED || this.mouse.event.getID()==MouseEvent.MOUSE_CLICKED) {
						if(this.mouse.y < this.y0+10) i = this.y0;
						else if(this.mouse.y > this.yf-14) i = this.yf-24;
						else i = this.mouse.y-10;
						valeur_mouse = new Long(this.pilot.maxl-Math.round((float)((i-this.y0)*(this.pilot.maxl-this.pilot.minl))/(this.height-24)));
						r = (int)(this.y0+(this.height-24)*(this.pilot.maxl-valeur_mouse)/(this.pilot.maxl-this.pilot.minl));
					}
					this.mouse.treated = true;
				}
				break;
			default :
		  }
		} catch(Exception e) { if(!Osv.staticMode) e.printStackTrace(); return 0; }
		return r;
		}
	
}
