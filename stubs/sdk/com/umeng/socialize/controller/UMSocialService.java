// Stand-in for Umeng social's service (com.umeng.socialize.controller.UMSocialService): no Sina here; doOauthVerify
// answers at once (onStart, then onComplete) with a new access token and a uid made once and kept for this install,
// so the backend decides whether it is bound.
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseArray;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.UUID;

public class UMSocialService {

	private static final String PREFS = "umeng_socialize_stub";
	private static final long EXPIRES_IN = 90L * 24 * 3600;

	private final Config config = new Config();

	UMSocialService() {
	}

	public Config getConfig() {
		return config;
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String key = "uid_" + platform.name();
		String uid = prefs.getString(key, null);
		if (uid == null) {
			// Unlike Sina's real uid, this one is random: the shift keeps it non-negative, so it
			// falls in 1000000000..9999999999, always ten digits.
			uid = String.valueOf(1000000000L + (UUID.randomUUID().getLeastSignificantBits() >>> 1) % 9000000000L);
			prefs.edit().putString(key, uid).commit();
		}
		Bundle value = new Bundle();
		value.putString("uid", uid);
		value.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		value.putString("expires_in", String.valueOf(EXPIRES_IN));
		listener.onComplete(value, platform);
	}

	/** The service's settings: the single-sign-on handlers, looked up by request code. */
	public static class Config {

		private final SparseArray<UMSsoHandler> ssoHandlers = new SparseArray<UMSsoHandler>();

		public void setSsoHandler(UMSsoHandler handler) {
			ssoHandlers.put(handler.getRequestCode(), handler);
		}

		public UMSsoHandler getSsoHandler(int requestCode) {
			return ssoHandlers.get(requestCode);
		}
	}
}
