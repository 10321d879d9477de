/*
 * Stand-in for the analytics SDK's event hit builder (obfuscated name "au"): a(category, action,
 * label, value) starts a hit, a() gives its fields as a map.
 */
package com.google.b.a.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class au {

    private final Map<String, String> fields = new LinkedHashMap<String, String>();

    public static au a(String category, String action, String label, Long value) {
        au builder = new au();
        builder.fields.put("category", category);
        builder.fields.put("action", action);
        builder.fields.put("label", label);
        builder.fields.put("value", value == null ? null : value.toString());
        return builder;
    }

    public Map<String, String> a() {
        return new LinkedHashMap<String, String>(fields);
    }
}
