/*
 * Adapts one day's programme schedule for a radio station into list rows, each with a name, a time
 * range, a now-playing marker and a status label whose tap depends on the entry's type. Tapping an
 * "unstart" entry toggles a reservation that is stored through YuYueBuser and scheduled or
 * cancelled through AlarmUtil. Tapping a "vod" entry sends a replay URL to MediaPlayService, and
 * tapping a "live" entry sends the station list and index so the service plays the live stream.
 * Playback is gated on FMApplication.getNetType(), and the DialogInterface callbacks finish the
 * live path after the confirmation dialog. Each entry's isPlay flag ("1" or "0") decides which row
 * shows the now-playing marker, and each play action resets it so only the tapped row is marked.
 */
package com.bradenia.jiting.jwzt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.RadioStationNowLiveBean;
import com.bradenia.jiting.jwzt.bean.RadioStationProgramBean;
import com.bradenia.jiting.jwzt.dbuntils.YuYueBuser;
import com.bradenia.jiting.jwzt.fragment.FrequencyBean;
import com.bradenia.jiting.jwzt.request.interfaces.DialogInterface;
import com.bradenia.jiting.jwzt.request.interfaces.HuiFangAdapterInterface;
import com.bradenia.jiting.jwzt.service.MediaPlayService;
import com.bradenia.jiting.jwzt.untils.AlarmUtil;
import com.bradenia.jiting.jwzt.untils.DialogUtils;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.ReflectUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.FontTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProgramListAdapter extends BaseAdapter implements DialogInterface {
    private static final String TAG = "ProgramListAdapter";
    private Context mContext;
    /**
     * Rows in display order; getView and the click listener index it by adapter position, and the
     * beans are mutated in place (isPlay, isYueyue, day).
     */
    private List<RadioStationProgramBean> mList;
    /**
     * Day passed in by the caller; it is written into a bean's day when that bean is reserved.
     */
    private String mDay;
    private List<FrequencyBean> listfrequence;
    /**
     * Indexed by livePosition together with listfrequence, so both lists need an entry at that
     * index before any live play or dialog callback runs.
     */
    private List<RadioStationNowLiveBean> nowLiveRadioStation;
    /**
     * Parsed from the constructor's lp string; it selects the station in listfrequence and
     * nowLiveRadioStation, and is passed as the position extra for live playback and to
     * reservation alarms.
     */
    private int livePosition;
    /**
     * Passed unchanged to AlarmUtil.setAppointment with each new reservation.
     */
    private int radioposition;
    private HuiFangAdapterInterface mHuiFangAdapterInterface;
    /**
     * Reservation store, queried on every bind of an "unstart" row and updated on each reservation
     * tap.
     */
    private YuYueBuser yuyueManager;
    private FMApplication application;

    /**
     * context is cast to Activity for getApplication(), so a non-Activity context throws
     * ClassCastException, and lp must parse as an int or Integer.parseInt throws
     * NumberFormatException.
     */
    public ProgramListAdapter(Context context, List<RadioStationProgramBean> list, HuiFangAdapterInterface huiFangAdapterInterface, Activity activity, List<FrequencyBean> lf, List<RadioStationNowLiveBean> nrs, String lp, String day, int rp) {
        mContext = context;
        // The incoming list goes through getLivePosition, so rows start with isPlay set from their
        // type rather than from whatever the caller left in the beans.
        mList = getLivePosition(list);
        listfrequence = lf;
        nowLiveRadioStation = nrs;
        livePosition = Integer.parseInt(lp);
        mDay = day;
        radioposition = rp;
        // Static assignment shared with the rest of the app, so the most recently constructed
        // adapter's activity replaces any earlier one.
        Configs.mActivity = activity;
        mHuiFangAdapterInterface = huiFangAdapterInterface;
        yuyueManager = new YuYueBuser(context);

        application = (FMApplication) ((Activity)context).getApplication();
    }

    /**
     * Builds a new list holding only entries whose type passes IsNonEmptyUtils.isString, and sets
     * isPlay to "1" for "live" and "0" for every other type on the caller's own beans. For
     * example, types [live, vod, null] give a two-entry list with isPlay "1" and "0". A list that
     * fails IsNonEmptyUtils.isList yields an empty list, so getCount returns 0.
     */
    private List<RadioStationProgramBean> getLivePosition(List<RadioStationProgramBean> list) {
        List<RadioStationProgramBean> newList = new ArrayList<>();
        if (IsNonEmptyUtils.isList(list)) {
            for (int i = 0; i < list.size(); i++) {
                if (IsNonEmptyUtils.isString(list.get(i).getType())) {
                    if (list.get(i).getType().equals("live")) {
                        list.get(i).setIsPlay("1");
                        newList.add(list.get(i));
                    } else {
                        list.get(i).setIsPlay("0");
                        newList.add(list.get(i));
                    }
                }
            }
            return newList;
        }
        return newList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable across update().
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Standard holder reuse: on the first inflation the child views are looked up once and
        // stored as the row's tag, and recycled rows read them back from the tag.
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.programme_list_item_odd_layout, parent, false);
            viewHolder.ft_radiostationName = (FontTextView) convertView.findViewById(R.id.ft_radiostationName);
            viewHolder.ft_radiostationTime = (FontTextView) convertView.findViewById(R.id.ft_radiostationTime);
            viewHolder.ft_radiostationStatus = (FontTextView) convertView.findViewById(R.id.ft_radiostationStatus);
            viewHolder.tv_nowplay = (TextView) convertView.findViewById(R.id.tv_nowplay);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Backgrounds alternate by position, even rows light_grey7 and odd rows light_red7, and
        // are set on every bind so a recycled row never keeps the wrong colour.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey7));
        } else {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.light_red7));
        }
        viewHolder.ft_radiostationName.setText(mList.get(position).getName());
        // Takes the first five characters of each time, for example "08:30:00" and "09:00:00" give
        // "08:30-09:00", so both times must be at least five characters long or substring throws.
        String time = mList.get(position).getStartTime().substring(0, 5) + "-" + mList.get(position).getEndTime().substring(0, 5);
        viewHolder.ft_radiostationTime.setText(time);
        // An isPlay value other than "0" or "1" leaves the marker's visibility as the recycled row
        // had it.
        if (IsNonEmptyUtils.isString(mList.get(position).getIsPlay())) {
            if (mList.get(position).getIsPlay().equals("0")) {

                viewHolder.tv_nowplay.setVisibility(View.GONE);
            } else if (mList.get(position).getIsPlay().equals("1")) {
                viewHolder.tv_nowplay.setVisibility(View.VISIBLE);
            }
        }
        // A type matching none of the three branches leaves the status label in whatever state the
        // recycled row had.
        if (mList.get(position).getType().equals("vod")) {
            if (mList.get(position).getCanReplay().equals("1")) {
                viewHolder.ft_radiostationStatus.setVisibility(View.VISIBLE);
                viewHolder.ft_radiostationStatus.setText("回放");
                viewHolder.ft_radiostationStatus.setTextColor(Color.parseColor("#ffffff"));
                viewHolder.ft_radiostationStatus.setBackgroundResource(R.drawable.bg_relisten);
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.earphone_programme_lsit);
                // setCompoundDrawables needs explicit bounds, so the icon is sized to its minimum
                // width and height or it would not draw.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                viewHolder.ft_radiostationStatus.setCompoundDrawables(drawable, null, null, null);
            } else {
                viewHolder.ft_radiostationStatus.setVisibility(View.GONE);
            }
        } else if (mList.get(position).getType().equals("live")) {
            viewHolder.ft_radiostationStatus.setVisibility(View.VISIBLE);
            viewHolder.ft_radiostationStatus.setText(" 直播中 ");
            viewHolder.ft_radiostationStatus.setTextColor(Color.parseColor("#1a706d"));
            viewHolder.ft_radiostationStatus.setBackgroundResource(R.drawable.bg_relisten1);
            // Clears the icon a recycled replay or reservation row may have left on this label.
            viewHolder.ft_radiostationStatus.setCompoundDrawables(null, null, null, null);
        } else if (mList.get(position).getType().equals("unstart")) {
            //预约
            viewHolder.ft_radiostationStatus.setVisibility(View.VISIBLE);

           // The reserved-or-not label comes from the store, looked up by numeric id and the
           // bean's day, rather than from the bean's isYueyue flag; Integer.valueOf throws if the
           // id is not numeric.
           List<RadioStationProgramBean> list = yuyueManager.listByUserId(Integer.valueOf(mList.get(position).getId()), mList.get(position).getDay());
            if (IsNonEmptyUtils.isList(list)) {
                viewHolder.ft_radiostationStatus.setText("已预约");
            } else {
                viewHolder.ft_radiostationStatus.setText("预约");
            }


            // Rows not yet started never show the now-playing marker, whatever their isPlay value.
            viewHolder.tv_nowplay.setVisibility(View.GONE);
            viewHolder.ft_radiostationStatus.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.ft_radiostationStatus.setBackgroundResource(R.drawable.bg_relisten);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.earphone_programme_time);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.ft_radiostationStatus.setCompoundDrawables(drawable, null, null, null);

        }
        // A new listener is attached on every bind and captures this bind's position, replacing
        // the one a recycled row carried.
        viewHolder.ft_radiostationStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mList.get(position).getType().equals("unstart")) {

                    // Repeats the store lookup from getView so the tap toggles against the stored
                    // state: an existing reservation is removed, otherwise one is added.
                    List<RadioStationProgramBean> list = yuyueManager.listByUserId(Integer.valueOf(mList.get(position).getId()), mList.get(position).getDay());
                    if (IsNonEmptyUtils.isList(list)) {
                        mList.get(position).setIsYueyue("0");

                        yuyueManager.detel(mList.get(position));
                        UserToast.toSetToast(mContext, "取消预约");
                        System.out.println("mDaymDaymDay" + mDay);
                        // The alarm is cancelled by the programme id, the same id passed when the
                        // alarm was set.
                        AlarmUtil.cancelAppointment(mContext, mList.get(position).getId());
                    } else {

                        // When the ReflectUtils checks fail, the user is sent to the permission
                        // settings and the handler returns before any bean, store or alarm change,
                        // and before the list refreshes.
                        if (ReflectUtils.isMIUI() && !ReflectUtils.isMiuiFloatWindowOpAllowed(mContext)) {

                            ReflectUtils.gotoPermissionSettings(mContext);

                            Toast.makeText(mContext, "请先允许“显示悬浮窗”权限", Toast.LENGTH_LONG).show();
                            return;

                        }
                        mList.get(position).setIsYueyue("1");
                        // The bean's day is overwritten with the adapter's day before it is
                        // stored, so the getView lookup, which uses the bean's day, finds this
                        // reservation on the next bind.
                        mList.get(position).setDay(mDay);
                        UserToast.toSetToast(mContext, "预约成功");
                        RadioStationProgramBean bean = mList.get(position);
                        yuyueManager.add(bean);
                        System.out.println("mDaymDaymDay" + mDay);
                        String time = bean.getStartTime();
                        // The alarm is scheduled from the programme start time and carries the
                        // station indexes and programme id and name.
                        AlarmUtil.setAppointment(mContext, time, livePosition, radioposition, bean.getId(), bean.getName());
                    }
                    notifyDataSetChanged();
                } else if (mList.get(position).getType().equals("vod")) {

                    if (mList.get(position).getCanReplay().equals("1")) {
                        // Network type -1 only shows a toast, 0 plays only when
                        // FMApplication.getAllowPlay() is true, and 1 plays at once; any other
                        // value does nothing.
                        if (FMApplication.getNetType() == -1) {
                            UserToast.toSetToast(mContext, "网络已断开");
                        } else if (FMApplication.getNetType() == 0) {
                            if (FMApplication.getAllowPlay()) {
                                Intent intent = new Intent(mContext, MediaPlayService.class);
                                intent.putExtra("Play_State", "play");
                                // For replay the row position and the entry's M3U8 URL are sent,
                                // typed as Configs.HuiFangLeiXing, unlike the live path which
                                // sends the station list.
                                intent.putExtra("position", position);
                                mList.get(position).getM3U8();
                                intent.putExtra("url", mList.get(position).getM3U8());
                                intent.putExtra("type", Configs.HuiFangLeiXing);
                                mContext.startService(intent);
                                // Marks only the tapped row as playing so that, after the refresh,
                                // the marker moves to it.
                                for (int i = 0; i < mList.size(); i++) {
                                    if (i == position) {
                                        mList.get(i).setIsPlay("1");
                                    } else {
                                        mList.get(i).setIsPlay("0");
                                    }

                                }
                                // Tells the host which row started playing.
                                mHuiFangAdapterInterface.setHuifang(position);
                            } else {

                                // On this path playback is refused with a toast only; the live
                                // path offers a dialog instead.
                                UserToast.toSetToast(mContext, "请允许在数据流量下播放");
                            }
                        } else if (FMApplication.getNetType() == 1) {
                            System.out.println("huifangdizhi" + mList.get(position).getM3U8());
                            Intent intent = new Intent(mContext, MediaPlayService.class);
                            intent.putExtra("Play_State", "play");
                            intent.putExtra("position", position);
                            intent.putExtra("url", mList.get(position).getM3U8());
                            intent.putExtra("type", Configs.HuiFangLeiXing);
                            mContext.startService(intent);
                            for (int i = 0; i < mList.size(); i++) {
                                if (i == position) {
                                    mList.get(i).setIsPlay("1");
                                } else {
                                    mList.get(i).setIsPlay("0");
                                }
                            }
                            mHuiFangAdapterInterface.setHuifang(position);
                        }
                    } else {

                        // Entries whose replay flag is not "1" only show the noAllowHK message.
                        UserToast.toSetToast(mContext, mContext.getResources().getString(R.string.noAllowHK));
                    }


                } else if (mList.get(position).getType().equals("live")) {
                    if (FMApplication.getNetType() == -1) {
                        UserToast.toSetToast(mContext, "网络已断开");
                    } else if (FMApplication.getNetType() == 0) {
                        if (FMApplication.getAllowPlay()) {
                            Intent intent = new Intent(mContext, MediaPlayService.class);
                            intent.putExtra("Play_State", "play");
                            // Live playback sends livePosition, not the tapped row, with the whole
                            // frequency list, that station's picture and the current live
                            // programme name.
                            intent.putExtra("position", livePosition);
                            intent.putExtra("listData", (Serializable) listfrequence);
                            intent.putExtra("img", listfrequence.get(livePosition).getChannelPic2());
                            intent.putExtra("programname", nowLiveRadioStation.get(livePosition).getName());
                            intent.putExtra("type", Configs.LivePlayLeiXing);
                            mContext.startService(intent);
                            mHuiFangAdapterInterface.setHuifang(position);
                        } else {
                            // Playback is deferred to the dialog, which calls back into
                            // setConfirm, setCanncel or setAlwaysConfirm on this adapter.
                            DialogUtils.showDialog(mContext, mContext.getResources().getString(R.string.noWifi), "playhuifang", ProgramListAdapter.this);
                        }
                    } else if (FMApplication.getNetType() == 1) {
                        Intent intent = new Intent(mContext, MediaPlayService.class);
                        intent.putExtra("Play_State", "play");
                        intent.putExtra("position", livePosition);
                        intent.putExtra("listData", (Serializable) listfrequence);
                        intent.putExtra("img", listfrequence.get(livePosition).getChannelPic2());
                        intent.putExtra("programname", nowLiveRadioStation.get(livePosition).getName());
                        intent.putExtra("type", Configs.LivePlayLeiXing);
                        mContext.startService(intent);
                        mHuiFangAdapterInterface.setHuifang(position);
                    }
                    // This loop runs after every live branch, so the tapped row is marked playing
                    // even when the network is down or the dialog is still open.
                    for (int i = 0; i < mList.size(); i++) {
                        if (i == position) {
                            mList.get(i).setIsPlay("1");
                        } else {
                            mList.get(i).setIsPlay("0");
                        }
                    }
                }
                // Refreshes the rows for each type, so the status labels and now-playing markers
                // are rebound.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * The new list is used as given, without getLivePosition, so its isPlay flags are kept and
     * entries with an empty type are not filtered out.
     */
    public void update(List<RadioStationProgramBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public void setConfirm(String type) {

        Intent intent = new Intent(mContext, MediaPlayService.class);
        intent.putExtra("Play_State", "play");
        intent.putExtra("position", livePosition);
        intent.putExtra("listData", (Serializable) listfrequence);
        intent.putExtra("img", listfrequence.get(livePosition).getChannelPic2());
        intent.putExtra("programname", nowLiveRadioStation.get(livePosition).getName());
        intent.putExtra("type", Configs.LivePlayLeiXing);
        mContext.startService(intent);
    }

    @Override
    public void setCanncel(String type) {
        // 当前播放暂停
        application.setPlayIsFlag(false);
        Intent intent = new Intent(mContext, MediaPlayService.class);
        intent.putExtra("Play_State", "pause");
        intent.putExtra("position", livePosition);
        intent.putExtra("listData", (Serializable) listfrequence);
        intent.putExtra("img",listfrequence.get(livePosition).getChannelPic2());
        intent.putExtra("programname",nowLiveRadioStation.get(livePosition).getName());
        intent.putExtra("type", Configs.LivePlayLeiXing);
        mContext.startService(intent);
    }

    @Override
    public void setAlwaysConfirm(String type) {
        if (mContext != null) {
            //存储为播放状态为允许状态
            SharedPreferences spAllowPlay = mContext.getSharedPreferences("allowPlay", Context.MODE_PRIVATE);
            SharedPreferences.Editor Edit = spAllowPlay.edit();
            Edit.putBoolean("isAllowPlay", true);
            Edit.commit();
        }
        Intent intent = new Intent(mContext, MediaPlayService.class);
        intent.putExtra("Play_State", "play");
        intent.putExtra("position", livePosition);
        intent.putExtra("listData", (Serializable) listfrequence);
        intent.putExtra("img", listfrequence.get(livePosition).getChannelPic2());
        intent.putExtra("programname", nowLiveRadioStation.get(livePosition).getName());
        intent.putExtra("type", Configs.LivePlayLeiXing);
        mContext.startService(intent);
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the adapter, and any message it handles refreshes the list.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            notifyDataSetChanged();
        }
    };

    /**
     * Holds a row's child views so a recycled row is rebound without searching for them again.
     */
    public class ViewHolder {
        private FontTextView ft_radiostationName;
        private FontTextView ft_radiostationTime;
        private FontTextView ft_radiostationStatus;
        private TextView tv_nowplay;
    }
}
