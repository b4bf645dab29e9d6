/*
 * Draws each tree row with the view component its node already holds, picked by the node's numeric
 * type (0 to 4), falling back to this renderer for any other type.
 */
package com.cyralix.venustool.baseinfo.jtreenode;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

//树节点渲染类
public class JTreeCellRenderer extends DefaultTreeCellRenderer{
	
	private static final long serialVersionUID = 1L;

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
			int row, boolean hasFocus) {
		// Every tree value must be an AbstractJTreeNode, or this cast throws.
		AbstractJTreeNode node = (AbstractJTreeNode) value;
		
		if (node.getType() == 0) {
			return node.getLabelView();
		} else if (node.getType() == 1) {
			JTreeCheckboxNode CheckboxNode = (JTreeCheckboxNode) node;
			return CheckboxNode.getCheckboxView();
		} else if (node.getType() == 2) {
			JTreeComboxNode ComboxNode = (JTreeComboxNode) node;
			return ComboxNode.getComboxView();
		} else if (node.getType() == 3) {
			JTreeTextNode TextNode = (JTreeTextNode) node;
			return TextNode.getTextView();
		} else if (node.getType() == 4) {
			JTreeComboxNodePeri ComboxNode = (JTreeComboxNodePeri) node;
			return ComboxNode.getComboxView();
		} else {
			// Returned without calling the superclass method, so it keeps whatever text and icon
			// it last held.
			return this;
		}
		
	}
	
}
