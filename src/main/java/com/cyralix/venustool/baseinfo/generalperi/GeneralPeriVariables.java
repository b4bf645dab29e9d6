/*
 * Lazily created process-wide holder for a public HashMap from name to GeneralPeriParaObject,
 * built with double-checked locking on a volatile field. The map has no locking of its own.
 */
package com.cyralix.venustool.baseinfo.generalperi;

import java.util.HashMap;
import java.util.Map;

public class GeneralPeriVariables {
	private static volatile GeneralPeriVariables instance=null;

	private GeneralPeriVariables() {
	}
	
	public static GeneralPeriVariables getInstance() {
		if(instance == null) {
			synchronized(GeneralPeriVariables.class) {
				if(instance == null ) {
					instance = new GeneralPeriVariables();
				}
			}
		}
		return instance;
	}
	
	public Map<String,GeneralPeriParaObject> GeneralPeriParaObjectList=new HashMap<String,GeneralPeriParaObject>();
	

	
}
