package com.belsaria.osv;

import java.awt.Color;

/**
 * Elementary class to draw unity.
 * A class that is able to instanciate Color from RGB value
 */
public class UnityColor {
	protected Color color;
	
	UnityColor (int RGBVal , Color defaultColor)
	{
	  // low byte is taken as red, high byte as blue
	  int red = RGBVal%256;
	  int blu = RGBVal/65536;
	  // red/256 is always 0, so green is the middle byte: 0x123456 gives red 0x56, green 0x34,
	  // blue 0x12.
	  int gre = (RGBVal/256) - red/256 - (blu*256);
	  try
	    {
	      // Negative values or values above 0xFFFFFF put a component outside 0..255, and
	      // defaultColor is used.
	      color = new Color(red,gre,blu);
	    } 
	  catch (IllegalArgumentException e)  // illegal value for red, green or blue
	    {
	      color = defaultColor;
	    }	
	}
}
