/*
 * Holds the working state of one device configuration in a single lazily created instance: the
 * live MCU module tree and a template copy, the pin-pad model, maps of configured nodes and
 * controls, and many flags. Project text is read in two phases: DeSerialize(String, int) parses
 * the NODE, CTRL and PIN lines into staging maps, then LoadAllGlobalVars and LoadPINGlobalVars
 * apply them to MCUObj and the pads, while Serialize() writes the same key=value format back. A
 * binary object-stream pair covers the same data, and its write and read orders must match.
 * Dictionary-driven methods derive per-peripheral column assignments and code locations from
 * CheckBox and ComboBox columns. The rest handles pin enable state, clang-format calls, folder
 * copying and small string helpers.
 */
package com.cyralix.venustool;

import com.cyralix.logging.ide.LogManager;
import com.cyralix.venustool.baseinfo.ColumnItem;
import com.cyralix.venustool.baseinfo.ColumnSpec;
import com.cyralix.venustool.baseinfo.GD32PinPad;
import com.cyralix.venustool.baseinfo.MCUSeletorInfo;
import com.cyralix.venustool.baseinfo.PeriAssignment;
import com.cyralix.venustool.baseinfo.PeriTreeColumnStateProvider;
import com.cyralix.venustool.baseinfo.PeriTreeDictionary;
import com.cyralix.venustool.baseinfo.PeriTreeLocator;
import com.cyralix.venustool.baseinfo.PeriTreeRuntimeControlRegistry;
import com.cyralix.venustool.baseinfo.PerisItemsStruct;
import com.cyralix.venustool.baseinfo.PerisRelateInfo;
import com.cyralix.venustool.baseinfo.SpecialPeri2FunctionStruct;
import com.cyralix.venustool.baseinfo.jtreenode.AbstractJTreeNode;
import com.cyralix.venustool.baseinfo.nvic.NVICConfigStruct;
import com.cyralix.venustool.baseinfo.nvic.NVICVariables;
import com.cyralix.venustool.controlconflict.ControlConflict;
import com.cyralix.venustool.gd32mcu.GD32MCU;
import com.cyralix.venustool.gpio.PinCodeLocationProvider;
import com.cyralix.venustool.mcubasestruct.ControlStruct;
import com.cyralix.venustool.mcubasestruct.ItemStruct;
import com.cyralix.venustool.mcubasestruct.MCUStruct;
import com.cyralix.venustool.mcubasestruct.ModuleStruct;
import com.cyralix.venustool.mcubasestruct.NodeStruct;
import com.cyralix.venustool.mcubasestruct.WidgetNodeStruct;
import com.cyralix.venustool.mcuxmlinfo.McuFactory;
import com.cyralix.venustool.periconfigbasestruct.PeriConfigGroupStruct;
import com.cyralix.venustool.periconfigbasestruct.PeriConfigViewNodeStruct;
import com.cyralix.venustool.periconfigbasestruct.PeriConfigViewStruct;
import com.cyralix.venustool.periconfigbasestruct.PeriConfigViewTabStruct;
import com.cyralix.venustool.xmlparse.PeriTreeDictionaryXmlParse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GlobalVariables {
	public static final String FWLIBTYPE_HAL = "HAL";
	public static final String FWLIBTYPE_STANDARD = "Standard";

	/**
	 * Key prefix and the three field names of the PIN section. A line reads PIN.<pin>.Signal=...,
	 * and serializeStrClassification splits the key at its last dot, so the field name becomes the
	 * inner map key.
	 */
	public static final String STR_PINSERIALIZE = "PIN";
	public static final String SERIALIZE_PINSIGNAL = "Signal";
	public static final String SERIALIZE_PINTYPE = "Type";
	public static final String SERIALIZE_PINPERI = "Peri";

	enum PinAttr {
		PinUsedFunction,
		RemapAF_Value,
		PinUsedType,
		PinUsedPeri
	}

	/**
	 * Pin peripheral values that isValidPinPeri accepts even when MCUObj has no module of that
	 * name.
	 */
	private static final Set<String> SPECIAL_PIN_PERI_VALUES = new HashSet<>(
			Arrays.asList("GPIO", "RCU", "DBG"));

	/**
	 * Section prefixes. Node lines read PINOUT.PERIPHERAL.NODE.<peri>.<path>=value, control lines
	 * read PINOUT.PERIPHERAL.CTRL.<peri>.<ctrl>=value, and a PINOUT.SchemaVersion=<n> line tags
	 * the control format.
	 */
	public static final String STR_SERIALIZE = "PINOUT";
	public static final String SERIALIZE_PERINODE = "PERIPHERAL.NODE";
	public static final String SERIALIZE_PERICTRL = "PERIPHERAL.CTRL";
	public static final String SERIALIZE_SCHEMAVERSION = "SchemaVersion";

	/**
	 * Control-section schemas. With V1, which is also assumed when no SchemaVersion line exists,
	 * only the listed controls are applied. With V2, controls at default were left out on write,
	 * so decoding resets every control first. -1 marks a value that stops decoding.
	 */
	private static final int PINOUT_SCHEMA_V1 = 1;
	private static final int PINOUT_SCHEMA_V2 = 2;
	private static final int PINOUT_SCHEMA_UNSUPPORTED = -1;
	private static final String LOG_PERIANDPIN = "<PeriandPinContent>";

	/**
	 * Schema of the text last passed to DeSerializeV1(String, int). periCtrlConfigDecodingV1 reads
	 * it, so DeSerialize must run before LoadAllGlobalVars.
	 */
	private int pinoutSchemaVersion = PINOUT_SCHEMA_V1;

	/**
	 * STR_TARGET is a regex for a literal dot. Dots inside peripheral or path names are written as
	 * STR_REPLACE so that keys split only at their real separators, e.g. a name 'A.B' is stored as
	 * 'A@2E@B'.
	 */
	public static final String STR_TARGET = "\\.";
	public static final String STR_REPLACE = "@2E@";

	/**
	 * isDirtyFlag is set by pin decoding when a saved peripheral or function is not found; in this
	 * class only releaseResources clears it.
	 */
	public boolean isDirtyFlag = false;
	public boolean isCodeGenFlag = false;
	public boolean openGDCFileFlag = false;

	public int lastIncludePathsCount = 0;
	public int periIncludePathsCount = 0;
	public boolean checkClockTree = false;
	public String ControlItem_UserModify = "";
	public boolean ClockTree_IfUserModify = false;

	public String ProjectName = null;
	public String SeriesPath = null;

	public String strCompareMsg = "";

	public boolean isAllowChangePinPlace = true;
	public boolean isShowUserLabel = true;
	public boolean isCubeRoverTest = false;
	public boolean isRelationPinUpdate = false;
	public boolean isInitProject = false;
	public boolean isAnalogMode = false;
	/**
	 * Collects mismatches found by dryRunCheck without touching the configuration;
	 * releaseResources clears it and turns dry running off.
	 */
	private final GdcMismatchRecorder gdcMismatchRecorder = new GdcMismatchRecorder();

	public GdcMismatchRecorder getGdcMismatchRecorder() {
		return gdcMismatchRecorder;
	}

	/**
	 * MCUObj is the live tree that decoding writes into. MCUObjCopy is the template that
	 * ClearUserConfigVars deep-copies back into MCUObj, so user values return to the template's
	 * state.
	 */
	private MCUStruct MCUObj; // 所有配置信息数据
	private MCUStruct MCUObjCopy;
	private PeriTreeLocator periTreeLocator;
	private PeriTreeColumnStateProvider periTreeColumnStateProvider;
	private PeriTreeDictionary periTreeDictionary;
	/**
	 * Adds controls to MCUObj for the loaded dictionary and removes them again;
	 * loadPeriTreeDictionary drives both steps.
	 */
	private final PeriTreeRuntimeControlRegistry periTreeRuntimeControlRegistry = new PeriTreeRuntimeControlRegistry();

	/**
	 * Reverse lookups from a pin function name to the items and widget nodes that reference it;
	 * getRealModuleName searches the widget map first, then the item map.
	 */
	public Map<String, List<ItemStruct>> FunctionPosInItem;
	public Map<String, List<WidgetNodeStruct>> FunctionPosInWidget;
	// <Peri, <Path, PeripheralTreeInfo>>
	public Map<String, Map<String, PerisItemsStruct>> PeripheralTreeMap;
	// <Peri, <Path, NodeStruct>>
	public Map<String, Map<String, NodeStruct>> PeripheralConfigObjMap;
	// <Peri, <ControlName, ControlStruct>>
	public Map<String, Map<String, ControlStruct>> PeriCtrlConfigObjMap;
	// 同个引脚复用在多个外设的外设计算方案
	public Map<String, List<String>> PeripheralMultipleTreeMap; // <Peri, 多个外设名称>

	public transient Map<String, List<PerisRelateInfo>> PeriParaConflictList;
	public List<NodeStruct> relationUpdateNode;
	// 外设树节点更新Map, key是节点UpdateIndex, value是发生Index变更前的WidgetNodeStruct或者ItemStruct对象
	public Map<Integer, List<Object>> periTreeUpdateNodeMap;

	/**
	 * Pad model of the selected part and package. InitAllGlobalVars and ClearUserConfigVars
	 * rebuild it from SeriesPath and the current selector, so SeriesPath must already be set.
	 */
	private GD32MCU gd32mcuObj; // PIN Only
	public PeriConfigViewStruct PeriConfigViewObj;
	public Map<String, AbstractJTreeNode> PeriParaTreeObj; // 多核View配置树
	public Map<String, Map<String, String>> getSysCode;
	public List<String> AnalogModePins;
	// 针对一个引脚被多个外设复用时:该引脚的复用功能在哪些外设配置之间存在联动或联动时使用到的引脚
	public List<String> UseInMutiPeriPins;
	public Map<String, Map<String, String>> InitCodeFromFTL;
	public Map<String, String> UserCodeTagUpdate;
	public LinkedHashMap<String, NVICConfigStruct> NVICConfigTempObj;
	/**
	 * Staging map for PIN lines. addPinInfoBySerializeStr fills it, and LoadPinInfoBySerializeMap
	 * applies it and then empties it.
	 */
	private Map<String, Map<String, String>> pinDeSerializeMap;
	/**
	 * Static staging maps for NODE and CTRL lines, keyed by the full prefix plus the peripheral.
	 * The constructor and the text decoder replace them, so all code sees only the latest parse.
	 */
	static Map<String, Map<String, String>> mapPeriNodeInfo;
	static Map<String, Map<String, String>> mapPeriCtrlInfo;
	public Map<String, String> lastSelectedMiddleWare;
	public List<String> selectSeriesList;

	public List<MCUSeletorInfo> MCUSeletorInfoList; // 单个MCU的型号信息（可能有多个）

	// mapping relations between peripherals and functions
	// used to get the corresponding function based on the peripheral name
	// such as UART0, CMP0_OT, USART0, etc.
	public Map<String, Set<SpecialPeri2FunctionStruct>> SpecialPeri2FunctionMap;
	// fold the pins that support multiple peripheral functions as weak connections
	public static Map<String, List<String>> MultipleFunctionPinList;
	public TreeMap<String, List<Integer>> PinFunctionMap;

	/**
	 * volatile, so that the unsynchronized read in getInstance sees a fully built object.
	 */
	private static volatile GlobalVariables instance = null;

	public static final String STDARMGCC9_2_1 = "STDARMGCC9.2.1";
	public static final String STDARMGCC15_2_1 = "STDARMGCC15.2.1";
	public static final String GDARMGCC15_2_1 = "GDARMGCC15.2.1";
	public static final String STDRISCVGCC = "STDRISCVGCC";
	public static final String STDRISCVGCC15_2_0 = "STDRISCVGCC15.2.0";
	public static final String NUCLEIRISCVGCC = "NUCLEIRISCVGCC";
	public static final String NUCLEIRISCVGCC10_2_0 = "NUCLEIGCC10.2.0";
	public static final String BUILDTOOLS = "BuildTools";
	public static final String MAKE4_2_1 = "MAKE4.2.1";
	public static final String LLVMTOOL = "LLVM";
	public static final String OPENOCDTOOL = "OpenOCD";
	/**
	 * Build-option ids and their values. The ARM linker value is the flag that
	 * appendLinkerNoWarnRwxSegments adds.
	 */
	public static final String ARM_OPTION_LINKER_MISC_OTHER = "com.cyralix.mbs.arm.option.linker.misc.other";
	public static final String ARM_OPTION_CPP_LINKER_MISC_OTHER = "com.cyralix.mbs.arm.option.cpp.linker.misc.other";
	public static final String ARM_OPTION_LINKER_MISC_OTHER_VALUE = "-Wl,--no-warn-rwx-segments";
	public static final String RISCV_OPTION_LINKER_MISC_OTHER = "com.cyralix.mbs.riscv.option.linker.misc.other";
	public static final String RISCV_OPTION_CPP_LINKER_MISC_OTHER = "com.cyralix.mbs.riscv.option.cpp.linker.misc.other";
	public static final String RISCV_OPTION_LINKER_MISC_OTHER_VALUE = "-Wl,--no-warn-rwx-segments";
	public static final String RISCV_OPTION_TARGETPROCESSOR_ISA = "com.cyralix.mbs.riscv.option.targetProcessor.isa";
	public static final String RISCV_OPTION_TARGETPROCESSOR_ISA_VALUE = "rv32imac_zicsr_zifencei";
	/**
	 * Adds the rwx-segments linker flag at most once. Null or blank input yields the flag alone,
	 * and text that already contains it comes back unchanged. Otherwise the result is the trimmed
	 * text, a space and the flag, e.g. '-g ' gives '-g -Wl,--no-warn-rwx-segments'.
	 */
	public static String appendLinkerNoWarnRwxSegments(String otherValue) {
		if (otherValue == null || otherValue.trim().isEmpty()) {
			return ARM_OPTION_LINKER_MISC_OTHER_VALUE;
		} else if (otherValue.contains(ARM_OPTION_LINKER_MISC_OTHER_VALUE)) {
			return otherValue;
		}
		return otherValue.trim() + " " + ARM_OPTION_LINKER_MISC_OTHER_VALUE;
	}
	public static String POSMainStr = "";

	/**
	 * Every collection starts empty. The two static staging maps and MultipleFunctionPinList are
	 * replaced as well, so building a new instance after clearInstance also resets that shared
	 * static state.
	 */
	private GlobalVariables() {
		MCUObj = new MCUStruct();
		MCUObjCopy = new MCUStruct();
		FunctionPosInItem = new HashMap<>();
		FunctionPosInWidget = new HashMap<>();
		PeripheralTreeMap = new HashMap<>();
		PeripheralConfigObjMap = new HashMap<>();
		PeriCtrlConfigObjMap = new LinkedHashMap<>();
		PeripheralMultipleTreeMap = new HashMap<>();
		PeriParaConflictList = new HashMap<>();
		relationUpdateNode = new ArrayList<>();
		periTreeUpdateNodeMap = new HashMap<>();
		gd32mcuObj = new GD32MCU();
		PeriConfigViewObj = new PeriConfigViewStruct();
		PeriParaTreeObj = new HashMap<>();
		getSysCode = new HashMap<>();
		AnalogModePins = new ArrayList<>();
		UseInMutiPeriPins = new ArrayList<>();
		InitCodeFromFTL = new HashMap<>();
		UserCodeTagUpdate = new HashMap<>();
		NVICConfigTempObj = new LinkedHashMap<>();
		pinDeSerializeMap = new HashMap<>();
		mapPeriNodeInfo = new HashMap<>();
		mapPeriCtrlInfo = new HashMap<>();
		lastSelectedMiddleWare = new HashMap<>();
		selectSeriesList = new ArrayList<>();
		MCUSeletorInfoList = new ArrayList<>();
		SpecialPeri2FunctionMap = new HashMap<>();
		MultipleFunctionPinList = new HashMap<>();
		PinFunctionMap = new TreeMap<>();
	}

	/**
	 * Double-checked locking. The unsynchronized test skips the lock once the instance exists, and
	 * the second test inside the lock stops two threads that both saw null from building two
	 * instances.
	 */
	public static GlobalVariables getInstance() {
		if (instance == null) {
			synchronized (GlobalVariables.class) {
				if (instance == null) {
					instance = new GlobalVariables();
				}
			}
		}
		return instance;
	}

	/**
	 * 释放并清除单例实例。
	 * 调用方必须保证之后不再使用本次 getInstance() 返回的引用。
	 */
	public static synchronized void clearInstance() {
		// Resources are released before the field is set to null, so the next getInstance call
		// builds a fresh instance with new empty maps.
		if (instance != null) {
			instance.releaseResources();
			instance = null;
		}
	}

	/**
	 * 配置切换时，初始化参数入口
	 */
	public void ClearUserConfigVars() {
		// 1. clear peripheral node information
		PeripheralConfigObjMap.clear();
		PeriCtrlConfigObjMap.clear();

		// 2. clear peripheral information
		mapPeriNodeInfo.clear();
		mapPeriCtrlInfo.clear();

		// 3. clear pins information
		if (MCUObj != null) {
			MCUObj.dispose();
		}
		// The live tree is disposed and replaced by a deep copy of the template.
		// rebuildMCUStructLinks then points every widget, child node and item in the copy back at
		// its parent and module, because later lookups walk those links.
		MCUObj = cloneFrom(MCUObjCopy);
		rebuildMCUStructLinks(MCUObj);
		gd32mcuObj = null;
		gd32mcuObj = new GD32MCU();
		// Needs SeriesPath and the selector's part and package. GlobalSelectInfo must therefore
		// hold a selection before a configuration switch.
		gd32mcuObj.InitMcuObj(SeriesPath, GlobalSelectInfo.getInstance().getMcuSeletorInfo().getMCUPart(),
				GlobalSelectInfo.getInstance().getMcuSeletorInfo().getPackageType());

		// 4. clear lastSelectedMiddleWare
		lastSelectedMiddleWare.clear();
		relationUpdateNode.clear();
	}

	/**
	 * Empties the cached maps and lists and gives MCUObj and gd32mcuObj fresh empty objects.
	 * Flags, SeriesPath and ProjectName keep their values; releaseResources resets those.
	 */
	public void ClearAllGlobalVars() {
		if (MCUObj != null) {
			MCUObj.dispose();
		}
		MCUObj = new MCUStruct();
		if(MCUObjCopy != null) {
			MCUObjCopy.dispose();
		}
		gd32mcuObj = new GD32MCU();
		if (FunctionPosInItem != null)
			FunctionPosInItem.clear();
		if (FunctionPosInWidget != null)
			FunctionPosInWidget.clear();
		if (PeripheralTreeMap != null)
			PeripheralTreeMap.clear();
		if (PeripheralMultipleTreeMap != null)
			PeripheralMultipleTreeMap.clear();
		if (PeripheralConfigObjMap != null)
			PeripheralConfigObjMap.clear();
		if (PeriCtrlConfigObjMap != null)
			PeriCtrlConfigObjMap.clear();
		if (PeriParaConflictList != null)
			PeriParaConflictList.clear();
		if (relationUpdateNode != null)
			relationUpdateNode.clear();
		if (periTreeUpdateNodeMap != null)
			periTreeUpdateNodeMap.clear();
		// The view object is dropped rather than cleared, and the NVIC context list is cleared
		// only when a view was present. While it is null, getMwPeriName returns its input
		// unchanged.
		if (PeriConfigViewObj != null) {
			PeriConfigViewObj = null;
			NVICVariables.clearNVICContextList();
		}
		if (PeriParaTreeObj != null)
			PeriParaTreeObj.clear();
		if (getSysCode != null)
			getSysCode.clear();
		if (InitCodeFromFTL != null)
			InitCodeFromFTL.clear();
		if (UserCodeTagUpdate != null)
			UserCodeTagUpdate.clear();
		if (AnalogModePins != null)
			AnalogModePins.clear();
		if (UseInMutiPeriPins != null)
			UseInMutiPeriPins.clear();
		if (pinDeSerializeMap != null)
			pinDeSerializeMap.clear();
		if (NVICConfigTempObj != null)
			NVICConfigTempObj.clear();
		if (mapPeriNodeInfo != null)
			mapPeriNodeInfo.clear();
		if (mapPeriCtrlInfo != null)
			mapPeriCtrlInfo.clear();
		if (lastSelectedMiddleWare != null)
			lastSelectedMiddleWare.clear();
		if (SpecialPeri2FunctionMap != null)
			SpecialPeri2FunctionMap.clear();
		if (MultipleFunctionPinList != null)
			MultipleFunctionPinList.clear();
	}

	/**
	 * 释放全部本地缓存并重置各状态标志。
	 */
	public void releaseResources() {
		ClearAllGlobalVars();
		// ClearAllGlobalVars has just put a new empty MCUStruct in MCUObj. That tree and the
		// template are both disposed and set to null here, so getMCUObj returns null until a tree
		// is set again.
		if (MCUObj != null) {
			MCUObj.dispose();
			MCUObj = null;
		}
		if (MCUObjCopy != null) {
			MCUObjCopy.dispose();
			MCUObjCopy = null;
		}
		if (gd32mcuObj != null) {
			gd32mcuObj = null;
		}
		// Flags return to the same values the field initializers give, including the two that
		// start as true.
		isDirtyFlag = false;
		isCodeGenFlag = false;
		openGDCFileFlag = false;
		checkClockTree = false;
		ClockTree_IfUserModify = false;
		isAllowChangePinPlace = true;
		isShowUserLabel = true;
		isCubeRoverTest = false;
		isRelationPinUpdate = false;
		isInitProject = false;
		isAnalogMode = false;
		gdcMismatchRecorder.clear();
		gdcMismatchRecorder.setDryRunning(false);
		lastIncludePathsCount = 0;
		periIncludePathsCount = 0;
		ControlItem_UserModify = "";
		ProjectName = null;
		SeriesPath = null;
		strCompareMsg = "";
	}

	public void InitAllGlobalVars() {
		// SeriesPath is refreshed first because GD32MCU.InitMcuObj receives it.
		UpdateSeriesPath();
		gd32mcuObj = new GD32MCU();
		gd32mcuObj.InitMcuObj(SeriesPath, GlobalSelectInfo.getInstance().getMcuSeletorInfo().getMCUPart(),
				GlobalSelectInfo.getInstance().getMcuSeletorInfo().getPackageType());
	}

	/*
	 * Initialize the global parameters for peripherals, procedures, middleware, and
	 * external parameters.
	 */
	public void LoadAllGlobalVars() {
		// Nodes are applied before controls. Middleware choices are read last because
		// LoadMiddleWareGlobalVars reads PeripheralConfigObjMap, which node decoding fills.
		// DeSerialize(String, int) must have staged the maps and set the schema beforehand.
		periNodeConfigDecodingV1();
		periCtrlConfigDecodingV1();
		LoadMiddleWareGlobalVars();
	}

	public void LoadPINGlobalVars() {
		// pins
		LoadPinInfoBySerializeMap();
	}

	/**
	 * Writes twelve objects in a fixed order that DeSerializeV1(ObjectInputStream) reads back one
	 * for one. Adding, dropping or reordering a write needs the same change on the read side, or
	 * the casts there fail. I/O failures are logged and rethrown as UncheckedIOException.
	 */
	public void Serialize(ObjectOutputStream out) {
		try {
			out.writeObject(GlobalSelectInfo.getInstance().getMcuSeletorInfo());
			out.writeObject(gd32mcuObj);
			out.writeObject(PeripheralTreeMap);
			out.writeObject(PeripheralMultipleTreeMap);
			out.writeObject(MCUObj);
			out.writeObject(FunctionPosInItem);
			out.writeObject(FunctionPosInWidget);
			out.writeObject(PeripheralConfigObjMap);
			out.writeObject(getSysCode);
			out.writeObject(InitCodeFromFTL);
			out.writeObject(selectSeriesList);
			out.writeObject(MCUSeletorInfoList);
		} catch (IOException e1) {
			LogManager.getInstance().logThrowable("GDLogTest", e1);
			throw new UncheckedIOException(e1);
		}
	}

	public void DeSerialize(ObjectInputStream ins, String version) {
		// Only the version string '1.1' is decoded; any other value leaves the state as it was.
		switch (version) {
		case "1.1":
			DeSerializeV1(ins);
			break;
		}
	}

	private void DeSerializeV1(ObjectInputStream ins) {
		try {
			GlobalSelectInfo.getInstance().setMcuSeletorInfo((MCUSeletorInfo) ins.readObject());
			gd32mcuObj = (GD32MCU) ins.readObject();
			PeripheralTreeMap = (Map) ins.readObject();
			PeripheralMultipleTreeMap = (Map) ins.readObject();

			MCUObj = (MCUStruct) ins.readObject();
			// Back-references in the freshly read tree are restored before any later code walks
			// it.
			rebuildMCUStructLinks(MCUObj);
			FunctionPosInItem = (Map) ins.readObject();
			FunctionPosInWidget = (Map) ins.readObject();
			PeripheralConfigObjMap = (Map) ins.readObject();
			getSysCode = (Map) ins.readObject();
			InitCodeFromFTL = (Map) ins.readObject();
			selectSeriesList = (List) ins.readObject();
			MCUSeletorInfoList = (List) ins.readObject();

			// After reading, the pad used-type values 1 and 2 are swapped. SeriesPath is then
			// derived from the selector that the first readObject installed.
			CompatibleOldVersionGdc();

			UpdateSeriesPath();

		} catch (ClassNotFoundException | IOException e) {
			LogManager.getInstance().logThrowable("GDLogTest", e);
			throw new RuntimeException(e);
		}
	}

	public void CompatibleOldVersionGdc() {
		// Swaps used-type 1 and 2 on each of the first MCUPackage pads, e.g. a pad stored as 1
		// becomes 2, and other values stay as they are. A second call undoes the first, so it must
		// run once per stream read.
		for (int i = 0; i < gd32mcuObj.MCUPackage; i++) {
			GD32PinPad pinPadObj = gd32mcuObj.GD32PinPads.get(i);
			if (pinPadObj.getPinUsedType() == 1) {
				pinPadObj.putPinUsedType(2);
			} else if (pinPadObj.getPinUsedType() == 2) {
				pinPadObj.putPinUsedType(1);
			}
		}
	}

	/**
	 * Peripheral lines come first. The pin block starts with a line separator, so its first line
	 * begins on a new line even when the peripheral text is empty.
	 */
	public String Serialize() {
		String output = "";

		// Peripheral configuration
		output += getPeriSerializeStr();

		// Pin configuration
		output += getPinSerializeStr();

		return output;
	}

	/*
	 * The format of the un serialization string has changed According to different
	 * versions of the open GDC file, different resolution schemes are called
	 */
	public void DeSerialize(String input, int version) {
		// Only version 1 is handled. This step only stages the parsed text; LoadAllGlobalVars and
		// LoadPINGlobalVars must run afterwards to apply it.
		switch (version) {
		case 1:
			DeSerializeV1(input, version);
			break;
		}
	}

	/**
	 * Repeats the lookups of the real decoders against the current MCUObj and pad model, but
	 * records each mismatch in the recorder instead of changing state. Only version 1 is checked,
	 * and the SchemaVersion line plays no part here.
	 */
	public void dryRunCheck(String input, int version) {
		if (version != PINOUT_SCHEMA_V1) {
			return;
		}

		GdcMismatchRecorder recorder = getGdcMismatchRecorder();
		dryRunCheckPeriNode(input, recorder);
		dryRunCheckPeriCtrl(input, recorder);
		dryRunCheckPin(input, recorder);
	}

	private void dryRunCheckPeriNode(String input, GdcMismatchRecorder recorder) {
		// Keys from serializeStrClassification carry this prefix plus a dot; stripping that gives
		// the module name, e.g. 'PINOUT.PERIPHERAL.NODE.I2C0' becomes 'I2C0'.
		String prefix = String.join(".", STR_SERIALIZE, SERIALIZE_PERINODE);
		Map<String, Map<String, String>> mapNode = serializeStrClassification(input, prefix);
		for (Map.Entry<String, Map<String, String>> entryPeri : mapNode.entrySet()) {
			String strPeriNoPrefix = entryPeri.getKey().replace(prefix + ".", "");
			ModuleStruct moduleStruct = MCUObj == null ? null : MCUObj.getModules().get(strPeriNoPrefix);
			if (moduleStruct == null) {
				recorder.record("PeriandPin", strPeriNoPrefix, "peripheral not found");
				continue;
			}

			LinkedHashMap<String, WidgetNodeStruct> mapWidgetNodeStruct = moduleStruct.getWidgetNodes();
			for (String strNodeName : entryPeri.getValue().keySet()) {
				// Mirrors periNodeConfigDecodingV1: for one MCU group an older node name is
				// renamed before the lookup, so files saved with the old name still match.
				if (GlobalSelectInfo.getInstance().getMcuSeletorInfo().getMCUGroup().equals("GD32F3x0")
						&& strNodeName.equals("BKIN pin enable")) {
					strNodeName = "BRKIN pin enable";
				}

				// '##' separates a widget name from a path below it, e.g. 'Mode##Sub' looks up
				// widget 'Mode' and then leaf 'Sub' under it through ControlConflict.getLeafNode.
				// A miss at either step is one mismatch.
				if (strNodeName.contains("##")) {
					String strWidgetName = strNodeName.substring(0, strNodeName.indexOf("##"));
					WidgetNodeStruct widgetNodeStruct = mapWidgetNodeStruct.get(strWidgetName);
					String lastPath = strNodeName.substring(strNodeName.indexOf("##") + 2, strNodeName.length());
					if (widgetNodeStruct == null
							|| ControlConflict.getLeafNode((NodeStruct) widgetNodeStruct, lastPath) == null) {
						recorder.record("PeriandPin", strPeriNoPrefix + "." + strNodeName,
								"peripheral tree node not found");
					}
					continue;
				}

				// A name without '##' must map straight to a NodeStruct among the module's widget
				// nodes; null or any other widget type is recorded.
				if (!(mapWidgetNodeStruct.get(strNodeName) instanceof NodeStruct)) {
					recorder.record("PeriandPin", strPeriNoPrefix + "." + strNodeName,
							"peripheral tree node not found");
				}
			}
		}
	}

	private void dryRunCheckPeriCtrl(String input, GdcMismatchRecorder recorder) {
		String prefix = String.join(".", STR_SERIALIZE, SERIALIZE_PERICTRL);
		Map<String, Map<String, String>> mapCtrl = serializeStrClassification(input, prefix);
		for (Map.Entry<String, Map<String, String>> entryPeri : mapCtrl.entrySet()) {
			String strPeriNoPrefix = entryPeri.getKey().replace(prefix + ".", "");
			ModuleStruct moduleStruct = MCUObj == null ? null : MCUObj.getModules().get(strPeriNoPrefix);
			if (moduleStruct == null) {
				recorder.record("PeriandPin", strPeriNoPrefix, "peripheral not found");
				continue;
			}

			LinkedHashMap<String, WidgetNodeStruct> mapWidgetNodeStruct = moduleStruct.getWidgetNodes();
			for (String strCtrlName : entryPeri.getValue().keySet()) {
				// Each saved control name must still exist as a ControlStruct in that module.
				if (!(mapWidgetNodeStruct.get(strCtrlName) instanceof ControlStruct)) {
					recorder.record("PeriandPin", strPeriNoPrefix + "." + strCtrlName,
							"peripheral tree control not found");
				}
			}
		}
	}

	private void dryRunCheckPin(String input, GdcMismatchRecorder recorder) {
		Map<String, Map<String, String>> mapPin = serializeStrClassification(input, STR_PINSERIALIZE);
		for (Map.Entry<String, Map<String, String>> entryPin : mapPin.entrySet()) {
			// Keys here look like 'PIN.PA0' once the field name has been split off, so the
			// dot-regex split leaves the pin name at index 1. A key without a dot is reported as
			// malformed.
			List<String> strList = new ArrayList<>(Arrays.asList(entryPin.getKey().split(STR_TARGET)));
			if (strList.size() < 2) {
				recorder.record("PeriandPin", entryPin.getKey(), "invalid pin key format");
				continue;
			}

			String pinName = strList.get(1);
			List<GD32PinPad> candidatePinPads = new ArrayList<>();
			// The candidates are the pad found by name plus every remap pad whose name or display
			// name matches. A signal passes if any candidate offers it.
			int pinIndex = gd32mcuObj == null ? -1 : gd32mcuObj.GetPinIndexByPinName(pinName);
			if (pinIndex >= 0) {
				candidatePinPads.add(gd32mcuObj.GD32PinPads.get(pinIndex));
			}
			if (gd32mcuObj != null) {
				for (int i = 0; i < gd32mcuObj.MCUPackage; i++) {
					for (GD32PinPad remapPin : gd32mcuObj.GD32PinPads.get(i).getRemapPins()) {
						if (pinName.equals(remapPin.getPinName()) || pinName.equals(remapPin.getDisplayName())) {
							candidatePinPads.add(remapPin);
						}
					}
				}
			}
			if (candidatePinPads.isEmpty()) {
				recorder.record("PeriandPin", pinName, "pin not found");
				continue;
			}

			String usedFunctionStr = entryPin.getValue().get(SERIALIZE_PINSIGNAL);
			// An empty Signal means no function to check, and the continue also skips the Type and
			// Peri checks for this pin.
			if (usedFunctionStr == null || usedFunctionStr.isEmpty()) {
				continue;
			}

			if (GlobalSelectInfo.getInstance().getMcuSeletorInfo().getMCUGroup().equals("GD32F3x0")) {
				usedFunctionStr = usedFunctionStr.replaceAll("_BKIN", "_BRKIN");
			}

			// Multi-function pins store several signals joined by '##'; each non-empty part is
			// checked on its own.
			for (String usedFunction : usedFunctionStr.split("##")) {
				if (!usedFunction.isEmpty()
						&& !isFunctionExistInAnyPinPad(candidatePinPads, usedFunction)) {
					recorder.record("PeriandPin",
							pinName + "." + usedFunction, "pin signal not found");
				}
			}

			String usedTypeStr = entryPin.getValue().get(SERIALIZE_PINTYPE);
			if (usedTypeStr != null) {
				for (String usedType : usedTypeStr.split("##")) {
					// getUsedTypeInt returns -1 for anything outside the five known type names,
					// which marks the type invalid.
					if (!usedType.isEmpty() && getUsedTypeInt(usedType) < 0) {
						recorder.record("PeriandPin",
								pinName + "." + SERIALIZE_PINTYPE, "invalid pin type: " + usedType);
					}
				}
			}

			String usedPeriStr = entryPin.getValue().get(SERIALIZE_PINPERI);
			if (usedPeriStr != null) {
				for (String usedPeri : usedPeriStr.split("##")) {
					if (!usedPeri.isEmpty() && !isValidPinPeri(usedPeri)) {
						recorder.record("PeriandPin",
								pinName + "." + SERIALIZE_PINPERI, "invalid pin peripheral: " + usedPeri);
					}
				}
			}
		}
	}

	private boolean isFunctionExistInAnyPinPad(
			List<GD32PinPad> pinPads,
			String functionName) {
		for (GD32PinPad pinPad : pinPads) {
			if (checkFunctionExistInPinOrSharedPin(pinPad, functionName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Accepts the three special values, any text containing 'ADC', or a module name present in
	 * MCUObj. With MCUObj null, only the first two rules can pass.
	 */
	private boolean isValidPinPeri(String usedPeri) {
		if (SPECIAL_PIN_PERI_VALUES.contains(usedPeri)) {
			return true;
		}
		if (usedPeri.contains("ADC")) {
			return true;
		}
		return MCUObj != null && MCUObj.getModules().containsKey(usedPeri);
	}

	private void DeSerializeV1(String input, int version) {
		// The schema is parsed first and kept in the field. On an unsupported value nothing is
		// staged, so the staging maps keep whatever they held before.
		pinoutSchemaVersion = parsePinoutSchemaVersion(input);
		if (pinoutSchemaVersion == PINOUT_SCHEMA_UNSUPPORTED) {
			return;
		}
		addPeriInfoBySerializeStr(input, version);
		addPinInfoBySerializeStr(input, version);
	}

	/**
	 * Finds the first 'PINOUT.SchemaVersion=' and reads to the end of that line. Null input or a
	 * missing line means V1. E.g. 'PINOUT.SchemaVersion= 2' yields 2 after trimming, while '3' or
	 * 'x' is logged and yields -1.
	 */
	private int parsePinoutSchemaVersion(String input) {
		if (input == null) {
			return PINOUT_SCHEMA_V1;
		}

		String key = String.join(".", STR_SERIALIZE, SERIALIZE_SCHEMAVERSION) + "=";
		int start = input.indexOf(key);
		if (start < 0) {
			return PINOUT_SCHEMA_V1;
		}

		int valueStart = start + key.length();
		int end = valueStart;
		// Stops at CR or LF, so both line-ending styles give the same value.
		while (end < input.length() && input.charAt(end) != '\r' && input.charAt(end) != '\n') {
			end++;
		}

		String strVersion = input.substring(valueStart, end).trim();
		try {
			int parsed = Integer.parseInt(strVersion);
			if (parsed == PINOUT_SCHEMA_V1 || parsed == PINOUT_SCHEMA_V2) {
				return parsed;
			}
		} catch (NumberFormatException ignored) {
			// Broken files must not fall back to the historical V1 decoder.
		}

		LogManager.getInstance().error(LOG_PERIANDPIN,
				"Unsupported SchemaVersion '" + strVersion + "'. The NODE/CTRL/PIN sections are not decoded.");
		return PINOUT_SCHEMA_UNSUPPORTED;
	}

	private String getPeriSerializeStr() {
		String output = "";
		output += periConfigEncodingV1();
		output += ctrlConfigEncodingV1();

		return output;
	}

	private void addPeriInfoBySerializeStr(String input, int version) {
		switch (version) {
		case 1:
			// Both maps are keyed by the full prefix plus the peripheral, with the last key
			// segment as the inner key. The decoders strip the prefix later.
			mapPeriNodeInfo = serializeStrClassification(input, String.join(".", STR_SERIALIZE, SERIALIZE_PERINODE));
			mapPeriCtrlInfo = serializeStrClassification(input, String.join(".", STR_SERIALIZE, SERIALIZE_PERICTRL));
			break;
		}
	}

	/**
	 * Writes one NODE line per entry of PeripheralConfigObjMap, using the node's path from
	 * ControlConflict.getNodePath and its current value. Dots in the peripheral and the path
	 * become STR_REPLACE, so the reader splits only at separator dots.
	 */
	private String periConfigEncodingV1() {
		String output = "";

		for (String strPeri : PeripheralConfigObjMap.keySet()) {
			Map<String, NodeStruct> mapNodeInfo = PeripheralConfigObjMap.get(strPeri);
			for (String strNode : mapNodeInfo.keySet()) {
				// node path
				NodeStruct nodeStruct = mapNodeInfo.get(strNode);
				String strPath = ControlConflict.getNodePath(nodeStruct, "");
				// replace
				strPeri = strPeri.replaceAll(STR_TARGET, STR_REPLACE);
				strPath = strPath.replaceAll(STR_TARGET, STR_REPLACE);
				// node type
				String str = String.join(".", STR_SERIALIZE, SERIALIZE_PERINODE, strPeri, strPath) + "="
						+ nodeStruct.getValue()
						+ System.getProperty("line.separator");
				output += str;
			}
		}
		return output;
	}

	/**
	 * Applies staged NODE values to MCUObj. Each name is resolved to a node in its module, the
	 * value is set on that node, and the node is recorded in PeripheralConfigObjMap. Unknown
	 * peripherals or nodes are logged and skipped, and every other entry is still applied.
	 */
	private void periNodeConfigDecodingV1() {
		for (String strPeri : mapPeriNodeInfo.keySet()) {
			Map<String, String> mapNodeInfo = mapPeriNodeInfo.get(strPeri);
			for (String strNodeName : mapNodeInfo.keySet()) {
				String strVal = mapNodeInfo.get(strNodeName);

				// Removing the prefix plus its trailing dot leaves the module key used in MCUObj's
				// module map.
				String strPeriNoPrefix = strPeri.replace(String.join(".", STR_SERIALIZE, SERIALIZE_PERINODE, ""), "");
				ModuleStruct moduleStruct = MCUObj.getModules().get(strPeriNoPrefix);
				if (moduleStruct == null) {
					LogManager.getInstance().error(LOG_PERIANDPIN,
							"Detected non-existent peripheral. Serialize Error: " + strPeriNoPrefix);
					continue;
				}

				if (GlobalSelectInfo.getInstance().getMcuSeletorInfo().getMCUGroup().equals("GD32F3x0")) {
					if (strNodeName.equals("BKIN pin enable")) {
						strNodeName = "BRKIN pin enable";
					}
				}

				LinkedHashMap<String, WidgetNodeStruct> mapWidgetNodeStruct = moduleStruct.getWidgetNodes();
				if (strNodeName.contains("##")) {
					String strWidgetName = strNodeName.substring(0, strNodeName.indexOf("##"));
					WidgetNodeStruct widgetNodeStruct = mapWidgetNodeStruct.get(strWidgetName);
					String lastPath = strNodeName.substring(strNodeName.indexOf("##") + 2, strNodeName.length());
					// path
					NodeStruct nodeStruct = ControlConflict.getLeafNode((NodeStruct) widgetNodeStruct, lastPath);
					if (nodeStruct == null) {
						LogManager.getInstance().error(LOG_PERIANDPIN,
								"Detected non-existent node path in the NODE section. Serialize Error: Peri: " + strPeriNoPrefix
										+ ", Node: " + strNodeName + ", Val: " + strVal + ".");
						continue;
					} else {
						nodeStruct.setValue(strVal);
						addPeripheralConfigObjMap(strPeriNoPrefix, nodeStruct);
					}
				} else {
					WidgetNodeStruct widgetNodeStruct = mapWidgetNodeStruct.get(strNodeName);
					if (widgetNodeStruct instanceof NodeStruct) {
						((NodeStruct) widgetNodeStruct).setValue(strVal);
						addPeripheralConfigObjMap(strPeriNoPrefix, (NodeStruct) widgetNodeStruct);
					} else {
						LogManager.getInstance().error(LOG_PERIANDPIN,
								"Detected non-existent node in the NODE section. Serialize Error: Peri: " + strPeriNoPrefix
										+ ", Node: " + strNodeName + ", Val: " + strVal + ".");
						continue;
					}
				}
			}
		}
	}

	/**
	 * Walks the ControlStruct widgets of every module (not PeriCtrlConfigObjMap) and writes only
	 * controls whose value differs from the default. If any line is written, a SchemaVersion=2
	 * line goes first, so the reader knows that missing controls mean default.
	 */
	private String ctrlConfigEncodingV1() {
		if (MCUObj == null || MCUObj.getModules() == null) {
			return "";
		}

		StringBuilder output = new StringBuilder();
		for (ModuleStruct moduleStruct : MCUObj.getModules().values()) {
			if (moduleStruct == null || moduleStruct.getWidgetNodes() == null) {
				continue;
			}

			String strPeri = moduleStruct.getNodeName();
			if (strPeri == null) {
				continue;
			}

			for (WidgetNodeStruct widgetNodeStruct : moduleStruct.getWidgetNodes().values()) {
				if (!(widgetNodeStruct instanceof ControlStruct)) {
					continue;
				}

				ControlStruct controlStruct = (ControlStruct) widgetNodeStruct;
				String strVal = controlStruct.getValue();
				if (isCtrlDefaultValue(controlStruct, strVal)) {
					continue;
				}

				String strCtrl = controlStruct.getNodeName();
				if (strCtrl == null) {
					continue;
				}

				output.append(String.join(".", STR_SERIALIZE, SERIALIZE_PERICTRL,
						strPeri.replaceAll(STR_TARGET, STR_REPLACE), strCtrl.replaceAll(STR_TARGET, STR_REPLACE)))
						.append("=")
						.append(strVal)
						.append(System.getProperty("line.separator"));
			}
		}

		// With nothing to write, no version line is emitted and a reader treats the file as V1.
		if (output.length() == 0) {
			return "";
		}

		return String.join(".", STR_SERIALIZE, SERIALIZE_SCHEMAVERSION)
				+ "="
				+ PINOUT_SCHEMA_V2
				+ System.getProperty("line.separator")
				+ output;
	}

	/**
	 * A null value counts as default, so it is never written.
	 */
	private boolean isCtrlDefaultValue(ControlStruct controlStruct, String strVal) {
		if (strVal == null) {
			return true;
		}

		String strDefault = controlStruct.getDefaultValue();
		if (strVal.equals(strDefault)) {
			return true;
		}

		// CheckBox values compare as booleans: 'TRUE' against default 'true' counts as default,
		// and so does any text other than 'true' against default 'false', because both parse to
		// false.
		if (controlStruct.getType() == ConstantsUtil.ControlType.CheckBox.ordinal()) {
			return Boolean.parseBoolean(strVal) == Boolean.parseBoolean(strDefault);
		}

		return false;
	}

	/**
	 * Validates ControlStruct default values before GDC serialization. Returns the
	 * names ("<module>.<control>") of controls whose default value is empty, or is
	 * not one of the control's items when it has items.
	 */
	public List<String> validateCtrlDefaultsForSerialize() {
		List<String> lstInvalid = new ArrayList<>();
		if (MCUObj == null || MCUObj.getModules() == null) {
			return lstInvalid;
		}
		for (ModuleStruct moduleStruct : MCUObj.getModules().values()) {
			if (moduleStruct == null || moduleStruct.getWidgetNodes() == null) {
				continue;
			}
			for (WidgetNodeStruct widgetNodeStruct : moduleStruct.getWidgetNodes().values()) {
				if (!(widgetNodeStruct instanceof ControlStruct)) {
					continue;
				}
				ControlStruct controlStruct = (ControlStruct) widgetNodeStruct;
				String strDefault = controlStruct.getDefaultValue();
				String strName = moduleStruct.getNodeName() + "." + controlStruct.getNodeName();
				if (strDefault == null || strDefault.isEmpty()) {
					lstInvalid.add(strName);
					continue;
				}
				Map<String, ItemStruct> mapItems = controlStruct.getItems();
				// Empty items are accepted; non-empty items must contain the default.
				if (mapItems != null && !mapItems.isEmpty() && !mapItems.containsKey(strDefault)) {
					lstInvalid.add(strName);
				}
			}
		}
		return lstInvalid;
	}

	/**
	 * Sets every control of every module to its default. V2 decoding uses this so that controls
	 * missing from the file end at default instead of keeping earlier values.
	 */
	private void resetAllControlsToDefault() {
		if (MCUObj == null || MCUObj.getModules() == null) {
			return;
		}

		for (ModuleStruct moduleStruct : MCUObj.getModules().values()) {
			if (moduleStruct == null || moduleStruct.getWidgetNodes() == null) {
				continue;
			}

			for (WidgetNodeStruct widgetNodeStruct : moduleStruct.getWidgetNodes().values()) {
				if (widgetNodeStruct instanceof ControlStruct) {
					widgetNodeStruct.setValue(((ControlStruct) widgetNodeStruct).getDefaultValue());
				}
			}
		}
	}

	private void periCtrlConfigDecodingV1() {
		// Under V2, omitted controls were at default when written, so all controls are reset and
		// then the listed ones are applied. Under V1, unlisted controls keep their current values.
		if (pinoutSchemaVersion == PINOUT_SCHEMA_V2) {
			resetAllControlsToDefault();
		}

		for (String strPeri : mapPeriCtrlInfo.keySet()) {
			Map<String, String> mapCtrlInfo = mapPeriCtrlInfo.get(strPeri);
			String strPeriNoPrefix = strPeri.replace(String.join(".", STR_SERIALIZE, SERIALIZE_PERICTRL, ""), "");
			ModuleStruct moduleStruct = MCUObj.getModules().get(strPeriNoPrefix);
			if (moduleStruct == null) {
				LogManager.getInstance().error(LOG_PERIANDPIN,
						"Detected non-existent peripheral in the CTRL section. Serialize Error: " + strPeriNoPrefix);
				continue;
			}

			LinkedHashMap<String, WidgetNodeStruct> mapWidgetNodeStruct = moduleStruct.getWidgetNodes();
			for (String strCtrlName : mapCtrlInfo.keySet()) {
				String strVal = mapCtrlInfo.get(strCtrlName);
				WidgetNodeStruct widgetNodeStruct = mapWidgetNodeStruct.get(strCtrlName);
				if (widgetNodeStruct instanceof ControlStruct) {
					widgetNodeStruct.setValue(strVal);
					// The control is also recorded in PeriCtrlConfigObjMap under its peripheral.
					addPeripheralConfigObjMap(strPeriNoPrefix, (ControlStruct) widgetNodeStruct);
				} else {
					LogManager.getInstance().error(LOG_PERIANDPIN,
							"Detected non-existent control in the CTRL section. Serialize Error: Peri: "
									+ strPeriNoPrefix + ", Ctrl: " + strCtrlName + ", Val: " + strVal + ".");
					continue;
				}
			}
		}
	}

	/**
	 * A top-level node is keyed by its own name, a nested node by its full path. If the peripheral
	 * already holds that key, only the value is copied onto the stored node, so the stored object
	 * stays the same; otherwise the node itself is stored.
	 */
	private void addPeripheralConfigObjMap(String strPeriNoPrefix, NodeStruct nodeStruct) {
		String NodeName = nodeStruct.getNodeName();
		if (nodeStruct.getParentNode() != null) {
			NodeName = ControlConflict.getNodePath(nodeStruct, "");
		}

		if (PeripheralConfigObjMap.containsKey(strPeriNoPrefix)) {
			Map<String, NodeStruct> mapNode = PeripheralConfigObjMap.get(strPeriNoPrefix);
			if (mapNode.containsKey(NodeName)) {
				mapNode.get(NodeName).setValue(nodeStruct.getValue());
			} else {
				mapNode.put(NodeName, nodeStruct);
			}
		} else {
			Map<String, NodeStruct> mapNode = new HashMap<>();
			mapNode.put(NodeName, nodeStruct);
			PeripheralConfigObjMap.put(strPeriNoPrefix, mapNode);
		}
	}

	/**
	 * Same merge as the node overload, keyed by control name into PeriCtrlConfigObjMap: an
	 * existing entry only gets the new value.
	 */
	private void addPeripheralConfigObjMap(String strPeriNoPrefix, ControlStruct controlStruct) {
		String CtrlName = controlStruct.getNodeName();
		if (PeriCtrlConfigObjMap.containsKey(strPeriNoPrefix)) {
			Map<String, ControlStruct> mapCtrl = PeriCtrlConfigObjMap.get(strPeriNoPrefix);
			if (mapCtrl.containsKey(CtrlName)) {
				mapCtrl.get(CtrlName).setValue(controlStruct.getValue());
			} else {
				mapCtrl.put(CtrlName, controlStruct);
			}
		} else {
			Map<String, ControlStruct> mapCtrl = new HashMap<>();
			mapCtrl.put(CtrlName, controlStruct);
			PeriCtrlConfigObjMap.put(strPeriNoPrefix, mapCtrl);
		}
	}

	// 将已使用引脚的配置信息生成序列化字符串
	private String getPinSerializeStr() {
		// Writes three lines (Signal, Type, Peri) for each used pad among the first MCUPackage
		// pads, skipping pads of type 0. A non-empty display name replaces the pin name in the
		// key, and that name is what LoadPinInfoBySerializeMap looks up later.
		String output = System.getProperty("line.separator");
		for (int i = 0; i < gd32mcuObj.MCUPackage; i++) {
			GD32PinPad pinPadObj = gd32mcuObj.GD32PinPads.get(i);
			// blank pin
			if (pinPadObj.getPinUsedType() == 0)
				continue;

			String pinName = pinPadObj.getPinName();
			if (!pinPadObj.getDisplayName().equals("")) {
				pinName = pinPadObj.getDisplayName();
			}

			String pinPrefix = String.join(".", STR_PINSERIALIZE, pinName, "");
			String usedFunction = "";
			String usedType = "";
			String periName = "";

			String splitStr = "##";

			// In GPIO models 1 and 2, a pad that is not of type 4 has its children's values joined
			// with '##' in child order. E.g. children USART0_TX/MANUAL/USART0 and
			// TIMER0_CH0/AUTOMATIC/TIMER0 give Signal 'USART0_TX##TIMER0_CH0' and Type
			// 'MANUAL##AUTOMATIC'.
			if (pinPadObj.getGPIOModel() == 1
					|| pinPadObj.getGPIOModel() == 2) {
				if (pinPadObj.getPinUsedType() != 4) {
					// multiple function mode
					for (GD32PinPad child : pinPadObj.getChildGD32PinPads()) {
						usedFunction += child.getPinUsedFunctionStr() + splitStr;
						usedType += getUsedTypeStr(child.getPinUsedType()) + splitStr;
						periName += child.getPinUsedPeri() + splitStr;
					}

					// remove the extra character
					usedFunction = usedFunction.substring(0, usedFunction.length() - splitStr.length());
					usedType = usedType.substring(0, usedType.length() - splitStr.length());
					periName = periName.substring(0, periName.length() - splitStr.length());
				} else {
					// batch output function mode
					usedFunction = pinPadObj.getPinUsedFunctionStr();
					usedType = getUsedTypeStr(pinPadObj.getPinUsedType());
					periName = pinPadObj.getPinUsedPeri();
				}
			} else {
				// general mode
				usedFunction = pinPadObj.getPinUsedFunctionStr();
				usedType = getUsedTypeStr(pinPadObj.getPinUsedType());
				periName = pinPadObj.getPinUsedPeri();
			}

			output += pinPrefix + SERIALIZE_PINSIGNAL + "=" + usedFunction + System.getProperty("line.separator");
			output += pinPrefix + SERIALIZE_PINTYPE + "=" + usedType + System.getProperty("line.separator");
			output += pinPrefix + SERIALIZE_PINPERI + "=" + periName + System.getProperty("line.separator");
		}
		return output;
	}

	private void addPinInfoBySerializeStr(String input, int version) {
		// The old map is cleared before it is replaced; for a version other than 1 it stays empty.
		pinDeSerializeMap.clear();
		switch (version) {
		case 1:
			pinDeSerializeMap = serializeStrClassification(input, STR_PINSERIALIZE);
			break;
		}
	}

	/**
	 * Applies staged PIN entries to the pad model one pin at a time. Entries whose pin name is
	 * unknown, or that lack any of Signal, Type or Peri, are logged and skipped. The staging map
	 * is emptied at the end, so a second call does nothing.
	 */
	private void LoadPinInfoBySerializeMap() {
		for (Map.Entry<String, Map<String, String>> entry : pinDeSerializeMap.entrySet()) {
			String key = entry.getKey();
			// split
			List<String> strList = new ArrayList<>(Arrays.asList(key.split(STR_TARGET)));
			if (strList.size() < 2) {
				continue;
			}

			// PA01
			String pinName = strList.get(1);
			int pinIndex = gd32mcuObj.GetPinIndexByPinName(pinName);
			if (pinIndex < 0) {
				LogManager.getInstance().error(STR_PINSERIALIZE,
						"The format of the pin information is incorrect, the gdc file may have been manually modified. Error: "
								+ pinName);
				continue;
			}
			String usedFunctionStr = "";
			String usedTypeStr = "";
			String usedPeriStr = "";
			boolean hasSignal = false;
			boolean hasType = false;
			boolean hasPeri = false;
			Map<String, String> map = entry.getValue();
			for (Map.Entry<String, String> entry1 : map.entrySet()) {
				if (entry1.getKey().equals(SERIALIZE_PINSIGNAL)) {
					usedFunctionStr = entry1.getValue();
					hasSignal = true;
					// Fix an abnormal scenario: the old signal name was BKIN_P and was changed to
					// BRKIN_P, resulting in a pin signal loss
					if (GlobalSelectInfo.getInstance().getMcuSeletorInfo().getMCUGroup().equals("GD32F3x0")) {
						if (usedFunctionStr.contains("_BKIN")) {
							usedFunctionStr = usedFunctionStr.replaceAll("_BKIN", "_BRKIN");
						}
					}
				} else if (entry1.getKey().equals(SERIALIZE_PINTYPE)) {
					usedTypeStr = entry1.getValue();
					hasType = true;
				} else if (entry1.getKey().equals(SERIALIZE_PINPERI)) {
					usedPeriStr = entry1.getValue();
					hasPeri = true;
				}
			}

			// All three fields are required because UpdatePinInfoBySerializeStr splits each of
			// them and pairs their parts by position.
			if (!hasSignal || !hasType || !hasPeri) {
				List<String> lstMissing = new ArrayList<>();
				if (!hasSignal) {
					lstMissing.add(SERIALIZE_PINSIGNAL);
				}
				if (!hasType) {
					lstMissing.add(SERIALIZE_PINTYPE);
				}
				if (!hasPeri) {
					lstMissing.add(SERIALIZE_PINPERI);
				}
				LogManager.getInstance().error(STR_PINSERIALIZE,
						"Incomplete pin entry, the gdc file may have been manually modified. Pin: "
								+ pinName + ", missing: " + String.join(",", lstMissing) + ".");
				continue;
			}

			UpdatePinInfoBySerializeStr(pinIndex, usedFunctionStr, usedTypeStr, usedPeriStr);
		}
		pinDeSerializeMap.clear();
	}

	/**
	 * A Signal containing '##' marks a multi-function pin: GPIO model 1 is set, and the three
	 * lists must have equal length or nothing is applied. Each part goes through UpdatePinInfo.
	 * The first part with an unknown peripheral sets isDirtyFlag and stops the remaining parts of
	 * this pin.
	 */
	private void UpdatePinInfoBySerializeStr(int index, String usedFunctionStr, String usedTypeStr, String usedPeriStr) {
		if (index < 0)
			return;

		GD32PinPad pinPadObj = gd32mcuObj.GD32PinPads.get(index);
		// multiple functional mode
		if (usedFunctionStr.contains("##")) {
			pinPadObj.setGPIOModel(1);

			List<String> funcList = new ArrayList<>(Arrays.asList(usedFunctionStr.split("##")));
			List<String> usedTypeList = new ArrayList<>(Arrays.asList(usedTypeStr.split("##")));
			List<String> usedPeriList = new ArrayList<>(Arrays.asList(usedPeriStr.split("##")));

			// E.g. Signal 'A##B' with Type 'MANUAL' gives lists of size 2 and 1, so the pin keeps
			// only model 1 and no function is applied.
			if (funcList.size() != usedTypeList.size() || funcList.size() != usedPeriList.size())
				return;

			for (int i = 0; i < funcList.size(); i++) {
				String usedFunction = funcList.get(i);
				// Any function listed for this pin in MultipleFunctionPinList switches the pad to
				// model 2 before the part is applied.
				if (MultipleFunctionPinList.containsKey(pinPadObj.getPinName())) {
					List<String> strList = MultipleFunctionPinList.get(pinPadObj.getPinName());
					if (strList != null && strList.contains(usedFunction)) {
						pinPadObj.setGPIOModel(2);
					}
				}
				int usedType = getUsedTypeInt(usedTypeList.get(i));
				String usedPeri = usedPeriList.get(i);
				String AF_Value = gd32mcuObj.GetGPIOAFValue(pinPadObj.getPinName(), usedFunction);
				// Check that the peripherals in the GDC file are valid
				if (!usedPeri.isEmpty() && !isValidPinPeri(usedPeri)) {
					isDirtyFlag = true;
					LogManager.getInstance().error(LOG_PERIANDPIN,
							"Detected non-existent peripheral. Serialize Error: " + gd32mcuObj.GD32PinPads.get(index).getPinName() + "_" + usedPeri);
					return;
				}
				UpdatePinInfo(index, funcList.get(i), AF_Value, usedType, usedPeri);
			}
		} else {
			// While analog mode is on, a single function listed in AnalogModePins puts the pad
			// into model 1, so UpdatePinInfo adds it as a child instead of overwriting the pad.
			if (isAnalogMode
					&& (checkFunctionIsAnalogMode(usedFunctionStr))) {
				pinPadObj.setGPIOModel(1);
			}
			String AF_Value = gd32mcuObj.GetGPIOAFValue(pinPadObj.getPinName(), usedFunctionStr);
			int usedType = getUsedTypeInt(usedTypeStr);

			// Check that the peripherals in the GDC file are valid
			if (!usedPeriStr.isEmpty() && !isValidPinPeri(usedPeriStr)) {
				isDirtyFlag = true;
				LogManager.getInstance().error(LOG_PERIANDPIN,
						"Detected non-existent peripheral. Serialize Error: " + gd32mcuObj.GD32PinPads.get(index).getPinName() + "_" + usedPeriStr);
				return;
			}
			UpdatePinInfo(index, usedFunctionStr, AF_Value, usedType, usedPeriStr);
		}
	}

	// Updata pin information
	public void UpdatePinInfo(int index, String UsedFunction, String AF_Value, int UsedType, String UsedPeri) {
		// Check that the functionality in the GDC file is valid
		if (!UsedFunction.isEmpty()
				&& !checkFunctionExistInPinOrSharedPin(gd32mcuObj.GD32PinPads.get(index), UsedFunction)) {
			// The function must exist on this pad or on its shared pad. Otherwise the pad is left
			// unchanged, and only the dirty flag and a log entry show the problem.
			isDirtyFlag = true;
			LogManager.getInstance().error(LOG_PERIANDPIN, "Detected non-existent function. Serialize Error: " + gd32mcuObj.GD32PinPads.get(index).getPinName() + "_" + UsedFunction);
		} else {
			// A model-2 pad that receives type 0 (unused) is written directly and dropped back to
			// model 0. The single-function branch below then writes the same values again.
			if (gd32mcuObj.GD32PinPads.get(index).getGPIOModel() == 2
					&& UsedType == 0) {
				gd32mcuObj.GD32PinPads.get(index).putPinUsedFunctionStr(UsedFunction);
				gd32mcuObj.GD32PinPads.get(index).putRemapAF_Value(AF_Value);
				gd32mcuObj.GD32PinPads.get(index).putPinUsedType(UsedType);
				gd32mcuObj.GD32PinPads.get(index).putPinUsedPeri(UsedPeri);

				gd32mcuObj.GD32PinPads.get(index).setGPIOModel(0);
			}

			// non-multifunctional pins
			if (gd32mcuObj.GD32PinPads.get(index).getGPIOModel() != 1
					&& gd32mcuObj.GD32PinPads.get(index).getGPIOModel() != 2
					&& gd32mcuObj.GD32PinPads.get(index).getGPIOModel() != 3) {
				// Models other than 1, 2 and 3 hold one function, so the pad's own fields are
				// overwritten.
				gd32mcuObj.GD32PinPads.get(index).putPinUsedFunctionStr(UsedFunction);
				gd32mcuObj.GD32PinPads.get(index).putRemapAF_Value(AF_Value);
				gd32mcuObj.GD32PinPads.get(index).putPinUsedType(UsedType);
				gd32mcuObj.GD32PinPads.get(index).putPinUsedPeri(UsedPeri);
			} else {
				// 0: no used
				if (UsedType == 0) {
					// Type 0 on a multi-function pad removes the child that carries this function
					// and peripheral, provided the pad's function text contains the function; the
					// pad is then refreshed from its remaining children.
					if (gd32mcuObj.GD32PinPads.get(index).getPinUsedFunctionStr().contains(UsedFunction)) {
						gd32mcuObj.GD32PinPads.get(index).removeChildGD32PinPadByFunction(UsedFunction, UsedPeri);
					}

					// get the first used function
					gd32mcuObj.GD32PinPads.get(index).updateGD32PinPadInfo();
				} else {
					// 1:manual,2:automatic,3:manual_auto,4:batch_auto
					GD32PinPad GD32PinPadObj = gd32mcuObj.GD32PinPads.get(index).getChildGD32PinPadByFunction(UsedFunction,
							"");
					// A child is reused only when one already has this function and its peripheral
					// text contains UsedPeri. Otherwise a new child is built and added, e.g. one
					// signal used by two peripherals ends up as two children.
					boolean isNewChild = false;
					if (GD32PinPadObj == null) {
						isNewChild = true;
					} else if (!GD32PinPadObj.getPinUsedPeri().contains(UsedPeri)) {
						isNewChild = true;
					}

					if (isNewChild) {
						GD32PinPadObj = new GD32PinPad();
					}

					GD32PinPadObj.putPinName(gd32mcuObj.GD32PinPads.get(index).getPinName());
					GD32PinPadObj.putPinUsedFunctionStr(UsedFunction);
					GD32PinPadObj.putRemapAF_Value(AF_Value);
					GD32PinPadObj.putPinUsedType(UsedType);
					GD32PinPadObj.putPinUsedPeri(UsedPeri);
					// Keep up with the mode of the parent pin
					GD32PinPadObj.setGPIOModel(gd32mcuObj.GD32PinPads.get(index).getGPIOModel());
					if (isNewChild) {
						gd32mcuObj.GD32PinPads.get(index).addChildGD32PinPad(GD32PinPadObj);
					}
					// The parent pad's peripheral becomes the one applied last.
					gd32mcuObj.GD32PinPads.get(index).putPinUsedPeri(UsedPeri);
					// get the first used function
					gd32mcuObj.GD32PinPads.get(index).updateGD32PinPadInfo();
				}
			}
		}
	}

	/**
	 * Writes the four values onto the pad itself, with no function check and no model handling,
	 * then refreshes the pad's derived info.
	 */
	public void UpdatePinPadInfo(int index, String UsedFunction, String AF_Value, int UsedType, String UsedPeri) {
		gd32mcuObj.GD32PinPads.get(index).putPinUsedFunctionStr(UsedFunction);
		gd32mcuObj.GD32PinPads.get(index).putRemapAF_Value(AF_Value);
		gd32mcuObj.GD32PinPads.get(index).putPinUsedType(UsedType);
		gd32mcuObj.GD32PinPads.get(index).putPinUsedPeri(UsedPeri);

		gd32mcuObj.GD32PinPads.get(index).updateGD32PinPadInfo();
	}

	public GD32PinPad GetPinInfo(int index) {
		// Checks the index against the list size rather than MCUPackage, and returns null when it
		// is out of range.
		if (index < 0 || index >= gd32mcuObj.GD32PinPads.size())
			return null;
		return gd32mcuObj.GD32PinPads.get(index);
	}

	/**
	 * Looks on the pad first, then on the pad named by getReSharedPin if that name is non-empty; a
	 * shared name that does not resolve gives false.
	 */
	private boolean checkFunctionExistInPinOrSharedPin(GD32PinPad pinPad, String functionName) {
		if (pinPad.checkFunctionExistInGD32PinPad(functionName)) {
			return true;
		}
		String sharedPinName = pinPad.getReSharedPin();
		if (sharedPinName == null || sharedPinName.isEmpty()) {
			return false;
		}
		GD32PinPad sharedPinPad = GetPinInfoByPinName(sharedPinName);
		return sharedPinPad != null && sharedPinPad.checkFunctionExistInGD32PinPad(functionName);
	}

	public GD32PinPad GetPinInfoByPinName(String pinName) {
		int index = gd32mcuObj.GetPinIndexByPinName(pinName);
		if (index < 0)
			return null;

		return gd32mcuObj.GD32PinPads.get(index);
	}

	/**
	 * Uses the same name lookup as GetPinInfoByPinName and returns the pad whether or not it is
	 * disabled.
	 */
	public GD32PinPad GetDisablePinInfoByPinName(String pinName) {
		int index = gd32mcuObj.GetPinIndexByPinName(pinName);
		if (index < 0)
			return null;

		return gd32mcuObj.GD32PinPads.get(index);
	}

	// PinNumStr is like 1,2...,100
	public GD32PinPad GetPinInfoByPinNumStr(String PinNumStr) {
		int index = gd32mcuObj.GetPinIndexByPinNumStr(PinNumStr);
		if (index < 0)
			return null;

		return gd32mcuObj.GD32PinPads.get(index);
	}

	// return the package's pin number
	public int GetPinPackageNum() {
		return gd32mcuObj.MCUPackage;
	}

	/**
	 * Get the maximum number of rows in the BGA chip package
	 */
	public int GetBGAPinPackageRowNum() {
		// Strips every non-digit from each pad's number string and keeps the largest value, e.g.
		// 'A12' and 'K3' give 12 and 3, so the result is 12. A number string with no digit makes
		// Integer.valueOf throw NumberFormatException.
		int maxRow = 0;
		for (int i = 0; i < gd32mcuObj.MCUPackage; i++) {
			GD32PinPad pinPadObj = gd32mcuObj.GD32PinPads.get(i);
			String pinNumberStr = pinPadObj.getPinNumberStr();
			pinNumberStr = pinNumberStr.replaceAll("[^0-9]", "");
			int pinRowNumber = Integer.valueOf(pinNumberStr);
			if (maxRow < pinRowNumber)
				maxRow = pinRowNumber;
		}
		return maxRow;
	}

	/**
	 * Substring test: e.g. 'ADC0_IN1' matches an entry 'ADC', so any function containing a listed
	 * text counts.
	 */
	public boolean checkFunctionIsAnalogMode(String functionName) {
		for (String item : AnalogModePins) {
			if (functionName.contains(item))
				return true;
		}
		return false;
	}

	public boolean checkFunctionIsUseInMutiPeriPin(String functionName) {
		for (String item : UseInMutiPeriPins) {
			if (functionName.contains(item))
				return true;
		}
		return false;
	}

	/**
	 * Maps a peripheral to the first name in its multi-tree list; with no entry or an empty list
	 * the input comes back.
	 */
	public String GetMultipleTreePeriName(String PeriName) {
		if (PeripheralMultipleTreeMap.containsKey(PeriName)) {
			List<String> MultipleTree = PeripheralMultipleTreeMap.get(PeriName);
			// Select only the first peripheral
			if (MultipleTree.size() > 0) {
				PeriName = MultipleTree.get(0);
			}
		}
		return PeriName;
	}

	public boolean isSupportCodeGen() {
		return GlobalSelectInfo.getInstance().getMcuSeletorInfo().getSupportCodeGen();
	}

	/**
	 * One specific series name is used as the path directly, and every other series uses its MCU
	 * group. When the series is null, SeriesPath keeps its old value.
	 */
	public void UpdateSeriesPath() {
		if (GlobalSelectInfo.getInstance().getMcuSeletorInfo().getSeries() != null) {
			if (GlobalSelectInfo.getInstance().getMcuSeletorInfo().getSeries().equals("GD32VF103")) {
				SeriesPath = "GD32VF103";
			} else {
				SeriesPath = GlobalSelectInfo.getInstance().getMcuSeletorInfo().getMCUGroup();
			}
		}
	}

	/**
	 * With the peripheral present, the result is true if strModule is empty, if strItem is empty,
	 * or if the node stored under strModule has the value strItem. ret is only ever set to true,
	 * so an empty strModule wins even when strItem does not match.
	 */
	public boolean HaveExisted(String strPeri, String strModule, String strItem) {
		boolean ret = false;
		if (PeripheralConfigObjMap.containsKey(strPeri)) {
			Map<String, NodeStruct> mapNode = PeripheralConfigObjMap.get(strPeri);
			if (strModule.equals("")) {
				ret = true;
			}
			if (strItem.equals("")) {
				ret = true;
			} else {
				if (mapNode.containsKey(strModule)) {
					NodeStruct temp = mapNode.get(strModule);
					if (temp.getValue().equals(strItem)) {
						ret = true;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Cuts trailing digits, e.g. 'USART10' gives 'USART'. A name made only of digits, or an empty
	 * name, is returned unchanged because no non-digit is found.
	 */
	public String RemoveReriDigital(String PeriName) {
		String Peri = PeriName;
		for (int i = Peri.length() - 1; i >= 0; i--) {
			if (!Character.isDigit(Peri.charAt(i))) {
				Peri = Peri.substring(0, i + 1);
				break;
			}
		}
		return Peri;
	}

	/**
	 * copy a folder
	 * 
	 * @param oldPath String e.g.D:/test
	 * @param newPath String e.g.F:/test/demo
	 * @return boolean
	 */
	public boolean copyFolder(String oldPath, String newPath) {
		// Creates the target directory first, copies files in 64 KiB chunks and recurses into
		// subdirectories. Any exception returns false, possibly after part of the tree was already
		// copied; a source that cannot be listed also gives false.
		try {
			(new File(newPath)).mkdirs(); // if non-existent, create the new folder

			File filelist = new File(oldPath);
			String[] file = filelist.list();
			File temp = null;
			if (file == null)
				return false;
			for (int i = 0; i < file.length; i++) {
				if (oldPath.endsWith(File.separator)) {
					temp = new File(oldPath + file[i]);
				} else {
					temp = new File(oldPath + File.separator + file[i]);
				}

				if (temp.isFile()) {
					try (FileInputStream input = new FileInputStream(temp);
							FileOutputStream output = new FileOutputStream(
									newPath + File.separator + temp.getName())) {
						byte[] bufferarray = new byte[1024 * 64];
						int prereadlength;
						while ((prereadlength = input.read(bufferarray)) != -1) {
							output.write(bufferarray, 0, prereadlength);
						}
						output.flush();
					}
				}
				if (temp.isDirectory()) {// If it is a folder
					copyFolder(oldPath + File.separator + file[i], newPath + File.separator + file[i]);
				}
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	// get The value of the external parameters
	public String getPeriTreeControlValue(String periName, String controlName) {
		// The node found by ControlConflict is cast to ControlStruct, so the name must denote a
		// control; null when nothing is found.
		Object object = ControlConflict.getPeriTreeNode(periName, controlName, "", "");
		if (object == null)
			return null;

		ControlStruct controlObj = (ControlStruct) object;
		return controlObj.getValue();
	}

	public List<String> getCoreList() {
		return getPeriTreeColList("Core");
	}

	/**
	 * Column id of the peripheral's code location, or null whenever getCodeLocation gives null.
	 */
	public String getInitializeValue(String periName) {
		PeriAssignment location = getCodeLocation(periName);
		return location == null ? null : location.getColumnId();
	}

	/**
	 * 'Core' lists CheckBox column ids and 'Initialize' lists ComboBox ids, in dictionary order.
	 * Outside dictionary mode, or for any other name, the list is empty.
	 */
	public List<String> getPeriTreeColList(String NodeType) {
		List<String> colInfoList = new ArrayList<String>();
		if (!isPeriTreeDictionaryMode()) {
			return colInfoList;
		}
		int targetType;
		if ("Core".equals(NodeType)) {
			targetType = ConstantsUtil.ControlType.CheckBox.ordinal();
		} else if ("Initialize".equals(NodeType)) {
			targetType = ConstantsUtil.ControlType.Combox.ordinal();
		} else {
			LogManager.getInstance().debug("GDLogTest", "getPeriTreeColList: unknown NodeType " + NodeType);
			return colInfoList;
		}
		for (ColumnSpec column : periTreeDictionary.getColumns()) {
			if (column.getType() == targetType) {
				colInfoList.add(column.getId());
			}
		}
		return colInfoList;
	}

	/**
	 * Bit 6 of the module state marks it pruned, e.g. state 64 or 65 is pruned and 63 is not. The
	 * same bit test appears in LoadMiddleWareGlobalVars and ifExistsPeri.
	 */
	private static boolean isPeriPruned(ModuleStruct module) {
		if (((module.getState() >> 6) & 1) == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Builds the assignment from the column id and the column's 'core' and 'trustzone' coordinate
	 * values.
	 */
	private PeriAssignment toPeriAssignment(ColumnSpec col) {
		return new PeriAssignment(col.getId(), col.getCoords().get("core"), col.getCoords().get("trustzone"));
	}

	/**
	 * 收集字典中所有 CheckBox 类型列的 id。
	 */
	private static Set<String> checkboxColumnIds(PeriTreeDictionary dict) {
		Set<String> ids = new LinkedHashSet<String>();
		for (ColumnSpec column : dict.getColumns()) {
			if (column.getType() == ConstantsUtil.ControlType.CheckBox.ordinal()) {
				ids.add(column.getId());
			}
		}
		return ids;
	}

	/**
	 * 按数据形态识别「核心放置下拉」：
	 * ComboBox 列，且其 items 全部 value 都是 CheckBox 列 id（不依赖 readonly / 列 id 命名约定）。
	 */
	private static boolean isCoreSummaryColumn(
			ColumnSpec column,
			Set<String> checkboxIds) {
		if (column.getType() != ConstantsUtil.ControlType.Combox.ordinal()) {
			return false;
		}
		if (checkboxIds.isEmpty()) {
			return false;
		}
		Set<String> itemValues = new LinkedHashSet<String>();
		for (ColumnItem item : column.getItems()) {
			itemValues.add(item.getValue());
		}
		// containsAll means items beyond the checkbox ids still qualify, e.g. items {None, CPU0,
		// CPU1} with CheckBox columns CPU0 and CPU1 mark the summary column.
		return itemValues.containsAll(checkboxIds);
	}

	/**
	 * 在 GlobalVariables 字典中反查「核心放置下拉」列；不存在返回 null。
	 */
	private ColumnSpec findCoreSummaryColumn() {
		// The first qualifying column in dictionary order is used; the search runs again on every
		// call.
		Set<String> checkboxIds = checkboxColumnIds(periTreeDictionary);
		for (ColumnSpec column : periTreeDictionary.getColumns()) {
			if (isCoreSummaryColumn(column, checkboxIds)) {
				return column;
			}
		}
		return null;
	}

	/**
	 * 在 GlobalVariables 字典中按 id 反查列；不存在返回 null。
	 */
	private ColumnSpec findColumnSpecById(String columnId) {
		for (ColumnSpec column : periTreeDictionary.getColumns()) {
			if (column.getId().equals(columnId)) {
				return column;
			}
		}
		return null;
	}

	/**
	 * A CheckBox column counts when the module has a ControlStruct under the column id whose value
	 * parses as true. Columns come in dictionary order, and hidden columns are not filtered out.
	 */
	public List<PeriAssignment> getAssignedTargets(String periName) {
		List<PeriAssignment> result = new ArrayList<PeriAssignment>();
		if (!isPeriTreeDictionaryMode()) {
			return result;
		}
		ModuleStruct module = MCUObj.getModules().get(periName);
		if (module == null || isPeriPruned(module)) {
			return result;
		}
		for (ColumnSpec col : periTreeDictionary.getColumns()) {
			if (col.getType() != ConstantsUtil.ControlType.CheckBox.ordinal()) {
				continue;
			}
			WidgetNodeStruct node = module.getWidgetNodes().get(col.getId());
			if (!(node instanceof ControlStruct)) {
				continue;
			}
			if (Boolean.parseBoolean(((ControlStruct) node).getValue())) {
				result.add(toPeriAssignment(col));
			}
		}
		return result;
	}

	public boolean isAssignedTo(String periName, String columnId) {
		for (PeriAssignment assignment : getAssignedTargets(periName)) {
			if (assignment.getColumnId().equals(columnId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 反推外设的代码落点：
	 *
	 * <ol>
	 * <li>若字典含「核心放置下拉」（ComboBox 且全部 item 是 CheckBox 列 id）：
	 * 以下拉值为准。下拉为空或为默认值 → 返回 null；下拉指向字典中不存在的列 → 返回 null；
	 * 否则返回下拉指向的列，若外设未勾选该列则记录 WARN。</li>
	 * <li>若字典不含核心放置下拉：唯一勾选列直接返回，未勾选返回 null，
	 * 多列勾选记录 ERROR 后返回 null。</li>
	 * </ol>
	 */
	public PeriAssignment getCodeLocation(String periName) {
		if (!isPeriTreeDictionaryMode()) {
			return null;
		}
		// MCUObj is read without a null check, so a tree must be loaded whenever dictionary mode
		// is on.
		ModuleStruct module = MCUObj.getModules().get(periName);
		if (module == null || isPeriPruned(module)) {
			return null;
		}

		ColumnSpec summaryColumn = findCoreSummaryColumn();
		if (summaryColumn != null) {
			// 下拉 = 权威字段，下拉值是列 id 字符串
			WidgetNodeStruct node = module.getWidgetNodes().get(summaryColumn.getId());
			if (!(node instanceof ControlStruct)) {
				return null;
			}
			String value = ((ControlStruct) node).getValue();
			// 下拉值 = default 或为空 → 视为未定
			ColumnItem defaultItem = summaryColumn.getDefaultItem();
			String defaultValue = defaultItem == null ? null : defaultItem.getValue();
			// E.g. with a default item 'None', a value of '' or 'None' leaves the location
			// undecided and gives null.
			if (value == null || value.equals("") || value.equals(defaultValue)) {
				return null;
			}
			// 下拉指向某个具体列
			ColumnSpec target = findColumnSpecById(value);
			if (target == null) {
				// 脏数据：下拉指向了字典里不存在的列 id
				return null;
			}
			// 下拉指向了实际未勾选的列时仍以下拉为准，仅记 WARN 便于排查
			if (!isAssignedTo(periName, value)) {
				LogManager.getInstance().warn("GDLogTest",
						"getCodeLocation: " + periName
								+ " 的仲裁列 " + summaryColumn.getId()
								+ " 指向未勾选的列 " + value
								+ "，权限系统可能存在问题");
			}
			return toPeriAssignment(target);
		}

		// 未声明下拉：勾选到多列时无法确定唯一落点
		List<PeriAssignment> assigned = getAssignedTargets(periName);
		if (assigned.isEmpty()) {
			return null;
		}
		if (assigned.size() > 1) {
			LogManager.getInstance().error("GDLogTest",
					"getCodeLocation: 外设 " + periName + " 勾选了 " + assigned.size()
							+ " 个核心列且字典未定义仲裁 ComboBox 列，无法确定单一落点");
			return null;
		}
		return assigned.get(0);
	}

	/**
	 * 列出当前 state 允许被外设勾选的 CheckBox 列 id（列 state 第 1、6 位均未置位，
	 * 且外设含有该列对应的控件）。
	 */
	public List<String> getAssignableColumns(String periName) {
		List<String> result = new ArrayList<String>();
		if (!isPeriTreeDictionaryMode()) {
			return result;
		}
		ModuleStruct module = MCUObj.getModules().get(periName);
		if (module == null || isPeriPruned(module) || module.getWidgetNodes() == null) {
			return result;
		}
		for (ColumnSpec col : periTreeDictionary.getColumns()) {
			if (col.getType() != ConstantsUtil.ControlType.CheckBox.ordinal()) {
				continue;
			}
			int state = getPeriTreeColumnState(col.getId());
			// E.g. column state 2 (bit 1) or 64 (bit 6) hides the column, while state 1 or 4 does
			// not.
			boolean stateHidden = ((state >> 1) & 1) == 1 || ((state >> 6) & 1) == 1;
			if (!stateHidden
					&& module.getWidgetNodes().get(col.getId()) instanceof ControlStruct) {
				result.add(col.getId());
			}
		}
		return result;
	}

	public boolean isPeriUnassigned(String periName) {
		// 仅 1 个展示落点时不适用列模型
		if (PinCodeLocationProvider.getVisibleCodeLocations().size() <= 1) {
			return false;
		}
		// 当前 state 无可勾选列，视为已分配
		if (getAssignableColumns(periName).isEmpty()) {
			return false;
		}
		// Here 'unassigned' means no CheckBox column is checked, counting hidden columns as well.
		return getAssignedTargets(periName).isEmpty();
	}

	/**
	 * 判定「使用了但未分配」的外设：外设有配置痕迹（{@code PeripheralConfigObjMap}），
	 * 且 {@link #isPeriUnassigned(String)} 为 true。
	 */
	public boolean isPeriUsedButUnassigned(String periName) {
		return PeripheralConfigObjMap.containsKey(periName) && isPeriUnassigned(periName);
	}

	/**
	 * Walks the modules in MCUObj order and keeps only unpruned peripherals with at least one
	 * checked column.
	 */
	public Map<String, List<PeriAssignment>> snapshotAssignments() {
		Map<String, List<PeriAssignment>> result = new LinkedHashMap<String, List<PeriAssignment>>();
		if (!isPeriTreeDictionaryMode()) {
			return result;
		}
		for (Map.Entry<String, ModuleStruct> entry : MCUObj.getModules().entrySet()) {
			ModuleStruct module = entry.getValue();
			if (isPeriPruned(module)) {
				continue;
			}
			List<PeriAssignment> assigned = getAssignedTargets(entry.getKey());
			if (!assigned.isEmpty()) {
				result.put(entry.getKey(), assigned);
			}
		}
		return result;
	}

	/**
	 * Same walk as snapshotAssignments, but stores the single code location and drops peripherals
	 * whose location is null.
	 */
	public Map<String, PeriAssignment> snapshotCodeLocations() {
		Map<String, PeriAssignment> result = new LinkedHashMap<String, PeriAssignment>();
		if (!isPeriTreeDictionaryMode()) {
			return result;
		}
		for (Map.Entry<String, ModuleStruct> entry : MCUObj.getModules().entrySet()) {
			ModuleStruct module = entry.getValue();
			if (isPeriPruned(module)) {
				continue;
			}
			PeriAssignment location = getCodeLocation(entry.getKey());
			if (location != null) {
				result.put(entry.getKey(), location);
			}
		}
		return result;
	}

	/**
	 * Four-digit year of the current moment, formatted in the default locale and time zone.
	 */
	public String getCurrentYear() {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
		Date date = new Date();
		// 将Date日期转换成String格式
		return simpleDateFormat.format(date);
	}

	// split the string by the string in the input
	public LinkedHashMap<String, Map<String, String>> serializeStrClassification(String input, String prefix) {
		// Groups key=value lines by everything before the last dot of the key. With a non-empty
		// prefix, only lines starting with the prefix plus '.' are kept. E.g. prefix 'PIN' and
		// line 'PIN.PA0.Type=MANUAL' give result['PIN.PA0']['Type'] = 'MANUAL'. A repeated key
		// keeps its last value.
		LinkedHashMap<String, Map<String, String>> result = new LinkedHashMap<String, Map<String, String>>();

		Scanner scanner = new Scanner(input);
		while (scanner.hasNextLine()) {
			String line = scanner.nextLine();
			if (!prefix.equals("")) {
				if (line.length() < (prefix.length() + 1))
					continue;

				String linePrefix = line.substring(0, prefix.length() + 1);
				if (!linePrefix.equals(prefix + "."))
					continue;
			}

			// left
			int indexEqual = line.indexOf("=");
			if (indexEqual == -1)
				continue;
			String equalLeftStr = line.substring(0, indexEqual);
			// right
			String equalRightStr = line.substring(indexEqual + 1, line.length());

			// split at the last .
			int index = equalLeftStr.lastIndexOf(".");
			if (index == -1)
				continue;
			// Because the split is at the last dot, any dot inside a name must have been encoded
			// on write, or the field name would be taken from the wrong segment.
			String spotLeftStr = equalLeftStr.substring(0, index);
			String spotRightStr = equalLeftStr.substring(index + 1, equalLeftStr.length());

			// replace
			spotLeftStr = spotLeftStr.replaceAll(STR_REPLACE, STR_TARGET);
			spotRightStr = spotRightStr.replaceAll(STR_REPLACE, STR_TARGET);
			Map<String, String> map0 = new HashMap<String, String>();
			if (result.containsKey(spotLeftStr)) {
				map0 = result.get(spotLeftStr);
			}
			map0.put(spotRightStr, equalRightStr);
			result.put(spotLeftStr, map0);
		}

		return result;
	}

	/**
	 * Inverse of getUsedTypeInt for 0 to 4. Any other number gives '', which getUsedTypeInt maps
	 * to -1.
	 */
	private String getUsedTypeStr(int type) {
		if (type == 0) {
			return "UNUSED";
		} else if (type == 1) {
			return "MANUAL";
		} else if (type == 2) {
			return "AUTOMATIC";
		} else if (type == 3) {
			return "MANUAL_AUTO";
		} else if (type == 4) {
			return "BATCH_AUTO";
		}
		return "";
	}

	private int getUsedTypeInt(String type) {
		if (type.equals("UNUSED"))
			return 0;
		else if (type.equals("MANUAL"))
			return 1;
		else if (type.equals("AUTOMATIC"))
			return 2;
		else if (type.equals("MANUAL_AUTO"))
			return 3;
		else if (type.equals("BATCH_AUTO"))
			return 4;

		return -1;
	}

	// get Pin infomation,Map<PinName,function>
	public Map<String, String> getConfigPinInfo() {
		// Keyed by the raw pin name, not the display name used in serialization; pads of type 0
		// are left out.
		Map<String, String> configPinInfo = new HashMap<String, String>();
		for (int i = 0; i < gd32mcuObj.MCUPackage; i++) {
			GD32PinPad pinPadObj = gd32mcuObj.GD32PinPads.get(i);
			// blank pin
			if (pinPadObj.getPinUsedType() == 0)
				continue;
			configPinInfo.put(pinPadObj.getPinName(), pinPadObj.getPinUsedFunctionStr());
		}

		return configPinInfo;
	}

	/**
	 * 使用序列化：深度复制对象(克隆)，使生成的对象独立，与原对象无关联
	 * 
	 * @param src 原对象
	 * @return 新对象
	 */
	public <T> T cloneFrom(T src) throws RuntimeException {
		// Deep copy made by writing the object to an in-memory object stream and reading it back,
		// so every reachable object must be Serializable. Transient fields come back at their
		// default values, and any failure is wrapped in RuntimeException.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		ObjectOutputStream outObject = null;
		ObjectInputStream inObject = null;
		T dst = null;
		try {
			// 写入字节流
			outObject = new ObjectOutputStream(outStream);
			outObject.writeObject(src);
			outObject.flush();
			// 读出(相当于输入)
			ByteArrayInputStream inStream = new ByteArrayInputStream(outStream.toByteArray());
			inObject = new ObjectInputStream(inStream);
			dst = (T) inObject.readObject();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (outObject != null) {
				try {
					outObject.close();
					outObject = null;
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
			if (inObject != null) {
				try {
					inObject.close();
					inObject = null;
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return dst;
	}

	// 修改管脚复用功能名称
	public String getModifiedPinFunction(String oldPinFunction, String periName) {
		// Only ADC functions that are not already in pinAllFunctionList get rewritten. A list
		// entry with the same part after the first '_', whose ADC prefix digits contain the
		// peripheral's number, is returned. E.g. 'ADC0_IN3' for peripheral 'ADC1' becomes
		// 'ADC01_IN3' if that entry exists, since '01' contains '1'.
		if (!oldPinFunction.toUpperCase().contains("ADC")) {
			return oldPinFunction;
		}

		if (gd32mcuObj.pinAllFunctionList == null) {
			return oldPinFunction;
		}

		// If PinAllFunctionList contains this function, it is returned directly and
		// does not need to be corrected.
		if (gd32mcuObj.pinAllFunctionList.contains(oldPinFunction)) {
			return oldPinFunction;
		}

		// 获取引脚和功能信息
		String[] functionNameList = oldPinFunction.split("_");
		if (functionNameList.length < 2) {
			return oldPinFunction;
		}

		for (String key : gd32mcuObj.pinAllFunctionList) {
			if (!key.contains("ADC")) {
				continue;
			}

			String[] keyStrList = key.split("_");
			if (keyStrList.length < 2) {
				continue;
			}

			if (functionNameList[1].equals(keyStrList[1])) {
				String tmpKey = key.split("_")[0];
				tmpKey = tmpKey.replace("ADC", "");

				String periNumber = periName;
				periNumber = periNumber.replace("ADC", "");

				if (tmpKey.contains(periNumber)) {
					return key;
				}
			}
		}
		return oldPinFunction;
	}

	/**
	 * Formats C/C++ code with clang-format.
	 *
	 * @param code The C/C++ code to format
	 * @return The formatted code, or original code on failure
	 */
	public String formatCppCodeWithClangFormat(String code) {
		// Tabs become single spaces before formatting. On an I/O failure or an interrupt the
		// untouched original is returned, tabs included, and an interrupt sets the thread's flag
		// again.
		if (code == null || code.trim().isEmpty()) {
			return code;
		}

		final String originalCode = code;

		code = code.replace("\t", " ");

		try {
			return runClangFormat(code);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			LogManager.getInstance().warn("ClangFormat", "Formatting interrupted; returning original code.");
			return originalCode;
		} catch (IOException e) {
			LogManager.getInstance().warn("ClangFormat", e.getMessage() + "; returning original code.");
			return originalCode;
		}
	}

	/**
	 * Starts the clang-format binary from the LLVM tools package via
	 * {@link ClangFormatRunner}. Requires the LLVM tools path to be configured.
	 */
	private String runClangFormat(String code) throws IOException, InterruptedException {
		// A thread that is already interrupted stops before any process is started.
		if (Thread.currentThread().isInterrupted()) {
			throw new InterruptedException("Formatting cancelled");
		}

		final String toolsPath = McuFactory.getToolsPath(LLVMTOOL);
		if (toolsPath == null || toolsPath.trim().isEmpty()) {
			throw new IOException("LLVM tools path is not configured");
		}

		// The executable is looked up at <tools>/Tools/LLVM/bin. Each missing piece raises
		// IOException, which both callers turn into returning the input.
		File directory = new File(new File(new File(toolsPath, "Tools"), LLVMTOOL), "bin");

		final String executableName;
		if (TargetOSInfo.isWindows()) {
			executableName = "clang-format.exe";
		} else if (TargetOSInfo.isLinux() || TargetOSInfo.isMacOSX()) {
			executableName = "clang-format";
		} else {
			throw new IOException("Unsupported clang-format platform");
		}

		File executable = new File(directory, executableName);
		if (!executable.isFile()) {
			throw new IOException("clang-format not found: " + executable.getAbsolutePath());
		}

		return ClangFormatRunner.format(Arrays.asList(executable.getAbsolutePath()), directory, code, 30000L);
	}

	/**
	 * Heuristic for whether the text can be formatted as it is. Preprocessor lines, braced type
	 * definitions, typedefs, extern declarations, function definitions and single declarations
	 * starting with a type word count as complete. Anything else is wrapped in a temporary
	 * function by smartFormatCCode.
	 */
	private static boolean isCompleteCodeStructure(String code) {
		if (code == null || code.isEmpty()) {
			return false;
		}

		String cleanCode = removeComments(code);

		if (cleanCode.startsWith("#")) {
			return true;
		}

		if (cleanCode.matches("(?s)^\\s*(class|struct|enum|union)\\s+\\w+.*\\{.*\\}\\s*;?\\s*$")) {
			return true;
		}

		if (cleanCode.startsWith("typedef") && cleanCode.endsWith(";")) {
			return true;
		}

		if (cleanCode.startsWith("extern")) {
			return true;
		}

		if (isFunctionDefinition(cleanCode)) {
			return true;
		}

		// E.g. 'static int x = 1;' passes both tests. 'count = 1;' matches the pattern, but its
		// first word is not a type word, so it counts as a fragment.
		if (cleanCode.matches("^\\s*(static\\s+|const\\s+|volatile\\s+)*[\\w\\s\\*]+\\w+\\s*(=\\s*[^;]+)?;\\s*$")) {
			String firstWord = cleanCode.trim().split("\\s+")[0];
			if (isTypeKeyword(firstWord) || firstWord.matches("(static|const|volatile|unsigned|signed|long|short)")) {
				return true;
			}
		}

		return false;
	}

	/**
	 * '.' does not match a newline without DOTALL, so only block comments that fit on one line are
	 * removed.
	 */
	private static String removeComments(String code) {
		String result = code.replaceAll("//.*?(?=\\n|$)", "");

		result = result.replaceAll("/\\*.*?\\*/", "");

		return result;
	}

	/**
	 * Needs balanced braces and the shape: qualifiers, return type, name, one parenthesised
	 * parameter list, then a braced body reaching the end of the text.
	 */
	private static boolean isFunctionDefinition(String code) {
		if (!hasMatchingBraces(code)) {
			return false;
		}

		String functionPattern = "(?s)^\\s*(static\\s+|inline\\s+|extern\\s+|const\\s+)*[\\w\\s\\*]+\\w+\\s*\\([^\\)]*\\)\\s*\\{.*\\}\\s*$";

		return code.matches(functionPattern);
	}

	/**
	 * Counts braces outside string and char literals, where a quote preceded by a backslash does
	 * not toggle. Requires a net count of zero and at least one brace of each kind, e.g. 'void f()
	 * { }' passes.
	 */
	private static boolean hasMatchingBraces(String code) {
		int braceCount = 0;
		boolean inString = false;
		boolean inChar = false;
		char prevChar = 0;

		for (char c : code.toCharArray()) {
			if (c == '"' && prevChar != '\\' && !inChar) {
				inString = !inString;
			} else if (c == '\'' && prevChar != '\\' && !inString) {
				inChar = !inChar;
			}

			if (!inString && !inChar) {
				if (c == '{') {
					braceCount++;
				} else if (c == '}') {
					braceCount--;
				}
			}

			prevChar = c;
		}

		return braceCount == 0 && code.contains("{") && code.contains("}");
	}

	private static boolean isTypeKeyword(String word) {
		String[] typeKeywords = { "void", "int", "char", "short", "long", "float", "double", "unsigned", "signed",
				"bool", "size_t", "uint8_t", "uint16_t", "uint32_t", "uint64_t", "int8_t", "int16_t", "int32_t",
				"int64_t", "static", "const", "volatile", "struct", "enum", "union" };

		for (String keyword : typeKeywords) {
			if (keyword.equals(word)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Strips the wrapper header and the last closing brace with regexes. If the wrapper name is
	 * still present afterwards, it falls back to brace scanning on the original formatted text.
	 */
	private static String unwrapTempFunction(String formattedCode) {
		if (formattedCode == null || formattedCode.trim().isEmpty()) {
			return formattedCode;
		}

		String result = formattedCode;

		String functionHeaderPattern = "^\\s*void\\s+temp_format_function\\s*\\(\\s*\\)\\s*\\{";
		result = result.replaceFirst(functionHeaderPattern + "[\\r\\n]*", "");

		result = result.replaceFirst("\\}\\s*$", "");

		if (result.contains("temp_format_function")) {
			result = unwrapTempFunctionManually(formattedCode);
		}

		return result;
	}

	/**
	 * Finds the first '{' outside comments and literals, then the '}' that closes it, and returns
	 * the text strictly between them. If either brace is not found, the input comes back
	 * unchanged.
	 */
	private static String unwrapTempFunctionManually(String formattedCode) {
		int firstBrace = -1;
		boolean inString = false;
		boolean inChar = false;
		boolean inLineComment = false;
		boolean inBlockComment = false;
		char prevChar = 0;

		for (int i = 0; i < formattedCode.length(); i++) {
			char c = formattedCode.charAt(i);

			if (!inString && !inChar) {
				if (inLineComment) {
					if (c == '\n') {
						inLineComment = false;
					}
					prevChar = c;
					continue;
				} else if (inBlockComment) {
					if (c == '/' && prevChar == '*') {
						inBlockComment = false;
					}
					prevChar = c;
					continue;
				} else if (c == '/' && i + 1 < formattedCode.length()) {
					char nextChar = formattedCode.charAt(i + 1);
					if (nextChar == '/') {
						inLineComment = true;
						prevChar = c;
						continue;
					} else if (nextChar == '*') {
						inBlockComment = true;
						prevChar = c;
						continue;
					}
				}
			}

			if (c == '"' && prevChar != '\\' && !inChar) {
				inString = !inString;
			} else if (c == '\'' && prevChar != '\\' && !inString) {
				inChar = !inChar;
			}

			if (!inString && !inChar && !inLineComment && !inBlockComment && c == '{') {
				firstBrace = i;
				break;
			}

			prevChar = c;
		}

		if (firstBrace == -1) {
			return formattedCode;
		}

		// The scan restarts just after the opening brace at depth 1, so the match is the brace
		// that brings the depth back to 0.
		int braceCount = 1;
		int lastBrace = -1;
		inString = false;
		inChar = false;
		inLineComment = false;
		inBlockComment = false;
		prevChar = 0;

		for (int i = firstBrace + 1; i < formattedCode.length(); i++) {
			char c = formattedCode.charAt(i);

			if (!inString && !inChar) {
				if (inLineComment) {
					if (c == '\n') {
						inLineComment = false;
					}
					prevChar = c;
					continue;
				} else if (inBlockComment) {
					if (c == '/' && prevChar == '*') {
						inBlockComment = false;
					}
					prevChar = c;
					continue;
				} else if (c == '/' && i + 1 < formattedCode.length()) {
					char nextChar = formattedCode.charAt(i + 1);
					if (nextChar == '/') {
						inLineComment = true;
						prevChar = c;
						continue;
					} else if (nextChar == '*') {
						inBlockComment = true;
						prevChar = c;
						continue;
					}
				}
			}

			if (c == '"' && prevChar != '\\' && !inChar) {
				inString = !inString;
			} else if (c == '\'' && prevChar != '\\' && !inString) {
				inChar = !inChar;
			}

			if (!inString && !inChar && !inLineComment && !inBlockComment) {
				if (c == '{') {
					braceCount++;
				} else if (c == '}') {
					braceCount--;
					if (braceCount == 0) {
						lastBrace = i;
						break;
					}
				}
			}

			prevChar = c;
		}

		if (lastBrace == -1 || lastBrace <= firstBrace) {
			return formattedCode;
		}

		return formattedCode.substring(firstBrace + 1, lastBrace);
	}

	/**
	 * Fragments are wrapped in 'void temp_format_function() {...}' so clang-format sees a complete
	 * function, and the wrapper is removed afterwards; complete structures are formatted directly.
	 * Any I/O failure or interrupt returns the input unchanged.
	 */
	public String smartFormatCCode(String code) {
		try {
			if (code == null || code.trim().isEmpty()) {
				return code;
			}

			boolean isCodeFragment = !isCompleteCodeStructure(code.trim());
			String codeToFormat = code;

			// The wrapper adds newlines around the fragment, so its first and last lines stay
			// separate from the header and the closing brace.
			if (isCodeFragment) {
				codeToFormat = "void temp_format_function() {\n" + code + "\n}";
			}

			String result = runClangFormat(codeToFormat);

			if (isCodeFragment) {
				// A result that no longer has the wrapper's shape counts as a failure, so the
				// caller gets the original code back.
				if (!result.matches("(?s)^\\s*void\\s+temp_format_function\\s*\\(\\s*\\)\\s*\\{.*\\}\\s*$")) {
					throw new IOException("clang-format returned an invalid fragment wrapper");
				}
				// If clang-format keeps the whole wrapper on one line, it is rebuilt as header,
				// brace line, body indented by four spaces and closing brace, so that
				// unwrapTempFunction can strip it.
				String singleLineFunctionPattern = "^\\s*void\\s+temp_format_function\\s*\\(\\s*\\)\\s*\\{(.+?)\\}\\s*$";
				Pattern pattern = Pattern.compile(singleLineFunctionPattern);
				Matcher matcher = pattern.matcher(result.trim());
				if (matcher.matches()) {
					String functionBody = matcher.group(1).trim();
					result = "void temp_format_function()\n{\n    " + functionBody + "\n}\n";
				}

				result = unwrapTempFunction(result);
			}

			return result;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			LogManager.getInstance().warn("ClangFormat", "Fragment formatting interrupted; returning original code.");
			return code;
		} catch (IOException e) {
			LogManager.getInstance().warn("ClangFormat", e.getMessage() + "; returning original code.");
			return code;
		}
	}

	// Records the user's choices for middlewares so that the middleware option
	// settings can be generated in order upon subsequent additions
	public void LoadMiddleWareGlobalVars() {
		// 1. clear lastSelectedMiddleWare
		lastSelectedMiddleWare.clear();

		// Keys are '<module>##<node>' with the stored node value, taken only from unpruned
		// MiddleWare modules that have entries in PeripheralConfigObjMap. Order follows the module
		// order, then the inner map's order.
		LinkedHashMap<String, ModuleStruct> modules_map = MCUObj.getModules();
		for (String key : MCUObj.getModules().keySet()) {
			String moduleType = modules_map.get(key).getModuleType();
			int state = modules_map.get(key).getState();
			// Bit 6 of the state marks the module as pruned, the same test used by isPeriPruned.
			int res = (state >> 6) & 1;
			if (moduleType.equals("MiddleWare") && res != 1) {
				if (PeripheralConfigObjMap.containsKey(key)) {
					Map<String, NodeStruct> nodeStructMap = PeripheralConfigObjMap.get(key);
					if (nodeStructMap != null) {
						for (String keyTemp : nodeStructMap.keySet()) {
							WidgetNodeStruct valueTemp = nodeStructMap.get(keyTemp);
							lastSelectedMiddleWare.put(key + "##" + keyTemp, valueTemp.getValue());
						}
					}
				}

			}
		}
	}

	// Set the status of the corresponding pin,PinNumStr is like 1,2...,100.
	public void DisablePinInfoByPinName(String PinName, String PinNumStr) {
		// Disables the first pad whose original name matches but whose number differs, e.g.
		// PinName 'PA0' with PinNumStr '5' disables a PA0 pad at '12' and leaves the one at '5'
		// alone. The loop stops at that first pad, even if it was already disabled.
		for (int i = 0; i < gd32mcuObj.MCUPackage; i++) {
			GD32PinPad pinPadObj = gd32mcuObj.GD32PinPads.get(i);
			if (pinPadObj.getPinNameOrigin().equals(PinName)) {
				if (!pinPadObj.getPinNumberStr().equals(PinNumStr)) {
					if (pinPadObj.isDisablePin()) {
						return;
					}
					pinPadObj.setDisablePin(true);
					return;
				}
			}
		}
	}

	public void DisablePinFunctionByPinNumStr(String PinNumStr) {
		for (int i = 0; i < gd32mcuObj.MCUPackage; i++) {
			GD32PinPad pinPadObj = gd32mcuObj.GD32PinPads.get(i);
			if (pinPadObj.getPinNumberStr().equals(PinNumStr)) {
				if (pinPadObj.isDisablePin()) {
					return;
				}
				pinPadObj.setDisablePin(true);
				return;
			}
		}
	}

	/**
	 * Re-enables the first pad with this number and resets its pin name to the original name.
	 */
	public void EnablePinFunctionByPinNumStr(String PinNumStr) {
		for (int i = 0; i < gd32mcuObj.MCUPackage; i++) {
			GD32PinPad pinPadObj = gd32mcuObj.GD32PinPads.get(i);
			if (pinPadObj.getPinNumberStr().equals(PinNumStr)) {
				pinPadObj.setDisablePin(false);
				pinPadObj.putPinName(pinPadObj.getPinNameOrigin());
				return;
			}
		}
	}

	// Set the status of the corresponding pin
	public void EnablePinInfoByOriginPinName(String PinName) {
		// Only the first matching pad that is disabled is re-enabled; matching pads that are
		// already enabled are passed over.
		for (int i = 0; i < gd32mcuObj.MCUPackage; i++) {
			GD32PinPad pinPadObj = gd32mcuObj.GD32PinPads.get(i);
			if (pinPadObj.getPinNameOrigin().equals(PinName)) {
				if (pinPadObj.isDisablePin()) {
					pinPadObj.setDisablePin(false);
					pinPadObj.putPinName(pinPadObj.getPinNameOrigin());
					return;
				}
			}
		}
	}

	// Get the pin name, like PA00#[always], return PA00
	public String getPinNameStrInAssignmentPin(String AssignmentPinStr) {
		String pinNameStr = AssignmentPinStr;
		if (AssignmentPinStr.contains("#[")) {
			String[] tmp = AssignmentPinStr.split("#\\[");
			pinNameStr = tmp[0];
		}
		return pinNameStr;
	}

	// Obtain the corresponding peripheral name of the MW through the MW tab name
	public String getMwPeriName(String mwTabName) {
		// Searches the MiddleWare group's nodes for a tab with this name and returns that node's
		// key. A missing level, or no matching tab, returns the tab name itself.
		if (PeriConfigViewObj == null)
			return mwTabName;

		LinkedHashMap<String, PeriConfigGroupStruct> periTypeGroupMap = PeriConfigViewObj.getPeriTypeGroupMap();
		if (periTypeGroupMap == null)
			return mwTabName;

		PeriConfigGroupStruct periConfigGroupStruct = periTypeGroupMap.get("MiddleWare");
		if (periConfigGroupStruct == null)
			return mwTabName;

		LinkedHashMap<String, PeriConfigViewNodeStruct> NodeList = periConfigGroupStruct.getNodeList();
		if (NodeList == null)
			return mwTabName;

		for (String keyPeri : NodeList.keySet()) {
			PeriConfigViewNodeStruct periConfigViewNodeStruct = NodeList.get(keyPeri);
			if (periConfigViewNodeStruct == null)
				continue;

			LinkedHashMap<String, PeriConfigViewTabStruct> TabList = periConfigViewNodeStruct.getTabList();
			if (TabList == null)
				continue;

			for (String key : TabList.keySet()) {
				if (key.equals(mwTabName))
					return keyPeri;
			}
		}

		return mwTabName;
	}

	// Delete the empty folders, e.g.F:\\test\\demo
	public boolean deleteEmptyFolder(String folderPath) {
		// Deletes only an existing, empty directory. A file, a non-empty folder or a listing that
		// cannot be read returns false without any change.
		File folder = new File(folderPath);
		try {
			if (!folder.exists() || !folder.isDirectory()) {
				return false;
			}

			// check if the folder is empty
			File[] files = folder.listFiles();
			if (files == null) {
				return false;
			}
			if (files.length != 0) {
				return false;
			}
			return folder.delete();
		} catch (SecurityException e) {
			LogManager.getInstance().logThrowable("GDLogTest", e);
			return false;
		} catch (Exception e) {
			LogManager.getInstance().logThrowable("GDLogTest", e);
			return false;
		}
	}

	/**
	 * True only for a module whose type is exactly 'MiddleWare'; a missing tree, map or module
	 * gives false.
	 */
	public boolean isMiddleWarePeri(String PerName) {
		if (MCUObj == null) {
			return false;
		}

		LinkedHashMap<String, ModuleStruct> modules_map = MCUObj.getModules();
		if (modules_map == null) {
			return false;
		}

		ModuleStruct moduleStruct = modules_map.get(PerName);
		if (moduleStruct == null) {
			return false;
		}

		String moduleType = moduleStruct.getModuleType();
		if (moduleType.equals("MiddleWare")) {
			return true;
		}

		return false;
	}

	// Set the user pin label
	public void UpdatePinPadUserLabel(String pinName, String value) {
		int index = gd32mcuObj.GetPinIndexByPinName(pinName);
		if (index < 0)
			return;
		gd32mcuObj.GD32PinPads.get(index).setPinUseLabel(value);
	}

	// Obtain the corresponding MW configuration tab based on the peripheral name of
	// the MW
	public LinkedHashMap<String, PeriConfigViewTabStruct> getMiddleWareTabList(String PeriName) {
		// Any missing level on the way to the peripheral's view node yields a new empty map.
		LinkedHashMap<String, PeriConfigViewTabStruct> TabList = new LinkedHashMap<String, PeriConfigViewTabStruct>();
		LinkedHashMap<String, PeriConfigGroupStruct> periTypeGroupMap = PeriConfigViewObj.getPeriTypeGroupMap();
		if (periTypeGroupMap == null)
			return TabList;

		PeriConfigGroupStruct periConfigGroupStruct = periTypeGroupMap.get("MiddleWare");
		if (periConfigGroupStruct == null)
			return TabList;

		LinkedHashMap<String, PeriConfigViewNodeStruct> NodeList = periConfigGroupStruct.getNodeList();
		if (NodeList == null)
			return TabList;

		PeriConfigViewNodeStruct periConfigViewNodeStruct = NodeList.get(PeriName);
		if (periConfigViewNodeStruct == null)
			return TabList;

		return periConfigViewNodeStruct.getTabList();
	}

	public GD32MCU getGd32mcuObj() {
		return gd32mcuObj;
	}

	public void setGd32mcuObj(GD32MCU gd32mcuObj) {
		this.gd32mcuObj = gd32mcuObj;
	}

	/**
	 * Restores back-references after a tree has been read or cloned. Every widget and nested node
	 * gets its module, each child node gets its parent, and each item gets its owning widget;
	 * recursion follows the child maps to any depth.
	 */
	public void rebuildMCUStructLinks(MCUStruct mcu) {
		if (mcu == null || mcu.getModules() == null) {
			return;
		}
		for (ModuleStruct module : mcu.getModules().values()) {
			if (module.getWidgetNodes() == null) {
				continue;
			}
			for (WidgetNodeStruct widget : module.getWidgetNodes().values()) {
				widget.setModule(module);
				rebuildItemLinks(widget);
				if (widget instanceof NodeStruct) {
					rebuildNodeLinks((NodeStruct) widget, module);
				}
			}
		}
	}

	private void rebuildNodeLinks(NodeStruct parentNode, ModuleStruct module) {
		if (parentNode.getChildNodes() == null) {
			return;
		}
		for (NodeStruct child : parentNode.getChildNodes().values()) {
			child.setParentNode(parentNode);
			child.setModule(module);
			rebuildItemLinks(child);
			rebuildNodeLinks(child, module);
		}
	}

	private void rebuildItemLinks(WidgetNodeStruct widget) {
		if (widget.getItems() == null) {
			return;
		}
		for (ItemStruct item : widget.getItems().values()) {
			item.setParentNode(widget);
		}
	}

	public MCUStruct getMCUObj() {
		return MCUObj;
	}

	public void setMCUObj(MCUStruct mCUObj) {
		MCUObj = mCUObj;
	}

	public MCUStruct getMCUObjCopy() {
		return MCUObjCopy;
	}

	public void setMCUObjCopy(MCUStruct mCUObjCopy) {
		MCUObjCopy = mCUObjCopy;
	}

	public void setPeriTreeLocator(PeriTreeLocator locator) {
		this.periTreeLocator = locator;
	}

	public void setPeriTreeColumnStateProvider(PeriTreeColumnStateProvider provider) {
		this.periTreeColumnStateProvider = provider;
	}

	/**
	 * With no provider, every column state is 0, meaning no hidden bits.
	 */
	public int getPeriTreeColumnState(String columnId) {
		if (periTreeColumnStateProvider == null) {
			return 0;
		}
		return periTreeColumnStateProvider.getColumnState(columnId);
	}

	public PeriTreeDictionary getPeriTreeDictionary() {
		return periTreeDictionary;
	}

	/**
	 * On when a dictionary is loaded and at least one column has neither bit 1 nor bit 6 set. E.g.
	 * every column at state 2 turns the mode off, while with no provider any dictionary with a
	 * column turns it on.
	 */
	public boolean isPeriTreeDictionaryMode() {
		if (periTreeDictionary == null) {
			return false;
		}
		for (ColumnSpec column : periTreeDictionary.getColumns()) {
			int state = getPeriTreeColumnState(column.getId());
			boolean stateHidden = ((state >> 1) & 1) != 0 || ((state >> 6) & 1) != 0;
			if (!stateHidden) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Controls generated for the previous dictionary are removed from MCUObj first, then the
	 * dictionary is reset; with no locator it stays null. After a successful parse, controls for
	 * the new dictionary are created. Close failures are only logged, while open or parse
	 * exceptions propagate after the stream is closed.
	 */
	public void loadPeriTreeDictionary(String deviceName) {
		periTreeRuntimeControlRegistry.clearGeneratedControls(MCUObj);
		periTreeDictionary = null;
		if (periTreeLocator == null) {
			return;
		}
		InputStream input = null;
		try {
			input = periTreeLocator.open(deviceName);
			periTreeDictionary = PeriTreeDictionaryXmlParse.parse(input, deviceName);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					LogManager.getInstance().logThrowable("GDLogTest", e);
				}
			}
		}
		if (periTreeDictionary != null) {
			periTreeRuntimeControlRegistry.createControls(MCUObj, periTreeDictionary);
		}
	}

	/**
	 * True only when the system property close.message equals 'true', ignoring case.
	 */
	public static boolean getCloseMessageState() {
		String res = System.getProperty("close.message");
		if (res != null && res.equalsIgnoreCase("true")) {
			return true;
		}
		return false;
	}

	/**
	 * 从文件名中提取内容
	 * 
	 * @param ftlName .ftl文件名
	 * @return 提取的字符串
	 */
	public String extractNameFromInitFtl(String ftlName) {
		// E.g. 'init_usart.ftl' gives 'usart'. 'init_.ftl' does not match because at least one
		// character is needed, so it gives ''.
		Pattern pattern = Pattern.compile("^init_(.+)\\.ftl$");
		Matcher matcher = pattern.matcher(ftlName);
		// Checks if the file name matches the pattern and extracts matching content
		if (matcher.matches()) {
			return matcher.group(1); // Returns the extracted contents
		} else {
			return ""; // Not matched, return empty string
		}
	}

	/**
	 * True only for a module that is present and whose state bit 6 is clear, the same pruning test
	 * as isPeriPruned.
	 */
	public boolean ifExistsPeri(String perName) {
		if (perName == null || perName.isEmpty())
			return false;

		if (getMCUObj() == null)
			return false;

		LinkedHashMap<String, ModuleStruct> modules = getMCUObj().getModules();
		if (modules == null)
			return false;

		if (modules.containsKey(perName)) {
			ModuleStruct moduleStruct = modules.get(perName);
			if (moduleStruct == null)
				return false;

			int state = moduleStruct.getState();
			if (((state >> 6) & 1) == 0)
				return true;
		}

		return false;
	}

	// obtain the module name
    public String getRealModuleName(String function) {
            // Tries the modules owning widget nodes that reference the function, then those owning
            // items, and returns the first module name found. Failing both, it takes the text
            // before the first '_' in upper case, e.g. 'usart0_tx' gives 'USART0', or '' when
            // there is no '_' or it comes first.
            String strName = "";

            // check if the function is a NodeStruct type
            if(GlobalVariables.getInstance().FunctionPosInWidget.containsKey(function)) {

                List<WidgetNodeStruct> lstItemObj = GlobalVariables.getInstance().FunctionPosInWidget.get(function);

                for (WidgetNodeStruct widgetNodeStruct : lstItemObj) {
                            ModuleStruct moduleStruct = ControlConflict
                                            .getModuleByNode((NodeStruct) widgetNodeStruct);
                            if (moduleStruct != null) {
                                    return moduleStruct.getNodeName();
                            }
                    }
                }

            // check if the function is an ItemStruct type
            if(GlobalVariables.getInstance().FunctionPosInItem.containsKey(function)) {

                List<ItemStruct> lstItemObj = GlobalVariables.getInstance().FunctionPosInItem.get(function);

                for (ItemStruct itemStruct : lstItemObj) {
                    ModuleStruct moduleStruct = ControlConflict
                            .getModuleByItem(itemStruct);
                        if (moduleStruct != null) {
                                return moduleStruct.getNodeName();
                        }
                }
            }

            // get the module name from the functionName
            if (strName.isEmpty()) {
                int idx = function.indexOf("_");
                if (idx > 0) {
                        strName = function.substring(0, idx).toUpperCase();
                }
            }

             return strName;
        }
}
