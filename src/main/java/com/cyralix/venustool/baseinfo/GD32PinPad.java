/*
 * Holds one package pin: its index, number, name, type, IO level and candidate functions, plus
 * which function and peripheral currently use it. setAttrValue is the entry point for parsed
 * attributes and routes each key to a setter, with function keys feeding a duplicate-free function
 * list and a name ending in "_C" also marking the pin as shared. For GPIO models 1 and 2 a pin
 * keeps child pads, and updateGD32PinPadInfo folds their used function, type, remap value and
 * peripheral back into this pin. Remap pins carry alternative names and function lists that
 * updatePinInfoByRemap can swap in.
 */
package com.cyralix.venustool.baseinfo;

import com.cyralix.venustool.ConstantsUtil;
import com.cyralix.venustool.GlobalVariables;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

public  class GD32PinPad  implements Serializable{
  
	private static final long serialVersionUID = 1L;
	
	private int PinIndex;//PinIndex 引脚的顺序
	private String PinNumberStr;//PinNumberStr 引脚号
	private String PinName;//PinName 引脚名字
	private String DisplayName;
	private int PinType;//PinType 引脚类型 0 I/O 1 Power
	private String PinTypeStr;
	private String PinIOLevel;// IO_LEVEL
	
	
	private int PinFunctionCount;// Count
	private String PinUsedFunctionStr;//PinUsedFunction 引脚使用的功能
	private String RemapAF_Value;// 功能AF重映射值
	private int PinUsedType;// 引脚用于 0无，1 基本功能，2周边复用功能，3IO(Remap 功能使用），4ADC
	private String PinUsedPeri;// 引脚的使用者 

	private int GPIOModel;// 0 默认,1:main,2:sub
	private String PinAllUsedFunction;// 默认模式：引脚当前功能;main or sub: main引脚多功能，sub引脚当前功能
	private List<GD32PinPad> ChildGD32PinPads;
	
	private List<GD32PinPad> RemapPins;

	private List<PinFunctionStruct> PinFunctionList;
	
	/**
	 * Store shared pin name
	 */
	private String reSharedPin;
	/**
	 * Set together with reSharedPin whenever a "SharedPin" attribute arrives, including the one
	 * derived from a "_C" name.
	 */
	private boolean isSharedPin;
	private String reUsedSharedPin = "";
	
	private boolean isLockPin;
	private String PinNameOrigin;
	
	private boolean isDisablePin;
	
	/**
	 * used in projects to describe a used pin
	 */
	private String PinUseLabel;

	private String PinDisableFunction="";
	
	/**
	 * PinTypeStr and PinNameOrigin are left null until a "Type" or "Name" attribute is applied.
	 */
	public GD32PinPad(){
		PinIndex =0;
		PinNumberStr ="";
		PinName ="";
		DisplayName = "";
		PinType = 0;
		PinIOLevel ="";
		PinFunctionCount = 0 ;
		PinUsedFunctionStr ="";
		RemapAF_Value ="";
		PinUsedType = 0;
		PinUsedPeri="";
		reSharedPin = "";
		isSharedPin=false;
		reUsedSharedPin = "";
		
		GPIOModel = 0;
		PinAllUsedFunction="";
	
		PinFunctionList = new ArrayList<PinFunctionStruct>();
		ChildGD32PinPads = new ArrayList<GD32PinPad>();
		RemapPins = new ArrayList<GD32PinPad>();
		
		PinUseLabel = "";
		
		isLockPin = false;
		
		setPinUseLabel("");
		setLockPin(false);
		setDisablePin(false);
	}
		
	public String getPinUsedPeri()
	{
		return this.PinUsedPeri;
	}
	
	public void putPinUsedPeri(String PinUsedPeri)
	{
		this.PinUsedPeri = PinUsedPeri;
	}
	
	public void putPinIndex(int PinIndex)
	{
		this.PinIndex =PinIndex;
	}
	
	public int getPinIndex()
	{
		return this.PinIndex;
	}
	
	public void  putPinNumberStr(String PinNumberStr)
	{
		this.PinNumberStr = PinNumberStr;
	}
	
	public String getPinNumberStr()
	{
		return this.PinNumberStr;
	}
	
	public void   putPinName(String PinName)
	{
		this.PinName = PinName;
		// Names of two characters or fewer are stored but never checked for the shared suffix.
		if (PinName.length()> 2) {
			String suffix = PinName.substring(PinName.length()-2);
			if (suffix.equals("_C")) {
				// replace removes every "_C", so "PA0_C" yields "PA0", which is recorded as the
				// shared pin.
				String sharePinName = PinName.replace("_C", "");
				setAttrValue("SharedPin", sharePinName);
			}
		} 
	}
	
	public String  getPinName()
	{
		return this.PinName;
	}
	
	public void  putPinType(int PinType)
	{
		this.PinType = PinType;
	}
	
	public int   getPinType()
	{
		return this.PinType;
	}
	
	public void  putPinIOLevel(String PinIOLevel){
		this.PinIOLevel=PinIOLevel;
	}
	public String getPinIOLevel()
	{
		return this.PinIOLevel;
	}
	
	public void   putPinUsedType(int PinUsedType)
	{
		this.PinUsedType = PinUsedType;
	}
	
	public int getPinUsedType()
	{
		return this.PinUsedType;
	}
	
	public void putPinUsedFunctionStr(String PinUsedFunctionStr){
		this.PinUsedFunctionStr = PinUsedFunctionStr;
	}	
	
	public String getPinUsedFunctionStr()
	{
		return this.PinUsedFunctionStr;
	}
	
	public void putRemapAF_Value(String RemapAF_Value)
	{
		this.RemapAF_Value = RemapAF_Value;
	}
	
	public String getRemapAF_Value()
	{
		return RemapAF_Value;
	}
	
	
	public void putPinFunctionCount(int PinFunctionCount)
	{
		this.PinFunctionCount = PinFunctionCount;
	}
	public int getPinFunctionCount()
	{
		return this.PinFunctionCount;
	}
	
	public void putPinFunctionList(String FunctionType,String PinFunctionStr)
	{
		if (PinFunctionStr.isEmpty())
			return;

		// The input is a comma-separated list; for example "A,B,A" becomes the ordered unique
		// names A and B.
		String[] tempList = PinFunctionStr.split(",");
		// drop duplicate function names, keeping their order
		LinkedHashSet<String> rFunctionSet = new LinkedHashSet<String>(Arrays.asList(tempList));
		String[] PinFunctionUnitList = rFunctionSet.toArray(new String[0]);
		// The count grows by every distinct name in the input, including names already in the list
		// that the loop below skips.
		this.PinFunctionCount += PinFunctionUnitList.length;
		for( int i= 0; i<PinFunctionUnitList.length;i++){
			// Names already present from an earlier function key keep their first type.
			if (!checkFunctionExistInGD32PinPad(PinFunctionUnitList[i])) {
				PinFunctionStruct pinFunctionStruct = new PinFunctionStruct();
				pinFunctionStruct.putPinFunctionName(PinFunctionUnitList[i]);
				pinFunctionStruct.putPinFunctionType(FunctionType);
				this.PinFunctionList.add(pinFunctionStruct);
			}
		}
	}
	
	public List<PinFunctionStruct>  getPinFunctionList()
	{
		return this.PinFunctionList;
	}
	
	public Boolean isEqual(GD32PinPad obj)
	{
		// True only when obj has a non-negative index equal to this pin's index; nothing else is
		// compared.
		if ((obj.getPinIndex()>=0)
			&&(obj.getPinIndex() == this.getPinIndex()))
		      return true;
		else
		      return false;
	}
	
	public void equalTo(GD32PinPad obj)
	{
		// Copies from this pin into obj; the lists, GPIO model, shared, lock and disable state and
		// labels are not copied.
		obj.PinFunctionCount = this.PinFunctionCount;
		obj.PinIndex = this.PinIndex;
	    obj.PinName = this.PinName;
	    obj.PinIOLevel = this.PinIOLevel;
	    obj.PinNumberStr = this.PinNumberStr;
	    obj.PinType = this.PinType;
	    obj.PinUsedFunctionStr = this.PinUsedFunctionStr;
	    obj.PinUsedPeri = this.PinUsedPeri;
	    obj.RemapAF_Value = this.RemapAF_Value;
	    obj.PinUsedType = this.PinUsedType;
	}

	public Boolean isLessThan(GD32PinPad obj)
	{
		// True when obj's index is smaller; with this at 5 and obj at 3 it returns true.
		if (obj.getPinIndex()<this.getPinIndex())
		      return true;
		else
		      return false;
	}


	public  void setAttrValue(String key,String Value)
	{
		// Keys not listed below are ignored.
		switch(key)
		{
			case "RemapFunctions":
			case "AdditionalFunctions":
			case "AlternateFunctions":
			case "Alternate1Functions":
			case "Alternate2Functions":
			case "MainFunction":
				// Each key is stored as the function type of the names it adds.
				putPinFunctionList(key,Value);
				break;
			case "Name":
				putPinName(Value);
				// The name as given is kept as the origin, so a later remap that renames the pin
				// leaves it unchanged.
				setPinNameOrigin(Value);
			    break;
			case "SharedPin":
				setReSharedPin(Value);//设置共用引脚的引脚号
				setSharedPin(true);
				break;
			case "DisplayName":
				setDisplayName(Value);
				break;
			case "Type":
				// Any value other than exactly "I/O" gives type 1, while the raw string is kept in
				// PinTypeStr.
				if (Value.equals("I/O"))
					this.putPinType(ConstantsUtil.I_O);
				else
					this.putPinType(ConstantsUtil.POWER);
				setPinTypeStr(Value);
				break;
			case "I_O_Level":
				putPinIOLevel(Value);
				break;
			default:
				break;
		}	
	}
	
	public List<String> getAnalogModeFunctionInPin()
	{	
		List<String> PInAnalogModePins = new ArrayList<String>();
		
		for(int j = 0; j < PinFunctionList.size(); j++)
		{	
			String functionName = PinFunctionList.get(j).getPinFunctionName();		
			// The function the pin is currently using is left out of the result.
			if (functionName.equals(this.PinUsedFunctionStr))
			{
				continue;
			}
			
			// Matching is by substring, and a function is added once per marker it contains, so it
			// can appear more than once.
			for (String analogMode : GlobalVariables.getInstance().AnalogModePins)
			{
				if (functionName.contains(analogMode))
					PInAnalogModePins.add(functionName);
			}
		}
		
		return PInAnalogModePins;
	}
	
		
	public int getGPIOModel() {
		return GPIOModel;
	}

	public void setGPIOModel(int gPIOModel) {
		GPIOModel = gPIOModel;
	}


	public String getPinAllUsedFunction() {
		return PinAllUsedFunction;
	}

	public void setPinAllUsedFunction(String pinAllUsedFunction) {
		PinAllUsedFunction = pinAllUsedFunction;
	}



	public List<GD32PinPad> getChildGD32PinPads() {
		return ChildGD32PinPads;
	}

	public void setChildGD32PinPads(List<GD32PinPad> childGD32PinPads) {
		ChildGD32PinPads = childGD32PinPads;
	}
	public void addChildGD32PinPad(GD32PinPad childGD32PinPad) {
		for (GD32PinPad childPad : ChildGD32PinPads) {
			// A child whose used function and peripheral both match an existing child is dropped,
			// keeping at most one child per pair.
			if(childGD32PinPad.getPinUsedFunctionStr().equals(childPad.getPinUsedFunctionStr()) 	//避免相同的MainPin下的重复出现相同的子Pin和子Pin的功能
					&& childGD32PinPad.getPinUsedPeri().equals(childPad.getPinUsedPeri()) ) {
				return; 
			}
		}
		ChildGD32PinPads.add(childGD32PinPad);
	}
	
	public GD32PinPad getChildGD32PinPadByFunction(String functionStr, String PeriName)
	{
		for (GD32PinPad childPad : ChildGD32PinPads) {
			if (childPad.getPinUsedFunctionStr().equals(functionStr)) {
				// An empty peripheral name matches on function alone and returns the first such
				// child.
				if(!PeriName.equals(""))  //模式为pin时，不比较Used,PeriName
				{
					if(childPad.getPinUsedPeri().equals(PeriName) )
						return childPad;
				}else 
					return childPad;
			}
		}
		return null;
	}
	
	public void removeChildGD32PinPadByFunction(String functionStr, String PeriName)
	{
		for (GD32PinPad childPad : ChildGD32PinPads) {
			if (childPad.getPinUsedFunctionStr().equals(functionStr)) {
				if(PeriName.equals("")) {//模式为pin时，不比较Used,PeriName
					// Returning straight after remove stops the for-each before it steps on the
					// changed list; only the first match is removed.
					ChildGD32PinPads.remove(childPad);
					return;
				}else 
					if(childPad.getPinUsedPeri().equals(PeriName)){
						ChildGD32PinPads.remove(childPad);
						return ;
					}
			}
		}
	}
	
	public void updateGD32PinPadInfo()
	{
		// only main (1) and sub (2) GPIO models aggregate their children
		if ((this.GPIOModel != 1)&&(this.GPIOModel != 2)) {
			return ;
		}
		
		// With no children left the pin drops back to the default model and its usage fields are
		// cleared.
		if (ChildGD32PinPads.size() == 0) {
			GPIOModel = 0;
			putPinUsedFunctionStr("");
			putRemapAF_Value("");
			putPinUsedType(0);
			putPinUsedPeri("");	
			return ;
		}else {
		    putPinUsedType(0);
		    String functionStr ="";
		    
			for (GD32PinPad childPad : ChildGD32PinPads) {
				// The check is a whole-name test against the joined text built so far, so "X" is
				// still added after "X_ON".
				if (!("," + functionStr).contains("," + childPad.getPinUsedFunctionStr() + ",")) {
					functionStr += childPad.getPinUsedFunctionStr()+",";
				}
				
				// The used type ends as the largest among the children; types 4 and 2 give 4.
				if (this.PinUsedType < childPad.PinUsedType) {
					putPinUsedType(childPad.PinUsedType);
				}
				// Remap value and peripheral are overwritten on each pass, so the last child's
				// values remain.
				putRemapAF_Value(childPad.RemapAF_Value);
				putPinUsedPeri(childPad.getPinUsedPeri());
			}
			
			// Drops the trailing comma, so children using "X" and "Y" give "X,Y".
			functionStr = functionStr.substring(0, functionStr.length()-1); //去掉最后一个 逗号
			putPinUsedFunctionStr(functionStr);
		}
	}
	
	 
	
	public boolean checkFunctionUsedInGD32PinPad(String functionStr)
	{
		// A comma means a joined list from updateGD32PinPadInfo, so each element is compared
		// exactly; otherwise the whole string must be equal.
		if (this.PinUsedFunctionStr.contains(",")) {
			String[] TempLists=this.PinUsedFunctionStr.split(",");
			for(int i=0;i<TempLists.length;i++){
				if (TempLists[i].equals(functionStr)) {
					return true;
				}
			}
		}else 
			if (this.PinUsedFunctionStr.equals(functionStr)) 
				return true;
		
		return false;
	}
	
	
	public boolean checkFunctionExistInGD32PinPad(String functionStr)
	{
		for(int i=0;i< PinFunctionList.size();i++){
			if (PinFunctionList.get(i).getPinFunctionName().equals(functionStr)) {
				return true;
			}
		}
		return false;
	}
	
	public String getReSharedPin() {
		return reSharedPin;
	}

	public void setReSharedPin(String reSharedPin) {
		this.reSharedPin = reSharedPin;
	}

	public boolean isSharedPin() {
		return isSharedPin;
	}

	public void setSharedPin(boolean isSharedPin) {
		this.isSharedPin = isSharedPin;
	}

	public String getReUsedSharedPin() {
		return reUsedSharedPin;
	}

	public void setReUsedSharedPin(String reUsedSharedPin) {
		this.reUsedSharedPin = reUsedSharedPin;
	}

	public String getPinTypeStr() {
		return PinTypeStr;
	}

	public void setPinTypeStr(String pinTypeStr) {
		PinTypeStr = pinTypeStr;
	}

	public List<GD32PinPad> getRemapPins() {
		return RemapPins;
	}

	public void setRemapPins(List<GD32PinPad> remapPins) {
		RemapPins = remapPins;
	}
	
	public void addRemapPin(GD32PinPad pinObj)
	{
		RemapPins.add(pinObj);
	}
	
	public void updatePinInfoByRemap(String PinNameStr)
	{
		for(int j=0; j<RemapPins.size(); j++)
		{
			GD32PinPad pinObj = RemapPins.get(j);
			// Adopts the matching remap pin's name and a copy of its function list;
			// PinFunctionCount is not changed, and if several entries match, the last one applies.
			if(pinObj.getPinName().equals(PinNameStr))
			{
				this.PinName = PinNameStr;
				this.PinFunctionList.clear();
				this.PinFunctionList.addAll(pinObj.getPinFunctionList());
			}
		}
	}

	public boolean isLockPin() {
		return isLockPin;
	}

	public void setLockPin(boolean isLockPin) {
		this.isLockPin = isLockPin;
	}

	public boolean isDisablePin() {
		return isDisablePin;
	}

	public void setDisablePin(boolean isDisablePin) {
		this.isDisablePin = isDisablePin;
	}

	public String getPinNameOrigin() {
		return PinNameOrigin;
	}

	public void setPinNameOrigin(String pinNameOrigin) {
		this.PinNameOrigin = pinNameOrigin;
	}

	public String getPinUseLabel() {
		return PinUseLabel;
	}

	public void setPinUseLabel(String pinUseLabel) {
		PinUseLabel = pinUseLabel;
	}

	public String getDisplayName() {
		return DisplayName;
	}

	public void setDisplayName(String displayName) {
		this.DisplayName = displayName;
	}

	public String getPinDisableFunction() {
		return PinDisableFunction;
	}

	public void setPinDisableFunction(String pinDisableFunction) {
		PinDisableFunction = pinDisableFunction;
	}

}
