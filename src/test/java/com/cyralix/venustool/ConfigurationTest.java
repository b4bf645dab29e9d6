/*
 * Exercises the peripheral model of an opened device and its two saved forms: the key=value text
 * of Serialize and DeSerialize, and the object-stream snapshot. configure builds one shared
 * starting state, a changed node, a changed control and two placed pins, which the save, dry-run
 * and binary tests compare against. Each test reopens the device through DeviceFixture, so the
 * shared GlobalVariables instance starts from the same data every time.
 */
package com.cyralix.venustool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.cyralix.venustool.baseinfo.GD32PinPad;
import com.cyralix.venustool.controlconflict.ControlConflict;
import com.cyralix.venustool.mcubasestruct.ControlStruct;
import com.cyralix.venustool.mcubasestruct.ItemStruct;
import com.cyralix.venustool.mcubasestruct.NodeStruct;

class ConfigurationTest {

	/** Changes a node and a control of USART0 and places USART0 on its pins, as the UI does. */
	static GlobalVariables configure() throws Exception {
		// The node is changed and also put into PeripheralConfigObjMap under USART0 and its path;
		// saveAndLoadText expects it back as a NODE line and the Parity control as a CTRL line.
		GlobalVariables gv = DeviceFixture.open("GD32F405RGT6");
		NodeStruct baud = (NodeStruct) ControlConflict.getPeriTreeNode("USART0", "Mode##Baud Rate", "", "");
		baud.setValue("Disable");
		gv.PeripheralConfigObjMap.put("USART0", new HashMap<>());
		gv.PeripheralConfigObjMap.get("USART0").put("Mode##Baud Rate", baud);
		((ControlStruct) ControlConflict.getPeriTreeNode("USART0", "Parity", "", "")).setValue("Odd");
		// UpdatePinInfo applies each returned pad's function, AF value, type and peripheral to the
		// pin at that pad's index.
		for (GD32PinPad pad : gv.getGd32mcuObj().GetUpdatePinByFunction("USART0", List.of("USART0_TX", "USART0_RX"))) {
			gv.UpdatePinInfo(pad.getPinIndex(), pad.getPinUsedFunctionStr(), pad.getRemapAF_Value(),
					pad.getPinUsedType(), pad.getPinUsedPeri());
		}
		return gv;
	}

	@Test
	void peripheralModel() throws Exception {
		GlobalVariables gv = DeviceFixture.open("GD32F405RGT6");
		// The key set is copied into a list, so the module order is also part of the assertion.
		assertEquals(List.of("USART0", "ADC", "FreeRTOS"), List.copyOf(gv.getMCUObj().getModules().keySet()));
		NodeStruct baud = (NodeStruct) ControlConflict.getPeriTreeNode("USART0", "Mode##Baud Rate", "", "");
		// getNodePath leaves out the peripheral, while getFullPath puts it in front with ##.
		assertEquals("Mode##Baud Rate", ControlConflict.getNodePath(baud, ""));
		assertEquals("USART0##Mode##Baud Rate", ControlConflict.getFullPath(baud, ""));
		assertEquals("Asynchronous", ControlConflict.getNodeDefaultItem(baud));
		assertEquals(List.of("Asynchronous", "Disable"), ControlConflict.getNodeAvailableItems(baud));
		// A third path argument descends to an item under the node and gives an ItemStruct; an
		// unknown node path gives null.
		assertTrue(ControlConflict.getPeriTreeNode("USART0", "Mode##Baud Rate", "Single Wire", "") instanceof ItemStruct);
		assertNull(ControlConflict.getPeriTreeNode("USART0", "Mode##Stop Bits", "", ""));
		// Each ADC function is renamed on its own; ADC_IN10 is not touched by the rename of ADC_IN1.
		assertEquals("ADC01_IN1,ADC_IN10", ((NodeStruct) ControlConflict.getPeriTreeNode("ADC", "IN1", "", "")).getFunction());
		assertEquals("None", gv.getPeriTreeControlValue("USART0", "Parity"));

		// functionMapInit fills FunctionPosInItem, where USART0_TX has two positions.
		// getRealModuleName maps a signal to its peripheral, also for a lower-case prefix such as
		// spi1_MOSI.
		new ControlConflict().functionMapInit();
		assertEquals(2, gv.FunctionPosInItem.get("USART0_TX").size());
		assertEquals("USART0", gv.getRealModuleName("USART0_TX"));
		assertEquals("USART0", gv.getRealModuleName("USART0_CTS"));
		assertEquals("ADC", gv.getRealModuleName("ADC_IN0"));
		assertEquals("SPI1", gv.getRealModuleName("spi1_MOSI"));
	}

	@Test
	void saveAndLoadText() throws Exception {
		GlobalVariables gv = configure();
		// PIN lines carry Signal, Type and Peri; pin type 2, which the placed pins have, is
		// written as AUTOMATIC.
		String text = gv.Serialize();
		assertTrue(text.contains("PINOUT.PERIPHERAL.NODE.USART0.Mode##Baud Rate=Disable"));
		assertTrue(text.contains("PINOUT.PERIPHERAL.CTRL.USART0.Parity=Odd"));
		assertTrue(text.contains("PIN.PB6.Signal=USART0_TX"));
		assertTrue(text.contains("PIN.PB7.Type=AUTOMATIC"));
		assertTrue(text.contains("PIN.PB7.Peri=USART0"));
		assertTrue(gv.HaveExisted("USART0", "Mode##Baud Rate", "Disable"));

		gv = DeviceFixture.open("GD32F405RGT6");
		// An incomplete pin entry is skipped; the pins after it still load.
		gv.DeSerialize("PIN.PA9.Signal=USART0_TX" + System.lineSeparator() + text, 1);
		// LoadAllGlobalVars and LoadPINGlobalVars run after DeSerialize and before any value is
		// read back. The second Serialize must equal the first text exactly, so the skipped PA9
		// entry leaves no trace.
		gv.LoadAllGlobalVars();
		gv.LoadPINGlobalVars();
		assertEquals("Odd", gv.getPeriTreeControlValue("USART0", "Parity"));
		// PB6 comes back with AF7, the value GetUpdatePinByFunction chose for it in configure.
		assertEquals("AF7", gv.GetPinInfoByPinName("PB6").getRemapAF_Value());
		assertEquals(text, gv.Serialize());

		// Only USART0.Parity is reported: it is Odd, where peripheralModel reads None on a freshly
		// opened device.
		assertEquals(List.of("USART0.Parity"), gv.validateCtrlDefaultsForSerialize());
	}

	@Test
	void dryRunCheck() throws Exception {
		GlobalVariables gv = configure();
		String text = gv.Serialize();
		GdcMismatchRecorder recorder = gv.getGdcMismatchRecorder();
		gv.dryRunCheck(text, 1);
		assertTrue(recorder.getMismatches().isEmpty());

		// Each line trips one check: an unknown peripheral, an unknown tree node, an unknown
		// control, an unknown pin, and the type word SOMETIMES. The PA10 Signal and Peri lines add
		// no mismatch.
		String bad = String.join(System.lineSeparator(),
				"PINOUT.PERIPHERAL.NODE.SPI9.Mode=On",
				"PINOUT.PERIPHERAL.NODE.USART0.Mode##Stop Bits=1",
				"PINOUT.PERIPHERAL.CTRL.USART0.Flow=None",
				"PIN.PZ9.Signal=USART0_TX",
				"PIN.PA10.Signal=USART0_RX",
				"PIN.PA10.Type=SOMETIMES",
				"PIN.PA10.Peri=USART0");
		gv.dryRunCheck(bad, 1);
		assertEquals(List.of("SPI9: peripheral not found",
				"USART0.Mode##Stop Bits: peripheral tree node not found",
				"USART0.Flow: peripheral tree control not found",
				"PZ9: pin not found",
				"PA10.Type: invalid pin type: SOMETIMES"), recorder.getMismatches());
		// Nothing from the bad text is applied: the saved text is unchanged and PA10 keeps pin
		// type 0.
		assertEquals(text, gv.Serialize());
		assertEquals(0, gv.GetPinInfoByPinName("PA10").getPinUsedType());
		// getMismatches is a read-only view of the recorder's own list, so clear also empties what
		// it shows.
		recorder.clear();
		assertTrue(recorder.getMismatches().isEmpty());
	}

	@Test
	void binarySnapshot() throws Exception {
		// clearInstance and the null selector info come before the read, so the part number and
		// the ldPara1 size checked afterwards can only come from the stream.
		GlobalVariables gv = configure();
		String text = gv.Serialize();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			gv.Serialize(out);
		}

		GlobalVariables.clearInstance();
		GlobalSelectInfo.getInstance().setMcuSeletorInfo(null);
		gv = GlobalVariables.getInstance();
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			gv.DeSerialize(in, "1.1");
		}
		assertEquals("GD32F405RGT6", GlobalSelectInfo.getInstance().getMcuSeletorInfo().getMCUPart());
		assertEquals("64", GlobalSelectInfo.getInstance().getMcuSeletorInfo().getLDParas().get("ldPara1").getSize());
		// The "1.1" reader swaps the old pin-type codes 1 and 2.
		assertEquals(1, gv.GetPinInfoByPinName("PB6").getPinUsedType());
		assertEquals("Odd", gv.getPeriTreeControlValue("USART0", "Parity"));
		// PB6 and PB7 were saved with type 2, written AUTOMATIC. After the swap they are type 1,
		// so AUTOMATIC turning into MANUAL is the only change in the text.
		assertEquals(text.replace("AUTOMATIC", "MANUAL"), gv.Serialize());
	}
}
