/*
 * Immutable option with a stored value, a table label that falls back to the value when null, and
 * a flag marking it as the default choice.
 */
package com.cyralix.venustool.baseinfo;

/**
 * One leaf option inside a {@link ColumnSpec}.
 */
public final class ColumnItem {

    private final String  value;     // stored value
    private final String  display;   // label shown in the table cell
    private final boolean defaultItem;

    public ColumnItem(String value, String display, boolean defaultItem) {
        this.value       = value;
        this.display     = display != null ? display : value;
        this.defaultItem = defaultItem;
    }

    public String  getValue()       { return value; }
    public String  getDisplay()     { return display; }
    public boolean isDefaultItem()  { return defaultItem; }
}
