/*
 * Shows three tappable icons for rating one item from 1 to 3. When UserManager reports a login, a
 * tap sends that rating with fxxkid through TuCaoManager. On a successful callback, the icons up
 * to the tapped one turn selected, taps are turned off, and tv shows totalScore plus the rating.
 * Without a login, a tap opens LoginActivity instead. Callers set the id, the total and the
 * TextView before any tap.
 */
package com.lanvivan.lengtoocao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivan.lengtoocao.Bean.BaseTCBean;
import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.activity.LoginActivity;
import com.lanvivan.lengtoocao.manager.BaseManager;
import com.lanvivan.lengtoocao.manager.TuCaoManager;
import com.lanvivan.lengtoocao.manager.UserManager;
import com.lanvivan.lengtoocao.util.ActivityUtils;

public class MyRatingBar extends LinearLayout {

	private View view;
	private Context mContext;
	/**
	 * Set by a successful tap; back to 0 when the bar is given another item (setScore, setRatingBg).
	 */
	private int score = 0;// 分数
	private TextView tv;
	/**
	 * Base number that PlusScore adds the rating to; taps do not change it.
	 */
	private int totalScore;
	/**
	 * Item id sent with each rating request; it is set through setid and must be set before a tap.
	 */
	private String fxxkid;
	private BaseTCBean btcb;

	public MyRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		DrawView();
	}

	public MyRatingBar(Context context) {
		super(context);
		mContext = context;
		DrawView();
	}

	private ImageView ratingbar_one;
	private ImageView ratingbar_two;
	private ImageView ratingbar_three;

	private void DrawView() {
		// 加载布局文件
		view = LayoutInflater.from(mContext).inflate(R.layout.ratingbar, null);
		ratingbar_one = (ImageView) view.findViewById(R.id.ratingbar_one);
		ratingbar_two = (ImageView) view.findViewById(R.id.ratingbar_two);
		ratingbar_three = (ImageView) view.findViewById(R.id.ratingbar_three);
		ratingbar_one.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断是否已登录
				if (UserManager.getInstance().isLogin(mContext)) {
					// The rating is sent as a string. The bar changes only inside the callback, so
					// a failed or pending request leaves the icons as they were and still
					// tappable.
					TuCaoManager.getInstance().setRating(mContext, fxxkid, "1",
							new BaseManager.DataCallback<Boolean>() {
								@Override
								public void processData(Boolean data,
										boolean success) {
									// Both the success flag and the returned value must be true;
									// any other outcome only shows a failure toast.
									if (success && data) {
										score = 1;
										// Clickable is turned off so that further taps on any icon
										// no longer trigger these listeners, until setRatingBg
										// turns it back on.
										setButtonClickable(false);
										// With totalScore 10, tv now shows 11.
										PlusScore(1);
										Toast.makeText(mContext, "评分成功",
												Toast.LENGTH_SHORT).show();
										ratingbar_one
												.setBackgroundResource(R.drawable.rating_luobo_selected);
									} else {
										Toast.makeText(mContext, "评分失败",
												Toast.LENGTH_SHORT).show();
									}
								}
							});
				}
				// 没有登陆
				else {
					// No request is made; after logging in, the user must tap again.
					ActivityUtils.startActivityNoAnimation(mContext,
							LoginActivity.class);
				}
			}
		});

		ratingbar_two.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserManager.getInstance().isLogin(mContext)) {
					// Same flow as the first icon with rating "2"; success lights the first two
					// icons.
					TuCaoManager.getInstance().setRating(mContext, fxxkid, "2",
							new BaseManager.DataCallback<Boolean>() {
								@Override
								public void processData(Boolean data,
										boolean success) {
									if (success && data) {
										score = 2;
										setButtonClickable(false);
										PlusScore(2);
										Toast.makeText(mContext, "评分成功",
												Toast.LENGTH_SHORT).show();
										ratingbar_one
												.setBackgroundResource(R.drawable.rating_luobo_selected);
										ratingbar_two
												.setBackgroundResource(R.drawable.rating_luobo_selected);
									} else {
										Toast.makeText(mContext, "评分失败",
												Toast.LENGTH_SHORT).show();
									}
								}
							});
				} else {
					ActivityUtils.startActivityNoAnimation(mContext,
							LoginActivity.class);
				}
			}
		});
		ratingbar_three.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserManager.getInstance().isLogin(mContext)) {
					// Rating "3" lights all three icons on success.
					TuCaoManager.getInstance().setRating(mContext, fxxkid, "3",
							new BaseManager.DataCallback<Boolean>() {
								@Override
								public void processData(Boolean data,
										boolean success) {
									if (success && data) {
										score = 3;
										setButtonClickable(false);
										PlusScore(3);
										Toast.makeText(mContext, "评分成功",
												Toast.LENGTH_SHORT).show();
										ratingbar_one
												.setBackgroundResource(R.drawable.rating_luobo_selected);
										ratingbar_two
												.setBackgroundResource(R.drawable.rating_luobo_selected);
										ratingbar_three
												.setBackgroundResource(R.drawable.rating_luobo_selected);
									} else {
										Toast.makeText(mContext, "评分失败",
												Toast.LENGTH_SHORT).show();
									}
								}
							});
				} else {
					ActivityUtils.startActivityNoAnimation(mContext,
							LoginActivity.class);
				}

			}
		});
		// 把之前的自定义view add进去
		addView(view);
	}

	public void setButtonClickable(boolean bl) {
		ratingbar_one.setClickable(bl);
		ratingbar_two.setClickable(bl);
		ratingbar_three.setClickable(bl);
	}

	public int getScore() {
		return score;
	}

	/**
	 * Paints a rating that is already known, without sending anything. score goes to 0 and taps
	 * are disabled, so getScore then returns 0. Values other than 1, 2 or 3 change no icon and
	 * leave the previous backgrounds.
	 */
	public void setScore(int i) {
		score = 0;
		setButtonClickable(false);
		if (i == 1) {
			ratingbar_one.setBackgroundResource(R.drawable.rating_luobo_selected);
			ratingbar_two.setBackgroundResource(R.drawable.rating_luobo_normal);
			ratingbar_three
					.setBackgroundResource(R.drawable.rating_luobo_normal);
		} else if (i == 2) {
			ratingbar_one.setBackgroundResource(R.drawable.rating_luobo_selected);
			ratingbar_two
					.setBackgroundResource(R.drawable.rating_luobo_selected);
			ratingbar_three
					.setBackgroundResource(R.drawable.rating_luobo_normal);
		} else if (i == 3) {
			ratingbar_one.setBackgroundResource(R.drawable.rating_luobo_selected);
			ratingbar_two
					.setBackgroundResource(R.drawable.rating_luobo_selected);
			ratingbar_three
					.setBackgroundResource(R.drawable.rating_luobo_selected);
		}

	}

	/**
	 * Computes a sum without storing it, so totalScore keeps its set value. For example,
	 * totalScore 7 and i 3 make tv show "10". setTextView must have been called first.
	 */
	public void PlusScore(int i) {
		int s = i + totalScore;
		tv.setText(s + "");
	}

	public void setTextView(TextView textview) {
		tv = textview;
	}

	public void setTotalScore(int totalscore) {
		totalScore = totalscore;
	}

	public void setid(String id) {
		fxxkid = id;
	}

	/**
	 * Resets all icons to normal and re-enables taps, which a new rating needs before it can be
	 * sent.
	 */
	public void setRatingBg() {
		score = 0;
		setButtonClickable(true);
		ratingbar_one.setBackgroundResource(R.drawable.rating_luobo_normal);
		ratingbar_two.setBackgroundResource(R.drawable.rating_luobo_normal);
		ratingbar_three.setBackgroundResource(R.drawable.rating_luobo_normal);
	}

}
