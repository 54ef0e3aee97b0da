/*
 * Hands back the raw response text unchanged, leaving all interpretation to the caller; it never
 * throws.
 */
package com.lanvivan.lengtoocao.parser;

import org.json.JSONException;

public class OauthLoginParser extends BaseParser<String> {

	@Override
	public String parseJSON(String json) throws JSONException {
		return json;
	}
}
