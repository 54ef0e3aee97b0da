/*
 * Turns a login reply into a UserBean. When is_login is true it copies userid, username, email,
 * token and msg; otherwise it sets only msg, and any required field that is missing throws
 * JSONException.
 */
package com.lanvivan.lengtoocao.parser;

import com.lanvivan.lengtoocao.Bean.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginParser extends BaseParser<UserBean> {

	@Override
	public UserBean parseJSON(String json) throws JSONException {

		JSONObject obj = new JSONObject(json);
		UserBean userBean = new UserBean();
		if (obj.getBoolean("is_login")) {
			userBean.setUser_id(obj.getString("userid"));
			userBean.setUser_name(obj.getString("username"));
			userBean.setUser_email(obj.getString("email"));
			userBean.token = obj.getString("token");
			userBean.setMsg(obj.getInt("msg"));
		} else {
			userBean.setMsg(obj.getInt("msg"));
		}

		return userBean;
	}
}
