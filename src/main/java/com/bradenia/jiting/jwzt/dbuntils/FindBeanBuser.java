/*
 * Gives add, delete by nodeID, list-all and nodeID lookup for FindListBean rows through an ORMLite
 * DAO on the shared DatabaseHelper, printing and swallowing each SQLException.
 */
package com.bradenia.jiting.jwzt.dbuntils;

import android.content.Context;

import com.bradenia.jiting.jwzt.bean.FindListBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class FindBeanBuser
{
  private DatabaseHelper helper;
  Dao finbeanDaoOpe;

  public FindBeanBuser(Context context)
  {
    try
    {
      this.helper = DatabaseHelper.getHelper(context);
      this.finbeanDaoOpe = this.helper.getDao(FindListBean.class);
      return;
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
  }

  public void detel(FindListBean findBean)
  {
    try
    {
      this.finbeanDaoOpe.executeRaw("delete from findlistbean where nodeID=?", String.valueOf(findBean.getNodeID()));
      return;
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
  }

  public void add(FindListBean findBean)
  {
    try
    {
      this.finbeanDaoOpe.create(findBean);
      return;
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
  }


  public List<FindListBean> getListall()
  {
    List list = null;
    try
    {
      // Clearing the object cache first makes queryForAll return fresh objects, not cached
      // instances.
      this.finbeanDaoOpe.clearObjectCache();
      list = this.finbeanDaoOpe.queryForAll();
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
    return list;
  }

  /**
   * Matches the nodeID column; it returns an empty list when nothing matches, and null only when
   * the query throws.
   */
  public List<FindListBean> listByUserId(int id)
  {
    List list = null;
    try
    {
      list = this.finbeanDaoOpe.queryBuilder().where().eq("nodeID", id).query();
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
    return list;
  }

  /**
   * Closes the helper itself, which is the one instance getHelper hands to every DBuser class, so
   * the close affects them all.
   */
  public void close()
  {
    this.helper.close();
  }
}
