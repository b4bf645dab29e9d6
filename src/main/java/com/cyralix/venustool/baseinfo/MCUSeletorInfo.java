/*
 * Serializable record of one selected MCU: identification strings, resource file paths, toolchain
 * and firmware-library versions, core maps, linker parameters and TrustZone flags. Nearly every
 * member is a plain accessor that stores or returns the exact reference it is given. Maps and
 * lists handed out are therefore live, and caller edits change this object. The few derived
 * results share one rule. The MCU-level core map wins when it is non-empty, otherwise the SubGroup
 * map is used. An MCU-level TrustZone value, when present, overrides the SubGroup flag.
 */
package com.cyralix.venustool.baseinfo;

import com.cyralix.venustool.mcuxmlinfo.CoreInfo;
import com.cyralix.venustool.mcuxmlinfo.LDParaInfo;
import com.cyralix.venustool.mcuxmlinfo.MCUs;
import com.cyralix.venustool.mcuxmlinfo.McuFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MCUSeletorInfo implements Serializable
{
	/**
	 * Fixed stream identifier; changing it makes instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 2255688044254552676L;
	private String MCUPart;
	private String Series;
	private String MCUGroup;

	private String PackageType;
	private String FlashSize;
	private String RamSize;
	private String IOType;
	private String Core;
	
	private String DataSheetPath;

	private MCUs mcuObj;
	
	private String AFIOPath;
	private String PerisRelationFilePath;
	private String PerisTreeFilePath;
	private String RCUPath;
	private String SvdPath;
	private String CodeGroup;
	private String fwlibType;
	private boolean SupportCodeGen;

	private String SPPeri2FuncFilePath;
	private String PeriConfigAndCodePath;
	private String dirPath; // gdjarpackage中的文件路径
	
	/**
	 * Starts as an empty list, so getSymbols returns non-null unless setSymbols was given null.
	 */
	private List<String> Symbols =new ArrayList<String>();
	
	/**
	 * Insertion-ordered; when non-empty it takes priority over MCUSubGroupCoreInfoMap in
	 * getCoreNum and getTrustZoneCoreGroups.
	 */
	private LinkedHashMap<String, CoreInfo> CoreInfoMap = new LinkedHashMap<String, CoreInfo>();
	/**
	 * Fallback core map, consulted only when CoreInfoMap is null or empty.
	 */
	private LinkedHashMap<String, CoreInfo> MCUSubGroupCoreInfoMap = new LinkedHashMap<String, CoreInfo>();
	private LinkedHashMap<String, LDParaInfo> LDParas=new LinkedHashMap<String, LDParaInfo>();
	
	/// 保存GCC的版本号
	private String GCCVersion;
	/// 固件库版本号
	private String fwlibVersion;
	/// 固件库路径
	private String fwlibPath;
	private String gdJarPackName = "";
	/// MCU级别的TrustZone值。null表示MCU未提供该字段，退回使用 subGroupTrustZone 判定。
	private Boolean mcuTrustZone = null;
	/**
	 * Returns the live map, not a copy; setCoreInfoMap likewise keeps the caller's reference.
	 */
	public LinkedHashMap<String, CoreInfo> getCoreInfoMap()
	{
		return CoreInfoMap;
	}
	
	public void setCoreInfoMap(LinkedHashMap<String, CoreInfo> coreInfoMap)
	{
		CoreInfoMap = coreInfoMap;
	}
	
	public LinkedHashMap<String, CoreInfo> getMCUSubGroupCoreInfoMap()
	{
		return MCUSubGroupCoreInfoMap;
	}
	
	public void setMCUSubGroupCoreInfoMap(
			LinkedHashMap<String, CoreInfo> mCUSubGroupCoreInfoMap)
	{
		MCUSubGroupCoreInfoMap = mCUSubGroupCoreInfoMap;
	}
	
	public String getMCUPart()
	{
		return MCUPart;
	}
	public void setMCUPart(String MCUPart_)
	{
		MCUPart = MCUPart_;
	}
	public String getSeries()
	{
		return Series;
	}
	public void setSeries(String Series_)
	{
		Series = Series_;
	}
	public String getMCUGroup()
	{
		return MCUGroup;
	}
	public void setMCUGroup(String MCUGroup_)
	{
		MCUGroup = MCUGroup_;
	}
	public String getPackageType()
	{
		return PackageType;
	}
	public void setPackageType(String PackageType_)
	{
		PackageType = PackageType_;
	}
	public String getFlashSize()
	{
		return FlashSize;
	}
	public void setFlashSize(String FlashSize_)
	{
		FlashSize = FlashSize_;
	}
	public String getRamSize()
	{
		return RamSize;
	}
	public void setRamSize(String RamSize_)
	{
		RamSize = RamSize_;
	}
	public String getIOType()
	{
		return IOType;
	}
	public void setIOType(String IOType_)
	{
		IOType = IOType_;
	}
	public String getCore()
	{
		return Core;
	}
	public void setCore(String Core_)
	{
		Core = Core_;
	}
	public String getDataSheetPath()
	{
		return DataSheetPath;
	}
	public void setDataSheetPath(String DataSheetPath_)
	{
		DataSheetPath = DataSheetPath_;
	}
	public String getAFIOPath()
	{
		return AFIOPath;
	}
	public void setAFIOPath(String AFIOPath_)
	{
		AFIOPath = AFIOPath_;
	}
	public String getPerisRelationFilePath()
	{
		return PerisRelationFilePath;
	}
	public void setPerisRelationFilePath(String perisRelationFilePath){ this.PerisRelationFilePath = perisRelationFilePath; }
	public String getPerisTreeFilePath()
	{
		return PerisTreeFilePath;
	}
	public void setPerisTreeFilePath(String perisTreeFilePath){ this.PerisTreeFilePath = perisTreeFilePath; }
	public String getRCUPath() { return RCUPath; }
	public void setRCUPath(String rCUPath)
	{
		RCUPath = rCUPath;
	}

	public void setSvdPath(String svdPath)
	{
		SvdPath= svdPath;
	}
	public String getSvdPath()
	{
		return SvdPath;
	}
	/**
	 * Stores the caller's list itself, so later edits to it show through getSymbols.
	 */
	public void setSymbols(List<String> symbols)
	{
		Symbols = symbols;
	}
	public List<String> getSymbols()
	{
		return Symbols;
	}
	
	public String getCodeGroup()
	{
		return CodeGroup;
	}
	public void setCodeGroup(String CodeGroup_)
	{
		CodeGroup = CodeGroup_;
	}
	public boolean  getSupportCodeGen() { return SupportCodeGen; }
	public void setSupportCodeGen(boolean supportCodeGen) { this.SupportCodeGen = supportCodeGen;}
	public String getSPPeri2FuncFilePath() { return SPPeri2FuncFilePath; }
	public void setSPPeri2FuncFilePath(String sPPeri2FuncFilePath) {
		this.SPPeri2FuncFilePath = sPPeri2FuncFilePath;
	}
	public MCUs getMcuObj() { return mcuObj; }
	public void setMcuObj(MCUs mcuObj) { this.mcuObj = mcuObj; }
	/**
	 * Never returns 0: with CoreInfoMap empty and a SubGroup map of two entries the result is 2,
	 * and with both null or empty it is 1.
	 */
	public int getCoreNum() {
		int coreNum;
		if(CoreInfoMap != null && CoreInfoMap.size() > 0){
			coreNum = CoreInfoMap.size();
		}else if(MCUSubGroupCoreInfoMap != null && MCUSubGroupCoreInfoMap.size() > 0){
			coreNum = MCUSubGroupCoreInfoMap.size();
		}else{
			coreNum = 1;
		}
		return coreNum;
	}
	public String getFwlibType() {
		return fwlibType;
	}
	public void setFwlibType(String fwlibType) {
		this.fwlibType = fwlibType;
	}
	// 数据集（对应TrustZone模块）是按SubGroup得到的值，表示MCU系列是否支持TrustZone
	private boolean subGroupTrustZone = false;
	/**
	 * Defaults to false and only decides isTrustZoneSupported while mcuTrustZone is null.
	 */
	public boolean isSubGroupTrustZone() {
		return subGroupTrustZone;
	}
	public void setSubGroupTrustZone(boolean subGroupTrustZone) {
		this.subGroupTrustZone = subGroupTrustZone;
	}
	/**
	 * May return null, meaning the MCU gave no value; unboxing the result directly would then
	 * throw.
	 */
	public Boolean getMcuTrustZone() {
		return mcuTrustZone;
	}
	public void setMcuTrustZone(Boolean mcuTrustZone) {
		this.mcuTrustZone = mcuTrustZone;
	}
	/// 当前 MCU 的 TrustZone 支持情况：优先以 MCU 级别为准，字段缺失时退回使用 SubGroup 级别。
	public boolean isTrustZoneSupported() {
		// The null check runs before unboxing; for example mcuTrustZone FALSE with
		// subGroupTrustZone true gives false, while null with true gives true.
		return mcuTrustZone != null ? mcuTrustZone : subGroupTrustZone;
	}

	/// TrustZone 多核时按 AP 分组的核心映射
	public LinkedHashMap<String, List<CoreInfo>> getTrustZoneCoreGroups()
	{
		// Same preference as getCoreNum but with no default: if CoreInfoMap is null or empty the
		// SubGroup map is passed on even when it is itself empty or null.
		LinkedHashMap<String, CoreInfo> coreMap =
				(CoreInfoMap != null && CoreInfoMap.size() > 0) ? CoreInfoMap : MCUSubGroupCoreInfoMap;
		// Cores are grouped by AP index first and the grouped map is then filtered; the filter's
		// result is returned as is.
		return McuFactory.filterTrustZoneGroups(
				McuFactory.groupCoresByAPIndex(coreMap));
	}

	/// 每核的 TrustZone 启用状态（key = AP key, value = enable）
	private LinkedHashMap<String, Boolean> coreTrustZoneEnabled = new LinkedHashMap<String, Boolean>();

	/**
	 * A missing key and a null value both count as disabled, since only Boolean.TRUE matches.
	 */
	public boolean isCoreTrustZoneEnabled(String apKey)
	{
		return Boolean.TRUE.equals(getCoreTrustZoneEnabled().get(apKey));
	}

	public void setCoreTrustZoneEnabled(String apKey, boolean enabled)
	{
		// Goes through the getter so a map that was set to null is recreated before the put.
		getCoreTrustZoneEnabled().put(apKey, enabled);
	}

	public LinkedHashMap<String, Boolean> getCoreTrustZoneEnabled()
	{
		if (coreTrustZoneEnabled == null) {
			coreTrustZoneEnabled = new LinkedHashMap<String, Boolean>();
		}
		return coreTrustZoneEnabled;
	}

	/**
	 * Keeps the given reference; null is accepted and replaced by an empty map on the next getter
	 * call.
	 */
	public void setCoreTrustZoneEnabled(LinkedHashMap<String, Boolean> enabledMap)
	{
		this.coreTrustZoneEnabled = enabledMap;
	}
	public String getFirstPeriConfigAndCodePath()
	{
		// PeriConfigAndCodePath must be non-null here. For "dirA,dirB" the split gives [dirA,
		// dirB] and dirA is returned; without a comma the whole string comes back.
		if(PeriConfigAndCodePath.contains(","))
		{
			String[] DirList =PeriConfigAndCodePath.split(",");
			return DirList[0];
		}
		else
			return PeriConfigAndCodePath;
	
	}
	
	public String getPeriConfigAndCodePath()
	{
		return PeriConfigAndCodePath;
	}

	public void setPeriConfigAndCodePath(String periConfigAndCodePath) {
		this.PeriConfigAndCodePath = periConfigAndCodePath;
	}

	public String getDirPath() {
		return dirPath;
	}

	public void setDirPath(String dirPath) {
		this.dirPath = dirPath;
	}

	public void setGCCVersion(String GCCVersion){ this.GCCVersion=GCCVersion; }
	public String getGCCVersion(){ return GCCVersion; }
	/**
	 * Returns the live linker-parameter map; setLDParas replaces it by reference.
	 */
	public LinkedHashMap<String, LDParaInfo> getLDParas()
	{
		return LDParas;
	}
	public void setLDParas(LinkedHashMap<String, LDParaInfo> lDParas)
	{
		LDParas = lDParas;
	}
	public String getFwlibVersion() {
		return fwlibVersion;
	}
	public void setFwlibVersion(String fwlibVersion) {
		this.fwlibVersion = fwlibVersion;
	}

	public String getFwlibPath() {
		return fwlibPath;
	}

	public void setFwlibPath(String fwlibPath) {
		this.fwlibPath = fwlibPath;
	}

	public String getGdJarPackName() {
		return gdJarPackName;
	}

	public void setGdJarPackName(String gdJarPackName) {
		this.gdJarPackName = gdJarPackName;
	}
}
