/*
 * Records a pointer position, its event and whether it has been handled.
 */
package com.belsaria.osv;

import java.awt.event.MouseEvent;

public class Mouse
{
	protected int x,y;
	protected MouseEvent event;
	protected boolean treated;
	
	Mouse()
	{
		x=0;
		y=0;
		treated=false;
		event=null;
	}
	
	/**
	 * Copies the fields; both objects then refer to the same MouseEvent.
	 */
	Mouse(Mouse mouse)
	{
		x=mouse.x;
		y=mouse.y;
		treated=mouse.treated;
		event=mouse.event;
	}

}
