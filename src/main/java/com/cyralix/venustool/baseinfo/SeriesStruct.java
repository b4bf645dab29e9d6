package com.cyralix.venustool.baseinfo;

/**
 *          MCU Series Info Structure Class
 *          
 */
public class SeriesStruct
{	
	/** MCUSeries name */
	private	String	MCUSeries = "";
	
	/**
	 * get MCUSeries
	 * @return String
	 */
	public String	GetMCUSeries() 
	{
		// Empty string until SetMCUSeries is called; null only if set so.
		return MCUSeries;
	}
	
	/**
	 * set MCUSeries
	 * @param key
	 */
	public void	SetMCUSeries(String key) 
	{
		MCUSeries = key;
	}
	
}
