/*
 * Loads the logged-in user's collected programmes, shows them in a list or an empty view, and
 * starts on-demand playback when an item is clicked. A request URL is built from
 * Configs.myProgramUrl and the user ID. Replies reach initDataNetOrNoCache, which parses them with
 * fastjson and posts a message code to mHandler. The handler turns the parsed MyCollectProgramBean
 * list into FindDetailBean rows and binds the adapter. Playback state is written into
 * FMApplication and the static Configs fields before MediaPlayService is started. A cancel coming
 * back from the adapter sends a cancel request, deletes the item through liulan when the reply
 * status is "1", and reloads the list.
 */
package com.bradenia.jiting.jwzt.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.activity.LoginActivity;
import com.bradenia.jiting.jwzt.activity.RadioPlayActivity;
import com.bradenia.jiting.jwzt.adapter.MyFovoriteProgrammeAdapter;
import com.bradenia.jiting.jwzt.app.BaseFragment;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.FindDetailBean;
import com.bradenia.jiting.jwzt.bean.FindListBean;
import com.bradenia.jiting.jwzt.bean.GuanZhuBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.bean.MyCollectProgramBean;
import com.bradenia.jiting.jwzt.dbuntils.FindBeanBuser;
import com.bradenia.jiting.jwzt.dbuntils.LiulanLishiBuser;
import com.bradenia.jiting.jwzt.request.interfaces.CollectCallBackInterface;
import com.bradenia.jiting.jwzt.request.interfaces.DialogInterface;
import com.bradenia.jiting.jwzt.service.MediaPlayService;
import com.bradenia.jiting.jwzt.untils.DialogUtils;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.PullToRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The annotation silences lint about the non-default constructor below; when the system recreates
 * the fragment it uses the no-argument one.
 */
@SuppressLint("ValidFragment")
public class FavoriteProgrammeFragment extends BaseFragment implements CollectCallBackInterface ,DialogInterface
{
	private View view;
	private ListView lv;
	private Context mContext;
	/**
	 * Built from mList one element per element in the same order, so an index into list and an
	 * index into mList name the same programme.
	 */
	private List<FindDetailBean> list;
	 /**
	  * Position of the last clicked row; setPlayState reads it later when the user confirms the
	  * play dialog.
	  */
	 private int playposition;
	 private FMApplication application;
	 private PullToRefreshLayout prf_community;
	private List<MyCollectProgramBean> mList;
	private LoginResultBean loginbean;
	private GuanZhuBean guanZhuBean;
	/**
	 * Parsed reply of a cancel request; only its first element is read.
	 */
	private List<GuanZhuBean> gzStatus;
	/**
	 * Bean being cancelled, kept so that handler case 22 can remove it through liulan after the
	 * server confirms.
	 */
	private FindDetailBean findDetailBean;
	private FindBeanBuser finduser;
	private LiulanLishiBuser liulan;
	private RelativeLayout rl_nocollect;
	 /**
	  * The context is taken through the constructor, or from getActivity() when the fragment is
	  * recreated by the system, and every toast, request and service start goes through it.
	  */
	 public FavoriteProgrammeFragment()
	 {
	 }
	 public FavoriteProgrammeFragment(Context context)
	 {
		 mContext  = context;
	 }
     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
     {
    	 view = inflater.inflate(R.layout.mine_list_item_layout, container, false);
    	 if(mContext == null)
    		 mContext = getActivity();
    	 // getActivity() is non-null here because onCreateView runs while the fragment is
    	 // attached.
    	 application = (FMApplication) getActivity().getApplication();
    	 // A null loginbean means no request is ever sent, so lv and rl_nocollect keep whatever
    	 // visibility the layout gives them.
    	 loginbean = application.getLoginResultBean(); 
		 liulan = new LiulanLishiBuser(mContext);
		 // Views must be found before initData, because replies reach mHandler, which touches lv
		 // and rl_nocollect.
		 findView();
    	 initData();
    	return view;
     }
	private void initData() 
	{
		if(IsNonEmptyUtils.isNet(mContext))
		{
			if(loginbean != null)
			{
				  String url = String.format(Configs.myProgramUrl,loginbean.getUserID());
				  // The same URL and key (url+"get") go to both request methods under
				  // Configs.myProgramCode; only replies reaching initDataNetOrNoCache change the
				  // list, since initDataOnSuccess is empty.
				  RequestData(url,  url+"get", Configs.myProgramCode);
				  RequestNoDateCache(url,url+"get", Configs.myProgramCode);
			}
		}else
		{
			UserToast.toSetToast(mContext, getResources().getString(R.string.noNetWork));
		}
	}
	/**
	 * Unlike initData, this checks login before the network, so a logged-out user gets no toast;
	 * it is used by pull-to-refresh and after a cancel.
	 */
	private void initDataNoCache() 
	{
		if(loginbean != null)
		{
			if(IsNonEmptyUtils.isNet(mContext))
			{
				  String url = String.format(Configs.myProgramUrl,loginbean.getUserID());
				  RequestNoDateCache(url,url+"get", Configs.myProgramCode);
			}else
			{
				UserToast.toSetToast(mContext, getResources().getString(R.string.noNetWork));
			}
		}
	}
	private void findView() 
	{
		lv = (ListView) view.findViewById(R.id.lv_programlist);
		rl_nocollect = (RelativeLayout) view.findViewById(R.id.rl_nocollect);
		prf_community = (PullToRefreshLayout)view. findViewById(R.id.prf_community);
		prf_community.setOnRefreshListener(new MyListener());
		 lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// Stored before startService so that the dialog path can later play the same
					// row.
					playposition = position;
					startService(position);
					FindListBean listbean = new FindListBean();
					// The name comes from mList while the other fields come from list; both use
					// the same index because of the one-to-one build.
					listbean.setName(mList.get(position).getNodeName());
					listbean.setNodePic2(list.get(position).getImg());
					listbean.setDownload(list.get(position).getDownload());
					listbean.setActor(list.get(position).getActor());
					// This replaces the find bean that startService has just set, now carrying the
					// node name from mList.
					application.setFindbean(listbean);
						Intent intent = new Intent(mContext,RadioPlayActivity.class);
						intent.putExtra("bean", position);
						intent.putExtra("lanmutitle", mList.get(position).getNodeName());
						intent.putExtra("img", list.get(position).getImg());
						intent.putExtra("zhuchiren", list.get(position).getActor());
						intent.putExtra("parentId", list.get(position).getFileID());
						intent.putExtra("downLoad", list.get(position).getDownload());
						intent.putExtra("isplay", "play");
						// The cast is needed because the field is typed List; getFindDetailList
						// always builds an ArrayList, which is Serializable.
						intent.putExtra("listData", (Serializable)list);	
						startActivity(intent);
				}});
	}
    private void startService(int position) 
    {
    	// The playlist, position and find bean are recorded before the network check, so they stay
    	// set even when playback does not start.
    	application.setPlayFlag(Configs.DemendPlayLeiXing);
    	application.setDemendplaylist(list);
    	FindListBean listbean = new FindListBean();
    	listbean.setName(list.get(position).getName());
    	listbean.setNodePic2(list.get(position).getImg());
    	listbean.setActor(list.get(position).getActor());
    	listbean.setDownload(list.get(position).getDownload());
    	application.setFindbean(listbean);
    	application.setPlayposition(position);
    	application.setPlayIsFlag(true);
    	
    	// Net type -1 only shows a toast, 0 plays only when getAllowPlay is true and otherwise
    	// asks through a dialog, and 1 plays at once; any other value does nothing further.
    	if(FMApplication.getNetType() == -1){
    		UserToast.toSetToast(mContext, "网络已断开");
    	}else if(FMApplication.getNetType() == 0){
    		if(FMApplication.getAllowPlay()){
				// The service reads these static Configs fields, so they must be set before
				// startService.
				Configs.UpDemandPlayFileId = list.get(position).getFileID();
				Configs.nowPlayUrl = list.get(position).getPlayURL();
				Configs.notifycationName = list.get(position).getName();
				Intent intent = new Intent(mContext,MediaPlayService.class);
				intent.putExtra("Play_State","play");
				intent.putExtra("position", position);
				intent.putExtra("type", Configs.DemendPlayLeiXing);
				intent.putExtra("actor", listbean.getActor());
				intent.putExtra("img",listbean.getNodePic2());
				intent.putExtra("listData", (Serializable)list);
				mContext.startService(intent);
				MediaPlayService.controller = false;
			}else{
				// Tag "play" returns through setConfirm or setAlwaysConfirm, which replay the row
				// at playposition.
				DialogUtils.showDialog(mContext, getResources().getString(R.string.noWifi), "play", this);
			}
    	}else if(FMApplication.getNetType() == 1){
    		Configs.UpDemandPlayFileId = list.get(position).getFileID();
    		Configs.nowPlayUrl = list.get(position).getPlayURL();
    		Configs.notifycationName = list.get(position).getName();
    		Intent intent = new Intent(mContext,MediaPlayService.class);
    		intent.putExtra("Play_State","play");
    		intent.putExtra("position", position);
    		intent.putExtra("type", Configs.DemendPlayLeiXing);
    		intent.putExtra("actor", listbean.getActor());
    		intent.putExtra("img",listbean.getNodePic2());
    		intent.putExtra("listData", (Serializable)list);
    		mContext.startService(intent);
    		MediaPlayService.controller = false;
    	}
	}
	@Override
	public void onResume() {
		super.onResume();
		 // liulan is rebuilt on every resume with the same context.
		 liulan = new LiulanLishiBuser(mContext);
	}
	private void initView() 
	{
	  	// When isList accepts list, a new adapter is bound with this fragment as its collect
	  	// callback; otherwise the no-collect view replaces the list.
	  	if(IsNonEmptyUtils.isList(list))
		{
			lv.setVisibility(View.VISIBLE);
			rl_nocollect.setVisibility(View.GONE);
		   lv.setAdapter(new MyFovoriteProgrammeAdapter(mContext,list,this));
		}else
		{
			lv.setVisibility(View.GONE);
			rl_nocollect.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Each bean is new and unselected, so any selection resets on every reload; the image comes
	 * from getNodePic2.
	 */
	private List<FindDetailBean> getFindDetailList(List<MyCollectProgramBean> listMyCollect) 
	{
		List<FindDetailBean> list = new ArrayList<FindDetailBean>();
		for (int i = 0; i < listMyCollect.size(); i++) {
			FindDetailBean bean = new FindDetailBean();
			bean.setDownURL(listMyCollect.get(i).getDownURL());
			bean.setFileID(listMyCollect.get(i).getFileID());
			bean.setImg(listMyCollect.get(i).getNodePic2());
			bean.setName(listMyCollect.get(i).getName());
			bean.setPlayCount(listMyCollect.get(i).getPlayCount());
			bean.setPlayURL(listMyCollect.get(i).getPlayURL());
			bean.setPubTime(listMyCollect.get(i).getPubTime());
			bean.setSelected(false);
			list.add(bean);
		}
		return list;
	}
	/**
	 * A Handler built with no looper binds to the thread that creates the fragment, so view
	 * changes run there rather than inside the request callback.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case 0:
				// list is rebuilt from the latest mList before the adapter is bound again.
				list =getFindDetailList(mList);
				initView();
				break;
			case 1:
				lv.setVisibility(View.GONE);
				rl_nocollect.setVisibility(View.VISIBLE);
				break;
			case 22:
				guanZhuBean = gzStatus.get(0);
				// Only status "1" deletes the programme and shows a toast, but the list is
				// reloaded whatever the status.
				if(guanZhuBean.getStatus().equals("1"))//取消收藏成功
				{
					liulan.detelFrom(findDetailBean);
					UserToast.toSetToast(mContext, "取消收藏");
				}
				initDataNoCache();
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void setAddCollect(FindDetailBean bean) 
	{
	}
	@Override
	public void setCanncelCollect(FindDetailBean bean)
	{
		// Kept before the request so that case 22 knows which bean to delete.
		findDetailBean = bean;
		cannecl(bean.getFileID());
	}
	@Override
	protected void initDataOnSuccess(String result, int code)
	{}
	@Override
	protected void initDataOnStart(String result, int code)
	{System.out.println();}

	@Override
	protected void initDataOnFailure(String failure, int code) 
	{System.out.println();}
	/**
	 * A logged-out user gets a toast and is sent to LoginActivity instead of a request.
	 */
	private void addCollect(String BBSID)
	{
		if(loginbean != null)
    	{
			String userId = loginbean.getUserID();
			String url  =  String.format(Configs.addGuanzhuUrl,userId,"4",BBSID);
			if(IsNonEmptyUtils.isNet(mContext))
			{
				RequestNoDateCache(url, url+"get", Configs.addGuanZhuCode);
			}else
			{
				UserToast.toSetToast(mContext, getResources().getString(R.string.noNetWork));		
			}
    	  }else
    	  {
    		UserToast.toSetToast(mContext, "请先登录");
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
    	  }
	}
	private void cannecl(String BBSID) 
	{
		// Same login and network checks as addCollect; the reply goes through
		// initDataNetOrNoCache.
		if(loginbean != null)
    	{
			String userId = loginbean.getUserID();
			String url  =  String.format(Configs.canneclGuanzhuUrl,userId,"4",BBSID);
			if(IsNonEmptyUtils.isNet(mContext))
			{
				RequestNoDateCache(url, url+"get", Configs.canneclGuanzhuCode);
			}else
			{
				UserToast.toSetToast(mContext, getResources().getString(R.string.noNetWork));		
			}
    	}else
    	{
    		UserToast.toSetToast(mContext, "请先登录");
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
    	}
	}
	@Override
	protected void initDataNetOnFinish(String result, int code) 
	{}
	@Override
	protected void initDataNetOrNoCache(String result, int code)
	{
		// Message 22 is posted only when the parsed status list is non-empty; an empty reply
		// triggers no reload.
		if(code == 408)//关注
		{
			 gzStatus = JSON.parseArray(result, GuanZhuBean.class);
			 if(IsNonEmptyUtils.isList(gzStatus))
				mHandler.sendEmptyMessage(22);
		}else
		if (code == Configs.myProgramCode)
		{
			// A non-empty list posts 0 to bind rows; an empty or unparsed one posts 1, which shows
			// the no-collect view.
			mList = JSON.parseArray(result, MyCollectProgramBean.class);
			if(IsNonEmptyUtils.isList(mList))
			{
				mHandler.sendEmptyMessage(0);
			}else
			{
				mHandler.sendEmptyMessage(1);
			}
		}
		
	}
	@Override
	public void setConfirm(String state) 
	{
		// Plays once without storing any preference.
		setPlayState(state);
	}
	@Override
	public void setCanncel(String state) 
	{
		
	}
	@Override
	public void setAlwaysConfirm(String state) 
	{
		// Saves isAllowPlay as true in the "allowPlay" preferences before playing; commit writes
		// synchronously.
		SharedPreferences spAllowPlay = getActivity().getSharedPreferences("allowPlay", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spAllowPlay.edit();
		editor.putBoolean("isAllowPlay", true);
		editor.commit();
		setPlayState(state);
	}
	/**
	 * Repeats the play branch of startService for playposition, with no net-type check.
	 */
	private void setPlayState(String state)
	{
		application.setPlayFlag(Configs.DemendPlayLeiXing);
		application.setDemendplaylist(list);
		FindListBean listbean = new FindListBean();
		listbean.setName(list.get(playposition).getName());
		listbean.setNodePic2(list.get(playposition).getImg());
		listbean.setActor(list.get(playposition).getActor());
		listbean.setDownload(list.get(playposition).getDownload());
		application.setFindbean(listbean);
		application.setPlayposition(playposition);
		application.setPlayIsFlag(true);
		Configs.UpDemandPlayFileId = list.get(playposition).getFileID();
		Configs.nowPlayUrl = list.get(playposition).getPlayURL();
		Configs.notifycationName = list.get(playposition).getName();
		Intent intent = new Intent(mContext,MediaPlayService.class);
		intent.putExtra("Play_State","play");
		intent.putExtra("position", playposition);
		intent.putExtra("type", Configs.DemendPlayLeiXing);
		intent.putExtra("actor", listbean.getActor());
		intent.putExtra("img",listbean.getNodePic2());
		intent.putExtra("listData", (Serializable)list);
		mContext.startService(intent);
		MediaPlayService.controller = false;
	}
	class MyListener implements PullToRefreshLayout.OnRefreshListener{
		
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) 
		{
			// The spinner is closed after a fixed 2000 ms, not when the reload reply arrives.
			initDataNoCache();
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件刷新完毕了哦！
					pullToRefreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
			}
	    @Override
	    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) 
	    {
		// Load-more sends no request; it only ends the loading state after 2000 ms.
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
