/*
 * Turns cache values into JSON and back, choosing the Gson target type from the type flag and the
 * classes DefaultValueFormatter recorded in the CacheEntry.
 */
package net.syladex.yolocall.base.cache.serialize;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import net.syladex.yolocall.base.cache.CacheEntry;

/**
 * JSON through Gson. Collections and maps are read back with the element class the formatter
 * recorded; map keys are read as strings.
 */
public class GsonSerializer implements Serializer {

    private final Gson gson;

    public GsonSerializer(Gson gson) {
        this.gson = gson;
    }

    @Override
    public <T> String serialize(T value) {
        return gson.toJson(value);
    }

    @Override
    public <T> T deserialize(String data, CacheEntry entry) {
        Type type = entry.valueType;
        if (entry.typeFlag == CacheEntry.FLAG_CHAR_1) {
            // Builds a type such as ArrayList<String> from the recorded classes, so elements come
            // back as that class rather than as generic objects.
            type = TypeToken.getParameterized(entry.valueType, entry.elementType).getType();
        } else if (entry.typeFlag == CacheEntry.FLAG_CHAR_2) {
            // Keys are fixed to String, so a map written with other key types is read back with
            // string keys.
            type = TypeToken.getParameterized(entry.valueType, String.class, entry.elementType).getType();
        }
        return gson.fromJson(data, type);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T deserialize(String data, Class tClass) {
        // Reads a single object of the given class; no element type is applied.
        return (T) gson.fromJson(data, tClass);
    }
}
