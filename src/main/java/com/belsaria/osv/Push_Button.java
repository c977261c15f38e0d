/*
 * Parses a button description, paints it as a checkbox, a latching button or a push button, and
 * turns mouse events into values passed to Comm.save for the variable bound through pilot.
 * Painting and input follow separate paths. draw refreshes pilot and paints from pilot.value and
 * the pressed and clicked flags. setButton, run per event after update has supplied the mouse,
 * changes those flags and sends new values. Each handler skips an event whose aOsv.mouse.treated
 * is already set and sets mouse.treated once it acts.
 */
package com.belsaria.osv;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class Push_Button
{
  protected int x0;
  protected int y0;
  protected int xf;
  protected int yf;
  protected int width;
  protected int height;
  protected int style;
  protected String text;
  protected Pilot pilot;
  protected Mouse mouse;
  protected Rectangle rectangle;
  /**
   * True from a press inside the button until the matching release.
   */
  protected boolean pressed=false;
  /**
   * Set when a click completes and cleared by the next pushed drawing, so the pushed look lasts
   * for one paint.
   */
  protected boolean clicked;
  protected Anim anim;
  protected boolean hasAnim;

  Push_Button(Object anObject, String aString, Mouse aMouse, boolean aBoolean)
  {
    // numeric fields "(y0,x0,yf,xf,...,style)" followed by "|text"
    int j=0,i=0;
    // Only the first four numbers and the eighth, the style, are read. The text part is optional
    // and defaults to empty, and more than eight numbers overrun values.
    int values[]=new int[8];
    String numbers="";
    java.util.StringTokenizer partTokenizer=new java.util.StringTokenizer(aString,"|");

    if (partTokenizer.hasMoreTokens())
      numbers=partTokenizer.nextToken();

    if (partTokenizer.hasMoreTokens())
      text=partTokenizer.nextToken();
    else text="";

    java.util.StringTokenizer numberTokenizer=new java.util.StringTokenizer(numbers,"(,)");
    while (numberTokenizer.hasMoreTokens())
      values[j++] = Integer.parseInt(numberTokenizer.nextToken());
    y0     = values[i++];
    x0     = values[i++];
    yf     = values[i++];
    xf     = values[i++];
    style = values[7];

    // Makes the far corner inclusive: (10,20,40,120) gives width 99 and height 29.
    xf--;
    yf--;
    width  = xf - x0;
    height = yf - y0;

    pilot = new Pilot(anObject);
    mouse = aMouse;

    rectangle = new Rectangle(x0,y0,width,height);
    // When a variable is bound, pilot is given the button area as its shape.
    if (pilot.exist)
      pilot.shape = rectangle;
    hasAnim = aBoolean;
    if (aBoolean)
      anim = new Anim(anObject, aString);
  }

  public void update(Mouse aMouse)
  {
    // Replaces the mouse whose x and y the hit tests in pushButton and checkCheckbox read.
    mouse = aMouse;
  }

  public void draw(java.awt.Graphics2D aGraphics2D)
  {
    if (pilot.exist)
    {
      pilot.update();
    }

    if ((hasAnim && anim.draw(aGraphics2D)) || !hasAnim)
    {
      // Clips to the button plus a one-pixel margin, intersected with the bounds of the current
      // clip. The old clip is restored afterwards so later shapes are not cut.
      java.awt.Shape shape = aGraphics2D.getClip();
      java.awt.Rectangle rec = new java.awt.Rectangle(x0 - 1, y0 - 1, width + 2, height + 2);
      aGraphics2D.setClip(rec.createIntersection(shape.getBounds()));

      // A style other than 0, 1 or 2 paints nothing.
      switch (style)
      {
      case 0:    //checkbox
        drawCheckbox(aGraphics2D);
        drawCheckboxString(aGraphics2D);
        break;
      case 1:    //latchbutton
        // A latch shows its stored state only when bound to a boolean; otherwise it paints like a
        // push button.
        if (pilot.exist && (pilot.type.equals("BOOL") || pilot.type.equals("EBOOL")))
          drawButtonLatch(aGraphics2D);
        else
          drawButton(aGraphics2D);
        drawButtonString(aGraphics2D);
        break;
      case 2:    //push button
        drawButton(aGraphics2D);
        drawButtonString(aGraphics2D);
        break;
      }
      aGraphics2D.setClip(shape);
    }
  }

  private void drawButtonLatch(java.awt.Graphics2D aGraphics2D)
  {
    // The button also shows pushed while the bound value is "1", so a latched button stays down
    // between clicks.
    if (pressed  || clicked || pilot.value.equals("1"))
      drawButtonLatchPushed(aGraphics2D);
    else
      drawLatchButtonDefault(aGraphics2D);
  }

  private void drawButton(java.awt.Graphics2D aGraphics2D)
  {
    if (pressed  || clicked)
      drawButtonPushed(aGraphics2D);
    else
      drawButtonDefault(aGraphics2D);
  }

  private void drawButtonLatchPushed(java.awt.Graphics2D aGraphics2D)
  {
    aGraphics2D.setColor(Color.BLACK);
    aGraphics2D.drawRect(x0,y0,width,height);
    aGraphics2D.drawRect(x0+1,y0+1,width-2,height-2);

    aGraphics2D.setColor(new Color(113, 111, 100));
    aGraphics2D.drawRect(x0+2,y0+2,width-4,height-4);

    aGraphics2D.setColor(new Color(172, 168, 153));
    aGraphics2D.drawRect(x0+3,y0+3,width-6,height-6);

    aGraphics2D.setColor(new Color(247, 246, 240));
    aGraphics2D.fillRect(x0+4,y0+4,width-8,height-8);
    // Clearing clicked here limits the pushed look after a click to a single paint.
    clicked = false;

    // With no label and a size over 20 by 12 pixels, a small centred glyph is drawn instead of
    // text.
    if (text.length() == 0 && width > 20 && height > 12)
    {
      aGraphics2D.setColor(Color.black);
      aGraphics2D.drawLine(x0 + width / 2 - 10, y0 + height / 2 + 4,
                           x0 + width / 2 - 7, y0 + height / 2 + 4);
      aGraphics2D.drawLine(x0 + width / 2 + 10, y0 + height / 2 + 4,
                           x0 + width / 2 + 7, y0 + height / 2 + 4);
      aGraphics2D.drawLine(x0 + width / 2 - 3, y0 + height / 2 + 4,
                           x0 + width / 2 + 3, y0 + height / 2 + 4);

      aGraphics2D.drawOval(x0 + width / 2 - 7, y0 + height / 2 + 2, 4, 4);
      aGraphics2D.drawOval(x0 + width / 2 + 3, y0 + height / 2 + 2, 4, 4);
    }
  }

  private void drawButtonPushed(java.awt.Graphics2D aGraphics2D)
  {
    aGraphics2D.setColor(Color.BLACK);
    aGraphics2D.drawRect(x0,y0,width,height);
    aGraphics2D.drawRect(x0+1,y0+1,width-2,height-2);

    aGraphics2D.setColor(new Color(113, 111, 100));
    aGraphics2D.drawRect(x0+2,y0+2,width-4,height-4);

    aGraphics2D.setColor(new Color(172, 168, 153));
    aGraphics2D.drawRect(x0+3,y0+3,width-6,height-6);

    aGraphics2D.setColor(new Color(247, 246, 240));
    aGraphics2D.fillRect(x0+4,y0+4,width-8,height-8);
    clicked = false;

    if (text.length() == 0 && width > 20 && height > 12)
    {
      aGraphics2D.setColor(Color.black);
      aGraphics2D.drawLine(x0 + width / 2 - 10, y0 + height / 2 + 4,
                           x0 + width / 2 - 6, y0 + height / 2 + 4);
      aGraphics2D.drawLine(x0 + width / 2 + 10, y0 + height / 2 + 4,
                           x0 + width / 2 + 6, y0 + height / 2 + 4);

      aGraphics2D.drawOval(x0 + width / 2 - 6, y0 + height / 2 + 2, 4, 4);
      aGraphics2D.drawOval(x0 + width / 2 + 2, y0 + height / 2 + 2, 4, 4);

      aGraphics2D.fillRect(x0 + width / 2 - 4, y0 + height / 2 - 3, 9, 6);
      aGraphics2D.fillRect(x0 + width / 2 - 8, y0 + height / 2    , 17, 3);
    }
  }

  private void drawLatchButtonDefault(java.awt.Graphics2D aGraphics2D)
  {
    aGraphics2D.setColor(new Color(236, 233, 216));
    aGraphics2D.fillRect(x0,y0,width,height);

    // Raised look: white top and left edges, with two darker lines along the right and bottom
    // edges.
    aGraphics2D.setColor(Color.WHITE);
    aGraphics2D.drawLine(x0,y0,xf-1,y0);
    aGraphics2D.drawLine(x0,y0,x0,yf-1);

    aGraphics2D.setColor(new Color(172, 168, 153));
    aGraphics2D.drawLine(xf-1,y0+1,xf-1,yf-1);
    aGraphics2D.drawLine(x0+1,yf-1,xf-1,yf-1);

    aGraphics2D.setColor(new Color(113, 111, 100));
    aGraphics2D.drawLine(xf,y0,xf,yf);
    aGraphics2D.drawLine(x0,yf,xf,yf);

    if (text.length() == 0 && width > 20 && height > 12)
    {
      aGraphics2D.setColor(Color.black);
      aGraphics2D.drawLine(x0 + width / 2 - 10, y0 + height / 2 + 4,
                          x0 + width / 2 - 7, y0 + height / 2 + 4);
      aGraphics2D.drawLine(x0 + width / 2 + 10, y0 + height / 2 + 4,
                          x0 + width / 2 + 7, y0 + height / 2 + 4);

      aGraphics2D.drawLine(x0 + width / 2 - 3, y0 + height / 2 + 2,
                          x0 + width / 2 + 2, y0 + height / 2 - 2);

      aGraphics2D.drawOval(x0 + width / 2 - 7, y0 + height / 2 + 2, 4, 4);
      aGraphics2D.drawOval(x0 + width / 2 + 3, y0 + height / 2 + 2, 4, 4);
    }
  }

  private void drawButtonDefault(java.awt.Graphics2D aGraphics2D)
  {
    aGraphics2D.setColor(new Color(236, 233, 216));
    aGraphics2D.fillRect(x0,y0,width,height);

    aGraphics2D.setColor(Color.WHITE);
    aGraphics2D.drawLine(x0,y0,xf-1,y0);
    aGraphics2D.drawLine(x0,y0,x0,yf-1);

    aGraphics2D.setColor(new Color(172, 168, 153));
    aGraphics2D.drawLine(xf-1,y0+1,xf-1,yf-1);
    aGraphics2D.drawLine(x0+1,yf-1,xf-1,yf-1);

    aGraphics2D.setColor(new Color(113, 111, 100));
    aGraphics2D.drawLine(xf,y0,xf,yf);
    aGraphics2D.drawLine(x0,yf,xf,yf);

    if (text.length() == 0 && width > 20 && height > 12)
    {
      aGraphics2D.setColor(Color.black);
      aGraphics2D.drawLine(x0 + width / 2 - 10, y0 + height / 2 + 4,
                           x0 + width / 2 - 6, y0 + height / 2 + 4);
      aGraphics2D.drawLine(x0 + width / 2 + 10, y0 + height / 2 + 4,
                           x0 + width / 2 + 6, y0 + height / 2 + 4);

      aGraphics2D.drawOval(x0 + width / 2 - 6, y0 + height / 2 + 2, 4, 4);
      aGraphics2D.drawOval(x0 + width / 2 + 2, y0 + height / 2 + 2, 4, 4);

      aGraphics2D.fillRect(x0 + width / 2 - 4, y0 + height / 2 - 6, 9, 6);
      aGraphics2D.fillRect(x0 + width / 2 - 8, y0 + height / 2 - 3    , 17, 3);
    }


  }

  private void drawCheckbox(java.awt.Graphics2D aGraphics2D)
  {
    aGraphics2D.setColor(new Color(236, 233, 216));
    aGraphics2D.fillRect(x0, y0, width, height);
    // Despite its name, xc is the top y of a 13-pixel box centred vertically: y0=100 and height=21
    // give xc=104.
    int xc = y0 + (height-13)/2;

    // dessine le cadre du bouton
    aGraphics2D.setColor(Color.WHITE);
    aGraphics2D.drawLine(x0, xc+12, x0+12, xc+12);
    aGraphics2D.drawLine(x0+12, xc, x0+12, xc+12);

    aGraphics2D.setColor(new Color(172, 168, 153));
    aGraphics2D.drawLine(x0, xc, x0+11, xc);
    aGraphics2D.drawLine(x0, xc, x0, xc+11);

    aGraphics2D.setColor(new Color(113, 111, 100));
    aGraphics2D.drawLine(x0+1, xc+1, x0+10, xc+1);
    aGraphics2D.drawLine(x0+1, xc+1, x0+1, xc+10);

    //dessine la valeur du bouton
    if (pilot.type.equals("BOOL")|| pilot.type.equals("EBOOL"))
    {
      // Only boolean variables get a mark. A value of "1" draws a tick three pixels thick, and any
      // other value leaves the box white.
      aGraphics2D.setColor(Color.WHITE);
      aGraphics2D.fillRect(x0+2, xc+2, 9, 9);
      if (pilot.value.equals("0"))
        aGraphics2D.fillRect(x0+2, xc+2, 9, 9);
      else if (pilot.value.equals("1"))
      {
        aGraphics2D.setColor(Color.BLACK);
        aGraphics2D.drawLine(x0+3, xc+5, x0+5, xc+7);
        aGraphics2D.drawLine(x0+3, xc+6, x0+5, xc+8);
        aGraphics2D.drawLine(x0+3, xc+7, x0+5, xc+9);
        aGraphics2D.drawLine(x0+5, xc+7, x0+9, xc+3);
        aGraphics2D.drawLine(x0+5, xc+8, x0+9, xc+4);
        aGraphics2D.drawLine(x0+5, xc+9, x0+9, xc+5);
      }
    }
  }

  public void setButton(Osv aOsv)
  {
    // Checkboxes toggle on release; latch and push buttons share pushButton, which branches on
    // style.
    switch (style)
    {
    case 0:    //checkbox
      checkCheckbox(aOsv);
      break;
    case 1:   // latch button
    case 2:   //push button
      pushButton(aOsv);
      break;
    }
  }

  private void pushButton(Osv aOsv)
  {
    Long maxLong;
    Double maxDouble;

    // A press inside starts a click. A push button bound to a boolean sends "1" at once and keeps
    // it until the release.
    if (rectangle.contains(mouse.x, mouse.y) &&
        aOsv.mouse.event.getID() ==  MouseEvent.MOUSE_PRESSED
        &&!aOsv.mouse.treated)
    {
      pressed=true;
      if ((pilot.type.equals("BOOL") || pilot.type.equals("EBOOL")) && (style == 2))
        Comm.save(pilot.name,"1",pilot.type);
      mouse.treated=true;
    }

    // A release inside after a press completes the click. A latch flips between "0" and "1" and a
    // push button sends "0". Integer types receive pilot.max and REAL receives pilot.maxd,
    // whatever the style; a bound value other than "0" or "1" sends nothing.
    if (rectangle.contains(mouse.x, mouse.y) &&
        aOsv.mouse.event.getID() ==  MouseEvent.MOUSE_RELEASED
        && !aOsv.mouse.treated && pressed)
    {
      clicked = true;
      pressed=false;
      if (pilot.type.equals("BOOL") || pilot.type.equals("EBOOL"))
      {
        if (style == 1)
        {
          if (pilot.value.equals("0"))
            Comm.save(pilot.name,"1",pilot.type);
          else if (pilot.value.equals("1"))
            Comm.save(pilot.name,"0",pilot.type);
        }
        else
        {
          Comm.save(pilot.name,"0",pilot.type);
        }
      }
      else if (pilot.type.equals("BYTE") ||  pilot.type.equals("DINT") ||
               pilot.type.equals("DWORD") ||  pilot.type.equals("INT")  ||
               pilot.type.equals("UDINT") || pilot.type.equals("UINT") || pilot.type.equals("WORD"))
      {
        maxLong = new Long(pilot.max);
        Comm.save(pilot.name,maxLong.toString(),pilot.type);
      }
      else if (pilot.type.equals("REAL"))
      {
        maxDouble = new Double(pilot.maxd);
        Comm.save(pilot.name,maxDouble.toString(),pilot.type);
      }
      mouse.treated = true;
    }

    // pressed is cleared in the block above, so this fires only when the release lands outside the
    // rectangle. It then ends the "1" a push style wrote on press; other presses wrote nothing.
    if (aOsv.mouse.event.getID() ==  MouseEvent.MOUSE_RELEASED
        && !aOsv.mouse.treated && pressed)
    {
      pressed=false;
      if ((pilot.type.equals("BOOL") || pilot.type.equals("EBOOL")) && (style == 2))
        Comm.save(pilot.name,"0",pilot.type);
      mouse.treated                = true ;
    }
  }

  public void checkCheckbox(Osv aOsv)
  {
    // Only boolean variables toggle, and only on a release inside. A value other than "0" or "1"
    // sends nothing but still marks the event handled.
    if ((pilot.type.equals("BOOL") ||
         pilot.type.equals("EBOOL")) &&
        rectangle.contains(mouse.x, mouse.y) &&
        aOsv.mouse.event.getID() ==  MouseEvent.MOUSE_RELEASED &&
        !aOsv.mouse.treated)
    {
      if (pilot.value.equals("0"))
        Comm.save(pilot.name,"1",pilot.type);
      else if (pilot.value.equals("1"))
        Comm.save(pilot.name,"0",pilot.type);

      mouse.treated = true ;
    }
  }

  public void drawButtonString(java.awt.Graphics2D aGraphics2D)
  {
    // valeur basse x0;
    // valeur haute xf;
    // valeur basse y0;
    // valeur haute yf;
    int largeurfonte, x, y;

    java.awt.Font mon_font = new java.awt.Font("ARIAL", java.awt.Font.BOLD, 13);
    aGraphics2D.setFont(mon_font);
    aGraphics2D.setColor(Color.BLACK);

    // Centres the trimmed text: a width of 100 and a text 40 pixels wide place it at x0+30, with
    // the baseline 5 pixels below the middle.
    largeurfonte = aGraphics2D.getFontMetrics(mon_font).stringWidth(text.trim());
    y            = y0 + (height /2) + 5;
    x            = x0 + (width-largeurfonte)/2;

    aGraphics2D.drawString(text.trim(), x, y);
  }

  public void drawCheckboxString(java.awt.Graphics2D aGraphics2D)
  {
    // valeur basse x0;
    // valeur haute xf;
    // valeur basse y0;
    // valeur haute yf;
    int y, x,xc;

    aGraphics2D.setFont(new java.awt.Font("ARIAL", java.awt.Font.BOLD, 13));
    aGraphics2D.setColor(Color.BLACK);

    // The text starts 20 pixels right of x0, clear of the 13-pixel box, with its baseline 10
    // pixels below the top of the box.
    xc = y0+(height-13)/2;
    y=xc+10;
    x=x0+20;

    aGraphics2D.drawString(text.trim(), x, y);
  }
}
