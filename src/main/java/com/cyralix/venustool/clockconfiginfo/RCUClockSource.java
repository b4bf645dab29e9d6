/*
 * Describes one clock source: a numeric value with a unit and bounds, a read-only flag, display
 * text, tip texts, screen position, border width and the AWT component that shows it. String
 * setters turn text into typed fields, and the numeric and read-only setters ignore null so
 * earlier values stay. Naming the source tags it with the clock-source class type in the base
 * class. Current and initial control values go into base-class fields, the current one also as
 * text. No clock input or output name is reported.
 */
package com.cyralix.venustool.clockconfiginfo;

import java.awt.Component;
import java.io.Serializable;

public class RCUClockSource extends RCUConfigInfo_Abstract implements Serializable {

	private static final long serialVersionUID = 1L;
	double Value;
	String Unit;
	double MaxValue;
	double MinValue;
	boolean ReadOnly;
	String Type;
	String DisplayText;


	Component ComponentControl; 
	String Location;

	String TipText;
	String TipText_NA;

	String Name;
	int PositionX;
	int PositionY;
	String BorderWidth;


	

	public String getDisplayText() {
		return DisplayText;
	}
	public void setDisplayText(String displayText) {
		DisplayText = displayText;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getLocation() {
		return Location;
	}
	public void setLocation(String location) {
		Location = location;
	}
	public Component getControlComponent() {
		return ComponentControl;
	}
	public void setControlComponent(Component componentControl) {
		ComponentControl = componentControl;
	}
	public boolean isReadOnly() {
		return ReadOnly;
	}
	/**
	 * Case is ignored, so "true" sets the flag and any other text clears it; null keeps the
	 * previous value.
	 */
	public void setReadOnly(String readOnly) {
		if(readOnly==null)
			return;
		if(readOnly.toUpperCase().equals("TRUE"))
			this.ReadOnly = true;
		else
			this.ReadOnly = false;
	}
	public int getPositionX() {
		return PositionX;
	}
	/**
	 * An empty string gives 0; other text must be a decimal integer or NumberFormatException is
	 * thrown, and null throws NullPointerException.
	 */
	public void setPositionX(String positionX) {
		if (positionX.equals("")){
			PositionX=0;
		}
		else{
			PositionX = Integer.valueOf(positionX);

		}
	}
	public int getPositionY() {
		return PositionY;
	}
	public void setPositionY(String positionY) {
		if (positionY.equals("")){
			PositionY=0;
		}
		else{
			PositionY = Integer.valueOf(positionY);

		}
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
		// Setting the name is what marks this object as ClassType_ClockSource in the base class.
		this.setRCUConfigClassType(RCUConfigInfo_Abstract.ClassType_ClockSource);
	}
	public double getValue() {
		return Value;
	}
	/**
	 * Null keeps the previous value; otherwise Double.parseDouble is used, so "24" gives 24.0 and
	 * text such as "24MHz" throws NumberFormatException.
	 */
	public void setValue(String value) {
		if(value == null){
			return;
		}
		Value = Double.parseDouble(value);
	}
	public String getUnit() {
		return Unit;
	}
	/**
	 * "MHz", "mhz" or "m" become "M", and "kHz" or "k" become "K"; any other unit, such as "Hz",
	 * is kept exactly as given. Null throws NullPointerException from toUpperCase.
	 */
	public void setUnit(String unit) {
		String unitCheck = unit.toUpperCase();
		switch (unitCheck)
		{
		case "M":
		case "MHZ":
			Unit = "M";
			break;  
		case "K":
		case "KHZ": 
			Unit = "K";
			break;
		default:        
			Unit = unit;
		}
	}
	public double getMaxValue() {
		return MaxValue;
	}
	/**
	 * Same null and parsing rules as setValue; nothing here checks that the minimum is at most the
	 * maximum or that the value lies between them.
	 */
	public void setMaxValue(String maxValue) {
		if(maxValue == null){
			return;
		}
		MaxValue = Double.parseDouble(maxValue);
	}
	public double getMinValue() {
		return MinValue;
	}
	public void setMinValue(String minValue) {
		if(minValue == null){
			return;
		}
		MinValue = Double.parseDouble(minValue);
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

	@Override
	public String getClockInputName(String Name){
		return null;
	}

	@Override
	public String getClockOutputName(){
		return null;
	}

	@Override
	public boolean setControlCurrentValue(double value){
		this.ControlCurrentValue = value;
		// Keeps the text form in step with the number, e.g. 25.0 is stored as "25.0".
		this.setControlCurrentTextValue(Double.toString(value));
		return true;
	}

	@Override
	public boolean setControlInitValue(String value){
		// The initial value is kept as raw text without parsing, and true is returned for every
		// input.
		this.ControlInitValue = value;
		return true;
	}

	@Override
	public double getControlCurrentValue(){
		return ControlCurrentValue;
	}
	public void setBorderWidth(String borderWidth) {
		BorderWidth = borderWidth;
	}
	public String getBorderWidth() {
		return BorderWidth;
	}


}
