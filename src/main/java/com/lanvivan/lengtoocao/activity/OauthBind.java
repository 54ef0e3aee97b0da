/*
 * Binds a QQ or Sina login to a new app account. The title text comes from the "oauth_title"
 * extra. bind checks the name, password and email in that order and reports only the first
 * failure. It then stores the three values in UserManager, shows a progress dialog and calls
 * OauthBinding. The JSON reply decides the outcome: a msg of 1 saves the server's account data and
 * logs in, while 20 and 21 report a taken email or name.
 */
package com.lanvivan.lengtoocao.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.manager.BaseManager;
import com.lanvivan.lengtoocao.manager.UserManager;
import com.lanvivan.lengtoocao.util.ActivityUtils;
import com.lanvivan.lengtoocao.util.RegularUtil;
import com.lanvivan.lengtoocao.view.ClearEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ/新浪账号绑定新账户
 */
public class OauthBind extends BaseActivity {

	private Button title_left_bt;
	private Button title_right_bt;
	private TextView title_tv;
	private ClearEditText bind_username_cet;
	private ClearEditText bind_email_cet;
	private ClearEditText bind_password_cet;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oauth_bind_layout);
		title_left_bt = (Button) findViewById(R.id.title_left_bt);
		title_right_bt = (Button) findViewById(R.id.title_right_bt);
		title_tv = (TextView) findViewById(R.id.title_tv);
		bind_username_cet = (ClearEditText) findViewById(R.id.bind_username_cet);
		bind_email_cet = (ClearEditText) findViewById(R.id.bind_email_cet);
		bind_password_cet = (ClearEditText) findViewById(R.id.bind_password_cet);
		bind_username_cet.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		bind_email_cet.setInputType(EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		bind_password_cet.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		title_tv.setText(getIntent().getStringExtra("oauth_title"));

		title_left_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.finishActivityWithAnimSlidout(OauthBind.this);
			}
		});
		title_right_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bind();
			}
		});
	}

	public void bind() {
		String name = bind_username_cet.getString().trim();
		String password = bind_password_cet.getString().trim();
		String email = bind_email_cet.getString().trim();
		// 与注册页相同的校验
		if (!name.matches("^[a-zA-Z0-9_\u4e00-\u9fa5]{2,8}$")) {
			Toast.makeText(this, "用户名为2-8位且不能包含特殊字符", Toast.LENGTH_SHORT).show();
		} else if (!RegularUtil.checkPwd(password)) {
			Toast.makeText(this, "密码必须大于6位且只能包含数字和字母", Toast.LENGTH_SHORT).show();
		} else if (!RegularUtil.checkEmailAdress(email)) {
			Toast.makeText(this, "请输入正确的邮箱格式", Toast.LENGTH_SHORT).show();
		} else {
			// OauthBinding从UserManager读取用户名、邮箱和密码
			UserManager.getInstance().setUserName(this, name);
			UserManager.getInstance().setUserEmail(this, email);
			UserManager.getInstance().setUserPassword(this, password);
			// The dialog is indeterminate and cancelable. The callback dismisses it whatever the
			// outcome.
			progressDialog = ProgressDialog.show(this, "绑定中...", "小伙伴不要着急哦...", true, true);
			UserManager.getInstance().OauthBinding(this, new BaseManager.DataCallback<String>() {
				@Override
				public void processData(String data, boolean success) {
					progressDialog.dismiss();
					try {
						// A failed request or an empty body shows the generic failure toast.
						if (success && !data.equals("")) {
							JSONObject jsonObject = new JSONObject(data);
							// getInt and getString throw JSONException when a key is missing or
							// the body is not JSON, and the catch below turns that into the same
							// failure toast.
							int msg = jsonObject.getInt("msg");
							if (msg == 1) {
								// Any "dead" value other than "off" blocks the login. The name,
								// email and password stored before the request stay in
								// UserManager.
								if (!jsonObject.getString("dead").equals("off")) {
									Toast.makeText(OauthBind.this, "你被列入黑名单,请联系我们", Toast.LENGTH_SHORT).show();
									return;
								}
								// The server's email, id, name and token replace the locally
								// entered values, and the login flag is set only after all of them
								// are stored.
								UserManager.getInstance().setUserEmail(OauthBind.this, jsonObject.getString("email"));
								UserManager.getInstance().setUserId(OauthBind.this, jsonObject.getString("userid"));
								UserManager.getInstance().setUserName(OauthBind.this, jsonObject.getString("username"));
								UserManager.getInstance().setUserToken(OauthBind.this, jsonObject.getString("token"));
								UserManager.getInstance().setIsLogin(OauthBind.this, true);
								Toast.makeText(OauthBind.this, "绑定成功", Toast.LENGTH_SHORT).show();
								ActivityUtils.finishActivityWithAnimSlidout(OauthBind.this);
							} else if (msg == 20) {
								Toast.makeText(OauthBind.this, "该邮箱已注册", Toast.LENGTH_SHORT).show();
							} else if (msg == 21) {
								Toast.makeText(OauthBind.this, "该用户名已存在", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(OauthBind.this, "绑定失败,请稍后再试", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// Missing keys or malformed JSON in the reply end here.
						Toast.makeText(OauthBind.this, "绑定失败,请稍后再试", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ActivityUtils.finishActivityWithAnimSlidout(this);
	}
}
