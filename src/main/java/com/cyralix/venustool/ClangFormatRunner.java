package com.cyralix.venustool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs clang-format: the input goes to its standard input, the formatted code comes back from its
 * standard output.
 */
public class ClangFormatRunner {

	public static String format(List<String> command, File workingDirectory, String input, long timeoutMillis)
			throws IOException, InterruptedException {
		Process process = new ProcessBuilder(command).directory(workingDirectory).start();
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		ByteArrayOutputStream error = new ByteArrayOutputStream();
		Thread outReader = drain(process.getInputStream(), output);
		Thread errReader = drain(process.getErrorStream(), error);
		try (OutputStream stdin = process.getOutputStream()) {
			stdin.write(input.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			// the program may end without reading its input; its exit code tells the rest
		}
		if (!process.waitFor(timeoutMillis, TimeUnit.MILLISECONDS)) {
			process.destroyForcibly();
			throw new IOException("clang-format timed out after " + timeoutMillis + " ms");
		}
		outReader.join();
		errReader.join();
		if (process.exitValue() != 0) {
			throw new IOException("clang-format exited with " + process.exitValue() + ": "
					+ error.toString(StandardCharsets.UTF_8));
		}
		return output.toString(StandardCharsets.UTF_8);
	}

	private static Thread drain(InputStream in, ByteArrayOutputStream out) {
		Thread reader = new Thread(() -> {
			try (InputStream stream = in) {
				stream.transferTo(out);
			} catch (IOException e) {
				// the stream closes when the process is killed
			}
		});
		reader.start();
		return reader;
	}
}
