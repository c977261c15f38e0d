/*
 * Opens a 400x400 window that shows one image filling a single-cell grid, built from either a
 * BufferedImage or an ImageProducer and made visible in the constructor.
 */
package com.belsaria.osv;

import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;

import javax.swing.JFrame;

public class ImageViewer extends JFrame
{
  public ImageViewer(BufferedImage bi)
  {
    setSize(400,400);
    this.getContentPane().setLayout(new GridLayout(1,1));
    getContentPane().add(new ImagePanel(bi));
    setVisible(true);
  }
  public ImageViewer(ImageProducer bi)
  {
    setSize(400,400);
    this.getContentPane().setLayout(new GridLayout(1,1));
    // The frame's createImage turns the producer into an Image before it is drawn.
    getContentPane().add(new ImagePanel(createImage(bi)));
    setVisible(true);
  }
}
