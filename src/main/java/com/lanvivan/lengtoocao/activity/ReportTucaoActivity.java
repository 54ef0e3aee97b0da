/*
 * Shows one tucao item passed in the intent under "detaildata" and lets the user report it through
 * TuCaoManager. The order in onCreate matters: initView finds the page views, and PopupWindow
 * inflates the drop-down and finds its four reason views. Only after both have run can setListener
 * attach listeners to all of those views. Choosing a preset reason fills the editable text field,
 * and submitting sends the trimmed text with the item's id, closing the screen on success. The
 * arrow icon points down while the drop-down is open and turns back to the left once it is
 * dismissed.
 */
package com.lanvivan.lengtoocao.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivan.lengtoocao.Bean.BaseTCBean;
import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.base.manager.BaseDisplayManager;
import com.lanvivan.lengtoocao.manager.BaseManager;
import com.lanvivan.lengtoocao.manager.TuCaoManager;
import com.lanvivan.lengtoocao.util.ActivityUtils;
import com.lanvivan.lengtoocao.util.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class ReportTucaoActivity extends BaseActivity {
	
	private Button title_left_bt; //左侧，取消的小甲阀
	private Button title_right_bt; //右侧，提交的按钮
	private RelativeLayout report_reason;
	private RelativeLayout report_content;
	private EditText report_et;
	
	private RelativeLayout rl; //popupWindow 的跟布局
	private TextView reason_one;
	private TextView reason_two;
	private TextView reason_three;
	private TextView reason_four;
	private ImageView arrow; //下拉框的箭头
	private PopupWindow mPopupWindow;
	private TextView picture_author;
	private TextView tucao_author;
	private TextView content;
	private TextView totalscore;
	private TextView time;
	private ImageView picture;
	/**
	 * Set by getScreenWidth at the end of onCreate and read when the drop-down is placed, which
	 * can only happen after a click.
	 */
	private int screenwidth = 0;
	/**
	 * The item being shown and reported; its tucao_id identifies the report target.
	 */
	private BaseTCBean base_tc_bean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_layout);
		initView();
		PopupWindow();//初始化popupWindow
		initData();
		setListener();
		getScreenWidth();
	}
	
	private void initData() {
		// Requires the starting intent to carry extras holding a BaseTCBean under this key;
		// without extras, getExtras() returns null and this line throws.
		base_tc_bean = (BaseTCBean) getIntent().getExtras().get(
				"detaildata");
		picture_author.setText(base_tc_bean.tucao_img_user);
		tucao_author.setText(base_tc_bean.tucao_user);
		content.setText(base_tc_bean.tucao_content);
	
		totalscore.setText(base_tc_bean.tucao_total_score + "");
		// Keeps the part before the first space and swaps dashes for slashes, so "yyyy-MM-dd
		// HH:mm" becomes "yyyy/MM/dd".
		time.setText(base_tc_bean.tucao_time.split(" ")[0].replaceAll("-", "/"));
	
		ImageLoader.getInstance().displayImage(base_tc_bean.tucao_img_url,
				picture,//view
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						ImageView img = (ImageView) view;  
				        RelativeLayout.LayoutParams para;  
				        // The cast assumes that picture sits inside a RelativeLayout.
				        para = (RelativeLayout.LayoutParams) img.getLayoutParams();  
				        // Until the bitmap arrives, the view takes the full width and only the
				        // height it needs.
				        para.width = RelativeLayout.LayoutParams.MATCH_PARENT;  
				        para.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				  
				        img.setLayoutParams(para);  
				        img.setAdjustViewBounds(false);  
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

					
						// 获得Bitmap 的高和宽
						int width = loadedImage.getWidth();
						int height = loadedImage.getHeight();
						
						// 获得手机屏幕的宽
						WindowManager wm = getWindowManager();
						// This local variable hides the field of the same name and reads the width
						// again from the display.
						int screenwidth = wm.getDefaultDisplay().getWidth();
						// Leaves 14 dp of horizontal margin, converted to pixels by
						// BaseDisplayManager.
						int viewwidth = screenwidth - BaseDisplayManager.dip2px(ReportTucaoActivity.this, 14);

						// 计算缩放比例
						float scaleWidth = ((float) viewwidth) / width;
						
						Logger.i(TAG, "缩放比"+scaleWidth);
						
						// 取得想要缩放的matrix参数
						Matrix matrix = new Matrix();
						matrix.reset();
						matrix.postScale(scaleWidth, scaleWidth);

						// 得到新的图片
						Bitmap newbm = Bitmap.createBitmap(loadedImage, 0, 0,
								width, height, matrix, true);

						((ImageView) view).setImageBitmap(newbm);

					}
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
		
	}

	public  void initView(){
		
		title_left_bt = (Button)findViewById(R.id.title_left_bt);
		title_right_bt = (Button)findViewById(R.id.title_right_bt);
		arrow = (ImageView)findViewById(R.id.arrow);
		report_reason = (RelativeLayout)findViewById(R.id.report_reason);
		rl = (RelativeLayout)findViewById(R.id.rl);
		report_et = (EditText)findViewById(R.id.report_et);
		picture_author = (TextView)findViewById(R.id.picture_author);
		tucao_author = (TextView)findViewById(R.id.tucao_author);
		content = (TextView)findViewById(R.id.content);
		totalscore = (TextView)findViewById(R.id.totalscore);
		time = (TextView)findViewById(R.id.time);
		picture = (ImageView)findViewById(R.id.picture);
	}
	
	public void setListener(){
		
		//点击下拉框
		arrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Filled with the arrow's window coordinates; only the y value is used, as the top
				// of the arrow.
				int[] location = new int[2];
				arrow.getLocationInWindow(location);
				arrow.setBackgroundResource(R.drawable.arrow_down);
				// The drop-down sits 180 dp in from the right screen edge and 33 dp below the
				// arrow's top. At density 3 on a 1080 px wide screen, x is 1080 - 540 = 540.
				mPopupWindow.update();
				mPopupWindow.showAtLocation(rl, Gravity.NO_GRAVITY, (screenwidth - dip2px(ReportTucaoActivity.this, 180)), location[1] + dip2px(ReportTucaoActivity.this, 33));
			}
		});
		
		//左侧小甲阀的点击事件
		title_left_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityUtils.finishActivityWithAnimSlidout(ReportTucaoActivity.this);
			}
		});
		//提交按钮
		title_right_bt.setOnClickListener(new View.OnClickListener() {//举报
			@Override
			public void onClick(View v) {
				String content = report_et.getText().toString().trim();
				//对提交的确认
				if(content.length()  >0 && content.length() <200){
					// Disabled so that repeated taps cannot send duplicates while a request is
					// pending; the failure branch turns it back on.
					title_right_bt.setClickable(false);
					TuCaoManager.getInstance().report_tc(ReportTucaoActivity.this, base_tc_bean.tucao_id, content,
					new BaseManager.DataCallback<Boolean>() {
				
						@Override
						public void processData(Boolean data, boolean success) {
							// Succeeds only when both the success flag and the returned value are
							// true; the flag comes first, as a failed request hands over no value.
							if(success && data){
								Toast.makeText(ReportTucaoActivity.this , "举报成功,谢谢小伙伴的支持!" , Toast.LENGTH_SHORT).show();
								// Closes with a plain finish, unlike the title button, which uses
								// the slide-out animation.
								finish();
							}else{
								title_right_bt.setClickable(true);
								Toast.makeText(ReportTucaoActivity.this , "举报失败了,请小伙伴稍后再试!" , Toast.LENGTH_SHORT).show();
							}
						}
					});
				}else{
					Toast.makeText(ReportTucaoActivity.this , "您输入的举报内容格式不正确",Toast.LENGTH_SHORT).show();
				}
			}
		});
		//点击其中的一个理由
		reason_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the field first makes the chosen reason replace any earlier text
				// instead of adding to it.
				report_et.setText("");
				report_et.append(reason_one.getText());
				mPopupWindow.dismiss();
			}
		});
		//点击其中的一个理由
		reason_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				report_et.setText("");
				report_et.append(reason_two.getText());
				mPopupWindow.dismiss();
			}
		});
		//点击其中的一个理由
		reason_three.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				report_et.setText("");
				report_et.append(reason_three.getText());
				mPopupWindow.dismiss();
			}
		});
		//点击其中的一个理由
		reason_four.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				report_et.setText("");
				report_et.append(reason_four.getText());
				mPopupWindow.dismiss();
			}
		});
	}
	
	/**
	 * Popupwindow的初始化
	 */
	public void PopupWindow(){
		// 获取自定义布局文件popupwindow_reportactivity_view.xml的视图
		View popupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_reportactivity_view, null);
		// 创建PopupWindow实例,宽度和高度随内容而定
		mPopupWindow = new PopupWindow(popupView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,true);
		//设置背景图片，可以使点击外边区描pop窗口消失
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 点击 popWindow 外部区域时关闭
		mPopupWindow.setOutsideTouchable(true);
		// Runs on every dismissal, whether from a reason tap or a touch outside, so the arrow
		// always turns back to the left.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				arrow.setBackgroundResource(R.drawable.arrow_left);
			}
		});
		// These views are looked up in the inflated popup view, not in the activity layout, and
		// setListener needs them to be non-null.
		reason_one = (TextView)popupView.findViewById(R.id.reason_one);
		reason_two = (TextView)popupView.findViewById(R.id.reason_two);
		reason_three = (TextView)popupView.findViewById(R.id.reason_three);
		reason_four = (TextView)popupView.findViewById(R.id.reason_four);
	}
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, 33 dp at density
		// 1.5 is 49.5 + 0.5, which gives 50.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 获取屏幕的宽度
	 */
	public void getScreenWidth(){
		WindowManager wn=getWindowManager();
		screenwidth=wn.getDefaultDisplay().getWidth();
	}

	@Override
	public void onBackPressed() {
		// super ends the activity, and the helper is then called for the slide-out exit.
		super.onBackPressed();
		ActivityUtils.finishActivityWithAnimSlidout(this);
	}

}
