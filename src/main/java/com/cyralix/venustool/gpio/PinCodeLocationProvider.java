/*
 * Reads the code locations a GPIO pin can be assigned to from the peripheral tree dictionary and
 * maps a location string back to its core and trustzone coordinates. The list comes from the first
 * ComboBox column's item values or, without one, from the CheckBox column ids. CheckBox columns
 * marked hidden or trimmed in their state bits are then removed. Every path that finds nothing
 * returns an empty list or a PinCodeLocation of two nulls instead of throwing.
 */
package com.cyralix.venustool.gpio;

import com.cyralix.logging.ide.LogManager;
import com.cyralix.venustool.ConstantsUtil;
import com.cyralix.venustool.GlobalVariables;
import com.cyralix.venustool.baseinfo.ColumnItem;
import com.cyralix.venustool.baseinfo.ColumnSpec;
import com.cyralix.venustool.baseinfo.PeriTreeDictionary;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PinCodeLocationProvider {

    private PinCodeLocationProvider() {

    }

    private static final String LOG_SOURCE = "<GPIOCodeLocation>";
    private static final int TYPE_CHECKBOX = ConstantsUtil.ControlType.CheckBox.ordinal();
    private static final int TYPE_COMBOBOX = ConstantsUtil.ControlType.Combox.ordinal();
    private static final int STATE_BIT_HIDDEN = 1;
    private static final int STATE_BIT_TRIMMED = 6;

    /**
     * Any exception while reading yields an empty list and an error log, so callers always get a
     * list.
     */
    public static List<String> getVisibleCodeLocations() {
        try {
            return readVisibleCodeLocations();
        } catch (Exception e) {
            LogManager.getInstance().error(LOG_SOURCE,
                    "Failed to read code locations from the peripheral tree dictionary, GPIO falls back to no code location. " + e);
            return new ArrayList<>();
        }
    }

    /**
     * A blank string, or one with no matching CheckBox column, gives both fields null. A blank
     * "core" coordinate falls back to the trimmed location string itself, and a blank "trustzone"
     * becomes null.
     */
    public static PinCodeLocation toPinCodeLocation(String strLocation) {
        if(strLocation == null || strLocation.trim().isEmpty()){
            return new PinCodeLocation(null, null);
        }
        ColumnSpec column = findAssignmentColumn(strLocation.trim());
        if(column == null){
            LogManager.getInstance().warn(LOG_SOURCE, "The code location " + strLocation + " has no matching assignment column in the dictionary.");
            return new PinCodeLocation(null, null);
        }
        String strCore = column.getCoords().get("core");
        if(strCore == null || strCore.trim().isEmpty()){
            LogManager.getInstance().warn(LOG_SOURCE, "The dictionary column " + column.getId() + " declares no core coordinate, the location string is used as core.");
            strCore = strLocation.trim();
        }
        String strSecurity = column.getCoords().get("trustzone");
        if(strSecurity != null && strSecurity.trim().isEmpty()){
            strSecurity = null;
        }
        return new PinCodeLocation(strCore, strSecurity);
    }

    /**
     * Outside dictionary mode, or with no dictionary, there are no locations. The LinkedHashSets
     * keep dictionary order and drop duplicates.
     */
    private static List<String> readVisibleCodeLocations() {
        GlobalVariables globalVariables = GlobalVariables.getInstance();
        if(!globalVariables.isPeriTreeDictionaryMode()){
            return new ArrayList<>();
        }
        PeriTreeDictionary dictionary = globalVariables.getPeriTreeDictionary();
        if(dictionary == null){
            return new ArrayList<>();
        }
        Set<String> hidden = new LinkedHashSet<>();
        ColumnSpec comboColumn = null;
        int comboCount = 0;
        for(ColumnSpec column : dictionary.getColumns()){
            if(column.getType() == TYPE_COMBOBOX){
                comboCount++;
                if(comboColumn == null){
                    comboColumn = column;
                }
                continue;
            }
            if(column.getType() == TYPE_CHECKBOX && isColumnHidden(column.getId())){
                hidden.add(column.getId());
            }
        }
        // Only the first ComboBox column is used; any further ones are reported in the log and
        // otherwise ignored.
        if(comboCount > 1){
            LogManager.getInstance().warn(LOG_SOURCE, "The dictionary declares " + comboCount + " ComboBox columns, the first one " + comboColumn.getId() + " is used as the code location source.");
        }
        Set<String> candidates = new LinkedHashSet<>();
        if(comboColumn != null){
            for(ColumnItem item : comboColumn.getItems()){
                if(!item.isDefaultItem() && item.getValue() != null && !item.getValue().trim().isEmpty()){
                    candidates.add(item.getValue().trim());
                }
            }
        } else {
            for(ColumnSpec column : dictionary.getColumns()){
                if(column.getType() == TYPE_CHECKBOX){
                    candidates.add(column.getId());
                }
            }
        }
        // Only values equal to a hidden CheckBox id are removed. An empty result is logged but
        // still returned as an empty list.
        candidates.removeAll(hidden);
        if(candidates.isEmpty()){
            LogManager.getInstance().error(LOG_SOURCE, "The peripheral tree dictionary provides no visible code location, the GPIO code location column is hidden.");
        }
        return new ArrayList<>(candidates);
    }

    /**
     * A state with bit 1 or bit 6 set counts as hidden: 2 and 64 are hidden, while 1 and 4 are
     * not.
     */
    private static boolean isColumnHidden(String columnId) {
        int state = GlobalVariables.getInstance().getPeriTreeColumnState(columnId);
        return ((state >> STATE_BIT_HIDDEN) & 1) == 1 || ((state >> STATE_BIT_TRIMMED) & 1) == 1;
    }

    /**
     * Matches only CheckBox columns by exact id and does not check dictionary mode; a null
     * dictionary returns null.
     */
    public static ColumnSpec findAssignmentColumn(String strLocation) {
        PeriTreeDictionary dictionary = GlobalVariables.getInstance().getPeriTreeDictionary();
        if(dictionary == null){
            return null;
        }
        for(ColumnSpec column : dictionary.getColumns()){
            if(column.getType() == TYPE_CHECKBOX && strLocation.equals(column.getId())){
                return column;
            }
        }
        return null;
    }
}
