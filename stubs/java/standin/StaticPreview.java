/*
 * Stand-in for a program that embeds the viewer's static preview: it shows the screen named on
 * its command line, from an xcr file, with the images read from a folder.
 *
 *   java standin.StaticPreview <xcr file> <image folder> <screen name>
 */
package standin;

import com.belsaria.osv.Osv;

import thinlet.FrameLauncher;

public class StaticPreview {

	public static void main(String[] args) throws Exception {
		Osv preview = new Osv(args[0], args[1]);
		preview.screenSelected = args[2];
		Osv.screenChanged = true;
		new FrameLauncher("Static preview - " + args[2], preview, 900, 600);
		preview.update(preview.find("ScreenBeanView"));
	}
}
