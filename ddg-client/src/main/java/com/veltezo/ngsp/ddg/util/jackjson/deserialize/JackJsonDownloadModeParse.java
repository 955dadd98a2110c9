/*
 * Jackson 1.x deserializer that maps the token text to a DownloadMode by constant name. Blank or
 * missing text gives null. DownloadMode.nameOf already returns ASYNC for unmatched names, so
 * "sync" in lower case yields ASYNC, and the catch falls back to ASYNC as well.
 */
package com.veltezo.ngsp.ddg.util.jackjson.deserialize;

import com.veltezo.ngsp.ddg.util.constants.DownloadMode;
import com.veltezo.ngsp.ddg.util.string.StringUtils;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

/**
 * DownloadMode枚举解析
 * 
 */
@SuppressWarnings("deprecation")
public class JackJsonDownloadModeParse extends JsonDeserializer<DownloadMode> {

	@Override
	public DownloadMode deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
		String type = jp.getText();
		if (!StringUtils.isEmpty(type) && !StringUtils.isBlank(type)) {
			try {
				return DownloadMode.nameOf(type);
			} catch (Exception e) {
				return DownloadMode.ASYNC;
			}
		} else {
			return null;
		}
	}

}
