/*
 * Serializable record describing how a named node relates to other nodes, with an item, a change
 * string, a type flag and an enable flag parsed from text. Related nodes are kept two ways: one
 * flat list grown by addRelateNode or replaced whole by setRelateNode, and a list of lists grown
 * by addlstRelateInfos. Lists are stored and returned by reference, not copied.
 */
package com.cyralix.venustool.baseinfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PerisRelateInfo implements Serializable {

	private static final long serialVersionUID = 3626718122177995582L;
	String NodeName;
	String Relate;
	String Item;
	boolean Type;
	/**
	 * Not set in the constructor, so it stays null until setChange is called.
	 */
	String Change;

	boolean Enable;
	List<RelateNodeStruct> lstRelateNodeInfo;
	List<List<RelateNodeStruct>> lstRelateNodeInfos;
	
	public PerisRelateInfo() {
		NodeName = "";
		Relate = "";
		Item = "";
		Type = false;
		Enable = false;
		lstRelateNodeInfo = new ArrayList<RelateNodeStruct>();
		lstRelateNodeInfos = new ArrayList<List<RelateNodeStruct>>();
	}

	public void setNodeName(String _str) {
		this.NodeName = _str;
	}

	public String getNodeName() {
		return this.NodeName;
	}

	public void setRelate(String _str) {
		this.Relate = _str;
	}

	public String getRelate() {
		return this.Relate;
	}

	/**
	 * Only the exact text "2" gives true; any other text, such as "1", gives false, and a null
	 * argument throws.
	 */
	public void setType(String _str) {
		if (_str.equals("2"))
			this.Type = true;
		else
			this.Type = false;
	}

	public boolean getType() {
		return this.Type;
	}

	public void setItem(String _item) {
		this.Item = _item;
	}

	public String getItem() {
		return this.Item;
	}

	/**
	 * "1" enables and "0" disables; any other text leaves the previous value, which starts as
	 * false.
	 */
	public void setEnable(String _str) {
		if (_str.equals("1"))
			this.Enable = true;
		else if (_str.equals("0"))
			this.Enable = false;
	}

	public boolean getEnable() {
		return this.Enable;
	}

	public void setChange(String change) {
		this.Change = change;
	}

	public String getChange() {
		return this.Change;
	}

	public void addRelateNode(RelateNodeStruct _relateNode) {
		lstRelateNodeInfo.add(_relateNode);

	}

	/**
	 * After this call, addRelateNode appends to the caller's list rather than the one made in the
	 * constructor.
	 */
	public void setRelateNode(List<RelateNodeStruct> _lst) {
		this.lstRelateNodeInfo = _lst;
	}

	public List<RelateNodeStruct> getRelateNode() {
		return lstRelateNodeInfo;
	}

	public void addlstRelateInfos(List<RelateNodeStruct> _lst) {
		lstRelateNodeInfos.add(_lst);
	}

	public List<List<RelateNodeStruct>> getlstRelateInfos() {
		return this.lstRelateNodeInfos;
	}
}
