/*
 * Builds absolute paths to the XML configuration, code-template, middleware and library files for
 * the MCU currently held in GlobalSelectInfo, always starting from the project root returned by
 * getGDProjectPath(). Most resolvers split the comma-separated PeriConfigAndCodePath list, probe
 * each directory in order until the wanted file exists, and otherwise fall back to the directory
 * from getDirPath() without checking that the fallback exists. Results come back in small holder
 * classes with public String fields or insertion-ordered maps. getPeriConfigXmlPaths may parse the
 * PeriConfig view into GlobalVariables and rebuild the NVIC context list as a side effect, and
 * getCodeXmlPaths reads that parsed view without creating it.
 */
package com.cyralix.venustool;

import com.cyralix.venustool.baseinfo.nvic.NVICVariables;
import com.cyralix.venustool.mcuxmlinfo.McuFactory;
import com.cyralix.venustool.periconfigbasestruct.PeriConfigViewNodeStruct;
import com.cyralix.venustool.xmlparse.PeiConfigViewXmlParse;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/***************************************************
 * 系统中各种不同的路径的集中存储类
 **************************************************/
public class GlobalPathUtil {
	/**
	 * Holds the four parameter and conflict XML paths for one peripheral; the AddInfo paths are
	 * always derived from the two main paths by getPeriConfigXmlPaths.
	 */
	public static class PeriConfigXmlPaths {
		public String PeriConfigXmlPath = "";
		public String PeriConfigAddInfoXmlPath = "";
		public String PeriConflictXmlPath = "";
		public String PeriConflictAddInfoXmlPath = "";

		/**
		 * Argument order is config, conflict, config AddInfo, conflict AddInfo, which differs from
		 * the field declaration order, so callers must pass the conflict path second.
		 */
		public PeriConfigXmlPaths(String periConfigXmlPath,
				String periConflictXmlPath, String PeriConfigAddInfoXmlPath,
				String PeriConflictAddInfoXmlPath) {
			PeriConfigXmlPath = periConfigXmlPath;
			this.PeriConfigAddInfoXmlPath = PeriConfigAddInfoXmlPath;
			PeriConflictXmlPath = periConflictXmlPath;
			this.PeriConflictAddInfoXmlPath = PeriConflictAddInfoXmlPath;
		}
	}

	public static class MiddleWareParameterXmlPaths {
		public String MiddleWareParametersXmlPath = "";

		public MiddleWareParameterXmlPaths(String middleWareParameters) {
			MiddleWareParametersXmlPath = middleWareParameters;
		}
	}

	/**
	 * Holds the code template path and the parameter template path for one peripheral, each with
	 * its AddInfo companion.
	 */
	public static class CodeXmlPaths {
		public String CodeXmlPath = "";
		public String CodeAddInfoXmlPath = "";

		public String CodeVarXmlPath = "";
		public String CodeVarAddInfoXmlPath = "";

		public CodeXmlPaths(String codeXmlPath, String codeAddInfoXmlPath,
				String codeVarXmlPath, String codeVarAddInfoXmlPath) {
			CodeXmlPath = codeXmlPath;
			CodeAddInfoXmlPath = codeAddInfoXmlPath;
			CodeVarXmlPath = codeVarXmlPath;
			CodeVarAddInfoXmlPath = codeVarAddInfoXmlPath;
		}
	}

	/**
	 * Holds the MCU-wide XML paths; SPPeri2FunctionXmlPath stays empty when the selector gives no
	 * file for it.
	 */
	public static class GlobalXmlPaths {
		public String AnalogPinXmlPath = "";
		public String PeriConfigXmlPath = "";
		public String ConflictBitXmlPath = "";
		public String DatasheetPinXmlPath = "";
		public String AFIOPinXmlPath = "";
		public String PinConflictXmlPath = "";
		public String PeriTreeXmlPath = "";
		public String PeriTreeConflictXmlPath = "";
		public String SPPeri2FunctionXmlPath = "";
		public String CodeInfoXmlPath = "";

		public GlobalXmlPaths(String analogPinXmlPath, String periConfigXmlPath,
				String conflictBitXmlPath, String datasheetPinXmlPath,
				String afioPinXmlPath, String pinConflictXmlPath,
				String periTreeXmlPath, String periTreeConflictXmlPath,
				String spPeri2FunctionXmlPath, String codeInfoXmlPath) {
			AnalogPinXmlPath = analogPinXmlPath;
			PeriConfigXmlPath = periConfigXmlPath;
			ConflictBitXmlPath = conflictBitXmlPath;
			DatasheetPinXmlPath = datasheetPinXmlPath;
			AFIOPinXmlPath = afioPinXmlPath;
			PinConflictXmlPath = pinConflictXmlPath;
			PeriTreeXmlPath = periTreeXmlPath;
			PeriTreeConflictXmlPath = periTreeConflictXmlPath;
			SPPeri2FunctionXmlPath = spPeri2FunctionXmlPath;
			CodeInfoXmlPath = codeInfoXmlPath;
		}
	}

	/**
	 * Holds the firmware library source directory and the third-party library directory for the
	 * selected MCU.
	 */
	public static class GlobalDirPaths {
		public String FirmwareSourcePath = "";
		public String ThirdPartyLibSourcePath = "";

		public GlobalDirPaths(String firmwareSourcePath,
				String thirdPartyLibSourcePath) {
			FirmwareSourcePath = firmwareSourcePath;
			ThirdPartyLibSourcePath = thirdPartyLibSourcePath;
		}
	}

	/**
	 * Holds the system peripheral XML paths; each was found independently, so different fields may
	 * point into different selector directories.
	 */
	public static class SysPeriXmlPaths {
		public String NVICConfigXmlPath = "";
		public String NVICConflictXmlPath = "";
		public String GPIOConfigXmlPath = "";
		public String GPIOConfigUIXmlPath = "";
		public String DMAConfigXmlPath = "";
		public String MDMAConfigXmlPath = "";
		public String GPIORemapXmlPath = "";
		public String GPIONoCodeInfoXmlPath = "";
		public String RemapCodeInfoXmlPath = "";

		public SysPeriXmlPaths(String nvicConfigXmlPath,
				String nvicConflictXmlPath, String gpioConfigXmlPath,
				String gpioConfigUIXmlPath, String dmaConfigXmlPath,
				String mdmaConfigXmlPath, String gpioRemapXmlPath,
				String gpioNoCodeInfoXmlPath, String remapCodeInfoXmlPath) {
			NVICConfigXmlPath = nvicConfigXmlPath;
			NVICConflictXmlPath = nvicConflictXmlPath;
			GPIOConfigXmlPath = gpioConfigXmlPath;
			GPIOConfigUIXmlPath = gpioConfigUIXmlPath;
			DMAConfigXmlPath = dmaConfigXmlPath;
			MDMAConfigXmlPath = mdmaConfigXmlPath;
			GPIORemapXmlPath = gpioRemapXmlPath;
			GPIONoCodeInfoXmlPath = gpioNoCodeInfoXmlPath;
			RemapCodeInfoXmlPath = remapCodeInfoXmlPath;
		}
	}
	
	/**
	 * Maps each MCU group directory name to its CodeTemplate.xml path, keeping the order in which
	 * groups were added.
	 */
	public static class CodeTemplateXMLPaths {
		public LinkedHashMap<String, String> codeTemplateXMLPath_map = new LinkedHashMap<String, String>();
		
		public CodeTemplateXMLPaths() {
		}
		
		/**
		 * Putting an existing group again replaces its path but keeps its original position in the
		 * order.
		 */
		public void putCodeTemplateXMLPaths(String mcuGroup, String path) {
			codeTemplateXMLPath_map.put(mcuGroup, path);
		}
		
		/**
		 * Returns the internal map itself, so changes made by the caller are visible through this
		 * object.
		 */
		public LinkedHashMap<String, String> getCodeTemplateXMLPaths() {
			return codeTemplateXMLPath_map;
		}
	}
	
	/**
	 * Maps each MCU group to a small map whose keys are "MiddleWare" and "MiddleWareAddInfo",
	 * keeping group insertion order.
	 */
	public static class MiddleWareXMLPaths {
		public LinkedHashMap<String, LinkedHashMap<String, String>> middleWareXMLPath_map = new LinkedHashMap<String, LinkedHashMap<String, String>>();
		
		public MiddleWareXMLPaths() {
		}
		
		/**
		 * The inner map is stored as given, so later changes to it by the caller show through
		 * here.
		 */
		public void putMiddleWareXMLPaths(String mcuGroup, LinkedHashMap<String, String> pathMap) {
			middleWareXMLPath_map.put(mcuGroup, pathMap);
		}
		
		public LinkedHashMap<String, LinkedHashMap<String, String>> getMiddleWareXMLPaths() {
			return middleWareXMLPath_map;
		}
	}


	/**
	 * Resolves the parameter and conflict XML paths for a peripheral; each file is searched
	 * separately across the selector directories, so the two may come from different directories.
	 */
	static public PeriConfigXmlPaths getPeriConfigXmlPaths(String PeriName) {
		String configPath = "";
		String conflictPath = "";
		String configAddInfoPath = "";
		String conflictAddInfoPath = "";
		String SelectorDirPath = GlobalSelectInfo.getInstance()
				.getMcuSeletorInfo().getPeriConfigAndCodePath();
		// Drops everything from the first "##" onward, so "USART0##1" is looked up as "USART0".
		if (PeriName.contains("##"))
			PeriName = PeriName.split("##")[0];

		// Parses the peripheral config view on first use, and must rebuild the NVIC context list
		// from the new view so NVIC data stays consistent with it.
		if (GlobalVariables.getInstance().PeriConfigViewObj == null) {
			GlobalPathUtil.GlobalXmlPaths globalXmlPathsObj = GlobalPathUtil
					.getGlobalXmlPaths();
			GlobalVariables.getInstance().PeriConfigViewObj = PeiConfigViewXmlParse
					.parsePeiConfigViewXml(globalXmlPathsObj.PeriConfigXmlPath);
			// 当外设配置数据被重建后，重建NVIC来源数据
			NVICVariables.rebuildNVICContextList(PeiConfigViewXmlParse.collectNVICContexts(GlobalVariables.getInstance().PeriConfigViewObj));
		}
		// Both file prefixes start from the result of RemoveReriDigital and are overridden below
		// only by non-empty paths from the peripheral's node in the config view.
		String paraXMLPrefix = GlobalVariables.getInstance()
				.RemoveReriDigital(PeriName);
		String periConflictXMLPrefix = paraXMLPrefix;
		// 在外设配置中搜索是否是外设的情况
		PeriConfigViewNodeStruct PeriConfigViewStructObj = GlobalVariables
				.getInstance().PeriConfigViewObj.getPeriTypeNode(PeriName);
		// A null node means the name is not a peripheral type in the config view, and the derived
		// prefixes are used unchanged.
		if (PeriConfigViewStructObj != null) {

			// 如果ParameterConflictName的Node下的子节点中存在NoParameters节点的话，则期待没有访问路径
			if (!PeriConfigViewStructObj.getParameterPath().equals("")) {
				paraXMLPrefix = PeriConfigViewStructObj.getParameterPath();
			}
			// 如果ParameterConflictName的Node下的子节点中存在NoParameters节点的话，则期待没有访问路径
			if (!PeriConfigViewStructObj.getParameterConflictPath().equals("")) {
				periConflictXMLPrefix = PeriConfigViewStructObj
						.getParameterConflictPath();
			}
		}

		// 对Selector中的所有文件进行循环
		String[] dirList = SelectorDirPath.split(",");
		// The two flags let the loop stop searching for a file once found, so the first directory
		// in list order that holds it wins.
		boolean isExistConfigFile = false;
		boolean isExistConflictFile = false;
		// Example with the list "A,B": if only B has the config file and only A has the conflict
		// file, the result is the config path in B and the conflict path in A.
		for (int i = 0; i < dirList.length; i++) {
			String dirpath = dirList[i];
			if (!isExistConfigFile) {
				// Builds PeriConfig/<dir>/GeneralParameters/<prefix>Parameters.xml under the
				// project root; the path is overwritten on each pass until one exists.
				configPath = getGDProjectPath() + "PeriConfig" + File.separator
						+ dirpath + File.separator + "GeneralParameters"
						+ File.separator + paraXMLPrefix + "Parameters.xml";
				if (isFileExists(configPath))
					isExistConfigFile = true;
			}
			if (!isExistConflictFile) {
				// Builds PeriConfig/<dir>/ParametersConflict/<prefix>ParametersConflict.xml,
				// searched independently of the config file.
				conflictPath = getGDProjectPath() + "PeriConfig"
						+ File.separator + dirpath + File.separator
						+ "ParametersConflict" + File.separator
						+ periConflictXMLPrefix + "ParametersConflict.xml";
				if (isFileExists(conflictPath))
					isExistConflictFile = true;
			}
			// Stops as soon as both files are found; otherwise every directory is tried.
			if (isExistConfigFile && isExistConflictFile)
				break;
		}
		// When no listed directory has the file, the path is rebuilt under getDirPath() and
		// returned even if that file is missing too.
		if (!isExistConfigFile)
			configPath = getGDProjectPath()
					+ "PeriConfig"
					+ File.separator
					+ GlobalSelectInfo.getInstance().getMcuSeletorInfo()
							.getDirPath() + File.separator
					+ "GeneralParameters" + File.separator + paraXMLPrefix
					+ "Parameters.xml";
		if (!isExistConflictFile)
			conflictPath = getGDProjectPath()
					+ "PeriConfig"
					+ File.separator
					+ GlobalSelectInfo.getInstance().getMcuSeletorInfo()
							.getDirPath() + File.separator
					+ "ParametersConflict" + File.separator
					+ periConflictXMLPrefix + "ParametersConflict.xml";
		// Replaces every ".xml" in the string, turning ".../UARTParameters.xml" into
		// ".../UARTParametersAddInfo.xml"; AddInfo existence is never checked.
		configAddInfoPath = configPath.replace(".xml", "AddInfo.xml");
		conflictAddInfoPath = conflictPath.replace(".xml", "AddInfo.xml");

		return new PeriConfigXmlPaths(configPath, conflictPath,
				configAddInfoPath, conflictAddInfoPath);
	}

	/**
	 * 根据外设名称获取代码XML路径
	 * @param PeriName
	 * @return
	 */
	static public CodeXmlPaths getCodeXmlPaths(String PeriName) {
		// Resolves the code template and parameter template paths for a peripheral, choosing the
		// directory only by whether the code template exists.
		String codeXmlPath = "";
		String codeAddInfoXmlPath = "";
		String codeVarXmlPath = "";
		String codeVarAddInfoXmlPath = "";
		String SelectorDirPath = GlobalSelectInfo.getInstance()
				.getMcuSeletorInfo().getPeriConfigAndCodePath();
		String codePathPrefix = GlobalVariables.getInstance()
				.RemoveReriDigital(PeriName);
		String CodeParametersPathPrefix = codePathPrefix;
		// 在外设配置中搜索是否是外设的情况
		PeriConfigViewNodeStruct PeriConfigViewStructObj = GlobalVariables
				.getInstance().PeriConfigViewObj.getPeriTypeNode(PeriName);
		if (PeriConfigViewStructObj != null) {
			// 如果ParameterConflictName的Node下的子节点中存在NoParameters节点的话，则期待没有访问路径
			if (!PeriConfigViewStructObj.getCodePath().equals("")) {
				codePathPrefix = PeriConfigViewStructObj.getCodePath();
			}
			// 如果ParameterConflictName的Node下的子节点中存在NoParameters节点的话，则期待没有访问路径
			if (!PeriConfigViewStructObj.getCodeParametersPath().equals("")) {
				// A non-empty code parameters path on the node replaces the default prefix for the
				// _Parameters_Template.xml file only.
				CodeParametersPathPrefix = PeriConfigViewStructObj
						.getCodeParametersPath();
			}
		}
		boolean isExistFile = false;
		// 对Selector中的所有文件进行循环
		String[] dirList = SelectorDirPath.split(",");
		// Both paths are rebuilt for every directory; the parameter template path is not checked
		// and simply follows the directory where the code template was found.
		for (int i = 0; i < dirList.length; i++) {
			String dirpath = dirList[i];
			// TODO 不要用固定的目录名增加可移植性，可以传递一个目录名过来，或者确定是否isExist决定
			codeXmlPath = getGDProjectPath() + "CodeGenerate" + File.separator
					+ dirpath + File.separator + codePathPrefix
					+ "_Code_Template.xml";
			codeVarXmlPath = getGDProjectPath() + "CodeGenerate"
					+ File.separator + dirpath + File.separator
					+ CodeParametersPathPrefix + "_Parameters_Template.xml";
			// Breaking here keeps codeVarXmlPath paired with the same directory as codeXmlPath.
			if (isFileExists(codeXmlPath)) {
				isExistFile = true;
				break;
			}
		}
		// With no match, both templates are placed under getDirPath() without existence checks.
		if (!isExistFile) {
			SelectorDirPath = GlobalSelectInfo.getInstance()
					.getMcuSeletorInfo().getDirPath();
			codeXmlPath = getGDProjectPath() + "CodeGenerate" + File.separator
					+ SelectorDirPath + File.separator + codePathPrefix
					+ "_Code_Template.xml";
			codeVarXmlPath = getGDProjectPath() + "CodeGenerate"
					+ File.separator + SelectorDirPath + File.separator
					+ CodeParametersPathPrefix + "_Parameters_Template.xml";
		}

		// The AddInfo paths are derived by the same ".xml" replacement as in
		// getPeriConfigXmlPaths.
		codeAddInfoXmlPath = codeXmlPath.replace(".xml", "AddInfo.xml");
		codeVarAddInfoXmlPath = codeVarXmlPath.replace(".xml", "AddInfo.xml");
		return new CodeXmlPaths(codeXmlPath, codeAddInfoXmlPath, codeVarXmlPath,
				codeVarAddInfoXmlPath);
	}

	/**
	 * 获取全局文件路径 AnalogPinXmlPath 模拟引脚配置 PeriConfigXmlPath 外设配置基础 ConflictBitXmlPath
	 * 冲突信息 DatasheetPinXmlPath 引脚与外设功能对应 PinConflictXmlPath 引脚复用信息
	 * PeriTreeXmlPath 外设树 PeriTreeConflictXmlPath 外设树冲突信息
	 * 
	 * @return
	 */
	static public GlobalXmlPaths getGlobalXmlPaths() {
		// Collects the MCU-wide XML paths; unlike the per-peripheral resolvers, only the first
		// selector directory is used, with a fallback for some files only.
		String analogPinXmlPath = "";
		String periConfigXmlPath = "";
		// 首先获取ConflictBitXmlPath和PeriConfigXmlPath的路径
		String SelectorDirPath = GlobalSelectInfo.getInstance()
				.getMcuSeletorInfo().getFirstPeriConfigAndCodePath();
		// ConflictBit.xml comes from GeneralPathUtil.ResourcePath, not from the project root, so
		// it does not depend on the library type or version.
		String conflictBitXmlPath = GeneralPathUtil.ResourcePath + "PeriConfig"
				+ File.separator + "ConflictBit.xml";
		periConfigXmlPath = getGDProjectPath() + "PeriConfig" + File.separator
				+ SelectorDirPath + File.separator + "PeriConfig.xml";
		// Falls back to getDirPath() only when PeriConfig.xml is missing in the first selector
		// directory; the fallback is not checked.
		if (!isFileExists(periConfigXmlPath))
			periConfigXmlPath = getGDProjectPath() + "PeriConfig"
					+ File.separator
					+ GlobalSelectInfo.getInstance().getMcuSeletorInfo()
							.getDirPath() + File.separator + "PeriConfig.xml";

		// The data sheet, AFIO, peripheral tree and relation paths are relative paths from the
		// selector info appended to the project root.
		String DataSheetPath = getGDProjectPath()
				+ GlobalSelectInfo.getInstance().getMcuSeletorInfo()
						.getDataSheetPath();
		String AFIOXMLPath = getGDProjectPath()
				+ GlobalSelectInfo.getInstance().getMcuSeletorInfo()
						.getAFIOPath();
		// The pin conflict file is always taken from the first selector directory with no
		// fallback, so it may not exist.
		String pinConflictXmlPath = getGDProjectPath() + "PinConflict"
				+ File.separator + SelectorDirPath + File.separator
				+ "PinConflict.xml";
		String periTreeXmlPath = getGDProjectPath()
				+ GlobalSelectInfo.getInstance().getMcuSeletorInfo()
						.getPerisTreeFilePath();
		String periTreeConflictXmlPath = getGDProjectPath()
				+ GlobalSelectInfo.getInstance().getMcuSeletorInfo()
						.getPerisRelationFilePath();
		String spPeri2FunctionXmlPath = "";
		// An empty SPPeri2Func path in the selector leaves the result empty rather than pointing
		// at the project root itself.
		if (!GlobalSelectInfo.getInstance().getMcuSeletorInfo()
				.getSPPeri2FuncFilePath().equals(""))
			spPeri2FunctionXmlPath = getGDProjectPath()
					+ GlobalSelectInfo.getInstance().getMcuSeletorInfo()
							.getSPPeri2FuncFilePath();
		// Information.xml is also taken from the first selector directory with no fallback.
		String codeInfoXmlPath = getGDProjectPath() + "Info" + File.separator
				+ SelectorDirPath + File.separator + "Information.xml";
		analogPinXmlPath = getGDProjectPath() + "PeriConfig" + File.separator
				+ SelectorDirPath + File.separator + "AnalogPins.xml";
		// AnalogPins.xml gets the same first-directory then getDirPath() fallback as
		// PeriConfig.xml.
		if (!isFileExists(analogPinXmlPath))
			analogPinXmlPath = getGDProjectPath()
					+ "PeriConfig"
					+ File.separator
					+ GlobalSelectInfo.getInstance().getMcuSeletorInfo()
							.getDirPath() + File.separator + "AnalogPins.xml";
		return new GlobalXmlPaths(analogPinXmlPath, periConfigXmlPath,
				conflictBitXmlPath, DataSheetPath, AFIOXMLPath,
				pinConflictXmlPath, periTreeXmlPath, periTreeConflictXmlPath,
				spPeri2FunctionXmlPath, codeInfoXmlPath);
	}

	/**
	 * The third-party library directory is keyed by getMCUGroup(), not by the selector directory
	 * list.
	 */
	static public GlobalDirPaths getGlobalDirPaths() {
		String SelectorDirPath = GlobalSelectInfo.getInstance()
				.getMcuSeletorInfo().getMCUGroup();
		String firmwareSourcePath = getGDProjectPath()
				+ GlobalSelectInfo.getInstance().getMcuSeletorInfo()
						.getFwlibPath();
		String thirdPartyLibSourcePath = getGDProjectPath() + "ThirdPartyLib"
				+ File.separator + SelectorDirPath;
		return new GlobalDirPaths(firmwareSourcePath, thirdPartyLibSourcePath);
	}

	/**
	 * 获取系统外设的各种XML文件路径（NVIC，GPIO，DMA，MDMA，GPIORemap）
	 * 
	 * @return
	 */
	static public SysPeriXmlPaths getSysPeriXmlPaths() {
		// Resolves seven system peripheral files, each with its own found flag, so each can come
		// from a different selector directory.
		String nvicConfigXmlPath = "";
		String nvicConflictXmlPath = "";
		String gpioConfigXmlPath = "";
		String gpioConfigUIXmlPath = "";
		String dmaConfigXmlPath = "";
		String mdmaConfigXmlPath = "";
		String gpioRemapXmlPath = "";
		String gpioNoCodeInfoXmlPath = "";
		String remapCodeInfoXmlPath = "";
		String SelectorDirPath = GlobalSelectInfo.getInstance()
				.getMcuSeletorInfo().getPeriConfigAndCodePath();

		// 对Selector中的所有文件进行循环
		String[] dirList = SelectorDirPath.split(",");
		boolean isExistNVICFile = false;
		boolean isExistGPIOFile = false;
		boolean isExistDMAFile = false;
		boolean isExistMDMAFile = false;
		boolean isExistGPIORemapFile = false;
		boolean isExistGPIONoCodeFile = false;
		boolean isExistRemapCodeInfoFile = false;
		// This loop has no early exit and always visits every directory, but a found path is never
		// overwritten because its flag guards the rebuild.
		for (int i = 0; i < dirList.length; i++) {
			String dirpath = dirList[i];
			if (!isExistNVICFile) {
				nvicConfigXmlPath = getGDProjectPath() + "PeriConfig"
						+ File.separator + dirpath + File.separator
						+ "SystemParameters" + File.separator
						+ "NVICConfig.xml";
				// The NVIC conflict path is not checked; it follows whichever directory held
				// NVICConfig.xml.
				nvicConflictXmlPath = getGDProjectPath() + "PeriConfig"
						+ File.separator + dirpath + File.separator
						+ "SystemParameters" + File.separator
						+ "NVICConflict.xml";
				if (isFileExists(nvicConfigXmlPath))
					isExistNVICFile = true;
			}
			if (!isExistGPIOFile) {
				gpioConfigXmlPath = getGDProjectPath() + "PeriConfig"
						+ File.separator + dirpath + File.separator
						+ "SystemParameters" + File.separator
						+ "GPIOConfig.xml";
				// The GPIO UI path likewise follows the directory where GPIOConfig.xml was found,
				// without its own check.
				gpioConfigUIXmlPath = getGDProjectPath() + "PeriConfig"
						+ File.separator + dirpath + File.separator
						+ "SystemParameters" + File.separator
						+ "GPIOConfigUI.xml";
				if (isFileExists(gpioConfigXmlPath))
					isExistGPIOFile = true;
			}
			if (!isExistDMAFile) {
				dmaConfigXmlPath = getGDProjectPath() + "PeriConfig"
						+ File.separator + dirpath + File.separator
						+ "SystemParameters" + File.separator + "DMAConfig.xml";
				if (isFileExists(dmaConfigXmlPath))
					isExistDMAFile = true;
			}
			if (!isExistMDMAFile) {
				mdmaConfigXmlPath = getGDProjectPath() + "PeriConfig"
						+ File.separator + dirpath + File.separator
						+ "SystemParameters" + File.separator
						+ "MDMAConfig.xml";
				if (isFileExists(mdmaConfigXmlPath))
					isExistMDMAFile = true;
			}
			if (!isExistGPIORemapFile) {
				gpioRemapXmlPath = getGDProjectPath() + "PeriConfig"
						+ File.separator + dirpath + File.separator
						+ "SystemParameters" + File.separator + "GPIORemap.xml";
				if (isFileExists(gpioRemapXmlPath))
					isExistGPIORemapFile = true;
			}
			if (!isExistGPIONoCodeFile) {
				// The GPIO no-code and remap code info files live under CodeGenerate rather than
				// PeriConfig/SystemParameters.
				gpioNoCodeInfoXmlPath = getGDProjectPath() + "CodeGenerate"
						+ File.separator + dirpath + File.separator
						+ "GPIO_NoCodeInformation.xml";
				if (isFileExists(gpioNoCodeInfoXmlPath))
					isExistGPIONoCodeFile = true;
			}
			// 获取RemapCodeInfo.xml路径
			if (!isExistRemapCodeInfoFile) {
				remapCodeInfoXmlPath = getGDProjectPath() + "CodeGenerate"
						+ File.separator + dirpath + File.separator
						+ "RemapCodeInfo.xml";
				if (isFileExists(remapCodeInfoXmlPath)) {
					isExistRemapCodeInfoFile = true;
				}
			}
		}
		// Each unfound file falls back to getDirPath(); the paired NVIC conflict path is rebuilt
		// together with the config path.
		if (!isExistNVICFile) {
			nvicConfigXmlPath = getGDProjectPath()
					+ "PeriConfig"
					+ File.separator
					+ GlobalSelectInfo.getInstance().getMcuSeletorInfo()
							.getDirPath() + File.separator
					+ "SystemParameters" + File.separator + "NVICConfig.xml";

			nvicConflictXmlPath = getGDProjectPath()
					+ "PeriConfig"
					+ File.separator
					+ GlobalSelectInfo.getInstance().getMcuSeletorInfo()
							.getDirPath() + File.separator
					+ "SystemParameters" + File.separator + "NVICConflict.xml";
		}
		// The GPIO UI path is rebuilt alongside GPIOConfig.xml so the pair stays in the same
		// directory.
		if (!isExistGPIOFile) {
			gpioConfigXmlPath = getGDProjectPath()
					+ "PeriConfig"
					+ File.separator
					+ GlobalSelectInfo.getInstance().getMcuSeletorInfo()
							.getDirPath() + File.separator
					+ "SystemParameters" + File.separator + "GPIOConfig.xml";
			gpioConfigUIXmlPath = getGDProjectPath()
					+ "PeriConfig"
					+ File.separator
					+ GlobalSelectInfo.getInstance().getMcuSeletorInfo()
							.getDirPath() + File.separator
					+ "SystemParameters" + File.separator + "GPIOConfigUI.xml";
		}
		if (!isExistDMAFile) {
			dmaConfigXmlPath = getGDProjectPath()
					+ "PeriConfig"
					+ File.separator
					+ GlobalSelectInfo.getInstance().getMcuSeletorInfo()
							.getDirPath() + File.separator
					+ "SystemParameters" + File.separator + "DMAConfig.xml";
		}
		if (!isExistMDMAFile) {
			mdmaConfigXmlPath = getGDProjectPath()
					+ "PeriConfig"
					+ File.separator
					+ GlobalSelectInfo.getInstance().getMcuSeletorInfo()
							.getDirPath() + File.separator
					+ "SystemParameters" + File.separator + "MDMAConfig.xml";
		}
		if (!isExistGPIORemapFile) {
			gpioRemapXmlPath = getGDProjectPath()
					+ "PeriConfig"
					+ File.separator
					+ GlobalSelectInfo.getInstance().getMcuSeletorInfo()
							.getDirPath() + File.separator
					+ "SystemParameters" + File.separator + "GPIORemap.xml";
		}
		if (!isExistGPIONoCodeFile) {
			gpioNoCodeInfoXmlPath = getGDProjectPath()
					+ "CodeGenerate"
					+ File.separator
					+ GlobalSelectInfo.getInstance().getMcuSeletorInfo()
							.getDirPath() + File.separator
					+ "GPIO_NoCodeInformation.xml";
		}
		// Same getDirPath() fallback under CodeGenerate for the remap code info file, without an
		// existence check.
		if (!isExistRemapCodeInfoFile) {
			remapCodeInfoXmlPath = getGDProjectPath()
					+ "CodeGenerate"
					+ File.separator
					+ GlobalSelectInfo.getInstance().getMcuSeletorInfo()
					.getDirPath() + File.separator
					+ "RemapCodeInfo.xml";
		}
		return new SysPeriXmlPaths(nvicConfigXmlPath, nvicConflictXmlPath,
				gpioConfigXmlPath, gpioConfigUIXmlPath, dmaConfigXmlPath,
				mdmaConfigXmlPath, gpioRemapXmlPath, gpioNoCodeInfoXmlPath, remapCodeInfoXmlPath);
	}

	/**
	 * 获取中间件参数文件路径 如果SelectorDirPath路径下没有，就去原来的文件路径找
	 * 
	 * @param PeriName
	 * @param middleWareName
	 * @return
	 */
	static public MiddleWareParameterXmlPaths getMiddleWareParametersXmlPaths(
			String PeriName, String middleWareName) {
		// Finds <PeriName>Parameters.xml under
		// PeriConfig/<dir>/MiddleWareParameters/<middleWareName>, taking the first selector
		// directory where it exists.
		String SelectorDirPath = GlobalSelectInfo.getInstance()
				.getMcuSeletorInfo().getPeriConfigAndCodePath();
		String[] dirList = SelectorDirPath.split(",");
		String middleWareParameters = "";
		boolean hasFind = false;
		for (int i = 0; i < dirList.length; i++) {
			String dirpath = dirList[i];
			// PeriName is used as given here, with no "##" stripping or RemoveReriDigital step,
			// unlike getPeriConfigXmlPaths.
			middleWareParameters = getGDProjectPath() + "PeriConfig"
					+ File.separator + dirpath + File.separator
					+ "MiddleWareParameters" + File.separator + middleWareName
					+ File.separator + PeriName + "Parameters.xml";
			if (isFileExists(middleWareParameters)) {
				hasFind = true;
				break;
			}
		}
		// With no match the path is built under getDirPath() and returned unchecked.
		if (!hasFind) {
			middleWareParameters = getGDProjectPath()
					+ "PeriConfig"
					+ File.separator
					+ GlobalSelectInfo.getInstance().getMcuSeletorInfo()
							.getDirPath() + File.separator
					+ "MiddleWareParameters" + File.separator + middleWareName
					+ File.separator + PeriName + "Parameters.xml";
		}
		return new MiddleWareParameterXmlPaths(middleWareParameters);
	}

	// 获取GD工程文件的FWLIB路径
	static public String getGDProjectFWLibPath() {
		// Appends the selector's FWLib relative path to the project root.
		String gdProjectFWLibPath = getGDProjectPath()
				+ GlobalSelectInfo.getInstance().getMcuSeletorInfo()
						.getFwlibPath();

		// 由于从XML中读取的路径统一使用/作为路径分隔符，因此需要统一换成File.separator
		gdProjectFWLibPath = gdProjectFWLibPath.replace("/", File.separator);
		// Collapses one doubled separator left by joining, e.g. on Windows "root\" + "/Firmware/x"
		// becomes "root\\Firmware\x" and then "root\Firmware\x"; only non-overlapping pairs are
		// replaced in one pass.
		gdProjectFWLibPath = gdProjectFWLibPath.replace(File.separator
				+ File.separator, File.separator);
		return gdProjectFWLibPath;
	}

	// 获取模板工程文件的FWLIB路径
	public static String getTemplateProjectFWLibPath() {
		// The target name is the lower-cased MCU group, except for the GD32C211 group, which uses
		// the lower-cased code group.
		String targetName = GlobalSelectInfo.getInstance().getMcuSeletorInfo()
				.getMCUGroup().toLowerCase();
		String CoreTypeStr = "";
		// The check is case-sensitive: any core string containing "cortex" selects "ARM", and
		// every other value, including an empty one, selects "RISC-V".
		if (GlobalSelectInfo.getInstance().getMcuSeletorInfo().getCore()
				.contains("cortex")) {
			CoreTypeStr = "ARM";
		} else {
			CoreTypeStr = "RISC-V";
		}
		if (GlobalSelectInfo.getInstance().getMcuSeletorInfo().getMCUGroup()
				.equals("GD32C211")) {
			targetName = GlobalSelectInfo.getInstance().getMcuSeletorInfo()
					.getCodeGroup().toLowerCase();
		}
		return McuFactory.getFirmwarePath(CoreTypeStr, targetName);
	}

	/**
	 * 根据固件库类型、版本和jar包名获取GD工程路径
	 * **/
	static public String getGDProjectPath() {
		// Every other resolver calls this, so the library type, version and jar pack name in the
		// selector decide the root of all returned paths.
		String jarPackName = GlobalSelectInfo.getInstance().getMcuSeletorInfo()
				.getGdJarPackName();
		String fwlibType = GlobalSelectInfo.getInstance().getMcuSeletorInfo()
				.getFwlibType();
		String fwlibVersion = GlobalSelectInfo.getInstance()
				.getMcuSeletorInfo().getFwlibVersion();

		// Appends the version only when the type lacks "_V"; e.g. type "HAL" with version "V2"
		// becomes "HAL_V2", and then "Hal_V2" below.
		if (!fwlibType.contains("_V"))
			fwlibType = fwlibType + "_" + fwlibVersion;
		// The replacement is case-sensitive and changes every "HAL" occurrence in the type string.
		if (fwlibType.contains("HAL"))
			fwlibType = fwlibType.replace("HAL", "Hal");
		
		return McuFactory.getGDProjectPath(fwlibType, jarPackName);
	}
	
	/** 获取GD工程中的Public目录绝对路径 */
	public static String getGDProjectPublicPath() {
		// Uses the fixed type "Public" instead of the library type and version, so this path is
		// shared across library versions of the same jar pack.
		String jarPackName = GlobalSelectInfo.getInstance()
				.getMcuSeletorInfo().getGdJarPackName();
		return McuFactory.getGDProjectPath("Public", jarPackName);
	}

	// 判断某个文件是否存在
	static public boolean isFileExists(String filePath) {
		// File.exists() is also true for a directory with the given name, and false when the path
		// cannot be read.
		File file = new File(filePath);
		return file.exists();
	}
	
	/** 获取CodeTemplate.xml目录 */
	public static CodeTemplateXMLPaths getCodeTemplateXMLPath() {
		// Builds one CodeTemplate.xml path per distinct group without checking that any file
		// exists.
		CodeTemplateXMLPaths codeTemplateXMLPaths = new CodeTemplateXMLPaths();
		
		// 准备一个 LinkedHashSet 用于存放去重且有序的 McuGroup 值
		Set<String> mcuGroups = new LinkedHashSet<>();

        // 检查 PeriConfigAndCodePath 不为空
        String periConfigAndCodePath = GlobalSelectInfo.getInstance().getMcuSeletorInfo().getPeriConfigAndCodePath();
        // Null or blank lists are skipped, and blank entries from splitting are ignored after
        // trimming.
        if (periConfigAndCodePath != null && !periConfigAndCodePath.trim().isEmpty()) {
            // 用逗号分割
            for (String item : periConfigAndCodePath.split(",")) {
                String group = item.trim();
                if (!group.isEmpty()) {
                    mcuGroups.add(group);
                }
            }
        }

        // 再添加 McuGroup（即 getDirPath）
        String mcuGroup = GlobalSelectInfo.getInstance().getMcuSeletorInfo().getDirPath();
        // getDirPath() is added last, so it only adds a new group when it is not already in the
        // list.
        if (mcuGroup != null && !mcuGroup.trim().isEmpty()) {
            mcuGroups.add(mcuGroup.trim());
        }
		
        // 遍历所有同一系列的芯片
        for (String group: mcuGroups) {
        	String filePath = getGDProjectPath() + "CodeTemplate" 
        				+ File.separator + group + File.separator + "CodeTemplate.xml"; 
        	codeTemplateXMLPaths.putCodeTemplateXMLPaths(group, filePath);
        }
        
		return codeTemplateXMLPaths;
	}
	
	/**
	 * 获取FTL源文件路径
	 * @param sourcePath
	 * @return
	 */
	public static String getFTLSourcePath(String sourcePath) {
		return getGDProjectPath() + sourcePath;
	}
	
	/** 获取MiddleWare.xml目录路径、MiddleWareAddInfo.xml目录路径 */
	public static MiddleWareXMLPaths getMiddleWareCodeXMLPaths() {
		// Uses the same ordered group list as getCodeTemplateXMLPath and stores both middleware
		// file paths per group, unchecked.
		MiddleWareXMLPaths middleWareXMLPaths = new MiddleWareXMLPaths();
		
		// 准备一个 LinkedHashSet 用于存放去重且有序的 McuGroup 值
		Set<String> mcuGroups = new LinkedHashSet<>();

        // 检查 PeriConfigAndCodePath 不为空
        String periConfigAndCodePath = GlobalSelectInfo.getInstance().getMcuSeletorInfo().getPeriConfigAndCodePath();
        if (periConfigAndCodePath != null && !periConfigAndCodePath.trim().isEmpty()) {
            // 用逗号分割
            for (String item : periConfigAndCodePath.split(",")) {
                String group = item.trim();
                if (!group.isEmpty()) {
                    mcuGroups.add(group);
                }
            }
        }

        // 再添加 McuGroup（即 getDirPath）
        String mcuGroup = GlobalSelectInfo.getInstance().getMcuSeletorInfo().getDirPath();
        if (mcuGroup != null && !mcuGroup.trim().isEmpty()) {
            mcuGroups.add(mcuGroup.trim());
        }
		
        // 遍历所有同一系列的芯片
        for (String group: mcuGroups) {
        	String middleWareFilePath = getGDProjectPath() + "MiddleWares" 
        				+ File.separator + group + File.separator + "MiddleWare.xml"; 
        	String middleWareAddInfoFilePath = getGDProjectPath() + "MiddleWares" 
    				+ File.separator + group + File.separator + "MiddleWareAddInfo.xml"; 
        	
        	LinkedHashMap<String, String> middleWareXMLPath_map = new LinkedHashMap<>();
            
        	middleWareXMLPath_map.put("MiddleWare", middleWareFilePath);
        	middleWareXMLPath_map.put("MiddleWareAddInfo", middleWareAddInfoFilePath);
        	middleWareXMLPaths.putMiddleWareXMLPaths(group, middleWareXMLPath_map);
        }
		
		return middleWareXMLPaths;
	}
	
	/**
	 * 获取MiddleWare.xml文件路径
	 * */
	public static String getMiddleWareXMLPath() {
		return getMiddleWareCodeXMLPath("MiddleWare");
	}
	
	/**
	 * 获取MiddleWareAddInfo.xml文件路径
	 * */
	public static String getMiddleWareAddInfoXMLPath() {
		return getMiddleWareCodeXMLPath("MiddleWareAddInfo");
	}

	/** 获取MiddleWare的xml文件路径 */
	public static String getMiddleWareCodeXMLPath(String type) {
		// Looks up the middleware path for the group picked by getMiddleWareCurrentMcuGroup;
		// returns "" when that group is not a key, and null when the type is not "MiddleWare" or
		// "MiddleWareAddInfo".
		String middleWareXMLPath = "";
		
		// The fallback group from getFirstPeriConfigAndCodePath is not trimmed, so it matches a
		// key only if it equals a trimmed entry.
		String mcuGroup = getMiddleWareCurrentMcuGroup();
		MiddleWareXMLPaths middleWareXMLPaths = getMiddleWareCodeXMLPaths();
		
		if(middleWareXMLPaths == null) {
			return middleWareXMLPath;
		}
		
		LinkedHashMap<String, LinkedHashMap<String, String>> middleWareXMLPathsMap = middleWareXMLPaths.getMiddleWareXMLPaths();
		if(middleWareXMLPathsMap == null || middleWareXMLPathsMap.isEmpty()) {
			return middleWareXMLPath;
		}
		
		if(middleWareXMLPathsMap.containsKey(mcuGroup)) {
			LinkedHashMap<String, String> pathMap = middleWareXMLPathsMap.get(mcuGroup);
			middleWareXMLPath = pathMap.get(type);
		}
		
        return middleWareXMLPath;
	}
	
	/**
	 * 获取MiddleWare.xml文件根目录路径
	 * */
	public static String getMiddleWareXMLRootPath() {
		String mcuGroup = getMiddleWareCurrentMcuGroup();
		
		// Appends the chosen group directory under MiddleWares, whether or not it exists.
		String rootPath = getGDProjectPath() + "MiddleWares" 
				+ File.separator + mcuGroup;
		
		return rootPath;
	}
	
	/**
	 * 获取当前选中的MCUGroup中包含MiddleWare.xml文件的MCUGroup
	 * */
	public static String getMiddleWareCurrentMcuGroup() {
		// 准备一个 LinkedHashSet 用于存放去重且有序的 McuGroup 值
		Set<String> mcuGroups = new LinkedHashSet<>();

        // 检查 PeriConfigAndCodePath 不为空
        String periConfigAndCodePath = GlobalSelectInfo.getInstance().getMcuSeletorInfo().getPeriConfigAndCodePath();
        if (periConfigAndCodePath != null && !periConfigAndCodePath.trim().isEmpty()) {
            // 用逗号分割
            for (String item : periConfigAndCodePath.split(",")) {
                String group = item.trim();
                if (!group.isEmpty()) {
                    mcuGroups.add(group);
                }
            }
        }

        // 再添加 McuGroup（即 getDirPath）
        String mcuGroup = GlobalSelectInfo.getInstance().getMcuSeletorInfo().getDirPath();
        if (mcuGroup != null && !mcuGroup.trim().isEmpty()) {
            mcuGroups.add(mcuGroup.trim());
        }
		
        // 遍历所有同一系列的芯片
        for (String group: mcuGroups) {
        	String middleWareFilePath = getGDProjectPath() + "MiddleWares" 
        				+ File.separator + group + File.separator + "MiddleWare.xml"; 
        	Path path = Paths.get(middleWareFilePath);
        	if(Files.exists(path)) {
        		return group;
        	}
        }
        
        // When no group has the file, falls back to the first selector directory even though it
        // holds no MiddleWare.xml.
        return GlobalSelectInfo.getInstance().getMcuSeletorInfo().getFirstPeriConfigAndCodePath();
	}
	
	/**
	 * 获取clocktree.xml文件路径
	 * @return
	 */
	public static String getClockTreeXMLPath() {
		// Appends the selector's RCU relative path to the project root.
		return getGDProjectPath() + GlobalSelectInfo.getInstance().getMcuSeletorInfo()
						.getRCUPath();
	}
	
	/**
	 * 获取时钟树图片路径
	 * @param imageName
	 * @return
	 */
	public static String getClockTreeImagePath(String imageName) {
		// Images are looked up in the fixed rcu directory under the project root, using imageName
		// as given.
		return getGDProjectPath() + "rcu" + File.separator + imageName;
	}
}
