/*
 * Base for the JSON parsers, each of which turns a server reply string into its own result type
 * through parseJSON.
 */
package com.lanvivan.lengtoocao.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析json数据的基类。
 * 
 */
public abstract class BaseParser<T> {

	/** 打印日志标签。 */
	protected String TAG = this.getClass().getSimpleName();	
	public abstract T parseJSON(String json) throws JSONException;


	/**
	 * Returns null for a null or blank reply or when response equals error, and otherwise returns
	 * that field; a reply without response throws JSONException.
	 */
	public String checkResponse(String json) throws JSONException {
		String jsonResposne = null;
		if (null == json || "".equals(json.trim())) {
			return null;
		}
		JSONObject obj = new JSONObject(json);
		jsonResposne = obj.getString("response");
		if (jsonResposne == null || jsonResposne.equals("error")) {
			return null;
		} else {
			return jsonResposne;
		}

	}
}
