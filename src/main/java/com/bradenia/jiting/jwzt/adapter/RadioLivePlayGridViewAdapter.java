package com.bradenia.jiting.jwzt.adapter;

import android.content.Context;

import com.bradenia.jiting.jwzt.R;

import java.util.List;

/**
 * Grid of station names in the live player's station picker; a tap on a cell is handled by the
 * player, which loads that station's channels.
 */
public class RadioLivePlayGridViewAdapter extends DropDownAdapter {

	public RadioLivePlayGridViewAdapter(Context context, List<String> list) {
		// Reuses the drop-down rows with the grid cell layout, which must also contain a TextView
		// R.id.tv.
		super(context, list, R.layout.radio_live_gridview_item_layout);
	}
}
