/*
 * Shows one tucao in full, with its picture, text, author, date, total score and rating bar, in a
 * header above a list of its comments, plus buttons to comment, report, share, favourite and open
 * related screens. onCreate runs initView, initData and setListener in that order, then asks
 * TuCaoManager for the comments. The callback fills the shared comment list that MyAdapter reads.
 * Every handler reads base_tc_bean, which comes from the "detaildata" Intent extra. Comment,
 * report and favourite first check the login and open LoginActivity when the user is not logged
 * in.
 */
package com.lanvivan.lengtoocao.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivan.lengtoocao.Bean.BaseTCBean;
import com.lanvivan.lengtoocao.Bean.Comment;
import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.base.manager.BaseDisplayManager;
import com.lanvivan.lengtoocao.manager.BaseManager;
import com.lanvivan.lengtoocao.manager.TuCaoManager;
import com.lanvivan.lengtoocao.manager.UserManager;
import com.lanvivan.lengtoocao.util.ActivityUtils;
import com.lanvivan.lengtoocao.util.Logger;
import com.lanvivan.lengtoocao.view.MyRatingBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * title : 吐槽详情页
 * discription : 包含  详细吐槽 和 评论列表 类容的listview.
 * 
 */
public class TucaoDetailActivity extends BaseActivity{
	
	private MyRatingBar ratingbar;
	private TextView name, comment_quantity, tucao_author,content, totalscore, time, picture_author,totalstimecore;
	private Button share, collect, more,title_left_bt,title_right_bt;
	private ImageView picture,send_comment,inform;
	private EditText comment_et;
	private MyAdapter myAdapter;
	private ListView listview;
	/**
	 * Backing list for MyAdapter. It is filled by the getComment callback and grows by one entry
	 * after each successful SendComment.
	 */
	private ArrayList<Comment> comment;
	/**
	 * Tucao shown on this screen, cast from the "detaildata" extra. Display, comment, report,
	 * share and favourite all read it.
	 */
	private  BaseTCBean base_tc_bean;
	private BaseTCBean tcRankPupolar;
	/**
	 * Score from the "score_numb" extra, zero when absent. When nonzero it overrides the rating
	 * bar and is added to the shown total.
	 */
	private int score_numb = 0;
	/**
	 * Header row for the comment summary. It stays as inflated until the comment callback reports
	 * a nonzero norcmt_count.
	 */
	private RelativeLayout rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tucao_detail_layout);
		// initView must run first because initData writes into the header views. initData must run
		// before the getComment call below, which reads base_tc_bean.tucao_id.
		initView();
		initData();
		setListener();
		
		//获取详细评论列表
		TuCaoManager.getInstance().getComment(
				this,base_tc_bean.tucao_id,
				new BaseManager.DataCallback<List<Comment>>() {
					@Override
					public void processData(List<Comment> data, boolean success) {

						// A failed call or an empty result leaves the list as it is.
						if (success && data.size()>0) {
							
							// With a nonzero norcmt_count, the first element is used as a summary.
							// Its username and count fill the rl row, for example norcmt_count 5
							// shows "等5人". It is then removed so it is not listed as a comment
							// row.
							if (data.get(0).norcmt_count != 0) {
								rl.setVisibility(View.VISIBLE);
								name.setText(data.get(0).username);
								comment_quantity.setText("等"+data.get(0).norcmt_count+"人");
								data.remove(0);
							}
							comment.addAll(data);
							myAdapter.notifyDataSetChanged();
						}
					}
				});
	}
	/**
	 * data 数据的初始化
	 */
	private void initData() {
		 comment = new ArrayList<Comment>();
		 myAdapter = new MyAdapter();
		listview.setAdapter(myAdapter);
		// Needs an Intent whose extras hold a BaseTCBean under "detaildata". Missing extras throw
		// here.
		base_tc_bean = (BaseTCBean) getIntent().getExtras().get("detaildata");
		 // Bundle.getInt returns 0 when the key is absent, so score_numb then stays 0.
		 score_numb = getIntent().getExtras().getInt("score_numb");
		picture_author.setText(base_tc_bean.tucao_img_user);
		tucao_author.setText(base_tc_bean.tucao_user);
		content.setText(base_tc_bean.tucao_content);
		totalscore.setText(base_tc_bean.tucao_total_score+"");
		// Keeps only the text before the first space and turns dashes into slashes, so "11-22-33
		// 44" is shown as "11/22/33".
		time.setText(base_tc_bean.tucao_time.split(" ")[0].replaceAll("-", "/"));
		//收藏状态
	if (base_tc_bean.is_collected) {
			collect.setSelected(true);
	}else{
		collect.setSelected(false);
	}
		//吐槽图片
		ImageLoader.getInstance().displayImage(base_tc_bean.tucao_img_url, picture,new ImageLoadingListener() {
			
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
				// Scales the loaded bitmap so its width fills the screen minus 14dp. The same
				// factor is used on both axes, so the aspect ratio is kept. For example, with a
				// 500x300 image and a 1000px target width, scaleWidth is 2.0 and the result is
				// 1000x600.
				int wo = loadedImage.getWidth();
				int ho = loadedImage.getHeight();
				WindowManager wm = getWindowManager();
				//屏幕宽度
				int screenwidth = wm.getDefaultDisplay().getWidth();
				int viewwidth  = screenwidth - BaseDisplayManager.dip2px(TucaoDetailActivity.this, 14);
				//高度按宽度比例缩放
				float scaleWidth = ((float)viewwidth)/wo;
				Logger.i(TAG, "缩放比"+scaleWidth);
				Matrix matrix = new Matrix();
				matrix.reset();
				matrix.postScale(scaleWidth, scaleWidth);
				Bitmap newbm = Bitmap.createBitmap(loadedImage, 0, 0, wo, ho, matrix,true);
				((ImageView) view).setImageBitmap(newbm);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	
		// A nonzero tucao_rating is shown as a fixed score. With zero, the bar instead receives
		// its background, the totalscore view, the total score and the tucao id.
		if (base_tc_bean.tucao_rating != 0) {
			ratingbar.setScore(base_tc_bean.tucao_rating);
		}else{
			ratingbar.setRatingBg();
			ratingbar.setTextView(totalscore);
			ratingbar.setTotalScore(base_tc_bean.tucao_total_score);
			ratingbar.setid(base_tc_bean.tucao_id);
		}
		// Runs after the block above, so a nonzero score_numb wins over tucao_rating. For example,
		// a total of 10 with score_numb 2 shows 12 and sets the bar to 2.
		if (score_numb != 0) {
			ratingbar.setScore(score_numb);
			totalscore.setText((base_tc_bean.tucao_total_score+score_numb)+"");
		}
	}
	
	/**
	 * Most widgets live in the list header layout, not the activity layout. The title buttons and
	 * inform are found in the activity layout. addHeaderView runs here, before initData calls
	 * setAdapter, which older platform releases require.
	 */
	public void initView() {
		listview = (ListView) findViewById(R.id.listview);
		
		View view = LayoutInflater.from(this).inflate(R.layout.tucao_detail_list_item_head, null);
		listview.addHeaderView(view);
		rl = (RelativeLayout) view.findViewById(R.id.rl);
		picture_author = (TextView) view.findViewById(R.id.picture_author);
		name = (TextView) view.findViewById(R.id.name);
		comment_quantity = (TextView) view.findViewById(R.id.comment_quantity);
		tucao_author = (TextView) view.findViewById(R.id.tucao_author);
		content = (TextView) view.findViewById(R.id.content);
		totalscore = (TextView) view.findViewById(R.id.totalscore);
		time = (TextView) view.findViewById(R.id.time);
		picture = (ImageView) view.findViewById(R.id.picture);
		
		picture.getViewTreeObserver();
		
		send_comment = (ImageView) view.findViewById(R.id.send_comment);
		comment_et = (EditText) view.findViewById(R.id.comment_et);
		share = (Button) view.findViewById(R.id.share);
		collect = (Button) view.findViewById(R.id.collect);
		more = (Button) view.findViewById(R.id.more);
		ratingbar = (MyRatingBar) view.findViewById(R.id.ratingbar);
		title_left_bt = (Button)findViewById(R.id.title_left_bt);
		title_right_bt = (Button)findViewById(R.id.title_right_bt);
		inform = (ImageView)findViewById(R.id.inform);
	}
	
	public void setListener() {
		//发表评论
		 send_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the keyboard and posts the trimmed text only when logged in. Otherwise it
				// opens LoginActivity.
				if (UserManager.getInstance().isLogin(TucaoDetailActivity.this)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// Hides the keyboard using the comment field's window token, which is there
					// whether or not a view holds focus.
					imm.hideSoftInputFromWindow(comment_et.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
					String content = comment_et.getText().toString().trim();
					// Accepts 1 to 199 characters after trimming. Blank or longer text only shows
					// a toast.
					if (content.length()>0&&content.length()<200) {
						// Disabled until the callback runs, so a second tap cannot send the same
						// comment twice.
						send_comment.setClickable(false);
						TuCaoManager.getInstance().SendComment(TucaoDetailActivity.this, base_tc_bean.tucao_id, content, new  BaseManager.DataCallback<Boolean>() {
							@Override
							public void processData(Boolean data, boolean success) {
								// data is a Boolean that may be null. Success needs both a true
								// value and success.
								if (data != null && data && success) {
									Toast.makeText(TucaoDetailActivity.this, "发表评论成功", Toast.LENGTH_SHORT).show();
									Comment mcomment = new Comment();
									// Reads the field again rather than the local content. The
									// field is only cleared further down, after this.
									mcomment.comment_content = comment_et.getText().toString().trim();
									// The local entry takes the tucao's own rating, not a rating
									// given by the user.
									mcomment.comment_rating = base_tc_bean.tucao_rating;
									mcomment.comment_user = UserManager.getUserName(TucaoDetailActivity.this);
									comment.add(mcomment);
									myAdapter.notifyDataSetChanged();
								}else{
									Toast.makeText(TucaoDetailActivity.this, "发表评论失败,请稍后再试", Toast.LENGTH_SHORT).show();
								}
								// Runs on both outcomes: the input is cleared and the send button
								// is enabled again.
								comment_et.setText("");
								send_comment.setClickable(true);
							}
						});
					}else{
						Toast.makeText(TucaoDetailActivity.this, "至少一个字或者小于两百字!", Toast.LENGTH_SHORT).show();
					} 
				}else{
					//未登录去登录
					ActivityUtils.startActivityWithAnimSlidin(TucaoDetailActivity.this, LoginActivity.class);
				}
			}

		});
   //举报
	 inform.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Passes the whole tucao bean to ReportTucaoActivity under the same "detaildata" key
			// this screen reads.
			if (UserManager.getInstance().isLogin(TucaoDetailActivity.this)) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("detaildata", base_tc_bean);
				ActivityUtils.startActivityWithExAnimSlidin(TucaoDetailActivity.this, ReportTucaoActivity.class, bundle);
			}else{
				//未登录去登录
				ActivityUtils.startActivityWithAnimSlidin(TucaoDetailActivity.this, LoginActivity.class);
			}
		 }
	 });

	//分享
	 share.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Looks up the disk-cache file for the picture URL. It is decoded only to check that
			// the file is a usable image, then recycled. Only its path is passed on to
			// TuCaoShareActivity.
			String imgpath = ImageLoader.getInstance().getDiscCache().get(base_tc_bean.tucao_img_url).getAbsolutePath();
			Bitmap bitmap = BitmapFactory.decodeFile(imgpath);
			if (bitmap ==null) {
				Toast.makeText(TucaoDetailActivity.this, "图片还未加载完毕请稍等", Toast.LENGTH_SHORT).show();
			}else{
				bitmap.recycle();
				Bundle bundle = new Bundle();
				bundle.putString("share_img_path", imgpath);
				bundle.putString("share_content", base_tc_bean.tucao_content);
				bundle.putString("share_content_user", base_tc_bean.tucao_user);
				   ActivityUtils.startActivityWithExAnimBottomIn(TucaoDetailActivity.this, TuCaoShareActivity.class, bundle);
			  }
		}
	});
		
		// Opens TucaoActivity for the same picture, keyed by image id and URL.
		title_right_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("img_id",base_tc_bean.tucao_img_id);
				bundle.putString("img_url", base_tc_bean.tucao_img_url);
				ActivityUtils.startActivityWithExAnimSlidin(TucaoDetailActivity.this, TucaoActivity.class, bundle);
			}
		});
		//收藏
		collect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (UserManager.getInstance().isLogin(TucaoDetailActivity.this)) {
					//已登录可以收藏
					TuCaoManager.getInstance().AddFavourite(TucaoDetailActivity.this, base_tc_bean.tucao_id,new  BaseManager.DataCallback<HashMap<String, Object>>() {
						
						@Override
						public void processData(HashMap<String, Object> data, boolean success) {
							// success covers the request. The "success" entry in data covers the
							// favourite itself.
							if (success) {
								if((boolean) data.get("success")){
									collect.setSelected(true);
									Toast.makeText(TucaoDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
								}else{
									// Code 20 is a failure and clears the selected state. Code 21
									// means the tucao is already favourited, so the state is kept.
									// Other codes show nothing.
									if (((int)data.get("msg") == 20)) {
										collect.setSelected(false);
										Toast.makeText(TucaoDetailActivity.this, "收藏失败,请稍后再试", Toast.LENGTH_SHORT).show();
									}else if((int)data.get("msg") == 21){
										Toast.makeText(TucaoDetailActivity.this, "收藏失败,您已收藏", Toast.LENGTH_SHORT).show();
									}
								}
							  }else{
								  Toast.makeText(TucaoDetailActivity.this, "收藏失败,请稍后再试", Toast.LENGTH_SHORT).show();
								 }
						}
						});	
					}else{
					//未登录去登录
					ActivityUtils.startActivityWithAnimSlidin(TucaoDetailActivity.this, LoginActivity.class);
				}
			}
		});
		//更多评论
        more.setOnClickListener(new View.OnClickListener() {
			
			// Opens MoreTucaoActivity for the same picture, with the same bundle keys as
			// title_right_bt.
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("img_id", base_tc_bean.tucao_img_id);
				bundle.putString("img_url", base_tc_bean.tucao_img_url);
				ActivityUtils.startActivityWithExAnimSlidin(TucaoDetailActivity.this, MoreTucaoActivity.class, bundle);
			}
		});
		// The title back button and onBackPressed both go through finishActivityWithAnimSlidout.
		title_left_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityUtils.finishActivityWithAnimSlidout(TucaoDetailActivity.this);
			}
		});
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ActivityUtils.finishActivityWithAnimSlidout(this);
	}

	//评论列表的adapter
	class MyAdapter extends BaseAdapter{

		/**
		 * Counts only comments. The ListView handles the header itself, so adapter positions are
		 * indices into comment.
		 */
		@Override
		public int getCount() {
			return comment.size();
		}

		@Override
		public Object getItem(int position) {
			return comment.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position itself serves as the id. Ids are not stable when comments are added or
			// removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates and looks up child views only for a new row. Reused rows take their holder
			// from the view tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(TucaoDetailActivity.this).inflate(R.layout.tucao_detail_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.username = (TextView) convertView.findViewById(R.id.username);
				viewHolder.comment_content = (TextView) convertView.findViewById(R.id.comment_content);
				viewHolder.luobo_one = (ImageView)convertView.findViewById(R.id.luobo_one);
				viewHolder.luobo_two = (ImageView)convertView.findViewById(R.id.luobo_two);
				viewHolder.luobo_three = (ImageView)convertView.findViewById(R.id.luobo_three);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Comment myComment = comment.get(position);
			viewHolder.username.setText(myComment.comment_user);
			viewHolder.comment_content.setText(myComment.comment_content);
			// comment_rating 1 to 3 marks that many icons as selected, from left to right. For
			// example, 2 selects the first two. Any other value leaves all three normal. Every
			// branch sets all three icons, because reused rows keep their old state.
			if (myComment.comment_rating == 1) {
				viewHolder.luobo_one.setBackgroundResource(R.drawable.common_luobo_selected);
				viewHolder.luobo_two.setBackgroundResource(R.drawable.common_luobo_normal);
				viewHolder.luobo_three.setBackgroundResource(R.drawable.common_luobo_normal);
			}else if(myComment.comment_rating == 2){
				viewHolder.luobo_one.setBackgroundResource(R.drawable.common_luobo_selected);
				viewHolder.luobo_two.setBackgroundResource(R.drawable.common_luobo_selected);
				viewHolder.luobo_three.setBackgroundResource(R.drawable.common_luobo_normal);
			}else if(myComment.comment_rating == 3){
				viewHolder.luobo_one.setBackgroundResource(R.drawable.common_luobo_selected);
				viewHolder.luobo_two.setBackgroundResource(R.drawable.common_luobo_selected);
				viewHolder.luobo_three.setBackgroundResource(R.drawable.common_luobo_selected);
			}else{
				viewHolder.luobo_one.setBackgroundResource(R.drawable.common_luobo_normal);
				viewHolder.luobo_two.setBackgroundResource(R.drawable.common_luobo_normal);
				viewHolder.luobo_three.setBackgroundResource(R.drawable.common_luobo_normal);
			}
			// Only the last row gets a bottom padding of 15. Other rows are set back to zero
			// because row views are reused.
			if (position == comment.size()-1) {
				convertView.setPadding(0,0,0, 15);
			}else{
			convertView.setPadding(0,0,0,0);
			}
			return convertView;
		}
		
	}
	/**
	 * Caches the row's child views so getView does not look them up again each time a row is
	 * reused.
	 */
	class ViewHolder{
		TextView username,comment_content;
		ImageView luobo_one,luobo_two,luobo_three;
	}
	
}
