package com.belsaria.osv;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * Panel that paints one image at its top left corner.
 */
public class ImagePanel extends JPanel
{
  private Image image;

  public ImagePanel(Image image)
  {
    this.image = image;
  }

  protected void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    if (image != null) {g.drawImage(image, 0, 0, this);}
  }
}
