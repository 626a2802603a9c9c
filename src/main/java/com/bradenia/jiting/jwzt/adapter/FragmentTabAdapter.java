package com.bradenia.jiting.jwzt.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bradenia.jiting.jwzt.R;

import java.util.List;

/**
 * Switches the main screen's tab fragments in one container as the RadioGroup tabs are checked.
 * The n-th RadioButton in the group shows the n-th fragment. A fragment is added the first time
 * its tab is chosen and only hidden and shown afterwards, so each tab keeps its state. While
 * animations are on, a tab to the right slides in from the right and one to the left from the
 * left.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

	private final List<Fragment> fragments;
	private final RadioGroup rgs;
	private final FragmentActivity fragmentActivity;
	private final int fragmentContentId;
	/**
	 * -1 while no fragment has been shown; hide is skipped and no animation is set until it is 0
	 * or more.
	 */
	private int currentTab = -1;
	private boolean animationed = true;

	public FragmentTabAdapter(FragmentActivity fragmentActivity,
			List<Fragment> fragments, int fragmentContentId, RadioGroup rgs) {
		this.fragments = fragments;
		this.rgs = rgs;
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;

		// The first tab is shown at once, without animation, and its button is checked before the
		// listener is set so the check does not switch again.
		if (fragments != null && !fragments.isEmpty()) {
			FragmentTransaction ft = fragmentActivity
					.getSupportFragmentManager().beginTransaction();
			ft.add(fragmentContentId, fragments.get(0));
			ft.commit();
			currentTab = 0;
			View first = tabButton(0);
			// A button that is already checked is left as it is; the first one is checked only
			// when none is.
			if (first != null && rgs.getCheckedRadioButtonId() == -1) {
				rgs.check(first.getId());
			}
		}
		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		int index = tabIndex(checkedId);
		// RadioGroup.check can report the same id more than once; an unknown id or the tab
		// already shown changes nothing.
		if (index < 0 || index >= fragments.size() || index == currentTab) {
			return;
		}
		showTab(index);
	}

	/** Hides the current fragment and shows (adding it if needed) the one at index. */
	private void showTab(int index) {
		Fragment target = fragments.get(index);
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager()
				.beginTransaction();
		// Moving to a higher index slides the new tab in from the right, and a lower index from
		// the left.
		if (animationed && currentTab >= 0) {
			if (index > currentTab) {
				ft.setCustomAnimations(R.anim.slide_left_in,
						R.anim.slide_left_out);
			} else {
				ft.setCustomAnimations(R.anim.slide_right_in,
						R.anim.slide_right_out);
			}
		}
		if (currentTab >= 0) {
			ft.hide(fragments.get(currentTab));
		}
		// The fragment is added only on its first visit; later visits show it again, so its views
		// and state survive.
		if (target.isAdded()) {
			ft.show(target);
		} else {
			ft.add(fragmentContentId, target);
		}
		// Allowing state loss keeps a tab tap that arrives after the activity has saved its state
		// from throwing; that one switch may be lost on restore.
		ft.commitAllowingStateLoss();
		// Updated after the transaction so that hide above uses the tab being left.
		currentTab = index;
	}

	/** Position of the checked button among the group's RadioButtons, or -1. */
	private int tabIndex(int checkedId) {
		// Only RadioButtons are counted, so other views in the group do not shift the tabs. For
		// [button, divider, button] the second button is index 1.
		int index = 0;
		for (int i = 0; i < rgs.getChildCount(); i++) {
			View child = rgs.getChildAt(i);
			if (child instanceof RadioButton) {
				if (child.getId() == checkedId) {
					return index;
				}
				index++;
			}
		}
		return -1;
	}

	/**
	 * Uses the same counting as tabIndex. Returns null when the group has fewer buttons than tab.
	 */
	private View tabButton(int tab) {
		int index = 0;
		for (int i = 0; i < rgs.getChildCount(); i++) {
			View child = rgs.getChildAt(i);
			if (child instanceof RadioButton) {
				if (index == tab) {
					return child;
				}
				index++;
			}
		}
		return null;
	}

	/** Turns the slide animation of later tab switches on or off. */
	public void setAnimationed(boolean animationed) {
		this.animationed = animationed;
	}
}
