/*
 * Jackson 1.x deserializer that passes the current JSON token's text to ApprovalStatus.nameOf.
 * Null text gives null, and if the lookup throws any exception the result falls back to UNREVIEWED
 * instead of failing the whole parse.
 */
package com.veltezo.ngsp.ddg.util.jackjson.deserialize;

import com.veltezo.ngsp.ddg.util.constants.ApprovalStatus;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

/**
 * 审核状态
 * 
 */
@SuppressWarnings("deprecation")
public class JackJsonApprovalStatusDeserialize extends JsonDeserializer<ApprovalStatus> {

	@Override
	public ApprovalStatus deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
		String status = jp.getText();
		if (status == null) {
			return null;
		}
		try {
			return ApprovalStatus.nameOf(status);
		} catch (Exception e) {
			return ApprovalStatus.UNREVIEWED;
		}
	}

}
