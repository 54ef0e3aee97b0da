/*
 * Collects a user name, password and email, checks each against a regular expression, and sends a
 * valid set to UserManager for registration. initView must run before setListener, because the
 * listeners are attached to the views it looks up. On success the reply's id, token and name, plus
 * the entered email, are saved through UserManager and the user is marked logged in before the
 * screen closes. Every other outcome only shows a toast. Pressing back leads to the login screen.
 */
package com.lanvivan.lengtoocao.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.Toast;

import com.lanvivan.lengtoocao.Bean.UserBean;
import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.manager.BaseManager;
import com.lanvivan.lengtoocao.manager.UserManager;
import com.lanvivan.lengtoocao.util.ActivityUtils;
import com.lanvivan.lengtoocao.view.ClearEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity {

	private Button title_left_bt;
	private Button title_right_bt;
	private ClearEditText registe_username_cet;
	private ClearEditText registe_password_cet;
	private ClearEditText registe_email_cet;
	/**
	 * Shown while the register request runs; the callback dismisses it whatever the result.
	 */
	protected ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registe_layout);
		
		initView();
		setListener();
	}
	
	public void initView(){
		
		title_left_bt=(Button)findViewById(R.id.title_left_bt);
		title_right_bt=(Button)findViewById(R.id.title_right_bt);
		registe_username_cet=(ClearEditText)findViewById(R.id.registe_username_cet);
		registe_password_cet=(ClearEditText)findViewById(R.id.registe_password_cet);
		registe_email_cet=(ClearEditText)findViewById(R.id.registe_email_cet);
		
		registe_username_cet.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		// Adds the email-address variation so the keyboard offers the matching layout.
		registe_email_cet.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
	}
	
	public void setListener(){
		title_left_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.finishActivityWithAnimSlidout(RegisterActivity.this);
			}
		});
	
		title_right_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				final String name=registe_username_cet.getString().trim();
				String password=registe_password_cet.getString().trim();
				String email=registe_email_cet.getString().trim();
				// The checks run in the order name, password, email, and only the first failing
				// one is reported.
				if(name.length()==0||!checkUserName(name)){
					Toast.makeText(RegisterActivity.this, "用户名为2-8位且不能包含特殊字符", Toast.LENGTH_SHORT).show();
				}else if(password.length()==0||!checkPwd(password)){
					Toast.makeText(RegisterActivity.this, "密码必须大于6位且只能包含数字和字母", Toast.LENGTH_SHORT).show();
				}else if(email.length()==0||!checkEmailAdress(email)){
					Toast.makeText(RegisterActivity.this, "请输入正确的邮箱格式", Toast.LENGTH_SHORT).show();
				}else{
					final UserBean userBean=new UserBean();
					userBean.setUser_name(name);
					userBean.setUser_email(email);
					userBean.setUser_passsword(password);
					// The last argument makes the dialog cancelable by the user, but nothing here
					// ties cancelling it to the request.
					progressDialog=ProgressDialog.show(RegisterActivity.this, "注册中...", "小伙伴不要着急哦...", true, true);
					// The shared instance is given this activity before getRegister is called on
					// it.
					UserManager.getInstance().init(RegisterActivity.this);
					UserManager.getInstance().getRegister(userBean, new BaseManager.DataCallback<UserBean>() {
						@Override
						public void processData(UserBean data, boolean success) {
							if(success){
								// Reply codes: 1 means registered, 20 means the email is taken and
								// 21 means the name is taken. Any other code with success true
								// shows nothing and only closes the dialog.
								if(data.getMsg()==1){//注册成功
									Toast.makeText(RegisterActivity.this, "注册成功!", Toast.LENGTH_SHORT).show();
									// The email comes from the entered form, while the id, token
									// and name come from the server reply.
									UserManager.getInstance().setUserEmail(RegisterActivity.this, userBean.getUser_email());
									UserManager.getInstance().setUserId(RegisterActivity.this, data.getUser_id());
									UserManager.getInstance().setUserToken(RegisterActivity.this, data.token);
									UserManager.getInstance().setUserName(RegisterActivity.this, data.getUser_name());
									UserManager.getInstance().setIsLogin(RegisterActivity.this, true);
									ActivityUtils.finishActivityWithAnimSlidout(RegisterActivity.this);
								}else if(data.getMsg()==20){
									Toast.makeText(RegisterActivity.this, "该邮箱已注册", Toast.LENGTH_SHORT).show();
								}else if(data.getMsg()==21){
									Toast.makeText(RegisterActivity.this, "该用户名已存在", Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(RegisterActivity.this, "注册失败,请稍后再试", Toast.LENGTH_SHORT).show();
							}
							// Reached on every branch, so the dialog closes on success, rejection
							// or failure.
							progressDialog.dismiss();
						}
					});
				}
			}
			
		});
	}
	
	public void register(){
		
	}
	
	/**
	 * 用户名的合法性
	 */
	public boolean checkUserName(String name){
		// Accepts 2 to 8 characters, each an ASCII letter, a digit, an underscore or a common CJK
		// ideograph; for example "ab_1" passes and "a" fails.
		Pattern pattern=Pattern.compile("^[a-zA-Z0-9_\u4e00-\u9fa5]{2,8}$");
		Matcher matcher=pattern.matcher(name);
		return matcher.matches();
	}
	
	/**
	 *密码的合法性
	 */
	public boolean checkPwd(String pwd){
		// Accepts 6 to 60 characters of any kind as long as at least one is an ASCII letter or
		// digit; for example "abc!!!" passes and "abc12" fails on length.
		Pattern pattern=Pattern.compile("^(?=.*[a-zA-Z0-9]).{6,60}$");
		Matcher matcher=pattern.matcher(pwd);
		return matcher.matches();
	}
	/**
	 * 邮箱的合法性
	 */
	public boolean checkEmailAdress(String email){
		// Needs a word-character local part with optional dot-separated pieces, an @, a domain of
		// alphanumeric labels joined by "-" or ".", and a final alphabetic suffix; for example
		// "a.b@x-y.com" matches.
		Pattern pattern=Pattern.compile("^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$");
		Matcher matcher=pattern.matcher(email);
		return matcher.matches();
	}
	
	@Override
	public void onBackPressed() {
		// super ends this activity first; the login screen is then opened in its place.
		super.onBackPressed();
		ActivityUtils.startActivityWithAnimSlidin(this, LoginActivity.class);
		ActivityUtils.finishActivityWithAnimSlidout(this);
	}

}
