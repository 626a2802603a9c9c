/*
 * Shows the downloads tab. Each resume reloads download groups and tasks from DownloadTaskManager,
 * drops groups whose parent id repeats and counts finished episodes. It then chooses between the
 * download list and an empty state, with a bar showing either storage use or downloads in
 * progress. A "guess you like" grid is filled from a network request: its result reaches setData,
 * which posts message 0 to the handler to build the grid, and tapping a card routes by its type to
 * another screen or to a further request. Play and cycle buttons drive playback through shared
 * Configs flags and intents to MediaPlayService that carry the group list.
 */
package com.bradenia.jiting.jwzt.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.activity.CommunityFromRecommendActivity;
import com.bradenia.jiting.jwzt.activity.FamousDetailFromRecommendActivity;
import com.bradenia.jiting.jwzt.activity.FindProgramDetailFromRecommendActivity;
import com.bradenia.jiting.jwzt.activity.FindProgramDetailListActivity;
import com.bradenia.jiting.jwzt.activity.JiTingMainActivity;
import com.bradenia.jiting.jwzt.activity.RadioLivePlayFromRecommendActivity;
import com.bradenia.jiting.jwzt.activity.SignDetailFromRecommendActivity;
import com.bradenia.jiting.jwzt.adapter.DownloadListViewAdapter;
import com.bradenia.jiting.jwzt.app.BaseDowmFragment;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.DownLoadParentBean;
import com.bradenia.jiting.jwzt.bean.FindListBean;
import com.bradenia.jiting.jwzt.bean.RecommendBean;
import com.bradenia.jiting.jwzt.download.DownLoadCompeleteActivity;
import com.bradenia.jiting.jwzt.download.DownloadListActivity;
import com.bradenia.jiting.jwzt.download.DownloadTask;
import com.bradenia.jiting.jwzt.download.DownloadTaskManager;
import com.bradenia.jiting.jwzt.request.XRequest;
import com.bradenia.jiting.jwzt.request.interfaces.DownLoadDeleteInterface;
import com.bradenia.jiting.jwzt.service.MediaPlayService;
import com.bradenia.jiting.jwzt.untils.BitmapUtils;
import com.bradenia.jiting.jwzt.untils.DensityUtil;
import com.bradenia.jiting.jwzt.untils.FileSdcardUtils;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.ScrollExpandableListView;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.FlowPopulateLayout;
import com.bradenia.jiting.jwzt.view.FontTextView;
import com.bradenia.jiting.jwzt.view.PullToRefreshLayout;
import com.bradenia.jiting.jwzt.view.PullToRefreshLayout.OnRefreshListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zc.RecordDemo.MyAudioRecorder;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is built through a constructor that takes a Context, and it registers itself with
 * the list adapter as the DownLoadDeleteInterface so deletions come back through
 * setDownLoadDelete.
 */
@SuppressLint("ValidFragment")
public class DownLoadFragment extends BaseDowmFragment implements
		DownLoadDeleteInterface {

	/**
	 * The constructor's context, used for intents, service starts, resources and
	 * DownloadTaskManager lookups; onCreateView reads it at once, so it must not be null.
	 */
	private Context mContext;
	private DisplayImageOptions options;

	private View view;
	/**
	 * Holds three empty placeholder beans added in findView; caiNiXiHuanList points at this same
	 * list until a network result replaces it.
	 */
	private List<RecommendBean> list;
	private List<RecommendBean> caiNiXiHuanList;
	private ListView lv;
	private FlowPopulateLayout fpl_guess;

	/**
	 * Download groups with duplicate parent ids removed; list rows index straight into it, and the
	 * whole list is sent to MediaPlayService as "listData".
	 */
	private List<DownLoadParentBean> downLoadParentList;
	private FontTextView tv_SdSize, ftTotal;
	private ProgressBar progressBar;

	/**
	 * Tasks still downloading; a non-empty list switches the bar into the in-progress display.
	 */
	private List<DownloadTask> mDownloadinglist;
	private List<DownloadTask> mDownloadlist;

	private RelativeLayout rl_download;
	private RelativeLayout rl_noDownload;

	private RelativeLayout rl_pb;

	private ImageView play, cb_cycle;

	private boolean isPlayer;

	private FMApplication application;

	/**
	 * Finished episodes summed over all groups; it is reset at the start of every resume so counts
	 * do not pile up.
	 */
	private int total;

	private MyAudioRecorder recorder;

	private PullToRefreshLayout scrollView;
	/**
	 * Width of one grid card, about a third of the screen after a 12dp margin.
	 */
	private int width_item;

	private List<FindListBean> findList;
	private ImageLoader imageLoader;

	private int screenWidth; // 屏幕（窗口）宽度
	private int screenHeight; // 屏幕（窗口）高度
	/**
	 * Runs all view updates by message code: 100 shows a load-failure toast, 0 builds the guess
	 * grid, 1 rebuilds the download list, and 13 opens the program list with the first findList
	 * entry.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				UserToast.toSetToast(getActivity(), "数据加载失败");
				break;
			case 0:
				initGridData(caiNiXiHuanList, fpl_guess);
				break;
			case 1:
				initView();
				break;
			case 13:
				Intent intent = new Intent(mContext,
						FindProgramDetailListActivity.class);
				intent.putExtra("findbean", (Serializable) findList.get(0));
				startActivity(intent);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Creates both lists up front so onResume and findView never see them null before data
	 * arrives.
	 */
	public DownLoadFragment(Context context) {// 构造方法
		this.mContext = context;
		caiNiXiHuanList = new ArrayList<RecommendBean>();
		downLoadParentList = new ArrayList<DownLoadParentBean>();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// Integer division, e.g. a 1080 px wide screen with 12dp = 36 px gives (1080 - 36) / 3 =
		// 348.
		width_item = (wm.getDefaultDisplay().getWidth() - DensityUtil.dip2px(
				mContext, 12)) / 3;

		// The same drawable is used while loading, for an empty URI and on failure; images are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.recommand_guess)
				.showImageForEmptyUri(R.drawable.recommand_guess)
				.showImageOnFail(R.drawable.recommand_guess).cacheInMemory(true)
				.cacheOnDisk(true).build();

		view = inflater.inflate(R.layout.download_layout, container, false);
		recorder = new MyAudioRecorder("voice_luyin"); // 初始化播放类
		application = (FMApplication) getActivity().getApplication();

		list = new ArrayList<RecommendBean>();
		imageLoader = ImageLoader.getInstance();

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		// findView must run before initData, because it adds the placeholders and finds fpl_guess,
		// which the request result later fills.
		findView();

		initData();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		total = 0;
		downLoadParentList = DownloadTaskManager.getInstance(mContext)
				.getDownLoadParentId();
		application.setDownLoadParentList(downLoadParentList);
		mDownloadinglist = DownloadTaskManager.getInstance(mContext)
				.getDownloadingTask();
		mDownloadlist = DownloadTaskManager.getInstance(mContext)
				.getFinishedDownloadTask();
		application.setDownloadCompeleteList(mDownloadlist);
		// Counting only happens while the fragment is attached, since the task manager is fetched
		// here with getActivity().
		if (IsNonEmptyUtils.isList(downLoadParentList)) {
			downLoadParentList = removeResume(downLoadParentList);
			if (getActivity() != null) {
				for (int i = 0; i < downLoadParentList.size(); i++) {
					List<DownloadTask> mDownloaderlist = DownloadTaskManager
							.getInstance(getActivity()).getParentIdDinishDownloadTask(
									downLoadParentList.get(i).getParentId());
					// E.g. two groups with 3 and 5 finished tasks give total 8, shown as "共8期".
					total += mDownloaderlist.size();
				}
			}
		}

		if (ftTotal != null) {
			ftTotal.setText("共" + total + "期");
		}

		// With groups present, the list and bar are shown and message 1 rebuilds the adapter from
		// the deduplicated list.
		if (IsNonEmptyUtils.isList(downLoadParentList)) {
			rl_download.setVisibility(View.VISIBLE);
			rl_noDownload.setVisibility(View.GONE);
			rl_pb.setVisibility(View.VISIBLE);

			handler.sendEmptyMessage(1);

		} else {
			rl_download.setVisibility(View.GONE);
			rl_noDownload.setVisibility(View.VISIBLE);
			// With no groups, the empty state still keeps the bar visible while something is
			// downloading.
			if (IsNonEmptyUtils.isList(mDownloadinglist)) {
				rl_pb.setVisibility(View.VISIBLE);
			} else {
				rl_pb.setVisibility(View.GONE);
			}

		}

		// This branch runs after the one above and can override its visibility: with downloads in
		// progress the bar is full, the text counts active programs in white, and the list area is
		// shown even when there are no groups.
		if (IsNonEmptyUtils.isList(mDownloadinglist)) {
			if (progressBar != null) {
				progressBar.setProgressDrawable(getResources().getDrawable(
						R.drawable.progressbar_horizontal_downloadfragment));
				String SDCARD = Configs.DOWNLOAD_PATH_NAME + "/HBDownload";
				File file = new File(SDCARD);
				FileSdcardUtils.getFolderSize(file);
				FileSdcardUtils.getSDAvailableSize(mContext);

				progressBar.setProgress(100);
				tv_SdSize.setText("正在下载" + mDownloadinglist.size() + "个节目");
				tv_SdSize.setTextColor(Color.WHITE);
				rl_download.setVisibility(View.VISIBLE);
				rl_noDownload.setVisibility(View.GONE);
				rl_pb.setVisibility(View.VISIBLE);

			}
		} else {

			if (progressBar != null) {
				progressBar.setProgressDrawable(getResources().getDrawable(
						R.drawable.progressbar_horizontal_download));
				String SDCARD = Configs.DOWNLOAD_PATH_NAME + "/HBDownload";
				File file = new File(SDCARD);
				// keyongSize is the size of the download folder and totalSize the space left on
				// the SD card; the text reads "folder/available" and the bar shows their
				// percentage.
				long keyongSize = FileSdcardUtils.getFolderSize(file);
				long totalSize = FileSdcardUtils.getSDAvailableSize(mContext);
				tv_SdSize.setText(FileSdcardUtils.FormetFileSize(keyongSize)
						+ "/" + FileSdcardUtils.FormetFileSize(totalSize));
				tv_SdSize.setTextColor(Color.BLACK);
				progressBar.setProgress(FileSdcardUtils.getPrecent(keyongSize,
						totalSize));
				if (IsNonEmptyUtils.isList(downLoadParentList)) {
					rl_pb.setVisibility(View.VISIBLE);
				} else {
					rl_pb.setVisibility(View.GONE);
				}

			}
		}

		// A resume with PlayType 3 resets it to 1 and clears the playback state to 0, not paused,
		// so the next play tap takes the fresh-start branch.
		if (Configs.PlayType == 3) {
			Configs.PlayType = 1;
			Configs.isPause = false;
			Configs.playState = 0;
			play.setImageBitmap(BitmapUtils.readBitMap(mContext,
					R.drawable.play_download)); // 播放按钮
		}
		// isFirst is set by a fresh start from the play button, and the icon here follows isPause:
		// the play icon when paused, the pause icon otherwise.
		if (Configs.isFirst) {
			if (Configs.isPause) {
				play.setImageBitmap(BitmapUtils.readBitMap(mContext,
						R.drawable.play_download)); // 播放按钮
			} else {
				play.setImageBitmap(BitmapUtils.readBitMap(mContext,
						R.drawable.radiopause)); // 暂停按钮
			}

		}

	}

	private void initData() {
		// The cache key is the URL plus "get"; setData acts only on code 120, so the grid is built
		// only when the request code matches it.
		String cacheKey_guess = Configs.Url_Home_Guess_like + "get";

		RequestData(Configs.Url_Home_Guess_like, cacheKey_guess,
				Configs.arrt_guess_like);
	}

	/**
	 * 显示数据
	 */
	private void initView() {
		// The adapter gets this fragment as its delete callback, and its rows follow
		// downLoadParentList in order, which the item click listener relies on.
		DownloadListViewAdapter adapter = new DownloadListViewAdapter(mContext,
				downLoadParentList, this);
		lv.setAdapter(adapter);
		ScrollExpandableListView.setListViewHeightBasedOnChildren(lv);

	}

	/**
	 * 去掉重复的数据
	 * 
	 * @param list2
	 * @return
	 */
	private List<DownLoadParentBean> removeResume(
			List<DownLoadParentBean> list2) {
		// Keeps the first entry for each parent id and removes later ones, changing the argument
		// in place. The inner loop runs backwards so a removal never shifts an index still to be
		// checked. E.g. ids [a,b,a,c,b]: i=0 removes index 2, giving [a,b,c,b]; i=1 removes index
		// 3, giving [a,b,c].
		for (int i = 0; i < list2.size(); i++) {// 外循环是循环的次数
			for (int j = list2.size() - 1; j > i; j--) // 内循环是外循环一次比较的次数
			{

				if (list2.get(i).getParentId().equals(list2.get(j).getParentId())) { // parentId 相同说明出现重复的数据，去除后面的 list2[j]
					list2.remove(j);
				}
			}
		}
		return list2;
	}

	private void findView() {

		fpl_guess = (FlowPopulateLayout) view.findViewById(R.id.fpl_guess);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		tv_SdSize = (FontTextView) view.findViewById(R.id.tv_SdSize);
		rl_download = (RelativeLayout) view.findViewById(R.id.rl_download);
		rl_noDownload = (RelativeLayout) view.findViewById(R.id.rl_noDownload);
		rl_pb = (RelativeLayout) view.findViewById(R.id.rl_pb);
		play = (ImageView) view.findViewById(R.id.play);
		cb_cycle = (ImageView) view.findViewById(R.id.cb_cycle);
		ftTotal = (FontTextView) view.findViewById(R.id.total);

		// Tapping the bar opens the download list in its not-yet-downloaded mode with an empty
		// parentId, so it is not limited to one group.
		progressBar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, DownloadListActivity.class);
				intent.putExtra("isDownloaded", false);
				intent.putExtra("parentId", "");
				mContext.startActivity(intent);
			}
		});
		lv = (ListView) view.findViewById(R.id.lv);
		scrollView = (PullToRefreshLayout) view
				.findViewById(R.id.home_download_scroller);
		scrollView.setOnRefreshListener(new MyListener());

		// Three empty beans stand in for the grid until the "guess you like" data arrives.
		for (int i = 0; i < 3; i++) {
			RecommendBean bean = new RecommendBean();
			list.add(bean);
		}
		caiNiXiHuanList = list;
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Position indexes downLoadParentList directly, so this list and the adapter's
				// data must stay the same list.
				Intent intent = new Intent(mContext,
						DownLoadCompeleteActivity.class);
				intent.putExtra("parentId",
						downLoadParentList.get(position).getParentId());
				intent.putExtra("parentName",
						downLoadParentList.get(position).getName());
				mContext.startActivity(intent);
			}
		});

		// The constructor's list is empty, so this only fires when the view is recreated after an
		// earlier resume has filled the list.
		if (IsNonEmptyUtils.isList(downLoadParentList)) {
			handler.sendEmptyMessage(1);
		}
		cb_cycle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles PlayType between 1 and 2 and swaps the icon; any other value is left
				// unchanged, but playback still starts below.
				if (Configs.PlayType == 1) {
					Configs.PlayType = 2;
					cb_cycle.setImageBitmap(BitmapUtils.readBitMap(mContext,
							R.drawable.cycle));
				} else if (Configs.PlayType == 2) {
					Configs.PlayType = 1;
					cb_cycle.setImageBitmap(BitmapUtils.readBitMap(mContext,
							R.drawable.cycle2));
				}
				((JiTingMainActivity) getActivity()).setAnimation();
				play.setImageBitmap(BitmapUtils.readBitMap(mContext,
						R.drawable.radiopause)); // 暂停按钮

				// Always sends "play" with the shared playPosition as a string and the whole group
				// list, whatever the previous play state.
				Intent intents = new Intent(mContext, MediaPlayService.class);
				intents.putExtra("Play_State", "play");
				intents.putExtra("type", Configs.DownloadCompleteLeiXiang);
				intents.putExtra("position", Configs.playPosition + "");
				intents.putExtra("listData",
						(Serializable) downLoadParentList);
				mContext.startService(intents);
				application.setPlayFlag(Configs.DownloadCompleteLeiXiang);
				application.setPlayIsFlag(true);

			}
		});

		play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (IsNonEmptyUtils.isList(downLoadParentList)) {
					// Three cases: state 0 starts with "play" and moves to state 1; state 1 while
					// paused sends "restart"; state 1 while playing sends "pause". Only the fresh
					// start passes true to setPlayIsFlag.
					if (Configs.playState == 0) {// 既没有播放也没有暂停
						Configs.isPause = false;
						Configs.playState = 1;
						Configs.isFirst = true;

						((JiTingMainActivity) getActivity())
								.setAnimation();
						play.setImageBitmap(BitmapUtils.readBitMap(
								mContext, R.drawable.radiopause)); // 暂停按钮

						Intent intents = new Intent(mContext,
								MediaPlayService.class);
						intents.putExtra("Play_State", "play");
						intents.putExtra("type",
								Configs.DownloadCompleteLeiXiang);
						intents.putExtra("position", Configs.playPosition
								+ "");
						intents.putExtra("listData",
								(Serializable) downLoadParentList);
						mContext.startService(intents);
						application
								.setPlayFlag(Configs.DownloadCompleteLeiXiang);
						application.setPlayIsFlag(true);

						((JiTingMainActivity) getActivity())
								.setAnimation();
					} else
					if (Configs.playState == 1) {
						if (Configs.isPause) {// 暂停
							Configs.isPause = false;
							Configs.isFirst = false;

							((JiTingMainActivity) getActivity())
									.setAnimation();
							play.setImageBitmap(BitmapUtils.readBitMap(
									mContext, R.drawable.radiopause)); // 暂停按钮

							Intent intents = new Intent(mContext,
									MediaPlayService.class);
							intents.putExtra("Play_State", "restart");
							intents.putExtra("type",
									Configs.DownloadCompleteLeiXiang);
							intents.putExtra("position", Configs.playPosition
									+ "");
							intents.putExtra("listData",
									(Serializable) downLoadParentList);
							mContext.startService(intents);
							application
									.setPlayFlag(Configs.DownloadCompleteLeiXiang);
							application.setPlayIsFlag(false);

							((JiTingMainActivity) getActivity())
									.setAnimation();
						} else {
							Configs.isPause = true;
							Configs.isFirst = false;

							((JiTingMainActivity) getActivity())
									.setAnimation();
							play.setImageBitmap(BitmapUtils.readBitMap(
									mContext, R.drawable.play_download)); // 播放按钮

							Intent intents = new Intent(mContext,
									MediaPlayService.class);
							intents.putExtra("Play_State", "pause");
							intents.putExtra("type",
									Configs.DownloadCompleteLeiXiang);
							intents.putExtra("position", Configs.playPosition
									+ "");
							intents.putExtra("listData",
									(Serializable) downLoadParentList);
							mContext.startService(intents);
							application
									.setPlayFlag(Configs.DownloadCompleteLeiXiang);
							application.setPlayIsFlag(false);

							((JiTingMainActivity) getActivity())
									.setAnimation();
						}
					}
				} else {
					// Without any groups nothing is sent to the service; only a toast is shown.
					UserToast.toSetToast(mContext, mContext.getResources().getString(R.string.noDownLoadComplete));
				}
			}
		});
	}

	/**
	 * A refresh re-requests the guess data and ends the refresh animation after a fixed 5 seconds,
	 * whether or not data came back; load-more loads nothing and only ends after 5 seconds.
	 */
	class MyListener implements OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			initData();
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 5000);
		}

		@SuppressLint("HandlerLeak")
		@Override
		public void onLoadMore(
				final PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 5000);
		}
	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
		// A successful result and a network-finished result both pass through setData, so a result
		// arriving by both callbacks builds the grid twice.
		setData(result, code);

	}

	private void setData(String result, int code) {
		if (code == 120) {// 猜你喜欢
			// Replaces the placeholder list; message 0 is posted only for a non-empty result, so
			// an empty response leaves the current grid as it is.
			caiNiXiHuanList = JSON.parseArray(result, RecommendBean.class);
			if (IsNonEmptyUtils.isList(caiNiXiHuanList)) {
				handler.sendEmptyMessage(0);
			}
		} 
	}

	@Override
	protected void initDataOnStart(String result, int code) {

	}

	@Override
	protected void initDataOnFailure(String failure, int code) {

		// Any request failure, whatever its code, shows the same toast through the handler.
		handler.sendEmptyMessage(100);
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
		setData(result, code);
		// The channel a radio card asked for opens in the live player.
		if (code == Configs.radioStationCode) {
			List<FrequencyBean> listfrequency = JSON.parseArray(result, FrequencyBean.class);
			if (IsNonEmptyUtils.isList(listfrequency)) {
				Intent intent = new Intent(mContext, RadioLivePlayFromRecommendActivity.class);
				// Both indexes are 0, so the player opens on the first channel in the returned
				// list.
				intent.putExtra("position", 0);
				intent.putExtra("lvposition", 0);
				intent.putExtra("listfrequence", (Serializable) listfrequency);
				intent.putExtra("tag", "live");
				intent.putExtra("isControll", "no");
				startActivity(intent);
			}
		}
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		// Result of the request from initDateProgram; a non-empty list opens the program list on
		// its first entry through message 13, while null or empty shows "资源错误".
		if (code == Configs.recommendToProgramListCode) {
			findList = JSON.parseArray(result, FindListBean.class);
			if (findList != null && findList.size() > 0) {
				handler.sendEmptyMessage(13);
			}else{
				UserToast.toSetToast(mContext, "资源错误");
			}
		}
	}

	/**
	 * 类型跳转
	 * 
	 * @param position
	 */
	private void typeJump(List<RecommendBean> smallRecommndList2, int position) {
		// XRequest is set up with the current activity before any request is made from here.
		XRequest.getInstance();
		XRequest.initXRequest(getActivity());
		if (IsNonEmptyUtils.isList(smallRecommndList2)) {
			// Type "1" requests channel data, which needs a network connection and comes back in
			// initDataNetOrFinish under radioStationCode; "2", "3", "5" and "11" open a screen
			// with the item's ID; "4" loads a program list. Other types do nothing, and position
			// must lie within the list.
			String type = smallRecommndList2.get(position).getType();
			if (IsNonEmptyUtils.isString(type)) {
				if (type.equals("1")) {// 电台直播
					if (IsNonEmptyUtils.isNet(mContext)) {
						String cacheKey_img = Configs.Url_Radio_frequencyFromRecommend
								+ smallRecommndList2.get(position).getID()
								+ "get";
						RequestData(
								Configs.Url_Radio_frequencyFromRecommend
										+ smallRecommndList2.get(position)
												.getID(), cacheKey_img,
								Configs.radioStationCode);

					} else {
						UserToast.toSetToast(mContext, getResources().getString(R.string.noNetWork));
					}

				} else if (type.equals("2")) {// 圈子
					Intent intent = new Intent(mContext,
							CommunityFromRecommendActivity.class);
					intent.putExtra("id", smallRecommndList2.get(position)
							.getID());
					startActivity(intent);

				} else if (type.equals("3")) {// 发现
					Intent intent = new Intent(mContext,
							FindProgramDetailFromRecommendActivity.class);
					intent.putExtra("id", smallRecommndList2.get(position)
							.getID());
					startActivity(intent);

				} else if (type.equals("4")) {// 听单期节目
					// Only the part before the first comma is used, e.g. an ID of "12,34" gives
					// "12".
					initDateProgram(smallRecommndList2.get(position).getID()
							.split(",")[0]);

				} else if (type.equals("5")) {// 名家
					Intent intent = new Intent(mContext,
							FamousDetailFromRecommendActivity.class);
					intent.putExtra("id", smallRecommndList2.get(position)
							.getID());
					startActivity(intent);

				} else if (type.equals("11")) {
					Intent intent = new Intent(mContext,
							SignDetailFromRecommendActivity.class);
					intent.putExtra("id", smallRecommndList2.get(position)
							.getID());
					intent.putExtra("title", smallRecommndList2.get(position)
							.getTitle());
					startActivity(intent);
				}

			}
		}
	}

	private void initDateProgram(String id) {
		if (IsNonEmptyUtils.isNet(mContext)) {
			// The id is formatted into the URL template, and that URL plus "get" is the cache key;
			// the result is handled in initDataNetOrNoCache, which checks
			// recommendToProgramListCode.
			String cacheKey_img = String.format(Configs.recommendToProgramListUrl, id);

			RequestNoDateCache(cacheKey_img, cacheKey_img + "get",
					Configs.recommendToProgramListCode);

		} else {
			UserToast.toSetToast(mContext, getResources().getString(R.string.noNetWork));
		}
	}

	@Override
	public void setDownLoadDelete() {
		// Called by the adapter after a deletion: groups are reloaded, deduplicated and the list
		// rebuilt, but the total text and the bar only update on the next resume.
		downLoadParentList = DownloadTaskManager.getInstance(mContext)
				.getDownLoadParentId();
		downLoadParentList = removeResume(downLoadParentList);
		handler.sendEmptyMessage(1);

	}

	private void initGridData(final List<RecommendBean> smallRecommndList2,
			FlowPopulateLayout flp) {
		// Clearing first stops repeated refreshes from adding duplicate cards.
		flp.removeAllViews();
		for (int i = 0; i < smallRecommndList2.size(); i++) {
			View view = View.inflate(mContext, R.layout.gridview_item, null);
			TextView tv = (TextView) view.findViewById(R.id.tv);
			ImageView iv = (ImageView) view.findViewById(R.id.iv);
			LayoutParams layoutParams = (LayoutParams) iv.getLayoutParams();
			// Image height is the card width minus 12dp, e.g. 348 - 36 = 312 px on a 3x density
			// screen.
			layoutParams.height = width_item - DensityUtil.dip2px(mContext, 12);
			iv.setLayoutParams(layoutParams);
			RecommendBean recommendBean = smallRecommndList2.get(i);
			tv.setText(recommendBean.getTitle());
			imageLoader.displayImage(recommendBean.getPic2(), iv, options);
			// The loop index is copied into a final local so each card's listener keeps its own
			// position.
			final int j = i;
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					typeJump(smallRecommndList2, j);

				}

			});
			// On 1440x2560 and 1080x1920 screens each card is 5 px narrower, e.g. 348 becomes 343;
			// all other screens use the full card width.
			if (screenHeight == 2560 && screenWidth == 1440) {
				flp.addView(view, width_item - 5, LayoutParams.WRAP_CONTENT);
			} else if (screenHeight == 1920 && screenWidth == 1080) {
				flp.addView(view, width_item - 5, LayoutParams.WRAP_CONTENT);
			} else {
				flp.addView(view, width_item, LayoutParams.WRAP_CONTENT);

			}

		}
	}

}
