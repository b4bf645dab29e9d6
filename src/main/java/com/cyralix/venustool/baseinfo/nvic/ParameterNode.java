/*
 * Serializable description of one configurable parameter: its display content, name, default and
 * current value, group, control type and state flags. It also holds the possible values, keyed by
 * their content. The low two bits of State drive isEnable and isVisible.
 */
package com.cyralix.venustool.baseinfo.nvic;

import com.cyralix.venustool.ConstantsUtil;
import com.cyralix.venustool.periconfigbasestruct.GeneralPariParaNodeItemStruct;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class ParameterNode implements Serializable {

	private static final long serialVersionUID = 1L;

	private String Content = "";
	private String Name = "";
	private String DefaultValue = "";
	private String Value = "";
	private String GroupName = "";
	/**
	 * Stores the ordinal of a ConstantsUtil.ControlType constant, Label by default, so reordering
	 * that enum changes what stored or serialized numbers mean.
	 */
	private int Type = ConstantsUtil.ControlType.Label.ordinal();
	/**
	 * Zero leaves both flag bits clear, so a new node is visible and enabled.
	 */
	private int State = 0;
	private LinkedHashMap<String, GeneralPariParaNodeItemStruct> PossibleValueList = new LinkedHashMap<String, GeneralPariParaNodeItemStruct>();

	public boolean isVisible() {

		// Bit 1 set hides the node; for example State 2 (binary 10) is hidden but enabled, and
		// State 3 is hidden and disabled.
		if (((State >> 1) & 1) == 0)
			return true;
		else
			return false;
	}

	public boolean isEnable() {

		// Bit 0 set disables the node; for example State 1 is disabled but still visible.
		if ((State & 1) == 0)
			return true;
		else
			return false;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getDefaultValue() {
		return DefaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		DefaultValue = defaultValue;
	}

	public String getGroupName() {
		return GroupName;
	}

	public void setGroupName(String groupName) {
		GroupName = groupName;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	public LinkedHashMap<String, GeneralPariParaNodeItemStruct> getPossibleValueList() {
		return PossibleValueList;
	}

	public void putPossibleValueList(GeneralPariParaNodeItemStruct possibleValue) {
		// Keyed by getContent(), so a second value with the same content replaces the first and
		// keeps its original position.
		this.PossibleValueList.put(possibleValue.getContent(), possibleValue);
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

}
