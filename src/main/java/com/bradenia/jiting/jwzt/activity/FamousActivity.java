/*
 * Shows a screen of famous-person entries: an auto-advancing banner pager with indicator dots, a
 * two-column list of cards, a channel filter popup and a sort-by-followers toggle. Requests go out
 * through the inherited RequestData and RequestNoDateCache calls, and their results come back in
 * the initData* callbacks. Those callbacks parse the JSON into commlist, mingZuiList or
 * list_all_commumity and post a message to handler, which rebuilds the UI on the main thread.
 * Message 9 sets up the pager, 10 redraws the cards, 11 builds the filter popup, and 0 advances
 * the banner and reposts itself every 3 seconds. Because commlist is shared by the card views, the
 * sort toggle and the click handlers, each change to it is followed by message 10.
 */
package com.bradenia.jiting.jwzt.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.adapter.GridListAdapter;
import com.bradenia.jiting.jwzt.app.BaseActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.FamousListBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.bean.RecommendBean;
import com.bradenia.jiting.jwzt.fragment.FrequencyBean;
import com.bradenia.jiting.jwzt.request.interfaces.ScrollVerticalListener;
import com.bradenia.jiting.jwzt.untils.AnimationUtils;
import com.bradenia.jiting.jwzt.untils.DensityUtil;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.MobileInfo;
import com.bradenia.jiting.jwzt.untils.ParseJsonUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.CustomProgressDialog;
import com.bradenia.jiting.jwzt.view.LazyScrollView;
import com.bradenia.jiting.jwzt.view.NoInterceptViewPager;
import com.bradenia.jiting.jwzt.view.PullToRefreshLayout;
import com.bradenia.jiting.jwzt.view.PullableScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 名嘴
 * 
 */
@SuppressLint("HandlerLeak")
public class FamousActivity extends BaseActivity implements View.OnClickListener,
		LazyScrollView.OnScrollListener {
	/**
	 * Current card data. Sorting by follower count reorders it in place, and every card click
	 * looks an entry up in it by index.
	 */
	private List<FamousListBean> commlist;
	/**
	 * Channel list for the filter popup. After setData runs, index 0 is the synthetic "all
	 * channels" entry.
	 */
	private List<FrequencyBean> list_all_commumity;
	int screenWidth;
	private ImageView iv_back;
	private TextView tv_findname;
	private LinearLayout layout02;
	private LinearLayout layout01;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private LazyScrollView lazyScrollView;
	private int y;
	private TextView tv_frequence;
	private TextView tv_hot;
	private TextView tv_focus;
	private ImageView iv_search;
	private PopupWindow popupWindow;
	private Drawable grey_arrow_down;
	private Drawable grey_arrow_up;
	private Drawable red_arrow_down;
	private Drawable red_arrow_up;
	/**
	 * Whether a specific channel was picked. Once set it stays true, so the filter arrow remains
	 * red after later dismissals.
	 */
	private boolean isFiltered;
	private boolean isFocused;
	private boolean isHot;
	/**
	 * Sort state of the list: true while commlist is ordered by follower count, false while it
	 * holds server order.
	 */
	private boolean isGZD;
	/**
	 * -1 means no section is expanded; fade resets it to this value.
	 */
	private int current_expanded = -1;
	FMApplication fmapp;
	CustomProgressDialog progressDialogs;

	private FMApplication application;
	private LoginResultBean loginBean;
	/**
	 * Raw JSON of the last card list. Sorting reorders commlist in place, so server order is
	 * restored by parsing this again.
	 */
	private String commlistYuan;
	private PullableScrollView sv;
	private NoInterceptViewPager pager;
	/**
	 * Banner position counter. Message 0 increments it, and onPageScrolled overwrites it when the
	 * user swipes.
	 */
	private int currentItem = 0;
	/**
	 * Last pager position seen by onPageScrolled, used to react only when the position changes.
	 */
	private int indexPage;
	private List<RecommendBean> mingZuiList = new ArrayList<RecommendBean>();
	private LinearLayout ll_points_group;
	private View view_red_point;
	/**
	 * Pixel distance between the left edges of two adjacent dots. It is measured after layout and
	 * stays 0 until then.
	 */
	private int mPointWidth;
	private PullToRefreshLayout prf_famous;
	/**
	 * Page size and page number formatted into the list URL. currentPage is reset to 0 only by
	 * pull-to-refresh.
	 */
	private int pageSize = 15;
	private int currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are bound by findViewById() below before any request starts, because the response
		// callbacks use them.
		setContentView(R.layout.famous_layout);
		fmapp = ((FMApplication) this.getApplication());
		MobclickAgent.setScenarioType(this,
				MobclickAgent.EScenarioType.E_UM_NORMAL);
		application = (FMApplication) getApplication();
		loginBean = application.getLoginResultBean();
		// Images are cached on disk only, not in memory, and the same placeholder is used for
		// loading, empty URI and failure.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.replace)
				.showImageForEmptyUri(R.drawable.replace)
				.showImageOnFail(R.drawable.replace).cacheInMemory(false)
				.cacheOnDisk(true).build();
		imageLoader = ImageLoader.getInstance();

		grey_arrow_up = getResources()
				.getDrawable(R.drawable.grey_arrow_up);
		grey_arrow_down = getResources().getDrawable(
				R.drawable.grey_arrow_down);
		red_arrow_down = getResources()
				.getDrawable(R.drawable.red_arrow_down);
		red_arrow_up = getResources().getDrawable(
				R.drawable.red_arrow_up);
		// setCompoundDrawables draws with the drawable's existing bounds, so bounds are set here
		// once. Without them the arrows would have zero size and not show.
		grey_arrow_up.setBounds(0, 0, grey_arrow_up.getMinimumWidth(),
				grey_arrow_up.getMinimumHeight());

		grey_arrow_down.setBounds(0, 0, grey_arrow_down.getMinimumWidth(),
				grey_arrow_down.getMinimumHeight());

		red_arrow_down.setBounds(0, 0, red_arrow_down.getMinimumWidth(),
				red_arrow_down.getMinimumHeight());

		red_arrow_up.setBounds(0, 0, red_arrow_up.getMinimumWidth(),
				red_arrow_up.getMinimumHeight());
		findViewById();
		initData();
		// Keeps the outer scroll view at the top when the screen opens.
		sv.smoothScrollTo(0, 0);

		iv_back.setOnClickListener(this);
		iv_search.setOnClickListener(this);

		tv_findname.setText("名嘴");
		// Starts the card list and channel list requests; initData above has already started the
		// banner request.
		initListDate();
	}

	/**
	 * 初始化gridViewe单元格
	 */
	private void initGridView() {
		// Builds the channel filter popup from list_all_commumity. It runs only from message 11,
		// so popupWindow stays null until the channel list arrives.
		View contentView = View.inflate(this, R.layout.famous_grid_layout, null);
		GridView gv = (GridView) contentView.findViewById(R.id.gv);
		gv.setAdapter(new GridListAdapter(this, list_all_commumity));
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				tv_frequence.setCompoundDrawables(null, null, red_arrow_down,
						null);
				isFiltered = true;
				tv_frequence.setText(list_all_commumity.get(position).getName());

				showLoadingDialogFag(FamousActivity.this, "", "");
				// Row 0 is the synthetic "all channels" entry, which has no channel ID, so it
				// sends the same empty channel value that the default list uses.
				if (position == 0) {
					initfrequency("");
				} else {
					initfrequency(list_all_commumity.get(position)
							.getChannelID());
				}
				popupWindow.dismiss();
			}
		});
		// The final true makes the popup focusable. Together with the background drawable and
		// outside-touchable flag, this lets a touch outside or the back key dismiss it.
		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Restores the filter arrow on every dismissal: red once a channel was chosen, grey
		// otherwise.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (isFiltered) {
					tv_frequence.setCompoundDrawables(null, null,
							red_arrow_down, null);
				} else {
					tv_frequence.setCompoundDrawables(null, null,
							grey_arrow_down, null);
				}
			}
		});
	}

	/**
	 * 获取名嘴
	 */
	private void initData() {
		// Asks for the banner both through RequestData and through the cache path under the same
		// cache key. Results for mingZuiFocusCode are handled in initDataNetOrNoCache.
		if (IsNonEmptyUtils.isNet(FamousActivity.this)) {
			String cacheKey_img = Configs.Url_mingZuiFocus + "get";
			RequestData(Configs.Url_mingZuiFocus, cacheKey_img,
					Configs.mingZuiFocusCode);
			RequestNoDateCache(Configs.Url_mingZuiFocus, cacheKey_img,
					Configs.mingZuiFocusCode);// 获取缓存数据
		} else {
			UserToast.toSetToast(FamousActivity.this, getResources()
					.getString(R.string.noNetWork));
		}

	}

	/**
	 * 获取默认名嘴列表
	 */

	private void initListDate() {
		// Loads the unfiltered first page of cards and the channel list. The loading dialog shown
		// here is dismissed when message 10 draws the cards.
		if (IsNonEmptyUtils.isNet(FamousActivity.this)) {
			showLoadingDialogFag(FamousActivity.this, "", "");
			String cacheKey_img;
			// The user ID fills two URL slots. A logged-out user gets empty strings there, and the
			// last slot is the channel ID, left empty for all channels.
			if (loginBean != null) {
				cacheKey_img = String.format(Configs.Url_Mingzui,
						loginBean.getUserID(), loginBean.getUserID(),
						MobileInfo.getIMEI(FamousActivity.this), 0, pageSize,
						MobileInfo.getVersionName(FamousActivity.this),
						currentPage,"");
			} else {
				cacheKey_img = String.format(Configs.Url_Mingzui, "",
						"",
						MobileInfo.getIMEI(FamousActivity.this), 0, pageSize,
						MobileInfo.getVersionName(FamousActivity.this),
						currentPage,"");
			}
			RequestNoDateCache(cacheKey_img, cacheKey_img + "get",
					Configs.CommunityAttr);// 获取默认列表缓存数据

			// Requests the channel list; its result reaches setData and becomes the popup grid.
			String radiostation = Configs.Url_Radio_frequency + "100" + "get";
			RequestData(Configs.Url_Radio_frequency + "100", radiostation,
					Configs.attr_frequency);// 网络请求电台列表

		} else {
			UserToast.toSetToast(FamousActivity.this, getResources()
					.getString(R.string.noNetWork));

		}

	}

	/**
	 * 根据频道ID获取名嘴列表
	 * 
	 * @param freqID
	 */
	private void initfrequency(String freqID) {
		// Builds the same list URL as initListDate, with the chosen channel in the last slot.
		// currentPage is not reset here, so it keeps its current value.
		String cacheKey_img;
		if (loginBean != null) {
			cacheKey_img = String.format(Configs.Url_Mingzui,
					loginBean.getUserID(), loginBean.getUserID(),
					MobileInfo.getIMEI(FamousActivity.this), 0, pageSize,
					MobileInfo.getVersionName(FamousActivity.this),
					currentPage,freqID);
		} else {
			cacheKey_img = String.format(Configs.Url_Mingzui, "",
					"",
					MobileInfo.getIMEI(FamousActivity.this), 0, pageSize,
					MobileInfo.getVersionName(FamousActivity.this),
					currentPage,freqID);
		}
		if (IsNonEmptyUtils.isNet(FamousActivity.this)) {
			RequestNoDateCache(cacheKey_img, cacheKey_img + "get",
					Configs.CommunityAttr);
		} else {
			UserToast.toSetToast(FamousActivity.this, getResources()
					.getString(R.string.noNetWork));
		}
	}

	/**
	 * Sorts commlist by follower count and redraws. With no data loaded yet it clears isGZD, so
	 * the next tap tries to sort again, and closes the dialog the click opened.
	 */
	private void initGuanzhuDu() {
		if (commlist == null) {
			isGZD = false;
			dismisLoadingDialogFag();
			return;
		}
		commlist = PaiXu(commlist);
		System.out.println("" + commlist);
		handler.sendEmptyMessage(10);
	}

	/**
	 * Sorts the given list in place and returns the same instance.
	 */
	private List<FamousListBean> PaiXu(List<FamousListBean> list) {
		Collections.sort(list, new MyCompartor());
		return list;
	}

	/**
	 * 对集合根据关注度排序
	 * 
	 */
	class MyCompartor implements Comparator<FamousListBean> {

		@Override
		public int compare(FamousListBean lhs, FamousListBean rhs) {
			// Descending order by follower count. With counts 5 and 12, comparing (5, 12) gives 12
			// - 5 = 7, which is positive, so the 12-follower entry sorts first.
			return new Integer(rhs.getFavCount())
					- (new Integer(lhs.getFavCount()));
		}

	}

	/**
	 * 初始化从布局文件获取控件对象
	 */
	private void findViewById() {
		sv = (PullableScrollView) findViewById(R.id.sv);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		tv_frequence = (TextView) findViewById(R.id.tv_frequence);
		tv_hot = (TextView) findViewById(R.id.tv_hot);
		tv_focus = (TextView) findViewById(R.id.tv_focus);
		prf_famous = (PullToRefreshLayout) findViewById(R.id.prf_famous);
		prf_famous.setOnRefreshListener(new MyListener());
		tv_frequence.setOnClickListener(this);
		tv_hot.setOnClickListener(this);
		tv_focus.setOnClickListener(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		pager = (NoInterceptViewPager) findViewById(R.id.vp);
		// 获取屏幕的信息
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// The banner height is 40% of the screen width; for example, a 1080 px wide screen gives a
		// 432 px high pager.
		int screenHeight = (int) ((double) screenWidth * 0.4);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				screenWidth, screenHeight);
		pager.setLayoutParams(layoutParams);
		tv_findname = (TextView) findViewById(R.id.tv_findName);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		ll_points_group = (LinearLayout) findViewById(R.id.ll_point_group);
		view_red_point = findViewById(R.id.view_red_point);
		lazyScrollView = (LazyScrollView) findViewById(R.id.lazyscrollview);
		lazyScrollView.getView();
		lazyScrollView.setOnScrollListener(this);
		layout01 = (LinearLayout) findViewById(R.id.layout01);
		layout02 = (LinearLayout) findViewById(R.id.layout02);
	}

	/**
	 * Redraws the cards from scratch by clearing both columns. Items alternate between columns via
	 * y: with five items, layout01 gets 0, 2 and 4, and layout02 gets 1 and 3.
	 */
	private void addImage(int current_page, int count) {
		layout01.removeAllViews();
		layout02.removeAllViews();
		y = 0;
		for (int x = current_page * count; x < ((current_page + 1) * count)
				&& x < count; x++) {
			addBitMapToImage(commlist.get(x).getPic(), y, x);
			y++;
			if (y >= 2)
				y = 0;
		}
	}

	/**
	 * Pull-down reloads the first unfiltered page; pull-up only closes the load-more indicator.
	 */
	class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			currentPage=0;
			String cacheKey_img;
			if (loginBean != null) {
				cacheKey_img = String.format(Configs.Url_Mingzui,
						loginBean.getUserID(), loginBean.getUserID(),
						MobileInfo.getIMEI(FamousActivity.this), 0, pageSize,
						MobileInfo.getVersionName(FamousActivity.this),
						currentPage,"");
			} else {
				cacheKey_img = String.format(Configs.Url_Mingzui, "",
						"",
						MobileInfo.getIMEI(FamousActivity.this), 0, pageSize,
						MobileInfo.getVersionName(FamousActivity.this),
						currentPage,"");
			}
			if (IsNonEmptyUtils.isNet(FamousActivity.this)) {
				RequestNoDateCache(cacheKey_img, cacheKey_img + "get",
						Configs.CommunityAttr);
			} else {
			 UserToast
			 .toSetToast(
			 FamousActivity.this,
			 getResources().getString(
			 R.string.noNetWork));
			}
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 告诉控件刷新完毕
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
	}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// No request is made on load-more; the footer closes after 2 seconds.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

	}
	/**
	 * Inflates one card for commlist[l] and adds it to column yss, which is 0 or 1. The item image
	 * comes from commlist[l], and the view's ID and tag both hold l.
	 */
	public void addBitMapToImage(String imagePath, int yss, int l) {
		View view = LayoutInflater.from(this).inflate(R.layout.item_image,
				null);
		view.setId(l);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_person);
		TextView lanmu = (TextView) view.findViewById(R.id.lanmu);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
		// Strips every occurrence of "广播" from the channel name before showing it.
		lanmu.setText(commlist.get(l).getChannelName().replaceAll("广播", ""));
		tv_name.setText(commlist.get(l).getName());
		tv_count.setText(commlist.get(l).getFavCount() + "人关注");
		imageLoader.displayImage(commlist.get(l).getPic(), imageView, options);
		view.setTag(l);
		if (yss == 0)
			layout01.addView(view);
		else if (yss == 1)
			layout02.addView(view);
		/**
		 * 点击跳转
		 */

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到详情
				Intent intent = new Intent(FamousActivity.this,
						FamousDetailActivity.class);
				// Resolves the clicked card through its view ID, which is the list index. The
				// lookup reads commlist at click time, so any reorder must be followed by a
				// redraw.
				intent.putExtra("bean",(Serializable)  commlist.get(new Integer(
						v.getId())));
				startActivity(intent);
			}
		});

	}

	/**
	 * Reports 1000 pages and maps each position onto mingZuiList with modulo, so the banner
	 * appears to loop. For example, with 3 banners, position 7 shows item 1.
	 */
	class FamTopPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 1000;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			View view = View.inflate(FamousActivity.this,
					R.layout.viewpager_item_layout, null);
			ImageView iv = (ImageView) view.findViewById(R.id.iv);
			// Depends on mingZuiList being non-empty; the adapter is set only after message 9,
			// which is sent only for a non-empty list.
			imageLoader.displayImage(
					mingZuiList.get(position % mingZuiList.size()).getPic(), iv,
					options);

			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FamousActivity.this,
							FamousDetailFromRecommendActivity.class);
					intent.putExtra("id", mingZuiList.get(position % mingZuiList.size()).getID());
					startActivity(intent);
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

	public ImageView getImageview() {

		ImageView imageView = new ImageView(this);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(layoutParams);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setPadding(2, 0, 2, 25);
		return imageView;
	}

	/**
	 * Runs every UI update on the main thread; message codes are described in the overview.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9:
				pagrAdpater();
				break;
			case 10:
				dismisLoadingDialogFag();
				// Passes size() as the count, so addImage draws every item. currentPage is reset
				// to 0 only on pull-to-refresh.
				addImage(currentPage, commlist.size());
				break;
			case 0:
				currentItem++;
				// The counter wraps onto the list size: with 3 banners, a counter of 4 selects
				// page 1. The handler then posts message 0 again, keeping the 3-second cycle going
				// until onDestroy clears the queue.
				int currentpage = currentItem % mingZuiList.size();
				System.out.println(">>>>>>>>>>>>>>>>>"+System.currentTimeMillis()+"<>"+currentpage+"<>"+currentItem);
				pager.setCurrentItem(currentpage);
				handler.sendEmptyMessageDelayed(0, 3000);
				break;
			case 11:
				initGridView();
				break;
			}
		}
	};

	/**
	 * Creates the dots before setting the adapter. addPoints also posts the first auto-advance
	 * message.
	 */
	public void pagrAdpater() {
		addPoints();
		pager.setAdapter(new FamTopPagerAdapter());
		// 滑动监听
		pager.setScrollListener(new ScrollVerticalListener() {

			@Override
			public void canPullUp() {
				sv.setPullDownable(true);
				sv.setPullUpable(true);
			}

			@Override
			public void canPullDown() {
				sv.setPullDownable(true);
				sv.setPullUpable(true);
			}

			@Override
			public void cantPull() {
				sv.setPullDownable(false);
			}
		});
		pager.setOnPageChangeListener(new GuidePageListener());
	}

	/**
	 * viewpage滑动监听
	 * 
	 */
	class GuidePageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		/**
		 * Moves the red dot whenever the position changes: leftMargin = mPointWidth * (pageIndex +
		 * offset). For example, with mPointWidth 16 px, pageIndex 2 and offset 0.5, the margin is
		 * 8 + 32 = 40 px. Page 0 always snaps it to 0.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			if (indexPage != position) {
				indexPage = position;
				currentItem = position;

				int pageIndex = position % mingZuiList.size();

				int len;
				if (pageIndex == 0) {
					len = 0;
				} else {
					len = (int) (mPointWidth * positionOffset) + mPointWidth
							* pageIndex;
				}

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_red_point
						.getLayoutParams();
				params.leftMargin = len;// 左边距
				view_red_point.setLayoutParams(params);

			}

		}

		@Override
		public void onPageSelected(int arg0) {

		}

	}

	/**
	 * 添加自定义点
	 * 
	 *
	 */
	private void addPoints() {
		// Adds one grey dot per banner. Each dot is 8dp square, and every dot after the first has
		// an 8dp left margin.
		ll_points_group.removeAllViews();
		for (int i = 0; i < mingZuiList.size(); i++) {
			View point = new View(this);
			point.setBackgroundResource(R.drawable.shape_point_gray);

			int px=DensityUtil.dip2px(this, 8);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					px, px);
			if (i > 0) {
				params.leftMargin = px;
			}

			point.setLayoutParams(params);
			ll_points_group.addView(point);
		}

		// 布局完成后计算相邻两点的间距
		if (ll_points_group.getChildCount() > 1) {
			ll_points_group.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							ll_points_group.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
							mPointWidth = ll_points_group.getChildAt(1)
									.getLeft()
									- ll_points_group.getChildAt(0).getLeft();
						}
					});
		}

		handler.sendEmptyMessageDelayed(0, 3000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_search:
			Intent intent = new Intent(FamousActivity.this,
					SearchActivity.class);
			startActivity(intent);
			break;

		case R.id.tv_frequence:
			// The popup exists only after the channel list has loaded; until then, taps on the
			// filter label are ignored.
			if (popupWindow == null) {
				break;
			}
			popupWindow.showAsDropDown(tv_frequence);
			tv_frequence
					.setCompoundDrawables(null, null, red_arrow_down, null);
			break;
		case R.id.tv_hot:

			
			// Flips the hot flag and switches the arrow between red and grey; no reload or reorder
			// follows.
			isHot = !isHot ? true : false;
			if (isHot) {
				tv_hot.setCompoundDrawables(null, null, red_arrow_down, null);
					
				
			} else {
				tv_hot.setCompoundDrawables(null, null, grey_arrow_down, null);
			}
			break;
		case R.id.tv_focus:

			isFocused = !isFocused ? true : false;
			if (isFocused) {
				tv_focus
						.setCompoundDrawables(null, null, red_arrow_down, null);
			} else {
				tv_focus
						.setCompoundDrawables(null, null, grey_arrow_down, null);
			}
			showLoadingDialogFag(FamousActivity.this, "", "");
			// 显示 关注度排序
			if(isGZD){
				isGZD=false;
				commlist=ParseJsonUtils.getFamouseData(commlistYuan);
				if (IsNonEmptyUtils.isList(commlist)) {
					Message message = new Message();
					message.what = 10;
					handler.sendMessage(message);
				}
			}else{
				isGZD=true;
				initGuanzhuDu();
			}

			break;

		}
	}

	private void fadeAll() {
		tv_frequence.setBackgroundResource(R.drawable.community_arrow_grey);
		tv_hot.setBackgroundResource(R.drawable.community_arrow_grey);
		tv_focus.setBackgroundResource(R.drawable.community_arrow_grey);
	}

	/**
	 * Animates the view up, hides it, greys the label background and marks that no section is
	 * expanded.
	 */
	private void fade(View view, TextView tv) {
		AnimationUtils.scaleDownFromTop(view);
		view.setVisibility(View.GONE);
		tv.setBackgroundResource(R.drawable.community_arrow_grey);
		current_expanded = -1;
	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
		setData(result, code);
	}

	/**
	 * Only the channel list is handled here. The names are trimmed, then a nameless-ID "全部频道"
	 * entry is put at index 0, before the popup is built by message 11.
	 */
	private void setData(String result, int code) {
		if (code == Configs.attr_frequency) {
			list_all_commumity = JSON
					.parseArray(result, FrequencyBean.class);
			if (IsNonEmptyUtils.isList(list_all_commumity)) {
				trim();
				FrequencyBean bean = new FrequencyBean();
				bean.setName("全部频道");
				list_all_commumity.add(0, bean);
				handler.sendEmptyMessage(11);
			}
		}
	}
	@Override
	protected void initDataOnStart(String result, int code) {

	}

	@Override
	protected void initDataOnFailure(String failure, int code) {
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
		setData(result, code);
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		// A card list result saves the raw JSON for later unsort and parses it into commlist. A
		// banner result replaces mingZuiList and triggers the pager setup only when the list is
		// non-empty.
		if (code == Configs.CommunityAttr) {
			if (result != null && !result.equals("")) {
				commlistYuan=result;
				commlist = ParseJsonUtils.getFamouseData(result);
				Message message = new Message();
				message.what = 10;
				handler.sendMessage(message);
			}
		} else if (code == Configs.mingZuiFocusCode) {
			mingZuiList = JSON.parseArray(result, RecommendBean.class);
			if (IsNonEmptyUtils.isList(mingZuiList)) {
				handler.sendEmptyMessage(9);
			}
		}
	}

	@Override
	public void onScroll() {
	}

	@Override
	public void onBottom() {
	}

	@Override
	public void onTop() {
	}

	/**
	 * Keeps one dialog instance and shows it only if not already visible. A back press removes it
	 * completely and closes the activity.
	 */
	public void showLoadingDialogFag(Context mContext, String titleStr,
			String contentStr) {
		if (progressDialogs == null) {
			progressDialogs = CustomProgressDialog.createDialog(this);
			progressDialogs.setMessage(contentStr);
			progressDialogs.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Key codes 84 (search) and 4 (back) are Android's KeyEvent constants.
					// Returning true consumes every key, so none reaches the activity.
					switch (keyCode) {
					case 84:
						break;
					case 4:
						if (progressDialogs != null) {
							progressDialogs.dismiss();
							// Nulling the field makes the next call build a new dialog.
							progressDialogs = null;
						}
						finish();
						break;
					default:
						break;
					}
					return true;
				}
			});
		}
		if (progressDialogs != null) {
			if (!progressDialogs.isShowing()) {
				progressDialogs.show();
			}
		}
	}

	public void dismisLoadingDialogFag() {
		// The instance is kept after dismiss, so the next show reuses it.
		if (progressDialogs != null) {
			progressDialogs.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		FMApplication.setContext(this);
	}

	@Override
	protected void onDestroy() {
		// Removing all queued messages stops the self-reposting banner cycle and keeps later UI
		// updates off a destroyed activity.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Drops the first two characters of every channel name. Each name must have at least two
	 * characters, or substring throws.
	 */
	private void trim(){
		for (int i = 0; i < list_all_commumity.size(); i++) {
			FrequencyBean fb=list_all_commumity.get(i);
			fb.setName(fb.getName().substring(2));
		}
	}
}
