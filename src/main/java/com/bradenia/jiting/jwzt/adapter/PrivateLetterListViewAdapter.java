/*
 * Binds a list of SiXinBean chat messages to list rows, one row per message, drawn as a left-hand
 * bubble when isSelf is "0" or a right-hand bubble when it is "1". The constructor builds two
 * image-loader option sets, one for avatars and one for photos, and derives two bubble widths from
 * the screen width; getView reads both for every row. getView inflates a fresh row, looks up the
 * views for both sides, hides the unused side, then fills name, time and content according to
 * msgType: "1" text, "2" images, "3" voice. Tapping an image opens PhotoActivity with a 1-based
 * position string and a list of URLs as extras.
 */
package com.bradenia.jiting.jwzt.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.activity.PhotoActivity;
import com.bradenia.jiting.jwzt.bean.SiXinBean;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.TimeUtil;
import com.bradenia.jiting.jwzt.view.FontTextView;
import com.bradenia.jiting.jwzt.view.NoScrollGridView;
import com.bradenia.jiting.jwzt.view.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over the list handed to the constructor: getCount, getItem and getView all read mList
 * directly, so positions are plain indexes into it, and changes to that list only show after
 * notifyDataSetChanged on this adapter.
 */
public class PrivateLetterListViewAdapter extends BaseAdapter {
	/**
	 * The same list object the caller passed in, not a copy, so edits made by the caller are what
	 * the next refresh shows.
	 */
	private List<SiXinBean> mList;
	private Context mContext;
	/**
	 * Holds whichever voice animation a left-side play button last started; the field is shared by
	 * all rows, so a later tap replaces the reference to an earlier one.
	 */
	private AnimationDrawable animation;// 播放动画
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private DisplayImageOptions optionsPhoto;
	private ImageLoader imageLoaderPhoto;
	/**
	 * Narrowest and widest right-side voice bubble widths in pixels, 15% and 70% of the screen
	 * width, fixed once in the constructor.
	 */
	private int mMinItemWith;
	private int mMaxItemWith;

	public PrivateLetterListViewAdapter(Context context, List<SiXinBean> list) {
		super();
		this.mContext = context;
		this.mList = list;
		// Avatar options: the touxiang drawable shows while loading, for an empty URI and on
		// failure; images are cached on disk but not in memory, and decoded as RGB_565, which uses
		// 2 bytes per pixel instead of ARGB_8888's 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.touxiang)
				.showImageForEmptyUri(R.drawable.touxiang)
				.showImageOnFail(R.drawable.touxiang).cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// getInstance returns the library's single shared loader, so imageLoader and
		// imageLoaderPhoto are the same object and differ only by the options passed with each
		// call.
		imageLoader = ImageLoader.getInstance();
		// Photo options match the avatar ones except that the replace drawable is the placeholder.
		optionsPhoto = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.replace)
				.showImageForEmptyUri(R.drawable.replace)
				.showImageOnFail(R.drawable.replace).cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoaderPhoto = ImageLoader.getInstance();
		// The screen width is read once here, so a later rotation or size change does not update
		// the two widths below.
		WindowManager wManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wManager.getDefaultDisplay().getMetrics(outMetrics);
		// Example: a 1080-pixel-wide screen gives mMaxItemWith = (int) 756.0 = 756 and
		// mMinItemWith = (int) 162.0 = 162; the casts drop any fraction.
		mMaxItemWith = (int) (outMetrics.widthPixels * 0.7f);
		mMinItemWith = (int) (outMetrics.widthPixels * 0.15f);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the bean itself; callers must cast it to SiXinBean.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The index doubles as the id, so an item's id changes when items before it are inserted
		// or removed.
		return position;
	}

	/**
	 * Builds the whole row for one message. Each branch sets visibility for the views it uses and
	 * hides the other content views of that side; when isSelf or msgType is empty or has an
	 * unlisted value, the affected views keep whatever the layout defines.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is not used: every call inflates a new row, so no listener, visibility or
		// image from another position can carry over, at the cost of one inflation per call.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.letter_item_response_layout, parent, false);

		// -------------- 左侧布局 ---------------------
		RelativeLayout rl_left = (RelativeLayout) view
				.findViewById(R.id.rl_left);
		// Left-side views: avatar, name, time, and three content holders for text, the image grid
		// and the voice area.
		RoundedImageView riv_lefthead = (RoundedImageView) view
				.findViewById(R.id.riv_lefthead);
		FontTextView ftv_leftname = (FontTextView) view
				.findViewById(R.id.ftv_leftname);
		FontTextView ftv_lefttime = (FontTextView) view
				.findViewById(R.id.ftv_lefttime);
		FontTextView tv_leftComment = (FontTextView) view
				.findViewById(R.id.tv_leftComment);
		NoScrollGridView ngv_leftPhoto = (NoScrollGridView) view
				.findViewById(R.id.ngv_leftPhoto);
		RelativeLayout rl_leftVoice = (RelativeLayout) view
				.findViewById(R.id.rl_leftVoice);
		ImageView img_leftPlay = (ImageView) view
				.findViewById(R.id.img_leftPlay);
		// Gives the left play button the yuyinbofang drawable as background; the voice click
		// handler later fetches this background and casts it to AnimationDrawable, so that
		// resource must be an animation drawable for the cast to hold.
		img_leftPlay.setBackgroundResource(R.drawable.yuyinbofang); 
		FontTextView tv_leftLengthTime = (FontTextView) view
				.findViewById(R.id.tv_leftLengthTime);

		// -------------- 右侧布局 ---------------------
		RelativeLayout rl_right = (RelativeLayout) view
				.findViewById(R.id.rl_right);
		// Right-side views: photos use nine fixed ImageView slots, and rl_rightsound is the voice
		// bubble whose width is set for voice messages.
		RoundedImageView riv_righthead = (RoundedImageView) view
				.findViewById(R.id.iv_rightHead);
		FontTextView ftv_rightname = (FontTextView) view
				.findViewById(R.id.tv_rightUsername);
		FontTextView tv_rightTime = (FontTextView) view
				.findViewById(R.id.tv_rightTime);
		FontTextView tv_rightComment = (FontTextView) view
				.findViewById(R.id.tv_rightComment);
		LinearLayout ll_privatephoto = (LinearLayout) view
				.findViewById(R.id.ll_privatephoto);
		ImageView img_privatephoto1 = (ImageView) view
				.findViewById(R.id.img_privatephoto1);
		ImageView img_privatephoto2 = (ImageView) view
				.findViewById(R.id.img_privatephoto2);
		ImageView img_privatephoto3 = (ImageView) view
				.findViewById(R.id.img_privatephoto3);
		ImageView img_privatephoto4 = (ImageView) view
				.findViewById(R.id.img_privatephoto4);
		ImageView img_privatephoto5 = (ImageView) view
				.findViewById(R.id.img_privatephoto5);
		ImageView img_privatephoto6 = (ImageView) view
				.findViewById(R.id.img_privatephoto6);
		ImageView img_privatephoto7 = (ImageView) view
				.findViewById(R.id.img_privatephoto7);
		ImageView img_privatephoto8 = (ImageView) view
				.findViewById(R.id.img_privatephoto8);
		ImageView img_privatephoto9 = (ImageView) view
				.findViewById(R.id.img_privatephoto9);
		RelativeLayout rl_rightVoice = (RelativeLayout) view
				.findViewById(R.id.rl_rightVoice);
		View lenth = view.findViewById(R.id.rl_rightsound);
		FontTextView tv_rightLengthTime = (FontTextView) view
				.findViewById(R.id.tv_rightLengthTime);

		// Only a non-empty isSelf picks a side; "0" is another sender on the left, "1" the current
		// user on the right, and any other value fills nothing.
		if (IsNonEmptyUtils.isString(mList.get(position).getIsSelf())) {
			String isSelf = mList.get(position).getIsSelf();
			if (isSelf.equals("0")) {// 左侧 别人发的
				rl_left.setVisibility(View.VISIBLE);
				rl_right.setVisibility(View.GONE);
				// The avatar loads asynchronously into the round view; touxiang shows until it
				// arrives, and also when the URL is empty or the load fails.
				imageLoader
						.displayImage(mList.get(position).getSenderImg(),
								riv_lefthead, options);
				ftv_leftname.setText(mList.get(position).getSenderName());
				// TimeUtil.toOtherForm reformats the send time; if it throws ParseException the
				// trace is printed and the time view keeps its layout text, so a bad timestamp
				// leaves the rest of the row intact.
				if (IsNonEmptyUtils.isString(mList.get(position).getSendTime())) {
					try {
						ftv_lefttime.setText(TimeUtil.toOtherForm(mList.get(
								position).getSendTime()));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				// 左侧内容支持文字、图片、语音
				if (IsNonEmptyUtils.isString(mList.get(position).getMsgType())) {
					String msgType = mList.get(position).getMsgType();
					// Each content type shows exactly one of the three left content views and
					// hides the other two.
					if (msgType.equals("1")) { // 文字
						tv_leftComment.setVisibility(View.VISIBLE);
						ngv_leftPhoto.setVisibility(View.GONE);
						rl_leftVoice.setVisibility(View.GONE);
						tv_leftComment
								.setText(mList.get(position).getMsgContent());
					} else if (msgType.equals("2")) { // 图片
						tv_leftComment.setVisibility(View.GONE);
						ngv_leftPhoto.setVisibility(View.VISIBLE);
						rl_leftVoice.setVisibility(View.GONE);
						// Thumbnail URLs come from a comma-separated string, one grid cell per
						// entry; the list is final because the click listener below captures it.
						final List<String> list = new ArrayList<String>();
						String[] imgUrl = mList.get(position).getThumbImages()
								.split(",");
						for (int i = 0; i < imgUrl.length; i++) {
							list.add(imgUrl[i]);
						}
						// A new MyGridViewAdapter is built for every row; notifyDataSetChanged
						// right after setAdapter asks the grid to draw from it.
						MyGridViewAdapter adapter = new MyGridViewAdapter(
								mContext, list);
						ngv_leftPhoto.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						// Tapping a cell opens PhotoActivity with the same thumbnail URLs and a
						// 1-based position string: arg2 is the 0-based cell index, so the third
						// cell (arg2 = 2) sends "3".
						ngv_leftPhoto
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
										Intent intent = new Intent(mContext,
												PhotoActivity.class);
										intent.putExtra("position",
												new StringBuilder(String
														.valueOf((arg2 + 1)))
														.toString());
										// The list goes in as a Serializable extra; it is an
										// ArrayList, which implements Serializable, so the cast
										// holds.
										intent.putExtra("list",
												(Serializable) list);
										mContext.startActivity(intent);
									}
								});

					} else if (msgType.equals("3")) { // 语音
						// Voice messages show only the play area; a non-empty duration is shown
						// with a trailing double-prime sign, so "12" becomes "12″".
						tv_leftComment.setVisibility(View.GONE);
						ngv_leftPhoto.setVisibility(View.GONE);
						rl_leftVoice.setVisibility(View.VISIBLE);
						if (IsNonEmptyUtils.isString(mList.get(position)
								.getDuration())) {
							tv_leftLengthTime.setText(new StringBuilder(String
									.valueOf(mList.get(position).getDuration()))
									.append("″").toString());
						}
						// A tap starts the button's background animation, but only when the
						// message has content; the started drawable is kept in the shared
						// animation field.
						img_leftPlay
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (IsNonEmptyUtils
												.isString(mList.get(position)
														.getMsgContent())) {
											// v is the play button itself, so its background is
											// the drawable set when this row was built.
											animation = (AnimationDrawable) v
													.getBackground();
											animation.start();
										}
									}
								});
					}
				}
			} else if (isSelf.equals("1")) {// 右侧
				// The right side repeats the left for avatar, name and time, using the same avatar
				// options.
				rl_left.setVisibility(View.GONE);
				rl_right.setVisibility(View.VISIBLE);
				imageLoader.displayImage(mList.get(position).getSenderImg(),
						riv_righthead, options);
				ftv_rightname.setText((mList.get(position).getSenderName()));
				if (IsNonEmptyUtils.isString(mList.get(position).getSendTime())) {
					try {
						tv_rightTime.setText(TimeUtil.toOtherForm((mList.get(
								position).getSendTime())));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				// 右侧内容支持文字、图片、语音
				if (IsNonEmptyUtils.isString(mList.get(position).getMsgType())) {
					// The right side supports the same three types; for "2" it differs from the
					// left by using fixed slots and by sending full-size URLs to the viewer.
					String msgType = mList.get(position).getMsgType();
					if (msgType.equals("1")) { // 文字
						tv_rightComment.setVisibility(View.VISIBLE);
						ll_privatephoto.setVisibility(View.GONE);
						rl_rightVoice.setVisibility(View.GONE);
						tv_rightComment
								.setText(mList.get(position).getMsgContent());
					} else if (msgType.equals("2")) { // 图片
						// Right-side images use the nine fixed ImageView slots instead of a grid.
						tv_rightComment.setVisibility(View.GONE);
						ll_privatephoto.setVisibility(View.VISIBLE);
						rl_rightVoice.setVisibility(View.GONE);
						// list holds thumbnail URLs for display; listyuan holds the full-size URLs
						// taken from msgContent, which the click listeners send to PhotoActivity.
						final List<String> list = new ArrayList<String>();
						final List<String> listyuan = new ArrayList<String>();
						String[] imgUrl = mList.get(position).getThumbImages()
								.split(",");
						String[] imgUrlYuan = mList.get(position)
								.getMsgContent().split(",");
						// The loop walks thumbImages and reads msgContent at the same index, so
						// msgContent must hold at least as many comma-separated URLs as
						// thumbImages; entry i of each list then refers to the same picture.
						for (int i = 0; i < imgUrl.length; i++) {
							list.add(imgUrl[i]);
							listyuan.add(imgUrlYuan[i]);
						}
						if (IsNonEmptyUtils.isList(list)) {
							int photosize = list.size();
							// Each branch matches exactly one count from 1 to 9 (photosize = 3
							// only satisfies 2 < 3 <= 3): it shows slots 1 to n, hides the rest
							// and loads list.get(0) to list.get(n-1) into them in order. A count
							// above 9 matches no branch, so no slot visibility is set and no image
							// is loaded.
							if (photosize > 0 && photosize <= 1) {
								img_privatephoto1.setVisibility(View.VISIBLE);
								img_privatephoto2.setVisibility(View.GONE);
								img_privatephoto3.setVisibility(View.GONE);
								img_privatephoto4.setVisibility(View.GONE);
								img_privatephoto5.setVisibility(View.GONE);
								img_privatephoto6.setVisibility(View.GONE);
								img_privatephoto7.setVisibility(View.GONE);
								img_privatephoto8.setVisibility(View.GONE);
								img_privatephoto9.setVisibility(View.GONE);
								// Each slot shows the replace placeholder until its thumbnail
								// arrives or if the load fails.
								imageLoaderPhoto.displayImage(list.get(0),
										img_privatephoto1, optionsPhoto);
							} else if (photosize > 1 && photosize <= 2) {
								img_privatephoto1.setVisibility(View.VISIBLE);
								img_privatephoto2.setVisibility(View.VISIBLE);
								img_privatephoto3.setVisibility(View.GONE);
								img_privatephoto4.setVisibility(View.GONE);
								img_privatephoto5.setVisibility(View.GONE);
								img_privatephoto6.setVisibility(View.GONE);
								img_privatephoto7.setVisibility(View.GONE);
								img_privatephoto8.setVisibility(View.GONE);
								img_privatephoto9.setVisibility(View.GONE);
								imageLoaderPhoto.displayImage(list.get(0),
										img_privatephoto1, optionsPhoto);
								imageLoaderPhoto.displayImage(list.get(1),
										img_privatephoto2, optionsPhoto);
							} else if (photosize > 2 && photosize <= 3) {
								img_privatephoto1.setVisibility(View.VISIBLE);
								img_privatephoto2.setVisibility(View.VISIBLE);
								img_privatephoto3.setVisibility(View.VISIBLE);
								img_privatephoto4.setVisibility(View.GONE);
								img_privatephoto5.setVisibility(View.GONE);
								img_privatephoto6.setVisibility(View.GONE);
								img_privatephoto7.setVisibility(View.GONE);
								img_privatephoto8.setVisibility(View.GONE);
								img_privatephoto9.setVisibility(View.GONE);
								imageLoaderPhoto.displayImage(list.get(0),
										img_privatephoto1, optionsPhoto);
								imageLoaderPhoto.displayImage(list.get(1),
										img_privatephoto2, optionsPhoto);
								imageLoaderPhoto.displayImage(list.get(2),
										img_privatephoto3, optionsPhoto);
							} else if (photosize > 3 && photosize <= 4) {
								img_privatephoto1.setVisibility(View.VISIBLE);
								img_privatephoto2.setVisibility(View.VISIBLE);
								img_privatephoto3.setVisibility(View.VISIBLE);
								img_privatephoto4.setVisibility(View.VISIBLE);
								img_privatephoto5.setVisibility(View.GONE);
								img_privatephoto6.setVisibility(View.GONE);
								img_privatephoto7.setVisibility(View.GONE);
								img_privatephoto8.setVisibility(View.GONE);
								img_privatephoto9.setVisibility(View.GONE);
								imageLoaderPhoto.displayImage(list.get(0),
										img_privatephoto1, optionsPhoto);
								imageLoaderPhoto.displayImage(list.get(1),
										img_privatephoto2, optionsPhoto);
								imageLoaderPhoto.displayImage(list.get(2),
										img_privatephoto3, optionsPhoto);
								imageLoaderPhoto.displayImage(list.get(3),
										img_privatephoto4, optionsPhoto);
							} else if (photosize > 4 && photosize <= 5) {
								img_privatephoto1.setVisibility(View.VISIBLE);
								img_privatephoto2.setVisibility(View.VISIBLE);
								img_privatephoto3.setVisibility(View.VISIBLE);
								img_privatephoto4.setVisibility(View.VISIBLE);
								img_privatephoto5.setVisibility(View.VISIBLE);
								img_privatephoto6.setVisibility(View.GONE);
								img_privatephoto7.setVisibility(View.GONE);
								img_privatephoto8.setVisibility(View.GONE);
								img_privatephoto9.setVisibility(View.GONE);
								imageLoaderPhoto.displayImage(list.get(0),
										img_privatephoto1, optionsPhoto);
								imageLoaderPhoto.displayImage(list.get(1),
										img_privatephoto2, optionsPhoto);
								imageLoaderPhoto.displayImage(list.get(2),
										img_privatephoto3, optionsPhoto);
								imageLoaderPhoto.displayImage(list.get(3),
										img_privatephoto4, optionsPhoto);
								imageLoaderPhoto.displayImage(list.get(4),
										img_privatephoto5, optionsPhoto);
							} else if (photosize > 5 && photosize <= 6) {
								img_privatephoto1.setVisibility(View.VISIBLE);
								img_privatephoto2.setVisibility(View.VISIBLE);
								img_privatephoto3.setVisibility(View.VISIBLE);
								img_privatephoto4.setVisibility(View.VISIBLE);
								img_privatephoto5.setVisibility(View.VISIBLE);
								img_privatephoto6.setVisibility(View.VISIBLE);
								img_privatephoto7.setVisibility(View.GONE);
								img_privatephoto8.setVisibility(View.GONE);
								img_privatephoto9.setVisibility(View.GONE);
								imageLoaderPhoto.displayImage(list.get(0),
										img_privatephoto1, optionsPhoto);
								imageLoaderPhoto.displayImage(list.get(1),
										img_privatephoto2, optionsPhoto);
								imageLoaderPhoto.displayImage(list.get(2),
										img_privatephoto3, optionsPhoto);
								imageLoaderPhoto.displayImage(list.get(3),
										img_privatephoto4, optionsPhoto);
								imageLoaderPhoto.displayImage(list.get(4),
										img_privatephoto5, optionsPhoto);
								imageLoaderPhoto.displayImage(list.get(5),
										img_privatephoto6, optionsPhoto);
							} else if (photosize > 6 && photosize <= 7) {
								img_privatephoto1.setVisibility(View.VISIBLE);
								img_privatephoto2.setVisibility(View.VISIBLE);
								img_privatephoto3.setVisibility(View.VISIBLE);
								img_privatephoto4.setVisibility(View.VISIBLE);
								img_privatephoto5.setVisibility(View.VISIBLE);
								img_privatephoto6.setVisibility(View.VISIBLE);
								img_privatephoto7.setVisibility(View.VISIBLE);
								img_privatephoto8.setVisibility(View.GONE);
								img_privatephoto9.setVisibility(View.GONE);
								imageLoaderPhoto.displayImage(list.get(0),
										img_privatephoto1, optionsPhoto);
								imageLoaderPhoto.displayImage(list.get(1),
										img_privatephoto2, optionsPhoto);
								imageLoaderPhoto.displayImage(list.get(2),
										img_privatephoto3, optionsPhoto);
								imageLoaderPhoto.displayImage(list.get(3),
										img_privatephoto4, optionsPhoto);
								imageLoaderPhoto.displayImage(list.get(4),
										img_privatephoto5, optionsPhoto);
								imageLoaderPhoto.displayImage(list.get(5),
										img_privatephoto6, optionsPhoto);
								imageLoaderPhoto.displayImage(list.get(6),
										img_privatephoto7, optionsPhoto);
							} else if (photosize > 7 && photosize <= 8) {
								img_privatephoto1.setVisibility(View.VISIBLE);
								img_privatephoto2.setVisibility(View.VISIBLE);
								img_privatephoto3.setVisibility(View.VISIBLE);
								img_privatephoto4.setVisibility(View.VISIBLE);
								img_privatephoto5.setVisibility(View.VISIBLE);
								img_privatephoto6.setVisibility(View.VISIBLE);
								img_privatephoto7.setVisibility(View.VISIBLE);
								img_privatephoto8.setVisibility(View.VISIBLE);
								img_privatephoto9.setVisibility(View.GONE);
								imageLoaderPhoto.displayImage(list.get(0),
										img_privatephoto1, optionsPhoto);
								imageLoaderPhoto.displayImage(list.get(1),
										img_privatephoto2, optionsPhoto);
								imageLoaderPhoto.displayImage(list.get(2),
										img_privatephoto3, optionsPhoto);
								imageLoaderPhoto.displayImage(list.get(3),
										img_privatephoto4, optionsPhoto);
								imageLoaderPhoto.displayImage(list.get(4),
										img_privatephoto5, optionsPhoto);
								imageLoaderPhoto.displayImage(list.get(5),
										img_privatephoto6, optionsPhoto);
								imageLoaderPhoto.displayImage(list.get(6),
										img_privatephoto7, optionsPhoto);
								imageLoaderPhoto.displayImage(list.get(7),
										img_privatephoto8, optionsPhoto);
							} else if (photosize > 8 && photosize <= 9) {
								img_privatephoto1.setVisibility(View.VISIBLE);
								img_privatephoto2.setVisibility(View.VISIBLE);
								img_privatephoto3.setVisibility(View.VISIBLE);
								img_privatephoto4.setVisibility(View.VISIBLE);
								img_privatephoto5.setVisibility(View.VISIBLE);
								img_privatephoto6.setVisibility(View.VISIBLE);
								img_privatephoto7.setVisibility(View.VISIBLE);
								img_privatephoto8.setVisibility(View.VISIBLE);
								img_privatephoto9.setVisibility(View.VISIBLE);
								imageLoaderPhoto.displayImage(list.get(0),
										img_privatephoto1, optionsPhoto);
								imageLoaderPhoto.displayImage(list.get(1),
										img_privatephoto2, optionsPhoto);
								imageLoaderPhoto.displayImage(list.get(2),
										img_privatephoto3, optionsPhoto);
								imageLoaderPhoto.displayImage(list.get(3),
										img_privatephoto4, optionsPhoto);
								imageLoaderPhoto.displayImage(list.get(4),
										img_privatephoto5, optionsPhoto);
								imageLoaderPhoto.displayImage(list.get(5),
										img_privatephoto6, optionsPhoto);
								imageLoaderPhoto.displayImage(list.get(6),
										img_privatephoto7, optionsPhoto);
								imageLoaderPhoto.displayImage(list.get(7),
										img_privatephoto8, optionsPhoto);
								imageLoaderPhoto.displayImage(list.get(8),
										img_privatephoto9, optionsPhoto);
							}

							// Listeners are attached to all nine slots whatever the count; slots
							// set to GONE cannot be tapped. Each slot sends the full-size list
							// with its own 1-based position, so slot k opens the viewer at "k".
							img_privatephoto1
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													mContext, PhotoActivity.class);
											intent.putExtra("position", "1");
											intent.putExtra("list",
													(Serializable) listyuan);
											mContext.startActivity(intent);
										}
									});
							img_privatephoto2
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													mContext, PhotoActivity.class);
											intent.putExtra("position", "2");
											intent.putExtra("list",
													(Serializable) listyuan);
											mContext.startActivity(intent);

										}
									});
							img_privatephoto3
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													mContext, PhotoActivity.class);
											intent.putExtra("position", "3");
											intent.putExtra("list",
													(Serializable) listyuan);
											mContext.startActivity(intent);

										}
									});
							img_privatephoto4
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													mContext, PhotoActivity.class);
											intent.putExtra("position", "4");
											intent.putExtra("list",
													(Serializable) listyuan);
											mContext.startActivity(intent);

										}
									});
							img_privatephoto5
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													mContext, PhotoActivity.class);
											intent.putExtra("position", "5");
											intent.putExtra("list",
													(Serializable) listyuan);
											mContext.startActivity(intent);
										}
									});
							img_privatephoto6
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													mContext, PhotoActivity.class);
											intent.putExtra("position", "6");
											intent.putExtra("list",
													(Serializable) listyuan);
											mContext.startActivity(intent);

										}
									});
							img_privatephoto7
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													mContext, PhotoActivity.class);
											intent.putExtra("position", "7");
											intent.putExtra("list",
													(Serializable) listyuan);
											mContext.startActivity(intent);

										}
									});
							img_privatephoto8
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													mContext, PhotoActivity.class);
											intent.putExtra("position", "8");
											intent.putExtra("list",
													(Serializable) listyuan);
											mContext.startActivity(intent);

										}
									});
							img_privatephoto9
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													mContext, PhotoActivity.class);
											intent.putExtra("position", "9");
											intent.putExtra("list",
													(Serializable) listyuan);
											mContext.startActivity(intent);

										}
									});
						}
					} else if (msgType.equals("3")) { // 语音
						// Right-side voice: the bubble width is set from the constructor widths
						// before the duration is shown.
						tv_rightComment.setVisibility(View.GONE);
						ll_privatephoto.setVisibility(View.GONE);
						rl_rightVoice.setVisibility(View.VISIBLE);
						ViewGroup.LayoutParams lParams = lenth
								.getLayoutParams();
						// Width = min + (max / 60) * 20; on a 1080-pixel screen that is 162 + (756
						// / 60) * 20 = 162 + 252 = 414 pixels. The factor 20 is a constant, so
						// every right-side voice bubble gets the same width whatever its duration.
						lParams.width = (int) (mMinItemWith + ((mMaxItemWith / 60f) * 20));
						lenth.setLayoutParams(lParams);
						if (IsNonEmptyUtils.isString(mList.get(position)
								.getDuration())) {
							// Same duration format as the left side: the value followed by a
							// double-prime sign.
							tv_rightLengthTime.setText(new StringBuilder(String
									.valueOf(mList.get(position).getDuration()))
									.append("″").toString());
						}
					}
				}
			}
		}
		// Both sides stay in the returned row; the visibility set above decides which one shows.
		return view;
	}
}
