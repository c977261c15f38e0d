/*
 * Draws a quarter ellipse whose centre sits on one corner of a bounding box, with an optional
 * solid fill, a hatch pattern and an outline. The constructor splits a bracketed, comma-separated
 * list of integers into the box, the outline settings, the fill settings and the orientation. When
 * the shape is animated, the constructor also builds an Anim and, if it flashes, starts a shared
 * 500 ms timer that toggles flash. draw stores the Graphics2D in g, which drawPattern and drawLine
 * both read, so draw must run before them.
 */
package com.belsaria.osv;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.StringTokenizer;
import java.util.TimerTask;

public class Curve extends Pattern
{
  /**
   * Box corners in pixels; xf and yf are one less than the parsed values, and width and height are
   * measured from x0 and y0 to them.
   */
  protected int x0;
  protected int y0;
  protected int xf;
  protected int yf;
  protected int width;
  protected int height;
  /**
   * Names the corner that holds the ellipse centre: 1 top-right, 2 bottom-left, 3 top-left, 4
   * bottom-right.
   */
  protected int orientation;

  protected Line_d line = new Line_d();
  protected Anim anim;
  protected boolean hasAnim;
  /**
   * Written by the timer thread and read while painting, hence volatile.
   */
  protected volatile boolean flash;

  protected Rectangle rectangle;
  protected Graphics2D g;

  /**
   * Parses the bounds, line, pattern and orientation settings from the shape definition.
   */
  Curve(Object obj, String s, boolean b)
  {
    // Values in order: y0, x0, yf, xf, line style, width and colour, fill style, side, fill
    // colour, orientation; a twelfth token overflows the array and throws, a non-integer token
    // throws NumberFormatException, and missing trailing values stay zero.
    int args[] = new int[11];
    int i = 0;

    StringTokenizer st =
        new StringTokenizer(s, "(,)");
    while (st.hasMoreTokens())
    {
      args[i++] = Integer.parseInt(st.nextToken());
    }

    // Rows come before columns: tokens 10, 20, 50, 80 give y0=10, x0=20, yf=49, xf=79, width 59
    // and height 39 after the decrements below.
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
    orientation = args[10];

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
    // With animation, Anim.draw gates the whole shape, and false skips both calls.
    if (hasAnim)
    {
      if (anim.draw(g))
      {
        // Pattern first, so the outline is painted over the fill and hatching.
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
    // Nothing is drawn when line.setStyle returns false. Each case draws 90 degrees of an ellipse
    // twice the box size, centred on the chosen corner; for orientation 1 the centre is (xf, y0)
    // and the arc runs from 180 to 270 degrees, from (x0, y0) down to (xf, yf).
    if (line.setStyle(g))
      switch (orientation)
      {
        case 1:
          g.drawArc(x0, y0 - height, 2 * width, 2 * height, 180, 90);
          // With a fill, the two straight edges meeting at the centre close the shape as a pie;
          // without one, only the arc appears.
          if (hasPattern())
          {
            g.drawLine(xf, y0, xf, yf);
            g.drawLine(x0, y0, xf, y0);
          }
          break;
        case 2:
          g.drawArc(x0 - width, y0, 2 * width, 2 * height, 0, 90);
          if (hasPattern())
          {
            g.drawLine(x0, y0, x0, yf);
            g.drawLine(x0, yf, xf, yf);
          }
          break;
        case 3:
          g.drawArc(x0 - width, y0 - height, 2 * width, 2 * height, 270, 90);
          if (hasPattern())
          {
            g.drawLine(x0, y0, x0, yf);
            g.drawLine(x0, y0, xf, y0);
          }
          break;

        case 4:
          g.drawArc(x0, y0, 2 * width, 2 * height, 90, 90);
          if (hasPattern())
          {
            g.drawLine(xf, y0, xf, yf);
            g.drawLine(x0, yf, xf, yf);
          }
          break;
        default:
          System.err.println("Error : Unknown Orientation with Object : Curve");
      }
  }

  public void drawPattern()
  {

    if (hasPattern())
    {
      // The solid fill appears only when hasPattern() holds; while flashing with flash set, the
      // UnityColor of the flash colour and white replaces the normal fill colour.
      g.setColor(colorConvert());

      if (hasAnim && anim.flashing == 1)
      {
        if (flash)
        {
          UnityColor unity = new UnityColor(anim.flashingColor, Color.WHITE);
          g.setColor(unity.color);
        }
      }
      switch (orientation)
      {
        case 1:
          // The fill radii are one pixel smaller than the outline's and the origin is shifted by
          // one, keeping the fill inside the outline; with width 40 the fill ellipse spans 78
          // pixels instead of 80.
          g.fillArc(x0 + 1, y0 + 1 - (height - 1), 2 * (width - 1), 2 * (height - 1), 180, 90);
          break;
        case 2:
          g.fillArc(x0 + 1 - (width - 1), y0 + 1, 2 * (width - 1), 2 * (height - 1), 0, 90);
          break;
        case 3:
          g.fillArc(x0 + 1 - (width - 1), y0 + 1 - (height - 1), 2 * (width - 1), 2 * (height - 1), 270, 90);
          break;
        case 4:
          g.fillArc(x0 + 1, y0 + 1, 2 * (width - 1), 2 * (height - 1), 90, 90);
          break;
        default:
          System.err.println("Error : Unknown Orientation with Object : Curve");
      }
    }

    // Hatching uses the outline colour with a 1-pixel stroke and runs whether or not hasPattern()
    // holds; styles 10 and 11 add nothing because full and none are empty.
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
        System.err.println("Error : Unknown Pattern with Object : Curve");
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
   * Draws a hatch row every 8 pixels from y0 while the row is above yf, each from the centre's
   * vertical edge to the arc. y is the row's distance from the centre row as a fraction of height,
   * so the run is width*sqrt(1-y*y); for width 40 and a row halfway down, y=0.5 and the run is
   * about 34.6 pixels.
   */
  void horizontal(Graphics2D g)
  {
    double y;
    int i = y0;
    switch (orientation)
    {
      case 1:
        while (i < yf)
        {
          y = (double) (i - y0) / height;
          // The cast truncates the arc position, then the +1 (or -1 in cases 2 and 3) stops the
          // hatch one pixel short of the outline.
          g.drawLine(xf, i, (int) (xf + (-width * Math.sqrt(1 - y * y))) + 1, i);
          i += 8;
        }
        break;
      case 2:
        while (i < yf)
        {
          // The centre is on row yf here, so y runs from -1 at row y0, where the run is zero,
          // towards 0.
          y = (double) (i - yf) / height;
          g.drawLine(x0, i, (int) (x0 + width * Math.sqrt(1 - y * y)) - 1, i);
          i += 8;
        }
        break;
      case 3:
        while (i < yf)
        {
          y = (double) (i - y0) / height;
          g.drawLine(x0, i, (int) (x0 + width * Math.sqrt(1 - y * y)) - 1, i);
          i += 8;
        }
        break;
      case 4:
        while (i < yf)
        {
          y = (double) (i - yf) / height;
          g.drawLine(xf, i, (int) (xf + (-width * Math.sqrt(1 - y * y))) + 1, i);
          i += 8;
        }
        break;
      default:
        System.err.println("Error : Unknown Orientation with Object : Curve");
    }
  }

  /**
   * Mirrors horizontal for columns: from x0 in steps of 8 while below xf, each line runs from the
   * centre's row (y0 or yf) to the arc, with x the column's distance from the centre column as a
   * fraction of width.
   */
  void vertical(Graphics2D g)
  {
    double x;
    int i = x0;
    switch (orientation)
    {
      case 1:
        while (i < xf)
        {
          x = (double) (i - xf) / width;
          g.drawLine(i, y0, i, (int) (y0 + (height * Math.sqrt(1 - x * x))) - 1);
          i += 8;
        }
        break;
      case 2:
        while (i < xf)
        {
          x = (double) (i - x0) / width;
          g.drawLine(i, yf, i, (int) (yf + (-height * Math.sqrt(1 - x * x))) + 1);
          i += 8;
        }
        break;
      case 3:
        while (i < xf)
        {
          x = (double) (i - x0) / width;
          g.drawLine(i, y0, i, (int) (y0 + (height * Math.sqrt(1 - x * x))) - 1);
          i += 8;
        }
        break;
      case 4:
        while (i < xf)
        {
          x = (double) (i - xf) / width;
          g.drawLine(i, yf, i, (int) (yf + (-height * Math.sqrt(1 - x * x))) + 1);
          i += 8;
        }
        break;
      default:
        System.err.println("Error : Unknown Orientation with Object : Curve");
    }
  }

  // Each hatch line is intersected with the quarter ellipse by solving a quadratic,
  // then clipped to the bounding rectangle.
  void lowDiagonal(Graphics2D g)
  {
    // h and v become the squared semi-axes, which for a quarter ellipse are the full width and
    // height; (qx, py) is the centre chosen per orientation, while qy stays yf.
    double h = width, v = height;
    double py = y0, px = x0, qy = yf, qx = xf;
    h *= h;
    v *= v;
    double x, r, b, c;
    int i = x0;
    int x1, y1, x2, y2;
    switch (orientation)
    {
      case 1:
        py = y0;
        qx = xf;

        x = (1 / h) + (1 / v);
        while (i < xf + height)
        {
          c = -i + qy;
          b = (-2 * qx / h) + (2 * (c - py) / v);
          r = ((b * b) - 4 * ((((c - py) * (c - py)) / v) + ((qx * qx / h) - 1)) * x);
          // A non-positive discriminant means the line misses or only touches the ellipse, so
          // nothing is drawn. With x0=y0=0, xf=yf=40 and i=40, c=0, b=-0.05 and the constant term
          // is 0, so the roots are about 40 and 0 and the hatch runs from (40,40) to (0,0).
          if (r > 0)
          {
            x1 = (int) ((-b + Math.sqrt(r)) / (2 * x));
            // The full ellipse reaches past the quarter, so the right end is capped at xf and the
            // left end is raised to row y0, with x2 recomputed on the same line.
            if (x1 > xf) x1 = xf;
            y1 = (int) (x1 + c);
            x2 = (int) ((-b - Math.sqrt(r)) / (2 * x));
            y2 = (int) (x2 + c);
            if (y2 < y0)
            {
              y2 = y0;
              x2 = y2 - (int) c;
            }
            g.drawLine(x1, y1, x2, y2);
          }
          i += 8;
        }
        break;
      case 2:
        // Centre (x0, yf); the ends are clipped to row yf and column x0.
        py = qy;
        qx = x0;

        x = (1 / h) + (1 / v);
        while (i < xf + height)
        {
          c = -i + qy;
          b = (-2 * qx / h) + (2 * (c - py) / v);
          r = ((b * b) - 4 * ((((c - py) * (c - py)) / v) + ((qx * qx / h) - 1)) * x);
          if (r > 0)
          {
            x1 = (int) ((-b + Math.sqrt(r)) / (2 * x));
            y1 = (int) (x1 + c);
            if (y1 > yf)
            {
              y1 = yf;
              x1 = y1 - (int) c;
            }
            x2 = (int) ((-b - Math.sqrt(r)) / (2 * x));
            if (x2 < x0) x2 = x0;
            y2 = (int) (x2 + c);
            g.drawLine(x1, y1, x2, y2);
          }
          i += 8;
        }
        break;
      case 3:
        // Centre (x0, y0); the lower end is clipped to column x0 and row y0.
        py = y0;
        qx = x0;

        x = (1 / h) + (1 / v);
        while (i < xf + height)
        {
          c = -i + qy;
          b = (-2 * qx / h) + (2 * (c - py) / v);
          r = ((b * b) - 4 * ((((c - py) * (c - py)) / v) + ((qx * qx / h) - 1)) * x);
          if (r > 0)
          {
            x1 = (int) ((-b + Math.sqrt(r)) / (2 * x));
            y1 = (int) (x1 + c);
            x2 = (int) ((-b - Math.sqrt(r)) / (2 * x));
            if (x2 < x0) x2 = x0;
            y2 = (int) (x2 + c);
            if (y2 < y0)
            {
              y2 = y0;
              x2 = y2 - (int) c;
            }
            g.drawLine(x1, y1, x2, y2);
          }
          i += 8;
        }
        break;
      case 4:
        // Centre (xf, yf), built from y0 and x0 plus the size; the ends are clipped to column xf
        // and row yf.
        py = py + height;
        qx = px + width;

        x = (1 / h) + (1 / v);
        while (i < xf + height)
        {
          c = -i + qy;
          b = (-2 * qx / h) + (2 * (c - py) / v);
          r = ((b * b) - 4 * ((((c - py) * (c - py)) / v) + ((qx * qx / h) - 1)) * x);
          if (r > 0)
          {
            x1 = (int) ((-b + Math.sqrt(r)) / (2 * x));
            if (x1 > xf) x1 = xf;
            y1 = (int) (x1 + c);
            if (y1 > yf)
            {
              y1 = yf;
              x1 = y1 - (int) c;
            }
            x2 = (int) ((-b - Math.sqrt(r)) / (2 * x));
            y2 = (int) (x2 + c);
            g.drawLine(x1, y1, x2, y2);
          }
          i += 8;
        }
        break;
      default:
        System.err.println("Error : Unknown Orientation with Object : Curve");
    }
  }

  /**
   * The same scheme for lines Y = -X + c, which rise to the right on screen, so the (c - py) term
   * in b changes sign. c runs from x0 + y0 to xf + yf, sweeping from the top-left corner of the
   * box to the bottom-right corner.
   */
  void highDiagonal(Graphics2D g)
  {
    double h = width, v = height;
    double py = y0, px = x0, qy = yf, qx = xf;
    h *= h;
    v *= v;
    double x, r, b, c;
    int i = x0;
    int x1, y1, x2, y2;
    switch (orientation)
    {
      case 1:
        qx = xf;

        x = (1 / h) + (1 / v);
        while (i < xf + height)
        {
          // Centre (xf, y0), and py equals y0 here; the ends are clipped to column xf and row y0.
          c = i + py;
          b = (-2 * qx / h) - (2 * (c - py) / v);
          r = ((b * b) - 4 * ((((c - py) * (c - py)) / v) + ((qx * qx / h) - 1)) * x);
          if (r > 0)
          {
            x1 = (int) ((-b + Math.sqrt(r)) / (2 * x));
            if (x1 > xf) x1 = xf;
            y1 = (int) (-x1 + c);
            if (y1 < y0)
            {
              y1 = y0;
              x1 = -y1 + (int) c;
            }
            x2 = (int) ((-b - Math.sqrt(r)) / (2 * x));
            y2 = (int) (-x2 + c);
            g.drawLine(x1, y1, x2, y2);
          }

          i += 8;
        }
        break;
      case 2:
        // Centre (x0, yf); c is based on y0, not py, so the sweep still starts at the top-left
        // corner; the ends are clipped to column x0 and row yf.
        py = qy;
        qx = x0;

        x = (1 / h) + (1 / v);
        while (i < xf + height)
        {
          c = i + y0;
          b = (-2 * qx / h) - (2 * (c - py) / v);
          r = ((b * b) - 4 * ((((c - py) * (c - py)) / v) + ((qx * qx / h) - 1)) * x);
          if (r > 0)
          {
            x1 = (int) ((-b + Math.sqrt(r)) / (2 * x));
            y1 = (int) (-x1 + c);
            x2 = (int) ((-b - Math.sqrt(r)) / (2 * x));
            if (x2 < x0) x2 = x0;
            y2 = (int) (-x2 + c);
            if (y2 > yf)
            {
              y2 = yf;
              x2 = -y2 + (int) c;
            }
            g.drawLine(x1, y1, x2, y2);
          }

          i += 8;
        }
        break;
      case 3:
        qx = px;

        x = (1 / h) + (1 / v);
        while (i < xf + height)
        {
          c = i + py;
          b = (-2 * qx / h) - (2 * (c - py) / v);
          r = ((b * b) - 4 * ((((c - py) * (c - py)) / v) + ((qx * qx / h) - 1)) * x);
          if (r > 0)
          {
            x1 = (int) ((-b + Math.sqrt(r)) / (2 * x));
            y1 = (int) (-x1 + c);
            if (y1 < y0)
            {
              y1 = y0;
              x1 = -y1 + (int) c;
            }
            x2 = (int) ((-b - Math.sqrt(r)) / (2 * x));
            if (x2 < x0) x2 = x0;
            y2 = (int) (-x2 + c);
            g.drawLine(x1, y1, x2, y2);
          }

          i += 8;
        }
        break;
      case 4:
        // Centre (xf, yf) with qx left at xf; the ends are clipped to column xf and row yf.
        py = qy;

        x = (1 / h) + (1 / v);
        while (i < xf + height)
        {
          c = i + y0;
          b = (-2 * qx / h) - (2 * (c - py) / v);
          r = ((b * b) - 4 * ((((c - py) * (c - py)) / v) + ((qx * qx / h) - 1)) * x);
          if (r > 0)
          {
            x1 = (int) ((-b + Math.sqrt(r)) / (2 * x));
            if (x1 > xf) x1 = xf;
            y1 = (int) (-x1 + c);
            x2 = (int) ((-b - Math.sqrt(r)) / (2 * x));
            y2 = (int) (-x2 + c);
            if (y2 > yf)
            {
              y2 = yf;
              x2 = -y2 + (int) c;
            }
            g.drawLine(x1, y1, x2, y2);
          }
          i += 8;
        }
        break;
      default:
        System.err.println("Error : Unknown Orientation with Object : Curve");
    }
  }
}
