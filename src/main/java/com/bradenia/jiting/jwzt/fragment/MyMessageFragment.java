/*
 * Lists the signed-in user's messages with pull-to-refresh and paging. onResume asks for the first
 * page, using the cache, when a login exists; a pull-down asks again without the cache, and a
 * pull-up asks for the page that starts at the last loaded comment id. Replies arrive through the
 * BaseFragment callbacks: a full page replaces messagebean, and a 423 page is held in
 * messagebeanMore and appended. mHandler does all view switching between the list and the "none"
 * layout on the main thread.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.adapter.MyMessageAdapter;
import com.bradenia.jiting.jwzt.app.BaseFragment;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.bean.MyMessageBean;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.PullToRefreshLayout;
import com.bradenia.jiting.jwzt.view.PullableCommunityListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class MyMessageFragment extends BaseFragment {
	private View view;
	private Context mContext;
	private PullableCommunityListView lv;
	private TextView tv_zanwu;
	private RelativeLayout rl_nocollect;
	private MyMessageAdapter adapter;
	private List<MyMessageBean> messagebean = new ArrayList<MyMessageBean>();
	private List<MyMessageBean> messagebeanMore = new ArrayList<MyMessageBean>();
	private FMApplication mapps;
	private LoginResultBean loginbean;
	private PullToRefreshLayout prf_community;
	/**
	 * Case 0 shows the list and binds a new adapter, case 1 shows the empty layout, and case 2
	 * appends the held extra page.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				lv.setVisibility(View.VISIBLE);
				rl_nocollect.setVisibility(View.GONE);
				initView();
				break;
			case 1:
				lv.setVisibility(View.GONE);
				rl_nocollect.setVisibility(View.VISIBLE);
				break;
			case 2:
				if (adapter != null) {
					// The old size is the index of the first appended row, so with 20 shown and 10
					// fetched the list jumps to row 20; clearing messagebeanMore afterward keeps a
					// repeat message 2 from adding the same page again.
					int size = messagebean.size();
					messagebean.addAll(messagebeanMore);
					messagebeanMore = new ArrayList<MyMessageBean>();
					adapter.setList(messagebean);
					adapter.notifyDataSetChanged();
					lv.setSelection(size);
				}
				break;
			}
		}
	};

	public MyMessageFragment() {
	}

	public MyMessageFragment(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.mine_messagelist_item_layout,
				container, false);
		// Falls back to the host activity when the no-argument constructor was used.
		if (mContext == null) {
			mContext = getActivity();
		}
		lv = (PullableCommunityListView) view.findViewById(R.id.lv_programlist);
		rl_nocollect = (RelativeLayout) view.findViewById(R.id.rl_nocollect);
		tv_zanwu = (TextView) view.findViewById(R.id.tv_zanwu);
		tv_zanwu.setText("暂无我的消息");
		prf_community = (PullToRefreshLayout) view
				.findViewById(R.id.prf_community);
		prf_community.setOnRefreshListener(new MyListener());
		return view;
	}

	/**
	 * setData assigns a new list to messagebean, so a fresh adapter is built over that list each
	 * time a page is shown.
	 */
	private void initView() {
		adapter = new MyMessageAdapter(mContext, getActivity(), messagebean);
		lv.setAdapter(adapter);
	}

	private void initData(String userid, String startid) {

		if (IsNonEmptyUtils.isNet(mContext)) {
			// An empty start id asks for the first page.
			String url = String.format(Configs.Url_MyMessage, userid, "");
			RequestData(url, url + "get", Configs.ActivitiesAttr);
		} else {
			UserToast.toSetToast(mContext,
					getResources().getString(R.string.noNetWork));
		}
	}

	private void initDataRefreshNoCache(String userid, String startid) {

		if (IsNonEmptyUtils.isNet(mContext)) {
			String url = String.format(Configs.Url_MyMessage, userid, "");
			System.out.println("url" + url);
			RequestNoDateCache(url, url + "get", Configs.ActivitiesAttr);
		} else {
			UserToast.toSetToast(mContext,
					getResources().getString(R.string.noNetWork));
		}
	}

	private void initDataMoreNoCache(String userid, String startid) {

		if (IsNonEmptyUtils.isNet(mContext)) {
			// A non-empty start id asks for the page after that message; replies come back under
			// myMessageMoreCode.
			String url = String.format(Configs.Url_MyMessage, userid, startid);
			RequestNoDateCache(url, url + "get", Configs.myMessageMoreCode);
		} else {
			UserToast.toSetToast(mContext,
					getResources().getString(R.string.noNetWork));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mapps = (FMApplication) getActivity().getApplication();
		loginbean = mapps.getLoginResultBean();
		if (loginbean != null) {
			initData(loginbean.getUserID(), "");
		}
	}

	@SuppressLint("HandlerLeak")
	class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// With no login found by onResume, nothing is requested.
			if (loginbean != null) {
				initDataRefreshNoCache(loginbean.getUserID(), "");
			}
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout
							.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// the id of the last loaded message is the start of the next page
			if (IsNonEmptyUtils.isList(messagebean)) {
				initDataMoreNoCache(loginbean.getUserID(),
						messagebean.get(messagebean.size() - 1).getCommentId());
			}
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout
							.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}
	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
		setData(result);
	}

	/**
	 * A null parse result becomes an empty list, so the empty check below always has a list and an
	 * empty reply shows the "none" layout.
	 */
	private void setData(String result) {
		messagebean = JSON.parseArray(result, MyMessageBean.class);
		if (messagebean == null) {
			messagebean = new ArrayList<MyMessageBean>();
		}
		if (IsNonEmptyUtils.isList(messagebean)) {
			mHandler.sendEmptyMessage(0);
		} else {
			mHandler.sendEmptyMessage(1);
		}
	}

	@Override
	protected void initDataOnStart(String result, int code) {
		// The empty layout is shown when a request starts and stays until a non-empty page
		// switches back to the list.
		mHandler.sendEmptyMessage(1);
	}

	@Override
	protected void initDataOnFailure(String failure, int code) {

		// A failure reuses the append step; a page already appended is not added again.
		mHandler.sendEmptyMessage(2);

	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {

		setData(result);
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		// Code 302 replaces the whole list as setData does; code 423 is an extra page and is only
		// appended when it is non-empty.
		if (code == 302) {
			messagebean = JSON.parseArray(result, MyMessageBean.class);
			if (messagebean == null) {
				messagebean = new ArrayList<MyMessageBean>();
			}
			if (IsNonEmptyUtils.isList(messagebean)) {
				mHandler.sendEmptyMessage(0);
			} else {
				mHandler.sendEmptyMessage(1);
			}
		} else if (code == 423) {
			messagebeanMore = JSON.parseArray(result, MyMessageBean.class);
			System.out.println("ssssss");
			if (IsNonEmptyUtils.isList(messagebeanMore)) {
				mHandler.sendEmptyMessage(2);
			}
		}
	}
}
