/*
 * Lays out one mixed search result list of up to three sections, in the order hosts, community
 * topics, activities, with a divider row between each pair of adjacent non-empty sections.
 * getCount adds the rows of all three lists to one divider fewer than the number of non-empty
 * sections. getItemType maps each position back to a section by checking which lists are non-empty
 * and subtracting the rows before it. Activity rows take one of two view types depending on
 * whether getPic1 is empty. getView inflates the layout for the chosen type and stores a matching
 * holder as the view tag; on reuse it reads that tag back.
 */
package com.bradenia.jiting.jwzt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.bean.CommunityListBean;
import com.bradenia.jiting.jwzt.bean.SearchActiveBean;
import com.bradenia.jiting.jwzt.bean.SearchBean;
import com.bradenia.jiting.jwzt.bean.SearchHostBean;
import com.bradenia.jiting.jwzt.untils.IsNonEmptyUtils;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

	/**
	 * Values must stay within 0 to getViewTypeCount() - 1, because ListView uses them as indexes
	 * into its recycled views; a new type needs the count raised too.
	 */
	private static final int TYPE_HOST = 0;
	private static final int TYPE_COMMUNITY = 1;
	private static final int TYPE_ACTIVITY = 2;
	private static final int TYPE_ACTIVITY_NOPIC = 3;
	private static final int TYPE_DIVIDER = 4;

	private Context mContext;
	private List<SearchHostBean> list_host;
	private List<CommunityListBean> list_bbs;
	private List<SearchActiveBean> list_active;
	/**
	 * Kept only for getTypeCount, which rereads the lists from it; the three list fields above are
	 * the references taken once in the constructor.
	 */
	private SearchBean mSearchBean;

	public SearchResultAdapter(Context context, SearchBean searchBean) {
		this.mContext = context;
		this.mSearchBean = searchBean;
		this.list_host = searchBean.getHost();
		this.list_bbs = searchBean.getBbs();
		this.list_active = searchBean.getActive();

	}

	@Override
	public int getCount() {
		// For 2 hosts, 3 topics and 4 activities there are 9 content rows and 2 dividers, so 11
		// rows in total.
		return getContentCount() + getDividerCount();
	}

	@Override
	public int getItemViewType(int position) {
		return getItemType(position);
	}

	@Override
	public int getViewTypeCount() {
		// Matches the five TYPE_ constants, 0 through 4.
		return 5;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		// ListView passes back only a convertView created for the same view type, so the tag cast
		// in the reuse branch matches the holder made here.
		int type = getItemViewType(position);

		if (convertView == null) {
			switch (type) {
			case TYPE_HOST:
				HostHolder hostHolder = new HostHolder();
				convertView = View.inflate(mContext,
						R.layout.search_host_layout, null);

				hostHolder.riv_host = (ImageView) convertView
						.findViewById(R.id.riv_host);
				hostHolder.tv_host_name = (TextView) convertView
						.findViewById(R.id.tv_host_name);
				hostHolder.tv_radio_name = (TextView) convertView
						.findViewById(R.id.tv_radio_name);
				hostHolder.tv_programme = (TextView) convertView
						.findViewById(R.id.tv_programme);
				hostHolder.tv_programme_hosted = (TextView) convertView
						.findViewById(R.id.tv_programme_hosted);
				hostHolder.tv_weibo = (TextView) convertView
						.findViewById(R.id.tv_weibo);
				hostHolder.tv_weibo_name = (TextView) convertView
						.findViewById(R.id.tv_weibo_name);
				hostHolder.tv_birth = (TextView) convertView
						.findViewById(R.id.tv_birth);
				hostHolder.tv_birthday = (TextView) convertView
						.findViewById(R.id.tv_birthday);
				hostHolder.tv_star = (TextView) convertView
						.findViewById(R.id.tv_star);
				hostHolder.tv_xingzuo = (TextView) convertView
						.findViewById(R.id.tv_xingzuo);
				hostHolder.iv_arrow = (ImageView) convertView
						.findViewById(R.id.iv_arrow);

				convertView.setTag(hostHolder);
				break;
			case TYPE_COMMUNITY:

				CommunityHolder communityHolder = new CommunityHolder();
				convertView = View.inflate(mContext,
						R.layout.community_item_layout, null);
				communityHolder.iv = (ImageView) convertView
						.findViewById(R.id.iv);
				communityHolder.radio_name = (TextView) convertView
						.findViewById(R.id.radio_name);

				communityHolder.now = (TextView) convertView
						.findViewById(R.id.now);
				communityHolder.peopleNum = (TextView) convertView
						.findViewById(R.id.peopleNum);
				communityHolder.earphone = (ImageView) convertView
						.findViewById(R.id.earphone);
				communityHolder.cb_favorite = (CheckBox) convertView
						.findViewById(R.id.cb_favorite);

				convertView.setTag(communityHolder);

				break;
			case TYPE_ACTIVITY:

				ActivityHolder activityHolder = new ActivityHolder();
				convertView = View.inflate(mContext,
						R.layout.search_activity_layout, null);
				activityHolder.riv_activity = (ImageView) convertView
						.findViewById(R.id.riv_activity);
				activityHolder.tv_activity_title = (TextView) convertView
						.findViewById(R.id.tv_activity_title);
				activityHolder.tv_activity_date = (TextView) convertView
						.findViewById(R.id.tv_activity_date);

				convertView.setTag(activityHolder);
				break;
			case TYPE_ACTIVITY_NOPIC:
				ActivityNoPicHolder activityNoPicHolder = new ActivityNoPicHolder();
				convertView = View.inflate(mContext,
						R.layout.search_programme_simple_layout, null);

				activityNoPicHolder.tv_activity_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				activityNoPicHolder.tv_activity_date = (TextView) convertView
						.findViewById(R.id.tv_date);

				convertView.setTag(activityNoPicHolder);
				break;
			// Divider rows carry no views to cache; the empty holder still gives the tag the type
			// that the reuse branch casts to.
			case TYPE_DIVIDER:
				DividerHolder dividerHolder = new DividerHolder();
				convertView = View.inflate(mContext,
						R.layout.search_divider_layout, null);

				convertView.setTag(dividerHolder);
				break;
			}
		} else {
			// A mismatch between getItemType and the layout a row was inflated with would surface
			// here as a ClassCastException.
			switch (type) {
			case TYPE_HOST:
				HostHolder hostHolder = (HostHolder) convertView.getTag();
				break;
			case TYPE_COMMUNITY:
				CommunityHolder communityHolder = (CommunityHolder) convertView
						.getTag();
				break;
			case TYPE_ACTIVITY:
				ActivityHolder activityHolder = (ActivityHolder) convertView
						.getTag();
				break;
			case TYPE_ACTIVITY_NOPIC:
				ActivityNoPicHolder activityNoPicHolder = (ActivityNoPicHolder) convertView
						.getTag();
				break;
			case TYPE_DIVIDER:
				DividerHolder dividerHolder = (DividerHolder) convertView
						.getTag();
				break;
			}
		}

		return convertView;
	}

	/**
	 * This is one fewer than the number of non-empty sections and never negative. An empty result gives 0 rows,
	 * not -1.
	 */
	private int getDividerCount() {

		// For example, hosts and activities present and topics empty give 2 - 1 = 1 divider.
		int dividerCount = getTypeCount() - 1;

		if (dividerCount < 0) {
			dividerCount = 0;
		}

		return dividerCount;
	}

	private int getContentCount() {

		// A null list counts as zero rows; for 2 hosts, no topics list and 4 activities the result
		// is 6.
		int hostCount = 0;
		if (list_host == null) {

			hostCount = 0;

		} else {
			hostCount = list_host.size();
		}

		int bbsCount = 0;
		if (list_bbs == null) {
			bbsCount = 0;
		} else {
			bbsCount = list_bbs.size();
		}

		int activeCount = 0;
		if (list_active == null) {
			activeCount = 0;
		} else {
			activeCount = list_active.size();
		}

		int count = hostCount + bbsCount + activeCount;

		return count;
	}

	private int getTypeCount() {
		int typeCount = 0;

		// Each list adds 1 only when it is non-null and has at least one element, so the result is
		// 0 to 3; a null mSearchBean gives 0.
		if (mSearchBean != null) {

			List<SearchActiveBean> active = mSearchBean.getActive();
			List<CommunityListBean> bbs = mSearchBean.getBbs();
			List<SearchHostBean> host = mSearchBean.getHost();

			int first = 0;

			if (active != null && active.size() > 0) {
				first = 1;
			}
			int second = 0;
			if (bbs != null && bbs.size() > 0) {
				second = 1;
			}
			int third = 0;
			if (host != null && host.size() > 0) {
				third = 1;
			}
			typeCount = first + second + third;

		}

		return typeCount;
	}

	private int getItemType(int position) {

		int type;

		if (IsNonEmptyUtils.isList(list_active)
				&& IsNonEmptyUtils.isList(list_bbs)
				&& IsNonEmptyUtils.isList(list_host)) {
			// With all three present the rows are hosts, divider, topics, divider, activities. For
			// 2 hosts, 3 topics and 4 activities, positions 0-1 are hosts, 2 is a divider, 3-5 are
			// topics, 6 is a divider and 7-10 are activities, where position 9 reads activity 9 -
			// 2 - 2 - 3 = 2.
			if (position < list_host.size()) {
				// 主持人
				type = TYPE_HOST;
			} else if (position == list_host.size()) {
				// 分界线
				type = TYPE_DIVIDER;
			} else if (position < list_host.size() + list_bbs.size() + 1) {
				// 社区话题
				type = TYPE_COMMUNITY;
			} else if (position == list_host.size() + list_bbs.size() + 1) {
				// 分界线
				type = TYPE_DIVIDER;
			} else {
				// 活动
				if (TextUtils.isEmpty(list_active.get(position - 2
						- list_host.size() - list_bbs.size()).getPic1())) {
					// 活动无带图
					type = TYPE_ACTIVITY_NOPIC;
				} else {
					// 活动带图
					type = TYPE_ACTIVITY;
				}
			}
		} else {
			// Each remaining branch handles one combination of present lists and drops the
			// dividers and offsets of missing sections. The final else returns TYPE_HOST, covering
			// hosts only and also all lists empty, where getCount is 0 and no position is asked.
			if (!IsNonEmptyUtils.isList(list_active)
					&& IsNonEmptyUtils.isList(list_bbs)
					&& !IsNonEmptyUtils.isList(list_host)) {//只有节目内容
				type = TYPE_COMMUNITY;
			} else if (IsNonEmptyUtils.isList(list_active)
					&& !IsNonEmptyUtils.isList(list_bbs)
					&& !IsNonEmptyUtils.isList(list_host)) {//只有好声音
				// Activities alone start at row 0, so position is the list index.
				if (TextUtils.isEmpty(list_active.get(position).getPic1())) {
					// 活动无带图
					type = TYPE_ACTIVITY_NOPIC;
				} else {
					// 活动带图
					type = TYPE_ACTIVITY;
				}
			} else if (!IsNonEmptyUtils.isList(list_active)
					&& IsNonEmptyUtils.isList(list_bbs)
					&& IsNonEmptyUtils.isList(list_host)) {//只有达人&节目内容
				// Hosts then topics with one divider: for 2 hosts, position 2 is the divider and
				// positions 3 onward are topics.
				if (position < list_host.size()) {
					// 主持人
					type = TYPE_HOST;
				} else if (position == list_host.size()) {
					// 分界线
					type = TYPE_DIVIDER;
				} else {
					// 社区话题
					type = TYPE_COMMUNITY;
				}
			} else if (IsNonEmptyUtils.isList(list_active)
					&& !IsNonEmptyUtils.isList(list_bbs)
					&& IsNonEmptyUtils.isList(list_host)) {//只有达人&好声音
				// The extra 1 skips the divider; for 2 hosts, position 5 reads activity 5 - 2 - 1
				// = 2.
				if (position < list_host.size()) {
					// 主持人
					type = TYPE_HOST;
				} else if (position == list_host.size()) {
					// 分界线
					type = TYPE_DIVIDER;
				} else {
					// 活动
					if (TextUtils
							.isEmpty(list_active.get(position - list_host.size() - 1)
									.getPic1())) {
						// 活动无带图
						type = TYPE_ACTIVITY_NOPIC;
					} else {
						// 活动带图
						type = TYPE_ACTIVITY;
					}
				}
			} else if (IsNonEmptyUtils.isList(list_active)
					&& IsNonEmptyUtils.isList(list_bbs)
					&& !IsNonEmptyUtils.isList(list_host)) {//只有节目内容&好声音
				// Topics then activities; for 3 topics, position 3 is the divider and position 4
				// reads activity 4 - 3 - 1 = 0.
				if (position < list_bbs.size()) {
					// 社区话题
					type = TYPE_COMMUNITY;
				} else if (position == list_bbs.size()) {
					// 分界线
					type = TYPE_DIVIDER;
				} else {
					// 活动
					if (TextUtils.isEmpty(list_active.get(position
							- list_bbs.size() - 1).getPic1())) {
						// 活动无带图
						type = TYPE_ACTIVITY_NOPIC;
					} else {
						// 活动带图
						type = TYPE_ACTIVITY;
					}
				}
			} else {
				// 只有达人
				type = TYPE_HOST;
			}

		}

		return type;

	}

	/**
	 * Static holders, one per view type, cache the views of their layout so findViewById runs only
	 * when a row is inflated.
	 */
	private static class HostHolder {

		ImageView riv_host;
		TextView tv_host_name;
		TextView tv_radio_name;
		TextView tv_programme;
		TextView tv_programme_hosted;
		TextView tv_weibo;
		TextView tv_weibo_name;
		TextView tv_birth;
		TextView tv_birthday;
		TextView tv_star;
		TextView tv_xingzuo;
		ImageView iv_arrow;

	}

	private static class CommunityHolder {
		ImageView iv;
		TextView radio_name;
		TextView now;
		TextView peopleNum;
		ImageView earphone;
		CheckBox cb_favorite;
	}

	private static class ActivityHolder {
		ImageView riv_activity;
		TextView tv_activity_title;
		TextView tv_activity_date;
	}

	private static class ActivityNoPicHolder {
		TextView tv_activity_title;
		TextView tv_activity_date;
	}

	private static class DividerHolder {
	}
}
