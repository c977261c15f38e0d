/*
 * Produces random values of one chosen type and remembers the last draw: generateNew rerolls a
 * boolean, a float and an int together, and getLastValue boxes the one that matches type.
 */
package com.belsaria.osv;

public class PropertyGenerator
{
  protected boolean lastValueBoolean;
  protected float lastValueFloat;
  protected int lastValueInteger;
  protected int type;

  public final static int BOOLEAN = 0;
  public final static int FLOAT = 1;
  public final static int INTEGER = 2;

  public PropertyGenerator(int aType)
  {
    type  = aType;
    lastValueBoolean = false;
    lastValueFloat = 0;
    lastValueInteger = 0;
  }

  public Object getLastValue()
  {
    // Any type code other than the three constants gives null.
    if (type == BOOLEAN)
      return new Boolean(lastValueBoolean);
    else if (type == FLOAT)
      return new Float(lastValueFloat);
    else if (type == INTEGER)
      return new Integer(lastValueInteger);
    else
      return null;
  }

  public Object generateNew()
  {
    // True comes up about half the time; the float lies in [0,100) and the int in 0 to 99, since
    // the cast truncates.
    lastValueBoolean = (Math.random() < 0.5);
    lastValueFloat = (float)(Math.random() * 100.0);
    lastValueInteger = (int)(Math.random() * 100.0);

    return getLastValue();
  }
}
