/*
 * Builds a UserBean from a registration response, filling id, name, email and token only when
 * "success" is true. "msg" is always copied, so a failed registration still returns a bean
 * carrying its code.
 */
package com.lanvivan.lengtoocao.parser;

import com.lanvivan.lengtoocao.Bean.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterParser extends BaseParser<UserBean> {

	@Override
	public UserBean parseJSON(String json) throws JSONException {
		JSONObject result = new JSONObject(json);
		UserBean user = new UserBean();
		if(result.getBoolean("success")){
			user.setUser_id(result.getString("userid"));
			user.setUser_name(result.getString("username"));
			// optString yields an empty string when "email" is absent, whereas the other three
			// keys must exist or parsing throws.
			user.setUser_email(result.optString("email"));
			user.token = result.getString("token");
		}
		// Read even after a success, so a response lacking "msg" throws despite the fields already
		// being filled.
		user.setMsg(result.getInt("msg"));
		return user;
	}
}
