/*
 * Draws the image as ImageView would. When a corner radius or the oval flag is set, it draws into
 * an offscreen layer, erases everything outside that shape, then composites the layer and strokes
 * an optional border inside the view bounds. With neither radius nor oval set, it skips the layer
 * entirely.
 */
package com.bradenia.jiting.jwzt.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bradenia.jiting.jwzt.R;

/**
 * 圆角或圆形的 ImageView。图片先按 scaleType 正常画进离屏图层，再把圆角矩形（oval 时为椭圆/圆）以外的部分清掉，
 * 可选描边。属性：corner_radius、oval、border_width、border_color（见 R.styleable.RoundedImageView）。
 */
public class RoundedImageView extends ImageView {

	private float cornerRadius;
	private boolean oval;
	private float borderWidth;
	private int borderColor = Color.WHITE;

	/**
	 * These paints, the rect and the path are reused on every draw rather than allocated in
	 * onDraw; init() gives them their fixed modes. rect is shared: drawBorder overwrites it after
	 * the layer has been restored.
	 */
	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final Path outside = new Path();

	public RoundedImageView(Context context) {
		super(context);
		init();
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		// Delegating keeps attribute reading and init() in one place. The one-argument constructor
		// calls init() itself and leaves every attribute at its default, which takes the fast path
		// in onDraw.
		this(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);
		cornerRadius = a.getDimensionPixelSize(R.styleable.RoundedImageView_corner_radius, 0);
		oval = a.getBoolean(R.styleable.RoundedImageView_oval, false);
		borderWidth = a.getDimensionPixelSize(R.styleable.RoundedImageView_border_width, 0);
		borderColor = a.getColor(R.styleable.RoundedImageView_border_color, Color.WHITE);
		a.recycle();
		init();
	}

	private void init() {
		// With CLEAR, every pixel the mask path covers becomes fully transparent in the layer.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		// Inverse fill makes the path cover the area outside the shape added to it, which is
		// exactly what the mask must erase.
		outside.setFillType(Path.FillType.INVERSE_WINDING);
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no rounding requested, the image is drawn directly and no layer is made.
		if (!oval && cornerRadius <= 0) {
			super.onDraw(canvas);
			drawBorder(canvas);
			return;
		}
		int w = getWidth(), h = getHeight();
		// At zero size there is nothing to mask, so drawing is skipped.
		if (w == 0 || h == 0) {
			return;
		}
		rect.set(0, 0, w, h);
		// 在离屏图层里画图片，再清掉形状以外（反向填充的路径）的像素
		int save = canvas.saveLayer(rect, null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		outside.reset();
		if (oval) {
			outside.addOval(rect, Path.Direction.CW);
		} else {
			outside.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
		}
		canvas.drawPath(outside, maskPaint);
		// Restoring the layer composites the masked image onto the canvas. The border is drawn
		// after this so the mask does not erase it.
		canvas.restoreToCount(save);
		drawBorder(canvas);
	}

	private void drawBorder(Canvas canvas) {
		if (borderWidth <= 0) {
			return;
		}
		float half = borderWidth / 2f;
		// The rectangle is inset by half the stroke, so a stroke centred on its edge stays fully
		// inside the view.
		rect.set(half, half, getWidth() - half, getHeight() - half);
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setColor(borderColor);
		if (oval) {
			canvas.drawOval(rect, borderPaint);
		} else {
			// Shrinking the radius by the same half keeps the border's curve on the clipped
			// corner. For example, radius 20 with a 6 px border gives a stroke radius of 17. A
			// border wider than twice the radius gives square corners.
			float r = Math.max(0, cornerRadius - half);
			canvas.drawRoundRect(rect, r, r, borderPaint);
		}
	}
}
