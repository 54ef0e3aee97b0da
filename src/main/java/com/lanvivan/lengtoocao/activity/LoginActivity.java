/*
 * Signs a user in by one of three routes: an email and password checked by the server through
 * UserManager.getlogin, or a QQ or Sina authorization. For the QQ and Sina routes, the token,
 * expiry and uid are stored through UserManager before UserManager.OauthLogin asks the server for
 * the account. Each route ends in a callback that, on a success reply, saves the user's id, name,
 * email and token, sets the login flag and slides the screen out; other replies give a toast. One
 * progressDialog field is shown while a route runs and dismissed in its callbacks, and
 * onActivityResult passes results to the Sina SSO handler.
 */
package com.lanvivan.lengtoocao.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivan.lengtoocao.Bean.UserBean;
import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.manager.BaseManager;
import com.lanvivan.lengtoocao.manager.UserManager;
import com.lanvivan.lengtoocao.util.ActivityUtils;
import com.lanvivan.lengtoocao.util.RegularUtil;
import com.lanvivan.lengtoocao.view.ClearEditText;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private Button title_left_bt;// 标题栏左边按钮
	private Button registe_bt;
	private Button login_bt;
	private TextView qq_login_tv;
	private TextView sina_login_tv;
	private ClearEditText login_email_cet;
	private ClearEditText login_password_cet;
	/**
	 * Created in onCreate inside a try block; if creation throws, the exception is only printed
	 * and this field stays null.
	 */
	private Tencent mTencent;
	/**
	 * Shared by all three routes: initView builds one, and login() replaces it with a new dialog,
	 * so later dismiss calls act on whichever dialog was assigned last.
	 */
	private ProgressDialog progressDialog;
	private UMSocialService mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_layout);
		initView();
		// Both SDK objects are set up in one block, so an exception from the first call also skips
		// the second and third and leaves mController null, which onActivityResult checks for.
		try{
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",getApplicationContext());
			mController = UMServiceFactory.getUMSocialService("com.umeng.share",RequestType.SOCIAL);		
			// Registers the Sina single-sign-on handler that onActivityResult later looks up by
			// request code.
			mController.getConfig().setSsoHandler(new SinaSsoHandler());
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void initView() {
		title_left_bt = (Button) findViewById(R.id.title_left_bt);
		registe_bt = (Button) findViewById(R.id.registe_bt);
		login_bt = (Button) findViewById(R.id.login_bt);
		qq_login_tv = (TextView) findViewById(R.id.qq_login_tv);
		sina_login_tv = (TextView) findViewById(R.id.sina_login_tv);
		login_email_cet = (ClearEditText) findViewById(R.id.login_email_cet);
		login_password_cet = (ClearEditText) findViewById(R.id.login_password_cet);
		login_email_cet.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("验证信息中,小伙伴不要着急");
		// The back key can cancel the dialog but a touch outside it cannot.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		
		// Prefills the last stored email; nothing is written when no email is stored and the
		// getter returns null.
		String email = UserManager.getInstance().getUserEmail(
				LoginActivity.this);
		if (email != null) {
			// The text goes into the inner mEditText of ClearEditText rather than the wrapper
			// view.
			login_email_cet.mEditText.setText(email);
		}

		// ---------注册监听事件---------------
		title_left_bt.setOnClickListener(this);
		registe_bt.setOnClickListener(this);
		login_bt.setOnClickListener(this);
		qq_login_tv.setOnClickListener(this);
		sina_login_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; the same listener is registered on all five
		// controls in initView.
		switch (v.getId()) {
		// -------点击返回按钮--------------
		case R.id.title_left_bt:
			ActivityUtils.finishActivityWithAnimSlidout(this);
			break;
		// -------点击注册按钮--------------
		case R.id.registe_bt:
			ActivityUtils.startActivityWithAnimSlidin(this, RegisterActivity.class);
			// The login screen finishes right after starting registration, so it is not left
			// behind on the back stack.
			ActivityUtils.finishActivityWithAnimSlidout(LoginActivity.this);
			break;
		// --------点击登陆按钮-----------------
		case R.id.login_bt:
			login();
			break;
		// --------点击qq登陆按钮---------------
		case R.id.qq_login_tv:
			{  // --------QQ登陆---------
				// Shown before the QQ call; the error and cancel paths dismiss it, and so does the
				// reply callback unless it returns early.
				progressDialog.show();
				IUiListener liz = new IUiListener() {
					@Override
					public void onError(UiError error) {
						progressDialog.dismiss();
						Toast.makeText(LoginActivity.this, "授权失败，请注册",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(JSONObject jsonObject) {
						try {
							// The site is recorded before the fields are read, so a missing key
							// still leaves "QQ" saved while token, expiry and uid are not.
							UserManager.getInstance().setSite(LoginActivity.this, "QQ");
							// getString throws JSONException for a missing key, which the outer
							// catch turns into a retry toast.
							String token = jsonObject.getString("access_token");
							String expires_in = jsonObject.getString("expires_in");
							String uid = jsonObject.getString("openid");
							UserManager.getInstance().setAccessToken(LoginActivity.this, token);
							UserManager.getInstance().setAccessExpires(LoginActivity.this, expires_in);
							UserManager.getInstance().setUid(LoginActivity.this, uid);
							UserManager.getInstance().OauthLogin(LoginActivity.this, 
									new BaseManager.DataCallback<String>() {

								@Override
								public void processData(String data, boolean success) {
									try {
										// Both the success flag and a non-empty body are required
										// before parsing; otherwise the network toast is shown.
										if (success && ! data.equals("")) {
											JSONObject jsonObject = new JSONObject(data);
											int msg = jsonObject.getInt("msg");
											// For msg 21 or 22 OauthBind opens with a title in the
											// bundle and this screen finishes, returning before
											// the dialog is dismissed.
											if (msg == 21 || msg == 22) {
												Bundle bundle = new Bundle();
												bundle.putString("oauth_title","绑定qq");
												Toast.makeText(LoginActivity.this, "请绑定账户", Toast.LENGTH_SHORT).show();
												ActivityUtils.startActivityWithExAnimSlidin(LoginActivity.this, OauthBind.class, bundle);
												LoginActivity.this.finish();
												return;
											}
											if (msg == 1) {
												// Any value of "dead" other than "off" stops the
												// login before any profile field is saved.
												if (!jsonObject.getString("dead").equals("off")) {
													Toast.makeText(LoginActivity.this, "你被列入黑名单,请联系我们", Toast.LENGTH_SHORT).show();
													progressDialog.dismiss();
													return;
												}
												
												UserManager.getInstance().setUserEmail(LoginActivity.this, jsonObject.getString("email"));
												UserManager.getInstance().setUserId(LoginActivity.this, jsonObject.getString("userid"));
												UserManager.getInstance().setUserName(LoginActivity.this, jsonObject.getString("username"));
												UserManager.getInstance().setUserToken(LoginActivity.this, jsonObject.getString("token"));
												// The login flag is set only after email, id, name
												// and token are stored.
												UserManager.getInstance().setIsLogin(LoginActivity.this, true);
												ActivityUtils.finishActivityWithAnimSlidout(LoginActivity.this);
												
												 
											}
										} else {
											Toast.makeText(LoginActivity.this, "登陆失败请检测网络", Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										Toast.makeText(LoginActivity.this, "登陆失败请重试", Toast.LENGTH_SHORT).show();
										e.printStackTrace();
									}
									// Runs on every path that does not return early, including the
									// JSON error path.
									progressDialog.dismiss();
								}
							});
						} catch (JSONException e) {
							Toast.makeText(LoginActivity.this, "登陆失败请重试", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}

					@Override
					public void onCancel() {
						progressDialog.dismiss();
						Toast.makeText(LoginActivity.this, "取消授权", Toast.LENGTH_SHORT).show();
					}
				};

				// The scope string lists the permissions requested; the result arrives on liz.
				mTencent.login(this, "get_simple_userinfo,add_topic", liz);
			}
			break;
		// --------点击sina 登陆按钮-----------------	
		case R.id.sina_login_tv:
				
			// Unlike the QQ route, the dialog is shown from onStart rather than before the call.
			mController.doOauthVerify(this, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener(){
				

				@Override
				public void onComplete(Bundle value, SHARE_MEDIA platform) {
					UserManager.getInstance().setSite(LoginActivity.this, "Sina");
					String token = value.getString("access_token");
					String expires_in = value.getString("expires_in");
					// The Sina bundle uses the key "uid" where QQ uses "openid"; Bundle.getString
					// gives null for a missing key instead of throwing.
					String uid = value.getString("uid");
					UserManager.getInstance().setAccessToken(LoginActivity.this, token);
					UserManager.getInstance().setAccessExpires(LoginActivity.this, expires_in);
					UserManager.getInstance().setUid(LoginActivity.this, uid);
					UserManager.getInstance().OauthLogin(LoginActivity.this,
							new BaseManager.DataCallback<String>(){

								@Override
								public void processData(
										String data,
										boolean success) {
									try {
										if (success && !data.equals("")) {
											JSONObject jsonObject = new JSONObject(data);
											int msg = jsonObject.getInt("msg");
											// There is no return here, so control goes on to the
											// msg == 1 test, which is false for 21 or 22, and then
											// to the dismiss call.
											if (msg == 21 || msg == 22) {
												Bundle bundle = new Bundle();
												bundle.putString("oauth_title","绑定sina");
												Toast.makeText(LoginActivity.this, "请绑定账户", Toast.LENGTH_SHORT).show();
												ActivityUtils.startActivityWithExAnimSlidin(LoginActivity.this, OauthBind.class, bundle);
												LoginActivity.this.finish();
											}
											if (msg == 1) {
												if (!jsonObject.getString("dead").equals("off")) {
													Toast.makeText(LoginActivity.this, "你被列入黑名单,请联系我们", Toast.LENGTH_SHORT).show();
													progressDialog.dismiss();
													return;
												}
												
												UserManager.getInstance().setUserEmail(LoginActivity.this, jsonObject.getString("email"));
												UserManager.getInstance().setUserId(LoginActivity.this, jsonObject.getString("userid"));
												UserManager.getInstance().setUserName(LoginActivity.this, jsonObject.getString("username"));
												UserManager.getInstance().setUserToken(LoginActivity.this, jsonObject.getString("token"));
												UserManager.getInstance().setIsLogin(LoginActivity.this, true);
												ActivityUtils.finishActivityWithAnimSlidout(LoginActivity.this);
											}
										} else {
											Toast.makeText(LoginActivity.this, "登陆失败请检测网络", Toast.LENGTH_SHORT).show();
										}
										
									} catch (JSONException e) {
										Toast.makeText(LoginActivity.this, "登陆失败请重试", Toast.LENGTH_SHORT).show();
										e.printStackTrace();
									}
									progressDialog.dismiss();
								}
					});
				}

				
				@Override
				public void onCancel(SHARE_MEDIA platform) {
					progressDialog.dismiss();
					Toast.makeText(LoginActivity.this, "取消授权", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onError(SocializeException e, SHARE_MEDIA platform) {
					progressDialog.dismiss();
					Toast.makeText(LoginActivity.this, "授权失败，请注册",
							Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onStart(SHARE_MEDIA platform) {
					progressDialog.show();
				}
					
			});
			
			break;

		default:
			break;
		}
	}

	// 登陆
	public void login() {

		// Email is validated before the password, so only the first failing check shows a toast.
		if (!RegularUtil.checkEmailAdress(login_email_cet.getString())) {
			Toast.makeText(LoginActivity.this, R.string.login_no_email,
					Toast.LENGTH_LONG).show();
		} else if (!RegularUtil.checkPwd(login_password_cet.getString())) {
			Toast.makeText(LoginActivity.this, R.string.login_no_pwd,
					Toast.LENGTH_LONG).show();
		} else {
			UserBean userBean = new UserBean();
			// Values are trimmed before sending, while the validation above ran on the untrimmed
			// strings.
			userBean.setUser_email(login_email_cet.getString().trim());
			userBean.setUser_passsword(login_password_cet.getString().trim());
			progressDialog = ProgressDialog.show(this, "登录中...",
					"小伙伴不要着急哦...", true, true);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			// UserManager gets this context before getlogin is called.
			UserManager.getInstance().init(this);
			UserManager.getInstance().getlogin(userBean,
					new BaseManager.DataCallback<UserBean>() {

						@Override
						public void processData(UserBean data,
								boolean success) {
							try {
								if (success) { // 网络请求成功
									if (data.getMsg() == 1) {
										// A msg of 1 with an empty or null user id saves nothing
										// and only dismisses the dialog.
										if (data.getUser_id() != null
												&& !"".equals(data
														.getUser_id())) {
											UserManager.getInstance()
													.setUserId(
															LoginActivity.this,
															data
																	.getUser_id());
											UserManager.getInstance()
													.setUserName(
															LoginActivity.this,
															data
																	.getUser_name());
											UserManager.getInstance()
													.setUserEmail(
															LoginActivity.this,
															data
																	.getUser_email());
											// The stored password is the one in the reply bean,
											// not the one typed.
											UserManager
													.getInstance()
													.setUserPassword(
															LoginActivity.this,
															data
																	.getUser_passsword());
											UserManager.getInstance()
													.setUserToken(
															LoginActivity.this,
															data.token);
											UserManager.getInstance()
													.setIsLogin(
															LoginActivity.this,
															true);
											Toast.makeText(LoginActivity.this,
													"登录成功", Toast.LENGTH_SHORT)
													.show();
											ActivityUtils
													.finishActivityWithAnimSlidout(LoginActivity.this);
										}
									} else if (data.getMsg() == 20) {
										// Only msg 20, 21 and 23 have toasts; any other code
										// closes the dialog silently.
										Toast.makeText(LoginActivity.this,
												"用户不存在", Toast.LENGTH_SHORT)
												.show();
									} else if (data.getMsg() == 21) {
										Toast.makeText(LoginActivity.this,
												"邮箱或密码不正确",
												Toast.LENGTH_SHORT).show();
									} else if (data.getMsg() == 23) {

										Toast.makeText(LoginActivity.this,
												"你被列入黑名单,请联系我们",
												Toast.LENGTH_SHORT).show();
									}
								} else {
									Toast.makeText(LoginActivity.this,
											"登录失败, 请检查您的网络或稍后再试",
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The dialog is dismissed on every path of this callback.
							progressDialog.dismiss();
						}

					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/** 使用SSO授权必须添加如下代码 */
		if (mController != null) {
			// Handlers are looked up by request code; results that do not belong to an SSO handler
			// get null and are ignored.
			UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
			if(ssoHandler != null){
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}

	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ActivityUtils.finishActivityWithAnimSlidout(this);
	}
}
