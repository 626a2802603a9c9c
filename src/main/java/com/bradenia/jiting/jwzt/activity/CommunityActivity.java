/*
 * Shows the community page of one item passed in the "commlist" extra. It loads the item's
 * activity list and message list, lets a logged-in follower post text, voice recordings and photos
 * as new messages or replies, and controls shared playback of the item. Requests go out through
 * the BaseActivity request helpers. Their replies come back in initDataOnSuccess,
 * initDataNetOnFinish and initDataNetOrNoCache, which parse JSON by request code and post numbered
 * messages to mHandler, where nearly all view changes happen. Playback state is shared with other
 * screens through the FMApplication object, static Configs fields and intents to MediaPlayService,
 * and the item's isLive flag chooses between the on-demand list path and the live frequency path.
 * Posting depends on fields from the first message page (silenced, closeCommunity) and on the item
 * being in the local follow table.
 */
package com.bradenia.jiting.jwzt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.adapter.InteractionListViewAdapter;
import com.bradenia.jiting.jwzt.adapter.VoteListViewAdapter;
import com.bradenia.jiting.jwzt.app.BaseActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.ActivityHuoDongBean;
import com.bradenia.jiting.jwzt.bean.CommunityListBean;
import com.bradenia.jiting.jwzt.bean.CreditRuleBean;
import com.bradenia.jiting.jwzt.bean.FindDetailBean;
import com.bradenia.jiting.jwzt.bean.FindListBean;
import com.bradenia.jiting.jwzt.bean.GuanZhuBean;
import com.bradenia.jiting.jwzt.bean.HuoDongListBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.bean.RadioStationBean;
import com.bradenia.jiting.jwzt.bean.TypeBean;
import com.bradenia.jiting.jwzt.dbuntils.CreditRuleDBuser;
import com.bradenia.jiting.jwzt.dbuntils.SheQuDBuser;
import com.bradenia.jiting.jwzt.download.DownloadTask;
import com.bradenia.jiting.jwzt.fragment.FrequencyBean;
import com.bradenia.jiting.jwzt.request.XRequest;
import com.bradenia.jiting.jwzt.request.interfaces.CommunityReplyInterface;
import com.bradenia.jiting.jwzt.request.interfaces.DialogInterface;
import com.bradenia.jiting.jwzt.request.interfaces.NotifycationRefreshUiInterface;
import com.bradenia.jiting.jwzt.request.interfaces.PullableScrollViewListener;
import com.bradenia.jiting.jwzt.request.interfaces.VolumeListener;
import com.bradenia.jiting.jwzt.request.utils.TimeManager;
import com.bradenia.jiting.jwzt.service.MediaPlayService;
import com.bradenia.jiting.jwzt.sharesdk.ShareModel;
import com.bradenia.jiting.jwzt.sharesdk.SharePopupWindow;
import com.bradenia.jiting.jwzt.untils.AnimationUtils;
import com.bradenia.jiting.jwzt.untils.BitmapUtils;
import com.bradenia.jiting.jwzt.untils.DialogUtils;
import com.bradenia.jiting.jwzt.untils.FileUtil;
import com.bradenia.jiting.jwzt.untils.ImageLoaderComm;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.MediaManagerUtils;
import com.bradenia.jiting.jwzt.untils.MobileInfo;
import com.bradenia.jiting.jwzt.untils.PhotoChangeUtil;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.untils.VersionDiffUtils;
import com.bradenia.jiting.jwzt.view.FontTextView;
import com.bradenia.jiting.jwzt.view.PhotoShowPopupWindow;
import com.bradenia.jiting.jwzt.view.PullToRefreshLayout;
import com.bradenia.jiting.jwzt.view.PullableCommunityListView;
import com.bradenia.jiting.jwzt.view.PullableScrollView;
import com.bradenia.jiting.jwzt.view.RoundedImageView;
import com.bradenia.jiting.jwzt.view.SelectPhotoPopupWindow;
import com.bradenia.jiting.jwzt.xiangce.Bimp;
import com.bradenia.jiting.jwzt.xiangce.ItemImage;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgent.EScenarioType;
import com.zc.RecordDemo.MyAudioRecorder;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, scroll, recorder-volume, play-notification, reply and dialog listener, so
 * the list adapter, the recorder, the application object and DialogUtils all call back into this
 * one instance. The Callback.handleMessage near the end returns false and is separate from
 * mHandler, which does the real message dispatch.
 */
public class CommunityActivity extends BaseActivity implements
        OnClickListener, PullableScrollViewListener, VolumeListener,
        NotifycationRefreshUiInterface, Callback, CommunityReplyInterface,
        DialogInterface {

    /**
     * Holds 0, the same number mHandler's case 0 uses to apply the blurred header, though the
     * posting code sends the literal 0.
     */
    private static final int NET_IMAGE_FINISH = 0;

    private RelativeLayout interaction;

    private LinearLayout ll, ll2;

    private PullableScrollView qsv;

    /**
     * start is the scroll offset in pixels where the header begins to tint; top_ll is the top of
     * ll, measured in onWindowFocusChanged, where the tint reaches full strength and ll2 appears.
     */
    private float top_ll, start = 200;

    private ListView lv;

    private PullableCommunityListView lv_interaction;

    private CheckBox cb_like, cb_play, cb_play2;

    /**
     * The item this screen shows, read from the "commlist" extra in onCreate; most methods call
     * its getters without a null check, so the screen expects the extra to be present.
     */
    private CommunityListBean communitybean;

    private TextView ftv_canncel, tv_shoutingnum, tv_username, tv4,
            ftv_letter, ft_fcletter;

    private TextView ftv_send, ftv_recording;

    private FontTextView ft_fchuodong,

    tv_share, ft_huodong, ft_communit_num;

    private ImageLoader imageLoader;

    private RoundedImageView img_touxiang;

    private SheQuDBuser shequdb;

    private ProgressBar pb_upload;

    /**
     * activituyid copies the item's BBSID and is parsed as an integer for local follow lookups.
     * silenced, closeCommunity and needCheck come from the first-page message response. Posting is
     * allowed only when silenced is "false" and closeCommunity is "0", and needCheck "1" makes a
     * successful post show a review toast instead of reloading the list.
     */
    private String activituyid, silenced, closeCommunity, needCheck;

    /**
     * Parsed follow or unfollow response; handlers 23 and 22 read only its first element, whose
     * status "1" confirms the change.
     */
    private List<GuanZhuBean> gzStatus;

    private GuanZhuBean guanZhuBean;

    /**
     * Login state, refreshed from the application in onResume, before sends and on input touches;
     * null means logged out and sends actions to the login prompt in handler 12.
     */
    private LoginResultBean loginbean;

    /**
     * rl_recording, rl_short and rl_cancel are the recording overlays for in progress, too short
     * and slide to cancel, shown and hidden together by the touch handler and LuYinTaiQi. rl_zanwu
     * is the empty-list placeholder shown by handlers 24 and 33.
     */
    private RelativeLayout rl_recording, rl_short, rl_cancel, rl_zanwu, rl2;

    private ImageView iv_back, iv_playing, iv_recording;

    private TextView tv_list, tv_list2, tv_input;

    private EditText et_input;

    /**
     * isText selects the hold-to-talk view over the text field; bool keeps the one-second
     * recording timer alive; hasAnimation records in beforeTextChanged that the field was empty,
     * so the send button animates in only on the first character; reply makes the next text, photo
     * or voice post a reply to messageId; isSlideOut is true while the finger is dragged above the
     * talk view.
     */
    private boolean isText, bool, hasAnimation, reply, isSlideOut;

    /**
     * Millisecond timestamps of press and release; LuYinTaiQi compares their difference with 1500
     * to choose between upload, discard and the too-short hint.
     */
    private long start_record, end_record;

    private MyAudioRecorder recorder;

    private RoundedImageView riv_select_photo, riv_input;

    private PhotoShowPopupWindow showPopupWindow;

    private SelectPhotoPopupWindow selectPhotoPopupWindow;

    /**
     * Request code 0x64 (100) for the camera intent; onActivityResult matches it to load the saved
     * photo.
     */
    public static final int PHOTOHRAPH = 0x64;

    /**
     * Activity entries from the Configs.CommunityAttr request. Handler 10 replaces it with only
     * the entries whose lifetime is "1" before binding lv, and lv's click listener indexes this
     * filtered list.
     */
    private List<ActivityHuoDongBean> huodonglist = new ArrayList<ActivityHuoDongBean>();

    /**
     * Messages currently bound to lv_interaction. A first-page response replaces the list and
     * load-more appends huodongmiddleMore. The upload callbacks check whether it is empty to
     * choose between handlers 36 and 24.
     */
    private List<HuoDongListBean> huodongmiddle = new ArrayList<HuoDongListBean>();

    private List<HuoDongListBean> huodongmiddleMore = new ArrayList<HuoDongListBean>();

    /**
     * Paths of the files to package for one upload; handlers 16 and 37 rebuild it from the photo
     * selection, and 19 and 38 fill it with the single recording path.
     */
    private List<String> listapth = new ArrayList<String>();

    private InteractionListViewAdapter adapter;

    /**
     * isExitPlay remembers that recording or clip playback paused the shared player, so the
     * service is sent "restart" afterwards. isFrequence and isRadioStation mark that the frequency
     * and station lists have arrived; startServiceLive runs only once both are true.
     */
    private boolean isExitPlay, isFrequence, isRadioStation;

    private FMApplication apps;

    private PullToRefreshLayout prf_community;

    private LinearLayout ll_commnuityhudong;

    /**
     * luYinTime counts seconds of the current recording, capped by totalTime (60). playPosition is
     * the on-demand index advanced by "nextto" broadcasts, and radioStaionPosition is the station
     * index found in startServiceLive.
     */
    private int luYinTime, totalTime = 60, playPosition, radioStaionPosition;

    /**
     * szImei and versionName are filled in onCreate for the activity-list URL. messageId is the
     * message being replied to, mp3Path is the last finished recording, totolenum is the message
     * total from the server, and IMG_SAVE_NAME is the camera output file name.
     */
    private String szImei, versionName, messageId, mp3Path, totolenum,
            IMG_SAVE_NAME;

    private static final int TAKE_PICTURE = 0x000001;

    private static final int TAKE_PICSELECT = 2;

    /**
     * viewMask is the dimming layer shown behind photo popups, and a click on it closes them; root
     * anchors the share and photo-source popups.
     */
    private View viewMask, root;

    /**
     * Toggled by contrallerPauseStart for live items: false means the next press pauses, true
     * means the next press plays. It starts false, so the first press pauses.
     */
    private boolean isLivePlay;

    /**
     * The frame animation taken from iv_playing's background in onCreate; it runs while the shared
     * player plays and is started or stopped wherever the play checkboxes change.
     */
    private AnimationDrawable animators;

    /**
     * Messages requested per call in the message list URLs, both for the first page and for
     * load-more.
     */
    private int size = 20;

    /**
     * Page counter: reset to 1 on refresh and incremented on load-more. The code 100000 parser
     * accepts responses only when it is 1, the code 200000 parser only when it is not.
     */
    private int page = 1;

    /**
     * pageSize (20) and currentPage (1) fill the on-demand list URL in initDataDianBoData; neither
     * is reassigned in this class.
     */
    private int pageSize = 20;

    private int currentPage = 1;

    /**
     * Main-thread dispatcher: network callbacks, the recorder volume listener, the recording timer
     * and background image work all post numbered messages here, so every view change runs on the
     * UI thread. Values 1 to 8 pick a recording frame and 0 applies the blurred header; the other
     * values are result codes handled case by case below.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Posted each second by task with the elapsed count. At 60 seconds the overlays
                // are hidden and the recording finishes as if released, so the later ACTION_UP
                // sees luYinTime >= totalTime and does not finish it twice.
                case 35:
                    System.out.println("luYinTime:" + luYinTime);
                    if (luYinTime >= totalTime) {
                        rl_short.setVisibility(View.GONE);
                        rl_recording.setVisibility(View.GONE);
                        rl_cancel.setVisibility(View.GONE);
                        UserToast.toSetToast(CommunityActivity.this, "时长超过60s自动上传");
                        LuYinTaiQi();
                    }
                    break;
                // Posted 500 ms after a too-short recording, to hide the short-recording hint
                // again.
                case 30:
                    rl_short.setVisibility(View.INVISIBLE);
                    isSlideOut = false;
                    break;
                // Photos were picked or captured into Bimp.tempSelectBitmap; shows the preview
                // popup whose confirm button leads to case 16 or 37.
                case 15:
                    showPopupWindow = PhotoChangeUtil
                            .getPicPopupphoto(CommunityActivity.this,
                                    CommunityActivity.this, viewMask);
                    AnimationUtils.showAlpha(viewMask);
                    break;
                // A text post or reply succeeded. The input is reset. The list is reloaded past
                // the cache unless needCheck is "1", in which case the new message awaits review
                // and only a toast is shown. The item's type id is then recorded for
                // recommendations and comment points are awarded.
                case 14:
                    if (et_input != null) {
                        et_input.setText("");
                        et_input.setHint("说点什么吧");
                    }
                    dismisLoadingDialog();
                    UserToast.toSetToast(CommunityActivity.this, "消息发送成功!");
                    if (communitybean != null) {
                        if (needCheck.equals("1")) {
                            UserToast.toSetToast(CommunityActivity.this,
                                    getResources().getString(R.string.review));

                        } else {
                            initListNoCache();
                        }
                    }
                    if (communitybean != null && communitybean.getType() != null) {
                        FMApplication.setGuessLike(communitybean.getType()
                                .getID());
                    }
                    intitRecommJIfen();
                    break;
                // Every action that needs a login lands here and opens LoginActivity; onResume
                // re-reads the login state when the user returns.
                case 12:
                    UserToast.toSetToast(CommunityActivity.this, "请先登录");
                    Intent intents = new Intent(CommunityActivity.this,
                            LoginActivity.class);
                    startActivity(intents);
                    break;
                // Carries the typed text in msg.obj from the send button and posts it as a new
                // message.
                case 13:
                    String upcontext = msg.obj.toString();
                    if (communitybean != null) {
                        ToUpText(loginbean.getUserID(),
                                communitybean.getBBSID(), upcontext);
                    }
                    break;
                // A new voice message finished: the recording is packaged into one file under the
                // cache "uploads" folder and posted as message type "3" through toUpMp3.
                case 19:
                    rl_short.setVisibility(View.GONE);
                    rl_recording.setVisibility(View.GONE);
                    rl_cancel.setVisibility(View.GONE);

                    UserToast.toSetToast(CommunityActivity.this, "录音完成，开始上传！");
                    listapth.clear();
                    listapth.add(mp3Path);
                    File files = FileUtil.packageFile(
                            Configs.FileCache_imgs + "uploads", listapth);

                    if (communitybean != null) {
                        toUpMp3(files.getAbsolutePath());
                    }

                    break;
                // The activity list arrived; only entries with lifetime "1" are kept and shown.
                case 10:
                    huodonglist = lifeTime1(huodonglist);
                    lv.setAdapter(new VoteListViewAdapter(
                            CommunityActivity.this, huodonglist));
                    break;
                // Voice upload accepted: hides the progress bar and placeholder and shows the
                // list, then follows the same review-or-reload, recommendation and points steps as
                // case 14.
                case 20:
                    if (pb_upload != null) {
                        pb_upload.setVisibility(View.GONE);
                    }
                    if (rl_zanwu != null) {
                        rl_zanwu.setVisibility(View.GONE);
                    }
                    lv_interaction.setVisibility(View.VISIBLE);
                    dismisLoadingDialog();
                    UserToast.toSetToast(CommunityActivity.this, "上传成功！");
                    dismisLoadingDialog();
                    if (communitybean != null) {
                        if (needCheck.equals("1")) {
                            UserToast.toSetToast(CommunityActivity.this,
                                    getResources().getString(R.string.review));
                        } else {
                            initListNoCache();
                        }
                    }
                    if (communitybean != null && communitybean.getType() != null) {
                        FMApplication.setGuessLike(communitybean.getType()
                                .getID());
                    }
                    intitRecommJIfen();
                    break;
                // Photo upload accepted: the same as case 20, and it also clears the shared photo
                // selection and the dimming mask so the next pick starts empty.
                case 17:
                    if (pb_upload != null) {
                        pb_upload.setVisibility(View.GONE);
                    }
                    if (rl_zanwu != null) {
                        rl_zanwu.setVisibility(View.GONE);
                    }
                    lv_interaction.setVisibility(View.VISIBLE);
                    dismisLoadingDialog();
                    Bimp.tempSelectBitmap.clear();
                    UserToast.toSetToast(CommunityActivity.this, "上传成功！");
                    AnimationUtils.hideAlpha(viewMask);
                    if (communitybean != null) {
                        if (needCheck.equals("1")) {
                            UserToast.toSetToast(CommunityActivity.this,
                                    getResources().getString(R.string.review));
                        } else {
                            initListNoCache();
                        }
                    }
                    if (communitybean != null && communitybean.getType() != null) {
                        FMApplication.setGuessLike(communitybean.getType()
                                .getID());
                    }
                    intitRecommJIfen();
                    break;
                // Sent by initDataOnFailure for every failed request, whatever its code.
                case 100:
                    UserToast.toSetToast(CommunityActivity.this, "数据加载失败！");
                    break;
                // First page of messages parsed: hides placeholders and recording overlays, shows
                // the total when it is non-empty and not "0", and rebinds the adapter. Example:
                // totolenum "12" shows a count of 12, "0" leaves the old text, and null or empty
                // clears it.
                case 18:
                    if (rl_zanwu != null) {
                        rl_zanwu.setVisibility(View.GONE);
                    }
                    if (pb_upload != null) {
                        pb_upload.setVisibility(View.GONE);
                    }
                    rl_short.setVisibility(View.GONE);
                    rl_recording.setVisibility(View.GONE);
                    rl_cancel.setVisibility(View.GONE);
                    lv_interaction.setVisibility(View.VISIBLE);

                    if (totolenum != null && !totolenum.equals("")) {
                        if (new Integer(totolenum) != 0) {
                            ft_communit_num.setText("共" + totolenum + "条");
                        }
                    } else {
                        ft_communit_num.setText("");
                    }
                    initView();
                    break;
                // Confirm in the photo preview for a new message: collects every selected file
                // path, packages them into one file under the cache "upload" folder and uploads it
                // as type "2" through toUpImg.
                case 16:
                    showPopupWindow.dismiss();
                    listapth = new ArrayList<String>();
                    if (Bimp.tempSelectBitmap.size() > 0) {

                        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                            listapth
                                    .add(Bimp.tempSelectBitmap.get(i).getFilepath());
                        }

                        File file = FileUtil.packageFile(Configs.FileCache_imgs
                                + "upload", listapth);
                        System.out.println("file" + file.getAbsolutePath());

                        if (communitybean != null) {
                            toUpImg(file.getAbsolutePath());
                        }

                    }
                    break;
                // An upload failed while messages are already shown: only the progress bar, dialog
                // and mask are hidden, and the list stays visible.
                case 36:
                    if (pb_upload != null) {
                        pb_upload.setVisibility(View.GONE);
                    }
                    dismisLoadingDialog();
                    AnimationUtils.hideAlpha(viewMask);
                    break;
                // The server reported a failed text send; the list is reloaded anyway so it
                // matches the server.
                case 21:
                    dismisLoadingDialog();
                    initListNoCache();
                    UserToast.toSetToast(CommunityActivity.this, "消息发送失败！");
                    break;
                // Follow response: status "1" checks the box and stores the item in the local
                // follow table, which the posting and private-letter checks read.
                case 23:
                    guanZhuBean = gzStatus.get(0);
                    if (guanZhuBean.getStatus().equals("1")) {
                        cb_like.setChecked(true);
                        shequdb.add(communitybean);
                        UserToast.toSetToast(CommunityActivity.this, "关注成功");
                    }
                    break;
                // Unfollow response: status "1" unchecks the box and removes the item from the
                // local follow table, so posting is refused again.
                case 22:
                    guanZhuBean = gzStatus.get(0);
                    if (guanZhuBean.getStatus().equals("1")) {
                        cb_like.setChecked(false);
                        shequdb.detel(communitybean);
                        UserToast.toSetToast(CommunityActivity.this, "取消关注");
                    }
                    break;
                // An upload failed while the list was empty: shows the empty placeholder instead
                // of the list.
                case 24:
                    if (pb_upload != null) {
                        pb_upload.setVisibility(View.GONE);
                    }
                    if (rl_zanwu != null) {
                        rl_zanwu.setVisibility(View.VISIBLE);
                    }
                    lv_interaction.setVisibility(View.GONE);
                    dismisLoadingDialog();
                    break;
                // The on-demand list for this item arrived. Nothing happens while a live stream is
                // playing. Otherwise playback starts when Configs.BBSID is empty or names a
                // different item, and is left alone when this item is already the source.
                case 32:
                    if (apps.getPlayFlag() == Configs.LivePlayLeiXing
                            && apps.isPlayIsFlag()) {
                        break;
                    } else {
                        if (IsNonEmptyUtils.isString(Configs.BBSID)) {
                            if (!Configs.BBSID.equals(communitybean.getBBSID())) {
                                playDemondData("play", true);
                                if (animators != null) {
                                    animators.start();
                                }
                                break;
                            } else {
                                break;
                            }
                        } else {
                            playDemondData("play", true);
                            if (animators != null) {
                                animators.start();
                            }
                        }
                    }
                    break;
                // The first message page came back empty: shows the placeholder instead of the
                // list.
                case 33:
                    if (pb_upload != null) {
                        pb_upload.setVisibility(View.GONE);
                    }
                    if (rl_zanwu != null) {
                        rl_zanwu.setVisibility(View.VISIBLE);
                    }
                    lv_interaction.setVisibility(View.GONE);
                    dismisLoadingDialog();
                    break;
                // Appends the load-more batch and scrolls to the first new row. Example: with 20
                // rows shown and 20 more arriving, the list grows to 40 and the selection moves to
                // index 20.
                case 31:
                    if (adapter != null) {
                        int num = huodongmiddle.size();
                        huodongmiddle.addAll(huodongmiddleMore);
                        adapter.setList(huodongmiddle);
                        adapter.notifyDataSetChanged();
                        lv_interaction.setSelection(num);
                    }
                    break;
                // The on-demand list came back empty.
                case 34:
                    UserToast.toSetToast(CommunityActivity.this, "播放失败");
                    break;
                // Confirm in the photo preview while replying: the same packaging as case 16, but
                // the upload goes through toUpImgReply to the message in messageId.
                case 37:
                    showPopupWindow.dismiss();
                    listapth = new ArrayList<String>();
                    if (Bimp.tempSelectBitmap.size() > 0) {

                        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                            listapth
                                    .add(Bimp.tempSelectBitmap.get(i).getFilepath());
                        }

                        File file = FileUtil.packageFile(Configs.FileCache_imgs
                                + "upload", listapth);
                        System.out.println("file" + file.getAbsolutePath());

                        toUpImgReply(file.getAbsolutePath());
                    }
                    break;
                // A voice reply finished: initList is requested first, then the recording is
                // packaged and uploaded through toUpMp3Reply.
                case 38:
                    rl_short.setVisibility(View.GONE);
                    rl_recording.setVisibility(View.GONE);
                    rl_cancel.setVisibility(View.GONE);
                    initList();
                    UserToast.toSetToast(CommunityActivity.this, "录音完成，开始上传！");
                    listapth.clear();
                    listapth.add(mp3Path);
                    File filesreply = FileUtil.packageFile(
                            Configs.FileCache_imgs + "uploads", listapth);
                    toUpMp3Reply(filesreply.getAbsolutePath());
                    break;
                // Cases 1 to 8 are volume levels from the recorder listener, each showing one
                // frame. They are skipped while isSlideOut is true, so the frame does not change
                // while the cancel overlay is up.
                case 1:
                    if (!isSlideOut) {
                        iv_recording.setImageResource(R.drawable.record01);
                    }
                    break;
                case 2:
                    if (!isSlideOut) {
                        iv_recording.setImageResource(R.drawable.record02);
                    }
                    break;
                case 3:
                    if (!isSlideOut) {
                        iv_recording.setImageResource(R.drawable.record03);
                    }
                    break;
                case 4:
                    if (!isSlideOut) {
                        iv_recording.setImageResource(R.drawable.record04);
                    }
                    break;
                case 5:
                    if (!isSlideOut) {
                        iv_recording.setImageResource(R.drawable.record05);
                    }
                    break;
                case 6:
                    if (!isSlideOut) {
                        iv_recording.setImageResource(R.drawable.record06);
                    }
                    break;
                case 7:
                    if (!isSlideOut) {
                        iv_recording.setImageResource(R.drawable.record07);
                    }
                    break;
                case 8:
                    if (!isSlideOut) {
                        iv_recording.setImageResource(R.drawable.record08);
                    }
                    break;
                // Applies the blurred cover image that onCreate built on a worker thread.
                case 0:
                    rl2.setBackground(blur_drawable);
                    break;
                // Shows the points change string built in toDealWithSum, such as "+5".
                case 40:
                    UserToast.showImageToast(CommunityActivity.this,
                            msg.obj.toString());
                    break;
                // The frequency list arrived; case 42 does the same for the station list. Live
                // playback starts only when both flags are set, so whichever response comes second
                // triggers it.
                case 41:
                    if (isFrequence && isRadioStation) {
                        startServiceLive();
                    }
                    break;
                case 42:
                    if (isFrequence && isRadioStation) {
                        startServiceLive();

                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Clip playback state for playYinPin: 0 before any clip, 1 while a clip plays, 2 after it
     * stopped or finished.
     */
    private int tag = 0;
    private TextWatcher inputWatcher;
    /**
     * Animation of the row whose clip is playing; viewanim is that row's play icon, reset to the
     * idle image when another row starts or playback ends.
     */
    private AnimationDrawable drawable = null;
    private View viewanim;
    /**
     * Row index of the last clicked clip; -1 so the first click always counts as a new row.
     */
    private int clickItemPosition = -1;
    /**
     * On-demand programme list for this item, parsed from the "vod" field of the code 220
     * response; the playback methods read entries from it.
     */
    private List<FindDetailBean> mList;
    /**
     * Index into listfrequency of this item's channel, found in startServiceLive or taken from the
     * application in contrallerPauseStart.
     */
    private int position;
    /**
     * Advances on-demand playback when a "nextto" broadcast arrives while the application is in
     * on-demand mode: playPosition moves up by one and is played if it is still inside the list.
     * Example: a 5-entry list at playPosition 3 moves to 4 and plays it; at 4 it moves to 5 and
     * nothing plays. The bound check uses the application's list, while setVisibiliti plays from
     * the mList field.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (apps.getPlayFlag() == Configs.DemendPlayLeiXing) {
                List<FindDetailBean> mList = apps.getDemendplaylist();
                if (intent.getAction().equals("nextto")) {

                    if (playPosition >= mList.size()) {

                    } else {
                        playPosition++;
                        if (playPosition < mList.size()) {
                            setVisibiliti(playPosition);
                        }
                    }
                }
            }

        }
    };

    /**
     * Built on a worker thread in onCreate and applied to rl2 by handler case 0.
     */
    private BitmapDrawable blur_drawable;

    /**
     * Runs after onCreate and on every return to the screen. It rebinds the mask, registers this
     * activity in Configs.mActivity and as the application context, re-reads the login, and
     * rebuilds the text watcher and play indicator, so changes made on other screens show up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        root = findViewById(R.id.root);
        viewMask = findViewById(R.id.viewMask);
        viewMask.setOnClickListener(this);
        Configs.mActivity = CommunityActivity.this;
        MobclickAgent.onResume(this);
        apps = (FMApplication) getApplication();
        FMApplication.setContext(this);
        loginbean = apps.getLoginResultBean();
        initClick();
        initAnims();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Awards comment points after a successful post. If the first-comment rule applies, the
     * comment-reply rule is also applied with ss 0, which changes points without a toast or count
     * change. Otherwise the comment-reply rule is applied normally.
     */
    public void intitRecommJIfen() {
        boolean result = toDealWithSum("firstComment", 1);
        if (result) {
            toDealWithSum("commentReply", 0);
        } else {
            toDealWithSum("commentReply", 1);
        }

    }

    /**
     * Syncs the play animation and cb_play with the application's play flag. It then makes
     * iv_playing open the player screen that matches the current play flag, passing the playlist
     * and position the application holds. Only 10001, 10002 and 10004 open a screen; any other
     * flag does nothing.
     */
    private void initAnims() {
        if (apps.isPlayIsFlag()) {
            animators.start();
            cb_play.setChecked(true);
        } else {
            animators.stop();
            cb_play.setChecked(false);
        }

        iv_playing.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FindListBean listbean;
                switch (apps.getPlayFlag()) {
                    case 10001:// 点播
                        List<FindDetailBean> mList = apps.getDemendplaylist();
                        int postions = apps.getPlayposition();
                        listbean = apps.getFindbean();
                        Intent intent = new Intent(CommunityActivity.this,
                                RadioPlayActivity.class);
                        intent.putExtra("bean", postions); // 数据
                        intent.putExtra("lanmutitle",
                                listbean.getName());
                        intent.putExtra("img",
                                listbean.getNodePic2());
                        intent.putExtra("zhuchiren",
                                listbean.getActor());
                        intent.putExtra("downLoad",
                                listbean.getDownload());
                        intent.putExtra("shareurl",
                                listbean.getShareUrl());
                        if (apps.isPlayIsFlag()) {
                            intent.putExtra("isplay", "play");
                        } else {
                            intent.putExtra("isplay", "pause");
                        }
                        intent.putExtra("listData",
                                (Serializable) mList); // 数据
                        startActivity(intent);
                        break;
                    case 10002:// 直播数据
                        List<FrequencyBean> live_list = apps
                                .getListfrequence();
                        List<RadioStationBean> listradio = apps.getListradio();
                        Intent intent_live = new Intent(
                                CommunityActivity.this,
                                RadioLivePlayActivity.class);
                        intent_live.putExtra(
                                "Play_State", "restart"); // 服务播放状态
                        intent_live.putExtra("position", apps.getLivesipnpositon()); // 数据
                        intent_live.putExtra("lvposition", apps.getPlayposition()); // 数据
                        intent_live.putExtra("tag",
                                "live"); // 数据
                        intent_live.putExtra("isControll",
                                "yes");
                        intent_live.putExtra("isclickfirst",
                                true);
                        intent_live.putExtra("listfrequence",
                                (Serializable) live_list);
                        intent_live.putExtra("listradio",
                                (Serializable) listradio); // 数据
                        startActivity(intent_live);
                        break;
                    case 10004:
                        List<DownloadTask> mDownLoadCompeleteList = apps
                                .getDownloadCompeleteList();
                        int DownLoadpostions = 0;
                        DownloadTask DownLoadlistbean = apps.getDownloadTask();
                        // Finds the index of the current download task in the completed list; the
                        // last matching id wins, and 0 is kept when none match.
                        for (int i = 0; i < mDownLoadCompeleteList.size(); i++) {
                            if (DownLoadlistbean.getFileId().equals(
                                    mDownLoadCompeleteList.get(i).getFileId())) {
                                DownLoadpostions = i;
                            }
                        }
                        Intent intent_download = new Intent(
                                CommunityActivity.this,
                                RadioPlayDownLoadCompeleteActivity.class);
                        intent_download.putExtra("bean",
                                DownLoadpostions); // 数据
                        intent_download.putExtra("lanmutitle",
                                DownLoadlistbean.getParentName());
                        intent_download.putExtra("img",
                                DownLoadlistbean.getThumbnail());
                        intent_download.putExtra("parentId",
                                DownLoadlistbean.getParentId());
                        intent_download.putExtra("zhuchiren",
                                DownLoadlistbean.getActor());
                        intent_download.putExtra("listData",
                                (Serializable) mDownLoadCompeleteList); // 数据
                        startActivity(intent_download);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Reads the item, sets up shared state and views, starts the activity and message requests,
     * and picks a playback path. The requests go out before several views are bound. Their results
     * are applied by handler messages, which the main thread handles only after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_sub2_layout);
        MobclickAgent.setScenarioType(CommunityActivity.this,
                EScenarioType.E_UM_NORMAL);
        // Avatar image options: a placeholder while loading and for empty or failed URLs, memory
        // and disk caching, and RGB_565 decoding.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.replace)
                .showImageForEmptyUri(R.drawable.replace)
                .showImageOnFail(R.drawable.replace).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        imageLoader = ImageLoader.getInstance();
        apps = (FMApplication) getApplication();
        loginbean = apps.getLoginResultBean();
        // Registers this activity for play-state notifications, which arrive in setAnimotion.
        apps.setNotifycationRefreshUiInterface(this);
        // The app version goes into the activity-list URL; if the lookup fails, versionName stays
        // null.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    this.getPackageName(), 0);
            versionName = info.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        // The device id goes into the activity-list URL.
        TelephonyManager TelephonyMgr = (TelephonyManager) this
                .getSystemService(TELEPHONY_SERVICE);
        szImei = TelephonyMgr.getDeviceId();
        Configs.activityList.add(this);
        recorder = new MyAudioRecorder("voice_luyin");
        // The item is required: later code in this method calls its getters without a null check.
        communitybean = (CommunityListBean) this.getIntent()
                .getSerializableExtra("commlist");
        if (communitybean != null) {
            Configs.notifycationActor = communitybean.getActor();
            Configs.notifycationImage = communitybean.getNodePic2();
        }
        // When the player is not on a live stream and another item is recorded as its source, the
        // application switches to on-demand mode with this item's header. The service then gets
        // "pause" with position 0, so the player points at this screen's item without sounding.
        if (apps.getPlayFlag() != Configs.LivePlayLeiXing) {
            if (IsNonEmptyUtils.isString(Configs.BBSID)) {
                if (!Configs.BBSID.equals(communitybean.getBBSID())) {
                    apps.setPlayFlag(Configs.DemendPlayLeiXing);
                    apps.setDemendplaylist(apps.getDemendplaylist());
                    apps.setPlayposition(0);
                    apps.setPlayFlag(10001);
                    FindListBean bean = new FindListBean();
                    bean.setActor(communitybean.getActor());
                    bean.setName(communitybean.getName());
                    bean.setNodePic2(communitybean.getNodePic2());
                    apps.setFindbean(bean);
                    apps.setPlayIsFlag(false);
                    Configs.playDemondPosition = 0;
                    Intent intent = new Intent(CommunityActivity.this,
                            MediaPlayService.class);
                    intent.putExtra("Play_State", "pause");
                    intent.putExtra("position", "0");
                    intent.putExtra("type", Configs.DemendPlayLeiXing);
                    intent.putExtra("actor",
                            communitybean.getActor());
                    intent.putExtra("img",
                            communitybean.getNodePic2());
                    intent.putExtra("listData",
                            (Serializable) apps.getDemendplaylist());
                    startService(intent);
                }
            }

        }
        if (communitybean != null) {
            activituyid = communitybean.getBBSID();
        }
        prf_community = (PullToRefreshLayout) findViewById(R.id.prf_community);

        prf_community.setOnRefreshListener(new MyListener());

        rl_recording = (RelativeLayout) findViewById(R.id.rl_recording);
        rl_cancel = (RelativeLayout) findViewById(R.id.rl_cancel_send);
        rl_short = (RelativeLayout) findViewById(R.id.rl_short);
        iv_recording = (ImageView) findViewById(R.id.iv_recording);
        ftv_recording = (TextView) findViewById(R.id.ftv_recording);
        ftv_letter = (TextView) findViewById(R.id.ftv_letter);
        ftv_letter.setOnClickListener(this);

        ft_fcletter = (TextView) findViewById(R.id.ft_fcletter);
        ft_fcletter.setOnClickListener(this);

        rl_zanwu = (RelativeLayout) findViewById(R.id.rl_zanwu);

        shequdb = new SheQuDBuser(this);

        img_touxiang = (RoundedImageView) findViewById(R.id.iv1);
        tv_shoutingnum = (TextView) findViewById(R.id.tv_comment);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv4 = (TextView) findViewById(R.id.tv4);

        pb_upload = (ProgressBar) findViewById(R.id.pb_upload);
        pb_upload.setVisibility(View.GONE);

        ft_huodong = (FontTextView) findViewById(R.id.ft_huodong);

        ft_fchuodong = (FontTextView) findViewById(R.id.ft_fchuodong);

        ft_huodong.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(CommunityActivity.this,
                        HuoDongActivity.class);

                intent.putExtra("bbsid", communitybean.getBBSID());

                intent.putExtra("commlist", communitybean);

                startActivity(intent);
            }
        });
        ft_fchuodong.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(CommunityActivity.this,
                        HuoDongActivity.class);

                intent.putExtra("bbsid", communitybean.getBBSID());

                intent.putExtra("commlist", communitybean);

                startActivity(intent);
            }
        });
        ft_communit_num = (FontTextView) findViewById(R.id.ft_communit_num);

        tv_share = (FontTextView) findViewById(R.id.tv_share);

        tv_share.setOnClickListener(this);

        ll_commnuityhudong = (LinearLayout) findViewById(R.id.ll_commnuityhudong);

        ll_commnuityhudong.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommunityActivity.this,
                        CommunityHuDongActivity.class);
                intent.putExtra("id", communitybean.getBBSID());
                intent.putExtra("bean", communitybean);
                startActivity(intent);
            }
        });

        // Loads the avatar directly. On a worker thread it also fetches the same image, blurs it
        // with radius 4 and posts message 0, because views must be changed on the UI thread.
        if (communitybean != null && communitybean.getNodePic2() != null
                && !communitybean.getNodePic2().equals("")) {
            imageLoader.displayImage(communitybean.getNodePic2(),
                    img_touxiang, options);
            new Thread() {
                public void run() {
                    ImageLoaderComm imgage = new ImageLoaderComm(
                            CommunityActivity.this);
                    if (communitybean.getNodePic2() != null
                            && !communitybean.getNodePic2().equals("")) {
                        Bitmap bg = imgage.getBitmap(communitybean.getNodePic2());
                        if (bg != null) {
                            Bitmap blurBg = BitmapUtils.toBlurMap(bg, 4);
                            blur_drawable = new BitmapDrawable(blurBg);
                            mHandler.sendEmptyMessage(0);
                        }
                    }
                }
            }.start();

        } else {
            // With no cover URL, the built-in default cover is blurred on the UI thread instead.
            Bitmap bg = BitmapUtils.readBitMap(this,
                    R.drawable.blur_community_default);

            if (bg != null) {
                Bitmap blurBg = BitmapUtils.toBlurMap(bg, 4);
                blur_drawable = new BitmapDrawable(blurBg);
                mHandler.sendEmptyMessage(0);
            }
        }
        // A play count of "0" hides the count view; any other non-empty value is shown with
        // trailing spaces as a gap.
        if (IsNonEmptyUtils.isString(communitybean.getPlayCount())) {
            if (communitybean.getPlayCount().equals("0")) {
                tv_shoutingnum.setVisibility(View.GONE);
            } else {
                tv_shoutingnum.setText(communitybean.getPlayCount() + "  ");
            }
        }
        tv_username.setText(communitybean.getName());
        // Favourite count: "0" clears the text and icon. Otherwise the count is shown, and when
        // the play count is "0" its left margin is removed so it sits where the hidden count was.
        if (IsNonEmptyUtils.isString(communitybean.getBBSFavCount())) {
            if (communitybean.getBBSFavCount().equals("0")) {
                tv4.setText("");
                tv4.setCompoundDrawables(null, null, null, null);
            } else {
                tv4.setText(communitybean.getBBSFavCount());
                if ("0".equals(communitybean.getPlayCount())) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv4
                            .getLayoutParams();
                    layoutParams.leftMargin = 0;
                    tv4.setLayoutParams(layoutParams);
                }
            }
        }

        initHuoDong();
        initList();

        rl2 = (RelativeLayout) findViewById(R.id.rl2);
        tv_list = (TextView) findViewById(R.id.tv_list);
        tv_list2 = (TextView) findViewById(R.id.tv_list2);
        ftv_send = (TextView) findViewById(R.id.ftv_send);
        ftv_canncel = (TextView) findViewById(R.id.ftv_canncel);

        qsv = (PullableScrollView) findViewById(R.id.qsv);

        cb_play = (CheckBox) findViewById(R.id.cb_play);
        cb_play2 = (CheckBox) findViewById(R.id.cb_play2);
        cb_play.setChecked(false);
        cb_play2.setChecked(false);

        cb_like = (CheckBox) findViewById(R.id.cb_like);

        // Follow state comes from the local table, keyed by the BBSID parsed as an integer; a
        // non-numeric id throws NumberFormatException.
        if (activituyid != null && !activituyid.equals("")) {
            List<CommunityListBean> bean = shequdb.listByUserId(new Integer(activituyid));
            if (bean != null && bean.size() > 0) {
                cb_like.setChecked(true);
            } else {
                cb_like.setChecked(false);
            }
        }

        checkboxClick();

        cb_play.setOnClickListener(this);
        cb_play2.setOnClickListener(this);

        qsv.setScrollViewListener(this);
        tv_list.setOnClickListener(this);
        tv_list2.setOnClickListener(this);
        ftv_send.setOnClickListener(this);
        ftv_canncel.setOnClickListener(this);

        ll = (LinearLayout) findViewById(R.id.ll);
        ll2 = (LinearLayout) findViewById(R.id.ll2);

        interaction = (RelativeLayout) findViewById(R.id.interaction);

        interaction.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommunityActivity.this,
                        CommunityHuDongActivity.class);
                intent.putExtra("id", communitybean.getBBSID());
                intent.putExtra("bean", communitybean);
                startActivity(intent);
            }
        });

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_playing = (ImageView) findViewById(R.id.iv_playing);
        // The play icon's background must be an AnimationDrawable, or this cast throws.
        animators = (AnimationDrawable) iv_playing.getBackground();

        et_input = (EditText) findViewById(R.id.et_input);

        // Posting check, run on finger lift: the user must not be silenced, must be logged in, the
        // community must be open and the item must be followed; only then does the field take
        // focus with the keyboard. Each failed check hides the keyboard, makes the field
        // unfocusable and shows why. When closeCommunity is empty nothing changes. Returning false
        // lets the field handle the touch normally.
        et_input.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                loginbean = apps.getLoginResultBean();
                if (IsNonEmptyUtils.isString(silenced)
                        && silenced.equals("false")) {
                    if (loginbean != null) {
                        if (IsNonEmptyUtils.isString(closeCommunity)) {
                            if (closeCommunity.equals("0")) {
                                List<CommunityListBean> bean = shequdb
                                        .listByUserId(new Integer(activituyid));
                                if (IsNonEmptyUtils.isList(bean)) {
                                    et_input.setFocusable(true);
                                    et_input.setFocusableInTouchMode(true);
                                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(et_input, InputMethodManager.SHOW_FORCED);
                                    initClick();
                                } else {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(
                                            v.getWindowToken(), 0); // 强制隐藏键盘
                                    et_input.setFocusable(false);
                                    et_input.setFocusableInTouchMode(false);
                                    UserToast.toSetToast(CommunityActivity.this,
                                            getResources().getString(
                                                    R.string.pleaseguanzhu));
                                }
                            } else {
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(
                                        v.getWindowToken(), 0); // 强制隐藏键盘
                                et_input.setFocusable(false);
                                et_input.setFocusableInTouchMode(false);
                                UserToast.toSetToast(CommunityActivity.this,
                                        getResources().getString(
                                                R.string.nocommunity));
                            }
                        }

                    } else {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
                        et_input.setFocusable(false);
                        et_input.setFocusableInTouchMode(false);

                        Message message = new Message();
                        message.what = 12;
                        mHandler.sendMessage(message);
                    }
                } else {
                    UserToast.toSetToast(CommunityActivity.this,
                            getResources().getString(R.string.silent));
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
                    et_input.setFocusable(false);
                    et_input.setFocusableInTouchMode(false);
                }
                return false;
            }
        });

        tv_input = (TextView) findViewById(R.id.tv_input);
        // Clearing focusability keeps the hold-to-talk view from taking focus; recording is driven
        // by the touch listener set in luying.
        tv_input.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_input.setFocusable(false);
                tv_input.setFocusableInTouchMode(false);
            }
        });

        int[] location = new int[2];
        // 获取这个控件的位置，也就是屏幕位置的x/y坐标。
        tv_input.getLocationInWindow(location);
        int i1 = location[1];
        int i2 = location[0];
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_input
                .getLayoutParams();

        lv = (ListView) findViewById(R.id.lv);
        lv_interaction = (PullableCommunityListView) findViewById(R.id.lv_interaction);

        riv_select_photo = (RoundedImageView) findViewById(R.id.riv_select_photo);
        riv_input = (RoundedImageView) findViewById(R.id.riv_input);

        iv_back.setOnClickListener(this);
        riv_select_photo.setOnClickListener(this);
        riv_input.setOnClickListener(this);

        // Installs the hold-to-talk touch handling before playback starts.
        luying();
        // Chooses the first playback step while a live stream is playing. For a live item the
        // item's stream is handled by isPlaySame when the playing frequency URL differs from the
        // item's live URL, or when there is no frequency list. Any other item loads its on-demand
        // list.
        if (apps.getPlayFlag() == Configs.LivePlayLeiXing) {
            if (IsNonEmptyUtils.isString(communitybean.getIsLive())) {
                String isLive = communitybean.getIsLive();
                if (isLive.equals("1")) {
                    List<FrequencyBean> live_list = apps
                            .getListfrequence();
                    int position = apps.getPlayposition();
                    if (IsNonEmptyUtils.isList(live_list)) {
                        String url = live_list.get(
                                new Integer(position)).getPlayUrl();

                        if (!url.equals(communitybean.getLiveUrl())) {
                            isPlaySame(communitybean.getLiveUrl());
                        }

                    } else {
                        isPlaySame(communitybean.getLiveUrl());
                    }

                } else {
                    initDataDianBoData();
                }
            } else {
                initDataDianBoData();
            }
        } else {
            // Not on a live stream: an on-demand item is first compared with the first entry of
            // the application's list, and its on-demand list is then requested in every sub-case,
            // as it is for an item with no isLive value. A live item starts its stream on Wi-Fi,
            // on mobile data only when already allowed, and otherwise asks through the
            // "playdefult" dialog state.
            if (communitybean != null) {
                if (IsNonEmptyUtils.isString(communitybean.getIsLive())) {
                    String isLive = communitybean.getIsLive();
                    if (isLive.equals("0")) {
                        if (IsNonEmptyUtils.isList(apps
                                .getDemendplaylist())) {
                            isPlaySame(apps.getDemendplaylist()
                                    .get(0).getPlayURL());
                        }
                    }
                }
            }
            if (communitybean != null) {
                if (IsNonEmptyUtils.isString(communitybean.getIsLive())) {
                    String isLive = communitybean.getIsLive();
                    if (isLive.equals("0")) {
                        if (IsNonEmptyUtils.isList(apps
                                .getDemendplaylist())
                                && IsNonEmptyUtils.isString(Configs.nowPlayUrl)) {
                            if (Configs.nowPlayUrl.equals(apps
                                    .getDemendplaylist().get(0).getPlayURL())) {
                                if (communitybean.getBBSID().equals(Configs.BBSID)) {
                                    initDataDianBoData();
                                } else {
                                    initDataDianBoData();
                                }
                            } else {
                                initDataDianBoData();
                            }
                        } else {
                            initDataDianBoData();
                        }
                    } else {
                        if (FMApplication.getNetType() == -1) {
                            // 网络断开
                            UserToast.toSetToast(CommunityActivity.this,
                                    "网络已断开");
                        } else if (FMApplication.getNetType() == ConnectivityManager.TYPE_MOBILE) {
                            // 移动网络
                            if (FMApplication.getAllowPlay()) {
                                defultPlay();

                            } else {
                                DialogUtils.showDialog(CommunityActivity.this,
                                        getResources().getString(R.string.noWifi), "playdefult",
                                        CommunityActivity.this);
                            }
                        } else if (FMApplication.getNetType() == ConnectivityManager.TYPE_WIFI) {
                            // 无线网络
                            defultPlay();
                        }
                    }
                } else {
                    initDataDianBoData();
                }
            }
        }
        // Row clicks play voice comments inline.
        lv_interaction.setOnItemClickListener(new OnItemClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                playYinPin(position, view);

            }
        });
        setLoading();

    }

     /**
      * Plays a voice comment in a list row; only rows whose comment type is "3" respond. A click
      * on a new row pauses the shared player if it plays, resets the previous row's icon, animates
      * this row and plays the comment content. On completion the icon resets and the shared player
      * is restarted. A repeat click on the same row stops the clip when tag is 1 and plays it
      * again when tag is 2.
      */
     @SuppressLint("NewApi")
     private void playYinPin(final int position, final View view) {
         if (huodongmiddle.get(position).getCommentType().equals("3")) {

             if (clickItemPosition != position) {
             tag=0;
             clickItemPosition = position;
             if (tag == 0) {
             // Pausing the shared player first keeps the two audio sources from overlapping;
             // isExitPlay makes the completion or stop path send "restart".
             if (apps.isPlayIsFlag()) {
                 isExitPlay = true;
                 if (apps.getPlayFlag() == Configs.DemendPlayLeiXing) {
                     Intent intent = new Intent(this, MediaPlayService.class);
                     intent.putExtra("Play_State", "pause");
                     intent.putExtra("type",
                             Configs.DemendPlayLeiXing);
                     startService(intent);
                 } else if (apps.getPlayFlag() == Configs.LivePlayLeiXing) {
                     Intent intent = new Intent(this, MediaPlayService.class);
                     intent.putExtra("Play_State", "pause");
                     intent.putExtra("type", Configs.LivePlayLeiXing);
                     startService(intent);
                 }
             }
             // The previous row's icon is reset before this row's view is taken, so only one row
             // shows the playing animation.
             if (viewanim!=null) {
                 viewanim.setBackground(getResources().getDrawable
                         (R.drawable.playanimation4));
                 viewanim=null;
             }
             viewanim = view.findViewById(R.id.img_play);
             viewanim.setBackgroundResource(R.drawable.yuyinbofang);
             drawable = (AnimationDrawable) viewanim
                     .getBackground();
             drawable.start();
             tag = 1;
             // The comment content is handed to MediaManagerUtils as the clip to play; the
             // listener runs when the clip ends.
             MediaManagerUtils.playSound(huodongmiddle.get(position)
                 .getCommentContent(), new MediaPlayer.OnCompletionListener() {
                      @Override
                      public void onCompletion(MediaPlayer mp) {
                          viewanim.setBackground(getResources().getDrawable(R.drawable.playanimation4));
                          drawable.stop();
                          tag = 2;
                          if (isExitPlay) {
                              isExitPlay = false;
                              if (apps.getPlayFlag() == Configs.DemendPlayLeiXing) {
                                  Intent intent = new Intent(
                                          CommunityActivity.this,
                                          MediaPlayService.class);
                                  intent.putExtra("Play_State",
                                          "restart");
                                  intent.putExtra("type",
                                          Configs.DemendPlayLeiXing);
                                  startService(intent);
                              } else if (apps.getPlayFlag() == Configs.LivePlayLeiXing) {
                                  Intent intent = new Intent(
                                          CommunityActivity.this,
                                          MediaPlayService.class);
                                  intent.putExtra("Play_State",
                                          "restart");
                                  intent.putExtra("type",
                                          Configs.LivePlayLeiXing);
                                  startService(intent);
                              }
                          }
                      }
                 });
             }
             } else {
                 // Same row while playing: stop the clip and restore the icon and the shared
                 // player.
                 if (tag == 1) {
                     tag = 2;
                     MediaManagerUtils.stop();
                     if (drawable != null) {
                         drawable.stop();
                     }
                     viewanim.setBackground(getResources().getDrawable
                             (R.drawable.playanimation4));
                     if (isExitPlay) {
                         isExitPlay = false;
                         if (apps.getPlayFlag() == Configs.DemendPlayLeiXing) {
                             Intent intent = new Intent(
                                     CommunityActivity.this, MediaPlayService.class);
                             intent.putExtra("Play_State",
                                     "restart");
                             intent.putExtra("type",
                                     Configs.DemendPlayLeiXing);
                             startService(intent);
                         } else if (apps.getPlayFlag() == Configs.LivePlayLeiXing) {
                             Intent intent = new Intent(
                                     CommunityActivity.this, MediaPlayService.class);
                             intent.putExtra("Play_State",
                                     "restart");
                             intent.putExtra("type",
                                     Configs.LivePlayLeiXing);
                             startService(intent);
                         }

                     }
                 } else if (tag == 2) {
                     if (apps.isPlayIsFlag()) {
                         isExitPlay = true;
                         if (apps.getPlayFlag() == Configs.DemendPlayLeiXing) {
                             Intent intent = new Intent(this,MediaPlayService.class);
                             intent.putExtra("Play_State", "pause");
                             intent.putExtra("type",
                                     Configs.DemendPlayLeiXing);
                             startService(intent);
                         } else if (apps.getPlayFlag() == Configs.LivePlayLeiXing) {
                             Intent intent = new Intent(this, MediaPlayService.class);
                             intent.putExtra("Play_State", "pause");
                             intent.putExtra("type", Configs.LivePlayLeiXing);
                             startService(intent);
                         }
                     }
                     if (viewanim!=null) {
                         viewanim.setBackground(getResources().getDrawable
                                 (R.drawable.playanimation4));
                         viewanim=null;
                     }
                     viewanim = view.findViewById(R.id.img_play);
                     viewanim.setBackgroundResource(R.drawable.yuyinbofang);
                     drawable = (AnimationDrawable) viewanim
                             .getBackground();
                     drawable.start();
                     tag = 1;
                     MediaManagerUtils.playSound(huodongmiddle.get(position)
                         .getCommentContent(), new MediaPlayer.OnCompletionListener() {
                              @Override
                              public void onCompletion(MediaPlayer mp) {
                                  viewanim.setBackground(getResources().getDrawable(R.drawable.playanimation4));
                                  drawable.stop();
                                  tag = 2;
                                  if (isExitPlay) {
                                      isExitPlay = false;
                                      if (apps.getPlayFlag() == Configs.DemendPlayLeiXing) {
                                          Intent intent = new Intent(
                                                  CommunityActivity.this,
                                                  MediaPlayService.class);
                                          intent.putExtra("Play_State",
                                                  "restart");
                                          intent.putExtra("type",
                                                  Configs.DemendPlayLeiXing);
                                          startService(intent);
                                      } else if (apps.getPlayFlag() == Configs.LivePlayLeiXing) {
                                          Intent intent = new Intent(
                                                  CommunityActivity.this,
                                                  MediaPlayService.class);
                                          intent.putExtra("Play_State",
                                                  "restart");
                                          intent.putExtra("type",
                                                  Configs.LivePlayLeiXing);
                                          startService(intent);
                                      }
                                  }
                              }
                         });
                 }
             }
         }
     }

    /**
     * Registers the receiver for "bofangpositon" and "nextto"; onDestroy unregisters it, so this
     * must run exactly once per creation.
     */
    public void setLoading() {
        if (receiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("bofangpositon");
            intentFilter.addAction("nextto");
            this.registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Sets the application to on-demand mode with this item's header and the mList field as
     * playlist, stores the new position and starts playback there.
     */
    public void setVisibiliti(int position) {
        TimeManager.getInstance().setmContext(this);
        apps.setPlayFlag(Configs.DemendPlayLeiXing);
        apps.setDemendplaylist(mList);
        FindListBean listbean = new FindListBean();
        listbean.setActor(communitybean.getActor());
        listbean.setName(communitybean.getName());
        listbean.setNodePic2(communitybean.getNodePic2());
        apps.setFindbean(listbean);
        apps.setPlayIsFlag(true);
        apps.setPlayType(1);
        mList.get(playPosition).getFileID();
        playPosition = position;
        startService();
    }

    /**
     * Starts on-demand playback at playPosition according to the network type. Offline shows a
     * toast, mobile data needs the allow flag or shows the "play" dialog, and Wi-Fi plays
     * directly. The Configs fields give the notification the current file id, URL and name.
     */
    private void startService() {
        if (FMApplication.getNetType() == -1) {
            // 网络断开
            UserToast.toSetToast(CommunityActivity.this, "网络已断开");
        } else if (FMApplication.getNetType() == ConnectivityManager.TYPE_MOBILE) {
            // 移动网络
            if (FMApplication.getAllowPlay()) {
                Configs.UpDemandPlayFileId = mList.get(playPosition).getFileID();
                Configs.nowPlayUrl = mList.get(playPosition).getPlayURL();
                Configs.notifycationName = mList.get(playPosition).getName();
                apps.setPlayposition(playPosition);
                Intent intent = new Intent(this, MediaPlayService.class);
                intent.putExtra("Play_State", "play");
                intent.putExtra("position", playPosition);
                intent.putExtra("type", Configs.DemendPlayLeiXing);
                intent.putExtra("actor", communitybean.getActor());
                intent.putExtra("img", communitybean.getNodePic2());
                intent.putExtra("listData", (Serializable) mList);
                startService(intent);
                MediaPlayService.controller = false;

            } else {
                // Confirming this dialog reaches setConfirm("play"), which plays from index 0
                // through defultDemondPlay, not from playPosition.
                DialogUtils.showDialog(CommunityActivity.this,
                        getResources().getString(R.string.noWifi), "play",
                        CommunityActivity.this);
            }
        } else if (FMApplication.getNetType() == ConnectivityManager.TYPE_WIFI) {
            // 无线网络
            Configs.UpDemandPlayFileId = mList.get(playPosition).getFileID();
            Configs.nowPlayUrl = mList.get(playPosition).getPlayURL();
            Configs.notifycationName = mList.get(playPosition).getName();
            apps.setPlayposition(playPosition);
            Intent intent = new Intent(this, MediaPlayService.class);
            intent.putExtra("Play_State", "play");
            intent.putExtra("position", playPosition);
            intent.putExtra("type", Configs.DemendPlayLeiXing);
            intent.putExtra("actor", communitybean.getActor());
            intent.putExtra("img", communitybean.getNodePic2());
            intent.putExtra("listData", (Serializable) mList);
            startService(intent);
            MediaPlayService.controller = false;
        }
    }

    /**
     * Returns a new list of the entries whose lifetime is "1"; a null or empty input gives an
     * empty list. Example: lifetimes "1", "0", "1" keep the first and third entries.
     */
    private List<ActivityHuoDongBean> lifeTime1(
            List<ActivityHuoDongBean> list) {
        List<ActivityHuoDongBean> listHuoDongBean = new ArrayList<ActivityHuoDongBean>();
        if (IsNonEmptyUtils.isList(list)) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getLifetime().equals("1")) {
                    listHuoDongBean.add(list.get(i));
                }
            }
            return listHuoDongBean;
        } else {
            return listHuoDongBean;
        }

    }

    /**
     * Decides whether this item is already playing. For an on-demand item ("0"), equal URLs check
     * the play boxes and different URLs reload the on-demand list. If one URL is missing, a
     * current URL marks it as playing and a lone playUrl starts playback. For any other isLive
     * value, a non-empty playUrl starts the live stream through defultPlay.
     */
    private void isPlaySame(String playUrl) {
        if (communitybean != null) {
            if (IsNonEmptyUtils.isString(communitybean.getIsLive())) {
                if (communitybean.getIsLive().equals("0")) {
                    if (IsNonEmptyUtils.isString(Configs.nowPlayUrl)
                            && IsNonEmptyUtils.isString(playUrl)) {
                        if (Configs.nowPlayUrl.equals(playUrl)) {
                            cb_play.setChecked(true);
                            cb_play2.setChecked(true);
                        } else {
                            initDataDianBoData();
                        }
                    } else {
                        if (IsNonEmptyUtils.isString(Configs.nowPlayUrl)) {
                            cb_play.setChecked(true);
                            cb_play2.setChecked(true);
                        } else if (IsNonEmptyUtils.isString(playUrl)) {

                            playDemondData("play", true);
                        }
                    }
                } else {
                    if (IsNonEmptyUtils.isString(Configs.nowPlayUrl)
                            && IsNonEmptyUtils.isString(playUrl)) {
                        defultPlay();

                    } else if (!IsNonEmptyUtils.isString(Configs.nowPlayUrl)
                            && IsNonEmptyUtils.isString(playUrl)) {
                        defultPlay();

                    }
                }
            }
        }
    }

    /**
     * Prepares live playback. The application gets a one-entry on-demand list built from the item,
     * the live URL and BBSID are recorded as current, and the frequency and station lists are
     * requested. startServiceLive runs when both arrive, through handlers 41 and 42.
     */
    private void defultPlay() {
        apps.setPlayIsFlag(true);
        List<FindDetailBean> list = new ArrayList<FindDetailBean>();
        FindDetailBean bean = new FindDetailBean();
        bean.setDownURL(communitybean.getBBSURL());
        bean.setFileID(communitybean.getBBSID());
        bean.setImg(communitybean.getNodePic2());
        bean.setName(communitybean.getName());
        list.add(bean);

        apps.setDemendplaylist(list);
        apps.setPlayposition(0);

        FindListBean beanList = new FindListBean();
        beanList.setActor(communitybean.getActor());
        beanList.setName(communitybean.getName());
        beanList.setNodePic2(communitybean.getNodePic2());
        apps.setFindbean(beanList);

        Configs.nowPlayUrl = communitybean.getLiveUrl();
        Configs.BBSID = communitybean.getBBSID();
        initfrequenceData();
    }

    /**
     * Finds this item's channel and station in the fetched lists; the last match wins, and an
     * index keeps its old value when nothing matches. It then starts the service in live mode and
     * stores the lists and positions in the application, so other screens and the iv_playing
     * shortcut see the same stream.
     */
    private void startServiceLive() {
        for (int i = 0; i < listfrequency.size(); i++) {

            if (listfrequency.get(i)
                    .getChannelID().equals(communitybean.getChannelID())) {
                position = i;
            }
        }

        for (int i = 0; i < listradio.size(); i++) {
            if (listradio.get(i).getStationID()
                    .equals(communitybean.getStationId())) {
                radioStaionPosition = i;
            }
        }
        if (communitybean != null) {
            Configs.notifycationName = communitybean.getName();
        }
        Intent intents = new Intent(CommunityActivity.this,
                MediaPlayService.class);
        intents.putExtra("Play_State", "play"); // 服务播放状态
        intents.putExtra("position", position);
        intents.putExtra("type", Configs.LivePlayLeiXing);
        intents.putExtra("listData",
                (Serializable) listfrequency);
        startService(intents);
        apps.setPlayIsFlag(true);
        apps.setPlayFlag(Configs.LivePlayLeiXing);
        apps.setPlayposition(position);
        apps.setListfrequence(listfrequency);
        apps.setListradio(listradio);
        apps.setLivesipnpositon(radioStaionPosition);
        if (animators != null) {
            animators.start();
        }
        cb_play.setChecked(true);
        cb_play2.setChecked(true);
    }

    /**
     * Frequency and station lists fetched by initfrequenceData. startServiceLive reads both, and
     * contrallerPauseStart takes the application's frequency list when listfrequency is still
     * null.
     */
    private List<FrequencyBean> listfrequency;
    private List<RadioStationBean> listradio;

    /**
     * Sends the frequency and station requests; their responses come back in initDataNetOrNoCache
     * under Configs.attr_frequency and Configs.attr_radiostation. Every request in this class uses
     * its URL plus "get" as the cache key.
     */
    private void initfrequenceData() {
        if (IsNonEmptyUtils.isNet(this)) {
            String url = Configs.Url_Radio_frequency + communitybean.getStationId();
            String cacheKey_img = url + "get";

            RequestNoDateCache(Configs.Url_Radio_frequency + communitybean.getStationId(), cacheKey_img,
                    Configs.attr_frequency);

            String url_img = Configs.Url_Radio_Station;
            String cacheKey_img_ = url_img + "get";

            RequestNoDateCache(Configs.Url_Radio_Station, cacheKey_img_, Configs.attr_radiostation);
        } else {
            UserToast.toSetToast(this,
                    getResources().getString(R.string.noNetWork));
        }

    }

    /**
     * Network check for on-demand playback: offline shows a toast, mobile data needs the allow
     * flag or shows a dialog carrying playstate, and Wi-Fi plays directly.
     */
    private void playDemondData(final String playstate, final boolean isplay) {
        if (FMApplication.getNetType() == -1) {
            // 网络断开
            UserToast.toSetToast(CommunityActivity.this, "网络已断开");
        } else if (FMApplication.getNetType() == ConnectivityManager.TYPE_MOBILE) {
            // 移动网络
            if (FMApplication.getAllowPlay()) {
                defultDemondPlay(playstate, isplay);

            } else {
                DialogUtils.showDialog(CommunityActivity.this,
                        getResources().getString(R.string.noWifi), playstate,
                        CommunityActivity.this);
            }
        } else if (FMApplication.getNetType() == ConnectivityManager.TYPE_WIFI) {
            // 无线网络
            defultDemondPlay(playstate, isplay);

        }


    }

    /**
     * Puts the application in on-demand mode with this item's header and mList as playlist; the
     * playlist is left unchanged when mList is empty. The first entry is recorded as current, and
     * playstate is sent with position "0" to the service. isplay becomes the play flag, so "pause"
     * with false marks the player stopped.
     */
    private void defultDemondPlay(String playstate, boolean isplay) {
        TimeManager.getInstance().setmContext(this);
        apps.setPlayType(1);
        apps.setPlayFlag(Configs.DemendPlayLeiXing);

        if (IsNonEmptyUtils.isList(mList)) {
            apps.setDemendplaylist(mList);
        }
        apps.setPlayposition(apps.getPlayposition());

        apps.setPlayFlag(10001);
        apps.setPlayIsFlag(isplay);

        FindListBean bean = new FindListBean();
        bean.setActor(communitybean.getActor());
        bean.setName(communitybean.getName());
        bean.setNodePic2(communitybean.getNodePic2());
        apps.setFindbean(bean);

        apps.setPlayIsFlag(isplay);
        if (mList != null && mList.size() > 0) {
            Configs.nowPlayUrl = mList.get(0).getPlayURL();
            Configs.UpDemandPlayFileId = mList.get(0).getFileID();
        }
        Configs.BBSID = communitybean.getBBSID();

        if (communitybean != null && mList != null) {
            Configs.notifycationName = mList.get(0).getName();
        }
        Configs.demondBBSID = communitybean.getBBSID();
        Intent intent = new Intent(this, MediaPlayService.class);
        intent.putExtra("Play_State", playstate);
        intent.putExtra("position", "0");
        intent.putExtra("type", Configs.DemendPlayLeiXing);
        intent.putExtra("actor", communitybean.getActor());
        intent.putExtra("img", communitybean.getNodePic2());
        intent.putExtra("listData", (Serializable) mList);
        startService(intent);
        cb_play.setChecked(true);
        cb_play2.setChecked(true);

    }

    /**
     * Requests this item's on-demand list with the node id, device id, pageSize 20, app version
     * and currentPage 1; the response arrives through the BaseActivity callbacks.
     */
    private void initDataDianBoData() {


        if (IsNonEmptyUtils.isNet(this)) {

            String url = String.format(Configs.Url_find_three,
                    communitybean.getNodeID(), MobileInfo.getIMEI(this),
                    pageSize, MobileInfo.getVersionName(this), currentPage);
            String cacheKey_img = url + "get";
            RequestData(url, cacheKey_img, Configs.attr_find_twos);
        } else {
            UserToast.toSetToast(this,
                    getResources().getString(R.string.noNetWork));
        }

    }

    /**
     * Binds the message list: the first call creates the adapter and scrolls to the top, and later
     * calls swap in the current list. The adapter gets this activity as its reply listener, so row
     * reply actions reach setreply.
     */
    private void initView() {
        if (adapter == null) {
            adapter = new InteractionListViewAdapter(
                    CommunityActivity.this, huodongmiddle, this);
            lv_interaction.setAdapter(adapter);

            adapter.notifyDataSetChanged();

            lv_interaction.setSelection(0);

        } else {

            adapter.setList(huodongmiddle);
            adapter.notifyDataSetChanged();

        }

    }

    /**
     * Follow toggle: an item already in the local table is unfollowed, otherwise it is followed.
     * Points for following are applied at click time, first-collect if that rule still applies,
     * else collect-community. The checkbox toggles itself on click; handlers 23 and 22 set its
     * final state only when the server confirms.
     */
    private void checkboxClick() {
        cb_like.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String activituyid = communitybean.getBBSID();
                if (activituyid != null && !activituyid.equals("")) {
                    List<CommunityListBean> bean = shequdb
                            .listByUserId(new Integer(activituyid));
                    if (bean != null && bean.size() > 0) {

                        cannecl(communitybean.getBBSID());

                    } else {
                        addCollect(communitybean.getBBSID());
                        boolean result = toDealWithSum("firstCollect", 1);
                        if (!result) {
                            toDealWithSum("collectCommunity", 1);
                        }
                    }
                }
            }
        });
    }

    /**
     * Re-reads the login before following. When logged out, the checkbox is unchecked again and
     * the login screen opens.
     */
    private void addCollect(String BBSID) {

        apps = (FMApplication) getApplication();
        loginbean = apps.getLoginResultBean();
        if (loginbean != null) {
            if (IsNonEmptyUtils.isNet(this)) {
                String userId = loginbean.getUserID();
                String url = String.format(Configs.addGuanzhuUrl,
                        userId, "1", BBSID);
                String cacheKey_img = url + "get";
                RequestNoDateCache(url, cacheKey_img, Configs.addGuanZhuCode);
            } else {
                UserToast.toSetToast(this,
                        getResources().getString(R.string.noNetWork));
            }
        } else {
            cb_like.setChecked(false);
            UserToast.toSetToast(this, "请先登录");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Uses the loginbean field as last refreshed, then sends the unfollow request whose reply
     * reaches handler 22.
     */
    private void cannecl(String BBSID) {
        if (loginbean != null) {
            if (IsNonEmptyUtils.isNet(this)) {
                String userId = loginbean.getUserID();
                String url = String.format(Configs.canneclGuanzhuUrl, userId,
                        "1", BBSID);
                XRequest.getInstance();
                XRequest.initXRequest(this);
                String cacheKey_img = url + "get";
                RequestNoDateCache(url, cacheKey_img, Configs.canneclGuanzhuCode);
            } else {
                UserToast.toSetToast(this,
                        getResources().getString(R.string.noNetWork));
            }
        } else {
            cb_like.setChecked(false);
            UserToast.toSetToast(this, "请先登录");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);

        }

    }

    /**
     * Hold-to-talk: pressing starts recording, pauses the shared player and starts the one-second
     * timer; dragging above the view switches to cancel mode; releasing finishes through
     * LuYinTaiQi; a cancelled gesture stops the recorder without uploading. Returning true keeps
     * the move and release events coming to this view.
     */
    private void luying() {

        tv_input.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isSlideOut = false;
                        if (recorder != null) {
                            start_record = System.currentTimeMillis();
                            recorder.prepare();
                            recorder.startRecording();
                            // The volume listener feeds onCurrentVoice, which drives the recording
                            // frames.
                            recorder.setmVolumeListener(CommunityActivity.this);
                            rl_recording.setVisibility(View.VISIBLE);
                        } else {
                            recorder = new MyAudioRecorder("voice_luyin");
                            recorder.prepare();
                            recorder.startRecording();
                        }

                        tv_input.setText("松开自动发送");
                        tv_input.setTextColor(getResources().getColor(
                                R.color.white));
                        tv_input.setBackgroundResource(R.drawable.community_dialog_bg_dark);
                        ftv_recording.setText("上滑取消发送");
                        iv_recording
                                .setImageResource(R.drawable.record01);

                        if (apps.isPlayIsFlag()) {
                            isExitPlay = true;
                            if (apps.getPlayFlag() == Configs.DemendPlayLeiXing) {
                                Intent intent = new Intent(CommunityActivity.this, MediaPlayService.class);
                                intent.putExtra("Play_State", "pause");
                                intent.putExtra("type", Configs.DemendPlayLeiXing);
                                startService(intent);
                            } else if (apps.getPlayFlag() == Configs.LivePlayLeiXing) {
                                Intent intent = new Intent(CommunityActivity.this, MediaPlayService.class);
                                intent.putExtra("Play_State", "pause");
                                intent.putExtra("type", Configs.LivePlayLeiXing);
                                startService(intent);
                            }
                        }

                        bool = true;
                        luYinTime = 0;

                        // The first tick comes one second after the press, and task keeps
                        // rescheduling itself while bool is true.
                        mHandler.postDelayed(task, 1000);

                        break;
                    case MotionEvent.ACTION_MOVE:
                        System.out.println("Y值" + event.getY() + "X值"
                                + event.getX());

                        // Y is relative to the talk view, so -100 means the finger is more than
                        // 100 pixels above its top edge.
                        if (event.getY() < -100) {
                            isSlideOut = true;
                            rl_cancel.setVisibility(View.VISIBLE);
                            rl_recording.setVisibility(View.INVISIBLE);
                            rl_short.setVisibility(View.INVISIBLE);

                        } else {
                            isSlideOut = false;
                            rl_recording.setVisibility(View.VISIBLE);
                            rl_cancel.setVisibility(View.INVISIBLE);
                            rl_short.setVisibility(View.INVISIBLE);
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        // At 60 seconds handler 35 has already finished and uploaded the
                        // recording, so the release only hides the overlays.
                        if (luYinTime >= totalTime) {
                            rl_short.setVisibility(View.GONE);
                            rl_recording.setVisibility(View.GONE);
                            rl_cancel.setVisibility(View.GONE);
                            break;
                        }
                        LuYinTaiQi();
                        break;
                    // The system took the gesture away: stop the timer and the recorder, and
                    // upload nothing.
                    case MotionEvent.ACTION_CANCEL:
                        isSlideOut = false;
                        bool = false;
                        mHandler.removeCallbacks(task);
                        if (recorder != null) {
                            recorder.stopRecording();
                            recorder.release();
                        }
                        break;
                    default:
                        break;
                }
                return true;

            }
        });
    }

    /**
     * One-second recording timer: each run counts a second, posts the count to handler 35 and
     * schedules the next run. Clearing bool ends the chain at the next tick.
     */
    private Runnable task = new Runnable() {

        @Override
        public void run() {
            if (bool) {
                luYinTime++;
                Message message = new Message();
                message = mHandler.obtainMessage(35, luYinTime);
                mHandler.sendMessage(message);
                mHandler.postDelayed(this, 1 * 1000);

            }
        }

    };

    /**
     * Ends a recording. Over 1500 ms without slide-out, it uploads as a reply (38) or a new
     * message (19), or asks for login. Slid out, it discards the recording. Under 1500 ms, it
     * shows the too-short hint for 500 ms. Example: 1200 ms shows the hint, while exactly 1500 ms
     * reaches the last branch and is discarded silently. Afterwards the shared player is restarted
     * if recording paused it, and the talk view is reset.
     */
    private void LuYinTaiQi() {
        bool = false;
        end_record = System.currentTimeMillis();

        if (end_record - start_record > 1500 && !isSlideOut) {

            rl_recording.setVisibility(View.GONE);
            mp3Path = recorder.stopRecording();
            recorder.release();
            if (loginbean != null) {
                if (reply) {
                    mHandler.sendEmptyMessage(38);
                } else {
                    mHandler.sendEmptyMessage(19);
                }
            } else {
                mHandler.sendEmptyMessage(12);
            }

        } else if (isSlideOut) {
            rl_short.setVisibility(View.GONE);
            rl_recording.setVisibility(View.GONE);
            rl_cancel.setVisibility(View.GONE);
            recorder.stopRecording();
            recorder.release();
        } else if (!isSlideOut && end_record - start_record < 1500) {
            rl_recording.setVisibility(View.GONE);
            rl_short.setVisibility(View.VISIBLE);
            rl_cancel.setVisibility(View.GONE);
            recorder.stopRecording();
            recorder.release();
            mHandler.sendEmptyMessageDelayed(30, 500);
        } else {
            isSlideOut = false;
            if (recorder != null) {
                recorder.stopRecording();
                recorder.release();
            }
        }
        if (isExitPlay) {

            isExitPlay = false;
            if (apps.getPlayFlag() == Configs.DemendPlayLeiXing) {
                Intent intent = new Intent(CommunityActivity.this,
                        MediaPlayService.class);
                intent.putExtra("Play_State", "restart");
                intent.putExtra("type", Configs.DemendPlayLeiXing);
                startService(intent);
            } else if (apps.getPlayFlag() == Configs.LivePlayLeiXing) {
                Intent intent = new Intent(CommunityActivity.this,
                        MediaPlayService.class);
                intent.putExtra("Play_State", "restart");
                intent.putExtra("type", Configs.LivePlayLeiXing);
                startService(intent);
            }

        }
        tv_input.setText("按住说话");
        tv_input.setBackgroundResource(R.drawable.community_dialog_bg);
        tv_input.setTextColor(getResources().getColor(
                R.color.grey));
    }

    /**
     * Requests the first message page (size 20) for this item, with the user id when known and an
     * empty id otherwise; the reply under code 100000 is parsed only while page is 1.
     */
    private void initList() {

        if (IsNonEmptyUtils.isNet(this)) {
            if (communitybean != null) {
                String url;
                if (loginbean != null) {
                    if (IsNonEmptyUtils.isString(loginbean.getUserID())) {
                        url = String.format(Configs.Url_HuoDongList,
                                communitybean.getBBSID(),
                                loginbean.getUserID(), size, page);
                    } else {
                        url = String.format(Configs.Url_HuoDongList,
                                communitybean.getBBSID(), "", size, page);
                    }
                } else {
                    url = String.format(Configs.Url_HuoDongList,
                            communitybean.getBBSID(), "", size, page);
                }
                String cacheKey_img = url + "get";
                RequestData(url, cacheKey_img, 100000);
            }

        } else {
            UserToast.toSetToast(this,
                    getResources().getString(R.string.noNetWork));
        }
    }

    /**
     * Reloads the first page past the cache: the same URL is sent once with Configs.refreshCode
     * and once under code 100000, and the code 100000 reply rebuilds the list through handler 18
     * or 33.
     */
    private void initListNoCache() {

        if (IsNonEmptyUtils.isNet(this)) {
            if (communitybean != null) {
                String urlcache;
                if (loginbean != null) {
                    if (IsNonEmptyUtils.isString(loginbean.getUserID())) {
                        urlcache = String.format(Configs.Url_HuoDongList,
                                communitybean.getBBSID(),
                                loginbean.getUserID(), size, page);
                    } else {
                        urlcache = String.format(Configs.Url_HuoDongList,
                                communitybean.getBBSID(), "", size, page);
                    }
                } else {
                    urlcache = String.format(Configs.Url_HuoDongList,
                            communitybean.getBBSID(), "", size, page);
                }
                RequestData(urlcache, urlcache + "get", Configs.refreshCode);
                String url;
                if (loginbean != null) {
                    if (IsNonEmptyUtils.isString(loginbean.getUserID())) {
                        url = String.format(Configs.Url_HuoDongList,
                                communitybean.getBBSID(),
                                loginbean.getUserID(), size, page);
                    } else {
                        url = String.format(Configs.Url_HuoDongList,
                                communitybean.getBBSID(), "", size, page);
                    }
                } else {
                    url = String.format(Configs.Url_HuoDongList,
                            communitybean.getBBSID(), "", size, page);
                }
                String cacheKey_img = url + "get";
                RequestNoDateCache(url, cacheKey_img, 100000);
            }

        } else {
            UserToast.toSetToast(this,
                    getResources().getString(R.string.noNetWork));
        }
    }

    /**
     * Loads the next batch using the last shown message's commentId as cursor, so it needs at
     * least one message. The reply under code 200000 is accepted only when page is not 1 and is
     * appended by handler 31.
     */
    private void initListLoadMore() {

        if (IsNonEmptyUtils.isNet(this)) {
            if (communitybean != null && huodongmiddle.size() > 0) {
                String url;
                if (loginbean != null) {
                    if (IsNonEmptyUtils.isString(loginbean.getUserID())) {
                        url = String.format(Configs.Url_HuoDongListLoadMore,
                                communitybean.getBBSID(),
                                loginbean.getUserID(),
                                huodongmiddle.get(huodongmiddle.size() - 1)
                                        .getCommentId(), size);

                    } else {
                        url = String.format(Configs.Url_HuoDongListLoadMore,
                                communitybean.getBBSID(),
                                "",
                                huodongmiddle.get(huodongmiddle.size() - 1)
                                        .getCommentId(), size);
                    }
                } else {

                    url = String.format(Configs.Url_HuoDongListLoadMore,
                            communitybean.getBBSID(),
                            "",
                            huodongmiddle.get(huodongmiddle.size() - 1)
                                    .getCommentId(), size);

                }
                String cacheKey_img = url + "get";
                RequestNoDateCache(url, cacheKey_img, 200000);
            }

        } else {
            UserToast.toSetToast(this,
                    getResources().getString(R.string.noNetWork));
        }
    }

    /**
     * Requests this item's activity list with the user id (empty when logged out), a fixed "1",
     * the device id and the version; the reply under Configs.CommunityAttr is filtered and shown
     * by handler 10.
     */
    private void initHuoDong() {

        if (IsNonEmptyUtils.isNet(this)) {

            if (communitybean != null) {
                String url;
                if (loginbean != null) {
                    url = String.format(Configs.Url_HuoDongActiviy,
                            communitybean.getBBSID(), loginbean.getUserID(),
                            "1", szImei, versionName);
                } else {
                    url = String.format(Configs.Url_HuoDongActiviy,
                            communitybean.getBBSID(), "", "1", szImei,
                            versionName);
                }
                String cacheKey_img = url + "get";

                RequestData(url, cacheKey_img, Configs.CommunityAttr);
            }

        } else {
            UserToast.toSetToast(this,
                    getResources().getString(R.string.noNetWork));
        }
    }

    /**
     * Variant that skips the cache, used by pull-to-refresh.
     */
    private void initHuoDongNoCache() {

        if (IsNonEmptyUtils.isNet(this)) {

            if (communitybean != null) {
                String url;
                if (loginbean != null) {
                    url = String.format(Configs.Url_HuoDongActiviy,
                            communitybean.getBBSID(), loginbean.getUserID(),
                            "1", szImei, versionName);
                } else {
                    url = String.format(Configs.Url_HuoDongActiviy,
                            communitybean.getBBSID(), "", "1", szImei,
                            versionName);
                }
                String cacheKey_img = url + "get";

                RequestNoDateCache(url, cacheKey_img, Configs.CommunityAttr);
            }

        } else {
            UserToast.toSetToast(this,
                    getResources().getString(R.string.noNetWork));
        }
    }

    /**
     * Sends a text message as type "1". The text is URL-encoded as UTF-8, so "a b&c" becomes
     * "a+b%26c" in the URL. The loading dialog stays up until handler 14 or 21 closes it.
     */
    private void ToUpText(String userid, String bbsid, String context) {
        if (IsNonEmptyUtils.isNet(this)) {
            try {
                String url = String.format(Configs.Url_HuodongList, userid,
                        bbsid, "1", URLEncoder.encode(context, "utf-8"));
                String cacheKey_img = url + "get";
                showLoadingDialog(this, "", "");
                RequestNoDateCache(url, cacheKey_img, Configs.TextUpCode);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            UserToast.toSetToast(this,
                    getResources().getString(R.string.noNetWork));
        }
    }

    /**
     * Single click dispatcher for the views bound to this listener, including the popup buttons
     * built by PhotoChangeUtil, which receive this activity as their listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewMask:
                if (selectPhotoPopupWindow != null) {
                    selectPhotoPopupWindow.dismiss();
                }
                if (showPopupWindow != null) {
                    showPopupWindow.dismiss();
                }
                AnimationUtils.hideAlpha(viewMask);
                break;
            case R.id.iv_back:
                // Leaving clears the static photo selection so another screen does not inherit it.
                Bimp.openor = false;
                if (Bimp.tempSelectBitmap.size() > 0) {
                    Bimp.tempSelectBitmap.clear();

                }
                reply = false;
                finish();
                break;
            case R.id.cb_play:
                contrallerPauseStart();

                break;
            case R.id.cb_play2:
                contrallerPauseStart();

                break;
            case R.id.tv_list: {
                // Copies the item into the bean the programme list screen expects; the type is
                // copied only when the item has one.
                FindListBean bean = new FindListBean();
                bean.setActor(communitybean.getActor());
                bean.setAudioCount(communitybean.getAudioCount());
                bean.setBBSFavCount(communitybean.getBBSFavCount());
                bean.setBBSID(communitybean.getBBSID());
                bean.setBBSURL(communitybean.getBBSURL());
                bean.setChannelID(communitybean.getChannelID());
                bean.setChannelName(communitybean.getChannelName());
                bean.setChannelRate(communitybean.getChannelRate());
                bean.setName(communitybean.getName());
                bean.setNodeID(communitybean.getNodeID());
                bean.setNodePic(communitybean.getNodePic());
                bean.setNodePic2(communitybean.getNodePic2());
                bean.setPlayCount(communitybean.getPlayCount());
                bean.setShareUrl(communitybean.getShareUrl());
                bean.setDownload(communitybean.getDownload());
                bean.setIsLive(communitybean.getIsLive());
                bean.setLiveUrl(communitybean.getLiveUrl());
                bean.setCommunity(communitybean.getCommunity());
                bean.setCloseCommunity(communitybean.getCloseCommunity());
                bean.setNeedCheck(communitybean
                        .getNeedCheck());
                bean.setStationId(communitybean
                        .getStationId());
                TypeBean beantype = new TypeBean();
                if (communitybean.getType() != null) {
                    beantype.setName(communitybean.getType().getName());
                    beantype.setID(communitybean.getType().getID());
                    bean.setType(beantype);
                }
                Intent intent = new Intent(CommunityActivity.this,
                        FindProgramDetailListActivity.class);
                intent.putExtra("findbean", bean);
                startActivity(intent);
                break;
            }
            case R.id.ftv_send: {
                // A reply is sent at once and leaves reply mode; a new message goes through
                // handler 13, or to handler 12 when logged out.
                String text_tv = et_input.getText().toString();

                loginbean = apps.getLoginResultBean();
                if (reply && loginbean != null) {
                    ToUpTextReplay(loginbean.getUserID(), communitybean.getBBSID(), messageId, "1", text_tv);
                    reply = false;
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            v.getWindowToken(), 0); // 强制隐藏键盘
                } else {
                    if (loginbean != null) {

                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(
                                v.getWindowToken(), 0); // 强制隐藏键盘
                        Message message = new Message();
                        message.what = 13;
                        message.obj = text_tv;
                        mHandler.sendMessage(message);

                    } else {
                        Message message = new Message();
                        message.what = 12;
                        mHandler.sendMessage(message);

                    }
                }
                break;
            }
            case R.id.ft_fcletter:
                // Private letters are open only to followers of this item, as recorded in the
                // local follow table.
                if (activituyid != null && !activituyid.equals("")) {
                    List<CommunityListBean> beans = shequdb
                            .listByUserId(new Integer(activituyid));
                    if (beans != null && beans.size() > 0) {
                        Intent intent = new Intent(CommunityActivity.this,
                                PrivateLetterActivity.class);
                        intent.putExtra("bbsid", communitybean.getBBSID());
                        intent.putExtra("name", communitybean.getName());
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_translate_in,
                                R.anim.activity_translate_out);
                    } else {
                        UserToast.toSetToast(CommunityActivity.this,
                                getResources().getString(
                                        R.string.pleaseguanzhu));
                    }

                }

                break;
            case R.id.ftv_letter:

                if (activituyid != null && !activituyid.equals("")) {
                    List<CommunityListBean> beans = shequdb
                            .listByUserId(new Integer(activituyid));
                    if (beans != null && beans.size() > 0) {
                        Intent intent = new Intent(CommunityActivity.this,
                                PrivateLetterActivity.class);
                        intent.putExtra("bbsid", communitybean.getBBSID());
                        intent.putExtra("name", communitybean.getName());
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_translate_in,
                                R.anim.activity_translate_out);
                    } else {
                        UserToast.toSetToast(CommunityActivity.this,
                                getResources().getString(
                                        R.string.pleaseguanzhu));
                    }

                }

                break;
            case R.id.tv_list2: {
                FindListBean bean1 = new FindListBean();
                bean1.setActor(communitybean.getActor());
                bean1.setAudioCount(communitybean.getAudioCount());
                bean1.setBBSFavCount(communitybean.getBBSFavCount());
                bean1.setBBSID(communitybean.getBBSID());
                bean1.setBBSURL(communitybean.getBBSURL());
                bean1.setChannelID(communitybean.getChannelID());
                bean1.setChannelName(communitybean.getChannelName());
                bean1.setChannelRate(communitybean.getChannelRate());
                bean1.setName(communitybean.getName());
                bean1.setNodeID(communitybean.getNodeID());
                bean1.setNodePic(communitybean.getNodePic());
                bean1.setNodePic2(communitybean.getNodePic2());
                bean1.setPlayCount(communitybean.getPlayCount());
                bean1.setShareUrl(communitybean.getShareUrl());
                bean1.setDownload(communitybean.getDownload());
                bean1.setIsLive(communitybean.getIsLive());
                bean1.setLiveUrl(communitybean.getLiveUrl());
                bean1.setCommunity(communitybean.getCommunity());
                bean1.setCloseCommunity(communitybean
                        .getCloseCommunity());
                bean1.setNeedCheck(communitybean.getNeedCheck());
                bean1.setStationId(communitybean.getStationId());
                TypeBean beantype1 = new TypeBean();
                if (communitybean.getType() != null) {
                    beantype1.setName(communitybean.getType().getName());
                    beantype1.setID(communitybean.getType().getID());
                    bean1.setType(beantype1);
                }
                Intent intent = new Intent(CommunityActivity.this,
                        FindProgramDetailListActivity.class);
                intent.putExtra("findbean", bean1);
                startActivity(intent);

                break;
            }
            case R.id.tv_share:
                postShare(CommunityActivity.this);

                break;
            case R.id.riv_input: {
                loginbean = apps.getLoginResultBean();
                // The same posting check as the text field. When it passes, isText flips between
                // the hold-to-talk view (true) and the text field (false), and the icon switches
                // with it.
                if (IsNonEmptyUtils.isString(silenced)
                        && silenced.equals("false")) {
                    if (loginbean != null) {
                        if (IsNonEmptyUtils.isString(closeCommunity)) {
                            if (closeCommunity.equals("0")) {
                                List<CommunityListBean> bean = shequdb
                                        .listByUserId(new Integer(activituyid));
                                if (IsNonEmptyUtils.isList(bean)) {
                                    // 切换语音输入与文字输入
                                    isText = !isText;
                                    riv_input.setImageResource(isText ? R.drawable.keyboard
                                            : R.drawable.microphone);
                                    tv_input.setVisibility(isText ? View.VISIBLE : View.INVISIBLE);
                                    et_input.setVisibility(isText ? View.INVISIBLE : View.VISIBLE);
                                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(
                                            v.getWindowToken(), 0); // 强制隐藏键盘
                                    et_input.setFocusable(false);
                                    et_input.setFocusableInTouchMode(false);
                                } else {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(
                                            v.getWindowToken(), 0); // 强制隐藏键盘
                                    et_input.setFocusable(false);
                                    et_input.setFocusableInTouchMode(false);
                                    UserToast.toSetToast(CommunityActivity.this,
                                            getResources().getString(
                                                    R.string.pleaseguanzhu));
                                }
                            } else {
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(
                                        v.getWindowToken(), 0); // 强制隐藏键盘
                                et_input.setFocusable(false);
                                et_input.setFocusableInTouchMode(false);
                                UserToast.toSetToast(CommunityActivity.this,
                                        getResources().getString(
                                                R.string.nocommunity));
                            }
                        }

                    } else {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
                        et_input.setFocusable(false);
                        et_input.setFocusableInTouchMode(false);
                        mHandler.sendEmptyMessage(12);
                    }
                } else {
                    UserToast.toSetToast(CommunityActivity.this,
                            getResources().getString(R.string.silent));
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
                    et_input.setFocusable(false);
                    et_input.setFocusableInTouchMode(false);
                }
                break;
            }
            case R.id.riv_select_photo: {
                loginbean = apps.getLoginResultBean();
                // The same posting check; when it passes, the photo source popup opens over the
                // dimming mask.
                if (IsNonEmptyUtils.isString(silenced)
                        && silenced.equals("false")) {
                    if (loginbean != null) {
                        if (IsNonEmptyUtils.isString(closeCommunity)) {
                            if (closeCommunity.equals("0")) {
                                List<CommunityListBean> bean = shequdb
                                        .listByUserId(new Integer(activituyid));
                                if (IsNonEmptyUtils.isList(bean)) {
                                    selectPhotoPopupWindow = PhotoChangeUtil
                                            .getPicPopupWindow(this, this, root);
                                    AnimationUtils.showAlpha(viewMask);
                                    InputMethodManager imm = (InputMethodManager) getSystemService(CommunityActivity.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(
                                            v.getWindowToken(), 0); // 强制隐藏键盘
                                    et_input.setFocusable(false);
                                    et_input.setFocusableInTouchMode(false);
                                } else {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(CommunityActivity.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(
                                            v.getWindowToken(), 0); // 强制隐藏键盘
                                    et_input.setFocusable(false);
                                    et_input.setFocusableInTouchMode(false);
                                    UserToast
                                            .toSetToast(
                                                    CommunityActivity.this,
                                                    getResources()
                                                            .getString(
                                                                    R.string.pleaseguanzhu));
                                }
                            } else {
                                InputMethodManager imm = (InputMethodManager) getSystemService(CommunityActivity.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(
                                        v.getWindowToken(), 0); // 强制隐藏键盘
                                et_input.setFocusable(false);
                                et_input.setFocusableInTouchMode(false);
                                UserToast.toSetToast(CommunityActivity.this,
                                        getResources().getString(
                                                R.string.nocommunity));
                            }
                        }

                    } else {
                        InputMethodManager imm = (InputMethodManager) getSystemService(CommunityActivity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
                        et_input.setFocusable(false);
                        et_input.setFocusableInTouchMode(false);
                        Message message = new Message();
                        message.what = 12;
                        mHandler.sendMessage(message);
                    }
                } else {
                    UserToast.toSetToast(CommunityActivity.this,
                            getResources().getString(R.string.silent));
                    InputMethodManager imm = (InputMethodManager) getSystemService(CommunityActivity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
                    et_input.setFocusable(false);
                    et_input.setFocusableInTouchMode(false);

                }

                break;
            }
            // The camera writes to a fresh UUID-named file in FileUtil.getFolderPath(); the name
            // is kept in IMG_SAVE_NAME for onActivityResult.
            case R.id.tv_take_new: {
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                IMG_SAVE_NAME = VersionDiffUtils.getUUID() + ".jpg";
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
                        FileUtil.getFolderPath(), IMG_SAVE_NAME)));
                startActivityForResult(intent, PHOTOHRAPH);
                AnimationUtils.hideAlpha(viewMask);
                if (selectPhotoPopupWindow != null) {
                    selectPhotoPopupWindow.dismiss();
                    selectPhotoPopupWindow = null;
                }
                break;
            }
            // Opens the picker with no camera entry, select mode 1 and at most 9 photos; the
            // result comes back under request code 1.
            case R.id.tv_from_album: {
                Intent intents = new Intent(this, PhotoPickerActivity.class);
                intents.putExtra("is_show_camera", false);

                intents.putExtra("select_mode", 1);

                // 选择图片最大数
                intents.putExtra("max_num", 9);
                startActivityForResult(intents, 1);

                overridePendingTransition(R.anim.activity_translate_in,
                        R.anim.activity_translate_out);
                AnimationUtils.hideAlpha(viewMask);
                selectPhotoPopupWindow.dismiss();
                selectPhotoPopupWindow = null;
                break;
            }
            case R.id.tv_cancel:
                AnimationUtils.hideAlpha(viewMask);
                if (selectPhotoPopupWindow != null) {
                    selectPhotoPopupWindow.dismiss();
                    selectPhotoPopupWindow = null;
                }
                reply = false;
                break;
            case R.id.ftv_canncel: {
                reply = false;
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
                et_input.setText("");
                et_input.setHint("说点什么吧");
                break;
            }
            // Confirm button of the preview popup: uploads the selection as a reply (37) or as a
            // new message (16), or asks for login.
            case R.id.tv_cancel_show:
                loginbean = apps.getLoginResultBean();
                if (loginbean != null) {
                    if (reply) {
                        mHandler.sendEmptyMessage(37);
                        reply = false;
                    } else {
                        mHandler.sendEmptyMessage(16);
                    }
                } else {
                    Message message = new Message();
                    message.what = 12;
                    mHandler.sendMessage(message);
                }
                break;
            // Discards the previewed selection and leaves reply mode.
            case R.id.tv_no:
                if (showPopupWindow != null) {
                    showPopupWindow.dismiss();
                }
                Bimp.tempSelectBitmap.clear();
                AnimationUtils.hideAlpha(viewMask);
                reply = false;
                break;
            default:
                break;
        }
    }

    /**
     * Play button handler. For live items, isLivePlay alternates play and pause on the current
     * frequency, taking the application's list and position when none was loaded here. Other items
     * need a loaded mList. If this item is the playing source it is paused, if another source
     * plays it is started with "play", and when nothing plays play is called with "restart".
     */
    private void contrallerPauseStart() {
        if (communitybean.getIsLive().equals("1")) {
            if (listfrequency == null) {
                listfrequency = apps.getListfrequence();
                position = apps.getPlayposition();
            }
            if (isLivePlay) {
                isLivePlay = false;
                Configs.notifycationName = listfrequency.get(position).getName();
                Intent intent = new Intent(CommunityActivity.this,
                        MediaPlayService.class);
                intent.putExtra("Play_State", "play"); // 服务播放状态
                intent.putExtra("position", position);
                intent.putExtra("listData",
                        (Serializable) listfrequency); // 数据
                intent.putExtra("type", Configs.LivePlayLeiXing);
                startService(intent);
                if (animators != null) {
                    animators.start();

                }
            } else {
                isLivePlay = true;
                Intent intent = new Intent(CommunityActivity.this,
                        MediaPlayService.class);
                intent.putExtra("Play_State", "pause"); // 服务播放状态
                intent.putExtra("type", Configs.LivePlayLeiXing);
                intent.putExtra("position", position);
                intent.putExtra("listData",
                        (Serializable) listfrequency); // 数据
                startService(intent);
                if (animators != null) {
                    animators.stop();

                }
            }
        } else {
            if (IsNonEmptyUtils.isList(mList)) {
                if (apps.isPlayIsFlag()) {
                    if (IsNonEmptyUtils.isString(Configs.BBSID)) {
                        if (Configs.BBSID.equals(communitybean.getBBSID())) {
                            // Pause branch: isLive "0" pauses the on-demand service, and any other
                            // value pauses the community live type with position "0".
                            if (IsNonEmptyUtils.isString(communitybean
                                    .getIsLive())) {
                                if (communitybean.getIsLive().equals("0")) {
                                    playDemondData("pause", false);
                                    cb_play.setChecked(false);
                                    cb_play2.setChecked(false);
                                    if (animators != null) {
                                        animators.stop();
                                    }
                                } else {
                                    apps.setPlayIsFlag(false);
                                    Intent intent = new Intent(
                                            CommunityActivity.this,
                                            MediaPlayService.class);
                                    intent.putExtra("Play_State",
                                            "pause"); // 服务播放状态
                                    intent.putExtra("position", "0");
                                    intent.putExtra("type", Configs.CommunityLiveLeiXing);
                                    startService(intent);
                                    if (animators != null) {
                                        animators.stop();
                                    }
                                    cb_play.setChecked(false);
                                    cb_play2.setChecked(false);
                                }
                            }

                        } else {
                            play("play");
                        }
                    } else {
                        play("play");
                    }
                } else {
                    play("restart");
                }
            } else {
                UserToast.toSetToast(CommunityActivity.this, "播放地址无效");
            }

        }

    }

    /**
     * Starts playback for this item. isLive "0" goes through the on-demand path. Other values
     * start the service in community live mode: directly on Wi-Fi, on mobile data only when
     * allowed, and otherwise through the "playclick" dialog.
     */
    private void play(String state) {
        if (IsNonEmptyUtils.isString(communitybean.getIsLive())) {
            if (communitybean.getIsLive().equals("0")) {
                playDemondData(state, true);
                cb_play.setChecked(true);
                cb_play2.setChecked(true);
                if (animators != null) {
                    animators.start();
                }
            } else {
                if (FMApplication.getNetType() == -1) {
                    // 网络断开
                    UserToast.toSetToast(CommunityActivity.this, "网络已断开");
                } else if (FMApplication.getNetType() == ConnectivityManager.TYPE_MOBILE) {
                    // 移动网络
                    if (FMApplication.getAllowPlay()) {
                        apps.setPlayIsFlag(true);
                        Configs.BBSID = communitybean.getBBSID();

                        if (communitybean != null) {
                            Configs.notifycationName = communitybean
                                    .getName();
                        }
                        Intent intent = new Intent(
                                CommunityActivity.this,
                                MediaPlayService.class);
                        intent.putExtra("Play_State",
                                "play"); // 服务播放状态
                        intent.putExtra("position", "0");
                        intent.putExtra("type", Configs.CommunityLiveLeiXing);
                        startService(intent);
                        if (animators != null) {
                            animators.start();
                        }

                        cb_play.setChecked(true);
                        cb_play2.setChecked(true);
                    } else {
                        DialogUtils.showDialog(CommunityActivity.this,
                                getResources().getString(R.string.noWifi),
                                "playclick", CommunityActivity.this);

                    }
                } else if (FMApplication.getNetType() == ConnectivityManager.TYPE_WIFI) {
                    // 无线网络
                    apps.setPlayIsFlag(true);
                    Configs.BBSID = communitybean.getBBSID();
                    if (communitybean != null) {
                        Configs.notifycationName = communitybean.getName();
                    }
                    Intent intent = new Intent(CommunityActivity.this,
                            MediaPlayService.class);
                    intent.putExtra("Play_State", "play"); // 服务播放状态
                    intent.putExtra("position", "0");
                    intent.putExtra("type", Configs.CommunityLiveLeiXing);
                    startService(intent);
                    if (animators != null) {
                        animators.start();

                    }
                    cb_play.setChecked(true);
                    cb_play2.setChecked(true);

                }
            }
        }

    }

    /**
     * True when the application holds a login result.
     */
    private boolean ifisLogin() {
        LoginResultBean loginbean = apps.getLoginResultBean();
        if (loginbean != null) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * ll's top is known only after layout, so it is measured here for the scroll fade.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        top_ll = ll.getTop();
    }

    /**
     * Fades the header in between scroll offsets start and top_ll. Example: start 200, top_ll 600
     * and y 400 give z 0.5, so the colour becomes alpha 128, red 110, green 47, blue 49 after
     * rounding; past top_ll, z is held at 1. At or below start the header is transparent, and ll2
     * shows once y passes top_ll.
     */
    @Override
    public void onScrollChanged(PullableScrollView scrollView, int x, int y,
                                int oldx, int oldy) {
        // 头部颜色渐变
        // 初始化变量
        int red = 219, green = 93, blue = 97;
        if (y > start) {
            float z = (float) (y - start) / (top_ll - start);

            if (z > 1) {
                z = 1;
            }

            int red_ = (int) ((red * z) + 0.5f);
            int green_ = (int) ((green * z) + 0.5f);
            int blue_ = (int) ((blue * z) + 0.5f);
            int ahpha = (int) ((255 * z) + 0.5f);

            int color = Color.argb(ahpha, red_, green_, blue_);

            ll.setBackgroundColor(color);
        } else {
            ll.setBackgroundColor(getResources().getColor(
                    android.R.color.transparent));
        }

        // 到一定高度旧出现新的头部
        if (y > top_ll) {
            ll2.setVisibility(View.VISIBLE);
        } else {
            ll2.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Matches the registration in setLoading.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * Installs the text watcher. It first removes the previous one, because onResume and the
     * field's touch handler both call this method and duplicate watchers would each react. It also
     * binds click handling on the activity list.
     */
    public void initClick() {
        if (inputWatcher != null) {
            et_input.removeTextChangedListener(inputWatcher);
        }
        inputWatcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Logged in: empty text hides send and cancel, shows the photo button and leaves
                // reply mode, while the first character (hasAnimation) brings in send, plus cancel
                // when replying. Logged out: every change asks for login.
                boolean loginresults = ifisLogin();
                if (loginresults) {
                    if (TextUtils.isEmpty(s)) {// 没输入内容

                        ftv_send.setVisibility(View.GONE);
                        ftv_canncel.setVisibility(View.GONE);
                        AnimationUtils.scaleDownAndHideAlpha(ftv_send);
                        AnimationUtils.scaleDownAndHideAlpha(ftv_canncel);
                        ftv_send.setClickable(false);
                        if (reply) {
                            reply = false;
                        }
                        AnimationUtils.scaleUpAndShowAlpha(riv_select_photo);
                        et_input.clearFocus();
                    } else {
                        ftv_send.setClickable(true);
                        if (hasAnimation) {

                            if (reply) {
                                ftv_send.setVisibility(View.VISIBLE);
                                ftv_canncel.setVisibility(View.VISIBLE);
                                AnimationUtils.scaleUpAndShowAlpha(ftv_send);
                                AnimationUtils.scaleUpAndShowAlpha(ftv_canncel);
                                AnimationUtils.scaleDownAndHideAlpha(riv_select_photo);

                            } else {
                                ftv_send.setVisibility(View.VISIBLE);
                                ftv_canncel.setVisibility(View.GONE);
                                AnimationUtils.scaleUpAndShowAlpha(ftv_send);
                                AnimationUtils.scaleDownAndHideAlpha(ftv_canncel);
                                AnimationUtils.scaleDownAndHideAlpha(riv_select_photo);
                            }

                        }

                    }
                } else {
                    mHandler.sendEmptyMessage(12);
                }

                String content = et_input.getText().toString();
                // At 140 or more characters a toast warns about the limit; the text itself is not
                // cut.
                if (IsNonEmptyUtils.isString(content) && content.length() >= 140) {
                    UserToast
                            .toSetToast(
                                    CommunityActivity.this,
                                    getResources().getString(
                                            R.string.communityMaxLength));
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Records whether the field was empty before this change, so onTextChanged
                // animates the buttons only on the first character.
                boolean loginresults = ifisLogin();
                if (loginresults) {
                    if (s.length() == 0) {
                        hasAnimation = true;
                    } else {
                        hasAnimation = false;
                    }
                } else {
                    mHandler.sendEmptyMessage(12);
                }

            }

            public void afterTextChanged(Editable s) {

            }
        };
        et_input.addTextChangedListener(inputWatcher);

        lv.setOnItemClickListener(new OnItemClickListener() {

            @SuppressLint("UseValueOf")
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Entries with an empty type are not opened.
                if (!(huodonglist.get(position).getType()).equals("")) {
                    Intent intent = new Intent(CommunityActivity.this,
                            SignDetailFromFragmentActivity.class);
                    intent.putExtra("url", huodonglist.get(position).getURL());
                    intent.putExtra("title", huodonglist.get(position).getTitle());
                    intent.putExtra("activityid", huodonglist.get(position).getActiveID());
                    intent.putExtra("commlist", communitybean);
                    intent.putExtra("bean", (Serializable) huodonglist.get(position));
                    intent.putExtra("activityid", huodonglist.get(position).getActiveID());
                    startActivity(intent);
                }
            }

        });
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {


            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {


            }

        });
    }

    /**
     * Both success paths funnel into setData.
     */
    @Override
    protected void initDataOnSuccess(String result, int code) {

        mHandler.sendEmptyMessageDelayed(25, 1000);
        setData(result, code);
    }

    @Override
    protected void initDataOnStart(String result, int code) {
    }

    @Override
    protected void initDataOnFailure(String failure, int code) {
        mHandler.sendEmptyMessage(100);
    }

    private DisplayImageOptions options;

    /**
     * Parses a response by request code. The activity list goes to handler 10, and the first
     * message page (only while page is 1) sets the permission fields and goes to 18 or 33. Code
     * 220 stores the on-demand list taken from the first element's "vod" field.
     */
    private void setData(String result, int code) {
        if (code == Configs.CommunityAttr) {
            huodonglist = JSON
                    .parseArray(result, ActivityHuoDongBean.class);
            if (huodonglist != null && huodonglist.size() > 0) {
                Message message = new Message();
                message.what = 10;
                mHandler.sendMessage(message);
            }
        } else if (code == 100000) {
            if (page == 1) {
                JSONObject jsonObject = JSON.parseObject(result);
                String results_ss = jsonObject.getString("msgList");
                totolenum = jsonObject.getString("msgTotalNum");
                silenced = jsonObject.getString("silenced");
                closeCommunity = jsonObject.getString("closeCommunity");
                needCheck = jsonObject.getString("needCheck");
                huodongmiddle = JSON.parseArray(results_ss,
                        HuoDongListBean.class);
                if (IsNonEmptyUtils.isList(huodongmiddle)) {
                    Message message = new Message();
                    message.what = 18;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(33);
                }
            }
        } else if (code == 220) {
            String resuly = (JSON.parseArray(result)).get(0).toString();
            String coid = JSON.parseObject(resuly).getString("vod");
            mList = JSON.parseArray(coid, FindDetailBean.class);

        }
    }

    /**
     * Uploads the recording packaged at absolutePath as a multipart "file" field with type "3".
     * Progress is current*100/total, so 500 000 of 2 000 000 bytes gives 25. The reply text is
     * checked for a fixed success phrase: success goes to handler 20, otherwise to 36 when
     * messages are shown and 24 when the list is empty.
     */
    public void toUpMp3(String absolutePath) {
        pb_upload.setVisibility(View.VISIBLE);
        showLoadingDialog(this, "", "");

        String url = String.format(Configs.Url_HuodongList,
                loginbean.getUserID(), communitybean.getBBSID(), "3", "");

        RequestParams params = new RequestParams();
        params.addBodyParameter("file", new File(absolutePath));
        HttpUtils_2 http = new HttpUtils_2();
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        if (isUploading) {
                            int precent = (int) (current * 100) / (int) total;
                            pb_upload.setProgress(precent);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (responseInfo.result.contains("发送成功")) {
                            mHandler.sendEmptyMessage(20);
                        } else {
                            UserToast.toSetToast(CommunityActivity.this, "上传失败");
                            mHandler.sendEmptyMessage(IsNonEmptyUtils.isList(huodongmiddle) ? 36 : 24);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (IsNonEmptyUtils.isList(huodongmiddle)) {
                            UserToast.toSetToast(CommunityActivity.this, "上传失败");
                            mHandler.sendEmptyMessage(36);
                        } else {
                            UserToast.toSetToast(CommunityActivity.this, "上传失败");
                            mHandler.sendEmptyMessage(24);
                        }
                    }
                });
    }

    /**
     * The same upload flow as toUpMp3 for the packaged photos, as type "2"; success goes to
     * handler 17, and the failure paths also clear the photo selection.
     */
    private void toUpImg(String absolutePath) {
        pb_upload.setVisibility(View.VISIBLE);
        showLoadingDialog(this, "", "");
        String url = String.format(Configs.Url_HuodongList,
                loginbean.getUserID(), communitybean.getBBSID(), "2", "");

        RequestParams params = new RequestParams();
        params.addBodyParameter("file", new File(absolutePath));
        HttpUtils_2 http = new HttpUtils_2();
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        if (isUploading) {
                            int precent = (int) (current * 100) / (int) total;
                            pb_upload.setProgress(precent);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (responseInfo.result.contains("发送成功")) {
                            mHandler.sendEmptyMessage(17);
                        } else {
                            UserToast.toSetToast(CommunityActivity.this, "上传失败");
                            Bimp.tempSelectBitmap.clear();
                            AnimationUtils.hideAlpha(viewMask);
                            mHandler.sendEmptyMessage(IsNonEmptyUtils.isList(huodongmiddle) ? 36 : 24);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        System.out.println("upload:"
                                + error.getExceptionCode() + ":" + msg);
                        if (IsNonEmptyUtils.isList(huodongmiddle)) {
                            UserToast.toSetToast(CommunityActivity.this, "上传失败");
                            Bimp.tempSelectBitmap.clear();
                            mHandler.sendEmptyMessage(36);
                        } else {
                            UserToast.toSetToast(CommunityActivity.this, "上传失败");
                            Bimp.tempSelectBitmap.clear();
                            mHandler.sendEmptyMessage(24);
                        }
                    }
                });
    }

    /**
     * Request 1 is the photo picker: RESULT_OK with at most 9 photos selected, or result code 2,
     * opens the preview when something was selected. The camera request scans the new file into
     * the media store, reads its rotation, decodes it at half size (4000x3000 decodes as
     * 2000x1500), rotates it, adds it to the selection and opens the preview. A file that cannot
     * be decoded adds nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (requestCode == 1) {

            if (Bimp.tempSelectBitmap.size() <= 9 && resultCode == RESULT_OK) {
                int length = Bimp.tempSelectBitmap.size();
                if (length > 0) {
                    mHandler.sendEmptyMessage(15);
                }
            } else if (resultCode == 2) {
                int length = Bimp.tempSelectBitmap.size();
                if (length > 0) {
                    mHandler.sendEmptyMessage(15);
                }
            }
        } else if (requestCode == PHOTOHRAPH) {
            File picture = new File(FileUtil.getFolderPath(), IMG_SAVE_NAME);
            Uri localUri = Uri.fromFile(picture);
            Intent localIntent = new Intent(
                    "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                    localUri);
            sendBroadcast(localIntent);
            int degree = FileUtil.readPictureDegree(picture
                    .getAbsolutePath());
            BitmapFactory.Options opts = new BitmapFactory.Options();// 获取缩略图显示到屏幕上
            opts.inSampleSize = 2;
            Bitmap cbitmap = BitmapFactory.decodeFile(
                    picture.getAbsolutePath(), opts);
            if (cbitmap != null) {
                Bitmap bm = FileUtil.rotaingImageView(degree, cbitmap);
                ItemImage image = new ItemImage();
                image.setBitmap(bm);
                image.setFilepath(picture.getAbsolutePath());
                image.setResult(true);
                Bimp.tempSelectBitmap.add(image);

                mHandler.sendEmptyMessage(15);

            }
        }
    }

    /**
     * The volume value is used as the message code; handler cases 1 to 8 show the matching frames.
     */
    @Override
    public void onCurrentVoice(int currentVolume) {
        mHandler.sendEmptyMessage(currentVolume);
    }

    /**
     * Opens the share sheet with the item's cover, link, name, channel name and description. When
     * online and logged in, it then reports the share for points.
     */
    private void postShare(Activity activity) {
        SharePopupWindow share = new SharePopupWindow(this, 3, loginbean);
        ShareModel model = new ShareModel();
        model.setImageUrl(communitybean.getNodePic2());
        model.setUrl(communitybean.getBBSURL());
        model.setTitle(communitybean.getName());
        model.setLanmuname(communitybean.getChannelName());
        model.setPinlvname(communitybean.getChannelName());
        model.setDestrtion(communitybean.getChannelDes());

        share.initShareParams(model);
        share.showShareWindow();
        share.showAtLocation((View) CommunityActivity.this.findViewById(R.id.root),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        if (IsNonEmptyUtils.isNet(this)) {
            if (loginbean != null) {
                String url = String.format(
                        Configs.Share_Jifen, loginbean.getUserID(),
                        "shareContent");
                String cacheKey_img = url + "get";
                RequestNoDateCache(url, cacheKey_img,
                        1000000);
            }
        } else {
            UserToast.toSetToast(this,
                    getResources().getString(R.string.noNetWork));
        }
    }

    /**
     * Full network result: parsed by setData, and for code 220 the on-demand list is read again to
     * start playback (32) or report an empty list (34).
     */
    @Override
    protected void initDataNetOnFinish(String result, int code) {
        setData(result, code);
        if (code == 220) {
            String resuly = (JSON.parseArray(result)).get(0).toString();
            String coid = JSON.parseObject(resuly).getString("vod");
            mList = JSON.parseArray(coid, FindDetailBean.class);
            if (mList != null && mList.size() > 0) {
                Message msg = new Message();
                msg.what = 32;
                mHandler.sendMessage(msg);
            } else {
                mHandler.sendEmptyMessage(34);
            }
        }
    }

    /**
     * Handles replies to requests that skip the cache. Text and text-reply results are checked for
     * a fixed failure phrase and go to handler 21 or 14. The others are dispatched by code:
     * activity list, first page, load-more batch, follow (407) and unfollow (408) status, and the
     * two live lists.
     */
    @Override
    protected void initDataNetOrNoCache(String result, int code) {
        if (code == Configs.TextUpCode) {
            System.out.println("resultresultresult" + result);
            if (result.contains("发送失败")) {
                et_input.setText("");
                Message message = new Message();
                message.what = 21;
                mHandler.sendMessage(message);
            } else {
                Message message = new Message();
                message.what = 14;
                mHandler.sendMessage(message);
            }
        } else if (code == Configs.TextUpReplyCode) {
            reply = false;
            if (result.contains("发送失败")) {
                et_input.setText("");
                Message message = new Message();
                message.what = 21;
                mHandler.sendMessage(message);
            } else {
                Message message = new Message();
                message.what = 14;
                mHandler.sendMessage(message);
            }
        } else if (code == Configs.CommunityAttr) {
            huodonglist = JSON
                    .parseArray(result, ActivityHuoDongBean.class);
            if (huodonglist != null && huodonglist.size() > 0) {
                Message message = new Message();
                message.what = 10;
                mHandler.sendMessage(message);
            }
        } else if (code == 100000) {
            if (page == 1) {
                System.out.println("resultresultresult" + result);
                JSONObject jsonObject = JSON.parseObject(result);
                String results_ss = jsonObject.getString("msgList");
                totolenum = jsonObject.getString("msgTotalNum");
                silenced = jsonObject.getString("silenced");
                closeCommunity = jsonObject.getString("closeCommunity");
                needCheck = jsonObject.getString("needCheck");
                huodongmiddle = JSON.parseArray(results_ss,
                        HuoDongListBean.class);
                if (IsNonEmptyUtils.isList(huodongmiddle)) {
                    Message message = new Message();
                    message.what = 18;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(33);
                }
            }
        } else if (code == 200000) {
            if (page != 1) {
                System.out.println("resultresultresult" + result);
                JSONObject jsonObject = JSON.parseObject(result);
                String results_ss = jsonObject.getString("msgList");
                totolenum = jsonObject.getString("msgTotalNum");
                silenced = jsonObject.getString("silenced");
                closeCommunity = jsonObject.getString("closeCommunity");
                needCheck = jsonObject.getString("needCheck");
                huodongmiddleMore = JSON.parseArray(results_ss,
                        HuoDongListBean.class);
                if (IsNonEmptyUtils.isList(huodongmiddleMore)) {
                    Message message = new Message();
                    message.what = 31;
                    mHandler.sendMessage(message);
                }
            }
        } else if (code == 407) {
            gzStatus = JSON.parseArray(result,
                    GuanZhuBean.class);
            if (IsNonEmptyUtils.isList(gzStatus)) {
                mHandler.sendEmptyMessage(23);
            }
        } else if (code == 408) {
            gzStatus = JSON.parseArray(result,
                    GuanZhuBean.class);
            if (IsNonEmptyUtils.isList(gzStatus)) {
                mHandler.sendEmptyMessage(22);
            }
        } else if (code == Configs.attr_frequency) {
            listfrequency = JSON
                    .parseArray(result, FrequencyBean.class);
            if (IsNonEmptyUtils.isList(listfrequency)) {
                isFrequence = true;
                mHandler.sendEmptyMessage(41);
            }
        } else if (code == Configs.attr_radiostation) {
            listradio = JSON
                    .parseArray(result, RadioStationBean.class);
            if (IsNonEmptyUtils.isList(listradio)) {
                isRadioStation = true;
                mHandler.sendEmptyMessage(42);
            }
        }
    }

    /**
     * Called through the application's refresh interface when the play state changes elsewhere;
     * mirrors it on the animation and both play boxes.
     */
    @Override
    public void setAnimotion(boolean isAnimotion, int position) {
        if (apps.isPlayIsFlag()) {
            animators.start();
            cb_play.setChecked(true);
            cb_play2.setChecked(true);
        } else {
            animators.stop();
            cb_play.setChecked(false);
            cb_play2.setChecked(false);
        }
    }

    @Override
    public void setDemondPlayData(int position) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * The user accepted mobile-data playback once. state names the action that asked: "playdefult"
     * for live setup, "play" or "pause" for on-demand, and "playclick" for the community live
     * start.
     */
    @Override
    public void setConfirm(String state) {

        if (state.equals("playdefult")) {
            defultPlay();
        } else if (state.equals("play")) {
            defultDemondPlay("play", true);
        } else if (state.equals("pause")) {
            defultDemondPlay("pause", false);
        } else if (state.equals("playclick")) {
            apps.setPlayIsFlag(true);
            if (communitybean != null) {
                Configs.notifycationName = communitybean
                        .getName();
            }
            Intent intent = new Intent(CommunityActivity.this,
                    MediaPlayService.class);
            intent.putExtra("Play_State", "play"); // 服务播放状态
            intent.putExtra("position", "0");
            intent.putExtra("type", Configs.CommunityLiveLeiXing);
            startService(intent);
            if (animators != null) {
                animators.start();

            }

            cb_play.setChecked(true);
            cb_play2.setChecked(true);
        }

    }

    /**
     * Declined: marks the player stopped and resets the play indicators.
     */
    @Override
    public void setCanncel(String state) {
        apps.setPlayIsFlag(false);
        cb_play.setChecked(false);
        cb_play2.setChecked(false);
        if (animators != null) {
            animators.stop();
        }

    }

    /**
     * Stores isAllowPlay as true in the "allowPlay" preferences, then runs the same action as
     * setConfirm.
     */
    @Override
    public void setAlwaysConfirm(String state) {
        SharedPreferences sp = getSharedPreferences("allowPlay",
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("isAllowPlay", true);
        editor.commit();
        if (state.equals("playdefult")) {
            defultPlay();
        } else if (state.equals("play")) {
            defultDemondPlay("play", true);
        } else if (state.equals("pause")) {
            defultDemondPlay("pause", false);
        } else if (state.equals("playclick")) {
            apps.setPlayIsFlag(true);
            if (communitybean != null) {
                Configs.notifycationName = communitybean
                        .getName();
            }
            Intent intent = new Intent(CommunityActivity.this,
                    MediaPlayService.class);
            intent.putExtra("Play_State", "play"); // 服务播放状态
            intent.putExtra("position", "0");
            intent.putExtra("type", Configs.CommunityLiveLeiXing);
            startService(intent);
            if (animators != null) {
                animators.start();

            }

            cb_play.setChecked(true);
            cb_play2.setChecked(true);
        }

    }

    /**
     * Called by the list adapter to reply to a message. It enters reply mode, stores the message
     * id for the reply uploads, focuses the field with the keyboard and names the recipient in the
     * hint.
     */
    @Override
    public void setreply(String mId, String name) {
        reply = true;
        messageId = mId;
        if (et_input != null) {
            et_input.setFocusableInTouchMode(true);
            et_input.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) et_input
                    .getContext().getSystemService(INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(et_input, 0);
            et_input.setHint("回复@" + name);
        }
    }

    /**
     * Leaving by back drops any pending reply mode.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        reply = false;
    }

    /**
     * Sends a text reply to messageId with the given type. The content is URL-encoded as UTF-8,
     * and the result is handled under Configs.TextUpReplyCode, which also clears reply mode.
     */
    private void ToUpTextReplay(String userid, String bbsid, String messageId,
                                String messageType, String content) {
        if (IsNonEmptyUtils.isNet(this)) {
            try {
                String url = String.format(Configs.Url_CommunityReplyWord,
                        userid, bbsid, messageId, messageType,
                        URLEncoder.encode(content, "utf-8"));
                String cacheKey_img = url + "get";
                RequestNoDateCache(url, cacheKey_img, Configs.TextUpReplyCode);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            UserToast.toSetToast(this,
                    getResources().getString(R.string.noNetWork));
        }
    }

    /**
     * Reply variant of toUpImg: the packaged photos go to the reply URL with messageId and type
     * "2", and reply mode ends on every outcome.
     */
    private void toUpImgReply(String absolutePath) {
        pb_upload.setVisibility(View.VISIBLE);
        showLoadingDialog(this, "", "");

        String url = String.format(Configs.Url_CommunityReplyWord,
                loginbean.getUserID(), communitybean.getBBSID(), messageId, "2",
                "");

        RequestParams params = new RequestParams();
        params.addBodyParameter("file", new File(absolutePath));
        HttpUtils_2 http = new HttpUtils_2();
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        if (isUploading) {
                            int precent = (int) (current * 100) / (int) total;
                            pb_upload.setProgress(precent);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (responseInfo.result.contains("发送成功")) {
                            mHandler.sendEmptyMessage(17);
                            reply = false;
                        } else {
                            UserToast.toSetToast(CommunityActivity.this, "上传失败");
                            mHandler.sendEmptyMessage(IsNonEmptyUtils.isList(huodongmiddle) ? 36 : 24);
                            reply = false;
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        System.out.println("upload:"
                                + error.getExceptionCode() + ":" + msg);
                        if (IsNonEmptyUtils.isList(huodongmiddle)) {
                            UserToast.toSetToast(CommunityActivity.this, "上传失败");
                            mHandler.sendEmptyMessage(36);
                            reply = false;
                        } else {
                            UserToast.toSetToast(CommunityActivity.this, "上传失败");
                            mHandler.sendEmptyMessage(24);
                            reply = false;
                        }
                    }
                });
    }

    /**
     * Reply variant of toUpMp3: the recording goes to the reply URL with type "3", success reuses
     * handler 20, and reply mode ends on every outcome.
     */
    public void toUpMp3Reply(String absolutePath) {
        pb_upload.setVisibility(View.VISIBLE);
        showLoadingDialog(this, "", "");

        String url = String.format(Configs.Url_CommunityReplyWord,
                loginbean.getUserID(), communitybean.getBBSID(), messageId, "3",
                "");

        RequestParams params = new RequestParams();
        params.addBodyParameter("file", new File(absolutePath));
        HttpUtils_2 http = new HttpUtils_2();
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        if (isUploading) {
                            int precent = (int) (current * 100) / (int) total;
                            pb_upload.setProgress(precent);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (responseInfo.result.contains("发送成功")) {
                            mHandler.sendEmptyMessage(20);
                            reply = false;
                        } else {
                            UserToast.toSetToast(CommunityActivity.this, "上传失败");
                            mHandler.sendEmptyMessage(IsNonEmptyUtils.isList(huodongmiddle) ? 36 : 24);
                            reply = false;
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (IsNonEmptyUtils.isList(huodongmiddle)) {
                            UserToast.toSetToast(CommunityActivity.this, "上传失败");
                            mHandler.sendEmptyMessage(36);
                            reply = false;
                        } else {
                            UserToast.toSetToast(CommunityActivity.this, "上传失败");
                            mHandler.sendEmptyMessage(24);
                            reply = false;
                        }
                    }
                });
    }

    /**
     * Pull-to-refresh callbacks. Refresh reloads the activities and the first message page;
     * load-more increments page and fetches the next batch. Each closes its spinner after a fixed
     * 2 seconds, whether or not the response has arrived.
     */
    class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            initHuoDongNoCache();
            page = 1;
            initListNoCache();
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // 告诉控件刷新完毕
                    pullToRefreshLayout.refreshFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 2000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            page++;

            initListLoadMore();
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // 告诉控件加载完毕
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 2000);
        }

    }

    /**
     * Applies a points rule from the local credit table to the logged-in user. It acts only when
     * the user's point value is present and the rule's done plus already-done count is below its
     * maximum. Reward type "1" adds rewardNum and any other type subtracts it. With ss non-zero, a
     * toast shows the change and the done count moves by one. Example: point "100", done 0,
     * already 2, max 3, reward 5, type "1", ss 1 gives 105, a "+5" toast and an update with 3.
     */
    @SuppressLint("UseValueOf")
    public boolean toDealWithSum(String action, int ss) {
        boolean z = false;
        if (loginbean != null && loginbean.getPoint() != null
                && !loginbean.getPoint().equals("null")) {
            CreditRuleDBuser creditRule = new CreditRuleDBuser(this);
            List<CreditRuleBean> credit = creditRule.listByUserId(action);

            if (credit != null && credit.size() > 0) {
                // These counts, the point value and the reward are parsed with new Integer, so
                // each must be a numeric string.
                int alearydone = new Integer(credit.get(0).getDone());
                int ydone = new Integer(credit.get(0).getAlreadyDone());
                int max = new Integer(credit.get(0).getMaxTime());

                if (ydone + alearydone < max) {
                    String rewardtype = credit.get(0).getRewardType();
                    int point = new Integer(loginbean.getPoint());
                    int rewardnum = new Integer(credit.get(0).getRewardNum());
                    if (rewardtype.equals("1")) {
                        point += rewardnum;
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
                    // The new total is written back into the shared login bean, and the rule is
                    // updated with the combined count; returning true tells callers the rule
                    // applied.
                    loginbean.setPoint(new StringBuilder(String.valueOf(point))
                            .toString());
                    creditRule.update(credit.get(0), alearydone + ydone);
                    z = true;
                }
            }
        }
        return z;
    }
}
