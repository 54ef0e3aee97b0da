/*
 * Extracts only the integer msg code from an operation reply; a reply without msg throws
 * JSONException.
 */
package com.lanvivan.lengtoocao.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析操作结果中的msg
 */
public class CommonOPTCParser extends BaseParser<Integer> {

	@Override
	public Integer parseJSON(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		return obj.getInt("msg");
	}

}
