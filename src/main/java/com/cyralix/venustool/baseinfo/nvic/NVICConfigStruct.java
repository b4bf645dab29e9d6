/*
 * Serializable holder that maps group names to NVICParameterGroupNode entries, along with a type
 * string that defaults to "NVIC". The getter returns the live map, so changes made through it show
 * up in this object.
 */
package com.cyralix.venustool.baseinfo.nvic;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class NVICConfigStruct implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String GROUP_CONFIGURATION = "Configuration";
	public static final String GROUP_COMMONPARAMETER = "CommonParameter";

	private String NVICType = "NVIC";

	private LinkedHashMap<String, NVICParameterGroupNode> NVICParameterGroupInfo = new LinkedHashMap<String, NVICParameterGroupNode>();

	public String getNVICType() {
		return NVICType;
	}

	public void setNVICType(String nVICType) {
		NVICType = nVICType;
	}

	public LinkedHashMap<String, NVICParameterGroupNode> getNVICParameterGroupInfo() {
		return NVICParameterGroupInfo;
	}

	public void putNVICParameterGroupInfo(String groupName, NVICParameterGroupNode nVICParameterGroupInfo) {
		// A repeated groupName replaces the earlier node but keeps that group's first position in
		// iteration order.
		this.NVICParameterGroupInfo.put(groupName, nVICParameterGroupInfo);
	}

}
