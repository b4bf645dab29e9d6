/*
 * Collects FirmwareStruct objects in a list that starts empty; PutFirmwareStructList appends in
 * order, and GetFirmwareStructList returns the list itself, not a copy.
 */
package com.cyralix.venustool.baseinfo;

import java.util.ArrayList;
import java.util.List;

public class FirmwaresStruct {
	private List<FirmwareStruct> FirmwareStructList;
		
	public FirmwaresStruct(){
		this.FirmwareStructList = new ArrayList<FirmwareStruct>();
	}   
	
	
	public void PutFirmwareStructList(FirmwareStruct FirmwareStructListObj)
	{
		this.FirmwareStructList.add(FirmwareStructListObj);
	}

	public List<FirmwareStruct> GetFirmwareStructList()
	{
		return this.FirmwareStructList;
	}
	
}
