/*
 * Parses a paged post-list reply into BaseTCBean objects with the same field mapping as
 * BaseTCParser, but reads the moretucao_list array. parseJSON builds the list only when msg is 11;
 * codes 12 and 2 are logged, and every other code returns null.
 */
package com.lanvivan.lengtoocao.parser;

import com.lanvivan.lengtoocao.Bean.BaseTCBean;
import com.lanvivan.lengtoocao.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonGetTCSParser extends BaseParser<List<BaseTCBean>> {

	@Override
	public List<BaseTCBean> parseJSON(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		List<BaseTCBean> dataList = null;

		if ((jsonObject.getInt("msg")) == 11) {
			dataList = getMoreTuCaoList(jsonObject);
		} else if (jsonObject.getInt("msg") == 12) {
			Logger.i(TAG, "msg=" + jsonObject.getInt("msg"));
		} else if (jsonObject.getInt("msg") == 2) {
			Logger.i(TAG, "msg=" + jsonObject.getInt("msg"));
		}
		return dataList;
	}

	/**
	 * 得到贴子列表
	 * 
	 * @param jsonObject
	 */
	public List<BaseTCBean> getMoreTuCaoList(JSONObject jsonObject) {
		List<BaseTCBean> dataList = null;
		try {
			// A missing moretucao_list or an element that is not an object sends control to the
			// catch below, which drops the partial list and returns null.
			JSONArray dataArray = jsonObject.getJSONArray("moretucao_list");
			dataList = new ArrayList<BaseTCBean>();
			for (int i = 0; i < dataArray.length(); i++) {
				BaseTCBean baseTC = getMoreTuCao(dataArray.getJSONObject(i));
				dataList.add(baseTC);
			}

		} catch (JSONException e) {
			Logger.e(TAG, "error=", e);
			dataList = null;
		}
		return dataList;
	}

	/**
	 * 得到其中的一条帖子
	 * 
	 * @param dataObject
	 */
	public BaseTCBean getMoreTuCao(JSONObject dataObject) {
		// Any missing or mistyped field makes this return null, and getMoreTuCaoList still adds
		// it, so callers must expect null entries; for example, a non-numeric star_count turns
		// that entry into null.
		BaseTCBean baseTC = new BaseTCBean();
		try {
			baseTC.tucao_id = dataObject.getString("fxxk_id");
			baseTC.tucao_user = dataObject.getString("fxtUser");
			baseTC.tucao_content = dataObject.getString("content");
			baseTC.tucao_total_score = dataObject.getInt("star_count");
			baseTC.tucao_time = dataObject.getString("date");
			baseTC.tucao_rating = dataObject.getInt("starNum");
			baseTC.tucao_img_url = dataObject.getString("srcimg_url");
			baseTC.tucao_img_id = dataObject.getString("srcimg_id");
			baseTC.tucao_img_user = dataObject.getString("imgUser");
			baseTC.is_collected = dataObject.getBoolean("isFavorite");

		} catch (JSONException e) {
			Logger.e(TAG, "error=", e);
			baseTC = null;
		}
		return baseTC;

	}
}
