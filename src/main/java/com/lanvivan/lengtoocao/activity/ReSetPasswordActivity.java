/*
 * Changes the logged-in user's password. The old and new passwords are checked locally with
 * checkPwd before anything is sent. The page then shows a progress dialog, passes itself to
 * UserManager.init and calls resetPassWord. The callback tells three outcomes apart and saves the
 * new password locally only when the server accepts it.
 */
package com.lanvivan.lengtoocao.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.manager.BaseManager;
import com.lanvivan.lengtoocao.manager.UserManager;
import com.lanvivan.lengtoocao.util.ActivityUtils;
import com.lanvivan.lengtoocao.util.RegularUtil;
import com.lanvivan.lengtoocao.view.ClearEditText;

/**
 * 修改密码
 */
public class ReSetPasswordActivity extends BaseActivity {

	private Button title_left_bt;
	private Button title_right_bt;
	private ClearEditText old_password_cet;
	private ClearEditText new_password_cet;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password_layout);
		title_left_bt = (Button) findViewById(R.id.title_left_bt);
		title_right_bt = (Button) findViewById(R.id.title_right_bt);
		old_password_cet = (ClearEditText) findViewById(R.id.old_password_cet);
		new_password_cet = (ClearEditText) findViewById(R.id.new_password_cet);
		old_password_cet.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		new_password_cet.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		title_left_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.finishActivityWithAnimSlidout(ReSetPasswordActivity.this);
			}
		});
		title_right_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetPassword();
			}
		});
	}

	public void resetPassword() {
		String oldPassword = old_password_cet.getString().trim();
		// This is final because the callback below stores it once the change succeeds.
		final String newPassword = new_password_cet.getString().trim();
		// Either password failing the check gives the same single toast, and no request is sent.
		if (!RegularUtil.checkPwd(oldPassword) || !RegularUtil.checkPwd(newPassword)) {
			Toast.makeText(this, "密码必须大于6位且只能包含数字和字母", Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog is cancelable, but the callback still dismisses it when it arrives.
		progressDialog = ProgressDialog.show(this, "修改中...", "小伙伴不要着急哦...", true, true);
		// resetPassWord读取init传入的context
		UserManager.getInstance().init(this);
		UserManager.getInstance().resetPassWord(oldPassword, newPassword,
				new BaseManager.DataCallback<Boolean>() {
					@Override
					public void processData(Boolean data, boolean success) {
						progressDialog.dismiss();
						// success with true means the password was changed. success with false
						// means the server rejected it, which the toast treats as a wrong old
						// password. No success means the request itself failed.
						if (success && data) {
							Toast.makeText(ReSetPasswordActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
							// The stored password is replaced only after the server confirms the
							// change.
							UserManager.getInstance().setUserPassword(ReSetPasswordActivity.this, newPassword);
							ActivityUtils.finishActivityWithAnimSlidout(ReSetPasswordActivity.this);
						} else if (success) {
							Toast.makeText(ReSetPasswordActivity.this, "修改失败,请确认原密码是否正确", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(ReSetPasswordActivity.this, "修改失败,请检查您的网络或稍后再试", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ActivityUtils.finishActivityWithAnimSlidout(this);
	}
}
