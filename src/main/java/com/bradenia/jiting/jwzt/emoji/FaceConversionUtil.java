package com.bradenia.jiting.jwzt.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换: reads the emoji table shipped in assets/emoji (lines "[微笑],emoji_1": the code typed
 * in text, a comma, the drawable that shows it) and turns the codes in a text into pictures.
 */
public class FaceConversionUtil {

	/** The asset that holds the emoji table. */
	public static final String EMOJI_FILE = "emoji";

	/** A code in a text: "[" up to ten characters "]". */
	private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]{1,10}\\]");

	private static FaceConversionUtil mFaceConversionUtil;

	/** One entry of the table. */
	public static class Face {
		public final String code;
		public final int resId;

		Face(String code, int resId) {
			this.code = code;
			this.resId = resId;
		}
	}

	private final List<Face> faces = new ArrayList<Face>();
	private final Map<String, Integer> codeToRes = new HashMap<String, Integer>();

	private FaceConversionUtil() {
	}

	public static synchronized FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/**
	 * 读取表情配置文件 from assets. Lines starting with # are notes; a line whose drawable the app
	 * does not have is left out.
	 */
	public synchronized void getFileText(Context context) {
		// Cleared first, so reading again does not double the table.
		faces.clear();
		codeToRes.clear();
		InputStream in = null;
		try {
			in = context.getAssets().open(EMOJI_FILE);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				// The last comma splits, so a code may itself hold a comma; a line with no code or
				// no name is skipped.
				int comma = line.lastIndexOf(',');
				if (comma <= 0 || comma == line.length() - 1) {
					continue;
				}
				String code = line.substring(0, comma).trim();
				String name = line.substring(comma + 1).trim();
				// getIdentifier gives 0 for a name the app lacks; such lines are left out.
				int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
				// When a code is listed twice, the first line wins.
				if (resId != 0 && !codeToRes.containsKey(code)) {
					codeToRes.put(code, resId);
					faces.add(new Face(code, resId));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	/** The faces of the table, in its order (read on first use). */
	public synchronized List<Face> getFaces(Context context) {
		// An empty table is read again on each call, for example when the asset could not be
		// opened.
		if (faces.isEmpty()) {
			getFileText(context);
		}
		// A copy, so a later reload does not change the list a caller holds.
		return Collections.unmodifiableList(new ArrayList<Face>(faces));
	}

	/**
	 * 得到一个带表情的SpannableString: every known code in str shown as its picture, at the
	 * size of the text (about 20dp).
	 */
	public SpannableString getExpressionString(Context context, String str) {
		SpannableString spannable = new SpannableString(str == null ? "" : str);
		if (str == null || str.length() == 0) {
			return spannable;
		}
		// The lock covers only the load and each lookup; the spans are built outside it.
		synchronized (this) {
			if (faces.isEmpty()) {
				getFileText(context);
			}
		}
		Matcher m = CODE.matcher(str);
		while (m.find()) {
			Integer resId;
			synchronized (this) {
				resId = codeToRes.get(m.group());
			}
			if (resId != null) {
				spannable.setSpan(imageSpan(context, resId), m.start(), m.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	/**
	 * 添加表情: the code as a SpannableString that shows its picture, for the input box.
	 */
	public SpannableString addFace(Context context, int resId, String code) {
		SpannableString spannable = new SpannableString(code);
		spannable.setSpan(imageSpan(context, resId), 0, code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	/** The code that text ends with, or null. */
	public synchronized String codeAtEnd(CharSequence text) {
		String s = text.toString();
		if (!s.endsWith("]")) {
			return null;
		}
		// For example, "ab[微笑]" gives "[微笑]"; a bracket pair not in the table gives null.
		int open = s.lastIndexOf('[');
		if (open < 0) {
			return null;
		}
		String code = s.substring(open);
		return codeToRes.containsKey(code) ? code : null;
	}

	private ImageSpan imageSpan(Context context, int resId) {
		Drawable drawable = context.getResources().getDrawable(resId);
		// 20dp rounded to pixels; for example, at density 3 it is 60.
		int size = (int) (20 * context.getResources().getDisplayMetrics().density + 0.5f);
		drawable.setBounds(0, 0, size, size);
		return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
	}
}
