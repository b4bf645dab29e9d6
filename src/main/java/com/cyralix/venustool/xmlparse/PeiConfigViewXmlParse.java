/*
 * Reads a peripheral configuration view XML file into a PeriConfigViewStruct.
 * parsePeiConfigViewXml loads the file, then walks the root's FilterGroup elements and then its
 * PeriTypeGroup elements. Each group's child elements go to the node-level ParseNode, which passes
 * each node's own children to the tab-level ParseNode overload. Every node is stored in its
 * group's node list and also in the view's name-keyed map. collectNVICContexts works only on a
 * view the parser has already filled, and a missing or unparsable file gives an empty or partly
 * filled view instead of an exception.
 */
package com.cyralix.venustool.xmlparse;

import com.cyralix.venustool.baseinfo.nvic.NVICContext;
import com.cyralix.venustool.baseinfo.nvic.NVICVariables;
import com.cyralix.venustool.periconfigbasestruct.PeriConfigGroupStruct;
import com.cyralix.venustool.periconfigbasestruct.PeriConfigViewNodeStruct;
import com.cyralix.venustool.periconfigbasestruct.PeriConfigViewStruct;
import com.cyralix.venustool.periconfigbasestruct.PeriConfigViewTabStruct;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

//Peripheral配置Tab页信息——文件配置信息解析类
public class PeiConfigViewXmlParse {

	private static final String XML_FILTERGROUP = "FilterGroup"; //外设分组树根节点
	private static final String XML_PERITYPEGROUP = "PeriTypeGroup"; //外设总线树根节点
	private static final String XML_CONTROL = "Control";
	private static final String XML_PERI = "Peri";
	
	public static PeriConfigViewStruct parsePeiConfigViewXml(String filePath) {
		PeriConfigViewStruct PeriConfigViewObj = new PeriConfigViewStruct();
		File files = new File(filePath);
		// A missing file returns a new, empty struct rather than null, so callers always receive
		// an object.
		if (!files.exists()) {return PeriConfigViewObj;}
		SAXReader saxReader = new SAXReader();
		try {
			// 禁止解析外部实体
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Both features must be set before read; setting them afterwards would not affect this
			// parse.
			Document document = saxReader.read(files);
			Element rootElm = document.getRootElement();

			// 获取模块解析节点
			// 首先获取外设分组树信息，然后再获取外设总线树信息
			List<Element> FilterGroupList = rootElm.elements(XML_FILTERGROUP);
			// Both group kinds share the node parser, but only filter groups also record an
			// ActionType attribute.
			ParseFilterGroup(PeriConfigViewObj, FilterGroupList);

			List<Element> PeriTypeGroupList = rootElm.elements(XML_PERITYPEGROUP);
			ParsePeriTypeGroup(PeriConfigViewObj, PeriTypeGroupList);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return PeriConfigViewObj;
	}

	private static void ParseFilterGroup(PeriConfigViewStruct PeriConfigViewObj, List<Element> lstNode) {
		Iterator<Element> it = lstNode.iterator();
		PeriConfigGroupStruct FilterGroupObj;
		while (it.hasNext()) {
			FilterGroupObj = new PeriConfigGroupStruct();//外设配置——外设分组树对象

			Element elm = it.next();
			String FilterGroupName = elm.attributeValue("Name");//获取组名
			String FilterGroupContent = elm.attributeValue("Content");//获取备注信息
			String strType = elm.attributeValue("Type");//获取组类型
			String ActionType = elm.attributeValue("ActionType");//获取动作类型
			int FilterGroupType = 0; //默认为0
			if (strType != null) {
				// An absent Type gives 0, but an empty Type="" throws here, unlike the tab parser,
				// which maps "" to 0.
				FilterGroupType = Integer.parseInt(strType);
			}

			FilterGroupObj.setName(FilterGroupName);
			FilterGroupObj.setContent(FilterGroupContent);
			FilterGroupObj.setType(FilterGroupType);
			FilterGroupObj.setActionType(ActionType);
			
			//开始代码进行组节点下子节点的解析
			List<Element> NodeList = elm.elements();
			ParseNode(PeriConfigViewObj, FilterGroupObj, NodeList);

			// The group is stored only after its whole subtree has been parsed, so a parse failure
			// inside it leaves it out of the view.
			PeriConfigViewObj.putFilterGroupMap(FilterGroupObj);//外设配置进入外设分组树对象集
		}
	}

	private static void ParsePeriTypeGroup(PeriConfigViewStruct PeriConfigViewObj, List<Element> lstNode) {
		Iterator<Element> it = lstNode.iterator();
		PeriConfigGroupStruct PeriTypeGroupObj;
		while (it.hasNext()) {
			PeriTypeGroupObj = new PeriConfigGroupStruct();//外设配置——外设总线树对象

			Element elm = it.next();
			String PeriTypeGroupName = elm.attributeValue("Name");
			String PeriTypeGroupContent = elm.attributeValue("Content");
			String strType = elm.attributeValue("Type");
			int FilterGroupType = 0; //默认为0
			if (strType != null) {
				FilterGroupType = Integer.parseInt(strType);
			}

			PeriTypeGroupObj.setName(PeriTypeGroupName);
			PeriTypeGroupObj.setContent(PeriTypeGroupContent);
			PeriTypeGroupObj.setType(FilterGroupType);
			
			//开始代码进行组节点下子节点的解析
			List<Element> NodeList = elm.elements();
			ParseNode(PeriConfigViewObj, PeriTypeGroupObj, NodeList);

			PeriConfigViewObj.putPeriTypeGroupMap(PeriTypeGroupObj);//外设配置进入外设总线树对象集
		}
	}

	private static void ParseNode(PeriConfigViewStruct PeriConfigViewObj, PeriConfigGroupStruct GroupObj, List<Element> lstNode) {
		Iterator<Element> it = lstNode.iterator();
		PeriConfigViewNodeStruct NodeObj;
		while (it.hasNext()) 
		{
			NodeObj = new PeriConfigViewNodeStruct();//外设组下节点对象（例如：Peri）

			Element elm = it.next();
			String NodeName = elm.attributeValue("Name");
			String NodeContent = elm.attributeValue("Content");
			String strType = elm.attributeValue("Type");
			String strState = elm.attributeValue("State");
			String Action = elm.attributeValue("Action");
			String strParameterPath = elm.attributeValue("ParameterPath");
			String strParameterConflictPath = elm.attributeValue("ParameterConflictPath");
			String strCodePath = elm.attributeValue("CodePath");
			String strCodeParametersPath = elm.attributeValue("CodeParametersPath");
			String strContext = elm.attributeValue("Context");
			
			int NodeType = 0; //默认为0
			if (strType != null) 
			{
				NodeType = Integer.parseInt(strType);
			}
			// Defaults when attributes are absent: Type 0, State 1, and Action the string "True",
			// not a boolean.
			int state = 1; //默认展示状态，默认为1
			if (strState != null) {
				state = Integer.parseInt(strState);
			}
			
			if (Action == null) {
				Action = "True";
			} 
		
			NodeObj.setName(NodeName);
			NodeObj.setContent(NodeContent);
			NodeObj.setType(NodeType);
			NodeObj.setState(state);
			NodeObj.setAction(Action);
			NodeObj.setContext(strContext);
			
			// Each path setter runs only when its attribute exists, so otherwise the node struct
			// keeps its own default value.
			if(strParameterPath != null) {
				NodeObj.setParameterPath(strParameterPath);
			}
			if(strParameterConflictPath != null) {
				NodeObj.setParameterConflictPath(strParameterConflictPath);
			}
			if(strCodePath != null) {
				NodeObj.setCodePath(strCodePath);
			}
			if(strCodeParametersPath != null) {
				NodeObj.setCodeParametersPath(strCodeParametersPath);
			}
			
			// The map key is the Name attribute, which is null when that attribute is absent.
			PeriConfigViewObj.addPeriTypeNodeInMap(NodeName, NodeObj);
			
			//开始子节点的展开解析
			List<Element> NodeList = elm.elements();
			// NodeObj is a PeriConfigViewNodeStruct, so this calls the tab overload rather than
			// recursing, and nesting stops two levels below a group.
			ParseNode(PeriConfigViewObj,NodeObj,NodeList);
			
			GroupObj.putNodeList(NodeObj);//每个外设组可以存储当前外设组下的外设子节点信息
		}
	}
	
	/**
	 * Each child of a node element becomes one tab holding only Name and Type, and anything nested
	 * under a tab is ignored.
	 */
	private static void ParseNode(PeriConfigViewStruct PeriConfigViewObj, PeriConfigViewNodeStruct NodeObj, List<Element> lstNode) {
		Iterator<Element> it = lstNode.iterator();
		PeriConfigViewTabStruct TabObj;
		while (it.hasNext()) 
		{
			TabObj = new PeriConfigViewTabStruct();//外设子节点Tab对象

			Element elm = it.next();
			String NodeName = elm.attributeValue("Name");
			String strType = elm.attributeValue("Type");
			
			int NodeType = 0; //默认为0
			// Blank or absent Type maps to 0, for example Type="" gives 0 and Type="3" gives 3.
			if (strType != null && !strType.equals("")) 
			{
				NodeType = Integer.parseInt(strType);
			}
			
			TabObj.setName(NodeName);
			TabObj.setType(NodeType);

			NodeObj.putNodeList(TabObj);//每个外设节点存储其下的Tab信息
		}
	}
	
	/**
	 * One NVIC context for every node whose Name starts with "NVIC", in document order (filter
	 * groups first, as parsed); its core is the node's Context attribute.
	 */
	public static List<NVICContext> collectNVICContexts(PeriConfigViewStruct PeriConfigViewObj) {
		List<NVICContext> contextList = new ArrayList<NVICContext>();
		LinkedHashSet<String> names = new LinkedHashSet<String>();
		// Values are copied into one list so that all filter groups are scanned before any
		// PeriType group.
		List<PeriConfigGroupStruct> groups = new ArrayList<PeriConfigGroupStruct>(PeriConfigViewObj.getFilterGroupMap().values());
		groups.addAll(PeriConfigViewObj.getPeriTypeGroupMap().values());
		for (PeriConfigGroupStruct group : groups) {
			for (PeriConfigViewNodeStruct node : group.getNodeList().values()) {
				String name = node.getName();
				// names.add returns false for a name already seen, so a node appearing in both
				// trees yields one context, taken from its first occurrence.
				if (name != null && name.startsWith(NVICVariables.DEFAULT_NVICCONTEXT) && names.add(name)) {
					// The index is the list size before adding, so contexts are numbered 0, 1, 2
					// and so on without gaps even when duplicates are skipped.
					contextList.add(new NVICContext(name, node.getContext(), contextList.size()));
				}
			}
		}
		return contextList;
	}
}
