/*
 * Reads PLC descriptor XML in two independent ways. parseControls builds a DOM document and
 * registers each Variable element's id, TYPE and COMMENT text through Variable.addVariable. The
 * SAX callbacks instead record which elements are open with boolean flags. characters routes each
 * text chunk into an accumulating string, and listener events fire as elements close: loading
 * started when a name outside an image ends, an xcr file once its filename, binary content and
 * operator screen list have all been seen, an image once its name and binary content have, and
 * loading ended at the end of the document.
 */
package com.belsaria.osv;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * This class parses PLC descriptors (PLC programs in XML format)
 * */
public class PlcFileLoader implements ContentHandler, ErrorHandler{

    /**
     * Each flag is true while the matching element is open, and characters uses them to pick which
     * string the text goes to; initOSNameParsing instead marks that the current screen name has
     * not yet received a chunk.
     */
    private boolean                                     parseName, parseDeviceType, parseXcrFile, parseBinary, parseImage, 
                                                        parseOSCollection, parseOSName, parseXcrFilename,
                                                        initOSNameParsing;
    
    /**
     * Parallel lists, both rebuilt at each operator_screen_collection start: names are added as
     * each operator_screen_name closes, and IDs are taken from the id attribute of any element
     * opened while the collection is open, including the collection element itself.
     */
    private Vector                                      operatorScreenList, operatorScreenIDList;
    
    /**
     * Only read or changed inside synchronized methods, so adding or removing a listener waits for
     * any event dispatch in progress.
     */
    private Vector                                      listeners = new Vector();
    
    /**
     * binaryContent is shared by the xcr_file and image sections and is cleared at each
     * binary_content start, so an event carries the last binary block read.
     */
    private String                                      binaryContent, plcName, imageName, operatorScreenName;
    /**
     * These flags gather the parts of one xcr_file or image; the notify methods clear them after
     * firing, so the next section must supply its own parts.
     */
    private boolean                                     xcrFileNameAvailable, xcrContentAvailable;
    private String                                      xcrFileName;
    private boolean                                     imageContentAvailable, imageFileNameAvailable;
    private boolean                                     xcrOperatorScreenListAvailable;
    private String                                      deviceType;
    
    /**
     * Works on its own DOM document and touches none of the SAX fields; it returns quietly when
     * the document cannot be built.
     */
    public void parseControls(InputStream file) {
    	
    	Document doc = ParserUtils.getXmlDocument(file);
		// Return if not exist
		if (doc==null){
			return;
		}
		//get all Variable
		NodeList	list=doc.getElementsByTagName("Variable");
		for (int i=0; list!=null && i < list.getLength();i++){
			Node node= list.item(i);
			// Variables without an id attribute are skipped, since the id becomes the variable
			// name.
			if (node.getAttributes()==null || node.getAttributes().getNamedItem("id")==null)
				continue;
			String name = node.getAttributes().getNamedItem("id").getNodeValue();
			String type=null,comment=null;
			if (node!=null &&  node.hasChildNodes()){
				//get TYPE and COMMENT
				NodeList	list2=node.getChildNodes();
				for (int j=0; list2!=null &&  j<list2.getLength(); j++){
					// The loop variable is reused for each child, which is fine because the id has
					// already been read; if several TYPE or COMMENT children carry text, the last
					// one wins.
					node=list2.item(j);
					if ("TYPE".equals(node.getNodeName())  && node.getFirstChild()!=null)
						type=node.getFirstChild().getNodeValue();
					if ("COMMENT".equals(node.getNodeName())  && (node.getFirstChild()!=null) )
						comment=node.getFirstChild().getNodeValue();
				}
			}
			// A variable is only registered when the id, a TYPE and a COMMENT with text are all
			// present.
			if (name==null || type==null || comment==null)
				continue;
			//generate PLC variable
			Variable.addVariable(name, type, comment);
		}
	}
	
    
    /////////////////////////////////////////////////////////////////////
    // ContentHandler methods called by the parser
    /////////////////////////////////////////////////////////////////////

    public void startDocument() {
    	return;
    }

    /**
     * Reports the end of loading with the plcName of the last name element read outside an image.
     */
    public void endDocument() {
		// final processing
        notifyParsingOver();
    }

    public void startElement(String namespaceURI, String localName, String qName, Attributes lAttributes) throws SAXException {
    	// Only name is matched regardless of case; every other element name must match exactly.
    	if (localName.compareToIgnoreCase("name") == 0) {
            parseName = true;
            // A name inside an image is the image's name, anywhere else it is the PLC name;
            // clearing it to null lets the accumulator start fresh.
            if(parseImage) {
            	imageName = null;
            } else {
            	plcName = null;
            }
       } else if (localName.compareTo("DeviceType") == 0) {
           parseDeviceType = true;
           deviceType = null;
       } else if (localName.compareTo("xcr_file") == 0) {
            parseXcrFile = true;
       } else if (localName.compareTo("binary_content") == 0) {
            parseBinary = true;
            binaryContent = null;
       } else if (localName.compareTo("image") == 0) {
            parseImage = true;
       } else if (localName.compareTo("operator_screen_collection") == 0) {
    	   operatorScreenList = new Vector();
    	   operatorScreenIDList = new Vector();
    	   parseOSCollection = true;
       } else if (localName.compareTo("operator_screen_name") == 0) {
    	   parseOSName = true;
    	   initOSNameParsing = true;   
    	   // a name element without text gives an empty name
    	   operatorScreenName = "";
       } else if ((localName.compareTo("filename") == 0) && parseXcrFile) {
    	   xcrFileName = null;
    	   parseXcrFilename = true;
       } 
       if(parseOSCollection) {
    	   // The ID is the second underscore-separated part of the attribute, so an id of
    	   // "screen_3" adds "3"; any later parts are ignored.
    	   if (lAttributes.getValue("id")!=null) {
    		   String lValue= lAttributes.getValue("id");
    		   StringTokenizer st = new StringTokenizer(lValue, "_");
    		   String [] str_array = new String[2];
        	   str_array[0] = st.nextToken();
        	   str_array[1] = st.nextToken();
        	   operatorScreenIDList.add(str_array[1]);
    	   }
    	   
       }
    }
    
    public void  endElement(String uri, String localName, String qName) throws SAXException {
            if (localName.compareTo("binary_content") == 0) {
                notifyBinaryAvailable();
            } else if (localName.compareTo("xcr_file") == 0) {
                notifyXcrAvailable();
                parseXcrFile = false;
            } else if (localName.compareTo("operator_screen_collection") == 0) {
            	xcrOperatorScreenListAvailable = true;
            	parseOSCollection = false;
            } else if (localName.compareTo("operator_screen_name") == 0) {
            	// Names are added as they close, so their list order follows the document, not the
            	// IDs.
            	notifyOSNameComplete();
            } else if (localName.compareTo("image") == 0) {
                notifyImageAvailable();
                parseImage = false;
            } else if (localName.compareToIgnoreCase("name") == 0) {
                if(parseImage) {
                    Trace.debug (this, "endElement(): imageName = " + imageName);
                    imageFileNameAvailable = true;
                    parseName = false;
                } else {
                    Trace.debug (this, "endElement(): plcName = " + plcName);
                    // A loading-started event is sent for every non-image name that closes, not
                    // only the first.
                    fireFileLoadingStarted (plcName);
                    parseName = false;
                }
            } else if (localName.compareTo("filename") == 0) {
                Trace.debug (this, "endElement(): xcrFileName = " + xcrFileName);
                xcrFileNameAvailable = true;
                parseXcrFilename = false;
            } else if (localName.compareTo("DeviceType") == 0) {
                Trace.debug (this, "endElement(): deviceType = " + deviceType);
                parseDeviceType = false;
            }
    }
    
    public void characters (char ch[], int start, int length) {
        // The tests run in this order, so name text always takes priority; binary text is kept
        // only inside an xcr_file or image and is otherwise dropped.
        if (parseName) {
            if(parseImage) {
            	parseImageName(ch, start, length);
            } else {
            	parsePlcName(ch, start, length);
            }
        } else if (parseDeviceType) {
            parseDeviceType(ch, start, length);
        } else if (parseXcrFile && parseBinary) {
            parseBinary(ch, start, length);
        } else if (parseImage && parseBinary) {
            parseBinary(ch, start, length);
        } else if (parseOSCollection && parseOSName) {
        	parseOperatorScreenName(ch, start, length);
        } else if (parseXcrFile && parseXcrFilename) {
        	parseXcrFilename(ch, start, length);
        }
    }
    
    private void parseImageName(char ch[], int start, int length) {
    	if(imageName == null) {
            imageName = new String(ch, start, length);
        } else {
            imageName += new String(ch, start, length);
        }
    }
    
    private void parseXcrFilename(char ch[], int start, int length) {
		if(xcrFileName == null) {
            xcrFileName = new String(ch, start, length);
        } else {
            xcrFileName += new String(ch, start, length);
        }
	}
   
    private void parsePlcName(char ch[], int start, int length) {
    	if(plcName == null) {
        	plcName = new String(ch, start, length);
        } else {
        	plcName += new String(ch, start, length);
        }
    }
    
    private void parseDeviceType(char ch[], int start, int length) {
		if(deviceType == null) {
            deviceType = new String(ch, start, length);
        } else {
            deviceType += new String(ch, start, length);
        }
	}

    private void parseBinary(char ch[], int start, int length) {
		if(binaryContent == null) {
            binaryContent = new String(ch, start, length);
        } else {
            binaryContent += new String(ch, start, length);
        }
	}

    private void parseOperatorScreenName(char ch[], int start, int length) {
    	// The first chunk replaces the empty name and later chunks append. A null check would
    	// not work here, because the field starts each name empty, not null.
    	if(initOSNameParsing) {
    		initOSNameParsing = false;
    		operatorScreenName = new String(ch, start, length);
    	} else {
    		operatorScreenName += new String(ch, start, length);
    	}
    }

    public void ignorableWhitespace(char ch[], int start, int length) throws SAXException {
    }

    public void processingInstruction(String target, String data) throws SAXException {
    }

    public void setDocumentLocator(Locator locator) {
    }

    public void startPrefixMapping(String prefix, String uri) throws SAXException {
    }

    public void endPrefixMapping(String prefix) throws SAXException {
    }

    public void skippedEntity(String name) throws SAXException {
    }
    
    /////////////////////////////////////////////////////////////////////
    // ErrorHandler methods called by the parser
    /////////////////////////////////////////////////////////////////////

    public void warning (SAXParseException exception) throws SAXException {
        // print the warning
    	Trace.debug (this, "Warning : " + exception);

    }

    /**
     * Errors and fatal errors are rethrown to end the parse, while warnings are only logged.
     */
    public void error (SAXParseException exception) throws SAXException {
        // print the error
    	Trace.debug (this, "Error: " + exception);

        // rethrow it to stop here
        throw exception;
    }

    public void fatalError(SAXParseException exception) throws SAXException {
        // print the error
    	Trace.debug (this, "Error: " + exception);

        // rethrow it to stop here
        throw exception;
    }
    
    
    
    ////////////////////////////////////////////////////////////////////////
    // PlcFileLoaderListener addition, removing and notification methods
    ////////////////////////////////////////////////////////////////////////
    
    public synchronized void addPlcFileLoaderListener (PlcFileLoaderListener aPLCFileLoaderListener) {
        listeners.add (aPLCFileLoaderListener);
	}

    public synchronized void removePlcFileLoaderListener (PlcFileLoaderListener aPLCFileLoaderListener) {
         listeners.remove (aPLCFileLoaderListener);
	}

    /**
     * Listeners run synchronously on the parsing thread while the lock is held, so a slow listener
     * delays the parse.
     */
    private synchronized void fireFileLoadingStarted (String plcName) {
        int     i;
        int     n = listeners.size();
        PlcFileLoaderListener listener;
        
        for (i=0; i<n; i++) {
            listener = (PlcFileLoaderListener)listeners.get(i);
            listener.fileLoadingStarted (plcName);
        }
    }
    
    private synchronized void fireXcrFileLoaded (String plcName, String fullPath, String [] lOperatorScreens, String binaryData) {
        int     i;
        int     n = listeners.size();
        PlcFileLoaderListener listener;
        
        for (i=0; i<n; i++) {
            listener = (PlcFileLoaderListener)listeners.get(i);
            listener.xcrFileLoaded (plcName, fullPath, lOperatorScreens, binaryData);
        }
    }
    
    private synchronized void fireImageFileLoaded (String plcName, String fullPath, String binaryData) {
        int     i;
        int     n = listeners.size();
        PlcFileLoaderListener listener;
        
        for (i=0; i<n; i++) {
            listener = (PlcFileLoaderListener)listeners.get(i);
            listener.imageFileLoaded (plcName, fullPath, binaryData);
        }
    }

    private synchronized void fireFileLoadingEnded (String plcName) {
        int     i;
        int     n = listeners.size();
        PlcFileLoaderListener listener;
        
        for (i=0; i<n; i++) {
            listener = (PlcFileLoaderListener)listeners.get(i);
            listener.fileLoadingEnded (plcName);
        }
    }
    
    private void notifyBinaryAvailable() {
        // An xcr_file is checked before an image, so binary content inside both is counted for the
        // xcr_file only.
        if(parseXcrFile) {
        	xcrContentAvailable = true;
        } else if(parseImage) {
            imageContentAvailable = true;
        } else {
        	Trace.debug (this, "notifyBinaryAvailable(): unexpected binary content");
        }
        parseBinary = false;
    }

    private void notifyOSNameComplete() {
    	operatorScreenList.add(operatorScreenName);
    	parseOSName = false;
    }
    
    private void notifyParsingOver() {
    	fireFileLoadingEnded(plcName);
    }
    
    /**
     * Fires only when the filename, binary content and screen collection have all closed before
     * xcr_file closes; otherwise the section is just logged and its event is lost.
     */
    private void notifyXcrAvailable() {
    	if(xcrFileNameAvailable && xcrContentAvailable && xcrOperatorScreenListAvailable) {
    		
    		if(operatorScreenList.size() != operatorScreenIDList.size()) {
    			Trace.debug (this, "notifyXcrAvailable(): malformed <operator_screen_collection> missing attributes"); 
    		}
    		
    		/* prepare the referred forms list to be sorted */
    		String array[] = new String[operatorScreenList.size()];
    		operatorScreenList.copyInto(array);
    		String IDarray[] = new String[operatorScreenIDList.size()];
    		operatorScreenIDList.copyInto(IDarray);
    		final Hashtable hashtable = new Hashtable();
    		int i;
    		// Pairs each name with the ID at the same position, stopping at the shorter list; a
    		// duplicate name keeps the later ID.
    		for(i=0; i<operatorScreenList.size() && i<IDarray.length; i++) {
    			hashtable.put(array[i], IDarray[i]);
    		}
    		
    		// the compare function is used to sort the list of referred forms
    		// (in order to rebuild the order the names were in the xcr file) 
    		class compareForms implements Comparator {
                /**
                 * Orders names by their numeric IDs; for names [B, A] with IDs ["2", "1"] this
                 * gives B->2 and A->1, so the sorted array is [A, B].
                 */
                public int compare(Object arg0, Object arg1) {
                	return Integer.parseInt((String) hashtable.get(arg0)) - Integer.parseInt((String) hashtable.get(arg1)); 
                }
            }
    		
    		/* sort the referred forms; without an ID for each name, they keep the order they came in */
    		if(IDarray.length >= array.length)
    			Arrays.sort(array, new compareForms());
    		
            // The path passed on is the filename text, and the binary data is whatever
            // binary_content was read last.
            fireXcrFileLoaded (plcName, xcrFileName, array, binaryContent);
            xcrFileNameAvailable = false;
            xcrContentAvailable = false;
            xcrOperatorScreenListAvailable = false;
        } else {
        	Trace.debug (this, "notifyXcrAvailable(): missing content"); 
        }
    }

    private void notifyImageAvailable() {
        // Fires with the PLC name from the last non-image name element and the image's own name as
        // its path.
        if (imageFileNameAvailable && imageContentAvailable) {
            fireImageFileLoaded (plcName, imageName, binaryContent);
            imageFileNameAvailable = false;
            imageContentAvailable = false;
        } else {
        	Trace.debug (this, "notifyImageAvailable(): missing content"); 
        }
    }
}
