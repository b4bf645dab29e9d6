/*
 * Root of the structure. It holds group and group-type strings, each also split on "##" into a
 * list, and modules keyed by node name in insertion order. dispose calls each module's dispose
 * before clearing, so one call cascades through modules, widget nodes and items.
 */
package com.cyralix.venustool.mcubasestruct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class MCUStruct implements Serializable{
	private static final long serialVersionUID = 1L;
	//	MCUStruct下辖属性
	private String group=null;
	private String groupType=null;
	private List<String> lstGroup = new ArrayList<String>();
	private List<String> lstGroupType = new ArrayList<String>();
	private LinkedHashMap<String,ModuleStruct> modules = new LinkedHashMap<String,ModuleStruct>();
	
	
	public MCUStruct(){
		
	}
	
	public void setGroup(String tmp){
		// tmp must not be null, because split is called on it.
		this.group=tmp;
		lstGroup.clear();
		// Example: "A##B##" gives [A, B]; "" gives one empty entry, because empty pieces are not
		// filtered here, unlike in setFunction.
		String[] groupArry = tmp.split("##");
		for(int i=0;i<groupArry.length;i++){
			lstGroup.add(groupArry[i]);
		}
	}
	
	public void setGroupType(String tmp){
		this.groupType=tmp;
		lstGroupType.clear();
		String[] groupArry = tmp.split("##");
		for(int i=0;i<groupArry.length;i++){
			lstGroupType.add(groupArry[i]);
		}
	}
	
	public String getGroup(){		
		return group;
	}
	
	public List<String> getGroupLst(){		
		return lstGroup;
	}
	
	public String getGroupType(){		
		return groupType;
	}
	
	public List<String> getGroupTypeLst(){		
		return lstGroupType;
	}
	
	public void putModules(ModuleStruct module){
		// A second module with the same name replaces the first but keeps the first one's position
		// in iteration order.
		modules.put(module.getNodeName(), module);
	}
	
	/**
	 * Returns the live map, and it is null after dispose.
	 */
	public LinkedHashMap<String,ModuleStruct> getModules(){
		return modules;
	}
	
	/**
	 * After this, setGroup, setGroupType and putModules must not be called, because the lists and
	 * map are null.
	 */
	public void dispose(){
		if(modules != null){
			Iterator<ModuleStruct> iter = modules.values().iterator();
			while(iter.hasNext()){
				ModuleStruct m = iter.next();
				if(m != null){
					m.dispose();
				}
			}
			modules.clear();
			modules = null;
		}
		if(lstGroup != null){
			lstGroup.clear();
			lstGroup = null;
		}
		if(lstGroupType != null){
			lstGroupType.clear();
			lstGroupType = null;
		}
		group=null;
		groupType=null;
	}
}
