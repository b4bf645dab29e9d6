/*
 * Serializable pin-function record whose peripheral name is derived from the function name by
 * PinFunctionToPeriName. That name is derived when the function name is set and again on every
 * getPinFunctionPeri call. Type and enable flag are stored as given.
 */
package com.cyralix.venustool.baseinfo;

import com.cyralix.venustool.GlobalVariables;

import java.io.Serializable;

public class PinFunctionStruct implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private String PinFunctionName;
	private String PinFunctionType;
	private String PinFunctionPeri;
	private boolean isEnable = true;
	
	public void putPinFunctionName(String PinFunctionName)
	{
		this.PinFunctionName = PinFunctionName;
		// A null name throws here, because PinFunctionToPeriName calls contains on it.
		putPinFunctionPeri(PinFunctionToPeriName(PinFunctionName));
	}
	public String getPinFunctionName()
	{
		return PinFunctionName;
	}
	
	public void putPinFunctionType(String PinFunctionType)
	{
		this.PinFunctionType = PinFunctionType;
	}
	public String getPinFunctionType()
	{
		return PinFunctionType;
	}
	
	private void putPinFunctionPeri(String PinFunctionPeri)	{ this.PinFunctionPeri = PinFunctionPeri; }
	public String getPinFunctionPeri()
	{
		if(PinFunctionName!=null)
		{
			// Recomputed on each read, so the answer reflects GlobalVariables at call time, not at
			// set time.
			String PeriName=PinFunctionToPeriName(PinFunctionName);
			putPinFunctionPeri(PeriName);
		}
		return PinFunctionPeri;
	}

	// 引脚功能名转外设名
	public String PinFunctionToPeriName(String PinFunctionName_)
	{
		String PeriName="";
		// Order matters: "CK_OUT" hits RCU before the underscore test, "USART0_TX" goes to
		// GlobalVariables with the full name, "SWDIO" gives DBG, and a name matching nothing keeps
		// the empty default.
		if(PinFunctionName_.contains("OSC") || PinFunctionName_.contains("CK_"))
		{
			PeriName = "RCU";
		}
		else
		{
			int FindResult=PinFunctionName_.indexOf("_");
			if(FindResult>=0)
			{
				GlobalVariables gvar = GlobalVariables.getInstance();
				String realPeriName = gvar.getRealModuleName(PinFunctionName_);
				PeriName=realPeriName;
			}
			else
			{
				if(PinFunctionName_.length() > 0)
				{
					if(PinFunctionName_.contains("EXTI") || PinFunctionName_.contains("EVEN"))
					{
						PeriName = "GPIO";
					}
					else
					{
						if(PinFunctionName_.startsWith("JT") || 
							PinFunctionName_.startsWith("SW") ||
							PinFunctionName_.contains("TRACE") ||
							PinFunctionName_.contains("WKUP"))
						{
							PeriName = "DBG";
						}
					}
				}
			}
		}
		return PeriName;
	}
	
	public Boolean isEqual(PinFunctionStruct obj)
	{
		// Compares function names only, ignoring type and enable flag; a null name on obj throws,
		// while a null name on this side gives false.
		if(obj.getPinFunctionName().equals(this.PinFunctionName))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public boolean isEnable() {
		return isEnable;
	}
	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}
	

}
