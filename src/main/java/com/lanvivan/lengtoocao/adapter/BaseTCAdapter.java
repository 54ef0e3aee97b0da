/*
 * Binds a list of BaseTCBean items to list rows, one row per item in list order. getView reuses
 * recycled rows through a ViewHolder kept in the row tag. It fills the text, loads the picture
 * through the shared ImageLoader and scales it to the row width, and sets up the rating bar. Each
 * bind attaches new click listeners that capture the item and open the share, detail or more
 * screen with a Bundle. These launches are animated when the context is a MainActivity.
 */
package com.lanvivan.lengtoocao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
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
import com.lanvivan.lengtoocao.activity.MainActivity;
import com.lanvivan.lengtoocao.activity.MoreTucaoActivity;
import com.lanvivan.lengtoocao.activity.TuCaoShareActivity;
import com.lanvivan.lengtoocao.activity.TucaoDetailActivity;
import com.lanvivan.lengtoocao.base.manager.BaseDisplayManager;
import com.lanvivan.lengtoocao.util.ActivityUtils;
import com.lanvivan.lengtoocao.view.MyRatingBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class BaseTCAdapter extends BaseAdapter {

	protected static final String TAG = "BaseTCAdapter";

	/**
	 * Stored as passed, with no copy. Its size is the row count and its order the row order, read
	 * again on every bind.
	 */
	private List<? extends BaseTCBean> mTuCaoList;

	/**
	 * Used to inflate rows, start activities and show toasts. The image callback casts it to
	 * MainActivity to reach the window manager.
	 */
	private Context mContext;

	public BaseTCAdapter(Context context,
			List<? extends BaseTCBean> tuCaoList) {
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

	/**
	 * The position doubles as the id, so an item's id changes when items before it are added or
	 * removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// With no recycled row, the layout is inflated and its child views are looked up once and
		// cached in a ViewHolder stored as the tag. A recycled row reuses its holder instead.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.rank_xlistview_item, null);
			holder = new ViewHolder();
			holder.picture = (ImageView) convertView
					.findViewById(R.id.picture);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.totalscore = (TextView) convertView
					.findViewById(R.id.totalscore);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.ratingbar = (MyRatingBar) convertView
					.findViewById(R.id.ratingbar);
			holder.more = (Button) convertView.findViewById(R.id.more);
			holder.share = (Button) convertView.findViewById(R.id.share);
			holder.item=(RelativeLayout) convertView.findViewById(R.id.item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listeners below are replaced on every bind and close over this item, so a recycled
		// row never acts on the item it showed earlier.
		final BaseTCBean tucao = mTuCaoList.get(position);
		holder.content.setText(tucao.tucao_content);
		holder.totalscore.setText(tucao.tucao_total_score + "");
		holder.time.setText(tucao.tucao_time);
		holder.content.setText(tucao.tucao_content);
		ImageLoader.getInstance().displayImage(
				"http:" + tucao.tucao_img_url.split("http:")[1],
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
						MainActivity activity = null;
						if (mContext instanceof MainActivity) {
							activity = (MainActivity) mContext;
						}
						WindowManager wm = activity.getWindowManager();
						int screenwidth = wm.getDefaultDisplay().getWidth();
						// The target width is the screen width less 14 dp of margin. Both axes are
						// scaled by target over source, which keeps the aspect ratio. For example,
						// on a 1080 px screen where 14 dp comes to 42 px, a 519 px wide image gets
						// a factor of 1038/519 = 2.0 and becomes 1038 px wide and twice as tall.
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
		// Only the part before the first space is shown, with dashes turned into slashes, so
		// "yyyy-MM-dd hh:mm" becomes "yyyy/MM/dd". This replaces the time text set above.
		holder.time
				.setText(tucao.tucao_time.split(" ")[0].replaceAll("-",
						"/"));
		holder.content.setText(tucao.tucao_content);
		// A non-zero tucao_rating is shown as a fixed score. A zero rating instead gives the bar
		// the total-score view, the total score and the item id.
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
				// The path comes from the image loader's disc cache, under the address the picture
				// was loaded from. A null decode means the file cannot be read yet. A decoded bitmap
				// is recycled at once, since only the path is passed on.
				String imgpath = ImageLoader.getInstance().getDiscCache()
						.get("http:" + tucao.tucao_img_url.split("http:")[1]).getAbsolutePath();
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
					// Only a MainActivity gets the bottom-in animated launch. Any other context
					// gets a plain start with the same extras.
					if (mContext instanceof MainActivity) {
						MainActivity activity = (MainActivity) mContext;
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
				// The score is read from the bar at click time, not from the item, so it reflects
				// whatever the bar holds then.
				bundle.putInt("score_numb", holder.ratingbar.getScore());
				Log.e("评分数", "" + holder.ratingbar.getScore());
				bundle.putSerializable("detaildata", tucao);
				if (mContext instanceof MainActivity) {
					MainActivity activity = (MainActivity) mContext;
					ActivityUtils.startActivityWithExAnimSlidin(activity,
							TucaoDetailActivity.class, bundle);
				} else {
					ActivityUtils.startActivityWithExtras(mContext,
							TucaoDetailActivity.class, bundle);
				}
			}
		});

		// 更多
		holder.more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The more screen receives the full tucao_img_url, not the trimmed display key.
				bundle.putString("img_id", tucao.tucao_img_id);
				bundle.putString("img_url", tucao.tucao_img_url);
				if (mContext instanceof MainActivity) {
					MainActivity activity = (MainActivity) mContext;
					ActivityUtils.startActivityWithExAnimSlidin(activity,
							MoreTucaoActivity.class, bundle);
				} else {
					ActivityUtils.startActivityWithExtras(mContext,
							MoreTucaoActivity.class, bundle);
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches one row's child views so a recycled row skips the findViewById lookups. There is one
	 * holder per inflated row.
	 */
	class ViewHolder {

		ImageView picture;
		TextView content;
		TextView totalscore;
		TextView time;
		MyRatingBar ratingbar;
		Button more;
		Button share;
		RelativeLayout item;

	}
}
