/*
 * Lists downloaded parent items, each with a cover image, a name, the actor text and the count of
 * finished download tasks that share its parent id. Each row's delete button opens a confirmation
 * dialog. Confirming removes every finished task of that parent, together with its file, through
 * DownloadTaskManager, then calls DownLoadDeleteInterface.setDownLoadDelete so the owner can
 * reload. The adapter never removes items from its own list and leaves refreshing to that
 * callback.
 */
package com.bradenia.jiting.jwzt.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.bean.DownLoadParentBean;
import com.bradenia.jiting.jwzt.download.DownloadTask;
import com.bradenia.jiting.jwzt.download.DownloadTaskManager;
import com.bradenia.jiting.jwzt.request.interfaces.DownLoadDeleteInterface;
import com.bradenia.jiting.jwzt.view.FontTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DownloadListViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<DownLoadParentBean> mDownLoadParentList;
	private DownLoadDeleteInterface mDownLoadDeleteInterface;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public DownloadListViewAdapter(Context mContext,
			List<DownLoadParentBean> downloadParentList,
			DownLoadDeleteInterface downLoadDeleteInterface) {
		this.mContext = mContext;
		this.mDownLoadParentList = downloadParentList;
		this.mDownLoadDeleteInterface = downLoadDeleteInterface;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.replace)
				.showImageForEmptyUri(R.drawable.replace).showImageOnFail(R.drawable.replace)
				.cacheInMemory(false).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return mDownLoadParentList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDownLoadParentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so each row gets
		// its own animation and click listener.
		View view = null;
		view = LayoutInflater.from(mContext).inflate(
				R.layout.download_item_layout, parent, false);
		ImageView parentImg = (ImageView) view.findViewById(R.id.iv);
		ImageView iv2 = (ImageView) view.findViewById(R.id.iv2);
		FontTextView tv_username = (FontTextView) view
				.findViewById(R.id.tv_username);
		FontTextView tv_time = (FontTextView) view.findViewById(R.id.tv_time);
		FontTextView tv_comment = (FontTextView) view
				.findViewById(R.id.tv_comment);
		ImageView iv3 = (ImageView) view.findViewById(R.id.iv3);
		// The iv3 background in the layout must be an AnimationDrawable, otherwise this cast
		// throws ClassCastException; the animation starts for every row that is drawn.
		AnimationDrawable animators = (AnimationDrawable) iv3.getBackground();
		animators.start();
		imageLoader.displayImage(mDownLoadParentList.get(position).getImgUrl(), parentImg, options);
		tv_username.setText(mDownLoadParentList.get(position).getName());
		tv_time.setText(mDownLoadParentList.get(position).getActor());
		// The count is queried from DownloadTaskManager when the row is bound, so a parent with 3
		// finished tasks shows 共3期.
		tv_comment.setText("共"
				+ DownloadTaskManager.getInstance(mContext)
						.getParentIdDinishDownloadTask(
								mDownLoadParentList.get(position).getParentId()).size() + "期");

		// The listener captures position, so the dialog acts on the item at that index when the
		// button is pressed.
		iv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog("确认删除?", position);
			}
		});
		return view;
	}

	private void showDialog(String title, final int position) {
		final AlertDialog alertDialog = new AlertDialog.Builder(mContext)
				.create();
		alertDialog.setTitle(title);
		// The dialog is shown before setContentView because AlertDialog installs its own layout
		// when it is first shown, and that would replace a view set earlier.
		alertDialog.show();
		View view = View.inflate(mContext, R.layout.alert_dialog_jiting, null);
		View tv_confirm = view.findViewById(R.id.tv_confirms);
		TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
		tv_message.setText("确认删除吗？");
		View tv_cancel = view.findViewById(R.id.tv_cancel);
		View tv_play_in_back = view.findViewById(R.id.tv_play_in_back);
		tv_play_in_back.setVisibility(View.GONE);
		tv_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<DownloadTask> mDownloadedlist = null;
				// The finished tasks are looked up again at confirm time, so the deletion covers
				// the tasks present then rather than those counted when the row was drawn.
				mDownloadedlist = DownloadTaskManager.getInstance(mContext)
						.getParentIdDinishDownloadTask(
								mDownLoadParentList.get(position).getParentId());
				// Each task is first removed from the manager and then has its file deleted.
				for (DownloadTask dl : mDownloadedlist) {
					DownloadTaskManager.getInstance(mContext)
							.deleteDownloadTask(dl);
					DownloadTaskManager.getInstance(mContext)
							.deleteDownloadTaskFile(dl);
				}

				// The owner is notified only after all the deletions are done, and then the dialog
				// closes.
				mDownLoadDeleteInterface.setDownLoadDelete();
				alertDialog.dismiss();
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.setContentView(view);
	}
}
