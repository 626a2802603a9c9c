/*
 * Shows the message centre as two swipeable pages, each holding a fragment, with a pair of tab
 * labels above them. Tapping a label or swiping the pager both end in clickLeft or clickRight,
 * which restyle the labels so the selected one shows white text on blue. The activity stores
 * itself in a static Context before the pager is given its adapter, and the adapter passes that
 * context to each fragment it creates. The back icon closes the activity.
 */
package com.bradenia.jiting.jwzt.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradenia.jiting.jwzt.R;
import com.bradenia.jiting.jwzt.app.FMApplication;
import com.bradenia.jiting.jwzt.fragment.MyMessageFragment;
import com.bradenia.jiting.jwzt.fragment.SystemMessageFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 消息中心
 */
@SuppressLint("NewApi")
public class MessageActivity extends FragmentActivity implements
		View.OnClickListener {
	/** ViewPager对象 */
	private ViewPager vp;
	/** 左/右标签 */
	private TextView tv_left, tv_right;
	/** 返回按钮 */
	private ImageView iv_back;
    private TabFragmentPagerAdapter mAdapter; 
    FMApplication alication;
    /**
     * Static so the static nested adapter can reach it. onCreate sets it before vp.setAdapter, so
     * it is already set when the pager first asks getItem for pages.
     */
    private static Context mContext;
	/** 头部布局的标题和搜索按钮 */
	private TextView tv_findName;
	private ImageView iv_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_fragment_layout);
		// 设置当前统计统计方式，默认为普通场景类型 
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL); 
		alication =  (FMApplication)getApplication();
		tv_findName = (TextView) findViewById(R.id.tv_findName);
		tv_findName.setText("我的消息");
		iv_search = (ImageView) findViewById(R.id.iv_search);
		iv_search.setVisibility(View.GONE);
		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		mContext = this;
		vp = (ViewPager) findViewById(R.id.vp);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		vp.setAdapter(mAdapter);
		// Keeps the tab styling in step with swipes: page 0 selects the left label, and any other
		// page selects the right one.
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					clickLeft();
				} else {
					clickRight();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
			
		});
		
	}
	/**
	 * Serves exactly two pages. FragmentPagerAdapter calls getItem only when the FragmentManager
	 * does not already hold the fragment for that position, so a page's fragment is normally built
	 * once and then reused.
	 */
	public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {  
 
		 public TabFragmentPagerAdapter(FragmentManager fm) {  
		             super(fm);  
		     }  
		   
		     @Override  
		     public Fragment getItem(int position) {  
		    	 Fragment ft;
		         // Position 1 is the right tab. Every other position, which here can only be 0,
		         // gets MyMessageFragment.
		         if (position == 1) {  
		             ft = new SystemMessageFragment(MessageActivity.mContext);  
		         } else {  
		             ft = new MyMessageFragment(MessageActivity.mContext);  
		         }  
		        return ft;  
		     }  
		   
		     @Override  
		     public int getCount() {  
		         return 2;  
		     }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			// The label is restyled directly as well as through onPageSelected, because
			// setCurrentItem on the page already shown fires no page-selected event.
			clickRight();
			vp.setCurrentItem(1);
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_left:
			clickLeft();
			vp.setCurrentItem(0);
			break;
		default:
			break;
		}
	}

	/**
	 * Right tab selected: the right label gets white text on a blue shape and the left label gets
	 * blue text on white. clickLeft is the mirror image.
	 */
	private void clickRight() {
		tv_left.setTextColor(getResources().getColor(R.color.blue));
		tv_right.setTextColor(getResources().getColor(R.color.white));
		tv_left.setBackgroundResource(R.drawable.rect_left_white);
		tv_right.setBackgroundResource(R.drawable.rect_right_blue);
	}

	private void clickLeft() {
		tv_left.setTextColor(getResources().getColor(R.color.white));
		tv_right.setTextColor(getResources().getColor(R.color.blue));
		tv_left.setBackgroundResource(R.drawable.rect_left_blue);
		tv_right.setBackgroundResource(R.drawable.rect_right_white);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); 
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Hands this activity to FMApplication on every resume, as the other activities here also
		// do, so the application's stored context follows the screen most recently brought to the
		// front.
		FMApplication.setContext(this);
	}

}
