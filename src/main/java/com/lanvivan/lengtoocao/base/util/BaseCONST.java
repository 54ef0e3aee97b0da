/*
 * Gathers the app's fixed values in nested holder classes: stored key names, timing and
 * notification numbers, message codes, HTTP and log limits, regular expressions for commands and
 * splash file names, and storage paths. Many values are derived from a neighbour in the same
 * class, so changing one base number or name shifts every value chained after it. DIR builds each
 * folder path from COM.NAME, FILE builds its log paths from DIR.TEMP, and LOGGER takes its tag
 * from COM.NAME.
 */
package com.lanvivan.lengtoocao.base.util;

import android.net.Uri;

import java.io.File;
import java.util.regex.Pattern;

public final class BaseCONST {

	private BaseCONST() {
	}

	/** user config */
	public static class Config {
		public static final boolean DEVELOPER_MODE = false;
		public static final int THEME_NIGHT = 0;
		public static final int THEME_DAY = 1;
	}

	public static class COM {
		public static final String NAME = "TuCao";
	}

	public static class BITMAP {
		/**
		 * 2048 * 2048 = 4,194,304, a count of pixels (width times height), not a side length.
		 */
		public static final int MAX_BITMAP_PIXELS = 2048 * 2048;
	}

	public static class API {
		public static Uri URI_PREFERAPN = Uri.parse("content://telephony/carriers/preferapn");
		public static final String LIVEWALLPAPER_SIGN = "android.service.wallpaper.WallpaperService";
		public static final String PACKAGE_PARSER = "android.content.pm.PackageParser";
		public static final String ASSET_MANAGER = "android.content.res.AssetManager";
		/**
		 * The value is the MIME type for Android package archives, not a command string.
		 */
		public static final String INSTALL_CMD = "application/vnd.android.package-archive";

	}

	public static class URL {
		public static final String BLANK = "about:blank";
		public static final String LOCAL_HOST = "file:///android_asset";
		/**
		 * Each page is LOCAL_HOST plus a separator and a file name, so both load from the app's
		 * asset folder.
		 */
		public static final String ERROR = LOCAL_HOST + "/error.html";
		public static final String HELP = LOCAL_HOST + "/help.html";
	}

	public static class KEY {

		public static final String SHOW_GUIDE = "SHOW_GUIDE";

		/** 用户 **/
		public static final String USER_TOKEN = "USER_TOKEN";
		public static final String USER_REMEMBER_PWD = "USER_REMEMBER_PWD";
		public static final String USER_EMAIL = "USER_EMAIL";
		public static final String USER_PASSWORD = "USER_PASSWORD";
		public static final String USER_ICON = "USER_ICON";
		public static final String USER_ID = "USER_ID";
		public static final String USER_NAME = "USER_NAME";

		/** OAUTH **/
		public static final String IS_LOGIN = "IS_LOGIN";
		public static final String IS_AUTO_LOGIN = "IS_AUTO_LOGIN";
		public static final String IS_OAUTH_USER = "IS_OAUTH_USER";
		public static final String UID = "UID";
		public static final String SITE = "site";
		/**
		 * The stored string is spelled USER_SEESION_ID, unlike the field name, so any lookup by
		 * the literal must use that spelling.
		 */
		public static final String USER_SESSION_ID = "USER_SEESION_ID";
		public static final String ACCESSTOKEN = "ACCESSTOKEN";
		public static final String ACCESSEXPIRES = "ACCESSEXPIRES";

		/** 主题 **/
		public static final String NIGHT_MODE = "NIGHT_MODE";
		public static final String THEME = "THEME";

		public static final String SETUP_SHORTCUT = "SETUP_SHORTCUT";
		public static final String LAST_NOTIFY_TIME = "LAST_NOTIFY_TIME";

		public static final String VERSION_CODE = "VERSION_CODE";
		public static final String LOG_REPORTED = "LOG_REPORTED";
		public static final String LOG_REPORTING = "LOG_REPORTING";
		public static final String DISABLE_DIAGNOSIS = "DISABLE_DIAGNOSIS";
		public static final String FOLDER_CLEARED = "FOLDER_CLEARED";
		public static final String IS_FIRST_USEING = "IS_FIRST_USEING";
	}

	public static class TASK {
		public static final int SPLASH_SECOND = 1;
		public static final int SHORTCUT_SETUP_SECOND = 1;
		public static final int CONF_REPORT_SECOND = 2;
		public static final int CLEAR_DIRS_SECOND = 3;
		/**
		 * Chained delays: LOG_REPORT is 3 + 1 = 4, SPLASH_SYNC 5, ONEKEY_ONLINE_INIT 6 and
		 * LOAD_SLOW 6 + 4 = 10, so moving CLEAR_DIRS_SECOND shifts all four.
		 */
		public static final int LOG_REPORT_SECOND = CLEAR_DIRS_SECOND + 1;
		public static final int SPLASH_SYNC_SECOND = LOG_REPORT_SECOND + 1;
		public static final int ONEKEY_ONLINE_INIT_SECOND = SPLASH_SYNC_SECOND + 1;
		public static final int LOAD_SLOW_SECOND = ONEKEY_ONLINE_INIT_SECOND + 4;
	}

	public static class SHORTCUT {
		public static final String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
		public static final String ACTION_DEL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";
		public static final String SHORTCUT_DUPLICATE = "duplicate";
	}

	public static class NOTIFICATION {
		public static final long UPDATE_INTERVAL_DAY = 1;
		public static final int UPDATE_NOTIFY_ID = 352;
		/**
		 * Download is 352 + 1 = 353 and push 354, so the three notification ids stay distinct when
		 * only the base changes.
		 */
		public static final int DOWNLOAD_NOTIFY_ID = UPDATE_NOTIFY_ID + 1;
		public static final int PUSH_NOTIFY_ID = DOWNLOAD_NOTIFY_ID + 1;

	}

	public static class NETWORK {
		public static final String DISABLED = "DISABLED";
		public static final String CMWAP = "CMWAP";
		public static final String CTWAP = "CTWAP";
		public static final String UNIWAP = "UNIWAP";
		public static final String WIFI = "WIFI";
		public static final String MOBILE = "MOBILE";
		public static final String OTHER = "OTHER";
	}

	public static class HTTP {
		public static final int CONNECT_TIMEOUT = 10 * 1000;
		public static final int SO_TIMEOUT = 10 * 1000;
		public static final int BUFFER_SIZE = 8192;
		public static final String COOKIE_KEY = "cookie=";
		/**
		 * Read as a regular expression this matches a single colon or comma, so splitting
		 * "#t3:foo,bar" on it gives "#t3", "foo" and "bar".
		 */
		public static final String CMD_SPLIT = ":|,";
		/**
		 * Matches "#t" and digits, then optionally a colon and comma-separated items made of word
		 * characters, dots or vertical bars, and requires "#" or the end to follow; in
		 * "#t3:foo,bar#t5" it finds "#t3:foo,bar" and "#t5".
		 */
		public static final Pattern CMD_PATTERN = Pattern.compile("#t\\d+(:[\\w|.]+(,[\\w|.]+)*)?(?=#|$)");

	}

	public static class LOGGER {
		public final static String TAG = BaseCONST.COM.NAME;
		public static final long LOG_MAX_LENGTH = 1024 * 1024;
	}

	public static class SPLASH {
		/**
		 * Matches whole names such as "splash1234-56-78-v3.jpg": digit groups of four, two and
		 * two, then "-v" and a number; SPLASH_REGEX_V picks "-v3" from it and SPLASH_PATTERN_V
		 * just "3", the lookaheads keeping ".jpg" out of both matches.
		 */
		public static final String SPLASH_REGEX_FULL = "^splash\\d{4}-\\d{2}-\\d{2}-v\\d+.jpg$";
		public static final String SPLASH_REGEX_V = "-v\\d+(?=.jpg)";
		public static final Pattern SPLASH_PATTERN_V = Pattern.compile("\\d+(?=.jpg)");
	}

	public static class OP {
		/**
		 * SUCC is 0x111 = 273 and FAIL 0x110 = 272; the following codes count up from SUCC, giving
		 * CANCEL 274 through SPLASH_GONE 281, GUIDE_DONE 288, BACK_HOME 304 and on to
		 * REQUIRE_UPDATE_FORCE 312.
		 */
		public static final int SUCC = 0x111;
		public static final int FAIL = 0x110;
		public static final int CANCEL = SUCC + 1;

		public static final int BACK = CANCEL + 1;
		public static final int HELP = BACK + 1;

		public static final int LOGOUT = HELP + 1;
		public static final int SLOW = LOGOUT + 1;
		public static final int ALERT = SLOW + 1;

		public static final int NAVIGATION = ALERT + 1;

		public static final int SPLASH_GONE = NAVIGATION + 1;
		public static final int GUIDE_DONE = SPLASH_GONE + 7;

		public static final int BACK_HOME = GUIDE_DONE + 16;
		public static final int HIDE_NAV = BACK_HOME + 1;
		public static final int POP_NAV = HIDE_NAV + 1;
		public static final int NAVIGATE = POP_NAV + 1;
		public static final int NO_UPDATE = NAVIGATE + 1;
		public static final int REQUIRE_UPDATE = NO_UPDATE + 1;

		public static final int NO_JOKES = REQUIRE_UPDATE + 1;

		public static final int COMMENT_REPEAT = NO_JOKES + 1;
		public static final int REQUIRE_UPDATE_FORCE = COMMENT_REPEAT + 1;

		/**
		 * These six run from 312 + 11 = 323 to 312 + 16 = 328, directly below EVENT_INPUT_IN at
		 * 0x149 = 329, so new codes past REQUIRE_UPDATE_FORCE + 16 would land on the input events.
		 */
		public static final int EVENT_GET_PRE_ARTICLE_FINISH = REQUIRE_UPDATE_FORCE + 11;
		public static final int EVENT_GET_PRE_COMIC_FINISH = REQUIRE_UPDATE_FORCE + 12;
        public static final int EVENT_GET_PRE_ALL_FINISH = REQUIRE_UPDATE_FORCE + 13;

        public static final int EVENT_GET_JUDGE_JOKE_SUCC = REQUIRE_UPDATE_FORCE  + 14;
        public static final int EVENT_GET_JUDGE_JOKE_FAIL = REQUIRE_UPDATE_FORCE  + 15;
        public static final int EVENT_GET_JUDGE_JOKE_NO_MORE = REQUIRE_UPDATE_FORCE  + 16;

        /**
         * 0x149 = 329, so OUT is 336 and DONE 337.
         */
        public static final int EVENT_INPUT_IN = 0x149;
		public static final int EVENT_INPUT_OUT = EVENT_INPUT_IN + 7;
		public static final int EVENT_INPUT_DONE = EVENT_INPUT_IN + 8;

		/**
		 * Error codes run from 0x100 = 256 to 261, below FAIL at 272, so none of them equals
		 * another code in OP.
		 */
		public static final int ERR_OME = 0x100;
		public static final int ERR_NOSD = ERR_OME + 1;
		public static final int ERR_NET = ERR_NOSD + 1;
		public static final int ERR_IO = ERR_NET + 1;
		public static final int ERR_SYS = ERR_IO + 1;
		public static final int ERR_OUT_OF_STORE = ERR_SYS + 1;
	}

	public static class FILE {
		public static final String LOG_ERR = DIR.TEMP + File.separator + "lengtucao.err";
		public static final String LOG = DIR.TEMP + File.separator + "lengtucao.log";
		public static final String APK_EXTENSION = ".apk";
		public static final String JPG_EXTENSION = ".jpg";
		public static final String TEMP_EXTENSION = ".tmp";
		/**
		 * Separate from HTTP.BUFFER_SIZE, which is 8192.
		 */
		public static final int BUFFER_SIZE = 4096;
	}

	public static class DIR {
		/**
		 * ROOT is the separator followed by COM.NAME, "/TuCao" where the separator is "/"; BACKUP,
		 * DATA and SAVE sit one level below it, and SPLASH, CACHE, TEMP, IMG and SHARE_IMG one
		 * level below DATA.
		 */
		public static final String ROOT = File.separator + COM.NAME;
		public static final String BACKUP = ROOT + File.separator + "backup";
		public static final String DATA = ROOT + File.separator + "data";
		public static final String SAVE = ROOT + File.separator + "save";
		public static final String SPLASH = DATA + File.separator + "splash";
		public static final String CACHE = DATA + File.separator + "cache";
		public static final String TEMP = DATA + File.separator + "temp";
		public static final String IMG = DATA + File.separator + "image";
        public static final String SHARE_IMG =DATA + File.separator + "share";
	}
}
