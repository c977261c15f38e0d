/*
 * Holds one lazily created, process-wide table from names to AWT images. getSingleton, put and get
 * are synchronized, so every thread stores and looks up images in the same table.
 */
package com.belsaria.osv;

import java.awt.Image;
import java.util.Hashtable;

public class ImageService
{
  private static ImageService singleton=null;
  protected Hashtable images=new Hashtable();
  public synchronized static ImageService getSingleton()
  {
    if (singleton==null){singleton=new ImageService();}
    return singleton;
  }
  public synchronized void put(String key, Image image){images.put(key,image);}
  public synchronized Image get(String key){return (Image)images.get(key);}
}
