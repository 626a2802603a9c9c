/*
 * Runs a search screen. At start it requests a hot-keyword list and shows stored recent keywords
 * as tappable tags. A search runs on the enter key, the search icon or a tapped tag, and its
 * results fill a list. Network replies come back through the base-class callbacks and post
 * numbered messages to the handler, which changes the views. Recent keywords are kept in one
 * SharedPreferences string joined by "|", with the newest last. Tapping a result opens a detail
 * screen chosen by its data type. The adapter's follow buttons call back here, storing the tapped
 * bean in mSearchBean so the reply handler can update the local community database.
 */
package com.bradenia.jiting.jwzt.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.adapter.CampusListViewAdapter;
import com.bradenia.jiting.jwzt.adapter.SearchActivityAdapter;
import com.bradenia.jiting.jwzt.adapter.SearchAdapter;
import com.bradenia.jiting.jwzt.app.BaseActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.ActivityHuoDongBean;
import com.bradenia.jiting.jwzt.bean.CommunityListBean;
import com.bradenia.jiting.jwzt.bean.CreditRuleBean;
import com.bradenia.jiting.jwzt.bean.FamousListBean;
import com.bradenia.jiting.jwzt.bean.FindListBean;
import com.bradenia.jiting.jwzt.bean.GuanZhuBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.bean.SearchBean;
import com.bradenia.jiting.jwzt.bean.TypeBean;
import com.bradenia.jiting.jwzt.dbuntils.CreditRuleDBuser;
import com.bradenia.jiting.jwzt.dbuntils.SheQuDBuser;
import com.bradenia.jiting.jwzt.request.XRequest;
import com.bradenia.jiting.jwzt.request.interfaces.FocusCallback;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.ParseJsonUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.FlowPopulateLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索页面
 * 
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener ,FocusCallback{

	/** 已关注和未关注的一个类 */
	private GuanZhuBean guanZhuBean;
	/**
	 * Result list; it is shown only when a search returns at least one item, and hidden again when
	 * the field is cleared.
	 */
	private ListView lv_host;
	/**
	 * Holds one tag per hot keyword; initHot only adds to it and never clears it.
	 */
	private FlowPopulateLayout fpl_hot;
	/**
	 * Holds up to 15 recent-keyword tags; initRecent clears and rebuilds it on every call.
	 */
	private FlowPopulateLayout fpl_recent;
	/**
	 * Recent-keyword area; hidden when no keywords are stored or while results are shown.
	 */
	private RelativeLayout rl_recent;
	private EditText et_search;
	private View view_divier_down;
	private View view_divier_up;
	private ImageView iv_back;
	/**
	 * Re-read in onResume, so a login made in LoginActivity is seen when the user comes back.
	 */
	private LoginResultBean loginbean;
	private ImageView iv_search;
	private SearchAdapter searchAdapter;
	/**
	 * Local community store; the follow and unfollow replies add or delete the transformed
	 * mSearchBean here.
	 */
	private SheQuDBuser shequdb;
	private FMApplication alication;
	/**
	 * Set only by initDataNetOnFinish; initHot and the hot-tag listeners read it by index.
	 */
	private List<String> datas_hot;
	/**
	 * Newest-first keywords behind the recent tags; each tag's listener reads its entry by index
	 * when clicked.
	 */
	private List<String> datas_recent;
	private LinearLayout ll_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		alication = (FMApplication)getApplication();
		loginbean = alication.getLoginResultBean();
		shequdb=new SheQuDBuser(this);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		rl_recent = (RelativeLayout) findViewById(R.id.rl_recent);
		iv_recent_delete = (ImageView) findViewById(R.id.iv_recent_delete);
		iv_recent_delete.setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_search);
		fpl_recent = (FlowPopulateLayout) findViewById(R.id.fpl_recent);
		fpl_hot = (FlowPopulateLayout) findViewById(R.id.fpl_hot);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		lv_host = (ListView) findViewById(R.id.lv_host);
		// Builds the recent tags before any search, so stored history is visible at once.
		initRecent();
		lv_host.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Reads the resultList field as it is at click time, which is the list behind the
				// current adapter.
				typeJump(resultList, position);
			}
		});
		// Forces the soft keyboard up so the user can type straight away.
		InputMethodManager ims = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		ims.showSoftInput(et_search, InputMethodManager.SHOW_FORCED);
		ims.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only clearing the field matters here: it hides the results and restores the
				// recent and hot panels. Non-empty edits never start a search.
				if(s.length()==0){
					lv_host.setVisibility(View.GONE);
					rl_recent.setVisibility(View.VISIBLE);
					ll_search.setVisibility(View.VISIBLE);
					initRecent();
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
		et_search.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false below still lets the EditText handle the key as well.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// 隐藏键盘
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(
									getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
					// An empty trimmed word makes initDataSearch show a toast, and
					// saveRecentKeyword ignores it.
					String searchWord = et_search.getText().toString().trim();
					initDataSearch(searchWord);
					saveRecentKeyword(searchWord);
				}
				return false;
			}
		});
		// Requests the hot-keyword list; message 0 closes any loading dialog the base class may
		// show.
		initData();
		handler.sendEmptyMessage(0);
	}

	/**
	 * Runs on message 1. It builds a fresh adapter over resultList, passing this activity as the
	 * FocusCallback so follow taps come back here. The dialog is closed even when the list is
	 * empty.
	 */
	private void showSearchResult() {
		if (IsNonEmptyUtils.isList(resultList)) {
			lv_host.setVisibility(View.VISIBLE);
			searchAdapter = new SearchAdapter(this,
					resultList, this);
			lv_host.setAdapter(searchAdapter);
			rl_recent.setVisibility(View.GONE);
			ll_search.setVisibility(View.GONE);
		}

		dismisLoadingDialog();
	}

	/**
	 * Chooses a screen from getDataBeanType: "bbs", "active" or "activeNopic", and "host". Any
	 * other type does nothing.
	 */
	private void typeJump(List<SearchBean> resultList, int position) {
		
		if (resultList.get(position).getDataBeanType().equals("bbs")) {
			
			// A "bbs" item with an empty BBSID opens nothing.
			if (IsNonEmptyUtils.isString(resultList.get(position).getBBSID())) {
				
				
				// BBSID is parsed as a decimal integer. A positive id opens CommunityActivity;
				// zero or below opens FindProgramDetailListActivity.
				Integer bbsId = new Integer(resultList.get(position).getBBSID());
				if (bbsId>0) {
					CommunityListBean communityBean=new CommunityListBean();
					communityBean.setActor(resultList.get(position).getActor());
					communityBean.setAudioCount(resultList.get(position).getAudioCount());
					communityBean.setBBSFavCount(resultList.get(position).getBBSFavCount());
					communityBean.setBBSID(resultList.get(position).getBBSID());
					communityBean.setBBSURL(resultList.get(position).getBBSURL());
					communityBean.setChannelDes(resultList.get(position).getChannelDes());
					communityBean.setChannelID(resultList.get(position).getChannelID());
					// Channel name comes from the community channel name and the name from
					// getChannelName; transform instead takes the name from getCommunityName.
					communityBean.setChannelName(resultList.get(position).getCommunityChannelName());
					communityBean.setChannelRate(resultList.get(position).getChannelRate());
					communityBean.setCommunity(resultList.get(position).getCommunity());
					communityBean.setCloseCommunity(resultList.get(position).getCloseCommunity());
					communityBean.setDownload(resultList.get(position).getDownload());
					communityBean.setIsLive(resultList.get(position).getIsLive());
					communityBean.setLatestContent(resultList.get(position).getLatestContent());
					communityBean.setLiveUrl(resultList.get(position).getLiveUrl());
					communityBean.setName(resultList.get(position).getChannelName());
					communityBean.setNeedCheck(resultList.get(position).getNeedCheck());
					communityBean.setNodeID(resultList.get(position).getNodeID());
					communityBean.setNodePic(resultList.get(position).getNodePic());
					communityBean.setNodePic2(resultList.get(position).getNodePic2());
					communityBean.setPlayCount(resultList.get(position).getPlayCount());
					communityBean.setShareUrl(resultList.get(position).getShareUrl());
					communityBean.setStationId(resultList.get(position).getStationId());
					communityBean.setType(resultList.get(position).getType());
					Intent intent = new Intent(SearchActivity.this,
							CommunityActivity.class);
					intent.putExtra("commlist", communityBean);
					startActivity(intent);
				}else{
					FindListBean findListBean=new FindListBean();
					findListBean.setActor(resultList.get(position).getActor());
					findListBean.setAudioCount(resultList.get(position).getAudioCount());
					findListBean.setBBSFavCount(resultList.get(position).getBBSFavCount());
					findListBean.setBBSID(resultList.get(position).getBBSID());
					findListBean.setBBSURL(resultList.get(position).getBBSURL());
					findListBean.setChannelID(resultList.get(position).getChannelID());
					findListBean.setChannelName(resultList.get(position).getCommunityChannelName());
					findListBean.setChannelRate(resultList.get(position).getChannelRate());
					findListBean.setCommunity(resultList.get(position).getCommunity());
					findListBean.setCloseCommunity(resultList.get(position).getCloseCommunity());
					findListBean.setDownload(resultList.get(position).getDownload());
					findListBean.setIsLive(resultList.get(position).getIsLive());
					findListBean.setLatestContent(resultList.get(position).getLatestContent());
					findListBean.setLiveUrl(resultList.get(position).getLiveUrl());
					findListBean.setName(resultList.get(position).getChannelName());
					findListBean.setNeedCheck(resultList.get(position).getNeedCheck());
					findListBean.setNodeID(resultList.get(position).getNodeID());
					findListBean.setNodePic(resultList.get(position).getNodePic());
					findListBean.setNodePic2(resultList.get(position).getNodePic2());
					findListBean.setPlayCount(resultList.get(position).getPlayCount());
					findListBean.setShareUrl(resultList.get(position).getShareUrl());
					findListBean.setStationId(resultList.get(position).getStationId());
					// Only ID and Name are copied into a new TypeBean for the program screen.
					TypeBean type=new TypeBean();
					type.setID(resultList.get(position).getType().getID());
					type.setName(resultList.get(position).getType().getName());
					findListBean.setType(type);
					Intent intent = new Intent(SearchActivity.this,
							FindProgramDetailListActivity.class);
					intent.putExtra("findbean", findListBean);
					startActivity(intent);
				}
			}

		} else if (resultList.get(position).getDataBeanType().equals("active")
				|| resultList.get(position).getDataBeanType().equals("activeNopic")) {
			// URL, title and activity id are passed both as plain extras and inside the
			// ActivityHuoDongBean under "bean".
			Intent intent = new Intent(SearchActivity.this,
					SignDetailFromFragmentActivity.class);
			intent.putExtra("url", resultList.get(position).getURL());
			intent.putExtra("title", resultList.get(position).getTitle());
			intent.putExtra("activityid", resultList.get(position).getActiveID());
			ActivityHuoDongBean activeBean = new ActivityHuoDongBean();
			activeBean.setActiveID(resultList.get(position).getActiveID());
			activeBean.setActivitySchedule(resultList.get(position).getActivitySchedule());
			activeBean.setLifetime(resultList.get(position).getLifetime());
			activeBean.setPic(resultList.get(position).getActivePic());
			activeBean.setPubtime(resultList.get(position).getPubtime());
			activeBean.setTitle(resultList.get(position).getTitle());
			activeBean.setType(resultList.get(position).getActiveType());
			activeBean.setURL(resultList.get(position).getURL());
			intent.putExtra("bean", activeBean);
			startActivity(intent);
		} else if(resultList.get(position).getDataBeanType().equals("host")){
			// A "host" item copies its profile fields into a FamousListBean passed under "bean".
			Intent intent = new Intent(SearchActivity.this, FamousDetailActivity.class);
			FamousListBean beanfamous = new FamousListBean();
			beanfamous.setAddr(resultList.get(position).getAddr());
			beanfamous.setBirthday(resultList.get(position).getBirString());
			beanfamous.setBlood(resultList.get(position).getBlood());
			beanfamous.setChannelName(resultList.get(position).getChannelName());
			beanfamous.setDes(resultList.get(position).getDes());
			beanfamous.setFav(resultList.get(position).getFav());
			beanfamous.setFavCount(resultList.get(position).getFavCount());
			beanfamous.setName(resultList.get(position).getName());
			beanfamous.setPhotos(resultList.get(position).getPhotos());
			beanfamous.setPic(resultList.get(position).getPic());
			beanfamous.setProgramName(resultList.get(position).getProgramName());
			beanfamous.setRecommendImage(resultList.get(position).getRecommendImage());
			beanfamous.setStar(resultList.get(position).getStar());
			beanfamous.setUserId(resultList.get(position).getUserId());
			beanfamous.setWeiboName(resultList.get(position).getWeiboName());
			beanfamous.setWeiboUrl(resultList.get(position).getWeiboUrl());
			intent.putExtra("bean", beanfamous);
			startActivity(intent);
		}
	}

	/**
	 * Clear button of the recent area; bound in onCreate to clearRecentKey through onClick.
	 */
	private ImageView iv_recent_delete;
	private SearchActivityAdapter activityAdapter;

	/**
	 * Returns early if the container is not bound yet. Old tags are removed first, so repeated
	 * calls from onResume, the text watcher or clearRecentKey never stack duplicates.
	 */
	private void initRecent() {
		if(fpl_recent!=null){
			fpl_recent.removeAllViews();
		}else{
			return ;
		}
		final String[] recent = getRecentKeywords();
		// No stored history hides the whole recent area instead of showing an empty box.
		if (recent == null || recent.length == 0) {
			rl_recent.setVisibility(View.GONE);
			return;
		}
		datas_recent = Arrays
				.asList(recent);
		for (int i = 0; i < datas_recent.size(); i++) {
			// Caps the tags at 15 (indexes 0 to 14). With the list newest first, 20 stored
			// keywords show the 15 most recent.
			if (i <= 14) {

				final int j = i;
				final String key = datas_recent.get(i);
				// Empty entries are skipped; saveRecentKeyword can store a leading "|", which
				// after the reversal leaves an empty string at the end.
				if (!TextUtils.isEmpty(key)) {
					View view = View.inflate(this,
							R.layout.text_view_layout_search, null);
					final TextView tv = (TextView) view.findViewById(R.id.tv);
					View view_shadow = view.findViewById(R.id.view_shadow);
					tv.setText(key);
					// A tapped tag hides the keyboard, searches, puts the key in the field with
					// the cursor at its end, and moves it to newest.
					view_shadow.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
							String key = datas_recent.get(j);
							initDataSearch(key);
							et_search.setText(key);
							et_search.setSelection(key.length());
							saveRecentKeyword(key);
						}
					});

					fpl_recent.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
				}
			}
		}
	}
	
	//定义Handler对象
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// Message codes: 0 closes the dialog, 1 shows results, 2 closes the screen, 3 handles
			// no results, 10 builds hot tags, 22 handles an unfollow reply and 23 a follow reply.
			// Other codes are ignored.
			switch (msg.what) {
			case 0:
				dismisLoadingDialog();
				break;
			case 1:
				showSearchResult();
				break;
			case 2:
				// Sent 100 ms after the back tap, giving the keyboard time to hide before the
				// activity ends.
				SearchActivity.this.finish();
				break;
			case 3:
				dismisLoadingDialog();
				UserToast.toSetToast(SearchActivity.this, "没有搜索结果");
				// Rebinds the list to whatever resultList the empty reply produced, so earlier
				// results are not left on screen.
				searchAdapter = new SearchAdapter(SearchActivity.this, resultList, SearchActivity.this);
				lv_host.setAdapter(searchAdapter);
				initRecent();
				break;
			case 10:
				initHot();
				break;
			case 22:
				// Only the first status entry is checked. Status "1" deletes the community from
				// the local store and shows a toast.
				guanZhuBean=gzStatus.get(0);
				if(guanZhuBean.getStatus().equals("1")){
					shequdb.detel(transform(mSearchBean));
					UserToast.toSetToast(SearchActivity.this, "取消关注");
				}
				break;
			case 23:
				guanZhuBean=gzStatus.get(0);
				if(guanZhuBean.getStatus().equals("1")){
					// mSearchBean holds the bean from the latest follow tap, set in
					// setAddGuanzhuCallBack before the request.
					shequdb.add(transform(mSearchBean));
					UserToast.toSetToast(SearchActivity.this, "关注成功");
					// The "firstCollect" reward rule is tried first; only if it is not applied is
					// "collectCommunity" tried.
					boolean result = toDealWithSum("firstCollect", 1);
					if (!result) {
						toDealWithSum("collectCommunity", 1);
					}
				}
				break;
			default:
				break;
			}
		}
	};
	private CampusListViewAdapter programmeAdapter;
	/**
	 * Replaced on every search reply; read by showSearchResult, typeJump and message 3.
	 */
	private List<SearchBean> resultList;
	/**
	 * Parsed follow or unfollow reply; message 22 or 23 reads its first entry.
	 */
	private List<GuanZhuBean> gzStatus;
	/**
	 * Bean from the latest follow or unfollow tap, turned into a CommunityListBean when the reply
	 * arrives.
	 */
	private SearchBean mSearchBean;
	private ScrollView sv;

	/**
	 * Adds one tag per hot keyword without clearing fpl_hot first, so each run appends to any tags
	 * already there.
	 */
	private void initHot() {
		for (int i = 0; i < datas_hot.size(); i++) {

			View view = View.inflate(this, R.layout.text_view_layout_search,
					null);
			final TextView tv = (TextView) view.findViewById(R.id.tv);
			View view_shadow = view.findViewById(R.id.view_shadow);
			final int j = i;
			tv.setText(datas_hot.get(i));
			// Even positions (0, 2, 4, ...) get the blue text color; odd ones keep the layout's
			// default.
			if (i % 2 == 0) {
				tv.setTextColor(getResources().getColor(R.color.blue));
			}
			view_shadow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					String key = datas_hot.get(j);
					initDataSearch(key);
					et_search.setText(key);
					// A hot tag also goes into the recent history, so it later shows among the
					// recent tags.
					saveRecentKeyword(key);
					et_search.setSelection(key.length());
				}
			});
			fpl_hot.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * With a network, fetches the hot list using the URL plus "get" as cache key and
	 * Configs.SearchAttr as code; without one it shows the no-network toast.
	 */
	private void initData() {
		if(IsNonEmptyUtils.isNet(this)){
			String cacheKey_img = Configs.Url_Hot_search + "get";
			RequestData(Configs.Url_Hot_search,cacheKey_img,Configs.SearchAttr);
		}else{
			UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
		}
		
	}

	private void initDataSearch(String word) {

		if(TextUtils.isEmpty(word)){
			
			UserToast.toSetToast(this, "关键词不能为空");
			
		}else{
			try {
				
				if(IsNonEmptyUtils.isNet(this)){
					// The word is URL-encoded as UTF-8 before being put into the search URL
					// format; for example "a b" becomes "a+b".
					String searchword = String.format(Configs.searchUrl,URLEncoder.encode(word, "UTF-8"));
					String cacheKey2 = searchword+ "get";
					// Sent with Configs.searchCode, the code initDataNetOrNoCache checks before
					// parsing search results.
					RequestNoDateCache(searchword,cacheKey2, Configs.searchCode);
					// The dialog is closed by message 1, message 3 or initDataOnFailure.
					showLoadingDialog(this, "", "");
				}else{
					UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
				}
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java platform must support, so this catch is not
				// expected to run.
				e.printStackTrace();
			}
		}
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back hides the keyboard from the list's window, then closes the screen through delayed
		// message 2.
		case R.id.iv_back:
		case R.id.tv_cancel:

			InputMethodManager inputManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(
					lv_host.getWindowToken(),
					0);
			handler.sendEmptyMessageDelayed(2, 100);
			break;
		case R.id.iv_search:
			// The icon search works like the enter key: it trims the field, searches and records
			// the keyword.
			String keyWord = et_search.getText().toString().trim();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			initDataSearch(keyWord);
			saveRecentKeyword(keyWord);
			break;
		case R.id.iv_recent_delete:
			// Wipes the stored history and rebuilds the recent area, which then hides.
			clearRecentKey();
			break;
		}
	}
	
	@Override
	protected void initDataOnSuccess(String result, int code) {
		System.out.println("");
	}

	@Override
	protected void initDataOnStart(String result, int code) {
		System.out.println("");
	}

	@Override
	protected void initDataOnFailure(String failure, int code) {
		// Closes the loading dialog so a failed request does not leave it showing.
		dismisLoadingDialog();
	}

	@Override
	protected void initDataNetOnFinish(String result, int code) {
		// Does not check the code: the reply is read as a JSON array, and each element's toString
		// becomes a hot keyword.
		JSONArray jsonObject = JSONArray.parseArray(result);
		datas_hot = new ArrayList<String>();
		for (int i = 0; i < jsonObject.size(); i++) {
			datas_hot.add(jsonObject.get(i).toString());
		}
		
		Message msg = new Message();
		msg.what = 10;
		// Message 10 makes the handler build the hot tags from datas_hot.
		handler.sendMessage(msg);
	}

	@Override
	protected void initDataNetOrNoCache(String result, int code) {
		// An empty or unparsable search result posts message 3. That message closes the dialog,
		// shows a toast, empties the results list and reloads the recent keywords.
		if(code==Configs.searchCode){//搜索
			System.out.println("搜索结果"+result);
			// Replaces resultList with the parsed search reply before either message is posted.
			resultList = ParseJsonUtils.parseJsonSearch(result);
			if(resultList!=null&&resultList.size()>0){
				for (int i = 0; i < resultList.size(); i++) {
					SearchBean searchBean = resultList.get(i);
					String string = searchBean.toString();
					System.out.println(string);
				}
				System.out.println(""+resultList);
				handler.sendEmptyMessage(1);
			}else{
				handler.sendEmptyMessage(3);
			}
		}
		// Not chained to the search branch: code 407 posts message 23 and 408 posts message 22,
		// each only when the parsed list has entries.
		if(code==407){//添加关注
			gzStatus = JSON.parseArray(result, GuanZhuBean.class);
			if(IsNonEmptyUtils.isList(gzStatus)){
				handler.sendEmptyMessage(23);
			}
		}else if(code==408){//取消关注
			gzStatus = JSON.parseArray(result, GuanZhuBean.class);
			if(IsNonEmptyUtils.isList(gzStatus)){
				handler.sendEmptyMessage(22);
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		// Sets this activity as the application's context, then refreshes the login bean, the
		// recent tags and any shown results.
		super.onResume();
		MobclickAgent.onResume(this);		 
		FMApplication.setContext(this);
		if (alication != null) {
			loginbean = alication.getLoginResultBean();
		}
		initRecent();
		if(searchAdapter!=null){
			searchAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setRefreshUICallback() {
		
	}
	
	/**
	 * 取消关注请求操作
	 * 
	 * @param BBSID
	 */
	private void cannecl(String BBSID) {
		// Needs only a login bean, while addCollect also checks isLoginFlag. The URL is built from
		// the user id, type 1 and BBSID.
		if (loginbean != null) {
			String userId = loginbean.getUserID();
			int type = 1;
			String url = String.format(Configs.canneclGuanzhuUrl, userId,
					type + "", BBSID);
			if (IsNonEmptyUtils.isNet(this)) {
				XRequest.getInstance();
				RequestNoDateCache(url, url+"get",Configs.canneclGuanzhuCode);
			} else {
				UserToast.toSetToast(
						this,
						getResources().getString(R.string.noNetWork));
			}
		} else {
			// Without a login it shows a toast and opens LoginActivity; onResume re-reads the
			// login afterwards.
			UserToast.toSetToast(this, "请先登录");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * 添加关注请求操作
	 * 
	 * @param BBSID
	 */
	private void addCollect(String BBSID) {
		System.out.println(BBSID);

		// The URL is built like the unfollow one, from the user id, type 1 and BBSID, and sent
		// with Configs.addGuanZhuCode.
		if (alication.isLoginFlag() && loginbean != null) {
			String userId = loginbean.getUserID();
			int type = 1;
			String url = String.format(Configs.addGuanzhuUrl, userId,
					type + "", BBSID);
			if (IsNonEmptyUtils.isNet(this)) {
				RequestNoDateCache(url, url+"get",Configs.addGuanZhuCode);
			} else {
				UserToast.toSetToast(
						this,
						getResources().getString(R.string.noNetWork));
			}
		} else {
			UserToast.toSetToast(this, "请先登录");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	public void setAddGuanzhuCallBack(SearchBean searchBean) {
		// The bean is stored before the request so the follow reply handler can turn it into a
		// community record.
		mSearchBean=searchBean;
		addCollect(searchBean.getBBSID());
	}

	@Override
	public void setCanncelGuanZhuCallBack(SearchBean searchBean) {
		// Same order as the follow callback: store the bean first, then send the unfollow request.
		mSearchBean=searchBean;
		cannecl(searchBean.getBBSID());
	}
	
	/**
	 * 
	 * @Description: 加关注、签到后金币处理
	 * @param action 事件
	 * @return 是否已处理
	 */
	@SuppressLint("UseValueOf")
	public boolean toDealWithSum(String action, int ss) {
		// Returns true only when the user's points are known, a rule exists for the action, and
		// done plus alreadyDone is below maxTime.
		boolean dealt = false;
		if (loginbean!=null&&loginbean.getPoint() != null
				&& !loginbean.getPoint().equals("null")) {
			CreditRuleDBuser creditRule=new CreditRuleDBuser(this);
			List<CreditRuleBean> credit = creditRule.listByUserId(action);
			if (credit != null && credit.size() > 0) {
				Integer alearydone = new Integer(credit.get(0).getDone());
				Integer ydone = new Integer(credit.get(0).getAlreadyDone());
				Integer max = new Integer(credit.get(0).getMaxTime());
				// Example: done 2, alreadyDone 1, maxTime 5 gives 3 < 5, so the rule applies. With
				// reward type "1", reward 10 and points "100", points become 110, done becomes 3,
				// and 4 is written back.
				if (alearydone + ydone < max) {
					String rewardtype = credit.get(0).getRewardType();
					int point = new Integer(loginbean.getPoint());
					int rewardnum = new Integer(credit.get(0).getRewardNum());
					if (rewardtype.equals("1")) {
						point = point + rewardnum;
						// With ss equal to 0 the points still change, but no message is posted and
						// done is left as it was.
						if (ss!=0) {
							Message msg = new Message();
							msg.what = 40;
							msg.obj = "+" + rewardnum;
							handler.sendMessage(msg);
							alearydone = alearydone + 1;
						}
					}else{
						// Any reward type other than "1" takes points away and lowers the done
						// count.
						point = point - rewardnum;
						if (ss!=0) {
							Message msg = new Message();
							msg.what = 40;
							msg.obj = "-" + rewardnum;
							handler.sendMessage(msg);
							alearydone = alearydone - 1;
						}
					}
					loginbean.setPoint(point+"");
					// The new points are kept on the in-memory login bean; the rule row gets the
					// new done plus alreadyDone total.
					creditRule.update(credit.get(0), alearydone+ydone);
					dealt = true;
				}
			}
		}
		return dealt;
	}
	
	/**
	 * Turns a search item into the CommunityListBean used by the local community store on follow
	 * and unfollow.
	 */
	private CommunityListBean transform(SearchBean bean) {
		CommunityListBean communityBean=new CommunityListBean();
		communityBean.setActor(bean.getActor());
		communityBean.setAudioCount(bean.getAudioCount());
		communityBean.setBBSFavCount(bean.getBBSFavCount());
		communityBean.setBBSID(bean.getBBSID());
		communityBean.setBBSURL(bean.getBBSURL());
		communityBean.setChannelDes(bean.getChannelDes());
		communityBean.setChannelID(bean.getChannelID());
		communityBean.setChannelName(bean.getCommunityChannelName());
		communityBean.setChannelRate(bean.getChannelRate());
		communityBean.setCommunity(bean.getCommunity());
		communityBean.setCloseCommunity(bean.getCloseCommunity());
		communityBean.setDownload(bean.getDownload());
		communityBean.setIsLive(bean.getIsLive());
		communityBean.setLatestContent(bean.getLatestContent());
		communityBean.setLiveUrl(bean.getLiveUrl());
		communityBean.setName(bean.getCommunityName());
		communityBean.setNeedCheck(bean.getNeedCheck());
		communityBean.setNodeID(bean.getNodeID());
		communityBean.setNodePic(bean.getNodePic());
		communityBean.setNodePic2(bean.getNodePic2());
		communityBean.setPlayCount(bean.getPlayCount());
		communityBean.setShareUrl(bean.getShareUrl());
		communityBean.setStationId(bean.getStationId());
		communityBean.setType(bean.getType());
		return communityBean;
	}
	
	
	/**
	 * 记录最近搜索
	 * 
	 * @param key
	 */
	private void saveRecentKeyword(String key) {
		// Empty keys are ignored. The rest of the method keeps keywords as one "|"-joined string,
		// oldest first.
		if (!TextUtils.isEmpty(key)) {

			SharedPreferences sp = getSharedPreferences("recent_keywords", MODE_PRIVATE);
			String keywords = sp.getString("keywords", "");
			SharedPreferences.Editor editor = sp.edit();
			
			if(TextUtils.isEmpty(keywords)){
				
				editor.putString("keywords", key);
			
			}else{
				
				String [] split = keywords.split("\\|");
				List<String> asList = Arrays.asList(split);
				// A repeated key moves to the end. Example: stored "a|b" and key "a" give
				// nkeywords "|b", so "|b|a" is written.
				if(asList.contains(key)){
					String nkeywords = "";
					for (int i = 0; i < asList.size(); i++) {
						String keys = asList.get(i);
						if(!keys.equals(key)){
							nkeywords=nkeywords+"|"+keys;
						}
					}
					editor.putString("keywords", nkeywords+"|"+key);
				}else{
					// A new key is appended; "a|b" plus "c" becomes "a|b|c".
					editor.putString("keywords", keywords+"|"+key);
				}
			}
			// commit writes synchronously, so the next getRecentKeywords call already sees the
			// change.
			editor.commit();
		}
	}

	/**
	 * 获取最近搜索
	 */
	private String[] getRecentKeywords() {
		SharedPreferences sp = getSharedPreferences("recent_keywords", MODE_PRIVATE);
		String keywords = sp.getString("keywords", "");
		if(!TextUtils.isEmpty(keywords)){
			String[] zuijing = sp.getString("keywords", "").split("\\|");
			List<String>  listString = new ArrayList<String>();
			for (int i = zuijing.length - 1; i >= 0; i--) {
				listString.add(zuijing[i]);
			}
			String [] zhuanhuan = new String[listString.size()];
			return listString.toArray(zhuanhuan);
		}else{
			return null;
		}
	}

	/*清除最近搜索*/
	private void clearRecentKey() {
		// Stores an empty string, which getRecentKeywords reports as null; initRecent then hides
		// the recent area.
		SharedPreferences sp = getSharedPreferences("recent_keywords", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("keywords", "");
		editor.commit();
		initRecent();
	}

}
