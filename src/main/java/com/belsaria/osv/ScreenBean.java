package com.belsaria.osv;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * AWT component that paints the selected screen; g is the Graphics2D that Screen draws through,
 * replaced at each paint.
 */
public class ScreenBean
extends Component {

	private static final long serialVersionUID = -1380808731244562142L;
	
	protected Osv osv = null;
	protected Graphics2D g = null;
    protected Mouse	local_mouse;
    protected Screen screendisplay;

    // ScreenBean constructor:
    // -------------------
    /**
     * ScreenBean constructor intialization
     */
	public ScreenBean() {
		Trace.debug(this, "ScreenBean()");
	}
	
	/**
	 * Invoked when Screen widget component needs to be painted
	 */	
	public void paint(Graphics g) {
		// Nothing is drawn until update has supplied an Osv.
		if (osv == null) {
			return;
		}
		this.g = (Graphics2D)g;
		
		// Clip, color and font are restored afterwards because screen painting changes them
		// without restoring.
		Shape old =  g.getClip();
		Color oldColor = g.getColor();
		Font oldFont = g.getFont();
		if( osv.screenSelected != ""){
			try {
				screenList();
			} catch (Exception e) {
				g.setColor(Color.black);
				g.drawString("Exception:" + e.toString(), 10, 20);
				// Errors are shown on the component: the message at y=20, then one stack frame per
				// line from y=48 in 12-pixel steps.
				StackTraceElement[] stes = e.getStackTrace();
				for(int i=0; i<stes.length; i++)
				{
					g.drawString(stes[i].toString(), 10, (i+4)*12);
				}
			} 
		}		
		g.setClip(old);
		g.setColor(oldColor);
		g.setFont(oldFont);
	}	
	

	/**
	 * Store the Osv reference and compute the local mouse position
	 */
	public void update(Osv osv) {
		try {
			if( osv == null ) {
				return;
			}
			this.osv = osv;
			// local_mouse is recomputed on each update, so labels and widgets use the latest
			// position.
			local_mouse = mouse_offset(osv.mouse);
			
		} catch (Exception e) {
			// Exceptions are printed only outside static mode.
			if (!Osv.staticMode) {
				e.printStackTrace();
			}
		}
	}
	
    /**
     * Return the preferred size of the displayed screen
     */
	public Dimension getPreferredSize() {
		if( screendisplay == null )
			// default size while no screen is displayed
			return new Dimension(1280, 1024);
		else
			return new Dimension(screendisplay.width, screendisplay.height);
	}
	
	// screenList:
	// -----------
    /**
     * Rebuild the message list and the screen list from the IOScreen node of the DOM tree
     * (screens at top level and screens included in families), then select the screen to display.
     */
	public void screenList() {
		// Screens are rebuilt from the DOM on every paint; the static lists are reset first
		// because constructing a Screen appends it.
		Screen.resetScreenList();
		Message.resetMessageList();

		Object IOScreen = Osv.getDOMNode(osv.xcr, "IOScreen", 0);

		int msgEntryCount = Osv.getDOMCount(IOScreen, "message");

		for (int i = 0; i < msgEntryCount; i++) {
			new Message(IOScreen, i);
		}
		
		int screenEntryCount = Osv.getDOMCount(IOScreen, "screen");
        
		for (int i = 0; i < screenEntryCount; i++) {
			Object screen = Osv.getDOMNode(IOScreen, "screen", i);
			new Screen(screen);
		}
		
        /* *************************************************
         * The FAMILY screens are loaded after ALL the
         * top level screens
         * ************************************************* */
        // floating families (auxiliary displays) - not mandatory tag!
        int familyListSize = Osv.getDOMCount(IOScreen,"family");
        // Family screens follow all top-level screens, so a search that stops at the first match
        // prefers a top-level screen.
        for (int i=0; i<familyListSize; i++) {
        	Object familyNode = Osv.getDOMNode(IOScreen,"family",i);
            // every screen included in a screen family is added to screenList
            int subScrListSize = Osv.getDOMCount(familyNode,"screen");
            for (int k=0; k<subScrListSize; k++) {
                Object subScrNode= Osv.getDOMNode(familyNode,"screen",k);
            	new Screen(subScrNode);
            } // screen in family scan loop end
        }

        screenSelect();
    }
    
    // once more request into screenList - let's find "screenSelected"
    public void screenSelect() {
		// if a screen change was requested...
    	if (Navigation.change) {
    		// let's match the screenList with this new screen
    		for (int i=0; i<Screen.getScreenListSize(); i++) {
    			Screen screendisplay = Screen.getScreenListElementScreen(i);
    			// if we have one matching screenValue ...
    			if (Navigation.newScreenValue == screendisplay.value) {
    				// 1) purge the previous communications setup (including Pilots and Gadgets)
    				Comm.unregisterAll();
    				// 2) update the current selection
    				osv.screenSelected = screendisplay.name;
    				// 3) load the new Screen Information to be displayed
    				Object descriptionNode = Screen.getScreenListElementDescription(i);
    				this.screendisplay = screendisplay;
    				// Set before paintScreen so the new screen's objects are built rather than
    				// redrawn.
    				Osv.screenChanged = true;
    				Comm.screenChanged = true;
    				// Cleared only when a screen value matches; with no match the request stays
    				// pending and the next paint retries.
    				Navigation.change = false;
    				screendisplay.update(this);
    				screendisplay.paintScreen(descriptionNode);
    				
    				break;
    			}
    		}
		} else {
			Screen screendisplay = null;
			Object descriptionNode = null;
			try {
				// let's scroll the entire screenList
				for (int i=0; i<Screen.getScreenListSize(); i++) {
					// Names match case-insensitively and the first match wins.
					screendisplay = Screen.getScreenListElementScreen(i);
					// simple linear search to get the Screen which matches the user Selection
					if (screendisplay.name.equalsIgnoreCase(osv.screenSelected)) {
						try {
							if (Osv.screenChanged) {
		    					// 1) purge the previous communications setup (including Pilots and Gadgets)
								Comm.unregisterAll();
								// Only on a change is the freshly built Screen adopted; otherwise
								// the earlier instance stays, keeping the objectList that
								// paintExistingScreen redraws.
								this.screendisplay = screendisplay;
							}
		    				// 2) retrieve the matching description (an Object defined in the screenList)
		    				descriptionNode = Screen.getScreenListElementDescription(i);
		    				// 3) paint the objects - update screen with current values of belongings anims
		    				this.screendisplay.update(this);
		    				this.screendisplay.paintScreen(descriptionNode);
						} catch (Exception e) {
							throw e; // paint shows it on the screen
						}
						break;
					}
				}	
			} catch(Exception e) {
				throw e;
			}
    	}
	}

	// mouse_offset:
	// -------------
    /**
     * Convert mouse position coordinates to fit the offsetted OSV screen: the main split panel
     * divider position and the scrollbar offsets are taken into account.
     * @param mouse the mouse (for event listener access)
     * @return the "local" {@link Mouse}
     */
	public Mouse mouse_offset(Mouse mouse) {
		Mouse localMouse = new Mouse(mouse);
		Object panelNode = osv.find("mainSplitPanel");
		int divXtmp = 0;
		if (panelNode != null) {
			//divX tmp adjust the move of the panel
			divXtmp = osv.getInteger(osv.find("mainSplitPanel"),"divider");
		}
		// Example: mouse x=500, divider 200, horizontal scroll offset 30 gives 500-200-7+30 = 323.
		// Negative scroll offsets count as 0.
		localMouse.x = localMouse.x - divXtmp - 7 + Math.max(0, ScrollbarDetector.getSingleton().getXOffset());
		localMouse.y = localMouse.y + Math.max(0, ScrollbarDetector.getSingleton().getYOffset());
		return localMouse;
	}
}
