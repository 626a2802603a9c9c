/*
 * Lists live radio frequencies with icon, name, listener count, current programme and a play
 * toggle, and starts or pauses playback through MediaPlayService when a row's shadow image is
 * tapped. The frequency list drives the rows; a separate now-live list, set through
 * setRadioStationNowLive, is matched to rows by index. On a tap the adapter flips that row's play
 * flag, sends the whole list to the service, records play state, position and lists in the
 * FMApplication, tells the LiveListAdapterInterface whether to animate, clears every other row's
 * flag and redraws. The values last given to setRadiostationList and setPosition are what a tap
 * hands to the application.
 */
package com.bradenia.jiting.jwzt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.RadioStationBean;
import com.bradenia.jiting.jwzt.bean.RadioStationNowLiveBean;
import com.bradenia.jiting.jwzt.fragment.FrequencyBean;
import com.bradenia.jiting.jwzt.request.interfaces.LiveListAdapterInterface;
import com.bradenia.jiting.jwzt.service.MediaPlayService;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.view.FontTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RadioStationListViewAdapter extends BaseAdapter {
	private List<FrequencyBean> mListFrequence = new ArrayList<FrequencyBean>();
	private Context mContext;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Now-live programmes, one per frequency at the same index; null until setRadioStationNowLive
	 * is called.
	 */
	private List<RadioStationNowLiveBean> mList;

	private boolean isFirst;
	private boolean isPause;
	private FMApplication apps;
	private List<RadioStationBean> listradio;
	/**
	 * Index of the selected radio station, handed to the application as the live spin position on
	 * each tap.
	 */
	private int radioStaionPosition;

	private LiveListAdapterInterface liveListAdapterInterface;

	public void setRadioStationNowLive(List<RadioStationNowLiveBean> list) {
		mList = list;
		notifyDataSetChanged();
	}

	public void setPosition(int position) {
		radioStaionPosition = position;
	}

	public void setRadiostationList(List<RadioStationBean> lr) {
		listradio = lr;
	}

	/**
	 * The activity's application is cast to FMApplication, so any other application class makes
	 * this constructor throw; the activity is also stored in the static Configs.mActivity.
	 */
	public RadioStationListViewAdapter(Context context,
			List<FrequencyBean> listfrequency, Activity activity,
			LiveListAdapterInterface l) {
		mContext = context;
		mListFrequence = listfrequency;
		Configs.mActivity = activity;
		liveListAdapterInterface = l;
		apps = (FMApplication) activity.getApplication();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.recommand_guess)
				.showImageForEmptyUri(R.drawable.recommand_guess)
				.showImageOnFail(R.drawable.recommand_guess).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();

	}

	@Override
	public int getCount() {
		return mListFrequence.size();
	}

	@Override
	public Object getItem(int position) {
		return mListFrequence.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.radio_list_item_layout, parent, false);
			holder.radioStationImg = (ImageView) convertView
					.findViewById(R.id.iv);
			holder.riv_shadow = (ImageView) convertView
					.findViewById(R.id.riv_shadow);
			holder.radioname = (TextView) convertView
					.findViewById(R.id.radio_name);
			holder.iv_earphone = (ImageView) convertView
					.findViewById(R.id.iv_earphone);
			holder.peopleNum = (TextView) convertView
					.findViewById(R.id.peopleNum);
			holder.nowProgram = (FontTextView) convertView
					.findViewById(R.id.now);
			holder.img_play = (CheckBox) convertView
					.findViewById(R.id.img_play);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String playcount = mListFrequence.get(position).getPlayCount();
		// A null or empty count leaves the listener views as the recycled row had them; "0" hides
		// them, and any other value is shown beside the earphone icon.
		if (playcount == null || playcount.equals("")) {

		} else if (playcount.equals("0")) {

			holder.peopleNum.setVisibility(View.GONE);
			holder.iv_earphone.setVisibility(View.GONE);
		} else {
			holder.peopleNum.setVisibility(View.VISIBLE);
			holder.iv_earphone.setVisibility(View.VISIBLE);
			holder.peopleNum.setText(playcount + "");
		}

		// 加载电台图片
		if (mListFrequence.get(position).getChannelPic().startsWith("http://")) {
			imageLoader.displayImage(mListFrequence.get(position).getChannelPic(),
					holder.radioStationImg, options);
		} else {
			imageLoader.displayImage(
					Configs.Base_img
							+ mListFrequence.get(position).getChannelPic(),
					holder.radioStationImg, options);
		}

		holder.radioname.setText(mListFrequence.get(position).getName());
		// 加载当前直播名称
		if (IsNonEmptyUtils.isList(mList)) {
			if (position < mList.size()) {
				if (IsNonEmptyUtils.isString(mList.get(position).getName())) {
					holder.nowProgram.setVisibility(View.VISIBLE);
					holder.nowProgram
							.setText("正在直播：" + mList.get(position).getName());
				} else {
					holder.nowProgram.setVisibility(View.GONE);
				}
			}
		} else {
			holder.nowProgram.setVisibility(View.VISIBLE);
			holder.nowProgram.setText("正在直播：正在获取");
		}

		// The checkbox is inverted: a playing row is unchecked and an idle row checked.
		if (mListFrequence.get(position).isPlay()) {
			holder.img_play.setChecked(false);
		} else {
			holder.img_play.setChecked(true);
		}

		// A new listener is set on every bind; the final position ties it to this binding's row.
		holder.riv_shadow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				System.out.println("playurlplayurl" + position);

				// Playing row: mark it stopped, send a pause request, clear the application's play
				// flag and stop the animation.
				if (mListFrequence.get(position).isPlay()) {
					isPause = true;
					mListFrequence.get(position).setPlay(false);
					Intent intents = new Intent(mContext,
							MediaPlayService.class);
					intents.putExtra("Play_State", "pause");
					intents.putExtra("position", position);
					intents.putExtra("type", Configs.LivePlayLeiXing);// 直播播放
					// The adapter's own list is sent, so the cast needs it to be Serializable at
					// runtime, e.g. an ArrayList.
					intents.putExtra("listData",
							(Serializable) mListFrequence);
					mContext.startService(intents);

					apps.setPlayIsFlag(false);
					apps.setPlayFlag(Configs.LivePlayLeiXing);
					apps.setPlayposition(position);
					apps.setListfrequence(mListFrequence);
					apps.setListradio(listradio);
					apps.setLivesipnpositon(radioStaionPosition);
					liveListAdapterInterface.setAnimotion(false);

				} else {
					// Idle row: mark it playing, send a play request with the same extras, set the
					// application's play flag and start the animation.
					mListFrequence.get(position).setPlay(true);
					Intent intents = new Intent(mContext,
							MediaPlayService.class);
					intents.putExtra("Play_State", "play");
					intents.putExtra("position", position);
					intents.putExtra("type", Configs.LivePlayLeiXing);// 直播播放
					intents.putExtra("listData",
							(Serializable) mListFrequence);
					mContext.startService(intents);

					apps.setPlayIsFlag(true);
					apps.setPlayFlag(Configs.LivePlayLeiXing);
					apps.setPlayposition(position);
					apps.setListfrequence(mListFrequence);
					apps.setListradio(listradio);
					apps.setLivesipnpositon(radioStaionPosition);
					liveListAdapterInterface.setAnimotion(true);
				}

				// After this loop only the tapped row can still be flagged as playing, so two rows
				// never show play at once.
				for (int i = 0; i < mListFrequence.size(); i++) {
					if (i != position) {
						mListFrequence.get(i).setPlay(false);
					}
				}
				// Redraw so every row's checkbox reflects the updated play flags.
				notifyDataSetChanged();
			}
		});

		return convertView;
	}
	
	/**
	 * Swaps the frequency list reference; the now-live list stays as it was, so its indexes must
	 * still match the new row order.
	 */
	public void update(List<FrequencyBean> list){
		mListFrequence = list;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		private ImageView radioStationImg;
		private ImageView riv_shadow;
		private TextView radioname;
		private TextView peopleNum;
		private ImageView iv_earphone;
		private FontTextView nowProgram;
		private CheckBox img_play;
	}
}
