/*
 * Shows a full-screen splash image and keeps a local folder of dated splash images in step with a
 * server list. show builds the view and picks today's local file or the bundled drawable. After
 * about one second, or on a tap, it calls splashDone, which fades and hides the image and signals
 * the handler passed to show. show must therefore run before splashDone, since both use the
 * singleton's view, timer and handler fields. splashSync fetches the server list, keys each valid
 * name by date, and mergeSplash deletes outdated local files and downloads missing or newer ones.
 */
package com.lanvivan.lengtoocao.base.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.base.util.BaseCONST;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseSplashManager{
	
	/* 实例对象 */
	private static BaseSplashManager instance = null;
	private CountDownTimer splashCDT = null;
	private FrameLayout splashContainer = null;
	private ImageView splashIV = null;
	private Handler handler = null;
	
	/**
	 * 获得Manager实例对象
	 * 
	 * @return
	 */
	public static BaseSplashManager getInstance() {
		if (instance == null) {
			synchronized (BaseSplashManager.class) {
				if (instance == null) {
					instance = new BaseSplashManager();
				}
			}
		}
		return instance;
	}
	
	private BaseSplashManager(){
	}
	
	/**
	 * 显示splash
	 * @param context
	 * @param versionFirst
	 * @param goMainActivityHandler
	 * @return
	 */
	public View show(final Context context, final boolean versionFirst, Handler goMainActivityHandler){
		// Returns null when any step throws, so the caller must cope with having no view to show.
		View contentView = null;
		try{
			final SplashCallBack scb = new SplashCallBack(context, versionFirst);
			handler = goMainActivityHandler;
			
			splashIV = new ImageView(context);
			splashIV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
			splashIV.setVisibility(View.VISIBLE);
			splashIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
			splashIV.setBackgroundResource(R.drawable.splash);
			
			// The timer runs 1000 ms in total with a 500 ms tick. Only onFinish acts, so the
			// splash closes after about one second.
			splashCDT = new CountDownTimer(1000, 500){
			
			            public void onTick(long millisUntilFinished) {
			            }

			            public void onFinish() {
			            	scb.execute();
			            }
			        };
			splashIV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Cancelling first stops the timer from running execute a second time after a
					// tap.
					splashCDT.cancel();
					scb.execute();
				}
			});
			splashCDT.start();
			
			// Today's downloaded file wins. The bundled drawable is decoded only when no matching
			// file exists or its decoding failed, since getSplashImg turns errors into null.
			String splashToday = getInstance().getSplashTodayName();
			Bitmap bitMap = getInstance().getSplashImg(context, splashToday);
			if(bitMap == null)
				bitMap = getInstance().getSplashDefault(context);
			if(bitMap != null)
				splashIV.setImageBitmap(bitMap);
			
			splashContainer = new FrameLayout(context);
			splashContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			splashContainer.addView(splashIV);
			contentView = splashContainer;
		} catch(Exception e){
			;
		}
		return contentView;
	}
	
	private interface CallBack{    
	    public void execute(); 
	} 
	
	/**
	 * Holds the context and flag from show so the timer and the click listener make the same
	 * splashDone call.
	 */
	private class SplashCallBack implements CallBack{

		private Context ctx;
		private boolean versionFirst;
		
		public SplashCallBack(Context context, boolean versionFirst){
			ctx = context;
			this.versionFirst = versionFirst;
		}
		
        public void execute() {
        	splashDone(ctx, versionFirst);
        }    
	}
	
	/**
	 * 显示splash后处理
	 * @param context
	 * @param versionFirst
	 */
	public void splashDone(final Context context, final boolean versionFirst){
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(500);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {

				Message msgSplashOK = new Message();
				msgSplashOK.what = BaseCONST.OP.SPLASH_GONE;
			}
		});
		// The view is set GONE right after the fade starts. Then empty message 0 goes to the
		// handler stored by show, so the caller is told at once rather than after the 500 ms
		// animation.
		splashIV.startAnimation(alphaAnimation);
		splashIV.setVisibility(View.GONE);
		handler.sendEmptyMessage(0);
	}
	
	/**
	 * 获取某目录下所有Splash图片文件名，从启动图同步目录
	 * 
	 * @param splashDir
	 * @return
	 */
	public List<String> getSplashNameList(File splashDir){
		// Returns null when the dir is null, missing or not a directory. Otherwise it returns the
		// valid names and, as a side effect, deletes every entry whose name fails splashValid.
		List<String> fileName = null;
		
		if (splashDir == null || !splashDir.exists() || !splashDir.isDirectory())
			return fileName;
		
		fileName = new ArrayList<String>();
		
		for (File one : splashDir.listFiles()) {
			String name = one.getName();
			if(splashValid(name))
				fileName.add(name);
			else{
				try{
					one.delete();
				} catch(Exception e){
					;
				}
			}
		}
		
		return fileName;
	}
	
	/**
	 * 启动图名是否合法
	 * 
	 * @param name
	 * @return
	 */
	public boolean splashValid(String name){
		// Accepts names of the form splashYYYY-MM-DD-v12.jpg: a four-, two- and two-digit date and
		// a version of one or more digits.
		return Pattern.matches("^splash\\d{4}-\\d{2}-\\d{2}-v\\d+.jpg$", name);
	}
	
	/**
	 * 从启动图名获取日期
	 * 
	 * @param name
	 * @return
	 */
	public String splashDate(String name) {
		// Strips the version but keeps the extension, so splashYYYY-MM-DD-v12.jpg becomes
		// splashYYYY-MM-DD.jpg. That string is the per-date key in both merge maps and the name
		// appended to the download prefix.
		return name.replaceAll("-v\\d+(?=.jpg)", "");
	}
	
	/**
	 * 从启动图名获取版本号
	 * 
	 * @param name
	 * @return
	 */
	public Integer splashVersion(String name) {
		Matcher date = BaseCONST.SPLASH.SPLASH_PATTERN_V.matcher(name);
		// A name with no match for the pattern counts as version 0.
		return date.find() ? Integer.valueOf(date.group()) : Integer.valueOf(0);
	}
	
	/**
	 * 今天splash字符串名
	 * 
	 * @param
	 * @return
	 */
	public String getSplashTodayName() {
		// Locale.US keeps the date digits ASCII whatever the device locale, so the prefix lines up
		// with file names from the server.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		return "splash" + sdf.format(new Date());
	}
	
	/**
	 * 读取本地当日的splash图片，没有则返回null
	 * 
	 * @param context
	 * @return
	 */
	public Bitmap getSplashImg(Context context, String splashToday) {
		
		Bitmap bitMap = null;
		File splashDir = BaseStorageManager.getInstance().getSplashDir();
		if(splashDir != null){
			// Listing here also deletes any file in the splash dir whose name is not valid.
			List<String> splashImageList = getSplashNameList(BaseStorageManager.getInstance().getSplashDir());
			for(String one: splashImageList){
				// This is a prefix match on splash plus today's date. The first listed match is
				// decoded and the loop stops, even when decoding failed.
				if(one.startsWith(splashToday)){
					try {
						bitMap = BaseBitmapManager.getInstance().getBitmapByFile(context, new File(new StringBuilder(splashDir.getAbsolutePath()).append(File.separator).append(one).toString()));
					} catch (Exception e) {
						;
					}
					break;
				}
			}
		}
		return bitMap;
	}
	
	/**
	 * 缺省的Splash图片
	 * 
	 * @param context
	 * @return
	 */
	public Bitmap getSplashDefault(Context context){
		return BaseBitmapManager.getInstance().getBitmapByResid(context, R.drawable.splash);
	}
	
	/**
	 * 服务器同步本地Splash文件
	 * 
	 * @param context
	 * @param syncSplashUrl
	 */
	public void splashSync(Context context, String syncSplashUrl) {
		try{
			
			// A null response ends the sync with no local change. Only JSONException is caught
			// here, so other runtime errors reach the caller.
			String result = BaseNetworkManager.getInstance().httpGET(context, syncSplashUrl);
			if(result != null) {
				
				JSONObject json = new JSONObject(result);
				// resp is read as a string and parsed again. It holds url, the download prefix,
				// and pics, an array of file names.
				JSONObject resp = new JSONObject(json.getString("resp"));
				String downloadUrlPfx = resp.getString("url");
				JSONArray array = resp.getJSONArray("pics");
				Map<String, Pair<String, Integer>> serverSplashNameMap = new HashMap<String, Pair<String, Integer>>();
				for(int i = 0; i < array.length(); i++) {
		            
					String name = array.getString(i);
		            
					if(splashValid(name)){
						
						// 同一日期的key相同，依据版本号进行比较
						String date = splashDate(name);
						Integer version = splashVersion(name);
						// When two server names share a date, the later one in the array replaces
						// the earlier one whatever their versions.
						serverSplashNameMap.put(date, new Pair<String, Integer>(name, version));
					}
		        }
				mergeSplash(downloadUrlPfx, serverSplashNameMap);
			}
		} catch(JSONException e) {
			;
		}
	}
	
	/**
	 * 合并服务器的和本地的Splash文件
	 * 
	 * @param serverSplashNameMap
	 */
	private void mergeSplash(String downloadUrlPfx, Map<String, Pair<String, Integer>> serverSplashNameMap) {
		
		File splashDir = BaseStorageManager.getInstance().getSplashDir();
		
		List<String> localSplashNameList = getSplashNameList(splashDir);
		// When the splash dir is absent nothing is deleted or downloaded.
		if(localSplashNameList != null) {
			
			Map<String, Pair<String, Integer>> localSplashNameMap = new HashMap<String, Pair<String, Integer>>();
			for(String name: localSplashNameList){
				if(splashValid(name)){
					String date = splashDate(name);
					Integer version = splashVersion(name);
					localSplashNameMap.put(date, new Pair<String, Integer>(name, version));
				}
			}
			
			// 需要添加的启动图
			Map<String, String> splashToAdd = new HashMap<String, String>();
			// 需要删除的启动图
			List<String> splashToDel = new ArrayList<String>();
			// For each date: a file found only locally is deleted. A newer server version (local
			// v2, server v3) deletes the local file and queues the server name. An equal or older
			// server version keeps the local file. Each matched date is removed from the server
			// map, so the next loop queues only dates found on the server alone.
			for(Map.Entry<String, Pair<String, Integer>> local: localSplashNameMap.entrySet()) {
				Pair<String, Integer> server = serverSplashNameMap.get(local.getKey());
				if(server == null){
					// 服务器上没有这天的启动图
					splashToDel.add(local.getValue().first);
				} else if(server.second > local.getValue().second) {
					// 服务器上有这天的启动图且版本高
					splashToDel.add(local.getValue().first);
					splashToAdd.put(local.getKey(), server.first);
					serverSplashNameMap.remove(local.getKey());
				} else {
					// 服务器上有这天的启动图但版本不高
					serverSplashNameMap.remove(local.getKey());
				}
			}
			// 服务器上有而本地上没有要请求的
			for(Map.Entry<String, Pair<String, Integer>> server: serverSplashNameMap.entrySet()){
				splashToAdd.put(server.getKey(), server.getValue().first);
			}
			delete(splashDir, splashToDel);
			// Deletion runs before download, so the outdated file for a date is gone before its
			// newer version is written.
			update(downloadUrlPfx, splashDir, splashToAdd);
		}
	}
	
	/**
	 * 删除几个文件
	 * 
	 * @param splashDir
	 * @param splashToDel
	 */
	private void delete(File splashDir, List<String> splashToDel){
		if(splashDir != null){
			for(String one: splashToDel) {
				File file = new File(splashDir.getAbsolutePath() + File.separator + one);
				if(file.exists()) {
					try{
						file.delete();
					} catch(Exception e){
						;
					}
				}
			}
		}
	}
	
	/**
	 * 下载几个文件
	 * 
	 * @param splashDir
	 * @param splashToAdd
	 */
	private void update(String downloadUrlPfx, File splashDir, Map<String, String> splashToAdd) {
		if(splashDir != null) {
			for(Map.Entry<String, String> one: splashToAdd.entrySet()){
				String filePath = splashDir.getAbsolutePath() + File.separator + one.getValue();
				// The URL is the prefix plus the date key, such as splashYYYY-MM-DD.jpg. The file
				// is saved under the full versioned name from the server list.
				String downloadUrl = downloadUrlPfx + one.getKey();
				try{
					File localFile = new File(filePath);
					// An existing file is removed and recreated empty so the stream writes into a
					// fresh file.
					if (localFile.exists()) {
						localFile.delete();
						localFile.createNewFile();
					}
					FileOutputStream fos = new FileOutputStream(filePath);
					try{
						URL url = new URL(downloadUrl);
						// The network stream is closed when a read fails too.
						try(InputStream is = url.openStream()){
						byte[] buffer = new byte[BaseCONST.FILE.BUFFER_SIZE];
			            int byteread = 0;
			            while ((byteread = is.read(buffer)) != -1) {
			            	fos.write(buffer, 0, byteread);
			            }
						}
					} catch(Exception e){
						// A failed download deletes the partial file, so no truncated image stays
						// under a valid splash name.
						localFile.delete();
					}
					fos.close();
				} catch(Exception e){
					// An error on one entry is swallowed and the loop moves on to the next
					// download.
					;
				}
			}
		}
	}
}
