/*
 * Checks the clock-tree condition logic of RCUCondition against a tree filled in by hand. The tree
 * has one clock source, one edit control with limits and an interval, one combo control with
 * enumerated values, and one radio-button selector group. clockTree clears the singleton before
 * filling it, so each test starts from the same maps. Checks read the attached components, so
 * changing a field or radio button between calls changes later results. The second test also opens
 * a device and toggles the per-core TrustZone flag to see which security domain is reported for a
 * control.
 */
package com.cyralix.venustool.clockconfiginfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import com.cyralix.venustool.DeviceFixture;
import com.cyralix.venustool.GlobalSelectInfo;

class ClockTreeTest {

	/** Fills an RCUCondition the way the clock-tree parser does. */
	static RCUCondition clockTree() {
		// Without clearInstance, controls left by an earlier test would stay in the singleton's
		// maps.
		RCUCondition.clearInstance();
		RCUCondition rcu = RCUCondition.getInstance();
		RCUClockSource hxtal = new RCUClockSource();
		hxtal.setName("HXTAL");
		hxtal.setUnit("MHz");
		hxtal.setControlInitValue("8");
		// The value and default reads below return this 8000000, not the field text 8.
		hxtal.setControlCurrentValue(8000000);
		hxtal.setControlComponent(new JTextField("8"));
		rcu.RCUClockSourceMap.put("HXTAL", hxtal);

		RCUConfigControl pllMul = new RCUConfigControl();
		pllMul.setName("PLLMUL");
		pllMul.setType("Edit");
		pllMul.setMinValue("4");
		pllMul.setMaxValue("16");
		// A value passes if it lies in [4,8] or in (10,16]. The square brackets include their
		// bound, and the round one excludes it.
		pllMul.setIntervalValue("[4,8]||(10,16]");
		pllMul.setClockInputName("HXTAL");
		pllMul.setControlComponent(new JTextField("6"));
		rcu.RCUConfigControlMap.put("PLLMUL", pllMul);

		RCUConfigControl ahbDiv = new RCUConfigControl();
		ahbDiv.setName("AHBPSC");
		ahbDiv.setType("Combo");
		// Each enumerated item pairs a value with its display text. The display text /2 makes the
		// control read as value 2 below.
		ahbDiv.InsertEnumValueItem("1", "true", "/1", null, null, null, null);
		ahbDiv.InsertEnumValueItem("2", "false", "/2", null, null, null, null);
		ahbDiv.InsertEnumValueItem("4", "false", "/4", null, null, null, null);
		ahbDiv.setDisplayText("/2");
		rcu.RCUConfigControlMap.put("AHBPSC", ahbDiv);

		RCUConfigControlGroup sysSel = new RCUConfigControlGroup();
		sysSel.setName("SYSSEL");
		sysSel.insertControltoGroup("IRC8M", "IRC8M", "1", "2", "0", "false", null, null, null);
		sysSel.insertControltoGroup("PLL", "PLLCLK", "3", "4", "2", "true", null, null, null, "2");
		// Neither radio button is selected yet, which is the selector error that checkClockTree
		// reports further down.
		JRadioButton irc = new JRadioButton();
		JRadioButton pll = new JRadioButton();
		sysSel.setControlComponent("IRC8M", irc);
		sysSel.setControlComponent("PLL", pll);
		rcu.RCUConfigControlGroupMap.put("SYSSEL", sysSel);
		return rcu;
	}

	@Test
	void clockTreeChecks() {
		RCUCondition rcu = clockTree();
		// The name comparison ignores case, since "hxtal" matches the input HXTAL. For the
		// selector, PLL passes and IRC8M fails while no button is selected, so that answer comes
		// from the group data and not from the components.
		assertTrue(rcu.ConditionExaminebyType1("PLLMUL", "hxtal"));
		assertTrue(rcu.ConditionExaminebyType1("SYSSEL", "PLL"));
		assertFalse(rcu.ConditionExaminebyType1("SYSSEL", "IRC8M"));
		assertTrue(rcu.ConditionExaminebyType2("PLLMUL", "8", "4"));
		assertFalse(rcu.ConditionExaminebyType2("PLLMUL", "8", "6"));
		assertTrue(rcu.ConditionExaminebyType4("AHBPSC", "2"));
		assertFalse(rcu.ConditionExaminebyType4("AHBPSC", "4"));
		// For a clock source, type 4 compares with the raw current value 8000000, not the
		// displayed 8.
		assertTrue(rcu.ConditionExaminebyType4("HXTAL", "8000000"));
		assertEquals(2.0, rcu.GetRCUControlValue("AHBPSC"));
		assertEquals(8000000.0, rcu.GetRCUControlValue("HXTAL"));
		assertEquals("8000000", rcu.GetRCUControlDefaultValue("HXTAL"));
		assertEquals(2, ((RCUConfigControlGroup) rcu.RCUConfigControlGroupMap.get("SYSSEL")).getControlSeq("PLL"));

		// The value below the minimum and the one above the maximum get their bound messages. A
		// null interval leaves the bounds as the only check.
		assertEquals("PLLMUL must be greater than or equal to 4.", rcu.checkMinMax("PLLMUL", "4", "16", null, 2));
		assertEquals("PLLMUL must be less than or equal to 16.", rcu.checkMinMax("PLLMUL", "4", "16", null, 20));
		// 9 is within 4..16 but outside both interval parts, so the interval message is returned.
		// 12 lies in (10,16] and gives an empty result.
		assertEquals("PLLMUL must be within [4,8]||(10,16].",
				rcu.checkMinMax("PLLMUL", "4", "16", "[4,8]||(10,16]", 9));
		assertEquals("", rcu.checkMinMax("PLLMUL", "4", "16", "[4,8]||(10,16]", 12));
		assertEquals("HXTAL must be greater than or equal to 4.", rcu.checkMinMax("HXTAL", "4", null, null, 2));
		// A combo box with nothing selected has no display text, so it is not checked.
		rcu.RCUConfigControlMap.get("AHBPSC").setControlComponent(new JComboBox<String>());
		assertEquals("", rcu.checkMinMax("AHBPSC", "4", null, null, 2));
		// 16 is included by the closing square bracket and 10 is excluded by the opening round
		// one. An unknown bracket such as < makes the check fail.
		assertTrue(RCUFunctionUtil.checkIntervalValue("(10,16]", 16));
		assertFalse(RCUFunctionUtil.checkIntervalValue("(10,16]", 10));
		assertFalse(RCUFunctionUtil.checkIntervalValue("<10,16]", 12));

		// No enabled selection in the selector: both checks report it.
		Map<String, Vector<String>> errors = rcu.checkClockTree();
		assertEquals(List.of("The selected input  of SYSSEL is not valid."), errors.get("Selector"));
		// With nothing selected, getClockTreeErrorInfo reports the selector with one empty entry,
		// while checkClockTree gives a readable message.
		assertEquals(List.of(""), rcu.getClockTreeErrorInfo().get("Selector"));
		JRadioButton pll = (JRadioButton) rcu.RCUConfigControlGroupMap.get("SYSSEL").getControlComponent("PLL");
		pll.setSelected(true);
		// Selecting PLL clears every error, and type 4 now sees the selector set to PLL.
		assertTrue(rcu.checkClockTree().isEmpty());
		assertTrue(rcu.ConditionExaminebyType4("SYSSEL", "PLL"));
		pll.setEnabled(false);
		// A selected entry whose button is disabled is reported by its name.
		assertEquals(List.of("PLL"), rcu.getClockTreeErrorInfo().get("Selector"));

		// Each listed value is mapped to its display text in the given order, and 1-2 expands to 1
		// and 2. 3 has no item and is dropped, and a malformed range gives an empty list.
		assertEquals(List.of("/4", "/1", "/2"), RCUConfigControl.parseRangeString("AHBPSC", "4,1-2,3"));
		assertTrue(RCUConfigControl.parseRangeString("AHBPSC", "1-x").isEmpty());
		assertEquals("/4", RCUConfigControl.getItemDisplayValue("AHBPSC", "4"));
		assertEquals("", RCUConfigControl.getItemDisplayValue("AHBPSC", "8"));

		// A control that is neither a combo box nor an edit field has no current value.
		RCUConfigControl label = new RCUConfigControl();
		label.setType("Label");
		rcu.RCUConfigControlMap.put("CKOUT", label);
		assertEquals("", rcu.getClockCurrentValue("CKOUT"));
		// A cleared field is not within the range.
		((JTextField) rcu.RCUConfigControlMap.get("PLLMUL").getControlComponent()).setText("");
		// The same check that passed earlier fails once the field is empty.
		assertFalse(rcu.ConditionExaminebyType2("PLLMUL", "8", "4"));
	}

	@Test
	void clockNodeDomain() throws Exception {
		RCUCondition rcu = clockTree();
		// Opening a device sets the global selection that holds the per-core TrustZone flags read
		// below.
		DeviceFixture.open("GD32F405RGT6");
		RCUConfigControl pllMul = rcu.RCUConfigControlMap.get("PLLMUL");
		pllMul.setSecurable(true);
		// setSecuredByUser returns whether the flag was accepted, and it succeeds here after
		// setSecurable(true).
		assertTrue(pllMul.setSecuredByUser(true));
		// Even when secured by the user, the control stays non-secure until TrustZone is enabled
		// for core 0.
		assertEquals(SecurityDomain.NonSecure, RCUContextQueryImpl.getInstance().getClockNodeDomain("PLLMUL"));
		GlobalSelectInfo.getInstance().getMcuSeletorInfo().setCoreTrustZoneEnabled("0", true);
		assertEquals(SecurityDomain.Secure, RCUContextQueryImpl.getInstance().getClockNodeDomain("PLLMUL"));
		// AHBPSC was never made securable, so it stays non-secure even with TrustZone on.
		assertEquals(SecurityDomain.NonSecure, RCUContextQueryImpl.getInstance().getClockNodeDomain("AHBPSC"));
		assertEquals("cortex-m4", RCUContextQueryImpl.getInstance().getClockInitializerCore());
	}
}
