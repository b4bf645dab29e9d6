/*
 * Configuration view held as three insertion-ordered maps: filter groups and PeriType groups, each
 * keyed by the group's own name, and view nodes keyed by a name the caller supplies.
 */
package com.cyralix.venustool.periconfigbasestruct;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class PeriConfigViewStruct      implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private LinkedHashMap<String,PeriConfigGroupStruct> FilterGroupMap;
	private LinkedHashMap<String,PeriConfigGroupStruct> PeriTypeGroupMap;
	private LinkedHashMap<String,PeriConfigViewNodeStruct> periTypeNodeMap;
	
	public PeriConfigViewStruct()
	{
		FilterGroupMap = new LinkedHashMap<String,PeriConfigGroupStruct>();
		PeriTypeGroupMap = new LinkedHashMap<String,PeriConfigGroupStruct>();
		periTypeNodeMap  = new LinkedHashMap<String,PeriConfigViewNodeStruct>();
	}
	
	public LinkedHashMap<String,PeriConfigGroupStruct> getFilterGroupMap() {
		return FilterGroupMap;
	}
	/**
	 * A group whose name is already present replaces the stored one but keeps its position in
	 * iteration order.
	 */
	public void putFilterGroupMap(PeriConfigGroupStruct PeriConfigGroup) {
		FilterGroupMap.put(PeriConfigGroup.getName(), PeriConfigGroup);
	}
	
	public LinkedHashMap<String,PeriConfigGroupStruct> getPeriTypeGroupMap() {
		return PeriTypeGroupMap;
	}
	public void putPeriTypeGroupMap(PeriConfigGroupStruct PeriConfigGroup) {
		PeriTypeGroupMap.put(PeriConfigGroup.getName(), PeriConfigGroup);
	}
	
	
	/**
	 * Unlike the group maps, the key is the passed periName, not node.getName(), so the two can
	 * differ.
	 */
	public void addPeriTypeNodeInMap(String periName,PeriConfigViewNodeStruct  node) {
		periTypeNodeMap.put(periName, node);
	}
	
	/**
	 * Returns null both when periName is absent and when it was stored with a null node.
	 */
	public PeriConfigViewNodeStruct  getPeriTypeNode(String periName) {
		if(!periTypeNodeMap.containsKey(periName))
		{
			return null;
		}
		else
		{
			return periTypeNodeMap.get(periName);
		}
	}
	
}
