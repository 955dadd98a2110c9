/*
 * Jackson 1.x deserializer for booleans written as 0 or 1. Only the exact text "1" becomes true,
 * and any other non-blank text becomes false, including "0", "yes" and the JSON literal true,
 * whose token text is "true".
 */
package com.veltezo.ngsp.ddg.util.jackjson.deserialize;

import com.veltezo.ngsp.ddg.util.string.StringUtils;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JackJson反序列化json时，转换带0,1的boolean时用到
 * 
 */
@SuppressWarnings("deprecation")
public class JackJsonBooleanParse extends JsonDeserializer<Boolean> {
	private static final Logger LOG = LoggerFactory.getLogger(JackJsonBooleanParse.class);

	@Override
	public Boolean deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
		String value = jp.getText();
		// Null, empty or whitespace-only text yields null rather than false, so an absent value
		// stays distinct from 0.
		if (!StringUtils.isEmpty(value) && !StringUtils.isBlank(value)) {
			if ("1".equals(value)) {
				return true;
			} else {
				return false;
			}
		} else {
			return null;
		}
	}
}
