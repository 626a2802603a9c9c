/*
 * Shows the logged-in user's system messages in a pull-to-refresh list with paging. initData loads
 * the first page from start value 0 through a cached request. Pulling down repeats that request
 * without the cache, and pulling up asks for the page after the id of the last loaded message.
 * Results become handler messages: 0 rebuilds the adapter, 3 appends a page, 4 shows the empty
 * view and 2 dismisses the loading dialog. No request is sent while the login bean is null.
 */
package com.bradenia.jiting.jwzt.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.adapter.SystemMessageAdapter;
import com.bradenia.jiting.jwzt.app.BaseFragment;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.bean.SystemMessageBean;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.PullToRefreshLayout;
import com.bradenia.jiting.jwzt.view.PullableCommunityListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class SystemMessageFragment extends BaseFragment {

	private Context mContext;
	private View view;
	/**
	 * Holds every message loaded so far, including ones with empty content; the id of its last
	 * entry is the cursor for loading more.
	 */
	private List<SystemMessageBean> messagebean = new ArrayList<SystemMessageBean>();
	/**
	 * Filtered copy for the adapter built in initView, holding only messages whose content is
	 * non-empty.
	 */
	private List<SystemMessageBean> messageEmptyList = new ArrayList<SystemMessageBean>();
	/**
	 * Latest page from a load-more request, waiting to be appended when handler message 3 runs.
	 */
	private List<SystemMessageBean> messagebeanMore = new ArrayList<SystemMessageBean>();
	

	private PullableCommunityListView lv;
	private  LoginResultBean loginBean;
	private  FMApplication application;
	private SystemMessageAdapter adapter;
	private RelativeLayout rl_nocollect;
	private PullToRefreshLayout prf_community;
	

	/**
	 * Page size, passed as the third URL argument by all three requests.
	 */
	private int size = 20;

	/**
	 * Leaves mContext null; onCreateView then falls back to the host activity.
	 */
	public SystemMessageFragment() {
	}

	public SystemMessageFragment(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.mine_messagelist_item_layout,
				container, false);	
		if (mContext == null) {
			mContext = getActivity();
		}
		application = (FMApplication) getActivity().getApplication();
		// Read once per view creation; when it is null, none of the three request methods send
		// anything.
		loginBean = application.getLoginResultBean();
		findView();
		initData();
		return view;
	}

	private void findView() {
		lv = (PullableCommunityListView) view
				.findViewById(R.id.lv_programlist);
		rl_nocollect = (RelativeLayout) view.findViewById(R.id.rl_nocollect);
		prf_community = (PullToRefreshLayout)view.findViewById(R.id.prf_community);
		prf_community.setOnRefreshListener(new MyListener());
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				lv.setVisibility(View.VISIBLE);
				rl_nocollect.setVisibility(View.GONE);
				initView();
				break;
			case 2:
				dismisLoadingDialog();
				break;
			// Appends the new page to the full list and gives that unfiltered list to the adapter,
			// then scrolls to the first new row; size is read before addAll, so with 20 rows
			// loaded and 20 more arriving, index 20 is selected.
			case 3:
				if(adapter!=null){
					int size = messagebean.size();
					messagebean.addAll(messagebeanMore);
					adapter.setList(messagebean);
					adapter.notifyDataSetChanged();
					lv.setSelection(size);
				}
				break;
			// Posted when the first page is empty: hides the list and shows the no-content layout.
			case 4:
				lv.setVisibility(View.GONE);
				rl_nocollect.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	private void initView() {
		// The filtered list is cleared and refilled from messagebean on each call, and a new
		// adapter replaces the old one, so a refresh redraws every row.
		if(IsNonEmptyUtils.isList(messageEmptyList)){
			messageEmptyList.clear();
		}
		for(int i = 0;i<messagebean.size();i++){
			if(IsNonEmptyUtils.isString(messagebean.get(i).getMsgContent())){
				messageEmptyList.add(messagebean.get(i));
			}
		}
		adapter = new SystemMessageAdapter(mContext, messageEmptyList);
		lv.setAdapter(adapter);
	}

	private void initData() {
		if (IsNonEmptyUtils.isNet(mContext)) {
			if (loginBean!=null) {
				String urlgetList = String.format(Configs.Url_Systen_Message, 
						    									loginBean.getUserID(),"0",size);
				String cacheKey_img = urlgetList + "get";
				RequestData(urlgetList, cacheKey_img, Configs.systemMessageCode);
			} 
		} else {
			UserToast.toSetToast(mContext, this.getResources().getString(R.string.noNetWork));
		}
	}
	
	private void initDataRefreshNoCache() {
		if (loginBean!=null) {
			if (IsNonEmptyUtils.isNet(mContext)) {
				String urlgetList = String.format(Configs.Url_Systen_Message, 
						    	loginBean.getUserID(),"0",size);
				String cacheKey_img = urlgetList + "get";
				// Bypasses the cache; initDataNetOrNoCache handles results carrying the refresh
				// code.
				RequestNoDateCache(urlgetList, cacheKey_img, 
									Configs.systemMessageRefreshCode);
			} else {
				UserToast.toSetToast(mContext, this.getResources().getString(R.string.noNetWork));
			}
		}
	}
	
	private void initDataMoreNoCache() {
		// Needs at least one loaded message, because the last one's id is the paging cursor.
		if (loginBean!=null&&IsNonEmptyUtils.isList(messagebean)) {
			if (IsNonEmptyUtils.isNet(mContext)) {
				String urlgetList = String.format(Configs.Url_Systen_Message, 
						loginBean.getUserID(),messagebean.get(messagebean.size()-1).getId(),size);
				String cacheKey_img = urlgetList + "get";
				RequestNoDateCache(urlgetList, cacheKey_img, Configs.systemMessageMoreCode);
			} else {
				UserToast.toSetToast(mContext, this.getResources().getString(R.string.noNetWork));
			}
		}
	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
		setData(result, code);
	}
	
	private void setData(String result, int code) {
		// The loading dialog is dismissed for every result, whatever its code.
		mHandler.sendEmptyMessage(2);
		if(code == Configs.systemMessageCode){
			// Only the first-page code is handled here; refresh and load-more results are parsed
			// in initDataNetOrNoCache.
			messagebean =  JSON.parseArray(result, SystemMessageBean.class);
			if(IsNonEmptyUtils.isList(messagebean)){
				mHandler.sendEmptyMessage(0);
			}else{
				mHandler.sendEmptyMessage(4);
			}
		}	
	}
	

	@Override
	protected void initDataOnStart(String result, int code) {
		
	}

	@Override
	protected void initDataOnFailure(String failure, int code) {
		// On failure only the dialog is dismissed; the list keeps its current rows.
		mHandler.sendEmptyMessage(2);
		
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
		 setData(result, code);
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		mHandler.sendEmptyMessage(2);
		// An empty refresh posts nothing, so the old rows stay and the empty view is not shown,
		// unlike the first load.
		if(code == Configs.systemMessageRefreshCode){
			messagebean =  JSON.parseArray(result, SystemMessageBean.class);
			if(IsNonEmptyUtils.isList(messagebean)){
				mHandler.sendEmptyMessage(0);
			}
		}else if(code == Configs.systemMessageMoreCode){
			// A non-empty page is held in messagebeanMore until message 3 appends it on the
			// handler's thread.
			messagebeanMore =  JSON.parseArray(result, SystemMessageBean.class);
			System.out.println("ssssss");
			if(IsNonEmptyUtils.isList(messagebeanMore)){
				mHandler.sendEmptyMessage(3);
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			initDataRefreshNoCache();
			// The refresh indicator stops after a fixed two seconds, not when the response
			// arrives, so a slower response can land after the control reports it has finished.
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
			initDataMoreNoCache();
			// Load-more ends the same way: loadmoreFinish runs two seconds later, whether or not a
			// page has arrived.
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
