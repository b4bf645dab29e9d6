/*
 * Holds one item's function, action, name, state and value, and splits the comma-separated
 * function string into a list that getFunctionLst hands out. The parent widget node is held only
 * through a transient weak reference, so it is null after deserialization and may read back as
 * null once the node is unreachable. After dispose the function list is null, so setFunction must
 * not be called again.
 */
package com.cyralix.venustool.mcubasestruct;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ItemStruct implements Serializable{
	private static final long serialVersionUID = 1L;
	
	//	ItemStruct下辖属性
	private String function=null;
	private List<String> lstFunction = new ArrayList<String>();
	private String action=null;
	private String nodeName=null;
	private int state=0;
	private String value=null;
	
	//ItemStruct外部引用
	private transient WeakReference<WidgetNodeStruct> widgetNodeRef = null;
	
	public ItemStruct(){
		
	}
	
	public void setFunction(String tmp){
		// A null argument leaves both the string and the previous list untouched.
		if(tmp == null){
			return;
		}
		this.function = tmp;
		if(lstFunction != null) lstFunction.clear();
		// Example: "a,,b," splits to [a, "", b] because split drops trailing empties, and the loop
		// skips the empty middle piece, giving [a, b]; "" yields no entries.
		String[] functionArry = tmp.split(",");
		for(int i=0;i<functionArry.length;i++){
			if(functionArry[i].equals("")) continue;			
			lstFunction.add(functionArry[i]);
		}
	}
	
	public String getFunction(){		
		return function;
	}
	
	/**
	 * Returns the internal list itself, so a caller's changes alter this item; it is null after
	 * dispose.
	 */
	public List<String> getFunctionLst(){
		return lstFunction;
	}
	
	public void setAction(String tmp){
		this.action=tmp;
	}
	
	public String getAction(){
		return action;
	}

	public void setNodeName(String tmp){
		this.nodeName=tmp;
	}
	
	public String getNodeName(){
		return nodeName;
	}
	
	public void setState(int tmp){
		this.state=tmp;
	}
	
	public int getState(){
		return state;
	}
	
	public void setValue(String tmp){
		this.value = tmp;
	}
	
	public String getValue(){
		return value;
	}
	
	public void setParentNode(WidgetNodeStruct node){
		// The weak reference does not keep the node alive.
		widgetNodeRef = new WeakReference<WidgetNodeStruct>(node);
	}
	
	public WidgetNodeStruct getParentNode(){
		return widgetNodeRef != null ? widgetNodeRef.get() : null;
	}
	
	public void dispose(){
		if(lstFunction != null){
			lstFunction.clear();
			lstFunction = null;
		}
		widgetNodeRef = null;
		function = null;
		action = null;
		nodeName = null;
		value = null;
	}
}
