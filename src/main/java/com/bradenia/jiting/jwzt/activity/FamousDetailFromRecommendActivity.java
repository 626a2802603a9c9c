/*
 * Shows one host's profile, photo album and program communities, looked up by the "id" intent
 * extra. onCreate binds the views and then starts two network requests. Both response callbacks
 * pass into setData, which picks a parser from the request code and posts a message to mHandler.
 * The handler fills the views on the main thread. initView also blurs the host picture on a worker
 * thread and hands the result back through blur_drawable and message 2. State is shared between
 * steps through fields: list, infobean, programCommuinityList and the two path lists.
 */
package com.bradenia.jiting.jwzt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.adapter.FamousDetailAlbumAdapter;
import com.bradenia.jiting.jwzt.adapter.FamousDetailListViewAdapter;
import com.bradenia.jiting.jwzt.app.BaseActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.CommunityListBean;
import com.bradenia.jiting.jwzt.bean.FamousListBean;
import com.bradenia.jiting.jwzt.bean.FamousPhotosBean;
import com.bradenia.jiting.jwzt.bean.FindListBean;
import com.bradenia.jiting.jwzt.bean.TypeBean;
import com.bradenia.jiting.jwzt.untils.BitmapUtils;
import com.bradenia.jiting.jwzt.untils.ImageLoaderComm;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.ParseJsonUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.FontTextView;
import com.bradenia.jiting.jwzt.view.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 单个名主播的详情页面
 */
public class FamousDetailFromRecommendActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv_community;
    private GridView gv_album;
    private TextView tv_edit;
    private ImageView iv_back;
    private ImageView bg_blur;
    /**
     * First parsed profile, set in handler case 0 just before initView reads it.
     */
    private FamousListBean infobean;
    FMApplication fmapp;
    /**
     * Host id from the launching intent; it is appended to both request URLs in initData.
     */
    private String id;

    /**
     * Parsed profile response; only its first element is used.
     */
    private List<FamousListBean> list;
    /**
     * Filled in initView in photo order, parallel to photoPathList by index.
     */
    private List<String> thumbPathList = new ArrayList<String>();
    /**
     * Full-size photo paths; the whole list is passed to PhotoActivity on an album tap.
     */
    private List<String> photoPathList = new ArrayList<String>();
    /**
     * Community entries; the list click handler indexes this list by the clicked row, so it must
     * be the same list given to the adapter.
     */
    private List<CommunityListBean> programCommuinityList;
    private List<FamousPhotosBean> listPhotos = new ArrayList<FamousPhotosBean>();

    private RoundedImageView headImg;
    private TextView tv_name;
    private ImageView iv_head;
    private TextView weiboming, zhuchiren, tv_weibo_zhuchijiemu, tv_date, tv_type, tv_place, tv_star, tv_hobby, tv_word,
            tv_weibo, tv_host, tv_birthday, tv_blood_type, tv_birth_place, tv_star_type, tv_hobbies, tv_words;
    private TextView channame;

    /**
     * Shows the same placeholder while loading, for an empty URI and on failure; images are cached
     * on disk but not in memory.
     */
    private DisplayImageOptions options;
    private FamousDetailListViewAdapter adapter;
    private FontTextView tv_private_album;
    private ImageLoader imageLoader;

    // 模糊化
    private BitmapDrawable blur_drawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.famous_detail_layout);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

        // If the extra is missing this is null, and string concatenation in initData would append
        // the text "null".
        id = this.getIntent().getStringExtra("id");

        fmapp = (FMApplication) getApplication();

        // 初始化options
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.replace)
                .showImageForEmptyUri(R.drawable.replace).showImageOnFail(R.drawable.replace).cacheInMemory(false)
                .cacheOnDisk(true).build();

        imageLoader = ImageLoader.getInstance();
        // Views must be bound before any response can reach the handler, which writes into them.
        findView();
        initData();
    }

    private void initData() {
        if (IsNonEmptyUtils.isNet(this)) {
            // The same string is the first argument and, with "get" appended, the second; the code
            // argument tells setData which parser to use.
            String cacheKey_img = Configs.Url_MingZuiFromRecommend + id;
            RequestData(cacheKey_img, cacheKey_img + "get", Configs.mingZuiRecommendCode);

            // Second request runs independently, so community rows may appear before or after the
            // profile.
            String programCommunityUrl = Configs.Url_MingZuiProgramCommunity + id;
            RequestData(programCommunityUrl, programCommunityUrl + "get", Configs.mingZuiProgramCommunityCode);
        } else {
            // Without a network nothing is requested, and the views keep their layout defaults.
            UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
        }
    }

    /**
     * Runs on the main thread from handler case 0, after infobean has been set.
     */
    private void initView() {
        if (infobean != null) {
            imageLoader.displayImage(infobean.getPic(), headImg, options);
            channame.setText(infobean.getChannelName());
            this.zhuchiren.setText(infobean.getName());
            this.tv_name.setText(infobean.getName());

            String weibo_name = infobean.getWeiboName();
            // TextUtils.isEmpty covers null and "", and both the label and the value view are
            // hidden, so the row disappears instead of showing blank. The same pattern repeats for
            // each optional field below.
            if (TextUtils.isEmpty(weibo_name)) {
                this.tv_weibo.setVisibility(View.GONE);
                this.weiboming.setVisibility(View.GONE);
            } else {
                this.weiboming.setText(weibo_name);
            }
            String tv_zhuchijiemu_name = infobean.getProgramName();
            if (TextUtils.isEmpty(tv_zhuchijiemu_name)) {
                this.tv_host.setVisibility(View.GONE);
                this.tv_weibo_zhuchijiemu.setVisibility(View.GONE);
            } else {
                this.tv_weibo_zhuchijiemu.setText(tv_zhuchijiemu_name);
            }
            String birthday = infobean.getBirthday();
            if (TextUtils.isEmpty(birthday)) {
                this.tv_birthday.setVisibility(View.GONE);
                this.tv_date.setVisibility(View.GONE);
            } else {
                this.tv_date.setText(birthday);
            }
            String blood = infobean.getBlood();
            if (TextUtils.isEmpty(blood)) {
                this.tv_blood_type.setVisibility(View.GONE);
                this.tv_type.setVisibility(View.GONE);
            } else {
                this.tv_type.setText(blood);
            }
            String address = infobean.getAddr();
            if (TextUtils.isEmpty(address)) {
                this.tv_birth_place.setVisibility(View.GONE);
                this.tv_place.setVisibility(View.GONE);
            } else {
                this.tv_place.setText(address);
            }
            String star = infobean.getStar();
            if (TextUtils.isEmpty(star)) {
                this.tv_star_type.setVisibility(View.GONE);
                this.tv_star.setVisibility(View.GONE);
            } else {
                this.tv_star.setText(star);
            }
            String hobbies = infobean.getFav();
            if (TextUtils.isEmpty(hobbies)) {
                this.tv_hobbies.setVisibility(View.GONE);
                this.tv_hobby.setVisibility(View.GONE);
            } else {
                this.tv_hobby.setText(hobbies);
            }
            String words = infobean.getDes();
            if (TextUtils.isEmpty(words)) {
                this.tv_words.setVisibility(View.GONE);
                this.tv_word.setVisibility(View.GONE);
            } else {
                this.tv_word.setText(words);
            }

            // Captured as final so the worker thread below can read it.
            final String pic = infobean.getPic();
            if (infobean != null && pic != null && !pic.equals("")) {
                // Fetching and blurring the picture run off the main thread; the result goes
                // through the blur_drawable field, and message 2 lets the main thread set it on
                // the view.
                new Thread() {
                    public void run() {
                        ImageLoaderComm imgage = new ImageLoaderComm(FamousDetailFromRecommendActivity.this);
                        Bitmap bg = imgage.getBitmap(pic);
                        // If no bitmap comes back, no message is sent and the background keeps its
                        // layout image.
                        if (bg != null) {
                            Bitmap blurBg = BitmapUtils.toBlurMap(bg, 2);
                            blur_drawable = new BitmapDrawable(blurBg);
                            mHandler.sendEmptyMessage(2);
                        }
                    }
                }.start();
            } else {
                // With no picture URL, a bundled drawable is blurred instead, synchronously on the
                // main thread.
                Bitmap bg = BitmapUtils.readBitMap(FamousDetailFromRecommendActivity.this, R.drawable.bg_unlogin);
                if (bg != null) {
                    Bitmap blurBg = BitmapUtils.toBlurMap(bg, 2);
                    blur_drawable = new BitmapDrawable(blurBg);
                    mHandler.sendEmptyMessage(2);
                }
            }
        }

        listPhotos = infobean.getPhotos();
        // The album title and grid are shown only when the host has photos.
        if (IsNonEmptyUtils.isList(listPhotos)) {
            tv_private_album.setVisibility(View.VISIBLE);
            gv_album.setAdapter(new FamousDetailAlbumAdapter(FamousDetailFromRecommendActivity.this, infobean
                    .getPhotos()));
        } else {
            tv_private_album.setVisibility(View.GONE);
        }
        if (IsNonEmptyUtils.isList(listPhotos)) {
            // Appending in photo order keeps grid position i matched to photoPathList index i.
            for (int i = 0; i < listPhotos.size(); i++) {
                thumbPathList.add(listPhotos.get(i).getThumbPath());
                photoPathList.add(listPhotos.get(i).getPhotoPath());// 专辑大图的地址的集合
            }
        }
    }

    private void initViewProgramCommunity() {
        if (IsNonEmptyUtils.isList(programCommuinityList)) {
            // A new adapter is built for each community response that is not empty.
            adapter = new FamousDetailListViewAdapter(FamousDetailFromRecommendActivity.this, programCommuinityList);
            lv_community.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    private void findView() {

        bg_blur = (ImageView) findViewById(R.id.bg_blur);
        headImg = (RoundedImageView) this.findViewById(R.id.iv_headPhoto);
        channame = (TextView) this.findViewById(R.id.channame);
        zhuchiren = (TextView) this.findViewById(R.id.zhuchiren);
        tv_name = (TextView) this.findViewById(R.id.tv_name);
        iv_head = (ImageView) this.findViewById(R.id.iv_head);
        weiboming = (TextView) this.findViewById(R.id.tv_weibo_id);
        tv_weibo_zhuchijiemu = (TextView) this.findViewById(R.id.tv_weibo_zhuchijiemu);
        tv_date = (TextView) this.findViewById(R.id.tv_date);
        tv_type = (TextView) this.findViewById(R.id.tv_type);
        tv_place = (TextView) this.findViewById(R.id.tv_place);
        tv_star = (TextView) this.findViewById(R.id.tv_star);
        tv_hobby = (TextView) this.findViewById(R.id.tv_hobby);
        tv_word = (TextView) this.findViewById(R.id.tv_word);
        tv_weibo = (TextView) this.findViewById(R.id.tv_weibo);
        tv_host = (TextView) this.findViewById(R.id.tv_host);
        tv_birthday = (TextView) this.findViewById(R.id.tv_birthday);
        tv_blood_type = (TextView) this.findViewById(R.id.tv_blood_type);
        tv_star_type = (TextView) this.findViewById(R.id.tv_star_type);
        tv_birth_place = (TextView) this.findViewById(R.id.tv_birth_place);
        tv_hobbies = (TextView) this.findViewById(R.id.tv_hobbies);
        tv_words = (TextView) this.findViewById(R.id.tv_words);
        tv_edit = (TextView) this.findViewById(R.id.tv_edit);
        iv_back = (ImageView) this.findViewById(R.id.iv_back);
        tv_edit.setVisibility(View.INVISIBLE);
        iv_back.setOnClickListener(this);

        lv_community = (ListView) this.findViewById(R.id.lv_community);
        gv_album = (GridView) this.findViewById(R.id.gv_album);
        tv_private_album = (FontTextView) this.findViewById(R.id.tv_private_album);

        gv_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FamousDetailFromRecommendActivity.this, PhotoActivity.class);
                // The position is sent 1-based as a string; tapping the first photo sends "1".
                intent.putExtra("position", (position + 1) + "");// 用来得到在当前专辑里点击的是哪一个
                intent.putExtra("list", (Serializable) photoPathList);// 需要传的是专辑里所有的图片
                startActivity(intent);
            }
        });

        // 节目社区的点击事件
        lv_community.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A positive BBSID opens the community page with the whole entry; otherwise the
                // entry is copied into a FindListBean and the program detail list opens.
                Integer bbsid = new Integer(programCommuinityList.get(position).getBBSID());
                if (bbsid > 0) {
                    Intent intent = new Intent(FamousDetailFromRecommendActivity.this, CommunityActivity.class);
                    intent.putExtra("commlist", (Serializable) programCommuinityList.get(position));
                    startActivity(intent);
                } else {
                    // Copies the entry field by field into the bean type that
                    // FindProgramDetailListActivity reads; the name comes from the channel name.
                    FindListBean findListBean = new FindListBean();

                    findListBean.setActor(programCommuinityList.get(position).getActor());
                    findListBean.setAudioCount(programCommuinityList.get(position).getAudioCount());
                    findListBean.setBBSFavCount(programCommuinityList.get(position).getBBSFavCount());
                    findListBean.setBBSID(programCommuinityList.get(position).getBBSID());
                    findListBean.setBBSURL(programCommuinityList.get(position).getBBSURL());
                    findListBean.setChannelID(programCommuinityList.get(position).getChannelID());
                    findListBean.setChannelName(programCommuinityList.get(position).getChannelName());
                    findListBean.setChannelRate(programCommuinityList.get(position).getChannelRate());
                    findListBean.setCommunity(programCommuinityList.get(position).getCommunity());
                    findListBean.setCloseCommunity(programCommuinityList.get(position).getCloseCommunity());
                    findListBean.setDownload(programCommuinityList.get(position).getDownload());
                    findListBean.setIsLive(programCommuinityList.get(position).getIsLive());
                    findListBean.setLatestContent(programCommuinityList.get(position).getLatestContent());
                    findListBean.setLiveUrl(programCommuinityList.get(position).getLiveUrl());
                    findListBean.setName(programCommuinityList.get(position).getChannelName());
                    findListBean.setNeedCheck(programCommuinityList.get(position).getNeedCheck());
                    findListBean.setNodeID(programCommuinityList.get(position).getNodeID());
                    findListBean.setNodePic(programCommuinityList.get(position).getNodePic());
                    findListBean.setNodePic2(programCommuinityList.get(position).getNodePic2());
                    findListBean.setPlayCount(programCommuinityList.get(position).getPlayCount());
                    findListBean.setShareUrl(programCommuinityList.get(position).getShareUrl());
                    findListBean.setStationId(programCommuinityList.get(position).getStationId());
                    // A new TypeBean is built from the entry's type ID and name, so the entry's
                    // type must be present.
                    TypeBean typeBean = new TypeBean();
                    typeBean.setID(programCommuinityList.get(position).getType().getID());
                    typeBean.setName(programCommuinityList.get(position).getType().getName());
                    findListBean.setType(typeBean);

                    Intent intent = new Intent(FamousDetailFromRecommendActivity.this,
                            FindProgramDetailListActivity.class);
                    intent.putExtra("findbean", findListBean);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled; it closes this screen.
        switch (v.getId()) {

        case R.id.iv_back:
            finish();

            break;
        }
    }

    @Override
    protected void initDataOnSuccess(String result, int code) {
        // Passes to the same parser as initDataNetOnFinish, so both result paths are handled the
        // same way.
        setData(result, code);
    }

    private void setData(String result, int code) {
        // The request code from initData selects the parser: profile or program community.
        if (code == Configs.mingZuiRecommendCode) {
            list = ParseJsonUtils.getFamouseData(result);
            if (IsNonEmptyUtils.isList(list)) {
                // Message 0 is sent only for a non-empty list, so list.get(0) in the handler has
                // an element.
                mHandler.sendEmptyMessage(0);
            }
        } else if (code == Configs.mingZuiProgramCommunityCode) {
            // fastjson maps each array element to a CommunityListBean.
            programCommuinityList = JSON.parseArray(result, CommunityListBean.class);
            if (IsNonEmptyUtils.isList(programCommuinityList)) {
                mHandler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    protected void initDataOnStart(String result, int code) {
    }

    @Override
    protected void initDataOnFailure(String failure, int code) {
    }

    @Override
    protected void initDataNetOnFinish(String result, int code) {
        // Parses the result exactly as initDataOnSuccess does.
        setData(result, code);
    }

    @Override
    protected void initDataNetOrNoCache(String result, int code) {
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs there and may
     * touch views.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            case 0:
                // Only the first profile in the response is shown.
                infobean = list.get(0);

                initView();
                break;

            case 1:
                initViewProgramCommunity();
                break;

            case 2:
                // Applies the blurred background prepared by initView.
                bg_blur.setImageDrawable(blur_drawable);
                break;

            }
        }

    };

    protected void onPause() {
        super.onPause();
        // Paired with onResume for analytics session tracking.
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Records this activity as the application's current context each time it returns to the
        // foreground.
        FMApplication.setContext(this);
    }

}
