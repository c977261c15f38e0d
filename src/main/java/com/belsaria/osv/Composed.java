/*
 * Builds a group of screen objects from the flat object list of an XML screen description and
 * draws it. The constructor reads the group's bounds and direct-child count from its description.
 * It then walks the children that follow the group's own index, recursing for nested groups and
 * passing other kinds to listObject(), which creates the drawables and registers interactive ones
 * with the screen's event manager. Kinds 17 to 21 are deferred and listed after the others. draw()
 * paints the listed entries in that order, gated by the group's own animation when it has one.
 */
package com.belsaria.osv;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * class that constructs composed objects and
 * manages their Animation and viewing
 *
 * a) Draw the composed framework (Rectangle)
 * b) Create a vector of objects
 * c) sequentially draw all the objects in consistent order
 */
public class Composed
{
	/**
	 * Group bounds parsed from the description; xf and yf end up one less than the parsed values.
	 */
	protected int x0;
	
	protected int y0;
	
	protected int xf;
	
	protected int yf;
	
	protected int width;
	
	protected int height;
	
	/**
	 * Number of direct children; a nested group counts as one however many objects it holds.
	 */
	protected int nbObjects;
	
	/**
	 * Index in the screen's object list of the last object this group consumed; the parent reads
	 * it to continue after the group.
	 */
	protected int objectCount;
	
	/**
	 * Drawing order: nested groups and non-deferred kinds in child order, followed by the deferred
	 * kinds in bucket order.
	 */
	protected Vector objectList = new Vector(0,1);
	
	protected Object screenDescription;
	
	protected Screen screen;
	
	protected Anim anim;
	
	/**
	 * When true, anim is built from the group's own node, and draw() shows the children only if
	 * anim.draw returns true.
	 */
	protected boolean hasAnim;
	
	protected Rectangle rectangle;
	
	/**
	 * objectCounter is the group's own index in the screen's object list; its children are read
	 * from the indices that follow it.
	 */
	Composed(Screen screen,Object node_screen,String pos,Object xmlscreen,int objectCounter,boolean hasAnimation)
	{
		int i=0;
        Object xmlob;
		int  size[] =new int[5];
		String type; //node type
		Vector vectorNavigation =new Vector(0,1);
		Vector vectorOther=new Vector(0,1);
		Vector vectorSpinBox=new Vector(0,1);
		Vector vectorPushButton=new Vector(0,1);
		Vector vectorEntryField=new Vector(0,1);
		Vector vectorScale=new Vector(0,1);
		objectCount=objectCounter;// la case qui suit le groupe
		/** Create the rectangle relative to bounding box*/
		this.screenDescription=xmlscreen;
		this.screen=screen;
		// pos has the form (y0,x0,yf,xf,count); more than five numbers overflow size and throw,
		// and fewer leave the rest at 0. E.g. (10,20,110,220,3) gives y0=10, x0=20, yf=109,
		// xf=219, width=199, height=99 and three children.
		StringTokenizer st=new StringTokenizer(pos,"(,)");
		while(st.hasMoreTokens()==true)
        {
		    size[i++] = Integer.parseInt(st.nextToken());
		}

		/**set up */
		y0 =size[0]; //ymin
		x0=size[1];
		yf=size[2];
		xf=size[3];
		yf--;
		xf--;
		width=xf-x0;   //Largeur
		height=yf-y0;
		nbObjects= size[4]; //nb de case
		int count=objectCounter;

		// count walks the flat list, and a nested group advances it past all of its own
		// descendants. E.g. a group at index 4 with two children, the first a group at 5 holding 6
		// and 7, reads 5, resumes at 8 and ends with objectCount 8.
		for(int k=0;k<nbObjects;k++)
		{
			count++;
            Vector vext =new Vector(2,0);//vector possedant le type de l'element qui sera la representation de l'objet,
        	//la position dans l'Arbre du Png en fct du Z.. <- la visu
			
			/**create each object depending its type ID */
            xmlob=Osv.getDOMNode(xmlscreen, "object", count);
            type=Osv.getDOMAttribute(xmlob, "objectID");
            pos= Osv.getDOMAttribute(xmlob, "description");

		    // objectID must be an integer string; Integer.parseInt throws otherwise and aborts the
		    // whole group.
		    switch(Integer.parseInt(type))
            {
		    case 2:

					Composed tmp;
				    if (Osv.getDOMCount(xmlob, "varAnim")>0)
                    {
						tmp=new Composed(screen,xmlob,pos,xmlscreen,count,true);
					} else
                    {
					    tmp=new Composed(screen,xmlob,pos,xmlscreen,count,false);
				    }
					vext.add(tmp);
		    		vext.add(new Integer(type));
					// Continue from the nested group's last consumed index so its children are not
					// read again as this group's own.
					count=tmp.objectCount;
					objectList.add(vext);

					break;
			// Kinds 17 to 21 and 30 are only collected here and listed after the loop.
			case 17:
				vectorNavigation.add(xmlob);
				break;
			case 18:
				vectorPushButton.add(xmlob);
				break;
			case 19:
				vectorEntryField.add(xmlob);
				break;
			case 20:
				vectorSpinBox.add(xmlob);
				break;
			case 21:
				vectorScale.add(xmlob);
				break;
			case 30:
				vectorOther.add(xmlob);
				break;
			default:
				listObject(xmlob,Integer.parseInt(type),pos);
				break;
			}
		}
		// Bucket order fixes the later drawing and event-registration order: navigation, kind 30,
		// scale, spin box, push button, entry field.
		listPriority(vectorNavigation);
		listPriority(vectorOther);
		listPriority(vectorScale);
		listPriority(vectorSpinBox);
		listPriority(vectorPushButton);
		listPriority(vectorEntryField);
		objectCount=count;
		this.hasAnim=hasAnimation;
		rectangle=new Rectangle(x0,y0,width,height);
		if(hasAnimation)
        {
			// the group's own description: pos now holds its last child's
			anim=new Anim(node_screen,Osv.getDOMAttribute(node_screen,"description"));
		}
	}

	/**
	 * Lists and removes each element from the front, keeping collection order and leaving v empty.
	 */
	public void listPriority(Vector v)
	{
		while(v.isEmpty()==false)
		{
            Object xmlobject=v.firstElement();
			String type= Osv.getDOMAttribute(xmlobject, "objectID");
			String pos= Osv.getDOMAttribute(xmlobject, "description");
			listObject(xmlobject,Integer.parseInt(type),pos);
			v.removeElementAt(0);
		}
	}
	
	protected void draw(Graphics2D g)
	{
        int nb,i;

		// With an animation the children are drawn only when anim.draw(g) returns true; without
		// one they are always drawn.
		if((hasAnim&&anim.draw(g))||!hasAnim)
		{
			nb=objectList.size();
			for(i=0;i<nb;i++)
			{
				Vector vext =(Vector)objectList.elementAt(i);

				// Each entry is [object, Integer kind] as built by listObject; an unknown kind is
				// its outline.
				switch(((Integer)vext.elementAt(1)).intValue())
				{
					case 2://composed
						((Composed)vext.elementAt(0)).draw(g);
					break;
					case 10:
						((Line)vext.elementAt(0)).draw(g);
					break;
					case 11:
						((Rect)vext.elementAt(0)).draw(g);
					break;
					case 12:
						((Ellipse)vext.elementAt(0)).draw(g);
					break;
					case 13:
						((Curve)vext.elementAt(0)).draw(g);
					break;
					case 14:
						((Polygone)vext.elementAt(0)).draw(g);
					break;
					// Interactive kinds are updated with the screen bean's current mouse state
					// before they paint.
					case 15:
						((Text)vext.elementAt(0)).update(this.screen.screenbean.local_mouse);
						((Text)vext.elementAt(0)).draw(g);
					break;
					case 16:
						((Img)vext.elementAt(0)).draw(g);
					break;
					case 17:
						((Navigation)vext.elementAt(0)).update(this.screen.screenbean.local_mouse);
						((Navigation)vext.elementAt(0)).draw(g);
					break;
					case 18:
						((Push_Button)vext.elementAt(0)).update(this.screen.screenbean.local_mouse);
						((Push_Button)vext.elementAt(0)).draw(g);
					break;
					// Entry fields paint on the screen bean's own Graphics rather than on g.
					case 19://Entry field
						((EntryField)vext.elementAt(0)).update(this.screen.screenbean.local_mouse);
						((EntryField)vext.elementAt(0)).draw((this.screen.screenbean.g));
					break;	
					case 20://Spin box
						((SpinBox)vext.elementAt(0)).update(this.screen.screenbean.local_mouse);
						((SpinBox)vext.elementAt(0)).draw(g);
					break;	
					case 21://Scale
						((Scale)vext.elementAt(0)).update(this.screen.screenbean.local_mouse);
						((Scale)vext.elementAt(0)).draw(g);
					break;
					default://outline of an object of unknown type
						g.setColor(Color.black);
						g.draw((Rectangle)vext.elementAt(0));
					break;
			}
			}
		}
	}
	
	/**
	 * The animated flag passed to each constructor is true exactly when the object has at least
	 * one varAnim child.
	 */
	public void listObject(Object xmlob,int type,String pos)
	{
      Vector vext;

		switch(type)
		{
			// Nested groups are listed by the constructor, so nothing is added here.
			case 2: //Composed Object
				break;
			case 10:
				if(Osv.getDOMCount(xmlob, "varAnim")>0)
				{
					Line tmp=new Line(xmlob,pos,true);
					vext =new Vector(2,0);
					vext.add(tmp);
					vext.add(new Integer(type));
					objectList.add(vext);
				}
				else
				{
					Line tmp=new Line(xmlob,pos,false);
					vext =new Vector(2,0);
					vext.add(tmp);
					vext.add(new Integer(type));
					objectList.add(vext);
				}
				break;
			case 11:
				if(Osv.getDOMCount(xmlob, "varAnim")>0)
				{
					Rect tmp=new Rect(xmlob,pos,true);
					vext =new Vector(2,0);
					vext.add(tmp);
					vext.add(new Integer(type));
					objectList.add(vext);
				} else
                {
					Rect tmp=new Rect(xmlob,pos,false);
					vext =new Vector(2,0);
					vext.add(tmp);
					vext.add(new Integer(type));
					objectList.add(vext);
				}
				break;
			case 12:
				if(Osv.getDOMCount(xmlob, "varAnim")>0)
				{
					Ellipse tmp=new Ellipse(xmlob,pos,true);
					vext =new Vector(2,0);
					vext.add(tmp);
					vext.add(new Integer(type));
					objectList.add(vext);
				} else
                {
					Ellipse tmp=new Ellipse(xmlob,pos,false);
					vext =new Vector(2,0);
					vext.add(tmp);
					vext.add(new Integer(type));
					objectList.add(vext);
				}
				break;
			case 13:
				if(Osv.getDOMCount(xmlob, "varAnim")>0)
				{
					Curve tmp=new Curve(xmlob,pos,true);
					vext =new Vector(2,0);
					vext.add(tmp);
					vext.add(new Integer(type));
					objectList.add(vext);
				} else
                {
					Curve tmp=new Curve(xmlob,pos,false);
					vext =new Vector(2,0);
					vext.add(tmp);
					vext.add(new Integer(type));
					objectList.add(vext);
				}
				break;
			case 14:
				if(Osv.getDOMCount(xmlob, "varAnim")>0)
				{
					Polygone tmp=new Polygone(xmlob,pos,true);
					vext =new Vector(2,0);
					vext.add(tmp);
					vext.add(new Integer(type));
					objectList.add(vext);
				} else
                {
					Polygone tmp=new Polygone(xmlob,pos,false);
					vext =new Vector(2,0);
					vext.add(tmp);
					vext.add(new Integer(type));
					objectList.add(vext);
				}
				break;
			// Text is registered for events only when it is animated with displayType 2, while
			// kinds 17 to 21 are registered whether animated or not.
			case 15:
				if(Osv.getDOMCount(xmlob, "varAnim")>0)
				{
					Text tmp=new Text(xmlob,pos,this.screen.screenbean.local_mouse,true);
					vext =new Vector(2,0);
					vext.add(tmp);
					vext.add(new Integer(type));
					objectList.add(vext);
					if(tmp.anim.displayType==2)this.screen.screenbean.osv.eventM.add(tmp);
				} else
                {
					Text tmp=new Text(xmlob,pos,this.screen.screenbean.local_mouse,false);
					vext =new Vector(2,0);
					vext.add(tmp);
					vext.add(new Integer(type));
					objectList.add(vext);
				}
				break;
			case 16:
				if(Osv.getDOMCount(xmlob, "varAnim")>0)
				{
					Img tmp=new Img(xmlob,pos,true);
					vext =new Vector(2,0);
					vext.add(tmp);
					vext.add(new Integer(type));
					objectList.add(vext);
				} else
                {
					Img tmp=new Img(xmlob,pos,false);
					vext =new Vector(2,0);
					vext.add(tmp);
					vext.add(new Integer(type));
					objectList.add(vext);
				}
				break;
			case 17:
				if(Osv.getDOMCount(xmlob, "varAnim")>0)
				{
					Navigation tmp=new Navigation(xmlob,pos,this.screen.screenbean.local_mouse,true);
					vext =new Vector(2,0);
					vext.add(tmp);
					vext.add(new Integer(type));
					objectList.add(vext);
					this.screen.screenbean.osv.eventM.add(tmp);
				} else
                {
					Navigation tmp=new Navigation(xmlob,pos,this.screen.screenbean.local_mouse,false);
					vext =new Vector(2,0);
					vext.add(tmp);
					vext.add(new Integer(type));
					objectList.add(vext);
					this.screen.screenbean.osv.eventM.add(tmp);
				}
				break;
			case 18:
				if(Osv.getDOMCount(xmlob, "varAnim")>0)
				{
					Push_Button tmp=new Push_Button(xmlob,pos,this.screen.screenbean.local_mouse,true);
					vext =new Vector(2,0);
					vext.add(tmp);
					vext.add(new Integer(type));
					objectList.add(vext);
					this.screen.screenbean.osv.eventM.add(tmp);
				} 
				else
                {
					Push_Button tmp=new Push_Button(xmlob,pos,this.screen.screenbean.local_mouse,false);
					vext =new Vector(2,0);
					vext.add(tmp);
					vext.add(new Integer(type));
					objectList.add(vext);
					this.screen.screenbean.osv.eventM.add(tmp);
				}
				break;
			case 19:
				if(Osv.getDOMCount(xmlob, "varAnim")>0)
				{
					EntryField tmp=new EntryField(xmlob,pos,this.screen.screenbean.local_mouse,true);
					vext =new Vector(2,0);
					vext.add(tmp);
					vext.add(new Integer(type));
					objectList.add(vext);
					this.screen.screenbean.osv.eventM.add(tmp);
				} else
                {
					EntryField tmp=new EntryField(xmlob,pos,this.screen.screenbean.local_mouse,false);
					vext =new Vector(2,0);
					vext.add(tmp);
					vext.add(new Integer(type));
					objectList.add(vext);
					this.screen.screenbean.osv.eventM.add(tmp);
				}
				break;
			case 20:
				if(Osv.getDOMCount(xmlob, "varAnim")>0)
				{
					SpinBox tmp=new SpinBox(xmlob,pos,this.screen.screenbean.local_mouse,true);
					vext =new Vector(2,0);
					vext.add(tmp);
					vext.add(new Integer(type));
					objectList.add(vext);
					this.screen.screenbean.osv.eventM.add(tmp);
				} 				else
                {
					SpinBox tmp=new SpinBox(xmlob,pos,this.screen.screenbean.local_mouse,false);
					vext =new Vector(2,0);
					vext.add(tmp);
					vext.add(new Integer(type));
					objectList.add(vext);
					this.screen.screenbean.osv.eventM.add(tmp);
				}
				break;
			case 21:
				if(Osv.getDOMCount(xmlob, "varAnim")>0)
				{
					Scale tmp=new Scale(xmlob,pos,this.screen.screenbean.local_mouse,true);
					vext =new Vector(2,0);
					vext.add(tmp);
					vext.add(new Integer(type));
					objectList.add(vext);
					this.screen.screenbean.osv.eventM.add(tmp);
				} 				else
                {
					Scale tmp=new Scale(xmlob,pos,this.screen.screenbean.local_mouse,false);
					vext =new Vector(2,0);
					vext.add(tmp);
					vext.add(new Integer(type));
					objectList.add(vext);
					this.screen.screenbean.osv.eventM.add(tmp);
				}
				break;
			// Kind 30 adds no entry.
			case 30:
				break;
			// Unknown kinds are listed as their black outline, which draw() paints.
			default:
			{
				// Only the text before the first ')' is read, and up to ten numbers fit in size.
				// E.g. (10,20,110,220) gives Rectangle(20,10,200,100), without the decrement
				// applied to the group bounds.
				int[] size=new int[10];
				StringTokenizer st2=new StringTokenizer(pos,"()");//sur le champ retaingle
				StringTokenizer st3;
				st3=new StringTokenizer(st2.nextToken(),",");
				int i=0;
				while(st3.hasMoreTokens()==true)size[i++] = Integer.parseInt(st3.nextToken());
				vext =new Vector(2,0);
				vext.add(new Rectangle(size[1],size[0], size[3]-size[1], size[2]- size[0]));
				vext.add(new Integer(type));
				objectList.add(vext);
				break;
			}
		}
	}

}
