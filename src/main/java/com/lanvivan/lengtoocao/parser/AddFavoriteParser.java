/*
 * Reads a favorite-operation reply into a map with the boolean under success and the integer under
 * msg; if either field is missing, it throws JSONException.
 */
package com.lanvivan.lengtoocao.parser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFavoriteParser extends BaseParser<HashMap<String, Object>>{

	@Override
	public HashMap<String, Object> parseJSON(String json) throws JSONException{
		JSONObject object = new JSONObject(json);
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("success", object.getBoolean("success"));
		hashMap.put("msg", object.getInt("msg"));
		return hashMap;
	}
}
