package com.cyralix.venustool.baseinfo.nvic;

import javax.swing.JComboBox;

/**
 * Swing combo box that carries a ParameterNode, starting with a fresh empty node like the check
 * box does.
 */
public class nvicComBox extends JComboBox {

	private ParameterNode ParameterObj = new ParameterNode();

	public nvicComBox(String[] Items) {
		super();

		// Items are added in array order, and a null array throws NullPointerException.
		for (int i = 0; i < Items.length; i++) {
			this.addItem(Items[i]);
		}

	}

	public nvicComBox() {
		super();
	}

	public ParameterNode getParameterObj() {
		return ParameterObj;
	}

	public void setParameterObj(ParameterNode parameterObj) {
		ParameterObj = parameterObj;
	}

}
