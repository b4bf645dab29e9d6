/*
 * Describes an MCU group as a root tree node holding firmware library and toolchain settings and
 * an options map. Parent calls are no-ops, so getParent always reports null. Groups sort by name.
 */
package com.cyralix.venustool.mcuxmlinfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class McuGroup implements IMcuTree,Comparable<McuGroup>{
	private String mcugroup = null;
	private List<Object> children = new ArrayList<Object>();
	private Object parent;
	/**
	 * This public, non-static field shadows the IMcuTree.Type constant for code that reads it
	 * through a McuGroup reference.
	 */
	public  String Type = "MCUGroup";
	/**
	 * Defaults to "Standard", while the other strings default to empty.
	 */
	private String fwlibType ="Standard";
	private String dirPath ="";
	private String GCCVersion="";
	private String fwlibVersion ="";
	private String fwlibPath ="";
	private String gdJarPackName ="";
	private LinkedHashMap<String, LinkedHashMap<String,String>> Options = new LinkedHashMap<String, LinkedHashMap<String,String>>();
	public McuGroup() {
	}
	
	public McuGroup(String name) {
		mcugroup = name;
	}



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
		return mcugroup;
	}

	public void setName(String name) {
		mcugroup = name;
	}

	/**
	 * Always null, whatever setParent received, which marks a group as the top of the tree.
	 */
	public Object getParent() {
		return null;
	}

	/**
	 * Discards the argument, so a group never records a parent.
	 */
	public void setParent(Object parent) {
	}

	public String getFwlibType() {
		return fwlibType;
	}

	public void setFwlibType(String fwlibType) {
		this.fwlibType = fwlibType;
	}

	/**
	 * Orders by name, case-sensitively; a group built with the no-argument constructor and never
	 * named has a null name, which makes this throw NullPointerException.
	 */
	public int compareTo(McuGroup other) {
		return this.mcugroup.compareTo(other.mcugroup);
	}

	public String getDirPath() {
		return dirPath;
	}

	public void setDirPath(String firmwareSeries) {
		this.dirPath = firmwareSeries;
	}

	public void setGCCVersion(String GCCVersion) {
		this.GCCVersion = GCCVersion;
	}

	public String getGCCVersion() {
		return GCCVersion;
	}

	public LinkedHashMap<String, LinkedHashMap<String, String>> getOptions() {
		return Options;
	}

	public void setOptions(LinkedHashMap<String, LinkedHashMap<String, String>> options) {
		Options = options;
	}

	/**
	 * Stores a fresh one-entry map under id, replacing any earlier entry.
	 */
	public void addOptions(String id, String value ,String type){
		LinkedHashMap<String, String> map =new  LinkedHashMap<String, String>();
		map.put(value,type);
		Options.put(id, map);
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
