/*
 * Background task that fetches one page of posts, stores them locally and reports the outcome to
 * an AsyncFeedBack on the UI thread. doInBackground checks connectivity, requests page pageNum of
 * size pageSize and stores each post by its serverid. It collects new posts, plus stored posts the
 * callback accepts, into a result list. It records a status string in message and a success flag
 * in requestResult. onPostExecute reads both, shows a toast for the no-network, empty-data and
 * network-error states, and passes them with the list to the callback.
 */
package com.prilatro.xiu.common.tasks;

import android.os.AsyncTask;

import com.j256.ormlite.dao.Dao;
import com.prilatro.xiu.common.R;
import com.prilatro.xiu.common.db.DatabaseHelper;
import com.prilatro.xiu.common.db.models.XiuWeibo;
import com.prilatro.xiu.common.interfaces.AsyncFeedBack;
import com.prilatro.xiu.common.modules.application.XiuApplication;
import com.prilatro.xiu.common.modules.http.XiuTweetsRequest;
import com.prilatro.xiu.common.utils.ToastUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拉取微博后台任务
 */
public class RetrieveXiuWeiboTask extends AsyncTask<Void, Void, Object> 
{
	/**
	 * Returned by checkWeiboExisit when no stored row has the given serverid.
	 */
	public static final int INVALID_VALUE = -1;
	/**成功*/
	public static final String RETRIVE_WEIBOS_SUCCESS = "com.prilatro.xiu.english.tasks.RetriveXiuWeiboTask.RETRIVE_WEIBOS_SUCCESS";
	/**失败*/
	public static final String RETRIVE_WEIBOS_FAILED = "com.prilatro.xiu.english.tasks.RetriveXiuWeiboTask.RETRIVE_WEIBOS_FAILED";
	/**未联网*/
	public static final String RETRIVE_WEIBOS_NO_NET = "com.prilatro.xiu.english.tasks.RetriveXiuWeiboTask.RETRIVE_WEIBOS_NO_NET";
	/**网络错误*/
	public static final String RETRIVE_WEIBOS_NET_ERROR = "com.prilatro.xiu.english.tasks.RetriveXiuWeiboTask.RETRIVE_WEIBOS_NET_ERROR";
	/**拉取数据为空*/
	public static final String RETRIVE_WEIBOS_SUCCESS_NO_DATA = "com.prilatro.xiu.english.tasks.RetriveXiuWeiboTask.RETRIVE_WEIBOS_SUCCESS_NO_DATA";
	private DatabaseHelper dbHelper;
	private AsyncFeedBack mFeedBack;	
	private int pageSize;
	private int pageNum;
	/**
	 * Set to true only when the server answered OK, whether or not the page had posts; it stays
	 * false for no network and for a failed request.
	 */
	private boolean requestResult = false;
	/**
	 * Holds one of the RETRIVE_WEIBOS_* strings, set on the worker thread and read in
	 * onPostExecute once doInBackground has returned.
	 */
	private String message;
	
	public RetrieveXiuWeiboTask(AsyncFeedBack feedBack, DatabaseHelper pDb, int pageSize, int pageNum)
	{
		mFeedBack = feedBack;
		dbHelper = pDb;
		this.pageSize = pageSize;
		this.pageNum = pageNum;
	}

	@Override
	protected Object doInBackground(Void... params) 
	{
		XiuApplication app = XiuApplication.getInstance();
		if(app.isConnectingToInternet())//网络通
		{
			XiuTweetsRequest request = new XiuTweetsRequest(app.getAppId(), app.getChannel(), pageNum, pageSize);
			request.analyticsResponse();
			if(request.isRequestOk())
			{					
				List<XiuWeibo> weibos = request.getXiuWeibos();
				// In the no-data case this empty list is still returned, so the callback gets an
				// empty list rather than null; null is returned only when there is no network or
				// the request fails.
				List resultsList = new ArrayList();
				if(weibos != null && !weibos.isEmpty())
				{
					message = RETRIVE_WEIBOS_SUCCESS;
					requestResult = true;
					Dao<XiuWeibo, Integer> xiuWeiboDao = null;
					try
					{
						xiuWeiboDao = dbHelper.getXiuWeiboDao();
					} catch (SQLException e1)
					{
						e1.printStackTrace();
					}	
					
					
					for(XiuWeibo weibo : weibos)
					{
						try
						{
							// A post not yet stored is inserted and always added to the result.
							// For example, a page with two new posts and one stored post yields
							// both new posts, plus the stored one only if canBeProcessed accepts
							// it.
							int id = checkWeiboExisit(weibo.getServerid(), xiuWeiboDao);
							if(INVALID_VALUE == id) //不存在需要更新的微博
							{														
								xiuWeiboDao.create(weibo);	
								resultsList.add(weibo);
							}
							else
							{
								// A stored post is still overwritten with the fetched fields under
								// its stored id, even when the callback keeps it out of the result
								// list.
								if(mFeedBack.canBeProcessed(weibo))
									resultsList.add(weibo);
								weibo.setId(id);
								xiuWeiboDao.update(weibo);								
							}
						}
						catch (SQLException e)
						{e.printStackTrace();}
					}
						
					return resultsList;
				}
				else
				{
					message = RETRIVE_WEIBOS_SUCCESS_NO_DATA;
					requestResult = true;	
					return resultsList;
				}
			}
			else
				message = RETRIVE_WEIBOS_NET_ERROR;
		}
		else
			message = RETRIVE_WEIBOS_NO_NET;
		return null;
	}
	
	@Override
	protected void onPostExecute(Object result)
	{
		super.onPostExecute(result);		
		// Without a callback, nothing is shown or reported, not even the toast.
		if(mFeedBack != null)
		{
			showMessage(message);
			mFeedBack.processFeedback(message, requestResult, result);
		}		
	}
	
	/**
	 * 检查微博是否已经存在，返回要更新的微博id
	 * @param serverid
	 * @param dao
	 * @return
	 */
	public int checkWeiboExisit(int serverid, Dao<XiuWeibo, Integer> dao)
	{
		// INVALID_VALUE means "not stored yet". Query errors also return it, which makes the
		// caller insert.
		int id = INVALID_VALUE;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("serverid", serverid);
			List<XiuWeibo> xiuWeibos = dao.queryForFieldValues(map);
			if(xiuWeibos != null && xiuWeibos.size() > 0)
				id =  xiuWeibos.get(0).getId();
		} catch (SQLException e) {}
		return id;
	}
	
	private void showMessage(String message)
	{
		// RETRIVE_WEIBOS_SUCCESS shows no toast; each of the other three statuses maps to its own
		// string resource.
		if(message.equals(RETRIVE_WEIBOS_NO_NET))
			ToastUtil.showMessage(XiuApplication.getContext(), XiuApplication.getContext().getString(R.string.prompt_no_net));
		else if(message.equals(RETRIVE_WEIBOS_SUCCESS_NO_DATA))
			ToastUtil.showMessage(XiuApplication.getContext(), XiuApplication.getContext().getString(R.string.prompt_no_data));
		else if(message.equals(RETRIVE_WEIBOS_NET_ERROR))
			ToastUtil.showMessage(XiuApplication.getContext(), XiuApplication.getContext().getString(R.string.prompt_net_error));
	}
}
