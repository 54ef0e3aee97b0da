/*
 * Parses a post-list reply into BaseTCBean objects. parseJSON reads msg: 11 hands the object to
 * getTCList, which walks homepage_list and maps each entry through getTC; 12 and 2 are only
 * logged, and they and every other code return null.
 */
package com.lanvivan.lengtoocao.parser;

import com.lanvivan.lengtoocao.Bean.BaseTCBean;
import com.lanvivan.lengtoocao.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseTCParser extends BaseParser<List<BaseTCBean>> {

	@Override
	public List<BaseTCBean> parseJSON(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		List<BaseTCBean> listTemp = null;

		if ((obj.getInt("msg")) == 11) {
			listTemp = getTCList(obj);
		} else if (obj.getInt("msg") == 12) {
			Logger.i(TAG, "msg=" + obj.getInt("msg"));
		} else if (obj.getInt("msg") == 2) {
			Logger.i(TAG, "msg=" + obj.getInt("msg"));
		}
		return listTemp;
	}

	/**
	 * 得到贴子列表
	 * 
	 * @param obj
	 */
	public List<BaseTCBean> getTCList(JSONObject obj) {
		List<BaseTCBean> listTemp = null;
		try {
			// A missing homepage_list or an element that is not an object makes the whole result
			// null, but a field error inside getTC only leaves a null entry in the list.
			JSONArray array = obj.getJSONArray("homepage_list");
			listTemp = new ArrayList<BaseTCBean>();
			for (int i = 0; i < array.length(); i++) {
				BaseTCBean baseTC = getTC(array.getJSONObject(i));
				listTemp.add(baseTC);
			}

		} catch (JSONException e) {
			Logger.e(TAG, "error=", e);
			listTemp = null;
		}
		return listTemp;
	}

	/**
	 * 得到其中的一条帖子
	 * 
	 * @param obj
	 */
	public BaseTCBean getTC(JSONObject obj) {
		BaseTCBean baseTC = new BaseTCBean();
		try {
			baseTC.tucao_id = obj.getString("fxxk_id");
			baseTC.tucao_user = obj.getString("fxtUser");
			baseTC.tucao_content = obj.getString("content");
			baseTC.tucao_total_score = obj.getInt("star_count");
			baseTC.tucao_time = obj.getString("date");
			baseTC.tucao_rating = obj.getInt("starNum");
			baseTC.tucao_img_url = obj.getString("srcimg_url");
			baseTC.tucao_img_id = obj.getString("srcimg_id");
			baseTC.tucao_img_user = obj.getString("imgUser");
			baseTC.is_collected = obj.getBoolean("isFavorite");

		} catch (JSONException e) {
			Logger.e(TAG, "error=", e);
			// Example: with three entries where the second lacks date, getTCList returns bean,
			// null, bean.
			baseTC = null;
		}
		return baseTC;

	}
}
