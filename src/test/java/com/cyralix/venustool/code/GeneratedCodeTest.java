/*
 * Tests how generated C sources are written without losing user code. UserZoneFileGuard merges new
 * anchor blocks with the user zones of a file on disk and reports a status for each write.
 * FileUserCodeUpdate merges an older file's user code into a template, mapping renamed zone tags.
 * The formatter helpers run an external process. writeKeepingUserCode reuses one guard and one
 * target file throughout, so pending content left by a rejected write carries over into the next
 * step.
 */
package com.cyralix.venustool.code;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.cyralix.venustool.ClangFormatRunner;
import com.cyralix.venustool.ConstantsUtil;
import com.cyralix.venustool.GlobalVariables;
import com.cyralix.venustool.host.StandInHost;

class GeneratedCodeTest {
	static final String NL = System.lineSeparator();

	@TempDir
	Path dir;

	/**
	 * Wraps a signature in an init anchor block with an empty user zone. The tests add a user line
	 * right after the begin marker by replacing text.
	 */
	static String generated(String signature) {
		return "/* GD32_GENERATED_BEGIN(init) */\n" + signature + "\n{\n/* user code[init] begin */\n"
				+ "/* user code[init] end */\n}\n/* GD32_GENERATED_END(init) */\n";
	}

	@Test
	void writeKeepingUserCode() throws Exception {
		// The registry makes init the anchor that every generated text must contain.
		UserZoneFileGuard guard = new UserZoneFileGuard(new AnchorRegistry(List.of("init")));
		Path target = dir.resolve("main.c");
		assertEquals(UserZoneWriteResult.Status.CREATED, guard.write(target, generated("void init(void)")).getStatus());

		// Text outside the anchor and the line inside the user zone survive, while the signature
		// inside the block is replaced.
		Files.writeString(target, "// notes\n" + generated("void init(void)").replace("begin */\n", "begin */\nled_on();\n"));
		assertEquals(UserZoneWriteResult.Status.UPDATED, guard.write(target, generated("void init(int mode)")).getStatus());
		assertEquals("// notes\n" + generated("void init(int mode)").replace("begin */\n", "begin */\nled_on();\n"),
				Files.readString(target));
		// Writing the same content again leaves the file as it is and reports UNCHANGED.
		assertEquals(UserZoneWriteResult.Status.UNCHANGED, guard.write(target, generated("void init(int mode)")).getStatus());

		Path legacy = dir.resolve("legacy.c");
		Files.writeString(legacy, "/* user code[init] begin */\nlegacy();\n/* user code[init] end */\n");
		// A file with user-code markers but no anchors is migrated. A backup is written, and the
		// user line moves into the new block.
		UserZoneWriteResult migrated = guard.write(legacy, generated("void init(void)"));
		assertEquals(UserZoneWriteResult.Status.MIGRATED, migrated.getStatus());
		assertTrue(Files.exists(migrated.getBackupFile()));
		assertEquals(generated("void init(void)").replace("begin */\n", "begin */\nlegacy();\n"), Files.readString(legacy));

		String noAnchor = "void init(void) {}\n/* GD32_GENERATED_BEGIN(other) */\n/* GD32_GENERATED_END(other) */\n";
		// Content without the init anchor is refused and held as pending for that path, and the
		// file on disk is left alone.
		UserZoneWriteResult rejected = guard.write(target, noAnchor);
		assertEquals(UserZoneWriteResult.Status.REJECTED, rejected.getStatus());
		assertEquals("The generated content lacks the registered anchor init.", rejected.getMessage());
		assertEquals(rejected.getMessage(), guard.pendingReason(target));
		assertTrue(Files.readString(target).contains("led_on();"));
		// discardPending drops the held content without touching the file.
		guard.discardPending(target);
		assertFalse(guard.hasPending(target));
		assertTrue(Files.readString(target).contains("led_on();"));

		guard.write(target, noAnchor);
		// forceApplyPending writes the held content as it is and clears the pending state. It
		// returns false here, and calling it again with nothing pending throws.
		assertFalse(guard.forceApplyPending(target));
		assertEquals(noAnchor, Files.readString(target));
		assertFalse(guard.hasPending(target));
		assertThrows(IllegalStateException.class, () -> guard.forceApplyPending(target));
		// A file created anew drops the pending content of a rejected write to the deleted file.
		guard.write(target, noAnchor);
		Files.delete(target);
		guard.write(target, generated("void init(void)"));
		assertFalse(guard.hasPending(target));

		// A malformed file on disk is refused with its parse error.
		Files.writeString(target, "/* GD32_GENERATED_BEGIN(init) */\n");
		assertEquals("The file on disk could not be parsed: Anchor init has no END marker.",
				guard.write(target, generated("void init(void)")).getMessage());
	}

	@Test
	void mergeUserCodeIntoTemplate() throws Exception {
		String template = String.join(NL, "/* user code[External Includes] begin */",
				"/* user code[External Includes] end */", "int main(void)", "{",
				"/* user code[main] begin */", "/* user code[main] end */", "}", "");
		Path file = dir.resolve("main.c");
		Files.writeString(file, String.join(NL, "/* user code[global 0] begin */", "#include \"led.h\"",
				"/* user code[global 0] end */", "int main(void)", "{", "/* user code[main] begin */", "led_on();",
				"/* user code[main] end */", "}", ""));
		// Zones are matched across tag renames, so the old global 0 zone lands in the template's
		// External Includes zone. All other text comes from the template.
		String merged = new FileUserCodeUpdate(file.toString(), template, ConstantsUtil.FileTypeEnum.isCFile.ordinal(),
				false).GetCode();
		assertEquals(String.join(NL, "/* user code[External Includes] begin */", "#include \"led.h\"",
				"/* user code[External Includes] end */", "int main(void)", "{", "/* user code[main] begin */",
				"led_on();", "/* user code[main] end */", "}", ""), merged);
		// Building for a C file sets the rename of global 1 to the implementations tag.
		// updateUserCodeTagMap for a header switches it to the header tag.
		assertEquals("[Public Functions Implementations]", GlobalVariables.getInstance().UserCodeTagUpdate.get("[global 1]"));
		FileUserCodeUpdate.updateUserCodeTagMap(ConstantsUtil.FileTypeEnum.isHeadFile.ordinal());
		assertEquals("[Public Functions]", GlobalVariables.getInstance().UserCodeTagUpdate.get("[global 1]"));

		// For a path that does not exist, the template comes back unchanged.
		assertEquals(template, new FileUserCodeUpdate(dir.resolve("absent.c").toString(), template,
				ConstantsUtil.FileTypeEnum.isCFile.ordinal(), false).GetCode());
		// A path that is there but cannot be read is not taken for a new file.
		assertThrows(UncheckedIOException.class, () -> new FileUserCodeUpdate(dir.toString(), template,
				ConstantsUtil.FileTypeEnum.isCFile.ordinal(), false));
	}

	@Test
	void formatWithClangFormat() throws Exception {
		StandInHost.start();
		GlobalVariables gv = GlobalVariables.getInstance();
		// Doubled spaces and tabs collapse in the expected output.
		assertEquals("int main() { return 0; }", gv.formatCppCodeWithClangFormat("int  main( ){return 0;}"));
		// A one-line body comes back indented by four spaces, but the two-line body below is
		// indented by two.
		assertEquals("    a = 1;\n", gv.smartFormatCCode("a  =1;"));
		assertEquals("void gpio_config(void);", gv.formatCppCodeWithClangFormat("void\tgpio_config(void);"));
		assertEquals("  a = 1;\n  b = 2;\n", gv.smartFormatCCode("a  =1;\nb=2;"));
	}

	@Test
	void clangFormatRunnerRules() throws Exception {
		File cwd = dir.toFile();
		// format pipes the input through the given command, here cat, which echoes it. The last
		// argument is the timeout in milliseconds.
		assertEquals("abc", ClangFormatRunner.format(List.of("cat"), cwd, "abc", 5000));
		// A non-zero exit raises IOException, and its message includes what the command wrote to
		// standard error.
		IOException failed = assertThrows(IOException.class,
				() -> ClangFormatRunner.format(List.of("sh", "-c", "echo bad >&2; exit 3"), cwd, "", 5000));
		assertTrue(failed.getMessage().contains("bad"));
		// A command that outlives the 200 ms timeout also raises IOException.
		assertThrows(IOException.class, () -> ClangFormatRunner.format(List.of("sleep", "5"), cwd, "", 200));
	}
}
