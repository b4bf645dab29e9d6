/*
 * Stores three strings set once in the constructor and only reads them back through getters; no
 * argument is checked, so null values pass straight through to callers.
 */
package com.cyralix.venustool.baseinfo;

/**
 * Immutable per-core assignment attached to a single peripheral module node.
 * Carries plain strings for the column id, core and TrustZone setting.
 */
public final class PeriAssignment {
    private final String columnId;
    private final String core;
    private final String trustZone;

    public PeriAssignment(String columnId, String core, String trustZone) {
        this.columnId = columnId;
        this.core = core;
        this.trustZone = trustZone;
    }

    public String getColumnId() { return columnId; }

    public String getCore() { return core; }

    public String getTrustZone() { return trustZone; }
}
