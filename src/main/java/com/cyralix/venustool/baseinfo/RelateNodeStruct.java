/*
 * Serializable triple of peripheral, node name and value strings, used as the entries of
 * related-node lists.
 */
package com.cyralix.venustool.baseinfo;

import java.io.Serializable;

public class RelateNodeStruct implements Serializable {

	private static final long serialVersionUID = -740148518354760993L;
	String strPeris;
	String strNodeName;
	String strValue;

	/**
	 * All three fields start as "", so an unset entry reads as empty text.
	 */
	public RelateNodeStruct() {
		strPeris = "";
		strNodeName = "";
		strValue = "";
	}

	public void setPeris(String _str) {
		strPeris = _str;
	}

	public String getPeris() {
		return strPeris;
	}

	public void setNode(String _str) {
		strNodeName = _str;
	}

	public String getNode() {
		return strNodeName;
	}

	public void setValue(String _str) {
		this.strValue = _str;
	}

	public String getValue() {
		return strValue;
	}
}
