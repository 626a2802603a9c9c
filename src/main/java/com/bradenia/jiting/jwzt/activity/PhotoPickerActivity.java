/*
 * Gallery picker that reads image paths from MediaStore and shows them in a grid with check marks.
 * It exchanges selections with other screens through the shared Bimp.tempSelectBitmap list. The
 * paths already in that list are pre-checked and count toward max_num. On completion, gallery
 * images that were unchecked are removed and newly checked ones are decoded into thumbnails and
 * appended. In single mode one tap replaces the selection and completes at once.
 */
package com.bradenia.jiting.jwzt.activity;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.xiangce.Bimp;
import com.bradenia.jiting.jwzt.xiangce.ItemImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选图。图片来自系统媒体库 (MediaStore)，最新的在前。
 * Intent 参数："select_mode"（0 单选，点一张即返回；1 多选，默认）、"max_num"（最多几张，默认 9，
 * 已在 Bimp.tempSelectBitmap 里的图也算在内）。点“完成”后选中的图以 ItemImage（缩略图 + 文件路径）
 * 放进 Bimp.tempSelectBitmap，返回 RESULT_OK；返回键不改动已选列表，返回 RESULT_CANCELED。
 */
public class PhotoPickerActivity extends Activity implements View.OnClickListener {

	private static final int MODE_SINGLE = 0;
	private static final int MODE_MULTI = 1;
	/** 缩略图的长边大约解到这么大 (px) */
	private static final int THUMB_SIZE = 400;

	private GridView photo_gridview;
	private TextView commit, photo_num;
	private ImageView btn_back;
	private int selectMode;
	private int maxNum;
	/** 媒体库里的全部图片路径 */
	private List<String> photos = new ArrayList<String>();
	/** 当前选中的路径（按选择顺序） */
	private List<String> selected = new ArrayList<String>();
	private PhotoAdapter adapter;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_picker);
		// Defaults when the caller passes nothing: multi-select with a limit of 9.
		selectMode = getIntent().getIntExtra("select_mode", MODE_MULTI);
		maxNum = getIntent().getIntExtra("max_num", 9);

		btn_back = (ImageView) findViewById(R.id.btn_back);
		commit = (TextView) findViewById(R.id.commit);
		photo_num = (TextView) findViewById(R.id.photo_num);
		photo_gridview = (GridView) findViewById(R.id.photo_gridview);
		btn_back.setOnClickListener(this);
		commit.setOnClickListener(this);
		if (selectMode == MODE_SINGLE) {
			// Single mode has no completion button because a tap on an image completes the pick.
			commit.setVisibility(View.GONE);
		}

		// The images are local files, so only the memory cache is used.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_photo_loading)
				.showImageForEmptyUri(R.drawable.ic_photo_loading)
				.showImageOnFail(R.drawable.ic_photo_loading)
				.cacheInMemory(true).cacheOnDisk(false).build();

		// 已在列表里的图先勾上
		for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
			String path = Bimp.tempSelectBitmap.get(i).getFilepath();
			if (path != null && !selected.contains(path)) {
				selected.add(path);
			}
		}

		loadPhotos();
		adapter = new PhotoAdapter();
		photo_gridview.setAdapter(adapter);
		photo_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(photos.get(position));
			}
		});
		photo_num.setText(photos.isEmpty() ? "没有图片" : "共" + photos.size() + "张");
		updateCommit();
	}

	/** 查询媒体库里的图片，只要文件还在的。 */
	private void loadPhotos() {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
					null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (cursor != null) {
				// A missing column throws IllegalArgumentException, which the RuntimeException
				// catch below turns into an empty list.
				int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				while (cursor.moveToNext()) {
					String path = cursor.getString(column);
					// Null paths, files that no longer exist and repeated paths are skipped.
					if (path != null && new File(path).exists() && !photos.contains(path)) {
						photos.add(path);
					}
				}
			}
		} catch (RuntimeException e) {
			// 没有读取权限或媒体库不可用时列表为空
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void toggle(String path) {
		// In single mode the tapped path becomes the only selection and the pick completes at
		// once, with no limit check.
		if (selectMode == MODE_SINGLE) {
			selected.clear();
			selected.add(path);
			done();
			return;
		}
		// Unchecking is always allowed; checking a new image is refused once the selection already
		// holds maxNum paths.
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() >= maxNum) {
			UserToast.toSetToast(this, "最多只能选择" + maxNum + "张图片");
			return;
		} else {
			selected.add(path);
		}
		// The grid is redrawn so every visible cell re-reads its check mark from the selection.
		adapter.notifyDataSetChanged();
		updateCommit();
	}

	private void updateCommit() {
		// For example 3 of 9 selected shows "完成(3/9)".
		commit.setText("完成(" + selected.size() + "/" + maxNum + ")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.commit:
			done();
			break;
		default:
			break;
		}
	}

	/** 把选择写回 Bimp.tempSelectBitmap：取消勾选的相册图移除，新选的图加入。 */
	private void done() {
		// Walks backwards so removing an entry does not shift entries not yet visited. Only paths
		// found in the gallery are removed, so images from other sources stay in the list.
		for (int i = Bimp.tempSelectBitmap.size() - 1; i >= 0; i--) {
			String path = Bimp.tempSelectBitmap.get(i).getFilepath();
			if (photos.contains(path) && !selected.contains(path)) {
				Bimp.tempSelectBitmap.remove(i);
			}
		}
		// Paths already in the shared list are skipped below, so an image is never added twice.
		List<String> inList = new ArrayList<String>();
		for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
			inList.add(Bimp.tempSelectBitmap.get(i).getFilepath());
		}
		for (String path : selected) {
			if (inList.contains(path)) {
				continue;
			}
			Bitmap bitmap = decodeThumb(path);
			// A file that cannot be decoded is left out without a message.
			if (bitmap == null) {
				continue;
			}
			ItemImage image = new ItemImage();
			image.setBitmap(bitmap);
			image.setFilepath(path);
			image.setResult(true);
			Bimp.tempSelectBitmap.add(image);
		}
		setResult(RESULT_OK);
		finish();
	}

	/** 按长边约 THUMB_SIZE 缩小解码。 */
	private Bitmap decodeThumb(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// Reading bounds fails for unreadable files and gives -1 sizes, so the loop below never
		// runs and the sample size stays 1.
		int longSide = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		// Doubles the sample size while the halved long side is still at least THUMB_SIZE. A 3000
		// px side gives 1500 then sample 2, 750 then sample 4, 375 then stop, so sample 4 decodes
		// to about 750 px. The long side ends between 400 and 800 px when the original is at least
		// 400.
		while (longSide / (sample * 2) >= THUMB_SIZE) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	@Override
	public void onBackPressed() {
		// Leaves the shared list unchanged, like the back button.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(PhotoPickerActivity.this).inflate(
						R.layout.item_photo_layout, parent, false);
				holder = new ViewHolder();
				holder.imageview_photo = (ImageView) convertView.findViewById(R.id.imageview_photo);
				holder.checkmark = (ImageView) convertView.findViewById(R.id.checkmark);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String path = photos.get(position);
			ImageLoader.getInstance().displayImage("file://" + path, holder.imageview_photo, options);
			// The check mark is recomputed on every bind because recycled cells may show a
			// different path.
			holder.checkmark.setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}

	private static class ViewHolder {
		ImageView imageview_photo;
		ImageView checkmark;
	}
}
