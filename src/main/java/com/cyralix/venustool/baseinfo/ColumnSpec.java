/*
 * Immutable column entry with an id, an integer type, an ordered option list and an ordered string
 * map, each copied at construction so later changes to the caller's collections are not seen.
 */
package com.cyralix.venustool.baseinfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Dictionary entry for one configurable column.
 */
public final class ColumnSpec {

    private final String            id;
    private final int               type;
    private final List<ColumnItem>  items;
    private final Map<String, String> coords;

    public ColumnSpec(String id, int type,
                      List<ColumnItem> items,
                      Map<String, String> coords) {
        this.id     = id;
        this.type   = type;
        // Copy then wrap, so getters hand out read-only views and callers cannot alter the spec.
        this.items  = Collections.unmodifiableList(new ArrayList<>(items));
        this.coords = Collections.unmodifiableMap(new LinkedHashMap<>(coords));
    }

    public String getId()                     { return id; }
    public int    getType()                   { return type; }
    public List<ColumnItem> getItems()        { return items; }
    public Map<String, String> getCoords()    { return coords; }

    /** The first item flagged as default, or {@code null} if none. */
    public ColumnItem getDefaultItem() {
        // Walks in list order, so with several flagged items the earliest wins.
        for (ColumnItem it : items) {
            if (it.isDefaultItem()) return it;
        }
        return null;
    }
}
