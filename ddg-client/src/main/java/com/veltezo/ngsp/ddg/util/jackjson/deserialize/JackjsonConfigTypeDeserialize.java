/*
 * Jackson 1.x deserializer that maps the token text through ConfigType.nameOf. Unlike the other
 * enum parsers here, it returns null both for null or empty text and when the lookup throws, and
 * it passes whitespace-only text on to the lookup.
 */
package com.veltezo.ngsp.ddg.util.jackjson.deserialize;

import com.veltezo.ngsp.ddg.util.constants.ConfigType;
import com.veltezo.ngsp.ddg.util.string.StringUtils;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

/**
 * 配置项反序列化
 * 
 */
@SuppressWarnings("deprecation")
public class JackjsonConfigTypeDeserialize extends JsonDeserializer<ConfigType> {

	@Override
	public ConfigType deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
		String type = jp.getText();
		if (StringUtils.isEmpty(type)) {
			return null;
		}
		try {
			return ConfigType.nameOf(type);
		} catch (Exception e) {
			return null;
		}
	}

}
