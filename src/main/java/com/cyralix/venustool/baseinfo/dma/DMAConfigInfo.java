/*
 * Holds one DMA request's settings as a name-to-value map plus a list of channel names. The
 * request name is kept both in the DMARequest field and under the DMA Request key of the map.
 * setChannelName and setCoreId write fixed keys into the same map that the group classes fill
 * through setContorlValue.
 */
package com.cyralix.venustool.baseinfo.dma;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述DMA外设信息的类
 */
public class DMAConfigInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * DMA的Request信息
	 */
	private String DMARequest;
	/**
	 * DMA的配置内容信息集
	 */
	protected Map<String,String> ContorlInfoMap = new HashMap<>();
	/**
	 * 对应的DMA Channel列表
	 */
	protected List<String> ChannelList = new ArrayList<>();
	
	/**
	 * DMAConfigInfo默认构造函数
	 */
	public DMAConfigInfo() {
		DMARequest = "";
		ContorlInfoMap = new HashMap<>();
		ChannelList = new ArrayList<>();
	}
	
	/**
	 * 获取DMA的Request信息
	 * @return DMA的Request信息
	 */
	public String getDMARequest() {
		return DMARequest;
	}
	
	/**
	 * 设置DMA的Request信息
	 * @param dMARequest DMA的Request信息
	 */
	public void setDMARequest(String dMARequest) {
		DMARequest = dMARequest;
		// Mirroring the request into the map lets getContorlValue and getContorlInfoMap expose it
		// under DMA Request.
		ContorlInfoMap.put("DMA Request", dMARequest);
	}
	
	/**
	 * 设置DMA Channel列表
	 * @param Channel DMA Channel名称
	 */
	public void setChannelList(String Channel) {
		// Appends a single channel; the list overload below replaces the whole list instead.
		ChannelList.add(Channel);
	}
	
	/**
	 * 设置DMA Channel列表
	 * @param ChannelList DMA Channel列表
	 */
	public void setChannelList(List<String> ChannelList) {
		this.ChannelList.clear();
		// Elements are copied into this object's own list, so later changes to the caller's list
		// do not reach it.
		this.ChannelList.addAll(ChannelList);
	}
	
	/**
	 * 获取DMA Channel列表
	 * @return DMA Channel列表
	 */
	public List<String> getChannelList(){
		return this.ChannelList;
	}
	
	public void setContorlValue(String name,String Value) {
		if(ContorlInfoMap.containsKey(name)) {
			ContorlInfoMap.remove(name);
		}
		ContorlInfoMap.put(name, Value);
	}
	
	public void setChannelName(String value) {
		ContorlInfoMap.put("Channel", value);
	}
	
	public void setCoreId(String coreId) {
		ContorlInfoMap.put("CoreId", coreId);
	}
	
	public String getCoreId() {
		String coreId = ContorlInfoMap.get("CoreId");
		if(coreId == null) {
			coreId = "";
		}
		return coreId;
	}
	
	public String getContorlValue(String name) {
		if(ContorlInfoMap.containsKey(name)) {
			return ContorlInfoMap.get(name);
		}
		// Reached only when setDMARequest was never called, since that puts the key; the field
		// then still holds its constructor value.
		if(name.equals("DMA Request")) {
			return DMARequest;
		}
		
		return null;
	}
	
	public Map<String,String> getContorlInfoMap(){
		return ContorlInfoMap;
	}
}
