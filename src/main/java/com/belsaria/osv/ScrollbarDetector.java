package com.belsaria.osv;

import java.awt.Rectangle;

/**
 * Reports how far the scrollable panel that holds ScreenBeanView is scrolled, so that mouse
 * positions can be turned into screen coordinates.
 */
public class ScrollbarDetector {

	private static ScrollbarDetector singleton = null;

	public static synchronized ScrollbarDetector getSingleton() {
		if (singleton == null)
			singleton = new ScrollbarDetector();
		return singleton;
	}

	private ScrollbarDetector() {
	}

	public int getXOffset() {
		Rectangle view = getView();
		return (view == null) ? 0 : view.x;
	}

	public int getYOffset() {
		Rectangle view = getView();
		return (view == null) ? 0 : view.y;
	}

	/**
	 * The panel's scrolled view: a Thinlet widget is a chain of {key, value, next} rows, and the
	 * ":view" row of a scrolled panel holds the visible part of its content.
	 */
	private Rectangle getView() {
		Osv osv = Osv.mySelf;
		Object bean = (osv == null) ? null : osv.find("ScreenBeanView");
		if (bean == null)
			return null;
		for (Object[] row = (Object[]) osv.getParent(bean); row != null; row = (Object[]) row[2]) {
			if (":view".equals(row[0]))
				return (Rectangle) row[1];
		}
		return null;
	}
}
