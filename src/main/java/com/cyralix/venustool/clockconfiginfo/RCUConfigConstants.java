/*
 * Defines public static final string constants, grouped by name prefix into control types, control
 * operations, locations, direction types and a true value.
 */
package com.cyralix.venustool.clockconfiginfo;

public class RCUConfigConstants {
	public final static String ControlType_Combo = "COMBO";
	public final static String ControlType_Edit = "EDIT";
	public final static String ControlType_Selector = "SELECTOR";
	
	public final static String ControlOper_Multiply = "MULTIPLY";
	public final static String ControlOper_Division = "DIVISION";
	
	public final static String Location_ToLeft = "TOLEFT";
	public final static String Location_ToRight = "TORIGHT";
	
	public final static String DirectionType_Input = "INPUT";
	public final static String DirectionType_Output = "OUTPUT";
	
	/**
	 * This is a String, not a boolean, so compare against it with equals.
	 */
	public final static String Constant_TRUE = "TRUE";
	
}
