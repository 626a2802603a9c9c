/*
 * Holds the app's shared settings as public static fields on one class. It keeps storage paths
 * under the external-storage root, request URL templates for the content, community and live-chat
 * services, and integer codes that tag requests, results and play-screen types. It also keeps
 * mutable playback and session state. The templates are joined by string concatenation when the
 * class loads, in textual order, from getStorage and Base_Url. Templates with %s slots are filled
 * by position, while those ending in '=' expect a value appended. The non-final fields can be
 * written from anywhere, so every write changes what every other reader sees.
 */
package com.bradenia.jiting.jwzt.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;

import com.bradenia.jiting.jwzt.bean.FindDetailBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The suppression lets hard-coded storage path literals such as DOWNLOAD_PATH_NAME pass the
 * SdCardPath lint check.
 */
@SuppressLint("SdCardPath")
public class Configs {

	
	/**
	 * Concatenating with an empty string turns the File from getExternalStorageDirectory into its
	 * path text. It is read once, when the class first loads, and the three cache paths below
	 * inherit that snapshot. Those paths must stay below this line, because a static initializer
	 * may not name a field declared after it.
	 */
	public static String getStorage=Environment.getExternalStorageDirectory()+"";
	/**
	 * 数据缓存
	 * */
	public static String FileCache=getStorage+"/heibeijitong/diskcache";
	/*
	 * 缓存图片
	 * */
	public static String FileCache_imgs=getStorage+"/heibeijitong/images";
	/*
	 * 缓存广告图片
	 * */
	public static String FileCache_guangao_imgs=getStorage+"/heibeijitong/guangao/images/";
	/*
	 * 清理缓存
	 * */
	public static String FileCache_imgs_untils="/heibeijitong/images";
	
	
	/**
	 * Unlike the cache paths above, this is a fixed literal and does not depend on getStorage.
	 */
	public static String DOWNLOAD_PATH_NAME="data/data/com.bradenia.jiting.jwzt";
	
	/**
	 * Base_Url ends with a slash, and most templates append a path without one. Every template
	 * built from it copies its value during class loading, so assigning a new Base_Url later
	 * changes none of them.
	 */
	public static String Base_Url="http://app.radio.example/";
	/**
	 * The resource's own URL is appended after downloadUrl=. Any ? or & inside it would be read as
	 * extra parameters of this request unless it is encoded.
	 */
	public static String Base_img = Base_Url+"bvradio_app/service/downloadResourceService?type=1&downloadUrl=";
	/**
	 * The user id is appended directly after the trailing userId=.
	 */
	public static String   Base_jifenjiemian="http://bbs.radio.example:81/bvRadioBBS//credit/v_info.jspx?userId=";
	/**
	 * An id is appended after JWZTID=. Unlike the home lists, this template adds no terminalType.
	 */
	public static String  Base_TuiSong_jpush ="http://app.radio.example/bvradio_app/service/cms?functionName=getJPushRecommend&JWZTID=";	
	/**
	 * The attr in the query matches arrt_scroll_img further down, and each home list pairs the
	 * same way: 110 with arrt_home_live, 120 with arrt_guess_like, and 130 to 180 with their arrt_
	 * fields. Changing the number in one place without the other breaks that pairing.
	 */
	public static String Url_Home_Scroll_img=Base_Url+ "bvradio_app/service/cms?functionName=getRecommend&attr=100"+
			"&terminalType=android";	
	public static String Url_Home_live=Base_Url+"bvradio_app/service/cms?functionName=getRecommend&attr=110"+
			"&terminalType=android";	
	public static String Url_Home_Guess_like=Base_Url+"bvradio_app/service/cms?functionName=getRecommend&attr=120"+
			"&terminalType=android";	
	/**
	 * The single slot takes the typeID. isRandom=1 and pageSize=3 are fixed, so callers choose
	 * only the type.
	 */
	public static String Url_Guess_typeid = Base_Url+ "/bvradio_app/service/cms?functionName=getNodeInfoRecommend&typeID=%s&isRandom=1&isBBS=0&pageSize=3";
	//小编推荐
	public static String Url_Home_Xiao_recommend=Base_Url+"bvradio_app/service/cms?functionName=getRecommend&attr=130"+
			"&terminalType=android";	
	//小编推荐-横图
	public static String Url_Home_Xiao_hengtu= Base_Url+ "bvradio_app/service/cms?functionName=getRecommend&attr=140"+
			"&terminalType=android";

	public static String Url_Home_shequ=Base_Url+"bvradio_app/service/cms?functionName=getRecommend&attr=150"
			+"&terminalType=android";
	public static String Url_Home_shequ_tuiguang=Base_Url+"bvradio_app/service/cms?functionName=getRecommend&attr=160"+
			"&terminalType=android";	
	public static String Url_Home_jingpinboke=Base_Url+"bvradio_app/service/cms?functionName=getRecommend&attr=170"+
			"&terminalType=android";	
	/**
	 * Built from a full literal host rather than Base_Url, so editing Base_Url does not move it.
	 */
	public static String Url_Advers = "http://app.radio.example/bvradio_app/service/cms?functionName=getAd";

	public static String Url_Home_mingzuixiu=Base_Url+"bvradio_app/service/cms?functionName=getRecommend&attr=180"+
			"&terminalType=android";
	/**
	 * Takes no parameters and asks for the full station list for the android terminal.
	 */
	public static String Url_Radio_Station = Base_Url+"bvradio_app/service/cms?functionName=getStation&terminalType=android";
	/**
	 * Its attr=400 equals attr_radiostatioRecommand further down.
	 */
	public static String Url_Radio_Recommand ="http://app.radio.example/bvradio_app/service/cms?functionName=getRecommendLiveInfo&attr=400";
	/**
	 * The station id is appended after stationID=. The template on the next line calls the same
	 * function keyed by channelID instead.
	 */
	public static String Url_Radio_frequency= Base_Url+"bvradio_app/service/cms?functionName=getChannel&terminalType=android&stationID=";
	public static String Url_Radio_frequencyFromRecommend=Base_Url+"bvradio_app/service/cms?functionName=getChannel&terminalType=android&channelID=";
	/**
	 * Two slots, in order: the channel id, then the value sent as curdate. The date's format is
	 * whatever the caller passes.
	 */
	public static String Url_Radio_Program=
			Base_Url+"bvradio_app/service/LIVE?functionName=getCurrentChannel&terminalType=android&channelId=%s&curdate=%s";
	/**
	 * One slot, the channel id. It asks for the program playing now, while Url_Radio_Program asks
	 * by date.
	 */
	public static String Url_Radio_LiveProgram=Base_Url+"bvradio_app/service/LIVE?functionName=getCurrentProgram&terminalType=android&channelId=%s";
	/**
	 * The find section steps down three levels: this list of types, then Url_find_twos with a
	 * typeID appended, then Url_find_three for one node's items.
	 */
	public static String Url_find= Base_Url+"bvradio_app/service/cms?functionName=getType&terminalType=android";//发现-栏目信息
//发现-发现二级页面信息
	public static String Url_find_twos= Base_Url+"bvradio_app/service/cms?functionName=getNodeInfo&terminalType=android&typeID=";
	/**
	 * Five slots in this order: nodeID, IMEI, size, version, page. Passing the page before the
	 * size, for example, would send the page number as the page size.
	 */
	public static String Url_find_three= Base_Url+"bvradio_app/service/cms?nodeID=%s&userId=&functionName=getVod" +
			"&IMEI=%s&size=%s&terminalType=android&version=%s&page=%s";
    /**
     * nodeAttr=101 is fixed in the query, and the node id is appended after nodeID=.
     */
    public static String Url_find_FromRecommendThree= Base_Url+"bvradio_app/service/cms?functionName=getNodeInfo&terminalType=android&nodeAttr=101&nodeID=";
	/**
	 * Two slots: nodeID first, then fileID.
	 */
	public static String Url_find_paly= Base_Url+"bvradio_app/service/cms?functionName=getVod&terminalType=android&"
			+"nodeID=%s&fileID=%s";
	
	//评论列表
	public static String Url_messageBoard= "http://bbs.radio.example:81/bvRadioBBS/phoneGetMessages.jspx?userID=%s&id=%s&type=1&terminalType=android&size=%s&currentPage=%s";
	//评论列表加载更多
	public static String Url_messageBoardMore= "http://bbs.radio.example:81/bvRadioBBS/phoneGetMessages.jspx?terminalType=android&userID=%s&id=%s&type=1&startID=%s&size=%s";
	//活动列表
	public static String Url_Activitys_Huodong= Base_Url+
			"bvradio_app/service/BBS?functionName=getActive&terminalType=android&bbsID=&type=&time=&size=%s&page=%s&atom=0";
	//大活动列表
	public static String Url_Activitys_big_Huodong= Base_Url+
			"bvradio_app/service/BBS?functionName=getActive&terminalType=android&bbsID=1&type=&time=&size=%s&page=%s&atom=0";
	/**
	 * Three slots: size, page, then channelID.
	 */
	public static String Url_ACTIVIVITY_CHANNEL_FILTER= Base_Url+
			"bvradio_app/service/BBS?functionName=getActive&terminalType=android&size=%s&page=%s&channelID=%s&atom=0";
	/**
	 * The same request as the channel filter, with the time value in the third slot instead of a
	 * channel.
	 */
	public static String Url_ACTIVIVITY_LIFETIME_FILTER= Base_Url+
			"bvradio_app/service/BBS?functionName=getActive&terminalType=android&size=%s&page=%s&time=%s&atom=0";
	/**
	 * The activity id is appended after activeID=, so this fetches a single activity rather than a
	 * page.
	 */
	public static String Url_Activity_FromRecommend= Base_Url+"bvradio_app/service/BBS?functionName=getActive&terminalType=android&activeID=";
	//登录
	public static String  Url_logins=Base_Url+
			"bvradio_app/service/BBS?functionName=login&terminalType=android&openID=xcxxvxcv&type=1" +
			"&password=%s&vpassword=%s&phoneNum=%s&IMEI=%s";
	/**
	 * Four slots in order: name, password, vPassword, phoneNum.
	 */
	public static String  Url_register=Base_Url+
			"bvradio_app/service/BBS?functionName=regUser&terminalType=android&" +
			"name=%s&password=%s&vPassword=%s&phoneNum=%s";
	//社区推荐列表	
	public static String Url_Community_Recomm="http://app.radio.example/bvradio_app/service/cms?functionName=getRecommend&attr=200";
	//社区列表
	public static String Url_Community= Base_Url+
			"bvradio_app/service/cms?functionName=getNodeInfo&terminalType=android&isBBS=1&pageSize=%s&currentPage=%s";
	
	/**
	 * Five slots: bbsID, userId, time, IMEI, version. size=100 and page=0 are fixed, so it asks
	 * only for the first page of up to 100 activities.
	 */
	public static String Url_HuoDongActiviy= Base_Url+
			"bvradio_app/service/BBS?bbsID=%s&userId=%s" +
			"&functionName=getActive&time=%s&IMEI=%s&channelID=&size=100&terminalType=android&" +
			"version=%s&type=&page=0";
	/**
	 * The bbs id is appended after the trailing bbsID=.
	 */
	public static String Url_find_FromRecommendCommunity= Base_Url+
			"bvradio_app/service/cms?functionName=getNodeInfo&terminalType=android&bbsID=";//请求社区二级
	
	//关注
	public static String addGuanzhuUrl= Base_Url+"bvradio_app/service/BBS?functionName=addFav"
			+"&userID=%s&type=%s&ID=%s";
	//取消关注
	public static String canneclGuanzhuUrl= Base_Url+
			"bvradio_app/service/BBS?functionName=delFav&userID=%s&type=%s&ID=%s";
	//加载活动列表
	public static String Url_HuoDongList= "http://bbs.radio.example:81/bvRadioBBS/phoneGetMessages.jspx?terminalType=android&id=%s&userID=%s&type=2&size=%s&currentPage=%s";
	//加载活动列表更多
	public static String Url_HuoDongListLoadMore= "http://bbs.radio.example:81/bvRadioBBS/phoneGetMessages.jspx?terminalType=android&id=%s&userID=%s&type=2&startID=%s&size=%s";
	//私信列表
	public static String Url_SiXinList="http://bbs.radio.example:81/bvRadioBBS/phoneGetMessages.jspx?terminalType=android&userID=%s&id=%s&type=3&pageSize=%s&currentPage=%s";
	//私信上传
	public static String Url_SiXinUploadList="http://bbs.radio.example:81/bvRadioBBS/phoneSendMessage.jspx?terminalType=android&userID=%s&id=%s&type=3&msgType=%s&content=%s";
	//留言上传
	public static String Url_HuodongList="http://bbs.radio.example:81/bvRadioBBS/phoneSendMessage.jspx?terminalType=android&userID=%s&id=%s&type=2&msgType=%s&content=%s";
	//我的消息
	public static String Url_MyMessage="http://bbs.radio.example:81/bvRadioBBS/phoneGetMyMessages.jspx?terminalType=android&userID=%s&startID=%s";
	//系统消息
	public static String Url_Systen_Message=Base_Url+"bvradio_app/service/BBS?functionName=getSystemMessage&userID=%s&startID=%s&size=%s";
	/**
	 * The user id is appended after the trailing userID=.
	 */
	public static String Url_MyLetter="http://bbs.radio.example:81/bvRadioBBS//phoneGetUserFriends.jspx?terminalType=android&userID=";
	//新版名嘴秀首页轮播
	public static String Url_mingZuiFocus="http://app.radio.example/bvradio_app/service/cms?functionName=getRecommend&attr=300";
	//名嘴秀
	public static String Url_Mingzui="http://app.radio.example/bvradio_app/service/BBS?userID=%s&userId=%s" +
			"&IMEI=%s&order=%s&functionName=getUser&size=%s&terminalType=android&version=%s&page=%s&channelID=%s";
	//名嘴秀推荐
	public static String Url_MingZui_Comm= Base_Url+
			"bvradio_app/service/cms?functionName=getNodeInfo&terminalType=android&actorID=100";
	
	/**
	 * The host id is appended after hostID=.
	 */
	public static String Url_MingZuiFromRecommend= Base_Url+
			"bvradio_app/service/BBS?functionName=getUser&terminalType=android&hostID=";
	//名嘴秀节目社区
	public static String Url_MingZuiProgramCommunity= Base_Url+
		"/bvradio_app/service/cms?functionName=getNodeInfo&terminalType=android&actorID=";
	//搜索部分的网络
	public static String Url_Hot_search =Base_Url + "bvradio_app/service/Searcher?functionName=getKeyword";
	/**
	 * One slot, the keyword. A keyword containing & or spaces must be encoded first, or it would
	 * split the query.
	 */
	public static String Url_Search =Base_Url+"bvradio_app/service/cms?functionName=searcher&terminalType=android&keyword=%s";
	
	public static String Url_WebViewUrl =Base_Url+"/bvradio_app/service/system?functionName=getWebView&terminalType=android";
//个人资料--------------------
	public static String UpLoadHeadUrl="http://bbs.radio.example:81/bvRadioBBS/phoneUpdateUserImg.jspx?userID=%s&userId=%s&terminalType=%s&version=%s&IMEI=%s&isManual=%s";
	/**
	 * The candidate name is appended after name=. Url_IS_PHONE_REGISTERED does the same for a
	 * phone number.
	 */
	public static String Url_is_name_exist=Base_Url+"bvradio_app/service/BBS?functionName=checkUserName&name=";
	/**
	 * Two slots: userID, then type.
	 */
	public static String myCommunityUrl=Base_Url+"bvradio_app/service/BBS?functionName=mybbs&userID=%s&type=%s";
	/**
	 * One slot, the user id, as in the two templates that follow.
	 */
	public static String myActivityUrl=Base_Url+"bvradio_app/service/BBS?functionName=myactive&userID=%s";
	public static String myProgramUrl=Base_Url+"bvradio_app/service/BBS?functionName=myVod&userID=%s";
	/**
	 * Two slots: the feedback text, then the phone number. The free text needs encoding to stay
	 * inside the content parameter.
	 */
	public static String feedBackUrl=Base_Url+
			"bvradio_app/service/cms?functionName=feedback&content=%s&phonenumber=%s";
	/**
	 * Three slots, userID, userId and IMEI. size and version are fixed in the template.
	 */
	public static String activiy_huodong_canyu=Base_Url+
			"bvradio_app/service/BBS?userID=%s&userId=%s&IMEI=%s" +
			"&functionName=pathInActive&size=20&terminalType=android&version=1.0";
	
	
	/**
	 * One slot, the node id.
	 */
	public static String recommendToProgramListUrl=Base_Url+"bvradio_app/service/cms?functionName=getNodeInfo&nodeID=%s";

	/**
	 * One slot, the keyword, sent to SearcherAll rather than the searcher function used by
	 * Url_Search.
	 */
	public static String searchUrl=Base_Url+"bvradio_app/service/cms?functionName=SearcherAll&keyword=%s";
	/**
	 * One slot, the user id.
	 */
	public static String myPrivateLetterUrl="http://bbs.radio.example:81/bvRadioBBS/phoneGetPrivateDialogs.jspx?userID=%s";
	//版本管理
	public static String Version_manager=Base_Url+"/bvradio_app/service/system?functionName=getAppUpdate&terminalType=android";
	//第三方登录
	public static String Login_third=Base_Url+"/bvradio_app/service/BBS?functionName=loginOther&openID=%s&type=%s&accessTime=%s&IMEI=%s&sign=%s&nickname=%s&sex=%s";
	//积分规则
	public static String Share_Jifen=Base_Url+"/bvradio_app/service/BBS?functionName=doCreditRule&userId=%s&action=%s";
	
	
	/**
	 * One slot, the file id.
	 */
	public static String loaderUrl="http://app.radio.example/bvradio_app/service/cms?functionName=downloadFile&fileID=%s";
		/**
		 * 系统类别type
		 */
	public static int arrt_scroll_img=100;
		public static int arrt_home_live = 110;
		public static int arrt_guess_like=120;
		public static int arrt_xiao_recommend=130;
		public static int arrt_hengtu=140;
		//社区推荐列表
		public static int attr_frequency=200;//电台栏目-频率栏目
		/**
		 * The value 210 also appears as the attr in Url_SELECT_COMMUNITY_DEFAULT.
		 */
		public static int attr_find=210;//电台栏目-友情推荐
		//发现新栏目
		public static int attr_find_twos=220;//新栏目发现二级目录
		//发现三级目录
		public static int attr_find_three=230;
		//发现二级列表获取网络 视频列表新栏目三级栏目
		public static int attr_radiostationLiveProgram = 300;//电台栏目-当前节目和电台链接（用"|"号隔开）(功能14、功能15使用)
		public static int attr_radiostationProgram = 301;//每日节目表及预告图片
		/**
		 * The same 400 as the attr in Url_Radio_Recommand.
		 */
		public static int attr_radiostatioRecommand = 400;
		//活动模块稿件附加栏目标识
		public static int ActivitiesAttr=302;//活动模块
		public static int registerAttr=303;//执行注册
		public static int CommunityAttr=304;//热门推荐
		/**
		 * Shares the value 304 with CommunityAttr, so a test against either one also matches the
		 * other.
		 */
		public static int CommunityListAttr=304;//社区列表 
		public static int arrt_shequ=150;
	
		public static int arrt_shequ_tuigaung = 160;
		public static int arrt_jingpinboke = 170;
		public static int arrt_mingzuixiu=180;
		public static int attr_radiostation=190;
		public static int SearchAttr=305;//搜索界面
		public static int TextUpCode=306;//上传留言
		//推荐
		public static int Commit_Recomm=309;//推荐
		//个人资料
		public static String Url_SAVE_USER_NAME=Base_Url+"bvradio_app/service/BBS?functionName=editUserName&name=%s&userID=%s&address=";
		/**
		 * Three licence-plate slots follow the user id. This and the other save templates all call
		 * editUserName, each sending only the fields it sets.
		 */
		public static String Url_SAVE_LICENCE_PLATE=Base_Url
				+"bvradio_app/service/BBS?functionName=editUserName&userID=%s&licensePlateNum1=%s&licensePlateNum2=%s&licensePlateNum3=%s";
		/**
		 * Two slots, age first and then the user id. The user id comes last here, unlike
		 * Url_SAVE_LICENCE_PLATE, where it comes first.
		 */
		public static String Url_SAVE_USER_AGE=Base_Url+"bvradio_app/service/BBS?functionName=editUserName&age=%s&userID=%s";
		public static String Url_SAVE_USER_HOBBY=Base_Url+"bvradio_app/service/BBS?functionName=editUserName&hobby=%s&userID=%s";
		/**
		 * Twelve slots in this order: name, userID, address, comefrom, birthday, gender, age,
		 * incomeLevel, hobby, zodiac, education, profession. An argument out of place is saved
		 * into the wrong field.
		 */
		public static String Url_SAVE_USER_DATA=Base_Url+"bvradio_app/service/BBS?functionName=editUserName&name=%s&userID=%s&address=%s&comefrom=%s" +
				"&birthday=%s&gender=%s&age=%s&incomeLevel=%s&hobby=%s&zodiac=%s&education=%s&profession=%s";	
		public static String Url_IS_PHONE_REGISTERED=Base_Url+"bvradio_app/service/BBS?functionName=checkPhoneNum&phoneNum=";
		/**
		 * Three slots: userID, phoneNum, vPassword.
		 */
		public static String Url_bind=Base_Url+"bvradio_app/service/BBS?functionName=bindingPhone&userID=%s&phoneNum=%s&vPassword=%s";
		/**
		 * Three slots: phoneNum, vPassword, then the new password.
		 */
		public static String Url_MODIFY_PWD=Base_Url+"bvradio_app/service/BBS?functionName=findUserPass&phoneNum=%s&vPassword=%s&password=%s";
		//筛选类别社区
		public static String Url_SELECT_TYPE=Base_Url+"bvradio_app/service/cms?functionName=getNodeInfo&typeID=%s&orderByFav=%s&isBBS=1&pageSize=%s&currentPage=%s";
		/**
		 * Three slots: orderByFav, pageSize, currentPage. attr=210 is fixed.
		 */
		public static String Url_SELECT_COMMUNITY_DEFAULT=Base_Url+
				"bvradio_app/service/cms?functionName=getRecommendNodeInfo&attr=210&orderByFav=%s&pageSize=%s&currentPage=%s";
		/**
		 * orderByFav is fixed to 1, leaving only pageSize and currentPage.
		 */
		public static String Url_SELECT_COMMUNITY_INVERSE=Base_Url+"bvradio_app/service/cms?functionName=getNodeInfo&orderByFav=1&pageSize=%s&currentPage=%s";
		/**
		 * Four slots: channel id, orderByFav, pageSize, currentPage.
		 */
		public static String Url_CHANNEL_FILTER=Base_Url+"bvradio_app/service/cms?functionName=getNodeInfo&channelID=%s&orderByFav=%s&isBBS=1&pageSize=%s&currentPage=%s";
		/**
		 * The same text as Url_SELECT_TYPE, with the typeID in the first slot.
		 */
		public static String Url_TYPE_FILTER=Base_Url+"bvradio_app/service/cms?functionName=getNodeInfo&typeID=%s&orderByFav=%s&isBBS=1&pageSize=%s&currentPage=%s";
		//社区留言
	    public static String Url_CommunityReplyWord = "http://bbs.radio.example:81/bvRadioBBS/phoneSendMessage.jspx?userID=%s&id=%s&replyId=%s&type=2&msgType=%s&content=%s";
		//活动列表
	    public static String Url_ActivityList="http://bbs.radio.example:81/bvRadioBBS/phoneSendMessage.jspx?terminalType=android&userID=%s&id=%s&type=1&msgType=%s&content=%s";
		//活动回复
		public static String Url_ActivityReplyWord = "http://bbs.radio.example:81/bvRadioBBS/phoneSendMessage.jspx?userID=%s&id=%s&replyId=%s&type=1&msgType=%s&content=%s";
		//积分规则WEBURL
		public static String Url_JIfenGuize=Base_Url+"/bvradio_app/service/BBS?functionName=getCreditRule&userID=";
		
		//绑定手机
		public static String Url_send_identify_code=Base_Url+"bvradio_app/service/BBS?functionName=sendMobilePassword&type=1&phoneNum=";//注册
		/**
		 * The phone number is appended. Only the type value, 1, 2 or 3, differs between the three
		 * code-sending templates.
		 */
		public static String Url_send_identify_code_forget=Base_Url+"bvradio_app/service/BBS?functionName=sendMobilePassword&type=2&phoneNum=";//忘记密码
		public static String Url_send_identify_code_thirdlogin=Base_Url+"bvradio_app/service/BBS?functionName=sendMobilePassword&type=3&phoneNum=";//第三方登录
		/**
		 * Two slots: the phone number, then the code to check.
		 */
		public static String Url_is_code_right=Base_Url+"bvradio_app/service/BBS?functionName=checkMobilePassword&phoneNum=%s&vPassword=%s";
		
		
		//直播间内部处理
		public static String  Url_Live_room="http://bbs.radio.example:81/bvRadioILive/phoneLiveLogin.jspx?userId=%s&liveId=%s&username=%s&userThumbImg=%s&terminalType=android&IMEI=%s&level=%s";
		/**
		 * Five slots: userId, liveId, username, content, IMEI. The message text needs encoding
		 * like any free text.
		 */
		public static String  Url_Live_send="http://bbs.radio.example:81/bvRadioILive/phoneSendMessage.jspx?userId=%s&liveId=%s&username=%s&content=%s&terminalType=android&IMEI=%s";
		/**
		 * Four slots: liveId, startId, liveMsgType, size.
		 */
		public static String Url_Live_histroy="http://bbs.radio.example:81/bvRadioILive/phoneGetMessage.jspx?liveId=%s&startId=%s&liveMsgType=%s&size=%s";

		
		/**
		 * These codes run from 500 to 590 in steps of ten, each one distinct, and none of them
		 * overlaps the 400-range result codes.
		 */
		public static int attr_save_user_name=500;
		public static int attr_save_user_data=510;
		public static int attr_is_phone_registered=520;
		public static int attr_get_activities=530;
		public static int attr_modify_pwd=540;
		public static int attr_type_filter=550;
		public static int attr_channel_filter=560;
		public static int attr_save_user_age=570;
		public static int attr_save_user_hobby=580;
		public static int attr_save_user_licence=590;
		/**
		 * 下载方法中需要填的Type值
		 */
		//版本管理
		public static final int attr_version_manager=610;
		/**
		 * Not final, unlike attr_version_manager, so this value and the next cannot be used as
		 * case labels in a switch.
		 */
		public static int attr_version_getShequ=800;
		public static int attr_version_getHuoDong=820;
		/**
		 * 上传类型
		 * */
		public static String voiceType="voice";//为上传录音类型
		public static String liveType="live";//为上传直播间发言
		public static String commentType="comment";//为上传评论

		/**
		 * Holds the same text as liveType, so a lookup by either field reads the same key.
		 */
		public static String huiFang="live";//回访时对应请求数据的key值
		
		/**
		 * 请求返回数据Code
		 * */
		public static int communityHeadCode=401;
		public static int radioStationCode=402;
		public static int activityRecommendCode=403;
		public static int mingZuiRecommendCode=404;
		public static int programRecommendCode=405;
		public static int mingZuiProgramCommunityCode=406;
		public static int addGuanZhuCode=407;
		public static int canneclGuanzhuCode=408;
		public static int mingZuiFocusCode=409;
		public static int myCommunityCode=410;
		public static int myActivityCode=411;
		public static int feedBackCode=412;
		public static int myProgramCode=413;
		public static int TextUpReplyCode=414;
		/**
		 * 留言回复数据Code
		 * */
		public static int MessageBoardCode=415;//留言列表
		public static int MessageBoardMoreCode=416;//留言列表加载更多
		public static int systemMessageCode=417;//系统消息
		public static int systemMessageRefreshCode=418;
		public static int systemMessageMoreCode=419;
		public static int recommendToProgramListCode=420;
		public static int searchCode=421;
		public static int myPrivateLetterCode=422;//私信
		/**
		 * Out of sequence with its neighbours: 433 comes after liveHistroy's 432, so the next free
		 * code in this run is 434.
		 */
		public static int myPrivateLetterNoCacheCode=433;//无缓存私信
		public static int myMessageMoreCode=423;
		public static int findProgramMoreCode=424;
		public static int refreshCode=425;
		public static int privateCacheCode=426;//私信有缓存
		public static int privateNoCacheCode=427;//私信无缓存
		public static int findThreeCode=428;//新栏目三级栏目请求二级栏目返回
		public static int stationCode=429;//电台有缓存
		public static int stationNoCacheCode=430;//电台无缓存
		public static int loaderCode=431;
		public static int liveHistroy=432;
		
		//新加入群直播数据返回code
		public static int RecommendToJpushListCode=460;	
		
		
		/**
		 * 输送到播放界面类型
		 */
		public static int DemendPlayLeiXing=10001;
		/**
		 * Play-screen types run from 10001 to 10005, clear of the request and result codes.
		 */
		public static int LivePlayLeiXing=10002;
		public static int HuiFangLeiXing=10003;
		public static int DownloadCompleteLeiXiang=10004;
		public static int CommunityLiveLeiXing=10005;
		/**
		 * 播放界面推送返回数据
		 * */
		public static int groupPlayPosition=0;//点击item的postion
		/**
		 * These fields pass the current playback state between screens. The last writer wins, and
		 * the String fields stay null until first set.
		 */
		public static int playPosition=0;
		public static String channelId;//节目id  直播时使用
		public static int duration;//节目的总时长
		public static int current;//节目的当前播放时间
		public static String liveId;//频率id
		public static String totalTime;
		public static String currentTime;
		public static String stationID;//回访id
		public static String nowPlayUrl;//点击的播放地址
		public static int isFirstClickRadiostation;
		/**
		 * 一些默认变量
		 * */
		public static int PlayType=1;//为1表示默认为点播类型（m3u8）
		public static int playState=0;//0为停止状态，1为播放中状态，2为暂停状态
		/**
		 * The String twin of playState. It starts as an empty string rather than "0", so a
		 * comparison against "0" fails until the field is first written.
		 */
		public static String Play_State="";//0为停止状态，1为播放中状态，2为暂停状态
		public static int livePosition=0;
		
		public static String filePath;//上传录音文件地址
		
		public static boolean isClickFirst=false;//判断是否时第一次点击
		
		public static boolean isFirst;
		
		public static boolean isPause=false;
		public static boolean isClickFirstRecommend;
		/**
		 * A static reference keeps the Activity reachable after it finishes, until this field is
		 * cleared or replaced.
		 */
		public static Activity mActivity;
		/**
		 * Null until assigned, so readers must check it before iterating.
		 */
		public static List<FindDetailBean> UpDemandList;
		public static String UpDemandPlayFileId;//点播分享id
		public static String UploadFileUUID;
		
		
		
		public static String demondBBSID;//二级目录id 点播
		//图片分享
		public static String  BBSID;//二级目录id 直播
		//社区首页推荐点播播放的fileid;
		public static String fileid; //点播文件id
		public static int playDemondPosition;//点播播放位置
		public static int scrollPosition;
		public static int scrollPositionRecommend;
		
		
		/**
		 * 发送通知类型jpush
		 */
		public static int num=9;//状态栏点击跳转
		/**
		 * Created once when the class loads, so it is never null. An activity left in the list
		 * after it finishes stays referenced.
		 */
		public static List<Activity> activityList=new ArrayList<Activity>();//Activity集合，用来关闭所有activity
		public static Bitmap bitmap;
		/**
		 * 通知栏主持图片
		 * */
		public static String notifycationImage;
		/**
		 * 通知栏主持名字
		 * */
		public static String notifycationName;
		/**
		 * 通知栏主持演员
		 * */
		public static String notifycationActor;
		
		/**
		 * 一周时间
		 * */
		public static final int clockweekday=9;
		/**
		 * Monday to Sunday are 1 to 7 here, whereas java.util.Calendar uses 1 for Sunday and 7 for
		 * Saturday, so values must be mapped before comparing with Calendar.DAY_OF_WEEK. Every day
		 * is 8, and clockweekday is 9, outside the single-day range. Being final, these values can
		 * serve as case labels.
		 */
		public static final int clockEveryday=8;
		public static final int clockMonday=1;
		public static final int clockTuesday=2;
		public static final int clockWednesday=3;
		public static final int clockThursday=4;
		public static final int clockFriday=5;
		public static final int clockSaturday=6;
		public static final int clockSunday=7;
		/**
		 * 传递数据Bundle
		 * */
		public static File tempFile;//选择相片解析
		/**
		 * A compile-time constant, so other classes copy its text when they are compiled. Changing
		 * it needs every user rebuilt, and the sender and receiver of the bundle must both use
		 * this key.
		 */
		public static final String EXTRA_BUNDLE = "launchBundle";
		
}
