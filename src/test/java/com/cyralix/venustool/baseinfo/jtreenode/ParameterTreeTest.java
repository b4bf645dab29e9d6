/*
 * Builds a small peripheral parameter tree from group, text, combo, peripheral combo and check box
 * nodes. It checks messages built from node info, copying between nodes, and resetting changed
 * values to their defaults. It also checks lookup and update by a "##"-joined path through the
 * global tree registry, and the component the cell renderer returns for each node kind. The root
 * is placed in the global PeriParaTreeObj map only for the lookup steps and is removed afterwards,
 * so the registry is left as it was found.
 */
package com.cyralix.venustool.baseinfo.jtreenode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;

import org.junit.jupiter.api.Test;

import com.cyralix.venustool.GlobalVariables;
import com.cyralix.venustool.controlconflict.PeriParaTreeConflict;
import com.cyralix.venustool.periconfigbasestruct.GeneralPariParaNodeItemStruct;

class ParameterTreeTest {

	/**
	 * Builds combo options keyed by their text, with content and value equal. LinkedHashMap keeps
	 * the options in the order given.
	 */
	static Map<String, GeneralPariParaNodeItemStruct> items(String... contents) {
		Map<String, GeneralPariParaNodeItemStruct> map = new LinkedHashMap<>();
		for (String content : contents) {
			GeneralPariParaNodeItemStruct item = new GeneralPariParaNodeItemStruct();
			item.setContent(content);
			item.setValue(content);
			map.put(content, item);
		}
		return map;
	}

	/**
	 * Joins lines with the platform separator, the form getAllMessage is compared against. A
	 * trailing empty part yields the final separator.
	 */
	static String line(String... parts) {
		return String.join(System.lineSeparator(), parts);
	}

	@Test
	void parameterTree() {
		JTreeGroupNode root = new JTreeGroupNode("USART0", "USART0");
		JTreeGroupNode basic = new JTreeGroupNode("Basic", "Basic Parameters");
		JTreeGroupNode advanced = new JTreeGroupNode("Advanced", "Advanced Parameters");
		JTreeTextNode baud = new JTreeTextNode("Baud", "Baud Rate", "115200");
		JTreeComboxNode parity = new JTreeComboxNode("Parity", "Parity", items("None", "Odd", "Even"));
		JTreeComboxNodePeri pins = new JTreeComboxNodePeri("Pins", "Pins", List.of("PA9", "PB6"));
		JTreeCheckboxNode dma = new JTreeCheckboxNode("DMA", "Use DMA", false);
		JTreeCheckboxNode fifo = new JTreeCheckboxNode("FIFO", "Use FIFO", true);
		JTreeTextNode ratio = new JTreeTextNode("Ratio", "Ratio", "1.25");
		root.add(basic);
		basic.add(baud);
		basic.add(parity);
		basic.add(advanced);
		advanced.add(ratio);
		advanced.add(dma);
		advanced.add(fifo);
		root.add(pins);

		// Constructor arguments are the current values, and these calls set the defaults they are
		// later compared with. Pins gets no default, and it is absent from the reset list below.
		baud.setDefaultValue("115200");
		parity.setDefaultValue("None");
		ratio.setDefaultValue("1.00");
		dma.setDefaultValue("false");
		fifo.setDefaultValue("true");
		pins.setValue("PB6");
		assertEquals("PB6", pins.getJComboBox().getSelectedItem());
		dma.setValue("true");
		assertTrue(dma.getJCheckBox().isSelected());

		baud.setNodeinfoValue("MinimumValue", "1200");
		baud.setNodeinfoValue("MaximumValue", "921600");
		baud.initMessage();
		// The message is the node label, then the range built from MinimumValue and MaximumValue,
		// then an empty line.
		assertEquals(line("Baud Rate", "Baud Rate must be between 1200 to 921600", ""), baud.getAllMessage());
		ratio.setNodeinfoValue("FractionDigits", "[2]");
		ratio.initMessage();
		assertEquals(line("Ratio", "Ratio fractionDigits must be 2", ""), ratio.getAllMessage());
		ratio.setNodeinfoValue("StrLength", "[4]");
		ratio.initMessage();
		// Each initMessage rebuilds from all node info set so far, so the fraction rule stays and
		// the length rule follows it.
		assertEquals(line("Ratio", "Ratio fractionDigits must be 2", "The length of Ratio must be 4", ""),
				ratio.getAllMessage());

		JTreeTextNode copy = new JTreeTextNode("Baud", "Baud Rate", "");
		baud.setValue("9600");
		// copyToTreeNode updates both the target's value and its text field. For the check box, it
		// updates the box's selected state.
		baud.copyToTreeNode(copy);
		assertEquals("9600", copy.getValue());
		assertEquals("9600", copy.getJTextField().getText());
		JTreeCheckboxNode dmaCopy = new JTreeCheckboxNode("DMA", "Use DMA", false);
		dma.copyToTreeNode(dmaCopy);
		assertTrue(dmaCopy.getJCheckBox().isSelected());

		parity.setValue("Odd");
		ratio.setValue("2.50");
		// Only nodes whose value differs from their default are reset and returned as full paths.
		// Here those are DMA, Ratio, Parity, and Baud, which was set to 9600 above. FIFO matches
		// its default and is left out. Within each group, children are reported from last to
		// first.
		assertEquals(List.of("USART0##Basic##Advanced##DMA", "USART0##Basic##Advanced##Ratio", "USART0##Basic##Parity",
				"USART0##Basic##Baud"), root.updateValueToDefaultValue());
		assertFalse(dma.getJCheckBox().isSelected());
		assertEquals("1.00", ratio.getValue());
		assertEquals("None", parity.getValue());

		GlobalVariables.getInstance().PeriParaTreeObj.put("USART0", root);
		// The path excludes the peripheral key, and the third argument names the leaf. An empty
		// leaf returns the group node itself, and a missing group gives null.
		assertSame(ratio, PeriParaTreeConflict.getPeriConfigNode("USART0", "Basic##Advanced", "Ratio"));
		assertSame(advanced, PeriParaTreeConflict.getPeriConfigNode("USART0", "Basic##Advanced", ""));
		assertNull(PeriParaTreeConflict.getPeriConfigNode("USART0", "Basic##Missing", "Ratio"));
		String[] error = new String[1];
		// CheckPeriConfigValue only validates and leaves the node value untouched.
		// UpdatePeriConfigValue validates and then applies the value.
		assertTrue(PeriParaTreeConflict.CheckPeriConfigValue("USART0", "Basic##Parity", "Even", error));
		assertEquals("None", parity.getValue());
		assertTrue(PeriParaTreeConflict.UpdatePeriConfigValue("USART0", "Basic##Parity", "Even", error));
		assertEquals("Even", parity.getValue());
		assertTrue(PeriParaTreeConflict.UpdatePeriConfigValue("USART0", "Basic##Advanced##DMA", "false", error));
		assertFalse(dma.getJCheckBox().isSelected());
		// The one-element array is an out parameter. A value missing from the combo's options
		// fails, and the message names the full path and value.
		assertFalse(PeriParaTreeConflict.UpdatePeriConfigValue("USART0", "Basic##Parity", "Mark", error));
		assertEquals("Not found node option: USART0##Basic##Parity=Mark", error[0]);
		assertFalse(PeriParaTreeConflict.CheckPeriConfigValue("USART0", "Basic##Stop", "1", error));
		assertEquals("Not found node: USART0##Basic##Stop", error[0]);
		// The error names the first level that is missing: peripheral, then node, then option.
		assertFalse(PeriParaTreeConflict.CheckPeriConfigValue("SPI0", "Mode", "1", error));
		assertEquals("Not found peripheral: SPI0", error[0]);
		GlobalVariables.getInstance().PeriParaTreeObj.remove("USART0");

		JTreeCellRenderer renderer = new JTreeCellRenderer();
		JTree tree = new JTree(root);
		// The renderer hands back each node's own view rather than a new component. A group gets
		// its label view, and a leaf gets the view of its control.
		assertSame(basic.getLabelView(), renderer.getTreeCellRendererComponent(tree, basic, false, false, false, 0, false));
		assertSame(dma.getCheckboxView(), renderer.getTreeCellRendererComponent(tree, dma, false, false, true, 0, false));
		assertSame(parity.getComboxView(), renderer.getTreeCellRendererComponent(tree, parity, false, false, true, 0, false));
		assertSame(baud.getTextView(), renderer.getTreeCellRendererComponent(tree, baud, false, false, true, 0, false));
		assertSame(pins.getComboxView(), renderer.getTreeCellRendererComponent(tree, pins, false, false, true, 0, false));
	}
}
