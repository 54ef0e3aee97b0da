/*
 * Gathers app-wide constants as static fields of nested classes, so callers refer to values such
 * as CONST.URL.LOGIN without creating an object. The groups hold third-party app ids, server
 * endpoint URLs, local intent strings, list view ids, table names, result codes, a request code
 * and action names. All values are compile-time constants, and nothing is computed at runtime.
 */
package com.lanvivan.lengtoocao.util;

public final class CONST {

	/**
	 * The private constructor stops anyone from creating a CONST object; only the nested classes
	 * are meant to be used.
	 */
	private CONST() {
	};
	
	public static class APP_ID{
		public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID"; // 微信APP_ID
		public static final String QQ = "YOUR_QQ_APP_ID"; // QQ
	}

	public static class URL {
		/**
		 * Every endpoint below is built by appending a path to HOST, so changing HOST moves all of
		 * them at once; it must end with a slash.
		 */
		public static final String HOST = "http://api.sample.example/service/";
		
		public static final String GETTESTTOKEN = HOST + "testtoken.do";
		public static final String LOGIN = HOST + "login.do";
		public static final String REGISTER = HOST + "register.do";
		public static final String UPDATEPWD = HOST + "updatePwd.do";
		public static final String OAUTH_LOGIN = HOST + "authorize.do";
		public static final String OAUTH_BINDING = HOST + "oauthregister.do";
		
		public static final String GETHOMEPAGELIST = HOST + "gethomepagelist.do";
		public static final String GETMORETUCAOLIST = HOST + "getmoretucaolist.do";
		public static final String GETRECOMMENDLIST = HOST + "fxxkcmtedit.do";
		public static final String THEMELIST = HOST + "gettucaosrclist.do";
		public static final String UPLOADIMG = HOST + "uploadimg.do";
		public static final String PUBLISHTUCAO = HOST + "publishtucao.do";
		public static final String SENDCOMMENT = HOST + "publishcmt.do";
		public static final String SETRATING = HOST + "starlike.do";
		public static final String REPORT = HOST + "report.do";
		
		public static final String GETMYTUCAO = HOST + "getmytucao.do";
		/**
		 * GETCOMMENT and GETMYCOMMENT resolve to the same path, so either constant reaches the
		 * same endpoint.
		 */
		public static final String GETCOMMENT = HOST + "getmynormalcmt.do";
		public static final String GETMYFAVORITE = HOST + "getmyfavorite.do";
		public static final String GETMYCOMMENT = HOST + "getmynormalcmt.do";
		
		public static final String ADDFAVORITE = HOST + "addfavorite.do";
		
		/**
		 * Unlike the entries above, this one is a complete address that does not depend on HOST.
		 */
		public static final String APP_RECOMMENT= "http://forum.example/apps/android.html";
	}
	
	public static class LOCAL {
		/**
		 * This is the standard MIME type for Android package files and is used when handing an
		 * install intent its data type.
		 */
		public static final String INSTALL_CMD = "application/vnd.android.package-archive";
		public static final String MARKET_LINK = "market://details?id=com.lanvivan.lengtoocao";
	}
	
	/**
	 * Ids run consecutively from 0x100 to 0x106; a new view needs a value not already taken so
	 * that it can be told apart.
	 */
	public static class XListViewID{
		public static final int RANK_NEW_TUCAO_XLISTVIEW = 0x100;
		public static final int RANK_POPULAR_TUCAO_XLISTVIEW = 0x101;
		public static final int MY_FAVORITE_TUCAO_XLISTVIEW = 0x102;
		public static final int MY_COMMENT_TUCAO_XLISTVIEW = 0x103;
		public static final int MY_PUBLISH_TUCAO_XLISTVIEW = 0x104;
		public static final int WO_NEW_TUCAO_XLISTVIEW = 0x105;
		public static final int WO_POPULAR_TUCAO_XLISTVIEW = 0x106;
	}
	
	/**
	 * Each list type has its own table name; a new cached list needs a new distinct name.
	 */
	public static class TABLENAME{
		public static final String THEMENEW = "table_themenew";
		public static final String THEMEPOPULAR = "table_themepopular";
		public static final String RANKNEW = "table_ranknew";
		public static final String RANKPOPULAR = "table_rankpopular";
		public static final String RANKRECOMMEND = "table_rankrecommend";
		public static final String MYFAVORITE = "table_myfavorite";
		public static final String MYCOMMENT = "table_mycomment";
		public static final String MYTUCAO = "table_mytucao";
		public static final String TUCAOCOMMENT = "table_tucaocomment";
	}
	
	public static class RESULT {
		/**
		 * These values match Android's Activity.RESULT_OK (-1), RESULT_CANCELED (0) and
		 * RESULT_FIRST_USER (1), so they can be compared against activity results directly.
		 */
		public static final int RESULT_OK = -1;
		public static final int RESULT_CANCELED = 0;
		public static final int RESULT_FAILED = 1;
	}
	
	public static class CodeKey {
		/** 选择本地图片 */
		public static final int TO_SELECT_PHOTO = 3;
	}
	
	/**
	 * Action strings are compared by exact value, so any change must match everything that sends
	 * or receives them.
	 */
	public static class UsertuCaoAction {
		public static final String GET_MYJOKES = "getMyTucaos";
		public static final String GET_MYFAVORITEJOKES = "getMyFavoriteTucaos";
		public static final String GET_COMMENTEDJOKES = "getCommentedTucaos";
	}
}
