/*
 * Loads a picture, shows it in an inner CropView and writes the square the user picks as a JPEG.
 * onCreate gets the source through loadSource, hands it to CropView and wires cancel and done.
 * Done calls saveOutput, which asks CropView for the crop in bitmap pixels, picks or creates the
 * output Uri, writes the file and returns the Uri as the result. A bitmap taken from
 * Configs.bitmap is the same object the caller holds, and no code here recycles it.
 */
package com.bradenia.jiting.jwzt.cutting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.app.Configs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops a picture to a square. The picture is the intent's data Uri, else the bitmap handed over
 * in Configs.bitmap, else the file named by the "filePath" extra. The user moves the square
 * (drag inside it) and sizes it (drag its corner); done writes the square as JPEG to the
 * MediaStore.EXTRA_OUTPUT Uri, or to a new file in the cache when none was given, keeps a file's
 * path in Configs.filePath (the avatar screen uploads it from there) and returns RESULT_OK with
 * the output Uri (Crop.getOutput). Cancel returns RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {

	/**
	 * sampleSize doubles the decode step until the longer side fits. A 4000x3000 picture goes 4000
	 * > 1600, then 2000 > 1600, then 1000 ≤ 1600, so the step is 4 and about 1000x750 pixels are
	 * decoded.
	 */
	private static final int MAX_SOURCE_SIDE = 1600;
	/**
	 * A crop whose side exceeds this is scaled down to 640x640; smaller crops keep their size.
	 */
	private static final int MAX_OUTPUT_SIDE = 640;

	private CropView cropView;
	private Bitmap source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.crop__activity_crop);

		// loadSource runs before any view exists. On failure the screen closes before cropView is
		// made or the buttons are wired.
		source = loadSource();
		if (source == null) {
			Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		FrameLayout container = (FrameLayout) findViewById(R.id.crop_image);
		cropView = new CropView(this);
		// At this point the width and height are still 0, so layoutRects leaves the rects empty.
		// onSizeChanged lays them out once the view has a size.
		cropView.setImageBitmap(source);
		container.addView(cropView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveOutput();
			}
		});
	}

	private Bitmap loadSource() {
		Intent intent = getIntent();
		Uri uri = intent.getData();
		// The data Uri is tried first. If it cannot be decoded, the other sources are tried
		// instead of failing.
		if (uri != null) {
			Bitmap bitmap = decodeUri(uri);
			if (bitmap != null) {
				return bitmap;
			}
		}
		if (Configs.bitmap != null && !Configs.bitmap.isRecycled()) {
			// Returned as is, not copied, so CropView draws and crops this same object.
			return Configs.bitmap;
		}
		String filePath = intent.getStringExtra("filePath");
		if (filePath != null && new File(filePath).exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the size, so the sample step is chosen before any pixels
			// are allocated.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(filePath, options);
		}
		return null;
	}

	/**
	 * Two-pass decode of a content Uri. Returns null when the stream cannot be opened or the data
	 * is not a picture.
	 */
	private Bitmap decodeUri(Uri uri) {
		InputStream in = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			in = getContentResolver().openInputStream(uri);
			// A failed bounds pass leaves outWidth and outHeight at -1, which sampleSize turns
			// into 1. The second decode then returns null, and loadSource moves on to the next
			// source.
			BitmapFactory.decodeStream(in, null, options);
			closeQuietly(in);
			options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
			options.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	private static int sampleSize(int width, int height) {
		int sample = 1;
		// This is integer division: a 3300 side gives 3300 / 2 = 1650, still above 1600, so the
		// step goes on to 4.
		while (Math.max(width, height) / sample > MAX_SOURCE_SIDE) {
			sample *= 2;
		}
		return sample;
	}

	private void saveOutput() {
		Bitmap cropped = cropView.getCroppedBitmap(MAX_OUTPUT_SIDE);
		// Null only when CropView holds no bitmap. The screen stays open, so the user can retry or
		// cancel.
		if (cropped == null) {
			Toast.makeText(this, "裁剪失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Uri output = (Uri) getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (output == null) {
			// getExternalCacheDir can return null when external storage is unavailable, so the
			// internal cache is the fallback. The timestamp gives each crop its own file name.
			File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
			output = Uri.fromFile(new File(dir, "crop_" + System.currentTimeMillis() + ".jpg"));
		}
		OutputStream out = null;
		try {
			// A Uri with no scheme is treated as a plain path, the same as file:. Anything else,
			// such as content:, is opened through the content resolver.
			boolean isFile = output.getScheme() == null || "file".equals(output.getScheme());
			if (isFile) {
				File file = new File(output.getPath());
				File parent = file.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				out = new FileOutputStream(file);
			} else {
				out = getContentResolver().openOutputStream(output);
			}
			// compress returns false when it cannot encode. Both that and a null stream become an
			// IOException, so one handler reports the failure and no result is set.
			if (out == null || !cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				throw new IOException("cannot write " + output);
			}
			out.flush();
			if (isFile) {
				// Only file outputs have a path to store. For content Uris, Configs.filePath keeps
				// its previous value.
				Configs.filePath = output.getPath();
			}
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
			return;
		} finally {
			closeQuietly(out);
		}
		Intent result = new Intent();
		// This is the key that Crop.getOutput reads.
		result.putExtra(MediaStore.EXTRA_OUTPUT, output);
		setResult(RESULT_OK, result);
		finish();
	}

	private static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}

	/**
	 * Shows the picture fitted in the view with a square frame over it; outside the frame the
	 * picture is dimmed. A drag inside the frame moves it, a drag at its lower right corner
	 * resizes it; the frame stays square and inside the picture.
	 */
	private static class CropView extends View {
		private static final int MODE_NONE = 0;
		private static final int MODE_MOVE = 1;
		private static final int MODE_RESIZE = 2;

		private Bitmap bitmap;
		private final RectF imageRect = new RectF();
		private final RectF cropRect = new RectF();
		private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		private final Paint dimPaint = new Paint();
		private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		/**
		 * A down within 24 dp of the lower right corner starts a resize.
		 */
		private final float handleRadius;
		/**
		 * The frame is kept at least 48 dp on a side, unless less room than that is left to the
		 * picture's edge.
		 */
		private final float minSide;
		private int mode = MODE_NONE;
		private float lastX;
		private float lastY;

		CropView(Context context) {
			super(context);
			float density = context.getResources().getDisplayMetrics().density;
			handleRadius = 24 * density;
			minSide = 48 * density;
			dimPaint.setColor(0x99000000);
			framePaint.setColor(Color.WHITE);
			framePaint.setStyle(Paint.Style.STROKE);
			framePaint.setStrokeWidth(2 * density);
		}

		void setImageBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
			layoutRects(getWidth(), getHeight());
			invalidate();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			layoutRects(w, h);
		}

		private void layoutRects(int w, int h) {
			if (bitmap == null || w == 0 || h == 0) {
				imageRect.setEmpty();
				cropRect.setEmpty();
				return;
			}
			// Fit-centre: the smaller ratio keeps the whole picture in view. With a 1080x1920 view
			// and a 1000x750 bitmap, scale = min(1.08, 2.56) = 1.08. The picture then spans
			// (0,555)-(1080,1365), and the first frame is a 648 square at (216,636)-(864,1284).
			float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
			float bw = bitmap.getWidth() * scale;
			float bh = bitmap.getHeight() * scale;
			imageRect.set((w - bw) / 2f, (h - bh) / 2f, (w + bw) / 2f, (h + bh) / 2f);
			float side = Math.min(bw, bh) * 0.8f;
			cropRect.set(imageRect.centerX() - side / 2f, imageRect.centerY() - side / 2f,
					imageRect.centerX() + side / 2f, imageRect.centerY() + side / 2f);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (bitmap == null || imageRect.isEmpty()) {
				return;
			}
			canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
			// Four strips cover everything outside the frame, letterbox bands included.
			canvas.drawRect(0, 0, getWidth(), cropRect.top, dimPaint);
			canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), dimPaint);
			canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, dimPaint);
			canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, dimPaint);
			canvas.drawRect(cropRect, framePaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (imageRect.isEmpty()) {
				return false;
			}
			float x = event.getX();
			float y = event.getY();
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Checked before contains, because the corner lies on the frame's edge and would
				// otherwise start a move.
				if (Math.hypot(x - cropRect.right, y - cropRect.bottom) <= handleRadius) {
					mode = MODE_RESIZE;
				} else if (cropRect.contains(x, y)) {
					mode = MODE_MOVE;
				} else {
					mode = MODE_NONE;
				}
				lastX = x;
				lastY = y;
				// Returning false for a down outside the frame means this view gets no further
				// events from that gesture.
				return mode != MODE_NONE;
			case MotionEvent.ACTION_MOVE:
				float dx = x - lastX;
				float dy = y - lastY;
				lastX = x;
				lastY = y;
				if (mode == MODE_MOVE) {
					moveCrop(dx, dy);
				} else if (mode == MODE_RESIZE) {
					// One value for both axes keeps the frame square. Averaging dx and dy lets a
					// diagonal drag act fully.
					resizeCrop((dx + dy) / 2f);
				}
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mode = MODE_NONE;
				return true;
			default:
				return true;
			}
		}

		private void moveCrop(float dx, float dy) {
			// Clamps the step to the room left on each side. With the frame 30 px from the
			// picture's right edge, a drag of +50 moves it only 30.
			dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, dx));
			dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, dy));
			cropRect.offset(dx, dy);
		}

		private void resizeCrop(float delta) {
			float maxSide = Math.min(imageRect.right - cropRect.left, imageRect.bottom - cropRect.top);
			// The lower bound is min(minSide, maxSide), so near the edge the frame is never pushed
			// past the picture to reach minSide. Left and top stay fixed.
			float side = Math.max(Math.min(minSide, maxSide), Math.min(maxSide, cropRect.width() + delta));
			cropRect.right = cropRect.left + side;
			cropRect.bottom = cropRect.top + side;
		}

		/**
		 * The part of the picture under the frame, at most maxSide pixels square; the middle square
		 * of the picture when the view has not been laid out yet.
		 */
		Bitmap getCroppedBitmap(int maxSide) {
			if (bitmap == null) {
				return null;
			}
			int bw = bitmap.getWidth();
			int bh = bitmap.getHeight();
			int left;
			int top;
			int side;
			if (imageRect.isEmpty()) {
				side = Math.min(bw, bh);
				left = (bw - side) / 2;
				top = (bh - side) / 2;
			} else {
				// Converts view pixels to bitmap pixels. Continuing the layout example, scale =
				// 1000 / 1080 ≈ 0.926, which gives left 200, top 75 and side 600.
				float scale = bw / imageRect.width();
				left = Math.round((cropRect.left - imageRect.left) * scale);
				top = Math.round((cropRect.top - imageRect.top) * scale);
				side = Math.round(cropRect.width() * scale);
				// These clamps absorb rounding, so the region never runs past the bitmap's right
				// or bottom edge.
				left = Math.max(0, Math.min(left, bw - 1));
				top = Math.max(0, Math.min(top, bh - 1));
				side = Math.max(1, Math.min(side, Math.min(bw - left, bh - top)));
			}
			Bitmap square = Bitmap.createBitmap(bitmap, left, top, side, side);
			if (side > maxSide) {
				Bitmap scaled = Bitmap.createScaledBitmap(square, maxSide, maxSide, true);
				// createBitmap can return the source itself for a full-size region. So the square
				// is recycled only when it is a separate new bitmap.
				if (scaled != square && square != bitmap) {
					square.recycle();
				}
				square = scaled;
			}
			return square;
		}
	}
}
