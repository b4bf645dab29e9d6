/*
 * Holds GPIO configuration tables as rows of string values per peripheral, with the column order
 * set by the insertion order of mapGPIOConfigObjsIndex. getConfigColIndex turns a column key into
 * that position, and getConfigObjValby uses it to find one row by a key/value pair and read
 * another column from it. clearCache empties both maps so they can be refilled.
 */
package com.cyralix.venustool.gpio;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class GPIOInfoUtil {

    /**
     * Peripheral name to a map of rows, where each row holds values laid out in the column order
     * of mapGPIOConfigObjsIndex.
     */
    public static Map<String, Map<String, Vector<String>>> GPIOConfigInfoMap = new HashMap<>();
    /**
     * Only the keys and their insertion order are used here; a key's position is its column index.
     */
    public static LinkedHashMap<String,String> mapGPIOConfigObjsIndex = new LinkedHashMap<>();


    public final static String STR_PINNAME = "PinName";
    public final static String STR_SIGNAL = "SignalOnPin";
    public final static String STR_LEVEL = "OutputLevel";
    public final static String STR_MODE = "GPIOMode";
    public final static String STR_PULL = "PullUpDown";
    public final static String STR_SPEED = "MaxSpeed";
    public final static String STR_LABEL = "UserLabel";
    public final static String STR_MODIFY = "ModifyFlag";
    public final static String STR_INPUTFILTER = "InputFilter";
    public final static String STR_INPUTFILTERTYPE = "InputFilterType";
    public final static String STR_DIGITAL_FILTER_SELECT = "DigitalFilterSelect";
    public final static String STR_CODE_LOCATION = "CodeLocation";
    public final static String STR_NA = "N/A";

    public static void clearCache(){
        if (GPIOConfigInfoMap!= null)
            GPIOConfigInfoMap.clear();
        if (mapGPIOConfigObjsIndex!=null)
            mapGPIOConfigObjsIndex.clear();
    }

    /**
     * Counts keys in insertion order up to the match, so with keys PinName, SignalOnPin, GPIOMode
     * the call for "GPIOMode" gives 2. An absent key gives -1.
     */
    public static int getConfigColIndex(String strConfigObj){
        int intColIndex = -1;
        if (mapGPIOConfigObjsIndex.containsKey(strConfigObj)){
            Set<String> keyset = mapGPIOConfigObjsIndex.keySet();
            for (String key :keyset){
                intColIndex++;
                if (key.equals(strConfigObj)){
                    break;
                }
            }

        }
        return intColIndex;
    }

    public static String getConfigObjValby(String PeriName, String GroupName, String ControlName){
        String ret = "";
        if ((PeriName==null)||(GroupName==null)||(ControlName==null))
            return ret;
        //string groupName => key_value
        if (!GroupName.contains("##"))
            return ret;
        // GroupName must be exactly "key##value". A form like "PinName##" splits into one part and
        // returns "".
        String[] parts = GroupName.split("##");
        if (parts.length != 2)
            return ret;
        String targetConfigObj=parts[0];
        String targetConfigObjVal = parts[1];

        int index1 = GPIOInfoUtil.getConfigColIndex(targetConfigObj);
        int index2 = GPIOInfoUtil.getConfigColIndex(ControlName);
        if (index1<0||index2<0)
            return ret;

        Map<String, Vector<String>> pinMap = GPIOConfigInfoMap.get(PeriName);
        if (pinMap==null)
            return ret;

        // For GroupName "PinName##PA9" and ControlName "GPIOMode", the first row whose column 0 is
        // "PA9" supplies its column 2. Rows too short for either index are skipped. The iteration
        // order of the inner map decides which row counts as first when several rows match.
        for (Vector<String> pinItem : pinMap.values()){
            if ((pinItem!=null)&&(pinItem.size()>index1)&&(pinItem.size()>index2)){
                if (targetConfigObjVal.equals(pinItem.get(index1))) {
                    ret = pinItem.get(index2);
                    break;
                }
            }
        }
        return ret;
    }
}
