/*
 * Keeps one shared, lazily created two-level map (a String key to an inner map of String to
 * MDMAConfigGroupInfo) and adds a static helper that rebuilds a map in sorted key order.
 * getInstance uses double-checked locking on the volatile instance field, so the constructor runs
 * at most once and installs an empty outer map. Callers then read or replace that map through the
 * getter and setter.
 */
package com.cyralix.venustool.baseinfo.dma;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MDMAInfoUtil {
	private static volatile MDMAInfoUtil instance=null;

	private LinkedHashMap<String,LinkedHashMap<String, MDMAConfigGroupInfo>> mDMAConfigInfo;
	
	
	private MDMAInfoUtil() {
		setmDMAConfigInfo(new LinkedHashMap<String,LinkedHashMap<String, MDMAConfigGroupInfo>>());
	}
	
	public static MDMAInfoUtil getInstance() {
		if(instance == null) {
			synchronized(MDMAInfoUtil.class) {
				if(instance == null ) {
					instance = new MDMAInfoUtil();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Returns a new map with keys in natural String order, e.g. "b", "a10", "a2" become "a10",
	 * "a2", "b". The values are the same objects, not copies.
	 */
	public static LinkedHashMap<String, MDMAConfigGroupInfo> GetSortMap(Map<String, MDMAConfigGroupInfo> mDMAConfigMap ) {
		LinkedHashMap<String, MDMAConfigGroupInfo> mSortChannelInfo = new LinkedHashMap<String, MDMAConfigGroupInfo>();
		List<String> entries = new ArrayList<String>(mDMAConfigMap.keySet());
		Collections.sort(entries);
		for (String key : entries) {
			mSortChannelInfo.put(key, mDMAConfigMap.get(key));
		}
		return mSortChannelInfo;
	}
	

	public LinkedHashMap<String,LinkedHashMap<String, MDMAConfigGroupInfo>> getmDMAConfigInfo() {
		return mDMAConfigInfo;
	}

	public void setmDMAConfigInfo(LinkedHashMap<String,LinkedHashMap<String, MDMAConfigGroupInfo>> mDMAConfigInfo) {
		this.mDMAConfigInfo = mDMAConfigInfo;
	}

	

}
