/*
 * Three parsers read XML files into plain collections: the Name of each signal element, the Name
 * of each pin element, and a map from each sharepin element's Name to its text. Each reads only
 * matching elements directly under the root, returns an empty result for a missing file, and logs
 * read errors, returning what was gathered so far.
 */
package com.cyralix.venustool.xmlparse;

import com.cyralix.logging.ide.LogManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class GPIONoCodeXMLParse {
	/**
	 * Element and attribute names are matched case-sensitively against the root's direct children
	 * only.
	 */
	private static final String XML_SIGNAL = "signal";
	private static final String XML_PIN = "pin";
	private static final String XML_SHAREPIN = "sharepin";
	private static final String ATTRIBUTES_NAME = "Name";
	
	/**
	 * Names come back in document order; duplicates are kept, and an element without Name adds
	 * null.
	 */
	public static List<String> parseSignalNoCode(String filePath){
		List<String> lstRet = new ArrayList<String>();
		
		SAXReader saxReader = new SAXReader();
		try {
			File file = new File(filePath);
			if(!file.exists()){
				return lstRet;
			}
			
			// Do not resolve external entities
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document document = saxReader.read(new File(filePath));
			Element rootElm =  document.getRootElement();
			List<Element> lstSignal = rootElm.elements(XML_SIGNAL);
			for (Iterator<Element> iterator = lstSignal.iterator(); iterator.hasNext(); ) {
	            Element elmObject = iterator.next();
	            String strSignalName = elmObject.attributeValue(ATTRIBUTES_NAME);
	            lstRet.add(strSignalName);
			}
		} catch (Exception e) {
			LogManager.getInstance().logThrowable("GDLogTest", e);
		}
		
		return lstRet;
	}
	
	/**
	 * Same as parseSignalNoCode, but for pin elements.
	 */
	public static List<String> parsePinNameNoCode(String filePath){
		List<String> lstRet = new ArrayList<String>();
		
		SAXReader saxReader = new SAXReader();
		try {
			File file = new File(filePath);
			if(!file.exists()){
				return lstRet;
			}
			
			// Do not resolve external entities
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document document = saxReader.read(new File(filePath));
			Element rootElm =  document.getRootElement();
			List<Element> lstSignal = rootElm.elements(XML_PIN);
			for (Iterator<Element> iterator = lstSignal.iterator(); iterator.hasNext(); ) {
	            Element elmObject = iterator.next();
	            String strSignalName = elmObject.attributeValue(ATTRIBUTES_NAME);
	            lstRet.add(strSignalName);
			}
		} catch (Exception e) {
			LogManager.getInstance().logThrowable("GDLogTest", e);
		}
		
		return lstRet;
	}
	
	/**
	 * getText does not trim, so values keep any surrounding whitespace. A repeated Name keeps the
	 * last element's text, and the HashMap does not preserve document order.
	 */
	public static Map<String, String> parseSharePinInfo(String filePath){
		Map<String, String> map = new HashMap<>();
		
		SAXReader saxReader = new SAXReader();
		try {
			File file = new File(filePath);
			if(!file.exists()){
				return map;
			}
			
			// Do not resolve external entities
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document document = saxReader.read(new File(filePath));
			Element rootElm =  document.getRootElement();
			List<Element> lstSignal = rootElm.elements(XML_SHAREPIN);
			for (Iterator<Element> iterator = lstSignal.iterator(); iterator.hasNext(); ) {
	            Element elmObject = iterator.next();
	            String strSignalName = elmObject.attributeValue(ATTRIBUTES_NAME);
	            String strSharePin = elmObject.getText();
	            map.put(strSignalName, strSharePin);
			}
		} catch (Exception e) {
			LogManager.getInstance().logThrowable("GDLogTest", e);
		}
		
		return map;
	}
}
