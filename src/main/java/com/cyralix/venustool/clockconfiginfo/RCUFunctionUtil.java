/*
 * Removes whitespace from an interval list, splits it on "||" into single intervals, and tests
 * whether a number lies inside one interval. An interval is written like "(100,300]", where a
 * round bracket excludes its bound and a square bracket includes it. The pieces the split returns
 * are in the form the check reads; the two static methods share no state.
 */
package com.cyralix.venustool.clockconfiginfo;

import java.util.Vector;

/**
 * @brief RCUFunctionUtil: RCU function util
 */
public class RCUFunctionUtil {
    /*************************************Interval value parse
     * **********************************/
    // Parse interval value, split interval value string to multiple intervals
    // eg: "(100,300)||[330,530]||(500,720]" -> Vector: (100,300) [330,530] (500,720]
    public static Vector<String> parseIntervalValue(String intervalValue) {
        // Remove blank space character
        intervalValue = intervalValue.replaceAll("\\s*", "");

        // Save single interval string
        Vector<String> intervalVector = new Vector<String>();

        // Split
        if (intervalValue.contains("||")) {
            // split takes a regex, so the pipes must be escaped; trailing empty pieces are
            // dropped.
            String[] arr = intervalValue.split("\\|\\|");
            for (int i = 0; i < arr.length; i++) {
                intervalVector.add(arr[i]);
            }
            return intervalVector;
        }

        // Without "||" the whole string, even an empty one, is one interval.
        intervalVector.add(intervalValue);
        return intervalVector;
    }

    // Check the interval value
    public static boolean checkIntervalValue(String intervalValue, double value) {
        if (!intervalValue.contains(",") || intervalValue.length() < 3) {
            // No contain "," or length is unreasonable
            return false;
        }

        String lowIntervalType = String.valueOf(intervalValue.charAt(0));
        String highIntervalType = String.valueOf(intervalValue.charAt(intervalValue.length() - 1));
        // The bounds are parsed before the brackets are checked, so a bound that is not a number
        // throws NumberFormatException instead of returning false.
        Double lowIntervalNum = Double.valueOf(intervalValue.substring(1, intervalValue.indexOf(',')));
        Double highIntervalNum = Double.valueOf(intervalValue.substring(intervalValue.indexOf(',') + 1, intervalValue.length() - 1));

        if (!(lowIntervalType.equals("(") || lowIntervalType.equals("[")) 
        		|| !(highIntervalType.equals(")") || highIntervalType.equals("]"))) {
            return false;
        }

        boolean lowIntervalCheck = false;
        boolean highIntervalCheck = false;

        // For "(100,300]", the value 100 fails because 100 > 100 is false, while 300 passes
        // because 300 <= 300 and 300 > 100.
        if (lowIntervalType.equals("(")) {
            lowIntervalCheck = (value > lowIntervalNum);
        } else {
            lowIntervalCheck = (value >= lowIntervalNum);
        }

        if (highIntervalType.equals(")")) {
            highIntervalCheck = (value < highIntervalNum);
        } else {
            highIntervalCheck = (value <= highIntervalNum);
        }

        if (lowIntervalCheck && highIntervalCheck) {
            return true;
        }
        return false;
    }

}
