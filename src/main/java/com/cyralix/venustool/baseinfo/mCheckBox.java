package com.cyralix.venustool.baseinfo;

import com.cyralix.venustool.mcubasestruct.NodeStruct;

import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

/**
 * This class based on JCheckBox, we can add extra info for CheckBox as we want.
 * 
 */
public class mCheckBox extends JCheckBox
{
	
	/** nodeObj record Info of how to control */
	private NodeStruct nodeObj = new NodeStruct();
	
	/**
	 * Empty rather than null until set, or until dispose.
	 */
	private String content = "";

	/**
	 * setNodeObj
	 * @param nodeObj
	 */
	public void setNodeObj(NodeStruct nodeObj)
	{
		this.nodeObj = nodeObj;
	}
	
	/**
	 * getNodeObj
	 * @return NodeStruct
	 */
	public NodeStruct getNodeObj()
	{
		return this.nodeObj;
	}

	/**
	 * setContent
	 * @param content
	 */
	public void setContent(String content) {
		this.content = content;
	}
	
	public String getContent() {
		return content;
	}

	public void dispose()
	{	
		// Removes every item and action listener on the box, whoever registered it, then clears
		// nodeObj and content, so both getters return null afterwards.
		ItemListener[] itemListeners = this.getItemListeners();
		for(ItemListener listener : itemListeners)
		{
			this.removeItemListener(listener);
		}
		ActionListener[] actionListeners = this.getActionListeners();
		for(ActionListener listener : actionListeners)
		{
			this.removeActionListener(listener);
		}
		
		this.nodeObj = null;
		content = null;
	}
	
}
