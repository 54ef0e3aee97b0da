/*
 * Parses a comment-list reply into Comment objects whose first entry is a summary carrying only
 * norcmt_count and username. getCommentList maps the norcmtlist array through getComment, and
 * parseJSON then inserts the summary ahead of the real comments.
 */
package com.lanvivan.lengtoocao.parser;

import com.lanvivan.lengtoocao.Bean.Comment;
import com.lanvivan.lengtoocao.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表解析
 */
public class CommentParser extends BaseParser<List<Comment>> {

	@Override
	public List<Comment> parseJSON(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);

		List<Comment> listTemp = null;

		if ((obj.getInt("msg")) == 11) {
			listTemp = getCommentList(obj);
			Comment comment = new Comment();
			comment.norcmt_count = obj.getInt("norcmt_count");
			comment.username = obj.getString("username");
			// When msg is 11, index 0 holds the summary and real comments start at index 1.
			listTemp.add(0, comment);
		} else if (obj.getInt("msg") == 12) {
			Logger.i(TAG, "msg=" + obj.getInt("msg"));
		} else if (obj.getInt("msg") == 2) {
			Logger.i(TAG, "msg=" + obj.getInt("msg"));
		}

		// For any msg other than 11, a non-zero norcmt_count still yields a one-entry list holding
		// only the summary: msg 12 with norcmt_count 3 returns that entry, while norcmt_count 0
		// returns null. This branch reads norcmt_count, so a reply without it throws
		// JSONException.
		if ((obj.getInt("msg")) != 11 && obj.getInt("norcmt_count") != 0) {
			listTemp = new ArrayList<Comment>();
			Comment comment = new Comment();
			comment.norcmt_count = obj.getInt("norcmt_count");
			comment.username = obj.getString("username");
			listTemp.add(comment);
		}
		return listTemp;
	}

	/**
	 * 得到评论列表
	 * 
	 * @param obj
	 */
	public List<Comment> getCommentList(JSONObject obj) {
		List<Comment> listTemp = null;
		try {
			JSONArray array = obj.getJSONArray("norcmtlist");
			listTemp = new ArrayList<Comment>();
			for (int i = 0; i < array.length(); i++) {
				Comment comment = getComment(array.getJSONObject(i));
				listTemp.add(comment);
			}

		} catch (JSONException e) {
			Logger.e(TAG, "error=", e);
			listTemp = null;
		}
		return listTemp;
	}

	/**
	 * 得到其中的一条评论
	 * 
	 * @param obj
	 */
	public Comment getComment(JSONObject obj) {
		Comment comment = new Comment();
		try {
			comment.comment_user = obj.getString("username");
			comment.comment_content = obj.getString("content");
			comment.comment_rating = obj.getInt("starnum");

		} catch (JSONException e) {
			Logger.e(TAG, "error=", e);
			comment = null;
		}
		return comment;

	}
}
