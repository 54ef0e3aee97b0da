// Stand-in for Umeng's update check (com.umeng.update.UmengUpdateAgent): no update service here, every call does nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context context) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}
}
