/*
 * Parses a rectangle description into corners, outline settings and a fill style, then paints
 * fill, 8-pixel hatch lines and outline onto a Graphics2D. With side 1 every step uses a rounded
 * shape, and hatch lines are clipped by testing points against the stored Rectangle or
 * RoundRectangle2D. With animation, anim.draw gates painting and a timer task toggles flash, which
 * drawPattern reads.
 */
package com.belsaria.osv;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.RoundRectangle2D;
import java.util.StringTokenizer;
import java.util.TimerTask;

public class Rect extends Pattern {

	protected int x0;
	protected int y0;
	protected int xf;
	protected int yf;
	protected int width;
	protected int height;

	protected Line_d line = new Line_d();
	protected Rectangle rectangle;
	protected RoundRectangle2D roundRectangle;

	protected Anim anim;
	protected boolean hasAnim;
	/**
	 * Written by the timer thread and read during painting, hence volatile.
	 */
	protected volatile boolean flash;
	protected Graphics2D g;

	/*
	 * str holds "(y0,x0,yf,xf,lineStyle,lineWidth,lineColor,style,side,color)";
	 * side == 1 draws a rounded rectangle.
	 */
	Rect(Object masterInstance, String str, boolean withAnim) {

		// Parentheses and commas are delimiters, so each number is one token. More than ten tokens
		// overflow the array, fewer leave fields zero, and a non-integer throws
		// NumberFormatException.
		StringTokenizer st = new StringTokenizer(str, "(,)");
		int[] coordinates = new int[10];
		int i = 0;
		while (st.hasMoreTokens()) {
			coordinates[i++] = Integer.parseInt(st.nextToken());
		}

		y0 = coordinates[0];
		x0 = coordinates[1];
		yf = coordinates[2];
		xf = coordinates[3];

		// Makes the far corner inclusive: "(10,20,50,80,...)" gives yf=49, xf=79, so width=59 and
		// height=39.
		yf -= 1;
		xf -= 1;

		width = xf - x0;
		height = yf - y0;

		line.style = coordinates[4];
		line.width = coordinates[5];
		line.color = coordinates[6];
		style = coordinates[7];
		this.side = coordinates[8];
		this.color = coordinates[9];

		rectangle = new Rectangle(x0, y0, width, height);
		// The corner arc is a third of the shorter side, 39/3=13 in the example, the same arc
		// drawLine and drawPattern use.
		roundRectangle = new RoundRectangle2D.Float(x0, y0, width, height, Math.min(width, height) / 3,
				+Math.min(width, height) / 3);

		this.hasAnim = withAnim;
		if (withAnim) {
			anim = new Anim(masterInstance, str);
			if (anim.flashing == 1)
				TimerSingleton.getSingleton().scheduleAtFixedRate(new TimerTask() {
					public void run() {
						flash = !flash;
					}
				}, 0, 500);
		}
	}

	public void draw(Graphics2D g) {

		this.g = g;

		// Without animation it always paints; with it, only when anim.draw returns true. The
		// outline comes last so it stays on top.
		if ((hasAnim && anim.draw(g)) || !hasAnim) {
			drawPattern(g);
			drawLine(g);
		}
	}

	public void drawLine(Graphics2D g) {

		// The outline is skipped when line.setStyle returns false.
		if (line.setStyle(g))
			if (side == 1)
				g.drawRoundRect(x0, y0, width, height, Math.min(width, height) / 3, +Math.min(width, height) / 3);
			else
				g.drawRect(x0, y0, width, height);
	}

	public void drawPattern(Graphics2D g) {
		if (hasPattern()) {
			g.setColor(colorConvert());

			if (hasAnim && anim.flashing == 1 && flash)
				g.setColor(new UnityColor(anim.flashingColor, Color.WHITE).color);

			if (side == 1)
				g.fillRoundRect(x0, y0, width, height, Math.min(width, height) / 3, +Math.min(width, height) / 3);
			else
				g.fillRect(x0, y0, width, height);
		}

		g.setColor(line.colorConvert());
		// Hatch lines take the outline's color but always a 1-pixel stroke.
		g.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));
		// Styles 10 and 11 add no hatch; any other unlisted value only prints an error.
		switch (style) {
		case 0:
			horizontal(g);
			break;
		case 1:
			vertical(g);
			break;
		case 2:
			lowDiagonal(g);
			break;
		case 3:
			highDiagonal(g);
			break;
		case 4:
			crossHorizontalVertical(g);
			break;
		case 5:
			crossDiagonal(g);
			break;
		case 10:
			none(g);
			break;
		case 11:
			full(g);
			break;
		default:
			System.err.println("Error : Unknown Pattern with Object : Rectangle");
		}
	}

	void full(Graphics2D g) {

	}

	void none(Graphics2D g) {

	}

	void horizontal(Graphics2D g) {

		int offset;
		
		if(side==1) {

			// Rows sit every 8 pixels below y0 while above yf: with y0=10 and yf=49, at 18, 26, 34
			// and 42. Each row scans right until it enters the rounded shape, then draws
			// symmetrically to xf - offset.
			for (int i = 0; y0 + 8 * (i + 1) < yf; i++) {
				for (offset = 0; !roundRectangle.contains(x0 + offset, y0 + 8 * (i + 1))
						&& offset < width; offset++) {
				}
				if (roundRectangle.contains(x0 + offset, y0 + 8 * (i + 1)))
					g.drawLine(x0 + offset, y0 + 8 * (i + 1), xf - offset, y0 + 8 * (i + 1));
			}
			return;
		}
			
		for (int i = 0; y0 + 8 * (i + 1) < yf; i++)
			g.drawLine(x0, y0 + 8 * (i + 1), xf, y0 + 8 * (i + 1));
	}

	void vertical(Graphics2D g) {

		int offset;
		
		if(side==1) {

			for (int i = 0; x0 + 8 * (i + 1) < xf; i++) {
				for (offset = 0; !roundRectangle.contains(x0 + 8 * (i + 1), y0 + offset)
						&& offset < height; offset++) {
				}
				if (roundRectangle.contains(x0 + 8 * (i + 1), y0 + offset))
					g.drawLine(x0 + 8 * (i + 1), y0 + offset, x0 + 8 * (i + 1), yf - offset);
			}
			return;
		}

		for (int i = 0; x0 + 8 * (i + 1) < xf; i++)
			g.drawLine(x0 + 8 * (i + 1), y0, x0 + 8 * (i + 1), yf);
	}

	void lowDiagonal(Graphics2D g) {

		if (side == 1) {

			int offset;
			int start;
			int end;

			// Diagonals run down-right from (x0, i), with i stepping up from yf to past y0 - width
			// so lines starting above still cross the shape. One loop finds the entry point, the
			// next the exit.
			for (int i = yf; i > y0 - width; i -= 8) {

				for (offset = 0; !roundRectangle.contains(x0 + offset, i + offset) && x0 + offset < xf; offset++) {
				}
				if (roundRectangle.contains(x0 + offset, i + offset)) {
					start = offset;
					for (; roundRectangle.contains(x0 + offset, i + offset); offset++) {
					}

					end = offset;
					g.drawLine(x0 + start, i + start, x0 + end, i + end);
				}
			}
		} else {

			int offset;
			int start;
			int end;

			for (int i = yf; i > y0 - width; i -= 8) {

				for (offset = 0; !rectangle.contains(x0 + offset, i + offset) && x0 + offset < xf; offset++) {
				}
				if (rectangle.contains(x0 + offset, i + offset)) {
					start = offset;
					for (; rectangle.contains(x0 + offset, i + offset); offset++) {
					}

					end = offset;
					g.drawLine(x0 + start, i + start, x0 + end, i + end);
				}
			}
		}
	}

	void highDiagonal(Graphics2D g) {

		if (side == 1) {

			int offset;
			int start;
			int end;

			// Diagonals run up-right from (x0, i), with i going down past yf + width; end is the
			// last inside offset.
			for (int i = y0; i < yf + width; i += 8) {

				for (offset = 0; !roundRectangle.contains(x0 + offset, i - offset) && i - offset > y0; offset++) {
				}
				if (roundRectangle.contains(x0 + offset, i - offset)) {
					start = offset;
					for (; roundRectangle.contains(x0 + offset, i - offset); offset++) {
					}
					end = offset - 1;
					g.drawLine(x0 + start, i - start, x0 + end, i - end);
				}

			}

		} else {

			int offset;
			int start;
			int end;

			for (int i = y0; i < yf + width; i += 8) {

				for (offset = 0; !rectangle.contains(x0 + offset, i - offset) && i - offset > y0; offset++) {
				}
				if (rectangle.contains(x0 + offset, i - offset)) {
					start = offset;
					for (; rectangle.contains(x0 + offset, i - offset); offset++) {
					}
					end = offset - 1;
					g.drawLine(x0 + start, i - start, x0 + end, i - end);
				}

			}
		}
	}

}
