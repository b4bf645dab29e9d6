/*
 * Plain holder for one firmware pack: its name, location and copy path as strings, plus a list of
 * SeriesStruct entries that starts empty and grows in insertion order through PutSeriesStructList.
 * GetSeriesStructList returns the list itself, so changes a caller makes to it change this object.
 */
package com.cyralix.venustool.baseinfo;

import java.util.ArrayList;
import java.util.List;

public class FirmwareStruct {
	
	
    /**
     * 固件包
     */
    private String FirmwarePack;
    /**
     * 固件包地址
     */
    private String FirmwareLoc;
    
    /**
     * 固件拷贝地址
     */
    private String FirmwareCopyPath;

    
    private List<SeriesStruct> SeriesStructList;
	
	public FirmwareStruct(){
		SeriesStructList = new ArrayList<SeriesStruct>();
	}   

	public String GetFirwarePack()
	{
		return this.FirmwarePack;
	}

	public void  SetFirwarePack(String FirmwarePack)
	{
		this.FirmwarePack = FirmwarePack;
	}

	public String GetFirmwareLoc()
	{
		return this.FirmwareLoc;
	}

	public void   SetFirmwareLoc(String FirmwareLoc)
	{
		this.FirmwareLoc = FirmwareLoc;
	}
	
	public String GetFirmwareCopyPath() {
		return this.FirmwareCopyPath;
	}
	
	public void   SetFirmwareCopyPath(String FirmwareCopyPath)
	{
		this.FirmwareCopyPath = FirmwareCopyPath;
	}
		
		
	public void PutSeriesStructList(SeriesStruct SeriesStructListObj)
	{
		this.SeriesStructList.add(SeriesStructListObj);
	}

	public List<SeriesStruct> GetSeriesStructList()
	{
		return this.SeriesStructList;
	}

}
