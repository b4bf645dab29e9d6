/*
 * Serializable group record with an int type and state, name, content and action-type strings, and
 * an insertion-ordered map of view nodes keyed by each node's name.
 */
package com.cyralix.venustool.periconfigbasestruct;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class PeriConfigGroupStruct implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Setters are used for the defaults, so a new group has type and state 0, empty strings and an
	 * empty node map.
	 */
	public PeriConfigGroupStruct()
	{
		setType(0);
		setName("");
		setContent("");
		setState(0);
		setActionType("");
		NodeList = new LinkedHashMap<String,PeriConfigViewNodeStruct>();
	}
	
	private int Type;
	private String Name;
	private String Content;
	private LinkedHashMap<String,PeriConfigViewNodeStruct> NodeList;
	private int State;
	private String ActionType;
	
	
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	/**
	 * Returns the stored map itself, so changes made through it change this group.
	 */
	public LinkedHashMap<String,PeriConfigViewNodeStruct> getNodeList() {
		return NodeList;
	}
	/**
	 * The key is read from getName() when the node is added; a second node with the same name
	 * replaces the first but keeps its original place in iteration order.
	 */
	public void putNodeList(PeriConfigViewNodeStruct PeriConfigViewNode) {
		NodeList.put(PeriConfigViewNode.getName(), PeriConfigViewNode);
	}
	public int getState() {
		return State;
	}
	public void setState(int state) {
		State = state;
	}
	public String getActionType() {
		return ActionType;
	}
	public void setActionType(String actionType) {
		ActionType = actionType;
	}
	
	
}
