/*
 * A dialog shown when the login has expired. The login button wipes the stored user id, name,
 * password and token through UserManager, marks the user logged out, closes the dialog and opens
 * LoginActivity; the cancel button only closes it. The constructor's context is kept for those
 * UserManager calls and for the activity start.
 */
package com.lanvivan.lengtoocao.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.activity.LoginActivity;
import com.lanvivan.lengtoocao.manager.UserManager;
import com.lanvivan.lengtoocao.util.ActivityUtils;

/**
 * 登录失效提示框
 */
public class MyDialog extends Dialog {

	private Context context;

	public MyDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_my_layout);
		Button dialog_login_bt = (Button) findViewById(R.id.dialog_login_bt);
		Button dialog_cancel_bt = (Button) findViewById(R.id.dialog_cancel_bt);

		// 注销后重新登录
		dialog_login_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The account is cleared before the dialog closes and the login screen opens, so
				// LoginActivity starts with no stored account.
				UserManager.getInstance().setUserId(context, "");
				UserManager.getInstance().setUserName(context, "");
				UserManager.getInstance().setUserPassword(context, "");
				UserManager.getInstance().setUserToken(context, "");
				UserManager.getInstance().setIsLogin(context, false);
				dismiss();
				// startActivityNoAnimation adds NEW_TASK when the dialog's context is not an
				// Activity.
				ActivityUtils.startActivityNoAnimation(context, LoginActivity.class);
			}
		});
		dialog_cancel_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
