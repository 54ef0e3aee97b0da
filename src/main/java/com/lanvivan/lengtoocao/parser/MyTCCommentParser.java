/*
 * Turns a response listing the user's comments into BaseTCBean objects, built like the favorites
 * parser but from the "norcmtlist" array. parseJSON accepts only "msg" 11. getMyTCCommentList then
 * maps each element through getMyTCComment, so the result is either null or a list in server
 * order.
 */
package com.lanvivan.lengtoocao.parser;

import com.lanvivan.lengtoocao.Bean.BaseTCBean;
import com.lanvivan.lengtoocao.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTCCommentParser extends BaseParser<List<BaseTCBean>> {

	@Override
	public List<BaseTCBean> parseJSON(String json) throws JSONException {
		JSONObject result = new JSONObject(json);
		List<BaseTCBean> MyTCComments = null;
		// Values other than 11 return null; 12 and 2 are merely logged, and any other value passes
		// silently.
		if(result.getInt("msg")==11){
			MyTCComments = getMyTCCommentList(result);
		} else if(result.getInt("msg")==12){
			Logger.i(TAG, "msg=" + result.getInt("msg"));
		} else if(result.getInt("msg")==2){
			Logger.i(TAG, "msg=" + result.getInt("msg"));
		}
		return MyTCComments;
	}
	
	public List<BaseTCBean> getMyTCCommentList(JSONObject obj){
		List<BaseTCBean> listTemp = null;
		try{
			// A missing array or a non-object element makes the catch return null instead of a
			// partial list.
			JSONArray MyTCCommentsJson = obj.getJSONArray("norcmtlist");
			listTemp = new ArrayList<BaseTCBean>();
			for(int i = 0; i < MyTCCommentsJson.length(); i++){
				BaseTCBean MyTCComment = getMyTCComment(MyTCCommentsJson.getJSONObject(i));
				// Null beans from failed elements are kept, which preserves the indices but means
				// the list can contain nulls.
				listTemp.add(MyTCComment);
			}
		} catch (JSONException e){
			Logger.e(TAG, "error=", e);
			listTemp = null;
		}
		return listTemp;
	}
	
	public BaseTCBean getMyTCComment(JSONObject obj){
		BaseTCBean MyTCComment = new BaseTCBean();
		// Any absent or wrongly typed key turns the entire bean into null rather than leaving
		// fields at defaults.
		try{
			MyTCComment.tucao_content = obj.getString("content");
			MyTCComment.tucao_total_score = obj.getInt("star_count");
			MyTCComment.tucao_img_id = obj.getString("srcimg_id");
			MyTCComment.tucao_img_user = obj.getString("imguser");
			MyTCComment.tucao_user = obj.getString("fxxkuser");
			MyTCComment.tucao_time = obj.getString("create_date");
			MyTCComment.tucao_img_url = obj.getString("srcimg_url");
			MyTCComment.tucao_id = obj.getString("fxxkcmt_id");
			MyTCComment.is_collected = obj.getBoolean("isFavorite");
			MyTCComment.tucao_rating = obj.getInt("starNum");
		} catch (JSONException e){
			Logger.e(TAG, "error=", e);
			MyTCComment = null;
		}
		return MyTCComment;
	}

}
