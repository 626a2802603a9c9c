/*
 * Lists community entries with a name, a channel description, a favourite count, a cover image and
 * a heart toggle for following. The heart's state comes from the local SheQuDBuser store, keyed by
 * the entry's BBSID. Tapping the heart needs a logged-in user: the tap adds the entry to that
 * store or removes it, and posts a toast through the adapter's Handler. After each tap,
 * toDealWithSum checks the local credit rules, adjusts the login bean's point total and the rule
 * counter, and shows a reward toast through the same Handler. The constructor casts the context to
 * Activity to reach FMApplication, so it must be an Activity.
 */
package com.bradenia.jiting.jwzt.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.activity.LoginActivity;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.bean.CommunityListBean;
import com.bradenia.jiting.jwzt.bean.CreditRuleBean;
import com.bradenia.jiting.jwzt.bean.LoginResultBean;
import com.bradenia.jiting.jwzt.dbuntils.CreditRuleDBuser;
import com.bradenia.jiting.jwzt.dbuntils.SheQuDBuser;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;
import com.bradenia.jiting.jwzt.untils.UserToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FamousDetailListViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<CommunityListBean> commlist = new ArrayList<CommunityListBean>();
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private SheQuDBuser shequdb;
	private FMApplication apps;
	private LoginResultBean loginbean;

	public FamousDetailListViewAdapter(Context context,
			List<CommunityListBean> commlistpi) {
		mContext = context;
		commlist = commlistpi;

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.recommand_guess)
				.showImageForEmptyUri(R.drawable.recommand_guess)
				.showImageOnFail(R.drawable.recommand_guess)
				.cacheInMemory(false).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader = ImageLoader.getInstance();
		shequdb = new SheQuDBuser(mContext);
		// Any Context that is not an Activity makes this cast throw ClassCastException.
		apps = (FMApplication) ((Activity) context).getApplication();
	}

	public void setList(List<CommunityListBean> commlistpi) {
		// A list that IsNonEmptyUtils.isList rejects leaves the current rows in place.
		if (IsNonEmptyUtils.isList(commlistpi)) {
			commlist = commlistpi;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return commlist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.community_item_layout, parent, false);
		ImageView roundview = (ImageView) view.findViewById(R.id.iv);
		ImageView earphone = (ImageView) view.findViewById(R.id.earphone);
		TextView radio_name = (TextView) view.findViewById(R.id.radio_name);
		TextView now = (TextView) view.findViewById(R.id.now);
		TextView peopleNum = (TextView) view.findViewById(R.id.peopleNum);
		final CheckBox cb_favorite = (CheckBox) view
				.findViewById(R.id.cb_favorite);
		String activituyid = commlist.get(position).getBBSID();

		// Exactly one stored row for this BBSID means the entry is followed, so the heart is red;
		// no rows or more than one shows grey. The id is parsed with new Integer, so a non-numeric
		// BBSID throws NumberFormatException.
		if (!(activituyid == null || activituyid.equals(""))) {
			List<CommunityListBean> bean = shequdb.listByUserId(new Integer(
					activituyid));
			if (bean != null && bean.size() == 1) {
				cb_favorite.setBackgroundResource(R.drawable.heart_red);
			} else {
				cb_favorite.setBackgroundResource(R.drawable.heart_grey);
			}
		}

		// The heart shows only for a BBSID that parses to a number above zero, so an id of "0" or
		// an empty id hides it.
		if (IsNonEmptyUtils.isString(activituyid)) {
			if (Integer.valueOf(activituyid).intValue() > 0) {
				cb_favorite.setVisibility(View.VISIBLE);
			} else {
				cb_favorite.setVisibility(View.GONE);
			}
		} else {
			cb_favorite.setVisibility(View.GONE);
		}
		cb_favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id and the login state are read again at tap time rather than taken from the
				// bind pass.
				String activituyid = commlist.get(position).getBBSID();
				loginbean = apps.getLoginResultBean();

				if (loginbean != null && loginbean.getUserID() != null) {
					if (!(activituyid == null || activituyid.equals(""))) {
						List<CommunityListBean> bean = shequdb
								.listByUserId(new Integer(activituyid));
						// The heart and the database change at once, while the toast waits in the
						// Handler queue.
						if (bean != null && bean.size() == 1) {
							handler.sendEmptyMessage(0);
							cb_favorite
									.setBackgroundResource(R.drawable.heart_grey);
							shequdb.detel(commlist.get(position));
						} else {
							handler.sendEmptyMessage(1);
							cb_favorite
									.setBackgroundResource(R.drawable.heart_red);
							shequdb.add(commlist.get(position));
						}
					}
				} else {
					UserToast.toSetToast(mContext, "请先登录");
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}

				// The credit step runs after every tap, logged in or not, and toDealWithSum uses
				// the loginbean field assigned just above, so a null login bean makes both calls
				// return false. "collectCommunity" is tried only when the "firstCollect" rule did
				// not apply.
				boolean result = toDealWithSum("firstCollect", 1);
				if (!result) {
					toDealWithSum("collectCommunity", 1);
				}
			}

		});

		radio_name.setText(commlist.get(position).getName());
		now.setText(commlist.get(position).getChannelDes());
		String playCount = commlist.get(position).getBBSFavCount();
		// An empty or "0" count hides both the earphone icon and the number with INVISIBLE, which
		// keeps their space in the row.
		if (playCount != null && !playCount.equals("")) {
			if (!playCount.equals("0")) {
				peopleNum.setText(commlist.get(position).getBBSFavCount() + "");
			} else {
				earphone.setVisibility(View.INVISIBLE);
				peopleNum.setVisibility(View.INVISIBLE);
			}
		} else {
			earphone.setVisibility(View.INVISIBLE);
			peopleNum.setVisibility(View.INVISIBLE);
		}
		imageLoader.displayImage(commlist.get(position).getNodePic2(),
				roundview, options);
		return view;
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the adapter. It shows
	 * an unfollow toast for 0, a follow toast for 1, and for 40 a reward toast whose text comes
	 * from msg.obj.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				UserToast.toSetToast(mContext, "取消关注");
				break;
			case 1:
				UserToast.toSetToast(mContext, "关注成功");
				break;
			case 40:
				UserToast.showImageToast(mContext, msg.obj.toString());
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Returns true only when a rule exists for action and its done plus already-done count is
	 * still below its maximum; the point must be present and not the text "null". Reward type "1"
	 * adds the reward and any other type subtracts it. A nonzero ss also posts a "+N" or "-N"
	 * toast and moves the done count by one. For example, done 2, already-done 1, max 5, type "1",
	 * reward 10 and point 100: 3 < 5, the point becomes 110, the toast shows +10, and the rule is
	 * saved with 4.
	 */
	@SuppressLint("UseValueOf")
	public boolean toDealWithSum(String action, int ss) {
		boolean bValue = false;
		if (loginbean == null || loginbean.getPoint() == null
				|| loginbean.getPoint().equals("null")) {
		} else {
			CreditRuleDBuser creditRule = new CreditRuleDBuser(mContext);
			List<CreditRuleBean> credit = creditRule.listByUserId(action);
			if (credit != null && credit.size() > 0) {
				// The rule fields and the point are parsed with new Integer, so any non-numeric
				// value throws NumberFormatException.
				int alearydone = new Integer(credit.get(0).getDone());
				int ydone = new Integer(credit.get(0).getAlreadyDone());
				int max = new Integer(credit.get(0).getMaxTime());
				if ((alearydone + ydone) < max) {
					bValue = true;
					String rewardtype = credit.get(0).getRewardType();
					int point = new Integer(loginbean.getPoint());
					int rewardnum = new Integer(credit.get(0).getRewardNum());
					if (rewardtype.equals("1")) {// 累加
						point = point + rewardnum;
						if (ss != 0) {
							Message msg = new Message();
							msg.what = 40;
							msg.obj = "+" + rewardnum;
							handler.sendMessage(msg);
							alearydone = alearydone + 1;
						}
					} else {// 扣除
						point = point - rewardnum;
						if (ss != 0) {
							Message msg = new Message();
							msg.what = 40;
							msg.obj = "-" + rewardnum;
							handler.sendMessage(msg);
							alearydone = alearydone - 1;
						}
					}
					// The new total is written back to the shared login bean, and the rule row is
					// saved with the updated sum of done and already-done.
					loginbean.setPoint(point + "");
					creditRule.update(credit.get(0), alearydone + ydone);
				}
			}
		}
		return bValue;
	}

}
