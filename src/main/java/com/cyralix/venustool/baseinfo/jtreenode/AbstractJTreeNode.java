/*
 * Base Swing tree node for one editable parameter. It stores a name, display content, current and
 * default string values, enable and visible flags packed into a state bit field, and three message
 * parts that are joined into one text. Subclasses supply the widgets through the abstract
 * setValue, setSize, enable/disable and resource-release hooks. dispose tears down a whole
 * subtree, traverseTree sizes every widget below a node to one width, and copyToTreeNode transfers
 * one node's settings onto another.
 */
package com.cyralix.venustool.baseinfo.jtreenode;

import com.cyralix.venustool.periconfigbasestruct.GeneralPariParaNodeFunctionStruct;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ComponentListener;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyListener;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.AncestorListener;
import javax.swing.tree.DefaultMutableTreeNode;

public abstract class AbstractJTreeNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 1L;

	private int type = 0;	//1:checkbox 4:combox
	
	private String name = "";
	private String content = "";

	/**
	 * Subclasses write this field directly in setValue and setValueNoUI; assigning it this way
	 * does not touch any widget.
	 */
	public String value = "";
	private String defaultValue = "";

	private boolean errorLabel = false;
	/**
	 * enable and visible mirror bits 0 and 1 of state: the is-methods read state, while
	 * copyToTreeNode reads these fields.
	 */
	private boolean enable = true;
	private boolean visible = true;
	private boolean hasFunction = false;
	private GeneralPariParaNodeFunctionStruct Funtion = new GeneralPariParaNodeFunctionStruct();
	public JLabel nameLabel;
	// bit0: disabled, bit1: hidden
	private int state = 0;
	private String baseMessage = "";
	private String updateMessage = "";
	private String addMessage = "";
	private String Tips = "";
	private boolean isInitState = true;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getValue() {
		return value;
	}

	
	/**
	 * Bit 0 clear means enabled, e.g. state 2 gives true.
	 */
	public boolean isEnable() {
		int EnableV = this.state & 0x01;
		if (EnableV == 0) {
			return true;
		} else {
			return false;
		}
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
		if (enable == true) {
			// Only bit 0 changes, so a hidden node (state 2) disabled here becomes state 3.
			this.state &= (~0x01);
		} else {
			this.state |= (0x01);
		}
	}

	public boolean isVisible() {
		// Shifts before masking: state 2 or 3 gives 1, meaning hidden.
		int VisibleV = this.state >> 1 & 0x01;
		if (VisibleV == 0) {
			return true;
		} else {
			return false;
		}
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		if (visible == true) {
			this.state &= (~0x02);
		} else {
			this.state |= (0x02);
		}
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public boolean ifHasFunction() {
		return hasFunction;
	}

	public void setHasFunction(boolean hasFunction) {
		this.hasFunction = hasFunction;
	}

	public GeneralPariParaNodeFunctionStruct getFuntion() {
		return Funtion;
	}

	public void setFuntion(GeneralPariParaNodeFunctionStruct funtion) {
		Funtion = funtion;
	}

	public Component getLabelView() {
		return nameLabel;
	}

	abstract public void setSize(int width, int height);

	abstract public void setValue(String value);

	abstract public void setValueNoUI(String value);

	abstract public void setNodeDisable();

	abstract public void setNodeEnable();

	abstract protected void disposeNodeResources();

	/**
	 * Final, so every subclass is torn down in the same order. First its own widgets go through
	 * disposeNodeResources, with any Throwable ignored so the rest still runs. Then come its
	 * children, and last its links and strings.
	 */
	public final void dispose() {
		// 1. 释放节点自身的 Swing 资源，忽略其中的异常
		try {
			disposeNodeResources();
		} catch (Throwable ignore) {
		}

		// 2. 递归释放所有子节点（子节点会把自己从父节点移除，所以倒序遍历）
		for (int i = getChildCount() - 1; i >= 0; i--) {
			// Children that are not AbstractJTreeNode are not disposed; they are only detached by
			// removeAllChildren below.
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) getChildAt(i);
			if (childNode instanceof AbstractJTreeNode) {
				((AbstractJTreeNode) childNode).dispose();
			}
		}
		// After this the node has no parent or children and its string fields are null, so getName
		// and toString return null.
		this.removeAllChildren();
		this.removeFromParent();
		nameLabel = null;
		Funtion = null;
		addMessage = null;
		updateMessage = null;
		baseMessage = null;
		Tips = null;
		value = null;
		name = null;
		content = null;
		defaultValue = null;
	}

	/** 移除组件及其所有子组件上的监听器. */
	protected static void detachAllListeners(Component c) {
		if (c == null) return;

		// 标准 AWT 监听器全部移除
		for (KeyListener l  : c.getKeyListeners()) c.removeKeyListener(l);
		for (FocusListener l  : c.getFocusListeners()) c.removeFocusListener(l);
		for (MouseListener l  : c.getMouseListeners()) c.removeMouseListener(l);
		for (MouseMotionListener l :c.getMouseMotionListeners()) c.removeMouseMotionListener(l);
		for (MouseWheelListener l : c.getMouseWheelListeners()) c.removeMouseWheelListener(l);
		for (InputMethodListener l : c.getInputMethodListeners()) c.removeInputMethodListener(l);
		for (ComponentListener l  : c.getComponentListeners()) c.removeComponentListener(l);
		for (HierarchyListener l : c.getHierarchyListeners()) c.removeHierarchyListener(l);
		for (HierarchyBoundsListener l : c.getHierarchyBoundsListeners()) c.removeHierarchyBoundsListener(l);
		for (PropertyChangeListener l : c.getPropertyChangeListeners()) c.removePropertyChangeListener(l);

		// Ancestor listeners exist only on JComponent, so they need this separate pass.
		if (c instanceof JComponent) {
			JComponent jc = (JComponent) c;
			for (AncestorListener l  : jc.getAncestorListeners()) jc.removeAncestorListener(l);
		}

		// 递归处理子组件
		if (c instanceof Container) {
			// The recursion applies the same sweep to nested containers at any depth.
			for (Component child : ((Container) c).getComponents()) {
				detachAllListeners(child);
			}
		}
	}

	public int getState() {
		return state;
	}

	public void setState(int _state) {
		// Replaces every bit at once and derives visible from bit 1 and enable from bit 0, e.g. 3
		// means hidden and disabled. Higher bits are kept but not read here.
		this.state = _state;
		if ((_state >> 1 & 0x01) == 0) {
			this.visible = true;
		} else {
			this.visible = false;
		}
		if ((_state & 0x01) == 0) {
			this.enable = true;
		} else {
			this.enable = false;
		}
	}

	public abstract List<String> updateValueToDefaultValue();

	/**
	 * Sizes every descendant of node, depth first, to the given width and a fixed height of 30.
	 * The node itself is not sized, a leaf returns at once, and each child is cast to
	 * AbstractJTreeNode.
	 */
	public static void traverseTree(DefaultMutableTreeNode node, int width) {
		if (!node.isLeaf()) {

			for (int i = 0; i < node.getChildCount(); i++) {
				DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) node.getChildAt(i);
				AbstractJTreeNode JTreeNode = (AbstractJTreeNode)childNode;
				// Type 4 nodes are sized through a public no-argument getComboxView found by
				// reflection: minimum 100x30, preferred width x 30, and maximum unbounded width by
				// 30. If the method is missing, fails or returns null, the catch falls back to
				// setSize.
				if (JTreeNode.getType() == 4) {
					try {
						Method method = JTreeNode.getClass().getMethod("getComboxView");
						Component view = (Component) method.invoke(JTreeNode);
						Dimension d = new Dimension(width, 30);
						view.setMinimumSize(new Dimension(100, 30));
						view.setPreferredSize(d);
						view.setMaximumSize(new Dimension(Integer.MAX_VALUE, 30));
					} catch (Exception e) {
						JTreeNode.setSize(width, 30);
					}
				} else {

					JTreeNode.setSize(width, 30);
				}

				traverseTree(childNode, width);

			}

		}

	}
	

	public boolean isError() {
		return errorLabel;
	}

	public void setError(boolean isError) {
		this.errorLabel = isError;
	}

	public void setBaseMessage(String baseMessage) {
		this.baseMessage = baseMessage;
	}

	public void setUpdateMessage(String updateMessage) {
		this.updateMessage = updateMessage;
	}

	public void setAddMessage(String addMessage) {
		this.addMessage = addMessage;
	}

	public String getAllMessage() {
		// Joins the base, update and add messages with line breaks, then the regex turns any run
		// of two or more breaks into one. For example, "X", "", "Y" gives X, a break, then Y,
		// while an empty base leaves a single leading break.
		String message = "";
		message = this.baseMessage + System.lineSeparator() + this.updateMessage
				+ System.getProperty("line.separator") + this.addMessage;
		message = message.replaceAll("(\r\n|\n|\r){2,}", System.lineSeparator());
		return message;
	}

	public void initMessage() {
		// Rebuilds only the base part: the content, plus the tips on a new line when the tips are
		// not empty.
		String baseMessage = this.getContent();
		if (!Tips.equals("")) {
			baseMessage += System.lineSeparator() + this.getTips();
		}
		setBaseMessage(baseMessage);

	}

	public String getTips() {
		return Tips;
	}

	public void setTips(String tips) {
		Tips = tips;
	}

	/**
	 * Everything goes through the target's setters, so its state bits follow the visible and
	 * enable fields copied here.
	 */
	public void copyToTreeNode(AbstractJTreeNode dstTreeNode) {

		// setValue comes first so the target's widget shows the value. The base message copied
		// below is then rebuilt by initMessage from the target's own content and the tips just
		// copied.
		dstTreeNode.setValue(this.value);
		dstTreeNode.setDefaultValue(this.defaultValue);
		dstTreeNode.setVisible(this.visible);
		dstTreeNode.setError(this.errorLabel);
		dstTreeNode.setEnable(this.enable);
		dstTreeNode.setTips(this.Tips);

		dstTreeNode.setBaseMessage(this.baseMessage);
		dstTreeNode.setAddMessage(this.addMessage);
		dstTreeNode.setUpdateMessage(this.updateMessage);
		dstTreeNode.initMessage();
		dstTreeNode.setInitState(isInitState);
	}

	public void copyToTreeNodeNoUI(AbstractJTreeNode dstTreeNode) {

		// Same sequence as copyToTreeNode, except that setValueNoUI leaves the target's widget
		// unchanged.
		dstTreeNode.setValueNoUI(this.value);
		dstTreeNode.setDefaultValue(this.defaultValue);
		dstTreeNode.setVisible(this.visible);
		dstTreeNode.setError(this.errorLabel);
		dstTreeNode.setEnable(this.enable);
		dstTreeNode.setTips(this.Tips);

		dstTreeNode.setBaseMessage(this.baseMessage);
		dstTreeNode.setAddMessage(this.addMessage);
		dstTreeNode.setUpdateMessage(this.updateMessage);
		dstTreeNode.initMessage();
		dstTreeNode.setInitState(isInitState);
	}

	public boolean isInitState() {
		return isInitState;
	}

	public void setInitState(boolean isInitState) {
		this.isInitState = isInitState;
	}
	
	public String getNodeFullPath(AbstractJTreeNode node) {
        // Builds the path of the argument, not of this node; a null argument gives an empty
        // string.
        if (node == null) return "";
        StringBuilder path = new StringBuilder();
        buildNodePath(node, path);
        return path.toString();
    }
	
	private void buildNodePath(AbstractJTreeNode node, StringBuilder path) {
		// Recurses to the root first so names come out root first, joined by ##, e.g. root A,
		// child B, node C gives A##B##C. Every ancestor is cast to AbstractJTreeNode.
		AbstractJTreeNode parent = (AbstractJTreeNode) node.getParent();
        if (parent != null) {
            buildNodePath(parent, path);
            path.append("##");
        }
        path.append(node.getName());
    }
	
	@Override
	public String toString() {
		return name;
	}

}
