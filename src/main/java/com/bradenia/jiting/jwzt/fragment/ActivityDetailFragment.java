/*
 * Shows a paged list of events with two drop-down filters, a channel grid and a status list, and
 * lets the user collect or uncollect an event. Each filter change, pull-down refresh or load-more
 * calls one of the init*Data methods, which pass a URL and a request code to RequestData.
 * Responses come back through initDataOnSuccess or initDataNetOnFinish into setData, which parses
 * them and posts a numbered message to mHandler. The handler then hands a first page to initView
 * or appends a further page to the list already shown. The fields channelID, isGoing, isBig and
 * pageIndex are shared state that decides which request each next page uses.
 */
package com.bradenia.jiting.jwzt.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.activity.LoginActivity;
import com.bradenia.jiting.jwzt.activity.SignDetailFromFragmentActivity;
import com.bradenia.jiting.jwzt.adapter.ActivityDetailListViewAdapter;
import com.bradenia.jiting.jwzt.adapter.DropDownAdapter;
import com.bradenia.jiting.jwzt.adapter.GridListAdapter;
import com.bradenia.jiting.jwzt.app.BaseFragment;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.ActivityHuoDongBean;
import com.bradenia.jiting.jwzt.bean.GuanZhuBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.dbuntils.ActivityHuoDongDBuser;
import com.bradenia.jiting.jwzt.request.interfaces.ActivityCallBackInterface;
import com.bradenia.jiting.jwzt.untils.AnimationUtils;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.CustomProgressDialog;
import com.bradenia.jiting.jwzt.view.PullToRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The lint suppression covers the constructor that takes a Context instead of the no-argument one.
 */
@SuppressLint("ValidFragment")
public class ActivityDetailFragment extends BaseFragment implements 
		View.OnClickListener, ActivityCallBackInterface {

	/**
	 * Request codes for the two filtered requests, routed in setData; setData tests the Configs
	 * codes first, so these must differ from them to be reached.
	 */
	private static int ActivitiesChannelFilter = 300;// 频道筛选
	private static int ActivitiesLifetimeFilter = 400;// 生命周期频道筛选
	private FMApplication application;
	private LoginResultBean loginbean;
	private GuanZhuBean guanZhuBean;
	private List<GuanZhuBean> gzStatus;
	private Context mContext;
	private View view;

	private TextView tv_channel, tv_activity;
	private ListView lv_activity, lv;
	private RelativeLayout rl_gv;
	private Drawable grey_arrow, red_arrow;
	/**
	 * Position picked in the status list, where 0 means all; it is passed as-is into the lifetime
	 * URL, and a non-zero value makes initMoreData page through the lifetime request.
	 */
	private int isGoing = 0;
	private List<String> list_activity;

	private PullToRefreshLayout scrollView;
	
	private ActivityHuoDongBean activityHuoDongBean;
	private ActivityHuoDongDBuser activityDb;
	/**
	 * Empty unless a real channel is picked in the grid; a non-empty value outranks every other
	 * filter in initMoreData.
	 */
	private String channelID = "";
	
	private static final int pageSize = 20;
	/**
	 * Page requested next, starting at 1; on page 1 a response replaces the list, on any higher
	 * page it is appended.
	 */
	private int pageIndex = 1;
	/**
	 * -1 when no drop-down is open, 1 for the channel grid, 2 for the status list.
	 */
	private int current_expanded = -1;

	private ActivityDetailListViewAdapter adpater;
	/**
	 * Each filter mode keeps its own accumulated list plus a holder for the latest extra page,
	 * which the handler appends into the list.
	 */
	private List<ActivityHuoDongBean> huodonglist = new ArrayList<ActivityHuoDongBean>();
	private List<ActivityHuoDongBean> huodonglistMore = new ArrayList<ActivityHuoDongBean>();

	private List<ActivityHuoDongBean> lifeTimeList = new ArrayList<ActivityHuoDongBean>();
	private List<ActivityHuoDongBean> lifeTimeListMore = new ArrayList<ActivityHuoDongBean>();

	private List<ActivityHuoDongBean> channelList = new ArrayList<ActivityHuoDongBean>();
	private List<ActivityHuoDongBean> channelListMore = new ArrayList<ActivityHuoDongBean>();
	/** The rows on screen: the list the adapter was last given. */
	private List<ActivityHuoDongBean> shown;

	private GridView gv;
	private GridListAdapter gridListAdapter;
	private List<FrequencyBean> listfrequency;

	/**
	 * Set only by the grid, for the 大型活动 entry with no channel ID; it makes loading more use the
	 * large-event URL.
	 */
	private boolean isBig = false;

	public ActivityDetailFragment(Context mContext) {
		// The kept Context is used for the adapters, the database helper, toasts and starting
		// activities.
		this.mContext = mContext;
	}

	/** Back to all events from the first page, with the filters' labels to match. */
	private void resetFilters() {
		// The arrows are not touched here; onRefresh sets both to grey itself.
		isGoing = 0;
		channelID = "";
		isBig = false;
		pageIndex = 1;
		tv_channel.setText("全部频道");
		tv_activity.setText("活动筛选");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume shows the default list from its first page, so the filters go back too.
		resetFilters();
		initDefaultData();
		// The adapter is still null on the first resume, since initView only runs once a first
		// page has arrived.
		if (adpater != null) {
			adpater.notifyDataSetChanged();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activities_layout, container, false);
		activityDb = new ActivityHuoDongDBuser(mContext);
		findView();
		// setCompoundDrawables draws nothing unless bounds are set, so both arrows get their
		// minimum size once here and are reused for every label.
		red_arrow = getResources().getDrawable(R.drawable.red_arrow_down);
		red_arrow.setBounds(0, 0, red_arrow.getMinimumWidth(),
				red_arrow.getMinimumHeight());
		grey_arrow = getResources().getDrawable(R.drawable.grey_arrow_down);
		grey_arrow.setBounds(0, 0, grey_arrow.getMinimumWidth(),
				grey_arrow.getMinimumHeight());
		lv_activity.setAdapter(new DropDownAdapter(mContext, list_activity));
		lv_activity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a status clears the channel choice, because a non-empty channelID would
				// outrank isGoing in initMoreData and keep paging the old channel.
				pageIndex = 1;
				channelID = "";
				isBig = false;
				tv_channel.setText("全部频道");
				tv_channel.setCompoundDrawables(null, null, grey_arrow,
						null);
				tv_activity.setText(list_activity.get(position));
				fade(lv_activity, tv_activity);
				// The list position doubles as the status value, so the first entry, 全    部, is 0.
				isGoing = position;
				// The request runs 200 ms later, after the drop-down has begun closing.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (isGoing == 0) {// 默认
							initDefaultData();
						} else {// 进行中或已结束
							initLifeTimeData();
						}

					}
				}, 200);
			}

		});
		
		return view;
	}

	private void initView(List<ActivityHuoDongBean> huodonglist2) {
		// The adapter is created only once, from the first page (an empty one too). Later pages and
		// filter switches reuse it through update.
		shown = huodonglist2;
		if (adpater == null) {
			adpater = new ActivityDetailListViewAdapter(mContext,
					huodonglist2, this);
			lv.setAdapter(adpater);
		} else {
			adpater.update(huodonglist2);
		}
	}

	/**
	 * 请求默认数据
	 */
	private void initDefaultData() {
		// The URL takes the page size and index, e.g. 20 and 2 for the second page, and the cache
		// key is the URL plus "get"; unlike the other loaders this one neither checks the network
		// nor shows the dialog.
		String url = String.format(Configs.Url_Activitys_Huodong,
                pageSize, pageIndex);
		String cacheKey_img = url + "get";
		RequestData(url, cacheKey_img, Configs.ActivitiesAttr);

		// The channel list for the grid is fetched again with every default or large-event load;
		// handler case 0 builds the grid once and only updates it afterwards.
		String u_frequency = Configs.Url_Radio_frequency + "100";
		String cacheKey_frequency = u_frequency + "get";
		RequestData(u_frequency, cacheKey_frequency, Configs.attr_frequency);
	}
	
	/**
	 * 请求大型活动数据
	 */
	private void initDefaultDataBig() {
		if(IsNonEmptyUtils.isNet(mContext)){
			showLoadingDialogFag(getActivity(), "", "");
			String url = String.format(Configs.Url_Activitys_big_Huodong,
	                pageSize, pageIndex);
			String cacheKey_img = url + "get";
			RequestData(url, cacheKey_img, Configs.ActivitiesAttr);

			String u_frequency = Configs.Url_Radio_frequency + "100";
			String cacheKey_frequency = u_frequency + "get";
			RequestData(u_frequency, cacheKey_frequency, Configs.attr_frequency);
    }else{
    	UserToast.toSetToast(mContext, getResources().getString(R.string.noNetWork));
    }

	}

	/**
	 * 请求频道筛选的数据
	 */
	private void initChannelData() {
		if(IsNonEmptyUtils.isNet(mContext)){
			showLoadingDialogFag(getActivity(), "", "");
			// Channel requests put channelID in the third format slot, where lifetime requests put
			// isGoing.
			String url = String.format(Configs.Url_ACTIVIVITY_CHANNEL_FILTER,
					pageSize, pageIndex, channelID);

			RequestData(url, url + "get", ActivitiesChannelFilter);
    }else{
    	
    	UserToast.toSetToast(mContext, getResources().getString(R.string.noNetWork));
    }
		
	}

	/**
	 * 请求生命周期频道筛选的数据
	 */
	private void initLifeTimeData() {
		if(IsNonEmptyUtils.isNet(mContext)){
			showLoadingDialogFag(getActivity(), "", "");
			String url = String.format(Configs.Url_ACTIVIVITY_LIFETIME_FILTER,
					pageSize, pageIndex, isGoing);
			RequestData(url, url + "get", ActivitiesLifetimeFilter);
    }else{
    	UserToast.toSetToast(mContext, getResources().getString(R.string.noNetWork));
    }

	}
	
	/**
	 * 隐藏下拉列表
	 * @param v
	 * @param tv
	 */
	private void fade(View v, TextView tv) {
		AnimationUtils.scaleDownFromTop(v);
		// Hides with GONE, while checkClose uses INVISIBLE; the visibility checks elsewhere only
		// test for VISIBLE, so both count as closed.
		v.setVisibility(View.GONE);
		current_expanded = -1;
	}
	
	/**
	 * 请求更多数据
	 */
	private void initMoreData(){
		// Example: with channelID empty, isGoing 0 and isBig true, the next page comes from
		// initDefaultDataBig.
		if(!TextUtils.isEmpty(channelID)){//请求channel
			initChannelData();
		}else{
			if(isGoing != 0){//进行中或已结束
				initLifeTimeData();
			}else if(isBig){//大型活动
				initDefaultDataBig();
			}else{//全部
				initDefaultData();
			}
		}
		
	}

	private void findView() {
		tv_channel = (TextView) view.findViewById(R.id.tv_channel);
		tv_activity = (TextView) view.findViewById(R.id.tv_activity);
		tv_channel.setOnClickListener(this);
		tv_activity.setOnClickListener(this);
		lv_activity = (ListView) view.findViewById(R.id.lv_activity);
		rl_gv = (RelativeLayout) view.findViewById(R.id.rl_gv);
		gv = (GridView) view.findViewById(R.id.gv);
		lv = (ListView) view.findViewById(R.id.lv);
		scrollView = (PullToRefreshLayout) view
				.findViewById(R.id.home_activity_scroller);
		scrollView.setOnRefreshListener(new MyListener());

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The Intent lives in a field of this listener, so a delayed start reads whichever
			// Intent the latest click built.
			private Intent intent;

			@Override
			@SuppressLint("UseValueOf")
			public void onItemClick(final AdapterView<?> parent, final View view,
					final int position, long id) {
				// the row belongs to the list on screen, the one the adapter was last given
				// Reads the activity type and discards the result; it has no effect beyond what
				// getType itself does.
				new Integer(shown.get(position).getType()).intValue();
				intent = new Intent(mContext,
						SignDetailFromFragmentActivity.class);
				intent.putExtra("url", shown.get(position).getURL());
				intent.putExtra("title", shown.get(position).getTitle());
				intent.putExtra("bean", (Serializable) shown.get(position));
				intent.putExtra("activityid", shown.get(position)
						.getActiveID());
				// With a drop-down open, it is closed first and the detail screen starts 200 ms
				// later.
				if (lv_activity.getVisibility() == View.VISIBLE
						|| rl_gv.getVisibility() == View.VISIBLE) {
					checkClose();
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {

							mContext.startActivity(intent);
						}
					}, 200);
				} else {
					mContext.startActivity(intent);
				}

			}
		});
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// Only the start of a touch scroll closes an open drop-down; other scroll states
				// do nothing.
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					checkClose();
					break;

				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		// Order matters: the position picked here becomes isGoing, so 全    部 must stay first as 0.
		list_activity = new ArrayList<String>();
		list_activity.add("全    部");
		list_activity.add("进行中");
		list_activity.add("已结束");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_channel:
			// Toggle: tapping while the grid is open (1) closes it to -1; from -1 or 2 it opens
			// the grid and hides the status list.
			current_expanded = current_expanded == 1 ? -1 : 1;
			if (current_expanded == -1) {
				fade(rl_gv, tv_channel);
				tv_channel.setCompoundDrawables(null, null, grey_arrow,
						null);
			} else {
				tv_channel.setCompoundDrawables(null, null, red_arrow,
						null);
				rl_gv.setVisibility(View.VISIBLE);
				lv_activity.setVisibility(View.INVISIBLE);
				AnimationUtils.scaleUpFromTop(rl_gv);
			}
			break;
		case R.id.tv_activity:

			// Same toggle for the status list, with 2 as its open value.
			current_expanded = current_expanded == 2 ? -1 : 2;
			if (current_expanded == -1) {
				fade(lv_activity, tv_activity);
				tv_activity.setCompoundDrawables(null, null, grey_arrow,
						null);
			} else {
				tv_activity.setCompoundDrawables(null, null, red_arrow,
						null);
				lv_activity.setVisibility(View.VISIBLE);
				rl_gv.setVisibility(View.INVISIBLE);
				AnimationUtils.scaleUpFromTop(lv_activity);
			}
			break;
		}
	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
		setData(result, code);

	}

	private void setData(String result, int code) {
		// Each response is routed by its request code; a code matching none of the four branches
		// is ignored.
		if (code == Configs.ActivitiesAttr) {
			// 默认数据
			dismisLoadingDialogFag();
			parseDataAndRefresh(result);
		} else if (code == Configs.attr_frequency) {
			// Names are trimmed, then 大型活动 and 全部频道 are each inserted at index 0, so the grid
			// reads 全部频道, 大型活动, then the channels; an empty or null list leaves the grid as it
			// was.
			listfrequency = JSON.parseArray(result, FrequencyBean.class);
			if (IsNonEmptyUtils.isList(listfrequency)) {
				trim();
				FrequencyBean bean = new FrequencyBean();
				bean.setName("大型活动");
				listfrequency.add(0, bean);
				FrequencyBean bean_all = new FrequencyBean();
				bean_all.setName("全部频道");
				listfrequency.add(0, bean_all);
				mHandler.sendEmptyMessage(0);
			}
		} else if (code == ActivitiesChannelFilter) {
			// 频道筛选数据
			dismisLoadingDialogFag();
			parseChannelDataAndRefresh(result);
		} else if (code == ActivitiesLifetimeFilter) {
			// 生命周期筛选
			dismisLoadingDialogFag();
			parseLifeTimeDataAndRefresh(result);
		}
	}

	/**
	 * 解析数据并刷新UI
	 */
	private void parseDataAndRefresh(String result) {

		// On page 1 the result replaces the list, an empty or null one with an empty list. On later
		// pages a non-empty result goes into the "More" list and is appended by the handler. An
		// empty or null result on any page shows a toast, and pageIndex stays advanced.
		if (pageIndex == 1) {
			List<ActivityHuoDongBean> huodonglists = JSON.parseArray(result,
					ActivityHuoDongBean.class);
			if (huodonglists != null && huodonglists.size() > 0) {
				huodonglist = huodonglists;
				mHandler.sendEmptyMessage(10);
			}else{
				huodonglist = new ArrayList<ActivityHuoDongBean>();
				mHandler.sendEmptyMessage(10);
				mHandler.sendEmptyMessage(35);
			}
		} else {
			List<ActivityHuoDongBean> huodonglistMores = JSON.parseArray(result,
					ActivityHuoDongBean.class);
			if (huodonglistMores != null && huodonglistMores.size() > 0) {
				huodonglistMore = huodonglistMores;
				mHandler.sendEmptyMessage(30);
			}else{
				mHandler.sendEmptyMessage(35);
			}
		}

	}

	/**
	 * 解析频道筛选数据并刷新UI
	 */
	private void parseChannelDataAndRefresh(String result) {
		// Same page rules as parseDataAndRefresh, through messages 11 and 31.
		if (pageIndex == 1) {
			List<ActivityHuoDongBean> channelLists = JSON.parseArray(result,
					ActivityHuoDongBean.class);
			if (channelLists != null && channelLists.size() > 0) {
				channelList = channelLists;
				mHandler.sendEmptyMessage(11);
			}else{
				channelList = new ArrayList<ActivityHuoDongBean>();
				mHandler.sendEmptyMessage(11);
				mHandler.sendEmptyMessage(35);
			}
		} else {
			List<ActivityHuoDongBean> channelListMores = JSON.parseArray(result,
					ActivityHuoDongBean.class);
			if (channelListMores != null && channelListMores.size() > 0) {
				channelListMore = channelListMores;
				mHandler.sendEmptyMessage(31);
			}else{
				mHandler.sendEmptyMessage(35);
			}
		}
	}

	/**
	 * 解析生命周期筛选数据并刷新UI
	 */
	private void parseLifeTimeDataAndRefresh(String result) {
		// Uses messages 12 and 32; unlike the other two parsers, an empty or null result here
		// posts no 35, so no toast is shown.
		if (pageIndex == 1) {
			List<ActivityHuoDongBean> lifeTimeLists = JSON.parseArray(result,
					ActivityHuoDongBean.class);
			if (lifeTimeLists != null && lifeTimeLists.size() > 0) {
				lifeTimeList = lifeTimeLists;
				mHandler.sendEmptyMessage(12);
			}else{
				lifeTimeList = new ArrayList<ActivityHuoDongBean>();
				mHandler.sendEmptyMessage(12);
				List<ActivityHuoDongBean> lifeTimeListMores = JSON.parseArray(result,
						ActivityHuoDongBean.class);
				if (lifeTimeListMores != null && lifeTimeListMores.size() > 0) {
					lifeTimeListMore = lifeTimeListMores;
					mHandler.sendEmptyMessage(32);
				}
			}
		} else {
			List<ActivityHuoDongBean> lifeTimeListMores = JSON.parseArray(result,
					ActivityHuoDongBean.class);
			if (lifeTimeListMores != null && lifeTimeListMores.size() > 0) {
				lifeTimeListMore = lifeTimeListMores;
				mHandler.sendEmptyMessage(32);
			}
		}
	}

	@Override
	protected void initDataOnStart(String result, int code) {

	}

	@Override
	protected void initDataOnFailure(String failure, int code) {
		// The dialog closes and message 100 shows a toast 2 seconds later; pageIndex is not rolled
		// back.
		dismisLoadingDialogFag();
		mHandler.sendEmptyMessageDelayed(100, 2000);
	}

	/**
	 * 下拉单个列表关闭
	 */
	private void checkClose() {
		// Closes whichever drop-down is visible, with the same animation as opening it in reverse.
		if (lv_activity.getVisibility() == View.VISIBLE) {
			AnimationUtils.scaleDownFromTop(lv_activity);
			lv_activity.setVisibility(View.INVISIBLE);
			current_expanded = -1;
		}
		if (rl_gv.getVisibility() == View.VISIBLE) {
			AnimationUtils.scaleDownFromTop(rl_gv);
			rl_gv.setVisibility(View.INVISIBLE);
			current_expanded = -1;
		}
	}

	/**
	 * Handler() binds to the Looper of the thread building the fragment; the parse methods post
	 * message numbers here rather than touching views directly.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// 加载菜单下拉

				dismisLoadingDialogFag();
				// The first frequency result builds the grid and its click listener; later results
				// only update the existing adapter.
				if (gridListAdapter == null & listfrequency != null
						&& listfrequency.size() > 0) {
					gridListAdapter = new GridListAdapter(mContext,
							listfrequency);
					gv.setAdapter(gridListAdapter);
					gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, final int position, long id) {
							// Picking a channel resets the status to 0 and the page to 1, so the
							// new channel starts from its first page.
							pageIndex = 1;
							isGoing = 0;
							tv_activity.setText("活动筛选");
							AnimationUtils.scaleDownFromTop(rl_gv);
							rl_gv.setVisibility(View.INVISIBLE);
							current_expanded = -1;
							tv_channel
									.setText(listfrequency.get(position)
											.getName());
							tv_activity.setCompoundDrawables(null, null,
									grey_arrow, null);
							Drawable nav_up = getResources().getDrawable(
									R.drawable.grey_arrow_down);
							nav_up.setBounds(0, 0,
									nav_up.getMinimumWidth(),
									nav_up.getMinimumHeight());
							final FrequencyBean frequencyBean = listfrequency
									.get(position);
							// channelID comes from the picked entry, and isBig is true only for an
							// entry with no channel ID named 大型活动.
							channelID = frequencyBean.getChannelID();
							isBig = TextUtils.isEmpty(channelID)
									&& "大型活动".equals(frequencyBean.getName());
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									// Example: tapping 全部频道 with an empty channelID loads the
									// default list, while an entry whose channel ID is set goes to
									// initChannelData.
									if (TextUtils.isEmpty(channelID)
											&& frequencyBean.getName()
													.equals("全部频道")) {// 全部频道直接默认请求
										initDefaultData();
									} else if(TextUtils.isEmpty(channelID)
											&& frequencyBean.getName()
											.equals("大型活动")){
										initDefaultDataBig();
									}else {//频道
										initChannelData();
									}

								}
							}, 200);
						}

					});

				} else {
					gridListAdapter.update(listfrequency);
				}

				break;
			case 10:
				initView(huodonglist);
				break;
			case 11:
				initView(channelList);
				break;
			case 12:
				initView(lifeTimeList);
				break;
			case 30:// 刷新加更多数据
				if (adpater != null) {
					// Example: with 20 rows shown and 20 appended, the list jumps to row 18,
					// keeping the last two old rows at the top.
					int size_select = huodonglist.size();
					huodonglist.addAll(huodonglistMore);
					adpater.update(huodonglist);
					lv.setSelection(size_select - 2);
				}
				break;
			case 31:// 刷新加载更多数据
				if (adpater != null) {
					int size_select = channelList.size();
					channelList.addAll(channelListMore);
					adpater.update(channelList);
					lv.setSelection(size_select - 2);
				}
				break;
			case 32:// 刷新加载更多数据
				if (adpater != null) {
					int size_select = lifeTimeList.size();
					lifeTimeList.addAll(lifeTimeListMore);
					adpater.update(lifeTimeList);
					lv.setSelection(size_select - 2);
				}
				break;
			case 22:// 取消收藏

				// gzStatus is the list initDataNetOrNoCache parsed from a 407 or 408 response, and
				// activityHuoDongBean the bean stored by setAddActivity or setCanncelActivity;
				// only a first entry with status "1" changes the local database.
				guanZhuBean = gzStatus.get(0);
				if (guanZhuBean != null && guanZhuBean.getStatus().equals("1")) {
					activityDb.detel(activityHuoDongBean);
					UserToast.toSetToast(mContext, "取消收藏");
				}
				break;
			case 23:// 收藏
				guanZhuBean = gzStatus.get(0);
				if (guanZhuBean != null && guanZhuBean.getStatus().equals("1")) {
					activityDb.add(activityHuoDongBean);
					UserToast.toSetToast(mContext, "收藏成功");
				}
				break;
			// Posted by the parsers when a page comes back empty or null.
			case 35:
				UserToast.toSetToast(getActivity(), "暂无活动");
				break;
			case 100:
				UserToast.toSetToast(getActivity(), "数据加载失败");
				break;
			case 13:
				dismisLoadingDialog();
				
				break;
			}

		};

	};
	
	/**
	 * Receives pull-down refresh and pull-up load-more gestures from the PullToRefreshLayout.
	 */
	class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			
			// Every filter resets and both arrows go grey; the default first page reloads 2
			// seconds later, and the no-network toast does not stop that reload.
			resetFilters();
			tv_channel.setCompoundDrawables(null, null,
					grey_arrow, null);
			tv_activity.setCompoundDrawables(null, null,
					grey_arrow, null);

			application = (FMApplication) getActivity().getApplication();
			if (FMApplication.getNetType() == -1) {
				UserToast.toSetToast(mContext, "无网络连接");
			}
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout.refreshFinish(0);
					initDefaultData();
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

		@Override
		@SuppressLint("HandlerLeak")
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			
			// pageIndex rises at once, but its request runs 2 seconds later, when initMoreData
			// picks it by the filters then in force.
			pageIndex++;
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					initMoreData();
					pullToRefreshLayout
							.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}
	}
	
	@Override
	public void setAddActivity(ActivityHuoDongBean bean) {
		// The bean is stored so the handler can add it to or delete it from the local database
		// once the status response arrives.
		activityHuoDongBean = bean;
			addCollect(bean.getActiveID());
		  

	}

	@Override
	public void setCanncelActivity(ActivityHuoDongBean bean) {
		activityHuoDongBean = bean;
			cannecl(bean.getActiveID());
		    
	}
	/***
	 * 
	 * 请求数据
	 */

	private void addCollect(String BBSID) {
		// With no logged-in user no request is sent and the login screen opens instead.
		application = (FMApplication) getActivity().getApplication();
		loginbean = application.getLoginResultBean();
		if (loginbean !=null) {
			
			String userId = loginbean.getUserID();
			
			// Format arguments are the user ID, the fixed type "3" and the event ID.
			String url = String.format(Configs.addGuanzhuUrl, userId,"3",BBSID);
			if(IsNonEmptyUtils.isNet(mContext)){
			RequestNoDateCache(url, url + "get", Configs.addGuanZhuCode);
			}else{
			    UserToast.toSetToast(mContext, getResources().getString(R.string.noNetWork));
			}
			
			
		}else{
			UserToast.toSetToast(mContext, "请先登录");
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
		}
	}
	
	private void cannecl(String BBSID) {

		// Mirrors addCollect, using the cancel URL and Configs.canneclGuanzhuCode.
		application = (FMApplication) getActivity().getApplication();

		loginbean = application.getLoginResultBean();
		if (loginbean !=null) {
			String userId = loginbean.getUserID();
			String url = String.format(Configs.canneclGuanzhuUrl, userId,"3",BBSID);
			if(IsNonEmptyUtils.isNet(mContext)){
			RequestNoDateCache(url, url + "get", Configs.canneclGuanzhuCode);
			}else{
			    UserToast.toSetToast(mContext, getResources().getString(R.string.noNetWork));
			}
			
			
		}else{
			UserToast.toSetToast(mContext, "请先登录");
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
		}
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
		// Results finished over the network follow the same route as successful ones.
		setData(result, code);
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		// Codes 407 and 408 are the collect responses; both only store the parsed status list in
		// gzStatus.
		if (code == 407) {
			gzStatus = JSON.parseArray(result, GuanZhuBean.class);
			IsNonEmptyUtils.isList(gzStatus);
		} else if (code == 408) {
			gzStatus = JSON.parseArray(result, GuanZhuBean.class);
			IsNonEmptyUtils.isList(gzStatus);
		} 
	}
	
	private void trim() {
		for (int i = 0; i < listfrequency.size(); i++) {
			FrequencyBean fb = listfrequency.get(i);
			fb.setName(fb.getName().substring(2));
		}
	}

	CustomProgressDialog progressDialogs = null;

	public void showLoadingDialogFag(Context mContext, String titleStr,
			String contentStr) {
		// The dialog is built once and kept; dismisLoadingDialogFag hides it without clearing the
		// field, so the next call shows the same instance.
		if (progressDialogs == null) {
			progressDialogs = CustomProgressDialog.createDialog(getActivity());

			progressDialogs.setMessage(contentStr);
			progressDialogs.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Every key is consumed: back dismisses the dialog, clears the field and
					// finishes the host activity, and search does nothing.
					if (keyCode == KeyEvent.KEYCODE_SEARCH) {

					} else if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (progressDialogs != null) {
							progressDialogs.dismiss();
							progressDialogs = null;
						}
						getActivity().finish();
					}
					return true;
				}
			});
		}
		if (progressDialogs != null && !progressDialogs.isShowing()) {

			progressDialogs.show();
		}
	}

	public void dismisLoadingDialogFag() {

		// Leaves progressDialogs set, so showLoadingDialogFag reuses it rather than building a new
		// one.
		if (progressDialogs != null) {
			progressDialogs.dismiss();

		}

	}

}
