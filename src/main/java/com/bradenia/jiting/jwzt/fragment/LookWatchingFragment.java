/*
 * Shows the chat panel of one live room, using the room data passed to the constructor. Sent
 * messages go out as a formatted request URL. Messages pushed in through setLookWatchingActivity
 * are added to, updated in or removed from the shared chatdata list. A pull-down asks for an older
 * history page that ends up ahead of the list. Server replies come back through
 * initDataNetOrNoCache, and list and scroll changes are done in mHandler. findView must run in
 * onCreateView before onStart binds the adapter, and the constructor's LiveInitBean must be
 * non-null for sending and history.
 */
package com.bradenia.jiting.jwzt.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.activity.LoginActivity;
import com.bradenia.jiting.jwzt.adapter.LookWatchingLiveAdapter;
import com.bradenia.jiting.jwzt.app.BaseFragment;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.LiveChatBean;
import com.bradenia.jiting.jwzt.bean.LiveInitBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.emoji.FaceRelativeLayout;
import com.bradenia.jiting.jwzt.request.interfaces.LiveSetDataInterface;
import com.bradenia.jiting.jwzt.untils.DeviceUtils;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.CustomProgressDialog;
import com.bradenia.jiting.jwzt.view.PullToRefreshLayout;
import com.bradenia.jiting.jwzt.view.PullableCommunityListView;
import com.bradenia.jiting.jwzt.view.PullableScrollView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class LookWatchingFragment extends BaseFragment implements
		View.OnClickListener,LiveSetDataInterface{
	private Context mContext;
	private EditText edittv;
	private Button btn_sendmessage;
	private View view;
	private FaceRelativeLayout faceRelativeLayout;
	private CustomProgressDialog progressDialog;
	private LookWatchingLiveAdapter adpater;
	private PullableCommunityListView pullc_lookwatching;
	/**
	 * The one list the adapter shows, oldest first; every insert, update and delete in this class
	 * changes it in place.
	 */
	private List<LiveChatBean> chatdata = new ArrayList<LiveChatBean>();
	/**
	 * Holds the last history page parsed in initDataNetOrNoCache until handler case 0 copies it
	 * into chatdata.
	 */
	private List<LiveChatBean> chatdataMore = new ArrayList<LiveChatBean>();
	private PullToRefreshLayout lookwatchingrefresh;
	private PullableScrollView qsv;
	private LiveInitBean liveInitBean;
	/**
	 * Number of history messages asked for per pull-down.
	 */
	private int pageSize = 20;

	@SuppressLint("ValidFragment")
	public LookWatchingFragment(Context context,LiveInitBean livein) {
		mContext = context;
		liveInitBean=livein;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.lookwatching_fragment, container,
				false);
		findView();

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		initData();
	}

	private void findView() {
		qsv=(PullableScrollView) view.findViewById(R.id.qsv);
		pullc_lookwatching = (PullableCommunityListView) view
				.findViewById(R.id.pullc_lookwatching);
		pullc_lookwatching.setEnabled(false);
		edittv = (EditText) view.findViewById(R.id.et_sendmessage);
		btn_sendmessage = (Button) view.findViewById(R.id.btn_send);
		faceRelativeLayout = (FaceRelativeLayout) view
				.findViewById(R.id.FaceRelativeLayout);
		lookwatchingrefresh = (PullToRefreshLayout) view
				.findViewById(R.id.lookwatchingrefresh);
		lookwatchingrefresh.setOnRefreshListener(new MyListener());
		// When the room is finished and the community is set to close at the end (both flags "1"),
		// the input bar is hidden and the scroll view is resized to fill the parent; in every
		// other case with room data the bar stays visible.
		if(liveInitBean!=null){
			if(liveInitBean.getData().getIsFinished().equals("1")){
				if(liveInitBean.getData().getEnableEndCloseCommunity().equals("1")){
					faceRelativeLayout.setVisibility(View.GONE);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
							qsv.setLayoutParams(params);
				}else{
					faceRelativeLayout.setVisibility(View.VISIBLE);
				}
			}else{
				faceRelativeLayout.setVisibility(View.VISIBLE);
			}
		}
		
		// A touch on the input checks login as the finger lifts; returning false lets the EditText
		// still take focus and open the keyboard.
		edittv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}
				FMApplication apps = (FMApplication) getActivity().getApplication();
				LoginResultBean loginbena = apps.getLoginResultBean();
				if (loginbena != null) {
					if (loginbena.getUserID() == null) {
						UserToast.toSetToast(getActivity(), "您尚未登录，请先登录");
						Intent intents = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(intents);
					}
				} else {
					UserToast.toSetToast(getActivity(), "您尚未登录，请先登录");
					Intent intents = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intents);
				}
				return false;
			}
		});
		// The length check runs on every edit, so each change at or past 140 characters shows the
		// warning again; it does not cut the text.
		edittv.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String content = edittv.getText().toString();
				if (IsNonEmptyUtils.isString(content)) {
					if (content.length() >= 140)
						UserToast.toSetToast(mContext, getResources().getString(
								R.string.communityMaxLength));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		btn_sendmessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is read before it is cleared, and sendrequest gets that copy, so
				// clearing the field does not affect what is sent.
				String content = edittv.getText().toString();
				sendrequest(content);
				edittv.setText("");
				faceRelativeLayout.ViewGone();
				// Hides the soft keyboard through the decor view's window token, which works
				// whatever view has focus.
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getActivity().getWindow()
						.getDecorView().getWindowToken(), 0);
			}

			private void sendrequest(String content) {
				// A comma is put before each listed "@" sequence before sending (for example "@P"
				// becomes ",@P"); the 412 reply branch in initDataNetOrNoCache strips those commas
				// again.
				if(!content.equals("")){
				content=content.replace("@P", ",@P").replace("/:@-D", "/:,@-D").replace("@o", ",@o").replace("@f", ",@f").replace("@x", ",@x").replace("@!", ",@!").replace("@@", ",@@").replace("[/::@]", "[/::,@]");
				}
				FMApplication apps = (FMApplication) getActivity()
						.getApplication();
				LoginResultBean loginbena = apps.getLoginResultBean();
				// Sending needs a login with a user id; the loading dialog shown here is dismissed
				// by the 412 reply branch.
				if (loginbena != null && loginbena.getUserID() != null) {
					showLoadingDialog(getActivity(), "", "");
					if (loginbena.getUsername() != null
							&& !loginbena.getUsername().equals("")) {
						try {
							// The URL is built from "u_" plus the user id, the live id, the
							// display name, the UTF-8 encoded text and the device UUID.
							String url = (String.format(Configs.Url_Live_send,
									"u_" + loginbena.getUserID(), liveInitBean
											.getData().getLiveId(),
											loginbena.getUsername(),
									URLEncoder.encode(content, "UTF-8"),
											DeviceUtils.getDeviceUUID(getActivity())));
							System.out.println("url" + url);
							RequestNoDateCache(url, url + "get",
									Configs.feedBackCode);
						} catch (Exception e) {

						}
					} else {
						// The phone number keeps characters 0 to 2 and 7 to 10, so "12345678901"
						// is shown as "123****8901"; a number shorter than 11 characters throws,
						// the catch swallows it, and nothing is sent.
						try {
							// no user name: show the masked phone number instead
							String phonenum = apps.getLoginResultBean()
									.getPhoneNum().substring(0, 3)
									+ "****"
									+ apps.getLoginResultBean().getPhoneNum()
											.substring(7, 11);
							String url = (String.format(Configs.Url_Live_send,
									"u_" + loginbena.getUserID(), liveInitBean
											.getData().getLiveId(), phonenum,
											URLEncoder.encode(
													content, "UTF-8"),
											DeviceUtils.getDeviceUUID(getActivity())));
							System.out.println("url" + url);
							RequestNoDateCache(url, url + "get",
									Configs.feedBackCode);
						} catch (Exception e) {

						}
					}
				} else {
					UserToast.toSetToast(getActivity(), "您尚未登录，请先登录");
					Intent intents = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intents);
				}
			}
		});
	}

	/**
	 * With no messages there is no oldest id to page back from, so no request is made.
	 */
	private void initRefresh() {
		if (chatdata.isEmpty()) {
			return;
		}
		// The id of chatdata's first, oldest entry anchors the history request, which asks for
		// pageSize entries.
		String url = String.format(Configs.Url_Live_histroy, liveInitBean
				.getData().getLiveId(), chatdata.get(0).getMsgId(), "2",
				pageSize);
		RequestNoDateCache(url, url
				+ "get", Configs.liveHistroy);
	}

	private void initData() {
		adpater = new LookWatchingLiveAdapter(getActivity(), chatdata);
		pullc_lookwatching.setAdapter(adpater);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	public void setData(List<LiveChatBean> chat) {

	}

	@Override
	protected void initDataOnSuccess(String result, int code) {

	}

	@Override
	protected void initDataOnStart(String result, int code) {

	}

	@Override
	protected void initDataOnFailure(String failure, int code) {

	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {

	}

	/**
	 * Code 432 carries a history page as a JSON array under "data"; code 412 carries the single
	 * message just sent, with the comma marks added in sendrequest removed.
	 */
	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		System.out.println("result"+result);
		if(code==432){
			String resultsData = JSON.parseObject(result).getString("data");
			chatdataMore = JSON.parseArray(resultsData,
					LiveChatBean.class);
			if(IsNonEmptyUtils.isList(chatdataMore)){
				mHandler.sendEmptyMessage(0);
			}
		}else if(code==412){
			dismisLoadingDialog();
			String resultsData = JSON.parseObject(result).getString("data").replace(",@P", "@P").replace("/:,@-D", "/:@-D").replace(",@o", "@o").replace(",@f", "@f").replace(",@x", "@x").replace(",@!", "@!").replace(",@@", "@@").replace("[/::,@]", "[/::@]");
			LiveChatBean chatdataMore = JSON.parseObject(resultsData, LiveChatBean.class);
			if(chatdataMore!=null){
				// The echoed message is appended, and handler case 20 then rebinds the list and
				// scrolls to the end.
				chatdata.add(chatdataMore);
				mHandler.sendEmptyMessage(20);
			}
		}

	}

	/**
	 * Message ids are compared trimmed to find a known message; a known id is updated in place
	 * when update is "1" and removed when deleted is "1", and an unknown one is appended at the
	 * end.
	 */
	@Override
	public void setLookWatchingActivity(LiveChatBean chatBean) {
		boolean result=false;
		for(LiveChatBean chatBea:chatdata){
			if(chatBea.getMsgId().trim().equals(chatBean.getMsgId().trim())){
				result=true;
			}
		}
		if(result){
			int i;
			if(chatBean.getUpdate().equals("1")){
				for(i=0;i<chatdata.size();i++){
					if(chatdata.get(i).getMsgId().equals(chatBean.getMsgId())){
						chatdata.set(i, chatBean);
					}
				}
				adpater.notifyDataSetChanged();
			}
			if(chatBean.getDeleted().equals("1") && IsNonEmptyUtils.isList(chatdata)){
				for(i=0;i<chatdata.size();i++){
					if(chatdata.get(i).getMsgId().equals(chatBean.getMsgId())){
						chatdata.remove(i);
					}
				}
				if (adpater != null) {
					adpater.setList(chatdata);
					adpater.notifyDataSetChanged();
				}
				// The list is moved to its last row after a delete so the newest message stays in
				// view.
				pullc_lookwatching.setSelection(chatdata.size()-1);
			}
		}else{
			chatdata.add(chatBean);
			System.out.println("chatdatasize"+chatdata.size());
			pullc_lookwatching.setSelection(chatdata.size()-1);
		}
		// The outer scroll view is scrolled to the bottom in a later message pass, after the list
		// change above has been handled.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				qsv.fullScroll(View.FOCUS_DOWN);
			}
		});
	}
	/**
	 * Exact, untrimmed id match; an empty or missing list gives false.
	 */
	private boolean isExistsMsgId(LiveChatBean chatBean) {
		if (IsNonEmptyUtils.isList(chatdata)) {
			for (int i = 0; i < chatdata.size(); i++) {
				String channel = chatdata.get(i).getMsgId();
				if (channel.equals(chatBean.getMsgId())) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}
	@Override
	public void setImageTextLiveActivity(LiveChatBean chatBean) {
		
	}

	/**
	 * The dialog is made once and reused; Back while it shows dismisses it, drops the reference
	 * and leaves the room as the activity's Back does.
	 */
	@Override
	public void showLoadingDialog(Context mContext, String titleStr,
			String contentStr) {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
			progressDialog.setMessage(contentStr);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode != KeyEvent.KEYCODE_SEARCH
							&& keyCode == KeyEvent.KEYCODE_BACK) {
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						getActivity().onBackPressed();
					}
					return true;
				}
			});
		}
		progressDialog.show();
	}

	@Override
	public void dismisLoadingDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Each entry is inserted at index 0 in turn, so a fetched page [a, b, c] ends up
				// as c, b, a ahead of the messages already shown.
				for(int i=0;i<chatdataMore.size();i++){
					chatdata.add(0, chatdataMore.get(i));
				}
				if (adpater != null) {
					adpater.setList(chatdata);
					adpater.notifyDataSetChanged();
				}
				break;
			// A new adapter is bound over chatdata, the last row is selected, and the outer scroll
			// runs to the bottom in a posted step.
			case 20:
				adpater = new LookWatchingLiveAdapter(getActivity(), chatdata);
				pullc_lookwatching.setAdapter(adpater);
				adpater.notifyDataSetChanged();
				pullc_lookwatching.setSelection(chatdata.size()-1);
			    mHandler.post(new Runnable() {
					@Override
					public void run() {
						qsv.fullScroll(View.FOCUS_DOWN);
					}
				});
				break;
			}
		}
	};

	/**
	 * Each indicator is closed after a fixed 2000 ms whatever the request does; a pull-up only
	 * closes its indicator and loads nothing.
	 */
	class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			initRefresh();
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

		@SuppressLint("HandlerLeak")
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
