/*
 * Reduces a rating response to its "success" flag; a missing or non-boolean flag throws
 * JSONException.
 */
package com.lanvivan.lengtoocao.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class SetRatingParser extends BaseParser<Boolean> {

	@Override
	public Boolean parseJSON(String json) throws JSONException {
		JSONObject result = new JSONObject(json);
		return result.getBoolean("success") ? true : false;
	}
}
