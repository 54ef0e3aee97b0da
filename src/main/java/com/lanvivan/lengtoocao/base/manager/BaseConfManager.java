/*
 * Reads app and device facts through one lazily created shared instance: locale language and
 * country, the channel from manifest meta-data, version code and name, and app name. Each getter
 * stores its result in a field. When the lookup throws, the getter returns whatever that field
 * last held instead of failing.
 */
package com.lanvivan.lengtoocao.base.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lanvivan.lengtoocao.R;

import java.util.Locale;

public class BaseConfManager {

	/* 实例对象 */
	private static BaseConfManager instance = null;
	private String language;
	private String country;
	private String channel;
	/**
	 * These start values are what a package lookup failure returns until a lookup succeeds, so a
	 * first failure yields 0 and "0".
	 */
	private int versionCode = 0;
	private String versionName = "0";

	/**
	 * 构造函数
	 */
	private BaseConfManager() {
	}

	/**
	 * 获得Manager实例对象
	 * 
	 * @return
	 */
	public static BaseConfManager getInstance() {
		// The second null check inside the lock stops two threads that both passed the first check
		// from creating two instances.
		if (instance == null) {
			synchronized (BaseConfManager.class) {
				if (instance == null) {
					instance = new BaseConfManager();
				}
			}
		}
		return instance;
	}

	public String getLanguage(){
		try{
			language = Locale.getDefault().getLanguage();
		} catch(Exception e){
			;
		}
		return language;
	}
	
	public String getCountry(){
		try{
			country = Locale.getDefault().getCountry();
		} catch(Exception e){
			;
		}
		return country;
	}
	
	public String getChannel(Context context) {
		try {
			// getMetaData catches its own errors, so this stores null or "null" rather than
			// keeping an older channel value.
			channel = getMetaData(context, "UMENG_CHANNEL");
		} catch (Exception e) {
			;
		}
		return channel;
	}
	
	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public int getVersionCode(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getApplicationContext().getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (Exception e) {
			;
		}
		return versionCode;
	}

	/**
	 * 获取版本名
	 * 
	 * @return 当前应用的版本名
	 */
	public String getVersionName(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getApplicationContext().getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			;
		}
		return versionName;
	}

	/**
	 * 获取AndroidMainifest.xml中的MetaData
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public String getMetaData(Context context, String key) {
		String value = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// get returns Object, so String.valueOf(Object) is used: a missing key gives the text
			// "null". A null metaData bundle throws instead and leaves value as null.
			value = String.valueOf(appInfo.metaData.get(key));
		} catch (Exception e) {
			;
		}
		return value;
	}

	/**
	 * 获取本应用的名称
	 * 
	 * @param context
	 * @return
	 */
	public String getAppName(Context context) {
		return context.getResources().getString(R.string.app_name);
	}

}
