/*
 * A two-state switch drawn as a rounded track and a round thumb. A tap flips the state, tells the
 * listener at once and animates the thumb over 150 ms. toggleSwitch sets the state and the thumb
 * directly and tells no one. thumbFraction drives both the thumb position and the track colour, so
 * anything that changes it must invalidate.
 */
package com.bradenia.jiting.jwzt.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关控件：圆角底条加一个圆形滑块，点一下在开/关之间切换并通知监听者。
 * toggleSwitch(boolean) 只设置状态（用于恢复保存的设置），不通知监听者。
 */
public class SwitchView extends View {

	public interface OnChangerListener {
		void onSwitchChanged(boolean flag);
	}

	private static final int COLOR_ON = 0xFFE6403A;
	private static final int COLOR_OFF = 0xFFCCCCCC;
	private static final int COLOR_THUMB = 0xFFFFFFFF;

	/**
	 * The logical state. It changes at once on a tap, while thumbFraction only catches up through
	 * the animation.
	 */
	private boolean isOpen;
	/** 滑块位置，0 为最左（关），1 为最右（开） */
	private float thumbFraction;
	private OnChangerListener listener;
	private ValueAnimator animator;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SwitchView(Context context) {
		super(context);
		// Making the view clickable lets View's own touch handling call performClick on a tap, and
		// that is where the toggle happens.
		setClickable(true);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public SwitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickable(true);
	}

	public void setOnSwitchChangeListener(OnChangerListener listener) {
		this.listener = listener;
	}

	/** 直接设为开或关，不通知监听者。 */
	public void toggleSwitch(boolean open) {
		if (animator != null) {
			// Cancelling first stops a running animation from later overwriting the thumb position
			// set here.
			animator.cancel();
		}
		isOpen = open;
		thumbFraction = open ? 1f : 0f;
		invalidate();
	}

	@Override
	public boolean performClick() {
		isOpen = !isOpen;
		animateThumb(isOpen ? 1f : 0f);
		if (listener != null) {
			// The listener hears the new state before the thumb has moved.
			listener.onSwitchChanged(isOpen);
		}
		return super.performClick();
	}

	private void animateThumb(float target) {
		if (animator != null) {
			animator.cancel();
		}
		// Starting from the current fraction lets a tap during a running animation reverse from
		// wherever the thumb is.
		animator = ValueAnimator.ofFloat(thumbFraction, target);
		animator.setDuration(150);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				thumbFraction = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The view asks for 50 by 30 dp plus padding, which resolveSize then caps or overrides
		// according to the parent's spec. At density 2 that is 100 by 60 pixels.
		int w = resolveSize((int) (50 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int h = resolveSize((int) (30 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (w <= 0 || h <= 0) {
			return;
		}
		float radius = h / 2f;
		// 底条：颜色随滑块位置在关/开之间过渡
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(blend(COLOR_OFF, COLOR_ON, thumbFraction));
		rect.set(left, top, left + w, top + h);
		canvas.drawRoundRect(rect, radius, radius, paint);
		// 滑块
		float inset = h * 0.08f;
		float thumbR = radius - inset;
		// The thumb centre runs from one radius past the left edge to one radius before the right
		// edge. For example, with w 100 and h 60: radius 30, inset 4.8, thumb radius 25.2, and the
		// centre moves from 30 to 70.
		float cx = left + radius + (w - 2 * radius) * thumbFraction;
		paint.setColor(COLOR_THUMB);
		canvas.drawCircle(cx, top + radius, thumbR, paint);
	}

	private static int blend(int from, int to, float f) {
		// Each channel is shifted out, masked to 0 to 255, mixed linearly with weight f and
		// truncated. For example, at f 0.5 the red channels 0xCC and 0xE6 give 217.
		int a = (int) (((from >>> 24) & 0xFF) * (1 - f) + ((to >>> 24) & 0xFF) * f);
		int r = (int) (((from >> 16) & 0xFF) * (1 - f) + ((to >> 16) & 0xFF) * f);
		int g = (int) (((from >> 8) & 0xFF) * (1 - f) + ((to >> 8) & 0xFF) * f);
		int b = (int) ((from & 0xFF) * (1 - f) + (to & 0xFF) * f);
		return (a << 24) | (r << 16) | (g << 8) | b;
	}
}
