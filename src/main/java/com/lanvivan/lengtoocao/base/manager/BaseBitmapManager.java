/*
 * Decodes bitmaps from files or resources in two passes. The first pass reads only the size.
 * sampleSize then picks a power-of-two downscale that keeps the pixel count within the limit, and
 * the second pass decodes at that scale. The single instance is created lazily on first use.
 */
package com.lanvivan.lengtoocao.base.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanvivan.lengtoocao.base.util.BaseCONST;

import java.io.File;

/**
 * 图片解码：按BaseCONST.BITMAP.MAX_BITMAP_PIXELS缩小采样，防止内存溢出
 */
public class BaseBitmapManager {

	/* 实例对象 */
	private static BaseBitmapManager instance = null;

	public static BaseBitmapManager getInstance() {
		if (instance == null) {
			synchronized (BaseBitmapManager.class) {
				if (instance == null) {
					instance = new BaseBitmapManager();
				}
			}
		}
		return instance;
	}

	private BaseBitmapManager() {
	}

	/**
	 * This just delegates to BaseDisplayManager.dip2px.
	 */
	public int dpToPx(Context context, int dp) {
		return BaseDisplayManager.dip2px(context, dp);
	}

	/** 读取文件图片，文件不存在或无法解码时返回null */
	public Bitmap getBitmapByFile(Context context, File file) {
		// A null path, a missing file or a directory returns null before any decoding.
		if (file == null || !file.isFile())
			return null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixel memory.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		// For a 4000x3000 image, sample 1 gives 12,000,000 pixels, sample 2 gives 3,000,000 and
		// sample 4 gives 750,000. The first value at or under MAX_BITMAP_PIXELS is used.
		opts.inSampleSize = sampleSize(opts);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
	}

	/** 读取资源图片，无法解码时返回null */
	public Bitmap getBitmapByResid(Context context, int resId) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, opts);
		opts.inSampleSize = sampleSize(opts);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(context.getResources(), resId, opts);
	}

	/** 宽高每次减半，直到像素数不超过上限 */
	private int sampleSize(BitmapFactory.Options opts) {
		int sample = 1;
		// When the bounds pass fails, the width or height is not positive, so the loop is skipped,
		// sample stays 1 and the second decode returns null.
		while (opts.outWidth > 0 && opts.outHeight > 0
				&& (long) (opts.outWidth / sample) * (opts.outHeight / sample) > BaseCONST.BITMAP.MAX_BITMAP_PIXELS) {
			// The product is cast to long so that large dimensions cannot overflow int.
			sample *= 2;
		}
		return sample;
	}
}
