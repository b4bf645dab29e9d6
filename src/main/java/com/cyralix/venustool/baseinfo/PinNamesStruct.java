/*
 * Serializable group tying a function group name and a remap value to a list of pin entries. Pins
 * are appended one at a time and the getter returns the live list.
 */
package com.cyralix.venustool.baseinfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PinNamesStruct implements  Serializable{
	private static final long serialVersionUID = 1L;

	String FunctionGroupName;
	String RemapAFValue;
	List<PinStruct> PinStructList;
	/**
	 * Only the list is created here, so the group name and remap value stay null until set.
	 */
	public PinNamesStruct(){PinStructList = new ArrayList<PinStruct>();}
	
	public String getFunctionGroupName(){
		return FunctionGroupName;
	}
	public void setFunctionGroupName(final String FunctionGroupName){
		this.FunctionGroupName = FunctionGroupName;
	}
	public String getRemapAFValue() {
		return RemapAFValue;
	}
	public void setRemapAFValue(String remapAFValue) {
		RemapAFValue = remapAFValue;
	}
	/**
	 * Appends without checking for duplicates or null.
	 */
	public void putPinStructList(final PinStruct pinStruct)
	{
		this.PinStructList.add(pinStruct);
	}
	public List<PinStruct> getPinStructList(){
		return this.PinStructList;
	}
}
