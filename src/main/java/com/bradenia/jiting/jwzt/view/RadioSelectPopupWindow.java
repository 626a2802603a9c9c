package com.bradenia.jiting.jwzt.view;

import android.app.Activity;
import android.content.Context;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.request.interfaces.OnAlarmSettingPopItemClickListener;

import java.util.List;

/**
 * Bottom single-choice popup: lists the given texts with a check mark on the one chosen last.
 * A tap marks the row and reports its position to the caller's listener, which closes the
 * popup itself; the mark stays while the same popup is shown again (the sleep timer keeps one
 * popup for the whole screen). With centerText the texts are centred. A long list is cut to
 * half the activity's screen height and scrolls.
 */
public class RadioSelectPopupWindow extends ListViewPopupWindow {

	public RadioSelectPopupWindow(Context context, Activity activity, List<String> items, boolean centerText,
			OnAlarmSettingPopItemClickListener listener) {
		// All behaviour lives in ListViewPopupWindow. This class only fixes the row layout to
		// play_radio_layout and the last flag to true.
		super(context, activity, items, centerText, listener, R.layout.play_radio_layout, true);
	}
}
