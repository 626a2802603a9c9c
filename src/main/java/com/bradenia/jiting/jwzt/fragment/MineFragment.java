/*
 * Builds the personal-center screen: a header with avatar, name, points and rank tier when logged
 * in (or a login prompt when not), up to two joined activities, and rows that open other screens,
 * most of them only for a logged-in user. onCreateView sets up image options, reads the installed
 * version code, starts the page-address and activity requests through initDate, and registers a
 * login broadcast receiver. Each onResume reloads the joined-activity database and application
 * state, re-binds views in findView, then picks the logged-in or logged-out layout. Network
 * results and the broadcast reach the UI through mHandler message codes, sharing the fields apps,
 * loginbean, huodong, huodonglist and webviewbean.
 */
package com.bradenia.jiting.jwzt.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.activity.AboutUsAtivity;
import com.bradenia.jiting.jwzt.activity.AppointmentActivity;
import com.bradenia.jiting.jwzt.activity.BrowseHistoryActivity;
import com.bradenia.jiting.jwzt.activity.CreditActivity;
import com.bradenia.jiting.jwzt.activity.FavoriteActivity;
import com.bradenia.jiting.jwzt.activity.InteractLiveActivity;
import com.bradenia.jiting.jwzt.activity.JiFenShangChengActivity;
import com.bradenia.jiting.jwzt.activity.JiTingMainActivity;
import com.bradenia.jiting.jwzt.activity.LoginActivity;
import com.bradenia.jiting.jwzt.activity.MessageActivity;
import com.bradenia.jiting.jwzt.activity.MineCommunityActivity;
import com.bradenia.jiting.jwzt.activity.MyActivity;
import com.bradenia.jiting.jwzt.activity.MyPrivateLetterActivity;
import com.bradenia.jiting.jwzt.activity.MyRadioAtivity;
import com.bradenia.jiting.jwzt.activity.PrivateSettingActivity;
import com.bradenia.jiting.jwzt.activity.SignDetailActivity;
import com.bradenia.jiting.jwzt.activity.SystemSettingActivity;
import com.bradenia.jiting.jwzt.adapter.MineGridViewAdapter;
import com.bradenia.jiting.jwzt.app.BaseFragment;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.ActivityHuoDongBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.bean.MyActivityHuoDongBean;
import com.bradenia.jiting.jwzt.bean.WebViewBean;
import com.bradenia.jiting.jwzt.dbuntils.MyCanyuHuoDongDBuser;
import com.bradenia.jiting.jwzt.sharesdk.ShareModel;
import com.bradenia.jiting.jwzt.sharesdk.SharePopupWindow;
import com.bradenia.jiting.jwzt.untils.BitmapUtils;
import com.bradenia.jiting.jwzt.untils.DensityUtil;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.CustomSettingArrowView;
import com.bradenia.jiting.jwzt.view.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心
 */
@SuppressLint({ "ValidFragment" })
public class MineFragment extends BaseFragment implements View.OnClickListener {
	// gv
	/** 历史browseHistory 我的收藏favoriteActivity 我的社区 消息message **/
	private GridView gv;
	/** 判断是否登陆 **/
	public static boolean isLogin = false;
	// Context handed to the constructor; every Intent, the receiver registration and the
	// PackageManager lookup go through it, so it must be non-null before onCreateView runs.
	private Context mContext;
	/** 判断登陆后的 **/
	private RoundedImageView iv_headPhoto;
	/** 用户的积分 **/
	private TextView tv_credits;
	/** 用户的 等级此处采取的是等级的类型 99入门 499新兵 2999小将 9999大将 999999 统帅 **/
	private TextView rank;
	/** 详情 **/
	private TextView tv_login, name;
	/** 积分的文本 **/
	private TextView tv_fen;
	// root
	private View view;
	/** 头像 **/
	private RelativeLayout rl_user, rl_user_unlogin;
	// ll
	private LinearLayout ll_activity, ll_activityone, ll_activity2;
	/** 等级 **/
	private Drawable drawable_rank;
	/** 转跳跳转设置 **/
	private CustomSettingArrowView csav_setting,
			csav_my_activity, csav_appointment, csav_about_us, csav_live,
			csav_letter, csav_my_radio, csa_jifensc, csa_share;
	/** 活动图片+ title **/
	private ImageView iv_activity1, iv_activity2;
	private TextView tv_activity1, tv_no_activity, tv_activity2;
	private View bar_under_activity, view_divider;
	/** 数据库中已参加的活动 **/
	private List<MyActivityHuoDongBean> huodong;
	/** 网络获取的活动 **/
	private List<MyActivityHuoDongBean> huodonglist = new ArrayList<MyActivityHuoDongBean>();
	// Snapshot of apps.getLoginResultBean() taken in onResume; null here is what sends grid and
	// row taps to LoginActivity instead of their target screen.
	private LoginResultBean loginbean;
	/** 获取缓存数据 **/
	FMApplication apps;
	/** 各页面的网址 **/
	private WebViewBean webviewbean;
	/** 活动管理保存的数据库 **/
	private MyCanyuHuoDongDBuser joinedActivityDb;
	private CustomSettingArrowView csav_share;
	//加载IMAGE 活动
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	//加载 用户头像
	private ImageLoader imageLoaderHead;
	private DisplayImageOptions optionsHead;
	//确定版本号
	private int versionCode;
	// Kept so onDestroyView can unregister the same instance that onCreateView registered.
	private LoginSuccessReceiver loginReceiver;

	// The non-default constructor is why the class suppresses the ValidFragment lint check at the
	// top.
	public MineFragment(Context context) {
		this.mContext = context;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.mine_layout, container, false);
		// The two option sets differ only in placeholder: strip_default for activity pictures,
		// touxiang for the avatar; both cache in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.strip_default) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.strip_default)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.strip_default) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
		.build();
		
		// ImageLoader.getInstance returns the library's singleton, so this field and
		// imageLoaderHead point at the same loader; only the options passed per call differ.
		imageLoader = ImageLoader.getInstance(); 
		
		optionsHead = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.touxiang) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.touxiang)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.touxiang) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
		.build();
		imageLoaderHead = ImageLoader.getInstance(); 
		//加载版本号
		PackageManager manager;  
		PackageInfo info = null;  
		  
		
		// The installed versionCode is compared in onResume with apps.getVersion().getVerCode() to
		// decide the about-us dot; if the package lookup fails it stays 0, so any positive server
		// code shows the dot.
		manager = mContext.getPackageManager();
		try {
			  info = manager.getPackageInfo(mContext.getPackageName(), 0);
			  versionCode = info.versionCode; 
			  } catch (PackageManager.NameNotFoundException e) {  
			  e.printStackTrace();  
			  } 
		
		
		// Runs before the receiver is registered; apps may still be null here because onResume
		// assigns it later, which initDate handles itself.
		initDate();
		// 注册广播接受
		IntentFilter intentFilter = new IntentFilter();

		// The action string must match the one the login flow broadcasts, or LoginSuccessReceiver
		// never fires.
		intentFilter.addAction("loginSuccess");

		// A new receiver is registered on the context every time the view is created;
		// onDestroyView unregisters it.
		mContext.registerReceiver(loginReceiver = new LoginSuccessReceiver(), intentFilter);

		return view;
	}

	// Looks views up and sets listeners again on every onResume; it must run after the view is
	// inflated and before updateAfterLogin, updateAfterUnLogin or updateMyActivity, which all use
	// these fields.
	private void findView() {

		rl_user = (RelativeLayout) view.findViewById(R.id.rl_user);

		tv_credits = (TextView) view.findViewById(R.id.tv_credits);
		rank = (TextView) view.findViewById(R.id.rank);

		rank.setOnClickListener(this);
		// Shows the rank from the cached point value as soon as views are bound; updateAfterLogin
		// repeats this for the logged-in path.
		if (apps != null && apps.getLoginResultBean() != null && apps.getLoginResultBean().getPoint()!= null) {
			String level = apps.getLoginResultBean().getPoint();
			if (IsNonEmptyUtils.isString(level)) {
				updateLevel(level);
			}
		}

		tv_fen = (TextView) view.findViewById(R.id.fen);
		tv_fen.setOnClickListener(this);
		tv_credits.setOnClickListener(this);

		rl_user_unlogin = (RelativeLayout) view
				.findViewById(R.id.rl_user_unlogin);
		rl_user_unlogin.setOnClickListener(this);
		bar_under_activity = view.findViewById(R.id.bar_under_activity);
		ll_activity = (LinearLayout) view.findViewById(R.id.ll);
		ll_activity.setOnClickListener(this);
		gv = (GridView) view.findViewById(R.id.gv);

		tv_login = (TextView) view.findViewById(R.id.tv_login);
		name = (TextView) view.findViewById(R.id.name);
		iv_headPhoto = (RoundedImageView) view.findViewById(R.id.iv_headPhoto);
		view_divider = (View) view.findViewById(R.id.view_divider);

		tv_login.setOnClickListener(this);

		rl_user.setOnClickListener(this);
		tv_no_activity = (TextView) view.findViewById(R.id.tv_no_activity);
		tv_no_activity.setOnClickListener(this);

		csav_letter = (CustomSettingArrowView) view
				.findViewById(R.id.csav_letter);
		csav_letter.setOnClickListener(this);
		// 添加GridView的适配器
		gv.setAdapter(new MineGridViewAdapter(mContext));
		// Positions 0 to 3 follow the order of MineGridViewAdapter's items; each one opens
		// LoginActivity with loginCode 2 when loginbean is null.
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				switch (position) {

				case 0:

					if (loginbean == null) {

						Intent intent = new Intent(mContext, LoginActivity.class);
						intent.putExtra("loginCode", 2);

						mContext.startActivity(intent);

					} else {

						Intent intent = new Intent(mContext,
								BrowseHistoryActivity.class);

						mContext.startActivity(intent);

					}

					break;

				case 1:

					if (loginbean == null) {

						Intent intent = new Intent(mContext, LoginActivity.class);
						intent.putExtra("loginCode", 2);

						mContext.startActivity(intent);

					} else {

						Intent intent = new Intent(mContext,
								FavoriteActivity.class);
						intent.putExtra("loginCode", 2);
						mContext.startActivity(intent);

					}

					break;
				case 2:
					if (loginbean == null) {

						Intent intent = new Intent(mContext, LoginActivity.class);
						intent.putExtra("loginCode", 2);

						mContext.startActivity(intent);

					} else {
						Intent intent = new Intent(mContext,
								MineCommunityActivity.class);

						mContext.startActivity(intent);

					}

					break;
				case 3:
					if (loginbean != null) {
						// Both message flags are cleared before opening the message screen, so the
						// unread state is considered seen once the user enters it.
						apps.setMessage(false);
						apps.setSystemMessage(false);
						Intent intent = new Intent(mContext, MessageActivity.class);
						mContext.startActivity(intent);
					} else {
						Intent intent = new Intent(mContext, LoginActivity.class);
						intent.putExtra("loginCode", 2);
						mContext.startActivity(intent);
					}
					
					
				break;

				default:

					break;
				}

			}

		});
		ll_activityone = (LinearLayout) view.findViewById(R.id.ll_activity1);
		ll_activity2 = (LinearLayout) view.findViewById(R.id.ll_activity2);
		iv_activity1 = (ImageView) view.findViewById(R.id.iv_activity1);
		iv_activity2 = (ImageView) view.findViewById(R.id.iv_activity2);

		tv_activity1 = (TextView) view.findViewById(R.id.tv_activity1);
		tv_activity2 = (TextView) view.findViewById(R.id.tv_activity2);
		csav_setting = (CustomSettingArrowView) view
				.findViewById(R.id.csav_setting);
		csav_live = (CustomSettingArrowView) view.findViewById(R.id.csav_live);
		csav_about_us = (CustomSettingArrowView) view
				.findViewById(R.id.csav_about_us);

		csav_my_radio = (CustomSettingArrowView) view
				.findViewById(R.id.csav_my_radio);
		csa_jifensc = (CustomSettingArrowView) view
				.findViewById(R.id.csa_jifensc);

		csav_appointment = (CustomSettingArrowView) view
				.findViewById(R.id.csav_appointment);
		csav_my_activity = (CustomSettingArrowView) view
				.findViewById(R.id.csav_my_activity);
		csa_share = (CustomSettingArrowView) view
				.findViewById(R.id.csa_share);

		csav_my_activity.setOnClickListener(this);
		csav_live.setOnClickListener(this);
		csav_setting.setOnClickListener(this);
		csav_about_us.setOnClickListener(this);
		csav_my_radio.setOnClickListener(this);
		csa_jifensc.setOnClickListener(this);
		csav_appointment.setOnClickListener(this);
		csa_share.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; ids without a case here are ignored.
		switch (v.getId()) {

		// 登录和注册
		case R.id.tv_login:
			Intent intent = new Intent(mContext, LoginActivity.class);
			intent.putExtra("loginCode", 2);
			// Request code 0 is used for the login screen, and isLogin is set as soon as that
			// screen is opened, before any result returns.
			startActivityForResult(intent, 0);
			isLogin = true;

			break;

		// 个人设置界面
		case R.id.rl_user:
			Intent intents = new Intent(mContext, PrivateSettingActivity.class);
			// Request code 2 is the one onActivityResult checks.
			startActivityForResult(intents, 2);
			break;

		case R.id.rank:
			Intent intentss = new Intent(mContext, CreditActivity.class);
			mContext.startActivity(intentss);
			break;
		case R.id.tv_credits:
			Intent intentssssss = new Intent(mContext, CreditActivity.class);
			mContext.startActivity(intentssssss);
			break;
		case R.id.fen:
			Intent intentsms = new Intent(mContext, CreditActivity.class);
			mContext.startActivity(intentsms);
			break;
		case R.id.csav_my_activity:
			if (loginbean != null) {

				// huodong is the database list loaded in onResume, so a non-empty list opens
				// MyActivity and an empty one only shows a toast.
				if (huodong.size() > 0) {
					Intent intentn = new Intent(mContext, MyActivity.class);
					startActivity(intentn);
				} else {
					UserToast.toSetToast(mContext, "您还未参加活动");
				}

			} else {

				Intent intents23 = new Intent(mContext, LoginActivity.class);
				intents23.putExtra("loginCode", 2);

				mContext.startActivity(intents23);

			}
			break;

		case R.id.tv_no_activity:
			UserToast.toSetToast(mContext, "您还未参加活动");
			break;
		case R.id.csav_my_radio:
			// 我的Radio
			if (loginbean != null) {
				Intent intentsjo = new Intent(mContext, MyRadioAtivity.class);
				mContext.startActivity(intentsjo);

			} else {
				Intent intents2343 = new Intent(mContext, LoginActivity.class);
				intents2343.putExtra("loginCode", 2);

				mContext.startActivity(intents2343);

			}

			break;
		case R.id.csav_appointment:
			if (loginbean != null) {
				Intent intentyy = new Intent(mContext, AppointmentActivity.class);
				mContext.startActivity(intentyy);

			} else {

				Intent intentyylg = new Intent(mContext, LoginActivity.class);
				intentyylg.putExtra("loginCode", 2);

				mContext.startActivity(intentyylg);

			}

			break;
		case R.id.csav_letter:

			if (loginbean != null) {
				csav_letter.setDot_visibility(false);
				apps.setMyLetter(false);
				Intent intentmyss = new Intent(mContext,
						MyPrivateLetterActivity.class);
				mContext.startActivity(intentmyss);
			} else {

				Intent intentmessage = new Intent(mContext, LoginActivity.class);

				mContext.startActivity(intentmessage);

			}
			break;

		case R.id.csa_jifensc:
			// The shop URL comes from webviewbean.getShop(), so both a login and loaded page
			// addresses are needed; if either is missing, LoginActivity opens instead.
			if (loginbean != null && webviewbean != null) {

				Intent intentjifen = new Intent(mContext,
						JiFenShangChengActivity.class);
				intentjifen.putExtra("url", webviewbean.getShop());
				intentjifen.putExtra("title", "积分商城");

				mContext.startActivity(intentjifen);
			} else {

				Intent intentjfmessage = new Intent(mContext, LoginActivity.class);
				intentjfmessage.putExtra("loginCode", 2);
				mContext.startActivity(intentjfmessage);

			}
			break;
		// 转跳直播
		case R.id.csav_live:

			Intent int_live = new Intent(mContext, InteractLiveActivity.class);
			mContext.startActivity(int_live);
			break;
		// 关于我们
		case R.id.csav_about_us:

			Intent intent_about_us = new Intent(mContext, AboutUsAtivity.class);
			// webviewbean comes from the network request started in initDate and may still be null
			// at this point; the screen then opens without the page addresses.
			if (webviewbean != null) {
				intent_about_us.putExtra("url", webviewbean.getAbout());
				intent_about_us.putExtra("urlhelp", webviewbean.getHelp());
			}
			
			mContext.startActivity(intent_about_us);
			break;
		// 分享界面
		case R.id.csa_share:

			postShare(getActivity());
			
			break;
		// 系统设置
		case R.id.csav_setting:
			Intent intent_setting = new Intent(mContext,
					SystemSettingActivity.class);
			if (webviewbean != null) {
				intent_setting.putExtra("url", webviewbean.getCopyright());
			}
			mContext.startActivity(intent_setting);
			break;

		}

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registerReceiver call in onCreateView.
		mContext.unregisterReceiver(loginReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A fresh database helper is made and its cache cleared before querying, so huodong
		// reflects the current stored joined activities.
		joinedActivityDb = new MyCanyuHuoDongDBuser(getActivity());
		joinedActivityDb.clearCache();
		// Calling initDate on every resume re-requests the page addresses and, when logged in with
		// an empty database, the activity list.
		initDate();
		huodong = joinedActivityDb.getListall();


		apps = ((FMApplication) getActivity().getApplication());
		loginbean = apps.getLoginResultBean();

		// findView has to come before the update methods below, which write into the views it
		// binds.
		findView();
		// The layout follows apps.isLoginFlag(), while the click handlers follow loginbean; both
		// are read from apps on this resume.
		if (apps.isLoginFlag()) {
			updateAfterLogin();
			updateMyActivity();

		} else {
			updateAfterUnLogin();
		}
		// The main activity's dot and the letter row dot are shown only when there is both a login
		// bean and a set login flag; the letter dot then mirrors apps.isMyLetter().
		if (apps.getLoginResultBean() != null && apps.isLoginFlag()) {
			((JiTingMainActivity) getActivity()).setDot(true);

			if (apps.isMyLetter()) {
				csav_letter.setDot_visibility(true);
			} else {
				csav_letter.setDot_visibility(false);
			}

		} else {
			((JiTingMainActivity) getActivity()).setDot(false);
			csav_letter.setDot_visibility(false);
		}
		if (apps.getVersion() != null){
			// verCode is parsed as an Integer, so a non-numeric value throws
			// NumberFormatException; for example, server "12" against installed 11 shows the dot,
			// and 11 against 11 hides it.
			if ( new Integer(apps.getVersion().getVerCode()).intValue() > versionCode){
				csav_about_us.setDot_visibility(true);
			}else{
				csav_about_us.setDot_visibility(false);
			}
		}else{
			csav_about_us.setDot_visibility(false);
		}
		

	}

	// The cache key is the URL plus "get", and Configs.ActivitiesAttr is the code setData checks
	// for to recognise this response.
	private void initDate() {
		// 加载加载汽车广播活动活动栏目
		String cacheKey_img = Configs.Url_WebViewUrl + "get";
		RequestData(Configs.Url_WebViewUrl, cacheKey_img,
				Configs.ActivitiesAttr);

		// Needed on the first call from onCreateView, which runs before onResume assigns apps.
		if (apps == null) {
			apps = ((FMApplication) getActivity().getApplication());
		}
		if (apps.isLoginFlag()) {
			getActivitiesFromInternet();
		}

	}

	/**
	 * 即我的活动
	 */
	private void updateMyActivity() {
		// Shows at most the first two stored activities; any further entries are not displayed.
		huodong = joinedActivityDb.getListall();
		if (huodong != null && huodong.size() > 0) {
			tv_no_activity.setVisibility(View.INVISIBLE);
			ll_activity.setVisibility(View.VISIBLE);
			ll_activityone.setVisibility(View.VISIBLE);
			bar_under_activity.setVisibility(View.INVISIBLE);
			tv_no_activity.setVisibility(View.INVISIBLE);
			imageLoader.displayImage(huodong.get(0).getPic(), iv_activity1, options);
			tv_activity1.setText(huodong.get(0).getTitle());
			if (huodong.size() == 1) {
				ll_activity2.setVisibility(View.GONE);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_activity1.getLayoutParams();
				// With one activity the first image is made taller, for example a dip2px result of
				// 160 gives 160 * 1.6 + 0.5 = 256.5, cast to 256 px.
				params.height = (int) (DensityUtil.dip2px(mContext, 80.0F) * 1.6 + 0.5);
				iv_activity1.setLayoutParams(params);
				} else if (huodong.size() >= 2) {
				ll_activity2.setVisibility(View.VISIBLE);
				imageLoader.displayImage(huodong.get(1).getPic(), iv_activity2, options);
				tv_activity2.setText(huodong.get(1).getTitle());
				
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_activity1.getLayoutParams();
				// With two activities the first image goes back to 80 dp so both items share the
				// row.
				params.height = DensityUtil.dip2px(mContext, 80.0F);
				iv_activity1.setLayoutParams(params);

			}
			
				view_divider.setVisibility(View.VISIBLE);

		}else{
				// An empty database hands over to message 20, which shows the no-activity text and
				// tries the network list.
				mHandler.sendEmptyMessage(20);
		}
		// The list is queried again at click time; when the database is empty the click falls back
		// to the network list huodonglist.
		ll_activityone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				huodong = joinedActivityDb.getListall();
				if (huodong.size() > 0) {
					IntetToWeb(huodong.get(0));

				} else {
					IntetToWeb(huodonglist.get(0));
				}
			}

		});
		ll_activity2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				huodong = joinedActivityDb.getListall();
				if (huodong.size() > 0) {
					IntetToWeb(huodong.get(1));

				} else {
					IntetToWeb(huodonglist.get(1));

				}
			}

		});
		// Clears the helper's cache after the reads above, matching the clearCache call before the
		// reads in onResume.
		joinedActivityDb.clearCache();

	}

	// Fetches the latest activities only when the database holds no joined activity; the URL is
	// built by formatting Configs.Url_Activitys_Huodong with 20 and 0, and without a network only
	// a toast is shown.
	private void getActivitiesFromInternet() {
		if (joinedActivityDb  == null ){
			joinedActivityDb  = new MyCanyuHuoDongDBuser(getActivity()); 
		}
		if (joinedActivityDb.getListall().size() <= 0) {
			// 加载最新的活动
			String url = String.format(Configs.Url_Activitys_Huodong, 20, 0);
			if(IsNonEmptyUtils.isNet(mContext)){
				String cacheKey_img = url + "get";
				RequestNoDateCache(url, cacheKey_img,Configs.attr_get_activities);
			}else{
				UserToast.toSetToast(mContext, getResources().getString(R.string.noNetWork));
			}

		}
	}

	// Logged-out state: the login prompt and the bar are shown, and the activity block is hidden.
	private void updateAfterUnLogin() {
		bar_under_activity.setVisibility(View.VISIBLE);
		rl_user_unlogin.setVisibility(View.VISIBLE);
		ll_activity.setVisibility(View.GONE);
		tv_no_activity.setVisibility(View.INVISIBLE);
	}

	// Called only when apps.isLoginFlag() is true, and it reads apps.getLoginResultBean() without
	// a null check, so the bean must be set whenever the flag is.
	private void updateAfterLogin() {
		huodong = joinedActivityDb.getListall();
		if (huodong.size() > 0) {
			bar_under_activity.setVisibility(View.INVISIBLE);
		} else {
			bar_under_activity.setVisibility(View.VISIBLE);
		}
		rl_user_unlogin.setVisibility(View.INVISIBLE);
		ll_activity.setVisibility(View.VISIBLE);

		if (IsNonEmptyUtils.isString(apps.getLoginResultBean().getPhoto()) ) {
			imageLoaderHead.displayImage(apps.getLoginResultBean().getPhoto(), iv_headPhoto, optionsHead);
		} else {
			iv_headPhoto.setImageBitmap(BitmapUtils.readBitMap(mContext,
					R.drawable.touxiang));
		}

		if (IsNonEmptyUtils.isString(apps.getLoginResultBean().getUsername())) {
			// The literal text "null" counts as no username, so the masked phone number is shown
			// instead.
			if (apps.getLoginResultBean().getUsername().equals("null")) {

				if (IsNonEmptyUtils.isString(apps.getLoginResultBean()
						.getPhoneNum()) && apps.getLoginResultBean().getPhoneNum() != null && !apps.getLoginResultBean()
						.getPhoneNum().equals("null")) {
					// Masks the phone as its first three characters, four asterisks, then
					// characters 7 to 10; for example 12345678901 becomes 123****8901. Numbers
					// shorter than 11 characters make substring throw.
					String phonenum = apps.getLoginResultBean().getPhoneNum()
							.substring(0, 3)
							+ "****"
							+ apps.getLoginResultBean().getPhoneNum()
									.substring(7, 11);
					name.setText(phonenum);
				}

			} else {
				name.setText(apps.getLoginResultBean().getUsername());
			}

		} else {
			if (IsNonEmptyUtils.isString(apps.getLoginResultBean()
					.getPhoneNum()) && !apps.getLoginResultBean()
					.getPhoneNum().equals("null")) {
				String phonenum = apps.getLoginResultBean().getPhoneNum()
						.substring(0, 3)
						+ "****"
						+ apps.getLoginResultBean().getPhoneNum()
								.substring(7, 11);
				name.setText(phonenum);
			}

		}
		// The tier and points come from the same point string used in findView.
		String level = apps.getLoginResultBean().getPoint();
		if (!TextUtils.isEmpty(level)) {
			updateLevel(level);
		}

	}

	/**
	 * wang ye 转跳
	 * 
	 * @param huodongbean
	 */
	@SuppressLint("UseValueOf")
	public void IntetToWeb(MyActivityHuoDongBean huodongbean) {
		// Passes the URL, title and active id as separate extras and also copies every field into
		// an ActivityHuoDongBean sent as "bean".
		Intent intents = new Intent(mContext, SignDetailActivity.class);
		intents.putExtra("url", huodongbean.getURL());
		intents.putExtra("title", huodongbean.getTitle());
		intents.putExtra("activityid", huodongbean.getActiveID());
		ActivityHuoDongBean bean = new ActivityHuoDongBean();
		bean.setActiveID(huodongbean.getActiveID());
		bean.setActivitySchedule(huodongbean.getActivitySchedule());
		bean.setId(huodongbean.getId());
		bean.setLifetime(huodongbean.getLifetime());
		bean.setPic(huodongbean.getPic());
		bean.setPubtime(huodongbean.getPubtime());
		bean.setTitle(huodongbean.getTitle());
		bean.setType(huodongbean.getType());
		bean.setURL(huodongbean.getURL());
		intents.putExtra("bean", bean);
		mContext.startActivity(intents);

	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
		// Both the success path and initDataNetOnFinish feed setData, which ignores any code other
		// than Configs.ActivitiesAttr.
		setData(result, code);
	}

	@Override
	protected void initDataOnStart(String result, int code) {

	};

	// Parses the response as a JSON array and keeps only its first element as the page-address
	// bean; a null, empty or zero-length response leaves the previous webviewbean unchanged.
	private void setData(String result, int code) {
		if (Configs.ActivitiesAttr == code && result != null
				&& !result.equals("")) {

			JSONArray array = JSONArray.parseArray(result);

			if (array.size() > 0) {
				webviewbean = JSON.parseArray(result, WebViewBean.class)
						.get(0);
			}

		}
	}

	@Override
	protected void initDataOnFailure(String failure, int errorCode) {
	}

	// Delays the refresh by 500 ms through message 10, so the login-state update runs on the
	// handler's thread after the broadcast.
	class LoginSuccessReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context content, Intent intent) {

			System.out.println("收到了loginSuccess");

			mHandler.sendEmptyMessageDelayed(10, 500);

		}

	}

	// Message codes: 10 refreshes after a login, 1 shows activities fetched from the network, 12
	// stores huodong into the database, and 20 shows the no-activity text and starts a fetch.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 10:
				// A new helper with a cleared cache ensures the post-login refresh reads the
				// current database rows.
				joinedActivityDb = new MyCanyuHuoDongDBuser(getActivity());
				joinedActivityDb.clearCache();
				updateAfterLogin();
				updateMyActivity();
				break;
			case 1:
				LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) iv_activity1
						.getLayoutParams();
				// Case 1 draws from huodonglist, the network result, rather than the database
				// list.
				if (huodonglist != null && huodonglist.size() > 0) {
					
				lp1.height = DensityUtil.dip2px(mContext, 80);

					ll_activity2.setVisibility(huodonglist.size() > 1 ? View.VISIBLE : View.GONE);
					iv_activity1.setLayoutParams(lp1);
					view_divider.setVisibility(View.VISIBLE);
					
					imageLoader.displayImage(huodonglist.get(0).getPic(), iv_activity1, options);
					tv_activity1.setText(huodonglist.get(0).getTitle());
					// 只有一个活动时没有第二项可显示
					if (huodonglist.size() > 1) {
						imageLoader.displayImage(huodonglist.get(1).getPic(), iv_activity2, options);
						tv_activity2.setText(huodonglist.get(1).getTitle());
					}
				}
				
				break;
			case 12:
				// Each activity is looked up by its active id converted to int, and added only
				// when no row exists yet, so repeated messages do not duplicate entries.
				for (MyActivityHuoDongBean bean : huodong) {
					List<MyActivityHuoDongBean> beanlist = joinedActivityDb
							.listByUserId(new Integer(bean.getActiveID()).intValue());
					if (beanlist.size() == 0) {
						joinedActivityDb.add(bean);
					}
				}

				break;
			case 20:
				tv_no_activity.setVisibility(View.VISIBLE); 
				getActivitiesFromInternet();
				break;
			default:
				break;
			}

		};
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2 && data!= null){
			data.getBooleanExtra("isUnLogin", false);
		}
		
		
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		// The loading dialog is closed before the activity list is handled.
		dismisLoadingDialog();
				
		if (Configs.attr_get_activities == code) {
			
			// Replaces the whole network list; message 1 is sent only when the parsed list is
			// non-empty.
			huodonglist = JSON.parseArray(result, MyActivityHuoDongBean.class);
			if (huodonglist!= null && huodonglist.size()>0){

				mHandler.sendEmptyMessage(1);
			}

		}
	}

	/** 等级对应的数据 **/
	private void updateLevel(String level) {

		// Only all-digit strings are parsed, and callers pass only non-empty strings because
		// isNumeric accepts "". Tiers are 0-99, 100-499, 500-2999, 3000-9999 and 10000 up; for
		// example "250" selects 新兵 with rank2_xinbing. A digit string too long for int makes
		// parseInt throw.
		if (isNumeric(level)) {
			int levelNum = Integer.parseInt(level);

			String nameRank;
			if (levelNum >= 0 && levelNum <= 99) {
				nameRank = "入门";
				drawable_rank = getResources().getDrawable(
						R.drawable.rank1_rumen);
			} else if (levelNum >= 100 && levelNum <= 499) {
				nameRank = "新兵";
				drawable_rank = getResources().getDrawable(
						R.drawable.rank2_xinbing);
			} else if (levelNum >= 500 && levelNum <= 2999) {
				nameRank = "小将";
				drawable_rank = getResources().getDrawable(
						R.drawable.rank3_xiaojiang);
			} else if (levelNum >= 3000 && levelNum <= 9999) {
				nameRank = "大将";
				drawable_rank = getResources().getDrawable(
						R.drawable.rangk4_dajiang);
			} else if (levelNum >= 10000 && levelNum <= 999999 || levelNum > 999999) {
				nameRank = "统帅";
				drawable_rank = getResources().getDrawable(
						R.drawable.rank5_tongshuai);
			} else {
				nameRank = "入门";
				drawable_rank = getResources().getDrawable(
						R.drawable.rank1_rumen);
			}
			rank.setText(nameRank);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first.
			drawable_rank.setBounds(0, 0, drawable_rank.getMinimumWidth(),
					drawable_rank.getMinimumHeight());

			rank.setCompoundDrawables(drawable_rank, null, null, null);

			// The points text shows the login bean's raw point string, not the level argument.
			tv_credits.setText(apps.getLoginResultBean().getPoint());
		}

	}

	/** 过滤 **/
	public boolean isNumeric(String str) {
		// Character.isDigit also accepts non-ASCII Unicode digits, which Integer.parseInt also
		// accepts; each character is printed as it is checked.
		for (int i = 0; i < str.length(); i++) {
			System.out.println(str.charAt(i));
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}
	private void postShare(Activity activity) {
		// The share popup gets the fixed value 6 and the current loginbean, and is filled with the
		// fixed values set on the model below.
		SharePopupWindow shareWindow = new SharePopupWindow(getActivity(),6,loginbean);
		ShareModel model = new ShareModel();
		model.setImageUrl("shareParams");
		model.setText("");
		model.setTitle("");
		model.setUrl("www.baidu.com");
		model.setLanmuname("");
		model.setPinlvname("");
		model.setDestrtion("");
		shareWindow.initShareParams(model);
		shareWindow.showShareWindow();
		//设置popupwindow显示位置（从哪个父布局中弹出）
		shareWindow.showAtLocation((View) view.findViewById(R.id.mine), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
		// The page-address result is parsed before the loading dialog is dismissed.
		setData(result, code);
		dismisLoadingDialog();
	}

}
