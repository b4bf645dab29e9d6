/*
 * Represents one option-choice setting as a tree node that shows a bold label beside a
 * non-editable combo box. The choices come from an ordered map from each displayed option string
 * to a struct carrying its visible and enable flags and an underlying value. The node's value is
 * the displayed key of the chosen option. updateComboxItemsGUI, updateValueAndDefaultValue and
 * updateValueToDefaultValue share one fallback: when the current or default choice is hidden or
 * disabled, the first combo entry that is both visible and enabled is taken. Flag setters change
 * only the map, so the box shows their effect after updateComboxItemsGUI rebuilds it.
 */
package com.cyralix.venustool.baseinfo.jtreenode;

import com.cyralix.venustool.baseinfo.mComboBox;
import com.cyralix.venustool.periconfigbasestruct.GeneralPariParaNodeItemStruct;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JTreeComboxNode extends AbstractJTreeNode 
{
	private static final long serialVersionUID = 1L;
	/**
	 * Insertion order of this map fixes both the order of combo entries and which entry the
	 * fallback picks first; keys are what the box displays and what value holds.
	 */
	private Map<String,GeneralPariParaNodeItemStruct> PossibleValueList = new LinkedHashMap<String,GeneralPariParaNodeItemStruct>();

	private JLabel nameLabel;
	private JPanel comboBoxPanel;
	private mComboBox comboBox;
	
	public JTreeComboxNode(String name, String content, Map<String,GeneralPariParaNodeItemStruct> PossibleValueList)
	{
		InitJTreeComboxNode(name, content, PossibleValueList);
	}
	
	public void InitJTreeComboxNode(String name, String content, Map<String,GeneralPariParaNodeItemStruct> PossibleValueList)
	{
		super.setType(2);
		super.setName(name);
		super.setContent(content);
		// The caller's map is kept by reference, not copied, so changes made through it or through
		// getPossibleValueList are seen by this node.
		this.PossibleValueList = PossibleValueList;
		initComboxGUI(PossibleValueList);
	}
	
	/**
	 * Only visible keys go into the box here; disabled flags are not applied until
	 * updateComboxItemsGUI runs.
	 */
	private void initComboxGUI(Map<String,GeneralPariParaNodeItemStruct> PossibleValueList)
	{
		comboBoxPanel = new JPanel(new GridLayout());
		comboBoxPanel.setBackground(Color.white);
		nameLabel = new JLabel(getContent());
		nameLabel.setFont(new Font("Arial",Font.BOLD,15));
		GridBagConstraints labelgbc = new GridBagConstraints();
		labelgbc.gridx = 0;
		labelgbc.gridy = 0;
		labelgbc.anchor = GridBagConstraints.LINE_START;
		List<String> items = getComboxItemsList(PossibleValueList);
		comboBox = new mComboBox(items);
		comboBox.setEditable(false);
		comboBox.setBackground(Color.white);
		comboBox.setFont(new Font("Arial",Font.PLAIN,15));
		GridBagConstraints comboxgbc = new GridBagConstraints();
		comboxgbc.gridx = 1;
		comboxgbc.gridy = 0;
		comboxgbc.anchor = 2;
		comboBoxPanel.add(nameLabel, labelgbc);
		comboBoxPanel.add(comboBox, comboxgbc);
		//show whole name when not enough shown
		nameLabel.setToolTipText(getContent());
		comboBoxPanel.setToolTipText(getContent());
	}

	/**
	 * Returns visible keys in map order; an empty map or all-hidden items give an empty list.
	 */
	public List<String> getComboxItemsList(Map<String,GeneralPariParaNodeItemStruct> PossibleValueList)
	{
		List<String> ItemList = new ArrayList<String>();
		for(Map.Entry<String,GeneralPariParaNodeItemStruct> entry : PossibleValueList.entrySet())
		{
			String content = entry.getKey();
			GeneralPariParaNodeItemStruct Item = entry.getValue();
			if(Item.isVisible())
			{
				ItemList.add(content);
			}
		}
		return ItemList;
	}
	
	/**
	 * Clears and refills the given box from the map, caps its popup height, repairs the value if
	 * it points at an unusable option, then selects that value and returns it. With an empty map
	 * the box is left empty and the value is not touched.
	 */
	public String updateComboxItemsGUI(JComboBox comboBox)
	{
		comboBox.removeAllItems();
		
		if(PossibleValueList.size()==0)
		{
			return "";
		}
		
		for(Map.Entry<String,GeneralPariParaNodeItemStruct> entry : PossibleValueList.entrySet())
		{
			if(entry.getValue().isVisible())
			{
				comboBox.addItem(entry.getKey());
			}
			
			// Disabling is checked apart from visibility, so a hidden but disabled key is also
			// passed to disableItem; the given box must be an mComboBox because of this cast.
			if(entry.getValue().isEnable() == false)
			{
				((mComboBox)comboBox).disableItem(entry.getKey());
			}
		}
		
		// The popup shows at most 20 rows: 35 entries give 20, 5 entries give 5.
		int maximumRowCount = comboBox.getItemCount();
		if(maximumRowCount > 20)
		{
			maximumRowCount = 20;
		}
		comboBox.setMaximumRowCount(maximumRowCount);
		/*Attention:set maximum row count , then show the right content*/
		String tempContent = getValue();
		// Example: with A visible and enabled, B visible but disabled, and value and default both
		// B, the default is unusable, so the scan over the box finds A, stores it as the new
		// default, and value becomes A. If no box entry qualifies, the old default is kept and
		// used as the value anyway.
		if(PossibleValueList.containsKey(tempContent))
		{
			if(!PossibleValueList.get(tempContent).isVisible() || !PossibleValueList.get(tempContent).isEnable())
			{
				String defaultContent = getDefaultValue();
				if(PossibleValueList.get(defaultContent).isVisible() && PossibleValueList.get(defaultContent).isEnable())
				{
					;
				}
				else
				{
					if(comboBox.getItemCount()>0)
					{
						for(int i=0;i<comboBox.getItemCount();i++)
						{
							String temp = comboBox.getItemAt(i).toString();
							if(PossibleValueList.get(temp).isEnable() && PossibleValueList.get(temp).isVisible())
							{
								setDefaultValue(temp);
								break;
							}
						}
					}
				}
				value = getDefaultValue();
			}
		}
		String itemContent = getValue();
		comboBox.setSelectedItem(itemContent);
		return getValue();
	}
	
	/**
	 * Applies the same repair as updateComboxItemsGUI without rebuilding or reselecting the box;
	 * candidates come from this node's own box, so its entries must already reflect the current
	 * flags.
	 */
	public void updateValueAndDefaultValue()
	{
		String tempContent = getValue();
		if(PossibleValueList.containsKey(tempContent))
		{
			if(!PossibleValueList.get(tempContent).isVisible() || !PossibleValueList.get(tempContent).isEnable())
			{
				String defaultContent = getDefaultValue();
				if (PossibleValueList.get(defaultContent).isVisible() && PossibleValueList.get(defaultContent).isEnable())
				{
					;
				}
				else
				{
					if(comboBox.getItemCount()>0)
					{
						for(int i=0;i<comboBox.getItemCount();i++)
						{
							String temp = comboBox.getItemAt(i).toString();
							if(PossibleValueList.get(temp).isEnable() && PossibleValueList.get(temp).isVisible())
							{
								setDefaultValue(temp);
								break;
							}
						}
					}
				}
				value = getDefaultValue();
			}
		}
	}

	/**
	 * Unlike the other fallbacks, this only reads: it returns the default, or, when the default is
	 * a known key that is hidden or disabled, the first map entry that is both visible and
	 * enabled, falling back to the default if none is.
	 */
	public String getVisibleAndEnableItem()
	{
		//default
		String ItemContent = getDefaultValue();
		//if default value is disable
		if(PossibleValueList.containsKey(getDefaultValue()))
		{
			if(!PossibleValueList.get(getDefaultValue()).isVisible() || !PossibleValueList.get(getDefaultValue()).isEnable())
			{
				for(Map.Entry<String,GeneralPariParaNodeItemStruct> entry : PossibleValueList.entrySet())
				{
					GeneralPariParaNodeItemStruct ItemNode = entry.getValue();
					if(ItemNode.isVisible() && ItemNode.isEnable())
					{
						ItemContent = entry.getKey();
						break;
					}
				}
			}
		}
		return ItemContent;
	}

	/**
	 * Unknown keys are ignored.
	 */
	public void updateComboxItemVisible(String itemContent,boolean visible)
	{
		if(PossibleValueList.containsKey(itemContent))
		{
			PossibleValueList.get(itemContent).setVisible(visible);
		}
	}
	
	public void updateComboxAllItemsVisible(boolean visible)
	{
		for(GeneralPariParaNodeItemStruct value : PossibleValueList.values())
		{
			value.setVisible(visible);
		}
	}
	
	/**
	 * Maps a displayed key to its item's value; an unknown key gives an empty string.
	 */
	public String getValueDependItemContent(String content)
	{
		String value = "";
		if(PossibleValueList.size() > 0)
		{
			if(PossibleValueList.containsKey(content))
			{
				value = PossibleValueList.get(content).getValue();
			}
		}
		return value;
	}
	
	/**
	 * The loop does not stop at a match, so when several items share a value the last one in map
	 * order wins; no match gives an empty string.
	 */
	public String getContentDependItemValue(String value)
	{
		String content = "";
		if(PossibleValueList.size() > 0)
		{
			for(Map.Entry<String,GeneralPariParaNodeItemStruct> entry : PossibleValueList.entrySet())
			{
				String temContent = entry.getKey();
				GeneralPariParaNodeItemStruct Item = entry.getValue();
				if(Item.getValue().equals(value))
				{
					content = temContent;
				}
			}	
		}
		return content;
	}
	
	public void setValue(String value)
	{
		this.value = value;
		//only selects the item when the combo box contains it
		comboBox.setSelectedItem(value);
	}
	
	public void setNodeDisable()
	{
		nameLabel.setForeground(Color.GRAY);
		comboBox.setEnabled(false);
	}
	
	public void setNodeEnable()
	{
		nameLabel.setForeground(Color.BLACK);
		comboBox.setEnabled(true);
	}
	
	public JComboBox getJComboBox()
	{
		return this.comboBox;
	}
	
	public Component getComboxView()
	{
		return comboBoxPanel;
	}
	
	/**
	 * Example: width 330 gives a 220 by 30 panel, a label at x 30 and a box at x 165, each 110
	 * wide; height is ignored.
	 */
	public void setSize(int width, int height)
	{
		comboBoxPanel.setPreferredSize(new Dimension(width-110, 30));
		nameLabel.setBounds(30, 0, width/3, 30);
		comboBox.setBounds(width/2, 0, width/3, 30);
	}

	public Map<String, GeneralPariParaNodeItemStruct> getPossibleValueList() {
		return PossibleValueList;
	}

	public void setPossibleValueList(Map<String, GeneralPariParaNodeItemStruct> PossibleValueList) {
		this.PossibleValueList = PossibleValueList;
	}

	/**
	 * Sets the value to the default if that option is usable, otherwise to the first visible and
	 * enabled box entry. It reports this node's full path if the value changed, so the list has
	 * zero or one entry. Unlike updateValueAndDefaultValue, the stored default is left unchanged.
	 */
	public List<String> updateValueToDefaultValue()
	{		
		List<String> valueChangedNodesPath = new ArrayList<String>();
		String oldValue = getValue();
		
		String defaultContent = getDefaultValue();
		if (PossibleValueList.containsKey(defaultContent)==true)
		{
			//not visible or no enable
			if(PossibleValueList.get(defaultContent).isVisible() && PossibleValueList.get(defaultContent).isEnable())
			{
				;
			}
			else
			{
				if(comboBox.getItemCount()>0)
				{
					for(int i=0;i<comboBox.getItemCount();i++)
					{
						String temp = comboBox.getItemAt(i).toString();
						if(PossibleValueList.get(temp).isEnable() && PossibleValueList.get(temp).isVisible())
						{
							defaultContent = temp;
							break;
						}
					}
				}
			}
		}
		else
		{
			// A default not in the map is replaced by the first usable box entry; if there is
			// none, the unknown default is still applied.
			if(comboBox.getItemCount()>0)
			{
				for(int i=0;i<comboBox.getItemCount();i++)
				{
					String temp = comboBox.getItemAt(i).toString();
					if(PossibleValueList.get(temp).isEnable() && PossibleValueList.get(temp).isVisible())
					{
						defaultContent = temp;
						break;
					}
				}
			}
		}
		
		setValue(defaultContent);
		String newValue = getValue();
		// The previous value must be non-null, since equals is called on it.
		if(!oldValue.equals(newValue))
		{
			valueChangedNodesPath.add(super.getNodeFullPath(this));
		}
		return valueChangedNodesPath;
	}

	public void enableErrorMark()
	{
		nameLabel.setForeground(Color.RED);
		comboBox.setForeground(Color.RED);
	}
	
	/**
	 * The label returns to gray for a disabled node and black otherwise, so clearing an error does
	 * not make a disabled node look enabled.
	 */
	public void disableErrorMark()
	{
		if(isEnable())
		{
			nameLabel.setForeground(Color.BLACK);
		}
		else
		{
			nameLabel.setForeground(Color.GRAY);
		}
		comboBox.setForeground(Color.BLACK);
	}
	
	public void copyToTreeNode(AbstractJTreeNode dstTreeNode) 
	{
		super.copyToTreeNode(dstTreeNode);
		// The destination must be a JTreeComboxNode; its own map object is emptied and refilled,
		// keeping the source order.
		Map<String, GeneralPariParaNodeItemStruct> dstPossibleValueList = ((JTreeComboxNode)dstTreeNode).getPossibleValueList();
		dstPossibleValueList.clear();
		for(Map.Entry<String,GeneralPariParaNodeItemStruct> entry : PossibleValueList.entrySet())
		{
			// Each item gets a new struct, so flag changes on one node's items do not change the
			// other node's item objects.
			dstPossibleValueList.put(entry.getKey(), new GeneralPariParaNodeItemStruct(entry.getValue()));
		}
		return;
	}
	
	public void copyToTreeNodeNoUI(AbstractJTreeNode dstTreeNode) 
	{
		super.copyToTreeNodeNoUI(dstTreeNode);
		Map<String, GeneralPariParaNodeItemStruct> dstPossibleValueList = ((JTreeComboxNode)dstTreeNode).getPossibleValueList();
		dstPossibleValueList.clear();
		for(Map.Entry<String,GeneralPariParaNodeItemStruct> entry : PossibleValueList.entrySet())
		{
			dstPossibleValueList.put(entry.getKey(), new GeneralPariParaNodeItemStruct(entry.getValue()));
		}
		return;
	}
	
	@Override
	public void setValueNoUI(String value)
	{
		this.value = value;
		// Action listeners are taken off around the change so that adding and selecting the value
		// fires none of them, then put back in their original order.
		ActionListener [] listeners = comboBox.getListeners(ActionListener.class);
		for (ActionListener al : listeners) 
		{
			comboBox.removeActionListener(al);
		}		
		
		// A value not yet in the box is appended to it, even if the map has no such key.
		if(comboBox.containsItem(value) == false)
		  {
		    //add the value so that it can be selected
		    comboBox.addItem(value);
		  }
		comboBox.setSelectedItem(value);
		for (ActionListener al : listeners) 
		{			
			comboBox.addActionListener(al);
		}
		return;
	}

	/**
	 * After this the widget fields are null, so methods that use the label, panel or box cannot be
	 * called on this node.
	 */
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

		if (PossibleValueList != null) 
		{
			// This empties the map object itself, which may be the same one the caller passed in
			// or got from getPossibleValueList.
			PossibleValueList.clear();
		}

		comboBox = null;
		nameLabel = null;
		comboBoxPanel = null;		
	}
	
	/**
	 * Linear scan by key; an unknown key gives false, and itemIsEnable behaves the same way.
	 */
	public boolean itemIsVisible(String item)
	{
		boolean isVisible = false;
		for(Map.Entry<String,GeneralPariParaNodeItemStruct> entry : PossibleValueList.entrySet())
		{
			if (entry.getKey().equals(item))
			{
				isVisible = entry.getValue().isVisible();
			}
		}
		return isVisible;
	}
	
	public boolean itemIsEnable(String item)
	{
		boolean isEnable = false;
		for(Map.Entry<String,GeneralPariParaNodeItemStruct> entry : PossibleValueList.entrySet())
		{
			if (entry.getKey().equals(item))
			{
				isEnable = entry.getValue().isEnable();
			}
		}
		return isEnable;
	}
}
