/*
 * Loads the chip catalogue from XML into a three-level tree of group, subgroup and part, and
 * resolves tool, firmware and resource paths inside the Eclipse install. getMcuTree parses a
 * template catalogue, and getGDMcuTree merges per-series catalogues found in plugin bundles. Both
 * feed McuXMLParse, which builds McuGroup, McuSubGroup and MCUs nodes with their CoreInfo, options
 * and linker parameters. getSeletorInfoByPartNoAndOtherInfo walks those trees to find one part,
 * copies its data into an MCUSeletorInfo and records success in static state. Static flags set by
 * the tree loaders steer McuXMLParse, and the core helpers then filter cores by AP index and
 * TrustZone state.
 */
package com.cyralix.venustool.mcuxmlinfo;

import com.cyralix.logging.ide.LogManager;
import com.cyralix.venustool.ConstantsUtil;
import com.cyralix.venustool.GeneralPathUtil;
import com.cyralix.venustool.TargetOSInfo;
import com.cyralix.venustool.baseinfo.MCUSeletorInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.service.datalocation.Location;
import org.osgi.framework.Bundle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * All members are static, so the class holds no instance state and is used only through its static
 * methods and fields.
 */
public class McuFactory {
	
	static public ArrayList<Object> McuTree = new ArrayList<Object>();
	/**
	 * Set to true by getMcuTree and reset to false by McuXMLParse, which reads it to decide
	 * whether to open the change-log writer.
	 */
	private static boolean WriteChangeLog = false;
	// 标记上一次调用 getSeletorInfoByPartNoAndOtherInfo 是否成功匹配到芯片
	private static boolean lastMatchSucceeded = false;
	/**
	 * True after getMcuTree runs and false after getGDMcuTree finishes. McuXMLParse reads it to
	 * decide whether firmware versions are collected, so it reflects whichever loader ran last.
	 */
	private static boolean isTemplateProjectTree = false;
	/**
	 * These three values are also XML attribute names in setMcuSubGroupPara and the FileType keys
	 * of getFileParaList, analyseFiles, addFile and ContinueAnalyse. Changing one changes both the
	 * parsed attribute and the lookup.
	 */
	public static final String LDFileType = "ld";
	public static final String StartupFileType = "startup";
	public static final String OpenocdType = "openocd";
	/**
	 * Stage names are compared case-insensitively in getHandlerMcuTree. Alpha admits Alpha and
	 * Release subgroups, while Release admits only Release.
	 */
	public static final String AlphaStage = "Alpha";
	public static final String ReleaseStage = "Release";
	/**
	 * Subgroup names come from the open= line of the template config.ini. The list is reloaded on
	 * every getMcuTree call, and getHandlerMcuTree and McuXMLParse read it to treat those
	 * subgroups as template-supported.
	 */
	public static ArrayList<String> TemplateOpenChips = new ArrayList<>();
	
	/**
	 * Callers append names such as templatemcus, lib or ChangeLog.txt directly to the returned
	 * value, so it needs a trailing separator for those paths to resolve.
	 */
	public static String getResourcePath() {
		String resourcePath = null;
		String filePath = "";
        Location l = Platform.getInstallLocation();
        filePath = l.getURL().toString();
        int start = 0;
        int length = 0;
        if (TargetOSInfo.isWindows()) {
            start = filePath.indexOf("file:/") + 6;
            length = filePath.length() - filePath.indexOf("file:/");
        } else if (TargetOSInfo.isLinux()) {
            start = filePath.indexOf("file:") + 5;
            length = filePath.length() - filePath.indexOf("file:");
        }
        filePath = filePath.substring(start, length);
        filePath = filePath.replace("/", File.separator);
        resourcePath = GeneralPathUtil.ResourcePath;
		return resourcePath;
	}
	/**
	 * Builds the bundle id from Core and Chip: Core "ARM" with Chip "Ab12" gives
	 * com.cyralix.templatefwlib.arm.ab12. Any Core not containing "ARM" selects the riscv
	 * bundle. The result is that bundle's Firmware directory with a trailing separator, or "" on
	 * an IO error, when the bundle is not installed or on an OS that is neither Windows nor Linux.
	 */
	public static String getFirmwarePath(String Core,String Chip) {
		String FirmwarePath = "";
		String PluginName = "com.cyralix.templatefwlib.";
		if (Core.contains("ARM")) PluginName = PluginName + "arm.";
		else PluginName = PluginName + "riscv.";
		PluginName = PluginName + Chip.toLowerCase();
		if (Platform.getBundle(PluginName) == null) return FirmwarePath;
		try {
			// On Windows a file URL path carries a slash before the drive letter, so substring(1)
			// removes it. The Linux branch keeps the leading slash because it is the root.
			if (TargetOSInfo.isWindows()) FirmwarePath = FileLocator.toFileURL(Platform.getBundle(PluginName).getEntry("")).getPath().substring(1) + "Firmware" + File.separator;
			else if(TargetOSInfo.isLinux()) FirmwarePath = FileLocator.toFileURL(Platform.getBundle(PluginName).getEntry("")).getPath() + "Firmware" + File.separator;
		} catch (IOException e) {
			LogManager.getInstance().logThrowable("GDLogTest", e);
		}
		return FirmwarePath;
	}

	/**
	 * Maps a tool name to its bundle, with several older names sharing the com.gd.tools bundle. An
	 * unknown name or an absent bundle gives "". Otherwise the result is the bundle's canonical
	 * directory with forward slashes and a trailing slash, e.g. C:\x\tools becomes C:/x/tools/.
	 * Exceptions are logged and also give "".
	 */
	public static String getToolsPath(String toolName){
		String ToolsPath = "";
		try {
			Bundle bundle = null;
			if(toolName.equals("STDARMGCC9.2.1") || toolName.equals("BuildTools") 
					|| toolName.equals("STDRISCVGCC") || toolName.equals("NUCLEIRISCVGCC")){
				bundle = Platform.getBundle("com.gd.tools");
			}
			else if(toolName.equals("STDARMGCC15.2.1")){
				bundle = Platform.getBundle("com.gd.tools.stdarmgcc15.2.1");
			}
			else if(toolName.equals("GDARMGCC15.2.1")){
				bundle = Platform.getBundle("com.gd.tools.gdarmgcc15.2.1");
			}
			else if(toolName.equals("STDRISCVGCC15.2.0")){
				bundle = Platform.getBundle("com.gd.tools.riscvgcc15.2.0");
			}
			else if(toolName.equals("NUCLEIGCC10.2.0")){
				bundle = Platform.getBundle("com.gd.tools.nucleiriscvgcc10.2.0");
			}
			else if(toolName.equals("MAKE4.2.1")){
				bundle = Platform.getBundle("com.gd.tools.make4.2.1");
			}
			else if(toolName.equals("OpenOCD")){
				bundle = Platform.getBundle("com.gd.tools.openocd");
			}
			else if(toolName.equals("LLVM")){
				bundle = Platform.getBundle("com.gd.tools.llvm");
			}
			if (bundle == null) {
	            return ToolsPath;
	        }
			// FileLocator.toFileURL turns the bundle URL into a file URL that points at a real
			// directory, and getCanonicalPath then resolves it to an absolute form.
			URL bundleURL = FileLocator.find(bundle, new Path("/"), null);
			URL fileURL = FileLocator.toFileURL(bundleURL);
			File file = new File(fileURL.getPath());
			ToolsPath = file.getCanonicalPath() + "/";
			// Backslashes are normalised to forward slashes so callers can append "/"-separated
			// relative paths on any OS.
			ToolsPath = ToolsPath.replace("\\", "/");
		} catch (Exception e) {
			LogManager.getInstance().logThrowable("GDLogTest", e);
		}
		return ToolsPath;
	}
	// gdlink 路径
	public static String getGdLinkToolsPath(){
		// Uses the same resolution as getToolsPath, fixed to the com.gd.tools.gdlink bundle.
		// Returns "" when that bundle is not installed or resolution throws.
		String ToolsPath = "";
		try {
			Bundle bundle = Platform.getBundle("com.gd.tools.gdlink");
			if (bundle == null) {
	            return ToolsPath;
	        }
			URL bundleURL = FileLocator.find(bundle, new Path("/"), null);
			URL fileURL = FileLocator.toFileURL(bundleURL);
			File file = new File(fileURL.getPath());
			ToolsPath = file.getCanonicalPath() + "/";
			ToolsPath = ToolsPath.replace("\\", "/");
		} catch (Exception e) {
			LogManager.getInstance().logThrowable("GDLogTest", e);
		}
		return ToolsPath;
	}
	
	// jlink 路径
	public static String getJLinkToolsPath(){
		// Uses the same resolution as getToolsPath, fixed to the com.gd.tools.jlink bundle.
		// Returns "" when that bundle is not installed or resolution throws.
		String ToolsPath = "";
		try {
			Bundle bundle = Platform.getBundle("com.gd.tools.jlink");
			if (bundle == null) {
	            return ToolsPath;
	        }
			URL bundleURL = FileLocator.find(bundle, new Path("/"), null);
			URL fileURL = FileLocator.toFileURL(bundleURL);
			File file = new File(fileURL.getPath());
			ToolsPath = file.getCanonicalPath() + "/";
			ToolsPath = ToolsPath.replace("\\", "/");
		} catch (Exception e) {
			LogManager.getInstance().logThrowable("GDLogTest", e);
		}
		return ToolsPath;
	}
	
	public static String getToolChainPrefix(String Core){
		// Core is compared case-insensitively against ARM and RISCV only. Any other value,
		// including NUCLEIRISCV, yields an empty prefix.
		String defaultToolChainPrefix = "";
		if(Core.toUpperCase().equals("ARM")){
			defaultToolChainPrefix = "arm-none-eabi-";
		}
		else if(Core.toUpperCase().equals("RISCV")){
			defaultToolChainPrefix = "riscv-none-elf-";
		}
		
		return defaultToolChainPrefix;
	}
	
	/**
	 * 根据操作系统获取默认 ARM GCC 版本
	 * Windows: GDARMGCC15.2.1
	 * 其他系统: STDARMGCC15.2.1
	 * @return 默认 ARM GCC 版本
	 */
	public static String getDefaultARMGCCVersion() {
		if (TargetOSInfo.isWindows()) {
			return "GDARMGCC15.2.1";
		}
		// Linux 或其他系统使用 STDARMGCC
		return "STDARMGCC15.2.1";
	}

	/**
	 * 根据 CPU 核心类型和 GCC 工具链版本，获取对应工具链的 bin 目录
	 * 
	 * 目录映射规则：
	 * ┌─────────────┬─────────────────────┬──────────────────────────┐
	 * │ CPU 核心    │ GCC 版本            │ bin 目录                 │
	 * ├─────────────┼─────────────────────┼──────────────────────────┤
	 * │ ARM         │ 其他                │ Tools/ARMEmbeddedGCC/bin │
	 * │ ARM         │ STDARMGCC9.2.1      │ Tools/ARMEmbeddedGCC/bin │
	 * │ ARM         │ STDARMGCC15.2.1     │ Tools/StdARMGCC15.2.1/bin│
	 * │ ARM         │ GDARMGCC15.2.1      │ Tools/GdARMGCC15.2.1/bin │
	 * │ RISCV       │ STDRISCVGCC / 其他  │ Tools/RISCVEmbeddedGCC/bin│
	 * │ RISCV       │ STDRISCVGCC15.2.0   │ Tools/RISCVGCC15.2.0/bin │
	 * │ NUCLEIRISCV │ NUCLEIRISCVGCC / 其他│ Tools/NucleiRISCVGCC/bin │
	 * │ NUCLEIRISCV │ NUCLEIGCC10.2.0     │ Tools/NucleiGCC10.2.0/bin│
	 * └─────────────┴─────────────────────┴──────────────────────────┘
	 * 非 Windows 系统下 GDARMGCC15.2.1 使用 Tools/StdARMGCC15.2.1/bin
	 * 
	 * @param Core        CPU 核心类型（ARM、RISCV 或 NUCLEIRISCV，不区分大小写）
	 * @param GCCVersion  GCC 工具链版本（如 "STDARMGCC9.2.1"、"STDARMGCC15.2.1"、"GDARMGCC15.2.1"、
	 *                    "STDRISCVGCC15.2.0"、"NUCLEIRISCVGCC"、"NUCLEIGCC10.2.0" 等）
	 * @return 工具链 bin 目录相对路径，如 "Tools/StdARMGCC15.2.1/bin"
	 */
	public static String getDefaultToolChainPath(String Core, String GCCVersion){
		// Each branch first sets the fallback directory for its core, so an unrecognised
		// GCCVersion keeps that fallback, and an unrecognised Core returns "". For example, Core
		// "arm" with GCCVersion "gdarmgcc15.2.1" on Linux gives Tools/StdARMGCC15.2.1/bin, because
		// both strings are upper-cased before comparing.
		String defaultToolChainPath = "";
		if(Core.toUpperCase().equals("ARM")){
			defaultToolChainPath = "Tools/ARMEmbeddedGCC/bin";
			if(GCCVersion.toUpperCase().equals("STDARMGCC9.2.1")){
				defaultToolChainPath = "Tools/ARMEmbeddedGCC/bin";
			}else if(GCCVersion.toUpperCase().equals("STDARMGCC15.2.1")){
				defaultToolChainPath = "Tools/StdARMGCC15.2.1/bin";
			}else if(GCCVersion.toUpperCase().equals("GDARMGCC15.2.1")){
				// 非 Windows 系统回退到 StdARMGCC
				defaultToolChainPath = "Tools/GdARMGCC15.2.1/bin";
				if (!TargetOSInfo.isWindows()) {
					defaultToolChainPath = "Tools/StdARMGCC15.2.1/bin";
				}
			}
		}
		else if(Core.toUpperCase().equals("RISCV")){
			defaultToolChainPath = "Tools/RISCVEmbeddedGCC/bin";
			if(GCCVersion.toUpperCase().equals("STDRISCVGCC")){
				defaultToolChainPath = "Tools/RISCVEmbeddedGCC/bin";
			}else if(GCCVersion.toUpperCase().equals("STDRISCVGCC15.2.0")){
				defaultToolChainPath = "Tools/RISCVGCC15.2.0/bin";
			}
		}
		else if(Core.toUpperCase().equals("NUCLEIRISCV")){
			defaultToolChainPath = "Tools/NucleiRISCVGCC/bin";
			if(GCCVersion.toUpperCase().equals("NUCLEIRISCVGCC")){
				defaultToolChainPath = "Tools/NucleiRISCVGCC/bin";
			}else if(GCCVersion.toUpperCase().equals("NUCLEIGCC10.2.0")){
				defaultToolChainPath = "Tools/NucleiGCC10.2.0/bin";
			}
		}
		return defaultToolChainPath;
	}
	
	public static String getDefaultToolChainBuildToolPath(String makeVersion) {
		// Any makeVersion other than MAKE4.2.1, compared case-insensitively, keeps the default
		// BuildTools directory.
		String defaultToolChainBuildToolPath = "Tools/BuildTools/2.10-20180103-1919/bin";
		if(makeVersion.toUpperCase().equals("MAKE4.2.1")){
			defaultToolChainBuildToolPath = "Tools/BuildTools4.2.1/bin";
		}
		return defaultToolChainBuildToolPath;
	}
	
	public static String getMcuXMLPath(String mcuType){
		// Template catalogues live under templatemcus, so mcuType "mcu_arm" resolves to the
		// resource path followed by templatemcus, the platform separator and mcu_arm.xml.
		String McuXMLPath = getResourcePath() + "templatemcus" + File.separator + mcuType + ".xml";
		return McuXMLPath;
	}
	public static String getTemplateConfigPath(){
		String TemplateConfigPath = getResourcePath() + "templatemcus" + File.separator + "config.ini";
		return TemplateConfigPath;
	}
	public static String getGDMcuXMLPath(String mcuType){
		// GD catalogues live under mcus rather than templatemcus. getGDMcuTree reads
		// mcu_support.xml from that same folder.
		String McuXMLPath = getResourcePath() + "mcus" + File.separator + mcuType + ".xml";
		return McuXMLPath;
	}

	public static String getPluginPath(String PluginName){
		String PluginPath = "";
		try {
			// On Windows the first character of the bundle's file URL path, the slash before the
			// drive letter, is removed; elsewhere that slash is the root and stays. A bundle that is
			// not installed gives "", and an IO error is logged and gives "".
			if (Platform.getBundle(PluginName) == null) return PluginPath;
			PluginPath = FileLocator.toFileURL(Platform.getBundle(PluginName).getEntry("")).getPath();
			if (TargetOSInfo.isWindows()) PluginPath = PluginPath.substring(1);
		} catch (IOException e) {
			LogManager.getInstance().logThrowable("GDLogTest", e);
		}
		return PluginPath;
	}
	
	public static String getLibPath(){
		String LibPath = getResourcePath() + "lib" + File.separator;
		return LibPath;
	}
	
	/**
     * 复制SO动态库文件到/usr/lib/目录下
     * 
     */
    public static void copySOFile(){
    	// Copies the GDLinkSO folder from the lib directory into /usr/lib/. An IOException from
    	// any file is logged and ends the copy at that point.
    	String path = getLibPath() + File.separator + "GDLinkSO";
    	try {
			copyDir(path,"/usr/lib/");
		} catch (IOException e) {
			LogManager.getInstance().logThrowable("GDLogTest", e);
		}
    }
	
	// 递归复制 sourcePath 目录到 newPath
 	public static void copyDir(String sourcePath, String newPath) throws IOException { 
 		File file = new File(sourcePath); 
 		// list() returns only direct children, so nested folders are handled by the recursive call
 		// below.
 		String[] filePath = file.list(); 
 		 
 		// mkdir creates only the last path level. Nested targets still work because each recursive
 		// call creates its own level after its parent already exists.
 		if (!(new File(newPath)).exists()) { 
 			(new File(newPath)).mkdir(); 
 		} 
 		 
 		for (int i = 0; i < filePath.length; i++) { 
 			if ((new File(sourcePath + File.separator + filePath[i])).isDirectory()) { 
 				copyDir(sourcePath  + File.separator  + filePath[i], newPath  + File.separator + filePath[i]);  //递归操作，创建所需文件夹 
 			} 
 			 
 			if (new File(sourcePath  + File.separator + filePath[i]).isFile()) { 
 				copyFile(sourcePath + File.separator + filePath[i], newPath  + File.separator + filePath[i]);  //文件夹下的所有文件拷贝 
 			} 
 		} 
 	} 
	
	// 将 oldPath 文件复制到 newPath
	public static void copyFile(String oldPath, String newPath) throws IOException { 
		File oldFile = new File(oldPath); 
		File file = new File(newPath); 
		// FileOutputStream truncates an existing target, so a copy overwrites the file rather than
		// appending to it. Both streams are closed also when a read or write fails.
		try (FileInputStream in = new FileInputStream(oldFile); FileOutputStream out = new FileOutputStream(file)) {
			// One 2 MiB buffer is reused for every chunk, and only the readByte bytes returned by
			// each read are written.
			byte[] buffer = new byte[1024*1024*2]; 
			int readByte = 0; 
			while ((readByte = in.read(buffer)) != -1) { 
				out.write(buffer, 0, readByte); 
			} 
		}
	}
    
	// 禁止解析外部实体与外部 DTD
	private static DocumentBuilderFactory newSecureDocumentBuilderFactory() throws ParserConfigurationException {
		// Both parseFileToDocument and parseGDSupportSeriesXML get their factory here, so a
		// setting changed here applies to every catalogue read.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setXIncludeAware(false);
		return factory;
	}
	
	public static Document parseFileToDocument(File file) throws ParserConfigurationException, SAXException, IOException {
		// try-with-resources closes the stream whether parse returns or throws. Parse errors reach
		// the caller as the declared checked exceptions.
		try (FileInputStream inputStream = new FileInputStream(file)) {
			InputSource inputFile = new InputSource(inputStream);
	        DocumentBuilderFactory documentBuilderFactory = newSecureDocumentBuilderFactory();
	        DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
	        Document document = documentBuilder.parse(inputFile);
	        return document;
		}
    }

	/*
	 * 用于获取排序后的mcuTree
	 */
	public static List<Object> sortMcuTree(ArrayList<Object> mcuTree) {		
		// Sorts the list in place at all three levels and returns that same list. Every element
		// must be a McuGroup, its children McuSubGroup and theirs MCUs, or the casts throw
		// ClassCastException. The ordering itself comes from each type's compareTo.
		Collections.sort(mcuTree, new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				return ((McuGroup)o1).compareTo((McuGroup)o2);
			}
		});
		
		for(Object node : mcuTree) {
			
			McuGroup mcuGroupNode = (McuGroup)node;
			// 对其子节点进行排序
			List<Object> mcuGroupChildren = mcuGroupNode.getChildren();
			Collections.sort(mcuGroupChildren, new Comparator<Object>() {
				@Override
				public int compare(Object o1, Object o2) {
					return ((McuSubGroup)o1).compareTo((McuSubGroup)o2);
				}	
				
			});
			
			for(Object node1 : mcuGroupChildren) {
				
				McuSubGroup mcuSubGroupNode = (McuSubGroup)node1;
				
				List<Object> mcuSubGroupChildren = mcuSubGroupNode.getChildren();
				Collections.sort(mcuSubGroupChildren, new Comparator<Object>() {
					@Override
					public int compare(Object o1, Object o2) {
						return ((MCUs)o1).compareTo((MCUs)o2);
					}
				});	
				
			}			
		}
		
		return mcuTree;
	}
	
	public static List<Object> getMcuTree(String mcuType){
		
		// Re-reads config.ini and the catalogue file on every call, so edits on disk show up on
		// the next call. Returns null when the file cannot be opened or parsed, after logging the
		// exception.
		TemplateOpenChips =  getTemplateOpenChips(getTemplateConfigPath());
		File file = new File(getMcuXMLPath(mcuType));
		Document document = null;

		try {
			document = parseFileToDocument(file);
		} catch (ParserConfigurationException e) {
			LogManager.getInstance().logThrowable("GDLogTest", e);
		} catch (SAXException e) {
			LogManager.getInstance().logThrowable("GDLogTest", e);
		} catch (IOException e) {
			LogManager.getInstance().logThrowable("GDLogTest", e);
		}  
		if(document == null)return null;
		
		Element rootElement = document.getDocumentElement();
		ArrayList<Object> _McuTree = new ArrayList<Object>();
		
		// Both flags are set before McuXMLParse runs because it reads them. isTemplateProjectTree
		// stays true until getGDMcuTree resets it.
		WriteChangeLog = true;
		isTemplateProjectTree = true;
		_McuTree = McuXMLParse(rootElement,null,"");
		
		return sortMcuTree(_McuTree);
	}
	
	public static List<Object> getHandlerMcuTree(String mcuType,String releaseStage){
		// Keeps a subgroup only when it is template-supported or listed in TemplateOpenChips, and
		// its stage fits releaseStage. For example, "alpha" keeps Alpha and Release subgroups
		// while "Release" drops Alpha ones. Any other releaseStage keeps nothing, and groups left
		// with no children are dropped.
		List<Object> OldMcuTree = getMcuTree(mcuType);
		// Like getMcuTree, returns null when the catalogue cannot be opened or parsed.
		if (OldMcuTree == null) return null;
		List<Object> NewMcuTree = new ArrayList<>();
		for (Object object : OldMcuTree) {
			McuGroup oldMcuGroup = (McuGroup)object;
			McuGroup newMcuGroup = null;
			// The group object from getMcuTree is reused and its children are replaced in place.
			// getMcuTree builds fresh objects on each call, so no earlier tree is touched.
			newMcuGroup = oldMcuGroup;
			List<Object> OldChildren = oldMcuGroup.getChildren();
			List<Object> NewChildren = new ArrayList<>();
			for (Object child : OldChildren) {
				McuSubGroup oldMcuSubGroup = (McuSubGroup)child;
				if(oldMcuSubGroup.isTemplateSupport() || TemplateOpenChips.contains(oldMcuSubGroup.getName())){
					if (releaseStage.equalsIgnoreCase(ReleaseStage)
							&& oldMcuSubGroup.getReleaseStage().equalsIgnoreCase(ReleaseStage)) {
						NewChildren.add(oldMcuSubGroup);
						continue;
					}
					if (releaseStage.equalsIgnoreCase(AlphaStage)
							&& (oldMcuSubGroup.getReleaseStage().equalsIgnoreCase(AlphaStage) || oldMcuSubGroup.getReleaseStage().equalsIgnoreCase(ReleaseStage))) {
						NewChildren.add(oldMcuSubGroup);
						continue;
					}
				}
			}
			newMcuGroup.setChildren(NewChildren);
			if (NewChildren.size()>0) {
				NewMcuTree.add(newMcuGroup);
			}
		}
		return NewMcuTree;
	}
	
	public static List<Object> getGDMcuTree(String mcuType){
		
		// Each supported series name from mcu_support.xml is treated as a bundle id. A series is
		// skipped when its bundle is missing, or when its GDProject_Public/mcu_selector.xml is
		// absent or unreadable. Groups from all series are concatenated unsorted, and each group
		// records its bundle directory as the pack name.
		String mcuSupportPath = getResourcePath() + "mcus" + File.separator + "mcu_support.xml";
		ArrayList<String> suppotSeries = parseGDSupportSeriesXML(mcuSupportPath);
		ArrayList<Object> _McuTree = new ArrayList<Object>();
		for (String serieNamePrefix : suppotSeries) {
			String serieJarName= getGdProjectDirPath(serieNamePrefix);
			if(serieJarName == null || serieJarName.equals("")){
				continue;
			}
			String mcuSelectorXmlPath = serieJarName + "GDProject_Public/" + "mcu_selector.xml";
			
			File file = new File(mcuSelectorXmlPath);
			
			// mcu_selector.xml 不存在时跳过该系列
			if(!file.exists()){
				continue;
			}
			
			Document document = null;
			try {
				document = parseFileToDocument(file);
			} catch (ParserConfigurationException e) {
				LogManager.getInstance().logThrowable("GDLogTest", e);
			} catch (SAXException e) {
				LogManager.getInstance().logThrowable("GDLogTest", e);
			} catch (IOException e) {
				LogManager.getInstance().logThrowable("GDLogTest", e);
			}  
			
			if(document == null)continue;
			
			Element rootElement = document.getDocumentElement();
			
			_McuTree.addAll(McuXMLParse(rootElement,null,serieJarName));
		}
		// The flag is reset only after parsing, so McuXMLParse sees the value left by the previous
		// loader while these series are parsed.
		isTemplateProjectTree = false;
		return _McuTree;
	}
	
	
	public static ArrayList<Object> McuXMLParse(Node node, Object parent,String packName){
		
		// Walks the root's element children as groups, their MCUSubGroup children as subgroups,
		// and the MCU children of those as parts. Options, CORES and ldParas are attached at each
		// level and parent links are set. Any exception is logged and the groups finished before
		// it are returned, so one bad entry truncates the list instead of failing the call.
		String ChangeLogPath = getResourcePath() + "ChangeLog.txt";
		String FirmwareVersionPath = getResourcePath() + "FirmwareVersion.txt";
		// The change-log writer below is opened only while WriteChangeLog is true. Every later
		// write, including the firmware-version file, is guarded by this writer being non-null.
		BufferedWriter bufferedWriter = null;
		NodeList GroupList = node.getChildNodes();
		// The TreeMap keeps firmware versions sorted by group name for the summary written after
		// the loop.
		Map<String,String> FirmwareVersionMap = new TreeMap<String,String>();
		ArrayList<Object> MCUGroupList = new ArrayList<Object>(GroupList.getLength());
		// Takes the CPU core of the first subgroup in the whole document, which later picks the
		// ARM or RISC-V heading of the version summary.
		String coreType = "";
		try {
			if (WriteChangeLog) {
				File file = new File(ChangeLogPath);
				OutputStreamWriter fileWriter = new OutputStreamWriter(new FileOutputStream(ChangeLogPath,true),StandardCharsets.UTF_8);
				bufferedWriter = new BufferedWriter(fileWriter);
				// The heading is written only to a missing or empty change log. Otherwise new
				// entries are appended after the existing content.
				if(!file.exists() || file.length() <= 0){
					bufferedWriter.write("[Support MCU series]");
					bufferedWriter.newLine();
					bufferedWriter.write("===============");
					bufferedWriter.newLine();
					bufferedWriter.write("<Template Project>");
					bufferedWriter.newLine();
				}
				WriteChangeLog = false;
			}
			for (int i = 0; i < GroupList.getLength(); i++) {

				Node ChildNode = GroupList.item(i);
				// Counts part numbers on the current change-log line. It is reset for each group
				// so every group starts on a fresh line.
				int WritePartNoCount = 0;
				
				if (ChildNode.getNodeType() == Node.ELEMENT_NODE) {
					
	                NamedNodeMap attribute = ChildNode.getAttributes();
	                // 没有属性的分组节点在此抛出异常，结束解析
	                attribute.item(0).getNodeName();
	                // Defaults apply when an attribute is absent: fwlibType is Standard,
	                // fwlibVersion is V1.0, and dirPath falls back to the group name two steps
	                // below.
	                String value = "";
	                String fwlibType = "Standard";
	                String dirPath = "";
	                String fwlibVersion = "V1.0";
	                String fwlibPath = "";
	                String GCCVersion = "";
	                
					for (int n = 0; n < attribute.getLength(); n++) {
						if (attribute.item(n).getNodeName().equals("name")) value = attribute.item(n).getNodeValue();
						else if (attribute.item(n).getNodeName().equals("fwlibType")) fwlibType = attribute.item(n).getNodeValue();
						else if (attribute.item(n).getNodeName().equals("dirPath")) dirPath = attribute.item(n).getNodeValue();
						else if (attribute.item(n).getNodeName().equals("fwlibVersion")) fwlibVersion = attribute.item(n).getNodeValue();
						else if (attribute.item(n).getNodeName().equals("fwlibPath")) fwlibPath = attribute.item(n).getNodeValue();
						else if (attribute.item(n).getNodeName().equals("GCCVersion")) GCCVersion = attribute.item(n).getNodeValue();
					}
					if(dirPath.equals(""))dirPath = value;
					McuGroup mcugroup = new McuGroup(value);
					mcugroup.setFwlibType(fwlibType);
					mcugroup.setDirPath(dirPath);
					mcugroup.setFwlibVersion(fwlibVersion);
					mcugroup.setFwlibPath(fwlibPath);
					mcugroup.setGdJarPackName(packName);
					mcugroup.setGCCVersion(GCCVersion);
			
					NodeList SubGroupList = ChildNode.getChildNodes();
					ArrayList<Object> MCUSubGroupList = new ArrayList<Object>(SubGroupList.getLength());
					String CPUCore = "";
					
					for (int j = 0; j < SubGroupList.getLength(); j++) {
						Node SubGroupNode = SubGroupList.item(j);
						String SubType = SubGroupNode.getNodeName();
						
						if (SubGroupNode.getNodeType() == Node.ELEMENT_NODE && SubType.equals("Options")) {
							addOptions(SubGroupNode,null,null,null,mcugroup);
						}
						else if(SubGroupNode.getNodeType() == Node.ELEMENT_NODE && SubType.equals("MCUSubGroup")) {
							
							String datasheetPath = "";
							McuSubGroup mcusubgroup = new McuSubGroup();
							// The group name is only a default here. A PeriConfigAndCodePath
							// attribute, applied in the loop below, overrides it.
							mcusubgroup.setPeriConfigAndCodePath(mcugroup.getName());			
		                	NamedNodeMap subattribute = SubGroupNode.getAttributes();
							for (int n = 0; n < subattribute.getLength(); n++) {			 
				                setMcuSubGroupPara(mcusubgroup,subattribute.item(n));
				                String McuSubGroupNodeName = subattribute.item(n).getNodeName();
				                // DataSheetPath is kept aside because it belongs to each part:
				                // every MCU below starts with it, and a DataSheetPath child of
				                // that MCU replaces it.
				                if(McuSubGroupNodeName.equalsIgnoreCase("DataSheetPath")){
				                	datasheetPath = subattribute.item(n).getNodeValue();
				                }
				            }
							// CPUCore keeps the first non-empty core seen in this group, and
							// coreType keeps the first one seen in the document.
							if(CPUCore.isEmpty()) {
								CPUCore = mcusubgroup.getCPUCore(); 
							}
							if(coreType.isEmpty()) {
								coreType = CPUCore; 
							}
				            
			            	NodeList List = SubGroupNode.getChildNodes();
			            	ArrayList<Object> MCUList = new ArrayList<Object>(List.getLength());

			        		for (int k = 0; k < List.getLength(); k++) {
			        			Node MCUNode = List.item(k);
			        			String type = MCUNode.getNodeName();
			        			
			        			if (MCUNode.getNodeType() == Node.ELEMENT_NODE && type.equals("Options")) {
			        				addOptions(MCUNode,null,null,mcusubgroup,null);
			        			}
			        			else if(MCUNode.getNodeType() == Node.ELEMENT_NODE && type.equalsIgnoreCase("CORES")){
									NodeList coreNodeList = MCUNode.getChildNodes();
									for (int s = 0; s < coreNodeList.getLength(); s++) {
										analyseCores(coreNodeList,s,mcusubgroup,1);
									}
			        			}
			        			else if(MCUNode.getNodeType() == Node.ELEMENT_NODE && type.equals("MCU")) {
			        				
			        				MCUs mcus = new MCUs();
			        				NamedNodeMap mcuattribute = MCUNode.getAttributes();
			        				for (int tmp = 0; tmp < mcuattribute.getLength(); tmp++) {
			        					Node MCUAttributeNode = mcuattribute.item(tmp);
			        					
			        					setMcuPara(mcus,MCUAttributeNode);
			        					
			        					String LowerMCUNodeName = MCUAttributeNode.getNodeName().toLowerCase();
			        					// Part names are written only for subgroups that are
			        					// template-supported or listed in TemplateOpenChips. They
			        					// go eight to a line: after the eighth name the line
			        					// breaks and the count restarts.
			        					if(LowerMCUNodeName.equals("name") && bufferedWriter != null &&
			        					    (mcusubgroup.isTemplateSupport() || TemplateOpenChips.contains(mcusubgroup.getName()) )	){
			        						bufferedWriter.write(mcuattribute.item(tmp).getNodeValue() + " ");
			        						++WritePartNoCount;
			        						if(WritePartNoCount >= 8){
			        							bufferedWriter.newLine();
			        							WritePartNoCount = 0;
			        						}
			        					}
			        				}
			        				// Set after the attributes but before the child elements, so a
			        				// DataSheetPath child can still override the subgroup's value.
			        				mcus.setDataSheetPath(datasheetPath);

			        				NodeList leafs = MCUNode.getChildNodes();
			        				for (int m = 0; m < leafs.getLength(); m++) {
			        					Node LeafNode = leafs.item(m);
			        					String leafType = LeafNode.getNodeName();
			                				// ENVM, FLASH, RAM and LDRAM share one shape: Size and
			                				// Address child elements read as raw text. A missing
			                				// child leaves the MCUs object's earlier value in
			                				// place.
			                				if (leafType.equals("ENVM")) {
			                					for (int a = 0; a < leafs.item(m).getChildNodes().getLength(); a++) {
			                						if(leafs.item(m).getChildNodes().item(a).getNodeName().equals("Size")){
			                							String Envmsize = leafs.item(m).getChildNodes().item(a).getTextContent();
			                							mcus.setEnvmSize(Envmsize);
			                						}
			                						if(leafs.item(m).getChildNodes().item(a).getNodeName().equals("Address")){
			                							String Envmaddress = leafs.item(m).getChildNodes().item(a).getTextContent();
			                							mcus.setEnvmAddress(Envmaddress);
			                						}
			    								}
			                				}
			                				
			                				if (leafType.equals("FLASH")) {
			                					for (int a = 0; a < leafs.item(m).getChildNodes().getLength(); a++) {
			                						if(leafs.item(m).getChildNodes().item(a).getNodeName().equals("Size")){
			                							String flashsize = leafs.item(m).getChildNodes().item(a).getTextContent();
			                							mcus.setFlashSize(flashsize);
			                						}
			                						if(leafs.item(m).getChildNodes().item(a).getNodeName().equals("Address")){
			                							String flashaddress = leafs.item(m).getChildNodes().item(a).getTextContent();
			                							mcus.setFlashAddress(flashaddress);
			                						}
			    								}
			                				}
		                					
			                				if (leafType.equals("RAM")) {
			                					for (int b = 0; b < leafs.item(m).getChildNodes().getLength(); b++) {
			                						if(leafs.item(m).getChildNodes().item(b).getNodeName().equals("Size")){
			                							String ramsize = leafs.item(m).getChildNodes().item(b).getTextContent();
			                							mcus.setRamSize(ramsize);
			                						}
			                						if(leafs.item(m).getChildNodes().item(b).getNodeName().equals("Address")){
			                							String ramaddress = leafs.item(m).getChildNodes().item(b).getTextContent();
			                							mcus.setRamAddress(ramaddress);
			                						}
			    								}
			                				}
			                				
			                				if (leafType.equals("Symbols")) {
			                					// Each Symbols element builds a new list and
			                					// replaces the part's list, so a second Symbols
			                					// element supersedes the first.
			                					ArrayList<String> symbols = new ArrayList<String>();
			                					for (int c = 0; c < leafs.item(m).getChildNodes().getLength(); c++) {
			                						if(leafs.item(m).getChildNodes().item(c).getNodeName().equals("Symbol")){
			                							String symbol = leafs.item(m).getChildNodes().item(c).getTextContent();
			                							symbols.add(symbol);
			                						}
			    								}
			                					mcus.setSymbols(symbols);
			                				}
			                				
			                				if (leafType.equals("LDRAM")) {
			                					for (int d = 0; d < leafs.item(m).getChildNodes().getLength(); d++) {
			                						Node item = leafs.item(m).getChildNodes().item(d);
			                						if(item.getNodeName().equals("Size")){
			                							String ldramsize = item.getTextContent();
			                							mcus.setldRamSize(ldramsize);
			                						}
			                						if(item.getNodeName().equals("Address")){
			                							String ldramAddress = item.getTextContent();
			                							mcus.setLdRamAddress(ldramAddress);
			                						}
			    								}
			                				}
			                				
			                				if(leafType.equals("DataSheetPath")){
			                					mcus.setDataSheetPath(leafs.item(m).getTextContent());
			                				}
			                				
			                				if(leafType.equals("PerisTreeFilePath")){
			                					mcus.setPerisTreeFilePath(leafs.item(m).getTextContent());
			                				}
			                				
			                				if(leafType.equals("AFIOPath")){
			                					mcus.setAFIOPath(leafs.item(m).getTextContent());
			                				}
			                				
			                				if (leafType.equals("Options")) {
			                					addOptions(LeafNode,null,mcus,null,null);
			                				}
			                				
			                				if(leafType.equals("CORES")){
												NodeList coreNodeList = LeafNode.getChildNodes();
												for (int s = 0; s < coreNodeList.getLength(); s++) {
													analyseCores(coreNodeList,s,mcus,0);
												}
			                				}
			                				
			                				// ldParas is matched case-insensitively here, unlike
			                				// the other leaf names, which need exact case.
			                				if(leafType.equalsIgnoreCase("ldParas")) {
			                					addLDParas(LeafNode,mcus);
			                				}
			                				

			        			      }
			        				// Parent links let analyseFiles and the selector lookup climb
			        				// from a part to its subgroup and then to its group.
			        				mcus.setParent(mcusubgroup);
			        				MCUList.add(mcus);
			        			}
			        		}
			        		mcusubgroup.setChildren(MCUList);
			        		MCUSubGroupList.add(mcusubgroup);
			        		mcusubgroup.setParent(mcugroup);
			            }
					}
					// When the group's first core name contains "cortex", its GCCVersion attribute
					// is replaced by the OS-dependent ARM default. The XML value survives only for
					// other cores.
					if(CPUCore.toLowerCase().contains("cortex")){
						mcugroup.setGCCVersion(getDefaultARMGCCVersion());
					}
					mcugroup.setChildren(MCUSubGroupList);
					MCUGroupList.add(mcugroup);
					
					
					if (bufferedWriter != null ){
						if(WritePartNoCount != 0){
							bufferedWriter.newLine();
						}
						
						// Firmware versions are gathered only for template trees, and only once
						// per group: the first qualifying subgroup triggers the lookup and then
						// the loop breaks.
						if (isTemplateProjectTree) {
							for (Object object : MCUSubGroupList) {
								McuSubGroup SubGroup = (McuSubGroup)object;
								if (SubGroup.isTemplateSupport() || TemplateOpenChips.contains(SubGroup.getName())) {
									FirmwareVersionMap.put(value, getFirmwareVersion(CPUCore,value));
									bufferedWriter.write(value + ":" + FirmwareVersionMap.get(value));
									bufferedWriter.newLine();
									break;
								}
							}
						}
						if(WritePartNoCount != 0){
							bufferedWriter.newLine();
						}
					}
				}
			}
			
			
			if (bufferedWriter != null ) {
				//Firmware Version
				if (isTemplateProjectTree) {
					// Starting LineCount at 2 puts two name:version pairs on each summary line
					// before a line break.
					int LineCount = 2;
					File VersionFile = new File(FirmwareVersionPath);
					OutputStreamWriter fileWriter = new OutputStreamWriter(new FileOutputStream(VersionFile,true),StandardCharsets.UTF_8);
					BufferedWriter VersionBufferedWriter = new BufferedWriter(fileWriter);	
					VersionBufferedWriter.newLine();
					// The heading depends on coreType from the first subgroup overall, so one
					// heading covers the whole document.
					if (coreType.toLowerCase().contains("cortex")) {
						VersionBufferedWriter.write("ARM" + ":");
					}else{
						VersionBufferedWriter.write("RISC-V" + ":");
					}
					VersionBufferedWriter.newLine();
					Set<String> keySet = FirmwareVersionMap.keySet();
					for (String key : keySet) {
						VersionBufferedWriter.write(key + ":" + FirmwareVersionMap.get(key) + "    ");
						--LineCount;
						if (LineCount<1) {
							VersionBufferedWriter.newLine();
							LineCount = 2;
						}
					}
					VersionBufferedWriter.newLine();
					VersionBufferedWriter.close();
				}
				bufferedWriter.close();
			}
		} catch (Exception e) {
			LogManager.getInstance().logThrowable("GDLogTest", e);
		}
		return MCUGroupList;
	}
	
	
	private static void setMcuSubGroupPara(McuSubGroup mcusubgroup, Node McuSubGroupNode) {
		// Attribute names match case-sensitively and unknown names are ignored. isSupport can only
		// be switched on, by exactly "true", while isTemplateSupport and supportCodeGen can only
		// be switched off, by exactly "false". Any other value leaves McuSubGroup's own setting,
		// and trustzone uses Boolean.parseBoolean, so only "true" in any case is true.
		String McuSubGroupNodeName = McuSubGroupNode.getNodeName();
		String McuSubGroupNodeValue = McuSubGroupNode.getNodeValue();
		switch(McuSubGroupNodeName) {
		case "name" : mcusubgroup.setName(McuSubGroupNodeValue); break;
		case "ToolChainPath" : mcusubgroup.setToolChainPath(McuSubGroupNodeValue); break;
		case "PeriConfigAndCodePath" : mcusubgroup.setPeriConfigAndCodePath(McuSubGroupNodeValue); break;
		case "CPUcore" : mcusubgroup.setCPUCore(McuSubGroupNodeValue); break;
		case "RCUPath" : mcusubgroup.setRCUPath(McuSubGroupNodeValue); break;
		case "codeGroup" : mcusubgroup.setCodeGroup(McuSubGroupNodeValue); break;
		case "RelationFilePath" : mcusubgroup.setRelationFilePath(McuSubGroupNodeValue); break;
		case LDFileType : mcusubgroup.setLdFiles(McuSubGroupNodeValue); break;
		case OpenocdType : mcusubgroup.setOpenocds(McuSubGroupNodeValue); break;
		case StartupFileType : mcusubgroup.setStartups(McuSubGroupNodeValue); break;
		case "isSupport": 
			if(McuSubGroupNodeValue.equals("true")) { mcusubgroup.setSupport(true); } break;
		case "isTemplateSupport": 
			if(McuSubGroupNodeValue.equals("false")) { mcusubgroup.setTemplateSupport(false); }  break;
		case "releaseStage" :mcusubgroup.setReleaseStage(McuSubGroupNodeValue); break;
		case "supportCodeGen": if(McuSubGroupNodeValue.equals("false")) { mcusubgroup.setSupportCodeGen(false);} break;
		case "spPeri2FuncFilePath" :mcusubgroup.setSPPeri2FuncFilePath(McuSubGroupNodeValue); break;
		case "srcFolder" :mcusubgroup.setSrcFolder(McuSubGroupNodeValue); break;
		case "excludeFileAndFolder":mcusubgroup.setExcludeFileAndFolder(McuSubGroupNodeValue); break;
		case "trustzone" : mcusubgroup.setTrustZone(Boolean.parseBoolean(McuSubGroupNodeValue)); break;
		}
		
	}
	private static void setMcuPara(MCUs mcus, Node McuNode) {
		// Names are lowercased first, so Name, NAME and name all match. trustzone goes through
		// Boolean.valueOf, which is true only for "true" in any case.
		String LowerMCUNodeName = McuNode.getNodeName().toLowerCase();
		String MCUNodeValue = McuNode.getNodeValue();
		switch(LowerMCUNodeName) {
		case "name" : mcus.setName(MCUNodeValue); break;
		case "startup" : mcus.setStartups(MCUNodeValue); break;
		case "openocd" : mcus.setOpenocds(MCUNodeValue); break;
		case "ld" : mcus.setLdFiles(MCUNodeValue); break;
		case "package" : mcus.setPackageType(MCUNodeValue); break;
		case "io" : mcus.setIO(MCUNodeValue); break;
		case "svd" : mcus.setSVD(MCUNodeValue); break;
		case "projectfolder" : mcus.setProjectFolder(MCUNodeValue); break;
		case "trustzone" : mcus.setTrustZone(Boolean.valueOf(MCUNodeValue)); break;
		case "srcfolder" : mcus.setSrcFolder(MCUNodeValue); break;
		case "excludefileandfolder":mcus.setExcludeFileAndFolder(MCUNodeValue); break;
		}
		
	}
	
	public static void analyseCores(NodeList leafs,int index,IMcuTree mcu,int level){
		// Reads the node at index only if it is a CORE element, matched case-insensitively, so
		// whitespace text nodes are skipped. Once name, index and AP are all non-empty, the
		// CoreInfo is stored under "index - name", e.g. index 1 and name CM33 give "1 - CM33".
		// Level 0 stores it on an MCUs and level 1 on a McuSubGroup, and mcu must be that type or
		// the cast fails.
		Node LeafNode = leafs.item(index);
		if(LeafNode.getNodeName().equalsIgnoreCase("CORE")){
			if(LeafNode.hasAttributes()){
				NamedNodeMap namedNodeMap = LeafNode.getAttributes();
				String CoreName = "";
				String CoreIndex = "";
				String LdFile = "";
				String APIndex = "";
				String Startup = "";
				String Openocd = "";
				String Domain = "";
				String CpuCore = "";
				for(int tmp = 0; tmp < namedNodeMap.getLength(); tmp++){
					Node AttributeNode = namedNodeMap.item(tmp);
					String NodeName = AttributeNode.getNodeName();
					String NodeValue = AttributeNode.getNodeValue();
					switch(NodeName) {
					case "name" : CoreName = NodeValue; break;
					case "index" : CoreIndex = NodeValue; break;
					case "ld" : LdFile = NodeValue; break;
					case "AP" : APIndex = NodeValue; break;
					case "startup" : Startup = NodeValue; break;
					case "openocd" : Openocd = NodeValue; break;
					case "domain" : Domain = NodeValue; break;
					case "cpuCore" : CpuCore = NodeValue; break;
					}	
					
					if(CoreName != "" && CoreIndex != "" && APIndex != ""){
						CoreInfo coreInfo = getCoreInfo(LeafNode,CoreName,CoreIndex,LdFile,APIndex,Startup,Openocd,Domain,CpuCore);
						if(level == 0) {
							((MCUs)mcu).addCore(CoreIndex + " - " + CoreName,coreInfo);
						}else if(level == 1) {
							((McuSubGroup)mcu).addCore(CoreIndex + " - " + CoreName,coreInfo);
						}
					}			
				}
			}	
		}
	}
	
	/**
	 * 将核心按 APIndex 分组，保持原始顺序
	 * 返回的 LinkedHashMap 中 key 为 APIndex，value 为该 AP 下的所有核心
	 */
	public static LinkedHashMap<String, List<CoreInfo>> groupCoresByAPIndex(LinkedHashMap<String, CoreInfo> coreMap) {
		// For example, cores with AP 0, 1 and 0 in map order give {0:[first, third], 1:[second]},
		// with AP keys in first-seen order. A null map gives an empty result.
		LinkedHashMap<String, List<CoreInfo>> apGroups = new LinkedHashMap<>();
		if (coreMap == null) return apGroups;
		
		for (CoreInfo coreInfo : coreMap.values()) {
			String apKey = coreInfo.getAPIndex();
			List<CoreInfo> group = apGroups.get(apKey);
			if (group == null) {
				group = new ArrayList<>();
				apGroups.put(apKey, group);
			}
			group.add(coreInfo);
		}
		return apGroups;
	}

	/**
	 * 仅返回“支持 TrustZone”的 AP 组：组内只要有任意核心设置了 domain 即判定为 TZ AP
	 */
	public static LinkedHashMap<String, List<CoreInfo>> filterTrustZoneGroups(
			LinkedHashMap<String, List<CoreInfo>> apGroups) {
		// The lists placed in the result are the same list objects held by apGroups, not copies.
		LinkedHashMap<String, List<CoreInfo>> tzGroups = new LinkedHashMap<>();
		if (apGroups == null) return tzGroups;
		for (Map.Entry<String, List<CoreInfo>> entry : apGroups.entrySet()) {
			for (CoreInfo coreInfo : entry.getValue()) {
				String d = coreInfo.getDomain();
				if (d != null && !d.isEmpty()) {
				    tzGroups.put(entry.getKey(), entry.getValue());
					break;
				}
			}
		}
		return tzGroups;
	}

	/**
	 * 获取核心单核短标签，如 "CORTEX-M4" → "CM4"
	 */
	public static String cpuCoreShortLabel(List<CoreInfo> group) {
		if (group == null || group.isEmpty()) return "";
		// Only the first core of the group is read. A value without a dash is kept whole, so
		// cpuCore "m0" gives "CM0".
		String cpuCore = group.get(0).getCpuCore();
		if (cpuCore == null || cpuCore.isEmpty()) return "";
		int dash = cpuCore.indexOf('-');
		String suffix = dash >= 0 ? cpuCore.substring(dash + 1) : cpuCore;
		return "C" + suffix.toUpperCase();
	}

	/**
	 * 简化核心名称：用于 word widget 显示
	 * 去掉下划线、去掉 NS/S 安全后缀、转大写
	 * CM33NS → CM33, CM33S → CM33, CM23NS → CM23
	 */
	private static String simplifyCoreName(String name) {
		if (name == null || name.isEmpty()) return "";
		// For example, "cm33_ns" becomes "CM33NS" and then "CM33". The NS check must come before
		// the S check, or an NS suffix would lose only its S.
		String n = name.trim().replace("_", "").toUpperCase();
		if (n.endsWith("NS")) {
			n = n.substring(0, n.length() - 2);
		} else if (n.endsWith("S")) {
			n = n.substring(0, n.length() - 1);
		}
		return n;
	}

	/**
	 * 过滤出组内有 domain 设置的核心列表
	 */
	private static List<CoreInfo> domainCores(List<CoreInfo> group) {
		List<CoreInfo> domainCores = new ArrayList<>();
		for (CoreInfo coreInfo : group) {
			String d = coreInfo.getDomain();
			if (d != null && !d.isEmpty()) {
				domainCores.add(coreInfo);
			}
		}
		return domainCores;
	}

	/**
	 * word widget 可读标签：显示 AP 下设置了 domain 的核心名称
	 * 格式：排序后逗号分隔的核心名称列表，如 "CM23,CM33"
	 */
	public static String readableApKey(String apKey, List<CoreInfo> group) {
		// readableApKey builds a label and resolveApKey turns that label back into the AP key. The
		// TreeSet sorts and removes duplicates, so CM33S and CM33NS in one group show as CM33
		// once. A group with no domain cores, or whose names simplify to "", keeps its raw AP key.
		List<CoreInfo> domainCores = domainCores(group);
		if (domainCores.isEmpty()) return apKey;
		// 收集核心名称，用逗号分隔
		TreeSet<String> names = new TreeSet<>();
		for (CoreInfo coreInfo : domainCores) {
			String name = simplifyCoreName(coreInfo.getCoreID());
			if (!name.isEmpty()) {
				names.add(name);
			}
		}
		if (names.isEmpty()) return apKey;
		return String.join(",", names);
	}

	/**
	 * 将 key（可能是原始AP数字或 readableApKey 生成的名称）解析为真正的AP数字key
	 * "CM23,CM33" → 对应的 AP key（找不到时原样返回）
	 * "0" → "0"（原样返回）
	 */
	public static String resolveApKey(String key, LinkedHashMap<String, List<CoreInfo>> groups) {
		if (key == null || key.isEmpty()) return key;
		String t = key.trim();
		// A purely numeric key is already an AP key, so the search is skipped.
		if (t.matches("\\d+")) return t;

		String[] names = t.split(",");
		String ap = null;
		// Returns the first group in map order that holds a domain core whose simplified name
		// equals any of the listed names. When no group matches, the trimmed input is returned
		// unchanged.
		for (Map.Entry<String, List<CoreInfo>> entry : groups.entrySet()) {
			for (String name : names) {
				String nn = name.trim().toUpperCase();
				for (CoreInfo coreInfo : entry.getValue()) {
					String d = coreInfo.getDomain();
					if (d != null && !d.isEmpty()) {
						String simp = simplifyCoreName(coreInfo.getCoreID());
						if (simp.equals(nn)) {
							ap = entry.getKey();
							break;
						}
					}
				}
				if (ap != null) break;
			}
			if (ap != null) break;
		}
		return ap != null ? ap : t;
	}

	/**
	 * 根据 TrustZone 开关状态过滤 AP 组，输出用于构建配置和生成代码的核心信息
	 *
	 * @param info   MCUSeletorInfo 实例（可为 null，视为所有 TZ AP 的 TrustZone 都关闭）
	 * @param rawCoreInfoMap 原始核心信息映射（保持 AP 分组信息）
	 * @return 过滤后的 coreInfoMap，仅包含激活的核心及非 TZ AP 核心
	 */
	public static LinkedHashMap<String, CoreInfo> resolveActiveCoreInfoMap(
			MCUSeletorInfo info, LinkedHashMap<String, CoreInfo> rawCoreInfoMap) {
		// For example, an AP holding two cores with a domain and one with an empty domain yields
		// the two domain cores when TrustZone is on for that AP, and only the empty-domain core
		// when it is off. Result keys are the raw map keys, grouped by AP in first-seen order.
		LinkedHashMap<String, CoreInfo> result = new LinkedHashMap<>();
		if (rawCoreInfoMap == null || rawCoreInfoMap.isEmpty()) return result;

		// 按 AP 分组
		LinkedHashMap<String, LinkedHashMap<String, CoreInfo>> apGroups = new LinkedHashMap<>();
		for (Map.Entry<String, CoreInfo> entry : rawCoreInfoMap.entrySet()) {
			String apKey = entry.getValue().getAPIndex();
			LinkedHashMap<String, CoreInfo> group = apGroups.get(apKey);
			if (group == null) {
				group = new LinkedHashMap<>();
				apGroups.put(apKey, group);
			}
			group.put(entry.getKey(), entry.getValue());
		}

		for (Map.Entry<String, LinkedHashMap<String, CoreInfo>> apEntry : apGroups.entrySet()) {
			String apKey = apEntry.getKey();
			LinkedHashMap<String, CoreInfo> group = apEntry.getValue();

			// 检查该 AP 是否支持 TrustZone
			boolean isTrustZoneGroup = false;
			for (CoreInfo coreInfo : group.values()) {
				String d = coreInfo.getDomain();
				if (d != null && !d.isEmpty()) {
					isTrustZoneGroup = true;
					break;
				}
			}

			if (!isTrustZoneGroup) {
				// 非 TZ AP → 保留所有核心
				result.putAll(group);
				continue;
			}

			// isCoreTrustZoneEnabled is queried with the numeric AP key, not the readable label. A
			// null info counts as TrustZone off.
			if (info != null && info.isCoreTrustZoneEnabled(apKey)) {
				// TrustZone 开启：保留该 AP 下所有有 domain 属性的核心
				for (Map.Entry<String, CoreInfo> groupEntry : group.entrySet()) {
					String domain = groupEntry.getValue().getDomain();
					if (domain != null && !domain.isEmpty()) {
						result.put(groupEntry.getKey(), groupEntry.getValue());
					}
				}
			} else {
				// TrustZone 关闭：取第一个 domain=""（flat CORE 数据）的核心
				boolean found = false;
				for (Map.Entry<String, CoreInfo> groupEntry : group.entrySet()) {
					String domain = groupEntry.getValue().getDomain();
					if (domain == null || domain.isEmpty()) {
						result.put(groupEntry.getKey(), groupEntry.getValue());
						found = true;
						break;
					}
				}
				if (!found) {
					LogManager.getInstance().warn("GDLogTest",
							"AP=" + apKey + " TrustZone关闭但缺少domain=\"\"的flat CORE数据，跳过该核组的构建配置生成");
				}
			}
		}

		return result;
	}
	
	public static MCUSeletorInfo getSeletorInfoByPartNoAndOtherInfo(int projectType,String TempMCUPartNo, Map<String,String> seletorInfoMap){
		// Cleared first so that a failed lookup never reports an earlier success.
		lastMatchSucceeded = false;
		
		MCUSeletorInfo mcuSeletorInfoObj = new MCUSeletorInfo();
		List<Object> McuList = new ArrayList<Object>();
		
		// Writes the project type to shared ConstantsUtil state, so other code sees the type of
		// the latest lookup even when it finds nothing.
		ConstantsUtil.typrProject = projectType;
		/*
		 * typrProject = 0 表示GD工程；1表示模板工程；
		 * */
		if(projectType == ConstantsUtil.isGDProject){
			
			// projectType 0 searches the GD trees and 1 to 3 the template trees. Any other value
			// searches nothing and returns an MCUSeletorInfo with no fields set. ARM trees are
			// added before RISC-V ones, so on a duplicate part name the ARM entry is met first.
			String mcuType = "mcu_arm";
			McuList.addAll(getGDMcuTree(mcuType));
			mcuType = "mcu_riscv";
			McuList.addAll(getGDMcuTree(mcuType));
		}
		else if(projectType == ConstantsUtil.isCProject || projectType == ConstantsUtil.isMDKProject
				|| projectType == ConstantsUtil.isIARProject){
			
			// A template catalogue that cannot be read adds nothing, and the other one is still
			// searched.
			String mcuType = "mcu_arm";
			McuList.addAll(Objects.requireNonNullElse(getMcuTree(mcuType), List.of()));
			mcuType = "mcu_riscv";
			McuList.addAll(Objects.requireNonNullElse(getMcuTree(mcuType), List.of()));
		}
		
		Object[] MCUList = McuList.toArray();
		// The last part of the whole tree; groups and subgroups without parts are passed over.
		Object lastMcuInTree = null;
		for (Object group : MCUList) {
			for (Object subGroup : ((McuGroup) group).getChildren()) {
				List<Object> parts = ((McuSubGroup) subGroup).getChildren();
				if (!parts.isEmpty()) lastMcuInTree = parts.get(parts.size() - 1);
			}
		}
		
		// 模糊匹配时记录最后一个可能的芯片（作为默认芯片）
		MCUs lastPartialMatchedMcu = null;
		McuGroup lastPartialMatchedGroup = null;
		McuSubGroup lastPartialMatchedSubGroup = null;
		
        for (int i = 0; i < MCUList.length; i++) {
        	
        	McuGroup McuGroupObj = (McuGroup) MCUList[i];
			String fwlibType = McuGroupObj.getFwlibType();
			String FirmwareSeries = McuGroupObj.getDirPath();
			String fwlibVersion = McuGroupObj.getFwlibVersion();
			String fwlibPath = McuGroupObj.getFwlibPath();
			String gdJarPackName = McuGroupObj.getGdJarPackName();
			String GCCVersion = McuGroupObj.getGCCVersion();
    	    
        	List<Object> McuSubGroupList = McuGroupObj.getChildren();
    	    
        	for (int j = 0; j < McuSubGroupList.size(); j++){
        	    
        		McuSubGroup McuSubGroupObj = (McuSubGroup) McuSubGroupList.get(j);
        		List<Object> McuPartList = McuSubGroupObj.getChildren(); 
                
                for(int n = 0; n < McuPartList.size(); n++){ 
                	
                	MCUs mcuobj = (MCUs) McuPartList.get(n);
                	// 根据工程类型决定匹配方式：
                	// projectType = 0 (GD工程) 和 1 (模板工程): 精确匹配，可再按 fwlibType/fwlibVersion 过滤
                	// projectType = 2: 名称包含匹配
                	// projectType = 3 (三方工程): 完全匹配时直接返回，否则使用最后一个模糊匹配的芯片
                	boolean flag = false;
                	// Substring match: a query "C1" matches part "ABC12". The first containing
                	// part in tree order is returned.
                	if(projectType == ConstantsUtil.isMDKProject){
                		// 名称包含匹配
                		if(mcuobj.getName().contains(TempMCUPartNo)){
                			mcuSeletorInfoObj.setMCUPart(mcuobj.getName());
                			flag = true;
                		}
                	}else if(projectType == ConstantsUtil.isIARProject){
                		// 模糊匹配，完全匹配时直接返回
                		int matchResult = isMCUPartMatch(TempMCUPartNo, mcuobj.getName());
                		if(matchResult == MATCH_FULL){
                			mcuSeletorInfoObj.setMCUPart(mcuobj.getName());
                			flag = true;
                		}else if(matchResult == MATCH_PARTIAL){
                			// 记录最后一个模糊匹配的芯片作为默认选择
                			lastPartialMatchedMcu = mcuobj;
                			lastPartialMatchedGroup = McuGroupObj;
                			lastPartialMatchedSubGroup = McuSubGroupObj;
                		}
                	}else{
                		// 精确匹配
                		flag = mcuobj.getName().equals(TempMCUPartNo);
                		if(flag == true && seletorInfoMap != null){
                			for(Map.Entry<String, String> entry : seletorInfoMap.entrySet()){
                				String key = entry.getKey();
                				String value = entry.getValue();
                				if(key.equals("fwlibType") && !(value.toUpperCase().equals(fwlibType.toUpperCase()))){
                					flag = false;
                				}
                				if(key.equals("fwlibVersion") && !(value.toUpperCase().equals(fwlibVersion.toUpperCase()))){
                					flag = false;
                				}
            				}
                		}
                	}
                	// 遍历到最后一个芯片仍未匹配时，使用最后一个模糊匹配的芯片作为默认
                	boolean isLastMcu = (mcuobj == lastMcuInTree);
                	if(isLastMcu && !flag && lastPartialMatchedMcu != null){
                		mcuobj = lastPartialMatchedMcu;
                		McuGroupObj = lastPartialMatchedGroup;
                		McuSubGroupObj = lastPartialMatchedSubGroup;
                		fwlibType = McuGroupObj.getFwlibType();
                		FirmwareSeries = McuGroupObj.getDirPath();
                		fwlibVersion = McuGroupObj.getFwlibVersion();
                		fwlibPath = McuGroupObj.getFwlibPath();
                		gdJarPackName = McuGroupObj.getGdJarPackName();
                		GCCVersion = McuGroupObj.getGCCVersion();
                		mcuSeletorInfoObj.setMCUPart(mcuobj.getName());
                		flag = true;
                	}
                	if(flag){
                		lastMatchSucceeded = true;
                		String MCUGroup = McuGroupObj.getName();
                		String Series = McuSubGroupObj.getName();
                		String Core = McuSubGroupObj.getCPUCore();
                		String PerisRelationFilePath = McuSubGroupObj.getRelationFilePath();
                		String RCUPath = McuSubGroupObj.getRCUPath();
                		String CodeGroup = McuSubGroupObj.getCodeGroup();
                		String periConfigAndCodePath = McuSubGroupObj.getPeriConfigAndCodePath();
                		boolean SupportCodeGen = McuSubGroupObj.getSupportCodeGen();
                		String spPeri2FuncFilePath = McuSubGroupObj.getSPPeri2FuncFilePath();
                		
                		// An empty codeGroup attribute falls back to the group name.
                		if (CodeGroup.equals("")) CodeGroup = MCUGroup;
                		
                		String FlashSize = mcuobj.getFlashSize();
                		String RamSize = mcuobj.getRamSize();
                		String PackageType = mcuobj.getPackageType();
                		String IO = mcuobj.getIO();
                		String DataSheetPath = mcuobj.getDataSheetPath();
                		String AFIOPath = mcuobj.getAFIOPath();
                		String PeriTreeFilePath = mcuobj.getPerisTreeFilePath();
                		String SVD = mcuobj.getSVD();
                		List<String> Symbols = mcuobj.getSymbols();
                		mcuSeletorInfoObj.setFwlibType(fwlibType);
                		mcuSeletorInfoObj.setFwlibVersion(fwlibVersion);
                		mcuSeletorInfoObj.setFwlibPath(fwlibPath);
                		
                		LinkedHashMap<String, CoreInfo> CoreInfoMap = mcuobj.getCoreMap();
                		// 同时记录MCU对应子组的coreInfoMap
                		McuSubGroup ParentSubGroup = (McuSubGroup) mcuobj.getParent();
                		LinkedHashMap<String, CoreInfo> MCUSubGroupCoreInfoMap = ParentSubGroup.getCoreMap();
                		
		                mcuSeletorInfoObj.setMCUPart(mcuobj.getName());
		                mcuSeletorInfoObj.setCodeGroup(CodeGroup);
		    			mcuSeletorInfoObj.setMCUGroup(MCUGroup);
		    			mcuSeletorInfoObj.setSeries(Series);
		    			mcuSeletorInfoObj.setCore(Core);
		    			mcuSeletorInfoObj.setFlashSize(FlashSize);
		    			mcuSeletorInfoObj.setPackageType(PackageType);
		    			mcuSeletorInfoObj.setRamSize(RamSize);
		    			mcuSeletorInfoObj.setIOType(IO);
		    			mcuSeletorInfoObj.setDataSheetPath(DataSheetPath);
		    			mcuSeletorInfoObj.setAFIOPath(AFIOPath);
		    			mcuSeletorInfoObj.setPerisTreeFilePath(PeriTreeFilePath);
		    			mcuSeletorInfoObj.setPerisRelationFilePath(PerisRelationFilePath);
		    			mcuSeletorInfoObj.setRCUPath(RCUPath);
		    			mcuSeletorInfoObj.setSvdPath(SVD);
		    			mcuSeletorInfoObj.setSymbols(Symbols);
		    			mcuSeletorInfoObj.setSupportCodeGen(SupportCodeGen);
		    			mcuSeletorInfoObj.setCoreInfoMap(CoreInfoMap);
		    			mcuSeletorInfoObj.setMCUSubGroupCoreInfoMap(MCUSubGroupCoreInfoMap);
		    			mcuSeletorInfoObj.setSubGroupTrustZone(ParentSubGroup.isTrustZone());
		    			mcuSeletorInfoObj.setMcuTrustZone(mcuobj.isTrustZone());
		    			mcuSeletorInfoObj.setSPPeri2FuncFilePath(spPeri2FuncFilePath);
		    			mcuSeletorInfoObj.setMcuObj(mcuobj);
		    			mcuSeletorInfoObj.setPeriConfigAndCodePath(periConfigAndCodePath);
		    			mcuSeletorInfoObj.setDirPath(FirmwareSeries);
		    			mcuSeletorInfoObj.setGCCVersion(GCCVersion);
		    			mcuSeletorInfoObj.setLDParas(mcuobj.getLDParas());
		    			mcuSeletorInfoObj.setGdJarPackName(gdJarPackName);
                	    return mcuSeletorInfoObj;
                	}
                }
        	}
        }
        return mcuSeletorInfoObj;
	}
	public static MCUSeletorInfo getSeletorInfoByPartNo(int projectType,String TempMCUPartNo){	
		// Same lookup, without fwlibType or fwlibVersion filtering.
		return getSeletorInfoByPartNoAndOtherInfo(projectType,TempMCUPartNo,null);
	}
	
	// 用于标识MCU型号匹配结果
	public static final int MATCH_NONE = 0;    // 不匹配
	public static final int MATCH_PARTIAL = 1; // 模糊匹配
	public static final int MATCH_FULL = 2;    // 完全匹配
	
	/**
	 * 判断模板工程的MCU型号是否与目标MCU型号匹配
	 * 规则：前缀+中间段必须一致（X/x 可匹配任意字符），否则不匹配；
	 * 后续指令字符一致（X/x 可匹配任意字符）时为完全匹配，否则为模糊匹配
	 * @param tempMCUPartNo 模板工程的MCU型号
	 * @param mcuPartNo 目标MCU的型号
	 * @return 匹配结果：MATCH_NONE(不匹配)、MATCH_PARTIAL(模糊匹配)、MATCH_FULL(完全匹配)
	 */
	public static int isMCUPartMatch(String tempMCUPartNo, String mcuPartNo) {
		// Only X in the template acts as a wildcard; characters in the target are compared
		// literally. A null template is no match.
		if(tempMCUPartNo == null) return MATCH_NONE;
		
		// 转换为大写进行比较
		tempMCUPartNo = tempMCUPartNo.toUpperCase();
		mcuPartNo = mcuPartNo.toUpperCase();
		
		// 模板型号必须以GD32开头且至少8个字符
		if(!tempMCUPartNo.startsWith("GD32") || tempMCUPartNo.length() < 8) {
			return MATCH_NONE;
		}
		
		// 中间段长度：第6位是数字，或第7位不是数字时为4位，否则为5位
		int middleLength;
		// For example, GD32Z123XX has a digit at index 5, so its middle is 4 characters and its
		// head is GD32Z123. GD32ZY123K has letters at indexes 4 and 5 and a digit at 6, so its
		// middle is 5 and its head is GD32ZY123.
		if(Character.isDigit(tempMCUPartNo.charAt(5))) {
			middleLength = 4;
		} else if(!Character.isDigit(tempMCUPartNo.charAt(6))) {
			middleLength = 4;
		} else {
			middleLength = 5;
		}
		
		int prefixMiddleLength = 4 + middleLength;
		
		// 确保两个字符串都有前缀+中间段部分
		if(tempMCUPartNo.length() < prefixMiddleLength || mcuPartNo.length() < prefixMiddleLength) {
			return MATCH_NONE;
		}
		
		// 模板工程无后续指令（长度等于前缀+中间段）时，视为模糊匹配
		boolean hasNoSuffix = (tempMCUPartNo.length() == prefixMiddleLength);
		
		// 比较前缀+中间段，X/x可以匹配任意字符
		for(int i = 0; i < prefixMiddleLength; i++) {
			char c1 = tempMCUPartNo.charAt(i);
			char c2 = mcuPartNo.charAt(i);
			
			if(c1 != 'X' && c1 != 'x' && c1 != c2) {
				return MATCH_NONE;
			}
		}
		
		// 无后续指令视为模糊匹配
		if(hasNoSuffix) {
			return MATCH_PARTIAL;
		}
		
		// 比较后续指令字符
		int tempSuffixLength = tempMCUPartNo.length() - prefixMiddleLength;
		int mcuSuffixLength = mcuPartNo.length() - prefixMiddleLength;
		
		// 模板工程的后续指令字符长度大于芯片型号时视为模糊匹配
		if(tempSuffixLength > mcuSuffixLength) {
			return MATCH_PARTIAL;
		}
		
		// 逐个比较后续指令字符
		for(int i = 0; i < tempSuffixLength; i++) {
			char c1 = tempMCUPartNo.charAt(prefixMiddleLength + i);
			char c2 = mcuPartNo.charAt(prefixMiddleLength + i);
			
			// X/x可以匹配任意字符，其余字符不一致时视为模糊匹配
			if(c1 != 'X' && c1 != 'x' && c1 != c2) {
				return MATCH_PARTIAL;
			}
		}
		
		return MATCH_FULL;
	}
	
	/**
	 * 判断最后一次getSeletorInfoByPartNoAndOtherInfo调用是否成功匹配到芯片
	 * @return true表示成功匹配到芯片，false表示未匹配到
	 */
	public static boolean isLastMatchSucceeded() {
		// This is static and overwritten by every lookup, so read it right after the call it
		// refers to.
		return lastMatchSucceeded;
	}
	
	/**
	 * 得到同一个 CoreName 的下一个索引值（最大索引 + 1）
	 * 不带索引的 CoreName 会被重命名为 CoreName_0
	 * @param map
	 * @param CoreName
	 * @return
	 */
	public static int getMaxIndex(LinkedHashMap<String, CoreInfo> map, String CoreName) {
        // For example, keys CM4 and CM4_2 with CoreName CM4 give index 2 and return 3, and CM4 is
        // re-keyed as CM4_0, moving to the end of the map's order. With no matching key the result
        // is 0. Keys match by substring, and the text after the first underscore must be numeric.
        int index = -1;
        boolean renameCore = false;
        Set<String> CoreSet = map.keySet();
        for (String Core : CoreSet) {
            if (!Core.contains(CoreName))
                continue;
            if (!Core.contains("_")) {
                if (index == -1) {
                    index = 0;
                }
                renameCore = true;
                continue; 
            }  
            int temp = Integer.parseInt(Core.split("_")[1]);
            if (temp > index) {
                index = temp;
            }
        }
        // 遍历结束后再修改 map，避免遍历中修改
        if (renameCore) {
            CoreInfo tempCoreInfo = map.get(CoreName);
            String newCoreName = CoreName + "_0";
            map.remove(CoreName);
            map.put(newCoreName, tempCoreInfo);
        }
        return index+1;
    }

	public static void addOptions(Node ConfigNode,CoreInfo coreInfo,MCUs MCU,McuSubGroup mcuSubGroup,McuGroup mcuGroup){
		// Reads each Option's id, value and type from attributes first. When id or value is still
		// empty, child elements of the same names are read and replace the attribute values. The
		// option goes to the first non-null target in the order coreInfo, MCU, mcuSubGroup,
		// mcuGroup, and a node not named Options is ignored.
		if(ConfigNode.getNodeName().equals("Options")){
			NodeList OptionNodes = ConfigNode.getChildNodes();
			
			for(int i = 0; i < OptionNodes.getLength(); i++){
				Node OptionNode = OptionNodes.item(i);
				if(OptionNode.getNodeName().equals("Option")){
					String OptionID = "";
					String OptionValue = "";
					String OptionType = "";
					
					NamedNodeMap OptionAttribute = OptionNode.getAttributes();
					for(int tmp = 0; tmp < OptionAttribute.getLength(); tmp++){
						Node AttributeNode = OptionAttribute.item(tmp);
						if(AttributeNode.getNodeName().equals("id")){
							OptionID = AttributeNode.getNodeValue();
						}
						else if(AttributeNode.getNodeName().equals("value")){
							OptionValue = AttributeNode.getNodeValue();
						}
						else if(AttributeNode.getNodeName().equals("type")){
							OptionType = AttributeNode.getNodeValue();
						}
					}
					
					if(OptionID.length() == 0 || OptionValue.length() == 0){
						NodeList Option = OptionNode.getChildNodes();
						for(int j = 0; j < Option.getLength(); j++){
							Node OptionSubNode = Option.item(j);
							if(OptionSubNode.getNodeName().equals("id")){
								OptionID = OptionSubNode.getTextContent();
							}
							else if(OptionSubNode.getNodeName().equals("value")){
								OptionValue = OptionSubNode.getTextContent();
							}
							else if(OptionSubNode.getNodeName().equals("type")){
								OptionType = OptionSubNode.getTextContent();
							}
						}
					}
					
					if(coreInfo != null){
						coreInfo.addOptions(OptionID, OptionValue, OptionType);
					}
					else{
						if(MCU != null){
							MCU.addOptions(OptionID, OptionValue, OptionType);
						}
						else if(mcuSubGroup != null){
							mcuSubGroup.addOptions(OptionID, OptionValue, OptionType);
						}
						else if(mcuGroup != null){
							mcuGroup.addOptions(OptionID, OptionValue, OptionType);
						}
					}
				}
			}
		}
	}
	
	public static CoreInfo getCoreInfo(Node LeafNode, String CoreName, String CoreIndex, String LdFile, String APIndex,
            String Startup, String Openocd, String Domain, String CpuCore){
		// Copies the attribute values, then reads the CORE element's Options,
		// ExcludeResourceFromBuild/Resource and Symbols/Symbol children. Other children are
		// ignored.
		CoreInfo coreInfo = new CoreInfo();
		coreInfo.setCoreID(CoreName);
		coreInfo.setCoreIndex(CoreIndex);
		coreInfo.setLdFile(LdFile);
		coreInfo.setAPIndex(APIndex);
		coreInfo.setStartup(Startup);
		coreInfo.setOpenocd(Openocd);
		coreInfo.setDomain(Domain);
		coreInfo.setCpuCore(CpuCore);
		
		NodeList ConfigNodes= LeafNode.getChildNodes();
		int ConfigLength = ConfigNodes.getLength();
		Node ConfigNode = null;
		
		for(int c = 0; c < ConfigLength; c++){
			ConfigNode = ConfigNodes.item(c);
			
			if(ConfigNode.getNodeName().equals("Options")){
				addOptions(ConfigNode,coreInfo,null,null,null);
			}
			else if(ConfigNode.getNodeName().equals("ExcludeResourceFromBuild")){
				NodeList ResourceNodes = ConfigNode.getChildNodes();
				for(int i = 0; i < ResourceNodes.getLength(); i++){
					Node ResourceNode = ResourceNodes.item(i);
					if(ResourceNode.getNodeName().equals("Resource")){
						coreInfo.addExcludeResource(ResourceNode.getTextContent());
					}
				}
			}
			else if(ConfigNode.getNodeName().equals("Symbols")){
				NodeList SymbolNodes = ConfigNode.getChildNodes();
				for(int i = 0; i < SymbolNodes.getLength(); i++){
					Node SymbolNode = SymbolNodes.item(i);
					if(SymbolNode.getNodeName().equals("Symbol")){
						coreInfo.addSymbol(SymbolNode.getTextContent());
					}
				}
			}
			
		}
		return coreInfo;
	}
	
	public static ArrayList<String> getFileParaList(String FileType,MCUs mcu){		
		// Fills the part's list through analyseFiles on first use, then returns it. An unknown
		// FileType returns a new empty list.
		analyseFiles(FileType,mcu);			
		ArrayList<String> List = new ArrayList<String>();
		
		switch(FileType){
			case LDFileType : List = mcu.getLdFiles();break;
			case StartupFileType : List = mcu.getStartups();break;
			case OpenocdType : List = mcu.getOpenocds();break;
		}
			
		return List;
	}
	
	public static void analyseFiles(String FileType,MCUs mcu){
		// Sources are tried from most to least specific: the part's own cores, the subgroup's
		// cores, the subgroup attribute, then a name built from the group. For a group named Ab12,
		// an ARM part gets ab12_flash.ld and startup_ab12.S, and a RISC-V part gets AB12.lds with
		// no startup default. openocd falls back to openocd_gdlink.cfg.
		McuSubGroup mcusubgroup = (McuSubGroup) mcu.getParent();
		
		// ContinueAnalyse stops as soon as the list holds an entry, so a later source never adds
		// to an earlier one. Repeat calls on a filled list return at once.
		if(!ContinueAnalyse(FileType,mcu)){
			return;
		}
		
		LinkedHashMap<String,CoreInfo> CoreMap = mcu.getCoreMap();
		if(CoreMap.size() > 0){
			for(String coreKey : CoreMap.keySet()){
				CoreInfo coreInfo = CoreMap.get(coreKey);
				addFile(FileType,coreInfo,"","",true,mcu);
			}
		}
		
		if(!ContinueAnalyse(FileType,mcu)){
			return;
		}
		
		CoreMap = mcusubgroup.getCoreMap();
		if(CoreMap.size() > 0){
			for(String coreKey : CoreMap.keySet()){
				CoreInfo coreInfo = CoreMap.get(coreKey);
				addFile(FileType,coreInfo,"","",true,mcu);
			}
		}
		
		if(!ContinueAnalyse(FileType,mcu)){
			return;
		}
		
		String SubGroupLdFile = getSubGroupPara(FileType,mcusubgroup);
		if(SubGroupLdFile.length()> 0){
			addFile(FileType,null,SubGroupLdFile,"",true,mcu);
		}
		
		if(!ContinueAnalyse(FileType,mcu)){
			return;
		}
		
		McuGroup mcugroup = (McuGroup) mcusubgroup.getParent();
		String ChipGroupName = mcugroup.getName();
		// Any core name containing "risc" takes the RISC-V naming; all others, cortex cores
		// included, take the ARM naming.
		if(mcusubgroup.getCPUCore().toLowerCase().contains("risc")){
			addFile(FileType,null,"",ChipGroupName,false,mcu);
		}
		else{
			addFile(FileType,null,"",ChipGroupName,true,mcu);
		}	
	}
	
	public static String getSubGroupPara(String FileType,McuSubGroup mcusubgroup){
		String SubGroupPara = "";
		switch(FileType){
			case LDFileType : SubGroupPara = mcusubgroup.getLdFiles(); break;
			case StartupFileType : SubGroupPara = mcusubgroup.getStartups();break;
			case OpenocdType : SubGroupPara = mcusubgroup.getOpenocds();break;
		}
		return SubGroupPara;
	}
	
	public static void addFile(String FileType,CoreInfo coreInfo,String Files,String ChipGroupName,Boolean isARM,MCUs mcu){
		
		// Core entries are appended through the add methods and empty core values are skipped.
		// Subgroup values and generated defaults replace the list through the set methods.
		switch(FileType){
		case LDFileType : 
			if(coreInfo != null){
				String LdFile = coreInfo.getLdFile();
				if(LdFile.length()>0) mcu.addLdFile(LdFile);
			}
			else{
				if(Files.length()>0) mcu.setLdFiles(Files);
				else {
					String ld = "";
					if(isARM == true){
						ld = ChipGroupName.toLowerCase() + "_flash.ld";
					}
					else{
						ld = ChipGroupName.toUpperCase() + ".lds";
					}
					mcu.setLdFiles(ld);
				}
			}
			break;
		
		case StartupFileType : 
			if(coreInfo != null){
				String Startup = coreInfo.getStartup();
				if(Startup.length()>0) mcu.addStartup(Startup);
			}
			else{
				if(Files.length()>0){
					mcu.setStartups(Files);
				}
				else{
					String startup = "";
					if(isARM == true){
						startup = "startup_" + ChipGroupName.toLowerCase() + ".S";
						mcu.setStartups(startup);
					}
				}
			}
			break;
			
		case OpenocdType : 
			if(coreInfo != null){
				String Openocd = coreInfo.getOpenocd();
				if(Openocd.length()>0) mcu.addOpenocd(Openocd);
			}
			else{
				if(Files.length() > 0) mcu.setOpenocds(Files);
				else {
					mcu.setOpenocds("openocd_gdlink.cfg");
				}
			}
			break;
		}
	}
	
	public static Boolean ContinueAnalyse(String FileType,MCUs mcu){
		
		// Returns false once the list for FileType is non-empty. An unknown type always returns
		// true.
		switch(FileType){
		case LDFileType : 
			
			if(mcu.getLdFiles().size() > 0) return false;
			
			break;
		
		case StartupFileType : 
			if(mcu.getStartups().size() > 0) return false;
			break;
			
		case OpenocdType : 
			if(mcu.getOpenocds().size() > 0) return false;
			break;
		}
		
		return true;
	}
	
	public static String getFirmwareVersion(String Core,String Chip){
			// Maps the core to ARM or risc, finds the firmware header under the firmware bundle
			// and reads its first \version tag. The header is chip.h for ARM and main.c otherwise,
			// except for two chips with fixed names. When the tag holds both a date and a version,
			// it is rewritten as " V<version>(<yyyy-MM-dd>)"; otherwise the raw tag text is
			// returned, and an IOException gives "".
			try {
				// These checks are case-sensitive, so only a lower-case "cortex" or "risc" in Core
				// is remapped.
				if (Core.contains("cortex")) {
					Core = "ARM";
				}else if(Core.contains("risc")){
					Core = "risc";
				}
				String SourcePath = getFirmwarePath(Core,Chip);
				String FirmwareFileName = "";
				if(Core.equalsIgnoreCase("arm")) FirmwareFileName = Chip.toLowerCase()+".h";
				else FirmwareFileName = "main.c";
				if(Chip.equalsIgnoreCase("gd32e511_e512")) FirmwareFileName = "gd32e511_512.h";
				if(Chip.equalsIgnoreCase("gd32f5hc")) FirmwareFileName = "gd32w51x_b513_f5hc.h";
				String FirmwareFilePath = parseFilePath(SourcePath, FirmwareFileName);
				java.nio.file.Path p = Paths.get(FirmwareFilePath);
				String VersionInfo = firstVersionInfoSimple(p);
				
				// 将获取的日期、版本号字段拼成指定字符串 e.g.( V1.0.0(2023-01-01))
				try {
					// Only the first date and the first version found are used. The version may
					// have a space after V, and the month and day are zero-padded, so month 3 and
					// day 5 become 03 and 05.
					final Pattern DATE_PATTERN = Pattern.compile("\\b(\\d{4})[-/.](\\d{1,2})[-/.](\\d{1,2})\\b");
					final Pattern VERSION_PATTERN = Pattern.compile("(?i)\\bV\\s*(\\d+(?:\\.\\d+)+)\\b");
					final DateTimeFormatter OUT_FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd");
					Matcher dm = DATE_PATTERN.matcher(VersionInfo);
				    Matcher vm = VERSION_PATTERN.matcher(VersionInfo);
				    if (!dm.find()) throw new IllegalArgumentException("未找到日期"); 
				    if (!vm.find()) throw new IllegalArgumentException("未找到版本号"); 
				    int year = Integer.parseInt(dm.group(1));
				    int month = Integer.parseInt(dm.group(2));
				    int day = Integer.parseInt(dm.group(3));
				    // LocalDate.of rejects impossible dates such as month 13. That drops into the
				    // catch below, which keeps the raw tag text.
				    LocalDate date = LocalDate.of(year, month, day);
				    String ISO = date.format(OUT_FMT);
				    VersionInfo = " V"+vm.group(1)+"("+ISO+")";
				} catch (Exception e) {
					System.out.println(Chip + "系列固件库版本格式错误");
				}
				return VersionInfo;
			} catch (IOException e) {
				LogManager.getInstance().logThrowable("GDLogTest", e);
			}
			return "";
	}
	
	public static String firstVersionInfoSimple(java.nio.file.Path file) throws IOException {
	    // Returns the trimmed text after the first \version that starts a line or follows
	    // whitespace, '*' or '/', skipping tags with nothing after them. Returns null when no line
	    // qualifies. The preceding-character check skips occurrences glued to other text, such as
	    // x\version.
	    try (BufferedReader br = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
	        String line;
	        while ((line = br.readLine()) != null) {
	            // 找到第一个包含 "\version"
	            int idx = line.indexOf("\\version");
	            if (idx >= 0) {
	                // 检查前一个字符（若存在）是空白、'*' 或 '/'
	                if (idx == 0
	                        || Character.isWhitespace(line.charAt(idx - 1))
	                        || line.charAt(idx - 1) == '*'
	                        || line.charAt(idx - 1) == '/') {
	                    // "\version" 后面的部分，去除首尾空格
	                    String tail = line.substring(idx + "\\version".length()).trim();
	                    // 如果这部分不是完全空格，认为它是版本信息
	                    if (!tail.isEmpty()) {
	                        return tail;
	                    }
	                }
	            }
	        }
	    }
	    return null;
	}

	public static String parseFilePath(String RootPath,String FileName){

		// Searches depth-first in listFiles order and returns the first absolute path that
		// contains FileName, directories included. A directory whose path matches is returned
		// before its contents are searched. Returns "" for a missing root, an empty name or no
		// hit.
		String ret = "";
		File dir = new File(RootPath);
		if (!dir.exists()){
			System.out.println("路径不存在:"+RootPath);
			return "";
		}
		if (FileName == null || FileName == "") {
			System.out.println("文件名为空");
			return "";
		}
		File[] files = dir.listFiles(); 
		if (files == null) {
			return "";
		}
		for (File f : files) {
			if (f.isDirectory())
			{
				String dirPath = f.getAbsolutePath();
				if (dirPath.contains(FileName)) {
					return dirPath;
				}
				ret = parseFilePath(dirPath,FileName);
				if (ret != "")
					return ret;
			}
			else if(f.isFile()){
				String filePath = f.getAbsolutePath();
				if (filePath.contains(FileName)) {
					return filePath;
				}
			}
		}
		return ret;
	
	} 
	
	public static void addLDParas(Node ConfigNode,MCUs MCU) {
		// Builds a new map for each ldParas element and replaces the part's map with it. An
		// Address child sets the origin and a Size child sets the size. A repeated id overwrites
		// the earlier entry but keeps its first position, and an ldPara without an id is stored
		// under an empty key.
		if(ConfigNode.getNodeName().equalsIgnoreCase("ldParas")){
			LinkedHashMap<String, LDParaInfo> LDParas = new LinkedHashMap<String, LDParaInfo>();
			NodeList LDParaNodes = ConfigNode.getChildNodes();
			for(int i = 0; i < LDParaNodes.getLength(); i++){
				Node LDParaNode = LDParaNodes.item(i);
				if(LDParaNode.getNodeName().equalsIgnoreCase("ldPara")){
					String LDParaID = "";
					String LDParaOrigin = "";
					String LDParaLength = "";
					
					NamedNodeMap OptionAttribute = LDParaNode.getAttributes();
					for(int tmp = 0; tmp < OptionAttribute.getLength(); tmp++){
						Node AttributeNode = OptionAttribute.item(tmp);
						if(AttributeNode.getNodeName().equalsIgnoreCase("id")){
							LDParaID = AttributeNode.getNodeValue();
							// 纯数字的 id 标准化为 "ldPara"+数字
		                	if (!LDParaID.startsWith("ldPara") && LDParaID.matches("\\d+")) {
			                    // For example, id "2" becomes "ldPara2", while "ldPara2" or "r2"
			                    // stay as given.
			                    LDParaID = "ldPara" + LDParaID;
			                } 
						}
					}
					
					NodeList Option = LDParaNode.getChildNodes();
					LDParaInfo ldParaInfo = new LDParaInfo();
					for(int j = 0; j < Option.getLength(); j++){
						Node OptionSubNode = Option.item(j);
						if(OptionSubNode.getNodeName().equals("Address")){
							LDParaOrigin = OptionSubNode.getTextContent();
							ldParaInfo.setOrigin(LDParaOrigin);
						}
						else if(OptionSubNode.getNodeName().equals("Size")){
							LDParaLength = OptionSubNode.getTextContent();
							ldParaInfo.setSize(LDParaLength);
						}
					}
					LDParas.put(LDParaID, ldParaInfo);
				}
			}
			
			MCU.setLDParas(LDParas);
		}
	}
	
	public static ArrayList<String> getTemplateOpenChips(String  filePath) {
		// 创建ArrayList来保存结果
        ArrayList<String> result = new ArrayList<>();

        // 检查文件是否存在
        java.nio.file.Path path = Paths.get(filePath);
        // Only the first trimmed line starting with open= counts. Its comma-separated values are
        // kept untrimmed, so open=A, B yields "A" and " B". A missing file or a read error gives
        // an empty list, and the error is not logged.
        if (!Files.exists(path)) {
            return result; // 文件不存在，返回空列表
        }

        // 读取文件内容，只处理第一行 open= 配置
        try (BufferedReader reader = new BufferedReader(new FileReader(filePath))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // 去掉空格和换行符
                line = line.trim();
                if (line.startsWith("open=")) {
                    // 提取open=后面的内容
                    String value = line.substring("open=".length());

                    // 将内容按逗号分隔，并添加到ArrayList中
                    String[] parts = value.split(",");
                    Collections.addAll(result, parts);
                    break;
                }
            }
        } catch (Exception e) {
        }

        return result;
	}
	
	public static String getGDProjectPath(String Version,String PluginName) {
		// For example, PluginName "/p/" with Version "Public" gives /p/GDProject_Public/ followed
		// by the platform separator. PluginName must end with a separator itself. Windows and
		// Linux build the same string, and other systems get "".
		String gdProjectPath = "";
		if(TargetOSInfo.isWindows()){
			gdProjectPath = PluginName+"GDProject_"+Version+File.separator;
			
		}
		else if(TargetOSInfo.isLinux()) {
			gdProjectPath = PluginName+"GDProject_"+Version+File.separator;
		}
		return gdProjectPath;
	}
	
	public static ArrayList<String> parseGDSupportSeriesXML(String filePath) {
		// Collects the Name of every Serie element whose Support attribute is true in any case, in
		// document order. A Serie missing either attribute throws; the exception is logged and the
		// names gathered so far are returned.
		ArrayList<String> result = new ArrayList<>();
        try {
            File f = new File(filePath);
            DocumentBuilderFactory dbf = newSecureDocumentBuilderFactory();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(f);
            // 找到所有 Serie 标签，获取系列列表
    		NodeList PeriList = doc.getElementsByTagName("Serie");
    		if (PeriList == null)
    			return result;
    		for (int i = 0; i < PeriList.getLength(); i++) {
    			Node PeriNode = PeriList.item(i);
    			if(PeriNode == null)continue;
    			if (PeriNode.getNodeType() == Node.ELEMENT_NODE) {
    				String SerieName = PeriNode.getAttributes().getNamedItem("Name").getNodeValue();
    				String isSupport = PeriNode.getAttributes().getNamedItem("Support").getNodeValue();
    				if (isSupport.toUpperCase().equals("TRUE")) {
    					result.add(SerieName);
					}
    			}
    		}
        } catch (Exception e) {
        	LogManager.getInstance().logThrowable("GDLogTest", e);
        }
		return result;
    }
	
	public static String getGdProjectDirPath(String prefix) {
		// Resolves a bundle id to its directory in the same form as getToolsPath, with forward
		// slashes and a trailing slash, so getGDMcuTree can append GDProject_Public/ directly.
		// Returns "" when the bundle is absent.
		String ToolsPath = "";
		try {
			Bundle bundle = Platform.getBundle(prefix);
			if (bundle == null) {
	            return ToolsPath;
	        }
			URL bundleURL = FileLocator.find(bundle, new Path("/"), null);
			URL fileURL = FileLocator.toFileURL(bundleURL);
			File file = new File(fileURL.getPath());
			ToolsPath = file.getCanonicalPath() + "/";
			ToolsPath = ToolsPath.replace("\\", "/");
		} catch (Exception e) {
			LogManager.getInstance().logThrowable("GDLogTest", e);
		}
		return ToolsPath;
	}
	
}
