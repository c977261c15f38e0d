/*
 * Opens an ImageViewer once from a BufferedImage and once from its ImageProducer, and checks that
 * each window paints the 40x30 orange image at its top left with the background around it.
 */
package com.belsaria.osv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** ImageViewer shows an image in a window of its own. */
class ImageViewerTest {

	@Test
	void showsTheImage() throws Exception {
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.ORANGE);
		g.fillRect(0, 0, 40, 30);
		g.dispose();

		// Both constructors are covered: one takes the Image, the other the ImageProducer from
		// getSource.
		for (ImageViewer viewer : new ImageViewer[] { new ImageViewer(image), new ImageViewer(image.getSource()) }) {
			Viewer.waitFor(viewer::isShowing);
			BufferedImage shown = Viewer.edt(() -> {
				BufferedImage content = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
				// The content pane is painted on the event dispatch thread into a 100x100 image,
				// larger than the picture.
				viewer.getContentPane().paint(content.getGraphics());
				return content;
			});
			assertEquals(Color.ORANGE.getRGB(), shown.getRGB(20, 15));
			// (60,60) lies past the 40x30 image, so it must show the content pane's background.
			assertEquals(viewer.getContentPane().getBackground().getRGB(), shown.getRGB(60, 60));
			viewer.dispose();
		}
	}
}
