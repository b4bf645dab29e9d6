/*
 * Serializable string-attribute set for one parameter entry, whose keys are renamed on write so
 * that legacy names are stored under their current ones.
 */
package com.cyralix.venustool.periconfigbasestruct;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class GeneralPeriParaNodeFuncParaStruct implements Serializable {
	private static final long serialVersionUID = 1L;
	private Map<String,String>  NodeAttributesInfo;
	
	public GeneralPeriParaNodeFuncParaStruct()
	{
		NodeAttributesInfo = new HashMap<String,String>();
	}
	
	public void putNodeAttributesInfo(String Attribute,String Value)
	{
		// map legacy attribute names to their current keys
		if( Attribute.equals("perix") ){
			Attribute = "PeriName";
		}else if( Attribute.equals("ParentNode") ){
			Attribute = "GroupName";
		}else if( Attribute.equals("Node") ){
			Attribute = "ControlName";
		}else if( Attribute.equals("Control") ){
			Attribute = "ControlName";
		}
		// Both "Node" and "Control" become ControlName, so whichever is put later replaces the
		// earlier value; a null Attribute throws NullPointerException at the first equals call.
		NodeAttributesInfo.put(Attribute, Value);
	}
	
	/**
	 * Reads do not rename keys, so after putNodeAttributesInfo("perix", v) this returns null for
	 * "perix" and v only for "PeriName".
	 */
	public String getNodeAttributesInfo(String Attribute)
	{
		if(NodeAttributesInfo.containsKey(Attribute))
		{
			return NodeAttributesInfo.get(Attribute);
		}
		else
		{
			return null;
		}
	}
	

}
