/*
 * Account settings screen with a back button, a link to the password reset screen and a logout
 * action. initView must run before setListener, since the listeners are attached to the views it
 * finds. Logout wipes the stored credentials through UserManager and then opens MainActivity.
 */
package com.lanvivan.lengtoocao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.manager.UserManager;
import com.lanvivan.lengtoocao.util.ActivityUtils;

public class AccountSettingActivity extends BaseActivity {

	private Button about_back_bt;
	private TextView account_modify_password_tv;
	private TextView account_loginz_out_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_setting_layout);

		initView();

		setListener();
	}

	public void initView() {
		about_back_bt = (Button) findViewById(R.id.title_left_bt);
		account_modify_password_tv = (TextView) findViewById(R.id.account_modify_password_tv);
		account_loginz_out_tv = (TextView) findViewById(R.id.account_loginz_out_tv);
	}

	public void setListener() {
		about_back_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtils.finishActivityWithAnimSlidout(AccountSettingActivity.this);
			}
		});
		account_modify_password_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityUtils.startActivityWithAnimSlidin(AccountSettingActivity.this, ReSetPasswordActivity.class);
			}
		});
		account_loginz_out_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logout overwrites the id, name, password and token with empty strings and clears
				// the login flag, all for this context. This happens before navigation, so
				// MainActivity starts with no user.
				UserManager.getInstance().setUserId(AccountSettingActivity.this, "");
                UserManager.getInstance().setUserName(AccountSettingActivity.this, "");
                UserManager.getInstance().setUserPassword(AccountSettingActivity.this, "");
                UserManager.getInstance().setUserToken(AccountSettingActivity.this, "");
                UserManager.getInstance().setIsLogin(AccountSettingActivity.this, false);
                
                ActivityUtils.startActivityWithAnimSlidin(AccountSettingActivity.this, MainActivity.class);
			}
		});
	}
	
	/**
	 * Default back handling runs first, then the same slide-out helper the title back button uses,
	 * so both exits leave the same way.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ActivityUtils.finishActivityWithAnimSlidout(AccountSettingActivity.this);
	}
}
