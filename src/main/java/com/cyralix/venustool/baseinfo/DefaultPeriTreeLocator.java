/*
 * Opens the column dictionary file that sits beside the project's peripheral tree XML, taking the
 * directory from the global XML paths. It yields null instead of throwing when the paths are
 * unset, the file is absent or opening fails. The device name argument is not consulted; the
 * caller owns and must close the returned stream.
 */
package com.cyralix.venustool.baseinfo;

import com.cyralix.logging.ide.LogManager;
import com.cyralix.venustool.GlobalPathUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Default {@link PeriTreeLocator}: looks for a file called
 * {@code PeriTreeColumns.xml} in the same directory as the project's
 * peripheral tree XML.
 *
 * <p>Returns {@code null} when no such file exists or it cannot be opened.
 */
public class DefaultPeriTreeLocator implements PeriTreeLocator {

    public static final String DICTIONARY_FILE_NAME = "PeriTreeColumns.xml";

    @Override
    public InputStream open(String deviceName) {
        GlobalPathUtil.GlobalXmlPaths p = GlobalPathUtil.getGlobalXmlPaths();
        // Without a peripheral tree path there is no directory to search.
        if (p == null || p.PeriTreeXmlPath == null || p.PeriTreeXmlPath.isEmpty()) {
            return null;
        }
        File peripheralXml = new File(p.PeriTreeXmlPath);
        // A bare file name in the path gives a null parent, and File then resolves the dictionary
        // against the working directory.
        File dictFile = new File(peripheralXml.getParentFile(), DICTIONARY_FILE_NAME);
        if (!dictFile.isFile()) return null;
        try {
            return new FileInputStream(dictFile);
        } catch (Exception e) {
            LogManager.getInstance().logThrowable("PeriTree", e);
            return null;
        }
    }
}
