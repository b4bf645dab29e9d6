/*
 * Tests the combo and check box wrappers. Item flags that disable or hide mComboBox entries change
 * which selections are accepted and which items count as valid. Each wrapper, including the
 * parameter-bearing ones, holds onto the object it is given. The combo steps build on one another
 * because flags set earlier stay in force until cleared, so reordering calls changes the expected
 * results.
 */
package com.cyralix.venustool.baseinfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.cyralix.venustool.baseinfo.nvic.ParameterNode;
import com.cyralix.venustool.baseinfo.nvic.nvicCheckBox;
import com.cyralix.venustool.baseinfo.nvic.nvicComBox;
import com.cyralix.venustool.mcubasestruct.NodeStruct;

class ControlsTest {

	@Test
	void comboAndCheckBoxes() {
		mComboBox combo = new mComboBox(List.of("A", "B", "C", "B"));
		combo.setSelectedIndex(0);
		// Disabling index 2 makes the later selection of index 2 a no-op, so "A" stays selected.
		combo.CtrlItem(2, false);
		combo.setSelectedIndex(2);
		assertEquals("A", combo.getSelectedItem());
		combo.disableItem("B");
		// Index 3 is the second "B", which disableItem by text also blocks, so the selection is
		// still "A".
		combo.setSelectedIndex(3);
		assertEquals("A", combo.getSelectedItem());
		combo.hideItem("A");
		// Every entry is now disabled or hidden: index 2 by CtrlItem, both "B" entries by text,
		// and "A" by hiding. The count is zero and getValidItem gives an empty text.
		assertEquals(0, combo.getValidIndexCount());
		assertEquals("", combo.getValidItem());
		combo.enableItem("B");
		combo.showItem("A");
		// Index 2 is still disabled from CtrlItem(2, false), so only three of the four entries
		// count.
		assertEquals(3, combo.getValidIndexCount());
		combo.setSelectedIndex(1);
		assertEquals("B", combo.getSelectedItem());
		combo.CtrlItem(2, true);
		combo.setSelectedIndex(2);
		assertEquals("C", combo.getSelectedItem());
		combo.hideItem("A");
		combo.removeAllItems();
		combo.addItem("D");
		// "D" lands at index 0, where "A" was hidden. It still counts as valid, so removeAllItems
		// also dropped that flag.
		assertEquals(1, combo.getValidIndexCount());
		// Removing an item removes its own flags and moves those of the items after it.
		combo.addItems(List.of("E", "D", "F"));
		combo.disableItem("D");
		combo.hideItem("F");
		combo.removeItem("D");
		// After removeItem, "E" is the only entry that is neither disabled nor hidden, so the
		// remaining flags still sit on the entries they were set for.
		assertEquals(1, combo.getValidIndexCount());
		assertEquals("E", combo.getValidItem());
		combo.removeItemAt(0);
		// Removing index 0 leaves only flagged entries, so nothing counts as valid.
		assertEquals(0, combo.getValidIndexCount());

		NodeStruct node = new NodeStruct();
		combo.setNodeObj(node);
		assertSame(node, combo.getNodeObj());
		// dispose both detaches the node and empties the item list.
		combo.dispose();
		assertNull(combo.getNodeObj());
		assertEquals(0, combo.getItemCount());

		mCheckBox check = new mCheckBox();
		check.setNodeObj(node);
		assertSame(node, check.getNodeObj());

		ParameterNode parameter = new ParameterNode();
		nvicComBox nvicCombo = new nvicComBox(new String[] { "0", "1" });
		nvicCombo.setParameterObj(parameter);
		assertSame(parameter, nvicCombo.getParameterObj());
		nvicCheckBox nvicCheck = new nvicCheckBox();
		nvicCheck.setParameterObj(parameter);
		assertSame(parameter, nvicCheck.getParameterObj());
	}
}
