/*
 * Copies the column list and every not-applicable set at construction, so neither the caller's
 * collections nor anyone holding this object can change what it answers. isNotAvailable then reads
 * only that frozen copy.
 */
package com.cyralix.venustool.baseinfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Immutable view of the control dictionary: the ordered column list and the
 * not-applicable matrix (module name to unavailable column ids).
 */
public final class PeriTreeDictionary {
    private final List<ColumnSpec> columns;
    private final Map<String, Set<String>> naMatrix;

    public PeriTreeDictionary(List<ColumnSpec> columns, Map<String, Set<String>> naMatrix) {
        // Copied before wrapping, so later edits to the caller's list do not show through
        // getColumns.
        this.columns = Collections.unmodifiableList(new ArrayList<ColumnSpec>(columns));
        Map<String, Set<String>> copy = new HashMap<String, Set<String>>();
        for (Map.Entry<String, Set<String>> e : naMatrix.entrySet()) {
            // Each set is copied and wrapped too, so the matrix is read-only at both levels.
            copy.put(e.getKey(), Collections.unmodifiableSet(new HashSet<String>(e.getValue())));
        }
        this.naMatrix = Collections.unmodifiableMap(copy);
    }

    public List<ColumnSpec> getColumns() { return columns; }

    /**
     * A module absent from the matrix gives false, so it is treated as having every column
     * available.
     */
    public boolean isNotAvailable(String moduleName, String columnId) {
        Set<String> na = naMatrix.get(moduleName);
        return na != null && na.contains(columnId);
    }
}
