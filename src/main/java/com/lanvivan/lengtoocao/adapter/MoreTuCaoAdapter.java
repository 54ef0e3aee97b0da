/*
 * Binds BaseTCBean items to list rows and recycles rows through a ViewHolder kept in the row tag.
 * Each bind shows the image under its raw tucao_img_url, scaled to the row width, along with the
 * text, both authors, the rating bar and a favorite button. The button's selected state mirrors
 * is_collected. Listeners created on each bind capture the item. Share and detail open screens
 * with a Bundle, animated when the context is an Activity. Favorite either sends an add request
 * through TuCaoManager or opens the login screen. A favorite reply updates is_collected and calls
 * notifyDataSetChanged, so every visible row is bound again.
 */
package com.lanvivan.lengtoocao.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivan.lengtoocao.Bean.BaseTCBean;
import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.activity.LoginActivity;
import com.lanvivan.lengtoocao.activity.MoreTucaoActivity;
import com.lanvivan.lengtoocao.activity.TuCaoShareActivity;
import com.lanvivan.lengtoocao.activity.TucaoDetailActivity;
import com.lanvivan.lengtoocao.base.manager.BaseDisplayManager;
import com.lanvivan.lengtoocao.manager.BaseManager;
import com.lanvivan.lengtoocao.manager.TuCaoManager;
import com.lanvivan.lengtoocao.manager.UserManager;
import com.lanvivan.lengtoocao.util.ActivityUtils;
import com.lanvivan.lengtoocao.view.MyRatingBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;

public class MoreTuCaoAdapter extends BaseAdapter {

	/**
	 * Stored as passed, with no copy. Its size is the row count and its order the row order.
	 */
	private List<? extends BaseTCBean> mTuCaoList;

	/**
	 * Used for inflation, activity starts and toasts. The image callback casts it to
	 * MoreTucaoActivity to reach the window manager.
	 */
	private Context mContext;

	public MoreTuCaoAdapter(Context context,
			List<BaseTCBean> tuCaoList) {
		super();
		mContext = context;
		mTuCaoList = tuCaoList;
	}

	public int getCount() {
		return mTuCaoList.size();
	}

	public Object getItem(int position) {
		return mTuCaoList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// With no recycled row, the layout is inflated and every child view is looked up once into
		// a new holder stored as the tag. Otherwise the row's existing holder is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.more_tucao_xlistview_item, null);
			holder = new ViewHolder();
			holder.picture_author = (TextView) convertView
					.findViewById(R.id.picture_author);
			holder.tucao_author = (TextView) convertView
					.findViewById(R.id.tucao_author);
			holder.picture = (ImageView) convertView.findViewById(R.id.picture);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.totalscore = (TextView) convertView
					.findViewById(R.id.totalscore);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.ratingbar = (MyRatingBar) convertView
					.findViewById(R.id.ratingbar);
			holder.favorite = (Button) convertView.findViewById(R.id.favorite);
			holder.share = (Button) convertView.findViewById(R.id.share);
			holder.item = (RelativeLayout) convertView.findViewById(R.id.item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every listener set below closes over this item and is replaced on the next bind, so a
		// recycled row acts only on its current item.
		final BaseTCBean tucao = mTuCaoList.get(position);

		// The raw tucao_img_url is the image loader key here. The share lookup below passes the
		// same string so it finds the file cached for this image.
		ImageLoader.getInstance().displayImage(tucao.tucao_img_url,
				holder.picture, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						int width = loadedImage.getWidth();
						int height = loadedImage.getHeight();
						MoreTucaoActivity activity = null;
						if (mContext instanceof MoreTucaoActivity) {
							activity = (MoreTucaoActivity) mContext;
						}
						WindowManager wm = activity.getWindowManager();
						int screenwidth = wm
								.getDefaultDisplay().getWidth();
						// The target width is the screen width less 14 dp, and one factor scales
						// both axes to keep the aspect ratio. For example, on a 720 px screen
						// where 14 dp comes to 28 px, a 346 px wide image gets 692/346 = 2.0 and
						// doubles in both dimensions.
						int viewwidth = screenwidth
								- BaseDisplayManager.dip2px(mContext, 14);
						float scaleWidth = ((float) viewwidth) / width;
						Matrix matrix = new Matrix();
						matrix.postScale(scaleWidth, scaleWidth);
						Bitmap newbm = Bitmap.createBitmap(loadedImage, 0, 0,
								width, height, matrix, true);
						((ImageView) view).setImageBitmap(newbm);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
		holder.content.setText(tucao.tucao_content);
		holder.totalscore.setText(tucao.tucao_total_score + "");
		// Keeps only the text before the first space and turns dashes into slashes, so "yyyy-MM-dd
		// hh:mm" shows as "yyyy/MM/dd".
		holder.time
				.setText(tucao.tucao_time.split(" ")[0].replaceAll("-",
						"/"));
		holder.content.setText(tucao.tucao_content);
		holder.picture_author.setText(tucao.tucao_img_user);
		holder.tucao_author.setText(tucao.tucao_user);
		// Set on every bind, both true and false, because a recycled row may still carry the
		// previous item's selection.
		if (tucao.is_collected) {
			holder.favorite.setSelected(true);
		} else {
			holder.favorite.setSelected(false);
		}

		// A non-zero tucao_rating becomes the bar's fixed score. At zero, the bar instead gets the
		// total-score view, the total score and the item id.
		if (tucao.tucao_rating != 0) {
			holder.ratingbar.setScore(tucao.tucao_rating);
		} else {
			holder.ratingbar.setRatingBg();
			holder.ratingbar.setTextView(holder.totalscore);
			holder.ratingbar.setTotalScore(tucao.tucao_total_score);
			holder.ratingbar.setid(tucao.tucao_id);
		}

		// 分享
		holder.share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the same key the image was displayed under. A failed decode shows a
				// please-wait toast and starts nothing. On success the bitmap is recycled and only
				// the path goes to the share screen.
				String imgpath = ImageLoader.getInstance().getDiscCache()
						.get(tucao.tucao_img_url).getAbsolutePath();
				Bitmap bitmap = BitmapFactory.decodeFile(imgpath);
				if (bitmap == null) {
					Toast.makeText(mContext, "图片还未加载完毕请稍等",
							Toast.LENGTH_SHORT).show();
				} else {
					bitmap.recycle();
					Bundle bundle = new Bundle();
					bundle.putString("share_img_path", imgpath);
					bundle.putString("share_content", tucao.tucao_content);
					bundle.putString("share_content_user",
							tucao.tucao_user);
					// Any Activity context gets the bottom-in animated launch. Other contexts get
					// a plain start with the same extras.
					if (mContext instanceof Activity) {
						Activity activity = (Activity) mContext;
						ActivityUtils.startActivityWithExAnimBottomIn(activity,
								TuCaoShareActivity.class, bundle);
					} else {
						ActivityUtils.startActivityWithExtras(mContext,
								TuCaoShareActivity.class, bundle);
					}
				}
			}
		});

		// 详情
		holder.item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Read from the bar when clicked, so the detail screen gets the bar's current
				// score rather than the item's stored rating.
				bundle.putInt("score_numb", holder.ratingbar.getScore());
				bundle.putSerializable("detaildata", tucao);
				if (mContext instanceof Activity) {
					Activity activity = (Activity) mContext;
					ActivityUtils.startActivityWithExAnimSlidin(activity,
							TucaoDetailActivity.class, bundle);
				} else {
					ActivityUtils.startActivityWithExtras(mContext,
							TucaoDetailActivity.class, bundle);
				}
			}
		});

		// 收藏
		holder.favorite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// A logged-out user is sent to the login screen. No request is made and the button
				// keeps its state.
				if (UserManager.getInstance().isLogin(mContext)) {
					TuCaoManager.getInstance().AddFavourite(mContext,
							tucao.tucao_id,
							new BaseManager.DataCallback<HashMap<String, Object>>() {

								public void processData(
										HashMap<String, Object> data,
										boolean success) {
									// A false flag means the request itself failed. On a true flag
									// the map must hold a Boolean "success" and, when that is
									// false, an Integer "msg". Code 20 deselects the button and
									// asks the user to retry. Code 21 keeps it selected as already
									// collected. Any other code changes nothing and shows no
									// toast. The state goes to the item, and the rows are bound
									// again, since this row may show another item by now.
									if (success) {
										if ((Boolean) data
												.get("success")) {
											// Marking the item and rebinding makes the
											// is_collected check above select the button in
											// whichever row now shows this item.
											tucao.is_collected = true;
											notifyDataSetChanged();
											Toast.makeText(mContext, "收藏成功",
													Toast.LENGTH_SHORT).show();
										} else {
											if (((Integer) data
													.get("msg")).intValue() == 20) {
												tucao.is_collected = false;
												notifyDataSetChanged();
												Toast.makeText(mContext,
														"收藏失败,请稍后再试",
														Toast.LENGTH_SHORT)
														.show();
											} else if (((Integer) data
													.get("msg")).intValue() == 21) {
												tucao.is_collected = true;
												notifyDataSetChanged();
												Toast.makeText(mContext,
														"收藏失败,您已收藏",
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									} else {
										Toast.makeText(mContext,
												"收藏失败,请稍后再试",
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
		return convertView;
	}

	/**
	 * Caches one row's child views so recycled rows skip the lookups. There is one holder per
	 * inflated row.
	 */
	class ViewHolder {
		TextView picture_author;
		TextView tucao_author;
		ImageView picture;
		TextView content;
		TextView totalscore;
		TextView time;
		MyRatingBar ratingbar;
		Button favorite;
		Button share;
		RelativeLayout item;
	}
}
