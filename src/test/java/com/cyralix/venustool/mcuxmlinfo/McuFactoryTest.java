/*
 * Checks McuFactory against the device catalogues and plug-in folders under a bundles directory
 * relative to the working directory. It covers the catalogue trees and the text files they write,
 * and the lookup of a part's selector info with its match outcome. It also covers per-part file
 * lists, grouping of cores and the TrustZone view of them, and tool and firmware paths. The host
 * is started once before any test. Some results live in static or singleton state, such as the
 * last match outcome and the global selector info, so the order of calls inside each test matters.
 */
package com.cyralix.venustool.mcuxmlinfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.cyralix.venustool.GlobalSelectInfo;
import com.cyralix.venustool.adapter.JLinkInfoUtils;
import com.cyralix.venustool.baseinfo.MCUSeletorInfo;
import com.cyralix.venustool.clockconfiginfo.RCUContextCapability;
import com.cyralix.venustool.host.StandInHost;
import com.cyralix.venustool.xmlparse.CPNChangeXmlParse;

class McuFactoryTest {
	/**
	 * Absolute path of the series bundle with a trailing slash, the form in which group and
	 * selector info report it.
	 */
	static final String SERIES = new File("stubs/bundles/com.cyralix.mcuseries").getAbsolutePath() + "/";

	@BeforeAll
	static void host() throws Exception {
		StandInHost.start();
	}

	/**
	 * Each node must implement IMcuTree, or the cast fails.
	 */
	static List<String> names(List<Object> nodes) {
		return nodes.stream().map(n -> ((IMcuTree) n).getName()).toList();
	}

	@Test
	void catalogueTrees() throws Exception {
		// The template trees write the change log and the firmware versions to the resource folder.
		Path changeLog = Path.of(McuFactory.getResourcePath(), "ChangeLog.txt");
		Path versions = Path.of(McuFactory.getResourcePath(), "FirmwareVersion.txt");
		// The files are deleted first, so the reads below show they were written by these calls.
		Files.deleteIfExists(changeLog);
		Files.deleteIfExists(versions);
		// Both trees are built, so the written files cover both families.
		McuFactory.getMcuTree("mcu_riscv");
		List<Object> tree = McuFactory.getMcuTree("mcu_arm");
		String log = Files.readString(changeLog);
		assertTrue(log.startsWith("[Support MCU series]"));
		assertTrue(log.contains("GD32VF103C8T6 \nGD32VF103: V1.4.0(2025-06-09)"), log);
		// Each series entry lists its parts, each followed by a space. A newline comes next, then
		// the series name with its firmware version. One catalogued part is absent from the log.
		assertTrue(log.contains("GD32F405VGT6 GD32F405RGT6 GD32F470ZKT6 \nGD32F4xx: V3.2.0(2024-03-01)"), log);
		assertTrue(log.contains("GD32F103C8T6 \nGD32F10x: V2.3.0(2023-12-31)"), log);
		assertFalse(log.contains("GD32F101C8T6"), log);
		String version = Files.readString(versions);
		assertTrue(version.contains("RISC-V:\nGD32VF103: V1.4.0(2025-06-09)"), version);
		assertTrue(version.contains("ARM:\nGD32F10x: V2.3.0(2023-12-31)    GD32F4xx: V3.2.0(2024-03-01)"), version);

		// The tree has three levels: series groups, then subgroups, then parts.
		assertEquals(List.of("GD32F10x", "GD32F4xx"), names(tree));
		McuGroup f4 = (McuGroup) tree.get(1);
		assertEquals(List.of("GD32F405", "GD32F470"), names(f4.getChildren()));
		assertEquals(List.of("GD32F405RGT6", "GD32F405VGT6"),
				names(((McuSubGroup) f4.getChildren().get(0)).getChildren()));

		// Release keeps released subgroups that are template-supported or opened by config.ini.
		List<Object> release = McuFactory.getHandlerMcuTree("mcu_arm", "Release");
		// The Release view keeps one subgroup per series here, while Alpha keeps both subgroups of
		// the second series.
		assertEquals(List.of("GD32F10x", "GD32F4xx"), names(release));
		assertEquals(List.of("GD32F103"), names(((McuGroup) release.get(0)).getChildren()));
		assertEquals(List.of("GD32F405"), names(((McuGroup) release.get(1)).getChildren()));
		List<Object> alpha = McuFactory.getHandlerMcuTree("mcu_arm", "Alpha");
		assertEquals(List.of("GD32F405", "GD32F470"), names(((McuGroup) alpha.get(1)).getChildren()));

		List<Object> gd = McuFactory.getGDMcuTree("mcu_arm");
		// This list takes series from both catalogues and keeps a repeated series name twice.
		assertEquals(List.of("GD32F4xx", "GD32F10x", "GD32VF103", "GD32T23x", "GD32T23x"), names(gd));
		assertEquals(SERIES, ((McuGroup) gd.get(0)).getGdJarPackName());
	}

	@Test
	void selectPart() throws Exception {
		// isLastMatchSucceeded reports only on the most recent lookup, so it is read straight
		// after each call.
		MCUSeletorInfo info = McuFactory.getSeletorInfoByPartNo(0, "GD32F405RGT6");
		assertTrue(McuFactory.isLastMatchSucceeded());
		assertEquals("Standard", info.getFwlibType());
		assertEquals("V1.0", info.getFwlibVersion());
		assertEquals("Firmware/GD32F4xx", info.getFwlibPath());
		assertEquals(SERIES, info.getGdJarPackName());
		assertEquals("LQFP8", info.getPackageType());
		assertEquals("GD32F405", info.getSeries());
		assertEquals("cortex-m4", info.getCore());
		// The four core entries are grouped by access port index in coresAndTrustZone.
		assertEquals(4, info.getCoreInfoMap().size());
		assertTrue(info.isSubGroupTrustZone());
		assertNull(info.getMcuTrustZone());
		assertTrue(info.isTrustZoneSupported());
		assertEquals("GD32F4xx_Pin.xml", info.getDataSheetPath());
		assertEquals("AFIO/GD32F4xx_AFIO.xml", info.getAFIOPath());
		assertEquals("PeriTree/GD32F405_PeriTree.xml", info.getPerisTreeFilePath());

		Map<String, String> filter = new HashMap<>();
		filter.put("fwlibType", "HAL");
		// The filter map narrows the match, so fwlibType HAL selects the entry with that library
		// type.
		assertEquals("HAL", McuFactory.getSeletorInfoByPartNoAndOtherInfo(0, "GD32T231C8T6", filter).getFwlibType());

		// An unknown part does not throw, and the failure is visible only through
		// isLastMatchSucceeded.
		McuFactory.getSeletorInfoByPartNo(0, "GD32X999");
		assertFalse(McuFactory.isLastMatchSucceeded());

		// With 2 as the first argument, a fragment of the part number is enough to find the part.
		assertEquals("GD32F405RGT6", McuFactory.getSeletorInfoByPartNo(2, "F405R").getMCUPart());
		// Replacing the R with X still counts as a full match, changing the final digit gives a
		// partial one, and a part of another series gives none.
		assertEquals(McuFactory.MATCH_FULL, McuFactory.isMCUPartMatch("GD32F405XGT6", "GD32F405RGT6"));
		assertEquals(McuFactory.MATCH_PARTIAL, McuFactory.isMCUPartMatch("GD32F405RGT7", "GD32F405RGT6"));
		assertEquals(McuFactory.MATCH_NONE, McuFactory.isMCUPartMatch("GD32F103C8", "GD32F405RGT6"));
		// A partial match only is taken as the default part.
		MCUSeletorInfo partial = McuFactory.getSeletorInfoByPartNo(3, "GD32F405ZG");
		// No part matches this fragment fully, so a partial match is returned.
		assertEquals("GD32F405VGT6", partial.getMCUPart());
		// The group values are those of the part's own group, not of the last one in the tree.
		assertEquals("GD32F4xx", partial.getDirPath());
		// The part's GCC version equals the factory's default ARM version.
		assertEquals(McuFactory.getDefaultARMGCCVersion(), partial.getGCCVersion());

		// Without the RISC-V catalogue the ARM one is still searched.
		Path riscv = Path.of(McuFactory.getMcuXMLPath("mcu_riscv"));
		// The RISC-V catalogue is moved aside to test its absence, and the finally block always
		// moves it back for the later tests.
		Path aside = riscv.resolveSibling("mcu_riscv.aside");
		Files.move(riscv, aside);
		try {
			// A missing catalogue gives null rather than an exception.
			assertNull(McuFactory.getHandlerMcuTree("mcu_riscv", "Release"));
			assertEquals("GD32F405RGT6", McuFactory.getSeletorInfoByPartNo(1, "GD32F405RGT6").getMCUPart());
		} finally {
			Files.move(aside, riscv);
		}
	}

	@Test
	void fileParaLists() {
		MCUs own = McuFactory.getSeletorInfoByPartNo(1, "GD32F405RGT6").getMcuObj();
		// One part returns its own longer file lists, while another part of the same series
		// returns different, shorter ones.
		assertEquals(List.of("cm33.ld", "cm33_s.ld", "cm33_ns.ld", "cm4.ld"), McuFactory.getFileParaList("ld", own));
		assertEquals(List.of("startup_cm33.S"), McuFactory.getFileParaList("startup", own));
		assertEquals(List.of("openocd_gdlink.cfg"), McuFactory.getFileParaList("openocd", own));

		MCUs subGroupCores = McuFactory.getSeletorInfoByPartNo(1, "GD32F405VGT6").getMcuObj();
		assertEquals(List.of("sub_cm4.ld"), McuFactory.getFileParaList("ld", subGroupCores));
		assertEquals(List.of("startup_gd32f4xx.S"), McuFactory.getFileParaList("startup", subGroupCores));

		MCUs riscv = McuFactory.getSeletorInfoByPartNo(1, "GD32VF103C8T6").getMcuObj();
		assertEquals(List.of("GD32VF103.lds"), McuFactory.getFileParaList("ld", riscv));
		// With no startup entry, the result is an empty list, not null.
		assertTrue(McuFactory.getFileParaList("startup", riscv).isEmpty());
	}

	@Test
	void coresAndTrustZone() {
		MCUSeletorInfo info = McuFactory.getSeletorInfoByPartNo(0, "GD32F405RGT6");
		GlobalSelectInfo.getInstance().setMcuSeletorInfo(info);
		// Cores are grouped by access port index in first-seen order, and group 0 holds three of
		// the four.
		LinkedHashMap<String, List<CoreInfo>> groups = McuFactory.groupCoresByAPIndex(info.getCoreInfoMap());
		assertEquals(List.of("0", "1"), List.copyOf(groups.keySet()));
		assertEquals(3, groups.get("0").size());
		// filterTrustZoneGroups keeps group 0 alone.
		assertEquals(List.of("0"), List.copyOf(McuFactory.filterTrustZoneGroups(groups).keySet()));
		assertEquals("CM33", McuFactory.cpuCoreShortLabel(groups.get("0")));
		assertEquals("CM33", McuFactory.readableApKey("0", groups.get("0")));
		// resolveApKey maps the short label back to the group key it came from.
		assertEquals("0", McuFactory.resolveApKey("CM33", groups));

		// Keys are index and label joined by " - ". With TrustZone off, group 0 shows as one
		// entry. After enabling it for core 0, the secure and non-secure cores are listed
		// separately.
		assertEquals(Arrays.asList("0 - CM33", "3 - CM4"),
				List.copyOf(McuFactory.resolveActiveCoreInfoMap(info, info.getCoreInfoMap()).keySet()));
		// The capability flags match the selection: multi-core is active, and the security flag
		// turns on only after TrustZone is enabled.
		assertTrue(RCUContextCapability.getInstance().isMultiCoreActive());
		assertFalse(RCUContextCapability.getInstance().isSecurityFeatureActive());
		info.setCoreTrustZoneEnabled("0", true);
		assertEquals(Arrays.asList("1 - CM33S", "2 - CM33NS", "3 - CM4"),
				List.copyOf(McuFactory.resolveActiveCoreInfoMap(info, info.getCoreInfoMap()).keySet()));
		assertTrue(RCUContextCapability.getInstance().isSecurityFeatureActive());
	}

	@Test
	void toolAndFirmwareLocations() {
		String bundles = new File("stubs/bundles").getAbsolutePath() + "/";
		// Tool paths are bundle folders with a trailing slash, and a tool without one gives an
		// empty string.
		assertEquals(bundles + "com.gd.tools.gdlink/", McuFactory.getGdLinkToolsPath());
		assertEquals(bundles + "com.gd.tools.jlink/", McuFactory.getJLinkToolsPath());
		assertEquals("", McuFactory.getToolsPath("OpenOCD"));
		assertEquals(bundles + "com.cyralix.templatefwlib.arm.gd32f4xx/Firmware/",
				McuFactory.getFirmwarePath("ARM", "GD32F4xx"));
		// The version text keeps its leading space.
		assertEquals(" V3.2.0(2024-03-01)", McuFactory.getFirmwareVersion("cortex-m4", "GD32F4xx"));
		// An unknown series gives an empty path instead of null.
		assertEquals("", McuFactory.getFirmwarePath("ARM", "GD32F999"));
		assertEquals(bundles + "com.gd.tools.jlink/", McuFactory.getPluginPath("com.gd.tools.jlink"));
	}

	@Test
	void jLinkNameAndRenamedPart() {
		// The last two characters of a full part number are dropped, and a short name is returned
		// unchanged.
		assertEquals("GD32F405RG", JLinkInfoUtils.getJLinkPartNum("GD32F405RGT6"));
		assertEquals("GD32F103C8", JLinkInfoUtils.getJLinkPartNum("GD32F103C8T6"));
		assertEquals("GD32E230", JLinkInfoUtils.getJLinkPartNum("GD32E230"));
		// Surrounding spaces are trimmed and an old part name maps to its replacement. A name with
		// no entry comes back as given.
		assertEquals("GD32F405RGT6", CPNChangeXmlParse.getNewCPN(" GD32F405RGT6-OLD ", false));
		assertEquals("GD32F999", CPNChangeXmlParse.getNewCPN("GD32F999", false));
	}
}
