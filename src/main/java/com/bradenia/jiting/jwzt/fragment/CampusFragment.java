/*
 * Shows a scrolling community screen with three parts: an auto-advancing banner of recommended
 * activities with a moving red dot, three header filters (channel, type, order by follow count)
 * that open drop-down grids, and a paged community list with pull-to-refresh and load-more.
 * Requests go out through BaseFragment's RequestData or RequestNoDateCache, each tagged with an
 * integer code. The result callbacks parse the JSON by that code into the shared list fields and
 * post numbered messages to the handler, which updates the views. contentType records which of
 * commlist, channelList or typeList the list view shows, and page decides whether a response
 * replaces that list or is appended to it. Follow and unfollow taps come back from the list
 * adapter through the callback interface and end in the local SheQuDBuser store and the
 * credit-rule counters.
 */
package com.bradenia.jiting.jwzt.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.activity.CommunityActivity;
import com.bradenia.jiting.jwzt.activity.LoginActivity;
import com.bradenia.jiting.jwzt.activity.SignDetailActivity;
import com.bradenia.jiting.jwzt.adapter.CampusListViewAdapter;
import com.bradenia.jiting.jwzt.adapter.CommunityGridViewAdapter;
import com.bradenia.jiting.jwzt.adapter.GridListAdapter;
import com.bradenia.jiting.jwzt.app.BaseFragment;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.ActivityHuoDongBean;
import com.bradenia.jiting.jwzt.bean.CommunityListBean;
import com.bradenia.jiting.jwzt.bean.CreditRuleBean;
import com.bradenia.jiting.jwzt.bean.FindBean;
import com.bradenia.jiting.jwzt.bean.GuanZhuBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.dbuntils.CreditRuleDBuser;
import com.bradenia.jiting.jwzt.dbuntils.SheQuDBuser;
import com.bradenia.jiting.jwzt.request.XRequest;
import com.bradenia.jiting.jwzt.request.interfaces.GuanZhuAdapterCallbackInterface;
import com.bradenia.jiting.jwzt.request.interfaces.PullableScrollViewListener;
import com.bradenia.jiting.jwzt.request.interfaces.ScrollVerticalListener;
import com.bradenia.jiting.jwzt.untils.AnimationUtils;
import com.bradenia.jiting.jwzt.untils.DensityUtil;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.CustomProgressDialog;
import com.bradenia.jiting.jwzt.view.NoInterceptViewPager;
import com.bradenia.jiting.jwzt.view.PullToRefreshLayout;
import com.bradenia.jiting.jwzt.view.PullableCommunityListView;
import com.bradenia.jiting.jwzt.view.PullableScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The fragment passes itself to every CampusListViewAdapter it builds, so follow and unfollow taps
 * in a row call back into setAddGuanzhuCallBack and setCanncelGuanZhuCallBack here.
 */
@SuppressLint("ValidFragment")
public class CampusFragment extends BaseFragment implements View.OnClickListener, GuanZhuAdapterCallbackInterface {
	private View view;
	public NoInterceptViewPager pager;
	private PullableScrollView psv;

	private Drawable grey_arrow_up, grey_arrow_down, red_arrow_down,
			red_arrow_up;
	private GridView gv_type, gv_channel;
	private RelativeLayout rl_gv, rl_gv_all;
	private CommunityListBean communitybean;

	private TextView tv_community, tv_type, tv_focus;
	private PullableCommunityListView lv_main;
	private ListView lv_community; // 最新社区
	private CampusListViewAdapter adapter;
	private GuanZhuBean guanZhuBean;
	private List<GuanZhuBean> gzStatus;

	/**
	 * Which drop-down header is open: 1 is the channel grid, 2 the type grid, 3 the follow
	 * ordering and -1 none; each header tap toggles between its own number and -1.
	 */
	private int current_expanded = -1;
	/**
	 * Request and response code for the list fetched from Url_SELECT_COMMUNITY_INVERSE, so both
	 * result callbacks can tell it apart from the default list.
	 */
	private static final int INVERSE = 101;

	private List<FindBean> findbean;// 社区type
	private FMApplication apps;
	private XRequest requests;
	private LoginResultBean loginbean;
	/**
	 * Flips on each follow-order tap: while false, the next tap sorts the shown list locally;
	 * while true, the next tap reloads the current source from the server.
	 */
	@SuppressWarnings("unused")
	private boolean isGZD;
	/**
	 * Toggled by the follow-order header and cleared by refresh and by choosing an empty channel;
	 * initMoreData pages through the ordered list only when it is set and no type or channel
	 * filter is active.
	 */
	private boolean isOrdered;
	/**
	 * Either 0 or 1; it is formatted into the default, channel and type filter URLs and reset to 0
	 * whenever a filter is chosen or the list is refreshed.
	 */
	@SuppressWarnings("unused")
	private int orderByFav = 0;
	private int contentType = 0; //////////按照内容 若为 0 默认排序，为 1 为频道频道排序，为 2 类型排序
	/**
	 * Set to the list that is about to be sorted; because PaiXu sorts in place and returns its
	 * argument, it refers to the same list object afterwards.
	 */
	private List<CommunityListBean> paixuYuanList;
	@SuppressWarnings("unused")
	private String channel = "";
	private int currentItem = 0;// 当前轮播到第几张图片
	/**
	 * Last banner position seen by GuidePageListener, so the red dot moves only when the position
	 * changes.
	 */
	private int indexPage;
	private int size = 20;// 每页显示的数据条数，默认 20
	/**
	 * Starts at 1; a response for page 1 replaces the shown list, and a response for a higher page
	 * goes into the matching ...More list and is appended to it.
	 */
	private int page = 1;// 页数
	private List<CommunityListBean> commlist = new ArrayList<CommunityListBean>();// 社区列表
	/**
	 * Each ...More list holds only the latest extra page; messages 13, 16 and 19 add it onto the
	 * end of the matching main list.
	 */
	private List<CommunityListBean> commlistMore = new ArrayList<CommunityListBean>();// 社区列表
																						// 更多
	private List<ActivityHuoDongBean> huodonglist = new ArrayList<ActivityHuoDongBean>();// 首页推荐
	private List<CommunityListBean> channelList = new ArrayList<CommunityListBean>();// 频道列表
	private List<CommunityListBean> channelListMore = new ArrayList<CommunityListBean>();// 频道列表
																							// 更多
	private List<CommunityListBean> typeList = new ArrayList<CommunityListBean>();// 类型列表
	private List<CommunityListBean> typeListMore = new ArrayList<CommunityListBean>();// 类型列表
																						// 更多
	private boolean requestChannel = true;
	@SuppressWarnings("unused")
	private PullToRefreshLayout scrollView;
	/**
	 * Channel entries for gv_channel; after parsing, a synthetic "全部社区" entry is inserted at index
	 * 0, so grid positions match list indexes.
	 */
	private List<FrequencyBean> list_all_commumity;// 公众的频道
	/**
	 * An empty value means no type filter; it is set from the chosen type entry and cleared when a
	 * channel is chosen or the list is refreshed.
	 */
	private String typeID = "";
	/** 图片轮播条目 */
	private ImageLoader imageLoader;
	/** 红点移动的距离 */
	private int mPointWidth;

	/** 引导小圆点的父控件 */
	private LinearLayout ll_points_group;
	private View view_red_point;

	private Context mContext;
	private DisplayImageOptions options;
	private DisplayImageOptions options1;

	public CampusFragment(Context context) {
		this.mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// findView must run before initData, because initData sets text and arrows on the header
		// views that findView looks up.
		view = inflater.inflate(R.layout.community_layout, container, false);
		findView();
		shequdb = new SheQuDBuser(mContext);
		grey_arrow_up = getResources().getDrawable(R.drawable.grey_arrow_up);// 灰色向上箭头
		grey_arrow_down = getResources().getDrawable(R.drawable.grey_arrow_down);// 灰色向下箭头
		red_arrow_down = getResources().getDrawable(R.drawable.red_arrow_down);// 红色向下箭头
		red_arrow_up = getResources().getDrawable(R.drawable.red_arrow_up);// 红色向上箭头
		// 这一步必须要做,否则不会显示.
		grey_arrow_up.setBounds(0, 0, grey_arrow_up.getMinimumWidth(),
				grey_arrow_up.getMinimumHeight());
		// setCompoundDrawables draws each drawable with its own bounds, so every arrow is given
		// bounds equal to its minimum size once, before any header uses it.
		grey_arrow_down.setBounds(0, 0, grey_arrow_down.getMinimumWidth(),
				grey_arrow_down.getMinimumHeight());
		red_arrow_down.setBounds(0, 0, red_arrow_down.getMinimumWidth(),
				red_arrow_down.getMinimumHeight());
		red_arrow_up.setBounds(0, 0, red_arrow_up.getMinimumWidth(),
				red_arrow_up.getMinimumHeight());
		// options shows the replace placeholder while loading, for an empty URI and on failure,
		// and caches on disk only; options1 is the one the banner pages use, and it also caches in
		// memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.replace)
				.showImageForEmptyUri(R.drawable.replace)
				.showImageOnFail(R.drawable.replace).cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		options1 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.vp_default)
				.showImageForEmptyUri(R.drawable.vp_default)
				.showImageOnFail(R.drawable.vp_default).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();

		// initData only starts the requests; the data arrives later through the BaseFragment
		// callbacks and the handler.
		initData();
		return view;

	}

	/**
	 * Builds a fresh adapter over commlist; when commlist is null or empty, the previous adapter
	 * and its rows are left in place.
	 */
	private void initView() {// 默认

		if (commlist != null && commlist.size() > 0) {	
			 adapter = new CampusListViewAdapter(mContext, commlist,  this);  
			lv_main.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Unlike initView, this also runs for an empty channelList, so an empty result leaves the list
	 * view with no rows.
	 */
	private void initViewSelect() {// 频道
		if (channelList != null) {
			adapter = new CampusListViewAdapter(mContext, channelList, this);
			lv_main.setAdapter(adapter);
		}
	}

	/**
	 * Same as initViewSelect, but for typeList; message 18 sets contentType to 2 before calling
	 * it.
	 */
	private void initViewType() {// 选择类型
		if (typeList != null) {
			adapter = new CampusListViewAdapter(mContext, typeList, this);
			lv_main.setAdapter(adapter);
		}
	}

	@SuppressLint("NewApi")
	private void findView() {
		psv = (PullableScrollView) view.findViewById(R.id.qsv);

		gv_type = (GridView) view.findViewById(R.id.gv);
		gv_channel = (GridView) view.findViewById(R.id.gv_all);
		rl_gv = (RelativeLayout) view.findViewById(R.id.rl_gv);
		rl_gv_all = (RelativeLayout) view.findViewById(R.id.rl_gv_all);

		tv_community = (TextView) view.findViewById(R.id.tv_community);
		tv_type = (TextView) view.findViewById(R.id.tv_type);
		tv_focus = (TextView) view.findViewById(R.id.tv_focus);

		pager = (NoInterceptViewPager) view.findViewById(R.id.vp_recommand);
		scrollView = (PullToRefreshLayout) view
				.findViewById(R.id.home_community_scroller);
		scrollView.setOnRefreshListener(new MyListener());

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		// The banner height is 40% of the screen width, so a screen 1080 px wide gives a banner
		// 432 px tall.
		int screenHeight = (int) (screenWidth * 0.4);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
		pager.setLayoutParams(layoutParams);

		lv_main = (PullableCommunityListView) view.findViewById(R.id.lv);

		ll_points_group = (LinearLayout) view.findViewById(R.id.ll_point_group);
		view_red_point = view.findViewById(R.id.view_red_point);// 获取小红点
		
		lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) { 
				
				Intent intent = new Intent(mContext, CommunityActivity.class);
				// The row position indexes whichever list contentType names, so contentType must
				// change whenever a different list goes into the adapter; messages 15 and 18 and
				// the default-list callbacks set it.
				if(contentType==0){
					intent.putExtra("commlist", commlist.get(position));
				}else if(contentType==1){ 
					intent.putExtra("commlist", channelList.get(position));
				} else{
					intent.putExtra("commlist", typeList.get(position));
				}
				
				// An open filter grid is closed before the community page starts.
				if(rl_gv_all.getVisibility() == View.VISIBLE || rl_gv.getVisibility() == View.VISIBLE) {
					checkClose();
					mContext.startActivity(intent); 
				} else { 
					mContext.startActivity(intent);
				}
			}
		});
		psv.setScrollViewListener(new PullableScrollViewListener() {

			@Override
			public void onScrollChanged(PullableScrollView scrollView, int x,
					int y, int oldx, int oldy) {

				// Any scroll of the outer scroll view closes an open filter grid.
				checkClose();
			}
		});

		gv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Choosing a type clears the channel filter and resets its header, so at most one
				// filter is active at a time.
				channel = "";
				tv_community.setText("全部社区");
				requestChannel = false;
				tv_type.setText(findbean.get(position).getName());
				// Position 0 is the synthetic "社区类型" entry added in the result callbacks, so it
				// keeps the grey arrow like the unfiltered state.
				if (position != 0) {
					tv_type.setCompoundDrawables(null, null, red_arrow_down,
							null);
				} else {
					tv_type.setCompoundDrawables(null, null, grey_arrow_down,
							null);
				}
				tv_community.setCompoundDrawables(null, null, grey_arrow_down,
						null);
				tv_focus.setCompoundDrawables(null, null, grey_arrow_down, null);
				orderByFav = 0;

				AnimationUtils.scaleDownFromTop(rl_gv);
				rl_gv.setVisibility(View.INVISIBLE);
				current_expanded = -1;

				// The chosen entry's typeID goes into the request; message 17 falls back to the
				// default list only when this value is null.
				typeID = findbean.get(position).getTypeID();
				page = 1;
				// Resetting page makes the response replace typeList; message 17 issues the
				// request 200 ms later.
				handler.sendEmptyMessageDelayed(17, 200);

			}
		});
		gv_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				tv_type.setCompoundDrawables(null, null, grey_arrow_down, null);
				if (position == 0) {
					tv_community.setCompoundDrawables(null, null,
							grey_arrow_down, null);
				} else {
					tv_community.setCompoundDrawables(null, null,
							red_arrow_down, null);
				}
				tv_community.setText(list_all_commumity.get(position).getName());
				AnimationUtils.scaleDownFromTop(rl_gv_all);
				rl_gv_all.setVisibility(View.INVISIBLE);
				current_expanded = -1;
				// Choosing a channel clears the type filter and its header text, the mirror of the
				// type grid handler.
				typeID = "";
				tv_type.setText("社区类型");
				tv_focus.setCompoundDrawables(null, null, grey_arrow_down, null);
				orderByFav = 0;
				
				FrequencyBean frequencyBean = list_all_commumity.get(position);
				
				channel = frequencyBean.getChannelID();
				// An empty channel also switches off the ordered mode, so a later load-more falls
				// through to the default list.
				if (TextUtils.isEmpty(channel)) {
					isOrdered = false;
				}
				page = 1;
				// Message 24 calls requestChannelData, or loads the default list when channel is
				// null.
				handler.sendEmptyMessageDelayed(24, 200);
			}
		});
		/** 过滤社区 */
		tv_community.setOnClickListener(this);

		/** 过滤社区类型 */
		tv_type.setOnClickListener(this);

		/** 按照关注度 */
		tv_focus.setOnClickListener(this);

	}

	/**
	 * Created on the fragment's thread, which is the main thread, so every view change made in
	 * response to a network callback goes through these numbered messages.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (huodonglist == null || huodonglist.isEmpty()) {
					break;
				}
				// currentItem keeps growing and is wrapped by the list size: with 3 activities and
				// currentItem at 4, the pager moves to page 1.
				currentItem = currentItem + 1;
				System.out
						.println(">>>>>>>>>>>>>>>>>" + System.currentTimeMillis() + "<>" + (currentItem % huodonglist.size())
								+ "<>" + currentItem);

				pager.setCurrentItem(currentItem
						% huodonglist.size());
				// Each message schedules the next one, so the banner advances every 3 seconds
				// until the handler's queue is cleared; every call to addPoints restarts this
				// chain.
				handler.sendEmptyMessageDelayed(0, 3000);

				break;

			case 10:// 默认

				initView();// 填充最新
				dismisLoadingDialogFag();
				break;
			case 11:
				dismisLoadingDialogFag();
				break;
			case 12:
				if (IsNonEmptyUtils.isList(huodonglist)) {
					pagrAdpater();
				}
				break;
			case 13:

				// The old size is read before addAll so the list scrolls to the first new row:
				// with 20 rows and 20 more, setSelection(20) shows the 21st row. Nothing is
				// appended while commlist is empty or no adapter exists yet.
				if (adapter != null && commlist != null && commlist.size() > 0) {
					int size = commlist.size();
					commlist.addAll(commlistMore);

					adapter.setList(commlist);
					adapter.notifyDataSetChanged();
					lv_main.setSelection(size);
				}
				dismisLoadingDialogFag();
				break;
			case 14:
				gv_type.setAdapter(new CommunityGridViewAdapter(mContext,
						findbean));
				break;
			case 15:
				// Marks channelList as the shown list before the adapter is rebuilt, so row clicks
				// read from it.
				contentType = 1;
				initViewSelect();
				dismisLoadingDialogFag();
				break;
			case 16:
				if (adapter != null && channelList != null
						&& channelList.size() > 0) {
					int size_select = channelList.size();
					channelList.addAll(channelListMore);

					adapter.setList(channelList);
					adapter.notifyDataSetChanged();
					lv_main.setSelection(size_select);
				}
				dismisLoadingDialogFag();
				break;
			case 17:
				// typeID is compared with null only, so an empty typeID still goes to
				// requestTypeData.
				if (typeID == null) {
					requestDefaultListData();
					contentType = 0;
				} else {
					requestTypeData();
				}
				break;
			case 18:
				contentType = 2;
				initViewType();
				dismisLoadingDialogFag();
				break;
			case 19:
				if (adapter != null && typeList != null && typeList.size() > 0) {
					int size_select = typeList.size();
					typeList.addAll(typeListMore);

					// 查询 type 的 更多方法
					adapter.setList(typeList);
					adapter.notifyDataSetChanged();
					lv_main.setSelection(size_select);
				}
				dismisLoadingDialogFag();
				break;
			case 20:
				if (adapter != null ) {
				
					adapter.notifyDataSetChanged();
				}
				break;
			case 21:
				gv_channel.setAdapter(new GridListAdapter(mContext,
						list_all_commumity));
				break;
			case 22:
				// gzStatus is not empty here, because initDataNetOrNoCache sends 22 and 23 only
				// after isList passes; communitybean is the item most recently passed to a follow
				// callback.
				guanZhuBean = gzStatus.get(0);
				if (guanZhuBean.getStatus().equals("1")) {
					shequdb.detel(communitybean);
					UserToast.toSetToast(mContext, "取消关注");
				}

				break;
			case 23:
				guanZhuBean = gzStatus.get(0);
				if (guanZhuBean.getStatus().equals("1")) {
					shequdb.add(communitybean);
					UserToast.toSetToast(mContext, "关注成功");
					// The first-collect credit rule is tried first, and the regular collect rule
					// applies only when the first-collect rule is missing or has reached its
					// limit.
					boolean result = toDealWithSum("firstCollect", 1);
					if (!result) {
						toDealWithSum("collectCommunity", 1);
					}
				}

				break;
			case 24:
				// As in case 17, only null counts as no channel here; an empty channel still calls
				// requestChannelData.
				if(channel == null) {
					contentType = 0;
					requestDefaultListData();
				} else {
					requestChannelData();
				}
				
				break;
			case 25:
				paixuYuanList = typeList;
				System.out.println(""+String.valueOf(paixuYuanList));
				break;
			// Shows the credit change text built in toDealWithSum, such as "+5".
			case 40:
				UserToast.showImageToast(mContext, msg.obj.toString());
				break; 
			// Sent 2 s after a request fails; by then message 11 has already closed the loading
			// dialog.
			case 100:
				UserToast.toSetToast(getActivity(),  "数据加载失败");
			
				break;
			}

		};

	};

	/**
	 * Rebuilds one grey dot per activity, each 8 dp square with 8 dp between dots; at density 2 a
	 * dot is 16 px wide and the second dot starts 32 px after the first.
	 */
	private void addPoints() {
		ll_points_group.removeAllViews();// 移除所有的点
		for (int i = 0; i < huodonglist.size(); i++) {
			View point = new View(mContext);
			point.setBackgroundResource(R.drawable.shape_point_gray);

			// 初始化布局参数
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 8),
					DensityUtil.dip2px(mContext, 8));
			if (i > 0) {
				params.leftMargin = DensityUtil.dip2px(mContext, 8);
			}
			point.setLayoutParams(params);

			ll_points_group.addView(point);
		}
		// 获取视图树, 对layout结束事件进行监听
		if (ll_points_group.getChildCount() > 1) {// 当有两个或两个以上的点的时候，计算两点间的距离
			// 对view树观察者进行监听
			ll_points_group.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						// 当layout执行结束后回调此方法
						@Override
						public void onGlobalLayout() {
							System.out.println("layout 结束");
							// Dot positions exist only after layout, so the step is measured once,
							// in a listener that removes itself; with a single dot it is never
							// measured, and that doesn't matter because the dot index is then
							// always 0.
							ll_points_group.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);

							// 此方法可以获取view的高,宽.
							mPointWidth = ll_points_group.getChildAt(1)
									.getLeft()
									- ll_points_group.getChildAt(0).getLeft();
						}
					});
		}

		// This starts the auto-scroll chain handled by message 0; a chain already running is
		// replaced, so only one 3-second loop runs.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 3000);

	}

	/**
	 * Resets the headers, then requests the default list, the type grid data, the channel grid
	 * data and, 500 ms later, the banner; each response is handled on its own by its code.
	 */
	public void initData() {
		// 设置默认的 箭头
		tv_community.setCompoundDrawables(null, null, grey_arrow_down, null);
		tv_type.setCompoundDrawables(null, null, grey_arrow_down, null);
		tv_focus.setCompoundDrawables(null, null, grey_arrow_down, null);

		tv_community.setText("全部社区");
		tv_type.setText("社区类型");

		// Uses the current page, orderByFav and filters, so callers reset them first when they
		// need the first unfiltered page, as onRefresh does.
		requestDefaultListData();

		if (rl_gv.getVisibility() == View.VISIBLE) {
			rl_gv.setVisibility(View.INVISIBLE);
			tv_type.setCompoundDrawables(null, null, grey_arrow_down, null);
			current_expanded = -1;
		}
		new Handler().postDelayed(new Runnable() {
			public void run() {
				String cacheKey_img_recomm = Configs.Url_Community_Recomm
						+ "get";
				System.out.println("resultcacheKey_img_recomm"
						+ cacheKey_img_recomm);
				RequestData(Configs.Url_Community_Recomm, cacheKey_img_recomm,
						Configs.Commit_Recomm);
			}

		}, 500);

		// 全部社区
		String allcommuinty = Configs.Url_find + "get";
		// Every cache key in this class is the request URL with "get" appended.
		System.out.println("resultcacheKey_img_recomm" + allcommuinty);
		RequestData(Configs.Url_find, allcommuinty, Configs.attr_find);
		// 收音台
		
		String radiostation = Configs.Url_Radio_frequency + "100" + "get";
		RequestData(Configs.Url_Radio_frequency + "100", radiostation, Configs.attr_frequency);
		
	}

	/**
	 * Picks the source of the next page in priority order: type filter, channel filter, ordered
	 * list, then default. onLoadMore has already incremented page before this runs.
	 */
	public void initMoreData() {
		if (typeID != null && typeID.length() > 0) {// 社区类型
			requestTypeData();
		} else if (channel != null && channel.length() > 0) { // 频道
			requestChannelData();
		} else if (isOrdered) {
			requestOrderedListData();
		} else {
			requestDefaultListData();
		}
	}

	/**
	 * 请求 按照 社区 类型
	 */
	private void requestTypeData() {

		// Offline, this only shows a toast. Online, it shows the loading dialog and fills
		// Url_TYPE_FILTER with typeID, orderByFav, size and page, in that order.
		if (IsNonEmptyUtils.isNet(mContext)) {
			showLoadingDialogFag(getActivity(), "", "");
			String cacheKey_img = String.format(Configs.Url_TYPE_FILTER,
					typeID, orderByFav, size, page);

			RequestData(cacheKey_img, cacheKey_img + "get",
					Configs.attr_type_filter);
		} else {
			UserToast.toSetToast(mContext, getResources().getString(R.string.noNetWork));
		}
	}

	/**
	 * 请求 按照 频道
	 */
	private void requestChannelData() {

		// Same pattern as requestTypeData, with channel in place of typeID and its own response
		// code.
		if (IsNonEmptyUtils.isNet(mContext)) {
			showLoadingDialogFag(getActivity(), "", "");
			String cacheKey_img = String.format(Configs.Url_CHANNEL_FILTER,
					channel, orderByFav, size, page);
			System.out.println("http" + cacheKey_img);
			RequestData(cacheKey_img, cacheKey_img + "get",
					Configs.attr_channel_filter);
		} else {
			UserToast.toSetToast(mContext, getResources().getString(R.string.noNetWork));
		}
	}

	private void requestDefaultListData() {
		// The default URL takes orderByFav, size and page; the response arrives under
		// Configs.CommunityAttr.
		if (IsNonEmptyUtils.isNet(mContext)) {
			showLoadingDialogFag(getActivity(), "", "");
			String cacheKey_img = String.format(
					Configs.Url_SELECT_COMMUNITY_DEFAULT, orderByFav, size,
					page);
			System.out.println("cacheKey_img" + cacheKey_img);
			RequestData(cacheKey_img, cacheKey_img + "get",
					Configs.CommunityAttr);

		} else {
			UserToast.toSetToast(mContext, getResources().getString(R.string.noNetWork));
		}

	}

	/**
	 * Runs each time message 12 arrives with activities: it rebuilds the dots and restarts the
	 * auto-scroll before attaching a fresh adapter.
	 */
	@SuppressWarnings("unchecked")
	public void pagrAdpater() {
		addPoints();
		pager.setAdapter(new CommunityPagerAdapter());
		// The pager reports through this listener whether the outer scroll view may be pulled;
		// cantPull turns off pulling down only, and the other two calls turn both directions back
		// on.
		pager.setScrollListener(new ScrollVerticalListener() {
			@Override
			public void cantPull() {
				psv.setPullDownable(false);
			}

			@Override
			public void canPullDown() {
				psv.setPullDownable(true);
				psv.setPullUpable(true);
			}

			@Override
			public void canPullUp() {
				psv.setPullDownable(true);
				psv.setPullUpable(true);
			}
		});
		pager.setOnPageChangeListener(new GuidePageListener());
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		super.onResume();
		// Login state is read again on every resume, so follow requests use whoever logged in
		// through LoginActivity.
		apps = (FMApplication) getActivity().getApplication();
		loginbean = apps.getLoginResultBean();
		if (adapter != null) {//避免回退过程中报错
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroyView() {
		// Clears every pending message, including the banner loop, so that none of them runs
		// against views that no longer exist.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_community:// 社区
			// Tapping the open header closes it; tapping it while another header is open switches
			// to this one.
			current_expanded = (current_expanded == 1) ? -1 : 1;
			if (current_expanded == -1) {

				// With no channel chosen, fade turns the arrow grey again; with a channel chosen,
				// the red arrow stays to show the active filter.
				if (tv_community.getText().equals("全部社区")) {
					fade(rl_gv_all, tv_community);
				} else {
					AnimationUtils.scaleDownFromTop(rl_gv_all);
					rl_gv_all.setVisibility(View.GONE);
				}

			} else {
				tv_community.setCompoundDrawables(null, null, red_arrow_down,
						null);
				// The type grid is hidden here, but its header arrow is left as it is.
				rl_gv.setVisibility(View.INVISIBLE);
				AnimationUtils.scaleUpFromTop(rl_gv_all);

				rl_gv_all.setVisibility(View.VISIBLE);
			}

			break;

		case R.id.tv_type: // 类型
			// Same toggle as the channel header, using 2; opening the type grid also closes the
			// channel grid.
			current_expanded = (current_expanded == 2) ? -1 : 2;
			if (current_expanded == -1) {

				if (tv_type.getText().equals("社区类型")) {
					fade(rl_gv, tv_type);
				} else {
					AnimationUtils.scaleDownFromTop(rl_gv);
					rl_gv.setVisibility(View.GONE);
				}

			} else {
				tv_type.setCompoundDrawables(null, null, red_arrow_down, null);
				rl_gv.setVisibility(View.VISIBLE);
				AnimationUtils.scaleUpFromTop(rl_gv);
				if (rl_gv_all.getVisibility() == View.VISIBLE) {
					AnimationUtils.scaleDownFromTop(rl_gv_all);
					rl_gv_all.setVisibility(View.INVISIBLE);
				}
			}

			break;
		case R.id.tv_focus: // 关注度
			current_expanded = (current_expanded == 3) ? -1 : 3;

			// isOrdered and orderByFav flip together on each tap, so load-more and the filter URLs
			// follow the same ordering state.
			isOrdered = !isOrdered;

			if (orderByFav == 0) {
				orderByFav = 1;
				tv_focus.setCompoundDrawables(null, null, red_arrow_down, null);

			} else {
				orderByFav = 0;
				tv_focus.setCompoundDrawables(null, null, grey_arrow_down, null);

			}

			page = 1;

			if (rl_gv_all.getVisibility() == View.VISIBLE) {
				AnimationUtils.scaleDownFromTop(rl_gv_all);
				rl_gv_all.setVisibility(View.INVISIBLE);
			}
            // Taps alternate. One tap sorts the rows already shown by follow count and redisplays
            // them through message 10, 15 or 18. The next tap reloads the current source from the
            // server with the new orderByFav and page 1.
            if(isGZD){
            	isGZD = false;
                if(contentType == 0){
                	requestDefaultListData();
                }else if(contentType == 1){
               	requestChannelData();
                }else{
                	requestTypeData();
                }
            }else{
            	isGZD = true;
                 if(contentType == 0){
                	 paixuYuanList = commlist;
                 	 commlist = PaiXu(commlist);
                	 System.out.println(""+String.valueOf(commlist));
                 	 handler.sendEmptyMessage(10);//排序
    			 }else if(contentType == 1){
    				 paixuYuanList = channelList;
                  	 channelList = PaiXu(channelList);
                  	 handler.sendEmptyMessage(15);
    			}else{
    				 typeList = PaiXu(typeList);
    				 handler.sendEmptyMessage(18);
    			}
            }
	

			break;
		default:
			break;
		}
	}

	/**
	 * Sorts the given list in place and returns the same object, so the field passed in and any
	 * alias of it both see the new order.
	 */
	private List<CommunityListBean> PaiXu(List<CommunityListBean> list) {

		Collections.sort(list, new MyCompartor());
		
		return list;
	}

	@SuppressLint("UseValueOf")
	class MyCompartor implements Comparator<CommunityListBean> {

		@Override
		public int compare(CommunityListBean lhs, CommunityListBean rhs) {
	        
			int current_int = new Integer(rhs.getBBSFavCount());
			int less_than = new Integer(lhs.getBBSFavCount());
			// rhs minus lhs puts higher follow counts first: lhs 5 and rhs 12 gives 7, so lhs is
			// placed after rhs.
			int resuit =   current_int - less_than;

			return resuit;
		}

	}

	/**
	 * The ordered URL takes only size and page; no filter and no orderByFav go into it.
	 */
	private void requestOrderedListData() {

		if (IsNonEmptyUtils.isNet(mContext)) {
			showLoadingDialogFag(getActivity(), "", "");
			String cacheKey_img = String.format(
					Configs.Url_SELECT_COMMUNITY_INVERSE, size, page);
			RequestData(cacheKey_img, cacheKey_img + "get", INVERSE);

		} else {
			UserToast.toSetToast(mContext, getResources().getString(R.string.noNetWork));
		}

	}

	/**
	 * Collapses the grid and turns the header arrow grey, which is used when the header still
	 * shows its unfiltered text.
	 */
	private void fade(View view, TextView tv) {
		AnimationUtils.scaleDownFromTop(view);
		view.setVisibility(View.GONE);
		tv.setCompoundDrawables(null, null, grey_arrow_down, null);
	}

	@SuppressWarnings({ "unused", "unchecked" })
	@Override
	protected void initDataOnSuccess(String result, int code) {
		// Parses only when isNetworkConnected returns false, then handles the same codes as
		// initDataNetOnFinish, but queues no delayed message 11 for the default list.
		if (!isNetworkConnected(getActivity())) {
			if (code == Configs.Commit_Recomm) {// 首页轮播推荐
				huodonglist = JSON.parseArray(result,
						ActivityHuoDongBean.class);

				Message message = new Message();
				message.what = 12; 
				handler.sendMessage(message);
			} else if (code == Configs.CommunityAttr) {// 默认社区
				// An empty result is ignored, so the list stays as it was and no message is sent
				// that would close the loading dialog.
				if (!result.equals("")) {
					contentType = 0; 
					// Page 1 replaces commlist and redraws it through message 10; later pages go
					// to commlistMore and are appended by message 13.
					if (page == 1) {
						commlist.clear();
						commlist = JSON.parseArray(result,
								CommunityListBean.class);

						handler.sendEmptyMessage(10);// 默认模式下 社区列表
					} else {
						commlistMore.clear();
						commlistMore = JSON.parseArray(result,
								CommunityListBean.class);
						handler.sendEmptyMessage(13);
					}

				}
			} else if (code == Configs.attr_find) {// 社区type
				findbean = JSON.parseArray(result, FindBean.class);

				if (IsNonEmptyUtils.isList(findbean)) {
					// A synthetic first entry named "社区类型" goes in at index 0, so grid position 0
					// means no type and the server's entries start at position 1.
					FindBean bean = new FindBean();
					bean.setName("社区类型");
					findbean.add(0, bean);
					handler.sendEmptyMessage(14);
				}
			} else if (code == Configs.attr_type_filter) {// 按类型筛选的数据
				
				
				if (result != null) {
			
					if (page == 1) {
					
						typeList = JSON.parseArray(result,
								CommunityListBean.class);
						handler.sendEmptyMessage(18);
					} else {
						// Message 11 closes the dialog after one second, in addition to the
						// dismissal that message 19 does itself.
						handler.sendEmptyMessageDelayed(11, 1000);
						typeListMore = JSON.parseArray(result,
								CommunityListBean.class);
						handler.sendEmptyMessage(19);
					}

				}
			} else if (code == Configs.attr_frequency) {// 全部社区
				list_all_commumity = JSON.parseArray(result,
						FrequencyBean.class);

				if (IsNonEmptyUtils.isList(list_all_commumity)) {
					// trim runs before the "全部社区" entry is inserted, so only server names lose
					// their first two characters and the inserted name stays whole.
					trim();
					FrequencyBean bean = new FrequencyBean();
					bean.setName("全部社区");
					list_all_commumity.add(0, bean);
					handler.sendEmptyMessage(21);
				}
			} else if (code == Configs.attr_channel_filter) {
				
				
				if (result != null) {
					
					if (page == 1) {
						channelList = JSON.parseArray(result,
								CommunityListBean.class);
						handler.sendEmptyMessage(15);
					} else {
						handler.sendEmptyMessageDelayed(11, 1000);
						channelListMore = JSON.parseArray(result,
								CommunityListBean.class);
						handler.sendEmptyMessage(16);
					}

				}
			} else if (INVERSE == code) {
				
				// The ordered list shares commlist and messages 10 and 13 with the default list,
				// so contentType stays at 0 for it.
				if (page == 1) {
					commlist = JSON.parseArray(result,
							CommunityListBean.class);
					handler.sendEmptyMessage(10);
				} else {
					commlistMore = JSON.parseArray(result,
							CommunityListBean.class);
					handler.sendEmptyMessage(13);
				}
			}
		}

	}

	/**
	 * Every channel name needs at least two characters, because substring(2) throws otherwise; a
	 * 5-character name keeps its last 3 characters.
	 */
	private void trim() {
		for (int i = 0; i < list_all_commumity.size(); i++) {
			FrequencyBean fb = list_all_commumity.get(i);
			fb.setName(fb.getName().substring(2));
		}

	}

	@Override
	protected void initDataOnStart(String result, int code) {

	}

	@Override
	protected void initDataOnFailure(String failure, int code) { 
		// The dialog is closed through message 11 first, and the failure toast follows 2 s later
		// through message 100.
		dismiss();
		handler.sendEmptyMessageDelayed(100, 2000);

	}

	/**
	 * Closes whichever grid is open; the header arrow turns grey only while no filter is chosen,
	 * so a chosen filter keeps its red arrow.
	 */
	private void checkClose() {

		/** 过滤社区 */
		if (rl_gv_all.getVisibility() == View.VISIBLE) {
			AnimationUtils.scaleDownFromTop(rl_gv_all);
			rl_gv_all.setVisibility(View.INVISIBLE);
			current_expanded = -1;
			if (tv_community.getText().equals("全部社区")) {
				tv_community.setCompoundDrawables(null, null, grey_arrow_down,
						null);
			}

		}
		if (rl_gv.getVisibility() == View.VISIBLE) {
			AnimationUtils.scaleDownFromTop(rl_gv);
			rl_gv.setVisibility(View.INVISIBLE);
			current_expanded = -1;
			if (tv_type.getText().equals("社区类型")) {
				tv_type
						.setCompoundDrawables(null, null, grey_arrow_down, null);
			}
		}
	}
    @Override
	  public void setAddGuanzhuCallBack(CommunityListBean cb) {
        // communitybean is overwritten here and read later by messages 22 and 23, so the local
        // store is updated for the item tapped most recently before the response arrives.
        this.communitybean = cb;
		addCollect(communitybean.getBBSID());
	}
    @Override
    	 public void setCanncelGuanZhuCallBack(CommunityListBean cb) {
	       this.communitybean = cb;
	       cannecl(communitybean.getBBSID());
		
    
     }
     @Override
    	    public void setRefreshUICallback() {
    	        /*在此刷新界面*/
        adapter.notifyDataSetChanged();
    	    }
	/**
	 * Main result path: parses the JSON by request code into the matching field and posts the
	 * handler message that shows, appends or fills the grids.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void initDataNetOnFinish(String result, int code) {

		if (code == Configs.Commit_Recomm) {// 推荐图片
			huodonglist = JSON.parseArray(result,
					ActivityHuoDongBean.class);

			Message message = new Message();
			message.what = 12;
			handler.sendMessage(message);
		} else if (code == Configs.CommunityAttr) {// 默认社区
			if (!result.equals("")) {
				contentType = 0;
				if (page == 1) {
					commlist.clear();
					// Besides message 10, which dismisses the dialog right away, message 11 is
					// queued to dismiss it again one second later.
					handler.sendEmptyMessageDelayed(11, 1000);
					commlist = JSON.parseArray(result,
							CommunityListBean.class);

					handler.sendEmptyMessage(10);// 默认模式下 社区列表
				} else {
					commlistMore.clear();
					handler.sendEmptyMessageDelayed(11, 1000);
					commlistMore = JSON.parseArray(result,
							CommunityListBean.class);
					handler.sendEmptyMessage(13);
				}

			}
		} else if (code == Configs.attr_find) {// 社区type
			findbean = JSON.parseArray(result, FindBean.class);

			if (IsNonEmptyUtils.isList(findbean)) {
				FindBean bean = new FindBean();
				bean.setName("社区类型");
				findbean.add(0, bean);
				handler.sendEmptyMessage(14);
			}
		} else if (code == Configs.attr_type_filter) {// 按类型筛选的数据
			if (result != null) {
				if (page == 1) {
					typeList = JSON.parseArray(result, CommunityListBean.class);
					handler.sendEmptyMessage(18);
				} else {
					handler.sendEmptyMessageDelayed(11, 1000);
					typeListMore = JSON
							.parseArray(result, CommunityListBean.class);
					handler.sendEmptyMessage(19);
				}

			}
		} else if (code == Configs.attr_frequency) {// 全部社区
			list_all_commumity = JSON.parseArray(result, FrequencyBean.class);

			if (IsNonEmptyUtils.isList(list_all_commumity)) {
				trim();
				FrequencyBean bean = new FrequencyBean();
				bean.setName("全部社区");
				list_all_commumity.add(0, bean);
				handler.sendEmptyMessage(21);
			}
		} else if (code == Configs.attr_channel_filter) {
			if (result != null) {
				if (page == 1) {
					channelList = JSON.parseArray(result,
							CommunityListBean.class);
					handler.sendEmptyMessage(15);
				} else {
					handler.sendEmptyMessageDelayed(11, 1000);
					channelListMore = JSON.parseArray(result,
							CommunityListBean.class);
					handler.sendEmptyMessage(16);
				}

			}
		}else if (INVERSE == code) {

			if (page == 1) {
				commlist = JSON.parseArray(result,
						CommunityListBean.class);
				handler.sendEmptyMessage(10);
			} else {
				commlistMore = JSON.parseArray(result,
						CommunityListBean.class);
				handler.sendEmptyMessage(13);
			}
			
		}
	}

	/**************************************************************************************/
	private static final int getAddGuaanZhuStatus = 407;// 添加关注的状态

	private static final int getCanncelStatus = 408;// 查询取消关注状态
	
	
	/**
	 * Local store of followed communities, created in onCreateView and updated only by messages 22
	 * and 23.
	 */
	private SheQuDBuser shequdb;

	/**
	 * 请求添加(收藏社区)
	 * 参数: userId 用户ID, type 为0代表收藏景点 为1代表收藏社区, id 景点或社区ID
	 * */
	private void addCollect(String BBSID) {
		// Login is checked with apps.isLoginFlag(), while the user ID comes from loginbean;
		// onResume sets both. The result returns through initDataNetOrNoCache.
		if (apps.isLoginFlag()) {
			String userId = loginbean.getUserID();
			String url = String.format(
					Configs.addGuanzhuUrl, userId, "1", BBSID);// 收藏 1 社区
			if (IsNonEmptyUtils.isNet(mContext)) {
				RequestNoDateCache(url, url + "get", Configs.addGuanZhuCode);

			} else {
				UserToast.toSetToast(mContext, getResources().getString(R.string.noNetWork));
			}
		} else {
			UserToast.toSetToast(mContext, "请先登录");
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
		}

	}

	/**
	 * 取消关注请求携带的参数
	 * */
	private void cannecl(String BBSID) {
		// Here the login check is only that loginbean is not null, rather than the login flag that
		// addCollect uses.
		if (loginbean != null) {
			String userId = loginbean.getUserID();
			String url = String.format(Configs.canneclGuanzhuUrl, userId, "1",
			BBSID);

			if (IsNonEmptyUtils.isNet(mContext)) { 
				XRequest.getInstance();
				XRequest.initXRequest(getActivity());
				/* RequestNoDateCache 不缓存 */
				RequestNoDateCache(url, url + "get", Configs.canneclGuanzhuCode);
			} else {
				UserToast.toSetToast(mContext, getResources().getString(R.string.noNetWork));
			}
		} else {
			UserToast.toSetToast(mContext, "请先登录");
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
		}
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		// Handles the follow and unfollow results: a status list that isn't empty triggers message
		// 23 or 22, which checks the first status before touching the local store.
		if (code == getAddGuaanZhuStatus) {
			gzStatus = JSON.parseArray(result,
					GuanZhuBean.class);
			if (IsNonEmptyUtils.isList(gzStatus)) {
				handler.sendEmptyMessage(23);
			}
		} else if (code == getCanncelStatus) {

			gzStatus = JSON.parseArray(result,
					GuanZhuBean.class);
			if (IsNonEmptyUtils.isList(gzStatus)) {
				handler.sendEmptyMessage(22);
			}
		}
	}

	/**
	 * Applies the credit rule stored for action to the user's points and returns true when it
	 * applied. Example: done 1, alreadyDone 0, maxTime 3, rewardnum 5, point 100, type "1",
	 * feedback on: point becomes 105, "+5" is shown and the stored count becomes 2.
	 */
	@SuppressLint("UseValueOf")
	public boolean toDealWithSum(String action, int showFeedback) {
		boolean isCanCollectSocial = false;
		// Nothing happens unless the user has a point value; the string "null" counts as missing.
		if (loginbean != null && loginbean.getPoint() != null
				&& !loginbean.getPoint().equals("null")) {

			CreditRuleDBuser creditRule = new CreditRuleDBuser(
					mContext);
			List<CreditRuleBean> credit = creditRule
					.listByUserId(action);
			/** 如果查询到积分规则 */
			if (credit != null && credit.size() > 0) {
				// 拿到积分周期内的已进行的次数
				int alearydone = new Integer(credit.get(0).getDone())
						.intValue();
				int ydone = new Integer(credit.get(0).getAlreadyDone())
						.intValue();
				// 拿到积分周期内可以增加或者减少分数的次数
				int max = new Integer(credit.get(0).getMaxTime()).intValue();
				// The rule applies only while done plus alreadyDone is below maxTime: 1 + 0 < 3
				// applies, while 2 + 1 does not.
				if (ydone + alearydone < max) {
					String rewardtype = credit.get(0).getRewardType();
					int point = new Integer(loginbean.getPoint()).intValue();
					int rewardnum = new Integer(credit.get(0).getRewardNum())
							.intValue();
					// Reward type "1" adds rewardnum, and any other type subtracts it from the
					// point total.
					if (rewardtype.equals("1")) {
						point = point + rewardnum;
						if (showFeedback != 0) {
							Message msg = new Message();
							msg.what = 40;
							msg.obj = "+" + rewardnum;
							handler.sendMessage(msg);
							// The done counter moves only when feedback is requested; with
							// showFeedback 0 the same count is written back.
							alearydone++;
						}
					} else {
						point = point - rewardnum;
						if (showFeedback != 0) {
							Message msg = new Message();
							msg.what = 40;
							msg.obj = "-" + rewardnum;
							handler.sendMessage(msg);
							alearydone--;
						}
					}
					// Only the in-memory login bean gets the new point total; the rule table gets
					// the new count.
					loginbean.setPoint(point + "");
					// 更新积分周期内已进行的次数
					creditRule.update(credit.get(0), alearydone + ydone);
					isCanCollectSocial = true;
				}
			}
		}
		return isCanCollectSocial;
	}

	/**
	 * Returns false for a null context or when there is no active network; otherwise returns
	 * whether the active network is available.
	 */
	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * Created on first use and reused; the Back key sets it to null so that the next show creates
	 * a new one.
	 */
	CustomProgressDialog progressDialogs;

	/**
	 * Only the first call that creates the dialog uses contentStr; later calls just show the
	 * existing dialog if it isn't already showing.
	 */
	public void showLoadingDialogFag(Context mContext, String titleStr,
			String contentStr) {
		if (progressDialogs == null) {

			progressDialogs = CustomProgressDialog
					.createDialog(getActivity());
			progressDialogs.setMessage(contentStr);
			progressDialogs.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Every key is consumed. Search does nothing, while Back closes the dialog and
					// finishes the host activity.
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

	/**
	 * Keeps the instance so the next showLoadingDialogFag reuses it.
	 */
	public void dismisLoadingDialogFag() {
		if (progressDialogs != null) {
			progressDialogs.dismiss();
		}

	}
	/**
	 * Goes through message 11, so the dialog is closed on the handler's thread.
	 */
	private void dismiss() {
		handler.sendEmptyMessage(11);
	}

	private void orderList(ArrayList list) {
	}

	/**
	 * Reports a fixed 1000 pages and maps each one to an activity by position modulo the list
	 * size, so huodonglist must not be empty while this adapter is attached; message 12 builds it
	 * only after isList passes.
	 */
	class CommunityPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 1000;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@SuppressWarnings("deprecation")
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = View.inflate(mContext,
					R.layout.viewpager_item_layout, null);
			ImageView iv = (ImageView) view.findViewById(R.id.iv);
			imageLoader.displayImage(huodonglist.get(position % huodonglist.size())
					.getPic(), iv, options1);
			// 页数多于活动数，按取模后的下标取活动
			final int index = position % huodonglist.size();

			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A page with an empty URL only shows a toast; otherwise the activity's fields
					// are copied into a new bean, which is passed with the url, title and
					// activityid extras to SignDetailActivity.
					if (!huodonglist.get(index).getURL().equals("")) {
						ActivityHuoDongBean dongBean = new ActivityHuoDongBean();
						dongBean.setActiveID(huodonglist.get(index)
								.getActiveID());
						dongBean.setActivitySchedule(huodonglist
								.get(index).getActivitySchedule());
						dongBean.setId(huodonglist.get(index).getId());
						dongBean.setLifetime(huodonglist.get(index)
								.getLifetime());
						dongBean.setPic(huodonglist.get(index).getPic());
						dongBean.setPubtime(huodonglist.get(index)
								.getPubtime());
						dongBean.setTitle(huodonglist.get(index).getTitle());
						dongBean.setType(huodonglist
								.get(index).getType());
						dongBean.setURL(huodonglist.get(index).getURL());

						Intent intent = new Intent(mContext, SignDetailActivity.class);
						intent.putExtra("url", huodonglist.get(index)
								.getURL());
						intent.putExtra("title", huodonglist.get(index)
								.getTitle());
						intent.putExtra("activityid", huodonglist
								.get(index).getActiveID());
						intent.putExtra("bean", dongBean);

						startActivity(intent);
					} else {
						UserToast.toSetToast(mContext, "活动Url不能为空");
					}

				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	class GuidePageListener implements ViewPager.OnPageChangeListener {

		// 滚动时触发
		// position 当前位置
		// positionOffset 偏移百分比
		// positionOffsetPixels
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

			// Runs only when the page position changes, and sets currentItem so the auto-scroll
			// continues from the page the user swiped to.
			if (indexPage != position) {
				indexPage = position;
				currentItem = position;

				int index = position % huodonglist.size();

				int len = 0;
				if (index == 0) {
					len = 0;
				} else {
					// Moves the dot by index times mPointWidth plus the swipe fraction: with
					// mPointWidth 32, index 2 and offset 0.5, the margin is 16 + 64 = 80 px. Index
					// 0 pins the dot to the left edge.
					len = (int) (mPointWidth * positionOffset) + index
							* mPointWidth;
				}
				// 移动小红点
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_red_point
						.getLayoutParams();

				params.leftMargin = len;
				// 重新添加左边距
				view_red_point.setLayoutParams(params);
			}
		}

		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}
	/**
	 * Both callbacks close the pull indicator after a fixed 2 s, whether or not the data has
	 * arrived by then.
	 */
	class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			isOrdered = false;
			
			// Refresh clears every filter and the page before initData reloads the headers and all
			// four data sources.
			page =1 ;
			
			typeID = "";
			channel ="";
			orderByFav = 0;
			initData();
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout.refreshFinish(0);
				}

			}.sendEmptyMessageDelayed(0, 2000);

		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			page++;
			// page was incremented just before this, so the first load-more asks for page 2.
			initMoreData();
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件加载完毕了哦！
					pullToRefreshLayout.loadmoreFinish(0);
				}

			}.sendEmptyMessageDelayed(0, 2000);
		}

	}
}
