/*
 * Shows the entries of one category, chosen by the "typeid" extra, and opens a community screen or
 * a program detail screen when an entry is tapped. Network replies arrive through the BaseActivity
 * callbacks, which parse JSON by request code and post messages to mHandler. The handler then
 * builds the adapter, dismisses the loading dialog or applies a follow or unfollow result. Follow
 * and unfollow taps reach this activity through the adapter callbacks, which store the chosen
 * community so the handler can update the local SheQuDBuser table once the server answers. A
 * successful follow also applies a credit rule to the logged-in user's point string.
 */
package com.bradenia.jiting.jwzt.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.adapter.FindListAdapter;
import com.bradenia.jiting.jwzt.app.BaseActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.CommuniTypeBean;
import com.bradenia.jiting.jwzt.bean.CommunityListBean;
import com.bradenia.jiting.jwzt.bean.CreditRuleBean;
import com.bradenia.jiting.jwzt.bean.FindListBean;
import com.bradenia.jiting.jwzt.bean.GuanZhuBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.dbuntils.CreditRuleDBuser;
import com.bradenia.jiting.jwzt.dbuntils.SheQuDBuser;
import com.bradenia.jiting.jwzt.request.XRequest;
import com.bradenia.jiting.jwzt.request.interfaces.GuanZhuAdapterCallbackInterface;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.PullToRefreshLayout;
import com.bradenia.jiting.jwzt.view.PullableListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FindListActivity extends BaseActivity implements
		View.OnClickListener,GuanZhuAdapterCallbackInterface {
	private ImageView iv_back;
	private TextView tv_findName;
	private ImageView iv_search;
	private PullableListView lv_find;
	private PullToRefreshLayout find_scroller;
	private FindListAdapter adapter;
	/**
	 * Replaced as a whole each time a code-220 reply parses to a non-empty list; the adapter only
	 * sees a new list when message 10 rebuilds it.
	 */
	private List<FindListBean> findList;
	/**
	 * typeid is appended to Configs.Url_find_twos both for the request URL and for its cache key,
	 * so each category has its own cache entry.
	 */
	private String titleName, typeid;


    private FMApplication apps;
    private LoginResultBean loginbean;
    private SheQuDBuser shequdb;
    /**
     * Holds the last parsed follow or unfollow reply; handler cases 22 and 23 read only its first
     * element.
     */
    private List<GuanZhuBean> gzStatus;
    /**
     * Set by the adapter callbacks before a follow or unfollow request is sent, and read when the
     * reply is handled, to add or remove the same community in the local table.
     */
    private CommunityListBean communitybean;
    private GuanZhuBean guanZhuBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		setContentView(R.layout.findlist_activity);
        // The login bean is read here and again in onResume, so a login made in LoginActivity
        // applies when the user comes back.
        apps = (FMApplication) getApplication();
        loginbean = apps.getLoginResultBean();
        findList = new ArrayList<FindListBean>();
        shequdb = new SheQuDBuser(this);
		titleName = getIntent().getStringExtra("findname");
		typeid = getIntent().getStringExtra("typeid");
		// Views must be bound before initDate, because the reply handling sets the adapter on
		// lv_find.
		findView();
		initDate();
	}

	private void initView() {
		// A new adapter is built on each call, using whatever findList holds at that moment, with
		// this activity as its follow callback.
		adapter = new FindListAdapter(this, findList,this);
		lv_find.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		FMApplication.setContext(this);
		// Re-read so that follow requests after returning from LoginActivity use the new login and
		// no longer redirect.
		loginbean = apps.getLoginResultBean();
		// The adapter stays null until the first non-empty list arrives.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		MobclickAgent.onResume(this);
	}

	private void initDate() {
		if (IsNonEmptyUtils.isNet(this)) {
			// The cache key is the request URL plus "get"; initDateNoDataCache uses the same key
			// but calls RequestNoDateCache and is used by pull-to-refresh.
			String cacheKey_img = Configs.Url_find_twos + typeid + "get";
			RequestData(Configs.Url_find_twos + typeid, cacheKey_img,
					Configs.attr_find_twos);
		} else {
			UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
		}
	}
	private void initDateNoDataCache() {
		if (IsNonEmptyUtils.isNet(this)) {
			String cacheKey_img = Configs.Url_find_twos + typeid + "get";
			RequestNoDateCache(Configs.Url_find_twos + typeid, cacheKey_img,
					Configs.attr_find_twos);
		} else {
			UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
		}
	}
	private void findView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_findName = (TextView) findViewById(R.id.tv_findName);
		tv_findName.setText(titleName);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		lv_find = (PullableListView)findViewById(R.id.lv_findlist);
		find_scroller = (PullToRefreshLayout) findViewById(R.id.find_scroller);
		find_scroller.setOnRefreshListener(new MyListener());
		iv_back.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		//跳转
		lv_find.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
				
				//将所传的字符串转为int
				int bbsid = 0;
				//判断BBSID是否有值，进行跳转
				if (IsNonEmptyUtils.isString(findList.get(position).getBBSID())) {
					 bbsid = Integer.valueOf(findList.get(position).getBBSID());
				}
				// A positive BBSID marks the entry as a community. Its fields are copied into a
				// CommunityListBean passed as "commlist", while other entries are passed whole as
				// "findbean".
				if(bbsid > 0){
					CommunityListBean bean = new CommunityListBean();
					bean.setActor(findList.get(position).getActor());
					bean.setAudioCount(findList.get(position).getAudioCount());
					bean.setBBSFavCount(findList.get(position).getBBSFavCount());
					bean.setBBSID(findList.get(position).getBBSID());
					bean.setBBSURL(findList.get(position).getBBSURL());
					bean.setChannelID(findList.get(position).getChannelID());
					bean.setChannelName(findList.get(position).getChannelName());
					bean.setChannelRate(findList.get(position).getChannelRate());
					bean.setName(findList.get(position).getName());
					bean.setNodeID(findList.get(position).getNodeID());
					bean.setNodePic(findList.get(position).getNodePic());
					bean.setNodePic2(findList.get(position).getNodePic2());
					bean.setPlayCount(findList.get(position).getPlayCount());
					bean.setShareUrl(findList.get(position).getShareUrl());
					bean.setDownload(findList.get(position).getDownload());
					bean.setIsLive(findList.get(position).getIsLive());
					bean.setLiveUrl(findList.get(position).getLiveUrl());
					bean.setCommunity(findList.get(position).getCommunity());
					bean.setCloseCommunity(findList.get(position).getCloseCommunity());
					bean.setNeedCheck(findList.get(position).getNeedCheck());
					bean.setStationId(findList.get(position).getStationId());
					CommuniTypeBean beantype = new CommuniTypeBean();
					// Community entries need a non-null getType(), since its name and ID are
					// copied into a fresh CommuniTypeBean.
					beantype.setName(findList.get(position).getType().getName());
					beantype.setID(findList.get(position).getType().getID());
					bean.setType(beantype);
					Intent intent = new Intent(FindListActivity.this,
							CommunityActivity.class);
					intent.putExtra("commlist", bean);
					startActivity(intent);
				} else {
					Intent intent = new Intent(FindListActivity.this,
							FindProgramDetailListActivity.class);
					intent.putExtra("findbean", (Serializable) findList.get(position));
					startActivity(intent);
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_search:
			Intent intent = new Intent(FindListActivity.this, SearchActivity.class);
			startActivity(intent);
			break;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void initDataOnSuccess(String result, int code) {
		setData(result, code);
	}

	class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			initDateNoDataCache();
			// The refresh indicator closes after a fixed 2000 ms whether or not the request has
			// finished.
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
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 千万别忘了告诉控件加载完毕了哦！
					pullToRefreshLayout.loadmoreFinish(0);

				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

	}

	/**
	 * Runs on the main thread. Message 10 shows the list, 11 dismisses the loading dialog after an
	 * empty reply, 22 and 23 apply an unfollow or a follow reply, and 40 shows a points toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 10:
				initView();
				break;
			case 11:
				dismisLoadingDialog();
				break;
				case 22:
				 //取消关注
                 guanZhuBean = gzStatus.get(0);
                 // The community is removed locally only when the first reply entry has status
                 // "1"; the adapter is refreshed either way.
                 if (guanZhuBean.getStatus().equals("1")) {
                     shequdb.detel(communitybean);
                     UserToast.toSetToast(FindListActivity.this, "取消关注");
                 }
                 adapter.notifyDataSetChanged();
			 break;

		case 23:
            //关注成功，加入本地数据库
            guanZhuBean = gzStatus.get(0);
            // The community is added locally only when the first reply entry has status "1".
            if (guanZhuBean.getStatus().equals("1")) {
                shequdb.add(communitybean);
                UserToast.toSetToast(FindListActivity.this, "关注成功");
                // The first-follow reward is tried first. The ordinary follow reward is given
                // only when the first-follow rule did not apply.
                boolean result = toDealWithSum("firstCollect", 1);
                if (!result) {
                    toDealWithSum("collectCommunity", 1);
                }
            }
            adapter.notifyDataSetChanged();
		    break;
//            积分
            case 40:{
                // msg.obj is the "+N" or "-N" text built in toDealWithSum.
                UserToast.showImageToast(FindListActivity.this,msg.obj.toString());
            }
            break;
            default:
			break;

			}
		};

	};

	@Override
	protected void initDataOnStart(String result, int code) {

	}

	@Override
	protected void initDataOnFailure(String failure, int code) {

	}
    @Override
    public void setAddGuanzhuCallBack(CommunityListBean cb) {
        // The community is stored before the request so the reply handling can write the same
        // object to the local table.
        communitybean = cb;
        addCollect(communitybean.getBBSID());
    }

    @Override
    public void setCanncelGuanZhuCallBack(CommunityListBean cb) {
        communitybean = cb;
        cannecl(communitybean.getBBSID());
    }
    @Override
    public void setRefreshUICallback() {
    }
    /**
     * Without a login bean, no request is sent: a toast asks the user to log in and LoginActivity
     * opens.
     */
    private void addCollect(String BBSID) {
        //向服务器提交信息
        if (loginbean != null) {


            if (IsNonEmptyUtils.isNet(this)) {

                String userId = loginbean.getUserID();
                // The URL is filled with the user ID, "1" and the BBSID; the request code passed
                // with it comes back with the reply to initDataNetOrNoCache.
                String url = String.format(Configs.addGuanzhuUrl, userId, "1", BBSID);
                XRequest.getInstance();
                // XRequest is set up with this activity before the request goes out.
                XRequest.initXRequest(this);
                RequestNoDateCache(url, url + "get", Configs.addGuanZhuCode);

            } else {
                UserToast.toSetToast(FindListActivity.this,
                        getResources().getString(R.string.noNetWork));
            }

        } else {
            UserToast.toSetToast(FindListActivity.this, "请先登录");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    private void cannecl(String BBSID) {
        //首先判断是否登录
        if (loginbean != null) {
            if (IsNonEmptyUtils.isNet(this)) {
                String userId = loginbean.getUserID();
                // Built like the follow URL, with the same arguments but the unfollow template and
                // code.
                String url = String.format(Configs.canneclGuanzhuUrl, userId, "1", BBSID);
                XRequest.getInstance();
                XRequest.initXRequest(this);
                RequestNoDateCache(url, url + "get", Configs.canneclGuanzhuCode);

            } else {
                UserToast.toSetToast(FindListActivity.this,
                        getResources().getString(R.string.noNetWork));
            }
        } else {
            UserToast.toSetToast(FindListActivity.this, "请先登录");
            Intent intent = new Intent(FindListActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    }
    @Override
    protected void initDataNetOnFinish(String result, int code) {
        setData(result,code);
    }
    @Override
    protected void initDataNetOrNoCache(String result, int code) {
        // Code 407 leads to follow handling and 408 to unfollow handling; an empty or unparsable
        // list posts nothing, so the local table stays unchanged.
        if (code == 407) {
            gzStatus = JSON.parseArray(result, GuanZhuBean.class);
            if (IsNonEmptyUtils.isList(gzStatus)) {
                mHandler.sendEmptyMessage(23);
            }
        } else if (code == 408) {
            gzStatus = JSON.parseArray(result, GuanZhuBean.class);
            if (IsNonEmptyUtils.isList(gzStatus)) {
                mHandler.sendEmptyMessage(22);
            }
        } else if (code == 220) {
            List<FindListBean> list = JSON.parseArray(result, FindListBean.class);

            if (list != null && list.size() > 0) {
                findList = list;
                mHandler.sendEmptyMessage(10);
            } else {
                mHandler.sendEmptyMessage(11);
            }
        }
    }
    /**
     * Returns true only when a login with a point value other than "null" exists, a rule row is
     * found for action, and its two done counts add up to less than maxTime. The rule fields and
     * the point string must be numeric, because new Integer throws NumberFormatException
     * otherwise.
     */
    @SuppressLint("UseValueOf")
    public boolean toDealWithSum(String action, int ss) {
        boolean z = false;
        //如果存在登录信息
        if (loginbean != null) {
            if (loginbean.getPoint() != null && !loginbean.getPoint().equals("null")) {
                //查找表
                CreditRuleDBuser creditRule = new CreditRuleDBuser(this);
                List<CreditRuleBean> credit = creditRule.listByUserId(action);
                if (credit != null && credit.size() > 0) {
                    int alearydone = new Integer(credit.get(0).getDone());
                    int ydone = new Integer(credit.get(0).getAlreadyDone());
                    int max = new Integer(credit.get(0).getMaxTime());
                    // Example: done 0, alreadyDone 2, maxTime 3 gives 2 < 3, so the rule applies
                    // once; afterwards 1 + 2 = 3 is stored, and the next call fails the check.
                    if (ydone + alearydone < max) {
                        String rewardtype = credit.get(0).getRewardType();
                        int point = new Integer(loginbean.getPoint());
                        int rewardnum = new Integer(credit.get(0).getRewardNum());
                        // Reward type "1" adds rewardNum (point "10" with reward 5 becomes 15 and
                        // shows "+5"); any other type subtracts it.
                        if (rewardtype.equals("1")) {
                            point += rewardnum;
                            // With ss 0 the points still change, but no toast is shown and the
                            // done count is not changed.
                            if (ss != 0) {
                                Message msg = new Message();
                                msg.what = 40;
                                msg.obj = "+" + rewardnum;
                                mHandler.sendMessage(msg);
                                alearydone++;
                            }
                        } else {
                            point -= rewardnum;
                            if (ss != 0) {
                                Message msg = new Message();
                                msg.what = 40;
                                msg.obj = "-" + rewardnum;
                                mHandler.sendMessage(msg);
                                alearydone--;
                            }
                        }
                        loginbean.setPoint(point + "");
                        // The stored count is the sum of both done values after the change, so it
                        // grows by one for each applied reward when ss is non-zero.
                        creditRule.update(credit.get(0), alearydone + ydone);
                        z = true;
                    } else {
                        z = false;
                    }
                } else {
                    z = false;
                }
            }
        }
        return z;
    }
    /**
     * Only code 220 is handled. An empty reply keeps the current list and just dismisses the
     * loading dialog through message 11.
     */
    private void setData(String result , int code) {
        if (code == 220) {
            List<FindListBean> list = JSON.parseArray(result, FindListBean.class);
            if (list != null && list.size() > 0) {
                findList = list;
                mHandler.sendEmptyMessage(10);
            } else {
                mHandler.sendEmptyMessage(11);
            }
        }
    }
}
