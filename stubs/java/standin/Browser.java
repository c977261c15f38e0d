/*
 * Stand-in for the web browser that shows the module's page: it builds the page's applet,
 * OSVAppletLauncher, with the page parameters given as name=value arguments and the codebase
 * http://<moduleip>/ (localhost without moduleip), shows it in a window, calls init() and start(),
 * and stop() then destroy() when the window closes. showDocument reports the URL it is given.
 *
 *   java standin.Browser class=com.belsaria.osv.Osv moduleip=127.0.0.1 [name=value ...]
 */
package standin;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.belsaria.osv.OSVAppletLauncher;

public class Browser extends Frame implements AppletStub, AppletContext {

	private static final long serialVersionUID = 1L;

	private final Map<String, String> parameters = new HashMap<String, String>();
	private final Applet applet;

	/** The URLs the page asked to show, in order. */
	public final java.util.List<URL> shownDocuments = new java.util.Vector<URL>();

	public Browser(String[] arguments, Applet applet) {
		super("Operator Screens Viewer - page of the module");
		for (String argument : arguments) {
			int equals = argument.indexOf('=');
			parameters.put(argument.substring(0, equals), argument.substring(equals + 1));
		}
		this.applet = applet;
		applet.setStub(this);
		add(applet);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
				System.exit(0);
			}
		});
	}

	/** Shows the page in a window of the applet's size and starts the applet. */
	public void open(int width, int height) {
		addNotify();
		Insets insets = getInsets();
		setSize(width + insets.left + insets.right, height + insets.top + insets.bottom);
		setVisible(true);
		applet.init();
		applet.start();
	}

	/** Leaves the page: the applet is stopped and destroyed, and the window goes. */
	public void close() {
		applet.stop();
		applet.destroy();
		dispose();
	}

	public static void main(String[] args) {
		new Browser(args, new OSVAppletLauncher()).open(1000, 600);
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return getCodeBase();
	}

	public URL getCodeBase() {
		String host = parameters.containsKey("moduleip") ? parameters.get("moduleip") : "localhost";
		try {
			return new URL("http://" + host + "/");
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public String getParameter(String name) {
		return parameters.get(name);
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
	}

	public void showDocument(URL url) {
		showDocument(url, "_self");
	}

	public void showDocument(URL url, String target) {
		shownDocuments.add(url);
		System.out.println("showDocument: " + url + " (" + target + ")");
	}

	public void showStatus(String status) {
		System.out.println("status: " + status);
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(Collections.singletonList(applet));
	}

	public AudioClip getAudioClip(URL url) {
		return null;
	}

	public Image getImage(URL url) {
		return getToolkit().getImage(url);
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return Collections.<String>emptyIterator();
	}
}
