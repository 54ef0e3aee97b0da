/*
 * Shows a full-screen splash for 1.5 seconds, then opens the guide on the first launch and the
 * main screen on later ones. The choice rests on the "IS_FIRST_USEING" preference, which defaults
 * to true and is set to false just before the guide opens, so only one launch sees the guide.
 * onCreate also configures analytics and records one custom event. The back key is swallowed, so
 * the delayed jump is not skipped by pressing back.
 */
package com.lanvivan.lengtoocao.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.base.manager.BaseConfManager;
import com.lanvivan.lengtoocao.base.manager.BasePrefManager;
import com.lanvivan.lengtoocao.util.ActivityUtils;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends BaseActivity {

	private static final long SPLASH_DELAY_MILLIS = 1500;

	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;

	private boolean isFirstIn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_splash);
		initView();
		
		// 关闭自动捕获异常
		StatConfig.setAutoExceptionCaught(false);
		// 关闭调试模式
		StatConfig.setDebugEnable(false);
		StatConfig.setInstallChannel((BaseConfManager.getInstance().getChannel(this)));

		// 自定义事件统计
		StatService.trackCustomEvent(this, "onCreate", "");
		
		MobclickAgent.setDebugMode(false);
	       
	        
	}

	
	public  void initView(){
		// A missing preference reads as true, which is how a fresh install gets treated as a first
		// launch.
		isFirstIn = BasePrefManager.getInstance().getBooleanFromPrefs(SplashActivity.this, "IS_FIRST_USEING", true) ;
		if (!isFirstIn) {
			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
		} else {
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
		}
	}
	/**
	 * Field initializers run when the object is constructed, before onCreate, so initView can
	 * already post to this handler. Its messages are handled on the thread that created it.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;
			case GO_GUIDE:
				goGuide();
				break;
			}
		}
	};

	private void goHome() {
		ActivityUtils.startActivityWithAnimSlidin(SplashActivity.this, MainActivity.class);
		finish();
	}

	private void goGuide() {
		// Written before the guide starts, so even if the guide is left early, the next launch
		// goes to the main screen.
		BasePrefManager.getInstance().setBooleanToPrefs(SplashActivity.this, "IS_FIRST_USEING", false) ;
		Bundle bundle=new Bundle();
		// Lets the guide tell that the splash screen opened it.
		bundle.putBoolean("isFromSplash", true);
		ActivityUtils.startActivityWithExtras(this, GuidActivity.class, bundle);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes back presses, so the user cannot leave while the delayed message
		// is pending.
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	

}
