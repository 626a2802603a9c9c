package com.bradenia.jiting.jwzt.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Rows of the unfinished downloads: title, bytes done of the total, a progress bar, the state and
 * a button that pauses a running task or continues a paused or failed one. After a button tap the
 * screen is told (setAllPauseStart) so its "pause all / start all" label follows the manager.
 * The list is the screen's own; remove(task) takes a finished task out of it.
 */
public class DownloadingAdapter extends ArrayAdapter<DownloadTask> {

	private static final DecimalFormat DF = new DecimalFormat("0.00");

	private Context mContext;
	private DownLoadAllPauseStart mAllPauseStart;

	public DownloadingAdapter(Context context, int resource,
			List<DownloadTask> tasks, DownLoadAllPauseStart allPauseStart) {
		// resource is not used for inflation: every row is built from download_list_item.
		super(context, resource, tasks);
		this.mContext = context;
		this.mAllPauseStart = allPauseStart;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.download_list_item, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_downloadtitle);
			holder.size = (TextView) convertView
					.findViewById(R.id.tv_DownloadPerSize);
			holder.progress = (ProgressBar) convertView
					.findViewById(R.id.progress);
			holder.state = (TextView) convertView.findViewById(R.id.state_tv);
			holder.button = (ImageView) convertView.findViewById(R.id.ic_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rows are reused, so every field, and the click listener below, is set again for the
		// current task.
		final DownloadTask task = getItem(position);
		holder.title.setText(task.getTitle() == null ? "" : task.getTitle());
		long finished = task.getFinishedSize();
		long total = task.getTotalSize();
		// Percent of bytes done, e.g. 512 of 2048 gives 25; an unknown total shows 0.
		int percent = total > 0 ? (int) (finished * 100 / total) : 0;
		// Caps the bar and label at 100 should the stored size pass the total.
		if (percent > 100) {
			percent = 100;
		}
		holder.progress.setMax(100);
		holder.progress.setProgress(percent);
		holder.size.setText(formatSize(finished) + "/" + formatSize(total));

		DownloadState state = task.getDownloadState();
		if (state == DownloadState.DOWNLOADING) {
			holder.state.setText("正在下载 " + percent + "%");
			holder.button.setImageResource(R.drawable.download_pause);
		} else if (state == DownloadState.PAUSE) {
			holder.state.setText("已暂停");
			holder.button.setImageResource(R.drawable.download_load);
		} else if (state == DownloadState.FAILED) {
			holder.state.setText("下载失败，点击重试");
			holder.button.setImageResource(R.drawable.download_faile);
		} else if (state == DownloadState.FINISHED) {
			holder.state.setText("已完成");
			holder.button.setImageResource(R.drawable.download_compelete);
		} else {
			holder.state.setText("等待下载");
			holder.button.setImageResource(R.drawable.download_wait);
		}

		holder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(task);
			}
		});
		return convertView;
	}

	/** Pauses a running or waiting task; continues a paused or failed one. */
	private void toggle(DownloadTask task) {
		DownloadState state = task.getDownloadState();
		DownloadTaskManager manager = DownloadTaskManager.getInstance(mContext);
		if (state == DownloadState.FINISHED) {
			return;
		}
		// A waiting (INITIALIZE) or running task falls to the else branch and is paused.
		if (state == DownloadState.PAUSE || state == DownloadState.FAILED) {
			// Changes only the list's own object, so the row redraws at once; the manager works
			// from the stored row.
			task.setDownloadState(DownloadState.DOWNLOADING);
			manager.continueDownload(task);
		} else {
			task.setDownloadState(DownloadState.PAUSE);
			manager.pauseDownload(task);
		}
		notifyDataSetChanged();
		if (mAllPauseStart != null) {
			mAllPauseStart.setAllPauseStart();
		}
	}

	/** Bytes as megabytes with two decimals, e.g. 5242880 gives "5.00M". */
	private static String formatSize(long bytes) {
		// Float division; for example, 5242880 bytes gives "5.00M".
		return DF.format(bytes / 1024f / 1024f) + "M";
	}

	static class ViewHolder {
		TextView title;
		TextView size;
		ProgressBar progress;
		TextView state;
		ImageView button;
	}
}
