/*
 * Posts an ongoing player notification built from a custom RemoteViews layout that shows a cover
 * image, program name, actor and play/pause state. Its previous, play/pause and next buttons each
 * broadcast ACTION_BUTTON carrying a button id. Every showCustomView call rebuilds the whole
 * notification and posts it under the same id, replacing the earlier one. The manager it stores is
 * what canncelNotifycation uses to clear it.
 */
package com.bradenia.jiting.jwzt.untils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.app.Configs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NotificationUntils {
	/**
	 * Button ids placed under INTENT_BUTTONID_TAG; each button's broadcast carries exactly one of
	 * these values.
	 */
	private static final int PREVIOUS = 1;  
	private static final int PLAY_PAUSE = 2;  
	private static final int NEXT = 3;  
	private static DisplayImageOptions optionss;
	public static final String INTENT_BUTTONID_TAG = "ButtonId";
	public static final String ACTION_BUTTON = "com.notifications.intent.action.ButtonClick";
	static Notification.Builder mBuilder;
	private static NotificationManager manager;
	static RemoteViews remoteViews;
	private static Bitmap bitmap;
	private boolean isFirst;
	private static ImageLoader imageLoader;
	@SuppressLint("InlinedApi")
	public static void  showCustomView(Context context,String programNmae,String actor,String imgUrl,boolean isPlaying){
		optionss = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.replace).showImageForEmptyUri(
				R.drawable.replace).showImageOnFail(R.drawable.replace)
		.cacheInMemory(true).cacheOnDisk(true).build();
		imageLoader =  ImageLoader.getInstance();
		if(IsNonEmptyUtils.isString(imgUrl)){
			if(imgUrl.startsWith("http://")){
				bitmap= imageLoader.loadImageSync(imgUrl);
			}else{
				bitmap= imageLoader.loadImageSync(Configs.Base_img+imgUrl);
			}
		}
		mBuilder = new Notification.Builder(context);  
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_custom_button);  
	        // A null bitmap falls back to the replace drawable.
	        if (bitmap!=null) {  
	            remoteViews.setImageViewBitmap(R.id.custom_song_icon, bitmap);  
	        }else {  
	            remoteViews.setImageViewResource(R.id.custom_song_icon, R.drawable.replace);  
	        }  
	        remoteViews.setTextViewText(R.id.tv_custom_song_singer, programNmae);  
	        if(IsNonEmptyUtils.isString(actor)){
	        	// Actor text longer than 8 characters is cut to its first 8 plus "...", so a
	        	// 10-character name shows 8 characters and the ellipsis; a null or blank value
	        	// shows nothing.
	        	if(actor.length()>8){
			        remoteViews.setTextViewText(R.id.tv_custom_song_name, actor.substring(0, 8)+"...");  
	        	}else{
			        remoteViews.setTextViewText(R.id.tv_custom_song_name, actor);  
	        	}
	        }else{
			     remoteViews.setTextViewText(R.id.tv_custom_song_name, "");  
	        }
	        //判断是否正在播放音乐的  
	        if (isPlaying) {  
	            //设置正在播放时状态，当点击时，发送暂停命令  
	            remoteViews.setImageViewResource(R.id.cb_custom_play, R.drawable.remote_pause_selector); 
	        } else {  
	            //设置暂停播放时状态，当点击时，发送播放命令  
	            remoteViews.setImageViewResource(R.id.cb_custom_play, R.drawable.remote_play_selector);  
	        } 
	        // One Intent is reused for all three buttons. getBroadcast captures it at the time of
	        // the call, so changing the extra afterwards does not affect PendingIntents already
	        // created.
	        Intent buttonIntent = new Intent(ACTION_BUTTON);  
	        buttonIntent.putExtra(INTENT_BUTTONID_TAG, PREVIOUS);  
	         
	        //这里加了广播，所及INTENT的必须用getBroadcast方法  
	        PendingIntent intent_prev = PendingIntent.getBroadcast(context, 1, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);  
	        // 第二个参数为接收广播的ID  
	        remoteViews.setOnClickPendingIntent(R.id.btn_custom_prev, intent_prev);  
	        //按钮2  
	        buttonIntent.putExtra(INTENT_BUTTONID_TAG, PLAY_PAUSE);  
	        // The distinct request codes 1, 2 and 3 keep the three PendingIntents separate. Extras
	        // are not part of Intent matching, so with a single code FLAG_UPDATE_CURRENT would
	        // make every button send the last id.
	        PendingIntent intent_paly = PendingIntent.getBroadcast(context, 2, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);  
	        remoteViews.setOnClickPendingIntent(R.id.cb_custom_play, intent_paly);  
	        //按钮3  
	        buttonIntent.putExtra(INTENT_BUTTONID_TAG, NEXT);  
	        PendingIntent intent_next = PendingIntent.getBroadcast(context, 3, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);  
	        remoteViews.setOnClickPendingIntent(R.id.btn_custom_next, intent_next);  
	        
	        PendingIntent contentIntent = PendingIntent.getActivity(context, 1, new Intent(), Notification.FLAG_ONGOING_EVENT);    
	        mBuilder.setContent(remoteViews)
			        //设置自定义view  
			        .setContentIntent(contentIntent)//intent 
			        .setWhen(System.currentTimeMillis())  
			        .setTicker("正在播放")  
			        .setPriority(Notification.PRIORITY_DEFAULT)  
			        .setOngoing(true)  //使它常驻在通知栏  
			        .setSmallIcon(R.drawable.notify_music_default);
		        Notification notify = mBuilder.build();  
		        // Replaces the flags set by build() with only FLAG_ONGOING_EVENT, which keeps the
		        // notification from being swiped away.
		        notify.flags = Notification.FLAG_ONGOING_EVENT;  
		        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		        // The fixed id 200 means each call updates the same notification instead of adding
		        // another.
		        manager.notify(200, notify);  
	}
	
	/**
	 * Cancels every notification this app has posted, not only id 200, and does nothing before
	 * showCustomView has run once.
	 */
	public static void canncelNotifycation(){
		if(manager != null){
			manager.cancelAll();
		}
	}
	
}
