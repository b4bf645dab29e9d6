/*
 * Shows a plain label and a non-editable combo box of fixed strings in a one-row, two-column grid
 * with a preferred size of 275 by 30, as a tree node of type 4. Unlike JTreeComboxNode, items
 * carry no visible or enable flags, resizing does nothing, and resetting to the default never
 * changes the value.
 */
package com.cyralix.venustool.baseinfo.jtreenode;

import com.cyralix.venustool.baseinfo.mComboBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class JTreeComboxNodePeri extends AbstractJTreeNode 
{
	private List<String> ValueList = new ArrayList<String>();

	private JLabel nameLabel;
	private JPanel comboBoxPanel;
	public mComboBox comboBox;
	
	public JTreeComboxNodePeri(String name, String content, List<String> ValueList)
	{
		InitJTreeComboxNode(name, content, ValueList);
	}
	
	public void InitJTreeComboxNode(String name, String content, List<String> ValueList)
	{
		super.setType(4);
		super.setName(name);
		super.setContent(content);
		// The list is kept by reference, but the box is built from an array snapshot, so later
		// list changes do not show in the box.
		this.ValueList = ValueList;
		initComboxGUI(name, ValueList);
	}
	
	private void initComboxGUI(String name, List<String> ValueList)
	{
		comboBoxPanel = new JPanel();
		comboBoxPanel.setLayout(new GridLayout(1,2));
		comboBoxPanel.setBackground(Color.white);
		comboBoxPanel.setPreferredSize(new Dimension(275, 30));
		nameLabel = new JLabel(getContent());
		//show whole name when not enough shown
		nameLabel.setToolTipText(getContent());
		comboBox = new mComboBox(ValueList.toArray(new String[ValueList.size()]));
		comboBox.setEditable(false);
		comboBox.setBackground(Color.white);
		comboBoxPanel.add(nameLabel);
		comboBoxPanel.add(comboBox);
	}

	public void setValue(String value)
	{
		this.value = value;
		comboBox.setSelectedItem(value);
	}
	
	public void setNodeDisable()
	{
		// A disabled node is shown by a red panel background.
		comboBoxPanel.setBackground(Color.red);
		comboBox.setEnabled(false);
	}
	
	public void setNodeEnable()
	{
		// A null background makes the panel take its parent's background rather than the white set
		// at build time.
		comboBoxPanel.setBackground(null);
		comboBox.setEnabled(true);
	}
	
	public mComboBox getJComboBox()
	{
		return this.comboBox;
	}
	
	public Component getComboxView()
	{
		return comboBoxPanel;
	}
	
	public void setSize(int width, int height)
	{
	}

	/**
	 * Always returns an empty list and leaves the value as it is.
	 */
	public List<String> updateValueToDefaultValue()
	{		
		List<String> valueChangedNodesPath = new ArrayList<String>();	
		return valueChangedNodesPath;
	}
	
	@Override
	public void setValueNoUI(String value)
	{
		// Only the field changes; the box selection stays where it was.
		this.value = value;
		return;
	}

	@Override
	protected void disposeNodeResources() 
	{
		if (comboBox != null) 
		{
			comboBox.dispose();
		}
		
		if (nameLabel != null) 
		{
			detachAllListeners(nameLabel);
		}

		if (comboBoxPanel != null) {
			for (Component c : comboBoxPanel.getComponents()) 
			{
				detachAllListeners(c);
			}
			comboBoxPanel.removeAll();
		}

		comboBox = null;
		nameLabel = null;
		comboBoxPanel = null;
	}
}
