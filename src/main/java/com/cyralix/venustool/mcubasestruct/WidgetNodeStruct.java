/*
 * Base node for a module's widgets. It holds a name, an integer type, a function string with its
 * comma-split list, state, value, default value, and items keyed by name. nodeType is the string
 * that ModuleStruct compares with "Node" before casting to NodeStruct. The owning module is
 * reachable only through a transient weak reference. NodeStruct and ControlStruct both run this
 * dispose from their own.
 */
package com.cyralix.venustool.mcubasestruct;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class WidgetNodeStruct implements Serializable{
	private static final long serialVersionUID = 1L;
	//	nodeStruct下辖属性
	private String nodeName;							
	private int type;									
	private String function;
	private List<String> lstFunction;
	private int state;
	private String nodeType;
	
	//node items节点
	private LinkedHashMap<String,ItemStruct> Items ;
	private String value;
	private String defaultvalue;
	
	//所属模块的弱引用
	private transient WeakReference<ModuleStruct> moduleRef;
	
	/**
	 * The fields are set in init rather than at declaration. Deserialization does not run this
	 * constructor, so it restores the serialized fields and leaves moduleRef null.
	 */
	public WidgetNodeStruct(){
		init();
	}
	
	private void init() {
		nodeName = null;							
		type = 0;									
		function = null;
		lstFunction = new ArrayList<String>();
		state = 0;
		value = null;
		nodeType = null;
		Items = new LinkedHashMap<String,ItemStruct>();		
		moduleRef = null;
		defaultvalue = null;
	
	}
	
	public void setNodeName(String tmp){
		this.nodeName=tmp;
	}
	
	public String getNodeName(){
		return nodeName;
	}
	
	public void setType(int tmp){
		this.type=tmp;
	}
	
	public int getType(){
		return type;
	}
	
	/**
	 * Parses like ItemStruct.setFunction: null is ignored, the string is split on commas and empty
	 * pieces are dropped, so ",x,y" gives [x, y].
	 */
	public void  setFunction(String tmp){
		if(tmp == null){
			return;
		}
		this.function = tmp;
		if(lstFunction != null) lstFunction.clear();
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
	 * Returns the internal list, not a copy.
	 */
	public List<String> getFunctionLst(){
		return lstFunction;
	}
	
	public void setState(int tmp){
		this.state=tmp;
	}
	
	public int getState(){
		return state;
	}
	
	public void setNodeType(String nodetype){
		this.nodeType=nodetype;
	}
	
	public String getNodeType(){
		return nodeType;
	}
	
	/**
	 * Keyed by the item's node name, so a duplicate name replaces the earlier item in its original
	 * position. This does not call the item's setParentNode.
	 */
	public void putItems(ItemStruct tmp){
		Items.put(tmp.getNodeName(), tmp);
	}
	
	public LinkedHashMap<String,ItemStruct> getItems(){		
		return Items;		
	}
	
	public void setValue(String tmp){
		this.value = tmp;
	}
	
	public String getValue(){
		return value;
	}
	
	public void setModule(ModuleStruct tmp){
		// Holding the module weakly lets it be collected while nodes still exist, and getModule
		// then returns null.
		moduleRef = new WeakReference<ModuleStruct>(tmp);
	}
	
	public ModuleStruct getModule(){
		return moduleRef != null ? moduleRef.get() : null;
	}
	
	public String getDefaultvalue() {
		return defaultvalue;
	}

	public void setDefaultvalue(String defaultvalue) {
		this.defaultvalue = defaultvalue;
	}
	
	/**
	 * Disposes each item, then clears the item map and function list and sets both to null, so
	 * putItems and setFunction must not follow. type and state keep their values.
	 */
	public void dispose(){
		if(Items != null){
			Iterator<ItemStruct> iter = Items.values().iterator();
			while(iter.hasNext()){
				ItemStruct it = iter.next();
				if(it != null){
					it.dispose();
				}
			}
			Items.clear();
			Items = null;
		}
		if(lstFunction != null){
			lstFunction.clear();
			lstFunction = null;
		}
		moduleRef = null;
		function = null;
		value = null;
		defaultvalue = null;
		nodeType = null;
		nodeName = null;
		
	}
}
