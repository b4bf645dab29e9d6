/*
 * Converts the Eclipse install location URL into a local file path and derives that path's parent
 * directory as the tools folder.
 */
package com.cyralix.venustool;

import java.io.File;

import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.service.datalocation.Location;

public class ClangUtil {
	
	
	/**
	 * @ Description : 获取Eclipse IDE根目录
	 */
	public static String getEclipsePath(){
		
		String filePath = ""; 
		//截取 eclipse的绝对路径
		Location install_loc = Platform.getInstallLocation();
		// The string keeps its scheme, e.g. "file:/C:/eclipse/".
		filePath = install_loc.getURL().toString();
		
		//获得"file:/"字符串起始位置
		int startIndex = 0,endIndex = 0;
		if(TargetOSInfo.isWindows()){
			startIndex = filePath.indexOf("file:/")+"file:/".length();
			// When the prefix sits at index 0, this equals the full length, so only the prefix is
			// removed.
			endIndex = filePath.length()-filePath.indexOf("file:/");
		}
		else if(TargetOSInfo.isLinux()){
			startIndex = filePath.indexOf("file:")+"file:".length();
			endIndex = filePath.length()-filePath.indexOf("file:");
		}
		// On other systems both indices stay 0, which gives an empty string.
		filePath = filePath.substring(startIndex, endIndex);
		filePath = filePath.replace("/", File.separator);
		return filePath;
	}
	
	/**
	 * @ Description : 获取 Tools目录
	 */
	public static String getToolsPath(){
		String filePath = getEclipsePath();
		//去掉末尾的路径分隔符
		filePath = filePath.substring(0, filePath.length()-1);
		//Tools目录
		filePath = filePath.substring(0, filePath.lastIndexOf(File.separator)+1);
		return filePath;
	}
}
