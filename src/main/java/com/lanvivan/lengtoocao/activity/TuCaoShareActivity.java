/*
 * Builds the share picture once in initData. PicUtil.createBitmap draws it from the image path,
 * the watermark drawable, the tucao text and its author, all taken from intent extras. The picture
 * is shown and saved as a JPEG in the share directory, and the file is kept in shareFile. Both
 * share buttons then send that same file with the tucao text to WeChat, to friends or to moments.
 */
package com.lanvivan.lengtoocao.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.base.BaseApplication;
import com.lanvivan.lengtoocao.base.manager.BaseStorageManager;
import com.lanvivan.lengtoocao.util.PicUtil;
import com.tencent.mm.sdk.openapi.ImageMessage;
import com.tencent.mm.sdk.openapi.SendMessageReq;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享吐槽：生成带水印和文字的分享图片，保存到分享目录，发给微信好友或朋友圈。
 */
public class TuCaoShareActivity extends BaseActivity {

	private Button title_left_bt;
	private Button share_friends_bt;
	private Button share_moments_bt;
	private ImageView share_pic_iv;
	private String share_content;
	/** 保存好的分享图片，保存失败时为null */
	private File shareFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tucao_share_layout);
		initView();
		initData();
		setListener();
	}

	public void initView() {
		title_left_bt = (Button) findViewById(R.id.title_left_bt);
		share_friends_bt = (Button) findViewById(R.id.share_friends_bt);
		share_moments_bt = (Button) findViewById(R.id.share_moments_bt);
		share_pic_iv = (ImageView) findViewById(R.id.share_pic_iv);
	}

	public void initData() {
		Bundle extras = getIntent().getExtras();
		// The extras bundle must exist, with "share_content", "share_img_path" and
		// "share_content_user" set.
		share_content = extras.getString("share_content");
		Bitmap bitmap = PicUtil.createBitmap(this, extras.getString("share_img_path"),
				R.drawable.share_watermark, share_content, extras.getString("share_content_user"));
		share_pic_iv.setImageBitmap(bitmap);
		shareFile = saveBitmap(bitmap);
	}

	/** 把分享图片存成JPEG，返回文件；没有分享目录或写入失败返回null */
	private File saveBitmap(Bitmap bitmap) {
		File dir = BaseStorageManager.getInstance().getShareImgDir();
		if (bitmap == null || dir == null) {
			return null;
		}
		// The name includes the current time in milliseconds, so each visit writes a new file
		// instead of replacing an earlier one.
		File file = new File(dir, "share_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// The bitmap is written as a JPEG at quality 90.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			// An IOException from opening, writing or closing the stream returns null, and every
			// later share then reports failure.
			return file;
		} catch (IOException e) {
			return null;
		}
	}

	public void setListener() {
		title_left_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		share_friends_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share(SendMessageReq.SCENE_FRIENDS);
			}
		});
		share_moments_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share(SendMessageReq.SCENE_MOMENTS);
			}
		});
	}

	private void share(int scene) {
		// The && skips sendReq when no file was saved. The toast reflects only that check and the
		// boolean that sendReq returns.
		boolean sent = shareFile != null && ((BaseApplication) getApplication()).getIWXAPI()
				.sendReq(new SendMessageReq(new ImageMessage(shareFile.getAbsolutePath(), share_content), scene));
		Toast.makeText(this, sent ? "分享成功" : "分享失败", Toast.LENGTH_SHORT).show();
	}
}
