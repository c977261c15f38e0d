/*
 * Implements a clickable navigation button. The constructor parses a
 * "(y0,x0,yf,xf,value,style,nbChar,nbOffset)" spec for the button's bounds, target screen value
 * and label style. It then looks up the Screen with that value to get its name and to mark the
 * link valid. Each frame, the owner calls setNav with the current mouse event, and a release
 * inside a valid button records the target in static fields shared by every instance. draw paints
 * a raised or pushed frame inside a temporary clip, then a label chosen by style. When an Anim is
 * attached, drawing happens only on frames where the Anim's draw returns true.
 */
package com.belsaria.osv;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

public class Navigation {

    protected int x0;
    protected int y0;
    protected int xf;
    protected int yf;
    protected int width;
    protected int height;
    protected int value;
    protected int style;
    protected int nbChar;
    protected int nbOffset;

    protected String text;
    protected Mouse mouse;
    protected Rectangle rectangle;

    protected boolean pressed;
    protected boolean clicked;
    /**
     * Shared by every Navigation instance: a release on any valid button sets change and stores
     * that button's value in newScreenValue.
     */
    protected static boolean change = false;
    protected static int newScreenValue;

    protected Anim anim;
    protected boolean hasAnim;

    /**
     * Stays false unless navText finds a Screen whose value matches; an invalid button ignores the
     * mouse and paints grey.
     */
    private boolean validLink = false;

    // CONSTRUCTOR
    Navigation(Object o, String s, Mouse m, boolean hasAnim) {
        // PARSING THE "(y0,x0,yf,xf,value,style,nbChar,nbOffset)" PARAMETERS
        int parameter[] = new int[8];
        int i = 0;
        // Parentheses and commas are both delimiters, so "(10,20,40,120,3,2,0,0)" yields eight
        // ints with y0 first. More than eight tokens overflow the array, fewer leave zeros, and a
        // non-numeric token throws NumberFormatException.
        StringTokenizer st = new StringTokenizer(s, "(,)");
        while (st.hasMoreTokens()) {
            String input = st.nextToken();
            parameter[i++] = Integer.parseInt(input);
        }
        y0 = parameter[0];
        x0 = parameter[1];
        yf = parameter[2];
        xf = parameter[3];
        value = parameter[4];
        style = parameter[5];
        nbChar = parameter[6];
        nbOffset = parameter[7];

        navText();

        // xf and yf arrive as exclusive edges and become the last pixel, so x0=20 and xf=120 give
        // xf=119 and width=99; the hit rectangle and all painting use these values.
        xf--;
        yf--;
        width = xf - x0;
        height = yf - y0;

        mouse = m;

        rectangle = new Rectangle(x0, y0, width, height);
        this.hasAnim = hasAnim;
        if (hasAnim) {
            anim = new Anim(o, s);
        }

    }

    public void navText() {
        // Linear scan in which the first Screen with a matching value wins; with no match, text
        // stays null.
        for (int position = 0; position < Screen.getScreenListSize(); position++) {
            Screen s = Screen.getScreenListElementScreen(position);
            if (value == s.value) {
                text = s.name;
                validLink = true;
                return;
            }
        }
    }

    public void update(Mouse m) {
        mouse = m;
    }

    public void draw(Graphics2D g) {
        if ((hasAnim && anim.draw(g)) || (!hasAnim)) {
            Shape shape = g.getClip();
            // Widens the clip by one pixel on each side so the border strokes show, and intersects
            // it with the caller's clip bounds; the original clip is restored after the label is
            // drawn.
            g.setClip(new Rectangle(x0 - 1, y0 - 1, width + 2, height + 2)
                    .createIntersection(shape.getBounds()));
            drawNav(g);

            // Style 0 or any unlisted value draws no label, 1 draws the numeric value, and 2 draws
            // the screen name.
            switch (style) {
                case 0:
                    break;
                case 1:
                    drawNavDisplay(g, (new Integer(value)).toString());
                    break;
                case 2:
                    // For an invalid link, text is null here, but drawNavDisplay substitutes "Link
                    // n" before trimming.
                    drawNavDisplay(g, text);
                    break;
            }
            g.setClip(shape);
        }
    }

    // PAINT MEHTODS
    private void drawNav(Graphics2D g) {
        if ((pressed == false) && (clicked == false)) {
            drawNavDefault(g);
        } else {
            drawNavPushed(g);
        }
    }

    // DRAWS WHEN THE BUTTON IS PUSHED
    private void drawNavPushed(Graphics2D g) {
        // BLACK BORDER
        g.setColor(Color.BLACK);
        g.drawRect(x0, y0, width, height);

        // EGGSHEL INTERIOR
        g.setColor(new Color(236, 233, 216));
        g.fillRect(x0 + 2, y0 + 2, width - 4, height - 4);

        // INNER BORDER
        g.setColor(new Color(172, 168, 153));
        g.drawRect(x0 + 1, y0 + 1, width - 2, height - 2);

        // DOTTED RECT
        float dash[] = {1.0F, 2.0F};
        Stroke s = g.getStroke();
        // Cap 2 and join 0 are CAP_SQUARE and JOIN_MITER; the dash is 1 pixel on and 2 off, which
        // produces the focus-style dotted inner rectangle.
        g.setStroke(new BasicStroke(1.0F, 2, 0, 1.0F, dash, 0.0F));
        g.setColor(Color.BLACK);
        g.drawRect(x0 + 4, y0 + 4, width - 8, height - 8);
        g.setStroke(s);

        // Clearing clicked here makes a release show the pushed look for exactly one paint.
        clicked = false;
    }

    // DRAWS WHEN THE BUTTON IS NOT PUSHED
    private void drawNavDefault(Graphics2D g) {
        // BLACK BORDER
        g.setColor(Color.BLACK);
        g.drawRect(x0, y0, width, height);

        // EGGSHEL INTERIOR
        if (validLink) {
            g.setColor(new Color(236, 233, 216));
        } else {
            g.setColor(new Color(170, 170, 170));
        }
        g.fillRect(x0 + 1, y0 + 1, width - 2, height - 2);

        // WHITE
        g.setColor(Color.WHITE);
        // White lines on the top and left edges, with grey and dark lines on the bottom and right,
        // give the raised look.
        g.drawLine(x0 + 1, y0 + 1, xf - 2, y0 + 1);
        g.drawLine(x0 + 1, y0 + 1, x0 + 1, yf - 2);

        // grey
        g.setColor(new Color(172, 168, 153));
        g.drawLine(xf - 2, y0 + 2, xf - 2, yf - 2);
        g.drawLine(x0 + 2, yf - 2, xf - 2, yf - 2);

        g.setColor(new Color(113, 111, 100));

        g.setColor(new Color(20, 111, 100));
        g.drawLine(xf - 1, y0 + 1, xf - 1, yf - 1);
        g.drawLine(x0 + 1, yf - 1, xf - 1, yf - 1);
    }

    // ONCLICK
    public void setNav(Osv panel) {

        // pressed is recomputed on every call, so it holds only while a press or drag stays inside
        // the button.
        pressed = false;

        if (validLink) {
            if ((rectangle.contains(mouse.x, mouse.y))
                    && ((panel.mouse.event.getID() == MouseEvent.MOUSE_PRESSED)
                    || (panel.mouse.event.getID() == MouseEvent.MOUSE_DRAGGED))) {
                pressed = true;
                mouse.treated = true;
            }
        }
        if (validLink) {
            // A release counts only if no other handler has already marked the event treated; it
            // then sets treated so later handlers skip it.
            if ((rectangle.contains(mouse.x, mouse.y))
                    && (panel.mouse.event.getID() == MouseEvent.MOUSE_RELEASED)
                    && (panel.mouse.treated == false)) {
                change = true;
                newScreenValue = value;
                clicked = true;
                mouse.treated = true;
            }
        }

    }

    // DISPLAYS THE LABEL CENTERED IN THE BUTTON
    public void drawNavDisplay(Graphics2D g, String s) {
        Font font = new Font("ARIAL", Font.BOLD, 13);
        g.setFont(font);
        g.setColor(Color.BLACK);

        String output;

        if (validLink) {
            output = s.trim();
        } else {
            output = "Link " + value;
        }

        FontMetrics fontMetrics = g.getFontMetrics(font);
        int outputWidth = fontMetrics.stringWidth(output);

        // The +5 offset moves the baseline about half the font height below centre. Horizontally,
        // a width of 99 with a 39-pixel label gives x0+30.
        int outputY = y0 + height / 2 + 5;
        int outputX = x0 + (width - outputWidth) / 2;

        g.drawString(output, outputX, outputY);

    }
}
