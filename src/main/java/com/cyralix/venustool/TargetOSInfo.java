/*
 * Reports which operating-system family the JVM runs on and expands variables in path strings. The
 * family comes from the "os.name" property, which is read lazily and cached, so every public query
 * first calls UpdateTargetOSInfo and then reads the cached enum. Path expansion handles
 * ${user.home} itself and passes any other ${...} variable to the Eclipse string variable manager.
 */
package com.cyralix.venustool;

import java.util.regex.Matcher;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.VariablesPlugin;

public class TargetOSInfo {

    public enum OSFamilyType {
        WINDOWS, LINUX, MACOSX, UNKNOWN
    }

    private static String TargetOSName;
    private static OSFamilyType TargetOSFamily;
    /**
     * The flag starts true and is cleared after the first lookup. Nothing shown here sets it back,
     * so "os.name" is read only once per class load.
     */
    private static Boolean isdirty = true;

    private static void UpdateTargetOSInfo() {
        if (isdirty) {
            TargetOSName = System.getProperty("os.name");
            TargetOSFamily = getOSFamily(TargetOSName);
            isdirty = false;
        }
    }

    /**
     * Matching is a case-insensitive prefix test. For example, "Windows 10" becomes "windows 10",
     * which starts with "win" and gives WINDOWS, while "Mac OS X" gives MACOSX and "FreeBSD" gives
     * UNKNOWN.
     */
    private static OSFamilyType getOSFamily(String OSName) {
        OSName = OSName.toLowerCase();
        if (OSName.startsWith("win"))
            return OSFamilyType.WINDOWS;
        else if (OSName.startsWith("linux"))
            return OSFamilyType.LINUX;
        else if (OSName.startsWith("mac"))
            return OSFamilyType.MACOSX;
        else
            return OSFamilyType.UNKNOWN;
    }


    private static String getTargetOSName() {
        return TargetOSName;
    }

    private static OSFamilyType getTargetOSFamily() {
        return TargetOSFamily;
    }

    public static String getTargetOSFamilyName() {
        UpdateTargetOSInfo();
        return TargetOSFamily.toString();
    }

    /**
     * Every family other than Windows, including MACOSX and UNKNOWN, gets ":".
     */
    public static String getSystemPathSeparator() {
        UpdateTargetOSInfo();
        if (isWindows())
            return ";";
        else
            return ":";
    }

    public static boolean isWindows() {
        UpdateTargetOSInfo();
        return TargetOSFamily.equals(OSFamilyType.WINDOWS);
    }

    public static boolean isLinux() {
        UpdateTargetOSInfo();
        return TargetOSFamily.equals(OSFamilyType.LINUX);
    }

    public static boolean isMacOSX() {
        UpdateTargetOSInfo();
        return TargetOSFamily.equals(OSFamilyType.MACOSX);
    }

    /**
     * takes a path string and looks for any path or environment variables.
     * If there are variables, this method will substitute them with the
     * corresponding value on the system
     *
     * @param expression
     * @return new path string.
     */
    public static String performStringSubstitution(String expression) {
        // Both null and "" produce null, not the input string.
        if (expression == null || expression.isEmpty()) return null;
        String result = expression;

        if (result.indexOf("${user.home}") >= 0) {
            //there is a ${user.home} variable. Need to substitute
            String userHome = new Path(System.getProperty("user.home")).toString();
            // Path normalises the separators to "/", so "C:\Users\dev" becomes "C:/Users/dev".
            // quoteReplacement then keeps any "\" or "$" in the home path from being read as
            // replaceAll group syntax.
            userHome = Matcher.quoteReplacement(userHome);
            result = result.replaceAll("\\$\\{user.home\\}", userHome);
        }
        if (result.indexOf("${") >= 0) {
            //there is some other variable to substitute.
            IStringVariableManager manager = VariablesPlugin.getDefault().getStringVariableManager();
            try {
                // The false argument means variables the manager does not know are not reported as
                // errors.
                result = manager.performStringSubstitution(result, false);
            } catch (CoreException e) {
                // If the manager fails on a variable, the whole result is null, even when
                // ${user.home} was already replaced.
                result = null;
            }
        }
        return result;
    }
}
