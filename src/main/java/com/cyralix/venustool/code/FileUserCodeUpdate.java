package com.cyralix.venustool.code;

import com.cyralix.logging.ide.LogManager;
import com.cyralix.venustool.ConstantsUtil;
import com.cyralix.venustool.GlobalVariables;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FileUserCodeUpdate {
	private String Code;
	private String strLeftIndent="";
	private Map<String, String> currentUserCodeMap;
	private Map<String, String> originUserCodeMap;
	public FileUserCodeUpdate(String FilePath,String Code,int fileType,boolean isformatCode){
		this.Code=Code;
		currentUserCodeMap = new HashMap<String, String>();
		originUserCodeMap = new HashMap<String, String>();
		// If the file does not exist, both maps stay empty and the later steps leave Code unchanged
		// apart from formatting. A file that exists but cannot be read throws UncheckedIOException,
		// so its user code is not dropped.
		GetUserCodeInfo(FilePath);	
		// update user code
		updateUserCodeTagMap(fileType);
		updateUserTag();
		WriteUserCodeInFile();
		if(isformatCode) {
			this.Code = CodeFormat(this.Code);
		}
	}
	public FileUserCodeUpdate() {}
	
	public String GetCode() {
		return Code;
	}
		
	public void GetUserCodeInfo(String FilePath){
		
	    try {
	        /* 	get file user code info */
	        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(FilePath), StandardCharsets.UTF_8))) {
	            String str = null;
	            List<String> codeList=new ArrayList<String>();
	            // readLine drops line endings, while the template below is split on
	            // System.lineSeparator(), so block texts from both sides are joined the same way
	            // in getUserCodeMap.
	            while((str = br.readLine())!=null){
	            	codeList.add(str);
	            }
	            currentUserCodeMap=getUserCodeMap(codeList);
	        }

	        /* get origin user code info map*/
	        String [] strCodeLine = Code.split(System.lineSeparator());
	        List<String> originCodeList=new ArrayList<String>();
	        for(String str: strCodeLine){
	        	originCodeList.add(str);
	        }
	        originUserCodeMap=getUserCodeMap(originCodeList);
	    } catch (FileNotFoundException e1) {	        
	    		LogManager.getInstance().logThrowable("GDLogTest", e1);
	    		if (new File(FilePath).exists()) {
	    			throw new UncheckedIOException(e1);
	    		}
	    } catch (IOException e) {
	    		LogManager.getInstance().logThrowable("GDLogTest", e);
	    		throw new UncheckedIOException(e);
	    }	    
	    		
	}
	
	private String WriteUserCodeInFile(){
		
		Iterator<Map.Entry<String, String>> iter = currentUserCodeMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			String BeginString = entry.getKey();
			String replaceStr = entry.getValue();
			// replace the template block that starts with the same begin line
			if (originUserCodeMap.containsKey(BeginString)) {
				// The key is the begin line, so a disk block replaces the template block opened by
				// the identical line; with no template match only occurrences of the bare begin
				// line are replaced.
				BeginString = originUserCodeMap.get(BeginString);
			}
			if (!BeginString.equals(replaceStr)) {
				Code = Code.replace(BeginString, replaceStr);
			}

		}
	   
	    return Code;
	}
	
	private boolean IsUserCodeSignString(String Code,int type,String TagStr) {
		if (type==0) {
			if (Code.contains("/* user code") && Code.contains("begin */")) {
				return true;
			}
		}else if(type==1){
			// With an empty currentTag, contains("") is always true, so any end line closes an
			// untagged block.
			if (Code.contains("/* user code") && Code.contains(TagStr)&& Code.contains("end */")) {
				return true;
			}
		}
		
		return false;
	}
	
	private String getUserCodeTag(String Code) {
		if(Code==null || Code.isEmpty()) {
			return "";
		}
		int leftIndex = Code.indexOf('[');
		int rightIndex = Code.indexOf(']');
		if (leftIndex == -1 || rightIndex == -1 || rightIndex <= leftIndex) {
			return "";
		}
		return Code.substring(leftIndex, rightIndex + 1);
	}
	
	private String getReplaceCodeString(String Code,String oldStr,String newStr)
	{
		if(Code==null || oldStr==null || newStr==null) {
			return Code;
		}
		return Code.replace(oldStr, newStr);		
	}
	
	public String CodeFormat(String Code) {
		return GlobalVariables.getInstance().formatCppCodeWithClangFormat(Code);
	}
	
	/**
	 * update and merge user code with user code tag map
	 */
	private void updateUserTag() {
		String newUserCodeStr = "";
		Map<String, String> tmpUserCodeInfos = new HashMap<String, String>();
		Iterator<Map.Entry<String, String>> iter = currentUserCodeMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			String key = entry.getKey();
			// Example for a C file: a disk block tagged "[global 0]" maps to "[External
			// Includes]".
			String tagStr = getUserCodeTag(key);
			if (GlobalVariables.getInstance().UserCodeTagUpdate.containsKey(tagStr)) {
				String newTagStr = GlobalVariables.getInstance().UserCodeTagUpdate.get(tagStr);
				// move the old user code with tag in current c file to the target tag.
				String newTagUserCodeKey = getUserCodeKeyByTag(newTagStr, currentUserCodeMap);
				String oldUserCodeStr = currentUserCodeMap.get(key);
				if (newTagUserCodeKey != null) {
					// The old block minus its begin line is appended to the block already under
					// the new tag on disk, so its body moves without a second begin line.
					oldUserCodeStr = getReplaceCodeString(oldUserCodeStr, key, "");
					newUserCodeStr = currentUserCodeMap.get(newTagUserCodeKey);
					newUserCodeStr += oldUserCodeStr;
				} else {
					// move the origin user with tag in template c file to the target tag.
					newTagUserCodeKey = getUserCodeKeyByTag(newTagStr, originUserCodeMap);
					if (newTagUserCodeKey == null) {
						continue;
					}
					String replaceStr = originUserCodeMap.get(newTagUserCodeKey);
					// No new-tag block exists on disk, so the old block is retagged and the
					// template's new-tag begin line inside it is expanded to the template's full
					// block.
					newUserCodeStr = getReplaceCodeString(oldUserCodeStr, tagStr, newTagStr);
					newUserCodeStr = newUserCodeStr.replace(newTagUserCodeKey, replaceStr);
				}
				// save the old string and replace string to temp
				tmpUserCodeInfos.put(newTagUserCodeKey, newUserCodeStr);
			}
		}
		// Results are gathered in a separate map and added after the loop, because putting into
		// currentUserCodeMap while iterating its entries would break the iterator.
		currentUserCodeMap.putAll(tmpUserCodeInfos);
	}

	private String getUserCodeKeyByTag(String tagStr, Map<String, String> userCodeMap) {
		Iterator<Map.Entry<String, String>> iter =userCodeMap.entrySet().iterator();
		while (iter.hasNext()) {
           Map.Entry<String, String> entry = iter.next();
           String key = entry.getKey();
           // HashMap order is unspecified, so if several keys carry the tag, which one is returned
           // is not fixed.
           if (key.contains("/* user code") && key.contains(tagStr)) {
        	   return key;
           }
		}
		return null;
	}
	
	private Map<String, String> getUserCodeMap(List<String> codeList){
		String currentTag="";
		Map<String, String> UserCodeMap=new HashMap<String, String>();
		String tmpBeginString="";
		boolean StartFlag=false;
		boolean EndFlag=false;
		List<String> UserCodeList = new ArrayList<String>();
		// Lines outside blocks are ignored, a second begin line restarts the current block, and a
		// block with no end line is dropped.
		for(String line:codeList) {
			// begin line of a user code block
			if (IsUserCodeSignString(line, 0, "")) {
				StartFlag = true;
				EndFlag = false;
				tmpBeginString = line;
				currentTag = getUserCodeTag(line);
				UserCodeList.clear();
				UserCodeList.add(line);
				continue;
			} else if (IsUserCodeSignString(line, 1, currentTag)) {
				StartFlag = false;
				EndFlag = true;
			}
			if (StartFlag && !EndFlag) {
				UserCodeList.add(line);
			}
			 
			// The stored value holds the begin line and body joined by System.lineSeparator(); the
			// end line itself is not included.
			if (EndFlag) {
				String UserCode = "";
				for (int i = 0; i < UserCodeList.size(); i++) {
					UserCode += UserCodeList.get(i);
					if (i != UserCodeList.size() - 1) {
						UserCode+=System.lineSeparator();
					}
				}
				UserCodeMap.put(tmpBeginString, UserCode);
				UserCodeList.clear();
				currentTag = "";
				tmpBeginString = "";
				EndFlag = false;
			}
		}
		return UserCodeMap;
	}
	
	public static void updateUserCodeTagMap(int fileType){
		// The table is global and cleared first, so file types other than C source and header
		// leave it empty and no tags are moved.
		GlobalVariables.getInstance().UserCodeTagUpdate.clear();
		if (ConstantsUtil.FileTypeEnum.isCFile.ordinal()==fileType) {
			GlobalVariables.getInstance().UserCodeTagUpdate.put("[global 0]", "[External Includes]");
			GlobalVariables.getInstance().UserCodeTagUpdate.put("[global 1]", "[Public Functions Implementations]");
			
		}else if (ConstantsUtil.FileTypeEnum.isHeadFile.ordinal() == fileType) {
			GlobalVariables.getInstance().UserCodeTagUpdate.put("[global 0]", "[External Includes]");
			GlobalVariables.getInstance().UserCodeTagUpdate.put("[global 1]", "[Public Functions]");
		}
	}


}
