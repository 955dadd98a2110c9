// Stand-in for the maker's platform library (tsg), which cannot be had here.
package com.veltezo.operation.platform.tsg.base.core.utils;

import java.util.List;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.type.JavaType;

/**
 * JSON helper over Jackson 1. Unknown fields are ignored, null in gives null out, and input that
 * cannot be converted gives null.
 */
public final class JsonUtil {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    static {
        MAPPER.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        MAPPER.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
    }

    private JsonUtil() {
    }

    /** The shared, configured mapper (used by the Spring MVC helpers beside the annotations). */
    public static ObjectMapper getMapper() {
        return MAPPER;
    }

    /**
     * Object to JSON text. A String is taken to be JSON text already and is returned as it is,
     * so that callers may pass either a parsed object or its JSON.
     */
    public static String toString(Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof String) {
            return (String) obj;
        }
        try {
            return MAPPER.writeValueAsString(obj);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * JSON text, or an already-parsed object such as a Map, to an instance of clazz.
     */
    public static <T> T toBean(Object input, Class<T> clazz) {
        if (input == null || clazz == null) {
            return null;
        }
        return convert(input, MAPPER.getTypeFactory().constructType(clazz));
    }

    /**
     * A JSON array (text or a parsed List) to a list of clazz.
     */
    public static <T> List<T> toList(Object input, Class<T> clazz) {
        if (input == null || clazz == null) {
            return null;
        }
        return convert(input, MAPPER.getTypeFactory().constructCollectionType(List.class, clazz));
    }

    private static <T> T convert(Object input, JavaType type) {
        try {
            if (input instanceof String) {
                String text = (String) input;
                if (text.trim().length() == 0) {
                    return null;
                }
                return MAPPER.<T>readValue(text, type);
            }
            return MAPPER.<T>convertValue(input, type);
        } catch (Exception e) {
            return null;
        }
    }
}
