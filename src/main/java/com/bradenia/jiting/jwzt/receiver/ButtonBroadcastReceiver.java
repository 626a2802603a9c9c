/*
 * Handles the previous, play/pause and next buttons sent as broadcasts with a ButtonId extra,
 * acting on whichever list the application's play flag selects: the live frequency list or the
 * on-demand list. Previous and next step the position held in FMApplication, update the shared
 * Configs fields and refresh the UI callback. Play/pause keeps the position and only changes the
 * play state. Each case that acts starts MediaPlayService with a Play_State command, the position,
 * the type and the whole list. Play/pause alternates on this receiver's own isPlaying field, so
 * the toggle stays in step only while the same instance handles every click.
 */
package com.bradenia.jiting.jwzt.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.FindDetailBean;
import com.bradenia.jiting.jwzt.bean.RadioStationNowLiveBean;
import com.bradenia.jiting.jwzt.fragment.FrequencyBean;
import com.bradenia.jiting.jwzt.request.interfaces.NotifycationRefreshUiInterface;
import com.bradenia.jiting.jwzt.service.MediaPlayService;
import com.bradenia.jiting.jwzt.untils.UserToast;

import java.io.Serializable;
import java.util.List;

public class ButtonBroadcastReceiver extends BroadcastReceiver{
	/**
	 * Action the notification buttons must carry; onReceive ignores a broadcast with any other
	 * action.
	 */
	public static final String ACTION_BUTTON = "com.notifications.intent.action.ButtonClick";

	/**
	 * Extra key holding PREVIOUS, PLAY_PAUSE or NEXT; a missing extra reads as 0 and matches no
	 * case.
	 */
	public static final String INTENT_BUTTONID_TAG = "ButtonId";

	private static final int PREVIOUS = 1;

	private static final int PLAY_PAUSE = 2;

	private static final int NEXT = 3;
	
	private FMApplication application;
	
	private NotifycationRefreshUiInterface notifycationRefreshUiInterface;
	/**
	 * Toggle for PLAY_PAUSE. When false, the next press sends pause and sets it true; when true,
	 * the next press resumes and sets it false. It starts false, so the first press on a fresh
	 * instance pauses.
	 */
	private boolean isPlaying;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The application and UI callback are fetched on every broadcast, before the action is
		// checked, and are used below without null checks.
		application=(FMApplication) ((Activity)context).getApplication();
		notifycationRefreshUiInterface=application.getNotifycationRefreshUiInterface();
		if (action.equals(ACTION_BUTTON)) {
			int buttonId = intent.getIntExtra(INTENT_BUTTONID_TAG, 0);
			switch (buttonId) {
			case PREVIOUS:
				if(application.getPlayFlag()==Configs.LivePlayLeiXing){
					application.setPlayFlag(Configs.LivePlayLeiXing);
					List<FrequencyBean> listfrequence = application.getListfrequence();
					List<RadioStationNowLiveBean> nowLiveRadioStation = application.getNowLiveRadioStation();
					int frequencePosition = application.getPlayposition();
				
					// Example: position 0 becomes -1, which shows the first-item toast and then
					// fails the range check, so nothing changes. Position 3 becomes 2 and plays.
					frequencePosition--;
					if (frequencePosition < 0) {
						UserToast.toSetToast(context, "已是第一首");
					}
						
					// The station name is read from nowLiveRadioStation at the same index, so that
					// list must be at least as long as listfrequence or get() throws
					// IndexOutOfBoundsException.
					if (frequencePosition >= 0 && frequencePosition <= listfrequence.size() - 1) {
						
						application.setPlayposition(frequencePosition);
			
						// 通知栏更新
						Configs.notifycationName = nowLiveRadioStation.get(frequencePosition).getName();
						Configs.notifycationActor = listfrequence.get(frequencePosition).getName();
						notifycationRefreshUiInterface
								.setAnimotion(true, frequencePosition);
						
						// The service gets the whole list plus the new index rather than a single
						// item; the Serializable cast requires the runtime list object to be
						// serializable.
						Intent intentLive = new Intent(context, MediaPlayService.class);
						intentLive.putExtra("Play_State", "play");
						intentLive.putExtra("position", frequencePosition);
						intentLive.putExtra("listData", (Serializable) listfrequence);
						intentLive.putExtra("type", Configs.LivePlayLeiXing);
						context.startService(intentLive);
						UserToast.toSetToast(context, "上一首");
					}
			
				}else if(application.getPlayFlag()==Configs.DemendPlayLeiXing){
					List<FindDetailBean> mList = application.getDemendplaylist();
					int postions = application.getPlayposition();
					
					application.getFindbean();
					postions--;
					if (postions < 0) {
						UserToast.toSetToast(context, "已是第一首");
					}
						
					// Same step-back rule as the live branch. It also records the index in
					// Configs.playDemondPosition and the item's URL in Configs.nowPlayUrl, and
					// refreshes through setDemondPlayData instead of setAnimotion.
					if (postions >= 0 && postions <= mList.size() - 1) {
						
						application.setPlayposition(postions);
						Configs.playDemondPosition=postions;
						application.setPlayFlag(Configs.DemendPlayLeiXing);
						notifycationRefreshUiInterface.setDemondPlayData(postions);
						Configs.notifycationName=mList.get(postions).getName();
						Configs.nowPlayUrl=mList.get(postions).getPlayURL();
						Intent intentDemond = new Intent(context, MediaPlayService.class);
						intentDemond.putExtra("Play_State", "play");
						intentDemond.putExtra("position", postions);
						intentDemond.putExtra("type", Configs.DemendPlayLeiXing);
						intentDemond.putExtra("listData", (Serializable) mList);
						
						
						context.startService(intentDemond);
						UserToast.toSetToast(context, "上一首");

					}
				}

				
				
				break;
			case PLAY_PAUSE:
				// isPlaying true means the last press paused, so this branch resumes. It restores
				// the play flag with setPlayIsFlag(true) and restarts the animation at the current
				// position without moving it.
				if (isPlaying) {
					if(application.getPlayFlag()==Configs.LivePlayLeiXing){
						System.out.println("play_status开始播放");
						application.getListfrequence();
						int postions = application.getPlayposition();
						application.getNowLiveRadioStation();
						isPlaying = false;
						//声音恢复
						application.setPlayIsFlag(true);
						notifycationRefreshUiInterface.setAnimotion(true, postions);
						application.setPlayFlag(Configs.LivePlayLeiXing);
						Intent intentLive = new Intent(context,MediaPlayService.class);
						intentLive.putExtra("Play_State", "play");
						intentLive.putExtra("type", Configs.LivePlayLeiXing);
						intentLive.putExtra("position", postions);
						intentLive.putExtra("listData",
								(Serializable) application.getListfrequence());
						context.startService(intentLive);
					
					}else if(application.getPlayFlag()==Configs.DemendPlayLeiXing){
						List<FindDetailBean> mList = application.getDemendplaylist();
						int postions = application.getPlayposition();
						application.getFindbean();
						Configs.playDemondPosition=postions;
						isPlaying = false;
						//声音恢复
						application.setPlayIsFlag(true);
						application.setPlayFlag(Configs.DemendPlayLeiXing);
						notifycationRefreshUiInterface.setAnimotion(true, postions);
						Intent intentDemond = new Intent(context, MediaPlayService.class);
						// On-demand resume sends restart, while the live resume above sends play.
						intentDemond.putExtra("Play_State", "restart");
						intentDemond.putExtra("position", postions);
						intentDemond.putExtra("type", Configs.DemendPlayLeiXing);
						intentDemond.putExtra("listData",
								(Serializable) mList);
						context.startService(intentDemond);
					}
				} else {
					System.out.println("play_status已暂停");
					// Pause keeps the current position and list. It sends pause, stops the
					// animation with setAnimotion(false, ...) and clears the play flag.
					if(application.getPlayFlag()==Configs.LivePlayLeiXing){
						List<FrequencyBean> mList = application.getListfrequence();
						int postions = application.getPlayposition();
						application.getNowLiveRadioStation();
						isPlaying=true;
						application.setPlayIsFlag(false);
						notifycationRefreshUiInterface.setAnimotion(false, postions);
						application.setPlayFlag(Configs.LivePlayLeiXing);
						Intent intentLive = new Intent(context,MediaPlayService.class);
						intentLive.putExtra("Play_State", "pause");
						intentLive.putExtra("type", Configs.LivePlayLeiXing);
						intentLive.putExtra("position", postions);
						intentLive.putExtra("listData",
								(Serializable)mList);
						context.startService(intentLive);
					}else if(application.getPlayFlag()==Configs.DemendPlayLeiXing){
						List<FindDetailBean> mList = application.getDemendplaylist();
						int postions = application.getPlayposition();
						application.getFindbean();
						Configs.playDemondPosition=postions;
						isPlaying = true;
						application.setPlayIsFlag(false);
						notifycationRefreshUiInterface.setAnimotion(false, postions);
						application.setPlayFlag(Configs.DemendPlayLeiXing);
						Intent intentDemond = new Intent(context, MediaPlayService.class);
						intentDemond.putExtra("Play_State", "pause");
						intentDemond.putExtra("position", postions);
						intentDemond.putExtra("type", Configs.DemendPlayLeiXing);
						intentDemond.putExtra("listData",
								(Serializable) mList);
						context.startService(intentDemond);
					}
				}

				break;
			case NEXT:
				if(application.getPlayFlag()==Configs.LivePlayLeiXing){
					application.setPlayFlag(Configs.LivePlayLeiXing);
					List<FrequencyBean> listfrequence = application.getListfrequence();
					List<RadioStationNowLiveBean> nowLiveRadioStation = application.getNowLiveRadioStation();
					int frequencePosition = application.getPlayposition();
				
					frequencePosition++;
					// Example with a list of 5: from position 3 the step gives 4, which equals
					// size-1, so the last-item toast shows and index 4 still plays. From position
					// 4 the step gives 5, which fails the range check below, so nothing plays and
					// no toast shows.
					if (frequencePosition == listfrequence.size()-1) {
						UserToast.toSetToast(context, "已是最后一首");
					}
						
					if (frequencePosition >= 0 && frequencePosition <= listfrequence.size() - 1) {
						
						application.setPlayposition(frequencePosition);
			
						// 通知栏更新
						Configs.notifycationName = nowLiveRadioStation.get(frequencePosition).getName();
						Configs.notifycationActor = listfrequence.get(frequencePosition).getName();
						notifycationRefreshUiInterface
								.setAnimotion(true, frequencePosition);
						
						Intent intentLive = new Intent(context, MediaPlayService.class);
						intentLive.putExtra("Play_State", "play");
						intentLive.putExtra("position", frequencePosition);
						intentLive.putExtra("listData", (Serializable) listfrequence);
						intentLive.putExtra("type", Configs.LivePlayLeiXing);
						context.startService(intentLive);
						UserToast.toSetToast(context, "下一首");
					}
			
				}else if(application.getPlayFlag()==Configs.DemendPlayLeiXing){
					List<FindDetailBean> mList = application.getDemendplaylist();
					int postions = application.getPlayposition();
					application.getFindbean();
					postions++;
					if (postions == mList.size()-1) {
						UserToast.toSetToast(context, "已是最后一首");
					}
						
					// Same end-of-list rule as the live branch: the toast shows on landing at the
					// final index, and nothing happens once past it.
					if (postions >= 0 && postions <= mList.size() - 1) {
						
						application.setPlayposition(postions);
						Configs.playDemondPosition=postions;
						application.setPlayFlag(Configs.DemendPlayLeiXing);
						notifycationRefreshUiInterface.setDemondPlayData(postions);
						Configs.notifycationName=mList.get(postions).getName();
						Configs.nowPlayUrl=mList.get(postions).getPlayURL();
						Intent intentDemond = new Intent(context, MediaPlayService.class);
						intentDemond.putExtra("Play_State", "play");
						intentDemond.putExtra("position", postions);
						intentDemond.putExtra("type", Configs.DemendPlayLeiXing);
						intentDemond.putExtra("listData", (Serializable) mList);
						
						
						context.startService(intentDemond);
						UserToast.toSetToast(context, "下一首");
					}
				}
			
				// Printed on every NEXT press, including when the range check stopped any change.
				System.out.println("play_status下一首");
				break;
			}
		}

	}

}
