/*
 * A WidgetNodeStruct whose setDefaultValue and getDefaultValue read and write the inherited
 * defaultvalue field, and whose dispose releases only what the base class holds.
 */
package com.cyralix.venustool.mcubasestruct;

import java.io.Serializable;

public class ControlStruct extends WidgetNodeStruct implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public ControlStruct(){
		super();
	}
	
	/**
	 * 设置默认值属性
	 */
	public void setDefaultValue(String strDefaultValue){
		super.setDefaultvalue(strDefaultValue);
	}
	
	/**
	 * 获取默认值
	 */
	public String getDefaultValue(){
		return super.getDefaultvalue();
	}
	
	/**
	 * 释放内存
	 */
	@Override
	public void dispose(){
		super.dispose();
	}
}
