package com.belsaria.osv;

import com.belsaria.ftp.FtpBean;
import com.belsaria.ftp.FtpException;
import com.belsaria.ftp.FtpListResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileManager 
{
  private FtpBean ftp;
  private InputStream httpStream;
  private String host,fileName;
  /**
   * Login name and password sent by connectFtp on every FTP session.
   */
  public static final String FTP_USER_NAME="<FTP_USER>",FTP_PASSWORD="<FTP_PASSWORD>";

  /**
   * Methods that read or write fileName need this constructor; the one-argument form leaves
   * fileName null.
   */
  public FileManager(String host,String fileName)
  {
    this.host=host;this.fileName=fileName;
  }
  public FileManager(String host)
  {this.host=host;}
  
  /**
   * Uploads content with "\n" line endings; the session is closed in finally even on failure, and
   * errors are logged and rethrown as IOException carrying only the message.
   */
  public synchronized void putAsciiFile(String content)throws IOException  
  {  
    try
    {
      connectFtp();
      ftp.putAsciiFile(fileName,content,"\n");
    }
    catch(Exception e)
    { 
      e.printStackTrace();
      throw new IOException(e.getMessage());
    }
    finally
    {
      disconnectFtp();
    }
  }
  public synchronized String getAsciiFile()throws IOException
  {
    String tmp=null;
    try
    {
      // No separator is added between host and fileName, so fileName has to start with a slash
      // when the host has none.
      connectHttp(fileName);
      // The bytes are decoded with the platform default charset, and the stream is closed in
      // finally.
      tmp=new String(httpStream.readAllBytes());
    }
    catch(Exception e)
    {throw new IOException(e.getMessage());}
    finally
    {disconnectHttp();}
    return tmp;
  } 

  public synchronized InputStream getInputStream()throws IOException
  {
    InputStream is=null;
    try
    {
      connectHttp(fileName);
      // The returned stream stays open and is still held in httpStream; a later connectHttp
      // replaces the field, so the reader must call disconnectHttp when done.
      is=httpStream;
    }
    catch (Exception e)
    {throw new IOException(e.getMessage());}
    return is;    
  }

//FTP  
  private void connectFtp()throws IOException
  {
    try
    {
      // A new FtpBean for each session, with a 10000 ms socket timeout and passive transfers.
      ftp=new FtpBean();
      ftp.setSocketTimeout(10000);
      ftp.setPassiveModeTransfer(true);
      ftp.ftpConnect(host,FTP_USER_NAME,FTP_PASSWORD);
    }
    catch(Exception e)
    {
      e.printStackTrace();
      // A failed connect or login closes whatever was opened and clears the field before
      // rethrowing.
      disconnectFtp();
      throw new IOException(e.getMessage());
    }
  }
  private void disconnectFtp()
  {
    try
    {
      // Close errors are ignored and ftp is reset to null in every case, so the next connectFtp
      // starts fresh.
      if(ftp!=null){ftp.close();}
    }
    catch(Exception e){}
    finally{ftp=null;}
  }
  private void connectHttp(String fileName)throws IOException
  {
    try 
    {
      httpStream=new URL("http://"+host+fileName).openStream();//connexion via l'application
    }
    catch(Exception e){disconnectHttp();throw new IOException(e.getMessage());}
  }
  public void disconnectHttp()//public car ferme les inputstream
  {
    // Close errors are ignored and the field is always cleared.
    try{if(httpStream!=null){httpStream.close();}}
    catch(Exception e){}
    finally{httpStream=null;}
  }
  /**
   * Reads the whole local file in 4096-char chunks using the default charset.
   */
  private static String getAsciiFile(String sFile)throws IOException
  {
    FileReader fr=null;
    StringBuffer sb=null;
    sb=new StringBuffer();
    fr=new FileReader(sFile);
    char[] cbuf=new char[4096];
    int iNumOctLus=0;
    while((iNumOctLus=fr.read(cbuf))!=-1)
    {
      sb.append(new String(cbuf,0,iNumOctLus));
    }
    fr.close();
    return sb.toString();
  }
  private static byte[] getBinaryFile(String sBinFile)throws IOException
  {
    FileInputStream fis=null;byte[] Data=null;
    try
    {
      File f=new File(sBinFile);
      fis=new FileInputStream(sBinFile);
      // The array is sized from File.length() cast to int.
      Data=new byte[(int)f.length()];
      fis.read(Data);
    }
    finally{if(fis!=null)fis.close();}
    return Data;
  }
  /**
   * With host "localhost", fileName is read as a local path; otherwise it is fetched over FTP with
   * "\n" line endings. The finally block still runs in the local case, where ftp is null and
   * nothing is closed.
   */
  public synchronized String getFtpFile()throws IOException
  {  
    String content=null;
    try
    {
      if(host.equals("localhost"))
      {content=getAsciiFile(fileName);}//ouvre le fichier en local
  
      else
      {
        connectFtp();
        content=ftp.getAsciiFile(fileName,"\n");
      }
    }
    catch(Exception e)
    {   
      throw new IOException(e.getMessage());
    }
    finally
    {
      disconnectFtp();
    }
    return content;
  }
  /**
   * Lists the directory path and downloads each entry ending in ".plc", wrapping every byte array
   * in its own in-memory stream. An FtpException gives null instead of a throw, while a failed
   * connect is thrown as IOException.
   */
  public synchronized Vector getFtpFilesAsStream(String path)throws IOException
  {
    String fileName;
    ByteArrayInputStream bais;
    Vector binFiles=new Vector();
    connectFtp();
    try
    {
      ftp.setDirectory(path);
      FtpListResult Lst=ftp.getDirectoryContent();
      while(Lst.next())
      {
        fileName=Lst.getName();
        Trace.debug(this,fileName);
        // The test is case-insensitive, so ".PLC" names match too.
        if((fileName.toLowerCase().endsWith(".plc")))
        {
          bais=new ByteArrayInputStream(ftp.getBinaryFile(fileName));
          binFiles.add(bais);
        }
      }
    }
    catch(FtpException e)
    {
      Trace.debug(this,"getFtpFilesAsStream(): exception during FTP session");
      e.printStackTrace();
      disconnectFtp();
      return null;
    }
    disconnectFtp();
    return binFiles;
  }
  /**
   * Same listing and ".plc" filter as getFtpFilesAsStream, but it collects the raw byte arrays and
   * also returns null on FtpException.
   */
  public synchronized Vector getFtpFiles(String path)throws IOException
  {
    String fileName;
    Vector binFiles=new Vector();
    connectFtp();
    try
    {
      ftp.setDirectory(path);
      FtpListResult Lst=ftp.getDirectoryContent();
      while(Lst.next())
      {
        fileName=Lst.getName();
        Trace.debug(this,fileName);
        if((fileName.toLowerCase().endsWith(".plc")))
        {
          binFiles.add(ftp.getBinaryFile(fileName));
        }
      }
    }
    catch(FtpException e)
    {
      Trace.debug(this,"getFtpFilesAsStream(): exception during FTP session");
      e.printStackTrace();
      disconnectFtp();
      return null;
    }
    disconnectFtp();
    return binFiles;
  }
    
    
//ZIP  
  public synchronized void putZipEntry(String sEntry,StringBuffer sb)throws IOException
  {
    ByteArrayOutputStream baos=null;
    try
    {
      //creation du zip
      baos=new ByteArrayOutputStream();
      ZipOutputStream zos=new ZipOutputStream(baos);
      zos.putNextEntry(new ZipEntry(sEntry));//le constructeur est String et non StringBuffer
      zos.write(sb.toString().getBytes());//écriture du contenu
      zos.flush();
      // finish() writes the zip directory into baos without closing it, which has to happen before
      // toByteArray.
      zos.finish();
      connectFtp();
      //transfert du zip vers le serveur par ftp
      ftp.putBinaryFile(fileName,baos.toByteArray());
    }
    catch(Exception e)
    {
      throw new IOException(e.getMessage());
    }
    finally
    {
      if(baos!=null)baos.close();
      disconnectFtp();
    }
  }
  /**
   * For localhost the whole file is loaded into memory; otherwise the open HTTP stream is wrapped
   * and stays in httpStream until disconnectHttp.
   */
  public synchronized ZipInputStream getZipInputStream()throws IOException
  {
    InputStream is=null;
    try
    {
      if(!host.equals("localhost"))connectHttp(fileName);
      is=host.equals("localhost")?new ByteArrayInputStream(getBinaryFile(fileName)):httpStream;
      return new ZipInputStream(is);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new IOException(e.getMessage());
    }
  }
  public synchronized InputStream getZipEntry(String sEntry)throws IOException
  {  
    ZipInputStream zis=null;
    try
    {
      // Here the HTTP path is sEntry, not the fileName field.
      connectHttp(sEntry);
      InputStream is=httpStream;
      zis=new ZipInputStream(is);
      zis.getNextEntry();
      byte[]buf=new byte[8192];
      zis.read(buf,0,buf.length);
      //la première entrée est lue mais n'est pas retournée
    }
    catch(Exception e)
    {
      e.printStackTrace();
      throw new IOException(e.getMessage());
    }
    finally
    {
      if(zis!=null)zis.close();
    }
    return null;
  }
}
