/*
 * Converts dp values to pixels using the screen density.
 */
package com.lanvivan.lengtoocao.base.manager;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class BaseDisplayManager {

	/** dp转px，四舍五入 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 10dp at density
		// 1.33 gives 13.3 + 0.5 = 13.8, which becomes 13.
		return (int) (dpValue * scale + 0.5f);
	}
}
