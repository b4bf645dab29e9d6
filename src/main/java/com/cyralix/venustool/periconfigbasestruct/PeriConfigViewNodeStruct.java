/*
 * Holds one configuration view node as a serializable bean. It stores a type and state number,
 * name, content, action and context text, four path strings, and an insertion-ordered map of tabs
 * keyed by tab name. The constructor fills every field through its setter, so a new node has zero
 * numbers, empty strings, an action of "True" and an empty tab map.
 */
package com.cyralix.venustool.periconfigbasestruct;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class PeriConfigViewNodeStruct implements Serializable
{
	private static final long serialVersionUID = 1L;
	private int Type;
	private String Name;
	private String Content;
	private int State;
	private String Action;
	private LinkedHashMap<String, PeriConfigViewTabStruct> TabList;
	private String CodeParametersPath;
	private String ParameterPath;
	private String ParameterConflictPath;
	private String CodePath;
	private String Context;
	
	public PeriConfigViewNodeStruct()
	{
		this.setType(0);
		this.setName("");
		this.setContent("");
		this.setState(0);
		this.setAction("True");
		this.TabList = new LinkedHashMap<String, PeriConfigViewTabStruct>();
		this.setCodeParametersPath("");
		this.setParameterPath("");
		this.setParameterConflictPath("");
		this.setCodePath("");
		this.setContext("");
	}
	public String getContext() {
		return Context;
	}
	/**
	 * Only this setter turns null into an empty string; the other string setters store null as
	 * given.
	 */
	public void setContext(String context) {
		this.Context = (context == null)? "":context;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		this.Type = type;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		this.Name = name;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		this.Content = content;
	}
	public int getState() {
		return State;
	}
	public void setState(int state) {
		this.State = state;
	}
	public String getAction() {
		return Action;
	}
	public void setAction(String action) {
		this.Action = action;
	}
	/**
	 * Keys the tab by its getName value at call time. A second tab with the same name replaces the
	 * first but keeps the first one's place in iteration order, and a null tabObj throws
	 * NullPointerException.
	 */
	public void putNodeList(PeriConfigViewTabStruct tabObj)
	{
		this.TabList.put(tabObj.getName(), tabObj);
	}
	/**
	 * Returns the field itself, so changes a caller makes to the map alter this node's tabs.
	 */
	public LinkedHashMap<String, PeriConfigViewTabStruct> getTabList() {
		return TabList;
	}
	public void setCodeParametersPath(String codeParametersPath) {
		this.CodeParametersPath = codeParametersPath;
	}
	public String getCodeParametersPath() {
		return CodeParametersPath;
	}
	public void setParameterPath(String parameterPath) {
		this.ParameterPath = parameterPath;
	}
	public String getParameterPath() {
		return ParameterPath;
	}
	public void setCodePath(String codePath) {
		this.CodePath = codePath;
	}
	public String getCodePath() {
		return CodePath;
	}
	public String getParameterConflictPath() {
		return ParameterConflictPath;
	}
	public void setParameterConflictPath(String parameterConflictPath) {
		this.ParameterConflictPath = parameterConflictPath;
	}
}
