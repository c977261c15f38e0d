package com.belsaria.osv;

import java.awt.Rectangle;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class handles pilots parsing and displaying
 */
public class Pilot implements MonitorListener {
	
	// Count of existing pilots
	private static int pilotCount = 0;
	
	// pilot's list
	private static Vector pilotList = new Vector(0,1);
	
	protected String name; // PLC variable name
	protected String type; // PLC variable type
	protected String value; // Current value
	
	protected int min; // for BYTE, DINT, INT, UINT and WORD types
	protected int max; // for BYTE, DINT, INT, UINT and WORD types
	protected long minl; // for DWORD and UDINT types
	protected long maxl; // for DWORD and UDINT types
	protected double mind; // for REAL types
	protected double maxd; // for REAL types
	
	protected Rectangle shape; // Workspace coordinates
	protected boolean exist; // False if the corresponding shape does not exist in the osv file

	/**
	 * Builds a pilot. Get its elements if the corresponding shape exists.
	 * @param container SVGElement
	 */
	Pilot(Object container) {
		// Only the first "varPilot" node is used. Without one, the pilot is neither counted nor
		// listed, and every other field keeps its default.
		Object element = Osv.getDOMNode(container, "varPilot", 0);
		if (element != null) {
			pilotCount++;
			pilotList.add(this);
			exist = true;
		}
		else {
			exist = false;
			return;
		}
		name = Osv.getDOMAttribute(element, "name");
		this.type = Osv.getDOMAttribute(element, "typeName");
		String target = Osv.getDOMAttribute(element, "description");
		// A name starting with '%' is registered as given. Any other name is prefixed with the PLC
		// service name, e.g. service "S" and name "X" give "plc.S.X".
		if (name.charAt(0) != '%') { // PLC data variable
			if (PlcService.getSingleton().getServiceName() != null) {
				value = Comm.register("plc." + PlcService.getSingleton().getServiceName() + "." + name, this);
				if (type.equals("REAL")) {
					value = value.replaceAll(",", ".");	// Replace comma decimal separator
				}
			}
			else
				value = "";
		}
		else { // Symbol file variable
			value = Comm.register(name, this); // Subscribe the variable and get the current value
			if (type.equals("REAL")) {
				value = value.replaceAll(",", ".");	// Replace comma decimal separator
			}
		}
		// The description is '|'-separated: either "pilot:|min|max" or "min|max". For example,
		// "pilot:|0|100" and "0|100" both give a range of 0 to 100.
		StringTokenizer st = new StringTokenizer(target,"|");
		String searched = st.hasMoreTokens() ? st.nextToken() : "";
		if (searched.equalsIgnoreCase("pilot:")) {
			if (type.equals("BYTE") || type.equals("DINT") || type.equals("INT") || type.equals("UINT") || type.equals("WORD")) {
				// If a bound is missing or not a number, that bound and any after it keep their
				// earlier value, 0 by default.
				try {
					min = Integer.parseInt(st.nextToken());
					max = Integer.parseInt(st.nextToken());
				} catch (NumberFormatException | NoSuchElementException e){}
			}
			else if (type.equals("DWORD") || type.equals("UDINT")) {
				try {
					minl = Long.parseLong(st.nextToken());
					maxl = Long.parseLong(st.nextToken());
				} catch (NumberFormatException | NoSuchElementException e){}
			}
			else if (type.equals("REAL")) {
				try {
					mind = new Double(st.nextToken()).doubleValue();
					maxd = new Double(st.nextToken()).doubleValue();
				} catch (NumberFormatException | NoSuchElementException e){}
			}
		}
		else {
			if (type.equals("BYTE") || type.equals("DINT") || type.equals("INT") || type.equals("UINT") || type.equals("WORD")) {
				try {
					min = Integer.parseInt(searched);
					max = Integer.parseInt(st.nextToken());
				} catch (NumberFormatException | NoSuchElementException e){}
			}
			else if (type.equals("DWORD") || type.equals("UDINT")) {
				try {
					minl = Long.parseLong(searched);
					maxl = Long.parseLong(st.nextToken());
				} catch (NumberFormatException | NoSuchElementException e){}
			}
			else if (type.equals("REAL")) {
				try {
					mind = new Double(searched).doubleValue();
					maxd = new Double(st.nextToken()).doubleValue();
				} catch (NumberFormatException | NoSuchElementException e){}
			}
		}
		
	}
	
	public void update() {}
	
	/**
	 * Returns the number of existing pilots
	 */
	static int getPilotCount() {
		return pilotCount;
	}
	
	/**
	 * Set the pilot counter to the initial value
	 */
	static void resetPilotCount() {
		pilotCount = 0;
	}
	
	/**
	 * Reset the pilots list
	 */
	static void resetPilotList() {
		pilotList.clear();
	}
	
	/**
	 * Returns a pilot from the pilots list
	 * @param index searched position
	 */
	static Pilot getPilotListElement(int index) {
		return (Pilot)pilotList.elementAt(index);
	}
	
	/**
	 * Values are kept dot-decimal, so a REAL read with a comma separator matches the form used at
	 * construction.
	 */
	public void monitoredVariableChanged(String varname, String value){
			this.value=value;
			if (type.equals("REAL")) {
				this.value = this.value.replaceAll(",", ".");	// Replace comma decimal separator
			}
	}
	
	/**
	 * Reset the pilot counter and the pilots list to initial values
	 */
	public static void reset() {
		// Indexes passed to getPilotListElement count from this new, empty list.
		pilotCount=0;
		if (pilotList != null)
			pilotList.clear();
		pilotList = new Vector(0,1);
	}
}
