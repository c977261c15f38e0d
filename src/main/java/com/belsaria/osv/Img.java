package com.belsaria.osv;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

import net.sf.image4j.codec.bmp.BMPDecoder;

public class Img 
{
  protected int y0,//coin supérieur
  x0,//coin gauche
  yf,//coin inférieur
  xf,//coin droit
  width,//largeur de l'image
  height;//hauteur de l'image
  String name;//nom de l'image
  protected Anim anim;
  protected boolean hasAnim;
  protected Rectangle rectangle;
  static String imgPath;
  /**
   * param is "(y0,x0,yf,xf)|name|..."; three '|' tokens are required, and y comes before x.
   */
  Img(Object parent,String param,boolean flash)
  {
    String[]token=new String[3];
    int[]i0=new int[4];
    int i=0;
    StringTokenizer s=new StringTokenizer(param,"|");
    token[0]=s.nextToken();//coordonnées image
    token[1]=s.nextToken();//nom image
    token[2]=s.nextToken(); //rien
    StringTokenizer st=new StringTokenizer(token[0],"(,)");
    while(st.hasMoreTokens()){String h=st.nextToken();i0[i++]=Integer.parseInt(h);}
    y0=i0[0];//coordonnée ordonnée haut gauche
    x0=i0[1];//coordonnée abscisse haut gauche
    yf=i0[2];//coordonnée ordonnée bas droit
    xf=i0[3];//coordonnée abscisse bas droit
    name=token[1];//nom image
    // Outside static mode, a name with ':' or a separator is cut down to its file name.
    if(!Osv.staticMode && (name.indexOf(":")!=-1 || name.indexOf(File.separator)!=-1))
    {
      name=name.substring(name.lastIndexOf(File.separatorChar)+1,name.length());//on ne garde que le nom du fichier
    }
    // Bottom-right corners are exclusive: (10,20,110,220) gives height 99 and width 199.
    yf--;xf--;
    width=xf-x0;height=yf-y0;//largeur et hauteur
    hasAnim=flash;//indique si au dessus d'une image se trouve une gmm
    rectangle=new Rectangle(x0,y0,width,height);
    if(hasAnim){anim=new Anim(parent,param);}
  }
  /**
   * With an animation the image is drawn only when anim.draw returns true; without one, always.
   */
  public void draw(Graphics2D g){if(hasAnim&&anim.draw(g)||!hasAnim){drawImage(g);}}
  public void drawImage(Graphics2D g)
  {
    java.awt.Image img=null;boolean e=true;//suppose que le fichier image existe
    // Without an applet, static mode reads from disk; otherwise images come from the cache.
    if(Anim.applet==null)//dossier local de la carte lue
    {
      if(Osv.staticMode)
      {
        if(name.toLowerCase().endsWith(".bmp"))
        {
          try//image.bmp
          {
            File o=new File(name);
            if(!o.exists())
            {
              if(o.isAbsolute())//chemin absolu
              {
                Trace.debug(this,"drawImage(): "+name+" not found");
                e=false;
              }
              else//non absolu-> nom seul
              {
                Trace.debug(this,"drawImage(): "+name+" not found -> using relative path "+imgPath);
                // A missing relative name is retried under imgPath.
                o=new File(imgPath,name);
              }
            }
            if(e)
            {
              InputStream is=new FileInputStream(o);
              ByteArrayOutputStream baos=new ByteArrayOutputStream();
              byte[]buf=new byte[2048];
              int iNumOctets=0;while((iNumOctets=is.read(buf,0,buf.length))!=-1){baos.write(buf,0,iNumOctets);}
              is.close();
              // BMP files are decoded with image4j; other formats go through Toolkit.
              img=BMPDecoder.read(new ByteArrayInputStream(baos.toByteArray()));
            }
          }
          catch(FileNotFoundException ex)
          {
            Trace.debug(this,"drawImage(): "+name+" not found -> skipping");
            e=false;
          }
          catch(IOException ex)
          {
            Trace.debug(this,"drawImage(): "+name+" not readable -> skipping");
            e=false;
          }
        }
        else//images
        {
          File o=new File(name);
          String fullname="";
          if(!o.exists())
          {
            if(o.isAbsolute())//chemin absolu
            {
              Trace.debug(this,"drawImage(): "+name+" not found");
              e=false;
            }
            else//non absolu-> nom seul
            {
              Trace.debug(this,"drawImage(): "+name+" not found -> using relative path "+imgPath);
              fullname=new File(imgPath,name).getPath();
            }
          }
          else{fullname=name;}
          // Toolkit returns at once and loads the image lazily.
          if(e){img=Toolkit.getDefaultToolkit().getImage(fullname);}
        }
      }
      else//doit se trouver dans la cache
      {if(ImageService.getSingleton()!=null){img=ImageService.getSingleton().get(name);}}
    }
    else//dossier de l'applet
    {if(ImageService.getSingleton()!=null){img=ImageService.getSingleton().get(name);}}
    //draw
    if(img!=null){g.drawImage(img,x0,y0,width,height,null);}
  }
}
