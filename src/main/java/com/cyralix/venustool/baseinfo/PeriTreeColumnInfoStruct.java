/*
 * Mutable holder for one column's name, type, scope and integer Type, filled either through its
 * setters or through setAttrValue, which dispatches on attribute key names.
 */
package com.cyralix.venustool.baseinfo;

import com.cyralix.logging.ide.LogManager;

public class PeriTreeColumnInfoStruct
{
	/**
	 * Strings start non-null and Type starts at 0 so getters have a value before any attribute is
	 * applied.
	 */
	public PeriTreeColumnInfoStruct()
	{
		NodeName="";
		NodeType="";
		NodeScope="";
		Type=0;
	}

	private String NodeName;
	private String NodeType;
	private String NodeScope;
	private int Type;

	public void setNodeName(String NodeName)
	{
		this.NodeName = NodeName;
	}
	public String getNodeName()
	{
		return NodeName;
	}
	
	public void setNodeType(String NodeType)
	{
		this.NodeType = NodeType;
	}
	public String getNodeType()
	{
		return NodeType;
	}
	
	public void setNodeScope(String NodeScope)
	{
		this.NodeScope = NodeScope;
	}
	public String getNodeScope()
	{
		return NodeScope;
	}
	
	public int getType()
	{
		return this.Type;
	}
	public void setType(int Type)
	{
		this.Type = Type;
	}
	
	/**
	 * Unknown keys are ignored without notice; a null key throws, as a switch on a String does.
	 */
	public void setAttrValue(String key, String Value)
	{
		switch (key)
		{
			case "NodeName":
			{
				setNodeName(Value);
				break;
			}
			case "NodeType":
			{
				setNodeType(Value);
				break;
			}
			case "NodeScope":
			{
				setNodeScope(Value);
				break;
			}
			case "Type":
			{
				try
				{
					// A non-numeric value such as "x" is logged and Type keeps its previous value.
					int v =Integer.parseInt(Value);
					setType(v);
				} catch (NumberFormatException e)
				{
					LogManager.getInstance().logThrowable("GDLogTest", e);
				}
				break;
			}
		}
	}

}
