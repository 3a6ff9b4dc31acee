package com.raltalix.qsapp.adapters.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives each row data type a stable int view type, keyed by the class's simple name, so the
 * class and its name map to the same number.
 */
public class AdapterItemUtil {
    private static final Map<String, Integer> TYPES = new HashMap<>();

    public static int getIntType(Class<?> type) {
        return getIntType(type.getSimpleName());
    }

    public static synchronized int getIntType(String typeName) {
        Integer type = TYPES.get(typeName);
        if (type == null) {
            type = TYPES.size();
            TYPES.put(typeName, type);
        }
        return type;
    }
}
