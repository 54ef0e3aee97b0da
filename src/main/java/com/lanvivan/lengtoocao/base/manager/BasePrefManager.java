/*
 * Reads and writes string and boolean settings in one private SharedPreferences file,
 * "tucao_prefs". Each call looks the file up again through the context passed in, so no context is
 * kept between calls.
 */
package com.lanvivan.lengtoocao.base.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在SharedPreferences里的设置
 */
public class BasePrefManager {

	private static final String PREFS_NAME = "tucao_prefs";
	private static BasePrefManager instance = null;

	public static BasePrefManager getInstance() {
		if (instance == null) {
			synchronized (BasePrefManager.class) {
				if (instance == null) {
					instance = new BasePrefManager();
				}
			}
		}
		return instance;
	}

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public String getStringFromPrefs(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public void setStringToPrefs(Context context, String key, String value) {
		// commit() writes to disk synchronously, so the caller waits for the write. Its result is
		// ignored.
		prefs(context).edit().putString(key, value).commit();
	}

	public boolean getBooleanFromPrefs(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public void setBooleanToPrefs(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}
}
