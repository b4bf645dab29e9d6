/*
 * Copies, filters and deletes folder trees on the local file system, and scans a tree for files
 * and header folders. Copies walk the source in pre-order, so each directory exists before its
 * files arrive, and map every entry to the destination by relativizing it against the source root.
 * Deletions remove children before parents. Most methods log I/O failures through LogManager and
 * carry on instead of throwing, while scanFolder accumulates into two public lists.
 */
package com.cyralix.venustool.tool;

import com.cyralix.logging.ide.LogManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

public class FolderProcess {
	
	/**
	 * An existing path is removed together with everything under it, the path itself included, and
	 * is then made again as an empty folder; a missing path is made with any missing parents. Delete
	 * failures are logged, not thrown.
	 */
	public void createFolder(String path) {
		File file = new File(path);
		if (file.exists()) {
			Path fileFolder = Paths.get(path);
			try {
				DeleteDir(fileFolder);
			} catch (Exception e) {
				LogManager.getInstance().logThrowable("GDLogTest", e);
			}
		}
		file.mkdirs();
	}

	private void DeleteDir(Path pathPrj) throws IOException {
		try (Stream<Path> walk = Files.walk(pathPrj);) {
			// Reverse natural order places each entry before its ancestors: a walk yielding p,
			// p/x, p/x/f.txt deletes p/x/f.txt, then p/x, then p.
			walk.sorted(Comparator.reverseOrder()).forEach(FolderProcess::deleteDirectoryStream);
		}
	}

	/**
	 * Each failure is logged and the stream goes on, so a folder whose child survived then fails
	 * as well, since it is not empty.
	 */
	private static void deleteDirectoryStream(Path path) {
		try {
			Files.delete(path);
		} catch (Exception e) {
			LogManager.getInstance().logThrowable("GDLogTest", e);
		}
	}

	public void copyFolderAndFiles(String source, String destination) {
		Path srcFolder = Paths.get(source);
		Path destFolder = Paths.get(destination);
		try (Stream<Path> walk = Files.walk(srcFolder)) {
			// Files.walk visits a directory before its contents, so createDirectories runs before
			// any file is copied into it. The root relativizes to an empty path and maps to the
			// destination itself: source /a, entry /a/b/c.txt, destination /d gives /d/b/c.txt. A
			// failing entry is logged and skipped; a walk that cannot start, such as on a missing
			// source, ends in the outer catch.
			walk.forEach(sourceFile -> {
				try {
					Path destFile = destFolder.resolve(srcFolder.relativize(sourceFile));
					if (Files.isDirectory(sourceFile)) {
						Files.createDirectories(destFile);
					} else {
						Files.copy(sourceFile, destFile, StandardCopyOption.REPLACE_EXISTING);
					}
				} catch (Exception e1) {
					LogManager.getInstance().logThrowable("GDLogTest", e1);
				}
			});
		} catch (Exception e) {
			LogManager.getInstance().logThrowable("GDLogTest", e);
		}
	}

	public void copyFolderAndFiles(String source, String destination, List<String> exceptfilesList) {
		Path srcFolder = Paths.get(source);
		Path destFolder = Paths.get(destination);
		try (Stream<Path> walk = Files.walk(srcFolder)) {
			walk.forEach(sourceFile -> {
				try {
					Path destFile = destFolder.resolve(srcFolder.relativize(sourceFile));
					if (Files.isDirectory(sourceFile)) {
						Files.createDirectories(destFile);
					} else {
						// Matching uses the bare file name and is exact and case-sensitive: with
						// ["main.c"], both src/main.c and lib/main.c are skipped. Directories are
						// always created, even when their name is listed.
						if (!exceptfilesList.contains(sourceFile.getFileName().toString())) {
							Files.copy(sourceFile, destFile, StandardCopyOption.REPLACE_EXISTING);
						}
					}
				} catch (Exception e1) {
					LogManager.getInstance().logThrowable("GDLogTest", e1);
				}
			});
		} catch (Exception e) {
			LogManager.getInstance().logThrowable("GDLogTest", e);
		}
	}
	
    /**
     * Copies only the direct children of sourcePath whose names end with fileExtension, flat into
     * destPath with overwrite. The result alternates name and source path, e.g. ["a.c",
     * "/src/a.c", "b.c", "/src/b.c"]. Unlike the methods above it throws: a non-folder source
     * gives IllegalArgumentException, and a failed copy aborts the loop with earlier files already
     * copied.
     */
    public List<String> copyTargetFile(String sourcePath, String destPath, String fileExtension) throws IOException {
    	List<String> filePathList = new ArrayList<String>();
        File sourceFolder = new File(sourcePath);
        File destFolder = new File(destPath);

        // 检查源路径是否为文件夹
        if (!sourceFolder.isDirectory()) {
            throw new IllegalArgumentException("Source path is not a folder:" + sourceFolder);
        }

        // 如果目标文件夹不存在，则创建
        if (!destFolder.exists()) {
            destFolder.mkdirs();
        }

        // 列出源文件夹中特定扩展名的文件
        File[] filesToCopy = sourceFolder.listFiles((dir, name) -> name.endsWith(fileExtension));

        // listFiles gives null when the folder cannot be read, as opposed to an empty array when
        // nothing matches. The suffix test is case-sensitive, so ".c" matches a.c but not a.C.
        if (filesToCopy == null) {
            throw new IOException("Failed to read source folder: " + sourceFolder);
        }

        // 复制每个文件
        for (File file : filesToCopy) {
            Path sourcePathValue = file.toPath();
            Path destPathValue = Paths.get(destPath, file.getName());
            Files.copy(sourcePathValue, destPathValue, StandardCopyOption.REPLACE_EXISTING);
            filePathList.add(file.getName());
            filePathList.add(sourcePathValue.toString());
        }
        return filePathList;
    }

	/**
	 * scanFolder only appends, so a caller wanting a fresh result must clear this list and
	 * foldersWithHFiles first, or a second scan repeats entries.
	 */
	public List<String> allFiles = new ArrayList<String>();
	public List<String> foldersWithHFiles = new ArrayList<String>();

	public void scanFolder(File folder) {
		if (folder.isDirectory()) {
			File[] files = folder.listFiles();
			if (files != null) {
				boolean hasHFile = false;
				for (File file : files) {
					if (file.isFile()) {
						allFiles.add(file.getAbsolutePath());
						if (file.getName().endsWith(".h")) {
							hasHFile = true;
						}
					} else if (file.isDirectory()) {
						scanFolder(file);
					}
				}
				// The folder is added after its subfolders were scanned, so a child appears before
				// its parent. Only headers directly inside mark a folder; deeper ones do not.
				if (hasHFile) {
					foldersWithHFiles.add(folder.getAbsolutePath());
				}
			}
		}
	}
	
	public boolean containsFilename(List<String> filePaths, String targetFilename) {
        for (String filePath : filePaths) {
            // The leading separator forces a whole-name match: "main.h" matches dir/main.h but not
            // dir/xmain.h, and a bare "main.h" with no directory part does not match. The
            // separator is the platform one, as in the absolute paths scanFolder collects.
            if (filePath.endsWith(File.separator+targetFilename)) {
                return true;
            }
        }
        return false;
    }
	
    /**
     * A missing or non-regular source returns false without logging; otherwise parent folders are
     * created, any existing destination is overwritten, and an IOException is logged and turned
     * into false.
     */
    public static boolean copyFile(String sourceFilePath, String destFilePath) {
        try {
            Path sourcePath = Paths.get(sourceFilePath);
            Path destPath = Paths.get(destFilePath);
            
            if (!Files.exists(sourcePath)){
				return false;
			}

			if (!Files.isRegularFile(sourcePath)) {
				return false;
			}

			Path parentDir = destPath.getParent();
			if (parentDir != null) {
				Files.createDirectories(parentDir);
			}
            
            Files.copy(sourcePath, destPath, StandardCopyOption.REPLACE_EXISTING);

            return true;
		} catch (IOException e) {
			LogManager.getInstance().logThrowable("GDLogTest", e);
			return false;
		}
	}
    
    public static boolean copyFileOrDirectory(String sourcePath, String targetPath) {
        try {
            Path source = Paths.get(sourcePath);
            Path target = Paths.get(targetPath);

            // Check if source exists
            if (!Files.exists(source)) {
            	System.err.println("Error: Source path does not exist: " + sourcePath);
                return false;
            }

            // Handle source as file
            if (Files.isRegularFile(source)) {
                // If target is a directory, copy file into it
                Path finalTarget = target;
                // A file copied onto an existing directory lands inside it under its own name:
                // x.txt copied to an existing folder b becomes b/x.txt.
                if (Files.exists(target) && Files.isDirectory(target)) {
                    finalTarget = target.resolve(source.getFileName());
                }

                // Ensure target directory exists
                Path parentDir = finalTarget.getParent();
                if (parentDir != null) {
                    Files.createDirectories(parentDir);
                }

                // Copy file with replace option
                Files.copy(source, finalTarget, StandardCopyOption.REPLACE_EXISTING);
                return true;
            }

            // Handle source as directory
            if (Files.isDirectory(source)) {
                // Verify target isn't a subdirectory of source
                if (target.toAbsolutePath().startsWith(source.toAbsolutePath())) {
                	// Path.startsWith compares whole name elements, so a target of /src or
                	// /src/sub is refused while /src2 is allowed.
                	System.err.println("Error: Cannot copy a directory into itself");
                    return false;
                }

                // Ensure target is a directory
                if (Files.exists(target) && !Files.isDirectory(target)) {
                	System.err.println("Error: Destination exists but is not a directory: " + targetPath);
                    return false;
                }

                // Create target directory
                Files.createDirectories(target);

                // Walk source tree and copy all files/directories
                Files.walkFileTree(source, new SimpleFileVisitor<Path>() {
                    @Override
                    public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                        Path targetDir = target.resolve(source.relativize(dir));
                        Files.createDirectories(targetDir);
                        return FileVisitResult.CONTINUE;
                    }

                    @Override
                    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                        Path targetFile = target.resolve(source.relativize(file));
                        Files.copy(file, targetFile, StandardCopyOption.REPLACE_EXISTING);
                        return FileVisitResult.CONTINUE;
                    }
                    
                    @Override
                    public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException {
                    	// Unreadable entries are reported and skipped, so the method can still
                    	// return true without them. An IOException from a copy in visitFile is not
                    	// caught here; it ends the walk through the outer catch and leaves a
                    	// partial copy.
                    	System.err.println("Unable to access file: " + file + " - " + exc.getMessage());
                        return FileVisitResult.CONTINUE; // Continue despite the error
                    }
                    
                    @Override
                    public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
                        if (exc != null) {
                        	System.err.println("Error processing directory: " + dir + " - " + exc.getMessage());
                        }
                        return FileVisitResult.CONTINUE;
                    }
                });
                return true;
            }

            // Neither file nor directory (edge case)
            System.err.println("Error: Source is neither a file nor a directory: " + sourcePath);
            return false;

        } catch (IOException e) {
        	System.err.println("Copy operation failed: " + e.getMessage());
        	LogManager.getInstance().logThrowable("GDLogTest", e);
            return false;
        } 
    }
    
    public static boolean deleteFolder(Path folderPath){
    	try {
    		 if (!Files.exists(folderPath)) {
                 return true;
             }

             Files.walkFileTree(folderPath, new SimpleFileVisitor<Path>() {
                 @Override
                 public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                     Files.delete(file);
                     return FileVisitResult.CONTINUE;
                 }

                 @Override
                 public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
                     // Runs once every entry in dir is gone, so the folder is empty when deleted
                     // and the root goes last. Any failed delete throws, stops the walk and
                     // returns false with part of the tree left.
                     Files.delete(dir);
                     return FileVisitResult.CONTINUE;
                 }
             });

             return true;
    	} catch (IOException e) {
	        LogManager.getInstance().logThrowable("GDLogTest", e);
    	return false;}
    }
}
