/*
 * Shows the logged-in user's favorite activities in a pull-to-refresh list and lets the user
 * remove entries. onResume reads the login from the application and asks for the list. A task 411
 * response replaces huoDongListBean and posts message 0 or 1 to mHandler, which fills the adapter
 * or shows the empty notice. The adapter calls back into setCanncelActivity, which remembers the
 * bean and sends a cancel request. A task 408 response with status "1" deletes the local record,
 * then the list is fetched again without cache.
 */
package com.bradenia.jiting.jwzt.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.activity.LoginActivity;
import com.bradenia.jiting.jwzt.activity.SignDetailActivity;
import com.bradenia.jiting.jwzt.adapter.MyFovoriteActivityAdapter;
import com.bradenia.jiting.jwzt.app.BaseFragment;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.ActivityHuoDongBean;
import com.bradenia.jiting.jwzt.bean.GuanZhuBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.dbuntils.ActivityHuoDongDBuser;
import com.bradenia.jiting.jwzt.request.interfaces.ActivityCallBackInterface;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.PullToRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 说明：我的收藏中的活动收藏
 */
@SuppressLint("ValidFragment")
public class FavoriteActivityFragment extends BaseFragment implements ActivityCallBackInterface{

	/**
	 * Context given to the constructor, or the host activity when re-created by the system; used
	 * for toasts, network checks, the adapter and starting activities.
	 */
	private Context mContext;
	private View view;
	private ListView lv;
	/**
	 * Replaced wholesale by each list response; item clicks index into it by position, so it must
	 * hold what the adapter shows.
	 */
	private List<ActivityHuoDongBean> huoDongListBean = new ArrayList<ActivityHuoDongBean>();
	private MyFovoriteActivityAdapter adapter;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ActivityHuoDongDBuser huodong;
	/**
	 * The item last sent for cancellation; handler cases 22 and 23 act on it, so it must be set
	 * before the request's reply arrives.
	 */
	private ActivityHuoDongBean activityHuoDongBean;
	private GuanZhuBean guanZhuBean;
	/**
	 * Parsed reply to a cancel request; only its first element is read.
	 */
	private List<GuanZhuBean> gzStatus;
	private FMApplication application;
	private LoginResultBean loginbean;
	private RelativeLayout rl_nocollect;
	private TextView tv_zw;
	private PullToRefreshLayout prf_community;
	@SuppressLint("HandlerLeak")
	private Handler mHandler =  new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dismisLoadingDialog();
				initView();
				break;
			case 1:
				dismisLoadingDialog();
				rl_nocollect.setVisibility(View.VISIBLE);
				tv_zw.setVisibility(View.VISIBLE);
				tv_zw.setText("暂无收藏活动");
				lv.setVisibility(View.GONE);
				break;
			case 22:// 取消关注
				// Only the first entry's status is checked. With "1" the stored record of
				// activityHuoDongBean is removed and a toast shown; with any other status nothing
				// changes locally. The list is reloaded in both cases.
				guanZhuBean = gzStatus.get(0);
				String status = guanZhuBean.getStatus();
				if (status.equals("1")) {
					huodong.detel(activityHuoDongBean);
					UserToast.toSetToast(mContext, "取消收藏");
				} 
				initDataNoCache();
				break;
			case 23:// 关注
				// Same pattern as case 22, but status "1" adds activityHuoDongBean to the local
				// store instead of deleting it.
				guanZhuBean = gzStatus.get(0);
				String st = guanZhuBean.getStatus();
				if (st.equals("1")) {
					huodong.add(activityHuoDongBean);
					UserToast.toSetToast(mContext, "收藏成功");
				} 
				initDataNoCache();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Used by the system when re-creating the fragment; the host activity supplies the context.
	 */
	public FavoriteActivityFragment(){
	}

	/**
	 * The context is kept from construction; one the system re-creates takes its host activity.
	 */
	public FavoriteActivityFragment(Context context){
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A fragment built through the no-argument constructor has no context yet, so the host
		// activity is used.
		if (mContext == null) {
			mContext = getActivity();
		}
		view = inflater.inflate(R.layout.mine_list_item_layout, container, false);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.strip_default) // 加载图片时的图片
		.showImageForEmptyUri(R.drawable.strip_default) // 没有图片资源时的默认图片
		.showImageOnFail(R.drawable.strip_default) // 加载失败时的图片
		.cacheInMemory(true) // 启用内存缓存
		.cacheOnDisk(true) // 启用外存缓存
		.build();
		imageLoader = ImageLoader.getInstance();
		findView();
		return view;
	}


	
	private void initData(){
		// Sends both a cached and a no-cache request for the same URL, key (url plus "get") and
		// task code; replies come back through the BaseFragment callbacks below. Nothing is
		// requested when no user is logged in.
		if(IsNonEmptyUtils.isNet(mContext)){
			if (null != loginbean) {
				// Configs.myActivityUrl is a format string that takes the user ID.
				String url =String.format(Configs.myActivityUrl, loginbean.getUserID());
				RequestData(url, url+"get", Configs.myActivityCode);
				RequestNoDateCache(url, url+"get", Configs.myActivityCode);
			}
		}else {
			UserToast.toSetToast(mContext, getResources().getString(R.string.noNetWork));
		}
	}
	
	/**
	 * Issues only the no-cache request. Unlike initData, login is checked before the network, so a
	 * logged-out user gets no network toast.
	 */
	private void initDataNoCache(){
		if (null != loginbean) {
			if(IsNonEmptyUtils.isNet(mContext)){
				String url =String.format(Configs.myActivityUrl, loginbean.getUserID());
				RequestNoDateCache(url, url+"get", Configs.myActivityCode);
			}else {
				UserToast.toSetToast(mContext, getResources().getString(R.string.noNetWork));
			}
		}
	}
	
	private void findView()
	{
		lv=(ListView)view.findViewById(R.id.lv_programlist);
		rl_nocollect = (RelativeLayout)view.findViewById(R.id.rl_nocollect);
		tv_zw = (TextView)view.findViewById(R.id.tv_zw);
        prf_community = (PullToRefreshLayout)view.findViewById(R.id.prf_community);
    	prf_community.setOnRefreshListener(new MyListener());
    	
		// Every type case puts the same url and title extras, and they are set again after the
		// switch. So the activity gets the same extras whatever the type, plus the activity ID and
		// the whole bean.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int type = new Integer(huoDongListBean.get(position).getType());
				Intent intent = new Intent(mContext,SignDetailActivity.class);
				System.out.println("huoDongListBean.get(position).getURL()"+huoDongListBean.get(position).getURL());
				switch (type) {
				case 201:
					intent.putExtra("url", huoDongListBean.get(position).getURL());
					intent.putExtra("title", huoDongListBean.get(position).getTitle());
					break;
				case 202:
					intent.putExtra("url", huoDongListBean.get(position).getURL());
					intent.putExtra("title", huoDongListBean.get(position).getTitle());
					break;
				case 203:
					intent.putExtra("url", huoDongListBean.get(position).getURL());
					intent.putExtra("title", huoDongListBean.get(position).getTitle());
					break;
				case 204:
					intent.putExtra("url", huoDongListBean.get(position).getURL());
					intent.putExtra("title", huoDongListBean.get(position).getTitle());
				case 205:
					intent.putExtra("url", huoDongListBean.get(position).getURL());
					intent.putExtra("title", huoDongListBean.get(position).getTitle());
					break;
				case 206:
				{
					intent.putExtra("url", huoDongListBean.get(position).getURL());
					intent.putExtra("title", huoDongListBean.get(position).getTitle());
					break;
				}
				case 207:
					intent.putExtra("url", huoDongListBean.get(position).getURL());
					intent.putExtra("title", huoDongListBean.get(position).getTitle());
					break;
				default:
					break;
				}
				intent.putExtra("url", huoDongListBean.get(position).getURL());
				intent.putExtra("title", huoDongListBean.get(position).getTitle());
				intent.putExtra("activityid", huoDongListBean.get(position).getActiveID());
				// The cast needs ActivityHuoDongBean to implement Serializable; otherwise it
				// throws ClassCastException.
				intent.putExtra("bean", (Serializable)huoDongListBean.get(position));
				mContext.startActivity(intent);
			}
		});
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The DB helper and login are re-read on each resume, so a login or logout made elsewhere
		// is seen before the list is requested.
		huodong = new ActivityHuoDongDBuser(getActivity());
		application = (FMApplication) getActivity().getApplication();
		loginbean = application.getLoginResultBean();
		initData();
	}
	
	private void initView() {
		if (IsNonEmptyUtils.isList(huoDongListBean)) {
			rl_nocollect.setVisibility(View.GONE);
			tv_zw.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
			// The adapter is built once with this fragment as its callback; later loads pass the
			// new list to update() instead.
			if(adapter == null){
				adapter = new MyFovoriteActivityAdapter(mContext, huoDongListBean, this);
				lv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}else{
				adapter.update(huoDongListBean);
			}
		}
		else
		{
			// Same empty-state layout as handler message 1.
			rl_nocollect.setVisibility(View.VISIBLE);
			tv_zw.setVisibility(View.VISIBLE);
			tv_zw.setText("暂无收藏活动");
			lv.setVisibility(View.GONE);
		}
        
	}

	@Override
	protected void initDataOnSuccess(String result, int taskCode) {
		setData(result, taskCode);
	}

	@Override
	protected void initDataOnStart(String result, int taskCode) {
		System.out.println();
	}

	@Override
	protected void initDataOnFailure(String failure, int taskCode) {
		System.out.println();
	}

	@Override
	public void setAddActivity(ActivityHuoDongBean bean) {
	}

	@Override
	public void setCanncelActivity(ActivityHuoDongBean bean) {
		activityHuoDongBean = bean;
		cannecl(bean.getActiveID());
	}
	
	/**
	 * Only task code 408 is handled. An empty or unparsable-to-list reply sends no message, so no
	 * toast or reload follows.
	 */
	private void setData(String result, int taskCode) {
		switch (taskCode) {
		case 408:
			gzStatus = JSON.parseArray(result, GuanZhuBean.class);
			if (IsNonEmptyUtils.isList(gzStatus)) {
				mHandler.sendEmptyMessage(22);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Login is re-read here rather than trusting the field. The cancel URL is formatted with the
	 * user ID, "3" and the given ID. A logged-out user gets a toast and is sent to LoginActivity.
	 */
	private void cannecl(String BBSID){
		application = (FMApplication) getActivity().getApplication();
	    loginbean = application.getLoginResultBean();
	    if(IsNonEmptyUtils.isNet(mContext)){
	    	if (null != loginbean) {
				 String userId =  loginbean.getUserID();
	    		 String myGuanzhuUrl = String.format(Configs.canneclGuanzhuUrl, userId,"3",BBSID);
				 RequestData(myGuanzhuUrl, myGuanzhuUrl+"get", Configs.canneclGuanzhuCode);
			}
	    	else {
				UserToast.toSetToast(mContext, "请先登录");
				Intent intent = new Intent(mContext,LoginActivity.class);
				mContext.startActivity(intent);
			}
	    }else {
			UserToast.toSetToast(mContext, getResources().getString(R.string.noNetWork));
		}
	}

	@Override
	protected void initDataNetOnFinish(String result, int taskCode) {
		setData(result, taskCode);
	}

	@Override
	protected void initDataNetOrNoCache(String result, int taskCode) {
		switch (taskCode) {
		case 411:
			huoDongListBean = JSON.parseArray(result, ActivityHuoDongBean.class);
			if (IsNonEmptyUtils.isList(huoDongListBean)) {
				mHandler.sendEmptyMessage(0);
			}else {
				mHandler.sendEmptyMessage(1);
			}
			break;

		}
	}
	
	 /**
	  * The pull-down reload and the refresh indicator are independent. The indicator closes after
	  * a fixed 2000 ms whether or not the reply has arrived.
	  */
	 class MyListener implements PullToRefreshLayout.OnRefreshListener{
	    	@Override
	    	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
	    		initDataNoCache();
	    		// 下拉刷新操作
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
