/*
 * Immutable record of one parsed stored value: whether the payload is encrypted, a one-character
 * type flag, the target class and element class, and the payload text. DefaultCacheStore gets it
 * from the formatter's parse and passes it to the serializer to rebuild the object.
 */
package net.syladex.yolocall.base.cache;

public final class CacheEntry{
    public static final char FLAG_CHAR_0 = '0';
    public static final char FLAG_CHAR_1 = '1';
    public static final char FLAG_CHAR_2 = '2';
    public static final char FLAG_CHAR_3 = '3';

    public static final String FLAG_STRING_0 = "0";
    public static final String FLAG_STRING_1 = "1";
    /**
     * whether the stored value is encrypted.
     */
    public final boolean encrypted;
    /**
     * the type flag of the entry.
     */
    public final char typeFlag;
    /**
     * the exact type of the value.
     */
    public final Class valueType;
    public final Class elementType;
    public final String value;

    public CacheEntry(String encryptedFlag, char type, String value, Class valueType, Class elementType) {
        // Only the exact flag "0" marks the entry as encrypted; "1" or any other string means
        // plain text.
        if (encryptedFlag.equals(FLAG_STRING_0)) {
            this.encrypted = true;
        } else {
            this.encrypted = false;
        }
        this.value = value;
        this.valueType = valueType;
        this.elementType = elementType;
        this.typeFlag = type;
    }
}
