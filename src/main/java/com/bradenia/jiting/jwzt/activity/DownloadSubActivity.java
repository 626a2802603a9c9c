/*
 * Lets the user pick episodes of one program from the list held by FMApplication and queue them
 * with DownloadTaskManager. Row taps and the select-all toggle flip each bean's selected flag and
 * keep a running count and size. As rows are redrawn, the adapter's getView adds and removes beans
 * in downList to match those flags. The download button posts message 0 to mHandler and finishes;
 * the handler then reverses downList, checks the network type and builds one DownloadTask per
 * entry. Program-level values from the Intent extras (title, parentId, image, actor, share link)
 * are copied onto every task.
 */
package com.bradenia.jiting.jwzt.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.FindDetailBean;
import com.bradenia.jiting.jwzt.download.DownloadState;
import com.bradenia.jiting.jwzt.download.DownloadTask;
import com.bradenia.jiting.jwzt.download.DownloadTaskManager;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadSubActivity extends SwipeBackActivity implements View.OnClickListener{
	private ImageView iv_back;
	private TextView tv_edit,tv_name,tv_download;
	private ListView lv;
	private MyListViewAdapter adapter;
	/**
	 * mlsit is the application's own list, so selected flags set here stay on those shared beans;
	 * downList holds the beans that will be queued.
	 */
	private List<FindDetailBean> mlsit,downList;
	private String title,parentId,imgUrl,actor,shareurl;
	private TextView tv_select_all,tv_count;    //全选，已选择 tag
	/**
	 * State of the select-all toggle, flipped on each tap of tv_select_all.
	 */
	private boolean isSelectAll;
	private FMApplication alication;
	int selectedCount = 0;//已选择的节目数
	/**
	 * Sum in megabytes, parsed from file size strings such as "25M".
	 */
	int selectedSize = 0;//已选择的file大小
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_sub_layout);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		alication = (FMApplication) getApplication();
		// The adapter wraps this same list, so a ListView index maps straight into mlsit.
		mlsit = alication.getmList();
		downList = new ArrayList<FindDetailBean>();
		title = getIntent().getStringExtra("title");
		parentId = getIntent().getStringExtra("parentId");
		imgUrl = getIntent().getStringExtra("imgUrl");
		actor = getIntent().getStringExtra("actor");
		shareurl = getIntent().getStringExtra("shareurl");
		lv = (ListView) findViewById(R.id.lv);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(title);
		tv_edit.setVisibility(View.INVISIBLE);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_download = (TextView) findViewById(R.id.tv_download);
		tv_select_all = (TextView) findViewById(R.id.tv_select_all);
		tv_select_all.setOnClickListener(this);
		tv_count = (TextView) findViewById(R.id.tv_count);
		iv_back.setOnClickListener(this);
		adapter = new MyListViewAdapter(mlsit);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				FindDetailBean statusItem = mlsit.get(index);
				// 首先切换选择状态
				boolean isSelected = statusItem.isSelected();
				statusItem.setSelected(!isSelected);
				// isSelected is the state before the toggle, so true here means the row was just
				// deselected.
				if(isSelected){
					//true -- 选择
					if(!DownloadTaskManager.getInstance(DownloadSubActivity.this).isExist(statusItem.getDownURL())){
						//只有没有添加过的节目计入选择数量
						selectedCount--;
						if (IsNonEmptyUtils.isString(statusItem.getFileSize())) {
							String str = statusItem.getFileSize();
							// Drops the last character before parsing: "25M" gives "25", and 25 is
							// subtracted; a remainder that is not an integer makes Integer.valueOf
							// throw NumberFormatException.
							String s = str.substring(0,str.length()-1);
							int i = Integer.valueOf(s);
							selectedSize = selectedSize - i;
						}
					}
				}else{
					//false -- 未选择
					if(!DownloadTaskManager.getInstance(DownloadSubActivity.this).isExist(statusItem.getDownURL())){
						//只有没有添加过的节目能选择
						selectedCount++;						
						if (IsNonEmptyUtils.isString(statusItem.getFileSize())) {
							String str = statusItem.getFileSize();
							String s = str.substring(0,str.length()-1);
							int i = Integer.valueOf(s);
							selectedSize = selectedSize + i;
						}
					}
				}
				// 更新选择数量
				updateSelectedCount();
				// Redrawing the rows runs getView, which is where the toggled bean is actually
				// added to or removed from downList.
				adapter.notifyDataSetChanged();
			}
		});
		tv_download.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only acts once getView has put at least one selected bean into downList.
				if(IsNonEmptyUtils.isList(downList)){
					// The message is handled on a later turn of the main looper, after finish()
					// below has already been called.
					mHandler.sendEmptyMessage(0);
					finish();
				}else{
					UserToast.toSetToast(DownloadSubActivity.this, "你还没有选择下载资源");
				}
			}
		});
	}
	/**
	 * 添加下载任务，根据网络类型决定是否开始下载
	 */
	 private void addDownLoadTask() {
		if (IsNonEmptyUtils.isList(downList)) {
			// Reverses the selection order: [A, B, C] is queued as C, B, A.
			downList = getDaoxuList(downList);
			// -1 means disconnected, 0 mobile data (queued only when the app allows it), 1 wifi.
			if(FMApplication.getNetType() == -1){
				UserToast.toSetToast(this, "网络已断开");
			}else if(FMApplication.getNetType() == 0){
				//流量
				if(FMApplication.getAllowDown()){
					addDownLoad();
				}
				else{
					UserToast.toSetToast(this, "请允许在数据流量下下载");
				}
			}else if(FMApplication.getNetType() == 1){
				//wifi
				  addDownLoad();
			}
			// Shown after every branch above, reporting the size of downList.
			UserToast.toSetToast(this, "有"+downList.size()+"个文件已加入下载队列");
		}
	}
	 /**
	  * Created during activity construction on the main thread, so messages run on the main
	  * looper; only what == 0 is handled.
	  */
	 private Handler mHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	                case 0:
	                	addDownLoadTask();
	                    break;
	            }
	        }

	    };
	private void addDownLoad() {
		for(int i=0;i<downList.size();i++) {
			String url = downList.get(i).getDownURL();
			String fileName = downList.get(i).getName();
			// Entries with an empty URL or name are skipped rather than queued.
			if(url.equals("")||fileName.equals("")){
				continue;
			}
			// Every task is saved under the HBDownload folder inside Configs.DOWNLOAD_PATH_NAME.
			String SDCARD = Configs.DOWNLOAD_PATH_NAME+"/HBDownload";
			DownloadTask downloadTask = new DownloadTask(url, SDCARD, fileName, 
					fileName, imgUrl);
			downloadTask.setParentId(parentId);
			downloadTask.setParentName(title);
			downloadTask.setPutTime(downList.get(i).getDun());
			downloadTask.setUpdateTime(downList.get(i).getPubTime());
			downloadTask.setFileId(downList.get(i).getFileID());
			downloadTask.setActor(actor);
			downloadTask.setPlayUrl(downList.get(i).getPlayURL());
			downloadTask.setShareurl(shareurl);
			// Each task starts in INITIALIZE before the manager's startDownload receives it.
			downloadTask.setDownloadState(DownloadState.INITIALIZE);
			DownloadTaskManager.getInstance(this).startDownload(downloadTask);
		}
	}
	private List<FindDetailBean> getDaoxuList(List<FindDetailBean> taskList){
		List<FindDetailBean> list = null;
		if (IsNonEmptyUtils.isList(taskList)) {
			list = new ArrayList<FindDetailBean>();
			// Walks from the last index to 0, copying into a new list so the input is left
			// unchanged.
			for (int i = taskList.size() - 1; i >= 0; i--) {
				list.add(taskList.get(i));
			}
			return list;
		}
		// Returns null for a null or empty input.
		return list;
	}
	class MyListViewAdapter extends BaseAdapter{

		private List<FindDetailBean> list;
		public MyListViewAdapter(List<FindDetailBean> mList) {
			this.list = mList;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(DownloadSubActivity.this, R.layout.download_select_item_layout, null);
			ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select);
			TextView iv_title = (TextView) view.findViewById(R.id.title);
			TextView iv_tv_data = (TextView) view.findViewById(R.id.tv_date);
			TextView tv_size = (TextView) view.findViewById(R.id.tv_size);
			TextView tv_duration = (TextView) view.findViewById(R.id.tv_duration);
			FindDetailBean statusItem = list.get(position);
			iv_title.setText(statusItem.getName());
			iv_tv_data.setText(statusItem.getPubTime());
			tv_duration.setText(statusItem.getDun());
			tv_size.setText(statusItem.getFileSize());
			// A selected row is appended to downList once, with isExistsChannelID stopping a
			// second copy of the same fileID.
			if(statusItem.isSelected()){
				iv_select.setBackgroundResource(R.drawable.download_select_yes);
				if(!isExistsChannelID(list.get(position).getFileID())){
					downList.add(list.get(position));
				}
			}else{
				// An unselected row still shows the selected icon when the manager already has its
				// download URL.
				if(!DownloadTaskManager.getInstance(DownloadSubActivity.this).isExist(list.get(position).getDownURL())){
					iv_select.setBackgroundResource(R.drawable.download_select_no);
				}else{
					iv_select.setBackgroundResource(R.drawable.download_select_yes);
				}
				// Removal goes through the iterator so downList can be changed while it is being
				// scanned.
				Iterator<FindDetailBean> it = downList.iterator();
				while(it.hasNext()){
					FindDetailBean value = it.next();
					if(mlsit.get(position).getFileID() == value.getFileID()){
						it.remove();
					}
				}
			}
			return view;
		}

	}
	
	protected void updateSelectedCount() {
		// The button and summary show the running count, and the summary also shows the total
		// size.
		tv_download.setText("下载（"+selectedCount+"）");
		tv_count.setText("已选择"+selectedCount+"个文件"+"，共"+selectedSize+"M");
	}
	/**
	 * Linear scan of downList by fileID equality; used to keep each episode in downList once.
	 */
	private boolean isExistsChannelID(String fileID){
		boolean exists = false;
		for (int i = 0; i < downList.size(); i++) {
			String channel = downList.get(i).getFileID();
			if(channel.equals(fileID))//判断点击item选择的是否重复
			{
				exists = true;
				break;
			}
		}
		return exists;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_select_all:
			isSelectAll = !isSelectAll;
			for (FindDetailBean statusItem : mlsit) {
				statusItem.setSelected(isSelectAll);
				// Selecting all appends only beans not already in downList.
				if (isSelectAll && !isExistsChannelID(statusItem.getFileID())) {
					downList.add(statusItem);
				}
			}
			if (!isSelectAll) {
				// Deselecting all empties downList at once, without waiting for getView.
				downList.clear();
			}
			// The count becomes the full list size, including episodes already known to the
			// manager; selectedSize is left as it was.
			selectedCount = isSelectAll ? mlsit.size() : 0;
			// 更新选择数量
			updateSelectedCount();
			adapter.notifyDataSetChanged();
			// The label shows the action the next tap will perform.
			tv_select_all.setText(isSelectAll ? "取消全选" : "全选");
			break;

		default:
			break;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Hands this activity to FMApplication as its current context each time it comes to the
		// front.
		FMApplication.setContext(this);
	}
}
