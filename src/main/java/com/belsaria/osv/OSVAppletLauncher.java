/*
 * Serves as the applet entry point. The constructor publishes the instance as a static singleton
 * and in Anim.applet. initAppletParameters copies five named applet parameters into
 * AppletParameterSingleton. After the base run, it hides the save and message dialogs and makes
 * them non-modal. stop clears the static state of several classes before the base stop.
 */
package com.belsaria.osv;

import thinlet.AppletLauncher;
import thinlet.IOscreenthinlet;

public class OSVAppletLauncher extends AppletLauncher {

  private static final long serialVersionUID = -8943269569819059708L;
  protected static  OSVAppletLauncher singleton = null;
  public static  OSVAppletLauncher getSingleton() {
    return singleton;
  }

	public OSVAppletLauncher() {
		// getSingleton and initAppletParameters rely on this assignment; before the constructor
		// runs, singleton is null and initAppletParameters would throw.
		singleton = this;
		Anim.applet = this;
	}
	public void start() {
		super.start();
	}
	public void stop(){
		// Static caches are cleared so that an applet restarted in the same JVM begins with empty
		// state.
		Anim.reset();
		MonitorCollection.reset();
		OSVHelper.reset();
		RefRegistrator.reset();
		RefreshableCollection.reset();
		XcrService.reset();
		super.stop();
	}
	public static void initAppletParameters() {
	       // Only parameters that are present are copied; absent ones leave any earlier value in
	       // the singleton untouched.
	       if ( singleton.getParameter("debug") != null)
	            AppletParameterSingleton.getSingleton().putValue("debug", singleton.getParameter("debug"));
	        if ( singleton.getParameter("moduleip") != null)
	            AppletParameterSingleton.getSingleton().putValue("moduleip", singleton.getParameter("moduleip"));
	        if ( singleton.getParameter("default") != null)
	        	AppletParameterSingleton.getSingleton().putValue("default", singleton.getParameter("default"));
	        if ( singleton.getParameter("defaultPLC") != null)
	            AppletParameterSingleton.getSingleton().putValue("defaultPLC", singleton.getParameter("defaultPLC"));
	        if ( singleton.getParameter("plclist")!= null) {
	        	AppletParameterSingleton.getSingleton().putValue("plclist", singleton.getParameter("plclist"));
	        }
		
	}

	public void run() {
		super.run();
		IOscreenthinlet gui = getThinlet();
		gui.setBoolean(gui.find("SaveDialog"),"visible", false);
		gui.setBoolean(gui.find("SaveDialog"),"modal", false);
		gui.setBoolean(gui.find("MessageDialog"),"visible", false);
		gui.setBoolean(gui.find("MessageDialog"),"modal", false);	
		
	}
	
	
	public IOscreenthinlet getThinlet() {
		// Assumes child 0 is the IOscreenthinlet; any other first component makes the cast fail.
		return (IOscreenthinlet) getComponent(0);
	}

}
