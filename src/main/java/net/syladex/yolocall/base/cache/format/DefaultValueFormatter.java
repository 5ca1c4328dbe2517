/*
 * Builds and reads back the header that lets a stored string become the right Java type again.
 * format puts flags and class names in front of the serialized text, and parse splits them off
 * into a CacheEntry. The two must agree that each flag is exactly one character.
 */
package net.syladex.yolocall.base.cache.format;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.syladex.yolocall.base.cache.CacheEntry;

/**
 * Stored form: encrypted flag ("0" encrypted, "1" plain), type flag, value class, "|", element
 * class, "|", value. Type flag '0' is a single object, '1' a collection (kept as ArrayList or
 * LinkedHashSet) and '2' a map (kept as LinkedHashMap); the element class is that of the first
 * non-null element or map value.
 */
public class DefaultValueFormatter implements ValueFormatter {

    private static final String SEPARATOR = "|";

    @Override
    public <T> String format(boolean encrypted, String serialized, T value) {
        // A null value or null serialized text gives null, so there is nothing to store.
        if (value == null || serialized == null) {
            return null;
        }
        char type = CacheEntry.FLAG_CHAR_0;
        Class valueType = value.getClass();
        Class elementType = null;
        if (value instanceof Collection) {
            type = CacheEntry.FLAG_CHAR_1;
            // Only the kind of collection is kept: any Set is recorded as LinkedHashSet and any
            // other collection as ArrayList, so they are read back as those classes.
            valueType = value instanceof Set ? LinkedHashSet.class : ArrayList.class;
            elementType = firstClass((Collection) value);
        } else if (value instanceof Map) {
            type = CacheEntry.FLAG_CHAR_2;
            valueType = LinkedHashMap.class;
            elementType = firstClass(((Map) value).values());
        }
        // Example: a plain List holding one String, serialized as ["a"], becomes the plain flag,
        // the collection flag, then java.util.ArrayList|java.lang.String|["a"]. A single object
        // leaves the element class empty between the separators.
        return (encrypted ? CacheEntry.FLAG_STRING_0 : CacheEntry.FLAG_STRING_1) + type
                + valueType.getName() + SEPARATOR
                + (elementType == null ? "" : elementType.getName()) + SEPARATOR + serialized;
    }

    private static Class firstClass(Collection values) {
        for (Object item : values) {
            if (item != null) {
                return item.getClass();
            }
        }
        // A collection that is empty or holds only nulls records Object as its element class.
        return Object.class;
    }

    @Override
    public CacheEntry parse(String raw) {
        // At least the two flag characters and the two separators are needed.
        if (raw == null || raw.length() < 4) {
            return null;
        }
        // The limit of 3 keeps any "|" inside the serialized text within parts[2].
        String[] parts = raw.substring(2).split("\\|", 3);
        if (parts.length != 3) {
            return null;
        }
        try {
            Class valueType = load(parts[0]);
            Class elementType = parts[1].isEmpty() ? null : load(parts[1]);
            return new CacheEntry(raw.substring(0, 1), raw.charAt(1), parts[2], valueType, elementType);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Class load(String name) throws ClassNotFoundException {
        // Loads the class without running its static initializers; a class that can no longer be
        // found makes parse return null.
        return Class.forName(name, false, DefaultValueFormatter.class.getClassLoader());
    }
}
