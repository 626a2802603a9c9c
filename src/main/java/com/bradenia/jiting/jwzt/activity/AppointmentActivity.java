/*
 * Shows the stored program appointments in a list and lets the user switch into an edit mode, tick
 * entries and delete them, cancelling each deleted entry's alarm. Records come from YuYueBuser
 * into yuyue, and listSelect keeps a SelectBean per record at the same position;
 * AppointmentAdapter is built from both lists. The tv_edit label text and backFlag together track
 * edit mode. A Handler rebuilds the adapter on message 0 and, on message 1, reloads the data after
 * a deletion and resets the edit controls.
 */
package com.bradenia.jiting.jwzt.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.adapter.AppointmentAdapter;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.RadioStationProgramBean;
import com.bradenia.jiting.jwzt.bean.SelectBean;
import com.bradenia.jiting.jwzt.dbuntils.YuYueBuser;
import com.bradenia.jiting.jwzt.untils.AlarmUtil;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.FontTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/****
 * 预约界面
 */
public class AppointmentActivity extends SwipeBackActivity implements View.OnClickListener {

    private TextView tv_name;
    private ImageView iv_back;
    private RelativeLayout rl_appointmentshanchu; // 删除按钮
    private FontTextView tv_edit;
    /**
     * One SelectBean per record in yuyue, matched by position; item clicks flip the flag at the
     * clicked index, so this list needs at least as many entries as the list shows rows.
     */
    private List<SelectBean> listSelect;
    /**
     * True while edit mode is on; the back button then leaves edit mode instead of closing the
     * screen.
     */
    private boolean backFlag;
    private RelativeLayout relativeLayout;
    private FMApplication application;
    private ListView lv;
    private AppointmentAdapter adapter;
    private YuYueBuser appointmentDb;
    /**
     * Appointment records; positions from the deletion list are looked up in this list.
     */
    List<RadioStationProgramBean> yuyue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appointment_layout);

        listSelect = new ArrayList<SelectBean>();
        application = new FMApplication();
        appointmentDb = new YuYueBuser(this);
        yuyue = appointmentDb.getListall();
        findView();

        // With no records the list is hidden and the rl_noappiment placeholder shown; otherwise
        // message 0 builds the adapter through the handler.
        if (IsNonEmptyUtils.isList(yuyue)) {
            lv.setVisibility(View.VISIBLE);
            relativeLayout.setVisibility(View.GONE);
            mHandler.sendEmptyMessage(0);
        } else {
            lv.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.VISIBLE);
        }
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

    }

    private void findView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rl_appointmentshanchu = (RelativeLayout) findViewById(R.id.rl_appointmentshanchu);
        tv_edit = (FontTextView) findViewById(R.id.tv_edit);
        relativeLayout = (RelativeLayout) findViewById(R.id.rl_noappiment);
        relativeLayout.setVisibility(View.GONE);
        tv_edit.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        rl_appointmentshanchu.setOnClickListener(this);
        lv = (ListView) findViewById(R.id.lv);
        tv_name.setText("我的预约");
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes listSelect directly, and the adapter is refreshed so
                // the toggled state is redrawn.
                SelectBean selectBean = listSelect.get(position);
                boolean isSelect = selectBean.isSelect();
                selectBean.setSelect(!isSelect);
                adapter.notifyDataSetChanged();
            }
        });

        // One fresh, unselected SelectBean per record; for example 3 appointments give 3 entries.
        if (IsNonEmptyUtils.isList(yuyue)) {
            for (int i = 0; i < yuyue.size(); i++) {
                listSelect.add(new SelectBean());
            }
        }
    }

    private void initData() {
        // A new adapter is created on each call so it receives the current listSelect and yuyue
        // references, which message 1 replaces.
        adapter = new AppointmentAdapter(this, listSelect, yuyue);
        lv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // In edit mode, back applies mode 2, hides the delete bar, drops the bottom
                // padding and restores the "编辑" label, mirroring the "取消" branch below.
                if (backFlag) {
                    if (adapter != null) {
                        adapter.setBiaoshi(2);
                        lv.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        rl_appointmentshanchu.setVisibility(View.VISIBLE);
                        rl_appointmentshanchu.setVisibility(View.GONE);
                        lv.setPadding(0, 0, 0, 0);
                        tv_edit.setText("编辑");
                        backFlag = false;
                    }
                } else {
                    this.finish();
                }
                break;
            case R.id.tv_edit:
                if (IsNonEmptyUtils.isList(yuyue)) {
                    // The current label decides the action: "编辑" enters edit mode (mode 1, delete
                    // bar shown, 100 px bottom padding), "取消" leaves it.
                    if (tv_edit.getText().toString().equals("编辑")) {
                        if (adapter != null) {
                            adapter.setBiaoshi(1);
                            lv.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            rl_appointmentshanchu.setVisibility(View.VISIBLE);
                            lv.setPadding(0, 0, 0, 100);
                            tv_edit.setText("取消");
                            backFlag = true;
                        } else {
                            UserToast.toSetToast(this, getResources().getString(R.string.noAppointment));
                        }
                    } else if (tv_edit.getText().toString().equals("取消")) {
                        if (adapter != null) {
                            adapter.setBiaoshi(2);
                            lv.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            rl_appointmentshanchu.setVisibility(View.VISIBLE);
                            rl_appointmentshanchu.setVisibility(View.GONE);
                            lv.setPadding(0, 0, 0, 0);
                            tv_edit.setText("编辑");
                            backFlag = false;
                        }
                    }
                } else {
                    UserToast.toSetToast(this, "暂无预约节目");
                }
                break;
            case R.id.rl_appointmentshanchu: // 这里需要判断点击删除的List集合
                // Each entry is a position in yuyue; for each, the alarm for that record's id is
                // cancelled and the record is deleted. yuyue is reloaded only after the loop, so
                // every lookup uses the list as it stood before deletion.
                List<Integer> shanchuList = FMApplication.getShanchuList(); // 获取到删除集合
                for (int i = 0; i < shanchuList.size(); i++) {
                    AlarmUtil.cancelAppointment(this, yuyue.get(shanchuList.get(i)).getId());
                    appointmentDb.detel(yuyue.get(shanchuList.get(i)));
                }

                yuyue = appointmentDb.getListall();
                // Message 1 rebuilds the selection list and the adapter from the reloaded data.
                mHandler.sendEmptyMessage(1);
                break;

            default:
                break;
        }
    }

    /**
     * Message 0 builds the adapter. Message 1 reloads the records, resizes listSelect, resets the
     * edit controls, then picks the list or the empty placeholder; when records remain it sends
     * message 0, which builds the adapter again.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initData();
                    break;
                case 1:
                    if (appointmentDb != null) {
                        yuyue = appointmentDb.getListall();
                        // A new list, so no selection flag from before the deletion carries over
                        // to a record whose position has changed.
                        listSelect = new ArrayList<>();
                        for (int i = 0; i < yuyue.size(); i++) {
                            listSelect.add(new SelectBean());
                        }
                        initData();
                    }
                    rl_appointmentshanchu.setVisibility(View.GONE);
                    lv.setPadding(0, 0, 0, 0);
                    if (tv_edit != null) {
                        tv_edit.setText("编辑");
                    }

                    // Same choice as in onCreate, made again because the deletion may have removed
                    // the last record.
                    if (IsNonEmptyUtils.isList(yuyue)) {
                        lv.setVisibility(View.VISIBLE);
                        relativeLayout.setVisibility(View.GONE);
                        mHandler.sendEmptyMessage(0);
                    } else {
                        lv.setVisibility(View.GONE);
                        relativeLayout.setVisibility(View.VISIBLE);
                    }

                    break;
                default:
                    break;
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
        super.onResume();
        MobclickAgent.onResume(this);
        // Hands this activity to FMApplication as its current context.
        FMApplication.setContext(this);
        if (appointmentDb != null) {
            // onResume runs after onCreate as well, so the adapter is also built here from freshly
            // loaded records, with one SelectBean added per record.
            yuyue = appointmentDb.getListall();
            for (int i = 0; i < yuyue.size(); i++) {
                listSelect.add(new SelectBean());
            }
            initData();
        }
    }
}
