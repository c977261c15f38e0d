package com.belsaria.osv;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Builds one screen from its DOM node and paints it; the first paint after a screen change builds
 * and registers the drawable objects, later paints redraw those kept in objectList.
 */
public class Screen {
    
    // Screen Model attributes:
    // ------------------------
	/** this Screen value (attribute valScreen) */
    protected int value;
    
    /** this Screen horizontal size (attribute screenX) */
    protected int width;
    /** this Screen vertical size (attribute screenY) */
    protected int height;
    
    /** this Screen name (attribute name) */
    protected String name;
        
    /** the 0-n objects live on this screen: <object, objectID> */
    private Vector<Object> objectList = new Vector<Object>(0,1);
    
    /** the list of all application defined screens: <{@link Screen}, screen DOM node> */
    private static Vector screenList = new Vector<Object>(0,1);
    
    /** this Screen color (attribute BKColor) */
    private int backgroundColor;

  	// OSV Core reference
    protected ScreenBean screenbean;
    
    // Screen constructor:
    // -------------------
    /**
     * Screen constructor:
     * @param screenNode the DOM Object screen analyzed
     */
    Screen(Object screenNode) {
        // Each numeric attribute must be present and parse as an int; otherwise
        // NumberFormatException is thrown before the screen is added to screenList.
        backgroundColor = Integer.parseInt(Osv.getDOMAttribute(screenNode,"BKColor"));
        value = Integer.parseInt(Osv.getDOMAttribute(screenNode,"valScreen"));
        
        name = Osv.getDOMAttribute(screenNode,"name");
        width = Integer.parseInt(Osv.getDOMAttribute(screenNode,"screenX"));
        height = Integer.parseInt(Osv.getDOMAttribute(screenNode,"screenY"));

        // Each screenList entry is a two-element Vector: index 0 is this Screen, index 1 its DOM
        // node, as read by the accessors below. Constructing a Screen is what registers it.
        Vector newScreen = new Vector(2,0);
        newScreen.add(this);
        newScreen.add(screenNode);
        screenList.add(newScreen);
    }
    
    public void update(ScreenBean screenbean) {
    	this.screenbean = screenbean;
    }
    
    // paintScreen methods:
    // -------------------
    /**
     * paintScreen: draw the given screen object
     * @param screenNode the DOM Object screen to display
     */
    public void paintScreen(Object screenNode) {
		// The fill covers the component's full size, not this screen's width and height.
		Dimension dimension = screenbean.getSize();
		
		// draw the background
		UnityColor colorAP = new UnityColor(backgroundColor, Color.WHITE);
		screenbean.g.setColor(colorAP.color);
		screenbean.g.fillRect(0,0,dimension.width,dimension.height);

		Comm.access(screenNode);		
		// Only a changed screen rebuilds its objects from the DOM; otherwise the objects built
		// earlier are redrawn.
		if (Osv.screenChanged) {
			TimerSingleton.getNewSingleton();
			paintNewScreen(screenNode);
		} else {
			paintExistingScreen();
		}
	}
    
    public void paintNewScreen(Object screenNode)  {
		
    	// The static pilot and animation lists and the event manager are cleared before any object
    	// is built, so entries from the previous screen do not remain.
    	Pilot.resetPilotCount();
		Pilot.resetPilotList();
		Anim.resetAnimCount();
		Anim.resetAnimList();
		screenbean.osv.eventM.flush();

		// initialize the DISPLAY List (incl. the Priority List)
		Vector navig = new Vector(0,1);
		Vector push_button = new Vector(0,1);
		Vector entryfield = new Vector(0,1);
		Vector spin_box = new Vector(0,1);
		Vector scale = new Vector(0,1);
		Vector objectLinkVector = new Vector(0,1);
		
		// offscreen loop:
		int objectListSize = Osv.getDOMCount(screenNode,"object");
		// Interactive types (17 to 21) and object links (30) are only collected here and drawn
		// after all other objects, so they end up on top; everything else is drawn as it is met,
		// in DOM order.
		for (int i=0; i<objectListSize; i++)  {
			screenbean.g.setColor(Color.black);

			Object objectNode = Osv.getDOMNode(screenNode,"object",i);
			String objectID = Osv.getDOMAttribute(objectNode,"objectID");
			String objectDescription = Osv.getDOMAttribute(objectNode,"description");
			// objectID holds the type code; a non-numeric value throws NumberFormatException and
			// aborts the paint.
			int objType = Integer.parseInt(objectID);
			
			switch (objType) {
			case 17:	// navig
				navig.add(objectNode);
				break;
			case 18:	// push_button
				push_button.add(objectNode);
				break;
			case 19:	// entryfield
				entryfield.add(objectNode);
				break;
			case 20:	// spin_box
				spin_box.add(objectNode);
				break;
			case 21:	// scale
				scale.add(objectNode);
				break;
			case 30:	// objectLink
				objectLinkVector.add(objectNode);
				break;

			case 2: // composed object (non priority)
				Vector objectType = new Vector(2,0);
				Composed composedObject = null;
				// test if this is an animated composed object
				if (Osv.getDOMCount(objectNode, "varAnim")>0) {
					composedObject = new Composed(this,objectNode,objectDescription,screenNode,i,true);
				} else {
					composedObject = new Composed(this,objectNode,objectDescription,screenNode,i,false);
				}
				objectType.add(composedObject);
				objectType.add(new Integer(objectID));
				objectList.add(objectType);
				// drawing it
				composedObject.draw(screenbean.g);
				// increment i in order to skip objects that belong to this composed
				// object (otherwise they would be added to this screen too!)
				i = composedObject.objectCount;
				// The loop's i++ then resumes at objectCount + 1, so objectCount must hold the
				// index of the last object node belonging to the composed object.
				break;
			default: // regular object (non priority, not composed)
				paintObject(objectNode, objType, objectDescription);
				break;
			}
		}
		// ***** priority List *****
		paintPriority(navig);
		// Order matters: each list is drawn over the ones before it, so entry fields end up
		// topmost and navigation objects lowest.
		paintPriority(objectLinkVector);
		paintPriority(scale);
		paintPriority(spin_box);
		paintPriority(push_button);
		paintPriority(entryfield);
		// Cleared only after all objects are built, so the next paint takes the
		// paintExistingScreen path.
		Osv.screenChanged = false;
	}
    
	public void paintExistingScreen() {
		// Redraws in the order the objects were built; interactive objects first refresh from the
		// local mouse.
		for (int i=0; i<objectList.size(); i++) {
			Vector element = (Vector)objectList.elementAt(i);
			switch( ((Integer)element.elementAt(1)).intValue() ) {
			case 2:
				// Composed
				Composed composed = (Composed)element.elementAt(0);
				composed.draw(screenbean.g);
				break;
			
			case 10:
				// Line
				Line line = (Line)element.elementAt(0);
				line.draw(screenbean.g);
				break;
			
			case 11:
				// Rect
				Rect rect = (Rect)element.elementAt(0);
				rect.draw(screenbean.g);
				break;
			
			case 12:
				// Ellipse
				Ellipse ellipse = (Ellipse)element.elementAt(0);
				ellipse.draw(screenbean.g);
				break;
			
			case 13:
				// Curve
				Curve curve = (Curve)element.elementAt(0);
				curve.draw(screenbean.g);
				break;
			
			case 14:
				// Polygon
				Polygone poly = (Polygone)element.elementAt(0);
				poly.draw(screenbean.g);
				break;
			
			case 15:
				// Text
				Text text = (Text)element.elementAt(0);
				text.update(screenbean.local_mouse);
				text.draw(screenbean.g);
				break;
			
			case 16:
				// Img
				Img img = (Img)element.elementAt(0);
				img.draw(screenbean.g);
				break;
			
			case 17:
				// Navigation
				Navigation navig = (Navigation)element.elementAt(0);
				navig.update(screenbean.local_mouse);
				navig.draw(screenbean.g);
				break;
			
			case 18:
				// Push_Button
				Push_Button push_button = (Push_Button)element.elementAt(0);
				push_button.update(screenbean.local_mouse);
				push_button.draw(screenbean.g);
				break;
			
			case 19:
				// 19 - EntryField
				EntryField entryfield = (EntryField)element.elementAt(0);
				entryfield.update(screenbean.local_mouse);
				entryfield.draw(screenbean.g);
				break;
			
			case 20:
				// 20 - SpinBox
				SpinBox spin_box = (SpinBox)element.elementAt(0);
				spin_box.update(screenbean.local_mouse);
				spin_box.draw(screenbean.g);
				break;
			
			case 21:
				// 21 - Scale
				Scale scale = (Scale)element.elementAt(0);
				scale.update(screenbean.local_mouse);
				scale.draw(screenbean.g);
				break;
			
			case 30:
				// skip drawing object-link
				break;

			default:
				// outline of an object of unknown type
				screenbean.g.setColor(Color.black);
				screenbean.g.draw((Rectangle)element.elementAt(0));
				break;
			}
		}
	}
	
	public void paintPriority(Vector pri) {
		// Consumes the list: each node is painted and then removed, so the vector is empty on
		// return.
		while (!pri.isEmpty()) {
			Object objectNode = pri.firstElement();
			String objectID = Osv.getDOMAttribute(objectNode,"objectID");
			String objectDescription = Osv.getDOMAttribute(objectNode,"description");
			paintObject(objectNode, Integer.parseInt(objectID), objectDescription );
			pri.removeElementAt(0);
		}
	}
	
	public void paintObject(Object objectNode, int objecttype, String objectDescription) {
		// The stored entry has index 0 the built object and index 1 the Integer type code that
		// paintExistingScreen switches on.
		Vector objectType = new Vector(2,0);
		
		switch (objecttype) {
		case 2:
			// complex object (non priority)
			break;
		case 10:
			// Line
			Line line = null;
			if (Osv.getDOMCount(objectNode, "varAnim")>0)
			{
				line = new Line(objectNode,objectDescription,true);
			} else {
				line = new Line(objectNode,objectDescription,false);
			}
			objectType.add(line);
			objectType.add(new Integer(objecttype));
			objectList.add(objectType);
			line.draw(screenbean.g);
			break;
		
		case 11:
			// Rect
			Rect rect = null;
			if (Osv.getDOMCount(objectNode, "varAnim")>0)
			{
				rect = new Rect(objectNode,objectDescription,true);
			} else {
				rect = new Rect(objectNode,objectDescription,false);
			}
			objectType.add(rect);
			objectType.add(new Integer(objecttype));
			objectList.add(objectType);
			rect.draw(screenbean.g);
			break;
		
		case 12:
			// Ellipse
			Ellipse ellipse = null;
			if (Osv.getDOMCount(objectNode, "varAnim")>0)
			{
				ellipse = new Ellipse(objectNode,objectDescription,true);
			} else {
				ellipse = new Ellipse(objectNode,objectDescription,false);
			}
			objectType.add(ellipse);
			objectType.add(new Integer(objecttype));
			objectList.add(objectType);
			ellipse.draw(screenbean.g);
			break;
		
		case 13:
			// Curve
			Curve curve = null;
			if (Osv.getDOMCount(objectNode, "varAnim")>0)
			{
				curve = new Curve(objectNode,objectDescription,true);
			} else {
				curve = new Curve(objectNode,objectDescription,false);
			}
			objectType.add(curve);
			objectType.add(new Integer(objecttype));
			objectList.add(objectType);
			curve.draw(screenbean.g);
			break;
		
		case 14:
			// Polygon
			Polygone poly = null;
			if (Osv.getDOMCount(objectNode, "varAnim")>0)
			{
				poly = new Polygone(objectNode,objectDescription,true);
			} else {
				poly = new Polygone(objectNode,objectDescription,false);
			}
			objectType.add(poly);
			objectType.add(new Integer(objecttype));
			objectList.add(objectType);
			poly.draw(screenbean.g);
			break;
		
		case 15:
			// Text
			Text text = null;
			if (Osv.getDOMCount(objectNode, "varAnim")>0) {
				text = new Text(objectNode, objectDescription, screenbean.local_mouse, true);
				// input texts are handled by the Event Manager
				if (text.anim.displayType == 2) {
					screenbean.osv.eventM.add(text);
				}
			} else {
				text = new Text(objectNode, objectDescription, screenbean.local_mouse, false);
			}
			objectType.add(text);
			objectType.add(new Integer(objecttype));
			objectList.add(objectType);
			text.draw(screenbean.g);
			break;
		
		case 16:
			// Img
			Img img = null;
			if (Osv.getDOMCount(objectNode, "varAnim")>0)
			{
				img = new Img(objectNode,objectDescription,true);
			} else {
				img = new Img(objectNode, objectDescription, false);
			}
			objectType.add(img);
			objectType.add(new Integer(objecttype));
			objectList.add(objectType);
			img.draw(screenbean.g);
			break;
		
		case 17:
			// Navigation
			Navigation navig = null;
			if (Osv.getDOMCount(objectNode, "varAnim")>0)
			{
				navig = new Navigation(objectNode,objectDescription,screenbean.local_mouse,true);
			} else {
				navig = new Navigation(objectNode,objectDescription,screenbean.local_mouse,false);
			}
			objectType.add(navig);
			objectType.add(new Integer(objecttype));
			objectList.add(objectType);
			// add the Object (Navigation) to Event Manager for future mouse handling
			screenbean.osv.eventM.add(navig);
			navig.draw(screenbean.g);
			break;
		
		case 18:
			// Push_Button
			Push_Button push_button = null;
			if (Osv.getDOMCount(objectNode, "varAnim")>0)
			{
				push_button = new Push_Button(objectNode,objectDescription,screenbean.local_mouse,true);
			} else {
				push_button = new Push_Button(objectNode,objectDescription,screenbean.local_mouse,false);
			}
			objectType.add(push_button);
			objectType.add(new Integer(objecttype));
			objectList.add(objectType);
			// add the Object (Push_Button) to Event Manager for future mouse handling
			screenbean.osv.eventM.add(push_button);
			push_button.draw(screenbean.g);
			break;
		
		case 19:
			// 19 - EntryField
			EntryField entryfield = null;
			if (Osv.getDOMCount(objectNode, "varAnim")>0)
			{
				entryfield = new EntryField(objectNode,objectDescription,screenbean.local_mouse,true);
			} else {
				entryfield = new EntryField(objectNode,objectDescription,screenbean.local_mouse,false);
			}
			objectType.add(entryfield);
			objectType.add(new Integer(objecttype));
			objectList.add(objectType);
			// add the Object (EntryField) to Event Manager for future mouse handling
			screenbean.osv.eventM.add(entryfield);
			entryfield.draw(screenbean.g);
			break;
		
		case 20:
			// 20 - SpinBox
			SpinBox spin_box = null;
			if (Osv.getDOMCount(objectNode, "varAnim")>0)
			{
				spin_box = new SpinBox(objectNode,objectDescription,screenbean.local_mouse,true);
			} else {
				spin_box = new SpinBox(objectNode,objectDescription,screenbean.local_mouse,false);
			}
			objectType.add(spin_box);
			objectType.add(new Integer(objecttype));
			objectList.add(objectType);
			// add the Object (SpinBox) to Event Manager for future mouse handling
			screenbean.osv.eventM.add(spin_box);
			spin_box.draw(screenbean.g);
			break;
		
		case 21:
			// 21 - Scale
			Scale scale = null;
			if (Osv.getDOMCount(objectNode, "varAnim")>0)
			{
				scale = new Scale(objectNode,objectDescription,screenbean.local_mouse,true);
			} else {
				scale = new Scale(objectNode,objectDescription,screenbean.local_mouse,false);
			}
			objectType.add(scale);
			objectType.add(new Integer(objecttype));
			objectList.add(objectType);
			// add the Object (Scale) to Event Manager for future mouse handling
			screenbean.osv.eventM.add(scale);
			scale.draw(screenbean.g);
			break;
			
		case 30:
			break;		// do nothing for Object-Link
		
		default:		// draw the reduced graphics for any other objects	
			int number[] = new int[10];

			// The delimiters "(" and ")" are dropped, so the first token is the text inside the
			// first parentheses, e.g. "(10,20,110,220)" gives "10,20,110,220".
			StringTokenizer st = new StringTokenizer(objectDescription,"()");
			objectDescription = st.nextToken(); // (x1,y1,x2,y2,x3,y3,...)
			st = new StringTokenizer(objectDescription,",");

			// At most ten numbers fit; an eleventh throws ArrayIndexOutOfBoundsException, and a
			// non-numeric token throws NumberFormatException.
			int j = 0;
			while (st.hasMoreTokens()) {
				number[j++] = Integer.parseInt(st.nextToken());
			}
			// Values are read as y1,x1,y2,x2: for 10,20,110,220 the outline is at x=20, y=10, 200
			// wide and 100 high. It is kept, so that later paints draw it again.
			Rectangle outline = new Rectangle(number[1],number[0],number[3]-number[1],number[2]-number[0]);
			objectType.add(outline);
			objectType.add(new Integer(objecttype));
			objectList.add(objectType);
			screenbean.g.setColor(Color.black);
			screenbean.g.draw(outline);
			break;
		}
	}

	
	// drawLabelPilot()
	public void drawLabelPilot() {
		// Every pilot whose shape contains the mouse gets a label; overlapping shapes give stacked
		// labels, the later one on top. The font is left changed here and restored by
		// ScreenBean.paint.
		for(int i = 0; i < Pilot.getPilotCount(); i++) {
			Pilot pilot = Pilot.getPilotListElement(i);
			if (pilot.shape.contains(screenbean.local_mouse.x,screenbean.local_mouse.y)){
				//paint the label
				screenbean.g.setFont( new Font("Arial", Font.PLAIN, 10) );
				String aff = pilot.name+" = "+Comm.load(pilot.name, pilot.type);
				// With an 800-wide component and a 40-pixel label: mouse x=790 draws left of the
				// cursor (box from 749), x=10 draws right (box from 9), otherwise the label is
				// centred with the box from x-21.
				int strLen = screenbean.g.getFontMetrics(screenbean.g.getFont()).stringWidth(aff);
				int strHei = screenbean.g.getFontMetrics(screenbean.g.getFont()).getHeight();
				
				//is the string crossing the edge?
				if (screenbean.local_mouse.x + strLen/2 > screenbean.getSize().width){
					//draw to the left
					screenbean.g.setColor(Color.YELLOW);
					// The box top is y-strHei+1 because drawString treats y as the text baseline.
					screenbean.g.fillRect(screenbean.local_mouse.x-strLen-1, screenbean.local_mouse.y-strHei+1, strLen+1, strHei+1);
					screenbean.g.setColor(Color.BLACK);
					screenbean.g.drawRect(screenbean.local_mouse.x-strLen-1, screenbean.local_mouse.y-strHei+1, strLen+1, strHei+1);
					screenbean.g.drawString(aff, screenbean.local_mouse.x-strLen, screenbean.local_mouse.y);
				}else{
					if (screenbean.local_mouse.x - strLen/2 < 0){
						//draw to the right
						screenbean.g.setColor(Color.YELLOW);
						screenbean.g.fillRect(screenbean.local_mouse.x-1, screenbean.local_mouse.y-strHei+1, strLen+1, strHei+1);
						screenbean.g.setColor(Color.BLACK);
						screenbean.g.drawRect(screenbean.local_mouse.x-1, screenbean.local_mouse.y-strHei+1, strLen+1, strHei+1);
						screenbean.g.drawString(aff, screenbean.local_mouse.x, screenbean.local_mouse.y);
					}else{
						//draw to the center (default)
						screenbean.g.setColor(Color.YELLOW);
						screenbean.g.fillRect(screenbean.local_mouse.x-strLen/2-1, screenbean.local_mouse.y-strHei+1, strLen+1, strHei+1);
						screenbean.g.setColor(Color.BLACK);
						screenbean.g.drawRect(screenbean.local_mouse.x-strLen/2-1, screenbean.local_mouse.y-strHei+1, strLen+1, strHei+1);
						screenbean.g.drawString(aff, screenbean.local_mouse.x-strLen/2, screenbean.local_mouse.y);
					}
				}				
			}
		}
	}
	
	
	// drawlabelAnim()
	public void drawlabelAnim() {
		// Same placement rules as drawLabelPilot, applied to animations whose shape contains the
		// mouse.
		for(int i = 0; i < Anim.getAnimCount(); i++) {
			Anim anim = Anim.getAnimListElement(i);
			if (anim.animShape.contains(screenbean.local_mouse.x,screenbean.local_mouse.y)){
				//paint the label
				screenbean.g.setFont( new Font("Arial", Font.PLAIN, 10) );
				String aff = anim.name+" = "+Comm.load(anim.name, anim.typename);
				int strLen = screenbean.g.getFontMetrics(screenbean.g.getFont()).stringWidth(aff);
				int strHei = screenbean.g.getFontMetrics(screenbean.g.getFont()).getHeight();
				
				//is the string crossing the edge?
				if (screenbean.local_mouse.x + strLen/2 > screenbean.getSize().width){
					//draw to the left
					screenbean.g.setColor(Color.YELLOW);
					screenbean.g.fillRect(screenbean.local_mouse.x-strLen-1, screenbean.local_mouse.y-strHei+1, strLen+1, strHei+1);
					screenbean.g.setColor(Color.BLACK);
					screenbean.g.drawRect(screenbean.local_mouse.x-strLen-1, screenbean.local_mouse.y-strHei+1, strLen+1, strHei+1);
					screenbean.g.drawString(aff, screenbean.local_mouse.x-strLen, screenbean.local_mouse.y);
				}else{
					if (screenbean.local_mouse.x - strLen/2 < 0){
						//draw to the right
						screenbean.g.setColor(Color.YELLOW);
						screenbean.g.fillRect(screenbean.local_mouse.x-1, screenbean.local_mouse.y-strHei+1, strLen+1, strHei+1);
						screenbean.g.setColor(Color.BLACK);
						screenbean.g.drawRect(screenbean.local_mouse.x-1, screenbean.local_mouse.y-strHei+1, strLen+1, strHei+1);
						screenbean.g.drawString(aff, screenbean.local_mouse.x, screenbean.local_mouse.y);
					}else{
						//draw to the center (default)
						screenbean.g.setColor(Color.YELLOW);
						screenbean.g.fillRect(screenbean.local_mouse.x-strLen/2-1, screenbean.local_mouse.y-strHei+1, strLen+1, strHei+1);
						screenbean.g.setColor(Color.BLACK);
						screenbean.g.drawRect(screenbean.local_mouse.x-strLen/2-1, screenbean.local_mouse.y-strHei+1, strLen+1, strHei+1);
						screenbean.g.drawString(aff, screenbean.local_mouse.x-strLen/2, screenbean.local_mouse.y);
					}
				}				
			}
		}
	}
	
	// Screen list accessors methods:
	// ------------------------------
    static void resetScreenList() { screenList.clear(); }
    /**
     * Indices follow construction order: top-level screens first, then family screens.
     */
    static Vector getScreenListElement(int i) { return (Vector)(screenList.elementAt(i)); }
    static Screen getScreenListElementScreen(int i) { return (Screen)(((Vector)screenList.elementAt(i)).elementAt(0)); }
    static Object getScreenListElementDescription(int i) { return ((Vector)screenList.elementAt(i)).elementAt(1); }
    static int getScreenListSize() { return screenList.size(); }
    
    // Screen List unloading:
    // ----------------------
    public static void reset() {
    	if (screenList!=null) {
    		screenList .clear();
    	}
    	// After reset, screenList is a new empty Vector rather than the cleared one.
    	screenList = new Vector(0,1);
    }
}
