/*
 * Binds finished DownloadTask entries to rows showing title, update time, size in megabytes and
 * putTime. It reads from a list it keeps by reference rather than copying. Because of that, a
 * caller that removes entries from its own list only needs notifyDataSetChanged to refresh the
 * rows.
 */
package com.bradenia.jiting.jwzt.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.view.FontTextView;

import java.text.DecimalFormat;
import java.util.List;

public class DownLoadCompeleteAdapter extends BaseAdapter{
	private Context mContext;
	private List<DownloadTask> downloadCompeleteList;
	private static final DecimalFormat DF = new DecimalFormat("0.00");
	public DownLoadCompeleteAdapter(Context context, List<DownloadTask> dcl) {
		mContext = context;
		this.downloadCompeleteList = dcl;
	}
	@Override
	public int getCount() {
		return downloadCompeleteList.size();
	}

	@Override
	public Object getItem(final int arg0) {
		return downloadCompeleteList.get(arg0);
	}

	@Override
	public long getItemId(final int position) {
		// The row position doubles as its id, so ids shift when earlier entries are removed.
		return position;
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		// A new row view is inflated on every call; convertView is never reused.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.download_compelete_item_layout, parent, false);
		FontTextView title=(FontTextView)view.findViewById(R.id.title);
		FontTextView tv_date=(FontTextView)view.findViewById(R.id.tv_date);
		FontTextView tv_size=(FontTextView)view.findViewById(R.id.tv_size);
		FontTextView tv_duration=(FontTextView)view.findViewById(R.id.tv_duration);
		title.setText(downloadCompeleteList.get(position).getTitle());
		tv_date.setText(downloadCompeleteList.get(position).getUpdateTime());
		tv_size.setText(formatSize(downloadCompeleteList.get(position).getTotalSize()));
		tv_duration.setText(downloadCompeleteList.get(position).getPutTime());
		return view;
	}

	
private String formatSize(long totalSize) {
	// Dividing the byte count by 1024 twice gives megabytes with two decimals, e.g. 1572864
	// becomes 1.50M and 0 becomes 0.00M.
	return new StringBuilder(String.valueOf(DF.format(totalSize/1024f/1024f))).append("M").toString();
	}	
}
