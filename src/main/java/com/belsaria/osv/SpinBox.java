/*
 * Draws a two-button spin control over a rectangle parsed from a description string, and steps a
 * variable up or down when its halves are clicked or held. The constructor reads the geometry and
 * orientation, splits the rectangle into a decrement half (zone1) and an increment half (zone2),
 * and creates the Pilot (and Anim, if requested). The caller passes mouse state in through update,
 * then calls setButton for each mouse event; setButton writes the new value through Comm.save and
 * raises a clicked flag. The next call to draw paints that half pushed once and clears the flag.
 */
package com.belsaria.osv;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

/**
 * Bouton a incrementation / decrementation d'un objet transparent.
 */

// ------------------------------------------------------------------------

public class SpinBox

{

// ----------------------------------
//  attributs
// ----------------------------------

protected int x0;

protected int y0;

/**
 * Bottom-right corner. The constructor subtracts one from the parsed value, so width and height
 * are computed from the last pixel inside the area.
 */
protected int xf;

protected int yf;

protected int width;

protected int height;

/**
 * 0 lays the buttons side by side and 1 stacks them; any other value leaves the zones unset.
 */
protected int orientation;

/**
 * Step added or subtracted per action: 1 at rest, raised tenfold during a long press and reset to
 * 1 on release.
 */
protected int increment = 1;

protected Pilot pilot;

protected Mouse mouse;

protected Rectangle rectangle;

/**
 * Decrement half: the left half when horizontal, the lower half when vertical.
 */
protected Rectangle zone1;

/**
 * Increment half: the right half when horizontal, the upper half when vertical.
 */
protected Rectangle zone2;

protected boolean pressed;

/**
 * clickedDec and clickedInc are set by setButton and cleared by draw after one pushed-look
 * repaint.
 */
protected boolean clickedDec;

protected boolean clickedInc;

/**
 * Counts consecutive press or drag events after the first; reset to 0 once the mouse leaves the
 * rectangle or is released.
 */
private int pressedTime;

protected Anim anim;

protected boolean hasAnim;

// ----------------------------------
//  constructeur
// ----------------------------------

SpinBox(Object object, String text, Mouse mous, boolean hasAni)

{

// interpretation de la chaine de description de l'objet

int[] val = new int[8];

// Starts at -1 so the pre-increment fills val[0] first. More than eight tokens overflow the array,
// and a non-integer token throws NumberFormatException. Missing tokens leave zeros.
int token_index = -1;

StringTokenizer st = new StringTokenizer(text, "(,)");

while (st.hasMoreTokens())

  {

  String nombre = st.nextToken();

  val[++token_index] = Integer.parseInt(nombre);

  }

// Tokens are read as y before x: "(10,20,30,60,0)" gives y0=10, x0=20, yf=30, xf=60 and horizontal
// orientation.
this.y0 = val[0];

this.x0 = val[1];

this.yf = val[2];

this.xf = val[3];

this.orientation = val[4];

// Continuing the example, xf becomes 59 and yf becomes 29, so width is 39 and height is 19.
this.xf--;

this.yf--;

this.width = this.xf - this.x0;

this.height = this.yf - this.y0;

this.pilot = new Pilot(object);

this.mouse = mous;

this.rectangle = new Rectangle(x0, y0, width, height);

switch (orientation)

  {

  case 0:                             // boutons horizontaux

    this.zone1 = new Rectangle(x0, y0, width/2, height);

    // Using width-width/2 lets the two halves cover an odd width fully: 39 splits into 19 for
    // zone1 and 20 for zone2, starting at x=39.
    this.zone2 = new Rectangle(x0+width/2, y0, width-width/2, height);

    break;

  case 1:                             // boutons verticaux

    // With an odd height, the lower decrement half gets the extra row.
    this.zone1 = new Rectangle(x0, y0+height/2, width, height - height/2);

    this.zone2 = new Rectangle(x0, y0, width, height/2);

    break;

  default:

    System.err.println("Error : Unknown Orientation with Object : Scale Indicator");

  }

// The Pilot is only given this rectangle as its shape when it reports that it exists.
if (pilot.exist) pilot.shape = this.rectangle;

this.hasAnim = hasAni;

// The Anim is built from the same object and description text as the spin box.
if (hasAnim) anim = new Anim(object, text);

}

// ---------------------------------------------------------------------------

public void update(Mouse mous)

// mis a jour de la souris

{

// Only replaces the reference; setButton reads the position from this field.
this.mouse = mous;

}

// ---------------------------------------------------------------------------

public void draw(Graphics2D g2)

// tracage des boutons et des fleches

{

// Mise à jour par Pilot si present

if (pilot.exist) pilot.update();

// Without an animation the buttons are always painted; with one, they are painted only when
// anim.draw returns true.
if (hasAnim && anim.draw(g2) || !hasAnim)

  {

  // While the button is held but no step fired this call, neither face is repainted and only the
  // arrows are drawn.
  if (pressed || clickedInc || clickedDec)

    {

    if (clickedInc)

      {

      drawButtonPushed(g2, zone2);

      drawButtonDefault(g2, zone1);

      // Clearing the flag here keeps the pushed look for a single repaint per step.
      clickedInc = false;

      }

    if (clickedDec)

      {

      drawButtonPushed(g2, zone1);

      drawButtonDefault(g2, zone2);

      clickedDec = false;

      }

    }

  else

    {

    drawButtonDefault(g2, zone1);

    drawButtonDefault(g2, zone2);

    }

  drawArrow(g2);

  }

}

// ---------------------------------------------------------------------------

private void drawArrow(Graphics2D g2)

{

int[] xval = new int[3];

int[] yval = new int[3];

switch (orientation)

  {

  case 0:                             // boutons horizontaux

    {

    // The arrow half-size is a quarter of the height, capped at 11: height 19 gives 4, height 60
    // gives 11.
    int dimension = (height/4 < 11) ? height/4 : 11;

    yval[0] = y0 + (height)/2;

    yval[1] = y0 + (height)/2 + dimension;

    yval[2] = y0 + (height)/2 - dimension;

    // fleche gauche

    xval[0] = x0 + (width)/4 - dimension/2 -1;

    xval[1] = x0 + (width)/4 + dimension/2;

    xval[2] = x0 + (width)/4 + dimension/2;

    g2.setColor(Color.BLACK);

    g2.fillPolygon(xval, yval, 3);

    // Mirror of the left arrow: the apex points right, centred at three quarters of the width.
    // With x0=20, width=39, dimension=4, the apex is at x=20+29+2+1=52 and the base at x=47.
    xval[0] = x0 + (3*width)/4 + dimension/2 + 1;

    xval[1] = x0 + (3*width)/4 - dimension/2;

    xval[2] = x0 + (3*width)/4 - dimension/2;

    g2.fillPolygon(xval, yval, 3);

    break;

    }

  case 1:                             // boutons verticaux

    {

    // The vertical layout sizes the arrows from the width instead.
    int dimension = (width/4 < 11) ? width/4 : 11;

    xval[0] = x0 + (width)/2;

    xval[1] = x0 + (width)/2 + dimension;

    xval[2] = x0 + (width)/2 - dimension;

    // 1ere fleche

    yval[0] = y0 + (height)/4 - dimension/2 - 1;

    yval[1] = y0 + (height)/4 + dimension/2;

    yval[2] = y0 + (height)/4 + dimension/2;

    g2.setColor(Color.BLACK);

    g2.fillPolygon(xval, yval, 3);

    // The lower arrow points down, over the decrement zone; the upper one points up, over zone2.
    yval[0] = y0 + (3*height)/4 + dimension/2 + 1;

    yval[1] = y0 + (3*height)/4 - dimension/2;

    yval[2] = y0 + (3*height)/4 - dimension/2;

    g2.fillPolygon(xval, yval, 3);

    break;

    }

  default:

    System.err.println("Error : Unknown Orientation with Object : Scale Indicator");

  }

}

// ---------------------------------------------------------------------------

private void drawButtonPushed(Graphics2D g2, Rectangle rectangle)

{

// Bouton pressé

g2.setColor(new Color(236, 233, 216));

// Dark lines on the top-left and light lines on the bottom-right give a sunken look.
g2.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);

// gris bouton haut-gauche

g2.setColor(new Color(172, 168, 153));

// 1ere ligne

g2.drawLine(rectangle.x, rectangle.y, rectangle.x + rectangle.width - 1, rectangle.y);

// 1ere colonne

g2.drawLine(rectangle.x, rectangle.y, rectangle.x, rectangle.y + rectangle.height - 1);

// gris petit haut gauche

g2.setColor(new Color(113, 111, 100));

// 1ere ligne

g2.drawLine(rectangle.x + 1, rectangle.y + 1, rectangle.x + rectangle.width - 2, rectangle.y + 1);

// 1ere colonne

g2.drawLine(rectangle.x + 1, rectangle.y + 1, rectangle.x + 1, rectangle.y + rectangle.height - 2);

// cadre bas-droit

g2.setColor(new Color(241, 239, 226));

// derniere colonne

g2.drawLine(rectangle.x + rectangle.width - 1, rectangle.y + 1, rectangle.x + rectangle.width - 1, rectangle.y + rectangle.height - 1);

// derniere ligne

g2.drawLine(rectangle.x + 1, rectangle.y + rectangle.height - 1, rectangle.x + rectangle.width - 1, rectangle.y + rectangle.height - 1);

// lumieres blanches bas-droit

g2.setColor(java.awt.Color.WHITE);

// These two lines sit one pixel beyond the filled area, at x+width and y+height.
g2.drawLine(rectangle.x + rectangle.width, rectangle.y , rectangle.x + rectangle.width, rectangle.y + rectangle.height);

g2.drawLine(rectangle.x , rectangle.y + rectangle.height, rectangle.x + rectangle.width, rectangle.y + rectangle.height);

}

// ---------------------------------------------------------------------------

private void drawButtonDefault(Graphics2D g2, Rectangle rectangle)

{

// Bouton au repos

g2.setColor(new Color(236, 233, 216));

// The reverse shading of the pushed face gives a raised look, with the dark shadow drawn just
// outside the fill.
g2.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);

// cadre haut-gauche

g2.setColor(new Color(241, 239, 226));

// 1ere ligne

g2.drawLine(rectangle.x, rectangle.y, rectangle.x + rectangle.width - 1, rectangle.y);

// 1ere colonne

g2.drawLine(rectangle.x, rectangle.y, rectangle.x, rectangle.y + rectangle.height - 1);

// 1ere ligne

g2.setColor(Color.WHITE);

g2.drawLine(rectangle.x + 1, rectangle.y + 1, rectangle.x + rectangle.width - 2, rectangle.y + 1);

// 1ere colonne

g2.drawLine(rectangle.x + 1, rectangle.y + 1, rectangle.x + 1, rectangle.y + rectangle.height - 2);

// gris bouton bas-droit

// derniere colonne

g2.setColor(new Color(172, 168, 153));

g2.drawLine(rectangle.x + rectangle.width - 1, rectangle.y + 1, rectangle.x + rectangle.width - 1, rectangle.y + rectangle.height - 1);

// derniere ligne

g2.drawLine(rectangle.x + 1, rectangle.y + rectangle.height - 1, rectangle.x + rectangle.width - 1, rectangle.y + rectangle.height - 1);

// ombre grise bas-droit

g2.setColor(new Color(113, 111, 100));

g2.drawLine(rectangle.x + rectangle.width, rectangle.y , rectangle.x + rectangle.width, rectangle.y + rectangle.height);

g2.drawLine(rectangle.x , rectangle.y + rectangle.height, rectangle.x + rectangle.width, rectangle.y + rectangle.height);

}

// ---------------------------------------------------------------------------

void setButton(Osv osv)

// execution de l'action associée au bouton appuyé

{

// Press and drag events inside the rectangle count as holding; any other event, or a position
// outside, ends the hold.
if (rectangle.contains(mouse.x, mouse.y) &&

   (osv.mouse.event.getID() == MouseEvent.MOUSE_PRESSED || osv.mouse.event.getID() == MouseEvent.MOUSE_DRAGGED))

  {

  // The first held event only sets pressed. pressedTime then reaches 9, 19 and 29 on later events,
  // multiplying the step to 10, 100 and 1000, where it stops.
  if (pressed) pressedTime += 1;

  else pressed = true;

  // appui prolonge : le pas est multiplie par 10 (jusqu'a 1000)

  if (pressedTime % 10 == 9 && increment < 1000) increment *= 10;

  }

else

  {

  pressedTime = 0;

  // A new press always starts again with a step of 1.
  increment = 1;

  pressed = false;

  }

// Btn dec enfoncé

if (zone1.contains(mouse.x, mouse.y) &&

    (osv.mouse.event.getID() == MouseEvent.MOUSE_RELEASED ||  pressedTime > 1) &&

    !osv.mouse.treated)

  {

  // A step fires on release, or on every event from the third consecutive held event onward. It is
  // skipped if the event is already marked treated.
  clickedDec = true;

  if (pilot.type.equals("BOOL") || pilot.type.equals("EBOOL"))

    {

    String val = pilot.value;

    // An empty value counts as "0", so decrementing only writes when the value is "1".
    if (pilot.value.compareTo("") == 0) val = "0";

    if (val.equals("1")) Comm.save(pilot.name, "0", pilot.type);

    }

  else

  if (pilot.type.equals("BYTE") ||

      pilot.type.equals("DINT") ||

      pilot.type.equals("INT") ||

      pilot.type.equals("UINT") ||

      pilot.type.equals("WORD"))

   {

   String val = pilot.value;

   // An empty value starts from the minimum.
   if (pilot.value.compareTo("") == 0) val = pilot.min + "";

   Integer new_val = new Integer(Integer.parseInt(val)-increment);

   // The result is clamped: value 5, step 10 and min 0 give -5, so "0" is written. A result equal
   // to min also writes min.
   if (pilot.min < new_val.intValue())  Comm.save(pilot.name, new_val.toString(), pilot.type);

   else Comm.save(pilot.name, (new Integer(pilot.min)).toString(), pilot.type);

   }

  else

  if (pilot.type.equals("DWORD") || pilot.type.equals("UDINT"))

    {

    String val = pilot.value;

    if (pilot.value.compareTo("") == 0) val = pilot.minl + "";

    // DWORD and UDINT use long arithmetic with the minl bound.
    Long new_val = new Long(Long.valueOf(val).longValue()-increment);

    if (pilot.minl < new_val.longValue()) Comm.save(pilot.name, new_val.toString(), pilot.type);

    else Comm.save(pilot.name, (new Long(pilot.minl)).toString(), pilot.type);

    }

  else

  if (pilot.type.equals("REAL"))

    {

    String val = pilot.value;

    if (pilot.value.compareTo("") == 0) val = pilot.mind + "";

    Double new_val = new Double(Double.valueOf(val).doubleValue()-increment);

    // REAL steps by the same integer increment, clamped to mind.
    if (pilot.mind < new_val.doubleValue()) Comm.save(pilot.name, new_val.toString(), pilot.type);

    else Comm.save(pilot.name, (new Double(pilot.mind)).toString(), pilot.type);

    }

  // Marking the event treated stops a further step from this same event.
  mouse.treated = true;

  }

// Btn inc enfoncé

else

if (zone2.contains(mouse.x, mouse.y) &&

    (osv.mouse.event.getID() == MouseEvent.MOUSE_RELEASED ||  pressedTime > 1) &&

    !osv.mouse.treated)

  {

  // Mirror of the decrement branch, clamping to the upper bounds.
  clickedInc = true;

  if (pilot.type.equals("BOOL") || pilot.type.equals("EBOOL"))

    {

    String val = pilot.value;

    if (pilot.value.compareTo("") == 0) val = "0";

    // Only writes "1" when the current value is "0" or empty.
    if (val.equals("0")) Comm.save(pilot.name, "1", pilot.type);

    }

  else

  if (pilot.type.equals("BYTE") ||

      pilot.type.equals("DINT") ||

      pilot.type.equals("INT") ||

      pilot.type.equals("UINT") ||

      pilot.type.equals("WORD"))

    {

    String val = pilot.value;

    if (pilot.value.compareTo("") == 0) val = pilot.min + "";

    Integer new_val = new Integer(Integer.parseInt(val)+increment);

    // Value 95, step 10 and max 100 give 105, so "100" is written.
    if (pilot.max > new_val.intValue()) Comm.save(pilot.name, new_val.toString(), pilot.type);

    else Comm.save(pilot.name, (new Integer(pilot.max)).toString(), pilot.type);

    }

  else

  if (pilot.type.equals("DWORD") || pilot.type.equals("UDINT"))

    {

    String val = pilot.value;

    if (pilot.value.compareTo("") == 0) val = pilot.minl + "";

    // An empty long value starts from minl before the step is added.
    Long new_val = new Long(Long.parseLong(val)+increment);

    if (pilot.maxl > (new_val.longValue()) ) Comm.save(pilot.name, new_val.toString(), pilot.type);

    else Comm.save(pilot.name, (new Long(pilot.maxl)).toString(), pilot.type);

    }

  else

  if (pilot.type.equals("REAL"))

    {

    String val = pilot.value;

    if (pilot.value.compareTo("") == 0) val = pilot.mind + "";

    Double new_val = new Double(Double.valueOf(val).doubleValue()+increment);

    // Clamped to maxd; an empty value starts from mind.
    if (pilot.maxd > new_val.doubleValue()) Comm.save(pilot.name, new_val.toString(), pilot.type);

    else Comm.save(pilot.name, (new Double(pilot.maxd)).toString(), pilot.type);

    }

  // The treated mark is set as in the decrement branch, so at most one branch acts per event.
  mouse.treated = true;

  }

}

// ------------------------------------------------------------------------

}
