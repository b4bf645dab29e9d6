package com.cyralix.venustool;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.eclipse.ui.console.MessageConsoleStream;

public class ExecuteExternalProgram {
	
	private String processRet = "";
	
	/**
	 * Blocks until the program exits and reports a failure only on standard output.
	 */
	public void runAPP(String AppPath, String Directory) {
		try {
			// AppPath is the program itself and is not split into arguments. Its output is not
			// shown, so it is discarded rather than left to fill the pipe and block the program.
			ProcessBuilder processBuilder = new ProcessBuilder(AppPath);
			processBuilder.directory(new File(Directory));
			processBuilder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
			processBuilder.redirectError(ProcessBuilder.Redirect.DISCARD);
			
			Process process = processBuilder.start();

			int exitCode = process.waitFor();
			if (exitCode != 0) {
				System.out.println("call shell failed. Error Code is:" + exitCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	public String runAPP(String AppPath, String Directory, MessageConsoleStream out) {
		processRet = "";
		try {
			ProcessBuilder processBuilder = new ProcessBuilder(AppPath);
			processBuilder.directory(new File(Directory));
			// Nothing reads the error stream, so it is discarded rather than left to fill the pipe.
			processBuilder.redirectError(ProcessBuilder.Redirect.DISCARD);
			
			Process process = processBuilder.start();

			// Reads stdout on its own thread so each line reaches the console while the loop below
			// prints progress marks.
			Thread outputReader = new Thread(() -> {
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
					String line;
					while ((line = reader.readLine()) != null) {
						out.println(line);
						processRet += line + System.lineSeparator();
					}
				} catch (IOException e) {
				    e.printStackTrace();
				}
			});
			outputReader.start();
			
			// print a progress mark every second while the process runs
			while(process.isAlive()) {
		        out.print("#");
		        Thread.sleep(1000);
		    }
			
			// Waits for the reader to reach end of stream before the exit code is checked.
			outputReader.join();
			// The process has already ended here, so waitFor only returns the exit code.
			int exitCode = process.waitFor();
			if (exitCode != 0) {
				processRet = "";
				out.println("call shell failed. Error Code is:" + exitCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return processRet;
	}
	
	public String runScript(String cmd, String directory, MessageConsoleStream out) {
		processRet = "";
		try {
			// The whole cmd string goes to cmd.exe /c as one argument, so the Windows shell parses
			// it, including pipes and redirections.
			ProcessBuilder processBuilder = new ProcessBuilder("cmd.exe", "/c", cmd);
			processBuilder.directory(new File(directory));
			processBuilder.redirectError(ProcessBuilder.Redirect.DISCARD);
			
			Process process = processBuilder.start();

			Thread outputReader = new Thread(() -> {
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
					String line;
					while ((line = reader.readLine()) != null) {
						out.println(line);
						processRet += line + System.lineSeparator();
					}
				} catch (IOException e) {
				    e.printStackTrace();
				}
			});
			outputReader.start();
			
			// print a progress mark every second while the process runs
			while(process.isAlive()) {
		        out.print("#");
		        Thread.sleep(1000);
		    }
			
			outputReader.join();
			int exitCode = process.waitFor();
			if (exitCode != 0) {
				processRet = "";
				out.println("call shell failed. Error Code is:" + exitCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return processRet;
	}
}
