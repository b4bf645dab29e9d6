/*
 * Interface for setting up an MCU object from three strings, then getting the pin pads for a
 * function.
 */
package com.cyralix.venustool.gd32mcu;

import com.cyralix.venustool.baseinfo.GD32PinPad;

import java.util.List;

public interface GD32MCU_Interface {

	public void InitMcuObj(String mcuname, String PackageType, String mcuio);

	public List<GD32PinPad> GetUpdatePinByFunction(String function,List<String> list);

}
