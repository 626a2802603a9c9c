/*
 * Shows the stored browse history as a list in the reverse of the order the store returns, with an
 * empty-state layout when there is nothing to show. onCreate loads and reverses the records, binds
 * the views, then lets initData pick between the list and the empty layout. Tapping a row opens
 * RadioPlayActivity with that row's position, name, image and file ID, plus the whole reversed
 * list. Analytics session tracking runs in onPause and onResume.
 */
package com.bradenia.jiting.jwzt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.adapter.BrowseHistoryAdapter;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.FindDetailBean;
import com.bradenia.jiting.jwzt.dbuntils.LiulanLishiBuser;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BrowseHistoryActivity extends SwipeBackActivity implements View.OnClickListener {

    private TextView tv_findName;
    private ImageView iv_back;
    private ImageView iv_search;
    private ListView lv;
    private BrowseHistoryAdapter adapter;
    private LiulanLishiBuser liulan;
    private List<FindDetailBean> findlist;
    private RelativeLayout rl_nobrowse;
    FMApplication alication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browse_history_layout);
        liulan = new LiulanLishiBuser(this);
        // The records are read once, at creation, so entries added later only appear when the
        // screen is recreated.
        findlist = liulan.getListall();
        // The reversed copy replaces the loaded list, so the adapter and the click handler index
        // the same order.
        findlist = getDaoxuList(findlist);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        alication = (FMApplication) getApplication();
        // findView must run before initData, which uses lv and rl_nobrowse.
        findView();
        initData();
    }

    private void initData() {
        // Only one of the list and the empty-state layout is visible at a time.
        if (IsNonEmptyUtils.isList(findlist)) {
            lv.setVisibility(View.VISIBLE);
            rl_nobrowse.setVisibility(View.GONE);
            adapter = new BrowseHistoryAdapter(BrowseHistoryActivity.this, findlist);
            lv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            lv.setVisibility(View.GONE);
            rl_nobrowse.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the list in reverse order (newest first), or null if it is empty.
     */
    private List<FindDetailBean> getDaoxuList(List<FindDetailBean> taskList) {
        List<FindDetailBean> list = null;
        if (IsNonEmptyUtils.isList(taskList)) {
            list = new ArrayList<FindDetailBean>();
            // For stored records [A, B, C], i runs 2, 1, 0, giving [C, B, A].
            for (int i = taskList.size() - 1; i >= 0; i--) {
                list.add(taskList.get(i));
            }
            return list;
        }

        return list;
    }

    private void findView() {
        lv = (ListView) findViewById(R.id.lv);
        tv_findName = (TextView) findViewById(R.id.tv_findName);
        tv_findName.setText("浏览记录");
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setVisibility(View.INVISIBLE);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rl_nobrowse = (RelativeLayout) findViewById(R.id.rl_nobrowse);
        iv_back.setOnClickListener(this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BrowseHistoryActivity.this, RadioPlayActivity.class);
                // The row position is sent with the full list below, so the two together identify
                // the tapped record.
                intent.putExtra("bean", position);
                intent.putExtra("lanmutitle", findlist.get(position).getName());
                intent.putExtra("img", findlist.get(position).getImg());
                intent.putExtra("parentId", findlist.get(position).getFileID());
                // The cast holds because getDaoxuList builds an ArrayList, and rows exist only
                // when that list is non-empty.
                intent.putExtra("listData", (Serializable) findlist);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button is the only view registered with this listener.
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume so each visit is counted as one session.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Points the application's shared context at this activity each time it returns to the
        // foreground.
        FMApplication.setContext(this);

    }


}
