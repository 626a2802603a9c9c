/*
 * Static helpers that build XML message strings for drafts, live feedback and login, write drafts
 * to disk, look up a program name in a local XML list, and find which list row is playing.
 * addCaoGao picks makeMessage or makeMessageDelPath by its method argument. Both builders stamp
 * the time from geiDateAll and sort attachments with filterExpand. addCaoGao then names the file
 * with geiDate. makeMessageDelPath also writes a fresh getUUID value into the static
 * Configs.UploadFileUUID for each attachment. isPlayingAt and playingRow both read
 * Configs.nowPlayUrl.
 */
package com.bradenia.jiting.jwzt.untils;

import android.os.Environment;

import com.bradenia.jiting.jwzt.app.Configs;
import com.bradenia.jiting.jwzt.bean.FindDetailBean;
import com.bradenia.jiting.jwzt.bean.TaskInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CommonUtil {
	/**
	 * 解析全部节目列表文件 获取目标节目Name
	 * @param id
	 * @return
	 */
	public static String getNameById(String id) {

		// Reads programList.xml from the jwzt/program folder of external storage. When the file is
		// missing, or on any exception, the id passed in is returned unchanged.
		File sdFile = Environment.getExternalStorageDirectory();
		String path = sdFile.getAbsolutePath() + "/jwzt/program/programList.xml";
		File program = new File(path);
		if (program.exists()) {
			try {

				FileInputStream fis = new FileInputStream(program);
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document dom = builder.parse(fis);
				Element rootElement = dom.getDocumentElement();

				// Only direct children of the root named Program are searched. Each Program's
				// children are scanned for a Pid whose first child text equals id.
				NodeList childNodes = rootElement.getChildNodes();

				for (int i = 0; i < childNodes.getLength(); i++) {
					Node childNode = childNodes.item(i);

					if (childNode.getNodeType() == Node.ELEMENT_NODE) {

						if (childNode.getNodeName().equals("Program")) {
							NodeList programChildNodes = childNode.getChildNodes();
							// find is reset for each Program, so a Pname is only returned from the
							// same Program that held the matching Pid.
							boolean find = false;
							System.out.println("内层遍历次数：" + programChildNodes.getLength());
							for (int j = 0; j < programChildNodes.getLength(); j++) {

								Node pidOrPnameNode = programChildNodes.item(j);

								if (pidOrPnameNode.getNodeType() == Node.ELEMENT_NODE) {
									if (pidOrPnameNode.getNodeName().equals("Pid")) {

										System.out.println(pidOrPnameNode.getChildNodes().item(0).getNodeValue()
												+ "   " + id);

										if (id.equals(pidOrPnameNode.getChildNodes().item(0).getNodeValue())) {
											System.out.println("稿件 预览【ID 已找到】");
											find = true;

											// getChildNodes includes whitespace text nodes, so two
											// items back reaches the element before Pid when one
											// text node separates them. For example, children
											// [text, Pname, text, Pid] with Pid at 3 look at item
											// 1. The Pname check below then runs on that node in
											// the same iteration.
											pidOrPnameNode = programChildNodes.item(j - 2);

										}
									}
								}

								// If the node two back is not Pname, find stays true and the next
								// Pname element later in this Program is returned instead.
								if (find && pidOrPnameNode.getNodeType() == Node.ELEMENT_NODE) {
									if (pidOrPnameNode.getNodeName().equals("Pname")) {
										System.out.println("【】" + pidOrPnameNode.getNodeValue() + "    "
												+ pidOrPnameNode.getChildNodes().item(0).getNodeValue());
										// Returns the Pname text, so the first matching Program
										// wins.
										id = pidOrPnameNode.getChildNodes().item(0).getNodeValue();
										return id;
									}
								}
							}
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return id;
	}

	/**
	 * 获取UID
	 * 
	 * @return
	 */
	public static String getUUID() {
		// UUID.toString is 36 characters with hyphens at 8, 13, 18 and 23. The substrings drop
		// those four to leave 32 hex digits.
		String s = UUID.randomUUID().toString();
		return s.substring(0, 8) + s.substring(9, 13) + s.substring(14, 18) + s.substring(19, 23) + s.substring(24);
	}

	public static  List<TaskInfo> copyTask = new ArrayList<TaskInfo>();
	/**
	 * 添加草稿
	 * 
	 * @param tag
	 *            区分语音、视频、图片
	 * @param filePath
	 *            地址
	 * @param title
	 *            标题
	 * @param type
	 *            栏目类型
	 * @param author
	 *            作者
	 * @param text
	 *            文本消息
	 * @param list
	 *            附件列表
	 * @return
	 */
	public static String addCaoGao(String tag, String method, String filePath, String title, String type, String author, String text,
			List<?> list, String news_id, String uploadFrom, String vocieType) {
		String path = "";
		try {
			/**
			 * XML file中的标签内容格式
			 */
			String str = null;
			// A method of "copy" builds the message with renamed attachment names and the extra
			// news_id, voice type and upload fields. Any other value, including null, uses
			// makeMessage.
			if ("copy".equals(method)) {
				str = makeMessageDelPath(tag, title, type, author, text, list, news_id, uploadFrom, vocieType);
			} else {
				str = makeMessage(tag, title, type, author, text, list);
			}

			File path2 = new File(filePath);
			// mkdirs creates any missing parent folders. Its result is not checked, so a failure
			// surfaces as an IOException from createNewFile or the stream.
			if (!path2.exists()) {
				path2.mkdirs();
			}

			String dateStr = geiDate();
			String fileName = "";
			// The name is the title, a dash, the yyyy-MM-dd day, plus "-copy" for copies. A second
			// draft with the same title on the same day reuses the file and is overwritten by the
			// stream below.
			if ("copy".equals(method)) {
				fileName = title + "-" + dateStr + "-copy"+ ".xml"; // 生成草稿名称-----------------copy文章发布复制草稿
			} else {
				fileName = title + "-" + dateStr + ".xml"; // 生成草稿名称
			}
			File file = new File(path2, fileName);

			if (!file.exists()) {
				file.createNewFile();
			}
			// 文件输出流
			FileOutputStream fos = new FileOutputStream(file);
			// getBytes uses the platform default charset while the header declares UTF-8; on
			// Android the default is UTF-8, so they agree.
			fos.write(str.getBytes());
			fos.close();
			// filePath and fileName are joined with no separator, so filePath must end in "/" for
			// the returned path to name the written file.
			path = filePath + fileName;

			System.out.println("#######################  结束____添加草稿    #########################################");
		} catch (IOException e) {
			System.out.println("==========添加草稿 发生异常==========");
			// An empty string tells the caller the save failed. Only IOException is caught here.
			path = "";
			e.printStackTrace();
		}
		return path;
	}

	/**
	 * 当前时间(日 与时分秒)
	 * 
	 * @return
	 */
	public static String geiDateAll() {
		Date date = new Date();
		// A new formatter is made on each call because SimpleDateFormat keeps mutable state. Hours
		// are 24-hour and use the default time zone.
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateStr = myFormatter.format(date);
		return dateStr;
	}

	/**
	 * 当前时间(日)
	 * 
	 * @return
	 */
	public static String geiDate() {
		Date date = new Date();
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = myFormatter.format(date);
		return dateStr;
	}

	/**
	 * 生成标签内容 xml 格式
	 * 
	 * @param tag
	 *            区分语音、视频、图片
	 * @param title
	 *            标题
	 * @param type
	 *            栏目类型
	 * @param author
	 *            作者
	 * @param text
	 *            文本消息
	 * @param list
	 *            附件列表
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static String makeMessage(String tag, String title, String type, String author, String text, List<?> list) {
		// Stays null when tag matches none of the three Configs types, and that null is returned.
		String str = null;

		// The three branches emit the same head and body fields. The voice branch wraps media in
		// <videos>, while the live and comment branches use <files>.
		if (tag.equals(Configs.voiceType)) {
			str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<Mobile>" + "<head>" + "<action>" + 1 + "</action>"
					+ "<mode>" + 1 + "</mode>" + "</head>" + "<body>" + "<datetime>" + "<![CDATA[" + geiDateAll() + "]]>" + "</datetime>" + "<title>" + "<![CDATA[" + title + "]]>" + "</title>" + "<node>" + "<![CDATA[" + type + "]]>" + "</node>" // 栏目类型-节点名称
					+ "<content>" + "<![CDATA[" + text + "]]>" + "</content>" + "<username>" + "<![CDATA[" + author + "]]>" + "</username>";
			String pics = "<pics>";
			String videos = "<videos>";

			for (int i = 0; i < list.size(); i++) {
				// Every entry is cast to String, so a non-String element throws
				// ClassCastException. Null entries are skipped.
				String value = (String) list.get(i);
				if (value != null) {
					// Image checks are lower-case only, so "a.PNG" goes into pics only if listed
					// here. An entry matching neither test is left out of the message.
					if (value.endsWith(".png") || value.endsWith(".jpg") || value.endsWith(".bmp") || value.endsWith(".gif")) {
						pics += "< file>" + "<path>" + value + "</path>" + "< /file>";
					}
					if (filterExpand(value)) {
						videos += "< file>" + "<path>" + value + "</path>" + "< /file>";
					}
				}
			}
			pics += "</pics>";
			videos += "</videos>";

			str += pics; // 所有附件: 图片
			str += videos; // 所有附件
			str += "</body>" + "</Mobile>";
		} else if (tag.equals(Configs.liveType)) {
			str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<Mobile>" + "<head>" + "<action>" + 1 + "</action>"
					+ "<mode>" + 1 + "</mode>" + "</head>" + "<body>" + "<datetime>" + "<![CDATA[" + geiDateAll() + "]]>" + "</datetime>" + "<title>" + "<![CDATA[" + title + "]]>" + "</title>" + "<node>" + "<![CDATA[" + type + "]]>" + "</node>" // 栏目类型-节点名称
					+ "<content>" + "<![CDATA[" + text + "]]>" + "</content>" + "<username>" + "<![CDATA[" + author + "]]>" + "</username>";
			String pics = "<pics>";
			String videos = "<files>";

			for (int i = 0; i < list.size(); i++) {
				String value = (String) list.get(i);
				if (value != null) {
					if (value.endsWith(".png") || value.endsWith(".jpg") || value.endsWith(".bmp") || value.endsWith(".gif")) {
						pics += "< file>" + "<path>" + value + "</path>" + "< /file>";
					}
					if (filterExpand(value)) {
						videos += "< file>" + "<path>" + value + "</path>" + "< /file>";
					}
				}
			}
			pics += "</pics>";
			videos += "</files>";

			str += pics; // 所有附件: 图片
			str += videos; // 视频 音频
			str += "</body>" + "</Mobile>";
		} else if (tag.equals(Configs.commentType)) {
			str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<Mobile>" + "<head>" + "<action>" + 1 + "</action>"
					+ "<mode>" + 1 + "</mode>" +"</head>" + "<body>" + "<datetime>" + "<![CDATA[" + geiDateAll() + "]]>" + "</datetime>" + "<title>" + "<![CDATA[" + title + "]]>" + "</title>" + "<node>" + "<![CDATA[" + type + "]]>" + "</node>" // 栏目名称
					+ "<content>" + "<![CDATA[" + text + "]]>" + "</content>" + "<username>" + "<![CDATA[" + author + "]]>" + "</username>";
			String pics = "<pics>";
			String videos = "<files>";

			for (int i = 0; i < list.size(); i++) {
				String value = (String) list.get(i);
				if (value != null) {
					if (value.endsWith(".png") || value.endsWith(".jpg") || value.endsWith(".bmp") || value.endsWith(".gif")) {
						pics += "< file>" + "<path>" + value + "</path>" + "< /file>";
					}
					if (filterExpand(value)) {
						videos += "< file>" + "<path>" + value + "</path>" + "< /file>";
					}
				}
			}
			pics += "</pics>";
			videos += "</files>";

			str += pics; // 所有附件: 图片
			str += videos; // 所有附件   
			str += "</body>" + "</Mobile>"; 
		}
		return str;
	}

	/***
	 * 过滤上传扩展名
	 */
	public static String[] filter = { "wmv", "asf", "rm", "rmvb", "mov", "avi", "dat", "mpg", "mpeg", "3gp", "flv", "f4v", "ts", "WMV", "ASF", "RM", "RMVB", "MOV", "AVI", "DAT", "MPG", "MPEG", "FLV", "F4V", "mp3", "MP3", "mp4", "MP4", "TS", "VOB", "vob", "3GP" };

	/***
	 * 判断是否过滤
	 * 
	 * @return
	 */
	public static boolean filterExpand(String value) {
		// Suffixes are matched without a dot and case-sensitively against the exact spellings in
		// filter. So "clip.mp4" and "clip.MP4" pass, "clip.Mp4" does not, and any name ending in
		// "ts", such as "parts", does.
		boolean flag = false;
		for (int i = 0; i < filter.length; i++) {
			// The loop does not stop at a hit. The flag only goes from false to true, so the
			// result is whether any suffix matched.
			if (value.endsWith(filter[i])) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 生成标签内容 xml 格式 加载草稿
	 * 
	 * @param tag
	 *            区分语音、视频、图片
	 * @param title
	 *            标题
	 * @param type
	 *            栏目类型
	 * @param author
	 *            作者
	 * @param text
	 *            文本消息
	 * @param list
	 *            附件列表
	 * @return
	 */
	public static String makeMessageDelPath(String tag, String title, String type, String author, String text, List list, String news_id, String uploadFrom, String voiceType) {
		// Each attachment is sent as a new file name rather than its path. For example,
		// "/sdcard/a/clip.mp4" gives fName "clip.mp4", which splits to ["clip", "mp4"] and becomes
		// a 32-digit getUUID value plus ".mp4". Returns null when tag matches none of the three
		// types.
		String str = null;

		// The voice branch puts uploadFrom in <uploadFrom> and its names in <videos>. The live and
		// comment branches put it in <mediaType> and their names in <files>.
		if (tag.equals(Configs.voiceType)) {
			str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<Mobile>" + "<head>" + "<action>" + 1 + "</action>"
					+ "<mode>" + 1 + "</mode>" + "</head>" + "<body>" + "<datetime>" + "<![CDATA[" + geiDateAll() + "]]>" + "</datetime>" + "<title>" + "<![CDATA[" + title + "]]>" + "</title>" + "<node>" + "<![CDATA[" + type + "]]>" + "</node>" // 栏目类型-节点名称
					+ "<content>" + "<![CDATA[" + text + "]]>" + "</content>" + "<username>" + "<![CDATA[" + author + "]]>" + "</username>"
					+ "<news_id>" + "<![CDATA[" + news_id + "]]>" + "</news_id>" + "<videotype>" + "<![CDATA[" + voiceType + "]]>" + "</videotype>"
					+ "<uploadFrom>" + "<![CDATA[" + uploadFrom + "]]>" + "</uploadFrom>";
			String videos = "<videos>";
			String[] value2;
			String fName;
			// Declared outside the loop, so an entry whose last segment fails
			// IsNonEmptyUtils.isString repeats the previous entry's name. If it is the first
			// entry, the text "null" is written instead.
			String renamefile = null;

			for (int i = 0; i < list.size(); i++) {
				String value = (String) list.get(i);
				 value2 = value.split("/");
				 fName = value2[value2.length - 1];
				
				if(IsNonEmptyUtils.isString(fName)){
					// Only name[1] is kept after the split, so "a.b.mp4" becomes the UUID plus
					// ".b".
					String[] name = fName.split("\\.");
					// Overwritten for each attachment, so after the loop Configs.UploadFileUUID
					// holds the UUID of the last renamed file.
					Configs.UploadFileUUID = getUUID();
					name[0] = Configs.UploadFileUUID; // 重新生成文件名
					renamefile = name[0] + "." + name[1];
				}

				if (value != null) {

					videos += "<filepath>" + renamefile + "</filepath>";
				}
			}
			videos += "</videos>";

			str += videos; // 所有附件
			str += "</body>" + "</Mobile>"; 
		} else if (tag.equals(Configs.liveType)) {
			str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<Mobile>" + "<head>" + "<action>" + 1 + "</action>"
					+ "<mode>" + 1 + "</mode>" + "</head>" + "<body>" + "<datetime>" + "<![CDATA[" + geiDateAll() + "]]>" + "</datetime>" + "<title>" + "<![CDATA[" + title + "]]>" + "</title>" + "<node>" + "<![CDATA[" + type + "]]>" + "</node>" // 栏目类型-节点名称
					+ "<content>" + "<![CDATA[" + text + "]]>" + "</content>" + "<username>" + "<![CDATA[" + author + "]]>" + "</username>"
					+ "<news_id>" + "<![CDATA[" + news_id + "]]>" + "</news_id>" + "<videotype>" + "<![CDATA[" + voiceType + "]]>" + "</videotype>"
					+ "<mediaType>" + "<![CDATA[" + uploadFrom + "]]>" + "</mediaType>";
			String files = "<files>";
			String renamefile = null;
			// Same renaming as the voice branch; Configs.UploadFileUUID again ends with the last
			// file's UUID.
			for (int i = 0; i < list.size(); i++) {
				String value = (String) list.get(i);
				String[] value2 = value.split("/");
				String fName = value2[value2.length - 1];
				if(IsNonEmptyUtils.isString(fName)){
					String[] name = fName.split("\\.");
					Configs.UploadFileUUID = getUUID();
					name[0] = Configs.UploadFileUUID; // 重新生成文件名
					renamefile = name[0] + "." + name[1];
				}
				

				if (value != null) {
					files += "<filepath>" + renamefile + "</filepath>";
				}
			}
			files += "</files>";
			str += files; // 所有附件 包括 视频
			str += "</body>" + "</Mobile>";
		} else if (tag.equals(Configs.commentType)) {
			str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<Mobile>" + "<head>" + "<action>" + 1 + "</action>"
					+ "<mode>" + 1 + "</mode>" + "</head>" + "<body>" + "<datetime>" + "<![CDATA[" + geiDateAll() + "]]>" + "</datetime>" + "<title>" + "<![CDATA[" + title + "]]>" + "</title>" + "<node>" + "<![CDATA[" + type + "]]>" + "</node>" // 栏目类型-节点名称
					+ "<content>" + "<![CDATA[" + text + "]]>" + "</content>" + "<username>" + "<![CDATA[" + author + "]]>" + "</username>"
					+ "<news_id>" + "<![CDATA[" + news_id + "]]>" + "</news_id>" + "<videotype>" + "<![CDATA[" + voiceType + "]]>" + "</videotype>"
					+ "<mediaType>" + "<![CDATA[" + uploadFrom + "]]>" + "</mediaType>";
			String files = "<files>";
			String renamefile = null;
			// Same renaming as the voice branch; Configs.UploadFileUUID again ends with the last
			// file's UUID.
			for (int i = 0; i < list.size(); i++) {
				String value = (String) list.get(i);

				String[] value2 = value.split("/");
				String fName = value2[value2.length - 1];
				if(IsNonEmptyUtils.isString(fName)){
					String[] name = fName.split("\\.");
					Configs.UploadFileUUID = getUUID();
					name[0] = Configs.UploadFileUUID; // 重新生成文件名
					renamefile = name[0] + "." + name[1];
				}
				

				if (value != null) {
					files += "<filepath>" + renamefile + "</filepath>";
				}
			}
			files += "</files>";
			str += files; // 所有附件 包括 视频
			str += "</body>" + "</Mobile>";
		}
		return str;
	}

	/**
	 * 封装 直播反馈消息
	 */
	public static String makeRealBackMsg(String title, String author, String level, String text) {
		// Concatenating the null literal writes the text "null" into Address. Level is inserted
		// without CDATA, so its value goes in as raw markup.
		String str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<LiveingRequest>" + "<Title>" + "<![CDATA[" + title + "]]>" + "</Title>" + "<Address>" + "<![CDATA[" + null + "]]>" + "</Address>" + "<Author>" + "<![CDATA[" + author + "]]>" + "</Author>" + "<Level>" + level + "</Level>" // 紧急度
				+ "<Text>" 
				+ "<![CDATA[" + text + "]]>"
				+ "</Text>"
				+ "</LiveingRequest>"; // 内容
		return str;
	}

	/**
	 * 封装登录数据
	 * 
	 * @param userName
	 * @param Password
	 */
	public static String makeLoginMsg(String userName, String Password) {
		// Only the password goes through getMD5ofStr. userName is inserted as is without CDATA,
		// and Address holds the text "null".
		Md5 md5 = new Md5();
		String str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<Login>" + "<UserName>" 
				+ userName + "</UserName>" // 用户名
				+ "<PassWord>" 
				+ md5.getMD5ofStr(Password) + "</PassWord>" // 密码
				+ "<Address>" 
				+ null + "</Address>" // IP地址
				+ "</Login>";
		return str;
	}

	/**
	 * Whether the on-demand address playing now is the item at position in list.
	 */
	public static boolean isPlayingAt(List<FindDetailBean> list, int position) {
		// The range is checked before list.get, so a negative or too large position returns false
		// instead of throwing. When Configs.nowPlayUrl fails IsNonEmptyUtils.isString, the result
		// is also false.
		return position >= 0 && list.size() > position && IsNonEmptyUtils.isString(Configs.nowPlayUrl) && Configs.nowPlayUrl.equals(list.get(position).getPlayURL());
	}

	/**
	 * The last row of list whose address plays now, else fallback. A player counts in the order
	 * of the list it was given, which a sort on the screen may have reversed since.
	 */
	public static int playingRow(List<FindDetailBean> list, int fallback) {
		// Scanning from the end returns the highest matching index; for example, rows 0 and 2
		// sharing the playing URL give 2. An empty list returns fallback.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (isPlayingAt(list, i)) {
				return i;
			}
		}
		return fallback;
	}
}
