/*
 * Shows the signed-in user's profile, lets them edit it, change the head photo and sign out.
 * onCreate takes the login bean from the application, findView wires the rows to onClick, and
 * initData copies the bean into the labels and the input_ fields. Bottom popups over a fading mask
 * view and child activities write new values into those fields. saveData sends the fields as a
 * formatted URL, and the JSON reply reaches handler message 1, which updates the bean and grants
 * credit through toDealWithSum. A photo goes camera or gallery, then compression, then the crop
 * screen, and onResume uploads any path left in Configs.filePath, with messages 2 and 3 reporting
 * the result.
 */
package com.bradenia.jiting.jwzt.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.app.BaseActivity;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.ActivityHuoDongBean;
import com.bradenia.jiting.jwzt.bean.CommunityListBean;
import com.bradenia.jiting.jwzt.bean.CreditRuleBean;
import com.bradenia.jiting.jwzt.bean.EditHeadPhotoBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.bean.MyActivityHuoDongBean;
import com.bradenia.jiting.jwzt.cutting.Crop;
import com.bradenia.jiting.jwzt.cutting.CropImageActivity;
import com.bradenia.jiting.jwzt.dbuntils.ActivityHuoDongDBuser;
import com.bradenia.jiting.jwzt.dbuntils.CreditRuleDBuser;
import com.bradenia.jiting.jwzt.dbuntils.MyCanyuHuoDongDBuser;
import com.bradenia.jiting.jwzt.dbuntils.SheQuDBuser;
import com.bradenia.jiting.jwzt.request.interfaces.OnAlarmSettingPopItemClickListener;
import com.bradenia.jiting.jwzt.untils.AnimationUtils;
import com.bradenia.jiting.jwzt.untils.BitmapUtils;
import com.bradenia.jiting.jwzt.untils.CreateBmpFactory;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.PhotoChangeUtil;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.bradenia.jiting.jwzt.view.DatePickPopupWindow;
import com.bradenia.jiting.jwzt.view.ListViewPopupWindow;
import com.bradenia.jiting.jwzt.view.PlacePickPopupWindow;
import com.bradenia.jiting.jwzt.view.RoundedImageView;
import com.bradenia.jiting.jwzt.view.SelectPhotoPopupWindow;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivateSettingActivity extends BaseActivity implements OnClickListener {
	/**
	 * The ftv_ views that findView registers are the tappable rows, and their ids are what onClick
	 * switches on. The matching tv_ views are the labels that show the current values.
	 */
	private TextView ftv_username, ftv_phone_num, ftv_gender, ftv_birthday, ftv_age, ftv_income, ftv_change;
	private TextView ftv_zodiac, ftv_education, ftv_profession, ftv_car_number, ftv_hobby;
	private TextView tv_userName, tv_birthday, tv_gender, tv_phone_num, tv_income; // 用户名，生日，性别，手机号，收入
	private TextView tv_zodiac, tv_education, tv_profession, tv_car_number, tv_hobby; // 星座，教育，职业，车牌号，兴趣爱好
	/**
	 * These values are what saveData sends. Each starts as a prompt string and is overwritten by
	 * initData from the login bean, by picker callbacks in onClick and by onActivityResult.
	 */
	private String input_licence = "请输入", input_profession = "请选择", input_education = "请选择",
			input_income = "请选择"; // 用户输入的信息
	private String input_zodiac = "请输入", input_hobby = "请输入";
	/**
	 * Education comes from resources in initData, income is built there, and profession is loaded
	 * the first time its picker opens.
	 */
	private List<String> list_education, list_income, list_profession;

	private TextView tv_edit, tv_name;
	private ImageView iv_back;

	/**
	 * The login bean from the application. It is passed to the child editor activities and updated
	 * in place when a save succeeds.
	 */
	private LoginResultBean resultbean;
	private FMApplication apps;

	private RoundedImageView iv_headPhoto;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private TextView tv_unlogin;
	private boolean isUnlogin;

	private String input_useName = "请输入", input_phone_num = "请输入", input_gender = "保密", input_birthday = "请选择",
			input_age;
	private String input_birthPlace = "请选择", input_livePlace = "请选择";
	private RelativeLayout rl_root;
	private TextView tv_birth_place, tv_live_place;
	private TextView ftv_live_place;
	private List<String> list_genders, list_zodiacs;

	private ListViewPopupWindow lvPopWindow;
	private PlacePickPopupWindow placePopWindow;
	private DatePickPopupWindow datePopWindow;
	private View view_mask;
	/**
	 * True while the photo-source popup is up. The ftv_change row toggles it, and hidePopupWindow
	 * and handler messages 2 and 3 reset it.
	 */
	private boolean isShowing;
	private Dialog alertDialog;
	private CreditRuleDBuser creditRule;
	/**
	 * Chooses which label a confirmed place fills. It starts true and is set false when the
	 * live-place row opens the picker.
	 */
	private boolean isBirthPlace = true;
	private SelectPhotoPopupWindow photoWindow;
	private CreateBmpFactory mCreateBmpFactory;
	private File mTempDir;
	private List<EditHeadPhotoBean> headPhoto;
	private String filePath;
	private TextView tv_age;
	private TextView ftv_birth_place;
	/**
	 * The compressed bitmap from the camera or gallery. It is handed to the crop screen, and
	 * handler message 2 shows the new photo only when this is non-null.
	 */
	private Bitmap bmp;
	private EditHeadPhotoBean headPhotoBean;
	private ActivityHuoDongDBuser activityhuodong;
	private MyCanyuHuoDongDBuser myhuodong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_setting_layout);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		// The same default drawable covers loading, an empty URI and a failure. Images are cached
		// on disk only, not in memory.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.strip_default)
				.showImageForEmptyUri(R.drawable.strip_default).showImageOnFail(R.drawable.strip_default)
				.cacheInMemory(false).cacheOnDisk(true).build();

		imageLoader = ImageLoader.getInstance();
		apps = (FMApplication) getApplication();
		resultbean = apps.getLoginResultBean();
		mCreateBmpFactory = new CreateBmpFactory(this, this);
		// findView has to run before the phone check and initData, because both of them write into
		// the views it looks up.
		findView();
		if (resultbean != null) {
			// An empty phone number shows the not-bound label and gives the phone row its own
			// listener that opens BindPhoneActivity. That listener replaces the one findView set,
			// so onClick never receives this row.
			if (TextUtils.isEmpty(resultbean.getPhoneNum())) {
				tv_phone_num.setText("未绑定");
				ftv_phone_num.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(PrivateSettingActivity.this,BindPhoneActivity.class);
						startActivity(intent);
					}
				});
			}
		}
		initData();
	}

	/**
	 * Looks up every view, registers this activity as the click listener for the rows, the mask,
	 * the back arrow and the save button, and sets the header texts.
	 */
	private void findView() {
		rl_root = (RelativeLayout) findViewById(R.id.rl_root);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_edit.setOnClickListener(this);

		iv_headPhoto = (RoundedImageView) findViewById(R.id.iv_headPhoto);
		tv_userName = (TextView) findViewById(R.id.tv_username);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		view_mask = findViewById(R.id.view_mask);
		view_mask.setOnClickListener(this);
		tv_unlogin = (TextView) findViewById(R.id.tv_unlogin);
		tv_unlogin.setOnClickListener(this);
		ftv_change = (TextView) findViewById(R.id.ftv_change);
		ftv_username = (TextView) findViewById(R.id.ftv_username);
		ftv_username.setOnClickListener(this);
		ftv_phone_num = (TextView) findViewById(R.id.ftv_phone_number);
		ftv_phone_num.setOnClickListener(this);
		ftv_gender = (TextView) findViewById(R.id.ftv_gender);
		ftv_gender.setOnClickListener(this);
		ftv_birthday = (TextView) findViewById(R.id.ftv_birthday);
		ftv_birthday.setOnClickListener(this);
		tv_birth_place = (TextView) findViewById(R.id.tv_birth_place);
		ftv_live_place = (TextView) findViewById(R.id.ftv_live_place);
		ftv_live_place.setOnClickListener(this);
		tv_live_place = (TextView) findViewById(R.id.tv_live_place);
		tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
		ftv_age = (TextView) findViewById(R.id.ftv_age);
		tv_age = (TextView) findViewById(R.id.tv_age);
		ftv_income = (TextView) findViewById(R.id.ftv_income);
		ftv_income.setOnClickListener(this);
		tv_income = (TextView) findViewById(R.id.tv_income);
		ftv_age.setOnClickListener(this);

		tv_gender = (TextView) findViewById(R.id.tv_gender);
		tv_name.setText("个人设置");
		tv_edit.setText("保存");
		iv_back.setOnClickListener(this);
		ftv_change.setOnClickListener(this);

		ftv_hobby = (TextView) findViewById(R.id.ftv_hobby);
		ftv_hobby.setOnClickListener(this);
		tv_hobby = (TextView) findViewById(R.id.tv_hobby);

		ftv_zodiac = (TextView) findViewById(R.id.ftv_zodiac);
		ftv_zodiac.setOnClickListener(this);
		tv_zodiac = (TextView) findViewById(R.id.tv_zodiac);

		ftv_education = (TextView) findViewById(R.id.ftv_education);
		ftv_education.setOnClickListener(this);
		tv_education = (TextView) findViewById(R.id.tv_education);

		ftv_profession = (TextView) findViewById(R.id.ftv_profession);
		tv_profession = (TextView) findViewById(R.id.tv_profession);
		ftv_profession.setOnClickListener(this);

		ftv_car_number = (TextView) findViewById(R.id.ftv_car_number);
		tv_car_number = (TextView) findViewById(R.id.tv_car_num);
		ftv_car_number.setOnClickListener(this);
	}

	/**
	 * URL-encodes in UTF-8. A null value is replaced by the encoded prompt, "请输入" when isInput is
	 * true and "请选择" otherwise, so a field the bean never filled still sends text. An empty string
	 * is encoded as empty.
	 */
	private String encode(String code, boolean isInput) throws UnsupportedEncodingException {
		return (code == null ? (isInput ? URLEncoder.encode("请输入", "UTF-8") : URLEncoder.encode("请选择", "UTF-8"))
				: URLEncoder.encode(code, "UTF-8"));
	}

	/**
	 * Runs from onCreate. Fields whose bean value is empty keep their current text.
	 */
	private void initData() {
		// Gender and income options are fixed here. Zodiac and education come from string arrays
		// wrapped by Arrays.asList, which gives fixed-size lists that are only read.
		list_genders = new ArrayList<String>();
		list_genders.add("男");
		list_genders.add("女");
		list_genders.add("保密");

		list_income = new ArrayList<String>();
		list_income.add("2000元以下");
		list_income.add("2000-4000元");
		list_income.add("4000-6000元");
		list_income.add("6000元及以上");

		list_zodiacs = Arrays.asList(getResources().getStringArray(R.array.zodiacs));

		list_education = Arrays.asList(getResources().getStringArray(R.array.education));

		// 用登录信息填充界面
		if (resultbean != null) {
			if (IsNonEmptyUtils.isString(resultbean.getPhoto())) {
				imageLoader.displayImage(resultbean.getPhoto(), iv_headPhoto, options);
			}

			// Each input_ field takes the bean value before the emptiness check. So a null value
			// replaces the prompt in the field while the label keeps its text, and encode later
			// turns that null back into a prompt.
			input_useName = resultbean.getUsername();
			if (!TextUtils.isEmpty(input_useName)) {
				tv_userName.setText(input_useName);
			}
			input_phone_num = resultbean.getPhoneNum();
			if (!TextUtils.isEmpty(input_phone_num)) {
				// Masks the middle digits, so "12345678901" shows as "123****8901". This assumes
				// at least seven characters, because substring and subSequence throw on anything
				// shorter.
				tv_phone_num.setText(
						input_phone_num.substring(0, 3) + "****" + input_phone_num.subSequence(7, input_phone_num.length()));
			}
			input_gender = resultbean.getGender();
			if (!TextUtils.isEmpty(input_gender)) {
				tv_gender.setText(input_gender);
			}

			input_birthday = resultbean.getBirthday();
			if (!TextUtils.isEmpty(input_birthday)) {
				tv_birthday.setText(input_birthday);
			}

			input_birthPlace = resultbean.getComefrom();
			if (!TextUtils.isEmpty(input_birthPlace)) {
				tv_birth_place.setText(input_birthPlace);
			}
			input_livePlace = resultbean.getAddress();
			if (!TextUtils.isEmpty(input_livePlace)) {
				tv_live_place.setText(input_livePlace);
			}
			input_age = resultbean.getAge();
			if (!TextUtils.isEmpty(input_age)) {
				// The label gets the year suffix, while input_age keeps the bare number that
				// saveData sends.
				tv_age.setText(input_age + "岁");
			}
			input_income = resultbean.getIncomeLevel();
			if (!TextUtils.isEmpty(input_income)) {
				tv_income.setText(input_income);
			}
			input_hobby = resultbean.getHobby();
			if (!TextUtils.isEmpty(input_hobby)) {
				tv_hobby.setText(input_hobby);
			}
			input_zodiac = resultbean.getZodiac();
			if (!TextUtils.isEmpty(input_zodiac)) {
				tv_zodiac.setText(input_zodiac);
			}
			input_education = resultbean.getEducation();
			if (!TextUtils.isEmpty(input_education)) {
				tv_education.setText(input_education);
			}
			input_profession = resultbean.getProfession();
			if (!TextUtils.isEmpty(input_profession)) {
				tv_profession.setText(input_profession);
			}
			// The licence plate only fills the label here; input_licence is written only by the
			// request code 7 result.
			String licencePlate = resultbean.getLicensePlateNum();
			if (!TextUtils.isEmpty(licencePlate)) {
				tv_car_number.setText(licencePlate);
			}
		}
	}

	/**
	 * Handles the rows of this layout, the sign-out dialog buttons (given this listener in the
	 * tv_unlogin case) and button ids such as tv_take_new, ftv_confirm and ftv_place_confirm that
	 * belong to the popups.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			// There is no break here, so cancel continues into the mask case and dismisses every
			// popup, each of those helpers being null-guarded.
			hidePopupWindow();
		case R.id.view_mask:
			hidePopupWindow();
			dismissListPopupWindow();
			dismissDatePickPopWindow();
			dismissPlacePopWindow();
			break;
		case R.id.iv_back:
			// The result has to be set before finish so the caller receives isUnLogin false.
			backWithLogin();
			finish();
			break;
		case R.id.tv_edit:
			saveData();
			break;
		case R.id.tv_confirms:
			// Sign-out clears both preference files with commit, which writes synchronously. It
			// then empties four local tables by fetching all rows and deleting them one at a time.
			SharedPreferences preferences=	getSharedPreferences("loginname",Context.MODE_PRIVATE);
			preferences.edit().clear().commit();
			SharedPreferences preferencesthird=	getSharedPreferences("thirdlogin",Context.MODE_PRIVATE);
			preferencesthird.edit().clear().commit();
			SheQuDBuser shequdb = new SheQuDBuser(this);
			List<CommunityListBean> listcomm = shequdb.getListall();
			if(listcomm!=null){
				if(listcomm.size()>0){
					for(CommunityListBean list:listcomm){
						shequdb.detel(list);
					}
				}
			}
			activityhuodong = new ActivityHuoDongDBuser(this);
			List<ActivityHuoDongBean> list = activityhuodong.getListall();
			if(list!=null){
				if(list.size()>0){
					for(ActivityHuoDongBean lists:list){
						activityhuodong.detel(lists);
					}
				}
			}
			myhuodong = new MyCanyuHuoDongDBuser(this);
			List<MyActivityHuoDongBean> listmy = myhuodong.getListall();
			if(listmy!=null){
				if(listmy.size()>0){
					for(MyActivityHuoDongBean lists:listmy){
						myhuodong.detel(lists);
					}
				}
			}
			creditRule = new CreditRuleDBuser(this);
			List<CreditRuleBean> listmyrule = creditRule.getListall();
			if(listmyrule!=null){
				if(listmyrule.size()>0){
					for(CreditRuleBean lists:listmyrule){
						creditRule.detel(lists);
					}
				}
			}
			// alertDialog is non-null here, because this id comes only from the dialog built in
			// the tv_unlogin case.
			alertDialog.dismiss();
			FMApplication.setConfirm(true);
			apps.setLoginFlag(false);
			apps.setLoginResultBean(null);
			isUnlogin = true;
			Intent intent_main = new Intent();
			intent_main.putExtra("isUnLogin", true);
			// Returns result code 2 with isUnLogin true and broadcasts "switch". Message 5
			// finishes the activity 400 ms later instead of at once.
			setResult(2, intent_main);
			sendBroadcast(new Intent("switch"));
			handler.sendEmptyMessageDelayed(5, 400);
			apps.setThird_userid("");
			break;
		case R.id.tv_cancel_unlogin:
			alertDialog.dismiss();
			break;
		
		case R.id.ftv_place_cancel:
			dismissPlacePopWindow();
			break;
		case R.id.ftv_place_confirm:
			dismissPlacePopWindow();
			// If the picked place still contains the prompt, a level was left unselected. The
			// toast and return leave the picker closed and both place fields unchanged.
			String place = placePopWindow.getPlace();
			if (place.contains("请选择")) {
				UserToast.toSetToast(this, "请选择准确的地址！");
				return;
			} else {
				if (isBirthPlace) {
					tv_birth_place.setText(place);
					input_birthPlace = place;
				} else {
					tv_live_place.setText(place);
					input_livePlace = place;
				}
			}
			break;
		case R.id.ftv_car_number:
			Intent intent_licence = new Intent(this, LicencePlateModifyActivity.class);
			intent_licence.putExtra("resultbean", resultbean);
			// Request code 7 is the licence plate branch in onActivityResult.
			startActivityForResult(intent_licence, 7);
			break;
		case R.id.ftv_change: // change head Photo
			// Tapping the row again while the popup is up closes it instead of opening a second
			// one.
			if (!isShowing) {
				isShowing = true;
				photoWindow = PhotoChangeUtil.getPicPopupWindow(this, this, rl_root);
				AnimationUtils.showAlpha(view_mask);
			} else {
				hidePopupWindow();
			}
			break;
		case R.id.ftv_username: // change nickName
			Intent intent1 = new Intent(this, UserNameModifyActivity.class);
			intent1.putExtra("resultbean", resultbean);
			startActivityForResult(intent1, 1);
			break;
		case R.id.ftv_age: // change age
			Intent intent_age = new Intent(this, AgeModifyActivity.class);
			intent_age.putExtra("resultbean", resultbean);
			startActivityForResult(intent_age, 5);
			break;

		case R.id.ftv_zodiac: // 星座更改
			// Every list picker follows this pattern. A new popup is built on each tap, shown at
			// the bottom, and the mask fades in. setDismissListener fades the mask out however the
			// popup closes, and the item callback stores the choice in both the label and the
			// input_ field.
			lvPopWindow = new ListViewPopupWindow(this, this, list_zodiacs, true,
					new OnAlarmSettingPopItemClickListener() {

						@Override
						public void onItemClick(int position) {
							tv_zodiac.setText(list_zodiacs.get(position));
							input_zodiac = list_zodiacs.get(position);
							dismissListPopupWindow();
						}
					});
			lvPopWindow.showAtLocation(rl_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			AnimationUtils.showAlpha(view_mask);
			setDismissListener();
			break;
		case R.id.ftv_hobby:
			Intent intent_hobbty = new Intent(this, HobbyActivity.class);
			intent_hobbty.putExtra("resultbean", resultbean);
			startActivityForResult(intent_hobbty, 6);
			break;
		case R.id.ftv_gender:
			lvPopWindow = new ListViewPopupWindow(this, this, list_genders, true,
					new OnAlarmSettingPopItemClickListener() {

						@Override
						public void onItemClick(int position) {
							tv_gender.setText(list_genders.get(position));
							input_gender = list_genders.get(position);
							dismissListPopupWindow();
						}
					});
			lvPopWindow.showAtLocation(rl_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			AnimationUtils.showAlpha(view_mask);
			setDismissListener();
			break;
		case R.id.ftv_birthday:
			// The date picker gets no dismiss listener, so the mask is hidden by ftv_confirm,
			// ftv_cancel or a tap on the mask.
			datePopWindow = new DatePickPopupWindow(this, this);
			datePopWindow.showAtLocation(rl_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			AnimationUtils.showAlpha(view_mask);
			break;
		case R.id.ftv_education:
			lvPopWindow = new ListViewPopupWindow(this, this, list_education, true,
					new OnAlarmSettingPopItemClickListener() {

						@Override
						public void onItemClick(int position) {
							tv_education.setText(list_education.get(position));
							input_education = list_education.get(position);
							dismissListPopupWindow();
						}
					});
			lvPopWindow.showAtLocation(rl_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			AnimationUtils.showAlpha(view_mask);
			setDismissListener();
			break;
		case R.id.ftv_live_place:
			// Only the live-place row sets the flag here, so a later confirm fills the live place
			// until the activity is recreated.
			isBirthPlace = false;
			showPlacePopupWindow();
			break;
		case R.id.ftv_income:
			lvPopWindow = new ListViewPopupWindow(this, this, list_income, true,
					new OnAlarmSettingPopItemClickListener() {

						@Override
						public void onItemClick(int position) {
							input_income = list_income.get(position);
							tv_income.setText(input_income);

							dismissListPopupWindow();
						}
					});
			lvPopWindow.showAtLocation(rl_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			AnimationUtils.showAlpha(view_mask);
			setDismissListener();
			break;
		case R.id.ftv_profession:
			// Loaded once and kept, so later taps reuse the same list.
			if (list_profession == null) {
				list_profession = Arrays.asList(getResources().getStringArray(R.array.profession));
			}
			lvPopWindow = new ListViewPopupWindow(this, this, list_profession, true,
					new OnAlarmSettingPopItemClickListener() {

				@Override
				public void onItemClick(int position) {
					tv_profession.setText(list_profession.get(position));
					input_profession = list_profession.get(position);
					dismissListPopupWindow();
				}
			});
			lvPopWindow.showAtLocation(rl_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			AnimationUtils.showAlpha(view_mask);
			setDismissListener();
			break;
		case R.id.tv_unlogin:
			alertDialog = new AlertDialog.Builder(this).create();
			// show() runs before setContentView so that the custom layout replaces the dialog's
			// default content once the dialog is created.
			alertDialog.show();
			View view = View.inflate(this, R.layout.alert_dialog_jiting_unlogin, null);
			View tv_confirm_unlogin = view.findViewById(R.id.tv_confirms);
			View tv_cancel_unlogin = view.findViewById(R.id.tv_cancel_unlogin);
			tv_confirm_unlogin.setOnClickListener(this);
			tv_cancel_unlogin.setOnClickListener(this);
			alertDialog.setContentView(view);
			break;
		case R.id.tv_take_new:
			// Only the popup is dismissed here. The mask and isShowing stay set until the upload
			// ends, where handler message 2 or 3 resets them.
			mCreateBmpFactory.OpenCamera();
			photoWindow.dismiss();
			break;
		case R.id.tv_from_album:
			mCreateBmpFactory.OpenGallery();
			photoWindow.dismiss();
			break;
		case R.id.ftv_cancel:
			dismissDatePickPopWindow();
			break;
		case R.id.ftv_confirm:
			dismissDatePickPopWindow();
			// The time read from the picker becomes both the label text and the raw birthday that
			// saveData sends.
			String time = datePopWindow.getTime();
			tv_birthday.setText(time);
			input_birthday = time;
			break;
		default:
			break;
		}
	}

	/**
	 * Applies to the list popup currently held. Each new list popup needs this call, because a
	 * fresh instance is created per tap.
	 */
	private void setDismissListener() {
		lvPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				AnimationUtils.hideAlpha(view_mask);

			}
		});
	}

	/**
	 * Used by both the back arrow and the back key, so the caller always gets result code 2 with
	 * isUnLogin false when the user leaves without signing out.
	 */
	private void backWithLogin() {
		Intent intentToMain = new Intent();
		intentToMain.putExtra("isUnLogin", false);
		setResult(2, intentToMain);
	}

	/**
	 * Needs a network connection, otherwise it only shows a toast. The format arguments must
	 * follow the placeholder order of Configs.Url_SAVE_USER_DATA. The birthday goes in unencoded,
	 * and a null gender is sent as "保密". If encoding throws, save_data stays the unformatted
	 * template.
	 */
	private void saveData() {
		if (IsNonEmptyUtils.isNet(this)) {
			String save_data = Configs.Url_SAVE_USER_DATA;
			try {
				save_data = String.format(save_data, encode(input_useName, true), resultbean.getUserID(),
						encode(input_livePlace, false), encode(input_birthPlace, false), input_birthday,
						URLEncoder.encode(input_gender == null ? "保密" : input_gender, "UTF-8"), encode(input_age, true),
						encode(input_income, false), encode(input_hobby, false), encode(input_zodiac, false),
						encode(input_education, false), encode(input_profession, false));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			System.out.println(save_data);

			// The second argument is the URL with "get" appended. Replies come back through
			// initDataOnStart, initDataOnSuccess and initDataNetOnFinish below.
			RequestData(save_data, save_data + "get", Configs.attr_save_user_data);
		} else {
			UserToast.toSetToast(this, getResources().getString(R.string.noNetWork));
		}
	}

	private void showPlacePopupWindow() {
		placePopWindow = new PlacePickPopupWindow(this, this);
		placePopWindow.showAtLocation(rl_root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		AnimationUtils.showAlpha(view_mask);
	}

	/**
	 * Routes results by request code: 1 user name, 2 phone, 3 camera, 4 gallery, 6709 crop, 5 age,
	 * 6 hobby and 7 licence plate. A missing extra leaves the label and the field unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) { 
			if (data != null) {
				String userName = data.getStringExtra("userName");
				if (userName != null) {
					tv_userName.setText(userName);
					input_useName = userName;
				}
			}
		} else if (requestCode == 2) {
			if (data != null) {
				// Replaces the whole login bean with the one returned, then masks its phone number
				// the same way initData does.
				resultbean = (LoginResultBean) data.getSerializableExtra("resultbean");
				input_phone_num = resultbean.getPhoneNum();
				if (input_phone_num != null) {
					tv_phone_num.setText(input_phone_num.substring(0, 3) + "****"
							+ input_phone_num.subSequence(7, input_phone_num.length()));
				}
			}
		} else if (requestCode == 3) { // 选择拍照
			// The camera branch does not check data. It takes the file path from the factory,
			// compresses the image, and starts cropping only if the file exists.
			String picPath = mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data);
			File file = new File(picPath);
			if (file.exists()) {
				// 压缩
				bmp = BitmapUtils.yasuoimg(picPath);
				beginCrop(bmp, picPath);
			}
		} else if (requestCode == 4) { // 相册选择
			if (data != null) {
				String picPathOfGallery = mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data);
				// The gallery path is kept in filePath, so handler message 4 can restart cropping
				// with the same bitmap and path.
				filePath = picPathOfGallery;
				if (picPathOfGallery != null) {
					File file = new File(picPathOfGallery);
					if (file.exists()) {
						bmp = mCreateBmpFactory.getBitmapByOpt(picPathOfGallery);
						beginCrop(bmp, picPathOfGallery);
					}
				}
			}
		} else if (requestCode == 6709) {
			// Crop results arrive here under request code 6709.
			handleCrop(resultCode, data);
		} else if (requestCode == 5) { // 年龄
			if (data != null) {
				String age = data.getStringExtra("age");
				if (age != null) {
					tv_age.setText(age + "岁");
					input_age = age;
				}
			}
		} else if (requestCode == 6) { // 兴趣爱好
			if (data != null) {
				String hobby = data.getStringExtra("hobby");
				if (hobby != null) {
					tv_hobby.setText(hobby);
					input_hobby = hobby;
				}
			}
		} else if (requestCode == 7) { // 车牌号
			if (data != null) {
				String licencePlate = data.getStringExtra("licencePlate");
				if (licencePlate != null) {
					tv_car_number.setText(licencePlate);
					input_licence = licencePlate;
				}
			}
		}
	}

	/**
	 * Overrides Context.deleteFile, but takes a full path rather than a private file name. It
	 * returns false when the file is absent or cannot be deleted.
	 */
	@Override
	public boolean deleteFile(String path) {
		boolean flag = false;
		File file = new File(path);
		if (file.exists()) {
			flag = file.delete();
		}
		return flag;
	}

	/**
	 * The bitmap travels to CropImageActivity through the static Configs.bitmap, while the path
	 * goes as an extra.
	 */
	private void beginCrop(Bitmap bitmap, String filepath) {
		Configs.bitmap = bitmap;
		Intent intent = new Intent(this, CropImageActivity.class);
		intent.putExtra("filePath", filepath);
		startActivityForResult(intent, 8);
	}

	/**
	 * Only a RESULT_OK crop changes the head image, which then shows the output URI at once. The
	 * upload happens separately in onResume.
	 */
	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {

			System.out.println(" handleCrop: Crop.getOutput(result) " + Crop.getOutput(result));
			iv_headPhoto.setImageURI(Crop.getOutput(result));
		}
	}

	/**
	 * The URL carries the user id twice, "android", the app version name (null if the lookup
	 * fails), the device id and 1. The file is posted as the "file" body part with the loading
	 * dialog shown. A non-empty JSON array reply posts message 2, and a failure posts message 3.
	 */
	private void toUpImg(String absolutePath) {
		LoginResultBean loginResultBean = apps.getLoginResultBean();
		String versionName = null;
		try {
			PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
		String szImei = TelephonyMgr.getDeviceId();
		String url = String.format(Configs.UpLoadHeadUrl, loginResultBean.getUserID(), loginResultBean.getUserID(),
				"android", versionName, szImei, 1);
		HttpUtils_2 http = new HttpUtils_2();
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", new File(absolutePath));
		showLoadingDialog(this, "", "");
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				if (isUploading) {
					// The percentage is for logging only. For example, current 512 of total 2048
					// gives 51200 / 2048 = 25.
					int precent = (int) (100 * current) / (int) total;
					System.out.println("uploaduploadupload: " + current + "/" + total + "/" + precent);
				}

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				headPhoto = JSON.parseArray(result, EditHeadPhotoBean.class);
				if (IsNonEmptyUtils.isList(headPhoto)) {
					handler.sendEmptyMessage(2);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("upload: " + error.getExceptionCode() + ":" + msg);
				dismisLoadingDialog();
				handler.sendEmptyMessage(3);
			}
		});
	}

	/**
	 * Resets isShowing so that the next tap on the photo row opens the popup again.
	 */
	private void hidePopupWindow() {
		if (photoWindow != null) {
			photoWindow.dismiss();
			AnimationUtils.hideAlpha(view_mask);
			isShowing = false;
		}
	}

	/**
	 * Each dismiss helper is null-guarded, because its popup is only created when its row is first
	 * tapped.
	 */
	private void dismissListPopupWindow() {
		if (lvPopWindow != null) {
			lvPopWindow.dismiss();
			AnimationUtils.hideAlpha(view_mask);
		}
	}

	private void dismissDatePickPopWindow() {
		if (datePopWindow != null) {
			datePopWindow.dismiss();
			AnimationUtils.hideAlpha(view_mask);
		}
	}

	private void dismissPlacePopWindow() {
		if (placePopWindow != null) {
			placePopWindow.dismiss();
			AnimationUtils.hideAlpha(view_mask);
		}
	}

	/**
	 * Takes the first element of the reply's JSON array. If parsing fails, the object stays null,
	 * but message 1 is still posted so the loading dialog is dismissed.
	 */
	@Override
	protected void initDataOnSuccess(String result, int code) {
		System.out.println("请求成功result" + result + ",code" + code);
		JSONObject object = null;
		try {
			object = (JSONObject) new JSONArray(result).get(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Message messages = handler.obtainMessage();
		messages.what = 1;
		messages.obj = object;
		handler.sendMessage(messages);
	}

	@Override
	protected void initDataOnStart(String result, int code) {
		// The loading dialog shown here is dismissed by handler message 1.
		showLoadingDialog(this, "", "");
	}

	@Override
	protected void initDataOnFailure(String failure, int code) {

	}

	@Override
	public void onBackPressed() {
		backWithLogin();
		super.onBackPressed();
	}

	/**
	 * Handles a finished reply exactly like initDataOnSuccess, parsing the first array element and
	 * posting message 1.
	 */
	@Override
	protected void initDataNetOnFinish(String result, int code) {
		System.out.println("请求成功result" + result + ",code" + code);
		JSONObject object = null;
		try {
			object = (JSONObject) new JSONArray(result).get(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Message messages = handler.obtainMessage();
		messages.what = 1;
		messages.obj = object;
		handler.sendMessage(messages);
	}

	/**
	 * Created with no Looper argument during construction, so it runs on the main thread. The
	 * codes are 1 for the save reply, 2 for upload success, 3 for upload failure, 4 to restart
	 * cropping, 5 to finish and 40 for the credit toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				JSONObject object = (JSONObject) msg.obj;
				dismisLoadingDialog();
				if (object != null) {
					try {
						String message = object.getString("message");
						// Only this exact success message updates the bean. Each key is read with
						// getString, so a missing key throws JSONException, which skips the
						// remaining setters and the toast while keeping the ones already applied.
						if ("修改成功".equals(message)) {
							resultbean.setUsername(object.getString("username"));
							resultbean.setBirthday(object.getString("birthday"));
							resultbean.setGender(object.getString("gender"));
							String address = object.getString("address");
							resultbean.setAddress(address);
							String hobby = object.getString("hobby");
							resultbean.setHobby(hobby);
							String incomeLevel = object.getString("incomeLevel");
							resultbean.setIncomeLevel(incomeLevel);
							String age = object.getString("age");
							resultbean.setAge(age);
							String education = object.getString("education");
							resultbean.setEducation(education);
							resultbean.setZodiac(object.getString("zodiac"));
							resultbean.setProfession(object.getString("profession"));
							resultbean.setComefrom(object.getString("comefrom"));
							apps.setLoginResultBean(resultbean);
							UserToast.toSetToast(PrivateSettingActivity.this, "保存成功！");
						} else {
							UserToast.toSetToast(PrivateSettingActivity.this, "保存失败！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The credit step runs even when the save failed or the reply was null. It first
				// calls with showMessage 1, and if that changed the points it calls again with 0;
				// otherwise it tries once more with 1.
				boolean result = toDealWithSum("fillInfo", 1);
				if(result){
					toDealWithSum("fillInfo", 0);
				}else{
					toDealWithSum("fillInfo", 1);
				}
				break;
			case 2: //修改头像
				dismisLoadingDialog();
				isShowing = false;
				AnimationUtils.hideAlpha(view_mask);
				// headPhoto has at least one element here, because toUpImg posts message 2 only
				// when the parsed list is non-empty.
				headPhotoBean = headPhoto.get(0);
				if (headPhotoBean != null) {
					if (bmp != null) {
						// Shows the uploaded image from Configs.filePath, then deletes that file
						// and clears the path so onResume does not upload it again.
						iv_headPhoto.setImageBitmap(BitmapUtils.getSDCardToBitmap(Configs.filePath));
						UserToast.toSetToast(PrivateSettingActivity.this, "修改成功");
						deleteFile(Configs.filePath);
						Configs.filePath = "";
					}
					// The photo URL returned by the server goes into the application's bean, so
					// other screens reading that bean see the new photo.
					apps.getLoginResultBean().setPhoto(headPhotoBean.getPhoto());
				}
				
				boolean results = toDealWithSum("uploadAvatar", 1);
				if(results){
					toDealWithSum("uploadAvatar", 0);
				}else{
					toDealWithSum("uploadAvatar", 1);
				}
				break;
			case 3: // 修改失败
				// Clearing the path on failure also stops onResume from retrying the upload.
				Configs.filePath="";
				dismisLoadingDialog();
				isShowing = false;
				AnimationUtils.hideAlpha(view_mask);
				UserToast.toSetToast(PrivateSettingActivity.this, "修改失败");
				break;
			case 4:
				beginCrop(bmp, filePath);
				break;
			case 5:
				finish();
				break;
			case 40:
				UserToast.showImageToast(PrivateSettingActivity.this, msg.obj.toString());
				break;
			}
		};
	};
	@Override
	protected void initDataNetOrNoCache(String result, int code) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Fetches the application again and registers this activity as its context. It uploads any
	 * path left in Configs.filePath, then re-masks the phone number from the application's bean,
	 * which picks up a number bound in BindPhoneActivity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		apps = (FMApplication) this.getApplication();
		FMApplication.setContext(this);
		if (IsNonEmptyUtils.isString(Configs.filePath)) {
			toUpImg(Configs.filePath);
		}
		if (apps.getLoginResultBean() != null) {
			input_phone_num = apps.getLoginResultBean().getPhoneNum();
		}
		if (!TextUtils.isEmpty(input_phone_num)) {
			if (tv_phone_num != null)
				tv_phone_num.setText(
						input_phone_num.substring(0, 3) + "****" + input_phone_num.subSequence(7, input_phone_num.length()));
		}
	}
/**
 * Applies a credit rule to the user's points. It needs a logged-in bean whose point value is
 * neither null nor the string "null", and it reads the first rule the database returns for the
 * action. It returns true only when the points were changed.
 */
@SuppressLint("UseValueOf")
	public boolean toDealWithSum(String action , int showMessage){
		boolean isRefrsh = false;
		if(apps.getLoginResultBean() != null && apps.getLoginResultBean().getPoint()!= null && !apps.getLoginResultBean().getPoint().equals("null")){
			CreditRuleDBuser creditRule = new CreditRuleDBuser(this);
			List<CreditRuleBean> credit =  creditRule.listByUserId(action);
			if(credit!=null){
				if(credit.size()>0){
					// new Integer parses the string, so a non-numeric done, alreadyDone, maxTime,
					// point or rewardNum throws NumberFormatException.
					int alearydone = new Integer(credit.get(0).getDone());
					int ydone = new Integer(credit.get(0).getAlreadyDone());
					int max = new Integer(credit.get(0).getMaxTime());
					// The rule applies only while done plus alreadyDone is below the maximum. For
					// example, done 0, alreadyDone 1 and max 3 gives 1 < 3; with reward type "1",
					// reward 5 and points 10, the points become 15, "+5" is toasted and done
					// becomes 1.
					if(ydone+alearydone<max){
						String rewardtype = credit.get(0).getRewardType();
						int point = new Integer(apps.getLoginResultBean().getPoint());
						int rewardnum =  new Integer(credit.get(0).getRewardNum());
						if(rewardtype.equals("1")){
							point = point + rewardnum;
							// With showMessage 0 the points still change, but no toast is posted
							// and done is not adjusted.
							if(showMessage!=0){
								Message msg = new Message();
								msg.what = 40;
								msg.obj = "+"+rewardnum;
								handler.sendMessage(msg);
								alearydone = alearydone+1;
							}
						}else{
							point = point -rewardnum;
							if(showMessage!=0){
								Message msg = new Message();
								msg.what = 40;
								msg.obj = "-"+rewardnum;
								handler.sendMessage(msg);
								alearydone = alearydone-1;
							}
						}
						// The points are stored back on the bean as a string.
						apps.getLoginResultBean().setPoint(point+"");
						// The stored count is the adjusted done plus alreadyDone; in the example
						// that is 1 + 1 = 2.
						creditRule.update(credit.get(0), alearydone+ydone);
						isRefrsh = true;
					}
				}
			}
		}
		return isRefrsh;
	}
}
