/*
 * Jackson 1.x deserializer that maps the token text to an OptStatus by exact constant name. Null,
 * empty or whitespace-only text gives null. Other unmatched text, such as "add" in lower case,
 * becomes ADD through the fallback in OptStatus.nameOf, and ADD is also returned if the lookup
 * throws.
 */
package com.veltezo.ngsp.ddg.util.jackjson.deserialize;

import com.veltezo.ngsp.ddg.util.constants.OptStatus;
import com.veltezo.ngsp.ddg.util.string.StringUtils;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

/**
 * OptStatus枚举解析
 * 
 */
@SuppressWarnings("deprecation")
public class JackJsonOptStatusDeserialize extends JsonDeserializer<OptStatus> {

	@Override
	public OptStatus deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
		String type = jp.getText();
		if (!StringUtils.isEmpty(type) && !StringUtils.isBlank(type)) {
			try {
				return OptStatus.nameOf(type);
			} catch (Exception e) {
				return OptStatus.ADD;
			}
		} else {
			return null;
		}
	}

}
