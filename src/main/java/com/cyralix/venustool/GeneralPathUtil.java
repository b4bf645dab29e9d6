/*
 * Resolves two platform-dependent file-system paths: the Eclipse install directory and the root
 * directory of the "com.cyralix.resources" bundle. Both are computed once, when the class is first
 * touched, through the static field initialisers, which rely on TargetOSInfo to choose Windows or
 * Linux handling.
 */
package com.cyralix.venustool;

import java.io.File;

import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.service.datalocation.Location;

public class GeneralPathUtil {
    // /GD32_Configuration_Tool/ or \GD32_Configuration_Tool\
    public static String EclipsePath = getEclipsePath();
    /**
     * This runs after EclipsePath, and it depends on Activator returning the resource bundle
     * location at class-load time.
     */
    public static String ResourcePath = getResourcePath();
    //...\\plugins\\com.cyralix.mcu_xml_info\\
    public static String PeriXMLPath;
    //...\\plugins\\com.cyralix.mcu_datasheet\\
    public static String DatasheetXMLPath;

    /*
     * 获取eclipse安装路径
     * */
    public static String getEclipsePath() {

        String filePath = "";
        Location location = Platform.getInstallLocation();
        filePath = location.getURL().toString();

        //提取工作目录
        int start = 0;
        int length = 0;
        // On Windows, "file:/C:/eclipse/" starts at index 6 and keeps "C:/eclipse/". On Linux,
        // "file:/opt/eclipse/" starts at index 5 and keeps "/opt/eclipse/". On any other OS, start
        // and end stay 0, so the result is "".
        if (TargetOSInfo.isWindows()) {
            start = filePath.indexOf("file:/") + 6;
            length = filePath.length() - filePath.indexOf("file:/");
        } else if (TargetOSInfo.isLinux()) {
            start = filePath.indexOf("file:") + 5;
            length = filePath.length() - filePath.indexOf("file:");
        }

        filePath = filePath.substring(start, length);
        //路径分隔符替换
        filePath = filePath.replace("/", File.separator);

        return filePath;


    }

    public static String getResourcePath() {

        String bundlePath = Activator.getResourcePath();
        String resourcePath = "";
        // The replacement "\\\\" is a regex replacement that yields one backslash per slash. On an
        // OS that is neither Windows nor Linux, the method returns "".
        if (TargetOSInfo.isWindows())
            resourcePath = bundlePath.replaceAll("/", "\\\\");
        else if (TargetOSInfo.isLinux())
            resourcePath = bundlePath;

        return resourcePath;
    }
}
