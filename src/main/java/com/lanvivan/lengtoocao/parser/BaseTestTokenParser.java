/*
 * Turns a token-check reply into true or false from its success field; a reply without success
 * throws JSONException.
 */
package com.lanvivan.lengtoocao.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseTestTokenParser extends BaseParser<Boolean> {

	@Override
	public Boolean parseJSON(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		if (object.getBoolean("success")) {
			return true;
		}else {
			return false;
		}
	}
}
