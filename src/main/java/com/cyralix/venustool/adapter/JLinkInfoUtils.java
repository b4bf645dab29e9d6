/*
 * Maps an MCU part number to a J-Link device name using an XML file under the resource path.
 * Groups whose Name occurs in the part number are scanned, then parts inside them whose Name
 * occurs too; a matching part yields its JLinkName, or a prefix of the input when it has a Length.
 * The input comes back unchanged when the file is missing, nothing matches, or any exception is
 * raised.
 */
package com.cyralix.venustool.adapter;

import com.cyralix.venustool.GeneralPathUtil;

import java.io.File;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class JLinkInfoUtils {

	private static final String XML_MCUGROUP = "MCUSubGroup";
	private static final String XML_MCUPART = "MCUPart";
	
	private static final String ATTRIBUTES_NAME = "Name";
	private static final String ATTRIBUTES_JLinkName = "JLinkName";
	private static final String ATTRIBUTES_Length = "Length";
	
	public static String getJLinkPartNum(String mcuPart) {
		String JLinkXMLPath = GeneralPathUtil.getResourcePath() + File.separator + "JLink" + File.separator + "GDJlinkPartNum.xml";
		String newPartNum = mcuPart;
		if(JLinkXMLPath.isEmpty()) {
			return newPartNum;
		}
		SAXReader saxReader = new SAXReader();
		try {
			// 禁止解析外部实体
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			File file = new File(JLinkXMLPath);
			// A missing file is not an error; the input part number comes back unchanged.
			if(!file.exists())
				return newPartNum;
			Document document = saxReader.read(file);
			
			Element rootElm = document.getRootElement();
			List<Element> groupNodeList = rootElm.elements(XML_MCUGROUP);
			// Only the inner loop breaks, so when several group names occur in mcuPart, a match in
			// a later group overwrites the result from an earlier one.
			for(Element groupObj:groupNodeList) {
				String groupName = groupObj.attributeValue(ATTRIBUTES_NAME);
				if(groupName==null)
					continue;
				if(mcuPart.contains(groupName)) {
					List<Element> mcuPartNodeList = groupObj.elements(XML_MCUPART);
					for(Element mcuPartObj : mcuPartNodeList) {
						String mcuPartName = mcuPartObj.attributeValue(ATTRIBUTES_NAME);
						if(mcuPartName==null)
							continue;
						if(mcuPart.contains(mcuPartName)) {
							String nameLength = mcuPartObj.attributeValue(ATTRIBUTES_Length);
							// If the matching part has neither JLinkName nor Length, the result
							// becomes null.
							String jLinkName = mcuPartObj.attributeValue(ATTRIBUTES_JLinkName);
							// With Length set, the name is cut from mcuPart itself: for input
							// "ABC123XY" and Length "6" the result is "ABC123". A Length longer
							// than the input or not a number throws, and the catch returns the
							// last value set.
							if(nameLength!=null&&!nameLength.equals("")) {
								int length = Integer.valueOf(nameLength);
								jLinkName = mcuPart.substring(0, length);
							}
							newPartNum = jLinkName;
							break;
						}
					}
				}
			}
			return newPartNum;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newPartNum;
	}
}
