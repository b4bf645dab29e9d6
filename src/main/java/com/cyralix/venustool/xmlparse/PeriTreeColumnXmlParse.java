package com.cyralix.venustool.xmlparse;

import com.cyralix.venustool.baseinfo.PeriTreeColumnInfoStruct;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

//基础信息栏——动态基础信息列表解析类
public class PeriTreeColumnXmlParse {

	//解析XML中的基础信息列表栏列配置
	public static boolean ParseConflictXml(String filePath, List<PeriTreeColumnInfoStruct> PeriTreeColInfos) {
		// Appends one entry per Colunm element to the caller's list, copying every attribute
		// verbatim under its own name. Returns false when the file is missing, cannot be read or
		// parsed, or holds no Colunm element.
		SAXReader saxReader = new SAXReader();
		try
		{
			File f = new File(filePath);
			if(!f.exists()) {return false;}
			// 禁止解析外部实体
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document document = saxReader.read(f);
			Element rootElm = document.getRootElement();
			// The element name is spelled Colunm and must match the XML exactly.
			List<Element> ColumnsList = rootElm.elements("Colunm");//基础信息列表栏列
			if(ColumnsList.size() == 0) {return false;}
			Iterator<Element> itColumn = ColumnsList.iterator();
			while(itColumn.hasNext()) {
				Element elmColumn = itColumn.next();
				PeriTreeColumnInfoStruct ColumnInfoObj = new PeriTreeColumnInfoStruct();
				Iterator<Attribute> itAttribute = elmColumn.attributeIterator();
				while(itAttribute.hasNext()) {
					Attribute attribute = itAttribute.next();
					String attributeName = attribute.getName();
					String attributeValue = attribute.getText();
					ColumnInfoObj.setAttrValue(attributeName, attributeValue);
				}
				PeriTreeColInfos.add(ColumnInfoObj);
			}
			return true;
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
		return false;
	}
	
}
