/*
 * Runs a chat input bar with an emoji panel. After inflation it finds its child views by id and
 * listens for taps on the face button and on the input. The first time the panel opens, the faces
 * from FaceConversionUtil are split into grid pages on the ViewPager. A tapped face is inserted at
 * the cursor through addFace. The delete cell removes either a whole known code or one character,
 * found with codeAtEnd.
 */
package com.bradenia.jiting.jwzt.emoji;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bradenia.jiting.jwzt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带表情的输入栏: the input bar of a chat (et_sendmessage) with a face button (btn_face) that
 * opens a panel (ll_facechoose) of emoji pages (ViewPager vp_contains, 20 faces and a delete key
 * a page). A face tapped goes into the input at the cursor as its code, shown as the picture.
 */
public class FaceRelativeLayout extends RelativeLayout implements View.OnClickListener {

	/**
	 * Faces per page: 45 faces give pages of 20, 20 and 5, each with the delete key added as one
	 * more cell.
	 */
	private static final int PAGE_FACES = 20;
	/**
	 * With 20 faces and the delete key, a full page is 21 cells: three rows of seven.
	 */
	private static final int COLUMNS = 7;

	private EditText et_sendmessage;
	private View btn_face;
	private View ll_facechoose;
	private ViewPager vp_contains;
	/**
	 * Set once the pager has an adapter, so the pages are built only once per view.
	 */
	private boolean pagesBuilt;

	public FaceRelativeLayout(Context context) {
		super(context);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Any id missing from the inflated layout leaves its field null; every later use checks
		// for that.
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		btn_face = findViewById(R.id.btn_face);
		ll_facechoose = findViewById(R.id.ll_facechoose);
		vp_contains = (ViewPager) findViewById(R.id.vp_contains);
		if (btn_face != null) {
			btn_face.setOnClickListener(this);
		}
		if (et_sendmessage != null) {
			et_sendmessage.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btn_face) {
			if (ll_facechoose == null) {
				return;
			}
			if (ll_facechoose.getVisibility() == View.VISIBLE) {
				ll_facechoose.setVisibility(View.GONE);
			} else {
				// Hides the soft keyboard before the panel shows, so the two do not cover the
				// screen together.
				hideKeyboard();
				buildPages();
				ll_facechoose.setVisibility(View.VISIBLE);
			}
		} else if (v == et_sendmessage) {
			// A tap on the input closes the panel; the keyboard can then take its place.
			ViewGone();
		}
	}

	/**
	 * 隐藏表情选择框
	 */
	public void ViewGone() {
		if (ll_facechoose != null) {
			ll_facechoose.setVisibility(View.GONE);
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
		}
	}

	private void buildPages() {
		if (pagesBuilt || vp_contains == null) {
			return;
		}
		// Set before the faces are read, so an empty table still gives an adapter with no pages
		// and is not retried.
		pagesBuilt = true;
		List<FaceConversionUtil.Face> faces = FaceConversionUtil.getInstace().getFaces(getContext());
		final List<View> pages = new ArrayList<View>();
		for (int start = 0; start < faces.size(); start += PAGE_FACES) {
			pages.add(pageView(faces.subList(start, Math.min(faces.size(), start + PAGE_FACES))));
		}
		vp_contains.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages are built ahead of time and kept in the list, so the same view is added
				// again after destroyItem removed it.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	/** One page: its faces, then the delete key. */
	private View pageView(final List<FaceConversionUtil.Face> faces) {
		GridView grid = new GridView(getContext());
		grid.setNumColumns(COLUMNS);
		grid.setGravity(Gravity.CENTER);
		int pad = dp(6);
		grid.setPadding(pad, pad, pad, pad);
		grid.setVerticalSpacing(pad);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// One cell more than the faces: the last position is always the delete key.
				return faces.size() + 1;
			}

			@Override
			public Object getItem(int position) {
				return position < faces.size() ? faces.get(position) : null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Only an ImageView can be reused, since every cell is one.
				ImageView iv = convertView instanceof ImageView ? (ImageView) convertView
						: new ImageView(getContext());
				iv.setLayoutParams(new GridView.LayoutParams(dp(30), dp(30)));
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				iv.setImageResource(position < faces.size() ? faces.get(position).resId : R.drawable.face_del_icon);
				return iv;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < faces.size()) {
					insertFace(faces.get(position));
				} else {
					deleteBeforeCursor();
				}
			}
		});
		return grid;
	}

	private void insertFace(FaceConversionUtil.Face face) {
		if (et_sendmessage == null) {
			return;
		}
		Editable text = et_sendmessage.getText();
		// getSelectionStart can be -1 when the input has no cursor; clamping to 0 then inserts the
		// face at the start.
		int cursor = Math.max(0, et_sendmessage.getSelectionStart());
		// The inserted text is the code itself with an image span on it, so the message text keeps
		// the code.
		text.insert(cursor, FaceConversionUtil.getInstace().addFace(getContext(), face.resId, face.code));
	}

	/** Deletes the face code or the single character before the cursor. */
	private void deleteBeforeCursor() {
		if (et_sendmessage == null) {
			return;
		}
		Editable text = et_sendmessage.getText();
		int cursor = et_sendmessage.getSelectionStart();
		if (cursor < 0) {
			// With no cursor, deleting acts on the end of the text.
			cursor = text.length();
		}
		if (cursor == 0) {
			return;
		}
		String code = FaceConversionUtil.getInstace().codeAtEnd(text.subSequence(0, cursor));
		// For "ab[xy]" with the cursor at 6 and "[xy]" in the table, from is 2 and the whole code
		// goes; otherwise from is 5 and only "]" is removed.
		int from = code != null ? cursor - code.length() : cursor - 1;
		text.delete(from, cursor);
	}

	private int dp(int value) {
		// Converts dp to pixels, rounded: 30dp at density 1.5 gives 45.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
