/*
 * Shows the detail page for one presenter, taken from the FamousListBean passed in the intent
 * extra "bean". onCreate fills the profile text fields, loads the head photo, blurs a background
 * image off the main thread, and builds the photo album grid from the bean's photo list. initData
 * then asks for the presenter's program communities by user id; the response comes back through
 * the BaseActivity callbacks into setData. Both the blurred background and the community list
 * reach the views through mHandler: message 1 sets the background and message 0 installs the list
 * adapter. Tapping an album cell opens PhotoActivity, and tapping a community row opens one of two
 * screens depending on its BBSID.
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
 * 明星/主播详情页面
 */
public class FamousDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Most profile entries come in pairs: a label view such as tv_birthday and a value view such
     * as tv_date. onCreate hides both views when the bean field is empty.
     */
    private TextView tv_words ,tv_hobbies ,tv_blood_type ,tv_birth_place ,tv_star_type ,tv_birthday ,tv_host ,tv_weibo ,channame, zhuchiren,tv_name,tv_edit
            ,weiboming,tv_weibo_zhuchijiemu,tv_date
            ,tv_type,tv_place,tv_star,tv_hobby,tv_word;
    ;
    private ImageView iv_back,iv_head,bg_blur ;
    private RoundedImageView headImg;
    private ListView lv_community;
    private GridView gv_album;
    private FontTextView tv_private_album;//私密相册

    FMApplication fmapp;

    //点击图片
    private List<String> thumbPathList = new ArrayList<String>();//小图片url
    /**
     * Full-size photo URLs, handed whole to PhotoActivity when an album cell is tapped. Index i
     * matches index i in thumbPathList and listPhotos.
     */
    private List<String> photoPathList = new ArrayList<String>();//大图片url

    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private FamousListBean infobean;//传递过来的数据
    /**
     * Written by the blur worker thread or by onCreate, and read only when mHandler handles
     * message 1, so the drawable must be assigned before that message is sent.
     */
    private BitmapDrawable blur_drawable;

    private FamousDetailListViewAdapter adapter;
    /**
     * Stays null until setData parses a community response. The row click listener indexes into
     * it, and rows exist only after the adapter is built from it.
     */
    private List<CommunityListBean> programCommuinityList ;
    /**
     * Replaced in onCreate by the bean's own photo list, so this initial empty list is only a
     * default.
     */
    private List<FamousPhotosBean> listPhotos = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.famous_detail_layout);
        MobclickAgent.setScenarioType(this,MobclickAgent.EScenarioType.E_UM_NORMAL);
        fmapp = (FMApplication) getApplication();

        // The code after the null check below still reads infobean, tv_edit and iv_back, so the
        // activity expects a non-null "bean" extra.
        infobean = (FamousListBean) getIntent().getSerializableExtra("bean") ;

        // The same placeholder drawable shows while loading, for an empty URI and on failure.
        // Images are cached on disk but not in memory.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.replace)
                .showImageForEmptyUri(R.drawable.replace)
                .showImageOnFail(R.drawable.replace)
                .cacheInMemory(false).cacheOnDisk(true).build();
        imageLoader = ImageLoader.getInstance();

        tv_words = (TextView) findViewById(R.id.tv_words);
        tv_hobbies = (TextView) findViewById(R.id.tv_hobbies);
        tv_blood_type = (TextView) findViewById(R.id.tv_blood_type);
        tv_birth_place = (TextView) findViewById(R.id.tv_birth_place);
        tv_star_type = (TextView) findViewById(R.id.tv_star_type);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_host = (TextView) findViewById(R.id.tv_host);
        tv_weibo = (TextView) findViewById(R.id.tv_weibo);
        headImg = (RoundedImageView) findViewById(R.id.iv_headPhoto);
        channame = (TextView) findViewById(R.id.channame);//频道
        zhuchiren = (TextView) findViewById(R.id.zhuchiren);//名字
        tv_name = (TextView) findViewById(R.id.tv_name);//昵称
        iv_head = (ImageView) findViewById(R.id.iv_head);
        weiboming = (TextView) findViewById(R.id.tv_weibo_id);//微博名
        tv_weibo_zhuchijiemu = (TextView) findViewById(R.id.tv_weibo_zhuchijiemu);//代表节目
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_place = (TextView) findViewById(R.id.tv_place);
        tv_star = (TextView) findViewById(R.id.tv_star);
        tv_hobby = (TextView) findViewById(R.id.tv_hobby);
        tv_word = (TextView) findViewById(R.id.tv_word);
        tv_private_album = (FontTextView) findViewById(R.id.tv_private_album);
        bg_blur = (ImageView) findViewById(R.id.bg_blur) ;

        if (infobean!= null) {
            imageLoader.displayImage(infobean.getPic(),headImg,options);
            final String pic= infobean.getPic() ;
            // With a usable picture URL, the bitmap is fetched and blurred on a worker thread,
            // because fetching it can block. Without one, a bundled drawable is blurred here
            // instead.
            if(infobean != null && pic != null && !pic.equals("")){
                new Thread(){
                    public void run() {
                        ImageLoaderComm imgage=new ImageLoaderComm(FamousDetailActivity.this) ;
                        Bitmap bg=imgage.getBitmap(pic) ;
                        if(bg != null){
                            // 模糊
                            bg = BitmapUtils.toBlurMap(bg, 2);
                            blur_drawable = new BitmapDrawable(bg);
                            // The worker thread cannot touch views, so it only stores the drawable
                            // and posts message 1. mHandler then applies it on the main thread.
                            mHandler.sendEmptyMessage(1);
                        }
                    };
                }.start();
            }else{
                // The fallback is a local resource, so it is blurred on the main thread. It uses
                // the same message path, which keeps one place that sets bg_blur.
                Bitmap bg= BitmapUtils.readBitMap(this, R.drawable.bg_unlogin);
                if(bg != null){
                    // 模糊
                    bg = BitmapUtils.toBlurMap(bg, 2);
                    blur_drawable = new BitmapDrawable(bg);
                    mHandler.sendEmptyMessage(1);
                }
            }

            channame.setText(infobean.getChannelName());
            zhuchiren.setText(infobean.getName());
            tv_name.setText(infobean.getName());

            // Each block below uses the same rule: an empty or null value (TextUtils.isEmpty)
            // hides both the label and the value view, so no bare label is left on screen.
            String weiboName = infobean.getWeiboName();
            if(TextUtils.isEmpty(weiboName)){
                tv_weibo.setVisibility(View.GONE);
                weiboming.setVisibility(View.GONE);
            }else{
                weiboming.setText(weiboName);
            }

            String programName = infobean.getProgramName();
            if(TextUtils.isEmpty(programName)){
                tv_host.setVisibility(View.GONE);
                tv_weibo_zhuchijiemu.setVisibility(View.GONE);
            }else{
                tv_weibo_zhuchijiemu.setText(programName);
            }

            String birthday = infobean.getBirthday();
            if(TextUtils.isEmpty(birthday)) {
                tv_birthday.setVisibility(View.GONE) ;
                tv_date.setVisibility(View.GONE) ;
            }else{
                tv_date.setText(birthday);
            }
            String blood = infobean.getBlood();
            if(TextUtils.isEmpty(blood)){
                tv_blood_type.setVisibility(View.GONE);
                tv_type.setVisibility(View.GONE);
            }else
                tv_type.setText(blood);
            String address = infobean.getAddr();
            if(TextUtils.isEmpty(address)){
            tv_birth_place.setVisibility(View.GONE) ;
            tv_place.setVisibility(View.GONE) ;
            }else{
                tv_place.setText(address);
            }
            String star = infobean.getStar();
            if(TextUtils.isEmpty(star)){
                tv_star_type.setVisibility(View.GONE);
                tv_star.setVisibility(View.GONE);
            }else{
                tv_star.setText(star);
            }

            String fav = infobean.getFav();
            if(TextUtils.isEmpty(fav)){
                tv_hobbies.setVisibility(View.GONE);
                tv_hobby.setVisibility(View.GONE);
            }else{
                tv_hobby.setText(fav);
            }

            String des = infobean.getDes();
            if(TextUtils.isEmpty(des)){
                tv_words.setVisibility(View.GONE);
                tv_word.setVisibility(View.GONE);
            }else{
                tv_word.setText(des);
            }

            tv_edit = (TextView) findViewById(R.id.tv_edit);
            iv_back = (ImageView) findViewById(R.id.iv_back) ;
        }
        tv_edit.setVisibility(View.INVISIBLE);
        iv_back.setOnClickListener(this);

        lv_community = (ListView) findViewById(R.id.lv_community);//节目社区
        gv_album = (GridView) findViewById(R.id.gv_album);//相册

        // Starts the community request before the album is built. Its result arrives later through
        // initDataOnSuccess or initDataNetOnFinish.
        initData();
        // The grid adapter, the visibility of the album title and the URL lists all come from this
        // list. If IsNonEmptyUtils.isList rejects it, the album title is hidden and the URL lists
        // stay empty.
        listPhotos = infobean.getPhotos() ;


        if(IsNonEmptyUtils.isList(listPhotos)){

            tv_private_album.setVisibility(View.VISIBLE);
            gv_album.setAdapter(new FamousDetailAlbumAdapter(FamousDetailActivity.this, infobean.getPhotos()));
        }else{
            tv_private_album.setVisibility(View.GONE);
        }


        // Copies thumbnail and full URLs in photo order, so a tapped grid position maps to the
        // same index in photoPathList.
        if(IsNonEmptyUtils.isList(listPhotos)){
            for (int i = 0; i < listPhotos.size(); i++) {

                thumbPathList.add(listPhotos.get(i).getThumbPath()) ;
                photoPathList.add(listPhotos.get(i).getPhotoPath()) ;

            }
        }

        gv_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if(IsNonEmptyUtils.isList(photoPathList)){
                    Intent intent = new Intent(FamousDetailActivity.this,PhotoActivity.class);
                    // PhotoActivity receives a one-based position as a string. For example,
                    // tapping the first cell (position 0) sends "1".
                    intent.putExtra("position", (position + 1) + "");
                    intent.putExtra("list", (Serializable) photoPathList);
                    startActivity(intent);
                }
            }
        });
        
        lv_community.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's BBSID is turned into an Integer. A value above zero opens
                // CommunityActivity with the CommunityListBean itself. Zero or below, for example
                // "0", copies the row into a FindListBean and opens FindProgramDetailListActivity.
                if (new Integer(programCommuinityList.get(position).getBBSID()) > 0) {
                    Intent intent = new Intent(FamousDetailActivity.this, CommunityActivity.class);
                    intent.putExtra("commlist", (Serializable) programCommuinityList.get(position));
                    startActivity(intent);
                } else {

                    FindListBean bean = new FindListBean();// 把CommunityListBean
                    // 数据传递给
                    // FindListBean

                    bean.setActor(programCommuinityList.get(position).getActor());
                    bean.setAudioCount(programCommuinityList.get(position).getAudioCount());
                    bean.setBBSFavCount(programCommuinityList.get(position).getBBSFavCount());
                    bean.setBBSID(programCommuinityList.get(position).getBBSID());
                    bean.setBBSURL(programCommuinityList.get(position).getBBSURL());
                    bean.setChannelID(programCommuinityList.get(position).getChannelID());
                    bean.setChannelName(programCommuinityList.get(position).getChannelName());
                    bean.setChannelRate(programCommuinityList.get(position).getChannelRate());
                    bean.setCommunity(programCommuinityList.get(position).getCommunity());
                    bean.setCloseCommunity(programCommuinityList.get(position).getCloseCommunity());
                    bean.setDownload(programCommuinityList.get(position).getDownload());
                    bean.setIsLive(programCommuinityList.get(position).getIsLive());
                    bean.setLatestContent(programCommuinityList.get(position).getLatestContent());
                    bean.setLiveUrl(programCommuinityList.get(position).getLiveUrl());
                    // The FindListBean name is filled from the row's channel name, not from a
                    // separate name field.
                    bean.setName(programCommuinityList.get(position).getChannelName());
                    bean.setNeedCheck(programCommuinityList.get(position).getNeedCheck());
                    bean.setNodeID(programCommuinityList.get(position).getNodeID());
                    bean.setNodePic(programCommuinityList.get(position).getNodePic());
                    bean.setNodePic2(programCommuinityList.get(position).getNodePic2());
                    bean.setPlayCount(programCommuinityList.get(position).getPlayCount());
                    bean.setShareUrl(programCommuinityList.get(position).getShareUrl());
                    bean.setStationId(programCommuinityList.get(position)
                            .getStationId());
                    // The type is rebuilt as a new TypeBean from the source type's ID and name,
                    // rather than sharing the CommunityListBean's type object.
                    TypeBean type = new TypeBean();
                    type.setID(programCommuinityList.get(position).getType()
                            .getID());
                    type.setName(programCommuinityList.get(position).getType()
                            .getName());
                    bean.setType(type);

                    Intent intent = new Intent(FamousDetailActivity.this,
                            FindProgramDetailListActivity.class);
                    intent.putExtra("findbean", bean);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Created during construction of the activity on the main thread, so its messages run on the
     * main thread. Code 0 installs the community list and code 1 applies the blurred background.
     * Any other code is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initViewProgramCommunity();

                    break;
                case 1:
                    bg_blur.setImageDrawable(blur_drawable);
                    break;
            }
        }
    };

    /**
     * Builds a new adapter from the whole programCommuinityList on each call. If the list is empty
     * or null, the ListView keeps whatever adapter it already had.
     */
    private void initViewProgramCommunity()
    {
        if(IsNonEmptyUtils.isList(programCommuinityList)){
            adapter = new FamousDetailListViewAdapter(FamousDetailActivity.this, programCommuinityList);
            lv_community.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Without a network connection, only a toast is shown. No request is made, so
     * programCommuinityList stays null and the community list stays empty.
     */
    private void initData()
    {
        if (IsNonEmptyUtils.isNet(this)) {// 当前有网
            // The request URL is Configs.Url_MingZuiProgramCommunity followed directly by the
            // presenter's user id. RequestData also gets that URL with "get" appended, plus the
            // request code that setData checks.
            String programCommunityUrl = new StringBuilder(Configs.Url_MingZuiProgramCommunity).append(infobean.getUserId()).toString() ;
            RequestData(programCommunityUrl, programCommunityUrl + "get", Configs.mingZuiProgramCommunityCode);

        } else {// 当前无网状态
            UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
        }
    }

							/******业务逻辑代码分割线****/


    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, and it closes the page.
        switch (v.getId())
        {
            case R.id.iv_back:
                finish();
                break;


        }

    }
    @Override
    protected void initDataOnSuccess(String result, int code) {
        setData(result, code);
    }

    /**
     * Only responses tagged with mingZuiProgramCommunityCode are handled. Any other code is
     * ignored.
     */
    private void setData(String result, int code) {
        if (code == Configs.mingZuiProgramCommunityCode)
        {
            // The response is parsed with fastjson into CommunityListBean objects. This assignment
            // replaces the list the click listener reads, and message 0 is posted only when the
            // parsed list passes IsNonEmptyUtils.isList.
            programCommuinityList = JSON.parseArray(result,CommunityListBean.class);
            if (IsNonEmptyUtils.isList(programCommuinityList))
            {
                mHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * The start, failure and no-cache callbacks are left empty, so a failed request leaves the
     * page without a community list and shows no message.
     */
    @Override
    protected void initDataOnStart(String result, int code) {

    }

    @Override
    protected void initDataOnFailure(String failure, int code) {

    }

    @Override
    protected void initDataNetOnFinish(String result, int code) {
        setData(result, code);
    }

    @Override
    protected void initDataNetOrNoCache(String result, int code) {

    }


    @Override
    protected void onPause() {
        super.onPause();
        // onPause and onResume each report to MobclickAgent, as a matching pair.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // On each resume, this activity is also handed to FMApplication.setContext.
        FMApplication.setContext(this);
    }
}
