/*
 * Keeps GPIO code-generation tables loaded from XML: signals and pins listed as having no code,
 * shared-pin pairs, and remap macro entries. GetGPIONoCodeInfo must run first to fill them,
 * because GetGPIORemapMacroInfo searches GPIOCodeRemapMacro. Each load replaces the lists with new
 * ones.
 */
package com.cyralix.venustool.gpio;

import com.cyralix.venustool.GlobalPathUtil;
import com.cyralix.venustool.GlobalSelectInfo;
import com.cyralix.venustool.GlobalVariables;
import com.cyralix.venustool.baseinfo.GD32PinPad;
import com.cyralix.venustool.xmlparse.GPIOInfoXMLParse;
import com.cyralix.venustool.xmlparse.GPIONoCodeXMLParse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GPIOVariables {


    public static List<String> GPIONoCodeSignal = new ArrayList<>();

    public static List<String> GPIONoCodePin = new ArrayList<>();

    public static Map<String,String> GPIOSharePin = new HashMap<>();

    public static List<GpioRemapMacroStruct> GPIOCodeRemapMacro = new ArrayList<>();

    public static void GetGPIONoCodeInfo()
    {
        GlobalPathUtil.SysPeriXmlPaths sysPeriXmlPathsObj = GlobalPathUtil.getSysPeriXmlPaths();
        String path = sysPeriXmlPathsObj.GPIONoCodeInfoXmlPath;
        GPIONoCodeSignal = GPIONoCodeXMLParse.parseSignalNoCode(path);
        GPIONoCodePin = GPIONoCodeXMLParse.parsePinNameNoCode(path);
        GPIOSharePin = GPIONoCodeXMLParse.parseSharePinInfo(path);

        String remapCodeInfoXml = sysPeriXmlPathsObj.RemapCodeInfoXmlPath;
        GPIOCodeRemapMacro = GPIOInfoXMLParse.parseCodeRemapMacroXml(remapCodeInfoXml);

    }

    /**
     * pinName must resolve to a pin object. A pin whose used type is 0 gets null.
     */
    public static GpioRemapMacroStruct GetGPIORemapMacroInfo(String pinName)
    {
        GD32PinPad GD32PinObj = GlobalVariables.getInstance().GetPinInfoByPinName(pinName);

        if(GD32PinObj.getPinUsedType() == 0)
        {
            return null;
        }

        for(int i = 0; i < GPIOCodeRemapMacro.size(); i++)
        {
            GpioRemapMacroStruct GpioRemapMacroObj = GPIOCodeRemapMacro.get(i);
            // An entry matches when its remap name equals the pin's remap AF value and the pin's
            // function string contains the entry's peripheral name plus "_", so PeriName "USART0"
            // matches "USART0_TX".
            if((GpioRemapMacroObj.getRemapName().equals(GD32PinObj.getRemapAF_Value())) && (GD32PinObj.getPinUsedFunctionStr().contains(GpioRemapMacroObj.getPeriName()+"_")))
            {
                // Series "*" fits any MCU. Any other series must be contained in the selected MCU
                // part name, and the first matching entry in list order is returned.
                if(GpioRemapMacroObj.getSeriesName().equals("*"))
                {
                    return GpioRemapMacroObj;
                }
                else
                {
                    if(GlobalSelectInfo.getInstance().getMcuSeletorInfo().getMCUPart().contains(GpioRemapMacroObj.getSeriesName()))
                    {
                        return GpioRemapMacroObj;
                    }
                }
            }
        }
        return null;
    }


}
