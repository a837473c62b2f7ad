/*
 * Two provider kinds, each keyed by a package-name suffix. bySuffix is filled once when the enum
 * loads; it maps a suffix such as ".onnow" back to its constant and returns null for any other
 * suffix.
 */
package provider;

import java.util.HashMap;
import java.util.Map;

/**
 * Provider apps told apart by the last part of their package name, dot included.
 */
public enum ProviderType {
    ON_NOW(".onnow"),
    MDS_CLIENT(".mdsclient");

    public static final Map<String, ProviderType> bySuffix = new HashMap<>();

    static {
        for (ProviderType type : values()) {
            bySuffix.put(type.suffix, type);
        }
    }

    public final String suffix;

    ProviderType(String suffix) {
        this.suffix = suffix;
    }
}
