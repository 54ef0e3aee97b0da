/*
 * Hosts four bottom tabs, each a fragment in a FragmentTabHost with its own inflated indicator
 * view. onCreate starts an update check, builds the indicators in initTabView and then adds the
 * tabs in initView, which uses those indicators, so the two calls must keep that order. A
 * tab-change listener keeps exactly one indicator selected, the shared database helper gets this
 * activity as its context, and test_token asks the server whether the stored token still works.
 * Back must be pressed twice within two seconds to close the database and finish.
 */
package com.lanvivan.lengtoocao.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.db.MySQlite;
import com.lanvivan.lengtoocao.fragment.MoreFragment;
import com.lanvivan.lengtoocao.fragment.MyTuCaoFragment;
import com.lanvivan.lengtoocao.fragment.RankFragment;
import com.lanvivan.lengtoocao.fragment.TuCaoWoFragment;
import com.lanvivan.lengtoocao.manager.BaseManager;
import com.lanvivan.lengtoocao.manager.TuCaoManager;
import com.lanvivan.lengtoocao.manager.UserManager;
import com.lanvivan.lengtoocao.view.MyDialog;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

/**
 * 主页面
 */
public class MainActivity extends FragmentActivity {

	/**
	 * Tags are in tab order; the change listener compares against them ignoring case.
	 */
	private String[] TabTag = { "tab1", "tab2", "tab3", "tab4" };
	private LinearLayout tab_rank_view; // 热榜tab
	private LinearLayout tab_tucaowo_view; // 吐槽我tab
	private LinearLayout tab_mytucao_view; // 我吐槽的tab
	private LinearLayout tab_more_view; // 更多tab
	private FragmentTabHost mTabHost;
	/**
	 * Time of the last back press; it starts at 0, so the first press always shows the prompt.
	 */
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Update checks are allowed on any network, not only Wi-Fi; set before the check starts.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		initTabView();
		initView();

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Each branch selects one indicator and clears the other three, so the highlighted
				// view follows the current tab.
				if (tabId.equalsIgnoreCase(TabTag[0])) {

					tab_rank_view.setSelected(true);
					tab_tucaowo_view.setSelected(false);
					tab_mytucao_view.setSelected(false);
					tab_more_view.setSelected(false);
				} else if (tabId.equalsIgnoreCase(TabTag[1])) {
					tab_rank_view.setSelected(false);
					tab_tucaowo_view.setSelected(true);
					tab_mytucao_view.setSelected(false);
					tab_more_view.setSelected(false);
				} else if (tabId.equalsIgnoreCase(TabTag[2])) {
					tab_rank_view.setSelected(false);
					tab_tucaowo_view.setSelected(false);
					tab_mytucao_view.setSelected(true);
					tab_more_view.setSelected(false);
				} else if (tabId.equalsIgnoreCase(TabTag[3])) {

					tab_rank_view.setSelected(false);
					tab_tucaowo_view.setSelected(false);
					tab_mytucao_view.setSelected(false);
					tab_more_view.setSelected(true);
				}
			}
		});
		MySQlite.getInstance().setContext(this);
		test_token();
		
	
	}
	/**
	 * 通过TuCaoManager中的TestToken 测试登陆是否失效
	 */
	public void test_token(){
		// Read statically; when no token or an empty one is stored, no check is made.
		String token = UserManager.getUserToken(this);
		if (token != null && !"".equals(token)) {
			TuCaoManager.getInstance().TestToken(this, new BaseManager.DataCallback<Boolean>() {

				@Override
				public void processData(Boolean data, boolean success) {
					if (success) {
						// The dialog appears only when the request succeeded and the server
						// answered false; a failed request does nothing.
						if (! data) {
							MyDialog mydialog = new MyDialog(MainActivity.this, R.style.MyDialog);
							mydialog.show();
						}
					}
				}
			});
		}
	}
	/**
	 * 初始化tab视图
	 */
	public void initTabView() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab; realtabcontent is the container the fragments are
		// placed in.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		// 设置底部标签
		tab_rank_view = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_rank_view, null);
		// All four indicators inflate tab_rank_view and assume child 0 is the image and child 1
		// the text.
		ImageView imageView_1 = (ImageView) tab_rank_view.getChildAt(0);
		TextView textView_1 = (TextView) tab_rank_view.getChildAt(1);
		imageView_1.setBackgroundResource(R.drawable.selector_tab_rank_bg);
		textView_1.setText(R.string.tab_tucao_rank);
		tab_tucaowo_view = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_rank_view, null);
		ImageView imageView_2 = (ImageView) tab_tucaowo_view.getChildAt(0);
		TextView textView_2 = (TextView) tab_tucaowo_view.getChildAt(1);
		imageView_2.setBackgroundResource(R.drawable.selector_tab_tc_group_bg);
		textView_2.setText(R.string.tab_tucao_group);
		tab_mytucao_view = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_rank_view, null);
		ImageView imageView_3 = (ImageView) tab_mytucao_view.getChildAt(0);
		TextView textView_3 = (TextView) tab_mytucao_view.getChildAt(1);
		imageView_3.setBackgroundResource(R.drawable.selector_tab_my_tc_bg);
		textView_3.setText(R.string.tab_tuocao_my);
		tab_more_view = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_rank_view, null);
		ImageView imageView_4 = (ImageView) tab_more_view.getChildAt(0);
		TextView textView_4 = (TextView) tab_more_view.getChildAt(1);
		imageView_4.setBackgroundResource(R.drawable.selector_tab_more_bg);
		textView_4.setText(R.string.tab_tucao_more);
	}
	/**
	 * 初始化tab页面
	 */
	public void initView() {


		// 为每一个Tab按钮设置图标、文字和内容
		TabHost.TabSpec rank_tb = mTabHost.newTabSpec(TabTag[0])
				.setIndicator(tab_rank_view);
		// The order of addTab calls sets the tab order, and the first tab added is the one shown
		// at start.
		mTabHost.addTab(rank_tb, RankFragment.class, null);

		TabHost.TabSpec tc_group_tb = mTabHost.newTabSpec(TabTag[1]).setIndicator(
				tab_tucaowo_view);
		mTabHost.addTab(tc_group_tb, TuCaoWoFragment.class, null);

		TabHost.TabSpec tc_my_tb = mTabHost.newTabSpec(TabTag[2]).setIndicator(
				tab_mytucao_view);
		mTabHost.addTab(tc_my_tb, MyTuCaoFragment.class, null);

		TabHost.TabSpec more_tb = mTabHost.newTabSpec(TabTag[3]).setIndicator(
				tab_more_view);
		mTabHost.addTab(more_tb, MoreFragment.class, null);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics resume here and pause in onPause, so the pair stays balanced.
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getAction() == KeyEvent.ACTION_DOWN))   
        {  
            // Example: with exitTime 9000 and a press at 10000 the gap is 1000, not over 2000, so
            // the app exits; a press at 12000 gives 3000, which shows the prompt and resets
            // exitTime.
            if ((System.currentTimeMillis() - exitTime) > 2000) 
            {  
                Toast.makeText(getApplicationContext(), "再按一次退出程序",  
                	Toast.LENGTH_SHORT).show();  
                exitTime = System.currentTimeMillis();  
            } else  
            {  
                MySQlite.getInstance().closedb();
                finish();  
            } 
            // The back event is consumed either way, so the default back handling never finishes
            // the activity.
            flag = true;
        }else{
        	flag = super.onKeyDown(keyCode, event);
        }
		return flag;
	}

}
