/*
 * Holds one tab of a configuration view node: its name and type.
 */
package com.cyralix.venustool.periconfigbasestruct;

import java.io.Serializable;

public class PeriConfigViewTabStruct implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String Name;
	private int Type;

	public PeriConfigViewTabStruct()
	{
		this.setName("");
		this.setType(0);
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		this.Name = name;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		this.Type = type;
	}
}
