/*
 * Builds the photo list once in initData by walking the public DCIM and Pictures directories in
 * depth-first order. It then shows the list in a grid through the inner PhotoAdapter, which reads
 * photoList directly. A tap returns the chosen path with RESULT_OK, and back or the title button
 * returns RESULT_CANCELED with no data.
 */
package com.lanvivan.lengtoocao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvivan.lengtoocao.R;
import com.lanvivan.lengtoocao.base.manager.BaseDisplayManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择本地图片：列出相机和图片目录里的jpg、png，点中一张后以"photo_path"返回其路径。
 */
public class PhotoManagerActivity extends BaseActivity {

	private Button title_left_bt;
	private GridView photo_gv;
	private TextView photo_empty_tv;
	/**
	 * A grid position is also the index into this list, because the adapter's count and items come
	 * straight from it.
	 */
	private List<String> photoList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_manager_layout);
		initView();
		initData();
		setListener();
	}

	public void initView() {
		title_left_bt = (Button) findViewById(R.id.title_left_bt);
		photo_gv = (GridView) findViewById(R.id.photo_gv);
		photo_empty_tv = (TextView) findViewById(R.id.photo_empty_tv);
	}

	public void initData() {
		// DCIM is scanned before Pictures, so camera photos come first. Within a directory the
		// order is whatever listFiles returns.
		findPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		findPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		// 没有图片时显示提示
		photo_empty_tv.setVisibility(photoList.isEmpty() ? View.VISIBLE : View.GONE);
		photo_gv.setAdapter(new PhotoAdapter());
	}

	/** 递归查找目录下的jpg、png图片 */
	private void findPhotos(File dir) {
		// listFiles returns null when the path is not a directory or cannot be read, and either
		// case ends this branch quietly.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// The name is lowercased, so "IMG.JPG" and "a.Png" also match.
			String name = file.getName().toLowerCase();
			if (file.isDirectory()) {
				findPhotos(file);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				photoList.add(file.getAbsolutePath());
			}
		}
	}

	public void setListener() {
		title_left_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		photo_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The path is passed back under "photo_path" for the caller's onActivityResult.
				intent.putExtra("photo_path", photoList.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the default back handling never runs. The caller gets
		// RESULT_CANCELED with no intent data.
		setResult(RESULT_CANCELED);
		finish();
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photoList.size();
		}

		@Override
		public Object getItem(int position) {
			return photoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells keep the fixed layout set when they were created: full width, 100dp
			// high and center-cropped.
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(PhotoManagerActivity.this);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						BaseDisplayManager.dip2px(PhotoManagerActivity.this, 100)));
			}
			ImageLoader.getInstance().displayImage("file://" + photoList.get(position), imageView);
			return imageView;
		}
	}
}
