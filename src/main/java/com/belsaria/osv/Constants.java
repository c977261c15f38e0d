/*
 * Assigns consecutive integer codes 1 to 17 to named value types; MAX_TYPE equals the highest
 * code, so any valid code lies between BOOL and MAX_TYPE.
 */
package com.belsaria.osv;

public class Constants
{
  public final static int BOOL = 1;

  public final static int EBOOL = 2;

  public final static int INT = 3;

  public final static int UINT = 4;

  public final static int DINT = 5;

  public final static int REAL = 6;

  public final static int TIME = 7;

  public final static int DATE = 8;

  public final static int TOD = 9;

  public final static int DT = 10;

  public final static int STRING = 11;

  public final static int SHORT = 12;

  public final static int USHORT = 13;

  public final static int BYTE = 14;

  public final static int WORD = 15;

  public final static int DWORD = 16;

  public final static int UDINT = 17;


  /**
   * Points at the last code, so appending a type after UDINT means repointing this.
   */
  public final static int MAX_TYPE = UDINT;

  public final static String UNSUPPORTED_VALUE = "";
}
