/*
 * Tests helpers that work outside the device model: ExecuteExternalProgram, FolderProcess and the
 * folder methods of GlobalVariables, two small XML parsers, DMA and MDMA group settings, and
 * several GlobalVariables string and clone helpers. All files go under the JUnit temporary folder
 * in dir, so nothing outlives a test. The scripts start with #!/bin/sh and are made executable, so
 * runExternalProgram needs a shell at that path.
 */
package com.cyralix.venustool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.ui.console.MessageConsoleStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.cyralix.venustool.baseinfo.FirmwareStruct;
import com.cyralix.venustool.baseinfo.FirmwaresStruct;
import com.cyralix.venustool.baseinfo.GD32PinPad;
import com.cyralix.venustool.baseinfo.PeriTreeColumnInfoStruct;
import com.cyralix.venustool.baseinfo.dma.DMAConfigGroupInfo;
import com.cyralix.venustool.baseinfo.dma.DMAConfigInfo;
import com.cyralix.venustool.baseinfo.dma.DMAInfoUtil;
import com.cyralix.venustool.baseinfo.dma.MDMAConfigGroupInfo;
import com.cyralix.venustool.baseinfo.dma.MDMAConfigInfo;
import com.cyralix.venustool.baseinfo.dma.MDMAInfoUtil;
import com.cyralix.venustool.tool.FolderProcess;
import com.cyralix.venustool.xmlparse.FirmwareXmlParse;
import com.cyralix.venustool.xmlparse.PeriTreeColumnXmlParse;

class UtilitiesTest {
	@TempDir
	Path dir;

	/**
	 * Writes a shell script into the temporary folder and marks it executable; callers pass its
	 * path to runAPP with the temporary folder as working directory.
	 */
	Path script(String name, String body) throws Exception {
		Path file = dir.resolve(name);
		Files.writeString(file, "#!/bin/sh\n" + body + "\n");
		file.toFile().setExecutable(true);
		return file;
	}

	@Test
	void runExternalProgram() throws Exception {
		// Without a stream, runAPP only runs the program; done.txt appearing in dir shows that it
		// ran in the given folder.
		ExecuteExternalProgram program = new ExecuteExternalProgram();
		program.runAPP(script("touch.sh", "touch done.txt").toString(), dir.toString());
		assertTrue(Files.exists(dir.resolve("done.txt")));

		// With a stream, each output line is printed to it and the whole output is returned with
		// line separators; on success the error-code line is never printed.
		MessageConsoleStream out = mock(MessageConsoleStream.class);
		assertEquals("hello" + System.lineSeparator(),
				program.runAPP(script("hello.sh", "echo hello").toString(), dir.toString(), out));
		verify(out).println("hello");
		verify(out, never()).println("call shell failed. Error Code is:3");

		MessageConsoleStream failed = mock(MessageConsoleStream.class);
		// A failing program returns "", even when its output is still being read after it exits.
		doAnswer(call -> {
			Thread.sleep(2000);
			return null;
		}).when(failed).println("partial");
		// The mocked println blocks for two seconds, so the script has already exited while its
		// output is still being read. runAPP still prints the message with exit code 3 and returns
		// "".
		assertEquals("", program.runAPP(script("fail.sh", "echo partial; exit 3").toString(), dir.toString(), failed));
		verify(failed).println("call shell failed. Error Code is:3");

		// Output that no one shows, more than a pipe holds, does not block the program.
		assertTimeoutPreemptively(Duration.ofSeconds(20), () -> program.runAPP(script("loud.sh",
				"head -c 300000 /dev/zero; head -c 300000 /dev/zero >&2; touch loud.txt").toString(), dir.toString()));
		// loud.txt exists only if the script got past both large writes.
		assertTrue(Files.exists(dir.resolve("loud.txt")));
		// Heavy stderr output is not part of the result: only stdout comes back, "done" plus a
		// line separator.
		assertEquals("done" + System.lineSeparator(), assertTimeoutPreemptively(Duration.ofSeconds(20), () -> program
				.runAPP(script("warn.sh", "head -c 300000 /dev/zero >&2; echo done").toString(), dir.toString(), out)));
	}

	@Test
	void folderUtilities() throws Exception {
		// Builds src with main.c, skip.c and inc/main.h for the copy, scan and delete checks.
		Path src = dir.resolve("src");
		Files.createDirectories(src.resolve("inc"));
		Files.writeString(src.resolve("main.c"), "int main;");
		Files.writeString(src.resolve("skip.c"), "x");
		Files.writeString(src.resolve("inc/main.h"), "#pragma once");

		FolderProcess folders = new FolderProcess();
		// copyFolderAndFiles copies subfolders too and leaves out the names in the skip list.
		folders.copyFolderAndFiles(src.toString(), dir.resolve("copy").toString(), List.of("skip.c"));
		assertTrue(Files.exists(dir.resolve("copy/inc/main.h")));
		assertFalse(Files.exists(dir.resolve("copy/skip.c")));
		// copyTargetFile returns the name and source path of the file it copied. With a file as
		// the source and ".c" as the name, it throws IllegalArgumentException.
		assertEquals(List.of("main.c", src.resolve("main.c").toString()),
				folders.copyTargetFile(src.toString(), dir.resolve("c").toString(), "main.c"));
		assertThrows(IllegalArgumentException.class,
				() -> folders.copyTargetFile(src.resolve("main.c").toString(), dir.toString(), ".c"));
		// scanFolder fills foldersWithHFiles and allFiles. containsFilename compares whole file
		// names, so ain.h does not match main.h.
		folders.scanFolder(src.toFile());
		assertEquals(List.of(src.resolve("inc").toString()), folders.foldersWithHFiles);
		assertTrue(folders.containsFilename(folders.allFiles, "main.h"));
		assertFalse(folders.containsFilename(folders.allFiles, "ain.h"));
		// An existing folder is emptied.
		folders.createFolder(dir.resolve("copy").toString());
		assertEquals(0, dir.resolve("copy").toFile().list().length);
		// deleteFolder takes a Path, removes the folder with its contents and returns true.
		assertTrue(FolderProcess.deleteFolder(dir.resolve("copy")));
		assertFalse(Files.exists(dir.resolve("copy")));

		// These helpers need no open device. copyFolder copies recursively and returns false for a
		// missing source. deleteEmptyFolder deletes only an empty folder and returns false for a
		// folder with files or one already gone.
		GlobalVariables gv = GlobalVariables.getInstance();
		assertTrue(gv.copyFolder(src.toString(), dir.resolve("copy2").toString()));
		assertEquals("#pragma once", Files.readString(dir.resolve("copy2/inc/main.h")));
		assertFalse(gv.copyFolder(dir.resolve("absent").toString(), dir.resolve("copy3").toString()));
		Files.createDirectories(dir.resolve("empty"));
		assertTrue(gv.deleteEmptyFolder(dir.resolve("empty").toString()));
		assertFalse(gv.deleteEmptyFolder(src.toString()));
		assertFalse(gv.deleteEmptyFolder(dir.resolve("empty").toString()));
	}

	@Test
	void smallParsers() throws Exception {
		// The file describes one pack, with its location and two series. A missing file gives an
		// empty list rather than an exception.
		Path firmware = dir.resolve("Firmware.xml");
		Files.writeString(firmware, "<Firmwares><FirmwareInfo FirmwarePack=\"GD32F4xx_Firmware\" FirmwareLoc=\"Firmware\""
				+ " FirmwareCopyPath=\"Lib\"><Series SeriesName=\"GD32F405\"/><Series SeriesName=\"GD32F407\"/>"
				+ "</FirmwareInfo></Firmwares>");
		FirmwaresStruct firmwares = FirmwareXmlParse.parseFirmwareXml(firmware.toString());
		FirmwareStruct pack = firmwares.GetFirmwareStructList().get(0);
		assertEquals("GD32F4xx_Firmware", pack.GetFirwarePack());
		assertEquals("Firmware", pack.GetFirmwareLoc());
		assertEquals(2, pack.GetSeriesStructList().size());
		assertTrue(FirmwareXmlParse.parseFirmwareXml(dir.resolve("none.xml").toString()).GetFirmwareStructList().isEmpty());

		Path columns = dir.resolve("Columns.xml");
		// The element name is spelled Colunm, and a Type that is not a number reads as 0.
		// ParseConflictXml returns false for a file with no columns, for malformed XML and for a
		// missing file.
		Files.writeString(columns, "<Columns><Colunm NodeName=\"Core\" NodeType=\"CheckBox\" NodeScope=\"All\" Type=\"1\"/>"
				+ "<Colunm NodeName=\"Init\" Type=\"x\"/></Columns>");
		List<PeriTreeColumnInfoStruct> infos = new ArrayList<>();
		assertTrue(PeriTreeColumnXmlParse.ParseConflictXml(columns.toString(), infos));
		assertEquals(2, infos.size());
		assertEquals("All", infos.get(0).getNodeScope());
		assertEquals(1, infos.get(0).getType());
		assertEquals(0, infos.get(1).getType());
		Files.writeString(columns, "<Columns/>");
		assertFalse(PeriTreeColumnXmlParse.ParseConflictXml(columns.toString(), infos));
		Files.writeString(columns, "<Columns><Colunm NodeName=\"Core\"></Columns>");
		assertFalse(PeriTreeColumnXmlParse.ParseConflictXml(columns.toString(), infos));
		assertFalse(PeriTreeColumnXmlParse.ParseConflictXml(dir.resolve("none.xml").toString(), infos));
	}

	@Test
	void dmaSettings() {
		// Channel, control values and core set on the group show up on the DMAConfigInfo added
		// before them, with the channel under the Channel control.
		DMAConfigGroupInfo group = new DMAConfigGroupInfo();
		DMAConfigInfo tx = new DMAConfigInfo();
		group.addDmaInfoMap(tx, "USART0_TX");
		group.setDmaChannel("DMA0_CH3");
		group.setContorlValue("Priority", "High");
		group.setCoreId("CM4");
		assertEquals("DMA0_CH3", tx.getContorlValue("Channel"));
		assertEquals("High", tx.getContorlValue("Priority"));
		assertEquals("CM4", tx.getCoreId());
		// Deleting by signal name leaves getDmaInfoSort empty.
		group.deleteDmaInfoMap("USART0_TX");
		assertTrue(group.getDmaInfoSort().isEmpty());

		// MDMA groups work the same way, with updateChannelName setting the Channel control; a
		// group with no core set reports "".
		MDMAConfigGroupInfo mdma = new MDMAConfigGroupInfo();
		MDMAConfigInfo copy = new MDMAConfigInfo();
		mdma.addMDMAInfoMap(copy, "SW");
		mdma.updateChannelName("MDMA_CH1");
		mdma.setContorlValue("Mode", "Block");
		assertEquals("MDMA_CH1", copy.getContorlValue("Channel"));
		assertEquals("Block", copy.getContorlValue("Mode"));
		assertEquals("", mdma.getCoreId());

		Map<String, DMAConfigGroupInfo> dma = new LinkedHashMap<>();
		dma.put("CH2", group);
		dma.put("CH10", new DMAConfigGroupInfo());
		dma.put("CH1", new DMAConfigGroupInfo());
		// GetSortMap orders keys as plain strings, so CH10 comes before CH2; the MDMA version puts
		// A before b.
		assertEquals(List.of("CH1", "CH10", "CH2"), List.copyOf(DMAInfoUtil.GetSortMap(dma).keySet()));
		Map<String, MDMAConfigGroupInfo> mdmaMap = new LinkedHashMap<>();
		mdmaMap.put("b", mdma);
		mdmaMap.put("A", new MDMAConfigGroupInfo());
		assertEquals(List.of("A", "b"), List.copyOf(MDMAInfoUtil.GetSortMap(mdmaMap).keySet()));
	}

	@Test
	void globalVariablesHelpers() throws Exception {
		// cloneFrom returns a separate copy: setting a function on the copy leaves PA9's empty,
		// and an object it cannot clone raises a RuntimeException.
		GlobalVariables gv = DeviceFixture.open("GD32F103C8T6");
		GD32PinPad pad = gv.GetPinInfoByPinName("PA9");
		GD32PinPad copy = gv.cloneFrom(pad);
		assertNotSame(pad, copy);
		copy.putPinUsedFunctionStr("USART0_TX");
		assertEquals("", pad.getPinUsedFunctionStr());
		assertEquals("USART0_TX", gv.cloneFrom(copy).getPinUsedFunctionStr());
		assertThrows(RuntimeException.class, () -> gv.cloneFrom(new Object()));

		// A blank string gives the flag alone, "-lm " gives "-lm" followed by the flag, and a
		// string that already starts with the flag comes back unchanged.
		assertEquals("-Wl,--no-warn-rwx-segments", GlobalVariables.appendLinkerNoWarnRwxSegments(" "));
		assertEquals("-lm -Wl,--no-warn-rwx-segments", GlobalVariables.appendLinkerNoWarnRwxSegments("-lm "));
		assertEquals("-Wl,--no-warn-rwx-segments -lm", GlobalVariables.appendLinkerNoWarnRwxSegments("-Wl,--no-warn-rwx-segments -lm"));

		// ADC0_IN1 under ADC0 becomes ADC01_IN1, while ADC2_IN1, ADC_IN0 and a USART signal come
		// back unchanged.
		assertEquals("ADC01_IN1", gv.getModifiedPinFunction("ADC0_IN1", "ADC0"));
		assertEquals("ADC2_IN1", gv.getModifiedPinFunction("ADC2_IN1", "ADC2"));
		assertEquals("ADC_IN0", gv.getModifiedPinFunction("ADC_IN0", "ADC0"));
		assertEquals("USART0_TX", gv.getModifiedPinFunction("USART0_TX", "ADC0"));

		// extractNameFromInitFtl returns the part between init_ and .ftl, and "" for a name
		// without the init_ prefix.
		assertEquals("usart0", gv.extractNameFromInitFtl("init_usart0.ftl"));
		assertEquals("", gv.extractNameFromInitFtl("usart0.ftl"));

		// Lines with the PIN prefix are grouped by pin key into attribute maps, and the value
		// keeps everything after the first =, so Signal is A=B. OTHER.X and PIN.bad give no group,
		// and the key PIN.P@2E@1 comes out as PIN.P.1.
		Map<String, Map<String, String>> parts = gv.serializeStrClassification(String.join("\n",
				"PIN.PA9.Signal=USART0_TX", "PIN.PA9.Type=AUTOMATIC", "PIN.P@2E@1.Signal=A=B", "OTHER.X=1", "PIN.bad"), "PIN");
		assertEquals(List.of("PIN.PA9", "PIN.P.1"), List.copyOf(parts.keySet()));
		assertEquals("AUTOMATIC", parts.get("PIN.PA9").get("Type"));
		assertEquals("A=B", parts.get("PIN.P.1").get("Signal"));
	}
}
