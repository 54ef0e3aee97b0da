/*
 * Sets up process-wide services when the app starts: a WX API handle registered with the app id,
 * and the Universal Image Loader singleton configured with shared display defaults. onCreate must
 * finish before any screen calls getIWXAPI or displays an image, because both rely on state it
 * creates. onLowMemory later empties only the loader's memory cache.
 */
package com.lanvivan.lengtoocao.base;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.base.manager.BaseBitmapManager;
import com.lanvivan.lengtoocao.base.util.BaseCONST;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

public class BaseApplication extends Application {
	
	private Context context;  
	private IWXAPI iwxapi;
	
	/**
	 * These are the defaults for every image load that passes no options of its own: one
	 * placeholder, both caches on, RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888), and a
	 * 500 ms fade-in.
	 */
	protected static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.default_icon) // 默认图片
	.showImageOnFail(R.drawable.default_icon) // 图片加载失败图片
	.showImageForEmptyUri(R.drawable.default_icon) // 图片is空
	.resetViewBeforeLoading(false).cacheOnDisc(true)
	.cacheInMemory(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.displayer(new FadeInBitmapDisplayer(500))// 设置渐显式显示
	.build();
	
	@Override
	public void onCreate() {
		context = getApplicationContext();  
		
		//微信注册
		iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
		iwxapi.registerApp("YOUR_WX_APP_ID");
		
		super.onCreate();
		// The loader is set up after super.onCreate, and Application.onCreate runs before any
		// activity is created, so the loader is ready before screens start loading images.
		initImageLoader(context);

	}
	
	public IWXAPI getIWXAPI() {
		return iwxapi;
	}
	
	public static void initImageLoader(Context context) {  
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, BaseCONST.DIR.CACHE);  
        // The memory cache holds 2 MB (2,097,152 bytes) with LRU eviction. The disc cache sits in
        // the app's own cache dir, holds 200 MB (209,715,200 bytes) and names files by an MD5
        // hash. Decoded images kept in memory are limited to 300 dp wide, which is 900 px at
        // density 3.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)  
            .threadPriority(4)  
            .memoryCache(new LruMemoryCache(2 * 1024 * 1024)) // 2mb = 2 * 1024 * 1024b
            .memoryCacheExtraOptions(BaseBitmapManager.getInstance().dpToPx(context, 300), 0) // 内存缓存的最大宽，高
            .threadPoolSize(3) // 线程池内加载的数量
            .discCache(new TotalSizeLimitedDiscCache(cacheDir, new Md5FileNameGenerator(), 200 * 1024 * 1024))  
            .denyCacheImageMultipleSizesInMemory()
            .defaultDisplayImageOptions(imageOptions)
            .build();  

        ImageLoader.getInstance().init(config);  
    }  
	
	/** 
     * 清理缓存对象 
     */  
    @Override  
    public void onLowMemory() {  
        super.onLowMemory();  
        // Cached files on disc are kept; only decoded bitmaps in memory are dropped before the
        // collector is asked to run.
        ImageLoader.getInstance().getMemoryCache().clear();  
        System.gc();  
    }  
    
    public Context getAppContext(){
        return this.context;  
   }  
}
