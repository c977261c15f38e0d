/*
 * Holds the applet's static link to the PLC. The constructor and stop() reset all shared static
 * state, and the constructor picks the module host from the applet code base or the moduleip
 * parameter. start() then opens a CommBean connection to that host. access() records the active
 * screen, and refresh() turns its varAnim and varPilot names into qualified names, building one
 * OSVHelper per screen that creates monitor factories with the shared listener table. Writes go
 * through save() and writeVariable(), which show a confirmation dialog until the argument-less
 * save() enables direct writing; load() reads values from the parallel vectname and vectvalue
 * lists.
 */
package com.belsaria.osv;

import com.schneiderautomation.factorycast.CommBean;
import com.schneiderautomation.namespace.VerInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import thinlet.IOscreenthinlet;

/**
 * class for data exchange between PLC OPC Server and applet.
 */
public class Comm
{
    /**
     * Parallel list with vectvalue: the value at an index of vectvalue belongs to the name at the
     * same index here, which load() relies on; load() only finds entries stored under their
     * prefixed names.
     */
    static volatile Vector vectname = new Vector(0,1);

    static volatile Vector vectvalue =new Vector(0,1);

    /**
     * Name and value of the last write that reached OSVHelper.writeValue; writeVariable() uses
     * them to skip an identical repeat.
     */
    static String lastname = "";

    static String lastvalue = "";

    /**
     * Key into varMappings; access() sets it before refresh() runs.
     */
    static Object activescreen;

    /**
     * refresh() only rebuilds the variable list while this is true and clears it once done; the
     * constructor and stop() set it back to true.
     */
    static boolean screenChanged = true;

    static String url;

    private static CommBean commBean;

    /**
     * After refresh(), the number of distinct names that also carry a typeName, which is the
     * length of name.
     */
    private static int animCount;

    /**
     * Qualified names of the active screen's monitored variables, handed to
     * OSVHelper.createFactorys.
     */
    private static String[] name = null;

    private static OSVHelper helper = null;

    /**
     * Caches one OSVHelper per screen object, so refreshing a screen that is already mapped reuses
     * its helper.
     */
    private static HashMap varMappings = new HashMap();

    private static MonitorListenerHashtable listeners = new MonitorListenerHashtable();

    /**
     * False until the argument-less save() runs; while false, save(String,String,String) opens the
     * SaveDialog instead of writing.
     */
    private static boolean writeDataEnabled = false;

	/**
	 * Set only when the debug parameter is true and moduleip is given; connect() then reports
	 * success without contacting the module.
	 */
	private boolean debugMode = false;

	/**
	 * Register a listener
	 */
    public static String register(String symbol, MonitorListener l) {
		return listeners.register(symbol, l);
	}

    /**
     * Unregister all listeners
     */
    public static void unregisterAll() {
    	listeners.unregisterAll();
	}

	/**
	 * Every construction wipes the shared static state, so a second Comm discards the screens,
	 * helpers and listeners registered through the first.
	 */
	public Comm()
    {
        vectname = new Vector(0,1);
        vectvalue =new Vector(0,1);
        lastname = "";
        lastvalue = "";
        activescreen=null;
        screenChanged = true;
        url = null;
        commBean = null;
        animCount = 0;
        name = null;
        helper = null;
        varMappings = new HashMap();
        listeners = new MonitorListenerHashtable();
        writeDataEnabled = false;
		debugMode = false;

		// Host resolution order: the code-base host first, then moduleip, which wins whenever it
		// is present, debug or not; debug=true together with moduleip also turns on debugMode.
		if (OSVAppletLauncher.getSingleton() != null)
			host = OSVAppletLauncher.getSingleton().getCodeBase().getHost();
		
		if(   (AppletParameterSingleton.getSingleton().getValue("debug") != null)
				&& (AppletParameterSingleton.getSingleton().getValue("moduleip") != null)
				&& (AppletParameterSingleton.getSingleton().getValue("debug").equalsIgnoreCase("true")) ){
			host = AppletParameterSingleton.getSingleton().getValue("moduleip");
			debugMode = true;
		}
		
		if(   (AppletParameterSingleton.getSingleton().getValue("moduleip") != null)){
			host = AppletParameterSingleton.getSingleton().getValue("moduleip");
		}
		
		// Resolves a host name to its dotted address; on UnknownHostException the message is shown
		// and host keeps the unresolved name.
		if(host != null && !host.equals("") )
        {
            try {
                host = InetAddress.getByName(host).getHostAddress();
            } catch (UnknownHostException e) {Osv.sMessage(e);}
        }
    }
	
	/**
	 * Pending write, kept between save(String,String,String) opening the dialog and the later
	 * argument-less save().
	 */
	private static String saveName = null;
	private static String saveValue = null;
	private static String saveType = null;
	
	
	/**
	 * Writes the value if writing is enabled, otherwise shows the save dialog.
	 */
	public static void save(String saveName, String saveValue, String saveType) 
	{
		Comm.saveName = saveName;
		Comm.saveValue = saveValue;
		Comm.saveType = saveType;

		// Failures from the direct write are shown in a message dialog, not thrown to the caller.
		if(writeDataEnabled)
		{
			try {
				save();
			}catch(Exception e){Osv.mySelf.messageDialog(e.getMessage());}
		}
		else
		{
	    	// The values stay in saveName, saveValue and saveType until the argument-less save()
	    	// writes them.
	    	IOscreenthinlet thinlet = Osv.mySelf;
			thinlet.setBoolean(thinlet.find("SaveDialog"), "visible", true);
			thinlet.setBoolean(thinlet.find("SaveDialog"), "modal", true);
		}
	}
	
	
	/**
	 * Enables direct writing before the write, so it stays enabled even if writeVariable throws;
	 * later save(String,String,String) calls skip the dialog.
	 */
	public static void save() throws Exception{
		writeDataEnabled = true;
		writeVariable(saveName, saveValue, saveType);
	}
	
	
	public static void writeVariable(String varName, String varValue, String varType) throws Exception
	{
		// varName must be non-empty; a name without a leading '%' becomes plc.<service>.<name>,
		// e.g. Motor with service PLC1 gives plc.PLC1.Motor.
		if(varName.charAt(0)!='%') {
			varName="plc." + PlcService.getSingleton().getServiceName() + "." + varName;
		}
		// Returns early only when the full name and the value equal those recorded by the
		// previous write and neither recorded string is empty.
		if (lastname.equals(varName)&&lastvalue.equals(varValue)&&
          !(lastname.equals("")||lastvalue.equals(""))) return;
		
		OSVHelper.writeValue(varName, varType, varValue);

		// Recorded only after writeValue returns, so a failed write is not treated as a duplicate
		// on the next call.
		lastname=varName;
		lastvalue=varValue;
	}

    public static String load(String varName, String varDefault)
	{
		if(varName.charAt(0)!='%') 
		{
			String serviceName = PlcService.getSingleton().getServiceName();
			varName="plc." + serviceName + "." + varName;
		}
		// Returns the value at the same index as the name; a name absent from vectname yields an
		// empty string.
		if(vectname.contains(varName))return vectvalue.get(vectname.indexOf(varName)).toString();
		return "";
	}
	
	/**
	 * Maps a type name to a numeric code string and returns unknown names unchanged. After a
	 * match, type holds digits, which no later test matches, so at most one mapping applies; SHORT
	 * and BYTE share one code, as do USHORT and WORD.
	 */
	public static String convert(String type)
	{
		if(type.equals("BOOL")) 	type="1";
		if(type.equals("EBOOL")) 	type="25";
		if(type.equals("INT"))		type="4";
		if(type.equals("UINT"))		type="5";
		if(type.equals("DINT"))		type="6";
		if(type.equals("REAL"))		type="8";
		if(type.equals("TIME"))		type="10";
		if(type.equals("DATE"))		type="14";
		if(type.equals("TOD"))		type="15";
		if(type.equals("STR"))		type="1048585";
        if(type.equals("SHORT"))    type="21";
        if(type.equals("BYTE"))     type="21";
        if(type.equals("USHORT"))   type="22";
        if(type.equals("WORD"))     type="22";
		return type;
	}

	
	//defined data type for writing PLC OPC Server
	public static int toInternalType(String type)
	{
		// Unknown names return 0, including STR, which convert() accepts; this method expects
		// STRING instead.
		if(type.equals("BOOL")) 	return Constants.BOOL;
		if(type.equals("EBOOL")) 	return Constants.EBOOL;
		if(type.equals("INT"))		return Constants.INT;
		if(type.equals("UINT"))		return Constants.UINT;
		if(type.equals("DINT"))		return Constants.DINT;
		if(type.equals("REAL"))		return Constants.REAL;
		if(type.equals("TIME"))		return Constants.TIME;
		if(type.equals("DATE"))		return Constants.DATE;
		if(type.equals("TOD"))		return Constants.TOD;
		if(type.equals("DT"))		return Constants.DT;
		if(type.equals("STRING")) 	return Constants.STRING;	
        if(type.equals("SHORT"))    return Constants.SHORT;
        if(type.equals("USHORT"))   return Constants.USHORT;
        if(type.equals("BYTE"))     return Constants.BYTE;
        if(type.equals("WORD"))     return Constants.WORD;
        if(type.equals("DWORD"))    return Constants.DWORD;
        if(type.equals("UDINT"))    return Constants.UDINT;
		return 0;
	}
	
    //builds the monitored variable list of the active screen
	public static void refresh(Object xmlscreen)
	{
		Object xmlob,xmlanim,xmlpilot;
        int countOBA,countOBO,i;
        countOBO = Osv.getDOMCount(xmlscreen,"object");
        if(screenChanged == true)
        {
            animCount = 0;
            //CALCUL THE NUMBER OF ANIMATIONS THAT THE SCREEN CONTAINT
            for (i=0;i<countOBO;i++)
            {
                xmlob = Osv.getDOMNode(xmlscreen,"object",i);
                countOBA = Osv.getDOMCount(xmlob,"varAnim");
                animCount += countOBA;

                countOBA = Osv.getDOMCount(xmlob,"varPilot");
                animCount += countOBA;
            }

            // load() reads the static vectname, which this method leaves unchanged.
            java.util.Vector varNames=new java.util.Vector(0,1);
            java.util.Vector vectType = new java.util.Vector(0,1);
            //Fill up array name[]
            animCount=0;
            int k=0;
            // Only the first varAnim and the first varPilot of each object are read, and a name
            // already seen is skipped, so each variable is listed once however many objects show
            // it.
            for (i = 0; i < countOBO; i++)
            {
                xmlob = Osv.getDOMNode(xmlscreen, "object", i);
                xmlanim = Osv.getDOMNode(xmlob, "varAnim", 0);
                if(xmlanim !=null)
                {
                    if ((Osv.getDOMAttribute(xmlanim, "name")!=null)&&(varNames.contains(Osv.getDOMAttribute(xmlanim, "name"))==false))
                    {
                        varNames.add(animCount,Osv.getDOMAttribute(xmlanim, "name"));
                        if (Osv.getDOMAttribute(xmlanim, "typeName") != null)
                        {
                            vectType.add(animCount,Osv.getDOMAttribute(xmlanim, "typeName"));
                            // A name without a typeName is still inserted at animCount, but the
                            // counter stays put, so the next name is inserted before it. E.g.
                            // A(typed), B(untyped), C(typed) gives names [A,C,B], types [a,c] and
                            // animCount 2, keeping typeless names past the end of name[].
                            animCount++;
                        }
                    }
                }
                xmlpilot = Osv.getDOMNode(xmlob, "varPilot", 0);
                if(xmlpilot !=null)
                {
                    if ((Osv.getDOMAttribute(xmlpilot, "name")!=null)&&(varNames.contains(Osv.getDOMAttribute(xmlpilot, "name"))==false))
                    {
                        varNames.add(animCount,Osv.getDOMAttribute(xmlpilot, "name"));
                        if (Osv.getDOMAttribute(xmlpilot, "typeName") != null)
                        {
                            vectType.add(animCount,Osv.getDOMAttribute(xmlpilot, "typeName"));
                            animCount++;
                        }
                    }
                }
            }

            // Only the first animCount names go into name[], each prefixed like in writeVariable()
            // unless it starts with '%'.
            name = new String[animCount];
            for (k = 0; k < animCount; k++)
            {
                name[k] = (String) varNames.elementAt(k);
                if(name[k].charAt(0)!='%')
                {
                    String serviceName = PlcService.getSingleton().getServiceName();
                    name[k]="plc." + serviceName + "." + name[k];
                }
            }
            screenChanged = false;

            // without a PLC link (static preview) there is nothing to monitor
            if ((varNames.size() > 0) && (vectType.size() > 0) && (commBean != null))
            {
                // The cache is keyed by activescreen, not by xmlscreen, so it only matches the
                // screen being refreshed when access() has set activescreen first.
                if (varMappings.containsKey(activescreen) != true)
                {
                    helper = new OSVHelper();
                    /**
                     * initialize the list of monitor variables;
                     * for now plugs-in variables are ignored.
                     */
                    helper.createFactorys(name, vectType.toArray(), listeners);
                    varMappings.put(activescreen, helper);
                }
                else
                {
                    helper = (OSVHelper) varMappings.get(activescreen);
                }

            }
        }
	}
	
	private static String host;
	

	/**
	 * Does nothing without a host; host is only set by the constructor and is cleared by stop(),
	 * so start() after stop() needs a new Comm.
	 */
	public void start()
    {
		Trace.debug(this, "Comm(): host is "  + host );
		
        if(host != null && !host.equals("") )
        {
            // The bean is created even in debugMode, so refresh() sees a non-null commBean and
            // builds helpers although connect() opens no link.
            commBean = new CommBean(Locale.getDefault());
            try
            {
                if (connect(host))   Trace.debug(this, "Comm(): Module connected.");
                else Trace.debug(this, "Comm(): Module NOT connected!");
            }
            catch(java.lang.Exception ex){Osv.sMessage(ex, "Comm(): HOST is Null.....");}
        }

	}
	
	
	private boolean connect(String ipAddr)
    {
		if(debugMode)
		{
			Trace.debug(this, "connect(): debug mode -> no connection to module");
			return true;
		}

		try
        {
			// POLLING_DELAY comes from the applet parameter and defaults to 1000 when there is no
			// applet or the parameter is missing; a non-numeric value is reported and
			// setPollingDelay is skipped.
			String pollDelayTimeStr;
			if (Anim.applet != null)
				pollDelayTimeStr = Anim.applet.getParameter("POLLING_DELAY");
			else
				pollDelayTimeStr = "1000";
			if (pollDelayTimeStr == null)
				pollDelayTimeStr = "1000";

			if (pollDelayTimeStr != null)
	        {
				int pollDelayTime = 0;
				try
	            {
					pollDelayTime = Integer.parseInt(pollDelayTimeStr);
					commBean.setPollingDelay(pollDelayTime);
				}
	            catch (java.lang.NumberFormatException ex){Osv.sMessage(ex, "NumberFormatException setting polling delay time: ");}
			}

            //Establishing connection to the module address
            commBean.connect(ipAddr, true);
            // Any failure while connecting or starting makes connect() return false; start() only
            // logs that result.
            commBean.start();
		}
        catch(Exception E)
        {
			// connection problem
            Osv.sMessage(E);
			return false;
		}

		// The version checks below only log, and their failures never change the true result.
		try
        {
			boolean symbolTableOK = commBean.getServer().isSymbolTableOK();
			VerInfo progInfo = commBean.getServer().getProgramInfo();
			VerInfo symbolInfo = commBean.getVarLookup().getVerInfo();

			if (progInfo != null)
				Trace.debug(this, "connect(): Program Info : " + progInfo.toDisplayString());
			else
				Trace.debug(this, "connect(): Program Info not available");
			
			if (!symbolTableOK)
            {
				if(symbolInfo != null)
					Trace.debug(this, "connect(): " + symbolInfo.toDisplayString());
				else if (progInfo != null) Trace.debug(this, "connect(): Symbol info not avalailable");
			}
		}
        catch (java.lang.Exception ex){Osv.sMessage(ex);}
		return true;
	}
	
	
	public void stop()
    {
		try
        {
            // Stops polling before disconnecting, then restores the constructor's defaults and
            // also clears host.
            if(commBean != null)
            {
                commBean.stop();
                commBean.disconnect();
            }
            vectname = new Vector(0, 1);
            vectvalue = new Vector(0, 1);
            lastname = "";
            lastvalue = "";
            activescreen = null;
            screenChanged = true;
            url = null;
            commBean = null;
            animCount = 0;
            name = null;
            helper = null;
            varMappings = new HashMap();
            // The old listener table is emptied through unregisterAll() before a fresh one
            // replaces it.
            listeners.unregisterAll();
            listeners = new MonitorListenerHashtable();
            writeDataEnabled = false;
            debugMode = false;
            host = null;
		}
        catch(Exception ex){Osv.sMessage(ex);}
	}
	
	
	/**
	 *  sets the active screen and calls the refresh(Object) method for it.
	 *
	 * @param   xmlscreen the xml screen
	 */
	public static void access(Object xmlscreen)
    {
		// Set before refresh() because refresh() keys varMappings by this field.
		Comm.activescreen=xmlscreen;

		refresh(activescreen);
	}

	/**
	 * get the IP adress of the module.
	 * 
	 * @return IP adress
	 */
	public static String getIpAdress()
    {
		// May be a dotted address, an unresolved host name, or null before construction and after
		// stop().
		return host;
	}

	
	public static CommBean getCommBean()
    {
		return commBean;
	}

    public static void setCommBean(CommBean commBean)
    {
        Comm.commBean = commBean;
    }

}
