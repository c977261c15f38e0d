package thinlet;

import java.awt.Graphics;

/**
 * Thinlet base of the operator screens viewer. It gives the viewer a life cycle: init then start
 * once the viewer is shown (just before its first paint, in the applet or in a FrameLauncher),
 * stop when Thinlet's destroy runs.
 */
public class IOscreenthinlet extends Thinlet {

	private boolean started = false;

	/** Prepares the viewer; start follows only when this returns true. */
	public boolean init() {
		return true;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public void paint(Graphics g) {
		if (!started) {
			started = true;
			if (init()) {
				start();
			}
		}
		super.paint(g);
	}

	public boolean destroy() {
		stop();
		return super.destroy();
	}
}
