/*
 * Parses the user's own posts into BaseTCBean objects from the "fxxkcmtlist" array, following the
 * same msg-gated path. The steps are parseJSON, then getMyTuCaoList, then getMyTuCao per element,
 * with JSON errors below parseJSON logged and mapped to null.
 */
package com.lanvivan.lengtoocao.parser;

import com.lanvivan.lengtoocao.Bean.BaseTCBean;
import com.lanvivan.lengtoocao.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTuCaoParser extends BaseParser<List<BaseTCBean>> {

	@Override
	public List<BaseTCBean> parseJSON(String json) throws JSONException {
		JSONObject result = new JSONObject(json);
		List<BaseTCBean> MyTuCaos = null;
		// Only 11 produces a list; every other code, including 12 and 2, returns null.
		if(result.getInt("msg")==11){
			MyTuCaos = getMyTuCaoList(result);
		} else if(result.getInt("msg")==12){
			Logger.i(TAG, "msg=" + result.getInt("msg"));
		} else if(result.getInt("msg")==2){
			Logger.i(TAG, "msg=" + result.getInt("msg"));
		}
		return MyTuCaos;
	}
	
	public List<BaseTCBean> getMyTuCaoList(JSONObject obj){
		List<BaseTCBean> listTemp = null;
		try{
			// Failure to read the array, or any element as an object, nulls the whole result.
			JSONArray MyTuCaosJson = obj.getJSONArray("fxxkcmtlist");
			listTemp = new ArrayList<BaseTCBean>();
			for(int i = 0; i < MyTuCaosJson.length(); i++){
				BaseTCBean MyTuCao = getMyTuCao(MyTuCaosJson.getJSONObject(i));
				// A bean that failed to parse is added as null.
				listTemp.add(MyTuCao);
			}
		} catch (JSONException e){
			Logger.e(TAG, "error=", e);
			listTemp = null;
		}
		return listTemp;
	}
	
	public BaseTCBean getMyTuCao(JSONObject obj){
		BaseTCBean MyTuCao = new BaseTCBean();
		// The reads are all-or-nothing: one bad key nulls the bean, so the order of the
		// assignments has no effect on the outcome.
		try{
			MyTuCao.tucao_content = obj.getString("content");
			MyTuCao.tucao_total_score = obj.getInt("star_count");
			MyTuCao.tucao_img_id = obj.getString("srcimg_id");
			MyTuCao.tucao_img_user = obj.getString("imguser");
			MyTuCao.tucao_user = obj.getString("fxxkuser");
			MyTuCao.tucao_time = obj.getString("create_date");
			MyTuCao.tucao_img_url = obj.getString("srcimg_url");
			MyTuCao.tucao_id = obj.getString("fxxkcmt_id");
			MyTuCao.tucao_rating = obj.getInt("starNum");
			MyTuCao.is_collected = obj.getBoolean("isFavorite");
		} catch (JSONException e){
			Logger.e(TAG, "error=", e);
			MyTuCao = null;
		}
		return MyTuCao;
	}

}
