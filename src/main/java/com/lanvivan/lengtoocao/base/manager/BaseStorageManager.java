/*
 * Gives named folders and log files under external storage one access point. The constructor
 * creates the folder set once when storage is mounted. Each getter rebuilds its path from the
 * storage root and returns null unless it exists with the right type and, for some, the right
 * permissions, so callers must check for null on every call. clear moves everything except backup
 * and data into backup and wipes the cache folder. The remaining methods report free space and
 * walk folder trees to size or delete them.
 */
package com.lanvivan.lengtoocao.base.manager;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.lanvivan.lengtoocao.base.util.BaseCONST;
import com.lanvivan.lengtoocao.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class BaseStorageManager {

	/* 实例对象 */
	private static BaseStorageManager instance = null;

	/**
	 * 获得Manager实例对象
	 * 
	 * @return
	 */
	public static BaseStorageManager getInstance() {
		if (instance == null) {
			synchronized (BaseStorageManager.class) {
				if (instance == null) {
					instance = new BaseStorageManager();
				}
			}
		}
		return instance;
	}

	/**
	 * mkdir makes only the last path element, so an entry whose parent is another entry must come
	 * after it; ROOT is added first. Any failure is swallowed, so getInstance still returns an
	 * instance.
	 */
	private BaseStorageManager() {
		try {
			// 目录列表
			List<String> dirs = new ArrayList<String>();
			// SD卡根目录
			String sdRoot = getSdRoot();
			if (sdRoot != null) {
				dirs.add(sdRoot + BaseCONST.DIR.ROOT);
				dirs.add(sdRoot + BaseCONST.DIR.BACKUP);
				dirs.add(sdRoot + BaseCONST.DIR.DATA);
				dirs.add(sdRoot + BaseCONST.DIR.SAVE);
				dirs.add(sdRoot + BaseCONST.DIR.SPLASH);
				dirs.add(sdRoot + BaseCONST.DIR.CACHE);
				dirs.add(sdRoot + BaseCONST.DIR.TEMP);
				dirs.add(sdRoot + BaseCONST.DIR.IMG);
				dirs.add(sdRoot + BaseCONST.DIR.SHARE_IMG);
				for (String dir : dirs) {
					// 不存在则新建
					File tmp = new File(dir);
					if (!tmp.exists())
						tmp.mkdir();
				}
			}
			// 文件列表
			List<String> paths = new ArrayList<String>();
			// The log file is created empty if it does not exist yet.
			paths.add(sdRoot + BaseCONST.FILE.LOG);
			for (String path : paths) {
				// 不存在则新建
				File file = new File(path);
				if (!file.exists())
					file.createNewFile();
			}
		} catch (Exception e) {
			;
		}
	}

	/**
	 * 转移所有数据到backup并清空cache目录<br>
	 * 不含data目录
	 */
	public void clear(Context context) {

		// 根目录
		File rootDirectory = getRootDir();
		// backup目录
		File backupDir = getBackupDir();
		// data目录
		File dataDir = getDataDir();

		// Does nothing unless root, backup and data all exist as directories.
		if (rootDirectory == null || backupDir == null || dataDir == null)
			return;

		// 备份
		File[] files = rootDirectory.listFiles();
		for (File f : files) {
			String fname = f.getName();
			if (backupDir.getName().equals(fname)
					|| dataDir.getName().equals(fname))
				continue;
			// An entry named temp in the root becomes temp_bak inside backup. A target folder or
			// empty file is created before renameTo, and an entry whose target file cannot be
			// created is skipped.
			File backup = new File(backupDir.getAbsolutePath() + File.separator
					+ fname + "_bak");
			if (f.isDirectory()) {
				if (!backup.exists())
					backup.mkdir();
			} else {
				if (!backup.exists()) {
					try {
						backup.createNewFile();
					} catch (IOException e) {
						continue;
					}
				}
			}
			f.renameTo(backup);
		}

		// 清理缓存目录
		File fileCache = getCacheDir();
		if (fileCache != null) {
			try {
				delAllChild(fileCache);
			} catch (Exception e) {
				;
			}
			// After its contents go, the cache dir itself is deleted, so getCacheDir returns null
			// until something creates it again.
			fileCache.delete();
		}

	}

	/**
	 * 递归删除指定文件夹的所有子文件
	 * 
	 * @param file
	 */
	public void delAllChild(File file) {
		// Works depth-first, emptying each subfolder before deleting it, because File.delete
		// removes only empty directories. The given folder itself is kept.
		if (file.exists() && file.isDirectory()) {
			File[] files = file.listFiles();
			for (File one : files) {
				if (one.isFile())
					one.delete();
				else if (one.isDirectory()) {
					delAllChild(one);
					one.delete();
				}
			}
		}
	}

	public boolean hasSD() {
		// Only MEDIA_MOUNTED counts, so read-only media report no card.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public long getInternalAvailableStore() {
		return getAvailableStore(Environment.getDataDirectory()
				.getAbsolutePath());
	}

	public long getSDAvailableStore() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			/* 判断sdcard上的空间 */
			if (sdcardDir.canWrite()) {
				return getAvailableStore(Environment
						.getExternalStorageDirectory().getPath());
			} else {
				// -1 marks unusable storage, which callers can tell apart from 0 bytes free.
				return -1;
			}
		} else {
			return -1;
		}
	}

	public long getAvailableStore(String filePath) {
		StatFs statFs = new StatFs(filePath);
		// 获取Block的SIZE
		long blocSize = statFs.getBlockSize();
		// 可使用的Block的数量
		long availaBlock = statFs.getAvailableBlocks();
		// Both values are long, so the product is computed in long: 1,000,000 blocks of 4096 bytes
		// give 4,096,000,000 bytes, beyond int range.
		return availaBlock * blocSize;
	}

	/**
	 * 获取SD卡根目录；<br />
	 * 如果不存在则返回null
	 * 
	 * @return
	 */
	public String getSdRoot() {
		return hasSD() ? Environment.getExternalStorageDirectory()
				.getAbsolutePath() : null;
	}

	/**
	 * SD卡根目录；<br />
	 * 注：<br />
	 * 目录不存在时则返回null；<br />
	 * 
	 * @return 根目录，路径不存在则返回null
	 */
	public File getRootDir() {
		File file = null;
		String sdRoot = getSdRoot();
		if (sdRoot != null) {
			file = new File(sdRoot + BaseCONST.DIR.ROOT);
			if (!file.exists() || !file.isDirectory())
				file = null;
		}
		return file;
	}

	/**
	 * data目录；<br />
	 * 注：<br />
	 * 目录不存在时则返回null；<br />
	 * data目录清除时保留，其他目录全部转移到backup
	 * 
	 * @return data目录，路径不存在则返回null
	 */
	public File getDataDir() {
		File file = null;
		String sdRoot = getSdRoot();
		if (sdRoot != null) {
			file = new File(sdRoot + BaseCONST.DIR.DATA);
			if (!file.exists() || !file.isDirectory())
				file = null;
		}
		return file;
	}

	/**
	 * save目录；<br />
	 * 注：<br />
	 * 目录不存在时则返回null；<br />
	 *
	 * @return save目录，路径不存在则返回null
	 */
	public File getSaveDir() {
		File file = null;
		String sdRoot = getSdRoot();
		if (sdRoot != null) {
			file = new File(sdRoot + BaseCONST.DIR.SAVE);
			if (!file.exists() || !file.isDirectory())
				file = null;
		}
		return file;
	}

	/**
	 * temp目录；<br />
	 * 注：<br />
	 * 目录不存在或不可读写时则返回null；<br />
	 * 
	 * @return temp目录，路径不存在或不可读写，则返回null
	 */
	public File getTempDir() {
		File file = null;
		String sdRoot = getSdRoot();
		if (sdRoot != null) {
			file = new File(sdRoot + BaseCONST.DIR.TEMP);
			// Temp also requires read and write access, not just existence.
			if (!file.exists() || !file.isDirectory() || !file.canWrite()
					|| !file.canRead())
				file = null;
		}
		return file;
	}

	/**
	 * splash目录；<br />
	 * 注：<br />
	 * 目录不存在时则返回null；<br />
	 * 
	 * @return splash目录，路径不存在则返回null
	 */
	public File getSplashDir() {
		File file = null;
		String sdRoot = getSdRoot();
		if (sdRoot != null) {
			file = new File(sdRoot + BaseCONST.DIR.SPLASH);
			if (!file.exists() || !file.isDirectory())
				file = null;
		}
		return file;
	}

	/**
	 * backup目录；<br />
	 * 注：<br />
	 * 目录不存在时则返回null；<br />
	 * 
	 * @return backup目录，路径不存在则返回null
	 */
	public File getBackupDir() {
		File file = null;
		String sdRoot = getSdRoot();
		if (sdRoot != null) {
			file = new File(sdRoot + BaseCONST.DIR.BACKUP);
			if (!file.exists() || !file.isDirectory())
				file = null;
		}
		return file;
	}

	/**
	 * image目录；<br />
	 * 注：<br />
	 * 目录不存在时则返回null；<br />
	 * 
	 * @return img目录，路径不存在则返回null
	 */
	public File getImgDir() {
		File file = null;
		String sdRoot = getSdRoot();
		if (sdRoot != null) {
			file = new File(sdRoot + BaseCONST.DIR.IMG);
			if (!file.exists() || !file.isDirectory())
				file = null;
		}
		return file;
	}

	/**
	 * shareImage目录；<br />
	 * 注：<br />
	 * 目录不存在时则返回null；<br />
	 * 
	 * @return shareImage目录，路径不存在则返回null
	 */
	public File getShareImgDir() {
		File file = null;
		String sdRoot = getSdRoot();
		if (sdRoot != null) {
			file = new File(sdRoot + BaseCONST.DIR.SHARE_IMG);
			Logger.i("dadad", "file.exists()" + file.exists() + "file.isDirectory()" + file.isDirectory());
			if (!file.exists() || !file.isDirectory())
				file = null;
		}
		return file;
	}

	/**
	 * 获取缓存目录<br />
	 * 注：<br />
	 * 目录不存在或不可写时则返回null；<br />
	 *
	 * @return 缓存目录，路径不存在或不可写，则返回null
	 */
	public File getCacheDir() {
		File fileCache = null;
		String sdRoot = getSdRoot();
		if (sdRoot != null) {
			fileCache = new File(sdRoot + BaseCONST.DIR.CACHE);
			// Cache requires write access but not read access.
			if (!fileCache.exists() || !fileCache.isDirectory()
					|| !fileCache.canWrite())
				fileCache = null;
		}
		return fileCache;
	}

	/**
	 * 获取log文件<br />
	 * 注：<br />
	 * 文件不存在或不可读写时则返回null；<br />
	 * 
	 * @return log文件，路径不存在或不可读写，则返回null
	 */
	public File getLogFile() {
		File file = null;
		String sdRoot = getSdRoot();
		if (sdRoot != null) {
			file = new File(sdRoot + BaseCONST.FILE.LOG);
			// The log file must be a regular file that can be read and written; a directory at
			// that path yields null.
			if (!file.exists() || !file.isFile() || !file.canRead()
					|| !file.canWrite())
				file = null;
		}
		return file;
	}

	/**
	 * 获取错误log文件<br />
	 * 注：<br />
	 * 没有SD卡时则返回null；<br />
	 * 
	 * @return 错误log文件，没有SD卡则返回null
	 */
	public File getLogErrFile() {
		File file = null;
		String sdRoot = getSdRoot();
		if (sdRoot != null)
			file = new File(sdRoot + BaseCONST.FILE.LOG_ERR);
		return file;
	}

	/**
	 * Sums file lengths recursively through subfolders. It expects an existing, readable
	 * directory, since a null listing from listFiles would throw here.
	 */
	public long getFolderSize(File file) throws Exception {
		long size = 0;
		File[] fileList = file.listFiles();
		for (int i = 0; i < fileList.length; i++) {
			if (fileList[i].isDirectory()) {
				size = size + getFolderSize(fileList[i]);
			} else {
				size = size + fileList[i].length();
			}
		}
		return size;
	}
	
	/**
	 * Removes files at every depth but leaves all directories, including the given one. A null or
	 * empty path does nothing.
	 */
	public void deleteFolderFile(String filePath) throws IOException {  
	    if (!TextUtils.isEmpty(filePath)) {
	        File file = new File(filePath);  
	        if (file.isDirectory()) {// 如果下面还有文件  
	            File[] files = file.listFiles(); 
	            for (int i = 0; i < files.length; i++) {  
	            	deleteFolderFile(files[i].getAbsolutePath());  
	            }  
	        } else {  
	            file.delete(); 
	        } 
	    } 
	}  
}
