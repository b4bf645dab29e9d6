/*
 * Tree node shown as a white one-row panel with a label on the left and a custom checkbox on the
 * right; it stores its value as the string "true" or "false". The constructor sets type 1, the
 * name and the content, then builds the widgets. setValue updates both the string and the
 * checkbox, while setValueNoUI updates only the string. disposeNodeResources strips the listeners
 * and empties the panel when the base class disposes the tree.
 */
package com.cyralix.venustool.baseinfo.jtreenode;

import com.cyralix.venustool.GlobalVariables;
import com.cyralix.venustool.baseinfo.mCheckBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

public class JTreeCheckboxNode extends AbstractJTreeNode {

    private static final long serialVersionUID = 1L;

    /**
     * Shadows the base class's public nameLabel, which stays null for this class; getLabelView is
     * overridden to return this one.
     */
    private JLabel nameLabel;      // 标签
    private mCheckBox checkBox;    // 复选框
    private JPanel checkBoxPanel;  // 容器面板

    public JTreeCheckboxNode(String name, String content, boolean value) {
        InitCheckboxJTreeNode(name, content, value);
    }

    @Override
    public void setValue(String value) {
        this.value = value;
        // Only the exact lowercase "true" selects the box. Any other string, including "TRUE",
        // clears it but is still stored as the value.
        checkBox.setSelected("true".equals(value));
    }

    public void InitCheckboxJTreeNode(String name, String content, boolean value) {
        this.setType(1);
        this.setName(name);
        this.setContent(content);
        this.value = String.valueOf(value);
        initCheckboxGUI(value);
    }

    private void initCheckboxGUI(boolean value) {
        // 面板
        checkBoxPanel = new JPanel();
        checkBoxPanel.setLayout(new GridLayout(1, 2));
        checkBoxPanel.setBackground(Color.WHITE);
        checkBoxPanel.setPreferredSize(new Dimension(273, 30));

        // 标签
        nameLabel = new JLabel(this.getContent());
        nameLabel.setToolTipText(this.getContent());

        // 复选框
        checkBox = new mCheckBox();
        checkBox.setSelected(value);
        checkBox.setEnabled(true);
        checkBox.setBackground(Color.WHITE);
        // The checkbox gets the content text only when this global flag is on.
        if (GlobalVariables.getInstance().isCubeRoverTest) {
        	checkBox.setContent(this.getContent());
		}

        // 放入面板
        checkBoxPanel.add(nameLabel);
        checkBoxPanel.add(checkBox);
    }

    @Override
    public void setNodeDisable() {
        nameLabel.setForeground(Color.gray);
        checkBox.setEnabled(false);
    }

    @Override
    public void setNodeEnable() {
        nameLabel.setForeground(Color.BLACK);
        checkBox.setEnabled(true);
    }

    @Override
    public Component getLabelView() {
        return nameLabel;
    }

    public Component getCheckboxView() {
        return checkBoxPanel;
    }

    public mCheckBox getJCheckBox() {
        return checkBox;
    }

    @Override
    public void setSize(int width, int height) {
        checkBoxPanel.setPreferredSize(new Dimension(width, 30));
        nameLabel.setBounds(30, 0, width / 3, 30);
        checkBox.setBounds(width / 2, 0, width / 3, 30);
    }

    @Override
    public List<String> updateValueToDefaultValue() {
        // Returns the node's full path only when the stored string changed. For example, value
        // "true" with default "false" gives one path, and equal values give an empty list.
        List<String> valueChangedNodesPath = new ArrayList<String>();
        String oldValue = this.getValue();
        setValue(this.getDefaultValue());
        if (!oldValue.equals(this.getValue())) {
            valueChangedNodesPath.add(super.getNodeFullPath(this));
        }
        return valueChangedNodesPath;
    }

    @Override
    public void setValueNoUI(String value) {
        this.value = value;
    }

    @Override
    protected void disposeNodeResources() {
        // Button-specific listeners are removed first, because detachAllListeners covers only the
        // AWT and ancestor listeners.
        if (checkBox != null) {
            // 先移除按钮类监听
            for (ActionListener l : checkBox.getActionListeners()) checkBox.removeActionListener(l);
            for (ItemListener l : checkBox.getItemListeners()) checkBox.removeItemListener(l);
            for (ChangeListener l   : checkBox.getChangeListeners()) checkBox.removeChangeListener(l);

            detachAllListeners(checkBox);  // 一次性扫掉鼠标、焦点、属性等
        }
        if (nameLabel != null) {
            detachAllListeners(nameLabel);
        }
        if (checkBoxPanel != null) {
            // 1. 清理子组件的监听
            for (Component c : checkBoxPanel.getComponents()) {
                detachAllListeners(c);
            }
            // 2. 移除所有子组件
            checkBoxPanel.removeAll();
        }

        // The fields are cleared so the removed widgets are no longer referenced from this node.
        checkBox = null;
        nameLabel = null;
        checkBoxPanel = null;
    }
}
