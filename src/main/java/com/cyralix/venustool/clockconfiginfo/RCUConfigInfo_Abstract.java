/*
 * Shared base for clock configuration nodes. It carries a class-type tag, current and init values,
 * and security and core-binding flags, while subclasses supply clock input and output names and
 * how values are stored. A node's security comes from two sources, user and peripheral, and the
 * user source is gated by Securable.
 */
package com.cyralix.venustool.clockconfiginfo;

import java.io.Serializable;

public abstract class RCUConfigInfo_Abstract implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Subclasses store these values in RCUConfigClassType to tell node kinds apart; the field
	 * stays 0 until a subclass sets it.
	 */
	public static final int ClassType_ClockSource=1;
	public static final int ClassType_Control=2;
	public static final int ClassType_ControlGroup=3;
	public static final int ClassType_SelControlinGroup=4;
	
	int RCUConfigClassType;	  
	protected double ControlCurrentValue;
	protected String ControlInitValue;
	protected String ControlCurrentTextValue;

	protected boolean Securable = false;		/* 是否允许设置为安全 */
	protected boolean SecuredByUser = false;		/*  用户选择安全或非安全 */
	protected boolean SecuredByPeri = false;		/*  由外设设置为安全 */
	protected boolean Locked = false;						/*  用户手动的locked */
	protected String CoreAffinity = null;	/* 域所绑定的目标core name */
		  
	public boolean isSecurable() {
		return Securable;
	}
	public void setSecurable(boolean securable) {
		Securable = securable;
	}
	public boolean isSecuredByUser() {
		return SecuredByUser;
	}
	/**
	 * Refuses to turn user security on when the node is not securable, returning false and keeping
	 * the old value; turning it off always succeeds. For example, with Securable false,
	 * setSecuredByUser(true) returns false and isSecured does not change.
	 */
	public boolean setSecuredByUser(boolean securedByUser) {
		if (securedByUser == true && Securable == false) {
			return false;
		}
		SecuredByUser = securedByUser;
		return true;
	}
	public boolean isSecuredByPeri() {
		return SecuredByPeri;
	}
	public boolean setSecuredByPeri(boolean securedByPeri) {
		SecuredByPeri = securedByPeri;
		return true;
	}
	/**
	 * True if either the user or a peripheral secured the node; Locked and Securable play no part.
	 */
	public boolean isSecured() {
		if (SecuredByUser == true || SecuredByPeri == true)
			return true;
		return false;
	}
	public boolean isLocked() {
		return Locked;
	}
	public void setLocked(boolean locked) {
		Locked = locked;
	}
	
	public String getCoreAffinity() {
		return CoreAffinity;
	}
	public void setCoreAffinity(String coreAffinity) {
		this.CoreAffinity = coreAffinity;
	}
	
	public String getControlCurrentTextValue(){
		return ControlCurrentTextValue;
	}
	
	public void setControlCurrentTextValue(String controlCurrentTextValue){
		ControlCurrentTextValue= controlCurrentTextValue;
	}

	public int getRCUConfigClassType() {
		return RCUConfigClassType;
	}

	public void setRCUConfigClassType(int rCUConfigClassType) {
		RCUConfigClassType = rCUConfigClassType;
	}
	
	public abstract String getClockInputName(String Name);
	
	public abstract String getClockOutputName();

	public abstract boolean setControlCurrentValue(double value) ;

	public abstract double getControlCurrentValue() ;
	
	public abstract boolean setControlInitValue(String value);
		
	public  String getControlInitValue(){
		return ControlInitValue;
	}

}
