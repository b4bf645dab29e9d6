/*
 * Holds one selectable control of a group: its name, clock input name, screen position, sequence
 * number, encoding value, default flag, macro, tip texts and the AWT component that shows it.
 * String setters turn text into typed fields. Setting the name also tags the object with the
 * group-control class type in the base class. The current value is kept both as a double and as
 * its text form.
 */
package com.cyralix.venustool.clockconfiginfo;

import java.awt.Component;
import java.io.Serializable;

public class ControlinGroup extends RCUConfigInfo_Abstract implements Serializable {
	private static final long serialVersionUID = 1L;
	public String ControlName;
	public String ControlClockInputName;  //RCU Input Clock name
	public int ControlPositionX;
	public int ControlPositionY;
	public int Seq;
//	Encoding information
	public String Value;
	public boolean isDefault;
	String Macro;
	public String TipText_NA;
	public String TipText;
	Component ControlComponent;

	@Override
	public double getControlCurrentValue() {
		return ControlCurrentValue;
	}


	@Override
	public boolean setControlCurrentValue(double controlCurrentValue) {
		ControlCurrentValue = controlCurrentValue;
		// Keeps the text form in step with the number, e.g. 12.5 is stored as "12.5".
		this.setControlCurrentTextValue(Double.toString(controlCurrentValue));
		return true;

	}


	public boolean isDefault() {
		return isDefault;
	}


	/**
	 * Matching ignores case, so "true" or "True" set the flag and any other text clears it; null
	 * leaves the earlier value in place.
	 */
	public void setDefault(String isDefault) {
		if(isDefault==null)
			return;
		if(isDefault.toUpperCase().equals("TRUE"))
			this.isDefault = true;
		else
			this.isDefault = false;
	}


	public String getMacro() {
		return Macro;
	}


	public void setMacro(String macro) {
		Macro = macro;
	}


	public Component getControlComponent() {
		return ControlComponent;
	}


	public void setControlComponent(Component controlComponent) {
		ControlComponent = controlComponent;
	}


	public String getControlName() {
		return ControlName;
	}


	public void setControlName(String controlName) {
		ControlName = controlName;
		// Naming the control is what marks it as ClassType_SelControlinGroup in the base class.
		this.setRCUConfigClassType(RCUConfigInfo_Abstract.ClassType_SelControlinGroup);
	}


	public void setControlClockInputName(String controlClockInputName) {
		ControlClockInputName = controlClockInputName;
	}

	@Override
	public String getClockInputName(String Name){
		// The argument is ignored; the one stored input name is returned for every requested name.
		return ControlClockInputName;
	}

	@Override
	public String getClockOutputName(){
		return null;
	}

	@Override
	public boolean setControlInitValue(String value){
		// Nothing is stored and false is returned, so this control takes no initial value.
		return false;
	}



	public int getControlPositionX() {
		return ControlPositionX;
	}


	/**
	 * An empty string gives position 0; other text must be a decimal integer or Integer.valueOf
	 * throws NumberFormatException, and null throws NullPointerException from the equals call.
	 */
	public void setControlPositionX(String controlPositionX) {
		if (controlPositionX.equals("")){
			ControlPositionX=0;
		}
		else{
			ControlPositionX = Integer.valueOf(controlPositionX);

		}
	}


	public int getControlPositionY() {
		return ControlPositionY;
	}


	/**
	 * Same parsing rules as the X position: "" gives 0, "40" gives 40.
	 */
	public void setControlPositionY(String controlPositionY) {

		if (controlPositionY.equals("")){
			ControlPositionY=0;
		}
		else{
			ControlPositionY = Integer.valueOf(controlPositionY);

		}
	}


	public String getValue() {
		return Value;
	}


	public void setValue(String value) {
		this.Value = value;
	}


	public String getTipText_NA() {
		return TipText_NA;
	}

	public void setTipText_NA(String tipText_NA) {
		// Null becomes an empty string, so the tip read back is never null once this setter has
		// run.
		if(tipText_NA==null){
			TipText_NA = "";
			return;
		}
		TipText_NA = tipText_NA;
	}

	public String getTipText() {
		return TipText;
	}

	public void setTipText(String tipText) {
		if(tipText==null){
			TipText = "";
			return;
		}
		TipText = tipText;
	}

	

	public int getSeq() {
		return Seq;
	}

	public void setSeq(int seq) {
		Seq = seq;
	}

	/**
	 * Empty text gives 0, the same as "0"; any other non-numeric text throws
	 * NumberFormatException.
	 */
	public void setSeq(String seq) {
		if (seq.equals("")){
			Seq=0;
		}
		else{
			Seq = Integer.valueOf(seq);
		}
	}

}
