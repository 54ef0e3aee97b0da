/*
 * Base activity whose subclasses get a TAG equal to their own runtime simple class name.
 */
package com.lanvivan.lengtoocao.activity;

import android.app.Activity;

/**
 * 除MainActivity外所有页面的基类，提供日志TAG
 */
public class BaseActivity extends Activity {

	protected String TAG = this.getClass().getSimpleName();
}
