/*
 * Lets the user write a short text about one image and submit it. onCreate binds the views, then
 * initData reads the image id and URL from the launching intent's extras and shows the image
 * scaled to fit. After that, setListener wires the text-length limit, scrolling, the back button
 * and submission. Submitting needs non-empty trimmed text and a logged-in user; otherwise it shows
 * a toast or opens LoginActivity. The submit button stays unclickable while TuCaoManager handles
 * the request, and the callback's result code decides which toast appears and whether the screen
 * closes.
 */
package com.lanvivan.lengtoocao.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.base.manager.BaseDisplayManager;
import com.lanvivan.lengtoocao.manager.BaseManager.DataCallback;
import com.lanvivan.lengtoocao.manager.TuCaoManager;
import com.lanvivan.lengtoocao.manager.UserManager;
import com.lanvivan.lengtoocao.util.ActivityUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class TucaoActivity extends BaseActivity {

	protected static final String TAG = "PublishTucaoActivity";
	/**
	 * Limit in units from calculateLength, not in chars: up to 72 plain ASCII characters or 36
	 * other characters fit.
	 */
	private static final int MAX_COUNT = 36;
	private Button title_left_bt;
	private Button title_right_bt;
	private ImageView upload_pic_iv;
	private TextView tucao_edit_text_num_tv;
	private EditText tucao_context_et;
	private ScrollView tc_scrlv;
	private String img_id;
	private String img_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tucao_layout);
		initView();
		initData();
		setListener();
	}

	public void initData() {
		// getExtras() returns null when the intent carries no extras, so the caller must always
		// pass "img_id" and "img_url".
		img_id = getIntent().getExtras().getString("img_id");
		img_url = getIntent().getExtras().getString("img_url");

		ImageLoader.getInstance().displayImage(img_url, upload_pic_iv,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// The bitmap is scaled by one factor on both axes, so its aspect ratio is
						// kept. For example, with viewwidth 1038 and a 519 by 300 image, the scale
						// is 2.0 and the result is 1038 by 600.
						int width = loadedImage.getWidth();
						int height = loadedImage.getHeight();
						WindowManager wm = TucaoActivity.this
								.getWindowManager();
						int screenwidth = wm.getDefaultDisplay().getWidth();
						int viewwidth = screenwidth
								- BaseDisplayManager.dip2px(
										TucaoActivity.this, 14.0F);
						// 计算缩放比例
						float scaleWidth = ((float) viewwidth) / width;
						// 取得想要缩放的matrix参数
						Matrix matrix = new Matrix();
						matrix.reset();
						matrix.postScale(scaleWidth, scaleWidth);
						// 得到新的图片
						Bitmap newbm = Bitmap.createBitmap(loadedImage, 0, 0,
								width, height, matrix, true);

						((ImageView) view).setImageBitmap(newbm);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

	}

	public void initView() {
		title_left_bt = (Button) findViewById(R.id.title_left_bt);
		title_right_bt = (Button) findViewById(R.id.title_right_bt);
		upload_pic_iv = (ImageView) findViewById(R.id.upload_pic_iv);
		tucao_edit_text_num_tv = (TextView) findViewById(R.id.tucao_edit_text_num_tv);
		tucao_context_et = (EditText) findViewById(R.id.tucao_context_et);
		tc_scrlv = (ScrollView) findViewById(R.id.tc_scrlv);
		// Puts the cursor after any text already in the field and scrolls the page to its bottom
		// before the user interacts.
		tucao_context_et.setSelection(tucao_context_et.length());
		tc_scrlv.fullScroll(ScrollView.FOCUS_DOWN);
		setLeftCount();
	}

	public void setListener() {

		tucao_context_et.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 将ScrollView移到最下面
				tc_scrlv.postDelayed(new Runnable() {
					@Override
					public void run() {
						tc_scrlv.fullScroll(ScrollView.FOCUS_DOWN);
					}
				}, 100);
			}
		});

		tucao_context_et.addTextChangedListener(new TextWatcher() {
			private int editStart;
			private int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// When typing at a cursor, start equals end, so each pass of the loop deletes the
				// one character just before the cursor. For example, 72 ASCII chars count as 36; a
				// 73rd makes 36.5, which rounds to 37, so that character is deleted.
				editStart = tucao_context_et.getSelectionStart();
				editEnd = tucao_context_et.getSelectionEnd();

				// The watcher is detached while s is edited so that s.delete does not call this
				// method again recursively; it is reattached afterwards.
				tucao_context_et.removeTextChangedListener(this);
				while (calculateLength(s.toString()) > MAX_COUNT) {
					s.delete(editStart - 1, editEnd);
					editStart--;
					editEnd--;
				}
				tucao_context_et.setSelection(editStart);
				tucao_context_et.addTextChangedListener(this);
				setLeftCount();
			}
		});

		title_left_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.finishActivityWithAnimSlidout(TucaoActivity.this);
			}
		});

		title_right_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						tucao_context_et.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				String tucao_text = tucao_context_et.getText().toString()
						.trim();
				// Text made only of whitespace trims to empty and is rejected here before any
				// login check.
				if (tucao_text.length() == 0) {
					Toast.makeText(TucaoActivity.this, "一点都不好笑，来点内容嘛！",
							Toast.LENGTH_SHORT).show();
				} else {
					if (UserManager.isLogin(TucaoActivity.this)) {
						// Only the callback in tucao makes the button clickable again, so a second
						// tap cannot send a duplicate request while one is pending.
						title_right_bt.setClickable(false);
						tucao(img_id, tucao_text);
					} else {
						ActivityUtils.startActivityNoAnimation(
								TucaoActivity.this, LoginActivity.class);
					}
				}
			}
		});
	}

	public void tucao(String img_id, String tucao_text) {

		TuCaoManager.getInstance().TuCao(this, tucao_text, img_id,
				new DataCallback<Integer>() {

					@Override
					public void processData(Integer data,
							boolean success) {
						title_right_bt.setClickable(true);
						// Result code 1 means success and closes the screen; 260 means posting too
						// fast; any other code, or success false, shows a generic failure toast.
						if (success && data == 1) {
							Toast.makeText(TucaoActivity.this, "吐槽成功",
									Toast.LENGTH_SHORT).show();
							finish();
						} else if (success && data == 260) {
							Toast.makeText(TucaoActivity.this,
									"您发表吐槽的速度太快了,稍等一下再发吧",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(TucaoActivity.this, "吐槽失败，请稍后重试",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Characters with codes 1 to 126 count as half a unit; all others, including code 0, count as
	 * one. The sum is rounded half up, so "你好ab" gives 1+1+0.5+0.5 = 3.
	 */
	private long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

	/**
	 * Shows units left against the limit, for example "33/36" after entering "你好ab".
	 */
	private void setLeftCount() {
		tucao_edit_text_num_tv
				.setText(String.valueOf(MAX_COUNT - getInputCount()) + "/"
						+ MAX_COUNT);
	}

	private long getInputCount() {
		return calculateLength(tucao_context_et.getText().toString());
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, also runs the same slide-out finish that the left title
		// button uses.
		super.onBackPressed();
		ActivityUtils.finishActivityWithAnimSlidout(TucaoActivity.this);
	}

}
