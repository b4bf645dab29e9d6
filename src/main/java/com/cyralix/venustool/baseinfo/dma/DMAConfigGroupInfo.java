/*
 * Groups DMAConfigInfo entries under request keys, with dmaInfoSort keeping the keys in the order
 * they were added, and pushes a shared channel name and control values down to every member.
 * Values written through setDmaChannel or setContorlValue reach only the entries present at that
 * moment, so entries added later keep their own values. contorlInfoMap holds the group's own copy
 * of each control value, which getContorlValue and getCoreId read back.
 */
package com.cyralix.venustool.baseinfo.dma;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述DMA外设信息的类
 */
public class DMAConfigGroupInfo implements Serializable  {
	private static final long serialVersionUID = 1L;
	/**
	 * DMA的配置信息
	 */
	private LinkedHashMap<String, DMAConfigInfo> dmaInfoMap = new LinkedHashMap<String, DMAConfigInfo>();
	private List<String> dmaInfoSort = new ArrayList<String>();
	/**
	 * DMA的Channel信息
	 */
	private String dmaChannel;
	/**
	 * DMA其他配置的可选内容信息集
	 */
	private Map<String,String> contorlInfoMap = new HashMap<>();
	
	/**
	 * DMAConfigGroupInfo构造函数
	 */
	public DMAConfigGroupInfo() {
		dmaChannel = "";
	}
	
	/**
	 * 增加一个DMA配置信息
	 * @param obj DMAConfigInfo对象
	 * @param key DMA的Request信息
	 */
	public void addDmaInfoMap(DMAConfigInfo obj,String key) {
		// Adding an existing key replaces the map value and keeps its one place in dmaInfoSort.
		dmaInfoMap.put(key, obj);
		if (!dmaInfoSort.contains(key))
			dmaInfoSort.add(key);
	}
	
	/**
	 * 删除一个DMA配置信息
	 * @param key DMA的Request信息
	 */
	public void deleteDmaInfoMap(String key) {
		dmaInfoMap.remove(key);
		// List.remove(Object) drops only the first occurrence of key from the order list.
		dmaInfoSort.remove(key);
	}
	
	public DMAConfigInfo getDmaInfo(String key) {
		if(dmaInfoMap.containsKey(key)) {
			return dmaInfoMap.get(key);
		}
		return null;
	}
	
	public Map<String, String> getContorlInfoMap() {
		return contorlInfoMap;
	}
	
	/**
	 * DMA配置信息集
	 * @return dmaInfoMap对象
	 */
	public LinkedHashMap<String, DMAConfigInfo> getDmaInfoMap() {
		return dmaInfoMap;
	}
	
	/**
	 * 设置DMA配置信息集
	 * @param dmaInfoMap DMA配置信息集
	 */
	public void setDmaInfoMap(LinkedHashMap<String, DMAConfigInfo> dmaInfoMap) {
		this.dmaInfoMap = dmaInfoMap;
	}
	
	public List<String> getDmaInfoSort() {
		return dmaInfoSort;
	}

	public void setDmaInfoSort(List<String> dmaInfoSort) {
		this.dmaInfoSort = dmaInfoSort;
	}

	/**
	 * 获取DMA的Channel信息
	 * @return DMA的Channel信息
	 */
	public String getDmaChannel() {
		return dmaChannel;
	}
	
	/**
	 * 设置DMA的Channel信息
	 * @param dmaChannel DMA的Channel信息
	 */
	public void setDmaChannel(String dmaChannel) {
		this.dmaChannel = dmaChannel;
		// Each member stores the name under its Channel control key through setChannelName.
		for (Map.Entry<String, DMAConfigInfo> entry : dmaInfoMap.entrySet()) {
			DMAConfigInfo mDMAConfigObj  = entry.getValue();
			mDMAConfigObj.setChannelName(dmaChannel);
		}
	}
	
	public void setContorlValue(String name,String Value) {
		contorlInfoMap.put(name, Value);
		for (Map.Entry<String, DMAConfigInfo> entry : dmaInfoMap.entrySet()) {
			DMAConfigInfo obj  = entry.getValue();
			obj.setContorlValue(name, Value);
		}
	}
	
	public String getContorlValue(String name) {
		if(contorlInfoMap.containsKey(name)) {
			return contorlInfoMap.get(name);
		}
		return null;
	}
	
	public void setCoreId(String coreId) {
		setContorlValue("CoreId", coreId);
	}
	
	public String getCoreId() {
		// A missing CoreId reads as an empty string rather than null.
		String coreId = getContorlValue("CoreId");
		if(coreId == null) {
			coreId = "";
		}
		return coreId;
	}
	
}
