/*
 * Groups, for one named entry, three AbstractJTreeNode parameter trees, name-keyed node maps, an
 * ordered node list, a conflict map and a list of strings. Only PeriParaTreeApply and SystemPeris
 * are not transient, so Java serialization keeps just those two. After deserialization the other
 * fields are null, because field initializers do not run then.
 */
package com.cyralix.venustool.baseinfo.generalperi;

import com.cyralix.venustool.baseinfo.PerisRelateInfo;
import com.cyralix.venustool.baseinfo.jtreenode.AbstractJTreeNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeneralPeriParaObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private transient String PeriName="";
	public transient AbstractJTreeNode PeriParaTreeXml=null;
	public transient AbstractJTreeNode PeriParaTreeUI=null;
	public AbstractJTreeNode PeriParaTreeApply=null;
	public transient Map<String, AbstractJTreeNode> PeriParaNodeListXml=new HashMap<String, AbstractJTreeNode>();
	public transient Map<String, AbstractJTreeNode> PeriParaNodeListApply=new HashMap<String, AbstractJTreeNode>();
	public transient List<AbstractJTreeNode> PeriParaNodeArrayListApply = new ArrayList<AbstractJTreeNode>();

	public transient Map<String, List<PerisRelateInfo>> PeriParaConflictList=new HashMap<String, List<PerisRelateInfo>>();
	public List<String> SystemPeris=new ArrayList<String>();
	
	public GeneralPeriParaObject(String PeriName) {
		this.PeriName=PeriName;
	}
	
	/**
	 * Each non-null tree is disposed and its field nulled, so a second call does nothing; the maps
	 * and lists keep their nodes.
	 */
	public void dispose(){
	  
		if(PeriParaTreeXml!=null){
			
			PeriParaTreeXml.dispose();
			PeriParaTreeXml=null;
		}
		
		if(PeriParaTreeUI!=null){
			PeriParaTreeUI.dispose();
			PeriParaTreeUI=null;
		}
		
		if(PeriParaTreeApply!=null){
			PeriParaTreeApply.dispose();
			PeriParaTreeApply=null;
		}
	}
}
