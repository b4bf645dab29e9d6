/*
 * Groups MDMAConfigInfo entries by key, with MDMAInfoSort keeping keys in insertion order, and
 * pushes channel names and control values from the group to each member. MDMAConfigInfo entries
 * are handled as DMAConfigInfo, so the channel lands under each member's Channel key.
 * setMDMAChannel only stores the name on the group, while updateChannelName also rewrites every
 * current member.
 */
package com.cyralix.venustool.baseinfo.dma;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述MDMA外设信息的类
 */
public class MDMAConfigGroupInfo implements Serializable  {
	private static final long serialVersionUID = 1L;
	/**
	 * MDMA的配置信息
	 */
	private LinkedHashMap<String, MDMAConfigInfo> MDMAInfoMap;
	/**
	 * MDMA配置信息顺序
	 */
	private List<String> MDMAInfoSort;
	/**
	 * MDMA的Channel信息
	 */
	private String MDMAChannel;
	
	/**
	 * MDMA的配置信息
	 */
	protected Map<String,String> ContorlInfoMap = new HashMap<>();
	
	/**
	 * MDMAConfigGroupInfo构造函数
	 */
	public MDMAConfigGroupInfo() {
		// Map, order list and channel all start non-null, so the getters return non-null values
		// until a setter passes null.
		this.setMDMAInfoMap(new LinkedHashMap<String, MDMAConfigInfo>());
		this.MDMAInfoSort = new ArrayList<String>();
		this.setMDMAChannel("");
	}
	
	/**
	 * 获取MDMA的配置信息
	 * @return MDMA的配置信息
	 */
	public LinkedHashMap<String,MDMAConfigInfo> getMDMAInfoMap() {
		return MDMAInfoMap;
	}

	/**
	 * 设置MDMA的配置信息
	 * @param mDMAInfoMap MDMA的配置信息
	 */
	public void setMDMAInfoMap(LinkedHashMap<String,MDMAConfigInfo> mDMAInfoMap) {
		MDMAInfoMap = mDMAInfoMap;
	}
	
	/**
	 * 添加MDMA的配置信息
	 * @param obj MDMAConfigInfo
	 * @param key 索引
	 */
	public void addMDMAInfoMap(MDMAConfigInfo obj,String key) {
		MDMAInfoMap.put(key,obj);
		// A repeated key replaces the value in the map and keeps its one place in MDMAInfoSort.
		if (!MDMAInfoSort.contains(key))
			MDMAInfoSort.add(key);
	}
	
	/**
	 * 删除MDMA的配置信息
	 * @param key 索引
	 */
	public void deleteMDMAInfoMap(String key) {
		MDMAInfoMap.remove(key);
		// Only the first occurrence of key leaves the order list.
		MDMAInfoSort.remove(key);
	}
	
	public MDMAConfigInfo getMDMAInfo(String key) {
		if(MDMAInfoMap.containsKey(key)) {
			return MDMAInfoMap.get(key);
		}
		return null;
	}
	
	/**
	 * 获取MDMA的配置信息顺序
	 * @return MDMA的配置信息顺序
	 */
	public List<String> getMDMAInfoSort() {
		return MDMAInfoSort;
	}
	
	/**
	 * 设置MDMA的配置信息顺序
	 * @param mDMAInfoSort MDMA的配置信息顺序
	 */
	public void setMDMAInfoSort(List<String> mDMAInfoSort) {
		MDMAInfoSort = mDMAInfoSort;
	}
	
	public void updateChannelName(String Name) {
		setMDMAChannel(Name);
		for (Map.Entry<String, MDMAConfigInfo> entry : MDMAInfoMap.entrySet()) {
			// Each member is handled through its DMAConfigInfo type, whose setChannelName writes
			// the Channel control key.
			DMAConfigInfo mDMAConfigObj  = entry.getValue();
			mDMAConfigObj.setChannelName(Name);
		}
	}
	
	/**
	 * 获取MDMA的Channel信息
	 * @return MDMA的Channel信息
	 */
	public String getMDMAChannel() {
		return MDMAChannel;
	}
	
	/**
	 * 设置MDMA的Channel信息
	 * @param mDMAChannel MDMA的Channel信息
	 */
	public void setMDMAChannel(String mDMAChannel) {
		MDMAChannel = mDMAChannel;
	}
	
	public void setContorlValue(String name,String Value) {
		// The group keeps its own copy, so getContorlValue answers even with no members; members
		// added afterwards do not receive the value.
		ContorlInfoMap.put(name, Value);
		for (Map.Entry<String, MDMAConfigInfo> entry : MDMAInfoMap.entrySet()) {
			MDMAConfigInfo obj  = entry.getValue();
			obj.setContorlValue(name, Value);
		}
	}
	
	public String getContorlValue(String name) {
		if(ContorlInfoMap.containsKey(name)) {
			return ContorlInfoMap.get(name);
		}
		return null;
	}
	
	public void setCoreId(String coreId) {
		setContorlValue("CoreId", coreId);
	}
	
	public String getCoreId() {
		// An unset CoreId, or one stored as null, reads as an empty string, so this never returns
		// null.
		String coreId = getContorlValue("CoreId");
		if(coreId == null) {
			coreId = "";
		}
		return coreId;
	}
}
