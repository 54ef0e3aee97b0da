/*
 * Shows the local picture passed as the "UploadPic" extra and lets the user pick a category. When
 * the user is logged in, it uploads the picture. upload reads the whole file into memory,
 * Base64-encodes it and sends it through TuCaoManager.uploadImg with the type chosen in getType.
 * The publish button is disabled while the request is in flight.
 */
package com.lanvivan.lengtoocao.activity;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.manager.BaseManager.DataCallback;
import com.lanvivan.lengtoocao.manager.TuCaoManager;
import com.lanvivan.lengtoocao.manager.UserManager;
import com.lanvivan.lengtoocao.util.ActivityUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 发布图片：显示选中的图片，选择分类后上传。
 */
public class PublishTucaoActivity extends BaseActivity {

	private Button title_left_bt;
	private Button title_right_bt;
	private ImageView upload_pic_iv;
	private RadioGroup publish_type_rg;
	private String picPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_tucao_layout);
		initView();
		initData();
		setListener();
	}

	public void initView() {
		title_left_bt = (Button) findViewById(R.id.title_left_bt);
		title_right_bt = (Button) findViewById(R.id.title_right_bt);
		upload_pic_iv = (ImageView) findViewById(R.id.upload_pic_iv);
		publish_type_rg = (RadioGroup) findViewById(R.id.publish_type_rg);
	}

	public void initData() {
		// getExtras() must not be null; the caller has to supply the picture path under
		// "UploadPic".
		picPath = getIntent().getExtras().getString("UploadPic");
		ImageLoader.getInstance().displayImage("file://" + picPath, upload_pic_iv);
	}

	public void setListener() {
		title_left_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		title_right_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When not logged in, this only opens LoginActivity. The user has to tap publish
				// again after logging in.
				if (UserManager.isLogin(PublishTucaoActivity.this)) {
					upload();
				} else {
					ActivityUtils.startActivityNoAnimation(
							PublishTucaoActivity.this, LoginActivity.class);
				}
			}
		});
	}

	/** 分类按钮对应的type：新闻 娱乐 体育 动漫 游戏 */
	private String getType() {
		// With no button checked, the id is -1 and falls to the default, so an untouched group
		// uploads as "news".
		switch (publish_type_rg.getCheckedRadioButtonId()) {
		case R.id.publish_type_fun:
			return "fun";
		case R.id.publish_type_sport:
			return "sport";
		case R.id.publish_type_cartoon:
			return "cartoon";
		case R.id.publish_type_game:
			return "game";
		default:
			return "news";
		}
	}

	public void upload() {
		String img;
		try {
			File file = new File(picPath);
			// The buffer is sized from file.length(). readFully either fills all of it or throws
			// EOFException, which is an IOException and lands in the catch below.
			byte[] bytes = new byte[(int) file.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				in.readFully(bytes);
			} finally {
				in.close();
			}
			// NO_WRAP gives a single line with no newline characters. Every 3 input bytes become 4
			// characters, so a 300-byte file becomes 400 characters.
			img = Base64.encodeToString(bytes, Base64.NO_WRAP);
		} catch (IOException e) {
			// A missing or unreadable file fails before any request is sent, and the button is
			// never disabled.
			Toast.makeText(this, "上传失败，请稍后重试", Toast.LENGTH_SHORT).show();
			return;
		}
		// 防止重复提交，回调后恢复
		title_right_bt.setClickable(false);
		TuCaoManager.getInstance().uploadImg(this, getType(), img,
				new DataCallback<Integer>() {

					@Override
					public void processData(Integer data, boolean success) {
						// The button is re-enabled on every callback, so a failed upload can be
						// retried.
						title_right_bt.setClickable(true);
						// Only a result of 1 counts as uploaded and closes the page.
						if (success && data == 1) {
							Toast.makeText(PublishTucaoActivity.this, "上传成功",
									Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(PublishTucaoActivity.this, "上传失败，请稍后重试",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
