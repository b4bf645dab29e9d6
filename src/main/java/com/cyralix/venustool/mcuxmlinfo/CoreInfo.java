/*
 * Holds the settings of one processor core as plain strings, plus an options map and two string
 * lists, each filled through setters or the add methods. Every string field starts as an empty
 * string, so getters return "" rather than null until a setter is given null. Getters hand back
 * the live map and lists, so callers that edit them change this object.
 */
package com.cyralix.venustool.mcuxmlinfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CoreInfo implements Serializable{
	private String CoreID = "";
	private String ldFile = "";
	private String CoreIndex = "";
	private String APIndex = "";
	private String Startup ="";
	private String Openocd = "";
	private String Domain = "";
	private String CpuCore = "";
	/**
	 * Maps an option id to an inner map of value to type, keeping the order in which ids were
	 * first inserted.
	 */
	private LinkedHashMap<String, LinkedHashMap<String, String>> Options = new LinkedHashMap<String, LinkedHashMap<String, String>>();
	private ArrayList<String> ExcludeResource = new ArrayList<String>();
	private ArrayList<String> Symbols = new ArrayList<String>();

	public String getAPIndex() {
		return APIndex;
	}
	
	public String getStartup() {
		return Startup;
	}
	public void setStartup(String startup) {
		Startup = startup;
	}
	public String getOpenocd() {
		return Openocd;
	}
	public void setOpenocd(String openocd) {
		Openocd = openocd;
	}
	
	
	public void setAPIndex(String aPIndex) {
		APIndex = aPIndex;
	}



	public String getLdFile() {
		return ldFile;
	}


	public void setLdFile(String ldFile) {
		this.ldFile = ldFile;
	}


	public String getCoreIndex() {
		return CoreIndex;
	}



	public void setCoreIndex(String coreIndex) {
		CoreIndex = coreIndex;
	}



	public String getCoreID() {
		return CoreID;
	}



	public void setCoreID(String coreID) {
		CoreID = coreID;
	}

	
	public LinkedHashMap<String, LinkedHashMap<String, String>> getOptions() {
		return Options;
	}



	public void setOptions(LinkedHashMap<String, LinkedHashMap<String, String>> options) {
		Options = options;
	}

	/**
	 * Replaces any earlier entry for id with a fresh one-entry map, so addOptions("opt", "O2",
	 * "enum") followed by addOptions("opt", "O3", "enum") leaves only {opt={O3=enum}}.
	 */
	public void addOptions(String id,String value ,String type){
		LinkedHashMap<String, String> map =new  LinkedHashMap<String, String>();
		map.put(value,type);
		Options.put(id, map);
	}



	public ArrayList<String> getExcludeResource() {
		return ExcludeResource;
	}



	public void setExcludeResource(ArrayList<String> excludeResource) {
		ExcludeResource = excludeResource;
	}
	/**
	 * Appends without checking, so the same resource can appear twice.
	 */
	public void addExcludeResource(String excludeResource) {
		ExcludeResource.add(excludeResource);
	}




	public ArrayList<String> getSymbols() {
		return Symbols;
	}



	public void setSymbols(ArrayList<String> symbols) {
		Symbols = symbols;
	}
	public void addSymbol(String symbol) {
		Symbols.add(symbol);
	}


	public String getDomain() {
		return Domain;
	}

	public void setDomain(String domain) {
		Domain = domain;
	}

	public String getCpuCore() {
		return CpuCore;
	}

	public void setCpuCore(String cpuCore) {
		CpuCore = cpuCore;
	}
}
