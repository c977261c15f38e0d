/*
 * Parses a line shape from a bracketed list of eight integers and paints it through a Graphics2D,
 * either as a styled segment or, for two styles, as a segment with one or two arrowheads. Line_d
 * supplies the colour and stroke, and its result decides whether drawLine strokes the segment
 * itself or hands it to drawArrows. An optional Anim may veto drawing. When the Anim is flashing,
 * a shared timer flips a flag every 500 ms and the flag swaps the colour. draw must run before
 * drawLine, since it stores the Graphics2D that drawLine reads.
 */
package com.belsaria.osv;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.StringTokenizer;
import java.util.TimerTask;

public class Line
{

	protected int x0, y0, xf, yf, width, height, orientation;
	protected Line_d line = new Line_d();
	protected Anim anim;
	protected boolean hasAnim;
	/**
	 * Written by the timer thread and read while painting, hence volatile.
	 */
	protected volatile boolean flash;
	/**
	 * Set by draw and reused by drawLine; stays null until draw has run.
	 */
	protected Graphics2D g;
	
	Line(Object object, String string, boolean has)
	{

		int values[] = new int[8];
		int i = 0;
		
		// Brackets and commas are all delimiters, so "(10,20,30,60,0,1,5,1)" yields eight
		// integers; missing trailing tokens leave zeros and a non-numeric token makes parseInt
		// throw.
		StringTokenizer st = new StringTokenizer(string,"(,)");
		while(st.hasMoreTokens())
			values[i++] = Integer.parseInt(st.nextToken());
		
		
		//Uniformize 
		y0 = values[0];
		// The string lists row before column: the example gives y0=10, x0=20, yf=30, xf=60.
		x0 = values[1];
		yf = values[2];
		xf = values[3];
		
		width = xf - x0;
		// A vertical or horizontal line would have a zero extent, so it is forced to 1; for the
		// example, width is 40 and height 20.
		if(width == 0) width = 1;
		
		height = yf - y0;
		if(height == 0) height = 1;
		
		line.style = values[4];
		line.width = values[5];
		line.color = values[6];
		orientation = values[7];

		
		hasAnim = has;
		if(hasAnim) 
		{
			anim = new Anim(object, string);

			// The task runs at once and then toggles flash every 500 ms.
			if(anim.flashing == 1) 
				TimerSingleton.getSingleton().scheduleAtFixedRate(new TimerTask()
						{public void run() {flash = !flash;}},0,500);
		}

	}

	
	public void draw(Graphics2D g1) 
	{
		g = g1;
		// anim.draw is only reached when an Anim exists; without one the line is always drawn.
		if(hasAnim && anim.draw(g) || !hasAnim)
			drawLine();	
	}
	
	
	public void drawLine() 
	{
		// setStyle also sets colour and stroke; it returns false for styles 5, 10 and 11, which
		// must not be stroked here.
		if(line.setStyle(g))
		{
			// Overrides the colour only in the half of the cycle where flash is true, so the line
			// alternates between its own colour and the flashing colour.
			if(hasAnim && (anim.flashing == 1) && flash)
			{
					UnityColor aco = new UnityColor(anim.flashingColor,Color.white);
					g.setColor(aco.color);
			}
			switch(orientation) 
			{
				// Orientations 1 and 2 join (x0,y0) to (xf,yf); 3 and 4 swap the x ends to draw
				// the other diagonal of the same box.
				case 1 : g.drawLine(x0,y0,xf,yf); break;
				case 2 : g.drawLine(x0,y0,xf,yf); break;
				case 3 : g.drawLine(xf,y0,x0,yf); break;
				case 4 : g.drawLine(xf,y0,x0,yf); break;
				default :System.err.println("Error : Unknown Orientation with Object : Line");break;
			}
		}
		else {
			// Style 5 reaches this branch and draws nothing.
			if((line.style == 10) || (line.style == 11))
				drawArrows(g);
		}
	}
	
	
	public void drawArrows(Graphics2D g)
	{
		// The float division gives an infinite quotient for a vertical line, so the arrow methods
		// test x0 == xf themselves and skip the angle branch then; a horizontal line gives d = 0.
		double d = Math.atan(((float)(yf - y0)) / (xf - x0));
		// Style 10 puts one head at the end given by the orientation; style 11 puts heads at both
		// ends.
		switch(line.style)
		{
			case 10 : switch(orientation)
					{
						case 1 :	g.drawLine(x0,y0,xf,yf); 
									drawArrowBottomRight(g,d);break;
						case 2 :	g.drawLine(x0,y0,xf,yf); 
									drawArrowTopLeft(g,d);break;
						case 3 :  	g.drawLine(xf,y0,x0,yf); 
									drawArrowTopRight(g,d);break;
						case 4 : 	g.drawLine(xf,y0,x0,yf); 
									drawArrowBottomLeft(g,d);break;
						default :System.err.println("Error : Unknown Orientation with Object : Line");break;
					}
					break;
			case 11 : switch(orientation)
					{		
						case 1 :
						case 2 : g.drawLine(x0,y0,xf,yf);
									drawArrowBottomRight(g,d);
									drawArrowTopLeft(g,d);break;
						case 3 :
						case 4 : g.drawLine(xf,y0,x0,yf);
									drawArrowTopRight(g,d);
									drawArrowBottomLeft(g,d);break;
						default :System.err.println("Error : Unknown Orientation with Object : Line");break;
					}
					break;
			default : System.err.println("Error : Unknown Style with Object : Line");break; 
		}
	}
	
	
	/**
	 * Each arrow method rotates the graphics about the arrow's anchor so that drawArrow, which
	 * always points toward +x, faces along the line, then rotates back; vertical, horizontal and
	 * slanted lines take separate branches.
	 */
	public void drawArrowBottomRight(Graphics2D g, double d)
	{
		if(x0 == xf)
		{
			g.rotate(0.5*Math.PI,x0,yf);
			drawArrow(g,yf-1,x0-1);
			g.rotate(-0.5*Math.PI,x0,yf);
		}
		if(y0 == yf)
		{
			drawArrow(g,yf,xf);
		}
		if((d != 0) && (x0 != xf))
		{
			g.rotate(d,xf,yf);
			drawArrow(g,yf,xf);
			g.rotate(-d,xf,yf);
		}
	}


	public void drawArrowTopLeft(Graphics2D g, double d)
	{
		if(x0 == xf)
		{
			g.rotate(-0.5*Math.PI,x0,y0);
			drawArrow(g,y0,x0-1);
			g.rotate(0.5*Math.PI,x0,y0);
		}
		if(y0 == yf)
		{
			// When y0 == yf the two pivots coincide, so the two half turns add up to a full turn
			// and restore the transform.
			g.rotate(Math.PI,x0,yf);
			drawArrow(g,yf-1,x0-1);
			g.rotate(Math.PI,x0,y0);
		}
		if((d != 0) && (x0 != xf))
		{
			// Rotating by π+d and then π−d about the same point totals 2π, leaving the transform
			// where it started.
			g.rotate(Math.PI + d,x0,y0);
			drawArrow(g,y0,x0-1);
			g.rotate(Math.PI - d,x0,y0);
		}
	}


	public void drawArrowTopRight(Graphics2D g, double d)
	{
		if(x0 == xf)
		{
			g.rotate(-0.5*Math.PI,x0,y0);
			drawArrow(g,y0,x0-1);
			g.rotate(0.5*Math.PI,x0,y0);
		}
		if(y0 == yf)
		{
			drawArrow(g,y0,xf);
		}
		if((d != 0) && (x0 != xf))
		{
			g.rotate(-d,xf,y0);
			drawArrow(g,y0,xf);
			g.rotate(d,xf,y0);
		}
	}


	public void drawArrowBottomLeft(Graphics2D g, double d)
	{
		if(x0 == xf)
		{
			g.rotate(0.5*Math.PI,x0,yf);
			drawArrow(g,yf-1,x0-1);
			g.rotate(-0.5*Math.PI,x0,yf);
		}
		if(y0 == yf)
		{
			g.rotate(Math.PI,x0,yf);
			drawArrow(g,yf-1,x0-1);
			g.rotate(-Math.PI,x0,y0);
		}
		if((d != 0) && (x0 != xf))
		{
			g.rotate(Math.PI - d,x0,yf);
			drawArrow(g,yf-1,x0);
			g.rotate(Math.PI + d,x0,yf);
		}
	}


	/**
	 * Fills stacked rectangles that narrow toward +x from x, centred on row y, so the tip lies to
	 * the right of x; line.width from 1 to 10 picks the size and any other width draws nothing.
	 */
	public void drawArrow(Graphics2D g, int y, int x)
	{
		switch(line.width)		//Width of the arrow
		{
			case 1 : //Width 1
					 // For width 1, columns x+1..x+2 are 5 high, x+3..x+5 are 3 high and x+6..x+7
					 // are 1 high.
					 g.fillRect(x+1,y-2,2,5);
					 g.fillRect(x+3,y-1,3,3);
					 g.fillRect(x+6,y,2,1);
					 break;
			case 2 : //Width 2
					 g.fillRect(x+1,y-3,5,7);
					 g.fillRect(x+6,y-2,2,5);
					 g.fillRect(x+8,y-1,3,3);
					 break;
			case 3 : //Width 3
					 g.fillRect(x+1,y-3,6,7);
					 g.fillRect(x+2,y-4,2,9);
					 g.fillRect(x+7,y-2,3,5);
					 g.fillRect(x+10,y-1,1,3);
					 break;
			case 4 : //Width 4
					 g.fillRect(x+1,y-4,8,9);
					 g.fillRect(x+2,y-5,4,11);
					 g.fillRect(x+9,y-3,2,7);
					 g.fillRect(x+11,y-2,2,5);
					 g.fillRect(x+13,y-1,1,3);
					 break;
			case 5 : //Width 5
					 g.fillRect(x+1,y-5,7,11);
					 g.fillRect(x+2,y-6,3,13);
					 g.fillRect(x+8,y-4,2,9);
					 g.fillRect(x+10,y-3,3,7);
					 g.fillRect(x+13,y-2,2,5);
					 g.fillRect(x+15,y-1,1,3);
					 break;
			case 6 : //Width 6
					 g.fillRect(x+1,y-5,11,11);
					 g.fillRect(x+2,y-6,8,13);
					 g.fillRect(x+3,y-7,5,15);
					 g.fillRect(x+12,y-4,3,9);
					 g.fillRect(x+15,y-3,2,7);
					 g.fillRect(x+17,y-2,1,5);
					 g.fillRect(x+18,y-1,1,3);
					 break;
			case 7 : //Width 7
					 g.fillRect(x+1,y-6,9,13);
					 g.fillRect(x+2,y-7,6,15);
					 g.fillRect(x+3,y-8,3,17);
					 g.fillRect(x+10,y-5,3,11);
					 g.fillRect(x+13,y-4,2,9);
					 g.fillRect(x+15,y-3,3,7);
					 g.fillRect(x+18,y-2,1,5);
					 g.fillRect(x+19,y-1,1,3);
					 break;
			case 8 : //Width 8
					 g.fillRect(x+1,y-7,14,13);
					 g.fillRect(x+2,y-8,11,15);
					 g.fillRect(x+2,y-9,9,17);
					 g.fillRect(x+3,y-10,5,19);
					 g.fillRect(x+15,y-6,2,11);
					 g.fillRect(x+17,y-5,1,9);
					 g.fillRect(x+18,y-4,2,7);
					 g.fillRect(x+20,y-3,2,5);
					 g.fillRect(x+22,y-2,1,3);
					 break;
			case 9 : //Width 9
					 g.fillRect(x+1,y-7,12,15);
					 g.fillRect(x+2,y-8,9,17);
					 g.fillRect(x+2,y-9,6,19);
					 g.fillRect(x+4,y-10,2,21);
					 g.fillRect(x+13,y-6,2,13);
					 g.fillRect(x+15,y-5,3,11);
					 g.fillRect(x+18,y-4,2,9);
					 g.fillRect(x+20,y-3,2,7);
					 g.fillRect(x+22,y-2,1,5);
					 break;
			case 10 : //Width 10
					 g.fillRect(x+1,y-7,17,15);
					 g.fillRect(x+2,y-8,14,17);
					 g.fillRect(x+2,y-9,11,19);
					 g.fillRect(x+3,y-10,9,21);
					 g.fillRect(x+4,y-11,5,23);
					 g.fillRect(x+18,y-6,2,13);
					 g.fillRect(x+20,y-5,3,11);
					 g.fillRect(x+23,y-4,2,9);
					 g.fillRect(x+25,y-3,1,7);
					 g.fillRect(x+26,y-2,1,5);
					 break;
		}
	}
}
