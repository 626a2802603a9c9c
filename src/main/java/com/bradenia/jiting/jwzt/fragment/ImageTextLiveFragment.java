/*
 * Shows a live image-and-text feed: a pull-to-refresh list of LiveChatBean messages held in
 * chatdata and drawn by ImageTextLiveAdapter. Other code pushes a whole list through setData or
 * single messages through setImageTextLiveActivity, which replaces, removes or prepends entries by
 * message id, so the newest messages sit at the front. Pulling up to load more requests older
 * history keyed on the id of the last held message. initDataNetOrNoCache appends a result that
 * arrives with code 432. Both pull gestures close their spinner after a fixed 2-second delay,
 * whether or not any data has come back.
 */
package com.bradenia.jiting.jwzt.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.adapter.ImageTextLiveAdapter;
import com.bradenia.jiting.jwzt.app.BaseFragment;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.bean.ImageTextLiveBean;
import com.bradenia.jiting.jwzt.bean.LiveChatBean;
import com.bradenia.jiting.jwzt.bean.LiveInitBean;
import com.bradenia.jiting.jwzt.request.interfaces.LiveSetDataInterface;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.view.PullToRefreshLayout;
import com.bradenia.jiting.jwzt.view.PullableListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ImageTextLiveFragment extends BaseFragment implements LiveSetDataInterface {
	private View view;
	private PullToRefreshLayout refreshscroller;
	private PullableListView pullc_live;// 直播内容
	/**
	 * Newest first, because new messages are inserted at index 0. setData swaps in another list,
	 * so the adapter has to be re-pointed at whatever list this field holds.
	 */
	private List<LiveChatBean> chatdata = new ArrayList<LiveChatBean>();// 直播消息的数据
	private List<LiveChatBean> chatdataMore = new ArrayList<LiveChatBean>();
	private List<String> mList = new ArrayList<String>();
	private List<LiveChatBean> chatdataImage = new ArrayList<LiveChatBean>();
	private ImageTextLiveAdapter adpater;
	private LiveInitBean liveInitBean;
	private int pageSize = 20;// 每页条数
	private Context mContext;

	public ImageTextLiveFragment(Context mContext, LiveInitBean liveIn) {
		this.mContext = mContext;
		this.liveInitBean = liveIn;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Installs a thread policy on the calling UI thread that logs disk reads, disk writes and
		// network access. It stays in force for every later operation on that thread, not only for
		// this fragment.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		view = inflater.inflate(R.layout.imagetextlive_fragment, container,
				false);
		findView();
		return view;
	}

	// 获取控件
	private void findView() {
		pullc_live = (PullableListView) view.findViewById(R.id.pullc_live);
		refreshscroller = (PullToRefreshLayout) view
				.findViewById(R.id.refreshscroller);
		refreshscroller.setOnRefreshListener(new MyListener());
		// setData dereferences adpater without a null check, so it must not be called before
		// onCreateView has run this.
		adpater = new ImageTextLiveAdapter(getActivity(), chatdata, "0");
		pullc_live.setAdapter(adpater);
	}

	private void initRefresh() {
		// With no messages held there is no last id to page from, so no request is sent, but the
		// load-more spinner still closes after its delay.
		if (chatdata.isEmpty()) {
			return;
		}
		// Pages older history after the last held message's id; "1" and pageSize fill the
		// remaining format slots.
		String url = String.format(Configs.Url_Live_histroy,
				liveInitBean.getData().getLiveId(), chatdata.get(
						chatdata.size() - 1).getMsgId(), "1", pageSize);
		RequestNoDateCache(url, url + "get", Configs.liveHistroy);
	}

	class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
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
			initRefresh();
			// The spinner closes on a timer, not when the history response arrives, so rows may be
			// added after it has closed.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件加载完毕了哦！
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}
	}

	private void initData() {
		List<ImageTextLiveBean> mlist = new ArrayList<ImageTextLiveBean>();
		for (int i = 0; i < 10; i++) {
			ImageTextLiveBean bean = new ImageTextLiveBean();
			bean.setName("直播员--小花");
			bean.setTime("2016-08-10 15:10:09");
			bean.setContent("据河北省民政厅最新统计数据，至7月21日1时，全省11个设区市、定州市126县400.1万人受灾，因灾死亡30人、失踪68人");
			if (i % 2 == 0) {
				bean.setType("0");
			} else {
				bean.setType("1");
			}
			mlist.add(bean);
		}
	}

	// 图文直播
	public void setData(List<LiveChatBean> chat) {
		// The field is replaced and the adapter is pointed at the new list through setList.
		this.chatdata = chat;
		adpater.setList(chatdata);
		pullc_live.setAdapter(adpater);
		adpater.notifyDataSetChanged();
	}

	// 判断消息是否修改点赞信息以及删除操作
	@Override
	public void setImageTextLiveActivity(LiveChatBean chatBean) {
		if (isExistsMsgId(chatBean)) {
			// The update and delete flags are checked separately, so a message with both set to
			// "1" is first replaced and then removed.
			if (chatBean.getUpdate().equals("1")) {
				// 修改的点赞
				for (int i = 0; i < chatdata.size(); i++) {
					if (chatdata.get(i).getMsgId().equals(chatBean.getMsgId())) {
						chatdata.set(i, chatBean);
					}
				}
				adpater.notifyDataSetChanged();
			}
			if (chatBean.getDeleted().equals("1")) {
				if (IsNonEmptyUtils.isList(chatdata)) {
					for (int i = 0; i < chatdata.size(); i++) {
						if (chatdata.get(i).getMsgId()
								.equals(chatBean.getMsgId())) {
							chatdata.remove(i);
						}
					}
					if (adpater != null) {
						adpater.setList(chatdata);
						adpater.notifyDataSetChanged();
					}
				}
			}
		} else {
			// A message with an unseen id goes on top. For example, [m3, m2, m1] plus m4 becomes
			// [m4, m3, m2, m1].
			chatdata.add(0, chatBean);
			System.out.println("chatdatasize" + chatdata.size());
			if (adpater != null) {
				adpater.setList(chatdata);
				adpater.notifyDataSetChanged();
			}
		}
		// Jumps back to the first row so the newest message is visible after any change.
		pullc_live.setSelection(0);
	}

	/**
	 * Linear scan comparing msgId strings. It returns false when IsNonEmptyUtils.isList rejects
	 * chatdata.
	 */
	private boolean isExistsMsgId(final LiveChatBean chatBean) {
		if (IsNonEmptyUtils.isList(chatdata)) {
			for (int i = 0; i < chatdata.size(); i++) {
				String channel = chatdata.get(i).getMsgId();
				if (channel.equals(chatBean.getMsgId())) {
					return true;
				}
			}
		} else {
			return false;
		}
		return false;
	}

	/*
	 * 主播查看消息
	 */
	@Override
	public void setLookWatchingActivity(LiveChatBean chatBean) {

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

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		switch (code) {
		case 432:// 更多信息
			// The message array is read from the result's "data" field.
			String resultsData = JSON.parseObject(result).getString("data");
			chatdataMore = JSON.parseArray(resultsData, LiveChatBean.class);
			if (IsNonEmptyUtils.isList(chatdataMore) && adpater != null) {
				for (int i = 0; i < chatdataMore.size(); i++) {
					// Older history goes at the end, behind the messages already shown.
					chatdata.add(chatdataMore.get(i));
				}
				adpater.notifyDataSetChanged();
				break;
			}
		}
	}
}
