/*
 * Manages CreditRuleBean rows through an ORMLite DAO from the shared DatabaseHelper: listing,
 * adding, deleting by ruleId, setting AlreadyDone by action, and querying by action or by ruleId.
 * SQLExceptions are printed and swallowed, so queries return null on failure.
 */
package com.bradenia.jiting.jwzt.dbuntils;

import android.content.Context;

import com.bradenia.jiting.jwzt.bean.CreditRuleBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class CreditRuleDBuser {
	private DatabaseHelper helper;
	Dao articleDaoOpe;

	public CreditRuleDBuser(Context context) {
		try {
			this.helper = DatabaseHelper.getHelper(context);
			this.articleDaoOpe = this.helper.getDao(CreditRuleBean.class);
			return;
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	public List<CreditRuleBean> getListall() {
		List list = null;
		try {
			this.articleDaoOpe.clearObjectCache();
			list = this.articleDaoOpe.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public void detel(CreditRuleBean article) {
		try {
			this.articleDaoOpe.executeRaw("delete from creditrulebean where ruleId=?",
					String.valueOf(article.getRuleId()));
			return;
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets AlreadyDone to i on every row whose action equals the bean's action, not only on the
	 * row with its ruleId; the two println calls only log. For i = 1 and action "x", the executed
	 * statement is update creditrulebean set AlreadyDone=1 where action=?, with "x" bound.
	 */
	public void update(CreditRuleBean article, int i) {
		try {
			System.out.println("article"+article.getRuleId());
			String sql="update creditrulebean set AlreadyDone="+i+" where action='"+ article.getAction()+"'";
			System.out.println("result"+sql);
			this.articleDaoOpe.executeRaw("update creditrulebean set AlreadyDone="+i+" where action=?", String.valueOf(article.getAction()));
			
			return;
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public void add(CreditRuleBean article) {
		try {
			this.articleDaoOpe.create(article);
			return;
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both listByUserId overloads filter one column. The String version matches action and clears
	 * the object cache first; the int version matches ruleId and does not clear it.
	 */
	public List<CreditRuleBean> listByUserId(String action) {
		List list = null;
		try {
			this.articleDaoOpe.clearObjectCache();
			list = this.articleDaoOpe.queryBuilder().where()
					.eq("action", action).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	public List<CreditRuleBean> listByUserId(int userId) {
		List list = null;
		try {
			list = this.articleDaoOpe.queryBuilder().where()
					.eq("ruleId", userId).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}


	public void clearCache() {
		this.articleDaoOpe.clearObjectCache();
	}
}
