/*
 * Builds a FirmwaresStruct from a firmware XML file: one FirmwareStruct per FirmwareInfo child of
 * the root, carrying its FirmwarePack, FirmwareLoc and FirmwareCopyPath attributes plus one
 * SeriesStruct per nested Series element. A missing file yields an empty struct; any other failure
 * is logged and whatever was added before it is returned.
 */
package com.cyralix.venustool.xmlparse;

import com.cyralix.logging.ide.LogManager;
import com.cyralix.venustool.baseinfo.FirmwareStruct;
import com.cyralix.venustool.baseinfo.FirmwaresStruct;
import com.cyralix.venustool.baseinfo.SeriesStruct;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class FirmwareXmlParse {
	public static FirmwaresStruct parseFirmwareXml(String filePath) {
		SAXReader saxReader = new SAXReader();
		FirmwaresStruct FirmwaresInfo = new FirmwaresStruct();
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				return FirmwaresInfo;
			}

			// Do not resolve external entities
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document document = saxReader.read(new File(filePath));
			Element rootElm = document.getRootElement();
			List<Element> lstFirmwareInfo = rootElm.elements("FirmwareInfo");
			for (Iterator<Element> iterator = lstFirmwareInfo.iterator(); iterator.hasNext();) {
				Element elmObject = iterator.next();
				FirmwareStruct FirmwareObj = new FirmwareStruct();
				// dom4j returns null for an absent attribute, and that null is passed on to the
				// setters unchanged.
				String strFirmwarePack = elmObject.attributeValue("FirmwarePack");
				String strFirmwareLoc = elmObject.attributeValue("FirmwareLoc");
				String strFirmwareCopyPath = elmObject.attributeValue("FirmwareCopyPath");
				FirmwareObj.SetFirwarePack(strFirmwarePack);
				FirmwareObj.SetFirmwareCopyPath(strFirmwareCopyPath);
				FirmwareObj.SetFirmwareLoc(strFirmwareLoc);
				
				List<Element> lstSeries = elmObject.elements("Series");
				for (Iterator<Element> iteratorSeries = lstSeries.iterator(); iteratorSeries.hasNext();) {
					Element elmSeries = iteratorSeries.next();
					SeriesStruct SeriesObj = new SeriesStruct();
					String strSeriesName = elmSeries.attributeValue("SeriesName");
					SeriesObj.SetMCUSeries(strSeriesName);
					FirmwareObj.PutSeriesStructList(SeriesObj);
				}
				// A firmware entry is added only after all its Series are read, so the returned
				// struct holds complete entries in document order.
				FirmwaresInfo.PutFirmwareStructList(FirmwareObj);
			}
		} catch (Exception e) {
			LogManager.getInstance().logThrowable("GDLogTest", e);
		} 

		return FirmwaresInfo;
	}
}
