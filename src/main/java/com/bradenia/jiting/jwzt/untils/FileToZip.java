/*
 * Writes a draft for the given tag into GJT/uploading on external storage twice through
 * CommonUtil.addCaoGao, once plain and once marked "copy". It returns an RSSBean that holds the
 * title, type, author, content, list and the path returned by the first write.
 */
package com.bradenia.jiting.jwzt.untils;

import android.os.Environment;

import com.bradenia.jiting.jwzt.bean.RSSBean;

import java.io.File;
import java.util.ArrayList;

public class FileToZip {
	public static RSSBean pathXML(String tag,String[] str,ArrayList list){
		 File sdFile = Environment.getExternalStorageDirectory();
		 String path = sdFile.getAbsolutePath() + "/GJT/uploading/";
		// str needs at least seven entries: indexes 0 to 3 fill the bean and also go to addCaoGao,
		// while 4 to 6 go only to addCaoGao. A shorter array throws
		// ArrayIndexOutOfBoundsException.
		String pDataPath = CommonUtil
		                  .addCaoGao(tag, "", path, str[0],str[1], str[2], str[3],
		                          list, str[4], str[5], str[6]);
		 CommonUtil.addCaoGao(tag, "copy", path, str[0],str[1], str[2], str[3], list,
				 str[4], str[5], str[6]);
		 RSSBean bean= new RSSBean();
		 bean.setTitle(str[0]);
		 bean.setType(str[1]);
		 bean.setAuthor(str[2]);
		 bean.setContent(str[3]);
		 bean.setList(list);
		 bean.setDataXmlPath(pDataPath);
		 return bean;
	}
}
