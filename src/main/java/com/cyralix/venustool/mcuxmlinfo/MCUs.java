/*
 * Describes one MCU as a tree node: memory sizes and addresses, file paths, per-core CoreInfo
 * entries, linker parameter pairs, and option and symbol lists. Linker, startup and openocd file
 * lists can be set from a comma-separated string, which a private helper splits and trims. Reading
 * the symbol list also appends two fixed defines if they are missing, so getSymbols changes state.
 * Instances sort by name through compareTo.
 */
package com.cyralix.venustool.mcuxmlinfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MCUs implements IMcuTree,Comparable<MCUs>{
	private String McuName;
	private String EnvmSize = "";
	private String EnvmAddress = "";
	private String FlashSize = "";
	private String FlashAddress = "";
	private String RamSize = "";
	private String RamAddress = "";
	private List<Object> children = new ArrayList<Object>();
	private Object parent;
	private ArrayList<String> Symbols = new ArrayList<String>();
	private LinkedHashMap<String, CoreInfo> CoreMap = new LinkedHashMap<String, CoreInfo>();
	private LinkedHashMap<String, LDParaInfo> LDParas=new LinkedHashMap<String,LDParaInfo>();
	private LinkedHashMap<String, LinkedHashMap<String,String>> Options = new LinkedHashMap<String, LinkedHashMap<String,String>>();
	 /**
	  * Shadows the null IMcuTree.Type constant within this class.
	  */
	 private String Type = "MCU";
	private String ProjectFolder = "";
	private String ldRamSize="";
	private String ldRamAddress = "";
	private String svd = "";
	private String PackageType="";
	private String IO="";
	private String DataSheetPath="";
	private String AFIOPath="";
	private String PerisTreeFilePath="";
	private String srcFolder ="";
	private String excludeFileAndFolder="";
	/**
	 * Boxed so it can stay null until setTrustZone is called; isTrustZone() then returns null, and
	 * unboxing that result into a boolean throws NullPointerException.
	 */
	private Boolean isTrustZone = null;

	
	/**
	 * Filled at most once by addSymbol with the two defines that getSymbols merges into Symbols.
	 */
	private ArrayList<String> addSymbols = new ArrayList<String>() ;
	public void addSymbol(){
		// The size check makes repeat calls harmless, because the two defines are added only on
		// the first call.
		if(addSymbols.size()==0){
			addSymbols.add("GD_ECLIPSE_GCC");
			addSymbols.add("USE_STDPERIPH_DRIVER");
		}

	}
	private ArrayList<String> LdFiles = new ArrayList<String>();
	private ArrayList<String> Startups =	new ArrayList<String>();
	private ArrayList<String> Openocds = new ArrayList<String>();

	
	public MCUs() {
	}
	
	/**
	 * Splits on commas and trims each piece; a string with no comma becomes a one-element list.
	 * For example, "a.ld, b.ld" gives [a.ld, b.ld], while "" gives a single empty string.
	 * String.split drops trailing empty pieces, so "a.ld," gives just [a.ld], but ",a.ld" keeps a
	 * leading empty string. A null argument throws NullPointerException.
	 */
	private ArrayList<String> StringToArrayList(String string) {
		ArrayList<String> result = new ArrayList<String>(); 
		if (string.contains(",")) {
			String[] Temps = string.split(",");
			for (String temp : Temps) {
				result.add(temp.trim());
			}
		}else{
			result.add(string.trim());
			return result;
		}
		return result;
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
	
	
	public ArrayList<String> getLdFiles() {
		return LdFiles;
	}

	public void setLdFiles(ArrayList<String> ldFiles) {
		LdFiles = ldFiles;
	}
	/**
	 * Replaces the whole list rather than appending; StringToArrayList decides how the string is
	 * split.
	 */
	public void setLdFiles(String ldFiles) {
		LdFiles = StringToArrayList(ldFiles);
	}
	
	public void addLdFile(String ldFile) {
		LdFiles.add(ldFile);
	}



	public ArrayList<String> getStartups() {
		return Startups;
	}

	public void setStartups(ArrayList<String> Startup) {
		Startups = Startup;
	}
	public void setStartups(String Startup) {
		Startups = StringToArrayList(Startup);
	}
	
	public void addStartup(String Startup) {
		Startups.add( Startup);
	}


	public ArrayList<String> getOpenocds() {
		return Openocds;
	}

	public void setOpenocds(ArrayList<String> Openocd) {
		Openocds = Openocd;
	}
	public void setOpenocds(String Openocd) {
		Openocds =  StringToArrayList(Openocd);
	}
	
	public void addOpenocd(String Openocd) {
		Openocds.add( Openocd);
	}

	
	/**
	 * Sets only the name, and all other fields keep their defaults; the no-argument constructor
	 * leaves the name null.
	 */
	public MCUs(String name) {
		McuName = name;
	}


	public List<Object> getChildren() {
		return children;
	}
	
	public void setParent(Object parent) {
		this.parent = parent;
	}
	public Object getParent() {
		return parent;
	}

	public String getldRamSize() {
		return ldRamSize;
	}

	public void setldRamSize(String size) {
		ldRamSize = size;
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
		return McuName;
	}

	public void setName(String name) {
		McuName = name;
	}


	public String getFlashSize() {
		return FlashSize;
	}

	public void setFlashSize(String size) {
		this.FlashSize = size;
	}
	
	
	public void setFlashAddress(String address) {
		this.FlashAddress = address;
	}
	public String getFlashAddress() {
		return FlashAddress;
	}
	public String getEnvmSize() {
		return EnvmSize;
	}

	public void setEnvmSize(String EnvmSize) {
		this.EnvmSize = EnvmSize;
	}
	
	public String getEnvmAddress() {
		return EnvmAddress;
	}

	public void setEnvmAddress(String EnvmAddress) {
		this.EnvmAddress = EnvmAddress;
	}
	
	public void setRamAddress(String address) {
		this.RamAddress = address;
	}

	public String getRamAddress() {
		return RamAddress;
	}

	public String getRamSize() {
		return RamSize;
	}

	public void setRamSize(String size) {
		this.RamSize = size;
	}

	
	public void setSymbols(ArrayList<String> symbols) {
		this.Symbols = symbols;
	}
	/**
	 * Merges the fixed defines into Symbols before returning it and skips any already present, so
	 * the list passed to setSymbols is itself modified on the next read. Starting from [FOO], the
	 * result is [FOO, GD_ECLIPSE_GCC, USE_STDPERIPH_DRIVER], and a second call adds nothing.
	 * Duplicates already in Symbols stay.
	 */
	public ArrayList<String> getSymbols() {
		addSymbol();
		for(String Symbol : addSymbols ){
			if(!Symbols.contains(Symbol)){
				Symbols.add(Symbol);
			}	
		} 
	
		return Symbols;
	}
	


	public LinkedHashMap<String, LinkedHashMap<String, String>> getOptions() {
		return Options;
	}

	public void setOptions(LinkedHashMap<String, LinkedHashMap<String, String>> options2) {
		Options = options2;
	}
	/**
	 * Each call stores a new one-entry map under id, replacing any earlier values for that id.
	 */
	public void addOptions(String id, String value ,String type){
		LinkedHashMap<String, String> map =new  LinkedHashMap<String, String>();
		map.put(value,type);
		Options.put(id, map);
	}

	public void setSVD(String SVDname){
		svd = SVDname;
	}
	public String getSVD(){
		return svd;
	}
	

	public void setProjectFolder(String name) {
		this.ProjectFolder = name;
	}
	public String getProjectFolder() {
		return ProjectFolder;
	}
	public void setPackageType(String PackageType) {
		this.PackageType = PackageType;
	}
	public String getPackageType() {
		return PackageType;
	}
	public void setIO(String IO) {
		this.IO = IO;
	}
	public String getIO() {
		return IO;
	}
	public String getDataSheetPath() {
		return DataSheetPath;
	}
	public void setDataSheetPath(String DataSheetPath) {
		this.DataSheetPath = DataSheetPath;
	}
	public String getAFIOPath() {
		return AFIOPath;
	}
	public void setAFIOPath(String AFIOPath) {
		this.AFIOPath = AFIOPath;
	}
	public String getPerisTreeFilePath() {
		return PerisTreeFilePath;
	}
	public void setPerisTreeFilePath(String str) {
		this.PerisTreeFilePath = str;
	}
	
	/**
	 * Orders by name with String.compareTo, so the order is case-sensitive, and the call throws
	 * NullPointerException if either name is null.
	 */
	public int compareTo(MCUs other) {
		return this.McuName.compareTo(other.McuName);
	}

	public LinkedHashMap<String, CoreInfo> getCoreMap() {
		return CoreMap;
	}

	public void setCoreMap(LinkedHashMap<String, CoreInfo> coreMap) {
		CoreMap = coreMap;
	}

	/**
	 * A second core with the same id replaces the first but keeps the original position in the
	 * map.
	 */
	public void addCore(String CoreID, CoreInfo Core) {
		CoreMap.put(CoreID, Core);
	}

	public LinkedHashMap<String, LDParaInfo> getLDParas() {
		return LDParas;
	}

	public void setLDParas(LinkedHashMap<String, LDParaInfo> lDParas) {
		LDParas = lDParas;
	}

	public String getLdRamAddress() {
		return ldRamAddress;
	}

	public void setLdRamAddress(String ldRamAddress) {
		this.ldRamAddress = ldRamAddress;
	}


	public Boolean isTrustZone() {
		return isTrustZone;
	}

	public void setTrustZone(Boolean isTrustZone) {
		this.isTrustZone = isTrustZone;
	}
}
