/*
 * Drives a list with three row layouts and picks one per post from its commentType through
 * getItemViewType, so a recycled view always matches the holder fields set up for its layout.
 * getView looks up a ViewHolder once per inflated row, then binds the shared header and the quoted
 * reply, and last the body through bindPhotos, bindSound or emoji text. Taps are passed outward:
 * the reply button goes to the CommunityReplyInterface and a photo opens PhotoActivity. The screen
 * width read in the constructor sets the size range of the voice bubble.
 */
package com.bradenia.jiting.jwzt.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.activity.PhotoActivity;
import com.bradenia.jiting.jwzt.bean.HuoDongListBean;
import com.bradenia.jiting.jwzt.emoji.FaceConversionUtil;
import com.bradenia.jiting.jwzt.request.interfaces.CommunityReplyInterface;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.TimeUtil;
import com.bradenia.jiting.jwzt.view.NoScrollGridView;
import com.bradenia.jiting.jwzt.view.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Posts of a community, event or message board. A post's commentType picks its row: "2" a photo
 * grid, "3" a voice bubble (commentContent is the audio URL; the screen plays it on a row tap and
 * animates R.id.img_play), anything else text with emoji. Every row shows the poster, the
 * relative time, the post it replies to (when replyCommentId is set) and a reply button that
 * hands the post's id and poster name to the screen's reply box.
 */
public class InteractionListViewAdapter extends BaseAdapter {

	/**
	 * These values are view-type indexes and must stay within 0 to getViewTypeCount() - 1, as the
	 * list's recycler requires.
	 */
	private static final int TYPE_WORD = 0;
	private static final int TYPE_PHOTO = 1;
	private static final int TYPE_SOUND = 2;

	private Context mContext;
	private List<HuoDongListBean> mList;
	/**
	 * May be null, in which case the reply button does nothing.
	 */
	private CommunityReplyInterface mReply;
	private ImageLoader imageLoader;
	private DisplayImageOptions optionsHead;
	private int mMinItemWith;
	private int mMaxItemWith;

	public InteractionListViewAdapter(Context context,
			List<HuoDongListBean> list, CommunityReplyInterface reply) {
		this.mContext = context;
		this.mList = list;
		this.mReply = reply;
		optionsHead = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.touxiang)
				.showImageForEmptyUri(R.drawable.touxiang)
				.showImageOnFail(R.drawable.touxiang).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
		WindowManager wManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wManager.getDefaultDisplay().getMetrics(outMetrics);
		// A voice bubble grows with its length between 15% and 70% of the screen width.
		mMaxItemWith = (int) (outMetrics.widthPixels * 0.7f);
		mMinItemWith = (int) (outMetrics.widthPixels * 0.15f);
	}

	/** Replaces the posts shown; the caller calls notifyDataSetChanged. */
	public void setList(List<HuoDongListBean> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list gives no rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the three TYPE_ constants. The list keeps a separate pool of recycled rows
		// for each type.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// A null or unknown commentType falls through to TYPE_WORD, since equals is called on the
		// literal.
		String type = mList.get(position).getCommentType();
		if ("2".equals(type)) {
			return TYPE_PHOTO;
		} else if ("3".equals(type)) {
			return TYPE_SOUND;
		}
		return TYPE_WORD;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The type is worked out first because convertView comes from the pool of this same type,
		// so its holder already has the fields this branch needs.
		int type = getItemViewType(position);
		ViewHolder holder;
		if (convertView == null) {
			int layout;
			if (type == TYPE_PHOTO) {
				layout = R.layout.interaction_item_photo_layout;
			} else if (type == TYPE_SOUND) {
				layout = R.layout.interaction_item_sound_layout;
			} else {
				layout = R.layout.interaction_item_word_layout;
			}
			convertView = LayoutInflater.from(mContext).inflate(layout, parent,
					false);
			holder = new ViewHolder();
			holder.iv_head = (RoundedImageView) convertView
					.findViewById(R.id.iv_headPhoto);
			holder.tv_username = (TextView) convertView
					.findViewById(R.id.tv_username);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			// rl_huifu1 (回复) is the reply button.
			holder.rl_huifu = convertView.findViewById(R.id.rl_huifu1);
			holder.rl_response = (RelativeLayout) convertView
					.findViewById(R.id.rl_response);
			holder.tv_response_to = (TextView) convertView
					.findViewById(R.id.tv_response_to);
			holder.tv_response = (TextView) convertView
					.findViewById(R.id.tv_response);
			// Only the fields of this row's layout are looked up. The others stay null and are
			// used only by the binder of their own type.
			if (type == TYPE_PHOTO) {
				holder.gv_photo = (NoScrollGridView) convertView
						.findViewById(R.id.gv_interaction_photo);
			} else if (type == TYPE_SOUND) {
				holder.rl_sound = (RelativeLayout) convertView
						.findViewById(R.id.rl_sound);
				holder.img_play = (ImageView) convertView
						.findViewById(R.id.img_play);
				holder.tv_time_length = (TextView) convertView
						.findViewById(R.id.tv_time_length);
			} else {
				holder.tv_comment = (TextView) convertView
						.findViewById(R.id.tv_comment);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final HuoDongListBean bean = mList.get(position);
		bindHeader(holder, bean);
		bindResponse(holder, bean);
		if (type == TYPE_PHOTO) {
			bindPhotos(holder, bean);
		} else if (type == TYPE_SOUND) {
			bindSound(holder, bean);
		} else {
			String content = bean.getCommentContent() == null ? "" : bean
					.getCommentContent();
			holder.tv_comment.setText(FaceConversionUtil.getInstace()
					.getExpressionString(mContext, content));
		}
		return convertView;
	}

	private void bindHeader(ViewHolder holder, final HuoDongListBean bean) {
		// A null or empty avatar URL makes the loader show the touxiang placeholder.
		imageLoader.displayImage(bean.getCommentUserImg(), holder.iv_head,
				optionsHead);
		holder.tv_username.setText(bean.getCommentUserNickname() == null ? ""
				: bean.getCommentUserNickname());
		if (IsNonEmptyUtils.isString(bean.getCreateTime())) {
			// The time goes through TimeUtil.getDateDiff. A blank time clears the field so a
			// recycled row shows no stale value.
			holder.tv_time.setText(TimeUtil.getDateDiff(bean.getCreateTime()));
		} else {
			holder.tv_time.setText("");
		}
		// Set again on each bind so the listener captures this row's bean rather than the post the
		// recycled row held before.
		holder.rl_huifu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mReply != null) {
					mReply.setreply(bean.getCommentId(),
							bean.getCommentUserNickname());
				}
			}
		});
	}

	/** The post this one answers, in short: its poster and its text or kind. */
	private void bindResponse(ViewHolder holder, HuoDongListBean bean) {
		// Without a reply id the quote box is hidden. It must be made visible again below, because
		// a recycled row may have hidden it.
		if (!IsNonEmptyUtils.isString(bean.getReplyCommentId())) {
			holder.rl_response.setVisibility(View.GONE);
			return;
		}
		holder.rl_response.setVisibility(View.VISIBLE);
		String name = bean.getReplyCommentUserNickname();
		holder.tv_response_to.setText("@" + (name == null ? "" : name));
		String replyType = bean.getReplyCommentType();
		// The quoted post is summed up by its type, using the same codes that choose rows. A
		// picture becomes a fixed tag, and a voice post becomes a tag with its duration, e.g.
		// duration "12" gives "[语音] 12″". Any other text goes through emoji conversion.
		if ("2".equals(replyType)) {
			holder.tv_response.setText("[图片]");
		} else if ("3".equals(replyType)) {
			String duration = bean.getReplyDuration();
			holder.tv_response.setText(IsNonEmptyUtils.isString(duration) ? "[语音] "
					+ duration + "″"
					: "[语音]");
		} else {
			String content = bean.getReplyCommentContent() == null ? "" : bean
					.getReplyCommentContent();
			holder.tv_response.setText(FaceConversionUtil.getInstace()
					.getExpressionString(mContext, content));
		}
	}

	private void bindPhotos(ViewHolder holder, HuoDongListBean bean) {
		// thumbImages holds the thumbnail URLs and commentContent the full-size ones, both comma
		// separated in the same order; a tap opens the full-size list at that picture.
		final List<String> thumbs = split(bean.getThumbImages());
		List<String> fulls = split(bean.getCommentContent());
		// Posts without thumbnails use the full-size URLs as their thumbnails too.
		if (thumbs.isEmpty()) {
			thumbs.addAll(fulls);
		}
		// The full-size list is opened only when it lines up with the thumbnails one to one;
		// otherwise the thumbnails are sent, so the tapped position always falls inside the list.
		// For example, 3 thumbnails and 2 full URLs open the thumbnails.
		final List<String> photos = fulls.size() == thumbs.size() ? fulls
				: thumbs;
		holder.gv_photo.setAdapter(new MyGridViewAdapter(mContext, thumbs));
		holder.gv_photo
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(mContext, PhotoActivity.class);
						// PhotoActivity takes a 1-based position as text.
						intent.putExtra("position", String.valueOf(position + 1));
						// The cast holds because split always builds an ArrayList, which is
						// Serializable.
						intent.putExtra("list", (Serializable) photos);
						mContext.startActivity(intent);
					}
				});
	}

	private void bindSound(ViewHolder holder, HuoDongListBean bean) {
		int seconds = 0;
		try {
			// The duration arrives as text, and ceil rounds a fractional clip up, e.g. "4.2" gives
			// 5 s. A null or unparsable value makes parseDouble throw, which leaves 0.
			seconds = (int) Math.ceil(Double.parseDouble(bean.getDuration()));
		} catch (Exception e) {
			seconds = 0;
		}
		// Clamped to 0 through 60, so the bubble stays between mMinItemWith and mMinItemWith +
		// mMaxItemWith wide, that is 85% of the screen.
		seconds = Math.max(0, Math.min(seconds, 60));
		// For example, on a 1080 px screen a 20 s clip is 162 + 756 / 60 * 20 = 414 px wide.
		ViewGroup.LayoutParams lParams = holder.rl_sound.getLayoutParams();
		// If the view has no layout params, the width is left as the layout set it.
		if (lParams != null) {
			lParams.width = (int) (mMinItemWith + (mMaxItemWith / 60f) * seconds);
			holder.rl_sound.setLayoutParams(lParams);
		}
		// The label shows the raw duration text, not the rounded seconds used for the width.
		holder.tv_time_length.setText(IsNonEmptyUtils.isString(bean
				.getDuration()) ? bean.getDuration() + "″" : "");
		// The idle icon; the screen swaps in the playing animation on a tap.
		holder.img_play.setBackgroundResource(R.drawable.playanimation4);
	}

	/**
	 * Splits on commas, trims each entry and drops blanks, e.g. "a.jpg, ,b.jpg" gives [a.jpg,
	 * b.jpg]. A null input gives an empty mutable list, which bindPhotos may add to.
	 */
	private static List<String> split(String urls) {
		List<String> list = new ArrayList<String>();
		if (urls == null) {
			return list;
		}
		for (String url : urls.split(",")) {
			if (url.trim().length() > 0) {
				list.add(url.trim());
			}
		}
		return list;
	}

	static class ViewHolder {
		RoundedImageView iv_head;
		TextView tv_username;
		TextView tv_time;
		View rl_huifu;
		RelativeLayout rl_response;
		TextView tv_response_to;
		TextView tv_response;
		TextView tv_comment;
		NoScrollGridView gv_photo;
		RelativeLayout rl_sound;
		ImageView img_play;
		TextView tv_time_length;
	}
}
