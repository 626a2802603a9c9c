package com.bradenia.jiting.jwzt.untils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * 视图动画: fades for the dark masks behind popups, scale-and-fade for swapped buttons, and the
 * drop-down of the channel grid. The visibility is set at once, so it holds even before the
 * animation has run; a hidden view still draws its fading animation.
 */
public class AnimationUtils {

	/**
	 * Length of every animation here, in milliseconds.
	 */
	private static final long DURATION = 300;

	/** 渐显, the view becomes VISIBLE */
	public static void showAlpha(View view) {
		if (view == null) {
			return;
		}
		// Made visible first, so the view is laid out and drawn from the first frame of the fade.
		view.setVisibility(View.VISIBLE);
		AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
		alpha.setDuration(DURATION);
		view.startAnimation(alpha);
	}

	/** 渐隐, the view becomes GONE (a mask then no longer takes touches) */
	public static void hideAlpha(View view) {
		if (view == null) {
			return;
		}
		AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
		alpha.setDuration(DURATION);
		view.startAnimation(alpha);
		view.setVisibility(View.GONE);
	}

	/** 放大渐显 from the view's centre; the view becomes VISIBLE */
	public static void scaleUpAndShowAlpha(View view) {
		if (view == null) {
			return;
		}
		view.setVisibility(View.VISIBLE);
		// True makes the children share the set's interpolator, and the duration set on the set
		// reaches both children.
		AnimationSet set = new AnimationSet(true);
		// Pivot at half the width and half the height, so the view grows out of its centre.
		set.addAnimation(new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new AlphaAnimation(0f, 1f));
		set.setDuration(DURATION);
		view.startAnimation(set);
	}

	/** 缩小渐隐 to the view's centre; the view becomes INVISIBLE and keeps its place */
	public static void scaleDownAndHideAlpha(View view) {
		if (view == null) {
			return;
		}
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f));
		set.addAnimation(new AlphaAnimation(1f, 0f));
		set.setDuration(DURATION);
		view.startAnimation(set);
		view.setVisibility(View.INVISIBLE);
	}

	/** 从顶部展开 (height 0 to full, pinned at the top); the caller sets the visibility */
	public static void scaleUpFromTop(View view) {
		if (view == null) {
			return;
		}
		// Width stays at 1, and pivot y 0 keeps the top edge fixed while the height grows
		// downward.
		ScaleAnimation scale = new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0f);
		scale.setDuration(DURATION);
		view.startAnimation(scale);
	}

	/** 向顶部收起 (full height to 0, pinned at the top); the caller sets the visibility */
	public static void scaleDownFromTop(View view) {
		if (view == null) {
			return;
		}
		// Same pivot as scaleUpFromTop, so the view shrinks up into its top edge. Nothing here
		// changes visibility; without the caller's call the view shows at full size again when the
		// animation ends.
		ScaleAnimation scale = new ScaleAnimation(1f, 1f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0f);
		scale.setDuration(DURATION);
		view.startAnimation(scale);
	}
}
