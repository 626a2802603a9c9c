/*
 * Lists the communities the logged-in user follows and lets them follow or unfollow from the list
 * rows. The list is first read from the local SheQuDBuser store in reverse order and can later be
 * replaced by a server reply. Follow and unfollow taps arrive through the adapter callback and
 * send a request. initDataNetOrNoCache routes the reply codes 407, 408 and 410 to mHandler
 * messages, which update the local store, show a toast and refetch the list so that init can
 * rebuild it. communitybean carries the tapped community from the callback to the reply handling.
 */
package com.bradenia.jiting.jwzt.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.adapter.CommunityAdapter;
import com.bradenia.jiting.jwzt.adapter.MineCommunityListAdapter;
import com.bradenia.jiting.jwzt.app.BaseActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.CommunityListBean;
import com.bradenia.jiting.jwzt.bean.GuanZhuBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.bean.SelectBean;
import com.bradenia.jiting.jwzt.dbuntils.SheQuDBuser;
import com.bradenia.jiting.jwzt.request.XRequest;
import com.bradenia.jiting.jwzt.request.interfaces.GuanZhuAdapterCallbackInterface;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.PullToRefreshLayout;
import com.bradenia.jiting.jwzt.view.QuickScrollView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MineCommunityActivity extends BaseActivity implements View.OnClickListener,GuanZhuAdapterCallbackInterface {
	private List<CommunityListBean> CommunityListBean;
	private ListView mListView;
	private QuickScrollView qsv;
	private ImageView iv_search, back;
	private LinearLayout linelayout,img_tips;
	private TextView tv_findName;
	private RelativeLayout rl_shanchu;
	private CommunityAdapter mAdpater;
	/**
	 * When true, the back icon and the Back key first reset the adapter mode and hide rl_shanchu
	 * instead of closing the screen.
	 */
	private boolean backFlag;
	private List<SelectBean> listSelect;
	private FMApplication apps;
	private int postion_xunzhong;
	private CommunityListBean communitybean;
	private LoginResultBean loginbean;
	private SheQuDBuser shequdb;
	private PullToRefreshLayout scrollView;
	private List<GuanZhuBean> gzStatus;
	private GuanZhuBean guanZhuBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//隐藏标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.minecommunity_activity);
		// 设置当前统计统计方式，默认为普通场景类型 
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL); 
		apps = (FMApplication) getApplication();
		shequdb = new  SheQuDBuser(this);
		loginbean=apps.getLoginResultBean();
		// Loaded before findView and init because both read it: findView chooses the empty-state
		// view from its size, and init builds the adapter from it.
		CommunityListBean = getDaoxuList(shequdb.getListall()); 
		listSelect = new ArrayList<SelectBean>();
		findView();
		init();
	}
	/**
	 * Returns a new list with the input in reverse order. For example, stored rows [A, B, C]
	 * become [C, B, A], so the last row in the store is shown first.
	 */
	private List<CommunityListBean> getDaoxuList(List<CommunityListBean> taskList) {
		List<CommunityListBean> list = null;
		if (IsNonEmptyUtils.isList(taskList)) {
			list = new ArrayList<CommunityListBean>();
			for (int i = taskList.size() - 1; i >= 0; i--) {
				list.add(taskList.get(i));
			}
			return list;
		}
		// Reached when IsNonEmptyUtils.isList rejects the input, so the caller gets null rather
		// than an empty list. In that case findView's size()==0 test does not match, and init is
		// what shows the empty-state view.
		return list;

	}
	
	/**
	 * Requests page "1" of the user's communities without using a cached copy. It does nothing
	 * when no user is logged in and shows a toast when there is no network. The reply comes back
	 * through the initData callbacks.
	 */
	private void initDataNoCache() {
		if (null != loginbean) {
			if (IsNonEmptyUtils.isNet(this)) {
				XRequest.getInstance();
				XRequest.initXRequest(this);
				String url = String.format(Configs.myCommunityUrl,loginbean.getUserID(),"1");
				// The cache key is the URL plus "get", the same pattern the follow and unfollow
				// requests use.
				RequestNoDateCache(url, url + "get",Configs.myCommunityCode);
			}else {
				UserToast.toSetToast(this,
						getResources().getString(R.string.noNetWork));
			}
			
		} 
	}
	private void findView() {
		tv_findName = (TextView) findViewById(R.id.tv_findName);
		linelayout = (LinearLayout) findViewById(R.id.linelayout);
		img_tips = (LinearLayout) findViewById(R.id.img_tips);
//		未关注任何社区时显示
		if(CommunityListBean!=null&&CommunityListBean.size()==0){
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			linelayout.setBackgroundColor(Color.parseColor("#eeeeee"));
			img_tips.setVisibility(View.VISIBLE);//无关注
		}else{
			img_tips.setVisibility(View.GONE);
		}
		
		
		tv_findName.setText("我的社区");
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.iv_back);
		rl_shanchu = (RelativeLayout) findViewById(R.id.rl_shanchu);
		scrollView = (PullToRefreshLayout) findViewById(R.id.my_community_scroller);
		// Pull-down and load-more do not fetch data; MyListener only ends the animation after a
		// delay.
		scrollView.setOnRefreshListener(new MyListener());
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the same steps as onKeyDown: leave the alternate adapter mode if backFlag
				// is set, otherwise close the screen.
				if (backFlag) {
					if (mAdpater != null) {
						mAdpater.setBiaoshi(2);
						mListView.setAdapter(mAdpater);
						mAdpater.notifyDataSetChanged();
						rl_shanchu.setVisibility(View.VISIBLE);
						rl_shanchu.setVisibility(View.GONE);
						mListView.setPadding(0, 0, 0, 0);
						backFlag = false;
					}
				} else {
					finish();
				}
			}
		});
		mListView = (ListView) findViewById(R.id.lv_collect);
		rl_shanchu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mAdpater != null) {
					mAdpater.setBiaoshi(2);
					mListView.setAdapter(mAdpater);
					mAdpater.notifyDataSetChanged();
					rl_shanchu.setVisibility(View.GONE);
					mListView.setPadding(0, 0, 0, 0);
				}
			}
		});
	}

	/**
	 * List转String
	 */
	public static String listToString(List<String> stringList) {
		// Joins the strings with commas and no trailing separator. For example, ["a","b","c"]
		// gives "a,b,c", an empty list gives "", and null gives null.
		if (stringList != null) {
			StringBuilder result = new StringBuilder();
			boolean flag = false;
			for (String string : stringList) {
				if (flag) {
					result.append(",");
				} else {
					flag = true;
				}
				result.append(string);
			}
			return result.toString();
		}
		return null;
	}

	/**
	 * Rebuilds the list view from the current CommunityListBean. It runs from onCreate and again
	 * from mHandler after a server reply. An empty or null list hides the ListView and shows the
	 * tips.
	 */
	public void init() {
		if (IsNonEmptyUtils.isList(CommunityListBean)) {
			// Passes this activity as the GuanZhuAdapterCallbackInterface, so follow and unfollow
			// taps in a row come back to setAddGuanzhuCallBack and setCanncelGuanZhuCallBack.
			mListView.setAdapter(new MineCommunityListAdapter(this, CommunityListBean, this));
		}else {
			mListView.setVisibility(View.GONE);
			img_tips.setVisibility(View.VISIBLE);
		}

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(MineCommunityActivity.this, CommunityActivity.class);
				// The position indexes the current CommunityListBean field. When a reply replaces
				// that field, init attaches a new adapter over the new list, so rows and indexes
				// stay aligned.
				intent.putExtra("commlist",(Serializable) CommunityListBean.get(position));
				startActivity(intent);
			}
		});
	}
	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	// 关闭当前页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press returns false, whether or not the Back key was handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (backFlag) {
				if (mAdpater != null) {
					mAdpater.setBiaoshi(2);
					mListView.setAdapter(mAdpater);
					mAdpater.notifyDataSetChanged();
					rl_shanchu.setVisibility(View.VISIBLE);
					rl_shanchu.setVisibility(View.GONE);
					mListView.setPadding(0, 0, 0, 0);
					backFlag = false;
				}
			} else {
				finish();
			}
		}
		return false;
	}

	@Override
	public void setAddGuanzhuCallBack(CommunityListBean cb) {
		// Kept in a field because the server reply arrives later, and mHandler needs this same
		// bean to update the local store. A second tap before that reply arrives replaces it.
		communitybean = cb;
		addCollect(communitybean.getBBSID());
	}
	/*<添加关注>*/
	private void addCollect(String BBSID){
		// Without a login there is no user id to put in the URL, so the user is sent to
		// LoginActivity instead.
		if(loginbean!=null){
			String userId = loginbean.getUserID();
			// The format fills the user id, the fixed value "1" and the community's BBSID in that
			// order. cannecl builds its URL the same way from canneclGuanzhuUrl.
			String url = String.format(Configs.addGuanzhuUrl,userId,"1",BBSID);
			if (IsNonEmptyUtils.isNet(this)) {
				XRequest.getInstance();
				XRequest.initXRequest(this);
				System.out.println("cacheKey_img" + url);
				RequestNoDateCache(url, url + "get",
						Configs.addGuanZhuCode);
			}else {
				UserToast.toSetToast(this,
						getResources().getString(R.string.noNetWork));
			}
		}else{
			UserToast.toSetToast(this,"请先登录");
			Intent intent = new Intent(this,
					LoginActivity.class);
			startActivity(intent);
		}
	}
	@Override
	public void setCanncelGuanZhuCallBack(CommunityListBean cb) {
		communitybean = cb;
		cannecl(communitybean.getBBSID());
	}
	@Override
	public void setRefreshUICallback() {
		mAdpater.notifyDataSetChanged();
	}
	/*<取消关注>*/
	private void cannecl(String BBSID){
		if(loginbean!=null){
			String userId = loginbean.getUserID();
			String url = String.format(Configs.canneclGuanzhuUrl,userId,"1",BBSID);
			if (IsNonEmptyUtils.isNet(this)) {
				XRequest.getInstance();
				XRequest.initXRequest(this);
				System.out.println("cacheKey_img" + url);
				RequestNoDateCache(url, url + "get",
						Configs.canneclGuanzhuCode);
			}else {
				UserToast.toSetToast(this,
						getResources().getString(R.string.noNetWork));
			}
		}else{
			UserToast.toSetToast(this,"请先登录");
			Intent intent = new Intent(this,
					LoginActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Created during field initialisation on the activity's thread, so its messages run there and
	 * can touch views. what 0 shows the list and reruns init, 1 shows the tips, and 22 and 23
	 * finish an unfollow or follow.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				dismisLoadingDialog();
				mListView.setVisibility(View.VISIBLE);
				img_tips.setVisibility(View.GONE);
				init();
				break;
				
			case 1:
				dismisLoadingDialog();
				mListView.setVisibility(View.GONE);
				img_tips.setVisibility(View.VISIBLE);
				break;
			case 22://取消关注
				// Only the first GuanZhuBean is read. A status of "1" makes the local store drop
				// the community; any other status leaves the store unchanged.
				guanZhuBean=gzStatus.get(0);
				if(guanZhuBean.getStatus().equals("1")){
					shequdb.detel(communitybean);
					UserToast.toSetToast(MineCommunityActivity.this, "取消关注");
				}
				// The refetch runs whatever the status was, so the list is reloaded from the
				// server even when the change was not applied.
				initDataNoCache();
				break;
			case 23://添加关注
				guanZhuBean=gzStatus.get(0);
				if(guanZhuBean.getStatus().equals("1")){
					shequdb.add(communitybean);
					UserToast.toSetToast(MineCommunityActivity.this, "关注成功");
				}
				initDataNoCache();
				
				break;
			}
		};
	};
	@Override
	protected void initDataOnSuccess(String result, int code) {
		setData(result,code);
	}
	/**
	 * Only code 410, the community list reply, is acted on here. The parsed array replaces the
	 * list that was read from the local store.
	 */
	private void setData(String result, int code) {
		if(code==410){
        	CommunityListBean = JSON.parseArray(result,CommunityListBean.class);
        	if (IsNonEmptyUtils.isList(CommunityListBean)) {
        		// Both branches post message 0. If the list is empty, message 0 first shows the
        		// ListView, and init then hides it again and shows the tips.
        		mHandler.sendEmptyMessage(0);
        	}else{
        		mHandler.sendEmptyMessage(0);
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
		setData(result,code);
	}
	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		// Unlike setData, an empty 410 reply posts message 1 and goes straight to the tips view.
		if(code==410){
        	CommunityListBean = JSON.parseArray(result,CommunityListBean.class);
        	if (IsNonEmptyUtils.isList(CommunityListBean)) {
        		mHandler.sendEmptyMessage(0);
        	}else{
        		mHandler.sendEmptyMessage(1);
        	}
        }else if(code == 407){//添加关注返回
        	// The add-follow reply is parsed into gzStatus, and message 23 is posted only when the
        	// parsed list passes IsNonEmptyUtils.isList. Code 408 does the same for unfollow with
        	// message 22.
        	gzStatus = JSON.parseArray(result,GuanZhuBean.class);
        	if (IsNonEmptyUtils.isList(gzStatus)) {
        		mHandler.sendEmptyMessage(23);//添加关注返回
        	}
        }else if(code == 408){//取消关注返回
        	gzStatus = JSON.parseArray(result,GuanZhuBean.class);
        	if (IsNonEmptyUtils.isList(gzStatus)) {
        		mHandler.sendEmptyMessage(22);//取消关注返回
        	}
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
	class MyListener implements PullToRefreshLayout.OnRefreshListener {
		/**
		 *  下拉时调用.
		 */
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// A throwaway Handler ends the refresh after 2000 ms with result 0. onLoadMore does
			// the same for load-more.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

	}
}
