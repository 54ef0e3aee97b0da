/*
 * Parses a reply listing theme images into BaseThemeTCBean objects. parseJSON passes the object to
 * getThemeTCList only when msg is 11; codes 12 and 2 are logged, and every code other than 11
 * returns null.
 */
package com.lanvivan.lengtoocao.parser;

import com.lanvivan.lengtoocao.Bean.BaseThemeTCBean;
import com.lanvivan.lengtoocao.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseThemeTCParser extends BaseParser<List<BaseThemeTCBean>> {

	@Override
	public List<BaseThemeTCBean> parseJSON(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		List<BaseThemeTCBean> listTemp = null;

		if ((obj.getInt("msg")) == 11) {
			listTemp = getThemeTCList(obj);
		} else if (obj.getInt("msg") == 12) {
			Logger.i(TAG, "msg=" + obj.getInt("msg"));
		} else if (obj.getInt("msg") == 2) {
			Logger.i(TAG, "msg=" + obj.getInt("msg"));
		}
		return listTemp;
	}

	public List<BaseThemeTCBean> getThemeTCList(JSONObject obj) {
		List<BaseThemeTCBean> listTemp = null;
		try {
			JSONArray array = obj.getJSONArray("tucaoSrc_list");
			listTemp = new ArrayList<BaseThemeTCBean>();
			for (int i = 0; i < array.length(); i++) {
				// getThemeTC catches its own field errors, so this catch fires only when an
				// element is not a JSON object; one such element discards the whole list and stops
				// the loop.
				try {
					BaseThemeTCBean baseTheme = getThemeTC(array.getJSONObject(i));
					listTemp.add(baseTheme);
				} catch (JSONException e) {
					listTemp = null;
					break;
				}
			}

		} catch (JSONException e) {
			listTemp = null;
		}
		return listTemp;
	}

	/**
	 * 得到其中的一条比图记录
	 */
	public BaseThemeTCBean getThemeTC(JSONObject obj) {
		// A record missing any of its four fields comes back as null and is still added to the
		// list.
		BaseThemeTCBean themeTC = new BaseThemeTCBean();
		try {
			themeTC.tc_img_id = obj.getString("srcimg_id");
			themeTC.tc_img_url = obj.getString("srcimg_url");
			themeTC.tc_total_num = obj.getInt("fxxk_count");
			themeTC.tc_time = obj.getString("create_date");
		} catch (JSONException e) {
			Logger.e(TAG, "error=", e);
			themeTC = null;
		}
		return themeTC;

	}
}
