/*
 * Subclass of BaseTCAdapter that adds nothing of its own; it only passes the context and list to
 * the parent constructor.
 */
package com.lanvivan.lengtoocao.adapter;

import android.content.Context;

import com.lanvivan.lengtoocao.Bean.BaseTCBean;

import java.util.ArrayList;

/**
 * 我的吐槽、我的评论、我的收藏列表的适配器，行与热榜相同（图片、内容、评分、日期，点击进入详情）。
 */
public class MyTuCaoAdapter extends BaseTCAdapter {

	public MyTuCaoAdapter(Context context, ArrayList<BaseTCBean> list) {
		super(context, list);
	}
}
