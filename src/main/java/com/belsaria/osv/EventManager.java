/*
 * Keeps one list per widget kind and, on each run(Osv) call, walks them in a fixed order: push
 * buttons, scales, texts, navigation, spin boxes, entry fields. A widget is updated only when its
 * pilot reports exist; texts need a message url and navigation items are always updated. flush()
 * empties every list.
 */
package com.belsaria.osv;

public class EventManager extends Thread
{
  /**
   * Each list starts empty and grows one slot at a time (initial capacity 0, increment 1).
   */
  protected java.util.Vector
   push=new java.util.Vector(0,1),
   scale=new java.util.Vector(0,1),
   nav=new java.util.Vector(0,1),
   spin=new java.util.Vector(0,1),
   message=new java.util.Vector(0,1),
   entry=new java.util.Vector(0,1);
  /**
   * The thread priority is raised to the maximum when the manager is built.
   */
  EventManager()
  {setPriority(MAX_PRIORITY);}
  public void add(EntryField e){entry.add(e);}
  public void add(Text t){message.add(t);}
  public void add(Navigation n){nav.add(n);}
  public void add(Push_Button p){push.add(p);}
  public void add(SpinBox s){spin.add(s);}
  public void add(Scale s){scale.add(s);}
  public void flush()
  {
    push.clear();
    scale.clear();
    nav.clear();
    spin.clear();
    message.clear();
    entry.clear();
  }
  public void run(Osv osv)
  {
    // Any exception, such as a failed cast or a null pilot, ends the whole pass silently, so the
    // later groups are skipped for that call.
    try
    {
      int i=0;
      while(i<push.size())
      {
        Push_Button p=(Push_Button)push.elementAt(i++);
        if(p.pilot.exist){p.setButton(osv);}
      }
      i=0;
      while(i<scale.size())
      {
        Scale s=(Scale)scale.elementAt(i++);
        if(s.pilot.exist){s.setCursor();} 
      }
      i=0; 
      while(i<message.size())
      {
        Text t=(Text)message.elementAt(i++);
        if(t.anim.message.url!=null){t.open(osv);}
      }
      
      // Navigation items have no exist check and are all updated.
      i=0;
      while(i<nav.size()){((Navigation)nav.elementAt(i++)).setNav(osv);}
      
      i=0;
      while(i<spin.size())
      {
        SpinBox s=(SpinBox)spin.elementAt(i++);
        if(s.pilot.exist){s.setButton(osv);} 
      }
      
      i=0;
      while(i<entry.size())
      {
        EntryField e=(EntryField)entry.elementAt(i++);
        if(e.pilot.exist){e.setField(osv);} 
      }
    }
    catch(Exception e){}
  }
}
