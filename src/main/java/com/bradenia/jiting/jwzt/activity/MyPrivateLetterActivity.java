/*
 * Shows the logged-in user's private-letter conversations in a pull-to-refresh list, and opens
 * PrivateLetterActivity for a tapped row. onCreate reads the login bean, wires the views, then
 * sends a cached request through BaseActivity's RequestData. A pull-down sends the no-cache
 * variant under its own request code. Responses come back through the BaseActivity callbacks, are
 * filtered by code, parsed as a JSON array and posted to mHandler, which replaces mList and
 * rebuilds the adapter. An empty result leaves the previous list on screen.
 */
package com.bradenia.jiting.jwzt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.adapter.MyPrivateLetterListAdapter;
import com.bradenia.jiting.jwzt.app.BaseActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.bean.MyPrivateLetterBean;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.FontTextView;
import com.bradenia.jiting.jwzt.view.PullToRefreshLayout;
import com.bradenia.jiting.jwzt.view.PullableListView;

import java.util.List;

public class MyPrivateLetterActivity extends BaseActivity implements
		View.OnClickListener {
	private List<MyPrivateLetterBean> mList;
	private PullableListView pl_myprivateletter;
	private MyPrivateLetterListAdapter adapter;
	private ImageView back;
	private FontTextView ftv_name, tv_edit;
	private PullToRefreshLayout prf_myprivateletter;
	private FMApplication application;
	private LoginResultBean loginResultBean;

	/**
	 * Message 0 carries a parsed, non-empty list. Storing mList and rebuilding the adapter here
	 * keeps both updates on the main thread's queue, and item clicks index into mList.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mList = (List<MyPrivateLetterBean>) msg.obj;
				initView();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myprivateletter_activity);
		application = (FMApplication) getApplication();
		// When this is null, initData and initDataNoCache both send nothing, so the list stays
		// empty.
		loginResultBean = application.getLoginResultBean();
		findView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		FMApplication.setContext(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		if (IsNonEmptyUtils.isNet(this)) {
			if (loginResultBean != null) {
				// The user ID is formatted into the URL template. setData later accepts the
				// response only if it carries the request code myPrivateLetterCode.
				String cacheKey_img = String.format(Configs.myPrivateLetterUrl,
						loginResultBean.getUserID());
				RequestData(cacheKey_img, cacheKey_img + "get",
						Configs.myPrivateLetterCode);
			}
		} else {
			UserToast.toSetToast(this,
					getResources().getString(R.string.noNetWork));
		}
	}

	private void initDataNoCache() {
		if (IsNonEmptyUtils.isNet(this)) {
			if (loginResultBean != null) {
				String cacheKey_img = String.format(Configs.myPrivateLetterUrl,
						loginResultBean.getUserID());
				// This uses the same URL as initData but the no-cache request path. Its code,
				// myPrivateLetterNoCacheCode, is accepted only by initDataNetOrNoCache; setData
				// ignores it.
				RequestNoDateCache(cacheKey_img, cacheKey_img + "get",
						Configs.myPrivateLetterNoCacheCode);
			}
		} else {
			UserToast.toSetToast(this,
					getResources().getString(R.string.noNetWork));
		}
	}

	/**
	 * 初始化控件
	 */
	private void findView() {
		back = (ImageView) findViewById(R.id.iv_back);
		ftv_name = (FontTextView) findViewById(R.id.tv_name);
		tv_edit = (FontTextView) findViewById(R.id.tv_edit);
		tv_edit.setVisibility(View.GONE);
		ftv_name.setText("我的私信");
		pl_myprivateletter = (PullableListView) findViewById(R.id.pl_myprivateletter);
		prf_myprivateletter = (PullToRefreshLayout) findViewById(R.id.prf_myprivateletter);
		prf_myprivateletter.setOnRefreshListener(new MyListener());
		back.setOnClickListener(this);
		pl_myprivateletter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyPrivateLetterActivity.this,
						PrivateLetterActivity.class);
				// Position indexes mList directly. Rows exist only after mHandler has set mList
				// and built the adapter from that same list, so positions line up.
				intent.putExtra("bbsid", mList.get(position).getCommunityId());
				intent.putExtra("name", mList.get(position).getColumnName());
				startActivity(intent);
			}
		});
	}

	/**
	 * 显示私信列表
	 */
	private void initView() {
		// A new adapter is created for each delivered list rather than updating the old one.
		adapter = new MyPrivateLetterListAdapter(this, mList);
		pl_myprivateletter.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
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

	}

	/**
	 * 显示数据
	 */
	@Override
	protected void initDataOnSuccess(String result, int code) {
		// initDataOnSuccess and initDataNetOnFinish both feed setData, so either callback can
		// replace the list.
		setData(result, code);
	}

	private void setData(String result, int code) {
		// Responses under any other code, including the refresh code, are dropped. Only a list
		// that passes IsNonEmptyUtils.isList is posted to mHandler.
		if (code == Configs.myPrivateLetterCode) {
			List<MyPrivateLetterBean> list = JSON.parseArray(result, MyPrivateLetterBean.class);
			if (IsNonEmptyUtils.isList(list)) {
				mHandler.obtainMessage(0, list).sendToTarget();
			}
		}
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
		setData(result, code);
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		if (code == Configs.myPrivateLetterNoCacheCode) {
			List<MyPrivateLetterBean> list = JSON.parseArray(result, MyPrivateLetterBean.class);
			if (IsNonEmptyUtils.isList(list)) {
				mHandler.obtainMessage(0, list).sendToTarget();
			}
		}
	}

	class MyListener implements PullToRefreshLayout.OnRefreshListener {

		/**
		 * 刷新操作
		 */
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// The refresh indicator closes after a fixed 2000 ms, whatever the request's outcome.
			// The list itself changes only when initDataNetOrNoCache receives data.
			initDataNoCache();
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

		/**
		 * 加载更多操作
		 */
		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {

			// No further page is requested; the load-more indicator is just closed after 2000 ms.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}
	}
}
