/*
 * Builds and immediately shows a full-screen popup of today's splash image, using a default image
 * when today's cannot be loaded, and returns the shown window. Tapping the image dismisses the
 * popup. The nested single-method interface reports a selected position as an int.
 */
package com.lanvivan.lengtoocao.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lanvivan.lengtoocao.base.manager.BaseSplashManager;

public final class PopWindowUtils {

	private static String TAG = PopWindowUtils.class.getSimpleName();

	public interface OnItemSelected {
		public void onClick(int position);
	}

	/**
	 * 全屏显示今日闪屏图片的popwindow，点击图片关闭
	 * 
	 * @param mContext
	 * @param view
	 * @return
	 */

	public static PopupWindow splashPopuView(Context mContext, View view) {
		// CENTER_CROP fills the whole screen with the bitmap, cropping its edges instead of
		// letterboxing when the aspect ratios differ.
		ImageView iv = new ImageView(mContext);
		iv.setScaleType(ScaleType.CENTER_CROP);
		String splashToday = BaseSplashManager.getInstance()
				.getSplashTodayName();
		Bitmap bitMap = BaseSplashManager.getInstance().getSplashImg(mContext,
				splashToday);
		// A null from getSplashImg switches to the default splash image, so the popup does not
		// open blank just because today's image is absent.
		if (bitMap == null) {
			bitMap = BaseSplashManager.getInstance()
					.getSplashDefault(mContext);
		}
		iv.setImageBitmap(bitMap);

		// Declared final because the click listener below captures it in order to dismiss it.
		final PopupWindow vPopupWindow = new PopupWindow(iv,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				vPopupWindow.dismiss();
			}
		});
		vPopupWindow.update();
		// Focusable lets the popup take input focus from the window beneath it.
		vPopupWindow.setFocusable(true);

		// 设置动画
		vPopupWindow.setAnimationStyle(android.R.style.Animation_Activity);
		// 设置显示位置
		vPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		// The window is already showing, centred over view's window with no offset, so view must
		// be attached to a window when this is called; callers can keep the result to dismiss it
		// themselves.
		return vPopupWindow;
	}
}
