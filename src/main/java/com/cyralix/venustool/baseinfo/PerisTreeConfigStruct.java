/*
 * Serializable bean naming a tree entry by type, peripheral, node name, item name and numeric item
 * index. The constructor fills every field, so getters return empty strings and index 0 until set.
 */
package com.cyralix.venustool.baseinfo;

import java.io.Serializable;

public class PerisTreeConfigStruct implements Serializable{
	private static final long serialVersionUID = 1L;
	private String Type;
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getPeripheral() {
		return Peripheral;
	}
	public void setPeripheral(String peripheral) {
		Peripheral = peripheral;
	}
	public String getNodeName() {
		return NodeName;
	}
	public void setNodeName(String nodeName) {
		NodeName = nodeName;
	}
	public String getItemName() {
		return ItemName;
	}
	public void setItemName(String itemName) {
		ItemName = itemName;
	}
	public int getItemIndex() {
		return ItemIndex;
	}
	public void setItemIndex(int itemIndex) {
		ItemIndex = itemIndex;
	}
	private String Peripheral;
	private String NodeName;
	private String ItemName;
	private int ItemIndex;
	/**
	 * Starting from "" and 0 means callers reading an unset entry get no null unless a setter was
	 * passed null.
	 */
	public PerisTreeConfigStruct(){
		Type = "";
		Peripheral = "";
		NodeName = "";
		ItemName = "";
		ItemIndex = 0;
	}

}
