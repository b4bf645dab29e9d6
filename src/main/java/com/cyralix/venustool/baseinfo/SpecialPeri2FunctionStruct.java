package com.cyralix.venustool.baseinfo;

import java.util.List;

/**
 * Links a peripheral to related peripherals and functions. No constructor sets anything, so every
 * field, lists included, is null until its setter runs.
 */
public class SpecialPeri2FunctionStruct {
	String PeriName;
	String UseName;
	List<String> RelatedPeriList;
	String RelateFunc_NodeType;
	/**
	 * Read and written only through getControlType and setControlType.
	 */
	String RelateFunc_ControlType;
	/**
	 * The setter stores the caller's list itself, so later changes to it show here. The same holds
	 * for RelatedPeriList.
	 */
	List<String> RelatedFuncList;
	/**
	 * Read and written only through getNodeName and setNodeName.
	 */
	String RelateFunc_NodeName;
	
	String PinUsedType;
	
	/**
	 * @return the pinUsedType
	 */
	public String getPinUsedType() {
		return PinUsedType;
	}
	/**
	 * @param pinUsedType the pinUsedType to set
	 */
	public void setPinUsedType(String pinUsedType) {
		PinUsedType = pinUsedType;
	}
	/**
	 * @return the periName
	 */
	public String getPeriName() {
		return PeriName;
	}
	/**
	 * @param periName the periName to set
	 */
	public void setPeriName(String periName) {
		PeriName = periName;
	}
	/**
	 * @return the useName
	 */
	public String getUseName() {
		return UseName;
	}
	/**
	 * @param useName the useName to set
	 */
	public void setUseName(String useName) {
		UseName = useName;
	}
	/**
	 * @return the relatedPeriList
	 */
	public List<String> getRelatedPeriList() {
		return RelatedPeriList;
	}
	/**
	 * @param relatedPeriList the relatedPeriList to set
	 */
	public void setRelatedPeriList(List<String> relatedPeriList) {
		RelatedPeriList = relatedPeriList;
	}
	/**
	 * @return the nodeType
	 */
	public String getRelateFunc_NodeType() {
		return RelateFunc_NodeType;
	}
	/**
	 * @param nodeType the nodeType to set
	 */
	public void setRelateFunc_NodeType(String nodeType) {
		RelateFunc_NodeType = nodeType;
	}
	/**
	 * @return the controlType
	 */
	public String getControlType() {
		return RelateFunc_ControlType;
	}
	/**
	 * @param controlType the controlType to set
	 */
	public void setControlType(String controlType) {
		RelateFunc_ControlType = controlType;
	}
	/**
	 * @return the relatedFuncList
	 */
	public List<String>  getRelatedFuncList() {
		return RelatedFuncList;
	}
	/**
	 * @param relatedFuncList the relatedFuncList to set
	 */
	public void setRelatedFuncList(List<String>  relatedFuncList) {
		RelatedFuncList = relatedFuncList;
	}
	/**
	 * @return the nodeName
	 */
	public String getNodeName() {
		return RelateFunc_NodeName;
	}
	/**
	 * @param nodeName the nodeName to set
	 */
	public void setNodeName(String nodeName) {
		RelateFunc_NodeName = nodeName;
	}


	
}
