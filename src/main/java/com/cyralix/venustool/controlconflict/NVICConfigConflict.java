/*
 * Looks up one node in a three-level NVIC configuration tree: NVIC type, then parameter group,
 * then parameter, then possible value. The result is the deepest node the arguments ask for, and
 * null if none matches. Both methods run the same walk: the first reads the global temporary
 * configuration and the second reads the applied configuration in NVICVariables.
 */
package com.cyralix.venustool.controlconflict;

import com.cyralix.venustool.GlobalVariables;
import com.cyralix.venustool.baseinfo.nvic.NVICConfigStruct;
import com.cyralix.venustool.baseinfo.nvic.NVICParameterGroupNode;
import com.cyralix.venustool.baseinfo.nvic.NVICVariables;
import com.cyralix.venustool.baseinfo.nvic.ParameterNode;
import com.cyralix.venustool.periconfigbasestruct.GeneralPariParaNodeItemStruct;

import java.util.LinkedHashMap;
import java.util.Map.Entry;

public class NVICConfigConflict {
	
	/**
	 * The configuration node (group, parameter or item) in the temporary NVIC configuration
	 */
	public static Object getConfigNode(String NVICType, String GroupName, String ControlName, String ItemName)
	{
		//Traversal NVIC configurations
		for(Entry<String, NVICConfigStruct> entry : GlobalVariables.getInstance().NVICConfigTempObj.entrySet())
		{
			String tempNVIC = entry.getKey();
			// Matches the NVIC type by map key; nothing is searched under any other type.
			if(tempNVIC.equals(NVICType))
			{
				LinkedHashMap<String, NVICParameterGroupNode> ParameterGroupInfo = entry.getValue().getNVICParameterGroupInfo();
				for(Entry<String, NVICParameterGroupNode> entry1 : ParameterGroupInfo.entrySet())
				{
					String tempGroupName = entry1.getValue().getName();
					// Groups are matched by the name stored in the node, not by their map key, so
					// two groups with the same name are both searched in map order.
					if(tempGroupName.equals(GroupName))
					{
						// An empty ControlName stops the walk here and returns the group node, so
						// callers must cast the Object result by what they passed, e.g. ("T", "G",
						// "", "") gives an NVICParameterGroupNode.
						if(ControlName.equals(""))
							return entry1.getValue();
						
						//Traversal ParameterInfo
						LinkedHashMap<String, ParameterNode> ParameterInfo = entry1.getValue().getNVICParameterInfo();
						for(Entry<String, ParameterNode> entry2 : ParameterInfo.entrySet())
						{
							if(ControlName.equals(entry2.getKey()))
							{
								// An empty ItemName returns the ParameterNode itself; otherwise
								// the item is looked up by key among its possible values.
								if(ItemName.equals(""))
									return entry2.getValue();
								LinkedHashMap<String, GeneralPariParaNodeItemStruct> PossibleValueList = entry2.getValue().getPossibleValueList();
								//Traversal ItemName
								for(Entry<String, GeneralPariParaNodeItemStruct> entry3 : PossibleValueList.entrySet())
								{
									if(ItemName.equals(entry3.getKey()))
									{
										return entry3.getValue();
									}
								}
							}
						}
					}
				}
			}
		}
		// Reached when any level has no match, including an item absent from its parameter.
		return null;
	}
	
	/**
	 * The configuration node (group, parameter or item) in the applied NVIC configuration
	 */
	public static Object getApplyConfigNode(String NVICType, String GroupName, String ControlName, String ItemName)
	{
		//Traversal NVIC configurations
		for(Entry<String, NVICConfigStruct> entry : NVICVariables.NVICConfigApplyObj.entrySet())
		{
			String tempNVIC = entry.getKey();
			if(tempNVIC.equals(NVICType))
			{
				LinkedHashMap<String, NVICParameterGroupNode> ParameterGroupInfo = entry.getValue().getNVICParameterGroupInfo();
				for(Entry<String, NVICParameterGroupNode> entry1 : ParameterGroupInfo.entrySet())
				{
					String tempGroupName = entry1.getValue().getName();
					// Same name-based group match as in getConfigNode, but over the applied
					// configuration.
					if(tempGroupName.equals(GroupName))
					{
						if(ControlName.equals(""))
							return entry1.getValue();
						
						//Traversal ParameterInfo
						LinkedHashMap<String, ParameterNode> ParameterInfo = entry1.getValue().getNVICParameterInfo();
						for(Entry<String, ParameterNode> entry2 : ParameterInfo.entrySet())
						{
							if(ControlName.equals(entry2.getKey()))
							{
								if(ItemName.equals(""))
									return entry2.getValue();
								LinkedHashMap<String, GeneralPariParaNodeItemStruct> PossibleValueList = entry2.getValue().getPossibleValueList();
								//Traversal ItemName
								for(Entry<String, GeneralPariParaNodeItemStruct> entry3 : PossibleValueList.entrySet())
								{
									if(ItemName.equals(entry3.getKey()))
									{
										return entry3.getValue();
									}
								}
							}
						}
					}
				}
			}
		}
		// Null means no node at the requested depth in the applied configuration.
		return null;
	}
	
}
