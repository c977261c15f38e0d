/*
 * Builds messages from DOM "message" nodes and keeps each in one static list, which is searched by
 * message number to get a message or its text.
 */
package com.belsaria.osv;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

public class Message
{

	
	protected String messageString;
	protected int num;
	protected URL url;
	private static int messageCount=0;
	protected static Vector messageList = new Vector(0,1);
	

	
	Message(Object object, int index)
	{

		Object elem = Osv.getDOMNode(object,"message",index);

		num = Integer.parseInt(Osv.getDOMAttribute(elem,"num"));

		String string = Osv.getDOMAttribute(elem,"hLink");

		// A missing or malformed link leaves url null rather than failing the constructor.
		try  {url = new URL(string);} catch(MalformedURLException me){url = null;}
		
		messageString = Osv.getDOMAttribute(elem, "description");

		messageList.add(this);
		messageCount++;
		
	}	
	
	protected static Message messageElement(int number)
	{
		// Linear search in insertion order; with duplicate numbers the first one added wins, and a
		// miss returns null.
		for(int i = 0; i < messageCount; i++)
		{
			Message mes = (Message) messageList.elementAt(i);
			if(mes.num == number) 
				return mes;
		}
		return null;	
	}


	protected static void resetMessageList()
	{
		messageList.clear();
		// The count bounds the search loops, so it must be cleared together with the list.
		messageCount = 0;
	}

	
	protected static String messageText(int index)
	{
		for(int i = 0; i < messageCount; i++)
		{
			Message mes= (Message) messageList.elementAt(i);
			if(mes.num == index) 
				return mes.messageString;
		}
		return "Undefined message";	
	}
	
}
