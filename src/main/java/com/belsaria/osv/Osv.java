package com.belsaria.osv;

import com.transparentfactory.util.BASE64Decoder;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ListIterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import net.sf.image4j.codec.bmp.BMPDecoder;

import thinlet.FrameLauncher;
import thinlet.IOscreenthinlet;

import uk.co.wilson.xml.MinML2;

/**
 * Main GUI class for OSV
 */
public class Osv extends IOscreenthinlet implements PlcFileLoaderListener {


    /** FTP Repository where plc files are stored (used during init) */
    private static final String DEVICES_FTP_REPOSITORY = "Devices";

    /** Serial version UID */	
    private static final long serialVersionUID = -6484934099801875695L;
    public Object xcr = null;

    /** Family selected in the menu tree */
    public String familySelected = "";

    /** Screen selected in the menu tree */
    public String screenSelected = "";

    /** Keyboard information */

    protected Character character;
    protected boolean superProcessEvent = true;
    protected boolean specialChar = false;
    protected int charCode;
    protected boolean controlDown;
    protected boolean shiftDown;
    protected int eventID;

    /** To manage Keyboard and Mouse Listener */
    EventManager eventM = new EventManager();

    /** to manage Mouse events */
	public Mouse mouse = new Mouse() ;

    /** Flags to manage the thread */
    public boolean stopped = false;

    /** To manage variable screen change */
	public static boolean screenChanged = false;	

	/**
	 * Screen tree organization in OSV
	 */
    private Object treeView;
    
    /** Decoded content of the last loaded xcr file */
	private InputStream xcrContent; 
	
	/** Array of screens */
    private String[] operatorScreenNames;
    
    /** Default node*/
    private Object defaultNode;
    
    /** Path of the plc file*/
    protected String osPath;
    
    /** boolean for the default PLC*/
    private boolean firstPlc = true;

    /** Mode used to load files*/ 
    public static boolean staticMode = false;
    
    /** Current OSV instance */
    static Osv mySelf;

    /** Comm class to communicate with the PLC */
    private Comm comm = null; 

    /** Timer refreshing the screen view */
	private Timer timer = null;

	/** Default Path for the FTP access to password */
	public static final String PWD_FILE = "/FLASH1/rdt/password.rde";

    /**
     * OSV for Thinlet applet
     */
    public Osv() throws  Exception {
        super();
        mySelf=this;
        if (OSVAppletLauncher.getSingleton() != null)
            OSVAppletLauncher.initAppletParameters();
        defaultNode=null;
        setFont(new Font("Tahoma", Font.PLAIN, 11));
        setColors(0xdaefff,0,0xffffff,0x909090,0xb0b0b0,0xededed,0xc7c5b2,
                0xe68b2c,0xffffcc);
        add(parse("osv.xml"));
        /* the dialogs are parsed visible, so that Thinlet finds a widget to focus as the layout is added */
        closeSaveDialog();
        closeMessageDialog();
    }

    /**
     * @param plcDir path of the plc file
     * @param imgPath name of the directory the images files are in
     * @throws Exception
     */
    public Osv(String plcDir, String imgPath) throws  Exception {
    	mySelf=this;
    	Trace.debug(this,"Osv(): imgPath = " + imgPath);
    	staticMode = true;
        this.osPath = plcDir;
        Img.imgPath = imgPath;
        setFont(new Font("Tahoma", Font.PLAIN, 11));
        setColors(0xdaefff,0,0xffffff,0x909090,0xb0b0b0,0xededed,0xc7c5b2,
                0xe68b2c,0xffffcc);
        add(parse("osv_static.xml"));

        initTreeView();
    }

    /**
     * We use this method to share information about the image directory
     * from the user interface.
     * @param imgPath name of the directory the images files are in
     */
    public void setImgPath(String imgPath) {
    	Trace.debug(this,"setImgPath(): imgPath = " + imgPath);
        Img.imgPath = imgPath;
    }
    
    /**
     * OSV for java application; its arguments are the page parameters, as name=value.
     */
    public static void main(String[] argv) throws Exception {
        for (int i = 0; i < argv.length; i++) {
            int equals = argv[i].indexOf('=');
            if (equals > 0)
                AppletParameterSingleton.getSingleton().putValue(argv[i].substring(0, equals), argv[i].substring(equals + 1));
        }
        new FrameLauncher("Operator Screens Viewer (OSV)", new Osv(), 1000, 600);
        
    }

    /**
     * This method will manage all thinlet events 
     * @param evt : Event thinlet.
     */
    protected void processEvent(AWTEvent evt) {
        superProcessEvent = true;
        int t=evt.getID();
        eventID = t;

        character = null;
        charCode = 0;

        if (t == KeyEvent.KEY_PRESSED) {
            KeyEvent ke = (KeyEvent) evt;
            charCode = ke.getKeyCode();
            controlDown = ke.isControlDown();
            shiftDown = ke.isShiftDown();
            specialChar = true;
        } else if (t == KeyEvent.KEY_TYPED) {
            KeyEvent ke = (KeyEvent) evt;
            character = new Character(ke.getKeyChar());
        }
        else if (t == MouseEvent.MOUSE_PRESSED || 
                t == MouseEvent.MOUSE_CLICKED  ||
                t == MouseEvent.MOUSE_DRAGGED  ||
                t == MouseEvent.MOUSE_ENTERED  ||
                t == MouseEvent.MOUSE_EXITED   ||
                t == MouseEvent.MOUSE_MOVED    ||
                t == MouseEvent.MOUSE_RELEASED ||
                t == MouseEvent.MOUSE_WHEEL
        ) {
            Object screenbeanview = find("ScreenBeanView");
            ScreenBean screenbean = (ScreenBean) getComponent(screenbeanview, "bean");
            screenbean.update(this);

            /* the event is marked as treated when it repeats the previous event type */
            MouseEvent me = (MouseEvent) evt ;
            try {
            	if (mouse.event.getID() == t) {
            		mouse.treated = true ;
            	} else
            		mouse.treated = false ;
            } catch (NullPointerException np) {
                mouse.treated = false ;
            }
            mouse.event = me ;
            mouse.x = me.getX();
            mouse.y = me.getY() ;	  
        }
        if (eventM==null) eventM = new EventManager();
        eventM.run(this);
        if (superProcessEvent) super.processEvent(evt);
    }

    /**
     * Empty stub.
     */
    public void updateIpAdressField() {
    }
    
    public void update(Object screenbeanview) {
        ScreenBean screenbean = (ScreenBean) getComponent(screenbeanview, "bean");
        screenbean.update(this);
        repaint(screenbeanview);
    }


    /**
     * This method initializes the specific data of the application
     * Commu is setup there.
     * @return boolean true if successfull.
     * @see thinlet.Thinlet#init()
     */
    public boolean init() {
    	if (staticMode) {
    		return true;
    	}
    	Trace.debug(this,"init(): create SAComm");
        try {
            comm = new Comm();
        } catch (Exception e) {
            message(e,"init(): SAComm init issue");
        }
        return true;
    }

    /**
     * This method stop the OSV.
     * It stops timer (check variable on PLC) and comm.
     * @return boolean : true if successfull.
     * @see thinlet.Thinlet#stop()
     */
    public boolean stop() {
        Trace.debug(this,"stop(): stop from SAComm");
        try {
            if (timer != null)
                timer.cancel();
            /* the flashing and trend tasks end with the viewer */
            TimerSingleton.getSingleton().cancel();
			if (!staticMode)
				comm.stop();
        } catch  (Exception e) {
            message(e,"stop(): SAComm stop issue");
        }
        return true;
    }

    /**
     * This method start the OSV.
     * comm start, and Timer for polling variable on PLC.
     * @return boolean : true if successfull.
     * @see thinlet.Thinlet#start()
     */
    public boolean start() {
        Trace.debug(this,"start(): start SAComm");
        try {
			if (!staticMode)
				comm.start();
            initTreeView();
            final Object screenBeanView =  find("ScreenBeanView");
            if (!stopped && !staticMode) {
                timer = new Timer();
                try {
                    timer.scheduleAtFixedRate(new TimerTask() {
                        public void run() {
                            update(screenBeanView);
                        }
                    }, 0, 180);
                } catch  (Exception e) {
                    message(e,"run(): TimerTask issue on refresh thread");
                }
            }
        } catch  (Exception e) {
            message(e,"start(): SAComm start issue");
        }
        return true;
    }

    /**
     * Put Exception e to message on toolbar.
     * @param e Exception (message to display is thrown by exception)
     */
    public void message(Exception e) {
        setString(find("message"), "text",e.getMessage());
        e.printStackTrace();
    }



    /**
     * Put text to message on toolbar and Exception too if provide.
     * @param e Exception
     * @param text String to display
     */
    public void message(Exception e, String text) {
        setString(find("message"), "text", e.getMessage()+" : "+text);
        e.printStackTrace();
    }

    /**
     * Put text to message on toolbar.
     * @param text String to display
     */
    public void message(String text) {
        Object messagetlb = find("message");
        if (messagetlb != null)
            setString(messagetlb, "text",text);
    }

    /**
     * Static method: send exception to instance of the OSV.
     * Put Exception e to message on toolbar.
     * @param e Exception (message to display is thrown by exception)
     */
    public static void sMessage(Exception e) {
        Object messagetlb = mySelf.find("message");
        if (messagetlb != null) {
            if (e.getMessage() != null)
               mySelf.setString(messagetlb, "text",e.getMessage());
        }
        e.printStackTrace();
    }

    /**
     * Static method: send exception to instance of the OSV.
     * Put text to message on toolbar and Exception too if provide.
     * @param e Exception
     * @param text String to display
     */
    public static void sMessage(Exception e, String text) {
        Object messagetlb = mySelf.find("message");
        if (messagetlb != null) {
            if (e.getMessage() != null)
               mySelf.setString(messagetlb, "text", e.getMessage()+" : "+text);
        }
        e.printStackTrace();
    }

    /**
     * Static method: send message to instance of the OSV.
     * Put text to message on toolbar.
     * @param text String to display
     */
    public static void sMessage(String text) {
    	Object messagetlb = mySelf.find("message");
    	if (messagetlb != null)
    		if (text != null) {
    			mySelf.setString(messagetlb, "text",text);
    		}
	}

    /**
     * This method initPanel the tree View tab
     * @throws Exception
     */
    public void initTreeView() throws Exception {
		Trace.debug(this,"initTreeView()");

		if (staticMode) {
			if (osPath == null)
				return;
			// TODO Cleanup in method
			InputStream is = null;
			if (Anim.applet!= null) {
				java.net.URL url = Anim.applet.getCodeBase();
				is = new URL(url, osPath).openStream();
			} else {
				is = new FileInputStream(new File(osPath));
			}
			buildTree("popo", is);

		} else {
			// TODO Cleanup in method - parser begin
			new Thread() { 
				public void run() {
					MinML2 xmlReader = null;
					try {
						xmlReader = new MinML2();	
					} catch (Throwable e) {
						// TODO check if something better is possible.
						e.printStackTrace();
						System.exit(1);
					}
					if (AppletParameterSingleton.getSingleton().getValue("debug") != null &&
							AppletParameterSingleton.getSingleton().getValue("debug").equalsIgnoreCase("true")) {
						String[] plcFiles;
						if ((plcFiles = initParametersDebug()) != null) {
							for (int i=0; i<plcFiles.length; i++) {
								PlcFileLoader loader  = new PlcFileLoader();
								loader.addPlcFileLoaderListener(Osv.this);
								try {
									InputStream is = new ByteArrayInputStream(getClass().getResourceAsStream(plcFiles[i]).readAllBytes());
									xmlReader.setContentHandler(loader);
									xmlReader.setErrorHandler(loader);
									loader.parseControls(is); 
				                   /* we re-use inputstream*/
									is.reset();
									InputStreamReader isr = new InputStreamReader(is, "UTF-8");
									xmlReader.parse(isr);
									// CHECKSTYLE:OFF
									isr.close();
								} catch (Throwable e) {
									e.printStackTrace();
									System.exit(1);
								}
								// CHECKSTYLE:ON

							}
						} 
					} else {
						boolean initOk = true;
						Vector vinputstream = initParameters();
						if (vinputstream != null) {
							if (vinputstream.size() == 0) {
								// CHECKSTYLE:OFF
								initOk = false;
							} else {

								for (ListIterator it = vinputstream.listIterator(); it.hasNext();) {

									PlcFileLoader loader  = new PlcFileLoader();
									loader.addPlcFileLoaderListener(Osv.this);
									try {
										InputStream is = (ByteArrayInputStream)it.next();
										xmlReader.setContentHandler(loader);
										xmlReader.setErrorHandler(loader);
										loader.parseControls(is); 
										/* we re-use inputstream*/
										is.reset();
										InputStreamReader isr = new InputStreamReader(is, "UTF-8");
										xmlReader.parse(isr);
										isr.close();
									} catch (Throwable e) {
										e.printStackTrace();
										System.exit(1);
									}
								}
							}
						} else {
							initOk = false;
						}
						if (!initOk) {
							Trace.debug(this, "run(): missing PLC resources");
							messageDialog("missing PLC resources");
						}
					}
				}
			}.start();
			// parser end
			
		}				
	}


    /**
     * This method builds the tree.
     * The route of xcr file has been update in "popo"
     * It browse xcr file, and add Node for the application
     * @param plcFile name, just one level under the root of the tree.
     * @param inputStream content of the xcr file
     */
    public void buildTree(String plcFile, InputStream inputStream) {
        Trace.debug(this,"buildTree()");

        Object rootNode=null;
        if (!staticMode) {              
            rootNode = create("node");
            setString(rootNode, "text", plcFile);
            setString(rootNode, "name", plcFile);
            putProperty(rootNode, "screen", Boolean.FALSE);
            Object tree = find("treeView");
            if (tree != null) {
                add(tree, rootNode);
            } else {
                message("Treeview object not found");
            }
        }
        /* File browser */
        try {
            xcr = parseDOM(inputStream);
        } catch (Exception e) {
            /* an xcr that can't be read or parsed gives this PLC no screens */
            xcr = null;
            message(e,"buildTree(): PLC file parsing issue");
        }
        if (xcr != null)
            XcrService.getSingleton().put(plcFile, xcr);

		if (!staticMode) {
			// TODO CHECKSTYLE extract method
			Object ioScreens = getDOMNode(xcr, "IOScreen", 0);
			int familyNumber = getDOMCount(ioScreens, "family");
			for (int i = 0; i < familyNumber; i++) {
				Object family = getDOMNode(ioScreens, "family", i);
				Object familyNode = create("node");
				setString(familyNode, "text", getDOMAttribute(family, "name"));
				/* a family node is named after its PLC, as the screen nodes' parents are */
				setString(familyNode, "name", plcFile);
				putProperty(familyNode, "screen", Boolean.FALSE);
				add(rootNode, familyNode);			
				int screenNumber = getDOMCount(family, "screen"); 
				for (int j = 0; j < screenNumber; j++) {
					Object screen = getDOMNode(family, "screen", j);
					Object screenNode = create("node");
					setString(screenNode, "text", getDOMAttribute(screen,"name"));
					setString(screenNode, "name", getDOMAttribute(screen,"name"));
					putProperty(screenNode, "screen", Boolean.TRUE);
					add(familyNode, screenNode);
				}
			}
			int screenNumber = getDOMCount(ioScreens, "screen");
			String defaultScreen = AppletParameterSingleton.getSingleton().getValue("default");
			String defaultPlc = AppletParameterSingleton.getSingleton().getValue("defaultPLC");
			Trace.debug(this,	"buildTree(): defaultScreen " + defaultScreen);
			Trace.debug(this,	"buildTree(): default PLC " + defaultPlc);
			for (int j = 0; j < screenNumber; j++) {
				Object screen = getDOMNode(ioScreens, "screen", j);
				Object screenNode = create("node");
				// TODO To be checked further, as possibly there is something to remove with this first usage
				if (firstPlc && defaultPlc == null) {
					firstPlc = false;
					defaultPlc= plcFile;
				}
				if (defaultNode == null) {
					defaultNode = screenNode;
				}
				String name = getDOMAttribute(screen, "name");
				setString(screenNode, "text", operatorScreenNames[j]);
				Trace.debug(this,"adding node " + operatorScreenNames[j]);
				setString(screenNode, "name", name);
				putProperty(screenNode, "screen", Boolean.TRUE);
				add(rootNode, screenNode);
				if (operatorScreenNames[j].equalsIgnoreCase(defaultScreen)
						&& plcFile.equalsIgnoreCase(defaultPlc)) {
					Trace.debug(this,"buildTree(): found default entry "+ defaultPlc + "." + defaultScreen);	
					/* remove previous highlighting / face up */
					setBoolean(defaultNode, "selected", false);
					defaultNode = screenNode;
					screenChanged = true;
					Comm.screenChanged = true;
				}

			}
			if (defaultNode != null) {
				setBoolean(defaultNode, "selected", true);
				treeNodeSelected(defaultNode);
			}
		}
		if (!staticMode) {
			Object screenBeanView = find("ScreenBeanView");
			ScreenBean screenbean = (ScreenBean) getComponent(screenBeanView, "bean"); 
			screenbean.update(this);
			closeWaitingPopup();
		}
	}

    /**
     * This method is triggered when something is selected in the treeview.
     * Hierarchy level is checked.
     * @param node
     */
    public void treeNodeSelected(Object node) {
        update(find("ScreenBeanView"));
        Object parent = getParent(node);
        String plcFile = getString(parent, "name");
        xcr = XcrService.getSingleton().get(plcFile);

        if (getProperty(node, "screen") == Boolean.TRUE) {
            String tempscreenSelected = getString(node,"name");			
            if (!screenSelected.equalsIgnoreCase(tempscreenSelected)) { 
                Trace.debug(this,"treeNodeSelected(): selected screen is " + tempscreenSelected);
                screenSelected = getString(node,"name");			
                screenChanged = true;
                Comm.screenChanged = true;
            }
        } else {
            /* not a screen node: clear the selection */
            screenSelected = "";
        }
    }


    /**
     *	Load the PLC files from the Devices repository of the FTP server.
     */
    public Vector initParameters() {
        FileManager fm = new FileManager(Comm.getIpAdress());
        Vector vis = null;
        try {
            vis = fm.getFtpFilesAsStream(DEVICES_FTP_REPOSITORY);
        } catch (Exception e) {
            messageDialog(e.getMessage());
            return null;
        }
        return vis;
    }

    /* reads the PLC file list from the plclist parameter (debug mode) */
    public String[] initParametersDebug() {
        String plclist = AppletParameterSingleton.getSingleton().getValue("plclist");
        if (plclist != null && !"".equalsIgnoreCase(plclist)) {
            Trace.debug(this,"plclist = " + plclist);
            return plclist.split(",");
        } else
            return null;
    }


    public Object parseDOM(InputStream inputStream) throws IOException {
        return super.parseDOM(inputStream);
    }

    public static String getDOMAttribute(Object node, String name) {
        return IOscreenthinlet.getDOMAttribute(node, name);
    }

    public static String getDOMText(Object node) {
        return IOscreenthinlet.getDOMText(node);    
    }


    public static int getDOMCount(Object node, String name){
        return IOscreenthinlet.getDOMCount(node, name);
    }

    public static Object getDOMNode(Object node, String name, int index){
        return IOscreenthinlet.getDOMNode(node, name, index);
    }

    public void closeSaveDialog() {
        setBoolean(find("SaveDialog"), "visible", false);
        setBoolean(find("SaveDialog"), "modal", false);
    }

    public void execWriteData(Object dialog) {
        try {
            checkPassword(Comm.getIpAdress(), getString(dialog, "text"));
        } catch (Exception e) {
            messageDialog(e.getMessage());
            return;
        }

        try {
            Comm.save();
        } catch (Exception e1) {
            messageDialog(e1.getMessage());
        }
        setBoolean(find("SaveDialog"), "visible", false);
        setBoolean(find("SaveDialog"), "modal", false);
    }


    /**
     * This static method is just used to check if password match the one given in next parameter.
     * @throws Exception 
     */
    public static boolean checkPassword(String ipAdress, String password) throws Exception {
        try {
            FileManager fm = new FileManager(ipAdress, PWD_FILE);
            String file = null;
            file = fm.getFtpFile();
            if (file == null)
                throw new Exception("OldPassword");
            if (!file.trim().equals(password))
                throw new Exception("InvalidPassword");
        } catch (MalformedURLException e) {
            throw new Exception("NotLoadPasswordFile" + e.getMessage());
        } catch (IOException e) {
            throw new Exception("NotLoadPasswordFile" + e.getMessage());
        }
        return true; //OK
    }

    /**
     * This method shows dialog for message.
     */
    public void messageDialog(String msg) {
        setBoolean(find("MessageDialog"), "visible", true);
        setBoolean(find("MessageDialog"), "modal", true);
        setString(find("messageBody"), "text", msg);
    }

    public void closeMessageDialog() {
        setBoolean(find("MessageDialog"), "visible", false);
        setBoolean(find("MessageDialog"), "modal", false);
    }

    public void fileLoadingEnded(final String plcFile) {
        Trace.debug(this,"fileLoadingEnded(): plcFile = " + plcFile);
        /* the tree and the screen flags belong to the painting too: they change on the event thread */
        try {
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    buildTree(plcFile, xcrContent);
                }
            });
        } catch (Exception e) {
            message(e);
        }
    }
    
    public void closeWaitingPopup() {
        setBoolean(find("WaitingPopup"), "modal", false);
        setBoolean(find("WaitingPopup"), "visible", false);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    public void fileLoadingStarted(final String plcFile) {
        Trace.debug(this,"fileLoadingStarted(): plcFile = " + plcFile);
        
        int i = -1;
        String serviceName;
        
        if ((i = plcFile.indexOf(".")) != -1) {
            serviceName = plcFile.substring(0,i);
        } else {
            serviceName = plcFile;
        }
        Trace.debug(this,"fileLoadingStarted(): serviceName = " + serviceName);
        /* the first PLC names the service: renamed by a later PLC file, the variables of a screen
           shown while it loads would no longer match those its objects write */
        if (PlcService.getSingleton().getServiceName() == null)
            PlcService.getSingleton().setServiceName(serviceName);
        ImageService.getSingleton();
    }

    public void imageFileLoaded(String plcFile, String imgName, String content) {
        Trace.debug(this,"imageFileLoaded(): plcFile = " + plcFile);
        Trace.debug(this,"imageFileLoaded(): filename = " + imgName);
        byte[] decodedData = getDecodedContent(content);
        if (decodedData == null)
            return; // no image in the content
        InputStream inputStream = new ByteArrayInputStream(decodedData);
        
        try {
            if (imgName.toLowerCase().endsWith(".bmp")) {
                BufferedImage img = BMPDecoder.read(inputStream);

                if (img != null) {
                    ImageService.getSingleton().put(imgName, img);

                }
            } else {
                 BufferedImage img = ImageIO.read(inputStream);
                 if (img != null) {
                     ImageService.getSingleton().put(imgName, img);
                 
                 }
            }
        } catch (IOException e) {
            message(e);
        }
    }
    
    /* 
     * For each xcr file, this method stores the screen names and the decoded content
     * used later to build the tree.
     */ 
    public void xcrFileLoaded(String plcFile, String xcrFilename,
    		String[] screensName, String content) {
        Trace.debug(this,"xcrFileLoaded(): plcFile = " + plcFile);
        Trace.debug(this,"xcrFileLoaded(): filename = " + xcrFilename);
        byte[] decodedData = getDecodedContent(content);
        operatorScreenNames = screensName;
        if (Trace.isOn()) {
            for (int i=0; i<operatorScreenNames.length; i++) {
                Trace.debug(this,"xcrFileLoaded(): operatorScreenNames = " + operatorScreenNames[i]);
            }
        }
        xcrContent = null;
        if (decodedData != null)
            xcrContent = new ByteArrayInputStream(decodedData);
 
    }

    public byte[] getDecodedContent(String content) {
        // decodes base64 content and unzips its first entry
        BASE64Decoder base64_decoder = new BASE64Decoder();
        
        ByteArrayInputStream inputStream = null; 
        
        byte[] decodedData = base64_decoder.decodeBuffer(content);
        
        if (decodedData == null) {
            Trace.debug(this,"getDecodedContent(): null base64 content"); 
            return null;
        }
    
        inputStream = new ByteArrayInputStream(decodedData);
        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream));
        
        try {
            if (zipInputStream.getNextEntry() == null) {
                return null;
            }
         
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] data = new byte[2048];
            int count;
            while ((count = zipInputStream.read(data, 0, 2048)) != -1) {
                out.write(data, 0, count);
            }
            out.flush();
            out.close();
            
            decodedData = out.toByteArray();
            
            return decodedData;
            
        } catch (Exception e) {
            message(e);
        }

        return null;    
    }
    

}
