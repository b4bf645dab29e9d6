/*
 * Serializable record for one function entry, holding interface, type, call-type and tips strings
 * plus a public list of parameter entries; the list has no accessor, so callers fill and read
 * ParamNodeList directly.
 */
package com.cyralix.venustool.periconfigbasestruct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GeneralPariParaNodeFunctionStruct implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String InterFace;
	private String Type;
	
	private String CallType;
	
	private String Tips;
	
	public List<GeneralPeriParaNodeFuncParaStruct> ParamNodeList;
	
	/**
	 * Every string starts non-null, and CallType defaults to the text "0" rather than an empty
	 * string, so readers can compare it without a null check.
	 */
	public GeneralPariParaNodeFunctionStruct()
	{
		InterFace = "";
		Type = "";
		ParamNodeList = new  ArrayList<GeneralPeriParaNodeFuncParaStruct>();
		CallType = "0";
		Tips = "";
	}
	
	public String getInterFace() {
		return InterFace;
	}
	
	public void setInterFace(String interFace) {
		this.InterFace = interFace;
	}
	
	public String getType() {
		return Type;
	}
	
	public void setType(String type) {
		this.Type = type;
	}

	public void setCallType(String callType) {
		this.CallType = callType;
	}

	public String getCallType() {
		return CallType;
	}

	public String getTips() {
		return Tips;
	}

	public void setTips(String tips) {
		this.Tips = tips;
	}
}
