/*
 * Holds a named group of selectable clock controls, keyed by control name, along with the group's
 * layout, peripheral and visibility attributes. Controls are added through insertControltoGroup.
 * When a control is the default, that method also records its name as the group's init value and
 * current text value. After that, the per-name getters and setters look controls up in
 * ControlGroupMap. setControlDefault rewrites the flag on every entry so that at most one control
 * stays default. Most per-name getters return one sentinel when the map is empty and a different
 * one when the name is absent, so callers must tell those cases apart by value.
 */
package com.cyralix.venustool.clockconfiginfo;

import java.awt.Component;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public class RCUConfigControlGroup extends RCUConfigInfo_Abstract implements Serializable{
      
	  private static final long serialVersionUID = 1L;
      String Type ;
      String Name;
      String ClockOutputName;
      String Peri;
      String PeriItem;
      String PeriItemSource ;
      String Location;
      /**
       * Keyed by control name, so a second insert under the same name replaces the earlier entry.
       * Being a HashMap, the loops below do not visit entries in insertion order.
       */
      Map<String,ControlinGroup> ControlGroupMap=new HashMap<String,ControlinGroup>();
      String BorderWidth;
      String VisibleInContext=null;

	  public String getVisibleInContext(){
		return VisibleInContext;
		}
	  public void setVisibleInContext(String visibleInContext){
	    VisibleInContext=visibleInContext;
		}
	  
	  public String getType() {
		return Type;
		}
	    
	   public void setType(String type) {
		Type = type;
		}
	  
	  public String getName() {
			return Name;
			}
		    
		public void setName(String name) {
			Name = name;
			// Setting the name is also what tags this object as a control group. An instance whose
			// name is never set keeps the int default class type of 0.
			setRCUConfigClassType(RCUConfigControlGroup.ClassType_ControlGroup);
			}
		
		 @Override
		 public String getClockOutputName() {
			return ClockOutputName;
			}
		    
		public void setClockOutputName(String clockOutputName) {
			ClockOutputName = clockOutputName;
			}
		
		@Override
		public String getClockInputName(String Name) {
			// Returns null both when the map is empty and when no control has this name; otherwise
			// the answer comes from the matching ControlinGroup.
			String inputName = null;

			if (ControlGroupMap.size() == 0)
				return null;

			ControlinGroup Obj = ControlGroupMap.get(Name);
			if (Obj != null) {
				inputName = Obj.getClockInputName(Name);
			}
			
			return inputName;
		}
		
		/**
		 * Marks the named control "true" and every other entry "false", then copies the name into
		 * the current text value. If the name is not in the map, every entry ends up "false" and
		 * the text value is left unchanged.
		 */
		public void setControlDefault(String Name){
			
			if(ControlGroupMap.size()==0)
				return;	
			
			for (Map.Entry<String, ControlinGroup> entry : ControlGroupMap.entrySet()) {
				
				if(entry.getKey().equals(Name)){
					entry.getValue().setDefault("true");
					setControlCurrentTextValue(Name);
				}else{
					entry.getValue().setDefault("false");
				}
				
				}
				
			
		}
		
		
		@Override
		public boolean setControlCurrentValue(double value) {
			ControlCurrentValue = value;
			return true;
		}

		@Override
		public double getControlCurrentValue() {
			return ControlCurrentValue;
		}
		
		public String getPeri(){
			return Peri;
		}
	  
	    public void setPeri(String peri) {
	    	Peri = peri;
		}
	    
	    public String getPeriItem(){
			return PeriItem;
		}
		  
	    public void setPeriItem(String periItem) {
	    	PeriItem = periItem;
		}
	    
	    public String getPeriItemSource(){
	    	return PeriItemSource ;
	    }
	    public void setPeriItemSource(String periItemSource){
	    	PeriItemSource = periItemSource;
	    }
	    
	    public String getLocation(){
			return Location;
		}
		  
	    public void setLocation(String location) {
	    	Location = location;
		}
	    
	    /**
	     * Returns the live map, so changes made by the caller change this group directly.
	     */
	    public Map<String,ControlinGroup> getControlGroup(){
			return ControlGroupMap;
		}
		  
	    /**
	     * Replaces the map reference; later lookups and inserts use the supplied map.
	     */
	    public void setControlGroup(Map<String,ControlinGroup>controlGroup ) {
	    	ControlGroupMap = controlGroup;
		}
	    
	    public void insertControltoGroup(String ControlName,String ControlClockInputName,String ControlPositionX,String ControlPositionY,
	    									String Value,String Default,String Macro,String TipText_NA,String TipText){
	    	
	    	ControlinGroup Obj=new ControlinGroup();
	    	
	    	Obj.setControlClockInputName(ControlClockInputName);
	    	Obj.setControlName(ControlName);
	    	Obj.setControlPositionX(ControlPositionX);
	    	Obj.setControlPositionY(ControlPositionY);
	    	Obj.setValue(Value);
	    	Obj.setDefault(Default);
	    	Obj.setMacro(Macro);
	    	Obj.setTipText_NA(TipText_NA);
	    	Obj.setTipText(TipText);
	    	
	    	// The check is case-insensitive, so "true" and "TRUE" both count. A default control
	    	// sets both the init value and the current text value to its name; for example,
	    	// inserting "A" with Default "true" leaves both as "A". A later default insert
	    	// overwrites them but does not clear the earlier control's flag.
	    	if(Default!=null && Default.toUpperCase().equalsIgnoreCase("TRUE")){
	    		setControlInitValue(ControlName);
	    		setControlCurrentTextValue(ControlName);
	    	}
	    		
	    	
	    	ControlGroupMap.put(ControlName, Obj);
	    	
	    }

	    public void insertControltoGroup(String ControlName,String ControlClockInputName,String ControlPositionX,String ControlPositionY,
	    									String Value,String Default,String Macro,String TipText_NA,String TipText,String Seq){
	    	
	    	// The insert must run first because setControlSeq looks the control up in the map and
	    	// returns false for an unknown name.
	    	insertControltoGroup(ControlName,ControlClockInputName,ControlPositionX,ControlPositionY,
    									Value,Default,Macro,TipText_NA,TipText);
	    	
	    	// A null or empty Seq leaves the sequence at whatever the new ControlinGroup starts
	    	// with.
	    	if(Seq!=null && !Seq.isEmpty()){
	    		setControlSeq(ControlName,Seq);
	    	}
	    	

	    }
	    
	    /**
	     * Returns 0 for an unknown name, the same value as a stored sequence of 0.
	     */
	    public int getControlSeq(String ControlName){
	    	ControlinGroup Obj = ControlGroupMap.get(ControlName);
	    	
	    	if(Obj!=null){
	    		return Obj.getSeq();
	    	}
	    	
	    	return 0;
	    }
	    
	    /**
	     * Returns false only when no control has this name. The String overload below does the
	     * same lookup and hands the text to ControlinGroup.
	     */
	    public boolean setControlSeq(String ControlName,int seq){
	    	ControlinGroup Obj = ControlGroupMap.get(ControlName);
	    	
	    	if(Obj!=null){
	    		Obj.setSeq(seq);
	    	}else
	    		return false;
	    	
	    	return true;
	    }
	    
		public boolean setControlSeq(String ControlName,String seqStr){
		    	ControlinGroup Obj = ControlGroupMap.get(ControlName);
		    	
		    	if(Obj!=null){
		    		Obj.setSeq(seqStr);
		    	}else
		    		return false;
		    	
		    	return true;
		}
	    	
	    /**
	     * An empty map gives "", while a missing name in a non-empty map gives null.
	     */
	    public String getControlValue(String Name){
	    	
	    	if(ControlGroupMap.size()==0)
				return "";	    	
	    	
	    	ControlinGroup Obj = ControlGroupMap.get(Name);
	    	
	    	if(Obj!=null){
	    		return Obj.getValue();
	    	}else
	    		return null;
	    }
	    
	    public void setControlValue(String Name, String Value){
	    	
	    	ControlinGroup Obj = ControlGroupMap.get(Name);
	    	
	    	if(Obj!=null){
	    		Obj.setValue(Value);
	    	}
	    }
	    
	    
	    /**
	     * Returns false only for an empty map. When entries exist it returns true even if the name
	     * is absent and nothing is stored.
	     */
	    public boolean setControlComponent(String ControlName,Component ControlComponent ){
	    	
	    	if(ControlGroupMap.size()==0)
	    		return false;	    	
	    	
	    	ControlinGroup Obj=ControlGroupMap.get(ControlName);
	    	
	    	if(Obj!=null){
	    		Obj.setControlComponent(ControlComponent);
	    	}	
	    	
	    	return true;
	    }
	    
	    /**
	     * An empty map or an unknown name gives ""; otherwise the result is whatever the control
	     * holds, which may be null.
	     */
	    public String getControlTipText_NA(String ControlName){
	    	if(ControlGroupMap.size()==0)
	    		return "";	    	

	    	String TipText_NA="";
	    	
	    	ControlinGroup Obj=ControlGroupMap.get(ControlName);	   	    	
	    	if(Obj!=null){
	    		TipText_NA=Obj.getTipText_NA();
	    	}
	    	
	    	return TipText_NA;
	    }
	    
	    public String getControlTipText(String ControlName){
	    	
	    	if(ControlGroupMap.size()==0)
	    		return "";	    	

	    	String TipText="";
	    	
	    	ControlinGroup Obj=ControlGroupMap.get(ControlName);
	    	
	    	if(Obj!=null){
	    		TipText=Obj.getTipText();
	    	}
	    	
	    	return TipText;
	    }
	    
	    public Component getControlComponent(String ControlName){
	    	
	    	if(ControlGroupMap.size()==0)
	    		return null;	    	

	    	Component ControlComponent=null;
	    	
	    	ControlinGroup Obj=ControlGroupMap.get(ControlName);
	    	
	    	if(Obj!=null){
	    		ControlComponent=Obj.getControlComponent();
	    	}
	    	
	    	return ControlComponent;	    	
	    	
	    }
	    
	    /**
	     * -1 signals an empty map and 0 an unknown name; otherwise the stored position comes back
	     * from ControlinGroup as an int.
	     */
	    public int getControlPositionX(String ControlName){
	    	
	    	if(ControlGroupMap.size()==0)
	    		return -1;
	    	
	    	int PositionX=0;
	    	
	    	ControlinGroup Obj=ControlGroupMap.get(ControlName);
	    	
	    	if(Obj!=null){
	    		PositionX=Obj.getControlPositionX();
	    	}
	    	
	    	return PositionX;
	    }
	    
	    public int getControlPositionY(String ControlName){
	    	
	    	if(ControlGroupMap.size()==0)
	    		return -1;
	    	
	    	int PositionY=0;
	    	
	    	ControlinGroup Obj=ControlGroupMap.get(ControlName);
	    	
	    	if(Obj!=null){
	    		PositionY=Obj.getControlPositionY();
	    	}
	    	
	    	return PositionY;
	    }
	    
	    /**
	     * False for an empty map, an unknown name, or a control whose flag is not set.
	     */
	    public boolean getControlDefault(String ControlName){
	    	
	    	if(ControlGroupMap.size()==0)
	    		return false;

	    	
	    	
	    	boolean isDefault=false;
	    	
	    	ControlinGroup Obj=ControlGroupMap.get(ControlName);
	    	
	    	if(Obj!=null){
	    		isDefault=Obj.isDefault();
	    	}
	    	
	    	return isDefault;	    	
	    	
	    }
	    
	    /**
	     * The TreeSet returns names in natural string order regardless of map order, so keys "B"
	     * and "A" come back as [A, B]. An empty map gives an empty set.
	     */
	    public TreeSet<String> GetControlSet(){
	    	
	        TreeSet<String> ItemList=new TreeSet<String>();
	        
	        if(ControlGroupMap.size()>0) {
	            for (Map.Entry<String, ControlinGroup> ControlEntry : ControlGroupMap.entrySet()) {
	            	ItemList.add(ControlEntry.getKey()); 
	    		}
	        	
	        }else
	        	return ItemList;
	        
	        return ItemList;
	    }
	    
	    public void setControlCurrentValue(String Name,double value) {
	    	
	    	if(ControlGroupMap.size()==0)
				return;	    	
	    	
	    	ControlinGroup Obj=ControlGroupMap.get(Name);
	    	
	    	if(Obj!=null){
	    		Obj.setControlCurrentValue(value);
	    	}		
			
		}

		/**
		 * -1 for an empty map and 0 for an unknown name, so a stored value of -1 or 0 looks the
		 * same as those cases.
		 */
		public double getControlCurrentValue(String Name) {
			
			if(ControlGroupMap.size()==0)
				return -1;
			
			double Value=0;
			
			ControlinGroup Obj=ControlGroupMap.get(Name);
			
			if(Obj!=null){
				Value=Obj.getControlCurrentValue();
			}
			
			return Value;
		}
		
		/**
		 * Returns "" for an empty map but null for an unknown name.
		 */
		public String getControlMacro(String Name){
			
			if(ControlGroupMap.size()==0)
				return "";

			
			String Macro=null;
			
			ControlinGroup Obj=ControlGroupMap.get(Name);
			
			if(Obj!=null){
				Macro=Obj.getMacro();
			}
			
			return Macro;
			
		}
		
		
		/**
		 * Scans every entry and keeps the macro of the last default control it meets. With several
		 * defaults the result follows HashMap iteration order; with none it is null.
		 */
		public String getCurrentControlMacro(){
			
			if(ControlGroupMap.size()==0)
				return "";

			
			String Macro=null;
			
			for (Map.Entry<String, ControlinGroup> entry : ControlGroupMap.entrySet()) {
				
				if(entry.getValue().isDefault() ){
					
					Macro=entry.getValue().getMacro();
					
				}
				
			}
			
			return Macro;
			
		}
		
		public void setControlMacro(String Name,String Macro){
			if(ControlGroupMap.size()==0)
				return;	 	
			
			ControlinGroup Obj=ControlGroupMap.get(Name);
			
			if(Obj!=null){
				Obj.setMacro(Macro);
			}
			
		}
		
		@Override
		public boolean setControlInitValue(String value) {
			ControlInitValue=value;
			return true;
		}
		
		public void setBorderWidth(String borderWidth) {
			BorderWidth=borderWidth;
		}
		
		public String getBorderWidth() {
			return BorderWidth;
		}
}
