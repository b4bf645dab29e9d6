/*
 * A lazily created single instance holds two two-level maps, from an outer key to inner maps of
 * DMAConfigInfo or DMAConfigGroupInfo, and a static helper rebuilds a group map in key order.
 */
package com.cyralix.venustool.baseinfo.dma;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DMAInfoUtil {

	/**
	 * volatile makes the fully constructed instance visible to threads that see it non-null and
	 * skip the synchronized block in getInstance.
	 */
	private static volatile DMAInfoUtil instance;
	private LinkedHashMap<String,LinkedHashMap<String,DMAConfigInfo>> DMAConfigInfo;
	private LinkedHashMap<String,LinkedHashMap<String,DMAConfigGroupInfo>> dmaConfigGroupInfo;
	
	private DMAInfoUtil() {
		this.setDMAConfigInfo(new LinkedHashMap<>());
		this.setDMAConfigGroupInfo(new LinkedHashMap<>());
	}

	public static DMAInfoUtil getInstance() {
		if (instance == null) {
			// The second null check inside the lock stops two threads that both saw null from each
			// creating an instance.
			synchronized (DMAInfoUtil.class) {
				if (instance == null) {
					instance = new DMAInfoUtil();
				}
			}
		}
		return instance;
	}

	public LinkedHashMap<String,LinkedHashMap<String,DMAConfigInfo>> getDMAConfigInfo() {
		return DMAConfigInfo;
	}

	public void setDMAConfigInfo(LinkedHashMap<String,LinkedHashMap<String,DMAConfigInfo>> dMAConfigInfo) {
		DMAConfigInfo = dMAConfigInfo;
	}	
	
	public LinkedHashMap<String,LinkedHashMap<String,DMAConfigGroupInfo>> getDMAConfigGroupInfo() {
		return dmaConfigGroupInfo;
	}

	public void setDMAConfigGroupInfo(LinkedHashMap<String,LinkedHashMap<String,DMAConfigGroupInfo>> dMAConfigGroupInfo) {
		dmaConfigGroupInfo = dMAConfigGroupInfo;
	}	
	
	public static LinkedHashMap<String,
    	DMAConfigGroupInfo> GetSortMap(Map<String, DMAConfigGroupInfo> DMAConfigGroupInfoMap)
    {
    	LinkedHashMap<String,
    				DMAConfigGroupInfo> sortedMap = new LinkedHashMap<String,
    																   DMAConfigGroupInfo>();
    	List<String>  entries  = new ArrayList<String>(DMAConfigGroupInfoMap.keySet());
		// Natural String order, so keys CH2 and CH10 come out as CH10, CH2; the values put into
		// the new map are the same objects, not copies.
		Collections.sort(entries);
		for (var key : entries) {
			var value = DMAConfigGroupInfoMap.get(key);
			sortedMap.put(key, value);
		}
    	return sortedMap;
    }
}
