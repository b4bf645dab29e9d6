/*
 * Reads every RemapCode element directly under the root of an XML file into a GpioRemapMacroStruct
 * holding its PeriName, RemapName, SeriesName and MacroName attributes, in document order. A
 * missing file gives an empty list; an error is logged and the list built so far is returned,
 * which is empty when reading itself failed.
 */
package com.cyralix.venustool.xmlparse;

import com.cyralix.logging.ide.LogManager;
import com.cyralix.venustool.gpio.GpioRemapMacroStruct;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class GPIOInfoXMLParse {
	public static List<GpioRemapMacroStruct> parseCodeRemapMacroXml(String filePath){
		List<GpioRemapMacroStruct> lstRet = new ArrayList<GpioRemapMacroStruct>();
		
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
			List<Element> lstSignal = rootElm.elements("RemapCode");
			for (Iterator<Element> iterator = lstSignal.iterator(); iterator.hasNext(); ) {
	            Element elmObject = iterator.next();
	            
	            GpioRemapMacroStruct obj = new GpioRemapMacroStruct();
	            // Absent attributes come through as null and are stored as is; nothing is trimmed
	            // or deduplicated.
	            obj.setPeriName(elmObject.attributeValue("PeriName"));
	            obj.setRemapName(elmObject.attributeValue("RemapName"));
	            obj.setSeriesName(elmObject.attributeValue("SeriesName"));
	            obj.setMacroName(elmObject.attributeValue("MacroName"));
	            
	            lstRet.add(obj);
			}
			return lstRet;
		} catch (Exception e) {
			LogManager.getInstance().logThrowable("GDLogTest", e);
		}
		return lstRet;
	}
}
