/*
 * Keeps one shared registry of RCU configuration items, keyed by name: plain controls, selector
 * groups of radio-button options, and clock sources. It answers queries against that registry,
 * such as enabled state, current or default value, and condition checks of three kinds (clock
 * input, numeric range and exact value). Most queries start from GetRCUClassTypebyName, which
 * searches plain controls, then the members of every group, then clock sources. They then branch
 * on the found object's class type and read its Swing component when one is attached, falling back
 * to the stored text or value when none is. The clock-tree checks walk every group and control to
 * collect messages for selectors with no enabled option chosen and for values outside their min,
 * max or interval limits.
 */
package com.cyralix.venustool.clockconfiginfo;

import com.cyralix.venustool.Messages;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * RCU cond Class
 * <p>Description: Storage and Management of RCU Condition Control Objects
 */
public class RCUCondition {
	
	/**
	 * No method in this class reads or writes this set.
	 */
	public Set<RCUConfigImage> RCUConfigImageList = new HashSet<RCUConfigImage>();

	/**
	 * Searched first by GetRCUClassTypebyName, so a name here hides a group member or clock source
	 * with the same name.
	 */
	public Map<String, RCUConfigControl> RCUConfigControlMap = new HashMap<String, RCUConfigControl>();
	// Storage RCUControlGroup Hashmap
	public Map<String, RCUConfigControlGroup> RCUConfigControlGroupMap = new HashMap<String, RCUConfigControlGroup>();
	/**
	 * Searched last by the name lookup; it is the only map GetRCUControlDefaultValue reads.
	 */
	public Map<String, RCUClockSource> RCUClockSourceMap = new HashMap<String, RCUClockSource>();
		
	/**
	 * No method in this class reads or writes this map or the two Temp maps below it.
	 */
	public Map<String, RCUConfigControl> TempRCUConfigControlMap = new HashMap<String, RCUConfigControl>();
	// Temporary storage RCUControlGroup Hashmap
	public Map<String, RCUConfigControlGroup> TempRCUConfigControlGroupMap = new HashMap<String, RCUConfigControlGroup>();
	// Temporary storage RCUClockSource Hashmap
	public Map<String, RCUClockSource> TempRCUClockSourceMap = new HashMap<String, RCUClockSource>();
	
	/**
	 * GetRCUControlValue and ConditionExaminebyType2 compare the upper-cased control type against
	 * these constants, while getClockCurrentValue compares against "Combo" and "Edit" with exact
	 * case.
	 */
	public static final String Type_Combo = "COMBO";
	public static final String Type_Edit = "EDIT";
	public static final String Type_Selector = "SELECTOR";
	public static final String Type_Label = "LABEL";
		
	/**
	 * Created lazily by getInstance; clearInstance drops it so the next getInstance builds an
	 * empty registry.
	 */
	private static RCUCondition instance;
	
	private RCUCondition() {
		
	}
	
	public static RCUCondition getInstance() {
		if (instance == null) {
			// The second null check inside the lock keeps two threads racing on the first call
			// from each creating an instance.
			synchronized (RCUCondition.class) {
				if (instance == null) {
					instance = new RCUCondition();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Callers still holding the old instance keep its maps; only later getInstance calls see the
	 * fresh object.
	 */
	public synchronized static void clearInstance() {
        if (instance != null) {
            instance = null;
        }
    }
	
	/**
	 * To get the enabled signal of the control class（ControlClockSource，RCUConfigControl，ControlinGroup）
	 * <p>Class types: 1 = clock source, 2 = config control, 4 = control in group
	 */
	 public boolean GetRCUControlState(String ControlName)
	{
		RCUConfigInfo_Abstract ObjClass=GetRCUClassTypebyName(ControlName);
		if (ObjClass==null)
			return false;
		int RCUConfigClassType=ObjClass.getRCUConfigClassType();
		// For clock sources and plain controls, the component's isEnabled decides, and a missing
		// component counts as disabled.
		if (RCUConfigClassType==RCUConfigInfo_Abstract.ClassType_ClockSource)
		{
			if (((RCUClockSource)ObjClass).getControlComponent()==null)
					return false;
			if (((RCUClockSource)ObjClass).getControlComponent().isEnabled())
					return true;
		}
		else if (RCUConfigClassType==RCUConfigInfo_Abstract.ClassType_Control)
		{
			if (((RCUConfigControl)ObjClass).getControlComponent()==null)
					return false;
			if (((RCUConfigControl)ObjClass).getControlComponent().isEnabled())
				return true;
		}
		else if (RCUConfigClassType==RCUConfigInfo_Abstract.ClassType_SelControlinGroup)
		{
			if (((ControlinGroup)ObjClass).getControlComponent()==null)
					return false;
			// For a group member, being enabled is not enough: the first group found to contain
			// the name must also report this member as its default option through
			// getControlDefault.
			if (((ControlinGroup)ObjClass).getControlComponent().isEnabled()){
				
				Iterator<Map.Entry<String, RCUConfigControlGroup>> entries=RCUConfigControlGroupMap.entrySet().iterator();
				while(entries.hasNext()){
					Map.Entry<String, RCUConfigControlGroup> entry = entries.next();
					
					if(entry.getValue().getControlGroup().containsKey(ControlName)){
						RCUConfigInfo_Abstract ObjGroupClass=entry.getValue();
						
						if (ObjGroupClass!=null)
						{
							if (((RCUConfigControlGroup)ObjGroupClass).getControlDefault(ControlName))
								return true;
							else
								return false;
						}
						
					}
				}
			}
			return false;
		}
		return false;
	}
	 
	 /**
		 * To get the class type（ControlClockSource，RCUConfigControl，ControlinGroup）
		 */
	public RCUConfigInfo_Abstract GetRCUClassTypebyName(String name){
		RCUConfigInfo_Abstract ObjClass=null;
		if(RCUConfigControlMap.size()>0)
			ObjClass = RCUConfigControlMap.get(name);
		if (ObjClass==null&&RCUConfigControlGroupMap.size()>0)
		{
			// Every group is scanned without stopping, so if several groups hold a member with
			// this name, the last one in HashMap iteration order wins.
			Iterator<Map.Entry<String, RCUConfigControlGroup>> entries=RCUConfigControlGroupMap.entrySet().iterator();
			while(entries.hasNext()){
				Map.Entry<String, RCUConfigControlGroup> entry = entries.next();
				
				if(entry.getValue().getControlGroup().containsKey(name)){
					
					ObjClass=entry.getValue().getControlGroup().get(name);
				}
			}
		}
		if (ObjClass==null&&RCUClockSourceMap.size()>0)
		{
			ObjClass = RCUClockSourceMap.get(name);
		}
		return ObjClass;
	}
	
	/**
	 * To get the current value of a control; combo controls yield the value of the selected item
	 */
	public double GetRCUControlValue(String name)
	{
		// Stays 0 when the name is not found in any map.
		double Value=0;
		RCUConfigInfo_Abstract Obj=GetRCUClassTypebyName(name);
		
		if (Obj!=null)
		{
			double comboItemValue=0;
			boolean isComboItem=false;
			int rCUConfigClassType=Obj.getRCUConfigClassType();
			if (rCUConfigClassType==RCUConfigInfo_Abstract.ClassType_Control)
			{
				RCUConfigControl rCUConfigControlObj=(RCUConfigControl)Obj;
				String Type=rCUConfigControlObj.getType();
				// A combo with display text gets its value by mapping that text through
				// GetCurrentEnumValue and parsing the result as a double, so a non-numeric enum
				// value throws NumberFormatException. A combo without display text falls back to
				// getControlCurrentValue.
				if (Type.toUpperCase().equals(Type_Combo))
				{
					if (rCUConfigControlObj.getDisplayText()!=null)
					{
						String displayText=rCUConfigControlObj.getDisplayText();
						String sString=rCUConfigControlObj.GetCurrentEnumValue(displayText);
						comboItemValue=Double.parseDouble(sString);
						isComboItem=true;
					}
				}
			}
			
			if (isComboItem)
			{
				Value=comboItemValue;
			}
			else
				Value=Obj.getControlCurrentValue();
		}	
		return Value;
	}
	/**
	 * Clock input condition: checks whether the control selects the given clock input
	 */
	public boolean ConditionExaminebyType1(String ControlName,String ClockInput)
	{
		// Clock sources are not consulted, so a name found only there gives false.
		boolean ConditionResult=false;
		
		boolean isFind=false;
		
		if (RCUConfigControlMap.size()>0)
		{
			RCUConfigControl Obj = RCUConfigControlMap.get(ControlName);
			if (Obj!=null)
				isFind=true;
			if (isFind){
				// The match ignores case, so an input of "hsi" matches "HSI".
				if (Obj.getClockInputName(ControlName).toUpperCase().equals(ClockInput.toUpperCase()))
				{
					ConditionResult=true;
				}
			}
		}
		
		if (!isFind&&RCUConfigControlGroupMap.size()>0)
		{
			// Here the name is looked up as a group key, not as a member name, and the group
			// decides through getControlDefault(ClockInput). This branch runs only when no plain
			// control has the name.
			RCUConfigControlGroup Obj = RCUConfigControlGroupMap.get(ControlName);
			if (Obj!=null)
				isFind=true;
			
			if (isFind){
				if (Obj.getControlDefault(ClockInput))
				{
					ConditionResult=true;
				}
			}
		}
		
		return ConditionResult;
	}
	
	/**
	 * Range constraint: the edit value must lie in (MinimumValue, MaximumValue]
	 */
	public boolean ConditionExaminebyType2(String ControlName,String MaximumValue,String MinimumValue)
	{
		// Only plain EDIT controls can pass; unknown names and other types give false.
		boolean ConditionResult=false;
		
		boolean isFind=false;

		if (RCUConfigControlMap.size()>0)
		{
			RCUConfigControl Obj = RCUConfigControlMap.get(ControlName);
			if (Obj!=null)
				isFind=true;
			if (isFind){
				double Val,MaximumVal,MinimumVal;
				// Both bounds are parsed before the type check, so a non-numeric bound throws even
				// for a control that is not an edit.
				MaximumVal=Double.parseDouble(MaximumValue);
				MinimumVal=Double.parseDouble(MinimumValue);
					
				if (Obj.getType().toUpperCase().equals(Type_Edit)) //Edit
				{
					// An edit control's component must be a JTextField. Without a component, the
					// stored text is tested instead.
					JTextField Comp=(JTextField) Obj.getControlComponent();
					String Text;
					if (Comp==null)
						Text=Obj.getControlCurrentTextValue();
					else
						Text=Comp.getText();
					// A cleared field holds no value, so it is not within the range.
					if (Text.isEmpty())
						return ConditionResult;
					Val=Double.parseDouble(Text);
					// The lower bound is exclusive and the upper one inclusive. For example, with
					// min "8" and max "48", a value of 8 gives false and a value of 48 gives true.
					if (Val<=MaximumVal&&Val>MinimumVal)
					{
						ConditionResult=true;
					}
				}
			}
		}

		return ConditionResult;
	}
	
	/**
	 * Value constraint: checks whether the control currently holds the given value
	 */
	public boolean ConditionExaminebyType4(String ControlName,String ControlValue)
	{
		// Plain controls, groups and clock sources are tried in that order, and the first map that
		// contains the name decides the result. A disabled component always gives false.
		boolean ConditionResult=false;
		
		boolean isFind=false;

		//Combo
		if (RCUConfigControlMap.size()>0)
		{
			RCUConfigControl Obj = RCUConfigControlMap.get(ControlName);
			if (Obj!=null)
				isFind=true;
			if (isFind){
				Component controlComponent = Obj.getControlComponent();
				if(controlComponent != null){
					if(!controlComponent.isEnabled()){
						return false;
					}
				}
				// This is an exact string comparison against the enum value of the current
				// selection.
				if (ControlValue.equals(Obj.GetCurrentEnumValue())) 
				{
					ConditionResult=true;
				}   
			}
		}
		
		if (isFind) return ConditionResult;
		
		//Selector
		if (RCUConfigControlGroupMap.size()>0)
		{
			RCUConfigControlGroup Obj=RCUConfigControlGroupMap.get(ControlName);
			if (Obj!=null)
				isFind=true;
			if (isFind){
				String currentText=Obj.getControlCurrentTextValue(); //default
				// This fetches the group's option named by ControlValue, which must be a
				// JRadioButton if present. When it exists, it must be enabled and selected, and
				// the group's current text must equal the value. Otherwise the current text alone
				// is compared.
				JRadioButton radioButton = (JRadioButton) Obj.getControlComponent(ControlValue);
				if(radioButton!=null){
					if(!radioButton.isEnabled()){
						return false;
					}else{
						if(radioButton.isSelected() && currentText.equals(ControlValue))
							ConditionResult=true;
					}
				}else{
					if (ControlValue.equals(Obj.getControlCurrentTextValue()))
					{
						ConditionResult=true;
					}
				}
			}
		}
		
		if (isFind) return ConditionResult;
		
		//Clock
		if (RCUClockSourceMap.size()>0)
		{
			RCUClockSource Obj = RCUClockSourceMap.get(ControlName);
			if (Obj!=null)
				isFind=true;
			if (isFind){
				Component controlComponent = Obj.getControlComponent();
				// A clock source without a component compares its stored text. With a component,
				// the comparison is numeric, so "8000000" matches a current value of 8.0E6, and a
				// non-numeric value throws NumberFormatException.
				if(controlComponent == null){
					if (ControlValue.equals(Obj.getControlCurrentTextValue()))
					{
						ConditionResult=true;
					}
				}else{
					if(!controlComponent.isEnabled()){
						return false;
					}
					double CurrentValue=Obj.getControlCurrentValue();
					if (CurrentValue==Double.valueOf(ControlValue)) //CB ClockSource Value
					{
						ConditionResult=true;
					}
				}
				
				
			}
		}
		
		if (isFind) return ConditionResult;
		
		return ConditionResult;
	}
	
	/**
	 * Delegates unchanged to the exact-value check.
	 */
	public boolean CheckRCUControlValue(String controlName, String itemName) {

		return ConditionExaminebyType4(controlName, itemName);
	}
	
	/**
	 * Combo controls yield their enum value, and edit controls yield the field text or, without a
	 * field, the stored text. Other control types fall through to the clock-source lookup. An
	 * unknown name yields "".
	 */
	public String getClockCurrentValue(String controlName){
		boolean isFind=false;
		if (RCUConfigControlMap.size()>0)
		{
			RCUConfigControl Obj = RCUConfigControlMap.get(controlName);
			if (Obj!=null)
				isFind=true;
			if (isFind){
				String type=Obj.getType();
				
				if(type.equals("Combo")){
					return Obj.GetCurrentEnumValue();
				}else if(type.equals("Edit")){
					JTextField jTextField = (JTextField) Obj.getControlComponent();
					if(jTextField ==null){
						return Obj.getControlCurrentTextValue();
					}
					if(jTextField!=null)
						return jTextField.getText();
				}
			}
		}	
		
		
		if (RCUClockSourceMap.size()>0)
		{
			RCUClockSource Obj = RCUClockSourceMap.get(controlName);
			isFind = Obj!=null;
			if (isFind){
				double CurrentValue=Obj.getControlCurrentValue();
				// Formatted as a double, so 8000000 becomes "8000000.0".
				return String.valueOf(CurrentValue);
			}
		}
		return "";
	}
	
	/**
	 * Reports every selector group that has at least one enabled option but no enabled option
	 * selected, with one formatted message each under the single key "Selector". An empty result
	 * means every group passed.
	 */
	public Map<String, Vector<String>> checkClockTree(){
		Map<String, Vector<String>> clockTreeInvalidMap =new HashMap<String, Vector<String>>();
		
		for (Map.Entry<String, RCUConfigControlGroup> entry : RCUConfigControlGroupMap.entrySet()){
			 
			String keyTemp=entry.getKey();
			RCUConfigControlGroup valueTemp=entry.getValue();
			
			Map<String, ControlinGroup> controlinGroupMap= valueTemp.getControlGroup();
			
			// Counts down once for each disabled option, so a non-zero result means the group has
			// enabled options. For example, with 3 options of which 1 is disabled and selected and
			// 2 are enabled and unselected, the count ends at 2 and the group is reported with the
			// disabled option's input name.
			int sizecontrolinGroupMap = controlinGroupMap.size();
			
			// Despite its name, true means an enabled option is selected, which makes the group
			// acceptable.
			boolean isInvalid =false;
			
			//get the currently selected input of the selector
			String SelectorCurInputName = "";
			
			for (Map.Entry<String, ControlinGroup> controlinGroupMapEntry : controlinGroupMap.entrySet()) {
				

				ControlinGroup controlinGroup=controlinGroupMapEntry.getValue(); 
				
				// Every member must have a radio-button component here, whereas
				// getClockTreeErrorInfo skips members that have none.
				JRadioButton radioButton=(JRadioButton) controlinGroup.getControlComponent();
				
				if(radioButton.isSelected())
					SelectorCurInputName=controlinGroupMapEntry.getValue().getClockInputName("");
				
				
				if(!radioButton.isEnabled())
					sizecontrolinGroupMap--;
				
				if(radioButton.isEnabled() && radioButton.isSelected()){
					isInvalid=true;
					// Leaving early is harmless because the group is already accepted, and the
					// unfinished count is then not used.
					break;
				}
			}
			
			if(sizecontrolinGroupMap != 0){
				
				// The message names the selected option's clock input (empty when none is
				// selected) and the group key.
				String errorInfo =MessageFormat.format(Messages.selector_error_option_invalid,SelectorCurInputName,keyTemp);
				
				if(!isInvalid){
					if(clockTreeInvalidMap.containsKey("Selector")){
						Vector<String> vectorTemp=clockTreeInvalidMap.get("Selector");
						vectorTemp.add(errorInfo);
					}else{
						Vector<String> vectorTemp=new Vector<String>();
						vectorTemp.add(errorInfo);
						clockTreeInvalidMap.put("Selector", vectorTemp);
					}
				}
			}
			
		}
		 
		return clockTreeInvalidMap;
	}
	
	/**
	 * Applies the same rule as checkClockTree, but records the selected option's control name
	 * instead of a message. Members without a component are skipped.
	 */
	public Map<String, Vector<String>> getClockTreeErrorInfo(){
		Map<String, Vector<String>> clockTreeInvalidMap =new HashMap<String, Vector<String>>();
		
		for (Map.Entry<String, RCUConfigControlGroup> entry : RCUConfigControlGroupMap.entrySet()){
			 
			String key=entry.getKey();
			RCUConfigControlGroup valueTemp=entry.getValue();
			
			Map<String, ControlinGroup> controlinGroupMap= valueTemp.getControlGroup();
			
			int sizecontrolinGroupMap = controlinGroupMap.size();
			
			boolean isInvalid =false;
			
			//get the currently selected control of the selector
			String SelectorCurControlName = "";
			
			for (Map.Entry<String, ControlinGroup> controlinGroupMapEntry : controlinGroupMap.entrySet()) {
				

				ControlinGroup controlinGroup=controlinGroupMapEntry.getValue(); 
				
				JRadioButton radioButton=(JRadioButton) controlinGroup.getControlComponent();
				
				if(radioButton == null){
					continue;
				}else{
					if(radioButton.isSelected()){
						SelectorCurControlName = controlinGroupMapEntry.getValue().getControlName();
						controlinGroupMapEntry.getValue().getClockInputName("");
						
					}
					
					
					if(!radioButton.isEnabled())
						sizecontrolinGroupMap--;
					
					if(radioButton.isEnabled() && radioButton.isSelected()){
						isInvalid=true;
						break;
					}
				}
				
			}
			
			if(sizecontrolinGroupMap != 0){
				if(!isInvalid){
					if(clockTreeInvalidMap.containsKey("Selector")){
						Vector<String> vectorTemp=clockTreeInvalidMap.get("Selector");
						vectorTemp.add(SelectorCurControlName);
					}else{
						Vector<String> vectorTemp=new Vector<String>();
						vectorTemp.add(SelectorCurControlName);
						clockTreeInvalidMap.put("Selector", vectorTemp);
					}
				}
			}
			
		}
		 
		return clockTreeInvalidMap;
	}
	
	/**
	 * Runs checkMinMax on every plain control and keeps only non-empty messages, keyed by control
	 * name.
	 */
	public Map<String, String> getClockTreeErrorInfo_MinMax(){
		Map<String, String> clockTreeInvalidMap =new HashMap<String, String>();
		
		if(RCUConfigControlMap.size()>0){
			for(Map.Entry<String, RCUConfigControl> entry : RCUConfigControlMap.entrySet()){
				String clockName = entry.getKey();
				
				RCUConfigControl RCUConfigControlTemp= entry.getValue();
				String MinValue=RCUConfigControlTemp.getMinValue();
				String MaxValue=RCUConfigControlTemp.getMaxValue();
				String IntervalValue=RCUConfigControlTemp.getIntervalValue();
				double CurrentValue=RCUConfigControlTemp.getControlCurrentValue();
				
				String reString=checkMinMax(clockName, MinValue, MaxValue, IntervalValue, CurrentValue);
				if(!reString.equals("")){
					clockTreeInvalidMap.put(clockName, reString);
				}
				
			}
			
			return clockTreeInvalidMap;
		}
		
		return clockTreeInvalidMap;
	}
	
	/**
	 * Returns "" for disabled controls, controls without display text, controls with no limits and
	 * a zero current value. Otherwise it tests min, then max, then intervals, and returns the
	 * first failure. For example, with min "1" and max "100", a value of 150 gets the max message
	 * and 0.5 gets the min message.
	 */
	public String checkMinMax(String clockName, String MinValue, String MaxValue, String IntervalValue, double CurrentValue){
		Boolean isEnable=GetRCUControlState(clockName);
		if(!isEnable)
			return "";
		
		Boolean hasDisplayText = CheckControlHasDisplayText(clockName);
		
		if(!hasDisplayText)
			return "";
		
		if(MaxValue==null&&MinValue==null&&IntervalValue==null)
			return "";
		
		// A value of exactly 0 is treated as unset and is never checked against the limits.
		if(CurrentValue==0)
			return "";
		
		if(MinValue!=null&&CurrentValue < Double.valueOf(MinValue)){
			String Content= clockName+Messages.invalidValueGreaterThan+MinValue+".";
			return Content;
		}
		
		if(MaxValue!=null&&CurrentValue > Double.valueOf(MaxValue)){
			String Content= clockName+Messages.invalidValueLessThan+MaxValue+".";
			return Content;
		}
		
		if(IntervalValue!=null){
			boolean isWithInInterval=false;
			
			// The value passes if it lies within any one of the parsed intervals.
			Vector<String> intervalVector= RCUFunctionUtil.parseIntervalValue(IntervalValue);
			
			for(int i =0; i <intervalVector.size();i ++){
				String intervalValue=intervalVector.get(i);
				isWithInInterval=isWithInInterval||RCUFunctionUtil.checkIntervalValue(intervalValue, CurrentValue);
			}
			
			if(!isWithInInterval){
				String Content= clockName+ Messages.invalidValueWithinInterval+IntervalValue+".";
				return Content;
			}
		}
		return "";
	}
	
	//check have displayVale
	public boolean CheckControlHasDisplayText(String ControlName){
		
		RCUConfigInfo_Abstract ObjClass=GetRCUClassTypebyName(ControlName);
		if (ObjClass==null)
			return false;
		int RCUConfigClassType=ObjClass.getRCUConfigClassType();
		if (RCUConfigClassType==RCUConfigInfo_Abstract.ClassType_ClockSource)
		{
			if (((RCUClockSource)ObjClass).getControlComponent()==null)
					return false;
			Component component = ((RCUClockSource)ObjClass).getControlComponent();
			if (component instanceof JTextField) {
				String displayValue = ((JTextField) component).getText();
				if(displayValue.equals(""))
					return false;
			}
			
		}
		else if (RCUConfigClassType==RCUConfigInfo_Abstract.ClassType_Control)
		{
			if (((RCUConfigControl)ObjClass).getControlComponent()==null)
					return false;
			Component component = ((RCUConfigControl)ObjClass).getControlComponent();
			if (component instanceof JTextField) {
				String displayValue = ((JTextField) component).getText();
				if(displayValue.equals(""))
					return false;
			}
			if (component instanceof JComboBox) {
				Object selectedItem = ((JComboBox) component).getSelectedItem();
				if (selectedItem == null) {
					return false;
				}
			}
		}
		else if (RCUConfigClassType==RCUConfigInfo_Abstract.ClassType_SelControlinGroup)
		{
			if (((ControlinGroup)ObjClass).getControlComponent()==null)
					return false;
		}
		return true;
	}
	//Get Default Value
	public String GetRCUControlDefaultValue(String ControlName){
		// Finds the clock source by a linear scan for an equal key, parses its initial value and
		// scales it by the unit. The unit must not be null, because a switch on a null String
		// throws. An unknown name gives "", and an unparsable initial value throws
		// NumberFormatException.
		Iterator<Map.Entry<String, RCUClockSource>> entries=RCUClockSourceMap.entrySet().iterator();
		while(entries.hasNext()){
			Map.Entry<String, RCUClockSource> entry = entries.next();
			
			String keyTemp=entry.getKey();
			
			if(!keyTemp.equals(ControlName))
				continue;
			
			RCUClockSource valueTemp=entry.getValue();
			String defaultValueStr=valueTemp.getControlInitValue();
			double defaultValue =Double.parseDouble(defaultValueStr);
			
			//scale the value by its unit (K or M)
			String unitTemp=valueTemp.getUnit();
			
			// For example, "8" with unit "M" becomes 8000000, "12.5" with unit "K" becomes 12500,
			// and any other unit leaves the value as is.
			switch (unitTemp) {
			case "K":
				defaultValue *= 1000;
				break;
			case "M":
				defaultValue *= 1000000;
				break;
			default :
				break;
			}
			
			// The pattern shows no grouping separators and at most six decimals, without trailing
			// zeros, so 8000000.0 prints as "8000000".
			DecimalFormat df = new DecimalFormat("#.######");
			return df.format(defaultValue);
			
		}
		return "";
	}
}
