/*
 * Renders a shareable card image. It takes the image at src_path and draws it scaled onto a white
 * canvas, with a watermark resource at the top left, the text wrapped at 12 characters per line,
 * an author credit at the top right, a randomly chosen footer string in a coloured band and a
 * 4-pixel frame. Sizes come from dp values converted by BaseDisplayManager.dip2px and from paint
 * measurements, so the layout adapts to screen density. The caller owns the returned bitmap, while
 * the intermediate bitmaps are recycled before returning.
 */
package com.lanvivan.lengtoocao.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.base.manager.BaseDisplayManager;

import java.util.Random;

public class PicUtil {
	public static Bitmap createBitmap(Context context, String src_path,
			int watermark_res, String text,String author) {
		
		// This is read before the null check, and an empty array would make nextInt(0) throw
		// IllegalArgumentException.
		String [] share_page_texs = context.getResources().getStringArray(R.array.share_page_footer_texts);

		Bitmap new_bitmap = null;
		// A null path or an undecodable file returns null, so callers must handle the case where
		// no share image is produced.
		if(src_path==null){
			return null;
		}
		Random random = new Random();
		int random_int = random.nextInt(share_page_texs.length);
		String logotxt = share_page_texs[random_int];
		
		Bitmap src;
		
		Bitmap src_bitmap;
			src = BitmapFactory.decodeFile(src_path);
		// 图片不存在或读不出来时没有分享图
		if(src==null){
			return null;
		}
		
		Bitmap watermark = BitmapFactory.decodeResource(context.getResources(),
				watermark_res);

		// 新建画笔
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(context.getResources().getColor(android.R.color.black));
		paint.setTextSize(BaseDisplayManager.dip2px(context, 30));
		int text_width = 0;
		// Measures at 30dp one line of at most 12 characters, which fixes the widest line used for
		// both width and centring; text must be non-null.
		if (text.length() <= 12) {
			text_width = (int) paint.measureText(text);
		}else{
			text_width = (int) paint.measureText(text.substring(0, 12));
		}
		
		
		int text_height = getStringHeight(paint, text);

		int src_w = src.getWidth();
		int src_h = src.getHeight();
		int watermark_w = watermark.getWidth();
		int watermark_h = watermark.getHeight();

		int w_bg = 0;
		int text_length = text.length();
		// Counts the text rows reserved in the height, for example 20 characters gives 20/12 + 1 =
		// 2.
		int line_count = (int) Math.ceil(text_length / 12) + 1;
		
		// The card width takes the wider of the image plus 10dp and the text line plus 15dp.
		if(src_w > text_width){
			w_bg = src_w + BaseDisplayManager.dip2px(context, 10);
		}else{
			w_bg = text_width + BaseDisplayManager.dip2px(context, 15);
		}

		paint.setTextSize(BaseDisplayManager.dip2px(context, 20));
		// The footer string is measured at its own 20dp size and widens the card if it needs more
		// than w_bg minus 10dp, leaving 5dp on each side.
		if ((int) paint.measureText(logotxt) > (w_bg - BaseDisplayManager.dip2px(context,
				10))) {
			w_bg = (int) paint.measureText(logotxt) + BaseDisplayManager.dip2px(context,
					10);
		}
		// The size goes back to 30dp so that later text measurements match the size used to draw
		// the body.
		paint.setTextSize(BaseDisplayManager.dip2px(context, 30));
		// The height scales src_h by (w_bg - 20dp)/src_w; for example, a 400x300 source with w_bg
		// 410 at density 1 gives 390/400*300 = 292.
		int src_bitmap_h = (int) ((((double)((w_bg - BaseDisplayManager.dip2px(context,20))) / src_w) * src_h)) ;
		int src_bitmap_w = w_bg - BaseDisplayManager.dip2px(context, 10);

		src_bitmap = Bitmap.createScaledBitmap(src, src_bitmap_w,
				src_bitmap_h, true);

		src.recycle();
		// The height adds the scaled image, one text_height per counted row and 70dp for the
		// margins, the credit and the 30dp footer band.
		int h_bg = src_bitmap.getHeight() + line_count*text_height +
				BaseDisplayManager.dip2px(context,70);
		
		paint.setTextSize(BaseDisplayManager.dip2px(context, 30));
		// 创建背景图片
		new_bitmap = Bitmap.createBitmap((w_bg), h_bg, Bitmap.Config.RGB_565);
		// 声明画布
		Canvas cv = new Canvas(new_bitmap);
		// 抗锯齿
		cv.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		// 绘制背景
		cv.drawColor(context.getResources().getColor(android.R.color.white));
		// 绘制原图
		cv.drawBitmap(src_bitmap, BaseDisplayManager.dip2px(context, 5), (watermark_h/2) + BaseDisplayManager.dip2px(context, 9), null);
		// 绘制水印
		cv.drawBitmap(watermark, BaseDisplayManager.dip2px(
				context, 5), BaseDisplayManager.dip2px(context, 5), null);
		// 绘制文字
		if (text.length() <= 12) {
			// The x position centres a full 12-character line; shorter last lines start at the
			// same x, so all rows are left-aligned under the first one.
			cv.drawText(text, (w_bg - text_width) / 2, watermark_h + 
					src_bitmap_h + BaseDisplayManager.dip2px(context, 25), paint);
		} else if (text.length() <= 24) {
			// Baselines are the first row at watermark_h + src_bitmap_h + 25dp and each later row
			// at 20dp + text_height times its index.
			cv.drawText(text.substring(0, 12), (w_bg - text_width) / 2, watermark_h +
					src_bitmap_h + BaseDisplayManager.dip2px(context, 25), paint);
			cv.drawText(text.substring(12), (w_bg - text_width) / 2, watermark_h +
					src_bitmap_h +  BaseDisplayManager.dip2px(context, 20) + getStringHeight(paint, text), paint);
		}else if(text.length() > 24 && text.length() <= 36){
			cv.drawText(text.substring(0, 12), (w_bg - text_width) / 2, watermark_h + src_bitmap_h +
					BaseDisplayManager.dip2px(context, 25), paint);
			cv.drawText(text.substring(12, 24), (w_bg - text_width) / 2, watermark_h + src_bitmap_h +
					BaseDisplayManager.dip2px(context, 20) + text_height, paint);
			cv.drawText(text.substring(24), (w_bg - text_width) / 2, watermark_h + src_bitmap_h +
					BaseDisplayManager.dip2px(context, 20) + text_height*2, paint);
		}else{
			// 更长的文字同样每行12个字，行数已算在h_bg里
			for (int i = 0; i * 12 < text.length(); i++) {
				// The loop places rows exactly as the fixed branches above do, with i == 0 taking
				// the 25dp offset and later rows 20dp plus i rows.
				cv.drawText(text.substring(i * 12, Math.min(text.length(), i * 12 + 12)), (w_bg - text_width) / 2,
						watermark_h + src_bitmap_h + BaseDisplayManager.dip2px(context, i == 0 ? 25 : 20) + text_height*i, paint);
			}
		}
		
		//绘制出处
		paint.setTextSize(BaseDisplayManager.dip2px(context, 14));
		// "by" is still drawn in black, ending 20dp left of where the author name starts, with its
		// baseline 20dp from the top; author must be non-null.
		cv.drawText( "by", (w_bg - (int)paint.measureText(author) - 
				BaseDisplayManager.dip2px(context, 25)), 
				BaseDisplayManager.dip2px(context, 20), paint);

		paint.setColor(context.getResources().getColor(R.color.detai_author_color));		
		// The author name is right-aligned to end 5dp from the card's right edge.
		cv.drawText(author,(w_bg - (int)paint.measureText(author) - 
				BaseDisplayManager.dip2px(context, 5)), 
				BaseDisplayManager.dip2px(context, 20), paint);
		
		//绘制底部
		paint.setColor(context.getResources().getColor(R.color.share_page_footer_bg_color));		
		// The footer band fills the bottom 30dp of the card at full width.
		cv.drawRect(0, h_bg - BaseDisplayManager.dip2px(context, 30), w_bg,
				h_bg, paint);
		
		paint.setColor(context.getResources().getColor(R.color.share_page_footer_font_color));
		paint.setTextSize(BaseDisplayManager.dip2px(context, 20));
		int loadwith =(int) paint.measureText(logotxt);
		// The footer text is centred horizontally at 20dp, with its baseline 9dp above the bottom
		// edge.
		cv.drawText(logotxt, (w_bg - loadwith)/2, h_bg - BaseDisplayManager.dip2px(context, 9), paint );
		
		//绘制边框
		paint.setColor(context.getResources().getColor(R.color.frame));
		// These four strips are 4 pixels thick rather than dp and are drawn last, so they cover
		// anything painted at the edges.
		cv.drawRect(0, 0, 4, h_bg, paint);
		cv.drawRect(0, 0, w_bg,4, paint);
		cv.drawRect(w_bg-4, 0, w_bg, h_bg, paint);
		cv.drawRect(0, h_bg-4, w_bg, h_bg, paint);
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
		// Only new_bitmap survives; the watermark and the scaled image are released here, after
		// all drawing is finished.
		watermark.recycle();
		src_bitmap.recycle();

		return new_bitmap;
	}

	/**
	 * Returns the line height from the top of the highest glyph down to the descent (top is
	 * negative), depending only on the paint's current text size.
	 */
	private static int getStringHeight(Paint paint, String string) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int)Math.ceil(fm.descent - fm.top);
	}

}
