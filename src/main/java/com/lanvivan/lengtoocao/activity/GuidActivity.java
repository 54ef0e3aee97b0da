/*
 * Shows five full-screen guide images in a ViewPager and closes itself shortly after the user
 * reaches the last page. Arriving on the last page posts a delayed message to the handler. When it
 * fires, the screen finishes with a fade-out animation and, if it was opened from the splash
 * screen, first starts MainActivity. The isFromSplash extra read in onCreate decides that branch,
 * so it must be set before any page is selected.
 */
package com.lanvivan.lengtoocao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.adapter.NewBaseGuideAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuidActivity extends BaseActivity {

    private ArrayList<View> views;
    private ViewPager guid_vp;

    private boolean isFromSplash;

    private Handler handler = new Handler() {

            public void handleMessage(Message msg) {
                // 引导页结束后跳转到首页
                if (isFromSplash) {
                    startActivity(new Intent(GuidActivity.this, MainActivity.class));
                    finish();
                    overridePendingTransition(0, R.anim.base_guid_anim_out);
                }
                finish();
                overridePendingTransition(0, R.anim.base_guid_anim_out);
            }
        };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_layout);

        // Requires the starting Intent to carry extras. AboutUsActivity passes false, so a guide
        // opened from there just closes.
        isFromSplash = getIntent().getExtras().getBoolean("isFromSplash");

        initView();

        setListener();
    }

    public void initView() {

        final List<Integer> guides = new ArrayList<Integer>();
        guides.add(R.drawable.guid_01);
        guides.add(R.drawable.guid_02);
        guides.add(R.drawable.guid_03);
        guides.add(R.drawable.guid_04);
        guides.add(R.drawable.guid_05);

        views = new ArrayList<View>();

        for (int i = 0; i < guides.size(); i++) {
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each image fills the page and is cropped to keep its aspect ratio.
            iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            iv.setImageResource(guides.get(i));
            views.add(iv);
        }

        guid_vp = (ViewPager) findViewById(R.id.guid_vp);
        guid_vp.setAdapter(new NewBaseGuideAdapter(views));
        guid_vp.setCurrentItem(0);
    }

    public void setListener() {

        guid_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With five images the last index is 4. Removing pending message 0 before posting
                // a new one means repeated visits to the last page leave a single pending exit,
                // timed 800 ms from the latest visit. Swiping away does not cancel it.
                if (position == views.size()-1) {
                    // 再次来到最后一页时只留一次跳转
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0, 800L);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (views != null) {
            views.clear();
            views = null;
        }
    }
}
