/*
 * Keeps FindDetailBean rows through an ORMLite DAO on the shared DatabaseHelper, where the
 * isSelected flag separates selected rows from all rows. detelFrom, getFrom and getFromShouCang
 * act only on rows with isSelected set, while detel, listByUserId and getListall ignore the flag.
 * Each SQLException is printed and swallowed.
 */
package com.bradenia.jiting.jwzt.dbuntils;

import android.content.Context;

import com.bradenia.jiting.jwzt.bean.FindDetailBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class LiulanLishiBuser
{
  private DatabaseHelper helper;
  Dao articleDaoOpe;

  public LiulanLishiBuser(Context context)
  {
    try
    {
      this.helper = DatabaseHelper.getHelper(context);
      this.articleDaoOpe = this.helper.getDao(FindDetailBean.class);
      return;
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * The value bound to fileID is taken from getFileID.
   */
  public void detel(FindDetailBean detailBean)
  {
    try
    {
      // Removes every row with this fileID, whether or not it is selected.
      this.articleDaoOpe.executeRaw("delete from finddetailbean where fileID=?", String.valueOf(detailBean.getFileID()));
      return;
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
  }

  public void detelFrom(FindDetailBean detailBean)
  {
    try
    {
      // The extra isSelected=1 condition leaves unselected rows with the same fileID in place.
      this.articleDaoOpe.executeRaw("delete from finddetailbean where fileID=? and  isSelected=1", String.valueOf(detailBean.getFileID()));
      return;
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
  }

  public List<FindDetailBean> getFrom(String fileID)
  {
    List list = null;

      try
      {
        // fileID is compared with the given string here, while listByUserId compares it with an
        // int.
        list = this.articleDaoOpe.queryBuilder().where().eq("fileID", fileID).and().eq("isSelected", true).query();
      }
      catch (SQLException e)
      {
        e.printStackTrace();
      }

      return list;
  }

  public List<FindDetailBean> getFromShouCang()
  {
    List list = null;
  
      try
      {
        list = this.articleDaoOpe.queryBuilder().where().eq("isSelected", true).query();
      }
      catch (SQLException e)
      {
        e.printStackTrace();
      }
 
    return list;
  }

  public void add(FindDetailBean detailBean)
  {
    try
    {
      this.articleDaoOpe.create(detailBean);
      return;
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
  }

  public void update(FindDetailBean detailBean)
  {
    try
    {
      // ORMLite's update writes all fields of the row found by the bean's id field, so the bean
      // must already carry the id of a stored row; otherwise no row changes.
      this.articleDaoOpe.update(detailBean);
      return;
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
  }

  public List<FindDetailBean> getListall()
  {
    List list = null;
    try
    {
      this.articleDaoOpe.clearObjectCache();
      list = this.articleDaoOpe.queryForAll();
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
    return list;
  }

  public List<FindDetailBean> listByUserId(int id)
  {
    List list = null;
    try
    {
      list = this.articleDaoOpe.queryBuilder().where().eq("fileID", id).query();
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
    return list;
  }

  public void close()
  {
    // Closes the single shared helper, so every other DBuser that uses it is affected too.
    this.helper.close();
  }
}
