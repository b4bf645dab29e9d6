/*
 * Translates an old CPN string into its replacement using the Mapping entries of CPNChange.xml in
 * the templatemcus folder under the resource path, optionally marking the global state dirty when
 * a replacement occurs. The file is parsed anew into a fresh map on every getNewCPN call.
 */
package com.cyralix.venustool.xmlparse;

import com.cyralix.venustool.GeneralPathUtil;
import com.cyralix.venustool.GlobalVariables;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class CPNChangeXmlParse {
	private static final String Mapping = "Mapping";
	private static final String OldCPN = "OldCPN";
    private static final String NewCPN = "NewCPN";
	
	/**
	 * Each Mapping gives one NewCPN and any number of OldCPN elements, all trimmed; every old
	 * value maps to that new value, and an old value repeated under two Mappings takes the later
	 * one. Parse failures, a missing file included, are rethrown unchecked.
	 */
	private static void AnalyseXML(Map<String, String> cpnMapping) {
        try {
        	String CPNChangeXmlPath = GeneralPathUtil.ResourcePath+"templatemcus"+File.separator+"CPNChange.xml";
            SAXReader reader = new SAXReader();
            // Do not resolve external entities
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            File xmlFile = new File(CPNChangeXmlPath);
            Document document = reader.read(xmlFile);
            Element root = document.getRootElement();
            List<Element> MappingList = root.elements(Mapping);
            for (Element MappingElm : MappingList) {
                Element NewCPNElm = MappingElm.element(NewCPN);
                String newCPNValue = NewCPNElm.getTextTrim();
                List<Element> OldCPNList = MappingElm.elements(OldCPN);
                for (Element OldCPNElm : OldCPNList) {
                    String oldCPNValue = OldCPNElm.getTextTrim();
                    cpnMapping.put(oldCPNValue, newCPNValue);
                }
            }
        } catch (DocumentException | SAXException e) {
            throw new RuntimeException("XML解析失败", e);
        }
    }
	
	public static String getNewCPN(String oldCPN,boolean NeedGDProjectUpdate){
		if(oldCPN == null || oldCPN.isEmpty()) {
			return "";
		}
		Map<String, String>cpnMapping = new HashMap<>();
		AnalyseXML(cpnMapping);
		// The lookup uses the trimmed input, but the fallback returns oldCPN untrimmed: " A " with
		// no mapping comes back as " A ".
		String NewCPNStr = cpnMapping.get(oldCPN.trim());
		if(NewCPNStr == null || NewCPNStr.isEmpty()) {
			return oldCPN;
		}
		else {
			if(NeedGDProjectUpdate == true) {
				GlobalVariables.getInstance().isDirtyFlag = true;
			}
			return NewCPNStr;
		}
	}
	
}
