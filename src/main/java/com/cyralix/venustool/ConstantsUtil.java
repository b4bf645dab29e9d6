/*
 * Holds shared constants as static fields and nested enums: pin state codes, pin mode codes,
 * control and node kinds, conflict bits, string source codes and project-type codes. Nothing here
 * has behaviour; typrProject is the one static field that is not final, so any class can read or
 * set it as the current project type.
 */
package com.cyralix.venustool;

public class ConstantsUtil {

	public static final String VERSION="1.1"; 
	
	public static final int POWER = 1;
	public static final int I_O = 0;
	public static final boolean isDebugging = true;
	
	
	/**
	 * 引脚管理信息
	 */
	public static final int PIN_OCCUPIED = -10;	//引脚被占用
	/**
	 *  引脚未使用，需要在控制面板手动设置
	 */
	public static final int PIN_UNUSED = 0;
	/**
	 * 引脚使用，需要在控制面板手动设置
	 */
	public static final int PIN_USED_MANUAL = 1;
	/**
	 * 引脚已自动使用
	 */
	public static final int PIN_USED_AUTOMATIC = 2;
	/**
	 * 引脚手动重新配置
	 */
	public static final int PIN_USED_MANUAL_AUTO = 3;
	/**
	 * 引脚没有用到，是因为自动的存在
	 */
	public static final int PIN_UNUSED_AUTO_USED = 4;
	
	public enum FileTypeEnum{
		isHeadFile,
		isCFile
	};
	
	public static final int FuncISFirstUsed = 0;//控制功能单元初始化顺序
	public static final int PinIsUsed = 1;
	public static final int PinChange = 2;
	
	public static final int PinIsDefaultMode = 0;
	public static final int PinIsAnalogMode = 1;
	public static final int PinIsMultipleFunction = 2;
	public static final int PinIsUseInMutiPeri = 3;
	
	public enum NodeType
	{
		CONTROL,
		NODE,
		ITEM
	}
	
	public enum ControlType
	{
		Label,
		CheckBox,
		Combox,
		Edit,
		Radio, 
		Group
	}
	
	/**
	 * These string codes run from "0" to "4" in the same order as the first five ControlType
	 * values, Label to Radio; Group has no matching code here.
	 */
	public static final String Label_NodeType = "0";
	public static final String CheckBox_NodeType = "1";
	public static final String ComboBox_NodeType = "2";
	public static final String Edit_NodeType = "3";
	public static final String Radio_NodeType = "4";
	public static final String ComboBox_Content_Disable = "Disable";
	
	/**
	 * Each value's ordinal equals the bit number in its name, from Bit0_Enable at 0 to
	 * Bits7_SetMinMax at 7, so ordinal() can serve as the bit index; inserting or reordering
	 * values would break that.
	 */
	public enum ConflictBitEnum
	{
		Bit0_Enable,
		Bit1_Visible,
		Bit2_UpdateValue,
		Bit3_SetDefaultValue,
		Bit4,
		Bit5,
		Bit6_ValidPeriTreeNode,
		Bits7_SetMinMax
	}
	
	/**
	 * Source codes are strings, so compare them with equals, not ==.
	 */
	public static final String MixCondition_Source="-1";
	public static final String PeriConfig_Source = "0";
	public static final String PeriTree_Source = "1";
	public static final String ClockConfig_Source = "2";
	public static final String DMAConfig_Source = "3";
	public static final String NVICConfig_Source = "4";
	public static final String PINConfig_Source = "5";
	public static final String MDMAConfig_Source = "6";
	public static final String SelectInfo_Source = "7";
	public static final String GPIOConfig_Source = "8";
	public static final String ClickedPeriPheral_Source = "11";
	public static final String DMAUIConfig_Source = "31";
	public static final String MDMAUIConfig_Source = "61";
	public static final String MCUPartNo_Source = "99";
	
	
	/**
	 * 当前工程类型
	 */
	public static int typrProject = -1;
	/**
	 * typrProject starts at -1, which none of these codes 0 to 3 uses, so that value means no
	 * project type has been set yet.
	 */
	public static final int isGDProject = 0; // GD
	public static final int isCProject = 1;
	public static final int isMDKProject = 2;
	public static final int isIARProject = 3;
	
	public enum XMLAddInfoEnum
	{
		REPLACE,
		ADDATTR,
		ADDCHILDNODE,
		INSERTNODE,
	}

}
