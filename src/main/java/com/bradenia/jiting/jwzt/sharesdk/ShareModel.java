package com.bradenia.jiting.jwzt.sharesdk;

/**
 * What a share carries, as each screen fills it before opening SharePopupWindow: the title, the
 * text (also the editable text of the Weibo share), the link, the picture URL, a description, and
 * the column and frequency names some share kinds put in the text.
 */
public class ShareModel {

	private String title;
	private String text;
	private String url;
	private String imageUrl;
	private String destrtion;
	private String lanmuname;
	private String pinlvname;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/** Description (the spelling is the callers'). */
	public String getDestrtion() {
		return destrtion;
	}

	public void setDestrtion(String destrtion) {
		this.destrtion = destrtion;
	}

	/** Column (栏目) name. */
	public String getLanmuname() {
		return lanmuname;
	}

	public void setLanmuname(String lanmuname) {
		this.lanmuname = lanmuname;
	}

	/** Frequency (频率) name. */
	public String getPinlvname() {
		return pinlvname;
	}

	public void setPinlvname(String pinlvname) {
		this.pinlvname = pinlvname;
	}
}
