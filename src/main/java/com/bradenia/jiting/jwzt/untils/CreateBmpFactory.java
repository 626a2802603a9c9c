package com.bradenia.jiting.jwzt.untils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 头像来源: opens the camera (result code 3) or the gallery (result code 4) for the head photo,
 * turns the result into a file path, and decodes that file at a size fit for cropping.
 */
public class CreateBmpFactory {

	/**
	 * onActivityResult has to hand these same codes to getBitmapFilePath.
	 */
	public static final int REQUEST_CAMERA = 3;
	public static final int REQUEST_GALLERY = 4;

	private Activity mActivity;
	private Context mContext;
	/** Where the camera writes the photo it takes. */
	private String cameraPath;

	public CreateBmpFactory(Activity activity, Context context) {
		mActivity = activity;
		mContext = context;
	}

	/** 拍照 */
	public void OpenCamera() {
		File dir = new File(FileUtil.getFolderPath());
		// A new name each time, so an earlier photo is never overwritten.
		File photo = new File(dir, VersionDiffUtils.getUUID() + ".jpg");
		// Kept because the result of this request is read from cameraPath, not from the returned
		// intent. It lives only in this object.
		cameraPath = photo.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		mActivity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	/** 从相册选择 */
	public void OpenGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		mActivity.startActivityForResult(intent, REQUEST_GALLERY);
	}

	/**
	 * The file of the picture a camera or gallery result stands for, or null (nothing picked).
	 * A picked picture that has no file of its own is copied into the photo folder.
	 */
	public String getBitmapFilePath(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			// Even a cancelled camera request returns the prepared path, or an empty string when
			// OpenCamera was never called. Callers must check that the file exists.
			return requestCode == REQUEST_CAMERA ? (cameraPath == null ? "" : cameraPath) : null;
		}
		if (requestCode == REQUEST_CAMERA) {
			return cameraPath == null ? "" : cameraPath;
		}
		// Any other request code, or a result without a URI, gives null.
		if (requestCode != REQUEST_GALLERY || data == null || data.getData() == null) {
			return null;
		}
		Uri uri = data.getData();
		// A file URI already holds the path.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// For content URIs the provider's file path column may be absent or name a file that is
		// not there, so the file is checked before use.
		String path = queryDataColumn(uri);
		if (path != null && new File(path).exists()) {
			return path;
		}
		// As a last resort, the stream is copied to a new file in the photo folder.
		return copyToFolder(uri);
	}

	private String queryDataColumn(Uri uri) {
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
					null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (index >= 0) {
					return cursor.getString(index);
				}
			}
		} catch (RuntimeException e) {
			// the provider has no file path column
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	private String copyToFolder(Uri uri) {
		InputStream in = null;
		FileOutputStream out = null;
		File target = new File(FileUtil.getFolderPath(), VersionDiffUtils.getUUID() + ".jpg");
		try {
			in = mContext.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(target);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return target.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				// ignore
			}
		}
	}

	/**
	 * Decodes the picture at path with a sample size that keeps its longer side near 1024 px.
	 */
	public Bitmap getBitmapByOpt(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int longer = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		// Example: 4000×3000 gives sample 2 (2000 ≥ 1024, 1000 < 1024), so the result is
		// 2000×1500.
		while (longer / (sample * 2) >= 1024) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
