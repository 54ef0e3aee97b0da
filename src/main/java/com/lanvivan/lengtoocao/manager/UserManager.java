/*
 * Keeps the signed-in user's state and sends the account requests. Each request method fills a
 * RequestVo with an action, form fields, an endpoint and a parser, then passes it with the
 * caller's callback to the inherited getDataFromServer, so results arrive only through that
 * callback. The OAuth and password-change requests read their fields back from values saved
 * earlier by the setters, so those setters must run first. Every value except the password is
 * stored through BasePrefManager under a fixed key, while the password lives only in a static
 * field for the life of the process.
 */
package com.lanvivan.lengtoocao.manager;

import android.content.Context;

import com.lanvivan.lengtoocao.Bean.RequestVo;
import com.lanvivan.lengtoocao.Bean.UserBean;
import com.lanvivan.lengtoocao.base.manager.BasePrefManager;
import com.lanvivan.lengtoocao.parser.LoginParser;
import com.lanvivan.lengtoocao.parser.OauthLoginParser;
import com.lanvivan.lengtoocao.parser.ReSetPasswordParser;
import com.lanvivan.lengtoocao.parser.RegisterParser;
import com.lanvivan.lengtoocao.util.Logger;

import java.util.HashMap;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

public class UserManager extends BaseManager {

	private static UserManager instance = null;
	/**
	 * Set by init and used by getlogin, getRegister and resetPassWord, which take no Context of
	 * their own, so until init runs they pass null to getDataFromServer.
	 */
	private Context context = null;
	/** 密码只留在内存里，不写进prefs */
	private static String userPassword = null;
	
	public static UserManager getInstance() {
		if (instance == null) {
			synchronized (UserManager.class) {
				// Checked again under the lock because another thread may have created the
				// instance while this one waited on the monitor.
				if (instance == null) {
					instance = new UserManager();
				}
			}
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	/**
	 * OauthLogin登录
	 * 
	 * @param context
	 * @param callBack
	 */
	public void OauthLogin(Context context,
			BaseManager.DataCallback<String> callBack) {

		// Sends the stored OAuth uid, site, access token and expiry; when nothing is stored, the
		// access token is an empty string while uid, site and expiry are null.
		RequestVo oauth_login = new RequestVo();
		HashMap<String, String> loginParams = new HashMap<String, String>();
		loginParams.put("action", "login");
		loginParams.put("uid", getUid(context));
		loginParams.put("site", getSite(context));
		loginParams.put("accessToken", getAccessToken(context));
		loginParams.put("accessExpires", getAccessExpires(context));
		oauth_login.context = context;
		oauth_login.requestDataMap = loginParams; 
		oauth_login.requestUrl = "http://app.example/api/authorize.do";
		oauth_login.jsonParser = new OauthLoginParser();
		
		super.getDataFromServer(context, oauth_login, callBack);
	}
	
	/**
	 * OauthBinding绑定
	 * 
	 * @param context
	 * @param callBack
	 */
	public void OauthBinding(Context context,
			BaseManager.DataCallback<String> callBack) {

		// Uses action register against the OAuth register endpoint, yet parses the reply with the
		// same OauthLoginParser as OauthLogin.
		RequestVo oauth_binding = new RequestVo();
		HashMap<String, String> bindingParams = new HashMap<String, String>();
		bindingParams.put("action", "register"); 
		bindingParams.put("uid", getUid(context));
		bindingParams.put("site", getSite(context));
		bindingParams.put("accessToken", getAccessToken(context));
		bindingParams.put("accessExpires", getAccessExpires(context));
		bindingParams.put("email", getUserEmail(context));
		// Read from the static in-memory field, so it is null unless setUserPassword ran earlier
		// in this process.
		bindingParams.put("password", getUserPassword(context));
		bindingParams.put("username", getUserName(context));
		oauth_binding.context = context;
		oauth_binding.requestDataMap = bindingParams; 
		oauth_binding.requestUrl = "http://app.example/api/oauthregister.do";
		oauth_binding.jsonParser = new OauthLoginParser();
		
		super.getDataFromServer(context, oauth_binding, callBack);
	}
	
	

	/**
	 * Login登录
	 * 
	 * @param bean
	 * @param callBack
	 */
	public void getlogin(UserBean bean, BaseManager.DataCallback<?> callBack) {

		// Credentials come from the bean, not from prefs; unlike the OAuth requests, the RequestVo
		// gets no context here and only the field stored by init is handed to getDataFromServer.
		RequestVo loginVo = new RequestVo();
		HashMap<String, String> loginParams = new HashMap<String, String>();
		loginParams.put("action", "login");
		loginParams.put("email", bean.getUser_email());
		loginParams.put("password", bean.getUser_passsword());
		loginVo.requestUrl = "http://app.example/api/login.do";
		loginVo.requestDataMap = loginParams;
		loginVo.jsonParser = new LoginParser();
		super.getDataFromServer(context, loginVo, callBack);
	}

	/**
	 * Login注册
	 * 
	 * @param bean
	 * @param callBack
	 */
	public void getRegister(UserBean bean, BaseManager.DataCallback<?> callBack) {

		// Same flow as getlogin, with the extra username field and RegisterParser reading the
		// reply.
		RequestVo registerVo = new RequestVo();
		HashMap<String, String> registerParams = new HashMap<String, String>();
		registerParams.put("action", "register");
		registerParams.put("username", bean.getUser_name());
		registerParams.put("email", bean.getUser_email());
		registerParams.put("password", bean.getUser_passsword());
		registerVo.requestUrl = "http://app.example/api/register.do";
		registerVo.requestDataMap = registerParams;
		registerVo.jsonParser = new RegisterParser();
		super.getDataFromServer(context, registerVo, callBack);
	}

	/**
	 * 重设密码重置密码
	 * 
	 * @param oldPassword
	 * @param newPassword
	 * @param callBack
	 */
	public void resetPassWord(String oldPassword, String newPassword,
			BaseManager.DataCallback<?> callBack) {

		RequestVo resetPasswordVo = new RequestVo();
		HashMap<String, String> resetPasswordParams = new HashMap<String, String>();
		resetPasswordParams.put("action", "updateInfo");
		resetPasswordParams.put("old_password", oldPassword);
		resetPasswordParams.put("new_password", newPassword);
		// USER_ID and USER_TOKEN default to empty strings, so without an earlier setUserId and
		// setUserToken this request carries empty values rather than null.
		resetPasswordParams.put("userid", getUserId(context));
		resetPasswordParams.put("token", getUserToken(context));
		resetPasswordVo.requestUrl = "http://app.example/api/updatePwd.do";
		resetPasswordVo.requestDataMap = resetPasswordParams;
		resetPasswordVo.jsonParser = new ReSetPasswordParser();
		super.getDataFromServer(context, resetPasswordVo, callBack);
	}

	/**
	 * 获取SessionId
	 * 
	 * @param context
	 */
	public static String getSessionId(Context context) {
		// This key must match the one written by setSessionId(Context, String); the result is null
		// when nothing was written.
		return BasePrefManager.getInstance().getStringFromPrefs(context,
				"USER_SEESION_ID", null);
	}

	/**
	 * 是否登录
	 * 
	 * @param context
	 */
	public static boolean isLogin(Context context) {

		// False until setIsLogin has been called with true.
		return BasePrefManager.getInstance().getBooleanFromPrefs(context,
				"IS_LOGIN", false);

	}

	/**
	 * 得到用户名
	 * 
	 * @param context
	 */
	public static String getUserName(Context context) {
		return BasePrefManager.getInstance().getStringFromPrefs(context,
				"USER_NAME", null);
	}

	/**
	 * 得到用户的头像
	 * 
	 * @param context
	 */
	public static String getUserIcon(Context context) {
		return BasePrefManager.getInstance().getStringFromPrefs(context,
				"USER_ICON", null);
	}

	/**
	 * 得到用户id
	 * 
	 * @param context
	 */
	public static String getUserId(Context context) {
		// Unlike most string getters here, the default is an empty string, so callers get no null
		// when nothing is stored.
		return BasePrefManager.getInstance().getStringFromPrefs(context,
				"USER_ID", "");
	}

	/**
	 * 得到用户邮箱
	 * 
	 * @param context
	 */
	public static String getUserEmail(Context context) {
		return BasePrefManager.getInstance().getStringFromPrefs(context,
				"USER_EMAIL", null);
	}

	/**
	 * 得到记住密码
	 * 
	 * @param context
	 */
	public static String getRememberMe(Context context) {
		// Kept as a string flag rather than a boolean and reads off when never set.
		return BasePrefManager.getInstance().getStringFromPrefs(context,
				"USER_REMEMBER_PWD", "off");
	}

	/**
	 * 得到密码
	 * 
	 * @param context
	 */
	public static String getUserPassword(Context context) {
		// Ignores context and returns the static field, so the value is shared by all callers and
		// lost when the process ends.
		return userPassword;
	}

	/**
	 * 得到自动登陆
	 * 
	 * @param context
	 */
	public static boolean getIsAutoLogin(Context context) {
		return BasePrefManager.getInstance().getBooleanFromPrefs(context,
				"IS_AUTO_LOGIN", false);
	}

	/**
	 * 得到token
	 * 
	 * @param context
	 */
	public static String getUserToken(Context context) {
		return BasePrefManager.getInstance().getStringFromPrefs(context,
				"USER_TOKEN", "");
	}

	/**
	 * 得到AccessToken
	 * 
	 * @param context
	 */
	public static String getAccessToken(Context context) {
		return BasePrefManager.getInstance().getStringFromPrefs(context,
				"ACCESSTOKEN", "");
	}

	/**
	 * 得到AccessExpires
	 * 
	 * @param context
	 */
	public static String getAccessExpires(Context context) {
		return BasePrefManager.getInstance().getStringFromPrefs(context,
				"ACCESSEXPIRES", null);
	}

	/**
	 * 得到Uid
	 * 
	 * @param context
	 */
	public static String getUid(Context context) {
		return BasePrefManager.getInstance().getStringFromPrefs(context,
				"UID", null);
	}

	/**
	 * 得到site
	 * 
	 * @param context
	 */
	public static String getSite(Context context) {
		// The key is lowercase, unlike the other keys, and setSite writes the same lowercase key.
		return BasePrefManager.getInstance().getStringFromPrefs(context,
				"site", null);
	}

	/**
	 * 得到IS_OAUTH_USER是否oauth登录用户
	 * 
	 * @param context
	 */
	public static boolean getIs_oauth_user(Context context) {
		return BasePrefManager.getInstance().getBooleanFromPrefs(context,
				"IS_OAUTH_USER", false);
	}

	/**
	 * 设置SessionId
	 * 
	 * @param context
	 * @param sessionId
	 */
	public void setSessionId(Context context, String sessionId) {
		BasePrefManager.getInstance().setStringToPrefs(context,
				"USER_SEESION_ID", sessionId);
	}

	/**
	 * 设置登录成功
	 * 
	 * @param context
	 * @param isLogin
	 */
	public void setIsLogin(Context context, boolean isLogin) {
		BasePrefManager.getInstance().setBooleanToPrefs(context, "IS_LOGIN",
				isLogin);

	}

	/**
	 * 设置用户名
	 * 
	 * @param context
	 * @param userName
	 */
	public void setUserName(Context context, String userName) {
		BasePrefManager.getInstance().setStringToPrefs(context, "USER_NAME",
				userName);
	}

	/**
	 * 设置用户头像
	 * 
	 * @param context
	 * @param userIcon
	 */
	public void setUserIcon(Context context, String userIcon) {
		BasePrefManager.getInstance().setStringToPrefs(context, "USER_ICON",
				userIcon);
	}

	/**
	 * 设置用户Id
	 * 
	 * @param context
	 * @param userId
	 */
	public void setUserId(Context context, String userId) {
		BasePrefManager.getInstance().setStringToPrefs(context, "USER_ID", userId);
	}

	/**
	 * 设置邮箱
	 * 
	 * @param context
	 * @param userEmail
	 */
	public void setUserEmail(Context context, String userEmail) {
		BasePrefManager.getInstance().setStringToPrefs(context, "USER_EMAIL",
				userEmail);
	}

	/**
	 * 设置密码
	 * 
	 * @param context
	 * @param userPassword
	 */
	public void setUserPassword(Context context, String userPassword) {
		// Qualified with the class name because the parameter of the same name hides the static
		// field.
		UserManager.userPassword = userPassword;
		// 旧版本存下的明文密码一并删掉
		BasePrefManager.getInstance().setStringToPrefs(context, "USER_PASSWORD",
				null);
	}

	/**
	 * 设置记住密码
	 * 
	 * @param context
	 * @param rememberMe
	 */
	public void setRememberMe(Context context, String rememberMe) {
		BasePrefManager.getInstance().setStringToPrefs(context,
				"USER_REMEMBER_PWD", rememberMe);
	}

	/**
	 * 设置自动登陆
	 * 
	 * @param context
	 * @param isAutoLogin
	 */
	public void setIsAutoLogin(Context context, boolean isAutoLogin) {
		BasePrefManager.getInstance().setBooleanToPrefs(context,
				"IS_AUTO_LOGIN", isAutoLogin);
	}

	/**
	 * 打印Cookie名称
	 * 
	 * @param context
	 * @param cookieStore
	 */
	public void setSessionId(Context context, CookieStore cookieStore) {
		// Only logs each cookie name through Logger; nothing is stored, unlike the String overload
		// of setSessionId, and context is unused.
		List<Cookie> cookies = cookieStore.getCookies();

		if (!cookies.isEmpty()) {
			for (int i = 0; i < cookies.size(); i++) {
				Logger.i(TAG, String.valueOf(cookies.get(i).getName()));

			}
		}
	}

	/***
	 * 设置token
	 * 
	 * @param context
	 * @param accessToken
	 */
	public void setUserToken(Context context, String accessToken) {
		// Although the parameter is named accessToken, it is written to USER_TOKEN, the value
		// resetPassWord sends as token; the OAuth token goes to ACCESSTOKEN through
		// setAccessToken.
		BasePrefManager.getInstance().setStringToPrefs(context, "USER_TOKEN",
				accessToken);
	}

	/***
	 * 设置AccessToken
	 * 
	 * @param context
	 * @param accessToken
	 */
	public void setAccessToken(Context context, String accessToken) {
		BasePrefManager.getInstance().setStringToPrefs(context, "ACCESSTOKEN",
				accessToken);
	}

	/***
	 * 设置AccessExpires
	 * 
	 * @param context
	 * @param accessExpires
	 */
	public void setAccessExpires(Context context, String accessExpires) {
		BasePrefManager.getInstance().setStringToPrefs(context, "ACCESSEXPIRES",
				accessExpires);
	}

	/***
	 * 设置Uid
	 * 
	 * @param context
	 * @param uid
	 */
	public void setUid(Context context, String uid) {
		BasePrefManager.getInstance().setStringToPrefs(context, "UID", uid);
	}

	/***
	 * 设置site
	 * 
	 * @param context
	 * @param site
	 */
	public void setSite(Context context, String site) {
		BasePrefManager.getInstance().setStringToPrefs(context, "site", site);
	}

	/***
	 * 设置IS_OAUTH_USER
	 * 
	 * @param context
	 * @param is_oauth_user
	 */
	public void setIs_oauth_user(Context context, boolean is_oauth_user) {
		BasePrefManager.getInstance().setBooleanToPrefs(context,
				"IS_OAUTH_USER", is_oauth_user);
	}
}
