/*
 * Drives a drag-to-reveal head and footer with one state machine. dispatchTouchEvent turns finger
 * movement into pullDownY for the head or pullUpY for the footer, and applyOffset shifts head,
 * content and footer by their sum. On release, release() either starts work and parks the bar at
 * its height or collapses it through animateBack. The finish methods switch to DONE, show the
 * result and collapse after a delay, and drags are ignored until the state returns to INIT.
 */
package com.bradenia.jiting.jwzt.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;

/**
 * 下拉刷新、上拉加载的容器。布局里放一个内容控件（最好实现 Pullable，例如 PullableListView、
 * PullableScrollView）；头部和底部的提示条由本控件自己建立。内容在顶部时往下拉出头部，拉过头部高度
 * 松手就刷新（onRefresh）；在底部时往上拉出底部，拉过底部高度松手就加载（onLoadMore）。
 * 调用者做完后调 refreshFinish / loadmoreFinish 传入 SUCCEED 或 FAIL，提示结果后收回。
 */
public class PullToRefreshLayout extends RelativeLayout {

	/**
	 * Called from release() once per qualifying pull. The state then stays REFRESHING or LOADING
	 * until the matching finish method is called.
	 */
	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	/**
	 * Head states are 1 and 2 and footer states are 3 and 4; INIT and DONE serve both bars.
	 */
	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;
	private static final int DONE = 5;

	/** 手指移动距离与拉出距离之比，越大越“拉不动” */
	private static final float RATIO = 2f;
	/** 结果提示停留的时间 */
	private static final int RESULT_SHOW_MS = 800;

	/**
	 * Shared by both bars: a head drag is refused while LOADING and a footer drag while
	 * REFRESHING.
	 */
	private int state = INIT;
	private OnRefreshListener mListener;

	private LinearLayout headView, loadmoreView;
	private TextView refreshStateTextView, loadStateTextView;
	private ProgressBar refreshingView, loadingView;

	/** 头部拉出的距离（>=0）和底部拉出的距离（<=0） */
	private float pullDownY, pullUpY;
	/**
	 * Both equal the bar height, so a release triggers only once the bar is fully out, and work
	 * parks the bar at exactly that height.
	 */
	private float refreshDist, loadmoreDist;
	/**
	 * Updated on every move, so dy is the step since the previous event, not since ACTION_DOWN.
	 */
	private float lastY;
	/** 本次手势是否已经在拉动（拉动后子控件收到取消，不再收到触摸） */
	private boolean pulling;

	/**
	 * At most one park or collapse animation runs, because animateBack cancels the previous one.
	 */
	private ValueAnimator backAnimator;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public PullToRefreshLayout(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		int barHeight = (int) (60 * density);
		refreshDist = barHeight;
		loadmoreDist = barHeight;

		headView = makeBar(context, barHeight);
		// makeBar adds the progress bar first and the text second, and these indices depend on
		// that order.
		refreshingView = (ProgressBar) headView.getChildAt(0);
		refreshStateTextView = (TextView) headView.getChildAt(1);
		loadmoreView = makeBar(context, barHeight);
		loadingView = (ProgressBar) loadmoreView.getChildAt(0);
		loadStateTextView = (TextView) loadmoreView.getChildAt(1);

		// getPullableView skips these two by identity, so the content view may sit at any child
		// index.
		addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
		addView(loadmoreView, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
		changeState(INIT);
	}

	private LinearLayout makeBar(Context context, int height) {
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER);
		ProgressBar progress = new ProgressBar(context);
		progress.setIndeterminate(true);
		int size = height / 2;
		LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(size, size);
		plp.rightMargin = height / 6;
		bar.addView(progress, plp);
		TextView text = new TextView(context);
		text.setTextSize(14);
		text.setTextColor(0xFF666666);
		bar.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return bar;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** 刷新结束：显示成功或失败，稍后收回头部。 */
	public void refreshFinish(int refreshResult) {
		// There is nothing to report when no refresh is running and the head is hidden. The state
		// drops to INIT only if the footer is also hidden, so a running load keeps its state.
		if (state != REFRESHING && pullDownY <= 0) {
			if (pullUpY == 0) {
				changeState(INIT);
			}
			return;
		}
		refreshingView.setVisibility(View.GONE);
		refreshStateTextView.setText(refreshResult == SUCCEED ? R.string.refresh_succeed
				: R.string.refresh_fail);
		// DONE makes dispatchTouchEvent ignore drags and makes release() leave the bar alone until
		// the delayed collapse runs.
		state = DONE;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (state == DONE) {
					animateBack(true, 0);
				}
			}
		}, RESULT_SHOW_MS);
	}

	/** 加载结束：显示成功或失败，稍后收回底部。 */
	public void loadmoreFinish(int loadResult) {
		if (state != LOADING && pullUpY >= 0) {
			if (pullDownY == 0) {
				changeState(INIT);
			}
			return;
		}
		loadingView.setVisibility(View.GONE);
		loadStateTextView.setText(loadResult == SUCCEED ? R.string.load_succeed : R.string.load_fail);
		state = DONE;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (state == DONE) {
					animateBack(false, 0);
				}
			}
		}, RESULT_SHOW_MS);
	}

	/**
	 * Each state touches only its own bar's views; INIT resets both texts and hides both spinners.
	 */
	private void changeState(int to) {
		state = to;
		switch (to) {
		case INIT:
			refreshingView.setVisibility(View.GONE);
			refreshStateTextView.setText(R.string.pull_to_refresh);
			loadingView.setVisibility(View.GONE);
			loadStateTextView.setText(R.string.pullup_to_load);
			break;
		case RELEASE_TO_REFRESH:
			refreshStateTextView.setText(R.string.release_to_refresh);
			break;
		case REFRESHING:
			refreshingView.setVisibility(View.VISIBLE);
			refreshStateTextView.setText(R.string.refreshing);
			break;
		case RELEASE_TO_LOAD:
			loadStateTextView.setText(R.string.release_to_load);
			break;
		case LOADING:
			loadingView.setVisibility(View.VISIBLE);
			loadStateTextView.setText(R.string.loading);
			break;
		default:
			break;
		}
	}

	/** 布局里的内容控件：除头部和底部外的第一个子控件。 */
	private View getPullableView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != headView && child != loadmoreView) {
				return child;
			}
		}
		return null;
	}

	private boolean contentCanPullDown(View content) {
		if (content == null) {
			return false;
		}
		// A Pullable content decides for itself. Any other view counts as at its edge when it
		// can't scroll further that way.
		if (content instanceof Pullable) {
			return ((Pullable) content).canPullDown();
		}
		return !content.canScrollVertically(-1);
	}

	private boolean contentCanPullUp(View content) {
		if (content == null) {
			return false;
		}
		if (content instanceof Pullable) {
			return ((Pullable) content).canPullUp();
		}
		return !content.canScrollVertically(1);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			pulling = false;
			// A running park or collapse stops so a new drag continues from the current offset.
			// The timed collapse after a result is left running.
			if (backAnimator != null && backAnimator.isRunning() && state != DONE) {
				backAnimator.cancel();
			}
			super.dispatchTouchEvent(ev);
			// ACTION_DOWN is always passed on and consumed, so this layout receives the rest of
			// the gesture even if no child handles it.
			return true;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// 多指时以最新位置为起点，避免跳动
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE: {
			float dy = ev.getY() - lastY;
			lastY = ev.getY();
			if (state == DONE) {
				break;
			}
			View content = getPullableView();
			boolean moved = false;
			// The head branch runs if the head is already out, or on a downward move from rest
			// with the content at its top; the footer branch mirrors it. Each entry test needs the
			// other offset at zero, so a pull can't start on one side while the other is out.
			if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && state != LOADING
					&& contentCanPullDown(content))) {
				// Clamped to 0..height, and with RATIO 2 a 100 px finger move adds 50 px.
				// Shrinking to 0 leaves this branch, so later upward moves can start a footer
				// pull.
				pullDownY = Math.max(0, Math.min(getHeight(), pullDownY + dy / RATIO));
				moved = true;
				if (state != REFRESHING) {
					// With refreshDist at 120 px, an offset of 130 shows release-to-refresh, and
					// going back to 100 shows INIT again.
					changeState(pullDownY >= refreshDist ? RELEASE_TO_REFRESH : INIT);
				}
			} else if (pullUpY < 0 || (pullDownY == 0 && dy < 0 && state != REFRESHING
					&& contentCanPullUp(content))) {
				pullUpY = Math.min(0, Math.max(-getHeight(), pullUpY + dy / RATIO));
				moved = true;
				if (state != LOADING) {
					changeState(-pullUpY >= loadmoreDist ? RELEASE_TO_LOAD : INIT);
				}
			}
			if (moved) {
				if (!pulling) {
					pulling = true;
					// 子控件不再处理这次手势（不滚动、不点击）
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				applyOffset();
				return true;
			}
			// Children were cancelled, so the rest of the gesture is kept from them even when a
			// move changes nothing.
			if (pulling) {
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pullDownY > 0 || pullUpY < 0) {
				release();
			}
			if (pulling) {
				pulling = false;
				return true;
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 松手：够距离就开始刷新/加载并停在提示条高度，否则收回。 */
	private void release() {
		if (pullDownY > 0) {
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				// The park animation starts before the listener runs, and the listener may call
				// refreshFinish right away.
				animateBack(true, refreshDist);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == REFRESHING) {
				animateBack(true, refreshDist);
			} else if (state != DONE) {
				animateBack(true, 0);
			}
		} else if (pullUpY < 0) {
			if (state == RELEASE_TO_LOAD) {
				changeState(LOADING);
				animateBack(false, -loadmoreDist);
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			} else if (state == LOADING) {
				animateBack(false, -loadmoreDist);
			} else if (state != DONE) {
				animateBack(false, 0);
			}
		}
	}

	private void animateBack(final boolean head, final float target) {
		if (backAnimator != null) {
			backAnimator.cancel();
		}
		// Starts from the current offset, so an interrupted animation continues without a jump.
		float from = head ? pullDownY : pullUpY;
		backAnimator = ValueAnimator.ofFloat(from, target);
		backAnimator.setDuration(200);
		backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float v = (Float) animation.getAnimatedValue();
				if (head) {
					pullDownY = v;
				} else {
					pullUpY = v;
				}
				applyOffset();
			}
		});
		backAnimator.addListener(new AnimatorListenerAdapter() {
			// A cancelled ValueAnimator still reports onAnimationEnd. This flag keeps a cancelled
			// run from snapping to its target over the newer animation.
			private boolean canceled;

			@Override
			public void onAnimationCancel(Animator animation) {
				canceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (canceled) {
					return;
				}
				if (head) {
					pullDownY = target;
				} else {
					pullUpY = target;
				}
				applyOffset();
				// Reaching 0 returns DONE or a release state to INIT, while a bar parked for work
				// keeps its state.
				if (target == 0 && state != REFRESHING && state != LOADING) {
					changeState(INIT);
				}
			}
		});
		backAnimator.start();
	}

	/** 头部、内容、底部一起按拉出的距离平移。 */
	private void applyOffset() {
		float y = pullDownY + pullUpY;
		headView.setTranslationY(y);
		loadmoreView.setTranslationY(y);
		View content = getPullableView();
		if (content != null) {
			content.setTranslationY(y);
		}
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs after super.onLayout, so the bar positions set here override where RelativeLayout
		// put them.
		int width = r - l;
		int height = b - t;
		// 头部放在本控件上边缘之外，底部放在下边缘之外，平移后才露出来
		int hh = headView.getMeasuredHeight();
		headView.layout(0, -hh, width, 0);
		int fh = loadmoreView.getMeasuredHeight();
		loadmoreView.layout(0, height, width, height + fh);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacksAndMessages(null);
		if (backAnimator != null) {
			backAnimator.cancel();
		}
		if (state == DONE) {
			// 结果提示还没收回就离开了界面：直接复位
			pullDownY = 0;
			pullUpY = 0;
			changeState(INIT);
			applyOffset();
		}
	}
}
