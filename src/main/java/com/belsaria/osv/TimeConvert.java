package com.belsaria.osv;

/**
 * The class TimeConvert
 * <p>
 * 
 * implement the convert methode for the application.
 * 
 */
public class TimeConvert {

  /**
   * Convert a binary representation of a Date in a String.
   * @param pSTime Time in binary representation.
   * @return Date as a String.
   */
  protected static String binToDate(String pSTime){
    // Input is a string of '0'/'1' chars at least 32 long. Shorter input throws
    // StringIndexOutOfBoundsException, and other characters fail in parseInt. Each 4-char group
    // becomes one decimal digit, giving "YYYY-MM-DD" from groups 0-3, 4-5 and 6-7.
    int nb = 0;
    String spc = "";
    for (int nibble=0; nibble < 4; nibble++)
    {
      nb = 0;
      String subString = pSTime.substring(nibble*4,nibble*4+4);
      for (int bit=subString.length() ; bit > 0 ; bit--)
      {
        // charAt(bit-1) is weighted 2^(4-bit), so the first char is the high bit: "0110" gives
        // 0*8+1*4+1*2+0*1 = 6.
        nb += Integer.parseInt(String.valueOf(subString.charAt(bit-1))) * (int)Math.pow(2,4-bit);
      }
      // A group above "1001" appends two characters, e.g. "1100" appends "12", which shifts the
      // field widths.
      spc = spc + Integer.toString(nb,10);
    }

    // insert "-" between year & month, month & day
    spc = spc + "-";

    for (int nibble=4; nibble < 6; nibble++)
    {
      nb = 0;
      String subString = pSTime.substring(nibble*4,nibble*4+4);
      for (int bit=subString.length() ; bit > 0 ; bit--)
      {
        nb += Integer.parseInt(String.valueOf(subString.charAt(bit-1))) * (int)Math.pow(2,4-bit);
      }
      spc = spc + Integer.toString(nb,10);
    }

    spc = spc + "-";

    for (int nibble=6; nibble < 8; nibble++)
    {
      nb = 0;
      String subString = pSTime.substring(nibble*4,nibble*4+4);
      for (int bit=subString.length() ; bit > 0 ; bit--)
      {
        nb += Integer.parseInt(String.valueOf(subString.charAt(bit-1))) * (int)Math.pow(2,4-bit);
      }
      spc = spc + Integer.toString(nb,10);
    }
    return spc;
  }

  /**
   * Convert a binary representation of a DateTime in a String.
   * @param pSTime Time in binary representation.
   * @return DateTime as a String.
   */
  protected static String binToDT(String pSTime){
    // Same decoding over 56 chars. Groups 0-7 are read as in binToDate, then 8-9, 10-11 and 12-13,
    // giving "YYYY-MM-DD-hh:mm:ss" with a dash before the hour.
    int nb = 0;
    String spc = "";
    for (int nibble=0; nibble < 4; nibble++)
    {
      nb = 0;
      String subString = pSTime.substring(nibble*4,nibble*4+4);
      for (int bit=subString.length() ; bit > 0 ; bit--)
      {
        nb += Integer.parseInt(String.valueOf(subString.charAt(bit-1))) * (int)Math.pow(2,4-bit);
      }
      spc = spc + Integer.toString(nb,10);
    }

    // insert "-" between year & month, month & day
    spc = spc + "-";

    for (int nibble=4; nibble < 6; nibble++)
    {
      nb = 0;
      String subString = pSTime.substring(nibble*4,nibble*4+4);
      for (int bit=subString.length() ; bit > 0 ; bit--)
      {
        nb += Integer.parseInt(String.valueOf(subString.charAt(bit-1))) * (int)Math.pow(2,4-bit);
      }
      spc = spc + Integer.toString(nb,10);
    }

    spc = spc + "-";

    for (int nibble=6; nibble < 8; nibble++)
    {
      nb = 0;
      String subString = pSTime.substring(nibble*4,nibble*4+4);
      for (int bit=subString.length() ; bit > 0 ; bit--)
      {
        nb += Integer.parseInt(String.valueOf(subString.charAt(bit-1))) * (int)Math.pow(2,4-bit);
      }
      spc = spc + Integer.toString(nb,10);
    }

    // insert "-" between day & hour
    spc = spc + "-";

    for (int nibble=8; nibble < 10; nibble++)
    {
      nb = 0;
      String subString = pSTime.substring(nibble*4,nibble*4+4);
      for (int bit=subString.length() ; bit > 0 ; bit--)
      {
        nb += Integer.parseInt(String.valueOf(subString.charAt(bit-1))) * (int)Math.pow(2,4-bit);
      }
      spc = spc + Integer.toString(nb,10);
    }

    spc = spc + ":";

    for (int nibble=10; nibble < 12 ; nibble++)
    {
      nb = 0;
      String subString = pSTime.substring(nibble*4,nibble*4+4);
      for (int bit=subString.length() ; bit > 0 ; bit--)
      {
        nb += Integer.parseInt(String.valueOf(subString.charAt(bit-1))) * (int)Math.pow(2,4-bit);
      }
      spc = spc + Integer.toString(nb,10);
    }
    spc = spc + ":";

    for (int nibble=12; nibble < 14 ; nibble++)
    {
      nb = 0;
      String subString = pSTime.substring(nibble*4,nibble*4+4);
      for (int bit=subString.length() ; bit > 0 ; bit--)
      {
        nb += Integer.parseInt(String.valueOf(subString.charAt(bit-1))) * (int)Math.pow(2,4-bit);
      }
      spc = spc + Integer.toString(nb,10);
    }

    return spc;
  }

  /**
   * Convert a binary representation of a TimeOfDay in a String.
   * @param pSTime Time in binary representation.
   * @return TimeOfDay as a String.
   */
  protected static String binToTOD(String pSTime){
    // Reads only the first 24 chars as "hh:mm:ss", so the trailing zero nibble added by todToBin
    // is ignored.
    int nb = 0;
    String spc = "";
    for (int nibble=0; nibble < 2; nibble++)
    {
      nb = 0;
      String subString = pSTime.substring(nibble*4,nibble*4+4);
      for (int bit=subString.length() ; bit > 0 ; bit--)
      {
        nb += Integer.parseInt(String.valueOf(subString.charAt(bit-1))) * (int)Math.pow(2,4-bit);
      }
      spc = spc + Integer.toString(nb,10);
    }

    spc = spc + ":";

    for (int nibble=2; nibble < 4; nibble++)
    {
      nb = 0;
      String subString = pSTime.substring(nibble*4,nibble*4+4);
      for (int bit=subString.length() ; bit > 0 ; bit--)
      {
        nb += Integer.parseInt(String.valueOf(subString.charAt(bit-1))) * (int)Math.pow(2,4-bit);
      }
      spc = spc + Integer.toString(nb,10);
    }

    spc = spc + ":";

    for (int nibble=4; nibble < 6; nibble++)
    {
      nb = 0;
      String subString = pSTime.substring(nibble*4,nibble*4+4);
      for (int bit=subString.length() ; bit > 0 ; bit--)
      {
        nb += Integer.parseInt(String.valueOf(subString.charAt(bit-1))) * (int)Math.pow(2,4-bit);
      }
      spc = spc + Integer.toString(nb,10);
    }
    return spc;
  }

  /**
   * Convert a String to a binary representation of Date.
   * completly implemented.
   * @param pSTime Time as a String.
   * @return binary representation of a Date.
   */

  protected static String dateToBin(String[] pSTime){

    // Only the first four year characters are encoded, each digit as a zero-padded 4-bit group. A
    // one-digit month or day gets a leading "0000", so month "3" yields "00000011" and the result
    // stays 32 chars for binToDate.
    String bin ="";
    String binaryYear = "";
    String binaryMonth = "";
    String binaryDay = "";
    //Covert year
    for (int i = 0; i <  4; i++)
    {
      // A non-digit character throws NumberFormatException, and a year shorter than four
      // characters throws StringIndexOutOfBoundsException.
      binaryYear = Integer.toBinaryString( Integer.parseInt(String.valueOf(pSTime[0].charAt(i))));

      while  (binaryYear.length()<4){
        binaryYear = "0" + binaryYear;
      }
      bin = bin + binaryYear;
    }
    //covert month
    for (int i = 0; i < pSTime[1].length(); i++)
    {
      binaryMonth = Integer.toBinaryString( Integer.parseInt(String.valueOf(pSTime[1].charAt(i))));

      while  (binaryMonth.length()<4){
        binaryMonth = "0" + binaryMonth;
      }
      if (pSTime[1].length() == 1){
        bin = bin + "0000";
      }

      bin = bin + binaryMonth;
    }
    //covert day
    for (int i = 0; i < pSTime[2].length(); i++)
    {
      binaryDay = Integer.toBinaryString( Integer.parseInt(String.valueOf(pSTime[2].charAt(i))));

      while  (binaryDay.length()<4){
        binaryDay = "0" + binaryDay;
      }
      if (pSTime[2].length() == 1){
        bin = bin + "0000";
      }

      bin = bin + binaryDay;
    }

    return bin;
  }

  /**
   * Convert a String to a binary representation of TimeOfDay.
   * completly implemented.
   * @param pSTime Time as a String.
   * @return binary representation of a TimeOfDay.
   */
  protected static String todToBin(String[] pSTime){

    // Hour, minute and second use the same per-digit encoding, each padded to two nibbles when one
    // digit long.
    String bin ="";
    String binaryHour = "";
    String binaryMin = "";
    String binarySec = "";

    //Convert Hour
    for (int i = 0; i < pSTime[0].length(); i++)
    {
      binaryHour = Integer.toBinaryString( Integer.parseInt(String.valueOf(pSTime[0].charAt(i))));

      while  (binaryHour.length()<4){
        binaryHour = "0" + binaryHour;
      }
      if (pSTime[0].length() == 1){
        bin = bin + "0000";
      }

      bin = bin + binaryHour;
    }

    //convert minute
    for (int i = 0; i < pSTime[1].length(); i++)
    {
      binaryMin = Integer.toBinaryString( Integer.parseInt(String.valueOf(pSTime[1].charAt(i))));

      while  (binaryMin.length()<4){
        binaryMin = "0" + binaryMin;
      }
      if (pSTime[1].length() == 1){
        bin = bin + "0000";
      }

      bin = bin + binaryMin;
    }

    //convert second
    for (int i = 0; i < pSTime[2].length(); i++)
    {
      binarySec = Integer.toBinaryString( Integer.parseInt(String.valueOf(pSTime[2].charAt(i))));

      while  (binarySec.length()<4){
        binarySec = "0" + binarySec;
      }
      if (pSTime[2].length() == 1){
        bin = bin + "0000";
      }

      bin = bin + binarySec;
    }

    // This extra zero nibble makes the result 28 chars. binToTOD reads only the first 24.
    bin = bin + "0000";
    return bin;
  }

  /**
   * Convert a String to a decimal representation of TimeOfDay.
   * completly implemented.
   * @param pSTime Time as a String.
   * @return Decimal representation of a Time.
   */
  protected static long todToDec(String[] pSTime){

    // Each part takes two decimal places, hour at 10^4, minute at 10^2, second at 10^0, a
    // one-digit part as if zero-padded. So {"12","34","56"} gives 123456 and {"9","5","7"} gives
    // 90507.
    long dec = 0;
    //Convert Hour
    for (int i = 0; i < pSTime[0].length(); i++)
    {
      dec = dec + Integer.parseInt(String.valueOf(pSTime[0].charAt(i)))*(int)Math.pow(10,(3+pSTime[0].length()-i));
    }
    //Convert minute
    for (int i = 0; i < pSTime[1].length(); i++)
    {
      dec = dec + Integer.parseInt(String.valueOf(pSTime[1].charAt(i)))*(int)Math.pow(10,(1+pSTime[1].length()-i));
    }
    //Convert second
    for (int i = 0; i < pSTime[2].length(); i++)
    {
      dec = dec + Integer.parseInt(String.valueOf(pSTime[2].charAt(i)))*(int)Math.pow(10,(pSTime[2].length()-1-i));
    }
    return dec;
  }

  /**
   * Convert a String to a decimal representation of Time.
   * completly implemented.
   * @param pSTime Time as a String.
   * @return Decimal representation of a Time.
   */
  protected static long dateToDec(String[] pSTime){

    // Year digits take 10^7..10^4, the month two places from 10^3 and the day two places from
    // 10^1, a one-digit month or day as if zero-padded. So {"1234","05","06"} and
    // {"1234","5","6"} both give 12340506.
    long dec = 0;

    //Convert year
    for (int i = 0; i < 4; i++)
    {
      dec = dec + Integer.parseInt(String.valueOf(pSTime[0].charAt(i)))*(int)Math.pow(10,(7-i));
    }
    //Convert month
    for (int i = 0; i < pSTime[1].length(); i++)
    {
      dec = dec + Integer.parseInt(String.valueOf(pSTime[1].charAt(i)))*(int)Math.pow(10,(1+pSTime[1].length()-i));
    }
    //convert day
    for (int i = 0; i < pSTime[2].length(); i++)
    {
      dec = dec + Integer.parseInt(String.valueOf(pSTime[2].charAt(i)))*(int)Math.pow(10,(pSTime[2].length()-1-i));
    }

    return (dec);
  }


  /**
   * Convert a time period String to a decimal representation of Time.
   * completly implemented.
   * @param pSTime Time as a String.
   * @return Decimal representation of a Time.
   */
  protected static long timeToDec(String pSTime){
    // Parses a duration like "T#1d_2h_30m_4s_500ms" into milliseconds. Text before '#' is dropped.
    // With no '#' the [1] lookup throws, is caught, and the whole string is used. Units are
    // optional but must come in the order d, h, m, s, ms, joined by '_'. "T#1h_30m" gives 3600000
    // + 1800000 = 5400000.
    boolean zeroPart=false;
    long dec = 0;
    String[] stimes;

    try
    {
      pSTime = pSTime.split("#")[1];
    }
    catch (Exception e) {}
	
    stimes = pSTime.split("d") ;
    try
    {
      // With no "d" the first piece is the whole text, so parseInt throws and days count as 0.
      dec = 86400000L * Integer.parseInt(stimes[0]);
    }
    catch (NumberFormatException e) {}


    // The string is cut past the next '_' only when it holds this unit's field. When no '_'
    // remains, split yields one element, [1] throws, and zeroPart stops all further parsing.
    if(stimes.length>1){
      try
  	{
        pSTime = pSTime.split("_",2)[1];
  	}
      catch (Exception e)
  	{
        zeroPart=true;
  	}
    }
    if(zeroPart == false){
      stimes = pSTime.split("h");

      try
  	{
        dec  =  dec  +  3600000 * Integer.parseInt(stimes[0]);
  	}
      catch (NumberFormatException e) {}


      if(stimes.length>1)
  	{
  	  try
  	    {
  	      pSTime = pSTime.split("_",2)[1];
  	    }
  	  catch (Exception e)
  	    {
  	      zeroPart=true;
  	    }
  	}

      if(zeroPart == false)
  	{
  	  // "ms" contains 'm', so minutes are read only when there is no "ms" or an "m_" marks a real
  	  // minute field. Otherwise "500ms" would split into 500 minutes.
  	  if ((pSTime.indexOf("ms")== -1) || (pSTime.indexOf("ms") != - 1 && pSTime.indexOf("m_") != - 1))
  	    {
  	      stimes = pSTime.split("m", 2);
  	      try
  		{
  		  dec  =  dec  +  60000 * Integer.parseInt(stimes[0]);
  		}
  	      catch (NumberFormatException e) {}

  	      if(stimes.length>1)
  		{
  		  try
  		    {
  		      pSTime = pSTime.split("_",2)[1];
  		    }
  		  catch (Exception e)
  		    {
  		      zeroPart=true;
  		    }
  		}
  	    }
  	  if(zeroPart == false)
  	    {
  	      // Same guard for 's': when "ms" is present, seconds are read only if an "s_" field
  	      // exists.
  	      if ((pSTime.indexOf("ms") == -1) || (pSTime.indexOf("ms") != - 1 && pSTime.indexOf("s_") != - 1))
  		{
  		  stimes = pSTime.split("s", 2);
  		  try
  		    {
  		      dec  =  dec  + 1000 * Integer.parseInt(stimes[0]);
  		    }
          catch (NumberFormatException e) {}

  		  if(stimes.length>1)
  		    {
  		      try
  			{
  			  pSTime = pSTime.split("_",2)[1];
  			}
  		      catch (Exception e)
  			{
  			  zeroPart=true;
  			}
  		    }
  		}
  	      if(zeroPart == false)
  		{
  		  stimes = pSTime.split("ms");
  		  try
  		    {
  		      dec  =  dec  + Integer.parseInt(stimes[0]);
  		    }
  		  catch (NumberFormatException e) {}
  		}
  	    }
      }
    }
    return (dec);
  }

  /**
   * Convert a decimal representation of Time in a String.
   * completly implemented.
   * @param pDTime Time in decimal representation (milliseconde).
   * @return Time period as String.
   */
  protected static String decToTime(long pDTime){

    // Builds the form timeToDec reads, without the "T#" prefix, from the smallest unit upward.
    // Once a smaller field is written, every larger unit up to the highest non-zero one is written
    // too, even as 0. So 3600500 gives "1h_0m_0s_500ms" and 3600000 gives "1h". Zero gives "",
    // days are not reduced by any modulus, and -1500 gives "-1s_-500ms".
    String period = "";
    int f_millisecond = (int)(pDTime % 1000);
    if (f_millisecond != 0)
    {
      period = period + Integer.toString(f_millisecond,10)+"ms";
    }
    long pDTime_s = (pDTime - f_millisecond)/1000;
    if (pDTime_s != 0)
    {
      // "_" is added only when a smaller field exists, and then this field is always written, so
      // no separator dangles.
      if (!period.equals("")){period = "_" + period;}
      int f_second = (int)(pDTime_s % 60);
      if ((!period.equals("")) || (f_second != 0))
      {
        period = Integer.toString(f_second,10)+"s" + period;
      }
      pDTime_s = (pDTime_s - f_second)/60;
    }
    if (pDTime_s != 0)
    {
      if (!period.equals("")){period = "_" + period;}
      int f_minute = (int)(pDTime_s % 60);
      if ((!period.equals("")) || (f_minute != 0))
      {
        period = Integer.toString(f_minute,10)+"m" + period;
      }
      pDTime_s = (pDTime_s - f_minute)/60;
    }
    if (pDTime_s != 0)
    {
      if (!period.equals("")){period = "_" + period;}
      int f_hour = (int)(pDTime_s % 24);
      if ((!period.equals("")) || (f_hour != 0))
      {
        period = Integer.toString(f_hour,10)+"h" + period;
      }
      pDTime_s = (pDTime_s - f_hour)/24;
    }
    if (pDTime_s != 0)
    {
      if (!period.equals("")){period = "_" + period;}
      if ((!period.equals("")) || (pDTime_s != 0))
      {
        period = Long.toString(pDTime_s,10)+"d" + period;
      }
    }
    return period;
  }
}
