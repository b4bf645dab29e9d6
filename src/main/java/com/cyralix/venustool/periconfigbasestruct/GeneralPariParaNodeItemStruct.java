/*
 * Holds one parameter node item: a content text, a value, and visibility and enable flags packed
 * as bits of an int state.
 */
package com.cyralix.venustool.periconfigbasestruct;

import java.io.Serializable;

public class GeneralPariParaNodeItemStruct  implements Serializable{
	private static final long serialVersionUID = 1L;
	private String content="";
	private String value="";
	private boolean visible=true;
	private boolean enable=true;
	/**
	 * Bit 0 set means disabled, bit 1 set means hidden; 0 means visible and enabled.
	 */
	private int state=0;
	
	

	public GeneralPariParaNodeItemStruct() {
		
	}
	
	/**
	 * Boolean fields are taken from the source's state bits.
	 */
	public GeneralPariParaNodeItemStruct(GeneralPariParaNodeItemStruct SrcItem) {
		this.content = SrcItem.getContent();
		this.value = SrcItem.getValue();
		this.state =  SrcItem.getState();
		this.visible = SrcItem.isVisible();
		this.enable = SrcItem.isEnable();
	}
	
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}

	public boolean isVisible() {
		// Reads only bit 1, so state 2 or 3 reports hidden.
		if(((state >> 1) & 1) == 0) {
			return true;
		}
		else
			return false;

	}
	public void setVisible(boolean visible) {
		this.visible = visible;
		if(visible == true) {
			state &= ~(1<<1);		
		}
		else
			state |= (1 << 1);

	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	public int getState() {
		return state;
	}

	/**
	 * Overwrites both flag bits, which isVisible and isEnable then follow.
	 */
	public void setState(int state) {
		this.state = state;
	}

	public boolean isEnable() {
		if((state & 1) == 0) {
			return true;
		}
		else
			return false;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
		// Touches only bit 0, leaving visibility unchanged.
		if(enable == true) {
			state &= ~(1 << 0);
			
		}
		else
			state |= (1 << 0);
	}

}
