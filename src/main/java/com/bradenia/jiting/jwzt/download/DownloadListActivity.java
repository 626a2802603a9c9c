/*
 * Shows the download tasks that DownloadTaskManager reports as still downloading. It lets the user
 * pause or resume all of them, delete all of them, or delete one task with or without its file.
 * onCreate binds the views and then calls initData. initData loads the tasks, picks the list or
 * the empty layout, builds a DownloadingAdapter, registers a MyDownloadListener for each
 * unfinished task, and resumes tasks not in PAUSE. Listener callbacks change their task object,
 * save it through updateDownloadTask, and redraw through mHandler or runOnUiThread. The
 * pause/start button's own text records which action its next press performs, and setAllPauseStart
 * resyncs that text with the manager.
 */
package com.bradenia.jiting.jwzt.download;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.app.BaseActivity;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;

import java.util.List;

@SuppressLint("NewApi")
@TargetApi(9)
public class DownloadListActivity extends BaseActivity implements DownLoadAllPauseStart {
	private static final String			TAG				= "DownloadListActivity";

	private Context						mContext;

	private ListView					mDownloadingListView;

	private ImageView					iv_downloadback;

	List<DownloadTask>					mDownloadinglist;

	public static final String			DOWNLOADED		= "isDownloaded";

	DownloadingAdapter					mDownloadingAdapter;

	private RelativeLayout				rl_nodownlload;

	private RelativeLayout				rl_download;

	private TextView					tv_allPause, tv_allDelete;

	/**
	 * Snapshot of DownloadTaskManager.isDownloading(), taken in findView and setAllPauseStart only
	 * to pick the pause/start button label.
	 */
	private boolean						isDownloading;

	// 0: 重新加载, 1: 刷新列表, 2: 注册监听, 3: 全部暂停/开始
	@SuppressLint("HandlerLeak")
	private Handler						mHandler		= new Handler() {

															@Override
															public void handleMessage(Message msg) {
																// Case 0 comes from the delete-all confirm button,
																// case 1 from every MyDownloadListener callback
																// except finish, and case 3 from the pause/start
																// click, so each of them runs on the handler's
																// thread.
																switch (msg.what) {
																	case 0:
																		initData();
																		break;

																	case 1:
																		mDownloadingAdapter.notifyDataSetChanged();
																		break;

																	case 2:

																		addListener();

																		break;
																	case 3:
																		allPauseAndStart();
																		break;

																	default:
																		break;
																}
															}
														};

	/**
	 * Gives both buttons a pressed look: the pressed colour on ACTION_DOWN and the normal drawable
	 * on any other action, including move, up and cancel. Returning false leaves the event
	 * unconsumed, so the click listeners still fire.
	 */
	private View.OnTouchListener		tvClickListener	= new View.OnTouchListener() {
															@SuppressLint("NewApi")
															@Override
															public boolean onTouch(View v, MotionEvent event) {
																switch (v.getId()) {
																	case R.id.tv_allPause://全部暂停
																		if (event.getAction() == MotionEvent.ACTION_DOWN) {
																			tv_allPause.setBackgroundColor(getResources().getColor(R.color.list_presssed_color));
																			tv_allPause.invalidate();
																		} else {
																			tv_allPause.setBackground(getResources().getDrawable(R.drawable.download_button_bg));
																			tv_allPause.invalidate();
																		}
																		break;

																	case R.id.tv_allDelete:
																		if (event.getAction() == MotionEvent.ACTION_DOWN) {
																			tv_allDelete.setBackgroundColor(getResources().getColor(R.color.list_presssed_color));
																			tv_allDelete.invalidate();
																		} else {
																			tv_allDelete.setBackground(getResources().getDrawable(R.drawable.download_button_bg));
																			tv_allDelete.invalidate();
																		}
																		break;

																	default:
																		break;
																}

																return false;
															}
														};

	private OnClickListener				allPause		= new OnClickListener() {

															@Override
															public void onClick(View v) {
																// Message 3 makes allPauseAndStart run from the
																// handler rather than inside the click callback.
																mHandler.sendEmptyMessage(3);
															}
														};

	private OnClickListener				allDelete		= new OnClickListener() {

															@Override
															public void onClick(View v) {
																// Only opens the confirmation dialog; nothing is
																// deleted until its confirm button is pressed.
																showDialog("确认删除?");
															}
														};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_list);
		// penaltyLog only logs main-thread disk and network access, so the manager calls below are
		// reported but not blocked.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
		Res.getInstance(this);
		mContext = this;
		// findView must come first because initData writes to rl_download, rl_nodownlload and
		// mDownloadingListView.
		findView();
		initData();
	}

	private void findView() {
		iv_downloadback = (ImageView) findViewById(R.id.iv_downloadback);

		//Button按钮
		tv_allPause = (TextView) findViewById(R.id.tv_allPause);
		tv_allPause.setOnClickListener(allPause);
		tv_allPause.setOnTouchListener(tvClickListener);
		tv_allDelete = (TextView) findViewById(R.id.tv_allDelete);
		tv_allDelete.setOnClickListener(allDelete);
		tv_allDelete.setOnTouchListener(tvClickListener);
		mDownloadingListView = (ListView) findViewById(R.id.downloadingListView);
		mDownloadingListView.setVisibility(View.VISIBLE);
		rl_nodownlload = (RelativeLayout) findViewById(R.id.rl_nodownlload);
		rl_download = (RelativeLayout) findViewById(R.id.rl_download);
		//返回键
		iv_downloadback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// allPauseAndStart later compares the button text to these exact strings to choose its
		// branch, so the labels here and there must match.
		isDownloading = DownloadTaskManager.getInstance(mContext).isDownloading();
		if (isDownloading) {//在下载
			tv_allPause.setText("全部暂停");
		} else {
			tv_allPause.setText("全部开始");
		}

		mDownloadingListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
				new AlertDialog.Builder(mContext).setItems(new String[] { "删除下载任务", "删除任务和已下载文件" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Option 0 deletes only the task record; option 1 also deletes its file,
						// reading the element before remove so both manager calls get the same
						// task.
						if (which == 0) {
							UserToast.toSetToast(mContext, "已删除下载任务");
							DownloadTaskManager.getInstance(mContext).deleteDownloadTask(mDownloadinglist.get(arg2));

							//删除任务
							mDownloadinglist.remove(arg2);
							mDownloadingAdapter.notifyDataSetChanged();

						} else if (which == 1) {
							UserToast.toSetToast(mContext, "已删除下载任务和已下载文件");
							DownloadTaskManager.getInstance(mContext).deleteDownloadTask(mDownloadinglist.get(arg2));
							DownloadTaskManager.getInstance(mContext).deleteDownloadTaskFile(mDownloadinglist.get(arg2));

							//删除任务
							mDownloadinglist.remove(arg2);
							mDownloadingAdapter.notifyDataSetChanged();
						}
					}
				}).create().show();

				return false;
			}
		});

	}

	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	private void initData() {
		// Runs again on message 0, so it may replace a list and adapter that already exist.
		mDownloadinglist = DownloadTaskManager.getInstance(mContext).getDownloadingTask();//获取下载任务
		// With items, rl_download is shown; when the list is empty, rl_nodownlload is shown
		// instead, but the adapter below is still built.
		if (IsNonEmptyUtils.isList(mDownloadinglist)) {//判断是否为空

			rl_download.setVisibility(View.VISIBLE);
			rl_nodownlload.setVisibility(View.GONE);

		} else {

			rl_download.setVisibility(View.GONE);
			rl_nodownlload.setVisibility(View.VISIBLE);

		}
		// A new adapter on each call, so after delete-all the ListView shows the freshly loaded
		// list.
		mDownloadingAdapter = new DownloadingAdapter(this, 0, mDownloadinglist, this);
		mDownloadingListView.setAdapter(mDownloadingAdapter);

		// Listeners are registered before the loop below resumes tasks, so a resumed task already
		// has a listener when it reports back.
		addListener();

		for (int i = 0; i < mDownloadinglist.size(); i++) {
			DownloadTask task = mDownloadinglist.get(i);
			// Compares the state's string form, so any state other than PAUSE, FAILED included, is
			// passed to continueDownload.
			if (!task.getDownloadState().toString().equals("PAUSE")) {
				DownloadTaskManager.getInstance(mContext).continueDownload(task);
			}

		}
	}

	private void addListener() {
		// A null or empty list registers no listeners, and FINISHED tasks are skipped, so only
		// active tasks report back.
		if (mDownloadinglist != null && mDownloadinglist.size() > 0) {//判断下载任务是否存在或是否大于0

			for (DownloadTask task : mDownloadinglist) {
				if (!task.getDownloadState().equals(DownloadState.FINISHED)) {
					addListener(task);
				}
			}

		}
		return;
	}

	// 初始化对话框
	private void showDialog(String str) {// 弹出一个初始化的对话框
		// The dialog is shown first and its content is then replaced with the inflated layout; str
		// only becomes the title, while the message text is fixed.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(str);
		alertDialog.show();
		View view = View.inflate(this, R.layout.alert_dialog_jiting, null);
		View tv_confirm = view.findViewById(R.id.tv_confirms);

		TextView tvs = (TextView) view.findViewById(R.id.tv_message);
		tvs.setText("确认删除吗?");
		// 取消
		View tv_cancel = view.findViewById(R.id.tv_cancel);//取消按钮
		// Hides the layout's third button, which this dialog has no use for.
		view.findViewById(R.id.tv_play_in_back).setVisibility(View.GONE);
		tv_confirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Deletes from a fresh copy from the manager rather than the displayed list,
				// removing each task's record and file.
				mDownloadinglist = DownloadTaskManager.getInstance(mContext).getDownloadingTask();
				for (int i = 0; i < mDownloadinglist.size(); i++) {
					DownloadTaskManager.getInstance(mContext).deleteDownloadTask(mDownloadinglist.get(i));
					DownloadTaskManager.getInstance(mContext).deleteDownloadTaskFile(mDownloadinglist.get(i));
				}

				alertDialog.dismiss();
				// Message 0 reruns initData, which reloads the tasks and shows the empty layout if
				// none remain.
				mHandler.sendEmptyMessage(0);
			}
		});
		// 取消按钮
		tv_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();// 关闭alertDialog
			}
		});

		alertDialog.setContentView(view);
	}

	/**
	 * The button text picks the branch: "全部暂停" pauses every listed task, and "全部开始" reloads the
	 * tasks and resumes each one. Any other text only redraws. Each branch flips the label, so the
	 * next press does the opposite.
	 */
	private void allPauseAndStart() {
		//控制全部下载任务的开始暂停和继续
		if (tv_allPause.getText().equals("全部暂停")) {
			//现在在下载 
			for (DownloadTask task : mDownloadinglist) {
				// The state is set on the object before the manager call, so the redraw at the end
				// already shows PAUSE without waiting for onDownloadPause.
				task.setDownloadState(DownloadState.PAUSE);
				DownloadTaskManager.getInstance(mContext).pauseDownload(task);
			}
			tv_allPause.setText("全部开始");//停止所有下载，更换按钮状态为全部开始
		} else if (tv_allPause.getText().equals("全部开始")) {
			//现在在暂停
			mDownloadinglist = DownloadTaskManager.getInstance(mContext).getDownloadingTask();//获取下载任务

			for (int i = 0; i < mDownloadinglist.size(); i++) {
				DownloadTask task = mDownloadinglist.get(i);
				// Every reloaded task is marked DOWNLOADING and resumed, whatever state it was in.
				task.setDownloadState(DownloadState.DOWNLOADING);
				DownloadTaskManager.getInstance(mContext).continueDownload(task);

			}
			tv_allPause.setText("全部暂停");
		}
		mDownloadingAdapter.notifyDataSetChanged();
	}

	/**
	 * 执行刷新操作
	 */
	private void initRefresh() {
		System.out.println("downloadling回调run以刷新1");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				System.out.println("downloadling回调run以刷新2");
				if (null != mDownloadingAdapter) {
					System.out.println("downloadling回调run以刷新3");
					mDownloadingAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	public void addListener(final DownloadTask task) {
		// Each call creates a listener bound to this one task; addListener() calls it for each
		// unfinished task.
		DownloadTaskManager.getInstance(mContext).registerListener(task, new MyDownloadListener(task));
	}

	/**
	 * 下载监听器
	 */
	class MyDownloadListener implements com.bradenia.jiting.jwzt.download.DownloadListener {

		/**
		 * The same object as the list element, so changes made in the callbacks show up on the
		 * next redraw.
		 */
		private DownloadTask	task;

		public MyDownloadListener(final DownloadTask task) {
			this.task = task;
		}

		@Override
		public void onDownloadStart() {
			System.out.println("downloadling回调start" + task.getDownloadState());
			task.setDownloadState(DownloadState.DOWNLOADING);
			DownloadTaskManager.getInstance(DownloadListActivity.this).updateDownloadTask(task);
			// Message 1 only redraws; the task has already been updated and saved above.
			mHandler.sendEmptyMessage(1);
		}

		@Override
		public void onDownloadFinish(String filepath) {
			Log.d(TAG, "onDownloadFinish");
			task.setDownloadState(DownloadState.FINISHED);
			task.setFinishedSize(task.getFinishedSize());
			task.setPercent(100 );
			System.out.println("downloadling回调finish" + task.getDownloadState());
			DownloadTaskManager.getInstance(DownloadListActivity.this.mContext).updateDownloadTask(task);

			// The adapter is notified and the finished task is removed from it on the main thread,
			// taking it out of this in-progress list.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mDownloadingAdapter.notifyDataSetChanged();
					mDownloadingAdapter.remove(task);
				}
			});

		}

		@Override
		public void onDownloadProgress(long finishedSize, long totalSize, int speed) {
			System.out.println("downloadling回调progress" + task.getDownloadState());
			task.setDownloadState(DownloadState.DOWNLOADING);
			task.setFinishedSize(finishedSize);
			task.setTotalSize(totalSize);
			// Multiplies before dividing to keep precision: 512,000 of 2,048,000 bytes gives
			// 51,200,000 / 2,048,000 = 25. totalSize must be non-zero, since long division by 0
			// throws ArithmeticException.
			int percent = (int) (finishedSize * 100 / totalSize);
			task.setPercent(percent);
			task.setSpeed(speed);
			DownloadTaskManager.getInstance(DownloadListActivity.this).updateDownloadTask(task);
			System.out.println("============downloadprogress============>>" + System.currentTimeMillis() + "<<===>>" + percent);

			mHandler.sendEmptyMessage(1);
		}

		@Override
		public void onDownloadPause() {
			Log.d(TAG, "onDownloadPause");
			System.out.println("downloadling回调pause" + task.getDownloadState());
			task.setDownloadState(DownloadState.PAUSE);
			DownloadTaskManager.getInstance(DownloadListActivity.this).updateDownloadTask(task);
			mHandler.sendEmptyMessage(1);
		}

		@Override
		public void onDownloadStop() {
			Log.d(TAG, "onDownloadStop");
			System.out.println("downloadling回调stop" + task.getDownloadState());
			// Stop is saved as PAUSE, like onDownloadPause, so initData's resume loop leaves a
			// stopped task alone.
			task.setDownloadState(DownloadState.PAUSE);
			DownloadTaskManager.getInstance(DownloadListActivity.this).updateDownloadTask(task);
			mHandler.sendEmptyMessage(1);
		}

		@Override
		public void onDownloadFail() {
			Log.d(TAG, "onDownloadFail");
			System.out.println("downloadling回调fail" + task.getDownloadState());
			// FAILED is not PAUSE, so the next initData run passes a failed task to
			// continueDownload.
			task.setDownloadState(DownloadState.FAILED);
			DownloadTaskManager.getInstance(DownloadListActivity.this).updateDownloadTask(task);
			System.out.println("downloadlingfailed");
			mHandler.sendEmptyMessage(1);
		}

	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	public void onDownloadFinishedClick(final DownloadTask task) {
		// 打开下载好的文件
		Log.d(TAG, task.getFilePath() + "/" + task.getFileName());
		// Builds the path from filePath + "/" + fileName; a null intent from DownloadOpenFile is
		// treated as the file being missing.
		Intent intent = DownloadOpenFile.openFile(task.getFilePath() + "/" + task.getFileName());
		if (intent == null) {//文件不存在
			UserToast.toSetToast(mContext, "文件不存在");
		} else {
			mContext.startActivity(intent);
		}
	}

	@Override
	public void setAllPauseStart() {
		System.out.println("downloadstate控制暂停开始处理");
		isDownloading = DownloadTaskManager.getInstance(mContext).isDownloading();
		if (isDownloading) {//在下载
			tv_allPause.setText("全部暂停");
		} else {
			tv_allPause.setText("全部开始");
		}

	}

	/**
	 * BaseActivity's data-loading hooks, none of which this screen acts on.
	 */
	@Override
	protected void initDataOnSuccess(String result, int code) {

	}

	@Override
	protected void initDataOnStart(String result, int code) {

	}

	@Override
	protected void initDataOnFailure(String failure, int code) {

	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {

	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {

	}

}
