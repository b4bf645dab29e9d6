/*
 * Describes one configurable control: its name, type, position, tip texts and range strings, plus
 * an insertion-ordered map from display text to EnumValue options. Setters turn text into typed
 * fields (positions, read-only flag) or swap null tip text for an empty string.
 * InsertEnumValueItem fills the option map and, for a default option, also sets the inherited init
 * and current text values. The lookup methods take a display text and return the option's value,
 * macro or relation data. The two static helpers find a named control in the shared RCUCondition
 * singleton map and turn raw values back into display texts.
 */
package com.cyralix.venustool.clockconfiginfo;

import java.awt.Component;
import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Vector;

/**
 * Implements Serializable, though ComponentControl holds an AWT Component alongside the plain
 * string and number fields.
 */
public class RCUConfigControl extends RCUConfigInfo_Abstract implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	String Name;
	String Type;
	String Oper;
	String ClockInputName;
	String ClockOutputName;
	String Peri;
	String PeriItem;
	String PeriItemSource;
	int PositionX;
	int PositionY;
	String Location;
	/**
	 * Starts as false; setReadOnly with null keeps the current value instead of resetting it.
	 */
	Boolean ReadOnly = false;
	Component ComponentControl;					//控件的类型
	String MaxValue;
	//DisplayText为用户视角上所显示的文本信息
	String DisplayText;
	String TipText_NA;
	String TipText;
	String MinValue;
	String IntervalValue;
	String BorderWidth;

	public String getDisplayText()
	{
		return DisplayText;
	}

	public void setDisplayText(String displayText)
	{
		this.DisplayText = displayText;
	}

	//各个文本对应的枚举Map
	LinkedHashMap<String,EnumValue> EnumValuesMap = new LinkedHashMap<String,EnumValue>();
	// 使能值
	double InputValue;
	// 默认构造
	public RCUConfigControl()
	{
		
	}
	// Control名字
	public String getName()
	{
		return Name;
	}
	public void setName(String name)
	{
		this.Name = name;
		// Naming a control is also what tags it with ClassType_Control in the base class, so an
		// object whose name was never set keeps whatever class type it had before.
		this.setRCUConfigClassType(RCUConfigInfo_Abstract.ClassType_Control);
	}
	// Control类型
	public String getType()
	{
		return Type;
	}

	public void setType(String type)
	{
		this.Type = type;
	}
	// Control操作
	public String getOper()
	{
		return Oper;
	}

	public void setOper(String oper)
	{
		this.Oper = oper;
	}
	// Control最大值
	public String getMaxValue()
	{
		return MaxValue;
	}

	public void setMaxValue(String maxValue)
	{
		this.MaxValue = maxValue;
	}
	// Control灰色属性注释
	public String getTipText_NA()
	{
		return TipText_NA;
	}

	/**
	 * Null becomes "", so the getter returns null only if the setter was never called.
	 */
	public void setTipText_NA(String tipText_NA)
	{
		if(tipText_NA == null)
			this.TipText_NA = "";
		else
			this.TipText_NA = tipText_NA;
	}
	// Control可用属性注释
	public String getTipText()
	{
		return TipText;
	}

	public void setTipText(String tipText)
	{
		if(tipText == null)
			this.TipText = "";
		else
			this.TipText = tipText;
	}

	public String getClockOutputName()
	{
		return ClockOutputName;
	}

	public void setClockOutputName(String clockOutputName)
	{
		this.ClockOutputName = clockOutputName;
	}
	
	/**
	 * The parameter is ignored; the stored input clock name is returned for any argument.
	 */
	public String getClockInputName(String Name) {
		return ClockInputName;
	}
	
	public void setClockInputName(String clockInputName)
	{
		this.ClockInputName = clockInputName;
	}
	
	public String getPeri()
	{
		return Peri;
	}

	public void setPeri(String peri)
	{
		Peri = peri;
	}
	
	public String getPeriItem()
	{
		return PeriItem;
	}

	public void setPeriItem(String periItem)
	{
		PeriItem = periItem;
	}
	
	public String getPeriItemSource()
	{
		return PeriItemSource;
	}

	public void setPeriItemSource(String periItemSource)
	{
		PeriItemSource = periItemSource;
	}

	public int getPositionX()
	{
		return PositionX;
	}

	/**
	 * An empty string gives 0; otherwise Integer.valueOf parses it, e.g. "120" gives 120, while
	 * non-numeric text throws NumberFormatException.
	 */
	public void setPositionX(String positionX)
	{
		if(positionX.equals("") == true)
			PositionX = 0;
		else
			PositionX = Integer.valueOf(positionX);
	}

	public int getPositionY()
	{
		return PositionY;
	}

	public void setPositionY(String positionY)
	{
		if(positionY.equals("") == true)
			PositionY = 0;
		else
			PositionY = Integer.valueOf(positionY);
	}

	public String getLocation()
	{
		return Location;
	}

	public void setLocation(String location)
	{
		Location = location;
	}
	
	public Component getControlComponent()
	{
		return ComponentControl;
	}

	public void setControlComponent(Component componentControl)
	{
		ComponentControl = componentControl;
	}
	public Boolean getReadOnly()
	{
		return ReadOnly;
	}
	
	public void setMinValue(String minValue)
	{
		this.MinValue = minValue;
	}
	
	public String getMinValue()
	{
		return MinValue;
	}
	
	public void setIntervalValue(String intervalValue)
	{
		this.IntervalValue = intervalValue;
	}
	
	public String getIntervalValue()
	{
		return IntervalValue;
	}
	
	public void setReadOnly(String readOnly)
	{
		if(readOnly == null)
			return;
		
		// The match ignores case, so "true", "True" and "TRUE" all give true, and any other
		// non-null text gives false.
		if (readOnly.toUpperCase().equals("TRUE"))
			ReadOnly = true;
		else
			ReadOnly = false;
	}
	
	public LinkedHashMap<String,EnumValue> getEnumValuesMap()
	{
		return EnumValuesMap;
	}
	/**
	 * Replaces the map reference, so later InsertEnumValueItem calls add to the caller's map.
	 */
	public void setEnumValuesMap(LinkedHashMap<String,EnumValue> enumValuesMap)
	{
		this.EnumValuesMap = enumValuesMap;
	}
	
	/**
	 * Text is the map key, so a second option with the same Text is not stored and the first one
	 * is kept.
	 */
	public void InsertEnumValueItem(String Value, String Default, String Text, 
			String Macro, String OperType, String RelateControl, String RelateControlValue)
	{
		EnumValue Temp = new EnumValue();
		Temp.setText(Text);
		Temp.setValue(Value);
		Temp.setMacro(Macro);
		
		// With a null Default, IsDefault is never set; GetDefaultEnumValue checks for that null
		// before testing the flag.
		if (Default != null)
		{
			if(Default.toUpperCase().equals("TRUE"))
			{
				Temp.setIsDefault(true);
				// This runs before the duplicate-key check, so a default option whose Text is
				// already present still updates the init and current text. When several defaults
				// are inserted, the last one's text is what remains.
				setControlInitValue(Text);
				setControlCurrentTextValue(Text);
			}
			else 
				Temp.setIsDefault(false);
		}
		
		// Relation data is attached only when a related control is named.
		if (RelateControl != null)
			Temp.insertRelateControlandValue(OperType, RelateControl, RelateControlValue);
		
		if (EnumValuesMap.containsKey(Text) == false)
		{
			EnumValuesMap.put(Text, Temp);
		}
	}
	
	//通过Text获取对应的Value...
	public double GetValueinEnumItems(String Text)
	{
		// Unknown text returns 0.0; a stored value such as "3" gives 3.0, and a non-numeric value
		// throws NumberFormatException.
		double Value = 0.0;
		EnumValue Temp = EnumValuesMap.get(Text);
		if (Temp != null)
			Value = Double.parseDouble(Temp.getValue());
		return Value;
	}
	
	//通过Text获取对应的RelateControl...
	public String GetRelateControlinEnumItems(String Text)
	{
		String RelateControl = null;
		EnumValue Temp = EnumValuesMap.get(Text);
		if (Temp != null)
			RelateControl = Temp.getRelateControl();
		return RelateControl;
	}
	
	//通过Text获取对应的OperType...
	public String GetOperTypeinEnumItems(String Text)
	{
		String OperType = null;
		EnumValue Temp = EnumValuesMap.get(Text);
		if (Temp != null)
			OperType = Temp.getOperType();
		return OperType;
	}
	
	//通过Text获取对应的RelateControlValue...
	public String GetRelateControlValueinEnumItems(String Text)
	{
		String RelateControlValue = null;
		EnumValue Temp = EnumValuesMap.get(Text);
		if (Temp != null)
			RelateControlValue = Temp.getRelateControlValue();
		return RelateControlValue;
	}
	
	//通过Text获取对应的Macro...
	public String GetMacroinEnumItems(String Text)
	{
		String Macro = null;
		EnumValue Temp = EnumValuesMap.get(Text);
		if (Temp != null)
			Macro = Temp.getMacro();
		return Macro;
	}
	
	//获取全部枚举值
	public LinkedHashSet<String> GetEnumValueSet()
	{
		// Keys come out in insertion order because both the map and the set are linked.
		LinkedHashSet<String> ItemList = new LinkedHashSet<String>();
		// 有元素则扫描添加
		if(EnumValuesMap.size() > 0)
		{
			for (Map.Entry<String,EnumValue> EnumValueEntry : EnumValuesMap.entrySet())
				ItemList.add(EnumValueEntry.getKey());
		}
		return ItemList;
	}
	
	//获取当前显示文本对应的枚举值
	public String GetCurrentEnumValue()
	{
		String str = null;

		// 如果存在枚举项
		if(EnumValuesMap.size() > 0)
		{
			// Uses the control's current DisplayText as the key; the result is null if no option
			// has that text.
			EnumValue EnumValueEntry = EnumValuesMap.get(this.DisplayText);
			if (EnumValueEntry != null)
				str = EnumValueEntry.getValue();
		}
		return str;
	}
	
	
	//获取指定显示文本对应的枚举值
	public String GetCurrentEnumValue(String diplayText)
	{
		String str = null;

		// 如果存在枚举项
		if(EnumValuesMap.size() > 0)
		{
			EnumValue EnumValueEntry = EnumValuesMap.get(diplayText);
			if (EnumValueEntry != null)
				str = EnumValueEntry.getValue();
		}
		return str;
	}
	
	//获取默认枚举项的文本
	public String GetDefaultEnumValue()
	{
		String str = null;

		// 如果存在枚举项
		if(EnumValuesMap.size() > 0)
		{
			// Returns the text of the first default option in insertion order, or null if none is
			// flagged.
			for (Map.Entry<String,EnumValue> EnumValueEntry : EnumValuesMap.entrySet())
			{
				if (EnumValueEntry.getValue().getIsDefault() != null)
				{
					if (EnumValueEntry.getValue().getIsDefault() == true)
					{
						str = EnumValueEntry.getKey();
						break;
					}
				}
			}
		}
		return str;
	}
	
	/**
	* parseRangeString : 将range str类型转换vector
	* @param controlName
	* @param rangeString
	* @return Vector<String>
	*/
	public static Vector<String> parseRangeString(String controlName,String rangeString)
	{
	   // The string is split on commas, and each part must be digits or "start-end", for example
	   // "1-3,5" giving 1, 2, 3 and 5. Spaces, signs or a start greater than the end stop parsing.
	   // In that case the numeric strings gathered so far are returned without being turned into
	   // display texts.
	   Vector<String> resultVector = new Vector<String>();
	   Vector<String> resultVectorTemp = new Vector<String>();
	   String[] parts = rangeString.split(",");
	   
	   for (String part : parts) 
	   {
		   if (part.contains("-"))
		   {
			   if (!part.matches("\\d+-\\d+")) 
				   return resultVectorTemp;

			    String[] range = part.split("-");
			    int start = Integer.parseInt(range[0]);
			    int end = Integer.parseInt(range[1]);

			    if (start > end) 
			    	return resultVectorTemp;

			    for (int i = start; i <= end; i++) {
			    	resultVectorTemp.add(String.valueOf(i));
			    }
		   }
		   else
		   {
			   if (!part.matches("\\d+"))
				   return resultVectorTemp;
			   resultVectorTemp.add(part);
		   }
	   }
	   
	   // Maps option value to option text; if two options share a value, the later one in
	   // insertion order wins.
	   Map<String, String> mapTemp = new HashMap<String,String>();
	   
	   // Only the entry whose key equals controlName is used; a null control there is skipped, and
	   // the loop stops after the first non-null match.
	   if (RCUCondition.getInstance().RCUConfigControlMap.size() > 0)
	   {
	        for (Map.Entry<String, RCUConfigControl> entry : RCUCondition.getInstance().RCUConfigControlMap.entrySet()) 
	        {
				String key = entry.getKey();
				RCUConfigControl value = entry.getValue();
				
	            if(key.equals(controlName))
	            {
	            	if(value == null)
	            		continue;
	            	
		            LinkedHashMap<String,EnumValue> enumValuesMap = value.getEnumValuesMap();

		            for (Map.Entry<String,EnumValue> enumValuesMapEntry : enumValuesMap.entrySet()) 
		            {
		                String optionText =  enumValuesMapEntry.getKey();
		                String optionValue = enumValuesMapEntry.getValue().getValue();
		                mapTemp.put(optionValue, optionText);
		            }
		            break;
	            }
	        }
	   }

	   // Output keeps the order of the parsed numbers, and numbers with no matching option value
	   // are left out, so "1-3" with options for 1 and 3 only gives two texts.
	   for (int i = 0; i < resultVectorTemp.size(); i++)
	   {
		   String str = resultVectorTemp.get(i);
		   
		   if (mapTemp.containsKey(str))
		   {
			   resultVector.add(mapTemp.get(str));
		   }
	   }
	   
	   return resultVector;
	}
	
	/**
	* getItemDisplayValue :获取控件子项值
	* @param controlName
	* @param itemValue
	* @return String
	*/
	public static String getItemDisplayValue(String controlName,String itemValue)
	{
	   // Returns "" when the control is absent or no option has the given value; otherwise the
	   // first matching option text in insertion order.
	   String retStr = "";
	   
	   if (RCUCondition.getInstance().RCUConfigControlMap.size() > 0)
	   {
	        for (Map.Entry<String, RCUConfigControl> entry : RCUCondition.getInstance().RCUConfigControlMap.entrySet()) 
	        {
				String key = entry.getKey();
				RCUConfigControl value = entry.getValue();
				
	            if(key.equals(controlName))
	            {
	            	if(value == null)
	            		continue;
	            	
		            LinkedHashMap<String,EnumValue> enumValuesMap = value.getEnumValuesMap();

		            for (Map.Entry<String,EnumValue> enumValuesMapEntry : enumValuesMap.entrySet()) 
		            {
		                String optionText =  enumValuesMapEntry.getKey();
		                String optionValue = enumValuesMapEntry.getValue().getValue();
		                
		                if (optionValue.equals(itemValue))
		                {
		                	return optionText;
		                }
		            }
		            break;
	            }
	        }
	   }
	   
	   return retStr;
	}
	//设置控件
	@Override
	public boolean setControlCurrentValue(double value)
	{
		// The text value is Double.toString of the number, so 2 becomes "2.0", not an option's
		// display text.
		this.ControlCurrentValue = value;
		
		this.setControlCurrentTextValue(Double.toString(value));
		
		return true;
	}
	
	public boolean setControlCurrentValue(double value, boolean isCheck)
	{
		// Both branches store the value and its text form the same way, because the one-argument
		// overload performs the same two steps.
		if (isCheck == false)
		{
			this.ControlCurrentValue = value;
			this.setControlCurrentTextValue(Double.toString(value));
			
			return true;
		}
		else
		{
			return setControlCurrentValue(value);
		}
	}
	//获取控件当前值
	@Override
	public double getControlCurrentValue()
	{
		return ControlCurrentValue;
	}
	//获取控件使能值
	public double getInputValue()
	{
		return InputValue;
	}
	//设置控件使能值
	public void setControlInputValue(double value)
	{
		// InputValue is kept apart from ControlCurrentValue; setControlCurrentValue does not
		// change it.
		this.InputValue = value;
	}
	//设置控件默认值
	@Override
	public boolean setControlInitValue(String value)
	{
		// Stores the text as given and always reports success; InsertEnumValueItem calls this with
		// a default option's Text.
		ControlInitValue = value;
		
		return true;
	}
	//BorderWidth
	public void setBorderWidth(String borderWidth)
	{
		this.BorderWidth = borderWidth;
	}
	
	public String getBorderWidth()
	{
		return BorderWidth;
	}
}
