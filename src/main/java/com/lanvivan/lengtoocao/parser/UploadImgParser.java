/*
 * Returns the integer "msg" code of an upload response as the caller's only result.
 */
package com.lanvivan.lengtoocao.parser;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImgParser extends BaseParser<Integer> {

	@Override
	public Integer parseJSON(String json) throws JSONException {
		JSONObject result = new JSONObject(json);
		// Both branches read "msg", yet "success" must still exist as a boolean or JSONException
		// is thrown first.
		return result.getBoolean("success") ? result.getInt("msg") : result.getInt("msg");
	}
}
