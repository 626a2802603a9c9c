/*
 * Reads and writes MyActivityHuoDongBean rows through an ORMLite DAO that the constructor takes
 * from the shared DatabaseHelper. Every method catches SQLException, prints it and carries on. A
 * failed query therefore returns null rather than throwing, and a failed constructor leaves the
 * DAO null for every later call.
 */
package com.bradenia.jiting.jwzt.dbuntils;

import android.content.Context;

import com.bradenia.jiting.jwzt.bean.MyActivityHuoDongBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**我的主页已经参与的活动
 * 我的主页已经参与的活动
 *
 */
public class MyCanyuHuoDongDBuser {
	private DatabaseHelper helper;    
    Dao articleDaoOpe;
    public MyCanyuHuoDongDBuser(Context ctx){
	    try {
            helper = DatabaseHelper.getHelper(ctx);
            articleDaoOpe = helper.getDao(MyActivityHuoDongBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    
    public List<MyActivityHuoDongBean> getListall(){
    	List<MyActivityHuoDongBean> list = null;
    	try {
    		// Clearing cached objects first makes the query build beans from the current rows
    		// instead of handing back cached instances.
    		articleDaoOpe.clearObjectCache();
    		list = articleDaoOpe.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	return list;
    }
    public void detel(MyActivityHuoDongBean article) {
		try {
			// Deletes every row whose activeID equals the bean's activeID, so duplicate entries
			// with the same ID all go.
			articleDaoOpe.executeRaw("delete from myactivityhuodongbean where activeID=?",
					String.valueOf(article.getActiveID()));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
    
    
    public void add(MyActivityHuoDongBean article) {
		try {
			articleDaoOpe.create(article);
		} catch (SQLException e) {
			e.printStackTrace();
		} 
	}
    
    
    public List<MyActivityHuoDongBean> listByUserId(int userId) {
    	List<MyActivityHuoDongBean> list = null;
		try {
			list = articleDaoOpe.queryBuilder().where()
	                .eq("activeID", userId)
	                .query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
    
    public void clearCache(){
    	articleDaoOpe.clearObjectCache();
    }
}
