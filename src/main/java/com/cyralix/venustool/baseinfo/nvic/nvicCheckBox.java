package com.cyralix.venustool.baseinfo.nvic;

import javax.swing.JCheckBox;

/**
 * Swing check box that carries a ParameterNode, starting with a fresh empty node until
 * setParameterObj replaces it.
 */
public class nvicCheckBox extends JCheckBox {

	private ParameterNode ParameterObj = new ParameterNode();

	public ParameterNode getParameterObj() {
		return ParameterObj;
	}

	public void setParameterObj(ParameterNode parameterObj) {
		ParameterObj = parameterObj;
	}

}
