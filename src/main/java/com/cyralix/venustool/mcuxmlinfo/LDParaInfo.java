/*
 * Holds one origin and size pair as strings, both empty until set; MCUs keeps these in a map keyed
 * by string.
 */
package com.cyralix.venustool.mcuxmlinfo;

import java.io.Serializable;

public class LDParaInfo implements Serializable {
	private String Origin = "";
	private String Size = "";

	public String getOrigin() {
		return Origin;
	}

	public void setOrigin(String origin) {
		Origin = origin;
	}

	public String getSize() {
		return Size;
	}

	public void setSize(String size) {
		Size = size;
	}

}
