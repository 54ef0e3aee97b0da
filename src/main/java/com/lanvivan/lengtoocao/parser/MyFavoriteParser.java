/*
 * Turns a favorites response into a list of BaseTCBean. parseJSON reads the integer "msg", and
 * only when it is 11 passes the object to getMyTCFavoriteList, which builds one bean per
 * "favoritelist" element through getMyTCFavorite. Any other "msg" yields null, so callers must
 * treat null as "no list" rather than as an empty list.
 */
package com.lanvivan.lengtoocao.parser;

import com.lanvivan.lengtoocao.Bean.BaseTCBean;
import com.lanvivan.lengtoocao.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFavoriteParser extends BaseParser<List<BaseTCBean>> {

	@Override
	public List<BaseTCBean> parseJSON(String json) throws JSONException {
		JSONObject result = new JSONObject(json);
		List<BaseTCBean> MyTCFavorites = null;
		// A missing or non-numeric "msg" throws JSONException out of parseJSON uncaught; 12 and 2
		// are only logged.
		if(result.getInt("msg")==11){
			MyTCFavorites = getMyTCFavoriteList(result);
		} else if(result.getInt("msg")==12){
			Logger.i(TAG, "msg=" + result.getInt("msg"));
		} else if(result.getInt("msg")==2){
			Logger.i(TAG, "msg=" + result.getInt("msg"));
		}
		return MyTCFavorites;
	}
	
	public List<BaseTCBean> getMyTCFavoriteList(JSONObject obj){
		List<BaseTCBean> listTemp = null;
		try{
			// If this key is missing, the catch returns null for the whole list; an empty array
			// gives an empty list.
			JSONArray MyTCFavoritesJson = obj.getJSONArray("favoritelist");
			listTemp = new ArrayList<BaseTCBean>();
			for(int i = 0; i < MyTCFavoritesJson.length(); i++){
				BaseTCBean MyTCFavorite = getMyTCFavorite(MyTCFavoritesJson.getJSONObject(i));
				// An element whose fields fail to parse arrives as null and is still added, so
				// entries may be null.
				listTemp.add(MyTCFavorite);
			}
		} catch (JSONException e){
			Logger.e(TAG, "error=", e);
			listTemp = null;
		}
		return listTemp;
	}
	
	public BaseTCBean getMyTCFavorite(JSONObject obj){
		BaseTCBean MyTCFavorite = new BaseTCBean();
		// All ten keys are required: the first missing or mistyped one discards the whole bean,
		// fields already set included.
		try{
			MyTCFavorite.tucao_content = obj.getString("content");
			MyTCFavorite.tucao_total_score = obj.getInt("star_count");
			MyTCFavorite.tucao_img_id = obj.getString("srcimg_id");
			MyTCFavorite.tucao_img_user = obj.getString("imguser");
			MyTCFavorite.tucao_user = obj.getString("fxxkuser");
			MyTCFavorite.tucao_time = obj.getString("create_date");
			MyTCFavorite.tucao_img_url = obj.getString("srcimg_url");
			MyTCFavorite.tucao_id = obj.getString("fxxkcmt_id");
			MyTCFavorite.is_collected = obj.getBoolean("isFavorite");
			MyTCFavorite.tucao_rating = obj.getInt("starNum");
		} catch (JSONException e){
			Logger.e(TAG, "error=", e);
			MyTCFavorite = null;
		}
		return MyTCFavorite;
	}

}
