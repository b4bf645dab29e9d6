package com.cyralix.venustool.baseinfo.jtreenode;

import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

public class JTreeGroupNode extends AbstractJTreeNode
{
	private static final long serialVersionUID = 1L;
	private JLabel nameLabel;
	
	public JTreeGroupNode(String name, String content)
	{
		InitGroupJTreeNode(name, content);
	}
	
	public void setValue(String value)
	{

	}
	
	public void InitGroupJTreeNode(String name, String content)
	{
		super.setType(0);
		super.setName(name);
		super.setContent(content);
		initLabelGUI();
	}
	
	private void initLabelGUI()
	{
		nameLabel = new JLabel(getContent());
		nameLabel.setFont(new Font("Arial",Font.BOLD,15));
	}
	
	public void setNodeDisable()
	{
		
	}
	
	public void setNodeEnable()
	{
		
	}
	
	public Component getLabelView()
	{
		return nameLabel;
	}
	
	@Override
	public void setSize(int width, int height)
	{
		// For width 600, the label is at x 30 and is 200 wide. Height is ignored.
		nameLabel.setBounds(30, 0, width/3, 30);
	}

	/**
	 * Resets every descendant, not only direct children, and returns the paths of those whose
	 * value changed.
	 */
	public List<String> updateValueToDefaultValue()
	{
		List<String> valueChangedNodesPath = new ArrayList<String>();
		TraverseUpdateChildValueToDefaultValue(this,valueChangedNodesPath);
		return valueChangedNodesPath;
	}
	
	//collects the paths of child nodes whose value changed
	//traverse all the child node
	private void TraverseUpdateChildValueToDefaultValue(AbstractJTreeNode Root,List<String> ValueChangedNodesPath)
	{
		//children are visited from last to first
		for(int i = Root.getChildCount() -1 ; i >= 0; i--)
		{
			AbstractJTreeNode ChildNode = (AbstractJTreeNode)Root.getChildAt(i);
			String oldValue = ChildNode.getValue();
			// A nested group is left to the recursion below, which resets and collects its
			// children. A change is detected by comparing values before and after, which must be
			// non-null.
			if (!(ChildNode instanceof JTreeGroupNode))
				ChildNode.updateValueToDefaultValue();
			String newValue = ChildNode.getValue();
			if(!oldValue.equals(newValue))
			{
				ValueChangedNodesPath.add(super.getNodeFullPath(ChildNode));
			}
			TraverseUpdateChildValueToDefaultValue(ChildNode,ValueChangedNodesPath);
		}
		return;
	}
	
	@Override
	public void copyToTreeNode(AbstractJTreeNode dstTreeNode) 
	{
		super.copyToTreeNode(dstTreeNode);
		return;
	}
	
	/**
	 * Only the field is stored. There is no UI to update.
	 */
	@Override
	public void setValueNoUI(String value)
	{
		this.value = value;
		return;
	}

	@Override
	protected void disposeNodeResources() 
	{
		if (nameLabel != null) 
		{
			detachAllListeners(nameLabel);
			nameLabel = null;
		}
	}
}
