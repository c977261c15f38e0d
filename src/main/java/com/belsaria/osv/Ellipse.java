/*
 * Draws a full ellipse inscribed in a bounding box, with an optional solid fill, a hatch pattern
 * in the outline colour and an outline, all parsed from a bracketed list of integers. draw stores
 * the Graphics2D in g for drawPattern and drawLine and can be gated by Anim.draw. A shared 500 ms
 * timer toggles flash, which alternates the fill colour.
 */
package com.belsaria.osv;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.StringTokenizer;
import java.util.TimerTask;

public class Ellipse extends Pattern
{
  protected int x0;
  protected int y0;
  protected int xf;
  protected int yf;
  protected int width;
  protected int height;

  protected Line_d line = new Line_d();
  protected Anim anim;
  protected boolean hasAnim;
  protected volatile boolean flash;

  protected Rectangle rectangle;
  protected Graphics2D g;

  /**
   * Parses the bounds, line and pattern settings from the shape definition.
   */
  Ellipse(Object obj, String s, boolean b)
  {
    // Values in order: y0, x0, yf, xf, line style, width and colour, fill style, side and fill
    // colour; an eleventh token overflows the array and throws.
    int args[] = new int[10];
    int i = 0;

    StringTokenizer st =
        new StringTokenizer(s, "(,)");
    while (st.hasMoreTokens())
    {
      args[i++] = Integer.parseInt(st.nextToken());
    }

    y0 = args[0];
    x0 = args[1];
    yf = args[2];
    xf = args[3];
    yf--;
    xf--;
    width = xf - x0;
    height = yf - y0;

    line.style = args[4];
    line.width = args[5];
    line.color = args[6];

    style = args[7];
    side = args[8];
    color = args[9];

    rectangle = new Rectangle(x0, y0, width, height);

    hasAnim = b;
    if (hasAnim)
    {
      anim = new Anim(obj, s);
      if (anim.flashing == 1)
      {
        TimerSingleton.getSingleton().scheduleAtFixedRate(new TimerTask()
        {
          public void run()
          {
            flash = !flash;
          }
        }, 0, 500);
      }
    }
  }

  public void draw(Graphics2D g)
  {
    this.g = g;
    if (hasAnim)
    {
      if (anim.draw(g))
      {
        drawPattern();
        drawLine();
      }
    }
    else
    {
      drawPattern();
      drawLine();
    }
  }

  public void drawLine()
  {
    if (line.setStyle(g)) g.drawOval(x0, y0, width, height);
  }

  public void drawPattern()
  {
    if (hasPattern())
    {
      g.setColor(colorConvert());

      if (hasAnim && anim.flashing == 1)
      {
        if (flash)
        {
          UnityColor unity = new UnityColor(anim.flashingColor, Color.WHITE);
          g.setColor(unity.color);
        }
      }
      // The fill uses the same box as the outline, with no inset.
      g.fillOval(x0, y0, width, height);
    }

    g.setColor(line.colorConvert());

    g.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));
    switch (style)
    {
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
        System.err.println("Error : Unknown Pattern with Object : Ellipse");
    }
    ;
  }

  void full(Graphics2D g)
  {
  }

  void none(Graphics2D g)
  {
  }

  /**
   * Hatch rows start at y0 + 8, not at the top edge, and continue while above yf. y maps the row
   * onto -1..1 across the height, so each line spans the chord width*sqrt(1-y*y), trimmed by one
   * pixel at each end; with width 80 and height 40, the first row gives y = 2*(8-20)/40 = -0.6 and
   * a factor of 0.8, spanning about x0+9 to xf-9.
   */
  void horizontal(Graphics2D g)
  {
    double y;
    int i, k = 0;
    i = height / 2;

    while (y0 + 8 * (k + 1) < yf)
    {
      k++;
      y = (double) (8 * k - i) / height;
      y = 2 * y;
      g.drawLine(x0 - (int) (width * (Math.sqrt(1 - y * y) - 1) / 2) + 1, y0 + 8 * k, xf + (int) (width * (Math.sqrt(1 - y * y) - 1) / 2) - 1, y0 + 8 * k);
    }
  }

  /**
   * Uses the same scheme for columns from x0 + 8; width/2 is integer division, so an odd width
   * moves the centre half a pixel left.
   */
  void vertical(Graphics2D g)
  {
    double x;
    int i = 0;

    while (x0 + 8 * (i + 1) < xf)
    {
      i++;
      x = 2.0 * (8 * i - width / 2) / width;
      g.drawLine(x0 + 8 * i, y0 - (int) (height * (Math.sqrt(1 - x * x) - 1) / 2) + 1, x0 + 8 * i, yf + (int) (height * (Math.sqrt(1 - x * x) - 1) / 2) - 1);
    }
  }

  // Each hatch line is intersected with the ellipse by solving a quadratic.
  void lowDiagonal(Graphics2D g)
  {
    // h and v are the squared half-axes and (qx, py) is the box centre; c = yf - i sweeps the
    // lines Y = X + c from the bottom-left corner to the top-right corner, so no clipping is
    // needed while the ellipse fits the box.
    double h = width / 2.0, v = height / 2.0;
    double py = y0, px = x0, qy = yf, qx = px;
    h *= h;
    v *= v;
    int i = x0;
    double x, r, b, c;
    int x1, y1, x2, y2;

    py = py + (height / 2.0);
    qx = qx + (width / 2.0);

    x = (1 / h) + (1 / v);
    while (i < xf + height)
    {
      c = -i + qy;
      b = (-2 * qx / h) + (2 * (c - py) / v);
      r = ((b * b) - 4 * ((((c - py) * (c - py)) / v) + ((qx * qx / h) - 1)) * x);
      // Lines with a non-positive discriminant miss the ellipse and are skipped; the two roots are
      // the X ends of the chord.
      if (r > 0)
      {
        x1 = (int) ((-b + Math.sqrt(r)) / (2 * x));
        y1 = (int) (x1 + c);
        x2 = (int) ((-b - Math.sqrt(r)) / (2 * x));
        y2 = (int) (x2 + c);
        g.drawLine(x1, y1, x2, y2);
      }

      i += 8;
    }
  }

  void highDiagonal(Graphics2D g)
  {
    double h = width / 2.0, v = height / 2.0;
    double py = y0, px = x0, qx = px;
    h *= h;
    v *= v;
    int i = x0;
    double x, r, b, c;
    int x1, y1, x2, y2;

    py = py + (height / 2.0);
    qx = qx + (width / 2.0);

    x = (1 / h) + (1 / v);
    while (i < xf + height)
    {
      // c = i + y0 sweeps the lines Y = -X + c from the top-left corner to the bottom-right
      // corner, and the (c - py) term in b changes sign with the slope.
      c = i + y0;
      b = (-2 * qx / h) - (2 * (c - py) / v);
      r = ((b * b) - 4 * ((((c - py) * (c - py)) / v) + ((qx * qx / h) - 1)) * x);
      if (r > 0)
      {
        x1 = (int) ((-b + Math.sqrt(r)) / (2 * x));
        y1 = (int) (-x1 + c);
        x2 = (int) ((-b - Math.sqrt(r)) / (2 * x));
        y2 = (int) (-x2 + c);
        g.drawLine(x1, y1, x2, y2);
      }

      i += 8;
    }
  }
}
