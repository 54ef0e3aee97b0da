// Stand-in for Tencent MTA analytics (com.tencent.stat.StatService): no analytics here, every call does nothing.
package com.tencent.stat;

import android.content.Context;

public class StatService {

	public static void trackCustomEvent(Context context, String event, String... args) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
