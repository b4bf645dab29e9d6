/*
 * A module with a name, state, parent flag, type string, an externally set multi-node flag, and
 * its widget nodes keyed by name in insertion order. checkForMultiLevelNodes scans those nodes for
 * one typed "Node" that is flagged as a parent. dispose calls each widget node's dispose and then
 * drops the map.
 */
package com.cyralix.venustool.mcubasestruct;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class ModuleStruct implements Serializable{
	private static final long serialVersionUID = 1L;
	//	ModuleStruct下辖属性
	private String nodeName=null;
	private int state=0;
	private boolean parent=false;
	private String moduleType = null;
	//节点HashMap<String,WidgetNodeStruct>
	private LinkedHashMap<String,WidgetNodeStruct> widgetNodes = new LinkedHashMap<String,WidgetNodeStruct>();
	private boolean multiNodeFlag = false;
	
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
	
	public void setParent(boolean tmp){
		this.parent=tmp;
	}
	
	public boolean getParent(){
		return parent;
	}
	
	public void setModuleType(String type){
		this.moduleType = type;
	}
	
	public String getModuleType(){
		return this.moduleType;
	}
	
	public void putWidgetNodes(WidgetNodeStruct node){
		// A duplicate name replaces the earlier node in its original position. This does not call
		// the node's setModule.
		widgetNodes.put(node.getNodeName(), node);
	}
	
	public LinkedHashMap<String,WidgetNodeStruct> getWidgetNodes(){
		return widgetNodes;
	}
	
	public void setMultiNodeFlag(boolean flag){
		this.multiNodeFlag = flag;
	}
	
	public boolean getMultiNodeFlag(){
		return multiNodeFlag;
	}
	
	/**
	 * Returns true at the first widget node whose nodeType equals "Node" and whose parent flag is
	 * set. It returns false if there is none or the map is empty. Every stored node needs a
	 * non-null nodeType, and each one typed "Node" must be a NodeStruct for the cast below.
	 */
	public boolean checkForMultiLevelNodes(){
		// 判断父节点下是否有多层次结构
		Iterator<String> widgetNodesIte = widgetNodes.keySet().iterator();
		while (widgetNodesIte.hasNext()) {
			String key = widgetNodesIte.next();
			WidgetNodeStruct tempWidgetNodeStruct = widgetNodes.get(key);
			if (tempWidgetNodeStruct.getNodeType().equals("Node")) {
				NodeStruct tempNodeStruct = (NodeStruct) tempWidgetNodeStruct;
				if (tempNodeStruct.getParent()) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * After dispose the map is null, so putWidgetNodes and checkForMultiLevelNodes must not be
	 * called; state and the two flags keep their values.
	 */
	public void dispose(){
		if(widgetNodes != null){
			Iterator<WidgetNodeStruct> iter = widgetNodes.values().iterator();
			while(iter.hasNext()){
				WidgetNodeStruct w = iter.next();
				if(w != null){
					w.dispose();
				}
			}
			widgetNodes.clear();
			widgetNodes = null;
		}
		nodeName = null;
		moduleType = null;
	}
}
