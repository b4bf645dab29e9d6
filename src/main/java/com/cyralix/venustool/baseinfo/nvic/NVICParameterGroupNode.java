/*
 * Holds one NVIC parameter group: its name, the peripherals it covers, a bit-packed state, value
 * limits, its parameters keyed by name and optional lists of candidate contexts. In the state, bit
 * 1 set means hidden and bit 0 set means disabled. Setting a hidden state resets every parameter
 * already in the map to its default, so parameters added afterwards keep their own values.
 */
package com.cyralix.venustool.baseinfo.nvic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NVICParameterGroupNode implements Serializable{
	private static final long serialVersionUID = 1L;
	private String content  = "";
	private String Name = "";
	private List<String>  PeriNameList = new ArrayList<>();
	private int State = 0;
	private String DefaultValue = "";
	private String Value = "";
	private int Max = 0;
	private int Min = 0;
	// 上下文限定：该组所属的上下文候选集分组
	private List<List<String>> contextGroups = new ArrayList<>();

	public List<List<String>> getContextGroups() {
		return contextGroups;
	}
	public void setContextGroups(List<List<String>> contextGroups) {
		// Null is replaced by an empty list, so the other context methods never iterate over null.
		this.contextGroups = (contextGroups == null) ? new ArrayList<List<String>>() : contextGroups;
	}
	/** 是否声明了上下文分组 */
	public boolean hasDeclaredContexts() {
		return !contextGroups.isEmpty();
	}
	/** 候选上下文并集 */
	public Set<String> candidateContexts() {
		Set<String> candidates = new LinkedHashSet<>();
		// Example: groups [[A,B],[B,C]] give {A,B,C} in first-seen order.
		for (List<String> group : contextGroups) {
			candidates.addAll(group);
		}
		return candidates;
	}
	/** 返回包含指定上下文的分组，未命中返回 null */
	public List<String> groupContaining(String context) {
		// The first matching group is returned, so a context listed in several groups resolves to
		// the earliest one.
		for (List<String> group : contextGroups) {
			if (group.contains(context)) {
				return group;
			}
		}
		return null;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		this.State = state;
		// The check runs after the store, so a hidden state leaves each parameter holding its
		// default value.
		if(isVisible() == false)
		{
			for(Map.Entry<String, ParameterNode> entry : NVICParameterInfo.entrySet())
			{
				ParameterNode tempParamNode = entry.getValue();
				tempParamNode.setValue(tempParamNode.getDefaultValue());
			}
		}
	}

	private LinkedHashMap<String, ParameterNode> NVICParameterInfo = new LinkedHashMap<>();

	public List<String> getPeriNameList() {
		return PeriNameList;
	}

	public void putPeriNameList(String peri_name) {
		PeriNameList.add(peri_name);
	}
	public LinkedHashMap<String, ParameterNode> getNVICParameterInfo() {
		return NVICParameterInfo;
	}

	public void putNVICParameterInfo(ParameterNode nVICParameterInfo) {
		// Parameters are keyed by name, so a second parameter with the same name replaces the
		// first while keeping the first one's position in iteration order.
		NVICParameterInfo.put(nVICParameterInfo.getName(), nVICParameterInfo);
	}

	public boolean isVisible()
	{
		// Shift binds before &, so this tests bit 1: a State of 2 or 3 is hidden, and 0 or 1 is
		// visible.
		if ((State>>1 &0x01) ==0)
			return true;
		else
			return false;
	}
	public boolean isEnable()
	{
		if ((State &0x01) ==0)
			return true;
		else
			return false;
	}

	public String getDefaultValue() {
		return DefaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		DefaultValue = defaultValue;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public int getMax() {
		return Max;
	}
	public void setMax(int max) {
		Max = max;
	}
	public int getMin() {
		return Min;
	}
	public void setMin(int min) {
		Min = min;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

}
