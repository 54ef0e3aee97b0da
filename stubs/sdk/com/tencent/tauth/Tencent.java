// Stand-in for QQ sign-in (com.tencent.tauth.Tencent): no QQ here; login answers at once with a new
// access token and an openid made once and kept for this install, so the backend decides whether it is bound.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

	private static final String PREFS = "tencent_tauth_stub";
	private static final long EXPIRES_IN = 90L * 24 * 3600;

	private final Context context;

	private Tencent(Context context) {
		this.context = context;
	}

	/**
	 * appId is ignored here; the QQ SDK uses it.
	 */
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(context);
	}

	/**
	 * Ignores activity and scope; the QQ SDK opens its login screen with them.
	 */
	public int login(Activity activity, String scope, IUiListener listener) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String openid = prefs.getString("openid", null);
		if (openid == null) {
			openid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
			prefs.edit().putString("openid", openid).commit();
		}
		JSONObject response = new JSONObject();
		try {
			response.put("openid", openid);
			response.put("access_token", UUID.randomUUID().toString().replace("-", ""));
			response.put("expires_in", String.valueOf(EXPIRES_IN));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		listener.onComplete(response);
		return 0;
	}
}
