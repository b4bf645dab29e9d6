/*
 * Models the pins of one GD32 microcontroller package and works out which pins the functions
 * picked in a tree view land on. InitMcuObj has to run first: it fills GD32PinPads from the
 * datasheet XML, fills AFIORemapMap and isRemap from the AFIO XML, and collects every function
 * name any pin offers. GetUpdatePinByFunction then walks the chosen functions. It reuses a pin
 * that already carries a function, or goes through ReturnUpdatePinList, which dispatches to a
 * pin-qualified, plain, AFIO-table or Remap-group allocation and, when that fails, frees
 * system-assigned pins, retries and re-places the displaced functions. Those steps write into
 * GD32PinPads directly, so the entry method works against a snapshot and reports the outcome only
 * as a returned list. The public lookups scan the first MCUPackage pins by name, number or
 * assigned function, and the AF queries read AFIORemapMap.
 */
package com.cyralix.venustool.gd32mcu;

import com.cyralix.venustool.ConstantsUtil;
import com.cyralix.venustool.GeneralPathUtil;
import com.cyralix.venustool.GlobalPathUtil;
import com.cyralix.venustool.GlobalSelectInfo;
import com.cyralix.venustool.GlobalVariables;
import com.cyralix.venustool.baseinfo.GD32PinPad;
import com.cyralix.venustool.baseinfo.PinFunctionStruct;
import com.cyralix.venustool.baseinfo.PinNamesStruct;
import com.cyralix.venustool.baseinfo.PinStruct;
import com.cyralix.venustool.gpio.GPIOVariables;
import com.cyralix.venustool.xmlparse.PinInfoXmlParse;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GD32MCU implements GD32MCU_Interface, Serializable {

	private static final long serialVersionUID = 1L;
	/**MCU Package**/
	public int MCUPackage = 0;
	/**GD32 pins**/
	public List<GD32PinPad> GD32PinPads;
	/**
	 * Outer key is a peripheral name with trailing digits removed (see getPeriName). The inner key
	 * is a function name when isRemap is false (getUpdatePinInAFIO, GetAFIOValue) and a
	 * function-group name when it is true (getUpdatePinInRemap, GetRemapListInRemapMap). Each
	 * value lists PinNamesStruct groups, each carrying its own RemapAFValue and PinStruct entries.
	 */
	private Map<String, Map<String, List<PinNamesStruct>>> AFIORemapMap;
	/**
	 * Set from the return of parseAFIOXML. It picks between the AFIO and Remap paths in
	 * getUpdatePinList and GetGPIOAFValue, and makes GetRemapListInRemapMap and
	 * getResetPinInEqualRemapGroup return null when false.
	 */
	private boolean isRemap = false;
	/**
	 * MCU所有pin脚的Function，无重复
	 * */
	public List<String> pinAllFunctionList;
	
	/**
	 * MCU初始化、参数初始化
	 * */
	@Override
	public void InitMcuObj(String Series, String mcuPartNumber, String PackageType) {
		
		// A fresh list on each call, so calling InitMcuObj again drops every earlier pin and
		// assignment instead of merging with them.
		GD32PinPads = new ArrayList<GD32PinPad>();
		
		try
		{
			// Keeps only the digits of the package type, so "LQFP64" becomes 64. MCUPackage then
			// bounds every index scan below, so those scans rely on GD32PinPads holding at least
			// that many entries.
			MCUPackage = Integer.parseInt(PackageType.replaceAll("[^0-9]", ""));
		}
		catch(NumberFormatException e)
		{
		    // A type with no digits yields an empty string and lands here; MCUPackage keeps its
		    // previous value, which is 0 on a new object, and the index scans then find nothing.
		    e.printStackTrace();
		}
		
		
		// The datasheet file sits under a DataSheet folder of the resource root, while the AFIO
		// path on the next lines is joined to the resource root directly.
		String DataSheetPath = GeneralPathUtil.ResourcePath+"DataSheet"+File.separator+GlobalSelectInfo.getInstance().getMcuSeletorInfo().getDataSheetPath();
		String AFIOPath = GlobalSelectInfo.getInstance().getMcuSeletorInfo().getAFIOPath();
        // The only step here that fills GD32PinPads; it gets both the package text and the parsed
        // pin count, and the function collection loop below depends on it having run.
        PinInfoXmlParse.parseDatasheetXML(DataSheetPath, GD32PinPads, PackageType, MCUPackage);
		String AFIOXMLPath = GeneralPathUtil.ResourcePath + AFIOPath;
		
		//初始化AFIORemapMap
		AFIORemapMap = new HashMap<String, Map<String,List<PinNamesStruct>>>();
		
		//解析AFIO XML,获取AFIO/Remap配置
		isRemap = PinInfoXmlParse.parseAFIOXML(AFIOXMLPath, AFIORemapMap);
		
		//解析模拟功能pin脚XML
		GlobalPathUtil.GlobalXmlPaths globalXmlPathsObj = GlobalPathUtil.getGlobalXmlPaths();
		String AnalogXMLPath = globalXmlPathsObj.AnalogPinXmlPath;
		PinInfoXmlParse.parseAnalogPinsXML(AnalogXMLPath);
		
		//初始化所有Function
		pinAllFunctionList = new ArrayList<String>();
		// Keeps each function name once, in the order first met while walking pins and their
		// function lists; pins offering A,B then B,C give A, B, C. contains is a linear search, so
		// the cost grows with the square of the name count.
		for(GD32PinPad obj : GD32PinPads)
        {
			List<PinFunctionStruct> PinFunctionList =  obj.getPinFunctionList();
    		for(PinFunctionStruct funObj : PinFunctionList)
    		{
    			if(!pinAllFunctionList.contains(funObj.getPinFunctionName()))
    			{
    				pinAllFunctionList.add(funObj.getPinFunctionName());
    			}
    		}
        }
		
	}
	
	/**
	 * 判断mcu是否为重映射
	 * */
	public boolean getisRemap() {
		// Reports the flag taken from the AFIO XML during InitMcuObj; it is false before that
		// call.
		return isRemap;
	}
	/**
	 * 根据从Tree中选择的功能分配去更新pin
	 * */
	@Override
	public List<GD32PinPad> GetUpdatePinByFunction(String FunctionGroupName, List<String> UsedFunctionList){
		
		//待更新的pin脚列表
		List<GD32PinPad> pUpdatePinList = new ArrayList<GD32PinPad>();
		List<GD32PinPad> TemGD32PinPads = new ArrayList<GD32PinPad>();
		
		// The loop below writes into GD32PinPads: temporary PIN_OCCUPIED marks, freed pins, retried
		// and Remap assignments. This snapshot is taken first so that the end of the method can
		// restore it. On return GD32PinPads is back to its state before the call, and every change
		// is reported only through the returned list.
		TemGD32PinPads = GlobalVariables.getInstance().cloneFrom(GD32PinPads);
		
		//循环遍历从树中选择的所有复用功能UsedFunctionList进行更新pin脚分配
		for(int i = 0; i < UsedFunctionList.size(); i++)
		{	
			//当前分配项功能Function
			String Function = UsedFunctionList.get(i);
			
			//如果GPIO分配到的Function以前是为硬件冲突分配不到GPIO而重新分配后的pin脚
			//在树中去掉其分配后，新的GPIO显示是未分配项，再次分配的时候，需要将重新分配到的pin脚也更新一边
			int Index = GetPinIndexByUsedFunc(Function);
			// A function already held by some pin is not allocated again; that pin is copied into
			// the result with the function written onto the copy. GetPinIndexByUsedFunc applies no
			// used-type filter, so an unassigned multi-function pin can also be the holder found
			// here.
			if(Index != -1)
			{
				GD32PinPad tmpPinPadObj = null;
				String pinNameStr = GD32PinPads.get(Index).getPinName();
				//判断当前pin脚是否已经在待更新的pin脚中了，如果在就将其用法合入待更新的pin脚中，如果不在就新压入待更新列表
				for(int j = 0; j < pUpdatePinList.size(); j++)
				{
					// Matches by raw pin name. When the pin is already pending, a copy of the
					// pending entry carrying this function is appended, so the result can hold two
					// entries for one pin while the earlier entry is left as it was.
					if(pinNameStr.equals(pUpdatePinList.get(j).getPinName()))
					{
						tmpPinPadObj = pUpdatePinList.get(j);
						GD32PinPad clonedPinPadObj = GlobalVariables.getInstance().cloneFrom(pUpdatePinList.get(j));
						clonedPinPadObj.putPinUsedFunctionStr(Function);
						pUpdatePinList.add(clonedPinPadObj);
						break;
					}
				}
				
				//当前PinPad没有在待更新的pin脚中，则直接压入新的
				if(tmpPinPadObj == null)
				{
					// Copies the live pad instead of adding it, so the snapshot restore at the end
					// cannot detach the object the caller receives.
					tmpPinPadObj = GlobalVariables.getInstance().cloneFrom(GD32PinPads.get(Index));
					tmpPinPadObj.putPinUsedFunctionStr(Function);
					pUpdatePinList.add(tmpPinPadObj);
				}
				
			}
			else
			{
				//待更新的pin脚列表
				if(ReturnUpdatePinList(FunctionGroupName, Function, pUpdatePinList))
				{
					// Only pins still at 0 are marked, so user and system assignments keep their
					// types. pinIsCanAssigned rejects PIN_OCCUPIED for non-analog pins because the
					// type is not >= 1. The marks disappear when the snapshot is restored.
					for(GD32PinPad pinPadObj : pUpdatePinList)
					{
						//临时标记为已占用，避免后续功能再分配到此pin
						if(GD32PinPads.get(pinPadObj.getPinIndex()).getPinUsedType() == 0 ) {
							GD32PinPads.get(pinPadObj.getPinIndex()).putPinUsedType(ConstantsUtil.PIN_OCCUPIED);
						}
					}
	
				}
				else
				{
					// One failed function discards the whole result, including pins found for
					// earlier functions, and ends the loop; the caller then gets an empty list.
					pUpdatePinList.clear();
					break;
				}
			}
		}
		
		/**
		 * 更新从树中新勾选出来的功能分配到的PinPad及其子PinPad的UsedType
		 * **/
		for(GD32PinPad pinPadObj : pUpdatePinList)
		{	
			//调整分配到的pin脚UsedType
			if(UsedFunctionList.contains(pinPadObj.getPinUsedFunctionStr()) || pinPadObj.getPinUsedFunctionStr().contains(","))
			{
				// Entries whose function string was requested, or holds several comma-separated
				// functions, are retyped: 1 or 3 become 3, anything else becomes 2. An entry found
				// on a pin the user had set (type 1) returns as 3, while one created by
				// getPinWithoutAFIO (type 2) stays 2.
				int UsedType = pinPadObj.getPinUsedType();
				if(UsedType == 1 || UsedType == 3)
				{
					UsedType = 3;
				}
				else
				{
					UsedType = 2;
				}
				pinPadObj.putPinUsedType(UsedType);
			}
			// Child pads of each entry follow the same retyping rule on their own function
			// strings, independent of their parent.
			for(GD32PinPad childPinPadObj : pinPadObj.getChildGD32PinPads())
			{	
				if(UsedFunctionList.contains(childPinPadObj.getPinUsedFunctionStr()) || childPinPadObj.getPinUsedFunctionStr().contains(","))
				{
					int UsedType = childPinPadObj.getPinUsedType();
					if(UsedType == 1 || UsedType == 3)
					{
						UsedType = 3;
					}
					else
					{
						UsedType = 2;
					}
					childPinPadObj.putPinUsedType(UsedType);
				}
			}
		}
		
		// Empties the list object the field pointed at, so any other holder of that list sees it
		// empty, then points the field at a fresh copy of the snapshot.
		GD32PinPads.clear();
		GD32PinPads = GlobalVariables.getInstance().cloneFrom(TemGD32PinPads);
		
		// Entries here can be objects no longer in GD32PinPads, such as a pad cleared in
		// AllocationPinInRemapGroup, so changing them after return leaves the pin model untouched.
		return pUpdatePinList;
	} 
	
	
	/**
	 * 将由Tree分配到的Function转换到待更新的pin脚列表pUpdatePinList中
	 * @param FunctionGroupName: 分配项功能名
	 * @param Function: 分配项子功能名
	 * @param pUpdatePinList: 待更新pin脚列表
	 * @return: 该次复用功能分配是否成功
	 * */
	public boolean ReturnUpdatePinList(String FunctionGroupName, String Function, List<GD32PinPad> pUpdatePinList) {
		
		// Stays true when the first attempt succeeds; otherwise the retry and re-placement results
		// overwrite it.
		boolean result = true;
		//压入待更新pin脚列表
		List<String> pNoPinFuncList = new ArrayList<String>();
		// Allocation writes into this scratch list, and entries reach the caller's list only after
		// the whole sequence below succeeds.
		List<GD32PinPad> tmpUpdatePinList = new ArrayList<GD32PinPad>();
		
		if(!getUpdatePinList(FunctionGroupName, Function, tmpUpdatePinList, pNoPinFuncList)) {
			// Without a recorded failed function there is nothing to swap; a Remap group list that
			// is empty, for instance, fails without recording anything and ends here.
			if(pNoPinFuncList.size() <= 0) {
				return false;
			}

			//第一次分配失败，交换PinPad
			List<GD32PinPad> pSwitchPinList = new ArrayList<GD32PinPad>();
			// Frees at most one system-assigned (type 2) pin per failed function and keeps a copy
			// of its old assignment in pSwitchPinList for re-placement.
			switchPinToUnused(pNoPinFuncList, pSwitchPinList);

			//分配失败的Function重新分配
			result = getUpdatePinList(FunctionGroupName, Function, tmpUpdatePinList, pNoPinFuncList);
			//重新分配后，重新分配的PinPad信息更新到GD32PinPads总集合中
			if(!result) return false;
			// The retry's pads are written into GD32PinPads with used type 1 and this call's group
			// name as peripheral. A freed pin the retry took therefore no longer reads as unused
			// when SwitchPinToNewPin checks it.
			for(int i = 0; i < tmpUpdatePinList.size(); i++) {
				
				//将重新分配到的PinPad信息更新到GD32PinPads总集合中
				int Index = GetPinIndexByPinName(tmpUpdatePinList.get(i).getPinName());
				GD32PinPads.get(Index).putPinUsedFunctionStr(tmpUpdatePinList.get(i).getPinUsedFunctionStr());
				GD32PinPads.get(Index).putPinUsedType(1);
				GD32PinPads.get(Index).putRemapAF_Value(tmpUpdatePinList.get(i).getRemapAF_Value());
				GD32PinPads.get(Index).putPinUsedPeri(FunctionGroupName);
			}
			
			//交换过的pin脚，根据原Function重新分配
			result = SwitchPinToNewPin(pSwitchPinList, tmpUpdatePinList);
			// If a displaced function cannot be placed again, the caller's list is cleared too;
			// GD32PinPads keeps the swap and retry writes, which the restore in
			// GetUpdatePinByFunction undoes when reached through that method.
			if(!result) {
				pUpdatePinList.clear();
				return false;
			}
		}
		
		//成功分配，更新到pUpdatePinList
		for(int i = 0; i < tmpUpdatePinList.size(); i++) {
			// Merges by pin name, so an entry for a pin already pending replaces it; this includes
			// pads that the recursive re-placement in SwitchPinToNewPin added to the same scratch
			// list.
			AddPinToUpdatePinList(tmpUpdatePinList.get(i), pUpdatePinList);
		}
		
		return result;
		
	}
	
	/**
	 * 根据先前分配好的交换Pin脚列表重新分配
	 * @param pSwitchPinList: 交换Pin脚列表
	 * @param pUpdatePinList： 重新分配后的pin脚列表
	 * @return: 重新分配是否成功
	 * */
	private boolean SwitchPinToNewPin(List<GD32PinPad> pSwitchPinList, List<GD32PinPad> pUpdatePinList) {
		
		boolean result = true;
		for(int i = 0; i < pSwitchPinList.size(); i++) {
			
			GD32PinPad GD32PinPadObj = pSwitchPinList.get(i);
			// The saved copy kept its pin index, so this points at the pin the function was taken
			// from.
			int Index = GD32PinPadObj.getPinIndex();
			
			//该pin脚未被分配，直接将其赋给该pin脚
			if((GD32PinPads.get(Index).getPinUsedType() == 0) && !isRemap) {
				// In AFIO mode, when the freed pin is still unused, its old function string and
				// used type go straight back onto it. Example: X fails, pin 7 (type 2, holding Y)
				// is freed, the retry puts X on pin 9; pin 7 is still 0, so Y returns there and no
				// result entry is added.
				GD32PinPads.get(Index).putPinUsedFunctionStr(GD32PinPadObj.getPinUsedFunctionStr());
				GD32PinPads.get(Index).putPinUsedType(GD32PinPadObj.getPinUsedType());
			}
			else {
				// Otherwise the displaced function is allocated afresh under its saved peripheral
				// by recursing into ReturnUpdatePinList, which may itself free more pins; its pads
				// go into the same list.
				result = ReturnUpdatePinList(GD32PinPadObj.getPinUsedPeri(), GD32PinPadObj.getPinUsedFunctionStr(), pUpdatePinList);
				if(!result) return false;
			}
		}
		return result;
	}
	
	/**
	 * 获取给定功能组的待分配pin脚列表
	 * @param FunctionGroupName: 功能组名
	 * @param Function: 当前功能名称
	 * @param pUpdatePinList: pin脚列表
	 * @param pNoPinFuncList: 分配失败的功能列表
	 * @return: 该次分配是否成功，成功为true，失败为false
	 * */
	private boolean getUpdatePinList(String FunctionGroupName, String Function, List<GD32PinPad> pUpdatePinList, List<String> pNoPinFuncList) {
		
		// Only used to pick the table branch; the pin-qualified case below never consults the
		// table.
		String PeriName = getPeriName(FunctionGroupName);
		boolean result = false;
		/**单独处理某些特定Function**/
		if(Function.contains("#["))
		{
			// A function written as NAME#[PIN] asks for one named pin, so the AFIO and Remap
			// tables are bypassed.
			result = getUpdatePinWithoutAFIO(FunctionGroupName, Function, pUpdatePinList, pNoPinFuncList);
		}	
		else
		{					//FunctionGroupName是那些AFIO映射表里没有而又要分配的pin脚
			// Groups whose peripheral has no table entry are placed first-fit on any pin that
			// offers the function.
			if(!AFIORemapMap.containsKey(PeriName))
			{
				result = getUpdatePinWithoutAFIO(FunctionGroupName, Function, pUpdatePinList, pNoPinFuncList);
			}			
			else if(isRemap == false) {
				//AFIO
				result = getUpdatePinInAFIO(FunctionGroupName, Function, pUpdatePinList, pNoPinFuncList);
			}			
			else {
				//Remap
				result = getUpdatePinInRemap(FunctionGroupName, Function, pUpdatePinList, pNoPinFuncList);
			}
		}

		return result;
	}
	
	
	/**
	 * 在AFIO配置中选择分配的Function并更新
	 * @param FunctionGroupName: 功能组名称
	 * @param Function: 当前功能名称
	 * @param pUpdatePinList: 待分配Pin列表
	 * @param pNoPinFuncList: 分配失败的功能列表
	 * @return: 是否在AFIO方案中分配成功
	 * */
	private boolean getUpdatePinInAFIO(String FunctionGroupName, String Function, List<GD32PinPad> pUpdatePinList, List<String> pNoPinFuncList) {

		/**Remap = false**/
		Map<String, List<PinNamesStruct>> PinNamesMap = AFIORemapMap.get(getPeriName(FunctionGroupName));
		// In AFIO mode the inner map is keyed by the function itself, not by the group name.
		if(!PinNamesMap.containsKey(Function))
		{
			//AFIO表中没有此Function，按普通功能分配
			return getUpdatePinWithoutAFIO(FunctionGroupName, Function, pUpdatePinList, pNoPinFuncList);
		}

		GD32PinPad GD32PinPadObj = GetUnusedPinInAFIOGroup(Function, PinNamesMap.get(Function));

		if(GD32PinPadObj != null)
		{
			GD32PinPadObj.putPinUsedPeri(FunctionGroupName);
			// Only a found pad is added; on failure this path does not clear the list, unlike the
			// plain and Remap paths.
			pUpdatePinList.add(GD32PinPadObj);
			return true;
		}
		else
		{
			//分配失败，记录失败Function
			pNoPinFuncList.add(Function);
		}
	
		
		return false;
	}
	
	/**
	 * 在Remap配置中选择分配的Function并更新
	 * @param FunctionGroupName: 功能组名称
	 * @param Function: 当前功能名称
	 * @param pUpdatePinList: 待分配Pin列表
	 * @param pNoPinFuncList: 分配失败的功能列表
	 * @return: 是否在Remap方案中分配成功
	 * */
	private boolean getUpdatePinInRemap(String FunctionGroupName, String Function, List<GD32PinPad> pUpdatePinList, List<String> pNoPinFuncList) {
		
		boolean result = false;
		
		Map<String, List<PinNamesStruct>> PinNamesMap = AFIORemapMap.get(getPeriName(FunctionGroupName));
		
		// In Remap mode the inner map is keyed by the group name, so all candidate pin sets of the
		// group are read together.
		if(!PinNamesMap.containsKey(FunctionGroupName)) {
			//Remap表中没有此功能组，按普通功能分配
			return getUpdatePinWithoutAFIO(FunctionGroupName, Function, pUpdatePinList, pNoPinFuncList);
		}	
		
		List<PinNamesStruct> PinNamesStructList = PinNamesMap.get(FunctionGroupName);
				
		result = getUnusedPinListInRemap(FunctionGroupName, Function, pUpdatePinList, PinNamesStructList, pNoPinFuncList);
		
		if(!result) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * 不在AFIO表里的单独选项分配到的pin脚信息
	 * @param FunctionGroupName: 功能组名称
	 * @param Function: 当前选择功能名称
	 * @param pUpdatePinList: 待分配Pin列表
	 * @param pNoPinFuncList: 分配失败的功能列表
	 * @return: 是否在此方案中分配成功
	 * */
	private boolean getUpdatePinWithoutAFIO(String FunctionGroupName, String Function, List<GD32PinPad> pUpdatePinList, List<String> pNoPinFuncList) {
		
		boolean result = true;
		
		GD32PinPad GD32PinPadObj = getPinWithoutAFIO(Function);
		
		// result is still true at this point, so this tests only whether a pin was found.
		if(GD32PinPadObj != null && result) {
			GD32PinPadObj.putPinUsedPeri(FunctionGroupName);
			
			pUpdatePinList.add(GD32PinPadObj);
		}
		else {
			//分配失败，记录Function
			pNoPinFuncList.add(Function);
			result = false;
		}
		
		if(!result) {
			// Clears the whole list passed in, not just this function's entry; from
			// ReturnUpdatePinList that is the scratch list.
			pUpdatePinList.clear();
		}
		
		return result;		
	}
	
	/**
	 * 给Function分配到新的pin脚
	 * @param FunctionItem: 复用功能名称
	 * @return: 分配结果，如果分配成功，为该功能分配到的新的pin脚，否则无pin脚，返回null
	 * */
	private GD32PinPad getPinWithoutAFIO(String FunctionItem) {
		
		GD32PinPad GD32PinPadObj = null;
		
		if(!FunctionItem.contains("#[")) {
			// First fit: the lowest-index pin that offers the function and passes pinIsCanAssigned
			// wins.
			for(int j = 0; j < MCUPackage; j++) {
				//遍历所有pin脚，如果满足此复用功能分配条件，则分配
				if(FunctionContainInGD32PinPad(GD32PinPads.get(j), FunctionItem) && 
						pinIsCanAssigned(FunctionItem, GD32PinPads.get(j))) {

					GD32PinPadObj = GD32PinPads.get(j);
					break;
				}
			}
		}
		else {
			
			// "ABC#[P5]" splits into "ABC" and "P5]", and stripping "]" leaves "P5"; the bare
			// function name is then used for the checks, the new pad and the AF lookup.
			String[] tmp = FunctionItem.split("#\\[");
			String pinName = tmp[1];
			pinName = pinName.replaceAll("\\]", "");
			FunctionItem = tmp[0];
			int index = GetPinIndexByPinName(pinName);
			// An unknown pin name gives -1 from GetPinIndexByPinName, which this range check turns
			// into a null result.
			if(index >= 0 && index < this.GD32PinPads.size())
			{
				if(pinIsCanAssigned(FunctionItem, GD32PinPads.get(index))==false)
					return null;
				GD32PinPadObj = GD32PinPads.get(index);
			}

		}
		
		if(GD32PinPadObj !=null) {
			//生成新的此复用功能的pin脚
			GD32PinPad newGD32PinPadObj = new GD32PinPad();
			String PinName = GD32PinPadObj.getPinName();
			int UsedType = 2;
			// The AF value comes from the AFIO table through GetAFIOValue whatever isRemap says; a
			// function missing from the table yields "AF0".
			String RemapAFValue = GetAFIOValue(PinName, FunctionItem);
			String PeriName = "";
			newGD32PinPadObj.putPinIndex(GD32PinPadObj.getPinIndex());
			// The live pad's index was set first, so AddConfigInfoInGD32PinPad re-resolves by name
			// only when it is 0 or less. The blank peripheral is filled in by
			// getUpdatePinWithoutAFIO.
			AddConfigInfoInGD32PinPad(PinName, FunctionItem, UsedType, RemapAFValue, PeriName, newGD32PinPadObj);
			return newGD32PinPadObj;
		}
		
		return null;
	}
	
	
	/**
	 * 获取AFIO配置方案下给Function分配到pin脚
	 * @param FunctionItem: 复用功能名称
	 * @param PinNamesStructList: AFIO配置下的Function在PinName集合列表
	 * @return: 分配结果，如果分配成功，为该功能分配到的新的pin脚，否则无pin脚，返回null
	 * */
	private GD32PinPad GetUnusedPinInAFIOGroup(String FunctionItem, List<PinNamesStruct> PinNamesStructList) {
		
		// Groups are tried in list order, then the entries within a group, and the first entry
		// whose pin passes every check is used.
		for(int i = 0; i < PinNamesStructList.size(); i++) {
			
			List<PinStruct> PinStructList = PinNamesStructList.get(i).getPinStructList();
			for(int j = 0; j < PinStructList.size(); j++)
			{	
				if(FunctionItem.equals(PinStructList.get(j).getPinUsedFunction()))
				{
					String PinName = PinStructList.get(j).getPinName();
					// The entry's pin name must resolve to a pin, and that pin must offer the
					// function and be assignable.
					int Index = GetPinIndexByPinName(PinName);
					
					//如果该pin脚满足此复用功能分配条件，则分配
					if(Index != -1 && FunctionContainInGD32PinPad(GD32PinPads.get(Index), FunctionItem) && 
							pinIsCanAssigned(FunctionItem, GD32PinPads.get(Index))) {
						int MCUFlashSize = 0;
						int FlashSize = 0;
						// Sizes are parsed only when the entry carries a flash condition; if the
						// chip's size fails to parse, both stay 0 and the comparisons below see
						// them as equal.
						if(!PinStructList.get(j).getFlashSizeType().equals(""))
						{
							try
							{
								MCUFlashSize = Integer.parseInt(GlobalSelectInfo.getInstance().getMcuSeletorInfo().getFlashSize());
								FlashSize = Integer.parseInt(PinStructList.get(j).getFlashSize());
							}
							catch(NumberFormatException e)
							{
							    e.printStackTrace();
							}
						}
						// FlashSize needs an exact match, FlashSizeMin needs the chip's size at
						// least the entry's, and FlashSizeMax needs it at most the entry's. An
						// entry with FlashSizeMin 256 is skipped on a chip reporting 128, and the
						// search moves on.
						if(PinStructList.get(j).getFlashSizeType().equals("FlashSize"))
						{
							if(MCUFlashSize != FlashSize)
								continue;
						}
						else if(PinStructList.get(j).getFlashSizeType().equals("FlashSizeMin"))
						{
							if(MCUFlashSize < FlashSize)
								continue;
						}
						else if(PinStructList.get(j).getFlashSizeType().equals("FlashSizeMax"))
						{
							if(MCUFlashSize > FlashSize)
								continue;
						}
						else if((PinStructList.get(j).getAvailablePart() != null) && !(PinStructList.get(j).getAvailablePart().equals("")))
						{
							// The part filter runs only when no flash condition type matched; the
							// selected part must appear as a substring of the entry's part text.
							String availableParts = PinStructList.get(j).getAvailablePart();
							if(!availableParts.contains(GlobalSelectInfo.getInstance().getMcuSeletorInfo().getMCUPart()))
								continue;
						}	
						//生成新的此复用功能的pin脚
						GD32PinPad GD32PinPadObj = new GD32PinPad();
						int UsedType = 2;
						// The AF value belongs to the group, not to the single entry, so every pin
						// of one group shares it.
						String RemapAFValue = PinNamesStructList.get(i).getRemapAFValue();
						String PeriName = "";
						
						AddConfigInfoInGD32PinPad(PinName, FunctionItem, UsedType, RemapAFValue, PeriName, GD32PinPadObj);
						
						return GD32PinPadObj;
					}
				}
			}
		}
		
		return null;
	}
	

	/**
	 * 获取Remap配置方案下给Function分配到pin脚
	 * @param FunctionGroupName: GUI选择的功能组名
	 * @param Function: 复用功能名称
	 * @param pUpdatePinList: 待分配Pin列表
	 * @param PinNamesStructList: Remap配置下的Function在PinName集合列表
	 * @param pNoPinFuncList: 分配失败的功能列表
	 * @return: 是否分配成功
	 * */
	private boolean getUnusedPinListInRemap(String FunctionGroupName, String Function, List<GD32PinPad> pUpdatePinList, List<PinNamesStruct> PinNamesStructList, List<String> pNoPinFuncList) {
		
		//该复用项需要分配的功能集合
		List<String> RemapFucList = new ArrayList<String>();	
		
		// An empty group list fails without recording a function, so ReturnUpdatePinList gives up
		// without swapping pins.
		if(PinNamesStructList.size() <= 0) {
			return false;
		}
		
		//GPIO可用，但GUI选择的功能在该组中不可配，进行普通功能分配
		if(!FunctionIsInRemap(Function, PinNamesStructList.get(0))) {
			return getUpdatePinWithoutAFIO(FunctionGroupName, Function, pUpdatePinList, pNoPinFuncList);
		}
		
		RemapFucList.add(Function);
		
		//真正可用的PinName集合，在PinNamesStructList中
		List<PinNamesStruct> AvailablePinNamesList = new ArrayList<PinNamesStruct>();
		// Adds the group's already assigned functions to RemapFucList and narrows the candidate
		// groups.
		getAllFuncAndGroupInRemap(FunctionGroupName, RemapFucList, AvailablePinNamesList);

		boolean result = false;
		
		//查找可用的组方案
		for(int i = 0; i < AvailablePinNamesList.size(); i++) {
			
			//分配，如果成功，返回
			if(CheckAllocationInGroup(AvailablePinNamesList.get(i).getPinStructList(), RemapFucList, pNoPinFuncList)) {

				// The first candidate group whose required pins all pass is allocated; later
				// groups are not tried.
				AllocationPinInRemapGroup(RemapFucList, AvailablePinNamesList.get(i), pUpdatePinList);

				return true;
			}
		}
		
		//Remap分配失败，清空分配列表
		if(!result) {
			// Reached only when no group passed, because success returns early.
			pUpdatePinList.clear();
		}
		
		return result;
	}
	
	/**
	 * 获取Remap下可用组及这些组所要分配功能列表
	 * @param FunctionGroupName: 功能组名称
	 * @param RemapFucList: Remap功能组下需要同时分配的功能列表
	 * @param AvailablePinNamesList: 当前Remap组下，真正可用的PinName配置方案
	 * */
	private void getAllFuncAndGroupInRemap(String FunctionGroupName, List<String> RemapFucList, List<PinNamesStruct> AvailablePinNamesList) {
		
		Map<String, List<PinNamesStruct>> PinNamesMap = AFIORemapMap.get(getPeriName(FunctionGroupName));
		// Keyed by group name as in getUpdatePinInRemap, so this is the same list the caller
		// already holds.
		List<PinNamesStruct> PinNamesStructList = PinNamesMap.get(FunctionGroupName);
		
		for(int i = 0; i < PinNamesStructList.size(); i++) {
			
			//遍历该Remap方案下的每组配置PinStructList
			List<PinStruct> PinStructList = PinNamesStructList.get(i).getPinStructList();
			
			//可用标志、手动用户可用标志
			boolean manuPin = false, manuPinInGroup = true;
			
			for(int j = 0; j < PinStructList.size(); j++) {
				
				String FunctionStr = PinStructList.get(j).getPinUsedFunction();
				// Only functions already assigned somewhere count here.
				int Index = GetPinIndexByUsedFunc(FunctionStr);
				String PinName;
				//当前功能已经在多组中，因此只记录第一组以更新RemapFucList
				if(Index != -1)
				{
					if(i == 0) {
						// The first group alone decides which extra functions move together, which
						// relies on all groups listing the same functions.
						RemapFucList.add(FunctionStr);
					}
					PinName = PinStructList.get(j).getPinName();
					// A group is excluded when one of its pins is user-set (type 1 or 3) but the
					// group would put an assigned function on a pin other than the one it has now.
					if(isManualPin(GetPinIndexByPinName(PinName))) {
						//只有PinList 里所有都有功能，且没有与原先配置不一致时，才认为是该方案可用
						manuPin = true;
						if(!PinName.equals(GetPinNameByUsedFunc(FunctionStr))) {
							//此组不处理此功能
							manuPinInGroup = false;
						}
					}
				}
			}
			//可用组记录
			if(manuPin && manuPinInGroup) {
				// A group counts only if it touches at least one user-set pin through an assigned
				// function and agrees with all of them. Example: RX sits on user-set P2; a group
				// putting RX on P2 is kept, one putting RX on user-set P5 is dropped, and one
				// touching no user-set pin is dropped too.
				AvailablePinNamesList.add(PinNamesStructList.get(i));
			}
		}
		
		//如果真正可用的PinName集合为空，则所有组都作为候选
		if(AvailablePinNamesList.size() <= 0) {
			// When no group qualifies, every group becomes a candidate in table order, so
			// allocation takes the first that passes.
			AvailablePinNamesList.addAll(PinNamesStructList);
		}
	}
	
	/**
	 * 检查该Remap方案下的分配
	 * @param PinStructList: 该Remap配置下的PinStruct列表
	 * @param RemapFucList: Remap功能组下需要分配的功能名称列表
	 * @param pNoPinFuncList: 分配失败的功能名称列表
	 * */
	private boolean CheckAllocationInGroup(List<PinStruct> PinStructList, List<String> RemapFucList, List<String> pNoPinFuncList) {
		
		//初始化该Remap可用标志
		boolean isMatchRemap = true;
		
		for(int j = 0; j < PinStructList.size(); j++) {
			
			String PinName = PinStructList.get(j).getPinName();
			String FunctionStr = PinStructList.get(j).getPinUsedFunction();
			int Index = GetPinIndexByPinName(PinName);
			
			// A pin name that does not resolve makes the group unusable even when that entry's
			// function is not required.
			if(Index == -1) {
				isMatchRemap = false;
				continue;
			}
			
			//只检查需要分配的功能
			if(RemapFucList.contains(FunctionStr)) {
				//不可用，标记此组不可用
				if(!pinIsCanAssigned(FunctionStr, GD32PinPads.get(Index)))
				{
					// A blocked required function is recorded once in pNoPinFuncList for the swap
					// step.
					isMatchRemap = false;
					//记录失败的功能
					if(!pNoPinFuncList.contains(FunctionStr))
					{
						pNoPinFuncList.add(FunctionStr);
					}
				}
				else{
					//去除分配到的功能
					if(pNoPinFuncList.contains(FunctionStr))
					{
						// Passing in a later group removes an earlier record, so after every group
						// fails a function stays listed only if the last checked group rejected
						// it. Example: group 1 blocks X, group 2 passes X but blocks Y; the list
						// ends as just Y.
						pNoPinFuncList.remove(FunctionStr);
					}
				}
			}
			else
			{
				// Functions outside RemapFucList are ignored, so pins of other functions in the
				// group may stay busy.
				continue;
			}

		}		
		
		//返回该组下所有Function分配是否成功标志
		return isMatchRemap;
	}
	
	/**
	 * 分配此Remap组
	 * @param RemapFucList: Remap类型下的Function集合
	 * @param PinNamesStructObj: 需要分配的Remap组
	 * @param pUpdatePinList: 申请更新的pin脚列表，用于返回给上层程序做更新UI使用
	 * */
	private void AllocationPinInRemapGroup(List<String> RemapFucList, PinNamesStruct PinNamesStructObj, List<GD32PinPad> pUpdatePinList) {
		
		String FunctionGroupName = PinNamesStructObj.getFunctionGroupName();
		// One AF value for the whole group, applied to every function placed below.
		String RemapAFValue = PinNamesStructObj.getRemapAFValue();
		
		List<PinStruct> PinStructList = PinNamesStructObj.getPinStructList();
		
		//遍历该分配组下的每项功能集合，分配AFX
		for(int j = 0; j < RemapFucList.size(); j++) {
			
			String FunctionStr = RemapFucList.get(j);
			// Empty when the chosen group does not list the function.
			String PinName = GetPinNameByFuncInRemap(RemapFucList.get(j), PinStructList);
			
			//当前功能是否已经被添加过，如添加过进入以下判断，否则无需进入并清除
			int OldIndex = GetPinIndexByUsedFunc(FunctionStr);
			//被添加过，需要参与更新
			if(OldIndex != -1) {
				//更新信息具体变化：1. 清空此关联项 2. 调整此关联项
				if(!GD32PinPads.get(OldIndex).getPinName().equals(PinName))
				{
					//1. 清空此关联项
					GD32PinPads.get(OldIndex).putPinUsedFunctionStr("");
					// The function moves to another pin: the old pin is cleared in GD32PinPads and
					// that live pad itself is added to the result, so the caller sees the pin
					// become free.
					GD32PinPads.get(OldIndex).putPinUsedType(0);
					GD32PinPads.get(OldIndex).putRemapAF_Value("");
					GD32PinPads.get(OldIndex).putPinUsedPeri("");
					AddPinToUpdatePinList(GD32PinPads.get(OldIndex), pUpdatePinList);
				
				}
				//pin脚没有变化，只更新AF值
				else {
					// Same pin: only the AF value changes, and only on a copy, so the live pad
					// keeps its old value.
					GD32PinPad oldPinPad = GD32PinPads.get(OldIndex);
					GD32PinPad GD32PinPadObj = GlobalVariables.getInstance().cloneFrom(oldPinPad);
					GD32PinPadObj.putRemapAF_Value(RemapAFValue);
					AddPinToUpdatePinList(GD32PinPadObj, pUpdatePinList);
					continue;
				}
				
			}
			
			//生成新的此复用功能的pin脚
			GD32PinPad GD32PinPadObj = new GD32PinPad();
			int UsedType = 2;
			int Index = GetPinIndexByPinName(PinName);
			// Checked before the write below, so a pin the user had set becomes type 3 and others
			// become 2.
			if(isManualPin(Index)) {
				UsedType = 3;
			}
			
			AddConfigInfoInGD32PinPad(PinName, FunctionStr, UsedType, RemapAFValue, FunctionGroupName, GD32PinPadObj);//生成待同步数据
			// Also written into GD32PinPads so later lookups in the same allocation see the
			// function on its new pin; the snapshot restore in GetUpdatePinByFunction undoes it.
			AddConfigInfoInGD32PinPad(PinName, FunctionStr, UsedType, RemapAFValue, FunctionGroupName, GD32PinPads.get(Index));//同步更新GPIOList总集中对应的PIN
			AddPinToUpdatePinList(GD32PinPadObj, pUpdatePinList);
		}
	}


	/**
	 * 将冲突的复用功能与GPIO做交换GPIO
	 * */
	private void switchPinToUnused(List<String > pNoPinFuncList, List<GD32PinPad> pSwitchPinList) {
		
		for(int i = 0; i < pNoPinFuncList.size(); i++) {
			
			String Function = pNoPinFuncList.get(i);

			/**
			 * 根据复用功能获得可交换pin脚列表
			 * */
			List<Integer> pSwitchPinIndexList = getSwitchPinByContainFunc(Function);
			
			/**
			 * 取一项pin脚来换
			 * */
			for(int j = 0; j < pSwitchPinIndexList.size(); j++) {
				
				int Index = pSwitchPinIndexList.get(j);
				// Pins in GPIOModel 1 are never freed, and -1 entries are skipped.
				if(Index == -1 || GD32PinPads.get(Index).getGPIOModel() == 1) {
					continue;
				}
				
				// The copy keeps the old function, used type, AF value and peripheral for
				// SwitchPinToNewPin before the live pad is reset below.
				GD32PinPad GD32PinPadObj = GlobalVariables.getInstance().cloneFrom(GD32PinPads.get(Index));
				
				pSwitchPinList.add(GD32PinPadObj);
				
				//重置该pin脚的配置信息
				GD32PinPads.get(Index).putPinUsedFunctionStr("");
				GD32PinPads.get(Index).putPinUsedType(0);
				GD32PinPads.get(Index).putRemapAF_Value("");
				GD32PinPads.get(Index).putPinUsedPeri("");

				// Only the first usable candidate is freed for each failed function.
				break;
			}
		}
	}
	
	/**
	 * 根据复用功能获得可与复用功能交换的pin脚列表
	 * @param Function
	 * @return 可交换的Pin脚的序号列表
	 * */
	private List<Integer> getSwitchPinByContainFunc(String Function) {
		
		List<Integer> pSwitchPinIndexList = new ArrayList<Integer>();
		
		//遍历所有pin脚
		for(int i = 0; i < MCUPackage; i++) {
			
			//遍历每个pin脚的复用功能，判断是否可以换pin
			List<PinFunctionStruct> PinFunctionList = GD32PinPads.get(i).getPinFunctionList();
			for(int j = 0; j < PinFunctionList.size(); j++) {
				
				String FunctionStr = PinFunctionList.get(j).getPinFunctionName();
				if(FunctionStr.equals(Function)) {
					
					// Any pin that merely offers the function qualifies, whatever it holds now,
					// provided the global switch allows moving pins and the pin was placed by the
					// system (type 2).
					int UsedType = GD32PinPads.get(i).getPinUsedType();
					//系统判断此功能可换
					if(GlobalVariables.getInstance().isAllowChangePinPlace && UsedType == 2) {
						pSwitchPinIndexList.add(i); 
					}
				}
			}
		}
		
		return pSwitchPinIndexList;
	}
	

	/**
	 * 将pin脚加入待更新列表，同名pin脚已存在时替换
	 * @param GD32PinPadObj: 单个pin脚，从tree中勾选出来的pin脚复用功能列表
	 * @param pUpdatePinList： 需要更新的pin脚列表
	 * */
	public void AddPinToUpdatePinList(GD32PinPad GD32PinPadObj, List<GD32PinPad> pUpdatePinList) {

		String PinName = GD32PinPadObj.getPinName();
		int Index = PinContainInUpdatePinList(PinName, pUpdatePinList);
			
		if(Index >= 0) {
			// Removing and re-adding moves the entry to the end, so the list order follows the
			// latest update.
			pUpdatePinList.remove(Index);
		}
		
		pUpdatePinList.add(GD32PinPadObj);

	}
	
	/**
	 * 获取Pin脚在待更新pin脚列表中的Index，用于判断是添加到列表未还是修改
	 * @param PinName
	 * @param pUpdatePinList: 待更新的pin脚列表
	 * @return 存在：返回在待更新pin脚列表中的Index
	 *         不存在：返回-1 
	 * */
	public int PinContainInUpdatePinList(String PinName, List<GD32PinPad> pUpdatePinList) {
		
		// First entry with an equal pin name, or -1.
		for(int i = 0; i < pUpdatePinList.size(); i++) {
			if(PinName.equals(pUpdatePinList.get(i).getPinName())) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * 获取Function在待更新pin脚列表中的Index，用于判断是添加到列表未还是修改
	 * @param Function
	 * @param pUpdatePinList: 待更新的pin脚列表
	 * @return 存在：返回在待更新pin脚列表中的Index
	 *         不存在：返回-1 
	 * */
	public int FuncContainInUpdatePinList(String Function, List<GD32PinPad> pUpdatePinList) {
		
		// Compares the whole function string, so an entry holding "A,B" does not match "A".
		for(int i = 0; i < pUpdatePinList.size(); i++) {
			if(Function.equals(pUpdatePinList.get(i).getPinUsedFunctionStr())) {
				return i;
			}
		}
		return -1;
	}
	
	
	/**
	 * 判断Function是否包含于GD32PinPad对象中
	 * @param GD32PinPad, FunctionItem
	 * @return Function在GD32PinPad中，返回true，否则返回false
	 * */
	private boolean FunctionContainInGD32PinPad(GD32PinPad GD32PinPadObj, String FunctionItem) {
		
		List<PinFunctionStruct> PinFunctionList = GD32PinPadObj.getPinFunctionList();
		for(int i = 0; i < PinFunctionList.size(); i++) {
			// Exact, case-sensitive match against the functions the pin offers.
			if(PinFunctionList.get(i).getPinFunctionName().equals(FunctionItem)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 根据功能组名获得AFIO表中多路选择器的名称
	 * @param FunctionGroupName: 功能组名
	 * @return : 多路选择器名称，为AFIORemapMap中的Key
	 * */
	private String getPeriName(String FunctionGroupName) {
		
		// Only trailing digits are removed: "I2C0" becomes "I2C" with the inner 2 kept, while a
		// name made only of digits, or an empty one, comes back unchanged.
		String PeriName = GlobalVariables.getInstance().GetMultipleTreePeriName(FunctionGroupName);
		//去掉外设名末尾的数字
		for(int i = PeriName.length()-1; i >= 0; i--) {
			if(!Character.isDigit(PeriName.charAt(i))) {
				PeriName = PeriName.substring(0, i+1);
				break;
			}
		}
		
		return PeriName;
	}
	
	/**
	 * 判断Function是否在此Remap组中
	 * @param PinFunctionItem
	 * @param pinNamesStruct
	 */
	private boolean FunctionIsInRemap(String PinFunctionItem, PinNamesStruct pinNamesStruct) {
		List<PinStruct> PinStructList = pinNamesStruct.getPinStructList();
		for(int j = 0; j < PinStructList.size(); j++) {
			// Exact match of the function against the entries of one group.
			if(PinFunctionItem.equals(PinStructList.get(j).getPinUsedFunction())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 根据PinName查找PinIndex
	 * @param PinNameStr: 待查找的PinName
	 * @return: PinName在GD32PinPads列表中的Index
	 * */
	public int GetPinIndexByPinName(String PinNameStr)
	{
		// A pin with a non-empty display name is found only by that display name, not by its raw
		// pin name; other pins match on pin name. -1 when none of the first MCUPackage pins match.
		for(int i = 0; i < MCUPackage; i++) {
			if(!GD32PinPads.get(i).getDisplayName().equals("")) {
				if(PinNameStr.equals(GD32PinPads.get(i).getDisplayName())){
					return i;
				}
			}else {
				if(PinNameStr.equals(GD32PinPads.get(i).getPinName())){
					return i;
				}
			}
			
		}
		return -1;
	}
	
	/**
	 * 根据PinNum查找PinIndex
	 * @param PinNumStr: 待查找的PinNum
	 * @return: PinNum在GD32PinPads列表中的Index
	 * */
	public int GetPinIndexByPinNumStr(String PinNumStr)
	{
		// Exact match on the pin number text; -1 when absent.
		for(int i = 0; i < MCUPackage; i++) {	
			if(PinNumStr.equals(GD32PinPads.get(i).getPinNumberStr())){
				return i;
			}
		}
		return -1;
	}
	
	
	/**
	 * 根据功能名称在pin列表中找到使用该功能的pin Index
	 * @param UsedFunctionStr: 功能名称
	 * @return:pin Index
	 */
	public int GetPinIndexByUsedFunc(String UsedFunctionStr)
	{
		// No used-type filter, unlike GetPinNameByUsedFunc, so an unassigned pin listed in
		// MultipleFunctionPinList for this function counts as a hit; the lowest index wins.
		for(int i = 0; i < MCUPackage; i++) {
			if(functionIsAssignedInPin(UsedFunctionStr, GD32PinPads.get(i))) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * 根据功能名称在pin列表中找到使用该功能的PinName
	 * @param UsedFunctionStr: 功能名称
	 * @return:PinName
	 */
	public String GetPinNameByUsedFunc(String UsedFunctionStr)
	{
		// Unused pins are skipped and the raw pin name, not the display name, is returned; empty
		// string when no pin holds the function.
		for(int i = 0; i < MCUPackage; i++) {
			//该pin是否被分配
			if(GD32PinPads.get(i).getPinUsedType() != 0) {
				if(functionIsAssignedInPin(UsedFunctionStr, GD32PinPads.get(i))) {
					return GD32PinPads.get(i).getPinName();
				}
			}
		}
		return "";
	}
	
	/**
	 * 获取该Function在给定PinStructList中的PinName
	 * @param FunctionStr：待查找PinName的 Function
	 * @param PinStructList：待查找此Function对应PinName的组
	 * @return Function对应的PinName
	 * */
	private String GetPinNameByFuncInRemap(String FunctionStr, List<PinStruct> PinStructList)
	{
		// Pin of the first entry carrying the function; "" when the group lacks it.
		for(int i = 0; i < PinStructList.size(); i++)
		{
			if(FunctionStr.equals(PinStructList.get(i).getPinUsedFunction())) {
				return PinStructList.get(i).getPinName();
			}
		}
		return "";
	}	
	/**
	 * 将配置的参数添加到GD32PinPad对象中
	 * @param PinName: 引脚名称
	 * @param Function: 复用功能
	 * @param UsedType: 分配方式
	 * @param RemapAFValue: 引脚Remap信息
	 * @param pinUsedPeri: 引脚分配到的外设
	 * @param GD32PinPadObj: 被写入的pin脚对象
	 * */
	private void AddConfigInfoInGD32PinPad(String PinName, String Function, int UsedType,
			String RemapAFValue, String pinUsedPeri, GD32PinPad GD32PinPadObj)
	{
		int index = GD32PinPadObj.getPinIndex();
		// A non-positive index, including a real index 0, is re-resolved by name and stays -1 for
		// an unknown name.
		if(index <= 0) index = GetPinIndexByPinName(PinName);
		GD32PinPadObj.putPinIndex(index);
		GD32PinPadObj.putPinName(PinName);
		GD32PinPadObj.putPinUsedFunctionStr(Function);
		GD32PinPadObj.putPinUsedType(UsedType);
		GD32PinPadObj.putRemapAF_Value(RemapAFValue);
		GD32PinPadObj.putPinUsedPeri(pinUsedPeri);
	
	}
	
	/**
	 * 判断该引脚是否手动用户分配了复用功能
	 * @param Index: 所判断引脚在GD32PinPads中的Index
	 * @return true: 该pin脚是由用户配置了，false: 该pin脚未由用户配置
	 *  */
	private boolean isManualPin(int Index) {
		
		// A -1 from a failed name lookup counts as not manual.
		if(Index == -1) return false;
		
		int UsedType = GD32PinPads.get(Index).getPinUsedType();
		// Types 1 and 3 mark user-set pins; 3 is what GetUpdatePinByFunction and
		// AllocationPinInRemapGroup give user-set pins they touch.
		if(UsedType == 1 ||  UsedType == 3 ) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * 根据PinName获得该PinName对应现有的remap值
	 * */
	public String GetPinAFValueByPinName(String PinNameStr) {
		
		// Stays null, not "AF0", when no matching pin is assigned with a function that produces
		// code.
		String remapValue = null;
		
		for(int i = 0; i < MCUPackage; i++) {
			
			// Compares the raw pin name, not the display name used by GetPinIndexByPinName.
			if(PinNameStr.equals(GD32PinPads.get(i).getPinName())){

				// Unused pins and functions in GPIOVariables.GPIONoCodeSignal are passed over; a
				// name match that fails this keeps the scan going, so a later pin with the same
				// raw name can still answer.
				if(GD32PinPads.get(i).getPinUsedType() != 0 && 
						!GPIOVariables.GPIONoCodeSignal.contains(GD32PinPads.get(i).getPinUsedFunctionStr()))
				{
					remapValue = GD32PinPads.get(i).getRemapAF_Value();
					break;
				}
			}
		}
		
		return remapValue;
	}	
	
	/**
	 * For each listed function, builds a summary copy of the first pin holding it that is not type
	 * 1, reading function, peripheral, used type and AF value from that pin. At most one entry is
	 * made per function, and functions held only by type-1 pins give none.
	 */
	public List<GD32PinPad> getResetPinIndexByFuncList(List<String> functionList) {
		List<GD32PinPad> ResetPinIndexList =  new ArrayList<GD32PinPad>();
		for(int i = 0; i < functionList.size(); i++) {
			
			for(int j = 0; j < MCUPackage; j++) {
				String functionName = functionList.get(i);
				// NAME#[PIN] limits the search to the pin whose raw name equals PIN; the suffix is
				// split off again on each pin visited.
				if(functionName.contains("#["))
				{
					String[] tmp = functionName.split("#\\[");
					functionName = tmp[0];
					String pinName = tmp[1];
					pinName = pinName.replace("]", "");
					if(!this.GD32PinPads.get(j).getPinName().equals(pinName)) continue;					
				}
				
				if(functionIsAssignedInPin(functionName, GD32PinPads.get(j))) {
					int UsedType = GD32PinPads.get(j).getPinUsedType();
	
					// Type-1 pins are passed over without ending the search, so a later pin with
					// the same function can still be reported.
					if(UsedType != 1) {
	
						GD32PinPad GD32PinPadObj = new GD32PinPad();
						GD32PinPadObj.putPinIndex(j);
						GD32PinPadObj.putPinName(GD32PinPads.get(j).getPinName());
						GD32PinPadObj.putPinUsedFunctionStr(functionName);
						GD32PinPadObj.putPinUsedPeri(GD32PinPads.get(j).getPinUsedPeri());
						GD32PinPadObj.putPinUsedType(GD32PinPads.get(j).getPinUsedType());
						GD32PinPadObj.putRemapAF_Value(GD32PinPads.get(j).getRemapAF_Value());

						ResetPinIndexList.add(GD32PinPadObj);
						break;
					}
				}
			}
		}
		return ResetPinIndexList;
		
	}
	
	/**
	 * 获取某个PinName对应功能的AF值。
	 * @param PinName: 需要配置的pin脚
	 * @param Function: 当前需要获得AFX的调整的功能
	 * @return AFX
	 * */
	public String GetGPIOAFValue(String PinName, String Function) {
		
		// Reads the Remap groups or the AFIO table depending on the flag set during InitMcuObj.
		if(isRemap) {
			return GetRemapValue(PinName, Function);
		}else {
			return GetAFIOValue(PinName, Function);
		}
	}
	
	/**
	 * 获取AFIO模式下，Function、PinName在AFIO表中同时对应的AF值
	 * */
	private String GetAFIOValue(String PinName, String Function) {
		
		// "AF0" is returned for an empty function, a peripheral or function missing from the
		// table, or no entry pairing this pin with the function.
		String AFIOValue = "AF0";
		if(Function.equals(""))
		{
			return AFIOValue;
		}
		
		// The peripheral is the text before the first underscore, taken before any comma split;
		// "X1_A,X1_B" gives "X1", and only "X1_A" is looked up below.
		String PeriName = Function.split("_")[0];
		if(Function.contains(","))
		{
			Function = Function.split(",")[0];
		}
		Map<String, List<PinNamesStruct>> PinNamesMap = AFIORemapMap.get(getPeriName(PeriName));
		//如果映射表为空则不用进行下一步操作,直接返回AF0
		if(PinNamesMap == null)
		{
			return AFIOValue;
		}
		//如果映射表中没有该功能也不用进行下一步操作，直接返回AF0
		if(!PinNamesMap.containsKey(Function))
		{
			return AFIOValue;
		}
		
		// Each group here lists pins for this function; the first group that has this pin supplies
		// its AF value.
		List<PinNamesStruct> PinNamesStructList = PinNamesMap.get(Function);
		//循环遍历pin脚和功能都满足条件的pin，返回其AF值
		for(int i = 0; i < PinNamesStructList.size(); i++) {
			PinNamesStruct PinNamesStructObj = PinNamesStructList.get(i);
			List<PinStruct> pinStructs = PinNamesStructObj.getPinStructList();
			for(PinStruct obj : pinStructs)
			{
				if(obj.getPinName().equals(PinName) && obj.getPinUsedFunction().equals(Function))
				{
					return PinNamesStructObj.getRemapAFValue();
				}
			}

		}
		
		return AFIOValue;
		
	}
	/**
	 * 获取Remap模式下，Function、PinName在AFIO表中同时对应的AF值
	 * */
	private String GetRemapValue(String PinName, String Function) {
		
		String RemapValue = "AF0";
		
		if(Function.contains(","))
		{
			Function = Function.split(",")[0];
		}
		// null when not in Remap mode or when the group is missing, which ends in the "AF0"
		// default.
		List<PinNamesStruct> PinNamesStructList = GetRemapListInRemapMap(Function);
		if(PinNamesStructList == null)
		{
			return RemapValue;
		}
	
		for(int i = 0; i < PinNamesStructList.size(); i++) {
			
			List<PinStruct> PinStructList = PinNamesStructList.get(i).getPinStructList();
			for(int j = 0; j < PinStructList.size(); j++) {
				
				String FunctionStr = PinStructList.get(j).getPinUsedFunction();
				String PinNameStr = PinStructList.get(j).getPinName();
				
				// Function and pin must match in the same entry; the first such group wins.
				if(Function.equals(FunctionStr) && PinName.equals(PinNameStr)) {
					return PinNamesStructList.get(i).getRemapAFValue();
				}
			}
		}
		return RemapValue;
	}
	
	/**
	 * 获取Remap配置表中,该功能的所在的功能组结构
	 * */
	public List<PinNamesStruct> GetRemapListInRemapMap(String Function) {
		
		if(!isRemap) {
			return null;
		}
		
		// The group name is the text before the first underscore, so "X1_A" looks up group "X1"
		// under the key getPeriName returns for it.
		String FunctionGroupName = Function.split("_")[0];
		String PeriName = getPeriName(FunctionGroupName);
		
		if(AFIORemapMap.containsKey(PeriName)) {
			Map<String, List<PinNamesStruct>> PinNamesMap = AFIORemapMap.get(PeriName);
			
			if(PinNamesMap.containsKey(FunctionGroupName)) {
				return PinNamesMap.get(FunctionGroupName);
			}
		}
		
		return null;
	}
	/**
	 * 判断pin脚是否可以被分配
	 * @param Function
	 * @param GD32PinPadObj
	 */
	private boolean pinIsCanAssigned(String Function, GD32PinPad GD32PinPadObj) {
		if(!FunctionContainInGD32PinPad(GD32PinPadObj, Function)) {
			return false;
		}
		
		// Pins whose name contains "*", and disabled pins, are never assignable.
		if(GD32PinPadObj.getPinName().contains("*") || GD32PinPadObj.isDisablePin()) {
			return false;
		}

		// Any free pin that offers the function is assignable.
		if(GD32PinPadObj.getPinUsedType() == 0) {
			return true;
		}
		
		// A pin in GPIOModel 1 can take a function only if it is an analog-mode one.
		if(GD32PinPadObj.getGPIOModel() == 1) {
			if(GlobalVariables.getInstance().checkFunctionIsAnalogMode(Function)) {
				return true;
			}
		}else {
			// Other assigned pins stay eligible only for a function already on them, and only with
			// used type 1 or above.
			if(GD32PinPadObj.checkFunctionUsedInGD32PinPad(Function)
					&& GD32PinPadObj.getPinUsedType() >= 1) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 判断功能是否被分配
	 * @param Function
	 * @param GD32PinPadObj
	 */
	private boolean functionIsAssignedInPin(String Function, GD32PinPad GD32PinPadObj) {
		
		// For GPIOModel 1 pins the pad's own used-function check decides.
		if(GD32PinPadObj.getGPIOModel() == 1) {
			if(GD32PinPadObj.checkFunctionUsedInGD32PinPad(Function)) {
				return true;
			}
		}else {
			// Exact equality with the stored function string.
			if(GD32PinPadObj.getPinUsedFunctionStr().equals(Function)) {
				return true;
			}
			else if(GlobalVariables.getInstance().MultipleFunctionPinList.containsKey(GD32PinPadObj.getPinName())) {
				List<String> multipleFunctions = GlobalVariables.getInstance().MultipleFunctionPinList.get(GD32PinPadObj.getPinName());
				
				// Pins in MultipleFunctionPinList are shared by several functions, so a match can
				// also come through the shared list.
				if(GD32PinPadObj.getPinUsedType() != 0) {
					
					// On an assigned pin the result is true when the function is in the shared
					// list and is a substring of the stored string, or when both it and the whole
					// stored string are in the shared list. With shared list {A, B} and stored
					// "B", a query for "A" is true.
					if(multipleFunctions.contains(Function) && GD32PinPadObj.getPinUsedFunctionStr().contains(Function)) {
						return true;
					}else if(multipleFunctions.contains(Function) && multipleFunctions.contains(GD32PinPadObj.getPinUsedFunctionStr())) {
						return true;
					}else {
						return false;
					}
				}else {
					//没被分配, 不管什么功能, 只要包含在多功能引脚里, 都是返回true.
					if(multipleFunctions.contains(Function)) {
						return true;
					}else {
						return false;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * 查找Remap配置表中, 对应的功能组, 使用数量最少的pin脚
	 * */
	public List<GD32PinPad> getResetPinInEqualRemapGroup(String PeriName, String Function, int PinIndex) {
		
		// Works only in Remap mode; null also comes back when the peripheral or group is missing
		// or the first group lacks the function.
		if(!isRemap) {
			return null;
		}
		
		List<GD32PinPad> pinpadList =  new ArrayList<GD32PinPad>();
		
		Map<String, List<PinNamesStruct>> PinNamesMap = AFIORemapMap.get(getPeriName(PeriName));
		
		if(PinNamesMap == null) return null;
		
		// The group list is read with PeriName as given, while the outer key uses its trimmed
		// form.
		List<PinNamesStruct> PinNamesStructList = PinNamesMap.get(PeriName);
		if(PinNamesStructList == null) {
			return null;
		}

		if(!FunctionIsInRemap(Function, PinNamesStructList.get(0))) {
			
			return null;
		}
		
		String PinName = GD32PinPads.get(PinIndex).getPinName();
		
		// Start value for the minimum cost; a group costing 99 or more, including the 999 below,
		// can never be chosen, and if every group does, group 0 stays selected.
		int usedPinInEqualRemapMin = 99;
		int selectedGroupIndex = 0;
		
		for(int i = 0; i < PinNamesStructList.size(); i++) {

			PinNamesStruct pinNamesStruct = PinNamesStructList.get(i);
			int count = 0;

			List<PinStruct> PinStructList = pinNamesStruct.getPinStructList();
			for(int j = 0; j < PinStructList.size(); j++) {
				
				String pinFunctionStr = PinStructList.get(j).getPinUsedFunction();
				String pinNameStr = PinStructList.get(j).getPinName();
				//此组中该功能不在当前pin脚上，此种配置方案不可用，直接跳过
				if(pinFunctionStr.equals(Function) && !pinNameStr.equals(PinName)) {
					// A group that places Function on another pin than PinIndex's gets this cost
					// and stops being scored.
					count = 999;
					break;
				}
				else {
					if(!pinFunctionStr.equals(Function)) {
						// Each entry whose pin is busy with a different function, while the
						// entry's own function is already assigned somewhere, adds one to the
						// cost.
						GD32PinPad GD32PinPadObj = GD32PinPads.get(GetPinIndexByPinName(pinNameStr));
						if(GD32PinPadObj.getPinUsedType() != 0 && 
								!GD32PinPadObj.getPinUsedFunctionStr().equals(pinFunctionStr)) {
							int pinIndex = GetPinIndexByUsedFunc(pinFunctionStr);
							if(pinIndex >= 0)
								count++;
						}
					}
				}
			}

			// Strict less-than keeps the first group on ties, and a zero cost ends the search;
			// costs 2, 0, 0 select group 1.
			if(count < usedPinInEqualRemapMin) {
				usedPinInEqualRemapMin = count;
				selectedGroupIndex= i;
				if(count == 0) {
					break;
				}
			}
		}	

		PinNamesStruct pinNamesStruct = PinNamesStructList.get(selectedGroupIndex);
		List<PinStruct> PinStructList = pinNamesStruct.getPinStructList();
		
		for(int j = 0; j < PinStructList.size(); j++) {
			String pinFunctionStr = PinStructList.get(j).getPinUsedFunction();
			String pinNameStr = PinStructList.get(j).getPinName();
			if(pinFunctionStr.equals(Function) && pinNameStr.equals(PinName)) {
				continue;
			}
			else {
				GD32PinPad GD32PinPadObj = GD32PinPads.get(GetPinIndexByPinName(pinNameStr));
				int pinIndex = GetPinIndexByUsedFunc(pinFunctionStr);
				// Only functions now assigned to a pin other than the one the chosen group gives
				// them are reported; unassigned functions are left out.
				if(pinIndex >= 0 && pinIndex != GD32PinPadObj.getPinIndex())
				{
					// Each entry describes one move: target pin and function from the group,
					// peripheral and used type from the current holder, AF value from the chosen
					// group; GD32PinPads itself is not changed.
					GD32PinPad GD32PinPadCopyObj = new GD32PinPad();
					GD32PinPadCopyObj.putPinIndex(GetPinIndexByPinName(pinNameStr));
					GD32PinPadCopyObj.putPinName(pinNameStr);
					GD32PinPadCopyObj.putPinUsedFunctionStr(pinFunctionStr);
					// Prints the target pin and function of each move to standard output.
					System.out.println(pinNameStr+"   "+pinFunctionStr);
					GD32PinPadCopyObj.putPinUsedPeri(GD32PinPads.get(pinIndex).getPinUsedPeri());
					GD32PinPadCopyObj.putPinUsedType(GD32PinPads.get(pinIndex).getPinUsedType());
					GD32PinPadCopyObj.putRemapAF_Value(pinNamesStruct.getRemapAFValue());
					pinpadList.add(GD32PinPadCopyObj);
				}
			}
		}
		System.out.println("END");
		return pinpadList;
	}

}
