package com.belsaria.osv;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Abstract class for pattern.
 */
public abstract class Pattern {


	/**
	 * Style of the line.<br>
	 * . 0 - none<br>
	 * . 1 - horizontal<br>
	 * . 2 - vertical<br>
	 * . 3 - cross horizontal and vertical<br>
	 * . 4 - low diagonal<br>
	 * . 5 - high diagonal<br>
	 * . 6 - cross low diagonal and high diagonal<br>
	 * . 7 - cross all the directions<br>
	 * . 8 - fill with style only under border.<br>
	 * . 9 - fill with style.
	 * . 10 - no fill. 
	 */
	protected int style;

		/**
	 * Rotation side of the line.<br>
	 * 1 or 4 - low diagonal<br>
	 * 3 or 6 - high diagonal<br>
	 */
	protected int side;
	
	/**
	 * Color to use.<br>
	 * Should be use with function colorConvert to have a color.<br>
	 */
	protected int color;

	/**
	 * Convert int color in Color.
	 * @return the color to use for the pattern
	 */
	public Color colorConvert() {
		return new UnityColor(color,Color.WHITE).color;
	}
	/**
	 * Check if the pattern is used or not.
	 * @return if there is a patttern (true) or no (false)
	 */
	public boolean hasPattern() {
		return style != 10;
	}
	
	/**
	 * Draws the full pattern.
	 */
	abstract void full(Graphics2D g2) ;
	
	/**
	 * Draws the empty pattern.
	 */
	abstract void none(Graphics2D g2) ;
	
	/**
	 * Draws the horizontal pattern.
	 */
	abstract void horizontal(Graphics2D g2) ;
	
	/**
	 * Draws the vertical pattern.
	 */	
	abstract void vertical(Graphics2D g2) ;
	
	/**
	 * Draws the low diagonal pattern.
	 */
	abstract void lowDiagonal(Graphics2D g2) ;

	/**
	 * Draws the high diagonal pattern.
	 */	
	abstract void highDiagonal(Graphics2D g2) ;
	

	/**
	 * @param Graphics2D : g2
	 * Draw the horizontal and vertical line.
	 */
	void crossHorizontalVertical(Graphics2D g2) {
		horizontal(g2);
		vertical(g2);
	}

	/**
	 * @param Graphics2D : g2
	 * Draw the high and low diagonal line.
	 */
	void crossDiagonal(Graphics2D g2) {
		lowDiagonal(g2);
		highDiagonal(g2);
	}

}
