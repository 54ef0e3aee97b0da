/*
 * Shows an about screen with the app's version and links that replay the splash popup or the guide
 * pages. onCreate inflates the layout, then initView looks up the views and fills the version
 * label, then setListener wires the clicks. That order matters because the listeners are attached
 * to fields that initView sets.
 */
package com.lanvivan.lengtoocao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.base.manager.BaseConfManager;
import com.lanvivan.lengtoocao.util.ActivityUtils;
import com.lanvivan.lengtoocao.util.PopWindowUtils;

public class AboutUsActivity extends BaseActivity {

	private Button about_back_bt;
	private TextView splash_page_ll;
	private TextView welcome_page_ll;
	private TextView version_page_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us_layout);

		initView();

		setListener();
	}

	public void initView() {
		about_back_bt = (Button) findViewById(R.id.title_left_bt);
		splash_page_ll = (TextView) findViewById(R.id.splash_page_tv);
		welcome_page_ll = (TextView) findViewById(R.id.welcome_page_tv);
		version_page_tv = (TextView) findViewById(R.id.version_page_tv);

		// The version name comes from BaseConfManager for this context and is shown after the 版本
		// prefix.
		version_page_tv.setText("版本" + BaseConfManager.getInstance().getVersionName(this));
	}

	public void setListener() {
		about_back_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtils.finishActivityWithAnimSlidout(AboutUsActivity.this);
			}
		});
		splash_page_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is anchored to the title back button, the only Button on this screen.
				PopWindowUtils.splashPopuView(AboutUsActivity.this, about_back_bt);
			}
		});
		welcome_page_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Passing false tells GuidActivity not to open MainActivity when the guide ends,
				// so it just closes and the user lands back here.
				bundle.putBoolean("isFromSplash", false);
				ActivityUtils.startActivityWithExtras(AboutUsActivity.this, GuidActivity.class, bundle);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ActivityUtils.finishActivityWithAnimSlidout(this);
	}
}
