/*
 * Static helpers that start or finish activities with a chosen transition. Every start goes
 * through startActivityWithExtras. The slide variants then call overridePendingTransition on the
 * same activity, which takes effect only when it directly follows startActivity or finish.
 */
package com.lanvivan.lengtoocao.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanvivan.lengtoocao.R;

/**
 * 页面跳转工具：带或不带参数、带或不带切换动画
 */
public final class ActivityUtils {

	private ActivityUtils() {
	}

	/** 无动画打开页面 */
	public static void startActivityNoAnimation(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		// A context that is not an Activity, such as the application, can start an activity only
		// with NEW_TASK; Android throws without it.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		context.startActivity(intent);
	}

	/** 从右侧滑入打开页面 */
	public static void startActivityWithAnimSlidin(Activity activity, Class<?> cls) {
		// Passing null means no extras are added.
		startActivityWithExAnimSlidin(activity, cls, null);
	}

	/** 带参数打开页面 */
	public static void startActivityWithExtras(Context context, Class<?> cls, Bundle extras) {
		Intent intent = new Intent(context, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** 带参数，从右侧滑入打开页面 */
	public static void startActivityWithExAnimSlidin(Activity activity, Class<?> cls, Bundle extras) {
		startActivityWithExtras(activity, cls, extras);
		// An exit animation of 0 leaves the current page in place while the new one slides over
		// it.
		activity.overridePendingTransition(R.anim.slide_in_right, 0);
	}

	/** 带参数，从底部滑入打开页面 */
	public static void startActivityWithExAnimBottomIn(Activity activity, Class<?> cls, Bundle extras) {
		startActivityWithExtras(activity, cls, extras);
		activity.overridePendingTransition(R.anim.slide_in_bottom, 0);
	}

	/** 关闭页面，向右侧滑出 */
	public static void finishActivityWithAnimSlidout(Activity activity) {
		activity.finish();
		// finish comes first, and an enter animation of 0 keeps the page underneath still while
		// this one slides out.
		activity.overridePendingTransition(0, R.anim.slide_out_right);
	}
}
