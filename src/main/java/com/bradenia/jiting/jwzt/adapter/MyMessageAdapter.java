/*
 * Feeds a ListView of message rows and picks one of three row layouts per item from its comment
 * type: text, photo grid or voice clip. getItemViewType parses that type and stores the item in a
 * shared field, and getView then binds from that field, so getView calls it first for the same
 * position. Each row shows the commenter's avatar, a nickname or a masked phone number, a relative
 * time, a tag icon and an optional reply block that is itself text, photos or voice. Photo taps
 * open PhotoActivity with the URL list. Tag taps open an event or community screen, and voice taps
 * play through one shared MediaPlayer while the play button animates.
 */
package com.bradenia.jiting.jwzt.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.activity.CommunityFromRecommendActivity;
import com.bradenia.jiting.jwzt.activity.PhotoActivity;
import com.bradenia.jiting.jwzt.activity.SignDetailFromRecommendActivity;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.bean.MyMessageBean;
import com.bradenia.jiting.jwzt.untils.BitmapUtils;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.TimeUtil;
import com.bradenia.jiting.jwzt.view.FontTextView;
import com.bradenia.jiting.jwzt.view.NoScrollGridView;
import com.bradenia.jiting.jwzt.view.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Uses the view-holder pattern: each layout's child views are looked up once when the row is
 * inflated and kept in the row's tag, so recycled rows only need rebinding.
 */
public class MyMessageAdapter extends BaseAdapter {

	/**
	 * Context used to inflate rows, decode drawables and start activities from click listeners.
	 */
	private Context mContext;
	/**
	 * Backing list for getCount, getItem and every binding. setList and update store the caller's
	 * reference as it is, so later changes to that list show after the next notifyDataSetChanged.
	 * Click listeners read from this field at click time, so they see whichever list is current
	 * then.
	 */
	private List<MyMessageBean> mHuodongmiddle;
	/**
	 * Holds the item most recently passed through getItemViewType. It is one field shared by all
	 * rows, not a value kept per row.
	 */
	private MyMessageBean bean;
	/**
	 * These values double as the ListView view types; getView switches on the literals 1, 2 and 3,
	 * so they must stay equal to these constants.
	 */
	final int TYPE_1 = 1;
	final int TYPE_2 = 2;
	final int TYPE_3 = 3;
	/**
	 * The play-button animation started by the most recent voice tap, overwritten on every tap.
	 */
	private AnimationDrawable animation;
	/**
	 * The one player shared by all rows. It is null before the first play and is set back to null
	 * when the current clip completes.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * The animation tied to the current player, kept so that a later tap on a different button can
	 * stop it.
	 */
	private AnimationDrawable playingAnimation;
	private FMApplication application;
	private LoginResultBean loginben;
	private Activity activity;
	private ImageLoader imageLoader;
	/**
	 * Image options shared by every avatar load, built once in the constructor.
	 */
	private DisplayImageOptions options;

	/**
	 * Swaps in a new list and asks the ListView to rebind; a null list would make getCount throw
	 * on the next layout pass.
	 */
	public void setList(List<MyMessageBean> herdmemberlist) {
		this.mHuodongmiddle = herdmemberlist;
		notifyDataSetChanged();
	}

	/**
	 * The activity's Application must be an FMApplication, or the cast below throws
	 * ClassCastException. The login result is read once here, so later logins are not seen by this
	 * adapter.
	 */
	public MyMessageAdapter(Context context, Activity activity,List<MyMessageBean> list) {
		super();
		mContext = context;
		this.mHuodongmiddle = list;
		application = (FMApplication) activity.getApplication();
		loginben = application.getLoginResultBean();
		 // Shows the same placeholder while loading, for an empty URI and on failure; caches on
		 // disk only and decodes as RGB_565, which uses 2 bytes per pixel instead of 4 for
		 // ARGB_8888.
		 options = new DisplayImageOptions.Builder()
		 .showImageOnLoading(R.drawable.replace)
		 .showImageForEmptyUri(R.drawable.replace)
		 .showImageOnFail(R.drawable.replace)
		 .cacheInMemory(false)
		 .cacheOnDisk(true)
		 .bitmapConfig(Bitmap.Config.RGB_565)
		 .build();
		 // Universal Image Loader's process-wide singleton; it has to be initialised with a
		 // configuration before displayImage is called.
		 imageLoader = ImageLoader.getInstance();
		 this.activity = activity;
	}

	@Override
	public int getCount() {
		return mHuodongmiddle.size();
	}

	@Override
	public Object getItem(int position) {
		return mHuodongmiddle.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids are not stable when the list is replaced or
		// reordered.
		return position;
	}

	// Also stores the item at position in the bean field used by getView
	public int getItemViewType(int position) {
		// Defaults to the text layout. A comment type of "2" gives 2, and "" or null or an
		// unlisted number such as "7" gives 1. Integer.valueOf throws NumberFormatException on
		// non-numeric text such as "abc" or " 2".
		int p = 1;
		bean = mHuodongmiddle.get(position);
		if (bean.getCommentType()!=null&&!bean.getCommentType().equals("")) {
			int type = Integer.valueOf(bean.getCommentType());
			if (type == 1) {
				p = TYPE_1;
			} else if (type == 2) {
				p = TYPE_2;
			} else if (type == 3) {
				p = TYPE_3;
			} 
		}
		return p;
	}

	public int getViewTypeCount() {
		// ListView expects view types in the range 0 to count minus one. The returned types are 1
		// to 3, so a count of 4 covers them and slot 0 is never used.
		return 4;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only the holder matching this row's type is filled; the other two stay null, so each
		// bind branch below touches only its own holder.
		ViewHolder1 viewHolder1 = null;
		ViewHolder2 viewHolder2 = null;
		ViewHolder3 viewHolder3 = null;
		// Must run before any binding, because it loads the shared bean field with this position's
		// item.
		final int type = getItemViewType(position);

		// ListView only hands back a recycled view that was created for the same view type, which
		// is why the else branch can cast the tag to the holder for this type.
		if (convertView == null) {
			switch (type) {
			// Text comment layout: the comment text, the tag and link area, and a reply block that
			// can hold text, photos or a voice clip.
			case 1:
				viewHolder1 = new ViewHolder1();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.mymessage_item_word_layout, parent, false);
				viewHolder1.iv_headPhoto1 = (RoundedImageView) convertView
						.findViewById(R.id.iv_headPhoto);
				viewHolder1.tv_username1 = (FontTextView) convertView
						.findViewById(R.id.tv_username);
				viewHolder1.tv_time1 = (FontTextView) convertView
						.findViewById(R.id.tv_time);
				viewHolder1.tv_comment = (FontTextView) convertView
						.findViewById(R.id.tv_comment);
				viewHolder1.iv_tag = (ImageView) convertView
						.findViewById(R.id.iv_tag1);
				viewHolder1.tv_typeName = (TextView) convertView
						.findViewById(R.id.tv_typeName1);
				viewHolder1.tv_message_tiaozhuan_guanlian = (LinearLayout) convertView.findViewById(R.id.message_diaozhuan_guanlian_tv);
				viewHolder1.rl_replayhuifu1 = (RelativeLayout) convertView
						.findViewById(R.id.rl_huifu1);
				viewHolder1.rl_voice1 = (RelativeLayout) convertView
						.findViewById(R.id.rl_voice1);
				viewHolder1.replay_gv_interaction_photo1 = (NoScrollGridView) convertView
						.findViewById(R.id.gv_interaction_photo1);
				viewHolder1.tv_responsename1 = (TextView) convertView
						.findViewById(R.id.tv_responsename1);
				viewHolder1.tv_word1 = (TextView) convertView
						.findViewById(R.id.tv_word1);
				viewHolder1.img_play1 = (ImageView) convertView
						.findViewById(R.id.img_play1);
				// The click handler later casts this background to AnimationDrawable, so the
				// yuyinbofang resource has to stay an animation-list drawable.
				viewHolder1.img_play1
						.setBackgroundResource(R.drawable.yuyinbofang);
				viewHolder1.tv_time_length1 = (FontTextView) convertView
						.findViewById(R.id.tv_time_length1);
				// Keeps the holder on the row so that a recycled row can find its child views
				// without another findViewById.
				convertView.setTag(viewHolder1);
				break;
			// Photo comment layout: the comment body is a grid of images instead of text.
			case 2:
				viewHolder2 = new ViewHolder2();

				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.interaction_item_photo_layout, parent, false);
				viewHolder2.iv_headPhoto2 = (RoundedImageView) convertView
						.findViewById(R.id.iv_headPhoto);
				viewHolder2.tv_username2 = (FontTextView) convertView
						.findViewById(R.id.tv_username);
				viewHolder2.tv_time2 = (FontTextView) convertView
						.findViewById(R.id.tv_time);
				viewHolder2.gv_interaction_photo = (NoScrollGridView) convertView
						.findViewById(R.id.gv_interaction_photo);
				viewHolder2.iv_tag = (ImageView) convertView
						.findViewById(R.id.iv_tag2);
				viewHolder2.tv_typeName = (TextView) convertView
						.findViewById(R.id.tv_typeName2);
				viewHolder2.message_photo_tiaozhuan = (LinearLayout) convertView.findViewById(R.id.message_photo_tiaozhuan);
				viewHolder2.rl_replayhuifu2 = (RelativeLayout) convertView
						.findViewById(R.id.rl_huifu2);
				viewHolder2.rl_voice2 = (RelativeLayout) convertView
						.findViewById(R.id.rl_voice2);
				viewHolder2.replay_gv_interaction_photo2 = (NoScrollGridView) convertView
						.findViewById(R.id.gv_interaction_photo2);
				viewHolder2.tv_responsename2 = (TextView) convertView
						.findViewById(R.id.tv_responsename2);
				viewHolder2.tv_word2 = (TextView) convertView
						.findViewById(R.id.tv_word2);
				viewHolder2.img_play2 = (ImageView) convertView
						.findViewById(R.id.img_play2);
				viewHolder2.img_play2
						.setBackgroundResource(R.drawable.yuyinbofang);
				viewHolder2.tv_time_length2 = (FontTextView) convertView
						.findViewById(R.id.tv_time_length2);
				convertView.setTag(viewHolder2);
				break;
			// Voice comment layout: the comment body is a play button with a duration label.
			case 3:
				viewHolder3 = new ViewHolder3();

				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.interaction_item_sound_layout, parent, false);

				viewHolder3.iv_headPhoto3 = (RoundedImageView) convertView
						.findViewById(R.id.iv_headPhoto);
				viewHolder3.tv_username3 = (FontTextView) convertView
						.findViewById(R.id.tv_username);
				viewHolder3.tv_time3 = (FontTextView) convertView
						.findViewById(R.id.tv_time);
				viewHolder3.tv_time_length = (FontTextView) convertView
						.findViewById(R.id.tv_time_length);
				viewHolder3.img_play = (ImageView) convertView
						.findViewById(R.id.img_play);
				viewHolder3.img_play
						.setBackgroundResource(R.drawable.yuyinbofang);
				viewHolder3.iv_tag = (ImageView) convertView
						.findViewById(R.id.iv_tag3);
				viewHolder3.tv_typeName = (TextView) convertView
						.findViewById(R.id.tv_typeName3);
				viewHolder3.voice_message_tiaozhuan = (LinearLayout) convertView.findViewById(R.id.voice_message_tiaozhuan);
				viewHolder3.rl_replayhuifu3 = (RelativeLayout) convertView
						.findViewById(R.id.rl_huifu3);
				viewHolder3.rl_voice3 = (RelativeLayout) convertView
						.findViewById(R.id.rl_voice3);
				viewHolder3.replay_gv_interaction_photo3 = (NoScrollGridView) convertView
						.findViewById(R.id.gv_interaction_photo3);
				viewHolder3.tv_responsename3 = (TextView) convertView
						.findViewById(R.id.tv_responsename3);
				viewHolder3.tv_word3 = (TextView) convertView
						.findViewById(R.id.tv_word3);
				viewHolder3.img_play3 = (ImageView) convertView
						.findViewById(R.id.img_play3);
				viewHolder3.img_play3
						.setBackgroundResource(R.drawable.yuyinbofang);
				viewHolder3.tv_time_length3 = (FontTextView) convertView
						.findViewById(R.id.tv_time_length3);
				convertView.setTag(viewHolder3);
				break;
			}
		} else {
			// A recycled row only has the fields cleared here. Other views, such as the reply
			// durations, keep the previous row's content unless the branches below set them
			// again.
			switch (type) {
			// Clears the text and images that the bind below may skip setting, so a recycled row
			// does not show the previous item's name, time or tag.
			case 1:
				viewHolder1 = (ViewHolder1) convertView.getTag();
				viewHolder1.iv_headPhoto1.setImageBitmap(null);
				viewHolder1.tv_username1.setText(null);
				viewHolder1.tv_time1.setText(null);
				viewHolder1.tv_comment.setText(null);
				viewHolder1.tv_typeName.setText(null);
				viewHolder1.iv_tag.setImageBitmap(null);
				viewHolder1.tv_responsename1.setText(null);
				viewHolder1.tv_word1.setText(null);
				break;
			case 2:
				viewHolder2 = (ViewHolder2) convertView.getTag();
				viewHolder2.iv_headPhoto2.setImageBitmap(null);
				viewHolder2.tv_username2.setText(null);
				viewHolder2.tv_time2.setText(null);
				viewHolder2.tv_typeName.setText(null);
				viewHolder2.iv_tag.setImageBitmap(null);
				viewHolder2.tv_responsename2.setText(null);
				viewHolder2.tv_word2.setText(null);
				break;
			case 3:
				viewHolder3 = (ViewHolder3) convertView.getTag();
				viewHolder3.iv_headPhoto3.setImageBitmap(null);
				viewHolder3.tv_username3.setText(null);
				viewHolder3.tv_time3.setText(null);
				viewHolder3.tv_time_length.setText(null);
				// Clears only the image source; the play animation lives on the background, which
				// stays in place.
				viewHolder3.img_play.setImageBitmap(null);
				viewHolder3.tv_typeName.setText(null);
				viewHolder3.iv_tag.setImageBitmap(null);
				viewHolder3.tv_responsename3.setText(null);
				viewHolder3.tv_word3.setText(null);
				viewHolder3.voice_message_tiaozhuan.setOnClickListener(null);
				break;
			}
		}
		// Binding phase: fills the holder chosen above from the shared bean field.
		switch (type) {
		case 1:
			// Only the text branch guards against a null bean; the photo and voice branches
			// dereference it directly.
			if (bean != null) {
				
				// Loads the avatar URL through the image loader when it is non-empty and not the
				// literal text "null"; otherwise it shows the default touxiang bitmap.
				if(IsNonEmptyUtils.isString(bean.getCommentUserImg())){
					if(!bean.getCommentUserImg().equals("null")){
						imageLoader.displayImage(bean.getCommentUserImg(), viewHolder1.iv_headPhoto1, options);
					}else {
						viewHolder1.iv_headPhoto1.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.touxiang));
					}
				}else {
					viewHolder1.iv_headPhoto1.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.touxiang));
				}
				
				viewHolder1.iv_headPhoto1.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.touxiang));
				String username = "";
				// The nickname wins when present. Otherwise a masked phone number is shown, and if
				// neither is usable the name view keeps the null that recycling set.
				if (IsNonEmptyUtils.isString(bean.getCommentUserNickname())) {
					if (!bean.getCommentUserNickname().equals("null")) {
						username = bean.getCommentUserNickname();
						viewHolder1.tv_username1.setText(username);
					}else {
						if (IsNonEmptyUtils.isString(bean.getCommentUserPhoneNum())) {
							if (!bean.getCommentUserPhoneNum().equals("null")) {
								// Masks the phone number by joining characters 0–1, four asterisks
								// and characters 7–9; "12345678901" becomes "12****890". A number
								// shorter than 10 characters makes substring throw
								// StringIndexOutOfBoundsException.
								String number = bean.getCommentUserPhoneNum().substring(0,2)+"****"+bean.getCommentUserPhoneNum().substring(7,10);
								viewHolder1.tv_username1.setText(number);
							}
						}
					}
				}else {
					if (IsNonEmptyUtils.isString(bean.getCommentUserPhoneNum())) {
						if (!bean.getCommentUserPhoneNum().equals("null")) {
							String number = bean.getCommentUserPhoneNum().substring(0,2)+"****"+bean.getCommentUserPhoneNum().substring(7,10);
							viewHolder1.tv_username1.setText(number);
						}
					}
				}
				
				// Passes the raw creation-time string to TimeUtil.getDateDiff and shows its result
				// as is.
				if (IsNonEmptyUtils.isString(bean.getCreateTime())) {
					String time = bean.getCreateTime();
					String result = TimeUtil.getDateDiff(time);
					viewHolder1.tv_time1.setText(result);
				}
				if (IsNonEmptyUtils.isString(bean.getCommentContent())) {
					viewHolder1.tv_comment.setText(bean.getCommentContent());
				}
				if (IsNonEmptyUtils.isString(bean.getFlagName())) {
					viewHolder1.tv_typeName.setText(bean.getFlagName());
				}
				
				// The item type picks the tag icon: "1", "2" and "3" map to their own drawables
				// and anything else falls back to the "1" icon. The jump listener is attached only
				// when a type is present.
				if (IsNonEmptyUtils.isString(bean.getType())) {
					String typeName = bean.getType();
					if (typeName.equals("1")) {
						viewHolder1.iv_tag.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.mine_systemmessage));
					}else if (typeName.equals("2")) {
						viewHolder1.iv_tag.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.campus_pressed_new));
					}else if (typeName.equals("3")) {
						viewHolder1.iv_tag.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.play_download));
					}else {
						viewHolder1.iv_tag.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.mine_systemmessage));
					}
					viewHolder1.tv_message_tiaozhuan_guanlian.setOnClickListener(jumpTo(position));
				}
				
				// The reply block appears whenever a reply type is present. Reply types "1", "2"
				// and "3" each show one child (text, photo grid or voice) and hide the other two.
				// Any other value leaves the block visible with the child visibilities from the
				// row's previous bind.
				if (IsNonEmptyUtils.isString(bean.getReplyCommentType())) {
					viewHolder1.rl_replayhuifu1.setVisibility(View.VISIBLE);
					String type1 = bean.getReplyCommentType();
					if (type1.equals("1")) {
						viewHolder1.tv_word1.setVisibility(View.VISIBLE);
						viewHolder1.rl_voice1.setVisibility(View.GONE);
						viewHolder1.replay_gv_interaction_photo1
								.setVisibility(View.GONE);
						if (IsNonEmptyUtils.isString(bean
								.getReplyCommentUserNickname())) {
							if(!bean.getReplyCommentUserNickname().equals("null")){
								String responsename = bean
										.getReplyCommentUserNickname();
								viewHolder1.tv_responsename1.setText(responsename);
							}
						}
						if (IsNonEmptyUtils.isString(bean
								.getReplyCommentContent())) {
							if(!bean.getReplyCommentContent().equals("null")){
								viewHolder1.tv_word1.setText(bean
										.getReplyCommentContent());
							}
						}
					} else if (type1.equals("2")) {
						viewHolder1.tv_word1.setVisibility(View.GONE);
						viewHolder1.rl_voice1.setVisibility(View.GONE);
						viewHolder1.replay_gv_interaction_photo1
								.setVisibility(View.VISIBLE);
						if (IsNonEmptyUtils.isString(bean
								.getReplyCommentUserNickname())) {
							if(!bean.getReplyCommentUserNickname().equals("null")){
								String name = bean.getReplyCommentUserNickname();
								viewHolder1.tv_responsename1.setText(name);
							}
						}
						List<String> list = new ArrayList<String>();
						// Reply content for a photo reply is a comma-separated list of URLs:
						// "a.jpg,b.jpg" gives two cells. The text is not trimmed, so "a.jpg,
						// b.jpg" keeps the leading space, and String.split drops trailing empty
						// entries. Null content throws NullPointerException here.
						String[] a1 = bean.getReplyCommentContent().split(",");
						for (int i = 0; i < a1.length; i++) {
							String sc1 = a1[i];
							list.add(sc1);
						}
						// A fresh grid adapter is built on every bind, so the grid always reflects
						// this row's URLs and never a recycled row's.
						MyGridViewAdapter adapter = new MyGridViewAdapter(
								mContext, list);
						viewHolder1.replay_gv_interaction_photo1
								.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						final List<String> list3 = list;
						viewHolder1.replay_gv_interaction_photo1
								.setOnItemClickListener(new OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> arg0,
											View arg1, int arg2, long arg3) {
										Intent intent = new Intent(mContext,
												PhotoActivity.class);
										// The viewer gets a 1-based position as a string, so
										// tapping the first cell sends "1".
										intent.putExtra("position", (arg2 + 1)
												+ "");
										// Intent extras need a Serializable; the list built above
										// is an ArrayList, which is Serializable.
										intent.putExtra("list",
												(Serializable) list3);
										mContext.startActivity(intent);
									}
								});
					} else if (type1.equals("3")) {
						viewHolder1.tv_word1.setVisibility(View.GONE);
						viewHolder1.rl_voice1.setVisibility(View.VISIBLE);
						viewHolder1.replay_gv_interaction_photo1
								.setVisibility(View.GONE);
						if (IsNonEmptyUtils.isString(bean
								.getReplyCommentUserNickname())) {
							if(!bean.getReplyCommentUserNickname().equals("null")){
								String responsename = bean
										.getReplyCommentUserNickname();
								viewHolder1.tv_responsename1.setText(responsename);
							}
						}
						if (IsNonEmptyUtils.isString(bean.getReplyDuration())) {
							viewHolder1.tv_time_length1.setText(bean
									.getReplyDuration() + "″");
						}

						viewHolder1.img_play1
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// Reads the item again at click time rather than using the
										// shared bean, which may hold a different row's item by
										// then.
										if (IsNonEmptyUtils.isString(mHuodongmiddle.get(position)
												.getReplyCommentContent())) {
											// v is the play button, so its background is the
											// yuyinbofang animation that was set when the row was
											// inflated.
											animation = (AnimationDrawable) v
													.getBackground();
											animation.start();
											// Reply content of a voice reply is used directly as
											// the player's data source.
											player(mHuodongmiddle
													.get(position)
													.getReplyCommentContent(),
													animation);
										}
									}
								});
					}
				} else {
					viewHolder1.rl_replayhuifu1.setVisibility(View.GONE);
				}

			}
			break;
		// Photo comment row: the same avatar, name, time, tag and reply handling as the text row,
		// with the comment body shown as an image grid.
		case 2:
			if (IsNonEmptyUtils.isString(bean.getCommentUserImg())) {
				if(!bean.getCommentUserImg().equals("null")){
					// Writes the avatar URL to standard output on every bind of a photo row.
					System.out.println("CommentUserImg"+bean.getCommentUserImg());
					imageLoader.displayImage(bean.getCommentUserImg(), viewHolder2.iv_headPhoto2, options);
				}else {
					viewHolder2.iv_headPhoto2.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.touxiang));
				}
			}else {
				viewHolder2.iv_headPhoto2.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.touxiang));
			}
			viewHolder2.iv_headPhoto2.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.touxiang));
			String username = "";
			if (IsNonEmptyUtils.isString(bean.getCommentUserNickname())) {
				if (!bean.getCommentUserNickname().equals("null")) {
					username = bean.getCommentUserNickname();
					viewHolder2.tv_username2.setText(username);
				}else {
					if (IsNonEmptyUtils.isString(bean.getCommentUserPhoneNum())) {
						if (!bean.getCommentUserPhoneNum().equals("null")) {
							String number = bean.getCommentUserPhoneNum().substring(0,2)+"****"+bean.getCommentUserPhoneNum().substring(7,10);
							viewHolder2.tv_username2.setText(number);
						}
					}
				}
			}else {
				if (IsNonEmptyUtils.isString(bean.getCommentUserPhoneNum())) {
					if (!bean.getCommentUserPhoneNum().equals("null")) {
						String number = bean.getCommentUserPhoneNum().substring(0,2)+"****"+bean.getCommentUserPhoneNum().substring(7,10);
						viewHolder2.tv_username2.setText(number);
					}
				}
			}
			if (IsNonEmptyUtils.isString(bean.getCreateTime())) {
				String time = bean.getCreateTime();
				String result = TimeUtil.getDateDiff(time);
				viewHolder2.tv_time2.setText(result);
			}
			List<String> list1 = new ArrayList<String>();
			// For photo comments the comment content is a comma-separated list of image URLs,
			// split the same way as reply photos; it must be non-null.
			String[] a = bean.getCommentContent().split(",");
			for (int i = 0; i < a.length; i++) {
				String sc = a[i];
				list1.add(sc);
			}
			MyGridViewAdapter adapter2 = new MyGridViewAdapter(mContext, list1);
			viewHolder2.gv_interaction_photo.setAdapter(adapter2);
			adapter2.notifyDataSetChanged();
			// The final copy lets the anonymous listener capture this row's list.
			final List<String> list2 = list1;
			viewHolder2.gv_interaction_photo
					.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							Intent intent = new Intent(mContext,
									PhotoActivity.class);
							// 1-based position string, the same convention the reply grids use.
							intent.putExtra("position", (arg2 + 1) + "");
							intent.putExtra("list", (Serializable) list2);
							mContext.startActivity(intent);
						}
					});
			if (IsNonEmptyUtils.isString(bean.getFlagName())) {
				viewHolder2.tv_typeName.setText(bean.getFlagName());
			}
			
			if (IsNonEmptyUtils.isString(bean.getType())) {
				String typeName = bean.getType();
				if (typeName.equals("1")) {
					viewHolder2.iv_tag.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.mine_systemmessage));
				}else if (typeName.equals("2")) {
					viewHolder2.iv_tag.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.campus_pressed_new));
				}else if (typeName.equals("3")) {
					viewHolder2.iv_tag.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.play_download));
				}else {
					viewHolder2.iv_tag.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.mine_systemmessage));
				}
				viewHolder2.message_photo_tiaozhuan.setOnClickListener(jumpTo(position));
			}

			// Same reply-block handling as the text row, bound to this layout's own reply views.
			if (IsNonEmptyUtils.isString(bean.getReplyCommentType())) {
				viewHolder2.rl_replayhuifu2.setVisibility(View.VISIBLE);
				String type1 = bean.getReplyCommentType();
				if (type1.equals("1")) {
					viewHolder2.tv_word2.setVisibility(View.VISIBLE);
					viewHolder2.rl_voice2.setVisibility(View.GONE);
					viewHolder2.replay_gv_interaction_photo2
							.setVisibility(View.GONE);
					if (IsNonEmptyUtils.isString(bean
							.getReplyCommentUserNickname())) {
						if(!bean.getReplyCommentUserNickname().equals("null")){
							String responsename = bean
									.getReplyCommentUserNickname();
							viewHolder2.tv_responsename2.setText(responsename);
						}
					}
					if (IsNonEmptyUtils.isString(bean.getReplyCommentContent())) {
						if(!bean.getReplyCommentContent().equals("null")){
							viewHolder2.tv_word2.setText(bean
									.getReplyCommentContent());
						}
					}
				} else if (type1.equals("2")) {
					viewHolder2.tv_word2.setVisibility(View.GONE);
					viewHolder2.rl_voice2.setVisibility(View.GONE);
					viewHolder2.replay_gv_interaction_photo2
							.setVisibility(View.VISIBLE);
					if (IsNonEmptyUtils.isString(bean
							.getReplyCommentUserNickname())) {
						if(!bean.getReplyCommentUserNickname().equals("null")){
							String name = bean.getReplyCommentUserNickname();
							viewHolder2.tv_responsename2.setText(name);
						}
					}
					List<String> list = new ArrayList<String>();
					String[] a1 = bean.getReplyCommentContent().split(",");
					for (int i = 0; i < a1.length; i++) {
						String sc1 = a1[i];
						list.add(sc1);
					}
					MyGridViewAdapter adapter = new MyGridViewAdapter(mContext,
							list);
					viewHolder2.replay_gv_interaction_photo2
							.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					final List<String> list3 = list;
					viewHolder2.replay_gv_interaction_photo2
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									Intent intent = new Intent(mContext,
											PhotoActivity.class);
									intent.putExtra("position", (arg2 + 1) + "");
									intent.putExtra("list",
											(Serializable) list3);
									mContext.startActivity(intent);
								}
							});
				} else if (type1.equals("3")) {
					viewHolder2.tv_word2.setVisibility(View.GONE);
					viewHolder2.rl_voice2.setVisibility(View.VISIBLE);
					viewHolder2.replay_gv_interaction_photo2
							.setVisibility(View.GONE);
					if (IsNonEmptyUtils.isString(bean
							.getReplyCommentUserNickname())) {
						if(!bean.getReplyCommentUserNickname().equals("null")){
							String responsename = bean
									.getReplyCommentUserNickname();
							viewHolder2.tv_responsename2.setText(responsename);
						}
					}
					if (IsNonEmptyUtils.isString(bean.getReplyDuration())) {
						viewHolder2.tv_time_length2.setText(bean
								.getReplyDuration() + "″");
					}

					viewHolder2.img_play2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Looks up the current item by position when the button is tapped.
							if (IsNonEmptyUtils.isString(mHuodongmiddle.get(position)
									.getReplyCommentContent())) {
								animation = (AnimationDrawable) v
										.getBackground();
								animation.start();
								player(mHuodongmiddle.get(position)
										.getReplyCommentContent(), animation);
							}
						}
					});
				}
			} else {
				viewHolder2.rl_replayhuifu2.setVisibility(View.GONE);
			}

			break;
		// Voice comment row: the comment body is an audio source played from the main play button,
		// and the row can still carry a text, photo or voice reply.
		case 3:

			if (IsNonEmptyUtils.isString(bean.getCommentUserImg())) {
				if(!bean.getCommentUserImg().equals("null")){
					System.out.println("CommentUserImg"+bean.getCommentUserImg());
					imageLoader.displayImage(bean.getCommentUserImg(), viewHolder3.iv_headPhoto3, options);
				}else {
					viewHolder3.iv_headPhoto3.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.touxiang));
				}
			}else {
				viewHolder3.iv_headPhoto3.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.touxiang));
			}
			viewHolder3.iv_headPhoto3.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.touxiang));
			String name = "";
			if (IsNonEmptyUtils.isString(bean.getCommentUserNickname())) {
				if (!bean.getCommentUserNickname().equals("null")) {
					name = bean.getCommentUserNickname();
					viewHolder3.tv_username3.setText(name);
				}else {
					if (IsNonEmptyUtils.isString(bean.getCommentUserPhoneNum())) {
						if (!bean.getCommentUserPhoneNum().equals("null")) {
							// This branch masks with characters 0–2 and 7–10: "12345678901"
							// becomes "123****8901". It needs at least 11 characters or substring
							// throws.
							String number = bean.getCommentUserPhoneNum().substring(0,3)+"****"+bean.getCommentUserPhoneNum().substring(7,11);
							viewHolder3.tv_username3.setText(number);
						}
					}
				}
			}else {
				if (IsNonEmptyUtils.isString(bean.getCommentUserPhoneNum())) {
					if (!bean.getCommentUserPhoneNum().equals("null")) {
						// With no nickname at all, the 2-and-3-character mask is used instead:
						// "12345678901" becomes "12****890".
						String number = bean.getCommentUserPhoneNum().substring(0,2)+"****"+bean.getCommentUserPhoneNum().substring(7,10);
						viewHolder3.tv_username3.setText(number);
					}
				}
			}
			
			if (IsNonEmptyUtils.isString(bean.getCreateTime())) {
				String time = bean.getCreateTime();
				String result = TimeUtil.getDateDiff(time);
				viewHolder3.tv_time3.setText(result);
			}
			// Appends a double-prime mark to the raw duration, so "15" shows as "15″".
			if (IsNonEmptyUtils.isString(bean.getDuration())) {
				viewHolder3.tv_time_length.setText(bean.getDuration() + "″");
			}

			// For voice comments the comment content itself is the audio source handed to the
			// player.
			viewHolder3.img_play.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Skips playback and the animation when the content is empty at click time.
					if (IsNonEmptyUtils.isString(mHuodongmiddle.get(position).getCommentContent())) {
						animation = (AnimationDrawable) v.getBackground();
						animation.start();
						player(mHuodongmiddle.get(position).getCommentContent(),
								animation);
					}
				}
			});
			if (IsNonEmptyUtils.isString(bean.getFlagName())) {
				viewHolder3.tv_typeName.setText(bean.getFlagName());
			}
			// Voice rows set the tag icon and wire the jump link when a type is present.
			if (IsNonEmptyUtils.isString(bean.getType())) {
				String typeName = bean.getType();
				if (typeName.equals("1")) {
					viewHolder3.iv_tag.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.mine_systemmessage));
				}else if (typeName.equals("2")) {
					viewHolder3.iv_tag.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.campus_pressed_new));
				}else if (typeName.equals("3")) {
					viewHolder3.iv_tag.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.play_download));
				}else {
					viewHolder3.iv_tag.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.mine_systemmessage));
				}
				viewHolder3.voice_message_tiaozhuan.setOnClickListener(jumpTo(position));
			}
			// Reply handling for voice rows; a voice reply has its own play button and duration,
			// separate from the main clip.
			if (IsNonEmptyUtils.isString(bean.getReplyCommentType())) {
				viewHolder3.rl_replayhuifu3.setVisibility(View.VISIBLE);
				String type1 = bean.getReplyCommentType();
				if (type1.equals("1")) {
					viewHolder3.tv_word3.setVisibility(View.VISIBLE);
					viewHolder3.rl_voice3.setVisibility(View.GONE);
					viewHolder3.replay_gv_interaction_photo3
							.setVisibility(View.GONE);
					if (IsNonEmptyUtils.isString(bean
							.getReplyCommentUserNickname())) {
						if (!bean.getReplyCommentUserNickname()
								.equals("null")) {
							String responsename = bean
									.getReplyCommentUserNickname();
							viewHolder3.tv_responsename3
									.setText(responsename);
						}
					}
					if (IsNonEmptyUtils.isString(bean.getReplyCommentContent())) {
						if (!bean.getReplyCommentContent().equals("null")) {
							viewHolder3.tv_word3
									.setText(bean.getReplyCommentContent());
						}
					}
				} else if (type1.equals("2")) {
					viewHolder3.tv_word3.setVisibility(View.GONE);
					viewHolder3.rl_voice3.setVisibility(View.GONE);
					viewHolder3.replay_gv_interaction_photo3
							.setVisibility(View.VISIBLE);
					if (IsNonEmptyUtils.isString(bean
							.getReplyCommentUserNickname())) {
						if (!bean.getReplyCommentUserNickname()
								.equals("null")) {
							String name1 = bean
									.getReplyCommentUserNickname();
							viewHolder3.tv_responsename3.setText(name1);
						}
					}
					List<String> list = new ArrayList<String>();
					// Split by commas as in the other rows; null reply content throws
					// NullPointerException.
					String[] a1 = bean.getReplyCommentContent().split(",");
					for (int i = 0; i < a1.length; i++) {
						String sc1 = a1[i];
						list.add(sc1);
					}
					MyGridViewAdapter adapter = new MyGridViewAdapter(
							mContext, list);
					viewHolder3.replay_gv_interaction_photo3
							.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					final List<String> list3 = list;
					viewHolder3.replay_gv_interaction_photo3
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(
										AdapterView<?> arg0, View arg1,
										int arg2, long arg3) {
									Intent intent = new Intent(
											mContext, PhotoActivity.class);
									// 1-based position string for the photo viewer.
									intent.putExtra("position",
											(arg2 + 1) + "");
									intent.putExtra("list",
											(Serializable) list3);
									mContext.startActivity(intent);
								}
							});
				} else if (type1.equals("3")) {
					viewHolder3.tv_word3.setVisibility(View.GONE);
					viewHolder3.rl_voice3.setVisibility(View.VISIBLE);
					viewHolder3.replay_gv_interaction_photo3
							.setVisibility(View.GONE);
					if (IsNonEmptyUtils.isString(bean
							.getReplyCommentUserNickname())) {
						if (!bean.getReplyCommentUserNickname()
								.equals("null")) {
							String responsename = bean
									.getReplyCommentUserNickname();
							viewHolder3.tv_responsename3
									.setText(responsename);
						}
					}
					// Shows the reply's own duration with the double-prime mark; when empty, the
					// label keeps whatever it last showed.
					if (IsNonEmptyUtils.isString(bean.getReplyDuration())) {
						viewHolder3.tv_time_length3.setText(bean
								.getReplyDuration() + "″");
					}
					
					viewHolder3.img_play3
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// Plays the reply content, not the main comment content, so
									// the two buttons in a row play different sources.
									if (IsNonEmptyUtils.isString(mHuodongmiddle.get(position)
											.getReplyCommentContent())) {
										animation = (AnimationDrawable) v
												.getBackground();
										animation.start();
										player(mHuodongmiddle.get(position)
												.getReplyCommentContent(),
												animation);
									}
								}
							});
				}
			} else {
				viewHolder3.rl_replayhuifu3.setVisibility(View.GONE);
			}

			break;
		}
		return convertView;
	}

	/**
	 * Opens what the message at position links to, read from the list at click time: type "1"
	 * an event with its title, type "2" a community; other types do nothing.
	 */
	private OnClickListener jumpTo(final int position) {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fetches the item when the link is tapped. getType must be non-null then or
				// equals throws; binding only attaches this listener when the type was non-empty.
				MyMessageBean item = mHuodongmiddle.get(position);
				String typeName = item.getType();
				if (typeName.equals("1")) {
					Intent intent = new Intent(mContext, SignDetailFromRecommendActivity.class);
					// Both targets receive the flag id under the key "id"; only the event screen
					// also gets the flag name as "title".
					intent.putExtra("id", item.getFlagId());
					intent.putExtra("title", item.getFlagName());
					mContext.startActivity(intent);
				}else if (typeName.equals("2")) {
					Intent intent = new Intent(mContext, CommunityFromRecommendActivity.class);
					intent.putExtra("id", item.getFlagId());
					mContext.startActivity(intent);
				}
			}
		};
	}

	/**
	 * Releases any previous player and creates a new MediaPlayer on every call. Preparation runs
	 * asynchronously, and playback starts once the player reports it is prepared. When playback
	 * completes, the player is stopped and released and the passed animation is stopped too.
	 * Exceptions raised while setting up are
	 * printed and swallowed, so a bad source gives no feedback to the user.
	 */
	private void player(final String videoUrl, final AnimationDrawable animation) {
		// Only one clip plays at a time: any earlier player is released before the new one is
		// created.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			// Leaves the animation alone when the same button is tapped again, since the caller
			// has already restarted it and stopping it here would freeze it.
			if (playingAnimation != null && playingAnimation != animation) {
				playingAnimation.stop();
			}
		}
		mediaPlayer = new MediaPlayer();
		// Records which animation belongs to the new player so that the next call can stop it.
		playingAnimation = animation;
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(videoUrl);
			// prepareAsync returns at once; the prepared listener below starts playback when
			// preparation finishes.
			mediaPlayer.prepareAsync();

			mediaPlayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});

			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							// Stops the button animation and releases this player once its clip
							// has finished.
							mp.stop();
							animation.stop();
							mp.release();
							// Clears the field only when it still points at this player, so a
							// newer player created by a later tap is kept.
							if (mediaPlayer == mp) {
								mediaPlayer = null;
							}
						}
					});

		} catch (IllegalArgumentException e) {
			// Each setup failure is only printed; the animation started by the caller keeps
			// running.
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Views of the text layout; the reply fields serve the text, photo and voice reply variants.
	 */
	public class ViewHolder1 {
		private RoundedImageView iv_headPhoto1;
		private FontTextView tv_username1;
		private FontTextView tv_time1;
		private FontTextView tv_comment;
		private ImageView iv_tag;
		private TextView tv_typeName;
		private LinearLayout tv_message_tiaozhuan_guanlian;
		private RelativeLayout rl_replayhuifu1;
		private RelativeLayout rl_voice1;
		private NoScrollGridView replay_gv_interaction_photo1;
		private TextView tv_responsename1;
		private TextView tv_word1;
		private ImageView img_play1;
		private FontTextView tv_time_length1;
	}

	/**
	 * Views of the photo layout, with the comment's image grid and the same reply fields as the
	 * text holder.
	 */
	public class ViewHolder2 {
		private RoundedImageView iv_headPhoto2;
		private FontTextView tv_username2;
		private FontTextView tv_time2;
		private NoScrollGridView gv_interaction_photo;
		private ImageView iv_tag;
		private TextView tv_typeName;
		private LinearLayout message_photo_tiaozhuan;
		private RelativeLayout rl_replayhuifu2;
		private RelativeLayout rl_voice2;
		private NoScrollGridView replay_gv_interaction_photo2;
		private TextView tv_responsename2;
		private TextView tv_word2;
		private ImageView img_play2;
		private FontTextView tv_time_length2;
	}

	/**
	 * Views of the voice layout, with two play buttons and two duration labels: one pair for the
	 * comment and one for a voice reply.
	 */
	public class ViewHolder3 {
		private RoundedImageView iv_headPhoto3;
		private FontTextView tv_username3;
		private FontTextView tv_time3;
		private FontTextView tv_time_length;
		private ImageView img_play;
		private ImageView iv_tag;
		private TextView tv_typeName;
		private LinearLayout voice_message_tiaozhuan;
		private RelativeLayout rl_replayhuifu3;
		private RelativeLayout rl_voice3;
		private NoScrollGridView replay_gv_interaction_photo3;
		private TextView tv_responsename3;
		private TextView tv_word3;
		private ImageView img_play3;
		private FontTextView tv_time_length3;
	}

	/**
	 * Does the same as setList: stores the reference and triggers a rebind.
	 */
	public void update(List<MyMessageBean> newList) {
		this.mHuodongmiddle = newList;
		notifyDataSetChanged();
	}
}
