/*
 * Single-method callback that looks up a column's integer state by its name.
 */
package com.cyralix.venustool.baseinfo;

public interface PeriTreeColumnStateProvider {
    /**
     * State of the named column.
     */
    int getColumnState(String columnName);
}
