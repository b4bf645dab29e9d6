/*
 * Serializable bean describing one pin: its name, the function using it, flash size type, flash
 * size and available part, all kept as plain strings.
 */
package com.cyralix.venustool.baseinfo;

import java.io.Serializable;

public class PinStruct implements  Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Every field starts as "", so getters return empty text rather than null unless a setter was
	 * given null.
	 */
	private String PinUsedFunction = "";
	private String PinName = "";
	private String FlashSizeType = "";
	private String FlashSize = "";
	private String AvailablePart = "";
	
	public String getPinUsedFunction() {
		return PinUsedFunction;
	}
	public void setPinUsedFunction(String pinUsedFunction) {
		PinUsedFunction = pinUsedFunction;
	}
	public String getPinName() {
		return PinName;
	}
	public void setPinName(String pinName) {
		PinName = pinName;
	}
	public String getFlashSizeType() {
		return FlashSizeType;
	}
	public void setFlashSizeType(String flashSizeType) {
		FlashSizeType = flashSizeType;
	}
	public String getFlashSize() {
		return FlashSize;
	}
	public void setFlashSize(String flashSize) {
		FlashSize = flashSize;
	}
	public String getAvailablePart() {
		return AvailablePart;
	}
	public void setAvailablePart(String availablePart) {
		AvailablePart = availablePart;
	}
}
