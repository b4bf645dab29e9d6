/*
 * Checks what opening a device yields: the data file paths worked out for the selected part, the
 * pin model of each package, and how pins are chosen, assigned, disabled and remapped. Pins are
 * placed by asking GD32MCU for candidate pads with GetUpdatePinByFunction and then applying each
 * one through GlobalVariables.UpdatePinInfo. The last test goes through the special-function
 * service, which adds pin capabilities and a pinout node before the signal is placed.
 */
package com.cyralix.venustool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import com.cyralix.venustool.baseinfo.GD32PinPad;
import com.cyralix.venustool.gd32mcu.GD32MCU;
import com.cyralix.venustool.gpio.GPIOInfoUtil;
import com.cyralix.venustool.gpio.GPIOVariables;
import com.cyralix.venustool.mcubasestruct.NodeStruct;
import com.cyralix.venustool.special.SpecialFunctionService;
import com.cyralix.venustool.special.SpecialFunctionServiceFactory;

class OpenDeviceTest {
	/**
	 * Uses the same root as DeviceFixture, so every expected path is built from one value.
	 */
	static final String SERIES = DeviceFixture.SERIES;

	@Test
	void projectFilePaths() throws Exception {
		DeviceFixture.open("GD32F405RGT6");
		assertEquals(SERIES, GlobalPathUtil.getGDProjectPath());
		// The config view and the analog pin files come from the part's own folder, and the tree
		// file is named after the part, while the no-code GPIO file comes from the family folder
		// under CodeGenerate.
		GlobalPathUtil.GlobalXmlPaths global = GlobalPathUtil.getGlobalXmlPaths();
		assertEquals(SERIES + "PeriConfig/GD32F405/PeriConfig.xml", global.PeriConfigXmlPath);
		assertEquals(SERIES + "PeriConfig/GD32F405/AnalogPins.xml", global.AnalogPinXmlPath);
		assertEquals(SERIES + "PeriTree/GD32F405_PeriTree.xml", global.PeriTreeXmlPath);
		assertEquals(SERIES + "CodeGenerate/GD32F4xx/GPIO_NoCodeInformation.xml",
				GlobalPathUtil.getSysPeriXmlPaths().GPIONoCodeInfoXmlPath);

		assertNull(GlobalVariables.getInstance().PeriConfigViewObj);
		// For USART0##1, the parameters file comes from the family folder and the conflict file
		// from the part folder.
		GlobalPathUtil.PeriConfigXmlPaths peri = GlobalPathUtil.getPeriConfigXmlPaths("USART0##1");
		assertEquals(SERIES + "PeriConfig/GD32F4xx/GeneralParameters/USARTParameters.xml", peri.PeriConfigXmlPath);
		assertEquals(SERIES + "PeriConfig/GD32F405/ParametersConflict/USARTParametersConflict.xml",
				peri.PeriConflictXmlPath);
		// A conflict file need not match the peripheral's name: CAN0 uses the CANFD file, and
		// SDIO's file is found in the family folder.
		assertEquals(SERIES + "PeriConfig/GD32F405/ParametersConflict/CANFDParametersConflict.xml",
				GlobalPathUtil.getPeriConfigXmlPaths("CAN0").PeriConflictXmlPath);
		assertEquals(SERIES + "PeriConfig/GD32F4xx/ParametersConflict/SDIOParametersConflict.xml",
				GlobalPathUtil.getPeriConfigXmlPaths("SDIO").PeriConflictXmlPath);
		// Both code templates come from the family folder, and the template map lists the part
		// folder before the family folder.
		GlobalPathUtil.CodeXmlPaths code = GlobalPathUtil.getCodeXmlPaths("USART0");
		assertEquals(SERIES + "CodeGenerate/GD32F4xx/USART_Code_Template.xml", code.CodeXmlPath);
		assertEquals(SERIES + "CodeGenerate/GD32F4xx/USART_Parameters_Template.xml", code.CodeVarXmlPath);
		assertEquals(List.of("GD32F405", "GD32F4xx"),
				List.copyOf(GlobalPathUtil.getCodeTemplateXMLPath().getCodeTemplateXMLPaths().keySet()));
		// Middleware parameters are looked up by tab prefix and middleware name: Tasks under
		// FreeRTOS gives TasksParameters.xml in that middleware's folder.
		assertEquals(SERIES + "PeriConfig/GD32F4xx/MiddleWareParameters/FreeRTOS/TasksParameters.xml",
				GlobalPathUtil.getMiddleWareParametersXmlPaths("Tasks", "FreeRTOS").MiddleWareParametersXmlPath);
	}

	@Test
	void pinModelOfPackage() throws Exception {
		GlobalVariables gv = DeviceFixture.open("GD32F405RGT6");
		// The package of this part has 8 pins, which can be looked up by name or by number string:
		// PA9 is pin "1" with type 0, pin "7" is NRST and pin "5" has type 1.
		assertEquals(8, gv.GetPinPackageNum());
		GD32PinPad pa9 = gv.GetPinInfoByPinName("PA9");
		assertEquals("1", pa9.getPinNumberStr());
		assertEquals(0, pa9.getPinType());
		assertEquals("NRST", gv.GetPinInfoByPinNumStr("7").getPinName());
		assertEquals(1, gv.GetPinInfoByPinNumStr("5").getPinType());
		// isAnalogMode comes from the device data: true here, with ADC_IN0 treated as analog, and
		// false for the remap part opened last.
		assertTrue(gv.isAnalogMode);
		assertTrue(gv.checkFunctionIsAnalogMode("ADC_IN0"));

		// On the BGA part, pin numbers are grid labels such as B2, and the package reports 2 rows.
		gv = DeviceFixture.open("GD32F405ZGH6");
		assertEquals(4, gv.GetPinPackageNum());
		assertEquals("B2", gv.GetPinInfoByPinName("PB7").getPinNumberStr());
		assertEquals(2, gv.GetBGAPinPackageRowNum());
		assertFalse(DeviceFixture.open("GD32F103C8T6").isAnalogMode);
	}

	@Test
	void assignAndReleasePinFunctions() throws Exception {
		GlobalVariables gv = DeviceFixture.open("GD32F405RGT6");
		GD32MCU mcu = gv.getGd32mcuObj();
		// USART0 shares the AFIO tree of its mapped peripheral, so SMARTCARD0 gets the AFIO pin.
		gv.PeripheralMultipleTreeMap.put("SMARTCARD0", List.of("USART0"));
		// With the mapping in place, asking for USART0_TX on behalf of SMARTCARD0 returns PB6.
		assertEquals("PB6", mcu.GetUpdatePinByFunction("SMARTCARD0", List.of("USART0_TX")).get(0).getPinName());

		// TX and RX come back on PB6 and PB7 in request order, each pad carrying the AF value to
		// apply, AF7 for PB6.
		List<GD32PinPad> update = mcu.GetUpdatePinByFunction("USART0", List.of("USART0_TX", "USART0_RX"));
		assertEquals(List.of("PB6", "PB7"), update.stream().map(GD32PinPad::getPinName).toList());
		assertEquals("AF7", update.get(0).getRemapAF_Value());
		for (GD32PinPad pad : update) {
			gv.UpdatePinInfo(pad.getPinIndex(), pad.getPinUsedFunctionStr(), pad.getRemapAF_Value(),
					pad.getPinUsedType(), pad.getPinUsedPeri());
		}
		assertEquals("USART0_TX", gv.GetPinInfoByPinName("PB6").getPinUsedFunctionStr());
		assertEquals("USART0", gv.GetPinInfoByPinName("PB7").getPinUsedPeri());
		// A pin placed this way has type 2, the code Serialize writes as AUTOMATIC.
		assertEquals(2, gv.GetPinInfoByPinName("PB7").getPinUsedType());
		// GetGPIOAFValue looks up the AF of a pin and signal pair, also for pins that were not
		// chosen above.
		assertEquals("AF7", mcu.GetGPIOAFValue("PA10", "USART0_RX"));
		assertEquals("AF0", mcu.GetGPIOAFValue("PC13", "USART0_RX"));

		// A forced pin is taken even though the AFIO table lists PB6 first.
		GD32PinPad forced = mcu.GetUpdatePinByFunction("USART0", List.of("USART0_TX#[PA9]")).get(0);
		assertEquals("PA9", forced.getPinName());
		assertEquals("AF7", forced.getRemapAF_Value());

		// Disabling pin "1", which is PA9, leaves TIMER0_CH1 with no candidate at all; enabling
		// the pin brings PA9 back as the answer.
		gv.DisablePinFunctionByPinNumStr("1");
		assertTrue(gv.GetPinInfoByPinName("PA9").isDisablePin());
		assertTrue(mcu.GetUpdatePinByFunction("TIMER0", List.of("TIMER0_CH1")).isEmpty());
		gv.EnablePinFunctionByPinNumStr("1");
		assertEquals("PA9", mcu.GetUpdatePinByFunction("TIMER0", List.of("TIMER0_CH1")).get(0).getPinName());
		// UpdatePinPadUserLabel addresses the pin by name, not by index.
		gv.UpdatePinPadUserLabel("PB7", "LED");
		assertEquals("LED", gv.GetPinInfoByPinName("PB7").getPinUseLabel());
		// A pin with several functions lists each of them, also one whose name starts another's.
		GD32PinPad pa9 = gv.GetPinInfoByPinName("PA9");
		// setGPIOModel(1) comes first. The two UpdatePinInfo calls then leave both names on the
		// pin, comma-joined in call order.
		pa9.setGPIOModel(1);
		gv.UpdatePinInfo(pa9.getPinIndex(), "TIMER0_CH1_ON", "AF1", 2, "TIMER0");
		gv.UpdatePinInfo(pa9.getPinIndex(), "TIMER0_CH1", "AF1", 2, "TIMER0");
		assertEquals("TIMER0_CH1_ON,TIMER0_CH1", pa9.getPinUsedFunctionStr());

		// Remap chip: moving TX to PB6 picks the group whose RX pin is free (PC11), not the
		// partial remap whose RX pin PB7 is held by I2C0.
		gv = DeviceFixture.open("GD32F103C8T6");
		mcu = gv.getGd32mcuObj();
		// Pins are addressed by index here: 0 and 1 take USART0 TX and RX with remap NONE, and
		// index 3 is taken by I2C0_SDA.
		gv.UpdatePinInfo(0, "USART0_TX", "NONE", 2, "USART0");
		gv.UpdatePinInfo(1, "USART0_RX", "NONE", 2, "USART0");
		gv.UpdatePinInfo(3, "I2C0_SDA", "", 2, "I2C0");
		// Only one pad has to move with TX: RX goes to PC11 under USART0_FULL_REMAP.
		List<GD32PinPad> moves = mcu.getResetPinInEqualRemapGroup("USART0", "USART0_TX", 2);
		assertEquals(1, moves.size());
		assertEquals("PC11", moves.get(0).getPinName());
		assertEquals("USART0_FULL_REMAP", moves.get(0).getRemapAF_Value());
	}

	@Test
	void gpioNoCodeAndRemapMacros() throws Exception {
		// The GetGPIONoCodeInfo call in DeviceFixture has filled the static GPIOVariables lists:
		// one signal and one pin without generated code, PA0_C shared with PA0, and three remap
		// macros.
		GlobalVariables gv = DeviceFixture.open("GD32F103C8T6");
		assertEquals(List.of("TIMER0_CH1"), GPIOVariables.GPIONoCodeSignal);
		assertEquals(List.of("NRST"), GPIOVariables.GPIONoCodePin);
		assertEquals("PA0", GPIOVariables.GPIOSharePin.get("PA0_C"));
		assertEquals(3, GPIOVariables.GPIOCodeRemapMacro.size());

		// PB6 has no remap macro until it carries a remap value, and then the macro follows
		// whichever remap was applied last.
		assertNull(GPIOVariables.GetGPIORemapMacroInfo("PB6"));
		gv.UpdatePinInfo(2, "USART0_TX", "USART0_REMAP", 2, "USART0");
		assertEquals("GPIO_USART0_REMAP", GPIOVariables.GetGPIORemapMacroInfo("PB6").getMacroName());
		gv.UpdatePinInfo(2, "USART0_TX", "USART0_FULL_REMAP", 2, "USART0");
		assertEquals("GPIO_USART0_FULL_REMAP", GPIOVariables.GetGPIORemapMacroInfo("PB6").getMacroName());

		// getConfigObjValby reads static maps, and clearCache runs first and last so these entries
		// do not mix with other tests. The three index keys are registered with empty values, and
		// each row is a Vector of pin, signal and mode.
		GPIOInfoUtil.clearCache();
		GPIOInfoUtil.mapGPIOConfigObjsIndex.put(GPIOInfoUtil.STR_PINNAME, "");
		GPIOInfoUtil.mapGPIOConfigObjsIndex.put(GPIOInfoUtil.STR_SIGNAL, "");
		GPIOInfoUtil.mapGPIOConfigObjsIndex.put(GPIOInfoUtil.STR_MODE, "");
		GPIOInfoUtil.GPIOConfigInfoMap.put("USART0", new HashMap<>(Map.of(
				"PB6", new Vector<>(List.of("PB6", "USART0_TX", "Alternate Push Pull")))));
		// PinName##PB6 selects the row for PB6 and returns its mode. An unknown pin or an empty
		// pin name gives "" rather than null.
		assertEquals("Alternate Push Pull", GPIOInfoUtil.getConfigObjValby("USART0", "PinName##PB6", GPIOInfoUtil.STR_MODE));
		assertEquals("", GPIOInfoUtil.getConfigObjValby("USART0", "PinName##PA9", GPIOInfoUtil.STR_MODE));
		assertEquals("", GPIOInfoUtil.getConfigObjValby("USART0", "PinName##", GPIOInfoUtil.STR_MODE));
		GPIOInfoUtil.clearCache();
	}

	@Test
	void specialPinFunctions() throws Exception {
		// The service comes from the factory after this part is opened; it supports selection on
		// this series but not USART0.
		GlobalVariables gv = DeviceFixture.open("GD32T231C8T6");
		SpecialFunctionService service = SpecialFunctionServiceFactory.getService();
		assertTrue(service.supportsSelection());
		assertTrue(service.supportsSeries("GD32T23x"));
		assertFalse(service.supportsPeripheral("USART0"));

		// Of the pins checked, only PC13 gains ADC_IN12; PB1 and PE2 do not.
		service.addPinCapabilities(gv.getGd32mcuObj().GD32PinPads);
		assertTrue(gv.GetPinInfoByPinName("PC13").checkFunctionExistInGD32PinPad("ADC_IN12"));
		assertFalse(gv.GetPinInfoByPinName("PB1").checkFunctionExistInGD32PinPad("ADC_IN12"));
		assertFalse(gv.GetPinInfoByPinName("PE2").checkFunctionExistInGD32PinPad("ADC_IN12"));

		// addPinoutNode puts an ADC_IN12 node into the tree, and its control stays unavailable
		// until the signal sits on a pin.
		service.addPinoutNode(gv.getMCUObj());
		NodeStruct node = service.findNode("ADC", "ADC_IN12");
		assertEquals("IN12(Signal From GPIO)", node.getNodeName());
		assertFalse(service.isControlAvailable(node));

		// Placing ADC_IN12 by the usual pad route makes the control available. listEnabledBindings
		// stays empty until the node value is "true", and then gives a binding whose pin is PC13.
		GD32PinPad pad = gv.getGd32mcuObj().GetUpdatePinByFunction("ADC", List.of("ADC_IN12")).get(0);
		gv.UpdatePinInfo(pad.getPinIndex(), pad.getPinUsedFunctionStr(), pad.getRemapAF_Value(),
				pad.getPinUsedType(), pad.getPinUsedPeri());
		assertTrue(service.isControlAvailable(node));
		assertTrue(service.listEnabledBindings("ADC").isEmpty());
		node.setValue("true");
		assertEquals("PC13", service.listEnabledBindings("ADC").get(0).getPin().getPinName());
	}
}
