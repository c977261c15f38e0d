/*
 * Holds a line's style, width and colour codes and applies them to a Graphics2D as a colour and a
 * BasicStroke.
 */
package com.belsaria.osv;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

public class Line_d
{
	
	protected int style;
	protected int width;
	protected int color;
	
	
	/**
	 * Builds the colour through UnityColor from the colour code, passing Color.black as its second
	 * argument.
	 */
	public Color colorConvert()
	{
		UnityColor  aco =new UnityColor (color,Color.black);
		return aco.color;
	}
	
	
	public boolean setStyle(Graphics2D g)
	{
		g.setColor(colorConvert());
		// Dash patterns apply only at width 1; any wider line gets a solid round-capped stroke of
		// that width whatever its style.
		if(width == 1)
		{
			switch(style) 
			{
				case 0 : g.setStroke(new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));break;
				case 1 : float[] dash1 = {17.0f,7.0f};
						 g.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.0f, dash1, 0.0f));break; 
				case 2 : float[] dash2 = {4.0f,4.0f};
						 g.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.0f, dash2, 0.0f));break; 
				case 3 : float[] dash3 = {9.0f,6.0f,3.0f,6.0f};
						 g.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.0f, dash3, 0.0f));break; 
				case 4 : float[] dash4 = {10.0f,4.0f,4.0f,4.0f,4.0f,4.0f};
						 g.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.0f, dash4, 0.0f));break;
				// Style 5 leaves the stroke already set on the graphics unchanged.
				case 5 : break; 
				case 10 : g.setStroke(new BasicStroke(width, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));break;
				case 11 : g.setStroke(new BasicStroke(width, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));break;
				
				default : System.err.println("Error : Unknown Style");
			}
		}
		else
		{
			g.setStroke(new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));
		}
		// False for 5, 10 and 11 tells the caller not to stroke the plain segment; an unknown
		// style still returns true.
		return (style != 5) && (style != 10) && (style != 11);
	}
}
