/*
 * Shows a grid of radio stations in a sliding panel and, below it, a list of channels for the
 * chosen station (or a recommended list), each marked with what it is airing now. Station, channel
 * and live-program data arrive through the BaseFragment callbacks, which pass the result and a
 * request code to setData; setData parses the JSON with fastjson and posts a numbered message to
 * mHandler, whose switch builds or updates the grid and list adapters. Grid position 7 expands or
 * collapses the panel with two ObjectAnimators and delayed padding messages, and other taps load a
 * station's channels, which then triggers the live-program request. Tapping a channel opens
 * RadioLivePlayActivity, resuming the current stream when that row is the one the application
 * reports as playing.
 */
package com.bradenia.jiting.jwzt.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.activity.JiTingMainActivity;
import com.bradenia.jiting.jwzt.activity.RadioLivePlayActivity;
import com.bradenia.jiting.jwzt.adapter.RadioStationGridViewAdapter;
import com.bradenia.jiting.jwzt.adapter.RadioStationListViewAdapter;
import com.bradenia.jiting.jwzt.app.BaseFragment;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.RadioStationBean;
import com.bradenia.jiting.jwzt.bean.RadioStationNowLiveBean;
import com.bradenia.jiting.jwzt.request.interfaces.LiveListAdapterInterface;
import com.bradenia.jiting.jwzt.untils.DensityUtil;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.CustomProgressDialog;
import com.bradenia.jiting.jwzt.view.MyListView;
import com.bradenia.jiting.jwzt.view.PullToRefreshLayout;
import com.bradenia.jiting.jwzt.view.PullableScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

@SuppressLint({ "ValidFragment", "NewApi" })
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RadioStationDetailFragment extends BaseFragment implements LiveListAdapterInterface {

	private Context mContext;
	private GridView gv;
	private MyListView lv;
	private List<RadioStationBean> listradio;
	private View view;
	private RadioStationListViewAdapter adpaterlist;
	// True while the station panel is expanded; grid position 7 acts as the expand button only
	// while this is false.
	private boolean more;
	private RadioStationGridViewAdapter adapter;
	
	private RelativeLayout rl_move;
	private TextView ftv_recommand;
	// Index of the last live-program entry taken during a merge; starting at -1 makes the first
	// match read entry 0, and it goes back to -1 after a non-empty merge.
	private int count = -1;
	// Live-program entries aligned one-to-one with the listfrequency rows, with blank beans where
	// a channel has no data; this is the list the adapter receives.
	private List<RadioStationNowLiveBean> nowLiveRadioStation;
	// Live-program entries as parsed from the response, before they are aligned to the channel
	// rows.
	private List<RadioStationNowLiveBean> nowLiveRadio;
	private String channelIdString;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private CustomProgressDialog progressDialogss;
	private PullToRefreshLayout scrollView;
	/**
	 * 单个收听播放的列表
	 */
	private List<FrequencyBean> listfrequency;
	// Grid position of the station whose channels are listed; passed to the player as position.
	private int radioPosition;
	private FMApplication application;
	private PullableScrollView psv;
	private static final int HALF_DURATION = 150;//动画执行的时间
	// Set when a station is tapped in the grid; after that, each channel load builds a fresh list
	// adapter instead of updating the old one.
	private boolean isClick;
	private ObjectAnimator oa_down;//下拉
	private ObjectAnimator oa_up;//上拉
	// Pixel height of the station rows hidden above the panel, set by message 11 and used for the
	// negative top margin, the down animation and the bottom padding.
	private int move_height;//运动的距离

	// Icon and label of the eighth grid cell, switched between the more button and the station at
	// index 7.
	private ImageView iv8;
	private TextView tv8;

	// Both live lists start empty so they are non-null before the first live-program response
	// arrives.
	public RadioStationDetailFragment(Context context) {
		this.mContext = context;
		nowLiveRadioStation = new ArrayList<RadioStationNowLiveBean>();
		nowLiveRadio = new ArrayList<RadioStationNowLiveBean>();
		
	}

	// findView must run before initData, because initData registers its tap handler on gv, which
	// findView looks up.
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.radio_layout, container, false);
		application = (FMApplication) getActivity().getApplication();
		findView();
		initData();
		return view;
	}

	// Runs from message 11 after move_height is set, because each animator fixes its target value
	// when it is created. move_height divided by density is that height in dp, which dip2px turns
	// back into pixels, so the slide covers the hidden rows.
	private void init() {

		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.replace)// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.replace)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.replace).cacheInMemory(false).cacheOnDisk(true).build();// 缓存策略

		imageLoader = ImageLoader.getInstance();
		
		DisplayMetrics metric = new DisplayMetrics(); 
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		float density = metric.density;  // 屏幕密度（0.75 / 1.0 / 1.5）
	     oa_down = ObjectAnimator.ofFloat(rl_move, "translationY", DensityUtil.dip2px(mContext, move_height/density));
	    oa_down.setDuration(HALF_DURATION*2);
		oa_up = ObjectAnimator.ofFloat(rl_move, "translationY", 0);
	    oa_up.setDuration(HALF_DURATION*2);

	}

	private void findView() {
		rl_move = (RelativeLayout) view.findViewById(R.id.rl_move);
		ftv_recommand = (TextView) view.findViewById(R.id.ftv_recommand);
		lv = (MyListView) view.findViewById(R.id.lv);
		gv = (GridView) view.findViewById(R.id.gv);
		psv = (PullableScrollView) view.findViewById(R.id.psv);
		lv.setCacheColorHint(Color.TRANSPARENT);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// When live play is active and the tapped row is the one already playing (its place
				// and its channel), the player is reopened with "restart" and the application's
				// stored lists, so playback carries on instead of starting a new stream.
				if(Configs.LivePlayLeiXing == application.getPlayFlag()){//点击列表播放时，点击当前列表数据跳转到直播界面，正在播放时数据直接跳转
					if(isPlayingRow(arg2)){
						List<FrequencyBean> live_list = application.getListfrequence();
						List<RadioStationBean> listradio = application.getListradio();
						Intent intent_live = new Intent(mContext, RadioLivePlayActivity.class);
						intent_live.putExtra("Play_State", "restart");
						intent_live.putExtra("position", radioPosition);
						intent_live.putExtra("lvposition", application.getPlayposition());
						intent_live.putExtra("tag", "live");
						intent_live.putExtra("isControll", "yes");
						intent_live.putExtra("isclickfirst", false);
						intent_live.putExtra("listfrequence", (Serializable) live_list);
						intent_live.putExtra("listradio", (Serializable) listradio);
						startActivity(intent_live);
					}else{
						// Any other row starts playback afresh from this fragment's lists, with
						// the tapped row as lvposition and isControll set to no.
						Intent intent = new Intent(mContext, RadioLivePlayActivity.class);
						intent.putExtra("listradio", (Serializable) listradio);
						intent.putExtra("listfrequence", (Serializable) listfrequency);
						intent.putExtra("position", radioPosition);
						intent.putExtra("lvposition", arg2);
						intent.putExtra("tag", "live");
						intent.putExtra("isControll", "no");
						intent.putExtra("isclickfirst", false);
						mContext.startActivity(intent);
					}
				}else{
					Intent intent = new Intent(mContext, RadioLivePlayActivity.class);
					intent.putExtra("listradio", (Serializable) listradio);
					intent.putExtra("listfrequence", (Serializable) listfrequency);
					intent.putExtra("position", radioPosition);
					intent.putExtra("lvposition", arg2);
					intent.putExtra("tag", "live");
					intent.putExtra("isControll", "no");
					intent.putExtra("isclickfirst", false);
					mContext.startActivity(intent);
				}
			}
		});


		scrollView = (PullToRefreshLayout)view.findViewById(R.id.home_discover_scroller);
		//设置下拉刷新的监听器
		scrollView.setOnRefreshListener(new MyListener());

	}



	/** Whether row i is the channel live play is on: the application's play position and its channel. */
	private boolean isPlayingRow(int i) {
		// Reads index i from both this fragment's list and the application's list, so both must
		// hold at least i+1 rows whenever i equals the play position.
		return i == application.getPlayposition() && listfrequency.get(i).getChannelID()
				.equals(application.getListfrequence().get(i).getChannelID());
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adpaterlist != null) {
			if (application.getPlayFlag()==Configs.LivePlayLeiXing) {
				// Marks only the row the application reports as playing (its place and its
				// channel); any other play mode clears all marks so the list does not show a stale
				// playing state after returning.
				for (int i = 0; i < listfrequency.size(); i++) {
					if (isPlayingRow(i)) {
						listfrequency.get(i).setPlay(true);
					}else{
						listfrequency.get(i).setPlay(false);
					}
				}
				adpaterlist.notifyDataSetChanged();
			}else{
				for (int i = 0; i < listfrequency.size(); i++) {
					listfrequency.get(i).setPlay(false);
				}
				adpaterlist.notifyDataSetChanged();
			}
		}

		// The recommended list is requested only while the application's first-radio flag is
		// false; the flag is set before the request, so later resumes skip it.
		if (!FMApplication.isFirstRadio()) {
			FMApplication.setFirstRadio(true);
			String cacheKey_img1 = Configs.Url_Radio_Recommand + "get";
			RequestData(Configs.Url_Radio_Recommand, cacheKey_img1, Configs.attr_radiostatioRecommand);
		}
	}

	// Both branches build a new grid adapter; on a reload the current more flag is also passed in.
	private void initViewGridView() {
		if (adapter == null) {
			adapter = new RadioStationGridViewAdapter(mContext, listradio);
			gv.setAdapter(adapter);
		} else {
			adapter = new RadioStationGridViewAdapter(mContext, listradio);
			gv.setAdapter(adapter);
			adapter.setmMore(more);
		}
	}

	// Does nothing when there are no channel rows. After a grid tap it replaces the adapter so the
	// list starts over; otherwise it reuses an existing adapter through update. In both cases the
	// live-program request for the listed channels follows.
	private void initViewListView() {
		if (listfrequency != null && listfrequency.size() > 0) {
			if (isClick) {
				adpaterlist = new RadioStationListViewAdapter(mContext, listfrequency,getActivity(),this);
				lv.setAdapter(adpaterlist);
				if (IsNonEmptyUtils.isList(listradio)) {
					adpaterlist.setRadiostationList(listradio);
				}
			} else {

				if (adpaterlist == null) {
					adpaterlist = new RadioStationListViewAdapter(mContext, listfrequency,getActivity(),this);
					lv.setAdapter(adpaterlist);
					if (IsNonEmptyUtils.isList(listradio)) {
						adpaterlist.setRadiostationList(listradio);
					}
				} else {
					adpaterlist.update(listfrequency);
				}

			}
			initDataLive();
		}
	}

	// Used when the channel response parses to no rows: a new adapter over that empty or null list
	// replaces the previous station's rows.
	private void initViewListViewNoData() {
		adpaterlist = new RadioStationListViewAdapter(mContext, listfrequency,getActivity(),this);
		lv.setAdapter(adpaterlist);
		if (IsNonEmptyUtils.isList(listradio)) {
			adpaterlist.setRadiostationList(listradio);
		}
	}

	// Requests the station list through both RequestData and RequestNoDateCache with the same key
	// and code, then registers the grid tap handler; pull-to-refresh calls this again, which
	// replaces the handler.
	public void initData() {
		String cacheKey_img = Configs.Url_Radio_Station + "get";
		RequestData(Configs.Url_Radio_Station, cacheKey_img, Configs.attr_radiostation);
		RequestNoDateCache(Configs.Url_Radio_Station, cacheKey_img, Configs.attr_radiostation);

		gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 7 is the eighth cell. While collapsed it expands the panel: it slides
				// down, bottom padding of move_height is added after 400 ms, and the cell then
				// shows station 7. While expanded it selects station 7 like any other cell.
				if (position == 7) {
					if (!more) {
						more = true;
						final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_move.getLayoutParams();
						mHandler.sendEmptyMessageDelayed(101, 400);
						oa_down.start();
						iv8 =(ImageView) view.findViewById(R.id.iv);
						tv8 = (TextView) view.findViewById(R.id.tv);

						tv8.setText(listradio.get(7).getName());
						imageLoader.displayImage(Configs.Base_img + listradio.get(7).getPic(), iv8, options);

					} else {
						isClick = true;
						radioPosition = position;
						if (IsNonEmptyUtils.isNet(mContext)) {
							showLoadingDialogfag(getActivity(), "", "");
							String cacheKey_img = Configs.Url_Radio_frequency + listradio.get(7).getStationID() + "get";// 加入关键字get
							RequestData(Configs.Url_Radio_frequency + listradio.get(position).getStationID(), cacheKey_img,
									Configs.attr_frequency);
						} else {
							UserToast.toSetToast(mContext, getResources().getString(R.string.noNetWork));
						}
						ftv_recommand.setText(listradio.get(7).getName());
						if (adpaterlist != null) {
							adpaterlist.setPosition(position);
						}
						adapter.setmMore(true);
						// Only station 7 is left focused.
						for (int i = 0; i < listradio.size(); i++) {
							listradio.get(i).setFocused((i == 7 ? true : false));
						}
					}
				} else if (position == adapter.getCount() - 1 && listradio.size() > 8) {
					// The last cell collapses a grid of more than eight stations: the panel slides
					// up, the padding is removed after 400 ms and cell 8 turns back into the more
					// button.
					mHandler.sendEmptyMessageDelayed(100, 400);
					oa_up.start();
					View view8 = gv.getChildAt(7);
					iv8 = (ImageView) view8.findViewById(R.id.iv);
					tv8 = (TextView) view8.findViewById(R.id.tv);
					iv8.setImageResource(R.drawable.more);
					tv8.setText("更多");
					more = false;
				} 
				else {
					// Any other cell selects its station: it shows the loading dialog, requests
					// the station's channels and marks it focused; message 28 closes the dialog
					// two seconds after a network response finishes.
					adapter.setmMore(more);
					isClick = true;
					radioPosition = position;
					System.out.println("more展开====" + more);
					if (IsNonEmptyUtils.isNet(mContext)) {
						showLoadingDialogfag(getActivity(), "", "");
						String cacheKey_img = Configs.Url_Radio_frequency + listradio.get(position).getStationID() + "get";// 加入关键字get
						RequestData(Configs.Url_Radio_frequency + listradio.get(position).getStationID(), cacheKey_img,
								Configs.attr_frequency);
					} else {
						UserToast.toSetToast(mContext, getResources().getString(R.string.noNetWork));
					}
					ftv_recommand.setText(listradio.get(position).getName());
					if (adpaterlist != null) {
						adpaterlist.setPosition(position);
					}
					// The loop stops one short of the adapter count, so the bean behind the last
					// grid cell keeps its focus flag.
					for (int i = 0; i < adapter.getCount() - 1; i++) {
						RadioStationBean bean2 = listradio.get(i);
						bean2.setFocused((i == position ? true : false));
					}
				}
			}
		});
	}

	// Lets outside code reset to the recommended list; the work is posted as message 3 so it runs
	// on mHandler's thread.
	public void setInitRecommend(){
		mHandler.sendEmptyMessage(3);
	}

	// Clears every station's focus, restores the header title and requests the recommended list
	// again.
	private void setRecommendInit(){
		ftv_recommand.setText("推荐电台");
		if (listradio != null) {
			for (int i = 0; i < listradio.size(); i++) {
				listradio.get(i).setFocused(false);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

		String cacheKey_img1 = Configs.Url_Radio_Recommand + "get";// 加入关键字get
		RequestData(Configs.Url_Radio_Recommand, cacheKey_img1, Configs.attr_radiostatioRecommand);
	}

	/**
	 * 
	 * 加载播放中的栏目
	 */
	private void initDataLive() {
		// Joins the listed channel IDs into the live-program URL and asks what each channel is
		// airing; the reply comes back under Configs.attr_radiostationLiveProgram.
		if (IsNonEmptyUtils.isList(listfrequency)) {
			channelIdString = getChannelIdString(listfrequency);
			if (IsNonEmptyUtils.isNet(mContext)) {
				String url = String.format(Configs.Url_Radio_LiveProgram, channelIdString);
				String cacheKey_img = url + "get";
				RequestData(url, cacheKey_img, Configs.attr_radiostationLiveProgram);
			} else {
				UserToast.toSetToast(mContext, getResources().getString(R.string.noNetWork));
			}
		}
	}

	/**
	 * 
	 * 拉取最新的直播，得到直播时间listfrequency初始化数据
	 */
	private void initDataNoCache() {
		// Requests the live program for the listed channels through both request paths, tagged
		// stationCode and stationNoCacheCode; the second tag is merged in initDataNetOrNoCache.
		if (IsNonEmptyUtils.isNet(mContext)) {
			if (IsNonEmptyUtils.isList(listfrequency)) {
				channelIdString = getChannelIdString(listfrequency);
				String url = String.format(Configs.Url_Radio_LiveProgram, channelIdString);
				RequestData(url, url + "get", Configs.stationCode);
				String urlNoCache = String.format(Configs.Url_Radio_LiveProgram, channelIdString);
				RequestNoDateCache(urlNoCache, urlNoCache + "get", Configs.stationNoCacheCode);
			}
		} else {
			UserToast.toSetToast(mContext, getResources().getString(R.string.noNetWork));
		}
	}

	// Joins the channel IDs with commas and cuts the trailing one: A, B builds "A,B," and returns
	// "A,B". On an empty list lastIndexOf is -1 and substring throws, so both callers check isList
	// first.
	private String getChannelIdString(List<FrequencyBean> listfrequence) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < listfrequence.size(); i++) {
			sb.append(listfrequence.get(i).getChannelID() + ",");
		}
		return (sb.toString().substring(0, sb.toString().lastIndexOf(",")));
	}

	// Linear search of the raw live-program list for a channel ID; it runs once per channel row
	// during a merge.
	private boolean isExistsChannelID(String channelID) {
		String channel = null;
		for (int i = 0; i < nowLiveRadio.size(); i++) {
			channel = nowLiveRadio.get(i).getChannelId();
			if (channel.equals(channelID)) {
				return true;
			}

		}
		return false;
	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
		// 应用程序缓存
		setData(result, code);
	}

	/*
	 * 根据不同类型数据请求,入口
	 * 电台数据入口
	 */
	private void setData(String result, int code) {
		// Only codes 190, 300 and 400 are handled here; callers may still act on other codes after
		// this returns.
		switch (code) {
		case 190:// 获取电台列表
			listradio = JSON.parseArray(result, RadioStationBean.class);
			if (listradio != null && listradio.size() > 0) {
				// A non-empty station list triggers message 11, which lays out the panel and grid.
				mHandler.sendEmptyMessage(11);
			}
			break;
		case 300:// 播放电台栏目
			// Aligns live entries to channel rows. Equal sizes take the response as is. Otherwise
			// each row whose channel appears in the response takes the next unused entry in
			// response order, and other rows get a blank bean; for example, rows A, B, C with
			// entries for A and C give [A entry, blank, C entry].
			nowLiveRadioStation = new ArrayList<RadioStationNowLiveBean>();
			nowLiveRadio = JSON.parseArray(result, RadioStationNowLiveBean.class);
			if (nowLiveRadio.size() == listfrequency.size()) {
				nowLiveRadioStation = nowLiveRadio;
			} else {
				for (int i = 0; i < listfrequency.size(); i++) {
					String channelid = listfrequency.get(i).getChannelID();
					if (isExistsChannelID(channelid)) {
						count++;
						// Stops reading once every entry is used, so matching rows beyond the last
						// entry get nothing.
						if (count <= nowLiveRadio.size() - 1) {// 比较最后一条数据
							nowLiveRadioStation.add(i, nowLiveRadio.get(count));
						}
					} else { // 拉直播时间没有数据
						RadioStationNowLiveBean bean = new RadioStationNowLiveBean();
						bean.setChannelId("");
						bean.setEnd("");
						bean.setEndTime("");
						bean.setID("");
						bean.setName("");
						bean.setStart("");
						bean.setStartTime("");
						nowLiveRadioStation.add(i, bean);
					}

				}
			}

			// Message 2 hands the aligned list to the list adapter; count is reset only here, so
			// the next merge starts from entry 0.
			if (nowLiveRadioStation != null && nowLiveRadioStation.size() > 0) {
				count = -1;
				mHandler.sendEmptyMessage(2);
			}
			break;
		case 400:
			if (result != null) {
				// Channel rows for a station: a non-empty list goes to message 12 to show it, and
				// an empty one goes to message 14 to clear the list.
				listfrequency = JSON.parseArray(result, FrequencyBean.class);
				if (IsNonEmptyUtils.isList(listfrequency)) {
					mHandler.sendEmptyMessage(12);
				} else {
					mHandler.sendEmptyMessage(14);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initDataOnStart(String result, int code) {
	}

	// Posts to the recommended-stations URL and treats the reply as channel rows, ignoring
	// failures; the parsed list goes to mHandler as message 12 or 14 so the views are updated
	// there.
	public void initRecommRecommLre() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Configs.Url_Radio_Recommand, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				if (result != null) {
					listfrequency = JSON.parseArray(result, FrequencyBean.class);
					if (IsNonEmptyUtils.isList(listfrequency)) {
						mHandler.sendEmptyMessage(12);
					} else {
						mHandler.sendEmptyMessage(14);
					}
				}

			}
		});
	}

	// The same request as initRecommRecommLre, except that an empty body is skipped;
	// pull-to-refresh and message 20 call this one.
	public void initRecomm() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(Configs.Url_Radio_Recommand, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				if (!result.equals("")) {
					listfrequency = JSON.parseArray(result, FrequencyBean.class);
					if (IsNonEmptyUtils.isList(listfrequency)) {
						mHandler.sendEmptyMessageDelayed(12, 0);
					} else {
						mHandler.sendEmptyMessage(14);
					}
				}

			}
		});
	}


	@Override
	protected void initDataOnFailure(String failure, int code) {
		// Shows the load-failure toast through message 110.
		mHandler.sendEmptyMessageDelayed(110, 0);
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
		// Runs setData first; for code 200 it then parses channel rows and shows them through
		// message 10. Message 28 closes the loading dialog two seconds after every finished
		// response.
		setData(result, code);
		if (code == 200) {
			listfrequency = JSON.parseArray(result, FrequencyBean.class);
			if (IsNonEmptyUtils.isList(listfrequency)) {
				mHandler.sendEmptyMessage(10);
			}
		}
		mHandler.sendEmptyMessageDelayed(28, 2000);
	}

	// Applies UI updates by message number: 2 sets the live list, 3 resets to recommended, 11 lays
	// out the panel and grid, 100 and 101 set panel padding, 10 and 12 show the channel list, 14
	// empties it, 20 requests recommended, 77 and 88 set the eighth cell, 110 shows the failure
	// toast and 28 closes the dialog.
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 2:
				if (adpaterlist != null) {
					adpaterlist.setRadioStationNowLive(nowLiveRadioStation);
				}
				break;
			case 3:
				setRecommendInit();
				break;
			case 11:
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_move.getLayoutParams();
				// Eight or fewer stations are shown without hiding any rows. Otherwise move_height
				// is 83.5 dp times (size/4 - 1) rows, and a negative top margin of that size hides
				// them; for example, 12 stations give 12/4 - 1 = 2 rows.
				if (listradio.size() < 9) {
					layoutParams.topMargin = 0;
				} else {
					move_height = DensityUtil.dip2px(mContext ,83.5)* (listradio.size() / 4 - 1);
					layoutParams.topMargin = move_height * -1;
				}
				init();
				rl_move.setLayoutParams(layoutParams);
				initViewGridView();
				break;
			case 100:
				rl_move.setPadding(0,0,0,0);//上
				break;
			case 101:
				rl_move.setPadding(0,0,0,move_height);//下
				break;
			case 10:
				initViewListView();
				break;
			case 12:
				initViewListView();
				break;
			case 14:
				initViewListViewNoData();
				break;
			case 20:
				initRecomm();
				break;
			case 77:
				iv8.setImageResource(R.drawable.more);
				tv8.setText("更多");
				break;
			case 88:
				RadioStationBean radioStationBean = listradio.get(7);
				imageLoader.displayImage(Configs.Base_img + radioStationBean.getPic(), iv8, options);
				tv8.setText(radioStationBean.getName());
				break;
			case 110://数据加载失败
				UserToast.toSetToast(getActivity(), "数据加载失败");
				break;
			case 28:
				dismisLoadingDialogfag();
				break;
			}
		}

	};

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		// Runs setData, then for stationNoCacheCode repeats the live-program alignment on the
		// reply, sharing count with setData's merge.
		setData(result, code);
		if (code == Configs.stationNoCacheCode) {
			nowLiveRadioStation = new ArrayList<RadioStationNowLiveBean>();
			nowLiveRadio = JSON.parseArray(result, RadioStationNowLiveBean.class);
			if (nowLiveRadio.size() == listfrequency.size()) {
				nowLiveRadioStation = nowLiveRadio;
			} else {
				for (int i = 0; i < listfrequency.size(); i++) {
					String channelid = listfrequency.get(i).getChannelID();
					if (isExistsChannelID(channelid)) {
						count++;
						if (count <= nowLiveRadio.size() - 1) {// 比较最后一条数据
							nowLiveRadioStation.add(i, nowLiveRadio.get(count));
						}
					} else { // 拉直播时间没有数据
						RadioStationNowLiveBean bean = new RadioStationNowLiveBean();
						bean.setChannelId("");
						bean.setEnd("");
						bean.setEndTime("");
						bean.setID("");
						bean.setName("");
						bean.setStart("");
						bean.setStartTime("");
						nowLiveRadioStation.add(i, bean);
					}

				}
			}

			if (nowLiveRadioStation != null && nowLiveRadioStation.size() > 0) {
				count = -1;
				mHandler.sendEmptyMessage(2);
			}
		}
	}

	@Override
	public void setAnimotion(boolean flag) {
		((JiTingMainActivity)getActivity()).setAnimation();
	}


	/***
	 * 缓存出现的对话框显示
	 * @param mContext
	 * @param titleStr
	 * @param contentStr
	 */
	public void showLoadingDialogfag(Context mContext, String titleStr, String contentStr) {
		// The dialog is created once, on first use, and its message is set only then; show is
		// skipped while the dialog is visible, so repeated taps don't stack dialogs.
		if (progressDialogss == null) {
			progressDialogss = CustomProgressDialog.createDialog(getActivity());
			progressDialogss.setMessage(contentStr);
		}
		if (progressDialogss != null && !progressDialogss.isShowing()) {
			progressDialogss.show();
		}
	}

	/** 关闭进度条 ***/
	public void dismisLoadingDialogfag() {
		// Does nothing if no dialog was ever created.
		if (progressDialogss != null) {
			progressDialogss.dismiss();
		}
	}



	// On refresh it reloads the stations and the recommended list, and after a fixed 2 s it tells
	// the layout the refresh is finished, whether or not the replies have arrived; load-more only
	// ends its indicator after 2 s.
	class MyListener implements PullToRefreshLayout.OnRefreshListener{

		@SuppressLint("HandlerLeak")
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			//下拉刷新操作
			initData();
			ftv_recommand.setText("推荐电台");
			initRecomm();
			new Handler(){
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);

		}

		@SuppressLint("HandlerLeak")
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler(){
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件加载完毕了哦！
					pullToRefreshLayout.loadmoreFinish(0);

				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

	}

}
