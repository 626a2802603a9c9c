/*
 * Shows one day's program schedule for a channel in a list. onCreateView binds the list, then
 * initData builds the program URL from the channel id and date and asks the base class to fetch it
 * when the device is online, or shows a no-network toast otherwise. Success and network-finish
 * results both go to setData, which parses the channel's programes array, stamps each entry with
 * this fragment's date and posts message 0. That message runs initView, which builds or refreshes
 * the adapter and scrolls to the live entry. setHuifang passes the list and a tapped position to
 * the hosting ProgramListFragmentActivity.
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
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.activity.ProgramListFragmentActivity;
import com.bradenia.jiting.jwzt.adapter.ProgramListAdapter;
import com.bradenia.jiting.jwzt.app.BaseFragment;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.bean.RadioStationNowLiveBean;
import com.bradenia.jiting.jwzt.bean.RadioStationProgramBean;
import com.bradenia.jiting.jwzt.request.interfaces.HuiFangAdapterInterface;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements HuiFangAdapterInterface so the adapter built in initView, which receives this
 * instance, can call setHuifang back.
 */
@SuppressLint("ValidFragment")
public class ProgramDayFragment extends BaseFragment implements
		HuiFangAdapterInterface{
	private View view;
	/**
	 * Starts empty so the field is never null before a load; setData replaces the reference with
	 * the parsed list, and initView hands that list to the adapter.
	 */
	private List<RadioStationProgramBean> listProgram;
	private ListView listView;
	private ProgramListAdapter adapter;
	private String date;
	private List<FrequencyBean> listfrequence;
	private String channelId;
	private Context mContext;
	private List<RadioStationNowLiveBean> nowLiveRadioStation;
	private String livePosition;
	private int radioposition;
	
	
	/**
	 * Only message 0 is acted on: it runs initView on the handler's thread after setData has
	 * filled listProgram.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initView();
				break;
			default:
				break;
			}
		}
	};

	public ProgramDayFragment(Context context,String channelId, String date,List<FrequencyBean> listfrequence, List<RadioStationNowLiveBean> nowLiveRadioStation, String livePosition,
			int radioposition) {
		super();
		mContext = context;
		this.channelId = channelId;
		this.date = date;
		this.listfrequence = listfrequence;
		this.nowLiveRadioStation = nowLiveRadioStation;
		this.livePosition = livePosition;	
		this.radioposition = radioposition;
		listProgram = new ArrayList<RadioStationProgramBean>();
	}


	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.programday_fragment, container, false);
		findView();
		initData(channelId, date);
		return view;
	}

	private void initData(String channelId2, String date) {
		if(IsNonEmptyUtils.isNet(mContext)){
			// Url_Radio_Program takes the channel id, then the date; the same URL with get
			// appended serves as the cache key.
			String radioProgram = String.format(Configs.Url_Radio_Program, channelId2, date);
			String cacheKey_img = radioProgram + "get";
			System.out.println("cacheKey_img" + cacheKey_img);
			// The request code passed here comes back with the result, and setData acts only on
			// code 301.
			RequestData(radioProgram, cacheKey_img, Configs.attr_radiostationProgram);
		}else{
			UserToast.toSetToast(mContext, getResources().getString(R.string.noNetWork));
		}
	}
	

	private void findView() {
		listView = (ListView)view.findViewById(R.id.lv_programlist);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	private void initView() {

		// The adapter is created once, with context, activity, frequency, live-station data and
		// date fixed at that point; later loads only swap its list through update.
		if (adapter == null) {
			adapter = new ProgramListAdapter(mContext, listProgram, this, getActivity(), listfrequence, nowLiveRadioStation, livePosition, date, radioposition);
			listView.setAdapter(adapter);
		} else {
			adapter.update(listProgram);
		}
		// Each entry whose type is live moves the selection, so with several live entries the last
		// one stays selected; getType must not return null here.
		for(int i = 0;i<listProgram.size();i++){
			if(listProgram.get(i).getType().equals("live")){
				listView.setSelection(i);
			}
		}
		

	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
		setData(result, code);
	}
	
	private void setData(String result, int code) {
		switch (code) {
		case 301:
			dismisLoadingDialog();
			// Expects an object whose channel field is itself an object holding a programes array.
			if(result!=null&&result!=""&&result.length()>0){
				String channel = JSON.parseObject(result).getString("channel");
				JSONObject objects = JSON.parseObject(channel);
				objects.getString("id");
				String programes = objects.getString("programes");
				// The checks below cover both a null result and an empty list; an empty day posts
				// nothing, so any earlier list stays on screen.
				listProgram = JSON.parseArray(programes, RadioStationProgramBean.class);
				if(listProgram!=null){
					for(int i = 0;i<listProgram.size();i++){
						// Stamps every program with the date this fragment was built for.
						listProgram.get(i).setDay(date);
					}
				}
				if(listProgram!=null&&listProgram.size()>0){
					Message messages = new Message();
					messages.what = 0;
					mHandler.sendMessage(messages);
				}
			}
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
	
	public void ShowDiolog(){
		mHandler.sendEmptyMessageDelayed(1, 2000);
	}

	@Override
	public void setHuifang(int position) {
		// Forwards only when the list holds items; the host activity must be a
		// ProgramListFragmentActivity or the cast throws ClassCastException.
		if(IsNonEmptyUtils.isList(listProgram)){
			((ProgramListFragmentActivity)getActivity()).setCallBack(listProgram,position);
		}
	}

	/**
	 * Network-finish results take the same path as success results.
	 */
	@Override
	protected void initDataNetOnFinish(String result, int code) {
		setData(result, code);
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
	}

	

	


}
