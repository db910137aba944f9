/*
 * Read-only holder for the sender, event and optional data of one notification; the two-argument
 * constructor leaves data null.
 */
package com.cyderix.zaframework.content.listener;

public class Update{
	
	private Object sender;
	private Object event;
	private Object data;
	
	public Update(Object sender, Object event){
		this(sender, event, null);
	}
	
	public Update(Object sender, Object event, Object data){
		this.sender = sender;
		this.event = event;
		this.data = data;
	}
	
	public Object getSender(){
		return sender;
	}
	
	public Object getEvent(){
		return event;
	}

	public Object getData(){
		return data;
	}
}
