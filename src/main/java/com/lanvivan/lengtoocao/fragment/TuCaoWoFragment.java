/*
 * Shows two pull-to-refresh waterfall pages of posts, a popular page and a newest page, inside a
 * ViewPager, plus a popup for picking a category and a button that starts a photo pick leading to
 * the publish screen. Button taps, popup picks, page changes and pull gestures all go through
 * getPopularData or getNewData, which turn the classify button's current label into a type key.
 * getTuCaoPopularList and getTuCaoNewList then serve load-more from the SQLite cache when it has
 * rows, and otherwise ask TuCaoManager. The callback updates the list, adapter and cursor, and
 * rewrites or extends the cache table on a background thread. The two lists, the classify label
 * and the two string cursors are state shared by all these paths, and onCreateView must build
 * views and the popup before listeners are attached.
 */
package com.lanvivan.lengtoocao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivan.lengtoocao.Bean.BaseThemeTCBean;
import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.activity.PhotoManagerActivity;
import com.lanvivan.lengtoocao.activity.PublishTucaoActivity;
import com.lanvivan.lengtoocao.adapter.BaseTuCaoWoAdapter;
import com.lanvivan.lengtoocao.adapter.TuCaoViewPagerAdapter;
import com.lanvivan.lengtoocao.db.MySQlite;
import com.lanvivan.lengtoocao.manager.BaseManager;
import com.lanvivan.lengtoocao.manager.TuCaoManager;
import com.lanvivan.lengtoocao.util.ActivityUtils;
import com.lanvivan.lengtoocao.util.CONST;
import com.lanvivan.lengtoocao.view.XWaterFall;

import java.util.ArrayList;
import java.util.List;

public class TuCaoWoFragment extends Fragment {
    /**
     * Page 0 holds popularWaterFall and page 1 holds newestWaterFall, the order in which initView
     * adds them; every getCurrentItem check and setCurrentItem call relies on it.
     */
    private ViewPager tcw_vp;
    private Button bt_newest, bt_popular, classify, bt_upload;
    private TuCaoViewPagerAdapter mViewPagerAdapter;
    private PopupWindow mClassifyPopupWindow;
    /**
     * Entries of the category popup; setPopupText rewrites their texts so that they list the
     * categories other than the current one, so an entry's text, not its field name, decides which
     * category it picks.
     */
    private TextView tv_one, tv_two, tv_three, tv_four, tv_five;
    private XWaterFall popularWaterFall, newestWaterFall;
    private BaseTuCaoWoAdapter popolarAdapter, newestAdapter;
    /**
     * Each list is the same object its adapter was built with, so the code changes them in place
     * and then calls notifyDataSetChanged instead of assigning new lists.
     */
    private ArrayList<BaseThemeTCBean> popularList, newestList;
    /**
     * Root view inflated in onCreateView; initView looks up its widgets through it.
     */
    private View view;
    private List<XWaterFall> waterFalls;
    /**
     * Load-more cursors are kept as strings because they are passed straight on as the start
     * argument. popular_start_num comes from the last popular item's tc_total_num.
     * newest_start_time comes from the last newest item's tc_time.
     */
    private String popular_start_num = "0";
    private String newest_start_time = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent; the returned view is what the Fragment shows.
        view = inflater.inflate(R.layout.fragment_tucaowo_layout, null);
        // initView creates the buttons, lists and adapters, and ClassifyPopupWindow creates the
        // tv_* entries; setListener touches both, so it has to run last.
        initView();
        ClassifyPopupWindow();
        setListener();
        // A cached table is shown without a network call. The cursor is then taken from the last
        // cached row, if there is one. For example, a last row with tc_total_num 42 makes the next
        // load-more send "42".
        if (MySQlite.getInstance().tabbleIsExist("table_themepopular")) {
            popularList
                    .addAll(MySQlite
                            .getInstance()
                            .query_theme("table_themepopular", -1, "all"));
            popolarAdapter.notifyDataSetChanged();
            if (popularList.size() != 0)
                popular_start_num = popularList
                        .get(popularList.size() - 1).tc_total_num + "";
        } else {
            // With no cache table, the first popular page of every category is fetched from "0" as
            // a refresh, and that refresh then creates and fills the table.
            getTuCaoPopularList("all", "0", "true");
        }
        return view;
    }

    private void setListener() {
        bt_newest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switching to page 1 fires onPageSelected, which fills or refreshes the newest
                // list.
                tcw_vp.setCurrentItem(1);
            }
        });
        bt_popular.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tcw_vp.setCurrentItem(0);
            }
        });
        classify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mClassifyPopupWindow.update();
                mClassifyPopupWindow.showAsDropDown(classify);
            }
        });
        bt_upload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        PhotoManagerActivity.class);
                // The request code must match the case in onActivityResult, which forwards the
                // chosen photo.
                startActivityForResult(intent, CONST.CodeKey.TO_SELECT_PHOTO);
                // The picker slides in from the bottom, and 0 means no exit animation for this
                // screen.
                getActivity().overridePendingTransition(
                        R.anim.umeng_socialize_slide_in_from_bottom, 0);
            }
        });
        tv_one.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // setPopupText stores the chosen label in classify before the fetch, because
                // getPopularData and getNewData read the category from classify's text.
                setPopupText(tv_one.getText().toString());
                if (tcw_vp.getCurrentItem() == 0) {
                    // The refresh flag is "true", so the callback replaces the list with the
                    // category's first page, which starts at "0".
                    getPopularData("0", "true");
                } else {
                    getNewData("0", "true");
                }

            }

        });
        // Same flow as the first entry: relabel, then refresh the current page's first page for
        // the chosen category.
        tv_two.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setPopupText(tv_two.getText().toString());
                if (tcw_vp.getCurrentItem() == 0) {
                    getPopularData("0", "true");
                } else {
                    getNewData("0", "true");
                }

            }
        });
        tv_three.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setPopupText(tv_three.getText().toString());
                if (tcw_vp.getCurrentItem() == 0) {
                    getPopularData("0", "true");
                } else {
                    getNewData("0", "true");
                }

            }
        });
        tv_four.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setPopupText(tv_four.getText().toString());
                if (tcw_vp.getCurrentItem() == 0) {
                    // Clearing first makes popularList.size() zero, so the start sent is "0"; with
                    // refresh "true", getTuCaoPopularList skips the cache and goes to the network.
                    popularList.clear();
                    popolarAdapter.notifyDataSetChanged();
                    getPopularData(popularList.size() + "", "true");
                } else {
                    // Same as on the popular page: the cleared newestList turns the start into "0"
                    // before the refresh request.
                    newestList.clear();
                    newestAdapter.notifyDataSetChanged();
                    getNewData(newestList.size() + "", "true");
                }

            }
        });
        tv_five.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setPopupText(tv_five.getText().toString());
                if (tcw_vp.getCurrentItem() == 0) {
                    popularList.clear();
                    popolarAdapter.notifyDataSetChanged();
                    getPopularData(popularList.size() + "", "true");
                } else {
                    newestList.clear();
                    newestAdapter.notifyDataSetChanged();
                    getNewData(newestList.size() + "", "true");
                }

            }
        });
        setXWaterFallListener();
    }

    /**
     * A pull-down on either page reloads its first page for the current category from "0", and a
     * pull-up continues from that page's saved cursor.
     */
    public void setXWaterFallListener() {
        popularWaterFall.setXListViewListener(new XWaterFall.IXListViewListener() {

            @Override
            public void onRefresh() {
                getPopularData("0", "true");

            }

            @Override
            public void onLoadMore() {
                // Load-more passes the saved cursor; getTuCaoPopularList may still answer from
                // cached rows without using it.
                getPopularData(popular_start_num, "false");
            }
        }, 3);
        newestWaterFall.setXListViewListener(new XWaterFall.IXListViewListener() {

            @Override
            public void onRefresh() {
                getNewData("0", "true");

            }

            @Override
            public void onLoadMore() {
                // The newest page's cursor is the last item's tc_time, not a count.
                getNewData(newest_start_time, "false");
            }
        }, 4);
    }

    private void initView() {
        // The lists exist before the adapters are built, so each adapter holds the list that later
        // code mutates.
        newestList = new ArrayList<BaseThemeTCBean>();
        popularList = new ArrayList<BaseThemeTCBean>();
        tcw_vp = (ViewPager) view.findViewById(R.id.tcw_vp);
        bt_newest = (Button) view.findViewById(R.id.bt_newest);
        bt_popular = (Button) view.findViewById(R.id.bt_popular);
        classify = (Button) view.findViewById(R.id.classify);
        bt_upload = (Button) view.findViewById(R.id.bt_upload);
        newestAdapter = new BaseTuCaoWoAdapter(getActivity(), newestList);
        popolarAdapter = new BaseTuCaoWoAdapter(getActivity(), popularList);
        popularWaterFall = new XWaterFall(getActivity());
        // Both pull directions start enabled; a load-more that returns an empty page later
        // disables pull-up until the next refresh.
        popularWaterFall.setPullRefreshEnable(true);
        popularWaterFall.setPullLoadEnable(true);
        popularWaterFall.setAdapter(popolarAdapter);
        newestWaterFall = new XWaterFall(getActivity());
        newestWaterFall.setAdapter(newestAdapter);
        newestWaterFall.setPullRefreshEnable(true);
        newestWaterFall.setPullLoadEnable(true);
        // Insertion order fixes the page indexes: popular is 0 and newest is 1.
        waterFalls = new ArrayList<XWaterFall>();
        waterFalls.add(popularWaterFall);
        waterFalls.add(newestWaterFall);
        mViewPagerAdapter = new TuCaoViewPagerAdapter(waterFalls);
        tcw_vp.setAdapter(mViewPagerAdapter);
        // The initial button state matches page 0, which setCurrentItem(0) selects.
        bt_newest.setSelected(false);
        bt_popular.setSelected(true);
        tcw_vp.setCurrentItem(0);
        tcw_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                case 0:
                    bt_popular.setSelected(true);
                    bt_newest.setSelected(false);
                    break;
                case 1:
                    bt_popular.setSelected(false);
                    bt_newest.setSelected(true);
                    // The cache is used only while the newest list is still empty and its table
                    // exists. In every other case, including each return to page 1 once items are
                    // loaded, a first-page refresh for the current category is requested.
                    if (newestList.size()==0&&MySQlite.getInstance().tabbleIsExist("table_themenew")) {
                        // The cached rows are queried for "all", so the label is reset to match;
                        // later getNewData calls read this label.
                        classify.setText("全部");
                        newestList
                                .addAll(MySQlite
                                        .getInstance()
                                        .query_theme("table_themenew", -1,
                                                "all"));
                        newestAdapter.notifyDataSetChanged();
                        // An empty cache table leaves the cursor at its previous value.
                        if (newestList.size() != 0)
                            newest_start_time = newestList.get(
                                    newestList.size() - 1).tc_time + "";
                    } else {
                        getNewData("0", "true");
                    }
                    break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Builds the category popup once; the true argument makes it focusable, and a background
     * drawable together with outside-touchable lets a touch outside close it.
     */
    public void ClassifyPopupWindow() {
        View popupView = LayoutInflater.from(getActivity()).inflate(
                R.layout.popupwindow_view, null);
        mClassifyPopupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mClassifyPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mClassifyPopupWindow.setOutsideTouchable(true);
        // The ids follow the entries' first labels, but setPopupText replaces those texts after
        // each pick.
        tv_one = (TextView) popupView.findViewById(R.id.tv_news);
        tv_two = (TextView) popupView.findViewById(R.id.tv_amusement);
        tv_three = (TextView) popupView.findViewById(R.id.tv_sport);
        tv_four = (TextView) popupView.findViewById(R.id.tv_cartoon);
        tv_five = (TextView) popupView.findViewById(R.id.tv_game);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled pick does nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case CONST.CodeKey.TO_SELECT_PHOTO:
                // The picked path, returned under "photo_path", is handed on to
                // PublishTucaoActivity under the key "UploadPic".
                String picPath = data.getStringExtra("photo_path");
                Bundle bundle = new Bundle();
                bundle.putString("UploadPic", picPath);
                ActivityUtils.startActivityWithExtras(getActivity(),
                        PublishTucaoActivity.class, bundle);
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The five entries always list the six labels minus the chosen one, in the fixed order 全部, 新闻,
     * 娱乐, 体育, 动漫, 游戏. For example, "体育" leaves 全部, 新闻, 娱乐, 动漫, 游戏. A label outside these six
     * changes only classify's text.
     */
    public void setPopupText(String type) {
        classify.setText(type);
        if (type.equals("全部")) {
            tv_one.setText("新闻");
            tv_two.setText("娱乐");
            tv_three.setText("体育");
            tv_four.setText("动漫");
            tv_five.setText("游戏");
        } else if (type.equals("新闻")) {
            tv_one.setText("全部");
            tv_two.setText("娱乐");
            tv_three.setText("体育");
            tv_four.setText("动漫");
            tv_five.setText("游戏");
        } else if (type.equals("娱乐")) {
            tv_one.setText("全部");
            tv_two.setText("新闻");
            tv_three.setText("体育");
            tv_four.setText("动漫");
            tv_five.setText("游戏");
        } else if (type.equals("体育")) {
            tv_one.setText("全部");
            tv_two.setText("新闻");
            tv_three.setText("娱乐");
            tv_four.setText("动漫");
            tv_five.setText("游戏");
        } else if (type.equals("动漫")) {
            tv_one.setText("全部");
            tv_two.setText("新闻");
            tv_three.setText("娱乐");
            tv_four.setText("体育");
            tv_five.setText("游戏");
        } else if (type.equals("游戏")) {
            tv_one.setText("全部");
            tv_two.setText("新闻");
            tv_three.setText("娱乐");
            tv_four.setText("体育");
            tv_five.setText("动漫");
        }
        // The popup closes after every pick, known label or not.
        mClassifyPopupWindow.dismiss();
    }

    /**
     * type is the key from getPopularData, start is the cursor, and refresh is "true" or "false".
     * For load-more, the cache is queried first with popularList.size() - 1 as its position
     * argument, whereas onCreateView passes -1 to read all rows. When that query returns rows,
     * they are appended, the cursor advances, and no network request is made.
     */
    public void getTuCaoPopularList(String type, String start, String refresh) {
        if (refresh.equals("false")) {
            List<BaseThemeTCBean> list = MySQlite.getInstance().query_theme("table_themepopular",
                    popularList.size() - 1, type);
            if (list != null && list.size() > 0) {
                popularList.addAll(list);
                popolarAdapter.notifyDataSetChanged();
                popular_start_num = popularList
                        .get(popularList.size() - 1).tc_total_num + "";
                popularWaterFall.stopLoadMore();
                return;
            }
        }
        // Reached for every refresh, and for a load-more once the cache has nothing more to give.
        TuCaoManager.getInstance().getThemeTCPopularList(getActivity(), type,
                start, refresh,
                new BaseManager.DataCallback<List<BaseThemeTCBean>>() {

                    @Override
                    public void processData(List<BaseThemeTCBean> data,
                            boolean success) {
                        // Both indicators stop whatever the result, so the gesture ends even when
                        // the page is empty.
                        popularWaterFall.stopRefresh();
                        popularWaterFall.stopLoadMore();
                        // A null or empty page leaves the list, the cache and the cursor as they
                        // were.
                        if (data != null && data.size() > 0) {
                            if (refresh.equals("false")) {
                                // Load-more appends the new page after what is already shown.
                                popularList.addAll(data);
                                popolarAdapter.notifyDataSetChanged();
                                // The page just loaded is appended to the cache on a worker
                                // thread, keeping database work off the main thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (int i = 0; i < data
                                                .size(); i++) {
                                            MySQlite.getInstance().insert_theme(
                                                    "table_themepopular",
                                                    data.get(i));
                                        }
                                        Thread.currentThread().interrupt();
                                    }

                                }).start();
                            } else {
                                // A refresh turns pull-up back on in case an earlier empty
                                // load-more turned it off.
                                popularWaterFall.setPullLoadEnable(true);
                                // The list is replaced instead of appended to, so it holds exactly
                                // the received page.
                                popularList.clear();
                                popularList.addAll(data);
                                popolarAdapter.notifyDataSetChanged();
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // The table is dropped, recreated and refilled from the
                                        // page, so the cache mirrors exactly the list now shown.
                                        MySQlite.getInstance().delete_table(
                                                "table_themepopular");
                                        MySQlite.getInstance().table_theme(
                                                "table_themepopular");
                                        for (int i = 0; i < data.size(); i++) {
                                            MySQlite.getInstance().insert_theme(
                                                    "table_themepopular",
                                                    data.get(i));
                                        }
                                        Thread.currentThread().interrupt();
                                    }

                                }).start();
                            }

                            // Set after either branch from the new last item; for example, a last
                            // item with tc_total_num 17 makes the next load-more send "17".
                            popular_start_num = popularList
                                    .get(popularList.size() - 1).tc_total_num
                                    + "";
                        }
                        // A successful load-more that returns an empty page marks the end: pull-up
                        // is disabled and a toast is shown.
                        if (refresh.equals("false") && success
                                && data.size() == 0) {
                            popularWaterFall.setPullLoadEnable(false);
                            Toast.makeText(getActivity(), "已经到底啦,不如去发张图片吐点儿槽吧",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Same flow as getTuCaoPopularList, applied to newestList, table_themenew, newestWaterFall and
     * a cursor taken from tc_time.
     */
    public void getTuCaoNewList(String type, String start, String refresh) {
        if (refresh.equals("false")) {
            // As on the popular page, cached rows after the shown ones answer a load-more without
            // a network call.
            List<BaseThemeTCBean> list = MySQlite.getInstance().query_theme("table_themenew",
                    newestList.size() - 1, type);
            if (list != null && list.size() > 0) {
                newestList.addAll(list);
                newestAdapter.notifyDataSetChanged();
                newest_start_time = newestList
                        .get(newestList.size() - 1).tc_time + "";
                newestWaterFall.stopLoadMore();
                return;
            }
        }
        // Reached for every refresh, and for a load-more that the cache could not serve.
        TuCaoManager.getInstance().getThemeTCNewList(getActivity(), type,
                start, refresh,
                new BaseManager.DataCallback<List<BaseThemeTCBean>>() {

                    @Override
                    public void processData(List<BaseThemeTCBean> data,
                            boolean success) {
                        // Indicators stop before the data is checked, so an empty or failed
                        // response still ends the gesture.
                        newestWaterFall.stopRefresh();
                        newestWaterFall.stopLoadMore();
                        if (data != null && data.size() > 0) {
                            // In the refresh branch the list is cleared and refilled below, so it
                            // ends up holding only the page received.
                            newestList.addAll(data);
                            newestAdapter.notifyDataSetChanged();
                            // Load-more only caches the page, since it has already been appended
                            // above.
                            if (refresh.equals("false")) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The page just loaded is cached, as on the popular page.
                                        for (int i = 0; i < data
                                                .size(); i++) {
                                            MySQlite.getInstance().insert_theme(
                                                    "table_themenew",
                                                    data.get(i));
                                        }
                                        Thread.currentThread().interrupt();
                                    }

                                }).start();

                            } else {
                                // Refresh re-enables pull-up, clears the list, and refills it with
                                // the page alone.
                                newestWaterFall.setPullLoadEnable(true);
                                newestList.clear();
                                newestList.addAll(data);
                                newestAdapter.notifyDataSetChanged();
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The table is rebuilt from the page, so the cache matches
                                        // the refreshed list.
                                        MySQlite.getInstance().delete_table(
                                                "table_themenew");
                                        MySQlite.getInstance().table_theme(
                                                "table_themenew");
                                        for (int i = 0; i < data.size(); i++) {
                                            MySQlite.getInstance().insert_theme(
                                                    "table_themenew",
                                                    data.get(i));
                                        }
                                    }

                                }).start();
                            }
                            // The next load-more sends the last item's tc_time as a string.
                            newest_start_time = newestList
                                    .get(newestList.size() - 1).tc_time + "";
                        }
                        // An empty successful load-more ends paging on this page until a refresh
                        // turns it back on.
                        if (refresh.equals("false") && success
                                && data.size() == 0) {
                            newestWaterFall.setPullLoadEnable(false);
                            Toast.makeText(getActivity(), "已经到底啦,不如去发张图片吐点儿槽吧",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Maps the classify label to the request key: 全部 to all, 动漫 to cartoon, 新闻 to news, 娱乐 to fun,
     * 体育 to sport and 游戏 to game. For any other label no request is made, and nothing calls
     * stopRefresh or stopLoadMore.
     */
    public void getNewData(String start, String fresh) {
        if (classify.getText().equals("全部")) {
            getTuCaoNewList("all", start, fresh);
        } else if (classify.getText().equals("动漫")) {
            getTuCaoNewList("cartoon", start, fresh);
        } else if (classify.getText().equals("新闻")) {
            getTuCaoNewList("news", start, fresh);
        } else if (classify.getText().equals("娱乐")) {
            getTuCaoNewList("fun", start, fresh);
        } else if (classify.getText().equals("体育")) {
            getTuCaoNewList("sport", start, fresh);
        } else if (classify.getText().equals("游戏")) {
            getTuCaoNewList("game", start, fresh);
        }
    }

    /**
     * Uses the same label-to-key mapping as getNewData, but sends the request to the popular list.
     */
    public void getPopularData(String start, String fresh) {
        if (classify.getText().equals("全部")) {
            getTuCaoPopularList("all", start, fresh);
        } else if (classify.getText().equals("动漫")) {
            getTuCaoPopularList("cartoon", start, fresh);
        } else if (classify.getText().equals("新闻")) {
            getTuCaoPopularList("news", start, fresh);
        } else if (classify.getText().equals("娱乐")) {
            getTuCaoPopularList("fun", start, fresh);
        } else if (classify.getText().equals("体育")) {
            getTuCaoPopularList("sport", start, fresh);
        } else if (classify.getText().equals("游戏")) {
            getTuCaoPopularList("game", start, fresh);
        }
    }
}
