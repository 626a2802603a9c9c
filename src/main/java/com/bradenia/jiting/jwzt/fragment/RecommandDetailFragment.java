/*
 * Builds the recommendation home screen: a pull-to-refresh page with an auto-advancing image
 * carousel, a horizontal strip of radio picks, several grid sections and banner lists.
 * onCreateView wires the views, fills every section with empty placeholder beans, then fires one
 * request per section through the BaseFragment request methods. Each response returns through a
 * callback with an integer code and is parsed with fastjson into a RecommendBean list field. The
 * callback then posts a handler message, and that message's case rebuilds the matching section.
 * Every tappable item funnels into typeJump, which either opens a target activity chosen by the
 * bean's type or starts a second request whose reply opens the radio or program screen.
 */
package com.bradenia.jiting.jwzt.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.activity.CommunityFromRecommendActivity;
import com.bradenia.jiting.jwzt.activity.FamousActivity;
import com.bradenia.jiting.jwzt.activity.FamousDetailFromRecommendActivity;
import com.bradenia.jiting.jwzt.activity.FindListActivity;
import com.bradenia.jiting.jwzt.activity.FindProgramRecommActivity;
import com.bradenia.jiting.jwzt.activity.InteractLiveActivity;
import com.bradenia.jiting.jwzt.activity.RadioLivePlayFromRecommendActivity;
import com.bradenia.jiting.jwzt.activity.SignDetailFromRecommendActivity;
import com.bradenia.jiting.jwzt.activity.SignH5Activity;
import com.bradenia.jiting.jwzt.activity.ZhuantiActivity;
import com.bradenia.jiting.jwzt.adapter.MyPageAdapter;
import com.bradenia.jiting.jwzt.adapter.RecommandBannerAdapter;
import com.bradenia.jiting.jwzt.app.BaseFragment;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.FindListBean;
import com.bradenia.jiting.jwzt.bean.RecommendBean;
import com.bradenia.jiting.jwzt.request.interfaces.MyViewPageInterface;
import com.bradenia.jiting.jwzt.request.interfaces.ScrollVerticalListener;
import com.bradenia.jiting.jwzt.untils.DensityUtil;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.FlowPopulateLayout;
import com.bradenia.jiting.jwzt.view.MyHorizontalScrollView;
import com.bradenia.jiting.jwzt.view.MyListView;
import com.bradenia.jiting.jwzt.view.NoInterceptViewPager;
import com.bradenia.jiting.jwzt.view.PullToRefreshLayout;
import com.bradenia.jiting.jwzt.view.QuickScrollView;
import com.bradenia.jiting.jwzt.view.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses the lint check on fragments with a non-default constructor; the Context constructor
 * below is the one that sets mContext, the image options and imageLoader.
 */
@SuppressLint("ValidFragment")
public class RecommandDetailFragment extends BaseFragment implements
		View.OnClickListener, MyViewPageInterface {

	private View view;
	private PullToRefreshLayout scrollView;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private TextView ftv_vary, ftv_vary_more;
	private TextView ftv_fa1;
	private TextView ftv_guess, ftv_hot, ftv_recommand;
	/**
	 * All UI updates pass through this handler, which is bound to the looper of the thread that
	 * constructs the fragment. setData and the other callbacks choose the message number, and each
	 * case reads the list field that was assigned just before the message was sent.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Runs for every message, so each carousel tick and each section update also dismisses
			// the loading dialog.
			dismisLoadingDialog();
			switch (msg.what) {
			case 0: {
				if (pager != null) {
					if (listPerson1 != null) {

						// Wraps against the size of listPerson1 rather than the adapter's 1000
						// pages: with 3 images the pager steps 0, 1, 2 and then back to 0.
						currentItem = pager.getCurrentItem();
						currentItem++;
						if (currentItem > listPerson1.size() - 1) {
							currentItem = 0;
						}
						pager.setCurrentItem(currentItem);
						handler.sendEmptyMessageDelayed(0, 3000);
					}
				}
			}

				break;
			// Message 0 advances the focus carousel one page and re-posts itself every 3000 ms; it
			// stops only when pager or listPerson1 is null. Each call to addPoints restarts the
			// single message 0 chain, so only one self-repeating chain runs at a time.
			case 1:
				// rbAdapter is still null after initView, which set its own placeholder adapter.
				// The first message 1 therefore replaces that adapter, and later messages only
				// update it; cases 7 and 9 follow the same pattern.
				if (rbAdapter == null) {
					rbAdapter = new RecommandBannerAdapter(mContext,
							smallRecommndHengTuList);
					lv_strip1.setAdapter(rbAdapter);
				} else {
					rbAdapter.update(smallRecommndHengTuList);
				}
				break;
			case 2:// 图片处理
				initViewFoucs();
				break;
			case 3:
				addView(redommndRadioList, 1);
				break;
			case 4:// 猜你喜欢
				initGridData(caiNiXiHuanList, flp_guess);
				break;
			case 5:
				initGridData(smallRecommndList, flp_recommand);
				break;
			case 6:
				initGridData(communityList, flp_hot);
				break;
			case 7:
				if (commListAdapter == null) {
					commListAdapter = new RecommandBannerAdapter(mContext,
							communityHengTuList);
					lv_strip2.setAdapter(commListAdapter);
				} else {
					commListAdapter.update(communityHengTuList);
				}
				break;
			case 8:
				initBestData();
				break;
			case 9:
				if (rfAdapter == null) {
					rfAdapter = new RecommandFamousAdapter(mContext,
							mingZuiList);
					lv_famous.setAdapter(rfAdapter);
				} else {
					rfAdapter.update(mingZuiList);
				}
				break;
			case 10:
				dismisLoadingDialog();
				break;
			case 12:
				initJump();
				break;
			// Sent only when findList has at least one entry, so get(0) always has an item; the
			// first program found is the one opened.
			case 13:
				Intent intent = new Intent(mContext,
						FindProgramRecommActivity.class);
				intent.putExtra("findbean", findList.get(0));
				startActivity(intent);
				break;
			case 100:
				// Posted by initDataOnFailure for any failed request, whatever its code.
				UserToast.toSetToast(getActivity(), "数据加载失败");
				break;
			default:
				break;
			}
		}

	};
	private Intent intent;
	private int width_item, indexPage, currentItem, screenWidth;
	/**
	 * Static, so every instance of this fragment shares it. It holds the last non-empty focus list
	 * and bounds the auto-advance in message 0.
	 */
	private static List<RecommendBean> listPerson1;
	private List<RecommendBean> foucsImgList; // 轮播图片列表
	private List<RecommendBean> caiNiXiHuanList;// 猜你喜欢
	private List<RecommendBean> smallRecommndList; // 小编推荐
	private List<RecommendBean> communityList; // 精品社区
	private List<RecommendBean> jingPingBoKeList;// 精品播客
	private List<RecommendBean> mingZuiList; // 名嘴秀场
	private List<RecommendBean> communityHengTuList; // 社区推广横图列表
	private List<RecommendBean> smallRecommndHengTuList; // 小编推荐横图列表
	private List<RecommendBean> redommndRadioList; // 电台推荐
	private MyListView lv_strip1;// 小编推荐横图列表
	private RecommandBannerAdapter commListAdapter;
	private MyListView lv_strip2;// 社区推广横图列表
	private MyListView lv_famous;// 名嘴秀场横图列表
	public NoInterceptViewPager pager;
	private FlowPopulateLayout flp_guess, flp_recommand, flp_hot,
			flp_best_caster;
	private TextView tv_more_caster, tv_more_famous;
	private RelativeLayout rl_best, rl_famous;
	private FMApplication apps;
	private RecommandBannerAdapter rbAdapter;
	private RecommandFamousAdapter rfAdapter;
	private List<FrequencyBean> listfrequency;
	private List<FindListBean> findList;
	private Object mRequestTag = this;
	private int screenWidth_rong, screenHeight_rong;
	private int lvposition;
	private String radioJumpId;

	private Context mContext;
	private ImageView left_btn, right_btn;
	private QuickScrollView psv;

	private MyHorizontalScrollView hsv;
	private LinearLayout ll_nav, ll_points_group, ll_;
	private View view_red_point;
	/**
	 * Measured after layout in addPoints. It stays 0 while fewer than two dots exist, which keeps
	 * the red dot at the left edge.
	 */
	private int mPointWidth;// 每个小圆点的间距

	public RecommandDetailFragment() {
	}

	/**
	 * mContext, the image options and imageLoader are assigned only here, and the other methods
	 * rely on all three. The options show the same placeholder drawable while loading, for an
	 * empty URI and on failure, and they cache in memory and on disk.
	 */
	public RecommandDetailFragment(Context context) {
		super();
		this.mContext = context;

		/** 图片加载的初始化 **/
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.recommand_guess) // 设置图像加载对象时显示
				.showImageForEmptyUri(R.drawable.recommand_guess) // 设置图像为空Uri
				.showImageOnFail(R.drawable.recommand_guess) // 设置图像已加载或图像加载或解码过程中发生错误显示
				.cacheInMemory(true) // 设置下载的图像是否应该在内存中缓存
				.cacheOnDisk(true) // 设置下载的图像是否应该在磁盘中缓存
				.build();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Three grid cells share the display width less 12 dp. For example, if dip2px returns 36
		// for 12 dp on a 1080 px screen, width_item is (1080 - 36) / 3 = 348.
		WindowManager wm = (WindowManager) mContext
				.getSystemService(mContext.WINDOW_SERVICE);
		width_item = (wm.getDefaultDisplay().getWidth() - DensityUtil.dip2px(
				mContext, 12)) / 3;
		view = inflater.inflate(R.layout.recommand_layout, container, false);
		apps = (FMApplication) getActivity().getApplication();
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth_rong = metric.widthPixels;
		screenHeight_rong = metric.heightPixels;
		// Order matters: findView must run before initView and initData, which use the list views
		// and pager it looks up. initrequestdata comes last so that replies land on views that are
		// already wired.
		findView();
		initView();
		initData();
		initrequestdata();
		return view;
	}

	/** 轮播图片初始化 */
	private void initViewFoucs() {
		// Recreates the dots and restarts the message 0 chain each time new focus data arrives.
		addPoints();
		// Replaces the MyPageAdapter placeholder set in initView. From here on, carousel taps go
		// through this adapter rather than through setClickPosition.
		pager.setAdapter(new RecommendFocusPageAdapter());

		// Passes the pager's scroll state to psv, so the outer refresh view can be pulled in at
		// most one direction at a time while the carousel is being swiped.
		pager.setScrollListener(new ScrollVerticalListener() {
			@Override
			public void canPullUp() {
				psv.setPullDownable(false);
				psv.setPullUpable(true);
			}

			@Override
			public void canPullDown() {
				psv.setPullDownable(true);
				psv.setPullUpable(false);
			}

			@Override
			public void cantPull() {
				psv.setPullDownable(false);
				psv.setPullUpable(false);
			}
		});

		pager.setOnPageChangeListener(new GuidePageListener());
	}

	private void initView() {
		// Placeholders: list holds one empty bean, list1 holds another and list2 holds four.
		// Several fields share the same list object until a response replaces that field with a
		// freshly parsed list.
		List<RecommendBean> list = new ArrayList<>();
		RecommendBean bean = new RecommendBean();
		list.add(bean);

		List<RecommendBean> list1 = new ArrayList<>();
		RecommendBean bean1 = new RecommendBean();
		list1.add(bean1);

		List<RecommendBean> list2 = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			RecommendBean fi = new RecommendBean();
			list2.add(fi);
		}

		// 数据初始化
		foucsImgList = list;// 轮播图片列表
		redommndRadioList = list2;// 电台推荐
		caiNiXiHuanList = list;// 猜你喜欢
		smallRecommndList = list;

		smallRecommndHengTuList = list;

		communityList = list;
		communityHengTuList = list1;
		jingPingBoKeList = list;
		mingZuiList = list1;// 名嘴秀场

		lv_strip1.setAdapter(new RecommandBannerAdapter(mContext,
				smallRecommndHengTuList));// 小编推荐横图列表
		// Passes this fragment as the MyViewPageInterface, so taps on the placeholder pages reach
		// setClickPosition.
		pager.setAdapter((new MyPageAdapter(mContext, foucsImgList, this))); // ViewPager
		// Builds four empty radio items so the strip has content and width before its data
		// arrives.
		addView(redommndRadioList, 0);
		lv_strip2.setAdapter(new RecommandBannerAdapter(mContext,
				communityHengTuList));// 社区推广横图列表
		lv_famous.setAdapter(new RecommandFamousAdapter(mContext, mingZuiList));

	}

	private void findView() {

		ftv_vary = (TextView) view.findViewById(R.id.ftv_vary);
		ftv_vary_more = (TextView) view.findViewById(R.id.ftv_vary_more);
		ftv_fa1 = (TextView) view.findViewById(R.id.ftv_fa1);

		scrollView = (PullToRefreshLayout) view
				.findViewById(R.id.home_recomm_scroller);
		scrollView.setOnRefreshListener(new MyListener());
		psv = (QuickScrollView) view.findViewById(R.id.psv);

		tv_more_caster = (TextView) view.findViewById(R.id.tv_more_caster);
		tv_more_famous = (TextView) view.findViewById(R.id.tv_more_famous);

		ftv_guess = (TextView) view.findViewById(R.id.ftv_guess);
		ftv_hot = (TextView) view.findViewById(R.id.ftv_hot);
		rl_best = (RelativeLayout) view.findViewById(R.id.rl_best);
		rl_famous = (RelativeLayout) view.findViewById(R.id.rl_famous);
		ftv_recommand = (TextView) view.findViewById(R.id.ftv_recommand);

		tv_more_caster.setOnClickListener(this);
		tv_more_famous.setOnClickListener(this);

		left_btn = (ImageView) view.findViewById(R.id.left_btn);
		right_btn = (ImageView) view.findViewById(R.id.right_btn);
		lv_strip1 = (MyListView) view.findViewById(R.id.lv_strip1);// 小编推荐横图列表
		lv_strip2 = (MyListView) view.findViewById(R.id.lv_strip2);// 社区推广横图列表
		lv_famous = (MyListView) view.findViewById(R.id.lv_famous);// 名嘴秀场横图列表

		left_btn.setOnClickListener(this);
		right_btn.setOnClickListener(this);
		ftv_vary_more.setOnClickListener(this);

		pager = (NoInterceptViewPager) view.findViewById(R.id.vp_recommand);
		flp_guess = (FlowPopulateLayout) view.findViewById(R.id.fpl_guess);
		flp_recommand = (FlowPopulateLayout) view
				.findViewById(R.id.fpl_recommand);
		flp_hot = (FlowPopulateLayout) view.findViewById(R.id.fpl_hot);
		flp_best_caster = (FlowPopulateLayout) view
				.findViewById(R.id.fpl_best_caster);

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		// The carousel height is 40% of the screen width; for example, 1080 px wide gives 432 px.
		int height = (int) (screenWidth * 0.4);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, height);
		pager.setLayoutParams(params);

		hsv = (MyHorizontalScrollView) view.findViewById(R.id.hsv);
		ll_nav = (LinearLayout) view.findViewById(R.id.ll_nav);

		// The touch listener only updates the arrow backgrounds and returns false, so the scroll
		// view still handles the gesture itself.
		hsv.setOnTouchListener(touchListener);
		hsv.setScrollListener(new ScrollVerticalListener() {

			@Override
			public void canPullUp() {
				psv.setPullDownable(false);
				psv.setPullUpable(true);
			}

			@Override
			public void canPullDown() {
				psv.setPullDownable(true);
				psv.setPullUpable(false);
			}

			@Override
			public void cantPull() {
				psv.setPullDownable(false);
				psv.setPullUpable(false);
			}
		});

		// The initial state assumes scrollX is 0: the left arrow is hidden and the right arrow is
		// shown.
		left_btn.setBackgroundColor(mContext.getResources().getColor(
				android.R.color.transparent));// 默认情况下隐藏
		right_btn.setBackgroundResource(R.drawable.oval_rect);

		ll_points_group = (LinearLayout) view
				.findViewById(R.id.ll_point_group);
		view_red_point = view.findViewById(R.id.view_red_point);

		ll_ = (LinearLayout) view.findViewById(R.id.ll_);
		ll_.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
					}
				});
	}

	/**
	 * 添加小圆点
	 */
	private void addPoints() {

		// 添加小圆点点
		ll_points_group.removeAllViews();
		// Adds one gray dot per focus image, each 8 dp square. Every dot after the first gets an 8
		// dp left margin, so the pitch between dots is the dot size plus that margin.
		for (int i = 0; i < foucsImgList.size(); i++) {
			View point = new View(mContext);
			point.setBackgroundResource(R.drawable.shape_point_gray);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(mContext, 8),
					DensityUtil.dip2px(mContext, 8));

			if (i > 0) {
				params.leftMargin = DensityUtil.dip2px(mContext, 8);
			}
			point.setLayoutParams(params);

			ll_points_group.addView(point);
		}

		// The pitch needs two laid-out dots. With zero or one image no listener is added and
		// mPointWidth keeps its old value.
		if (ll_points_group.getChildCount() > 1) {

			ll_points_group.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {

							ll_points_group.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
							// The pitch is measured from laid-out positions rather than computed.
							// The listener removes itself first, so it runs once per addPoints
							// call.
							mPointWidth = ll_points_group.getChildAt(1)
									.getLeft()
									- ll_points_group.getChildAt(0).getLeft();
						}
					});
		}

		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 3000);
	}

	/**
	 * 根据类型添加内容
	 * 
	 * @param list
	 *            数据源
	 * @param tag
	 *            标识
	 */
	private void addView(List<RecommendBean> list, int tag) {
		// Tag 0 and every other tag build identical items. Both paths clear ll_nav first, so
		// repeated calls replace the items rather than append to them.
		ll_nav.removeAllViews();
		if (tag == 0) {
			for (int i = 0; i < list.size(); i++) {
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.horizontallistview_item_layout, null);
				RelativeLayout rl_horizontalitem = (RelativeLayout) view
						.findViewById(R.id.rl_horizontalitem);
				RoundedImageView textview = (RoundedImageView) view
						.findViewById(R.id.riv_news);

				imageLoader.displayImage(list.get(i).getPic2(), textview, options);

				// The view id is reused as the list index. ClickListener reads it back and always
				// looks it up in redommndRadioList, whichever list was passed here.
				rl_horizontalitem.setId(i);
				rl_horizontalitem.setOnClickListener(ClickListener);
				ll_nav.addView(rl_horizontalitem);

			}

		} else {// 电台推荐
			ll_nav.removeAllViews();
			for (int i = 0; i < list.size(); i++) {
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.horizontallistview_item_layout, null);
				RelativeLayout rl_horizontalitem = (RelativeLayout) view
						.findViewById(R.id.rl_horizontalitem);
				RoundedImageView textview = (RoundedImageView) view
						.findViewById(R.id.riv_news);

				imageLoader.displayImage(list.get(i).getPic2(), textview, options);
				rl_horizontalitem.setId(i);
				rl_horizontalitem.setOnClickListener(ClickListener);
				ll_nav.addView(rl_horizontalitem);
			}
		}
	}

	private View.OnClickListener ClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = v.getId();
			lvposition = position;
			typeJump(redommndRadioList, position);
		}
	};

	private void switchBg() {
		// Example with content 2000 px wide on a 1080 px screen: scrollX 500 shows both arrows,
		// 950 hides the right one, and 0 to 399 hides the left one. A scrollX of exactly 920
		// matches no branch and leaves the arrows as they were.
		if (hsv.getScrollX() > 0
				&& hsv.getScrollX() < ll_nav.getWidth() - screenWidth) {
			left_btn.setBackgroundResource(R.drawable.oval_rect);
			right_btn.setBackgroundResource(R.drawable.oval_rect);
		} else if (hsv.getScrollX() > ll_nav.getWidth() - screenWidth) {
			left_btn.setBackgroundResource(R.drawable.oval_rect);
			right_btn.setBackgroundColor(mContext.getResources().getColor(
					android.R.color.transparent));
		} else if (hsv.getScrollX() < 400) {
			right_btn.setBackgroundResource(R.drawable.oval_rect);
			left_btn.setBackgroundColor(mContext.getResources().getColor(
					android.R.color.transparent));
		}

	}

	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switchBg();
			// Returning false leaves the touch unconsumed, so the horizontal scroll view keeps
			// scrolling normally.
			return false;
		}
	};

	/** ListView点击处理 */
	public void initData() {
		// Each banner list looks up taps in the field it displays, read at tap time, so a
		// refreshed list is used without registering the listener again.
		lv_strip1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				typeJump(smallRecommndHengTuList, position);
			}
		});

		lv_strip2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				typeJump(communityHengTuList, position);
			}
		});

		lv_famous.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				typeJump(mingZuiList, position);
			}

		});

	}

	private void initJump() {
		// radioJumpId was stored by typeJump as two comma-separated parts. The first part is
		// matched against each ChannelID, and the last match wins; when nothing matches,
		// lvposition keeps the tapped index.
		String[] ids = radioJumpId.split(",");
		for (int i = 0; i < listfrequency.size(); i++) {
			if (listfrequency.get(i).getChannelID().equals(ids[0])) {
				lvposition = i;
			}
		}
		Intent intent = new Intent(mContext,
				RadioLivePlayFromRecommendActivity.class);
		// position is always 0. The whole parsed frequency list is passed, and lvposition selects
		// the channel within it.
		intent.putExtra("position", 0);
		intent.putExtra("lvposition", lvposition);
		intent.putExtra("listfrequence", (Serializable) listfrequency);
		intent.putExtra("tag", "live");
		intent.putExtra("isControll", "no");
		startActivity(intent);
	}

	/** 类型跳转处理 */
	private void typeJump(List<RecommendBean> list, int position) {
		// Does nothing for a null or empty list, a blank type, or a type not listed below.
		if (IsNonEmptyUtils.isList(list)) {
			String type = list.get(position).getType();
			if (IsNonEmptyUtils.isString(type)) {
				// Example: an ID of "7,12" requests the frequency URL with "12" appended, using
				// the same URL plus "get" as the cache key. Later, initJump matches "7" against
				// the parsed frequency list to pick the channel.
				if (type.equals("1")) {// 电台
					radioJumpId = list.get(position).getID();
					lvposition = position;
					String[] id = radioJumpId.split(",");

					if (IsNonEmptyUtils.isNet(mContext)) {
						StringBuilder bBuilder = new StringBuilder();
						bBuilder.append(Configs.Url_Radio_frequency)
								.append(id[1]).append("get");
						String cacheKey_img1 = bBuilder.toString();
						bBuilder = new StringBuilder();
						bBuilder.append(Configs.Url_Radio_frequency).append(
								id[1]);
						RequestData(bBuilder.toString(), cacheKey_img1,
								Configs.attr_frequency);

					} else {
						// Without a network the tap only shows a toast, and radioJumpId and
						// lvposition keep the values just assigned.
						UserToast.toSetToast(mContext,
								getResources().getString(R.string.noNetWork));
					}

				} else if (type.equals("2")) {// 社区
					Intent intent = new Intent(mContext,
							CommunityFromRecommendActivity.class);
					intent.putExtra("id", list.get(position).getID());
					startActivity(intent);
				} else if (type.equals("3")) {// 节目
					initDateProgram(list.get(position).getID());

				} else if (type.equals("4")) {// 直播
					// Live items carry a comma-separated ID, and only its first part is used as
					// the program id.
					initDateProgram(list.get(position).getID().split(",")[0]);
				} else if (type.equals("5")) {// 名嘴秀场
					Intent intent = new Intent(mContext,
							FamousDetailFromRecommendActivity.class);
					intent.putExtra("id", list.get(position).getID());
					startActivity(intent);
				} else if (type.equals("11")) {// 轻博客详情
					Intent intent = new Intent(mContext,
							SignDetailFromRecommendActivity.class);
					intent.putExtra("id", list.get(position).getID());
					intent.putExtra("title", list.get(position).getTitle());
					startActivity(intent);
				} else if (type.equals("20")) {// 专题
					Intent intent = new Intent(mContext, ZhuantiActivity.class);
					// Passes the whole bean, not just its id.
					intent.putExtra("zhuanti", list.get(position));
					startActivity(intent);
				} else if (type.equals("30")) {// 互动直播
					Intent intent = new Intent(mContext,
							InteractLiveActivity.class);
					intent.putExtra("id", list.get(position).getID());
					intent.putExtra("title", list.get(position).getTitle());
					intent.putExtra("url", list.get(position).getURL());
					intent.putExtra("img", list.get(position).getPic2());
					startActivity(intent);

				} else if (type.equals("10")) {// 轻博客详情
					Intent intent = new Intent(mContext,
							SignH5Activity.class);
					intent.putExtra("id", list.get(position).getID());
					intent.putExtra("title", list.get(position).getTitle());
					intent.putExtra("url", list.get(position).getURL());
					intent.putExtra("img", list.get(position).getPic2());
					startActivity(intent);
				}
			}
		}

	}

	private void initDateProgram(String id) {
		if (IsNonEmptyUtils.isNet(mContext)) {
			StringBuilder bBuilder = new StringBuilder();
			// The cache key is the formatted URL plus "get", the same convention every request in
			// this class uses. The reply is handled in initDataNetOrNoCache under
			// recommendToProgramListCode.
			bBuilder.append(String.format(Configs.recommendToProgramListUrl, id))
					.append("get");
			String post_url1 = String.format(Configs.recommendToProgramListUrl,
					id);
			String cacheKey_img1 = bBuilder.toString();
			RequestNoDateCache(post_url1, cacheKey_img1,
					Configs.recommendToProgramListCode);
		} else {
			UserToast.toSetToast(mContext,
					getResources().getString(R.string.noNetWork));
		}
	}

	/** 网络请求 */
	public void initrequestdata() {
		// Fires one request per section. Each result code routes its response to the matching case
		// in setData.
		StringBuilder bBuilder = new StringBuilder();
		bBuilder.append(Configs.Url_Home_Scroll_img).append("get");
		String cacheKey_img = bBuilder.toString();
		RequestData(Configs.Url_Home_Scroll_img, cacheKey_img,
				Configs.arrt_scroll_img);

		// The focus images are requested twice with the same URL, key and code: once through
		// RequestData and once through RequestNoDateCache, whose reply reaches
		// initDataNetOrNoCache.
		RequestNoDateCache(Configs.Url_Home_Scroll_img, cacheKey_img,
				Configs.arrt_scroll_img);

		bBuilder = new StringBuilder();
		bBuilder.append(Configs.Url_Home_live).append("get");
		String cacheKey_live = bBuilder.toString();
		RequestData(Configs.Url_Home_live, cacheKey_live, Configs.arrt_home_live);

		// When the application holds a non-empty guess-like type id, it is formatted into the
		// typed URL; otherwise the generic guess-like URL is used. Both paths report under the
		// same result code.
		if (FMApplication.getGuessLike() != null
				&& !FMApplication.getGuessLike().equals("")) {
			String url = String.format(Configs.Url_Guess_typeid,
					FMApplication.getGuessLike());
			System.out.println("url" + url);
			bBuilder = new StringBuilder();
			bBuilder.append(url).append("get");
			String cacheKey_guess = bBuilder.toString();
			RequestData(url, cacheKey_guess, Configs.arrt_guess_like);
		} else {
			bBuilder = new StringBuilder();
			bBuilder.append(Configs.Url_Home_Guess_like).append("get");
			String cacheKey_guess = bBuilder.toString();
			RequestData(Configs.Url_Home_Guess_like, cacheKey_guess,
					Configs.arrt_guess_like);
		}

		bBuilder = new StringBuilder();
		bBuilder.append(Configs.Url_Home_Xiao_recommend).append("get");
		String cacheKey_recommend = bBuilder.toString();
		RequestData(Configs.Url_Home_Xiao_recommend, cacheKey_recommend,
				Configs.arrt_xiao_recommend);// 小编推荐

		bBuilder = new StringBuilder();// 小编推荐横图
		bBuilder.append(Configs.Url_Home_Xiao_hengtu).append("get");
		String cacheKey_xiao_hengtu = bBuilder.toString();
		RequestData(Configs.Url_Home_Xiao_hengtu, cacheKey_xiao_hengtu,
				Configs.arrt_hengtu);

		bBuilder = new StringBuilder();// 社区
		bBuilder.append(Configs.Url_Home_shequ).append("get");
		String cacheKey_shequ = bBuilder.toString();
		RequestData(Configs.Url_Home_shequ, cacheKey_shequ, Configs.arrt_shequ);

		bBuilder = new StringBuilder();// 社区推广
		bBuilder.append(Configs.Url_Home_shequ_tuiguang).append("get");
		String cacheKey_shequ_tuiguang = bBuilder.toString();
		RequestData(Configs.Url_Home_shequ_tuiguang, cacheKey_shequ_tuiguang,
				Configs.arrt_shequ_tuigaung);

		bBuilder = new StringBuilder();// 精品播客
		bBuilder.append(Configs.Url_Home_jingpinboke).append("get");
		String cacheKey_jingpinboke = bBuilder.toString();
		RequestData(Configs.Url_Home_jingpinboke, cacheKey_jingpinboke,
				Configs.arrt_jingpinboke);

		bBuilder = new StringBuilder();// 名嘴秀场
		bBuilder.append(Configs.Url_Home_mingzuixiu).append("get");
		String cacheKey_mingzuixiu = bBuilder.toString();
		RequestData(Configs.Url_Home_mingzuixiu, cacheKey_mingzuixiu,
				Configs.arrt_mingzuixiu);

	}

	@Override
	public void onClick(View v) {
		// Clears the field; the local intent declared in the tv_more_caster case shadows it.
		intent = null;
		switch (v.getId()) {
		case R.id.left_btn:
			hsv.pageScroll(View.FOCUS_LEFT);
			switchBg();
			break;
		case R.id.right_btn:
			hsv.pageScroll(View.FOCUS_RIGHT);
			switchBg();
			break;
		case R.id.tv_more_caster:
			Intent intent = new Intent(mContext, FindListActivity.class);
			intent.putExtra("findname", "精品播客");
			intent.putExtra("typeid", "107");
			startActivity(intent);
			break;
		case R.id.tv_more_famous:
			Intent intent2 = new Intent(mContext, FamousActivity.class);
			// Passes the current mingZuiList, which is still the one-item placeholder if its
			// response has not arrived yet.
			intent2.putExtra("mingZuiList", (Serializable) mingZuiList);
			mContext.startActivity(intent2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		// Drops every pending message, including the self-repeating carousel tick and the delayed
		// dialog dismissals, so none of them runs after the view is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
		setData(result, code);
	}

	/** 设置界面数据 */
	private void setData(String result, int code) {
		// Every response schedules a loading-dialog dismissal 2 s later, whether or not its code
		// matches a case.
		handler.sendEmptyMessageDelayed(10, 2000);
		switch (code) {
		case 100:

			// Code 100 focus data from this callback is applied only while offline. When online,
			// the focus list is applied from initDataNetOrNoCache instead.
			if (!IsNonEmptyUtils.isNet(mContext)) {
				foucsImgList = JSON.parseArray(result, RecommendBean.class);
				if (IsNonEmptyUtils.isList(foucsImgList)) {
					listPerson1 = foucsImgList;
					handler.sendEmptyMessage(2);

				}
			}

			break;
		case 110:
			// Each case overwrites its field with the parsed list before the non-empty check. It
			// then posts the message whose handler case rebuilds that section.
			redommndRadioList = JSON.parseArray(result, RecommendBean.class);
			if (IsNonEmptyUtils.isList(redommndRadioList)) {
				handler.sendEmptyMessage(3);
			}
			break;
		case 120:
			// 你是否猜我喜欢
			caiNiXiHuanList = JSON.parseArray(result, RecommendBean.class);
			if (IsNonEmptyUtils.isList(caiNiXiHuanList)) {
				handler.sendEmptyMessage(4);
			}
			break;
		case 130:
			// 加精列表
			smallRecommndList = JSON.parseArray(result, RecommendBean.class);
			if (IsNonEmptyUtils.isList(smallRecommndList)) {
				handler.sendEmptyMessage(5);
			}
			break;
		case 140:
			// 小编推荐横图列表
			smallRecommndHengTuList = JSON.parseArray(result,
					RecommendBean.class);
			if (IsNonEmptyUtils.isList(smallRecommndHengTuList)) {
				handler.sendEmptyMessage(1);
			}

			break;
		case 150:
			// 社区
			communityList = JSON.parseArray(result, RecommendBean.class);
			if (IsNonEmptyUtils.isList(communityList)) {
				handler.sendEmptyMessage(6);
			}
			break;
		case 160:
			// 社区推广通过
			communityHengTuList = JSON.parseArray(result, RecommendBean.class);
			if (IsNonEmptyUtils.isList(communityHengTuList)) {
				handler.sendEmptyMessage(7);
			}
			break;
		case 170:
			// 精品播客
			jingPingBoKeList = JSON.parseArray(result, RecommendBean.class);
			if (IsNonEmptyUtils.isList(jingPingBoKeList)) {
				handler.sendEmptyMessage(8);
			}
			break;
		case 180:
			// 名嘴秀场
			mingZuiList = JSON.parseArray(result, RecommendBean.class);
			if (IsNonEmptyUtils.isList(mingZuiList)) {
				handler.sendEmptyMessage(9);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void initDataOnStart(String result, int code) {
	}

	@Override
	protected void initDataOnFailure(String failure, int code) {
		// Every failure, regardless of code, shows the same toast through message 100.
		handler.sendEmptyMessageDelayed(100, 0);

	}

	@Override
	public void setClickPosition(int position) {
		// Called by MyPageAdapter for taps on the placeholder carousel pages.
		typeJump(foucsImgList, position);
	}

	class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// Issues every section request again, then reports the refresh as finished after a
			// fixed 2 s, whether or not the replies have arrived.
			initrequestdata();
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {

					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout
							.refreshFinish(0);

					// The no-network toast appears only when FMApplication.getNetType returns -1
					// at that moment.
					if (FMApplication.getNetType() == -1) {
						UserToast.toSetToast(mContext, "无网络连接");
					}

				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

		/**
		 * Nothing is loaded here; the footer is simply closed 2 s later.
		 */
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件加载完毕了哦！
					pullToRefreshLayout
							.loadmoreFinish(0);

				}
			}.sendEmptyMessageDelayed(0, 2000);
		}
	}

	/** 故事轮播adapter */
	class RecommendFocusPageAdapter extends PagerAdapter {

		/**
		 * Reports 1000 pages so the carousel can keep going past the last image. Each page shows
		 * the image at position % size; for example, page 7 with 3 images shows image 1.
		 */
		@Override
		public int getCount() {
			return 1000;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			View view = View.inflate(mContext, R.layout.viewpager_item_layout,
					null);

			ImageView iv = (ImageView) view.findViewById(R.id.iv);

			imageLoader.displayImage(
					foucsImgList.get(position % foucsImgList.size()).getPic(),
					iv, options);

			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 页数多于图片数，按取余后的下标跳转
					typeJump(foucsImgList, position % foucsImgList.size());
				}
			});

			// The inflated page is both added to the container and returned as its key, which
			// isViewFromObject compares by identity.
			container.addView(view);

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/** 头部滑动广告页 滑动适配器 */
	class GuidePageListener implements ViewPager.OnPageChangeListener {

		/**
		 * Moves the red indicator dot to follow the carousel page.
		 */
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {
			// Acts only on the first scroll callback at a new position, so the offset used is the
			// one reported by that callback.
			if (indexPage != position) {
				indexPage = position;
				currentItem = position;

				int pointIndex = position % foucsImgList.size();
				int len;
				if (pointIndex == 0) {
					len = 0;
				} else {
					// Example: with a pitch of 48 px, pointIndex 2 and an offset of 0.25, the dot
					// sits at 12 + 96 = 108 px. Index 0 always snaps the dot to 0.
					len = (int) (mPointWidth * offset) + mPointWidth
							* pointIndex;
				}

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_red_point
						.getLayoutParams();
				params.leftMargin = len;
				view_red_point.setLayoutParams(params);

			}
		}

		@Override
		public void onPageSelected(int arg0) {
		}
	}

	/**
	 * 猜你喜欢，小编推荐，火热社区通用方法
	 * 
	 * @param smallRecommndList2
	 * @param flp
	 */
	private void initGridData(final List<RecommendBean> smallRecommndList2,
			FlowPopulateLayout flp) {
		// Clears the layout so a refreshed list replaces the previous items.
		flp.removeAllViews();

		for (int i = 0; i < smallRecommndList2.size(); i++) {
			View view = View.inflate(mContext, R.layout.gridview_item, null);
			TextView tv = (TextView) view.findViewById(R.id.tv);
			ImageView iv = (ImageView) view.findViewById(R.id.iv);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
			// The image height is the cell width minus 12 dp; for example, 348 - 36 = 312 px if
			// dip2px returns 36.
			params.height = width_item - DensityUtil.dip2px(mContext, 12);
			iv.setLayoutParams(params);
			final RecommendBean recommendBean = smallRecommndList2.get(i);
			tv.setText(recommendBean.getTitle());

			imageLoader.displayImage(recommendBean.getPic2(), iv, options);

			// Captures the index and the list passed in, so each tap looks up its item in the list
			// that was shown when the item was built.
			final int j = i;
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					typeJump(smallRecommndList2, j);
				}
			});
			// On screens of exactly 1440x2560 or 1080x1920, each cell is 5 px narrower than
			// width_item. Every other size, including those screens in landscape, uses width_item.
			if (screenHeight_rong == 2560 && screenWidth_rong == 1440) {
				flp.addView(view, width_item - 5,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
			} else if (screenHeight_rong == 1920 && screenWidth_rong == 1080) {
				flp.addView(view, width_item - 5,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
			} else {
				flp.addView(view, width_item, RelativeLayout.LayoutParams.WRAP_CONTENT);
			}
		}
	}

	/** 精品播客 */
	private void initBestData() {
		// Uses the same cell sizing as initGridData, shows the node name under the title, and
		// looks up taps in the jingPingBoKeList field as it is at tap time.
		flp_best_caster.removeAllViews();
		for (int i = 0; i < jingPingBoKeList.size(); i++) {
			View view = View.inflate(mContext,
					R.layout.discovery_grid2_item_layout, null);
			TextView ft_title = (TextView) view.findViewById(R.id.ft_title);
			TextView ft_describe = (TextView) view
					.findViewById(R.id.ft_discribe);
			ImageView riv = (ImageView) view.findViewById(R.id.riv);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) riv.getLayoutParams();
			params.height = width_item - DensityUtil.dip2px(mContext, 12);
			riv.setLayoutParams(params);
			final RecommendBean findBean = jingPingBoKeList.get(i);
			ft_title.setText(findBean.getTitle());
			ft_describe.setText(findBean.getNode_name());

			imageLoader.displayImage(findBean.getPic2(), riv, options);
			final int j = i;
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					typeJump(jingPingBoKeList, j);
				}
			});

			if (screenHeight_rong == 2560 && screenWidth_rong == 1440) {
				flp_best_caster.addView(view, width_item - 5,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
			} else if (screenHeight_rong == 1920 && screenWidth_rong == 1080) {
				flp_best_caster.addView(view, width_item - 5,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
			} else {
				flp_best_caster.addView(view, width_item,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
			}
		}
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
		// Passes every result through setData as well, so the section codes are handled here too
		// before the code 200 check.
		setData(result, code);
		// Code 200 is parsed as the radio frequency list. A non-empty list posts message 12, which
		// opens the channel picked by radioJumpId.
		if (code == 200) {
			listfrequency = JSON.parseArray(result, FrequencyBean.class);
			if (IsNonEmptyUtils.isList(listfrequency))
				handler.sendEmptyMessage(12);
		}
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		if (code == Configs.recommendToProgramListCode) {
			findList = JSON.parseArray(result, FindListBean.class);
			// An empty or unparsed list shows a resource error toast instead of opening a program.
			if (findList != null && findList.size() > 0)
				handler.sendEmptyMessage(13);
			else
				UserToast.toSetToast(mContext, "资源错误");
		} else if (code == 100) {

			// Applies the focus images from this path whether or not the device is online, unlike
			// setData, and then rebuilds the carousel through message 2.
			foucsImgList = JSON.parseArray(result, RecommendBean.class);
			if (IsNonEmptyUtils.isList(foucsImgList)) {
				listPerson1 = foucsImgList;
				handler.sendEmptyMessage(2);
			}

		}
	}

}
