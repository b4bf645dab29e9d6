/*
 * Describes an MCU subgroup node: its parent link, per-core CoreInfo map, support and code
 * generation flags, and paths to relation, peripheral and toolchain files. Linker, startup and
 * openocd files are held as single strings here, unlike the lists kept by MCUs, whose String
 * setters split a comma-separated value. Subgroups sort by name.
 */
package com.cyralix.venustool.mcuxmlinfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class McuSubGroup implements IMcuTree,Comparable<McuSubGroup>{
	private String mcusubgroup = null;
	private List<Object> children = new ArrayList<Object>();
	private LinkedHashMap<String, CoreInfo> CoreMap = new LinkedHashMap<String, CoreInfo>();
	private Object parent;
	/**
	 * Starts as null, unlike the path fields, which start empty.
	 */
	private String CPUCore = null;
	/**
	 * Holds "MCUGroup", the same value as McuGroup.Type, and shadows the IMcuTree.Type constant
	 * for McuSubGroup references.
	 */
	public  String Type = "MCUGroup";
	private String RelationFilePath = "";
	private String RCUPath = "";
	private String CodeGroup = "";
	/**
	 * The flag defaults differ: code generation and template support start true, while support and
	 * TrustZone start false.
	 */
	private boolean SupportCodeGen = true;
	private boolean isSupport = false;
	private boolean isTemplateSupport = true;
	private String releaseStage = "";
	/**
	 * This is a primitive, so unlike the boxed flag in MCUs it cannot be null and reads false
	 * until set.
	 */
	private boolean isTrustZone = false;
	private String SPPeri2FuncFilePath="";
	private String ToolChainPath ="";
	private String srcFolder ="";
	private String excludeFileAndFolder="";
	/**
	 * Stored verbatim as one string, with no splitting here.
	 */
	private String LdFiles = "";
	private String Startups = "";
	private String Openocds = "";
	
	private String PeriConfigAndCodePath = "";
	private LinkedHashMap<String, LinkedHashMap<String, String>> Options = new LinkedHashMap<String, LinkedHashMap<String,String>>();
	
	public String getStartups() {
		return Startups;
	}

	public void setStartups(String startups) {
		Startups = startups;
	}

	public String getOpenocds() {
		return Openocds;
	}

	public void setOpenocds(String openocds) {
		Openocds = openocds;
	}
	public String getLdFiles() {
		return LdFiles;
	}

	public void setLdFiles(String LdFiles) {
		this.LdFiles = LdFiles;
	}

	public String getSrcFolder() {
		return srcFolder;
	}

	public void setSrcFolder(String srcFolder) {
		this.srcFolder = srcFolder;
	}

	public String getExcludeFileAndFolder() {
		return excludeFileAndFolder;
	}

	public void setExcludeFileAndFolder(String excludeFileAndFolder) {
		this.excludeFileAndFolder = excludeFileAndFolder;
	}
	
	public McuSubGroup() {
	}
	
	public McuSubGroup(String name) {
		mcusubgroup = name;
	}



	/**
	 * Returns the live list; setChildren stores the given list itself rather than a copy.
	 */
	public List<Object> getChildren() {
		return children;
	}

	public void setChildren(List<Object> children) {
		this.children = children;
	}
	

	private Long id;
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
	public String getName() {
		return mcusubgroup;
	}

	public void setName(String name) {
		mcusubgroup = name;
	}

	public Object getParent() {
		return parent;
	}

	/**
	 * Stores the parent as an untyped Object, and nothing checks what kind of node it is.
	 */
	public void setParent(Object parent) {
		this.parent =parent;
	}



	public void setCPUCore(String core) {
		this.CPUCore = core;
	}

	public String getCPUCore() {
		return CPUCore;
	}

	public String getRelationFilePath() {
		return RelationFilePath;
	}

	public void setRelationFilePath(String str) {
		this.RelationFilePath = str;
	}

	public String getRCUPath() {
		return RCUPath;
	}

	public void setRCUPath(String rCUPath) {
		RCUPath = rCUPath;
	}

	public String getCodeGroup() {
		return CodeGroup;
	}

	public void setCodeGroup(String codeGroup) {
		CodeGroup = codeGroup;
	}

	public boolean getSupportCodeGen() {
		return SupportCodeGen;
	}

	public void setSupportCodeGen(boolean supportCodeGen) {
		SupportCodeGen = supportCodeGen;
	}

	

	public boolean isSupport() {
		return isSupport;
	}

	public void setSupport(boolean isSupport) {
		this.isSupport = isSupport;
	}

	public String getSPPeri2FuncFilePath() {
		return SPPeri2FuncFilePath;
	}

	public void setSPPeri2FuncFilePath(String sPPeri2FuncFilePath) {
		SPPeri2FuncFilePath = sPPeri2FuncFilePath;
	}

	
	public void setToolChainPath(String _ToolChainPath) {
		this.ToolChainPath = _ToolChainPath;
	}


	public String getToolChainPath() {
		return ToolChainPath;
	}

	
	/**
	 * Returns the live map, so callers' changes show up here; setCoreMap swaps in the caller's map
	 * itself.
	 */
	public LinkedHashMap<String, CoreInfo> getCoreMap() {
		return CoreMap;
	}

	/**
	 * Orders by name, case-sensitively, and throws NullPointerException when either subgroup was
	 * built without a name.
	 */
	public int compareTo(McuSubGroup other) {
		return this.mcusubgroup.compareTo(other.mcusubgroup);
	}
	
	public void setCoreMap(LinkedHashMap<String, CoreInfo> coreMap) {
		CoreMap = coreMap;
	}

	/**
	 * Re-adding an existing core id replaces its CoreInfo but keeps the id's original position.
	 */
	public void addCore(String CoreID, CoreInfo Core) {
		CoreMap.put(CoreID, Core);
	}

	public String getPeriConfigAndCodePath() {
		return PeriConfigAndCodePath;
	}

	public void setPeriConfigAndCodePath(String periConfigAndCodePath) {
		PeriConfigAndCodePath = periConfigAndCodePath;
	}

	
	public LinkedHashMap<String, LinkedHashMap<String, String>> getOptions() {
		return Options;
	}

	public void setOptions(LinkedHashMap<String, LinkedHashMap<String, String>> options) {
		Options = options;
	}

	/**
	 * Each call replaces the whole entry for id with a new one-entry map of value to type, so
	 * addOptions("a", "x", "t") followed by addOptions("a", "y", "t") leaves {a={y=t}}.
	 */
	public void addOptions(String id, String value ,String type){
		LinkedHashMap<String, String> map =new  LinkedHashMap<String, String>();
		map.put(value,type);
		Options.put(id, map);
	}

	public boolean isTemplateSupport() {
		return isTemplateSupport;
	}

	public void setTemplateSupport(boolean isTemplateSupport) {
		this.isTemplateSupport = isTemplateSupport;
	}

	public String getReleaseStage() {
		return releaseStage;
	}

	public void setReleaseStage(String releaseStage) {
		this.releaseStage = releaseStage;
	}

	public boolean isTrustZone() {
		return isTrustZone;
	}

	public void setTrustZone(boolean isTrustZone) {
		this.isTrustZone = isTrustZone;
	}
}
