/*
 * A widget node that can form a tree. It keeps child nodes by name in insertion order and a weak,
 * transient link to its parent node, so children do not keep the parent alive and the link is null
 * after deserialization. dispose first releases the inherited items and lists, then disposes each
 * child recursively.
 */
package com.cyralix.venustool.mcubasestruct;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class NodeStruct extends WidgetNodeStruct implements Serializable{
	private static final long serialVersionUID = 1L;
	
	//	NodeStruct下辖属性
	//是否为父节点
	private boolean parent=false;
	//子节点
	private LinkedHashMap<String,NodeStruct> childNodes = new LinkedHashMap<String,NodeStruct>();
	
	//	nodeStruct外部引用
	private transient WeakReference<NodeStruct> parentNodeRef = null;
	
	public NodeStruct(){
		super();
	}
	
	/**
	 * This flag is independent of childNodes, and ModuleStruct.checkForMultiLevelNodes reads this
	 * flag, not the child map.
	 */
	public void setParent(boolean tmp){
		this.parent=tmp;
	}
	
	public boolean getParent(){
		return parent;
	}
	
	public void setParentNode(NodeStruct parentNode){
		parentNodeRef = new WeakReference<NodeStruct>(parentNode);
	}
	
	public NodeStruct getParentNode(){
		return parentNodeRef != null ? parentNodeRef.get() : null;
	}
	
	/**
	 * Adding a child does not set its parent link, so setParentNode must be called separately. A
	 * duplicate name replaces the earlier child.
	 */
	public void putChildNodes(NodeStruct node){
		childNodes.put(node.getNodeName(), node);
	}
	
	public LinkedHashMap<String,NodeStruct> getChildNodes(){
		return childNodes;
	}
	
	@Override
	public void dispose(){
		super.dispose();
		if(childNodes != null){
			Iterator<NodeStruct> iter = childNodes.values().iterator();
			while(iter.hasNext()){
				NodeStruct n = iter.next();
				if(n != null){
					n.dispose();
				}
			}
			childNodes.clear();
			childNodes = null;
		}
		parentNodeRef = null;
	}
}
