/*
 * Builds a bottom popup holding a grid of share targets, and when an item is tapped it updates the
 * user's credit points and then sends the current ShareModel through Umeng's ShareAction to QQ,
 * Sina Weibo (after an editable text dialog) or WeChat. The grid position picks the route in
 * share(), and TYPE picks the wording in every route. initShareParams must supply a non-null model
 * before an item is tapped, since the share methods read it directly. Share results come back to
 * umShareListener as toasts, and point changes are posted to mHandler so their toast shows after
 * toDealWithSum returns.
 */
package com.bradenia.jiting.jwzt.sharesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.bean.CreditRuleBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.dbuntils.CreditRuleDBuser;
import com.bradenia.jiting.jwzt.untils.AnimationUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class SharePopupWindow extends PopupWindow  {

	private Activity mActivity;
	private ShareModel mShareModel;
	private UMShareListener mUMShareListener;
	private SHARE_MEDIA share_media;
	/**
	 * Editable field of the Weibo dialog; its final content is what sinaweibo later reads through
	 * mShareModel.getText().
	 */
	private EditText tv;
	/**
	 * Keeps its value between dialogs, so a TYPE not handled in share() reuses the previous text,
	 * or null the first time.
	 */
	private String text = null;
    /**
     * Selects the wording and media in every share method; only 1 to 6 and 10 are handled, and any
     * other value builds no ShareAction content and sends nothing.
     */
    private int TYPE;
    /**
     * May be null; a user counts as logged in only when the checked field is non-null and not the
     * literal string "null".
     */
    private LoginResultBean loginbean;
    private Context context;
    public SharePopupWindow(Context cx, int types,LoginResultBean logins) {
        this.context = cx;
        // The Context must be an Activity because ShareAction is built from mActivity; any other
        // Context makes this cast throw ClassCastException.
        this.mActivity=(Activity)cx;
        this.TYPE = types;
        this.loginbean=logins;
        initPlatforms();
    }

    /**
     * Filled once by initPlatforms in SHARE_MEDIA.values() declaration order, so the fixed indexes
     * used in sinaweibo (0) and weixinbo (2 and 3) depend on that order.
     */
    public ArrayList<SnsPlatform> platforms=new ArrayList<SnsPlatform>();
    
    /**
     * Dimming overlay inside the popup layout; it is faded in when the window is set up and faded
     * out on both dismiss paths.
     */
    View viewtask;

    private void initPlatforms() {
    
        // Clearing first keeps a repeated call from adding each platform twice.
        platforms.clear();
        for(SHARE_MEDIA e: SHARE_MEDIA.values()){
            // Platforms are matched by their enum name text, so only the four listed names are
            // kept and GENERIC is excluded explicitly.
            if(!e.toString().equals(SHARE_MEDIA.GENERIC.toString())){
            	if(e.toString().equals("WEIXIN") || e.toString().equals("WEIXIN_CIRCLE") 
        				||e.toString().equals("QQ")|| e.toString().equals("SINA")){
            	platforms.add(e.toSnsPlatform());
        	}
            }
           
        }
    }
    
    public UMShareListener getUMShareListener() {
		return mUMShareListener;
	}

	public void setUMShareListener(UMShareListener umShareListener) {
		this.mUMShareListener = umShareListener;
	}

    /**
     * 显示分享窗口
     */
    public void showShareWindow() {
        // Sets up the content, size, focus and animation only; displaying the window is done by
        // whoever calls showAtLocation or showAsDropDown.
        View view = LayoutInflater.from(context).inflate(R.layout.share_layout, null);
		GridView gridView = (GridView) view.findViewById(R.id.share_gridview);
		viewtask = view.findViewById(R.id.viewtask);
        ShareAdapter adapter=new ShareAdapter(context);      
        gridView.setAdapter(adapter);
       // An empty BitmapDrawable gives the popup a background, which PopupWindow needs on older
       // Android versions for outside touches and the back key to dismiss it.
       this.setBackgroundDrawable(new BitmapDrawable());
        this.setContentView(view);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Focusable so the popup receives key events and outside taps while open.
        this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		AnimationUtils.showAlpha(viewtask);
		// Tapping the dim overlay closes the popup without sharing.
		viewtask.setOnClickListener(new hideAlphaClick(this));
		gridView.setOnItemClickListener(new ShareItemClickListener(this));
    }
    
    private class hideAlphaClick implements View.OnClickListener{
		private PopupWindow pop;
		
		public hideAlphaClick(PopupWindow pop) {
			this.pop = pop;
		}
		@Override
		public void onClick(View v) {
			pop.dismiss();
			AnimationUtils.hideAlpha(viewtask);
		}
	}
    
    private class ShareItemClickListener implements AdapterView.OnItemClickListener{
		private PopupWindow pop;
		
		public ShareItemClickListener(PopupWindow pop) {
			this.pop = pop;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Sharing runs before dismiss, so the Weibo dialog opened for position 3 appears while
			// the popup is closing.
			share(position);
			pop.dismiss();
			AnimationUtils.hideAlpha(viewtask);
		}
	}

    private void share(int position) {
    	// Every tap first tries the "firstShare" rule with a toast. If that rule applied,
    	// "shareContent" is still updated but with ss=0, so it changes points silently and does
    	// not advance its done counter; otherwise "shareContent" runs with its own toast.
    	boolean result=toDealWithSum("firstShare", 1);
		if(result){
			toDealWithSum("shareContent", 0);
		}else{
			toDealWithSum("shareContent", 1);
		}
	// Grid positions: 2 goes to QQ, 3 opens the editable Weibo dialog, and every other position
	// goes to weixinbo.
	if(position==2){//QQ分享
    	qqweibo();
    } else if (position == 3) {//调用评论自定义分享
		View convertView = View.inflate(this.context, R.layout.sharecomm, null);
		final Dialog dialog = new Dialog(this.context, R.style.sharedialog);
		dialog.setContentView(convertView);
		dialog.show();
		tv = (EditText) convertView.findViewById(R.id.et_content);
		// The prefilled dialog text: types 1, 2 and 4 share one template, 3, 5 and 10 add their
		// own lead-in, and 6 uses a fixed download message that reads nothing from mShareModel.
		switch (TYPE) {
		case 1:
			text = "【"+ mShareModel.getTitle() + "】懂你的好声音，你懂的小世界！#即听FM#，点击【" + mShareModel.getUrl() + "】发现更多！";
			break;
		case 2:
			text = "【"+ mShareModel.getTitle() + "】懂你的好声音，你懂的小世界！#即听FM#，点击【" + mShareModel.getUrl() + "】发现更多！";
			break;
		case 3:
			text = "这里很精彩【" + mShareModel.getTitle() + "】懂你的好声音，你懂的小世界！#即听FM#，点击【" + mShareModel.getUrl() + "】发现更多！";
			break;
		case 4:
			text ="【"+ mShareModel.getTitle() + "】懂你的好声音，你懂的小世界！#即听FM#，点击【" + mShareModel.getUrl() + "】发现更多！";
			break;
		case 5:
			text = "我正在听【" + mShareModel.getTitle() + "】懂你的好声音，你懂的小世界！#即听FM#，点击【" + mShareModel.getUrl() + "】发现更多！";
			break;
		case 6:
			text = "懂你的好声音，你懂的小世界。海量音频节目、多彩社区互动，与最爱的明星主播零距离，点击下载#即听FM#【http://download.station.example/download.shtml】，发现更多！";
			break;
		case 10:
			text = "聚焦【" + mShareModel.getTitle() + "】懂你的好声音，你懂的小世界！#即听FM#，点击【" + mShareModel.getUrl() + "】发现更多！";
			break;
		default:
			break;
		}
		tv.setText(text);
		convertView.findViewById(R.id.pinglun_quxiao).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		convertView.findViewById(R.id.pinglun_tijiao).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog text is copied into the model here because sinaweibo reads the title
				// and text from mShareModel.getText(). Edits typed into tv are read back here.
				mShareModel.setText(tv.getText().toString());
				sinaweibo();
				dialog.dismiss();
			}
		});
    }else{//微信分享
    	weixinbo(position);
    }
   }	
  
	/** 
	* 初始化分享数据
	*/
	public void initShareParams(ShareModel mShareModel) {
		// A null model is ignored, so the previously set model, if any, stays in use.
		if(mShareModel != null) {
			this.mShareModel = mShareModel;
		}
	}
	
	/**
	 * Maps a grid position to a platform name: 0 Wechat, 1 WechatMoments, 2 QQ, 3 SinaWeibo, 4
	 * QZone, 5 ShortMessage; any other position gives an empty string.
	 */
	private String getPlatform(int position) {
		String platform = "";
		switch (position) {
		case 0:
			platform = "Wechat";
			break;
		case 1:
			platform = "WechatMoments";
			break;
		case 2:
			platform = "QQ";
			break;
		case 3:
			platform = "SinaWeibo";
			break;
		case 4:
			platform = "QZone";
			break;	
		case 5:
			platform = "ShortMessage";
			break;
		default:
			break;
		}
		return platform;
	}
    
	public void qqweibo() {
		// QQ is chosen by enum constant directly rather than through the platforms list.
		share_media= SHARE_MEDIA.QQ;
		ShareAction shareAction=new ShareAction(mActivity);
		switch (TYPE) {
		case 1:
			// Only TYPE 1 fills a ShareContent object directly (mTitle and mText) instead of using
			// withTitle and withText; the image and target URL are still added through the action.
			ShareContent content = new ShareContent();  
		  content.mTitle ="【"+mShareModel.getTitle()+"】懂你的好声音，你懂的小世界！#即听FM#，点击"+mShareModel.getUrl()+"发现更多！";  
		  content.mText = mShareModel.getLanmuname();
		  shareAction.setShareContent(content);
		  UMImage image1 = new UMImage(context, mShareModel.getImageUrl());
		  shareAction.withMedia(image1);
		  shareAction.withTargetUrl(mShareModel.getUrl());
		  shareAction.setPlatform(share_media).setCallback(umShareListener).share();
		  break;
		case 2:
			shareAction.withTitle("【"+mShareModel.getTitle()+"】懂你的...");
			shareAction.withText(mShareModel.getPinlvname());
			UMImage image2 = new UMImage(context, mShareModel.getImageUrl());
			shareAction.withMedia(image2);
			shareAction.withTargetUrl(mShareModel.getUrl());
	    	shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;	
		case 3:
			shareAction.withTitle("这里很精彩【"+mShareModel.getTitle()+"】懂你的...");
			shareAction.withText(mShareModel.getPinlvname());
			UMImage image3 = new UMImage(context, mShareModel.getImageUrl());
			shareAction.withMedia(image3);
			shareAction.withTargetUrl(mShareModel.getUrl());
	    	shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;	
		case 4:
			 // For a logged-in user the share link gets "&ShareUserId=" plus the user ID, e.g. a
			 // URL ending "?id=7" becomes "?id=7&ShareUserId=42" for user 42.
			 if(loginbean!=null&&loginbean.getUserID()!=null&&!loginbean.getUserID().equals("null")){//已经登录
				 shareAction.withTitle("【"+mShareModel.getTitle()+"】懂你的好声音，你懂的小世界！#即听FM#，点击"+mShareModel.getUrl()+"&ShareUserId="+loginbean.getUserID()+"发现更多！");
			 }else{
				 shareAction.withTitle("【"+mShareModel.getTitle()+"】懂你的好声音，你懂的小世界！#即听FM#，点击"+mShareModel.getUrl()+"发现更多！");
			 }
			shareAction.withText(mShareModel.getDestrtion());
			UMImage image4;
			// A blank image URL, after trimming spaces, is replaced by the fixed logo image so the
			// share still carries a picture.
			if(mShareModel.getImageUrl().trim().equals("")){
				image4 =new UMImage(context, "http://static.station.example/a_images/jiting-logo.png");
			}else{
				image4 =new UMImage(context, mShareModel.getImageUrl());
			}
			shareAction.withMedia(image4);
			shareAction.withTargetUrl(mShareModel.getUrl());
			 // This second withTargetUrl call replaces the one set just above, so the link finally
			 // used is the one chosen by the login check.
			 if(loginbean!=null&&loginbean.getUserID()!=null&&!loginbean.getUserID().equals("null")){//已经登录
				 shareAction.withTargetUrl(mShareModel.getUrl()+"&ShareUserId="+loginbean.getUserID());
			 }else{
				 shareAction.withTargetUrl(mShareModel.getUrl());
			 }
	    	shareAction.setPlatform(share_media).setCallback(umShareListener).share();
		  break;
		case 5:
			shareAction.withTitle("我正在听【"+mShareModel.getTitle()+"】懂你的好声音...");
			shareAction.withText("示例传媒");
			UMImage image51 = new UMImage(context, mShareModel.getImageUrl());
			shareAction.withMedia(image51);
			shareAction.withTargetUrl(mShareModel.getUrl());
	    	shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;
		case 6:
			// TYPE 6 uses no model fields: a fixed text, logo, title and download link.
			shareAction.withText("示例传媒");
			UMImage image6 = new UMImage(context, "http://static.station.example/a_images/jiting-logo.png");
			shareAction.withMedia(image6);
			shareAction.withTitle("懂你的好声音，你懂的小世界。海量音频节目...");
			shareAction.withTargetUrl("http://download.broadcast.example/download.shtml");
	    	shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;
			case 10:
			shareAction.withTitle("聚焦【"+mShareModel.getTitle()+"】...");
			shareAction.withText(mShareModel.getDestrtion());
			UMImage image10 = new UMImage(context, mShareModel.getImageUrl());
			shareAction.withMedia(image10);
			shareAction.withTargetUrl(mShareModel.getUrl());
	    	shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;
		default:
	  	 break;
		}
		
	}

	
	public void sinaweibo() {
		// Weibo is taken from the platforms list at index 0 rather than by constant.
		share_media =platforms.get(0).mPlatform;
		ShareAction shareAction=new ShareAction(mActivity);
		switch (TYPE) {
		case 1:
			// In this method the title, and for some types the text, comes from getText(), which
			// the dialog's submit button has just filled with the user's edited text.
			shareAction.withTitle(mShareModel.getText());
			shareAction.withText(mShareModel.getText());
			UMImage image11 = new UMImage(context, mShareModel.getImageUrl());
			shareAction.withMedia(image11);
			shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;
		case 2:
			shareAction.withTitle(mShareModel.getText());
			UMImage image22 = new UMImage(context, mShareModel.getImageUrl());
			shareAction.withMedia(image22);
			shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;
		case 3:
			shareAction.withTitle(mShareModel.getText());
			shareAction.withText(mShareModel.getPinlvname());
			UMImage image33 = new UMImage(context, mShareModel.getImageUrl());
			shareAction.withMedia(image33);
			shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;
		case 4:
			shareAction.withTitle(mShareModel.getText());
			shareAction.withText(mShareModel.getText());
			UMImage image44;
			// Same blank-image fallback to the logo as in the QQ and WeChat routes.
			if(mShareModel.getImageUrl().trim().equals("")){
				image44 =new UMImage(context, "http://static.station.example/a_images/jiting-logo.png");
			}else{
				image44 =new UMImage(context, mShareModel.getImageUrl());
			}
			shareAction.withMedia(image44);
			if(loginbean!=null&&loginbean.getUserID()!=null&&!loginbean.getUserID().equals("null")){//已经登录
			  }else{
			  }
			shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;
		case 5:
			shareAction.withTitle(mShareModel.getText());
			shareAction.withText("示例传媒");
			UMImage image55 = new UMImage(context, mShareModel.getImageUrl());
			shareAction.withMedia(image55);
			// Only types 5 and 6 attach a target URL on Weibo; the other types carry the link only
			// inside the edited text.
			shareAction.withTargetUrl(mShareModel.getUrl());
			shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;
		case 6:
			shareAction.withText("示例传媒");
			UMImage image66 = new UMImage(context, "http://static.station.example/a_images/jiting-logo.png");
			shareAction.withMedia(image66);
			shareAction.withTitle(mShareModel.getText());
			shareAction.withTargetUrl("http://download.broadcast.example/download.shtml");
			shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;
		case 10:
			shareAction.withText(mShareModel.getText());
			UMImage image1010 = new UMImage(context, mShareModel.getImageUrl());
			shareAction.withMedia(image1010);
			shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;
		default:
	  	 break;
		}
		
	}
	
	
    public void weixinbo(int position){
    	// Position 0 picks platforms index 2 and position 1 picks index 3; any other position
    	// leaves share_media as the previous share set it, or null if none has run yet.
    	if(position==0){
			share_media =platforms.get(2).mPlatform;
		}else if(position==1){
			share_media =platforms.get(3).mPlatform;
		}
		ShareAction shareAction=new ShareAction(mActivity);
		switch (TYPE) {
		case 1:
			shareAction.withTitle("【"+mShareModel.getTitle()+"】| 即听FM");
			shareAction.withText(mShareModel.getLanmuname());
			UMImage image4 = new UMImage(context, mShareModel.getImageUrl());
			shareAction.withMedia(image4);
			shareAction.withTargetUrl(mShareModel.getUrl());
			shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;
		case 2:
			shareAction.withTitle("【"+mShareModel.getTitle()+"】| 即听FM");
			shareAction.withText(mShareModel.getPinlvname());
			UMImage image5 = new UMImage(context, mShareModel.getImageUrl());
			shareAction.withMedia(image5);
			shareAction.withTargetUrl(mShareModel.getUrl());
			shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;
		case 3:
			// WeChat titles use the "【title】| 即听FM" form, with lead-ins only for types 3 and 5.
			shareAction.withTitle("嗨！我正在【"+mShareModel.getTitle()+"】| 即听FM");
			shareAction.withText(mShareModel.getPinlvname());
			UMImage image6 = new UMImage(context, mShareModel.getImageUrl());
			shareAction.withMedia(image6);
			shareAction.withTargetUrl(mShareModel.getUrl());
			shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;
		case 4:
			System.out.println("huodong"+mShareModel.getImageUrl());
			shareAction.withTitle("【"+mShareModel.getTitle()+"】| 即听FM");
			shareAction.withText(mShareModel.getDestrtion());
			UMImage image7;
			if(mShareModel.getImageUrl().trim().equals("")){
				image7 =new UMImage(context, "http://static.station.example/a_images/jiting-logo.png");
			}else{
				image7 =new UMImage(context, mShareModel.getImageUrl());
			}
			shareAction.withMedia(image7);
			shareAction.withTargetUrl(mShareModel.getUrl());
			// Same logged-in ShareUserId suffix as the QQ route; this call replaces the target URL
			// set just above.
			if(loginbean!=null&&loginbean.getUserID()!=null&&!loginbean.getUserID().equals("null")){//已经登录
				 shareAction.withTargetUrl(mShareModel.getUrl()+"&ShareUserId="+loginbean.getUserID());
			  }else{
				 shareAction.withTargetUrl(mShareModel.getUrl());
			  }
			shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;
		case 5:
			shareAction.withTitle("嗨！我正在听【"+mShareModel.getTitle()+"】| 即听FM");
			shareAction.withText("示例传媒");
			UMImage image8 = new UMImage(context, mShareModel.getImageUrl());//缩略图
			shareAction.withMedia(image8);
			shareAction.withTargetUrl(mShareModel.getUrl());
			shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;
		case 6:
			shareAction.withText("示例传媒");
			UMImage image9 = new UMImage(context, "http://static.station.example/a_images/jiting-logo.png");
			shareAction.withMedia(image9);
			shareAction.withTitle("懂你的好声音，你懂的小世界。海量音频节目、多彩社区互动，与最爱...");
			shareAction.withTargetUrl("http://download.broadcast.example/download.shtml");
			shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;
		case 10:
			System.out.println("titlestsss"+mShareModel.getTitle()+"=="+mShareModel.getDestrtion()+"=="+mShareModel.getUrl()+"=="+mShareModel.getImageUrl());
			System.out.println("titlestsss"+mShareModel.getTitle());
			System.out.println("titlestsss"+mShareModel.getImageUrl());
			shareAction.withTitle("【"+mShareModel.getTitle()+"】| 即听FM");
			shareAction.withText(mShareModel.getDestrtion());
			UMImage image10 = new UMImage(context, mShareModel.getImageUrl());
			shareAction.withMedia(image10);
			shareAction.withTargetUrl(mShareModel.getUrl());
			shareAction.setPlatform(share_media).setCallback(umShareListener).share();
			break;
		default:
	  	 break;
		}		
		
	}
    
    /**
     * Callback handed to every ShareAction here; it turns the platform's result into a success,
     * failure or cancel toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat","platform"+platform);
			UserToast.toSetToast(context, "分享成功");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			UserToast.toSetToast(context, "分享失败");
			// The throwable may be null, so its message is logged only when one is present.
			if(t!=null){
				Log.d("throw","throw:"+t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			UserToast.toSetToast(context, "分享取消");
		}
	};
	/**
	 * Created without an explicit Looper, so it runs on the thread that built this popup. Messages
	 * with what=40 show the point change, such as "+5", as an image toast.
	 */
	Handler mHandler = new Handler(){
		public void dispatchMessage(android.os.Message msg) {
			// The base dispatch runs first, then the what=40 case is handled here directly rather
			// than in handleMessage.
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 40:
				UserToast.showImageToast(context,msg.obj.toString());
				break;
			default:
				break;
			}
		
		};
	};
	@SuppressLint("UseValueOf")
	public boolean toDealWithSum(String s,int ss){
		boolean flag=false;
		// Nothing happens for a guest (null bean, or a point value that is null or "null"), and
		// the method returns false.
		if(loginbean!=null&&loginbean.getPoint()!=null&&!loginbean.getPoint().equals("null")){//已经登录
			CreditRuleDBuser creditru = new CreditRuleDBuser(context);
			// Only the first record returned for this rule key is used; no record means false.
			List<CreditRuleBean> creru = creditru.listByUserId(s);
			if(creru!=null&&creru.size()>0){//数据库有该条记录
				// These values are converted to int. A value that is not numeric makes new Integer
				// throw NumberFormatException.
				int alearydone = new Integer(creru.get(0).getDone()).intValue();
				int ydone = new Integer(creru.get(0).getAlreadyDone()).intValue();
				int maxtime = new Integer(creru.get(0).getMaxTime()).intValue();
				// The rule applies only while maxTime exceeds done plus alreadyDone. Example:
				// done=1, alreadyDone=0, maxTime=3 gives 3 > 1, so it applies; once the two add up
				// to 3 it stops.
				if(maxtime > ydone + alearydone){
					String rewardtype = creru.get(0).getRewardType();
					int point = new Integer(loginbean.getPoint()).intValue();
					int rewardnum = new Integer(creru.get(0).getRewardNum()).intValue();
					// Reward type "1" adds rewardNum and any other type subtracts it. Example:
					// point "20", rewardNum 5, ss=1 gives point 25, toast "+5" and done 1→2.
					if(rewardtype.equals("1")){
						point += rewardnum;
						// With ss=0 the points still change but no toast is sent and done is not
						// moved, so the stored count stays the same.
						if(ss!=0){
							Message msg =new Message();
							msg.what = 40;
							msg.obj = "+"+rewardnum;
							mHandler.sendMessage(msg);
							alearydone+=1;
						}
					}else{
						point -= rewardnum;
						if(ss!=0){
							Message msg =new Message();
							msg.what = 40;
							msg.obj = "-"+rewardnum;
							mHandler.sendMessage(msg);
							// A deduction lowers the done count by one, which gives back one use
							// toward maxTime.
							alearydone-=1;
						}
					}
					// The new point total is written back to the shared login bean as a string, so
					// later calls in this popup see it.
					loginbean.setPoint(point+"");
					// The record is saved with done plus alreadyDone combined, e.g. 2 + 0 = 2 in
					// the example above.
					creditru.update(creru.get(0), alearydone + ydone);
					flag=true;
				}
			}
		}
		return flag;
	}
}
