/*
 * Lists the people watching a live show. Each row has a sender avatar, a name, emoji-rendered
 * content and a level badge. getView parses the sender level and hides the badge when the level is
 * not an integer or is negative. Otherwise updateLevel maps the level into one of five badge
 * drawables. Rows are recycled through a ViewHolder kept in each view's tag, and setList swaps in
 * a new non-empty list and refreshes the list.
 */
package com.bradenia.jiting.jwzt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.bean.LiveChatBean;
import com.bradenia.jiting.jwzt.emoji.FaceConversionUtil;
import com.bradenia.jiting.jwzt.untils.BitmapUtils;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.view.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/*
 * 普通直播正在观看adapter
 * */
public class LookWatchingLiveAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The initial empty list is replaced by the constructor's argument.
	 */
	private List<LiveChatBean> chatdata = new ArrayList<LiveChatBean>();
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
	public LookWatchingLiveAdapter(Context context,List<LiveChatBean> list) {
		this.mContext = context;
		this.chatdata=list;
		options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.touxiang)
        .showImageForEmptyUri(R.drawable.touxiang)
        .showImageOnFail(R.drawable.touxiang) 
        .cacheInMemory(true) 
        .cacheOnDisk(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
        imageLoader = ImageLoader.getInstance();
	}
	
	/**
	 * Lists that IsNonEmptyUtils.isList rejects are ignored and the current data is kept.
	 */
	public void setList(List<LiveChatBean> list){
		if(IsNonEmptyUtils.isList(list)){
			this.chatdata=list;
			notifyDataSetChanged();
		}		
	}
	

	@Override
	public int getCount() {
		return chatdata.size();
	}

	@Override
	public Object getItem(int position) {
		return chatdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
		viewHolder=new ViewHolder();
		convertView=LayoutInflater.from(mContext).inflate(R.layout.lookwatchinglive_item, parent,false);		
		viewHolder.iv_liveHeadPhoto = (RoundedImageView) convertView.findViewById(R.id.iv_liveHeadPhoto);
		viewHolder.img_showhuangguan = (ImageView) convertView.findViewById(R.id.img_showhuangguan);
		viewHolder.tv_liveName = (TextView) convertView.findViewById(R.id.tv_liveName);
		viewHolder.tv_liveContent= (TextView)convertView.findViewById(R.id.tv_liveContent);
		convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}

		 imageLoader.displayImage(chatdata.get(position).getSenderImage(), viewHolder.iv_liveHeadPhoto, options);
		 viewHolder.tv_liveName.setText(chatdata.get(position).getSenderName());
		 // Emoji codes in the content are turned into image spans by the shared FaceConversionUtil
		 // instance.
		 SpannableString spannableStringtwo = FaceConversionUtil.getInstace().getExpressionString(mContext,chatdata.get(position).getContent());
		 viewHolder.tv_liveContent.setText(spannableStringtwo);
		 // A sender level that does not parse as an integer, or a negative level, hides the
		 // badge.
		 int senderLevel;
		 try{
			 senderLevel = Integer.parseInt(chatdata.get(position).getSenderLevel());
		 }catch(NumberFormatException e){
			 senderLevel = -1;
		 }
		 if(senderLevel<0){
			 viewHolder.img_showhuangguan.setVisibility(View.GONE);
		 }else{
			 viewHolder.img_showhuangguan.setVisibility(View.VISIBLE);
			 updateLevel(chatdata.get(position).getSenderLevel(),viewHolder.img_showhuangguan);
		 }
		return convertView;

	}
	
	public class ViewHolder {
		private RoundedImageView iv_liveHeadPhoto;
		private TextView tv_liveName;
		private TextView tv_liveContent;
		private ImageView img_showhuangguan;
	}
	
	/**
	 * Maps the level to a badge in steps of two: 1–2 gives rank1, 3–4 rank2, 5–6 rank3, 7–8 rank4,
	 * and 9 or more rank5. For example, "6" gives rank3. Level 0 leaves bt null, so the visible
	 * badge is cleared. Text that isNumeric rejects, such as "+5" (which parseInt accepts), leaves
	 * the recycled badge unchanged.
	 */
	private void updateLevel(String level,ImageView image){
		Bitmap bt=null;
		if(isNumeric(level)){
			int leval=Integer.parseInt(level);
			if(leval>=1&&leval<=2){
				bt=BitmapUtils.readBitMap(mContext,R.drawable.rank1_rumen);
			}else if(leval>=3&&leval<=4){
				bt=BitmapUtils.readBitMap(mContext,R.drawable.rank2_xinbing);
			}else if(leval>=5&&leval<=6){
				bt=BitmapUtils.readBitMap(mContext,R.drawable.rank3_xiaojiang);
			}else if(leval>=7&&leval<=8){
				bt=BitmapUtils.readBitMap(mContext,R.drawable.rangk4_dajiang);
			}else if(leval>=9){
				bt=BitmapUtils.readBitMap(mContext,R.drawable.rank5_tongshuai);
			}
			image.setImageBitmap(bt);
		}
		
	}
	
	/**
	 * Empty text counts as numeric because the loop never runs; parseInt would then throw, but
	 * getView never passes text that does not parse. A leading '-' makes it false.
	 */
	public boolean isNumeric(String str){
		   for(int i=0;i<str.length();i++){
			   // Each character of the level is written to standard output as it is checked.
			   System.out.println(str.charAt(i));
			   if(!Character.isDigit(str.charAt(i))){
			    return false;
			   }
		   }
		   return true;
	}
}
