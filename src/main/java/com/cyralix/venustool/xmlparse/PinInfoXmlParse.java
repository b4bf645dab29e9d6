/*
 * Loads pin data from XML files into caller-supplied collections or into GlobalVariables.
 * parseDatasheetXML fills a list of GD32PinPad objects for one package, and parseAFIOXML builds a
 * per-peripheral map of remap function groups. parseAnalogPinsXML fills the analog and multi-use
 * pin collections held by the GlobalVariables singleton. Each method reads one file with external
 * entities and DTD loading turned off, and logs any exception instead of throwing it, so callers
 * can receive partly filled results.
 */
package com.cyralix.venustool.xmlparse;

import com.cyralix.logging.ide.LogManager;
import com.cyralix.venustool.GlobalVariables;
import com.cyralix.venustool.baseinfo.GD32PinPad;
import com.cyralix.venustool.baseinfo.PinNamesStruct;
import com.cyralix.venustool.baseinfo.PinStruct;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class PinInfoXmlParse
{
	/**
	 * Element name of each pin entry in the datasheet file; the other constants name the child
	 * elements read by parseAnalogPinsXML.
	 */
	private static final String TREE_NODE = "PinPad";
	private static final String ANALOG_NODE = "AnalogPin";
	private static final String PINUSEInMUTIPERI_NODE = "PinUseInMutiPeri";
	private static final String MULTIPLEFUNCTION_NODE = "MultipleFunctionPin";

	// do not resolve external entities or DTDs
	private static void disableExternalEntities(SAXReader saxReader) throws Exception
	{
		saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	}

	/**
	 * Appends MCUPackage empty pads, indexed 0 to MCUPackage-1, to GD32PinPads, then fills them
	 * from PinPad elements that have a Package_<PackageType> child. For BGA, WLCSP and FCCSP
	 * packages pads are placed in order of appearance; for the others the Number attribute is a
	 * 1-based pin number. A second PinPad for an index that is already filled becomes a remap
	 * entry of that pad.
	 */
	public static void parseDatasheetXML(String filePath,List<GD32PinPad> GD32PinPads, String PackageType, int MCUPackage )
	{

		SAXReader saxReader = new SAXReader();
		try {
			disableExternalEntities(saxReader);
			Document document = saxReader.read(new File(filePath));
			Element rootElm = document.getRootElement();

			@SuppressWarnings("unchecked")
			List<Element> PinPadList= rootElm.elements(TREE_NODE);

			// Counts pads filled as primaries; for BGA, WLCSP and FCCSP it gives the next index,
			// so those packages do not use the value of Number for placement.
			int num = 0;

			for(int i = 0; i < MCUPackage; i++) {
				GD32PinPad gd32PinPad = new GD32PinPad();
				gd32PinPad.putPinIndex(i);
				GD32PinPads.add(gd32PinPad);
			}

			for(Iterator<Element> itPinPad = PinPadList.iterator();itPinPad.hasNext();){

				Element elmPinPad = itPinPad.next();
				int Index = 0;
				String xmlPackageType = "Package_"+PackageType;
				Element elmPackage= elmPinPad.element(xmlPackageType);

				if(elmPackage == null)
				{
					continue;
				}

				String strNumber = elmPackage.attributeValue("Number");
				// A Number of "-" means the pin does not exist in this package.
				if(strNumber.equals("-"))
					continue;

				if (PackageType.contains("BGA") ||
						PackageType.contains("WLCSP") ||
						PackageType.contains("FCCSP")) {
					Index = num;
				} else {
					try {
						// Example: Number "7" gives index 6. If parsing fails, the error is logged
						// and Index stays 0.
						Index = Integer.parseInt(strNumber) - 1;
					} catch (NumberFormatException e) {
						LogManager.getInstance().logThrowable("GDLogTest", e);
					}
				}
				GD32PinPad gd32PinPad = null;
				// Beyond the preallocated range, BGA, WLCSP and FCCSP packages grow the list by
				// one pad, while other packages skip the entry.
				if(GD32PinPads.size()<=Index) {

					if(PackageType.contains("BGA") || PackageType.contains("WLCSP") || PackageType.contains("FCCSP"))
					{
						gd32PinPad = new GD32PinPad();
						gd32PinPad.putPinIndex(Index);
						GD32PinPads.add(gd32PinPad);
					}
					else continue;
				}

				if(null == GD32PinPads.get(Index))
					continue;

				// A non-empty number string marks the pad as already filled by an earlier PinPad.
				if (!GD32PinPads.get(Index).getPinNumberStr().equals("")) {
					// save the pin pad info of the pin's default value
					if (GD32PinPads.get(Index).getRemapPins().size() <= 0) {
						GD32PinPad childRemapPinPad = GlobalVariables.getInstance().cloneFrom(GD32PinPads.get(Index));
						GD32PinPads.get(Index).addRemapPin(childRemapPinPad);
					}
					gd32PinPad = new GD32PinPad();
					GD32PinPads.get(Index).addRemapPin(gd32PinPad);
				}
				else
				{
					gd32PinPad = GD32PinPads.get(Index);
					// num advances only when a primary pad is filled, not for remaps.
					num ++;
				}

				// Every attribute of the PinPad element is copied onto the chosen pad through
				// setAttrValue.
				Iterator<Attribute> itAttribute= elmPinPad.attributeIterator();
				while(itAttribute.hasNext()){
					Attribute attribute = itAttribute.next();

					String attributeName = attribute.getName();
					String attributeValue = attribute.getText();

					gd32PinPad.setAttrValue(attributeName,attributeValue);

				}
				// Index and number are set after the attributes, so a remap pad also carries them.
				gd32PinPad.putPinIndex(Index);
				gd32PinPad.putPinNumberStr(strNumber);

			}
		}catch(Exception e) {
			LogManager.getInstance().logThrowable("GDLogTest", e);
		}
	}

	/**
	 * Fills AFIORemapMap with one entry per AFIOPinItem, keyed by its name attribute and mapping
	 * each FunctionGroupName to every PinNames group with that name. Returns whether the root
	 * Remap attribute is exactly "true". On an exception it returns the value reached so far, and
	 * items read before the failure stay in the map.
	 */
	public static boolean parseAFIOXML(String filePath, Map<String,Map<String, List<PinNamesStruct>>> AFIORemapMap) {

		boolean isRemap = false;
		SAXReader saxReader = new SAXReader();
		try {
			disableExternalEntities(saxReader);
			Document document = saxReader.read(new File(filePath));
			Element rootElm = document.getRootElement();
			String strRemap = rootElm.attributeValue("Remap");

			if(strRemap.equals("true")) isRemap = true;

			@SuppressWarnings("unchecked")
			List<Element> AFIOPinItemList = rootElm.elements("AFIOPinItem");

			for(Iterator<Element> itAFIOPinItem = AFIOPinItemList.iterator();itAFIOPinItem.hasNext(); ) {
				Element elmAFIOPinItem = itAFIOPinItem.next();
				Map<String,List<PinNamesStruct>> mapPinNames = new HashMap<String, List<PinNamesStruct>>();
				String PeriNameStr = elmAFIOPinItem.attributeValue("name");
				
				@SuppressWarnings("unchecked")		
				List<Element> PinNamesList = elmAFIOPinItem.elements("PinNames");
				for(Iterator<Element> itPinNames = PinNamesList.iterator();itPinNames.hasNext();) {
					Element elmPinNames = itPinNames.next();
					PinNamesStruct PinNamesStructObj = new PinNamesStruct();
					String FunctionGroupName = elmPinNames.attributeValue("FunctionGroupName");
					String RemapAFValue = elmPinNames.attributeValue("RemapAFValue");
					
					PinNamesStructObj.setFunctionGroupName(FunctionGroupName);
					PinNamesStructObj.setRemapAFValue(RemapAFValue);
					
					List<Element> PinList = elmPinNames.elements("Pin");
					for(Iterator<Element> itPin = PinList.iterator();itPin.hasNext();) {				
						Element elmPin = itPin.next();
						PinStruct pinStruct = new PinStruct();
						Element elmPinUsedFunction = elmPin.element("PinUsedFunction");
						if(elmPinUsedFunction != null)
							pinStruct.setPinUsedFunction(elmPinUsedFunction.getText());
						// A Pin without a PinName child is dropped entirely, even if it has a
						// PinUsedFunction.
						Element elmPinName = elmPin.element("PinName");
						if(elmPinName != null)
							pinStruct.setPinName(elmPinName.getText());
						else
							continue;
					

						for (Iterator<Attribute> itAttribute = elmPinName.attributeIterator(); itAttribute.hasNext();) {
							Attribute attribute = itAttribute.next();
							String attributeName = attribute.getName();
							String attributeValue = attribute.getText();
							// Any of the three flash attributes records its name as the size type
							// and its value as the size; if several are present, the last one read
							// wins.
							if (attributeName.equals("FlashSize") || attributeName.equals("FlashSizeMin") || attributeName.equals("FlashSizeMax")) {
								pinStruct.setFlashSizeType(attributeName);
								pinStruct.setFlashSize(attributeValue);
							} else if (attributeName.equals("PartNumber"))
								pinStruct.setAvailablePart(attributeValue);
						}

						PinNamesStructObj.putPinStructList(pinStruct);
					}

					// Groups that share a FunctionGroupName are kept in document order in one
					// list; the remove and put leave that same list under the same key.
					if (!mapPinNames.containsKey(FunctionGroupName)) {
						List<PinNamesStruct> PinNamesStructList = new ArrayList<>();
						PinNamesStructList.add(PinNamesStructObj);
						mapPinNames.put(FunctionGroupName,PinNamesStructList);
					} else {
						List<PinNamesStruct> tmp= mapPinNames.get(FunctionGroupName);
						mapPinNames.remove(FunctionGroupName);
						tmp.add(PinNamesStructObj);
						mapPinNames.put(FunctionGroupName,tmp);
					}
				}

				// A repeated item name replaces the earlier item's map.
				AFIORemapMap.put(PeriNameStr,mapPinNames);
			}

			return isRemap;
		}catch(Exception e) {
			LogManager.getInstance().logThrowable("GDLogTest", e);
		}

		return isRemap;
	}

	/**
	 * Clears AnalogModePins first, then fills it from the AnalogPin and PinUseInMutiPeri names;
	 * the PinUseInMutiPeri names are also added to UseInMutiPeriPins. Each MultipleFunctionPin
	 * maps a pin name to its comma-separated Function list in the static MultipleFunctionPinList.
	 */
	public static void parseAnalogPinsXML(String filePath) {
		GlobalVariables.getInstance().AnalogModePins.clear();

		SAXReader saxReader = new SAXReader();
		try {
			File f = new File(filePath);
			// With no file, analog mode is switched off and AnalogModePins stays empty after the
			// clearing above.
			if(!f.exists())
			{
	    		GlobalVariables.getInstance().isAnalogMode = false;
	    		return;
			}
			
			disableExternalEntities(saxReader);
			Document document = saxReader.read(f);
			Element rootElm = document.getRootElement();
			
			String isAnalogMode = rootElm.attributeValue("isAnalogMode");
			// The comparison ignores case; any other value switches analog mode off.
			GlobalVariables.getInstance().isAnalogMode = isAnalogMode.toUpperCase().equals("TRUE");


			List<Element> AnalogPinList = rootElm.elements(ANALOG_NODE);

			for (Iterator<Element> itAnalogPin = AnalogPinList.iterator(); itAnalogPin.hasNext(); ) {
				Element elmAnalogPin = itAnalogPin.next();
				String pinName = elmAnalogPin.attributeValue("Name");
				GlobalVariables.getInstance().AnalogModePins.add(pinName);
			}

			List<Element> UseInMutiPeriPinList = rootElm.elements(PINUSEInMUTIPERI_NODE);

			for (Iterator<Element> itUseInMutiPeriPin = UseInMutiPeriPinList.iterator(); itUseInMutiPeriPin.hasNext(); ) {
				Element elmUseInMutiPeriPin = itUseInMutiPeriPin.next();
				String pinName = elmUseInMutiPeriPin.attributeValue("Name");
				GlobalVariables.getInstance().UseInMutiPeriPins.add(pinName);
				GlobalVariables.getInstance().AnalogModePins.add(pinName);
			}

			List<Element> MultipleFunctionPinList = rootElm.elements(MULTIPLEFUNCTION_NODE);


			for (Iterator<Element> itMultipleFunctionPin= MultipleFunctionPinList.iterator(); itMultipleFunctionPin.hasNext(); ) {
				Element elmMultipleFunctionPin = itMultipleFunctionPin.next();
				String pinName = elmMultipleFunctionPin.attributeValue("Name");
				String function = elmMultipleFunctionPin.attributeValue("Function");
				// The split result is wrapped in an ArrayList so the stored list can be changed;
				// pieces are not trimmed, so "A, B" stores " B" with its space.
				List<String> strList = new ArrayList <>(Arrays.asList(function.split(",")));
				GlobalVariables.MultipleFunctionPinList.put(pinName,strList);
			}

		}catch(Exception e) {
			LogManager.getInstance().logThrowable("GDLogTest", e);
		}
	}
}
