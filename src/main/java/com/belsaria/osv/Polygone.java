/*
 * Parses a text description of a polygon with an optional hatch pattern and animation, then paints
 * it onto a Graphics2D. The constructor fills in the bounds, line and fill settings and the vertex
 * arrays. draw stores the Graphics2D in g and calls drawPattern and then drawLine, which both read
 * g, so they work only after draw has set it. drawPattern rebuilds polygon before picking a hatch
 * routine; each routine steps across the bounding box every 8 pixels, collects the runs of points
 * inside polygon and draws one segment per run.
 */
package com.belsaria.osv;

import java.awt.Graphics2D;
import java.util.Vector;

public class Polygone extends Pattern
{
  protected int x0;
  protected int y0;
  protected int xf;
  protected int yf;
  protected int width;
  protected int height;
  protected int nbPt;
  /**
   * A value of 0 draws an open polyline and 1 a closed outline with fill and hatch; any other
   * value draws neither.
   */
  protected int closed;

  int[] Xi;
  int[] Yi;

  protected Line_d line = new Line_d();

  /**
   * Half-open box from (x0,y0) up to but excluding (xf,yf); the diagonal hatches use it to find
   * where a diagonal enters and leaves the bounds.
   */
  protected java.awt.Rectangle rectangle;
  /**
   * Rebuilt on each closed drawPattern call before any hatch routine reads it for its inside
   * tests.
   */
  protected java.awt.Polygon polygon;

  protected Anim anim;

  protected boolean hasAnim;
  /**
   * Written by the timer thread and read while painting, hence volatile.
   */
  protected volatile boolean flash;

  protected java.awt.Graphics2D g;

  Polygone(Object aObject, String aString, boolean aBoolean)
  {
    // The input has the form
    // "(y0,x0,yf,xf,lineStyle,lineWidth,lineColor,style,side,color,nbPt):(x,y;...;x,y;closed)". A
    // missing part makes nextToken throw NoSuchElementException, a non-number makes parseInt
    // throw, and more than 11 header numbers overrun values.
    int[] values = new int[11];
    int index = 0;
    int count = 0;

    String[] parts = new String[2];

    java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(aString, ":");
    parts[0] = tokenizer.nextToken();
    parts[1] = tokenizer.nextToken();

    java.util.StringTokenizer headerTokenizer = new java.util.StringTokenizer(parts[0], "(,)");

    while (headerTokenizer.hasMoreTokens())
      values[count++] = Integer.parseInt(headerTokenizer.nextToken());

    y0 = values[index++];
    x0 = values[index++];
    yf = values[index++];
    xf = values[index++];
    // Makes the far corner inclusive. With y0=10, x0=20, yf=50 and xf=80 we get yf=49, xf=79,
    // width=59 and height=39.
    yf--;
    xf--;
    width = xf - x0;
    height = yf - y0;

    line.style = values[index++];
    line.width = values[index++];
    line.color = values[index++];
    style = values[index++];
    side = values[index++];
    color = values[index++];
    nbPt = values[index++];

    rectangle = new java.awt.Rectangle(x0, y0, width, height);

    Xi = new int[nbPt];
    Yi = new int[nbPt];

    java.util.StringTokenizer pointTokenizer = new java.util.StringTokenizer(parts[1], "(,;)");

    for (index = 0; index < nbPt; index++)
    {
      Xi[index] = Integer.parseInt(pointTokenizer.nextToken());
      Yi[index] = Integer.parseInt(pointTokenizer.nextToken());
    }
    closed = Integer.parseInt(pointTokenizer.nextToken()); // fermé ou non

    // forced closed when the first and last points coincide or a fill style other than none is set
    if (((Xi[0] == Xi[nbPt-1] && Yi[0] == Yi[nbPt-1])? true:false) ||    (values[7]!=10))
    {
        closed = 1;
    }       

    hasAnim = aBoolean;
    if (aBoolean)
    {
      anim = new Anim(aObject, aString);
      if (anim.flashing == 1)
      {
        // The task starts at once and repeats every 500 ms, so flash alternates every half second.
        TimerSingleton.getSingleton().scheduleAtFixedRate(new java.util.TimerTask()
        {
          public void run()
          {
            Polygone.this.flash = !Polygone.this.flash;
          }
        },
        0, 500);
      }
    }
  }

  public void draw(java.awt.Graphics2D aGraphics2D)
  {
    g = aGraphics2D;

    // With animation, anim.draw decides whether the shape is painted this time; without it the
    // shape is always painted. The fill comes first so the outline lands on top of it.
    if ((hasAnim && anim.draw(aGraphics2D)) || !hasAnim )
    {
      drawPattern();
      drawLine();
    }
  }

  public void drawLine()
  {
    // Nothing is drawn unless line.setStyle returns true after applying the line settings to g.
    if (line.setStyle(g))
    {
      if (closed == 0)
        g.drawPolyline(Xi, Yi, nbPt);
      else if (closed == 1)
        g.drawPolygon(Xi, Yi, nbPt);
    }
  }


  public void drawPattern()
  {
    if (closed == 1)
    {
      if (hasPattern()) // s'il y a quelque a colorier
      {
        g.setColor(colorConvert());
        // While flashing, the fill switches to the animation's flashing colour on every other half
        // second.
        if (hasAnim && anim.flashing==1 && flash)
        {
          UnityColor flashColor = new UnityColor(anim.flashingColor, java.awt.Color.WHITE);
          g.setColor(flashColor.color);
        }
        g.fillPolygon(Xi, Yi, nbPt);
      }
      g.setColor(line.colorConvert());

      polygon = new java.awt.Polygon(Xi, Yi, nbPt);
      // Hatch lines use the outline colour and a 1-pixel stroke.
      g.setStroke(new java.awt.BasicStroke(1, java.awt.BasicStroke.CAP_ROUND, java.awt.BasicStroke.JOIN_MITER));

      // Styles 10 and 11 add nothing here. The other listed codes pick a hatch, and unknown codes
      // only print an error, leaving any fill as it is.
      switch(style)
      {
        case 10:  none(g);     break;
        case 11:  full(g);     break;
        case 0:   horizontal(g); break;
        case 1:   vertical(g);   break;
        case 4:   crossHorizontalVertical(g); break;
        case 2:   lowDiagonal(g);  break;
        case 3:   highDiagonal(g);   break;
        case 5:   crossDiagonal(g); break;
        default:
          System.err.println("Error : Unknown Pattern with Object : Polygon");
      }
    }
  }

  void full(java.awt.Graphics2D aGraphics2D)
  {

  }

  void none(java.awt.Graphics2D aGraphics2D)
  {

  }
  /**
   * Scans rows y0, y0+8 and so on while below yf, pairing the x where a run inside polygon starts
   * with the first x past it. If row 18 is inside from x=30 to x=40, P receives 30 and 41 and the
   * segment runs from 30 to 40.
   */
  void horizontal(Graphics2D g2)
  {
    final int n = 8;
    int y = y0;
    int x;
    int xs, xe;
    Vector P = new Vector(0, 1);
    while (y < yf)
    {
      x = x0;
      while (x < xf)
      {
        if (polygon.contains(x, y))
        {
          P.add(new Integer(x));
          // This may walk past xf until the shape ends; the x++ below then skips the first outside
          // point.
          while (polygon.contains(x, y))
            x++;
          P.add(new Integer(x));
        }
        x++;
      }
      while (!P.isEmpty())
      {
        xs = ((Integer) P.firstElement()).intValue();
        P.removeElementAt(0);
        xe = ((Integer) P.firstElement()).intValue() - 1;
        P.removeElementAt(0);
        g2.drawLine(xs, y, xe, y);
      }
      y += n;
    }
  }

  /**
   * The same scan as horizontal, but done by columns; here xs and xe hold the y bounds of each
   * run.
   */
  void vertical(Graphics2D g2)
  {
    final int n = 8;
    int x = x0, y;
    int xs, xe;
    Vector P = new Vector(0, 1);
    while (x < xf)
    {
      y = y0;
      while (y < yf) 
      {
        if (polygon.contains(x, y))
        {
          P.add(new Integer(y));
          while (polygon.contains(x, y))
            y++;
          P.add(new Integer(y)); //fin
        }
        y++;
      }
      while (!P.isEmpty())
      {
        xs = ((Integer) P.firstElement()).intValue();
        P.removeElementAt(0);
        xe = ((Integer) P.firstElement()).intValue() - 1;
        P.removeElementAt(0);
        g2.drawLine(x, xs, x, xe);
      }
      x += n;
    }
  }

  /**
   * Draws diagonals running down and to the right along (x0+i, y0i+i). Start heights fall by 8
   * from yf while above y0-width, so diagonals starting above the box still cover its upper right
   * part.
   */
  void lowDiagonal(Graphics2D g2)
  {
    final int n = 8;
    int i = 0, y = yf, y0i;
    int xs, xe;
    Vector P = new Vector(0, 1);
    while (y > y0 - xf + x0)
    {
      y0i = y;
      i = 0;
      // Advances along the diagonal until it enters the box, giving up at xf.
      while (!rectangle.contains(x0 + i, y0i + i) && x0 + i < xf)
        i++;
      // Records each inside run as a pair of offsets i until the diagonal leaves the box.
      while (rectangle.contains(x0 + i, y0i + i) )
      {
        while (!polygon.contains(x0 + i, y0i + i) && x0 + i < xf)
          i++;
        if (polygon.contains(x0 + i, y0i + i) )
        {
          P.add(new Integer(i));
          while (polygon.contains(x0 + i, y0i + i))
            i++;
          P.add(new Integer(i)); //fin
        }
      }
      while (!P.isEmpty())
      {
        xs = ((Integer) P.firstElement()).intValue();
        P.removeElementAt(0);
        xe = ((Integer) P.firstElement()).intValue() - 1;
        P.removeElementAt(0);
        // Applying each offset to both x and y keeps the segment on its 45-degree line.
        g2.drawLine(x0 + xs, y0i + xs, x0 + xe, y0i + xe);
      }
      y -= n;
    }
  }

  /**
   * Mirror of lowDiagonal for diagonals running up and to the right along (x0+i, yei-i). Start
   * heights rise from y0 while below yf+width, which covers the lower right part of the box.
   */
  void highDiagonal(Graphics2D g2)
  {
    final int n = 8;
    int i = 0, y = y0, yei;
    int xs, xe;
    Vector P = new Vector(0, 1);
    while (y < yf + width)
    {
      yei = y;
      i = 0;
      // Walks up and to the right until the box is entered or the diagonal climbs back to y0.
      while (!rectangle.contains(x0 + i, yei - i) && yei - i > y0)
        i++;
      while (rectangle.contains(x0 + i, yei - i))
      {
        while (!polygon.contains(x0 + i, yei - i) && x0 + i < xf)
          i++;
        if (polygon.contains(x0 + i, yei - i))
        {
          P.add(new Integer(i));
          while (polygon.contains(x0 + i, yei - i))
            i++;
          P.add(new Integer(i)); //fin
        }
      }
      while (!P.isEmpty())
      {
        xs = ((Integer) P.firstElement()).intValue();
        P.removeElementAt(0);
        xe = ((Integer) P.firstElement()).intValue() - 1;
        P.removeElementAt(0);
        g2.drawLine(x0 + xs, yei - xs, x0 + xe, yei - xe);
      }
      y += n;
    }
  }
}
