/*
 * Converts between JSON and objects or string maps with one shared Jackson ObjectMapper. Each
 * method logs and returns null on failure instead of throwing, so callers must treat null as "no
 * result".
 */
package com.veltezo.ngsp.ddg.util.jackjson;

import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JackJson 工具类(共用一个ObjectMapper)
 * 
 */
public class JackJsonUtil {
	private static final Logger log = LoggerFactory.getLogger(JackJsonUtil.class);

	/**
	 * Configured once in the static block before any use. Jackson mappers may be shared across
	 * threads once their configuration is no longer changed.
	 */
	private static final ObjectMapper mapper = new ObjectMapper();

	static {
		// 忽略未知字段
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	private JackJsonUtil() {
	}

	/**
	 * JSON字符串转换为对象，为空或解析失败返回null
	 * 
	 * @param json
	 * @param clazz
	 * @return
	 */
	public static <T> T toBeanSingle(String json, Class<T> clazz) {
		// Blank input returns null without calling Jackson.
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			return mapper.readValue(json, clazz);
		} catch (Exception e) {
			log.warn("【ddg-client】JSON解析失败！类型:{},详细错误:{}", clazz.getName(), e.getMessage());
			return null;
		}
	}

	/**
	 * 对象转换为JSON字符串，失败返回null
	 * 
	 * @param obj
	 * @return
	 */
	public static String toJsonSingle(Object obj) {
		try {
			return mapper.writeValueAsString(obj);
		} catch (Exception e) {
			log.warn("【ddg-client】JSON转换失败！详细错误:{}", e.getMessage());
			return null;
		}
	}

	/**
	 * JSON对象字节转换为Map&lt;String,String&gt;，非字符串值转为文本，null值转为空串；为空或解析失败返回null
	 * 
	 * @param data
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, String> toMapSingle(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		try {
			// A JSON null document yields a null map, handled next; a top-level array fails to
			// bind and also ends in null.
			Map<String, Object> temp = mapper.readValue(data, 0, data.length, Map.class);
			if (temp == null) {
				return null;
			}
			// Keeps the parsed map's iteration order. Example: {"a":1,"b":null,"c":[1,2],"d":"x"}
			// becomes a="1", b="", c="[1,2]", d="x"; nested objects and arrays are written back as
			// JSON text.
			Map<String, String> ret = new LinkedHashMap<String, String>();
			for (Map.Entry<String, Object> entry : temp.entrySet()) {
				Object value = entry.getValue();
				if (value == null) {
					ret.put(entry.getKey(), "");
				} else if (value instanceof String) {
					ret.put(entry.getKey(), (String) value);
				} else if (value instanceof Map || value instanceof Iterable) {
					ret.put(entry.getKey(), mapper.writeValueAsString(value));
				} else {
					ret.put(entry.getKey(), String.valueOf(value));
				}
			}
			return ret;
		} catch (Exception e) {
			log.warn("【ddg-client】JSON转换Map失败！详细错误:{}", e.getMessage());
			return null;
		}
	}

}
