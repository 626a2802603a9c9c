/*
 * Shows the finished downloads of one parent item, named by the parentId and parentName extras, in
 * a swipe list where each row can be played or deleted. onCreate wires the views before initData
 * loads tasks from DownloadTaskManager, so the list view exists when the adapter is set. The
 * activity and its adapter share one list reference. A deletion removes the task from
 * DownloadTaskManager, then from the list, then refreshes the view. Tapping a row hands the whole
 * list to MediaPlayService and opens the player screen.
 */
package com.bradenia.jiting.jwzt.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.activity.RadioPlayDownLoadCompeleteActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.service.MediaPlayService;
import com.bradenia.jiting.jwzt.swipelistview.SwipeMenu;
import com.bradenia.jiting.jwzt.swipelistview.SwipeMenuCreator;
import com.bradenia.jiting.jwzt.swipelistview.SwipeMenuItem;
import com.bradenia.jiting.jwzt.swipelistview.SwipeMenuListView;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.FontTextView;

import java.io.Serializable;
import java.util.List;

public class DownLoadCompeleteActivity extends Activity {
	private ImageView iv_back;
	private FontTextView  tv_edit;
	private FontTextView tv_name;
	private String parentName;
	private DownLoadCompeleteAdapter adapter;
	/**
	 * Finished tasks for this parent. The same instance is given to the adapter, so removals here
	 * change what the adapter shows.
	 */
	List<DownloadTask> mDownloaderlist;
	private SwipeMenuListView download_compelete;
	private FMApplication apps;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_complete_layout);
		apps=(FMApplication)getApplication();
		parentName=getIntent().getStringExtra("parentName");
		// findView must run before initData, because initData attaches the adapter and listeners
		// to the list view found there.
		findView();
		initData();
	}
	private void findView(){
		download_compelete=(SwipeMenuListView)findViewById(R.id.download_compelete);
		iv_back=(ImageView)findViewById(R.id.iv_back);
		tv_name=(FontTextView)findViewById(R.id.tv_name);
		tv_edit=(FontTextView)findViewById(R.id.tv_edit);
		tv_edit.setVisibility(View.GONE);
		iv_back.setOnClickListener(clickListener);
		tv_name.setText(parentName);
		initMenuListView();
	}
	
	private void initMenuListView() {
		
		// Every row gets the same single swipe action, a delete button 80dp wide, so index 0 in
		// the click handler below is that button.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem delItem = new SwipeMenuItem(	getApplicationContext());
				delItem.setIcon(R.drawable.icon_shanchu_unfocused);
				delItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				delItem.setWidth(dp2px(80));
				menu.addMenuItem(delItem);
				
			}
		};

		download_compelete.setMenuCreator(creator);
		download_compelete
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(final int position, SwipeMenu menu,
							int index) {
						switch (index) {
						case 0:
							// Only a position inside the list is deleted this way. The task record
							// goes first, then its file, then the list entry, and a fresh adapter
							// is bound over the shortened list. Any exception in these steps is
							// swallowed and skips the steps after it.
							if(mDownloaderlist.size()>position){
								try {
									DownloadTaskManager.getInstance(DownLoadCompeleteActivity.this).deleteDownloadTask(mDownloaderlist.get(position));
									DownloadTaskManager.getInstance(DownLoadCompeleteActivity.this).deleteDownloadTaskFile(mDownloaderlist.get(position));
									mDownloaderlist.remove(position);
									
									adapter=new DownLoadCompeleteAdapter(DownLoadCompeleteActivity.this, mDownloaderlist);
									download_compelete.setAdapter(adapter);
								} catch (Exception e) {
								}
							}else{
								
								mDownloaderlist.remove(position);
								adapter=new DownLoadCompeleteAdapter(DownLoadCompeleteActivity.this, mDownloaderlist);
								download_compelete.setAdapter(adapter);
							}
							
							break;
						}
					}
				});
		
		
	}
	private View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private void initData(){
		// The parentId extra selects which finished tasks are loaded, and every handler below
		// indexes this list by row position.
		mDownloaderlist=DownloadTaskManager.getInstance(DownLoadCompeleteActivity.this).getParentIdDinishDownloadTask(getIntent().getStringExtra("parentId"));
		adapter=new DownLoadCompeleteAdapter(DownLoadCompeleteActivity.this, mDownloaderlist);
		download_compelete.setAdapter(adapter);
		download_compelete.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Before playback starts, Configs.PlayType is set to 3 and the application object
				// records the tapped position, the source flag and the task.
				Configs.PlayType=3;
				apps.setPlayposition(arg2);
				apps.setPlayFlag(Configs.DownloadCompleteLeiXiang);
				apps.setDownloadTask(mDownloaderlist.get(arg2));
				Intent intent = new Intent(DownLoadCompeleteActivity.this, MediaPlayService.class);
				intent.putExtra("Play_State", "play");
				intent.putExtra("position", arg2);
				intent.putExtra("type", Configs.DownloadCompleteLeiXiang);
				// The playable path joins folder and file name with a slash, e.g. filePath
				// /sdcard/fm and fileName a.mp3 give /sdcard/fm/a.mp3.
				intent.putExtra("url", mDownloaderlist.get(arg2).getFilePath()+"/"+mDownloaderlist.get(arg2).getFileName());
				// The cast needs the list returned by DownloadTaskManager to be Serializable;
				// otherwise it throws ClassCastException before the service starts.
				intent.putExtra("listData", (Serializable)mDownloaderlist);
				startService(intent);
				
				Intent intentActivity =new Intent(DownLoadCompeleteActivity.this,RadioPlayDownLoadCompeleteActivity.class);
				// The bean extra carries the row position, not the task object; the full list
				// follows in listData.
				intentActivity.putExtra("bean", arg2);
				intentActivity.putExtra("lanmutitle", mDownloaderlist.get(arg2).getParentName());
				intentActivity.putExtra("img", mDownloaderlist.get(arg2).getThumbnail());
				intentActivity.putExtra("parentId", mDownloaderlist.get(arg2).getParentId());
				intentActivity.putExtra("zhuchiren", mDownloaderlist.get(arg2).getActor());
				intentActivity.putExtra("shareurl", mDownloaderlist.get(arg2).getShareurl());
				intentActivity.putExtra("listData", (Serializable)mDownloaderlist);
				startActivity(intentActivity);
			}
		});
		download_compelete.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int arg2, long arg3) {
				 // Option 0 removes only the task record, and option 1 also deletes the downloaded
				 // file. Each then drops the entry from the shared list and notifies the existing
				 // adapter instead of building a new one.
				 new AlertDialog.Builder(DownLoadCompeleteActivity.this).setItems(new String[]{"删除下载任务","删除任务和已下载文件"},new DialogInterface.OnClickListener() {
	    		 	@Override
	    		 	public void onClick(DialogInterface dialog, int which) {
	    		 		if (which==0) {
	    		 			UserToast.toSetToast(DownLoadCompeleteActivity.this, "已删除下载任务");
	    		 			DownloadTaskManager.getInstance(DownLoadCompeleteActivity.this).deleteDownloadTask(mDownloaderlist.get(arg2));
	    		 			mDownloaderlist.remove(arg2);
	    		 			adapter.notifyDataSetChanged();
	    		 		}else if(which==1){
	    		 			UserToast.toSetToast(DownLoadCompeleteActivity.this, "已删除下载任务和已下载文件");
	    		 			DownloadTaskManager.getInstance(DownLoadCompeleteActivity.this).deleteDownloadTask(mDownloaderlist.get(arg2));
	    		 			DownloadTaskManager.getInstance(DownLoadCompeleteActivity.this).deleteDownloadTaskFile(mDownloaderlist.get(arg2));
	    		 			mDownloaderlist.remove(arg2);
	    		 			adapter.notifyDataSetChanged();
	    		 		}
	    		 	}
	    		 }).create().show();
				 // Returning true consumes the long click, so the normal item click does not
				 // also fire.
				 return true;
			}
			
		});
	}
/**
 * Converts dp to pixels using the screen density and truncates, e.g. 80dp at density 2.0 gives
 * 160px; this sets the swipe button width.
 */
private int dp2px(int dp){
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
	
}
