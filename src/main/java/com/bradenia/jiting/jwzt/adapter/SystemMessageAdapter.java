/*
 * Shows SystemMessageBean items as rows with a type icon, an activity name, a relative send time
 * and the message text. getView inflates a fresh row on every call and picks the icon from the
 * message type, and type "4" is split further by subType. setList and update both swap the backing
 * list and refresh the views; only setList screens its input through IsNonEmptyUtils.isList.
 */
package com.bradenia.jiting.jwzt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.bean.SystemMessageBean;
import com.bradenia.jiting.jwzt.untils.BitmapUtils;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.TimeUtil;
import com.bradenia.jiting.jwzt.view.FontTextView;

import java.util.List;

public class SystemMessageAdapter extends BaseAdapter
{

    private Context mContext;
    private List<SystemMessageBean> mList;

    public SystemMessageAdapter(Context context, List<SystemMessageBean> list)
    {
        mContext = context;
        mList = list;
    }
    /**
     * Keeps the current list when IsNonEmptyUtils.isList rejects the new one, whereas update
     * replaces it unconditionally.
     */
    public void setList(List<SystemMessageBean> list)
	{
		if (IsNonEmptyUtils.isList(list)) {
			mList = list;
			notifyDataSetChanged();
		}

	}
    @Override
    public int getCount()
    {
        return mList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A new row is inflated on every call, so convertView is never reused and no holder is
        // needed. Passing parent with attachToRoot false lets the row take layout params from the
        // parent without being added to it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.system_message_item_layout, parent,false);
        ImageView mIv = (ImageView) view.findViewById(R.id.iv);
        ImageView iv_tag = (ImageView) view.findViewById(R.id.iv_tag);
        TextView tv_typeName = (TextView) view.findViewById(R.id.tv_typeName);
        FontTextView tv_user = (FontTextView) view.findViewById(R.id.tv_username);
        FontTextView tv_msg = (FontTextView) view.findViewById(R.id.tv_time);
        // Types "1" to "7" each pick an icon. Any other value leaves the image the layout defines.
        String type = mList.get(position).getType();// 分类类型
        // 根据type的值判断显示的图标
        if(type.equals("1")){
        	mIv.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.message_bao));
        }else if(type.equals("2")){
        	mIv.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.message_juan));
        }else if(type.equals("3")){
        	mIv.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.message_wen));
        }else if(type.equals("4")){// 有subType字段时按subType显示
        	
        	// Type "4" uses subType "0" to "3" for four icons; an empty subType or any other value
        	// falls back to message_chou.
        	if (IsNonEmptyUtils.isString(mList.get(position).getSubType()))
			{
				String subType = mList.get(position).getSubType();

				if (subType.equals("0")) {
					mIv.setImageBitmap(BitmapUtils.readBitMap(mContext,
							R.drawable.message_yao));
				} else if (subType.equals("1")) {
					mIv.setImageBitmap(BitmapUtils.readBitMap(mContext,
							R.drawable.message_chou));
				} else if (subType.equals("2")) {
					
					mIv.setImageBitmap(BitmapUtils.readBitMap(mContext,
							R.drawable.message_gua));
				} else if (subType.equals("3")) {
					mIv.setImageBitmap(BitmapUtils.readBitMap(mContext,
							R.drawable.message_za));
				}else {
					mIv.setImageBitmap(BitmapUtils.readBitMap(mContext,
							R.drawable.message_chou));
				}
			}else {
				
				mIv.setImageBitmap(BitmapUtils.readBitMap(mContext,
						R.drawable.message_chou));
			}
        	
        }else if(type.equals("5")){
        	mIv.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.message_gou));

        } else if(type.equals("6")) {
        	mIv.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.message_tou));

        }else if(type.equals("7")){
        	mIv.setImageBitmap(BitmapUtils.readBitMap(mContext, R.drawable.message_tie));

        }
        // tv_user receives the time text from TimeUtil.getDateDiff, and tv_msg, bound to
        // R.id.tv_time, receives the message content.
        tv_user.setText(TimeUtil.getDateDiff(mList.get(position).getSendTime()));
        tv_msg.setText(mList.get(position).getMsgContent());
        tv_typeName.setText(mList.get(position).getActivityName());
        return view;
    }
    
    public void update(List<SystemMessageBean> list)
    {
        this.mList = list;
        notifyDataSetChanged();
    }

}
