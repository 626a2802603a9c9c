package com.bradenia.jiting.jwzt.untils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具: reading drawables as bitmaps, fetching images from the server, saving them to the
 * card, shrinking photos and blurring covers for backgrounds.
 */
public class BitmapUtils {

	/** Where the ad image and the saved head photos live (AdverActivity reads from here). */
	private static final String IMAGE_DIR = "/HB/images/";

	/**
	 * 以省内存的方式读取本地资源的图片. A drawable that is not a plain image (a selector, a
	 * shape) is drawn into a bitmap of its own size.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 takes 2 bytes per pixel instead of 4 and has no alpha, so transparent parts come
		// out opaque.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = context.getResources().openRawResource(resId);
			// Returns null for an XML drawable (a selector or a shape), which sends it to the
			// drawable path below.
			bitmap = BitmapFactory.decodeStream(is, null, opt);
		} catch (RuntimeException e) {
			// A resource that cannot be opened or decoded also falls through, and getDrawable has
			// the last word.
			bitmap = null;
		} finally {
			closeQuietly(is);
		}
		if (bitmap != null) {
			return bitmap;
		}
		Drawable drawable = context.getResources().getDrawable(resId);
		return drawableToBitmap(drawable);
	}

	private static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		// A BitmapDrawable that holds a bitmap hands back that same bitmap, not a copy.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Shapes and colours report -1 as their intrinsic size, and createBitmap refuses 0 or
		// less, so the size is at least 1×1.
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 读取存储卡上的图片, null if it is missing
	 */
	public static Bitmap getSDCardToBitmap(String path) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		// Also null when the file exists but is not an image.
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 从网络获取图片 (call off the main thread); null on any failure
	 */
	public static Bitmap returnBitMap(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 10 s to connect and 15 s between reads, so a stalled server ends in null instead of
			// a hang.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			conn.setDoInput(true);
			conn.connect();
			// Any status but 200 gives null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			is = conn.getInputStream();
			return BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			closeQuietly(is);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 获取头像图片 from the network (call off the main thread)
	 */
	public static Bitmap returnBitMapImg(String url) {
		return returnBitMap(url);
	}

	/**
	 * 保存广告图片 as &lt;card&gt;/HB/images/&lt;fileName&gt;.jpg, where the launch screen looks for it.
	 */
	public static void saveImageToGa(Context context, Bitmap bmp, String fileName) {
		saveJpg(bmp, fileName);
	}

	/**
	 * 保存头像图片 as &lt;card&gt;/HB/images/&lt;fileName&gt;.jpg
	 */
	public static void saveImageToGallery(Context context, Bitmap bmp, String fileName) {
		saveJpg(bmp, fileName);
	}

	private static void saveJpg(Bitmap bmp, String fileName) {
		if (bmp == null || fileName == null) {
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory() + IMAGE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// A file of the same name is overwritten.
		File file = new File(dir, fileName + ".jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// Quality 100; JPEG has no alpha, so transparent parts of the bitmap are lost in the
			// file.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	/**
	 * 压缩图片: decodes a photo at a sample size that keeps its longer side near 800 px
	 */
	public static Bitmap yasuoimg(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// Example: 3000×2000 gives sample 2 (3000/2 = 1500 ≥ 800, 3000/4 = 750 < 800), so the
		// result is 1500×1000. A missing file leaves the bounds at -1, the sample stays 1 and null
		// is returned.
		int longer = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		while (longer / (sample * 2) >= 800) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 高斯模糊效果 for a cover used as background: the image is shrunk and box-blurred, level
	 * passes of radius 4. Null in, null out.
	 */
	public static Bitmap toBlurMap(Bitmap source, int level) {
		return blur(source, level, 1f);
	}

	/**
	 * The blurred background of the player screens, darkened so white text stays readable.
	 */
	public static Bitmap toBlurMapLive(Bitmap source, int level) {
		return blur(source, level, 0.7f);
	}

	private static Bitmap blur(Bitmap source, int level, float brightness) {
		if (source == null) {
			return null;
		}
		// Blurring a quarter-size copy is much cheaper and widens the blur: 800×600 becomes
		// 200×150. Math.max(1, …) keeps images under 4 px valid.
		int w = Math.max(1, source.getWidth() / 4);
		int h = Math.max(1, source.getHeight() / 4);
		Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
		// A mutable ARGB_8888 copy, so setPixels is allowed and the source is never changed.
		Bitmap out = small.copy(Bitmap.Config.ARGB_8888, true);
		int[] pix = new int[w * h];
		out.getPixels(pix, 0, w, 0, 0, w, h);
		// A level of 0 or below still gives one pass.
		int passes = Math.max(1, level);
		for (int i = 0; i < passes; i++) {
			// Rows, then columns, with radius 4, so each pass averages a 9×9 square around every
			// pixel.
			boxBlur(pix, w, h, 4, true);
			boxBlur(pix, w, h, 4, false);
		}
		if (brightness < 1f) {
			for (int i = 0; i < pix.length; i++) {
				int c = pix[i];
				// Alpha is kept and each colour is scaled down; for example, 200 at 0.7 becomes
				// 140.
				int r = (int) (((c >> 16) & 0xff) * brightness);
				int g = (int) (((c >> 8) & 0xff) * brightness);
				int b = (int) ((c & 0xff) * brightness);
				pix[i] = (c & 0xff000000) | (r << 16) | (g << 8) | b;
			}
		}
		out.setPixels(pix, 0, w, 0, 0, w, h);
		return out;
	}

	/** One box-blur pass along rows (horizontal) or columns. */
	private static void boxBlur(int[] pix, int w, int h, int radius, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		// Each row or column is copied out first, because the results go back into pix and must
		// not feed the sums of later pixels in the same line.
		int[] line = new int[len];
		for (int l = 0; l < lines; l++) {
			for (int i = 0; i < len; i++) {
				line[i] = horizontal ? pix[l * w + i] : pix[i * w + l];
			}
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// The window is cut at the edges, so fewer pixels are averaged there: 5 at the
				// very first pixel with radius 4.
				int from = Math.max(0, i - radius);
				int to = Math.min(len - 1, i + radius);
				for (int k = from; k <= to; k++) {
					int c = line[k];
					// Unsigned shift, because an opaque pixel is negative as an int.
					a += (c >>> 24);
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				int c = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
				if (horizontal) {
					pix[l * w + i] = c;
				} else {
					pix[i * w + l] = c;
				}
			}
		}
	}

	private static void closeQuietly(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
