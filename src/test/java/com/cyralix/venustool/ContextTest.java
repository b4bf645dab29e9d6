/*
 * Covers how peripherals, NVIC instances and generated code are tied to cores and security
 * contexts. Before getPeriConfigXmlPaths is called, a single instance named NVIC is declared.
 * After the call, NVIC0 and NVIC1 are declared, NVIC1 is bound to CM4 and USART0 gains core
 * columns, so each test makes that call before it reads per-core data. Assignments are made by
 * setting those column controls through check. The last test uses only ContextScope, whose current
 * context ContextMatcher compares filter strings against.
 */
package com.cyralix.venustool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.cyralix.venustool.baseinfo.PeriAssignment;
import com.cyralix.venustool.baseinfo.nvic.DefaultPeripheralOwnerProvider;
import com.cyralix.venustool.baseinfo.nvic.NVICConfigStruct;
import com.cyralix.venustool.baseinfo.nvic.NVICParameterGroupNode;
import com.cyralix.venustool.baseinfo.nvic.NVICVariables;
import com.cyralix.venustool.baseinfo.nvic.ParameterNode;
import com.cyralix.venustool.context.CodegenContextInfo;
import com.cyralix.venustool.context.ContextMatcher;
import com.cyralix.venustool.context.ContextOwnership;
import com.cyralix.venustool.context.ContextScope;
import com.cyralix.venustool.controlconflict.NVICConfigConflict;
import com.cyralix.venustool.gpio.PinCodeLocationProvider;
import com.cyralix.venustool.mcubasestruct.ControlStruct;
import com.cyralix.venustool.periconfigbasestruct.GeneralPariParaNodeItemStruct;
import com.cyralix.venustool.periconfigbasestruct.PeriConfigViewStruct;
import com.cyralix.venustool.xmlparse.PeiConfigViewXmlParse;

class ContextTest {

	/**
	 * Copies the key set into a list, so assertEquals also compares key order.
	 */
	static List<String> keys(Map<String, ?> map) {
		return List.copyOf(map.keySet());
	}

	/**
	 * Sets one tree column control of a peripheral, such as a core column or CodeLocation; the
	 * cast throws ClassCastException if that column is not a ControlStruct.
	 */
	static void check(GlobalVariables gv, String peri, String column, String value) {
		((ControlStruct) gv.getMCUObj().getModules().get(peri).getWidgetNodes().get(column)).setValue(value);
	}

	@Test
	void configViewAndMiddleWareTabs() throws Exception {
		GlobalVariables gv = DeviceFixture.open("GD32F405RGT6");
		// The view parsed here is a separate object: gv.PeriConfigViewObj is still null at the
		// next check.
		PeriConfigViewStruct view = PeiConfigViewXmlParse
				.parsePeiConfigViewXml(GlobalPathUtil.getGlobalXmlPaths().PeriConfigXmlPath);
		assertEquals(List.of("Connectivity"), keys(view.getFilterGroupMap()));
		assertEquals(List.of("System", "MiddleWare"), keys(view.getPeriTypeGroupMap()));
		assertEquals(List.of("Parameter Settings"), keys(view.getPeriTypeNode("USART0").getTabList()));
		assertEquals("CM4", view.getPeriTypeNode("NVIC1").getContext());

		assertNull(gv.PeriConfigViewObj);
		// getMwPeriName maps a tab name to its middleware peripheral; Timers comes back unchanged.
		GlobalPathUtil.getPeriConfigXmlPaths("USART0");
		assertEquals("FreeRTOS", gv.getMwPeriName("Tasks and Queues"));
		assertEquals("Timers", gv.getMwPeriName("Timers"));
		assertEquals(List.of("Tasks and Queues", "Config Parameters"), keys(gv.getMiddleWareTabList("FreeRTOS")));
		// Tabs keep the order of the view, each with its type, and a peripheral that is not
		// middleware gets an empty map rather than null.
		assertEquals(1, gv.getMiddleWareTabList("FreeRTOS").get("Tasks and Queues").getType());
		assertTrue(gv.getMiddleWareTabList("USART0").isEmpty());
		assertTrue(gv.isMiddleWarePeri("FreeRTOS"));
		assertFalse(gv.isMiddleWarePeri("USART0"));
	}

	@Test
	void nvicInstances() throws Exception {
		GlobalVariables gv = DeviceFixture.open("GD32F405RGT6");
		// With only the device open, the single declared instance NVIC also serves CM4.
		assertEquals(List.of("NVIC"), NVICVariables.declaredContextNames());
		assertEquals("NVIC", NVICVariables.nvicInstanceOf("CM4"));

		GlobalPathUtil.getPeriConfigXmlPaths("USART0");
		assertEquals(List.of("NVIC0", "NVIC1"), NVICVariables.declaredContextNames());
		assertEquals(List.of("NVIC0", "NVIC1"), NVICVariables.contextNames());
		assertEquals("CM4", NVICVariables.coreNameOf("NVIC1"));
		// contextNameByCore and nvicInstanceOf resolve a core to its instance: CM4 to NVIC1, CM33
		// and CM33S to NVIC0, and a non-core column such as CodeLocation to null.
		assertEquals("NVIC0", NVICVariables.contextNameByCore("CM33"));
		assertEquals("NVIC1", NVICVariables.nvicInstanceOf("CM4"));
		assertEquals("NVIC0", NVICVariables.nvicInstanceOf("CM33S"));
		assertEquals("NVIC0", NVICVariables.nvicInstanceOf("CM33"));
		assertNull(NVICVariables.nvicInstanceOf("CodeLocation"));
		// With TrustZone on, the core without a security domain is no longer active.
		GlobalSelectInfo.getInstance().getMcuSeletorInfo().setCoreTrustZoneEnabled("0", true);
		// Only the active list shrinks; the declared list still holds NVIC0 and NVIC1.
		assertEquals(List.of("NVIC1"), NVICVariables.contextNames());
		assertEquals(List.of("NVIC0", "NVIC1"), NVICVariables.declaredContextNames());

		// Builds one NVIC config by hand: a group holding a Priority parameter whose only possible
		// value is "2". The same object is registered as both the temporary and the applied config
		// of NVIC1.
		NVICConfigStruct config = new NVICConfigStruct();
		NVICParameterGroupNode group = new NVICParameterGroupNode();
		group.setName("USART0 global interrupt");
		ParameterNode priority = new ParameterNode();
		priority.setName("Priority");
		GeneralPariParaNodeItemStruct two = new GeneralPariParaNodeItemStruct();
		two.setContent("2");
		priority.putPossibleValueList(two);
		group.putNVICParameterInfo(priority);
		config.putNVICParameterGroupInfo("USART0", group);
		gv.NVICConfigTempObj.put("NVIC1", config);
		NVICVariables.NVICConfigApplyObj.put("NVIC1", config);
		// Each lookup goes down from instance to group, parameter and value, and stops at the
		// first empty argument. A missing instance or a value outside the list gives null.
		assertSame(group, NVICConfigConflict.getConfigNode("NVIC1", "USART0 global interrupt", "", ""));
		assertSame(priority, NVICConfigConflict.getConfigNode("NVIC1", "USART0 global interrupt", "Priority", ""));
		assertSame(two, NVICConfigConflict.getApplyConfigNode("NVIC1", "USART0 global interrupt", "Priority", "2"));
		assertNull(NVICConfigConflict.getConfigNode("NVIC0", "USART0 global interrupt", "", ""));
		assertNull(NVICConfigConflict.getApplyConfigNode("NVIC1", "USART0 global interrupt", "Priority", "3"));
		// NVICConfigApplyObj is static, so it is cleared here to keep this entry out of later
		// tests.
		NVICVariables.NVICConfigApplyObj.clear();
	}

	@Test
	void peripheralToCoreAssignment() throws Exception {
		GlobalVariables gv = DeviceFixture.open("GD32F405RGT6");
		GlobalPathUtil.getPeriConfigXmlPaths("USART0");
		// USART0's own controls come first, then the three core columns, CodeLocation and
		// Initialize; ADC gets no CM4 column.
		assertEquals(List.of("Mode", "Hardware Flow Control", "Word Length", "Parity", "Baud", "CM33", "CM33S", "CM4",
				"CodeLocation", "Initialize"), keys(gv.getMCUObj().getModules().get("USART0").getWidgetNodes()));
		assertFalse(gv.getMCUObj().getModules().get("ADC").getWidgetNodes().containsKey("CM4"));
		assertEquals(List.of("CM33", "CM33S", "CM4"), gv.getCoreList());
		assertEquals(List.of("CM33", "CM33S", "CM4"), PinCodeLocationProvider.getVisibleCodeLocations());
		// toPinCodeLocation maps the CM33S column to the CM33 core.
		assertEquals("CM33", PinCodeLocationProvider.toPinCodeLocation("CM33S").getCore());

		// USART0 is unassigned until a core column is set to true; setting CM33 and CM4 assigns it
		// to both, listed in column order.
		assertTrue(gv.isPeriUnassigned("USART0"));
		check(gv, "USART0", "CM33", "true");
		check(gv, "USART0", "CM4", "true");
		assertFalse(gv.isPeriUnassigned("USART0"));
		assertTrue(gv.isAssignedTo("USART0", "CM4"));
		assertEquals(List.of("CM33", "CM4"),
				gv.getAssignedTargets("USART0").stream().map(PeriAssignment::getColumnId).toList());
		assertEquals("nonsecure", gv.getAssignedTargets("USART0").get(0).getTrustZone());
		// While CodeLocation is empty, getCodeLocation is null and the owner provider returns the
		// NVIC of each assigned core. Once CodeLocation is CM4, only NVIC1 remains.
		assertNull(gv.getCodeLocation("USART0"));
		assertEquals(List.of("NVIC0", "NVIC1"), new DefaultPeripheralOwnerProvider().targetsOf("USART0"));
		check(gv, "USART0", "CodeLocation", "CM4");
		assertEquals("CM4", gv.getCodeLocation("USART0").getColumnId());
		assertEquals(List.of("NVIC1"), new DefaultPeripheralOwnerProvider().targetsOf("USART0"));
		// Only assigned peripherals appear in snapshotAssignments, so ADC is absent.
		assertEquals(List.of("USART0"), keys(gv.snapshotAssignments()));

		// The column states come from the caller; hiding CM33 and CM33S leaves one location.
		gv.setPeriTreeColumnStateProvider(column -> column.startsWith("CM33") ? 2 : 0);
		// The provider maps a column name to a state. Returning 2 for both CM33 columns leaves CM4
		// as USART0's only assignable column and the only visible code location. ADC then has no
		// assignable column and is not reported as unassigned. Passing null restores the default
		// states.
		assertEquals(List.of("CM4"), gv.getAssignableColumns("USART0"));
		assertTrue(gv.getAssignableColumns("ADC").isEmpty());
		assertEquals(List.of("CM4"), PinCodeLocationProvider.getVisibleCodeLocations());
		assertFalse(gv.isPeriUnassigned("ADC"));
		gv.setPeriTreeColumnStateProvider(null);

		// Three groups for NVIC0, each listing its own peripheral, so visibleGroups can filter
		// them by owner.
		NVICConfigStruct config = new NVICConfigStruct();
		for (String peri : List.of("USART0", "ADC", "NVIC")) {
			NVICParameterGroupNode group = new NVICParameterGroupNode();
			group.setName(peri + " interrupts");
			group.putPeriNameList(peri);
			config.putNVICParameterGroupInfo(peri, group);
		}
		gv.NVICConfigTempObj.put("NVIC0", config);
		// USART0 belongs to NVIC1 only; ADC has no owner and the NVIC group shows everywhere.
		assertEquals(List.of("ADC interrupts", "NVIC interrupts"), NVICVariables.contextOwnership().visibleGroups("NVIC0")
				.stream().map(NVICParameterGroupNode::getName).toList());

		// With CodeLocation at CM4, USART0 belongs to the CM4 context only, and ADC only to the
		// DEFAULT scope. middleWareBelongsTo takes a comma list and is true here because its
		// USART0 entry belongs.
		assertTrue(ContextOwnership.belongsTo("USART0", context("CM4", "CM4", "NONE")));
		assertFalse(ContextOwnership.belongsTo("USART0", context("CM33", "CM33", "NONE")));
		assertFalse(ContextOwnership.belongsTo("ADC", context("CM4", "CM4", "NONE")));
		assertTrue(ContextOwnership.belongsTo("ADC", ContextScope.DEFAULT));
		assertTrue(ContextOwnership.middleWareBelongsTo("ADC, USART0", context("CM4", "CM4", "NONE")));
	}

	/**
	 * Builds a CodegenContextInfo with fixed answers: coreRef serves as both CPU core and core
	 * reference, and there is no NVIC instance, no clock ownership and no default flag.
	 */
	static CodegenContextInfo context(String id, String coreRef, String domain) {
		return new CodegenContextInfo() {
			public String getContextId() { return id; }
			public String getCpuCore() { return coreRef; }
			public String getCoreRefId() { return coreRef; }
			public String getSecurityDomainName() { return domain; }
			public String getNvicInstanceName() { return null; }
			public boolean isClockOwner() { return false; }
			public boolean isDefault() { return false; }
		};
	}

	@Test
	void codegenContextMatching() {
		// ContextScope.current is DEFAULT until enter, and exit brings DEFAULT back.
		CodegenContextInfo secure = context("CM33S", "m33", "SECURE");
		assertSame(ContextScope.DEFAULT, ContextScope.current());
		ContextScope.enter(secure);
		assertSame(secure, ContextScope.current());
		assertTrue(ContextScope.isSecure(ContextScope.current()));
		// SECURE:M33 matches the secure m33 context regardless of case, while a different domain
		// or core does not. A comma list matches when any entry does, here secure, and * matches.
		assertTrue(ContextMatcher.matchesCurrent("SECURE:M33"));
		assertFalse(ContextMatcher.matchesCurrent("NON_SECURE:M33"));
		assertTrue(ContextMatcher.matchesCurrent("NONSECURE, secure"));
		assertFalse(ContextMatcher.matchesCurrent("SECURE:M4"));
		assertTrue(ContextMatcher.matchesCurrent("*"));
		ContextScope.exit();
		assertSame(ContextScope.DEFAULT, ContextScope.current());
		// Under DEFAULT, NONE matches and M33 does not. matches also takes a context directly: an
		// empty filter matches even a null context, M4:* accepts the M4 context, and a filter with
		// an empty first part does not.
		assertTrue(ContextMatcher.matchesCurrent("NONE"));
		assertFalse(ContextMatcher.matchesCurrent("M33"));
		assertTrue(ContextMatcher.matches("", null));
		assertTrue(ContextMatcher.matches("M4:*", context("CM4", "M4", "NONE")));
		assertFalse(ContextMatcher.matches(":M4", context("CM4", "M4", "NONE")));
	}
}
