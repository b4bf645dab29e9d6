/*
 * Serializable holder pairing an item name with a list of function strings; the list setter keeps
 * the caller's list itself, so later changes to that list show through the getter.
 */
package com.cyralix.venustool.baseinfo;

import java.io.Serializable;
import java.util.List;

public class PerisItemsStruct implements Serializable{

	private static final long serialVersionUID = 6657120707891076234L;
	public String strItemName;
	List<String> lstFuction;

	public void setFuction(List<String> strFuction) {
		this.lstFuction = strFuction;
	}

	public List<String> getFuction() {
		return this.lstFuction;
	}

	public void setValue(String str) {
		this.strItemName = str;
	}

	public String getValue() {
		return this.strItemName;
	}

}
