package com.belsaria.osv;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.TimerTask;

/**
 * Represent a Text component in the object tree.
 *
 */

 public class Text extends Pattern
 {	/**	Abscissa of the top left corner */
 	protected int x0;
 	/**	Ordinate of the top left corner */
 	protected int y0;
 	/**	Abscissa of the bottom right corner */
 	protected int xf;
 	/**	Ordinate of the bottom right corner */
 	protected int yf;
 	/**	Width of the text area */
 	protected int width;
 	/**	Height of the text area*/
 	protected int height;
 	/**	Size of the characters */
 	protected int text_size;
 	/**	Alignement of the characters */
 	protected int alignement;
 	/**	Boolean : if the text is in bold */
 	protected int bold;
 	/**	Boolean : if the text is in italic */
 	protected int italic;
 	/**	Boolean : if the text is underlined */
 	protected int underline;
 	/**	Boolean : if the text is in uppercase mode */
 	protected int upper;
 	/**	Text's color */
 	protected int text_color;
 	/**	Text itself */
 	protected String text;
 	/**	font type */
 	protected String police;

 	/**	Line's description of the text's written area */
 	protected Line_d line = new Line_d();
 	/**	Mouse handle */
 	protected Mouse mouse;
 	/**	java.awt.Rectangle for the selection area */
 	protected Rectangle rectangle;
 	/** Anim handle */
 	protected Anim anim;
 	/** Boolean : to know if it is an animation or just a text */
 	protected boolean hasAnim;
 	/**	Manage the flashing of the text */
 	protected volatile boolean flash;

 	/**	Graphics2D handle */
 	protected Graphics2D g;


 	// Constructor
 		// Constructor used to parse a Text component in the content file
 	/**	Constructor for the Text class taking the string containing the informations about the Text.
 	  *	@param	->	owner -> The owner of the text
 	  *	@param	->	spec -> The string to parse
 	  *	@param	->	mouse -> The mouse informations handler
 	  *	@param	-> hasAnim -> if it is an animated text
 	  */
 	Text(Object owner, String spec, Mouse mouse, boolean hasAnim)
 	{	StringTokenizer st = new StringTokenizer(spec, "|");

 		// The spec is split on '|' into coordinates, text, font name and text attributes. With
 		// only three fields the fields shift right and the text is empty; an empty text field also
 		// yields three tokens, since StringTokenizer skips empty tokens.
 		String[] s = new String[4];
 		try
 		{	s[0] = st.nextToken();
 			s[1] = st.nextToken();
 			s[2] = st.nextToken();
 			s[3] = st.nextToken();
 		}
 		catch (NoSuchElementException e)
 		{	s[3] = s[2];
 			s[2] = s[1];
 			s[1] = "";
 		}
 		this.text = s[1];
 		this.police = s[2];

 		// One array serves both numeric groups, and i is not reset between them. The first group
 		// must hold exactly 10 numbers so the attributes land at 10..16; more than 17 numbers
 		// overflow the array, and a non-integer throws NumberFormatException.
 		int[] nb = new int[17];
 		int i = 0;
 		String temp;

 		StringTokenizer st1 = new StringTokenizer(s[0], "(,)");
			while (st1.hasMoreTokens())
 			{
 				temp = st1.nextToken();
 				nb[i++] = Integer.parseInt(temp);
 			}
 			// Numbers come row first, then column. For example, (10,20,110,220) gives y0=10,
 			// x0=20, yf=109, xf=219, width=199, height=99.
 			this.y0 = nb[0];
 			this.x0 = nb[1];
 			this.yf = nb[2];
 			this.xf = nb[3];
 			this.yf--;
 			this.xf--;
 			this.width = xf - x0;
 			this.height = yf - y0;

 			this.line.style = nb[4];
 			this.line.width = nb[5];
 			this.line.color = nb[6];

 			this.style = nb[7];
 			this.side = nb[8];
 			this.color = nb[9];

 			this.mouse = mouse;
			// Hit area for the link hover and click tests; it uses the already decremented size.
			this.rectangle = new Rectangle(x0, y0, width, height);

 			StringTokenizer st2 = new StringTokenizer(s[3], "(,)");
			while (st2.hasMoreTokens())
 			{
 				temp = st2.nextToken();
 				nb[i++] = Integer.parseInt(temp);
 			}
 			this.text_size = nb[10];
 			this.alignement = nb[11];
 			this.bold = nb[12];
 			this.italic = nb[13];
 			this.underline = nb[14];
 			this.upper = nb[15];
 			this.text_color = nb[16];

 		this.hasAnim = hasAnim;
 		if (hasAnim)
 		{	this.anim = new Anim(owner, spec);
 			if (anim.flashing == 1)
 			{
				// Toggles flash every 500 ms from the start; drawPattern reads it to switch to the
				// flashing color.
				TimerSingleton.getSingleton().scheduleAtFixedRate
 						(
 				 		new TimerTask()
 				 		{	public void run()
 				 			{	flash = !flash;}
		 				},0,500
 					);
 			}
 		}
 	}


 // Methods
 	/**	Update the mouse position
 	  * @param	->	mouse -> Mouse position handler
 	  */
 	public void update(Mouse mouse)
 	{	this.mouse = mouse;
 	}

 	/**	Draw the different Text components into the graphic page.
 	  *	@param	->	g -> Grpahics2D handle to draw the components
 	  */
 	public void draw(Graphics2D g)
 	{	this.g = g;
 		boolean show = false;

 		// anim.draw is called only for animated texts; a plain text is always shown.
 		if (hasAnim && anim.draw(g) || !hasAnim)
 		{	if (anim !=null && (anim.displayType == 1 || anim.displayType == 2 || anim.displayType == 6))
 				text = anim.displayString;
 			// a message with a link is underlined while the mouse is over it
 			if (anim != null && anim.displayType == 2 && anim.message !=null && anim.message.url != null)
			{	if (rectangle.contains(mouse.x, mouse.y))
 					underline = 1;
 				else underline = 0;
 			}

 			show = true;
 		}
 		else if (anim != null && anim.displayType > 2 && anim.displayType <6)
 		{	text = anim.displayString;
 			show = true;
 		}

		if (show)
 		{	Shape clip = g.getClip();
 			// Draws inside the text area plus a 1 pixel margin, never outside the current clip,
 			// and restores the clip afterwards.
 			g.setClip(new Rectangle(x0-1, y0-1, width+2, height+2).createIntersection(clip.getBounds()));
 			// Fill first, then border, then text, so the text stays on top.
 			drawPattern();
 			drawLine();
 			drawText();
 			g.setClip(clip);
 		}
 	}

 	/**	Open the animation's link when the mouse is released over the text
 	  * @param	->	osv -> Object for the mouse handling
 	  */
 	protected void open(Osv osv)
 	{	if (rectangle.contains(mouse.x, mouse.y) && osv.mouse.event.getID() == java.awt.event.MouseEvent.MOUSE_RELEASED && !osv.mouse.treated)
 		{	anim.openLink();
 			// Marks the event as handled so the same release does not open the link twice.
 			mouse.treated = true;
 		}
 	}

 	/**	Draw the borders of the Text component.
 	  */
 	public void drawLine()
 	{	if (line.setStyle(g))
 			g.drawRect(x0, y0, width, height);
 	}

 	/**	Fill the two color pattern (or 1 pattern and transparent)
 	  */
 	public void drawPattern()
 	{	if (hasPattern())
 		{	g.setColor(super.colorConvert());
 			// While the flash is on, the flashing color replaces the pattern color.
 			if (hasAnim && anim.flashing == 1 && flash)
 			{	UnityColor col = new UnityColor(anim.flashingColor, Color.WHITE);
 				g.setColor(col.color);
 			}
 			g.fillRect(x0, y0, width, height);
 		}
 	}

 	/**	Display the text of the Text component.
 	  */
 	public void drawText()
 	{	Font f;
		Font toTest;
 		// set the style of the Text
 		// and set the font accorded ...
 		if (this.bold == 1)
 		{	if (this.italic == 1) // bold && Italic
 			{ f = new Font(this.police, Font.BOLD+Font.ITALIC, text_size*4/3);
 				toTest = new Font(this.police, Font.BOLD+Font.ITALIC, text_size);
 			}
 			else // bold && !Italic
 			{	f = new Font(this.police, Font.BOLD, text_size*4/3);
 				toTest = new Font(this.police, Font.BOLD, text_size);
 			}
 		}
 		else
 		{	if (this.italic == 1) // !bold && Italic
 			{	f = new Font(this.police, Font.ITALIC, text_size*4/3);
 				toTest = new Font(this.police, Font.ITALIC, text_size);
 			}
 			else // !bold && !Italic
 			{	f = new Font(this.police, Font.PLAIN, text_size*4/3);
 				toTest = new Font(this.police, Font.PLAIN, text_size);
 			}
 		}
 		g.setFont(f);

 		// This overwrites text itself, not only the drawn copy.
 		if (upper == 1) text = text.toUpperCase(); // set uppercase
 		// set the text's color ...
 		UnityColor col = new UnityColor(this.text_color, Color.BLACK);
 		g.setColor(col.color);

 		if (text == null) return;

 		// Either separator character ends a line. Delimiters are returned as tokens so they can be
 		// counted.
 		StringTokenizer linestk = new StringTokenizer(text, "\u00c2\u00a4", true);
 		int line_nb = 1;
 		int cr_nb = 0;
 		String newS = "";
 		while (linestk.hasMoreTokens())
 		{	newS = linestk.nextToken();
 			if (newS.compareTo("\u00c2") == 0 || newS.compareTo("\u00a4") == 0)
 			{	cr_nb++;
 				// Separators directly after one another are ignored, except every eighth one,
 				// which leaves an empty line. Any other token resets the count.
 				if (cr_nb%8 ==0)
 					newS = "";
 				else continue;
 			}
 			else cr_nb = 0;

 			int w = g.getFontMetrics(f).stringWidth(newS.trim());

 			// A line fits only if it is strictly narrower than the width minus the border width.
 			if (w < width - line.width) // the String fits in width ... and is shown in ONE line
 			{	int h = y0 + g.getFontMetrics(toTest).getHeight()*line_nb++ + line.width/2;
 				if (h <= yf+2)
 				{	switch(alignement)
 					{	case 0: // left
 							int px = x0 + line.width/2;
 							g.drawString(newS.trim(), px, h);
 							if (underline == 1)
 								g.fillRect(px, h+Math.round(text_size/(float)10)+1, w, Math.round(text_size/(float)10));
 							break;
 						case 1: // center
 							// Centering adds half the border width, and right alignment subtracts
 							// it.
 							px = x0 + (width - w)/2 + line.width/2;
 							g.drawString(newS.trim(), px, h);
 							if (underline == 1)
 								g.fillRect(px, h+Math.round(text_size/(float)10)+1, w, Math.round(text_size/(float)10));
 							break;
 						case 2: // right
 							px = xf - w - line.width/2;
 							g.drawString(newS.trim(), px, h);
 							if (underline == 1)
 								g.fillRect(px, h+Math.round(text_size/(float)10)+1, w, Math.round(text_size/(float)10));
 							break;
 						default : System.err.println("Error : Unknown Alignment with Object : Text");
 					}
 				}
 			}
 			else // it is too big ... so we have to cut each word and display them one line after the other ....
 			{	StringTokenizer st = new StringTokenizer(newS, " ", true);
 				String temp = "";
 				String word;
 				while (st.hasMoreTokens())
 				{	word = st.nextToken();

 					int wt = g.getFontMetrics(f).stringWidth((temp+word).trim());
 						if (wt < width - line.width) // if it is smaller than the width, we make a temporary string with that string
 							temp += word;
 						else
 						{	if (temp != "") // if there is something in.
 							{	w = g.getFontMetrics(f).stringWidth(temp.trim());
 								int h = y0 + g.getFontMetrics(toTest).getHeight()*line_nb++ + line.width/2;
								if (h <= yf +2)
 								{	switch(alignement)
 									{	case 0: // left
											int px = x0 + line.width/2;
 											g.drawString(temp.trim(), px, h);
											if (underline == 1)
 												g.fillRect(px, h+Math.round(text_size/(float)10)+1, w, Math.round(text_size/(float)10));
 											break;

 										case 1: //center
 											px = x0 + (width - w)/2 + line.width/2;
 											g.drawString(temp.trim(), px, h);
 											if (underline == 1)
 												g.fillRect(px, h+Math.round(text_size/(float)10)+1, w, Math.round(text_size/(float)10));
 											break;

 										case 2: // right
 											px = xf - w - line.width/2;
 											g.drawString(temp.trim(), px, h);
 											if (underline == 1)
 												g.fillRect(px, h+Math.round(text_size/(float)10)+1, w, Math.round(text_size/(float)10));
 											break;
 										default : System.err.println("Error : Unknown Alignment with Object : Text");
 									}
 								}
 								// The word that overflowed starts the next line.
 								temp = word;
 							}
 							else // it there was nothing in (A WORD TOO BIG FOR A WIDTH) ==> it is drawn alone on its line
 							{
 								// A word wider than the area on its own is drawn alone and cut by
 								// the clip.
 								w = g.getFontMetrics(f).stringWidth(word.trim());
 								int h = y0 + g.getFontMetrics(toTest).getHeight()*line_nb++ + line.width/2;
 								if (h <= yf+2)
 								{	switch(alignement)
 									{	case 0: // left
 											int px = x0 + line.width/2;
 											g.drawString(word.trim(), px, h);
 											if (underline == 1)
 												g.fillRect(px, h+Math.round(text_size/(float)10)+1, w, Math.round(text_size/(float)10));
 											break;

 										case 1: //center
 											px = x0 + (width - w)/2 + line.width/2;
 											g.drawString(word.trim(), px, h);
 											if (underline == 1)
 												g.fillRect(px, h+Math.round(text_size/(float)10)+1, w, Math.round(text_size/(float)10));
 											break;

 										case 2: // right
 											px = xf - w - line.width/2;
 											g.drawString(word.trim(), px, h);
 											if (underline == 1)
 												g.fillRect(px, h+Math.round(text_size/(float)10)+1, w, Math.round(text_size/(float)10));
 											break;
 										default : System.err.println("Error : Unknown Alignment with Object : Text");
 									}
 								}
 							}
 					}
 				}
 				// Flushes the words still held after the last break.
 				if (temp != "") // the 'residu'
 				{	w = g.getFontMetrics(f).stringWidth(temp.trim());
 					int h = y0 + g.getFontMetrics(toTest).getHeight()*line_nb++ + line.width/2;
 					if (h <= yf+2)
 					{	switch(alignement)
 						{	case 0: // left
 								int px = x0 + line.width/2;
 								g.drawString(temp.trim(), px, h);
 								if (underline == 1)
 									g.fillRect(px, h+Math.round(text_size/(float)10)+1, w, Math.round(text_size/(float)10));
 								break;
 							case 1: // center
 								px = x0 + (width - w)/2 + line.width/2;
 								g.drawString(temp.trim(), px, h);
 								if (underline == 1)
 									g.fillRect(px, h+Math.round(text_size/(float)10)+1, w, Math.round(text_size/(float)10));
 								break;
 							case 2: // right
								px = xf - w - line.width/2;
 								g.drawString(temp.trim(), px, h);
 								if (underline == 1)
 									g.fillRect(px, h+Math.round(text_size/(float)10)+1, w, Math.round(text_size/(float)10));
 									break;
 							default : System.err.println("Error : Unknown Alignment with Object : Text");
 						}
 					}
 				}
 			}
 		}
 	}
 	/**
 	 * The Pattern fill hooks are empty; drawPattern fills the whole area with one color instead.
 	 */
 	void full(Graphics2D g) { }
 	void none(Graphics2D g) { }
 	void horizontal(Graphics2D g) { }
 	void vertical(Graphics2D g) { }
 	void lowDiagonal(Graphics2D g) { }
 	void highDiagonal(Graphics2D g) { }

 }
