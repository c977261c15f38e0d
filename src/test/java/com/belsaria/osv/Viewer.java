package com.belsaria.osv;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.apache.ftpserver.FtpServer;

import com.schneiderautomation.factorycast.SetNumber;

import standin.Browser;

/**
 * Test helper: the viewer as its users run it (the applet in the stand-in browser, the stand-in
 * module on 127.0.0.1), driven by mouse and key events on the Osv component.
 */
class Viewer {

	static final String MODULE = "stubs/module";
	static FtpServer module;

	static {
		// AWT's mouse events are set up here, before any window: set up on the applet's loader
		// thread while X reports the pointer entering the new window, they can deadlock
		new MouseEvent(new java.awt.Label(), MouseEvent.MOUSE_MOVED, 0, 0, 0, 0, 0, false);
	}

	Browser browser;
	Osv osv;

	static void startModule(String home) throws Exception {
		module = standin.Module.start(home, 21);
	}

	static void stopModule() {
		if (module != null)
			module.stop();
		module = null;
	}

	/** Opens the module's page with these parameters and waits until the PLC files are loaded. */
	static Viewer applet(String... parameters) throws Exception {
		Viewer viewer = new Viewer();
		OSVAppletLauncher launcher = new OSVAppletLauncher();
		viewer.browser = new Browser(parameters, launcher);
		viewer.browser.open(1000, 600);
		waitFor(() -> launcher.getComponentCount() > 0 && launcher.getComponent(0) instanceof Osv);
		viewer.osv = (Osv) launcher.getThinlet();
		return viewer;
	}

	void close() {
		browser.close();
	}

	/** Waits until both PLCs of the module are in the tree and the waiting popup is closed, then paints. */
	void waitLoaded() {
		waitFor(() -> osv.getCount(osv.find("treeView")) == 2 && !osv.getBoolean(osv.find("WaitingPopup"), "visible"));
		screen();
	}

	/** Waits for a condition, checked on the event thread, which owns the viewer's state. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!edt(() -> condition.getAsBoolean())) {
			if (System.currentTimeMillis() > end)
				fail("condition not reached");
			pause(50);
		}
	}

	static void pause(long milliseconds) {
		try {
			Thread.sleep(milliseconds);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs a task on the event thread, which owns the viewer's state, and returns its result. */
	static <T> T edt(Callable<T> task) {
		AtomicReference<T> result = new AtomicReference<T>();
		try {
			if (EventQueue.isDispatchThread())
				return task.call();
			EventQueue.invokeAndWait(() -> {
				try {
					result.set(task.call());
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return result.get();
	}

	/** The shown screen, painted as the viewer paints it (which also hands the mouse to its objects). */
	BufferedImage screen() {
		return edt(() -> {
			ScreenBean bean = (ScreenBean) osv.getComponent(osv.find("ScreenBeanView"), "bean");
			bean.update(osv);
			BufferedImage image = new BufferedImage(Math.max(1, bean.getWidth()), Math.max(1, bean.getHeight()),
					BufferedImage.TYPE_INT_RGB);
			Graphics g = image.getGraphics();
			g.setClip(0, 0, bean.getWidth(), bean.getHeight());
			bean.paint(g);
			g.dispose();
			return image;
		});
	}

	/** The colour at (x, y) of the shown screen, -1 while the screen is not laid out so far. */
	int rgb(int x, int y) {
		BufferedImage screen = screen();
		return (x < screen.getWidth() && y < screen.getHeight()) ? screen.getRGB(x, y) & 0xffffff : -1;
	}

	void waitForRgb(int x, int y, int rgb) {
		waitFor(() -> rgb(x, y) == rgb);
	}

	/** Selects a screen in the tree by clicking its node. */
	void select(String nodeText) {
		Object node = edt(() -> find(osv.find("treeView"), nodeText));
		Point p = edt(() -> center(node));
		awtMouse(MouseEvent.MOUSE_MOVED, p.x, p.y, 0);
		awtMouse(MouseEvent.MOUSE_PRESSED, p.x, p.y, 1);
		awtMouse(MouseEvent.MOUSE_RELEASED, p.x, p.y, 1);
		waitFor(() -> osv.getBoolean(node, "selected"));
	}

	private Object find(Object parent, String text) {
		for (int i = 0; i < osv.getCount(parent); i++) {
			Object item = osv.getItem(parent, i);
			if (text.equals(osv.getString(item, "text")))
				return item;
			Object inner = find(item, text);
			if (inner != null)
				return inner;
		}
		return null;
	}

	/** Clicks a Thinlet widget (dialog button, password field), once Thinlet has laid it out. */
	void clickWidget(Object widget) {
		waitFor(() -> {
			for (Object w = widget; w != null; w = osv.getParent(w))
				if (row(w, "bounds") == null || ((Rectangle) row(w, "bounds")).width < 0)
					return false; // not laid out so far, or Thinlet marks a layout to redo so
			return true;
		});
		Point p = edt(() -> center(widget));
		awtMouse(MouseEvent.MOUSE_MOVED, p.x, p.y, 0);
		awtMouse(MouseEvent.MOUSE_PRESSED, p.x, p.y, 1);
		awtMouse(MouseEvent.MOUSE_RELEASED, p.x, p.y, 1);
	}

	/** Center of a widget in Osv coordinates, from the bounds Thinlet laid out. */
	private Point center(Object widget) {
		Rectangle bounds = (Rectangle) row(widget, "bounds");
		int x = bounds.x + bounds.width / 2, y = bounds.y + bounds.height / 2;
		for (Object parent = osv.getParent(widget); parent != null; parent = osv.getParent(parent)) {
			if ("node".equals(Osv.getClass(parent)))
				continue; // tree nodes are laid out in the tree's content
			Rectangle port = (Rectangle) row(parent, ":port"), view = (Rectangle) row(parent, ":view");
			if (port != null && view != null) {
				x += port.x - view.x;
				y += port.y - view.y;
			}
			Rectangle parentBounds = (Rectangle) row(parent, "bounds");
			x += parentBounds.x;
			y += parentBounds.y;
		}
		return new Point(x, y);
	}

	static Object row(Object widget, String key) {
		for (Object[] row = (Object[]) widget; row != null; row = (Object[]) row[2])
			if (key.equals(row[0]))
				return row[1];
		return null;
	}

	/** A click on the shown screen at (x, y) of the screen, as a user moves there, presses and releases. */
	void click(int x, int y) {
		mouse(MouseEvent.MOUSE_MOVED, x, y, 0);
		mouse(MouseEvent.MOUSE_PRESSED, x, y, 1);
		mouse(MouseEvent.MOUSE_RELEASED, x, y, 1);
	}

	/** A double click on the shown screen, with the events AWT gives for it. */
	void doubleClick(int x, int y) {
		click(x, y);
		mouse(MouseEvent.MOUSE_CLICKED, x, y, 1);
		mouse(MouseEvent.MOUSE_PRESSED, x, y, 2);
		mouse(MouseEvent.MOUSE_RELEASED, x, y, 2);
		mouse(MouseEvent.MOUSE_CLICKED, x, y, 2);
	}

	/** Drags from one point of the screen to another. */
	void drag(int x0, int y0, int x1, int y1) {
		mouse(MouseEvent.MOUSE_MOVED, x0, y0, 0);
		mouse(MouseEvent.MOUSE_PRESSED, x0, y0, 1);
		mouse(MouseEvent.MOUSE_DRAGGED, (x0 + x1) / 2, (y0 + y1) / 2, 0);
		mouse(MouseEvent.MOUSE_DRAGGED, x1, y1, 0);
		mouse(MouseEvent.MOUSE_RELEASED, x1, y1, 1);
	}

	/** A mouse event at a point of the shown screen, wherever its panel is scrolled to. */
	void mouse(int id, int x, int y, int clicks) {
		int divider = edt(() -> osv.getInteger(osv.find("mainSplitPanel"), "divider"));
		Rectangle view = edt(() -> (Rectangle) row(osv.getParent(osv.find("ScreenBeanView")), ":view"));
		awtMouse(id, x + divider + 7 - (view == null ? 0 : view.x), y - (view == null ? 0 : view.y), clicks);
	}

	/** A mouse event at a point of the viewer; the viewer then paints, as its timer does. */
	void awtMouse(int id, int x, int y, int clicks) {
		int modifiers = (id == MouseEvent.MOUSE_MOVED) ? 0 : InputEvent.BUTTON1_DOWN_MASK;
		edt(() -> {
			osv.dispatchEvent(new MouseEvent(osv, id, System.currentTimeMillis(), modifiers, x, y, clicks, false,
					MouseEvent.BUTTON1));
			return null;
		});
		screen();
	}

	/** Types text as key presses, typed characters and releases. */
	void type(String text) {
		for (char c : text.toCharArray()) {
			key(KeyEvent.KEY_PRESSED, KeyEvent.getExtendedKeyCodeForChar(c), c, 0);
			key(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, c, 0);
			key(KeyEvent.KEY_RELEASED, KeyEvent.getExtendedKeyCodeForChar(c), c, 0);
		}
	}

	/** Presses and releases a special key, with modifiers (InputEvent masks). */
	void key(int keyCode, int modifiers) {
		key(KeyEvent.KEY_PRESSED, keyCode, KeyEvent.CHAR_UNDEFINED, modifiers);
		key(KeyEvent.KEY_RELEASED, keyCode, KeyEvent.CHAR_UNDEFINED, modifiers);
	}

	/** A key event for the viewer, whose window has the keyboard focus. */
	private void key(int id, int code, char c, int modifiers) {
		edt(() -> {
			osv.dispatchEvent(new FocusEvent(osv, FocusEvent.FOCUS_GAINED));
			osv.dispatchEvent(new KeyEvent(osv, id, System.currentTimeMillis(), modifiers, code, c));
			return null;
		});
		screen();
	}

	/** Writes a value into the stand-in PLC's memory, as the PLC program would. */
	static void plcWrite(String address, Number value) throws Exception {
		SetNumber set = new SetNumber(Comm.getCommBean().getServer());
		set.setAddress(address);
		set.setValue(value);
		set.sendValues();
	}

	/** The live value of the shown screen's pilot (control) of this variable. */
	static String pilotValue(String name) {
		for (int i = 0; i < Pilot.getPilotCount(); i++)
			if (Pilot.getPilotListElement(i).name.equals(name))
				return Pilot.getPilotListElement(i).value;
		return null;
	}

	/** The live value of the shown screen's first animation of this variable. */
	static String animValue(String name) {
		for (int i = 0; i < Anim.getAnimCount(); i++)
			if (Anim.getAnimListElement(i).name.equals(name))
				return Anim.getAnimListElement(i).value;
		return null;
	}

	/** The symbolic variable's address as the viewer monitors it. */
	static String plc(String name) {
		return "plc." + PlcService.getSingleton().getServiceName() + "." + name;
	}
}
