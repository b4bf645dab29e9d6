/*
 * Keeps one process-wide MCUSeletorInfo behind a lazily built singleton. getInstance builds it
 * once with double-checked locking; clearInstance drops the held selection and the instance, so
 * the next getInstance makes a fresh one with a new MCUSeletorInfo.
 */
package com.cyralix.venustool;

import com.cyralix.venustool.baseinfo.MCUSeletorInfo;

public class GlobalSelectInfo {
	/**
	 * volatile lets the unlocked first null check in getInstance see only a fully built object.
	 */
	private static volatile GlobalSelectInfo instance;
	
	/**
	 * MCU选择信息
	 */
	private MCUSeletorInfo McuSeletorInfo;
	
	
	public static GlobalSelectInfo getInstance(){
		if (instance == null) {
			synchronized (GlobalSelectInfo.class) {
				if (instance == null) {
					instance = new GlobalSelectInfo();
				}
			}
		}
		return instance;
	}
	
	private GlobalSelectInfo(){
		setMcuSeletorInfo(new MCUSeletorInfo());
	}

	
	/**
	 * 清除静态变量实例
	 */
	public static synchronized void clearInstance() {
		if (instance != null) {
			instance.releaseResources();
	        instance = null;
	    }
	}
	
	/**
	 * 释放内部成员变量
	 */
	private void releaseResources() {
	    if (McuSeletorInfo != null) {
	    	McuSeletorInfo = null;
	    }
	}

	public MCUSeletorInfo getMcuSeletorInfo() {
		return McuSeletorInfo;
	}

	public void setMcuSeletorInfo(MCUSeletorInfo mcuSeletorInfo) {
		McuSeletorInfo = mcuSeletorInfo;
	}
}
