/*
 * Builds a discovery page that requests a topic list and a featured podcast list, splits and
 * renders them, and routes taps to detail screens. Results from the base fragment's network
 * callbacks go to setData, which parses them by request code into the shared lists listBefor5,
 * listtype12 and ListJPBKPerson. setData then posts messages to mHandler, whose cases render each
 * section. A podcast tap goes through typeJump, which either opens an activity at once or sends a
 * second request whose result is handled in initDataNetOnFinish or initDataNetOrNoCache.
 * onCreateView runs findView before initData, because rendering uses the views that findView looks
 * up.
 */
package com.bradenia.jiting.jwzt.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.activity.CommunityFromRecommendActivity;
import com.bradenia.jiting.jwzt.activity.FamousDetailFromRecommendActivity;
import com.bradenia.jiting.jwzt.activity.FindListActivity;
import com.bradenia.jiting.jwzt.activity.FindProgramDetailFromRecommendActivity;
import com.bradenia.jiting.jwzt.activity.FindProgramRecommActivity;
import com.bradenia.jiting.jwzt.activity.RadioLivePlayFromRecommendActivity;
import com.bradenia.jiting.jwzt.activity.SignDetailFromRecommendActivity;
import com.bradenia.jiting.jwzt.adapter.DiscoveryGridViewAdapter;
import com.bradenia.jiting.jwzt.app.BaseFragment;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.FindBean;
import com.bradenia.jiting.jwzt.bean.FindListBean;
import com.bradenia.jiting.jwzt.bean.RecommendBean;
import com.bradenia.jiting.jwzt.request.XRequest;
import com.bradenia.jiting.jwzt.untils.DensityUtil;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.FlowPopulateLayout;
import com.bradenia.jiting.jwzt.view.FontTextView;
import com.bradenia.jiting.jwzt.view.PullToRefreshLayout;
import com.bradenia.jiting.jwzt.view.PullToRefreshLayout.OnRefreshListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @类作用：发现页
 */
@SuppressLint("ValidFragment")
public class DiscoveryDetailFragment extends BaseFragment implements OnClickListener {
	private View view;
	private ImageView riv_news, riv_traffic, riv_boutiqueblog, riv_music,
			riv_humor;// 5个顶部的图片
	private FontTextView ft_news, ft_traffic, ft_boutiqueblog, ft_music,
			ft_humor;// 5个顶部的文字
	/**
	 * options_big1 serves the first topic tile and caches on disk only. options_big2 serves the
	 * other four tiles, and options serves podcast covers. Every set shows its drawable while
	 * loading, for an empty URI and on failure.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions options_big1;
	private DisplayImageOptions options_big2;
	private ImageLoader imageLoader;
	private GridView gv_discover;
	private Context mContext;
	private FlowPopulateLayout fpl_best_caster;
	private DiscoveryGridViewAdapter discoveryGridViewAdapter;
	/**
	 * Holds the first five topics, with indexes 0 to 4 feeding the news, traffic, boutique blog,
	 * music and humor tiles in that order. listtype12 holds every topic after the fifth, for the
	 * grid.
	 */
	private List<FindBean> listBefor5;
	private List<FindBean> listtype12;
	/**
	 * One third of the screen width after a 12dp margin. initJPBK uses it as the tile width and,
	 * less another 12dp, as the cover height.
	 */
	private int width_item;
	private PullToRefreshLayout scrollView;
	private FMApplication application;
	private View riv_news_click, riv_traffic_click, riv_boutiqueblog_click,
			riv_music_click, riv_humor_click;
	private List<RecommendBean> ListJPBKPerson;
	private XRequest requests;
	private List<FindListBean> findList;
	/**
	 * Raw display size in pixels. initJPBK compares it against two exact resolutions to decide
	 * whether to narrow tiles by 5px.
	 */
	int screenWidth_rong, screenHeight_rong;
	/**
	 * The no-argument Handler runs on the Looper of the thread that builds the fragment. Message 0
	 * renders the top tiles, 1 the grid and 2 the podcast flow; 100 shows a failure toast, and 13
	 * opens the program recommendation screen with the first entry of findList. Any other value,
	 * including the 12 that setData posts, does nothing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initViewTop5();// 渲染初始化5张图片
				break;
			case 1:
				initCenter12();// 渲染
				break;
			case 2:
				initJPBK();
				break;
			case 100:
				UserToast.toSetToast(getActivity(), "数据加载失败");
				break;
			case 13:
				Intent intent = new Intent(mContext,
						FindProgramRecommActivity.class);
				intent.putExtra("findbean", (Serializable)findList.get(0));
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	// 构造函数
	public DiscoveryDetailFragment(Context context) {
		// The lists start empty, so size checks that run before any response see zero rather than
		// null. Image options and the loader are set up here, before any view exists.
		mContext = context;
		listBefor5 = new ArrayList<FindBean>();
		listtype12 = new ArrayList<FindBean>();
		ListJPBKPerson = new ArrayList<RecommendBean>();

		initImageOptions();// 初始化图片设置
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * 方法作用：加载图片等设置
	 */
	private void initImageOptions() {
		options_big1 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.discover_big1)
				.showImageForEmptyUri(R.drawable.discover_big1)
				.showImageOnFail(R.drawable.discover_big1)
				.cacheInMemory(false).cacheOnDisk(true).build();

		options_big2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.discover_big2)
				.showImageForEmptyUri(R.drawable.discover_big2)
				.showImageOnFail(R.drawable.discover_big2).cacheInMemory(true)
				.cacheOnDisk(true).build();

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.recommand_guess)
				.showImageForEmptyUri(R.drawable.recommand_guess)
				.showImageOnFail(R.drawable.recommand_guess).cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.discovery_layout, container, false);
		imageLoader = ImageLoader.getInstance();
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// Example: if the display is 1080px wide and dip2px(12) returns 36, width_item = (1080 -
		// 36) / 3 = 348, with integer division dropping any remainder.
		width_item = (wm.getDefaultDisplay().getWidth() - DensityUtil.dip2px(
				mContext, 12.f)) / 3;
		// Read separately through the activity's window manager for the exact-resolution checks in
		// initJPBK.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		screenWidth_rong = displayMetrics.widthPixels;// 720,1080 1440 1080
		screenHeight_rong = displayMetrics.heightPixels;// 1184,1776 2560
														// 1920
		findView();// 初始化控件
		// Requests go out only after findView, so the later callbacks find the views already
		// assigned.
		initData();// 初始化数据以及加载数据
		return view;
	}

	/**
	 * 方法作用：初始化控件 加载布局文件
	 */
	private void findView() {
		fpl_best_caster = (FlowPopulateLayout) view
				.findViewById(R.id.fpl_best_caster);
		riv_news = (ImageView) view.findViewById(R.id.riv_news);
		riv_traffic = (ImageView) view.findViewById(R.id.riv_traffic);
		riv_boutiqueblog = (ImageView) view.findViewById(R.id.riv_boutiqueblog);
		riv_music = (ImageView) view.findViewById(R.id.riv_music);
		riv_humor = (ImageView) view.findViewById(R.id.riv_humor);

		ft_news = (FontTextView) view.findViewById(R.id.ft_news);
		ft_traffic = (FontTextView) view.findViewById(R.id.ft_traffic);
		ft_boutiqueblog = (FontTextView) view.findViewById(R.id.ft_boutiquelog);
		ft_music = (FontTextView) view.findViewById(R.id.ft_music);
		ft_humor = (FontTextView) view.findViewById(R.id.ft_humor);
		gv_discover = (GridView) view.findViewById(R.id.gv_discover);

		scrollView = (PullToRefreshLayout) view
				.findViewById(R.id.home_discover_scroller);// 外层布局
		// Pulling down reruns initData; see MyListener.
		scrollView.setOnRefreshListener(new MyListener());

		// Taps on the top row are taken by these overlay views, wired in initViewTop5, and not by
		// the ImageViews themselves.
		riv_news_click = view.findViewById(R.id.riv_news_click);
		riv_traffic_click = view.findViewById(R.id.riv_traffic_click);
		riv_boutiqueblog_click = view
				.findViewById(R.id.riv_boutiqueblog_click);
		riv_music_click = view.findViewById(R.id.riv_music_click);
		riv_humor_click = view.findViewById(R.id.riv_humor_click);

		gv_discover = (GridView) view.findViewById(R.id.gv_discover);

	}

	/**
	 * Fills the top row and grid with five and twelve blank beans and posts the render messages,
	 * so both sections draw without server data. The podcast flow is posted only when
	 * ListJPBKPerson already has entries.
	 */
	private void initImg() {
		List<FindBean> findbean = new ArrayList<FindBean>();
		List<FindBean> findbean1 = new ArrayList<FindBean>();
		for (int i = 0; i < 5; i++) {
			FindBean bean = new FindBean();
			findbean.add(bean);
		}
		listBefor5 = findbean;
		if (listBefor5.size() > 0) {
			mHandler.sendEmptyMessage(0);
		}
		for (int i = 0; i < 12; i++) {
			FindBean bean = new FindBean();
			findbean1.add(bean);
		}
		listtype12 = findbean1;
		if (listtype12.size() > 0) {
			mHandler.sendEmptyMessage(1);
		}

		if (ListJPBKPerson.size() > 0) {
			mHandler.sendEmptyMessage(2);
		}
	}

	/**
	 * 方法作用：渲染5张图片数据
	 */
	private void initViewTop5() {
		// Images load only when all five topics exist. With fewer, the tiles keep their current
		// images, but the click overlays below are still wired, each checking its own index.
		if (listBefor5 != null && listBefor5.size() >= 5) {
			imageLoader.displayImage(Configs.Base_img
					+ listBefor5.get(0).getTypepic(), riv_news, options_big1);
			imageLoader.displayImage(Configs.Base_img
					+ listBefor5.get(1).getTypepic(), riv_traffic,
					options_big2);
			imageLoader.displayImage(Configs.Base_img
					+ listBefor5.get(3).getTypepic(), riv_music,
					options_big2);
			imageLoader.displayImage(Configs.Base_img
					+ listBefor5.get(2).getTypepic(), riv_boutiqueblog,
					options_big2);
			imageLoader.displayImage(Configs.Base_img
					+ listBefor5.get(4).getTypepic(), riv_humor,
					options_big2);
		}
		// Listeners are reattached on each render and read listBefor5 at tap time, so a refresh
		// that replaces the list changes where a tap leads. Tile k opens FindListActivity with
		// topic k's name and type id, k running 0 to 4 across news, traffic, boutique blog, music
		// and humor.
		riv_news_click.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listBefor5 != null && listBefor5.size() > 0) {
					Intent intent = new Intent(mContext, FindListActivity.class);
					intent.putExtra("findname", listBefor5.get(0).getName());
					intent.putExtra("typeid", listBefor5.get(0).getTypeID());
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.fade,
							R.anim.hold);
				}

			}
		});

		riv_traffic_click.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listBefor5 != null && listBefor5.size() > 1) {
					Intent intent = new Intent(mContext, FindListActivity.class);
					intent.putExtra("findname", listBefor5.get(1).getName());
					intent.putExtra("typeid", listBefor5.get(1).getTypeID());
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.fade,
							R.anim.hold);
				}

			}
		});

		riv_boutiqueblog_click.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listBefor5 != null && listBefor5.size() > 2) {
					Intent intent = new Intent(mContext, FindListActivity.class);
					intent.putExtra("findname", listBefor5.get(2).getName());
					intent.putExtra("typeid", listBefor5.get(2).getTypeID());
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.fade,
							R.anim.hold);
				}

			}
		});

		riv_music_click.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listBefor5 != null && listBefor5.size() > 3) {
					Intent intent = new Intent(mContext, FindListActivity.class);
					intent.putExtra("findname", listBefor5.get(3).getName());
					intent.putExtra("typeid", listBefor5.get(3).getTypeID());
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.fade,
							R.anim.hold);
				}

			}
		});

		riv_humor_click.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listBefor5 != null && listBefor5.size() > 4) {
					Intent intent = new Intent(mContext, FindListActivity.class);
					intent.putExtra("findname", listBefor5.get(4).getName());
					intent.putExtra("typeid", listBefor5.get(4).getTypeID());
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.fade,
							R.anim.hold);
				}

			}
		});

	}

	/**
	 * 方法作用：渲染12个
	 */
	private void initCenter12() {
		// The adapter is built once, from the first non-empty list, and later lists go through
		// update, so the grid keeps one adapter across refreshes. An empty list leaves the grid as
		// it was.
		if (listtype12 != null && listtype12.size() > 0) {
			if (discoveryGridViewAdapter == null) {
				discoveryGridViewAdapter = new DiscoveryGridViewAdapter(
						mContext, listtype12);
				gv_discover.setAdapter(discoveryGridViewAdapter);
			} else {
				discoveryGridViewAdapter.update(listtype12);
			}
		}
	}

	/**
	 * 定义精品播客数据加载到页面
	 */
	private void initJPBK() {
		// Clearing the flow first makes each refresh rebuild the podcast tiles instead of
		// appending to the old ones.
		fpl_best_caster.removeAllViews();
		if (ListJPBKPerson != null && ListJPBKPerson.size() > 0) {
			for (int i = 0; i < ListJPBKPerson.size(); i++) {
				View view = View.inflate(mContext,
						R.layout.discovery_grid2_item_layout, null);
				TextView ft_title = (TextView) view.findViewById(R.id.ft_title);
				TextView ft_describe = (TextView) view
						.findViewById(R.id.ft_discribe);
				ImageView riv = (ImageView) view.findViewById(R.id.riv);

				// The cast requires the cover's parent in the item layout to be a RelativeLayout.
				// Cover height is width_item less 12dp, e.g. 348 - 36 = 312 with the numbers from
				// onCreateView.
				LayoutParams layoutParams = (LayoutParams) riv
						.getLayoutParams();
				layoutParams.height = width_item
						- DensityUtil.dip2px(mContext, 12.f);
				riv.setLayoutParams(layoutParams);

				RecommendBean recommendBean = ListJPBKPerson.get(i);
				ft_title.setText(recommendBean.getTitle());
				ft_describe.setText(recommendBean.getNode_name());
				imageLoader.displayImage(recommendBean.getPic2(), riv, options);

				// A final copy of the loop index for the listener. The tap reads ListJPBKPerson at
				// position j when it happens, not when the tile is built.
				final int j = i;
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						typeJump(ListJPBKPerson, j);
					}
				});

				// On exactly 1440x2560 or 1080x1920 pixels each tile is 5px narrower than
				// width_item; every other size uses width_item.
				if (screenHeight_rong == 2560 && screenWidth_rong == 1440) {

					fpl_best_caster
							.addView(view, (width_item - 5), LayoutParams.WRAP_CONTENT);
				} else if (screenHeight_rong == 1920 && screenWidth_rong == 1080) {
					fpl_best_caster
							.addView(view, (width_item - 5), LayoutParams.WRAP_CONTENT);
				} else {

					fpl_best_caster.addView(view, width_item,
							LayoutParams.WRAP_CONTENT);
				}
			}

		}
	}

	/**
	 * Both requests use their URL plus "get" as the cache key. Results come back through the
	 * base-class callbacks tagged with the given codes.
	 */
	public void initData() {
		// 发现下的5个主题图片加载
		String cacheKey_img = Configs.Url_find + "get";
		RequestData(Configs.Url_find, cacheKey_img, Configs.attr_find);
		// 精品播客部分
		String cacheKey_jingpin = Configs.Url_Home_jingpinboke + "get";
		RequestData(Configs.Url_Home_jingpinboke, cacheKey_jingpin,
				Configs.arrt_jingpinboke);

	}

	/**
	 * 方法作用：推荐页以及发现页跳转
	 */
	private void typeJump(List<RecommendBean> list, int position) {
		// The request helper is set up on the first tap, which needs an attached activity.
		if (requests == null) {
			requests = XRequest.getInstance();// 初始化
			requests.initXRequest(getActivity());
		}
		if (IsNonEmptyUtils.isList(list)) {
			// Type picks the target: 1 live radio, 2 community, 3 program detail, 4 program list,
			// 5 famous detail, 11 sign detail. Any other or empty type does nothing.
			String type = list.get(position).getType();
			if (IsNonEmptyUtils.isString(type)) {
				if (type.equals("1")) {
					// Radio IDs must carry two comma-separated parts. The first is the channel
					// kept in radioJumpId, and the second picks the station's frequency URL.
					// Example: ID "7,3" keeps "7" and requests Url_Radio_frequency + "3".
					String[] id = list.get(position).getID().split(",");
					radioJumpId = id[0];
					if (IsNonEmptyUtils.isNet(mContext)) {
						String cacheKey = Configs.Url_Radio_frequency + id[1]
								+ "get";
						RequestData(Configs.Url_Radio_frequency + id[1],
								cacheKey, Configs.attr_frequency);
					} else {
						UserToast.toSetToast(mContext,
								getResources().getString(R.string.noNetWork));
					}
				} else if (type.equals("2")) {
					Intent intent = new Intent(mContext,
							CommunityFromRecommendActivity.class);
					intent.putExtra("id", list.get(position).getID());
					startActivity(intent);
				} else if (type.equals("3")) {
					Intent intent = new Intent(mContext,
							FindProgramDetailFromRecommendActivity.class);
					intent.putExtra("id", list.get(position).getID());
					startActivity(intent);
				} else if (type.equals("4")) {
					// Only the part before the first comma is used as the program id.
					String[] id = list.get(position).getID().split(",");
					initDateProgram(id[0]);
				} else if (type.equals("5")) {
					Intent intent = new Intent(mContext,
							FamousDetailFromRecommendActivity.class);
					intent.putExtra("id", list.get(position).getID());
					startActivity(intent);
				} else if (type.equals("11")) {
					Intent intent = new Intent(mContext,
							SignDetailFromRecommendActivity.class);
					intent.putExtra("id", list.get(position).getID());
					intent.putExtra("title", list.get(position).getTitle());
					startActivity(intent);
				}
			}
		}
	}

	private void initDateProgram(String id) {
		if (IsNonEmptyUtils.isNet(mContext)) {
			// recommendToProgramListUrl is a format string that takes the id. The request goes
			// through RequestNoDateCache, and initDataNetOrNoCache handles its result.
			String shareURLS = String
					.format(Configs.recommendToProgramListUrl, id);
			String cacheKey = shareURLS + "get";
			RequestNoDateCache(shareURLS, cacheKey,
					Configs.recommendToProgramListCode);

		} else {
			UserToast.toSetToast(mContext, getResources().getString(
					R.string.noNetWork));
		}
	}
	
	@Override
	protected void initDataOnStart(String result, int code) {

	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
		// Empty text and an empty JSON array are dropped here, so such a response leaves the
		// current lists and views unchanged.
		if (!result.equals("") && !result.equals("[]")) {
			setData(result, code);
		}
	}

	private void setData(String result, int code) {
		mHandler.sendEmptyMessageDelayed(12, 2000);
		switch (code) {
		case 210:
			// [初始化发现主题]
			List<FindBean> findbean = JSON.parseArray(result, FindBean.class);
			List<FindBean> findbean1 = new ArrayList<FindBean>();
			List<FindBean> findbean2 = new ArrayList<FindBean>();
			if (findbean != null && findbean.size() > 0) {
				for (int i = 0; i < findbean.size(); i++) {
					if (i < 5) {
						findbean1.add(findbean.get(i));
					} else {
						findbean2.add(findbean.get(i));
					}
				}
			}
			listBefor5 = findbean1;
			if (listBefor5.size() > 0) {
				mHandler.sendEmptyMessage(0);
			}

			listtype12 = findbean2;
			if (listtype12.size() > 0) {
				mHandler.sendEmptyMessage(1);
			}

			break;
		// Podcasts replace ListJPBKPerson only when the parse yields entries, so an empty list
		// keeps the previous tiles.
		case 170:
			List<RecommendBean> jingpinbokePerson = JSON.parseArray(result,
					RecommendBean.class);
			if (jingpinbokePerson != null && jingpinbokePerson.size() > 0) {
				ListJPBKPerson = jingpinbokePerson;
				mHandler.sendEmptyMessage(2);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initDataOnFailure(String failure, int code) {
		// Every failed request, whatever its code, shows the same toast through the handler.
		mHandler.sendEmptyMessage(100);
	}

	/**
	 * Maps a top-row ImageView id to a fixed topic name and the matching entry of listBefor5,
	 * which must hold that index. For any other id the activity still starts, with no extras.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		intent = new Intent(mContext, FindListActivity.class);
		switch (v.getId()) {
		case R.id.riv_news:
			intent.putExtra("findname", "新闻");
			intent.putExtra("typeid", listBefor5.get(0).getTypeID());
			break;
		case R.id.riv_traffic:
			intent.putExtra("findname", "交通");
			intent.putExtra("typeid", listBefor5.get(1).getTypeID());
			break;
		case R.id.riv_music:
			intent.putExtra("findname", "音乐");
			intent.putExtra("typeid", listBefor5.get(3).getTypeID());
			break;
		case R.id.riv_boutiqueblog:
			intent.putExtra("findname", "精品博客");
			intent.putExtra("typeid", listBefor5.get(2).getTypeID());
			break;
		case R.id.riv_humor:
			intent.putExtra("findname", "幽默");
			intent.putExtra("typeid", listBefor5.get(4).getTypeID());
			break;
		default:
			break;
		}
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	/** The channel of the radio cell tapped last, which its station's frequency list opens on. */
	private String radioJumpId;

	/**
	 * Runs setData first, so topic and podcast codes are handled here too, without the
	 * empty-result check in initDataOnSuccess.
	 */
	@Override
	protected void initDataNetOnFinish(String result, int code) {
		setData(result, code);
		if (code == Configs.attr_frequency) {
			List<FrequencyBean> listfrequency = JSON.parseArray(result, FrequencyBean.class);
			if (IsNonEmptyUtils.isList(listfrequency)) {
				// Picks the last station whose channel id equals radioJumpId; with no match the
				// player opens on index 0. Example: channels A, B, C with radioJumpId B give
				// lvposition 1.
				int lvposition = 0;
				for (int i = 0; i < listfrequency.size(); i++) {
					if (listfrequency.get(i).getChannelID().equals(radioJumpId)) {
						lvposition = i;
					}
				}
				Intent intent = new Intent(mContext, RadioLivePlayFromRecommendActivity.class);
				intent.putExtra("position", 0);
				intent.putExtra("lvposition", lvposition);
				intent.putExtra("listfrequence", (Serializable) listfrequency);
				intent.putExtra("tag", "live");
				intent.putExtra("isControll", "no");
				startActivity(intent);
			}
		}
	}

	// 下拉刷新
	class MyListener implements OnRefreshListener {

		/**
		 * Reissues both requests and calls refreshFinish after a fixed 2 seconds, no matter when
		 * the responses arrive. A net type of -1 only adds a toast.
		 */
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			initData();
			application = (FMApplication) getActivity().getApplication();
			if (application.getNetType() == -1) {
				UserToast.toSetToast(mContext, "无网络连接");
			}
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 告诉控件刷新完毕
					pullToRefreshLayout
							.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

		/**
		 * No data is fetched here; the footer is simply closed after 2 seconds.
		 */
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 告诉控件加载完毕
					pullToRefreshLayout
							.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

	}

	/**
	 * Only the program-list code is handled. A non-empty list posts 13 so the handler opens the
	 * screen, while a null or empty list shows a toast.
	 */
	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		if (code == Configs.recommendToProgramListCode) {
			findList = JSON.parseArray(result, FindListBean.class);
			if (findList != null && findList.size() > 0) {
				mHandler.sendEmptyMessage(13);
			}else{
				UserToast.toSetToast(mContext, "资源错误");
			}
		}
	}
}
