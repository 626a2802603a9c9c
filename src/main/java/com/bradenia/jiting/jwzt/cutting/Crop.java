package com.bradenia.jiting.jwzt.cutting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The intent contract of CropImageActivity: the picture to crop goes in as the intent's data,
 * the place to write the square crop as MediaStore.EXTRA_OUTPUT, and the result carries the
 * written Uri back under the same key.
 */
public class Crop {

	/** Request code for starting CropImageActivity. */
	public static final int REQUEST_CROP = 6709;

	/**
	 * Private, so the class cannot be instantiated; only its static methods are used.
	 */
	private Crop() {
	}

	/** An intent that crops the picture at source into a square written to output. */
	public static Intent getIntent(Context context, Uri source, Uri output) {
		Intent intent = new Intent(context, CropImageActivity.class);
		// CropImageActivity tries this Uri first; if it cannot be decoded, the Configs.bitmap and
		// filePath fallbacks are used.
		intent.setData(source);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		return intent;
	}

	/** The Uri the cropped picture was written to, from CropImageActivity's result. */
	public static Uri getOutput(Intent result) {
		// Cancel sets no result Intent, so onActivityResult can pass null; answer null rather than
		// throw.
		if (result == null) {
			return null;
		}
		return (Uri) result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	}
}
