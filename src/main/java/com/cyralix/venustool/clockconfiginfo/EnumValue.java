package com.cyralix.venustool.clockconfiginfo;

import java.io.Serializable;

/**
 * Package-private, serializable record of one enumerated option: its value, display text, macro
 * and default flag. It also holds an optional relation to another control, given as that control's
 * name, a value and a comparison operator. The control name and value have no separate setters, so
 * callers set them together with the operator through insertRelateControlandValue.
 */
class EnumValue implements Serializable {
	private static final long serialVersionUID = 1L;
	String Value;
	Boolean isDefault; // it maybe null
	String Text;
	String Macro;
	String RelateControl;
	String RelateControlValue;
	String OperType;

	public String getOperType() {
		// 运算关系，如为：等号就填写=、为大于就填写>、大于等于就填写>=
		return OperType;
	}

	public void setOperType(String type) {
		// 运算关系，如为：等号就填写=、为大于就填写>、大于等于就填写>=
		this.OperType = type;
	}

	/**
	 * The argument order is operator first, then control name, then the value to compare against,
	 * for example (">=", name, value).
	 */
	public void insertRelateControlandValue(String type, String relateControl, String relateControlValue) {
		this.OperType = type;
		this.RelateControl = relateControl;
		this.RelateControlValue = relateControlValue;
	}

	// @key:Control 关联的控件的名称
	public String getRelateControl() {
		return RelateControl;
	}

	// + key:Control 关联的控件的值
	public String getRelateControlValue() {
		return RelateControlValue;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

	/**
	 * Returns the wrapper, so unboxing it to boolean throws NullPointerException when the flag was
	 * never set.
	 */
	public Boolean getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(Boolean isDefault) {
		this.isDefault = isDefault;
	}

	public String getText() {
		return Text;
	}

	public void setText(String text) {
		Text = text;
	}

	public String getMacro() {
		return Macro;
	}

	public void setMacro(String macro) {
		Macro = macro;
	}

}
