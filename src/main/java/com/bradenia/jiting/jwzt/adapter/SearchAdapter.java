/*
 * Feeds a search result list whose rows use five layouts (divider, host, forum, activity with
 * picture, activity without picture), chosen from each SearchBean's type string. getItemViewType
 * maps that string to a view type, and getView inflates or recycles the matching holder and then
 * binds the bean's fields, hiding each label and value pair whose value is empty. Forum rows also
 * carry a favorite CheckBox: its checked state comes from the local SheQuDBuser follow table, and
 * clicks on it go to the FocusCallback as add or cancel requests. Login state lives in loginbean,
 * which is read from FMApplication at construction, refreshed by a "loginSuccess" broadcast
 * receiver and replaceable through setLoginbean. The receiver is unregistered when the host
 * Activity is destroyed.
 */
package com.bradenia.jiting.jwzt.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.activity.LoginActivity;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.CommunityListBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.bean.SearchBean;
import com.bradenia.jiting.jwzt.dbuntils.SheQuDBuser;
import com.bradenia.jiting.jwzt.request.interfaces.FocusCallback;
import com.bradenia.jiting.jwzt.untils.DensityUtil;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
    /**
     * View type ids returned by getItemViewType; they must stay within 0 to getViewTypeCount()-1
     * because ListView keeps one recycle pool per type and indexes it by this value.
     */
    private static final int TYPE_DIVIDER = 0;
    private static final int TYPE_HOST = 1;
    private static final int TYPE_BBS = 2;
    private static final int TYPE_ACTIVE = 3;
    private static final int TYPE_ACTIVE_NOPIC = 4;
    private Context mContext;
    private List<SearchBean> mResultList;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private FMApplication apps;// 登录判断
    /**
     * Current login state, where null or a null user id means not logged in. getView reads it when
     * binding, and the click listeners read it again at click time, so a change reaches listeners
     * that are already attached.
     */
    private LoginResultBean loginbean; // 登录bean
    /**
     * Local follow table, queried by forum id to decide whether the favorite box starts checked
     * and which callback a click triggers.
     */
    private SheQuDBuser shequdb;

    /**
     * Replaces the login state used by later binds and by listeners already attached, since those
     * read the field when clicked; it does not rebind visible rows.
     */
    public void setLoginbean(LoginResultBean loginbean) {
        this.loginbean = loginbean;
    }

    private FocusCallback mCallBack; // 关注回调


    /**
     * The context is cast to Activity, and its Application to FMApplication, so both must hold.
     * The list is kept by reference, so edits to it show after notifyDataSetChanged.
     */
    public SearchAdapter(Context context, List<SearchBean> dataList, FocusCallback callBack) {
        this.mContext = context;
        this.mResultList = dataList;
        // One placeholder drawable is used while loading, for an empty URI and on failure. Images
        // are cached on disk only, and RGB_565 stores 2 bytes per pixel instead of the 4 of
        // ARGB_8888.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.replace) // resource
                // or
                // drawable
                .showImageForEmptyUri(R.drawable.replace) // resource or
                // drawable
                .showImageOnFail(R.drawable.replace) // resource or drawable
                .cacheInMemory(false).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        imageLoader = ImageLoader.getInstance();
        apps = (FMApplication) ((Activity) context).getApplication();
        loginbean = apps.getLoginResultBean();
        shequdb = new SheQuDBuser(mContext);
        mCallBack = callBack;
        // Listens for the "loginSuccess" action so that loginbean follows a login that completes
        // after this adapter was built.
        IntentFilter filter = new IntentFilter();//设置filter
        filter.addAction("loginSuccess");
        final FocusReceiver receiver = new FocusReceiver();
        context.registerReceiver(receiver, filter);
        final Activity host = (Activity) context;
        // The adapter has no teardown method of its own, so it watches app-wide lifecycle events.
        // When the host Activity is destroyed, it unregisters the receiver and then removes this
        // callback itself. Events from other activities are ignored.
        apps.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == host) {
                    host.unregisterReceiver(receiver);
                    apps.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * Holds the view references of the host layout, so that a recycled row skips the findViewById
     * calls; the other holders follow the same pattern for their layouts.
     */
    private static class HostHolder {// host_layout布局中所包含的对象
        ImageView riv_host;
        TextView tv_host_name;
        TextView tv_radio_name;
        TextView tv_programme;
        TextView tv_programme_hosted;
        TextView tv_weibo;
        TextView tv_weibo_name;
        TextView tv_birth;
        TextView tv_birthday;
        TextView tv_star;
        TextView tv_xingzuo;
        ImageView iv_arrow;
    }

    private static class ActivityHolder {// activity_layout布局中所包含的对象
        ImageView riv_activity;
        TextView tv_activity_title;
        TextView tv_activity_date;
    }

    private static class ActivityNoPicHolder {// search_programme_simple_layout布局中所包含的对象
        TextView tv_activity_title;
        TextView tv_activity_date;
    }

    /**
     * Divider rows bind no data; this holder only gives the row a tag of the expected type.
     */
    private static class DividerHolder {// divider_layout布局中所包含的对象
    }

    /**
     * The favorite CheckBox is not kept here; getView looks it up on every bind.
     */
    private static class BBSHolder {// bbs_layout中所包含的对象
        ImageView roundedImageView1;// 图片
        TextView tv_name;
        TextView tv_source;
        TextView tv_person;
        TextView tv_host;
        View view_mask;// 关注...背景
        ImageView imageView1;
        TextView tv_num;// 播放次数
        TextView tv_updte;// 内容更新
    }

    @Override
    public int getCount() {
        return mResultList.size();
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, 0 through 4.
        return 5;// 5种类型item
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the type string to a view type. For example, "bbs" gives 2 (TYPE_BBS) and
        // "activeNopic" gives 4. Any unrecognized string falls through to BaseAdapter's default of
        // 0, so that row is drawn as a divider.
        String dataType = mResultList.get(position).getDataBeanType();
        return dataType.equals("host") ? 1 : dataType.equals("divider") ? 0
                : dataType.equals("bbs") ? 2
                : dataType.equals("active") ? 3
                : dataType.equals("activeNopic") ? 4
                : super.getItemViewType(position);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Works in two passes. First it gets a holder for the row's type, either by inflating the
        // layout and storing a new holder as the view tag, or by reading the tag of the recycled
        // view. A second switch then binds the bean. After the first pass, only the holder
        // matching itemType is non-null.
        final int itemType = getItemViewType(position);// 区分得到哪一个事件的view
        HostHolder hostHolder = null;// 节目主播对象
        BBSHolder bbsHolder = null;// 论坛对象
        ActivityHolder activityHolder = null;// 带图片活动对象
        ActivityNoPicHolder activityNoPicHolder = null;// 无图片活动对象
        // 　处理每个item中不同布局的初始化
        if (convertView == null) {
            // ListView hands back a convertView only from the pool of the same view type, so the
            // tag cast in the else branch always meets the holder class created here.
            switch (itemType) {
                case TYPE_DIVIDER:// 不同样式的item，分别新建对象保存控件的引用
                    DividerHolder dividerHolder = new DividerHolder();
                    convertView = View.inflate(mContext,
                            R.layout.search_divider_layout, null);
                    convertView.setTag(dividerHolder);
                    break;
                case TYPE_HOST:
                    hostHolder = new HostHolder();
                    convertView = View.inflate(mContext,
                            R.layout.search_host_layout, null);
                    hostHolder.riv_host = (ImageView) convertView
                            .findViewById(R.id.riv_host);
                    hostHolder.tv_host_name = (TextView) convertView
                            .findViewById(R.id.tv_host_name);
                    hostHolder.tv_radio_name = (TextView) convertView
                            .findViewById(R.id.tv_radio_name);
                    hostHolder.tv_programme = (TextView) convertView
                            .findViewById(R.id.tv_programme);
                    hostHolder.tv_programme_hosted = (TextView) convertView
                            .findViewById(R.id.tv_programme_hosted);
                    hostHolder.tv_weibo = (TextView) convertView
                            .findViewById(R.id.tv_weibo);
                    hostHolder.tv_weibo_name = (TextView) convertView
                            .findViewById(R.id.tv_weibo_name);
                    hostHolder.tv_birth = (TextView) convertView
                            .findViewById(R.id.tv_birth);
                    hostHolder.tv_birthday = (TextView) convertView
                            .findViewById(R.id.tv_birthday);
                    hostHolder.tv_star = (TextView) convertView
                            .findViewById(R.id.tv_star);
                    hostHolder.tv_xingzuo = (TextView) convertView
                            .findViewById(R.id.tv_xingzuo);
                    hostHolder.iv_arrow = (ImageView) convertView
                            .findViewById(R.id.iv_arrow);
                    convertView.setTag(hostHolder);

                    break;
                case TYPE_ACTIVE_NOPIC:
                    activityNoPicHolder = new ActivityNoPicHolder();
                    convertView = View.inflate(mContext,
                            R.layout.search_programme_simple_layout, null);
                    activityNoPicHolder.tv_activity_title = (TextView) convertView
                            .findViewById(R.id.tv_title);
                    activityNoPicHolder.tv_activity_date = (TextView) convertView
                            .findViewById(R.id.tv_date);
                    convertView.setTag(activityNoPicHolder);
                    break;
                case TYPE_ACTIVE:
                    activityHolder = new ActivityHolder();
                    convertView = View.inflate(mContext,
                            R.layout.search_activity_layout, null);
                    activityHolder.riv_activity = (ImageView) convertView
                            .findViewById(R.id.riv_activity);
                    activityHolder.tv_activity_title = (TextView) convertView
                            .findViewById(R.id.tv_activity_title);
                    activityHolder.tv_activity_date = (TextView) convertView
                            .findViewById(R.id.tv_activity_date);
                    convertView.setTag(activityHolder);

                    break;
                case TYPE_BBS:
                    bbsHolder = new BBSHolder();
                    convertView = View.inflate(mContext,
                            R.layout.search_bbs_item, null);
                    bbsHolder.roundedImageView1 = (ImageView) convertView
                            .findViewById(R.id.roundedImageView1);
                    bbsHolder.tv_name = (TextView) convertView
                            .findViewById(R.id.tv_name);
                    bbsHolder.tv_source = (TextView) convertView
                            .findViewById(R.id.tv_source);
                    bbsHolder.tv_person = (TextView) convertView
                            .findViewById(R.id.tv_person);
                    bbsHolder.tv_host = (TextView) convertView
                            .findViewById(R.id.tv_host);
                    bbsHolder.view_mask = convertView.findViewById(R.id.view_mask);
                    bbsHolder.imageView1 = (ImageView) convertView
                            .findViewById(R.id.imageView1);
                    bbsHolder.tv_num = (TextView) convertView
                            .findViewById(R.id.tv_num);
                    bbsHolder.tv_updte = (TextView) convertView
                            .findViewById(R.id.tv_update);
                    convertView.setTag(bbsHolder);
                    break;
            }
        } else {// 如果view以前就存在 就不新建，避免view重复创建，重新获取对象
            switch (itemType) {
                case TYPE_DIVIDER:
                    DividerHolder tag = (DividerHolder) convertView.getTag();
                    break;
                case TYPE_HOST:
                    hostHolder = (HostHolder) convertView.getTag();
                    break;
                case TYPE_ACTIVE_NOPIC:
                    activityNoPicHolder = (ActivityNoPicHolder) convertView
                            .getTag();
                    break;
                case TYPE_ACTIVE:
                    activityHolder = (ActivityHolder) convertView.getTag();
                    break;
                case TYPE_BBS:
                    bbsHolder = (BBSHolder) convertView.getTag();
                    break;
            }
        }
        // Same position as the one that chose itemType, so the bean's type and the holder agree.
        final SearchBean searchBean = mResultList.get(position);
        // adapter中对象，再传递给对应的view,为对象view赋值
        switch (itemType) {
            case TYPE_DIVIDER:
                break;
            case TYPE_HOST:
                // The host picture loads asynchronously into the recycled ImageView; ImageLoader
                // shows the placeholder until the new image arrives.
                imageLoader.displayImage(searchBean.getPic(),
                        hostHolder.riv_host, options);
                hostHolder.tv_host_name.setText(searchBean.getName());// 控件获取SearchBean的信息
                hostHolder.tv_radio_name.setText(searchBean.getChannelName());
                // Each optional field pairs a label view with a value view. Both are hidden when
                // the value is empty and both are shown otherwise. The explicit VISIBLE is needed
                // because a recycled row may still carry GONE from an earlier bean.
                String programName = searchBean.getProgramName();
                if (TextUtils.isEmpty(programName)) {
                    hostHolder.tv_programme_hosted.setVisibility(View.GONE);
                    hostHolder.tv_programme.setVisibility(View.GONE);
                } else {
                    hostHolder.tv_programme_hosted.setText(programName);
                    hostHolder.tv_programme_hosted.setVisibility(View.VISIBLE);
                    hostHolder.tv_programme.setVisibility(View.VISIBLE);

                }
                String weiboName = searchBean.getWeiboName();
                if (TextUtils.isEmpty(weiboName)) {
                    hostHolder.tv_weibo_name.setVisibility(View.GONE);
                    hostHolder.tv_weibo.setVisibility(View.GONE);
                } else {
                    hostHolder.tv_weibo_name.setText(weiboName);
                    hostHolder.tv_weibo_name.setVisibility(View.VISIBLE);
                    hostHolder.tv_weibo.setVisibility(View.VISIBLE);
                }
                String birString = searchBean.getBirString();
                if (TextUtils.isEmpty(birString)) {
                    hostHolder.tv_birthday.setVisibility(View.GONE);
                    hostHolder.tv_birth.setVisibility(View.GONE);
                } else {
                    hostHolder.tv_birthday.setText(birString);
                    hostHolder.tv_birthday.setVisibility(View.VISIBLE);
                    hostHolder.tv_birth.setVisibility(View.VISIBLE);
                }
                String star = searchBean.getStar();
                if (TextUtils.isEmpty(star)) {
                    hostHolder.tv_xingzuo.setVisibility(View.GONE);
                    hostHolder.tv_star.setVisibility(View.GONE);
                } else {
                    hostHolder.tv_xingzuo.setText(star);
                    hostHolder.tv_xingzuo.setVisibility(View.VISIBLE);
                    hostHolder.tv_star.setVisibility(View.VISIBLE);
                }
                break;
            case TYPE_ACTIVE_NOPIC:
                // Title and publish time are set directly, without an empty check.
                activityNoPicHolder.tv_activity_title.setText(searchBean
                        .getTitle());
                activityNoPicHolder.tv_activity_date.setText(searchBean
                        .getPubtime());
                break;
            case TYPE_ACTIVE:
                // The picture comes from getActivePic, a different field from the host row's
                // getPic.
                imageLoader.displayImage(searchBean.getActivePic(),
                        activityHolder.riv_activity, options);
                System.out.println("大图湾沚" + searchBean.getActivePic());
                activityHolder.tv_activity_title.setText(searchBean.getTitle());
                activityHolder.tv_activity_date.setText(searchBean.getPubtime());
                break;
            case TYPE_BBS:
                // 设置bbsHolder的子view
                imageLoader.displayImage(searchBean.getNodePic2(),
                        bbsHolder.roundedImageView1, options);
                // Server values may arrive as the literal string "null". Such values, and empty
                // ones, skip setText, so the view keeps whatever text it already holds.
                String channelName = searchBean.getChannelName();// 栏目名
                if ((!TextUtils.isEmpty(channelName)) && (!channelName.equals("null"))) {// 如果不为空并且不等于null字符串
                    bbsHolder.tv_name.setText(channelName);
                }
                String communityChannelName = searchBean
                        .getCommunityChannelName();// 社区名
                if ((!TextUtils.isEmpty(communityChannelName))
                        && (!communityChannelName.equals("null"))) {// 如果不为空并且不等于null字符串
                    bbsHolder.tv_source.setText(communityChannelName);
                }
                // When an actor is present, the actor line is shown and the update text gets a 10
                // dp left margin, converted to pixels by DensityUtil.dip2px, to make space beside
                // it. Without an actor, both actor views are removed from the layout.
                if (!TextUtils.isEmpty(searchBean.getActor())) {
                    bbsHolder.tv_host.setVisibility(View.VISIBLE);
                    bbsHolder.tv_person.setVisibility(View.VISIBLE);
                    bbsHolder.tv_host.setText(searchBean.getActor());

                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) bbsHolder.tv_updte
                            .getLayoutParams();
                    param.leftMargin = DensityUtil.dip2px(mContext, 10);
                    bbsHolder.tv_updte.setLayoutParams(param);
                } else {
                    bbsHolder.tv_person.setVisibility(View.GONE);
                    bbsHolder.tv_host.setVisibility(View.GONE);
                }
                // The play count shows only when it is non-empty and not "0". For example, "15"
                // shows the icon and 15, while "0" or "" hides both.
                if (TextUtils.isEmpty(searchBean.getPlayCount())
                        || "0".equals(searchBean.getPlayCount())) {
                    bbsHolder.imageView1.setVisibility(View.GONE);
                    bbsHolder.tv_num.setVisibility(View.GONE);
                } else {
                    bbsHolder.imageView1.setVisibility(View.VISIBLE);
                    bbsHolder.tv_num.setVisibility(View.VISIBLE);
                    bbsHolder.tv_num.setText(searchBean.getPlayCount() + "");
                }
                String latestContent = searchBean.getLatestContent();
                // Latest content is written only when non-empty.
                if (!TextUtils.isEmpty(latestContent)) {
                    bbsHolder.tv_updte.setText(latestContent);
                }
                // When not logged in, the mask takes clicks and sends the user to LoginActivity
                // with a toast. When logged in, the mask is set INVISIBLE, which hides it and also
                // stops it from receiving touches.
                if (loginbean == null || loginbean.getUserID() == null) {// 如果用户尚未登录
                    bbsHolder.view_mask.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            UserToast.toSetToast(mContext, "请先登录......");
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent);

                        }
                    });
                } else {// 如果用户已登录
                    bbsHolder.view_mask.setVisibility(View.INVISIBLE);

                }
                // Found through the row view on each bind instead of through the holder.
                CheckBox cb_favorite = (CheckBox) convertView
                        .findViewById(R.id.cb_favorite);
                String bbsid = searchBean.getBBSID();
                // The forum id decides whether the box appears. An empty id, or one that parses to
                // zero or less, makes it INVISIBLE while keeping its space; for example, "12"
                // shows it and "0" hides it. The id must parse as a decimal int.
                if (TextUtils.isEmpty(bbsid)) {
                    cb_favorite.setVisibility(View.INVISIBLE);
                } else {
                    if (Integer.parseInt(bbsid) > 0) {
                        cb_favorite.setVisibility(View.VISIBLE);
                        final String activituyid = searchBean.getBBSID();//从searchBean取到栏目id
                        // The checked state is set only when logged in. It is true exactly when
                        // listByUserId returns at least one follow record for this forum id.
                        if ((loginbean != null) && (loginbean.getUserID() != null)
                                && ((activituyid != null) && (!activituyid.equals("")))) {
                            List<CommunityListBean> bean = shequdb
                                    .listByUserId(new Integer(activituyid));// 查询数据库中关注表中，栏目id是否存在.
                            if (bean != null && bean.size() > 0) {// 用户已经关注,将CheckBox设置为选中状态
                                cb_favorite.setChecked(true);
                            } else {// 默认未关注
                                cb_favorite.setChecked(false);
                            }
                        }
                        // A CheckBox flips its own checked state before this listener runs. The
                        // listener ignores that state and queries the database again: it calls
                        // cancel when a follow record exists and add otherwise, leaving the actual
                        // change to the FocusCallback.
                        cb_favorite.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 如果未登录
                                if ((loginbean == null)
                                        || (loginbean.getUserID() == null)) {
                                    UserToast.toSetToast(mContext, "请先登录");
                                    Intent intent = new Intent(mContext,
                                            LoginActivity.class);
                                    mContext.startActivity(intent);
                                    return;
                                } else {
                                    // searchBean is the final bean captured for this position, so
                                    // the id is read at click time from the same bean that was
                                    // bound.
                                    String activituyid = searchBean.getBBSID();//从searchBean取到栏目id
                                    if ((activituyid != null)
                                            && (!activituyid.equals(""))) {
                                        List<CommunityListBean> bean = shequdb
                                                .listByUserId(new Integer(activituyid));
                                        if (bean != null && bean.size() > 0) {// 用户已经关注
                                            mCallBack
                                                    .setCanncelGuanZhuCallBack(searchBean);
                                        } else {
                                            mCallBack
                                                    .setAddGuanzhuCallBack(searchBean);
                                        }
                                    }
                                }
                            }
                        });

                    } else {
                        cb_favorite.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Refreshes loginbean when the "loginSuccess" broadcast arrives. It does not call
     * notifyDataSetChanged, so visible rows pick up the new state at their next bind, while
     * listeners already attached see it immediately because they read the field.
     */
    class FocusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loginbean = apps.getLoginResultBean();
        }

    }
}
