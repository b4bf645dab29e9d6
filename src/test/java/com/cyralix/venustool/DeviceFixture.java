/*
 * Opens a device: it starts the host, selects the part, resets and reinitialises GlobalVariables,
 * and parses the peripheral tree twice into the working model and its copy. It then sets the tree
 * locator and loads the tree dictionary and the GPIO no-code data. The tree path is read only
 * after the part is selected, since GlobalPathUtil derives it from the selection.
 */
package com.cyralix.venustool;

import java.io.File;

import com.cyralix.venustool.baseinfo.DefaultPeriTreeLocator;
import com.cyralix.venustool.gpio.GPIOVariables;
import com.cyralix.venustool.host.StandInHost;
import com.cyralix.venustool.mcuxmlinfo.McuFactory;
import com.cyralix.venustool.xmlparse.MCUXMLParse;

/** Opens a device of the stub data in the order the callers use. */
public class DeviceFixture {
	/**
	 * SERIES is the project root, with a trailing slash, that the path assertions build on.
	 */
	public static final String SERIES = new File("stubs/bundles/com.cyralix.mcuseries").getAbsolutePath()
			+ "/GDProject_Standard_V1.0/";

	public static GlobalVariables open(String part) throws Exception {
		StandInHost.start();
		GlobalSelectInfo.getInstance().setMcuSeletorInfo(McuFactory.getSeletorInfoByPartNo(0, part));
		GlobalVariables gv = GlobalVariables.getInstance();
		gv.ClearAllGlobalVars();
		gv.InitAllGlobalVars();
		String tree = GlobalPathUtil.getGlobalXmlPaths().PeriTreeXmlPath;
		gv.setMCUObj(MCUXMLParse.parseMCUXML(tree));
		gv.setMCUObjCopy(MCUXMLParse.parseMCUXML(tree));
		gv.setPeriTreeLocator(new DefaultPeriTreeLocator());
		gv.loadPeriTreeDictionary(part);
		GPIOVariables.GetGPIONoCodeInfo();
		return gv;
	}
}
