/*
 * Runs on the IntentService worker thread to fetch recommended-app records for this app's id and
 * channel, then stores each record locally, keyed by its appid field. For each record,
 * checkAppExisit finds any stored row with the same appid, so the loop either creates a new row or
 * overwrites the stored one under its existing id. After the sync, whether or not the request
 * succeeded, a completion broadcast is sent if the database reports recommended apps.
 */
package com.prilatro.xiu.common.services;

import android.app.IntentService;
import android.content.Intent;

import com.j256.ormlite.dao.Dao;
import com.prilatro.xiu.common.db.DatabaseHelper;
import com.prilatro.xiu.common.db.models.RecommendApp;
import com.prilatro.xiu.common.modules.application.XiuApplication;
import com.prilatro.xiu.common.modules.http.XiuRecommendAppRequest;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推荐app服务，主要请求推荐app数据并显示在主界面上
 */
public class RecommendAppService extends IntentService 
{  
	private static String SERVICE_NAME = "RecommendAppService";

    public RecommendAppService() 
    {  
      super(SERVICE_NAME);  
    }  
   
    @Override  
    protected void onHandleIntent(Intent intent) 
    {  
    	// The intent's contents are not read, so every start runs one full sync.
    	retrieveRecommendAppData();  
    } 
    
	
	/**
	 * 从推荐app获取数据
	 */
	private void retrieveRecommendAppData()
	{
		XiuApplication app = XiuApplication.getInstance();
		String appidString = app.getAppId();
		String channelString = app.getChannel();
		XiuRecommendAppRequest request = new XiuRecommendAppRequest(appidString, channelString);
		request.analyticsResponse();
		if(request.isRequestOk())
		{				
			List<RecommendApp> apps = request.getmRecommendApps();
			if(apps != null && !apps.isEmpty())
			{
				try {
					// A single SQLException here or inside the loop ends the loop, while rows
					// already written stay stored.
					Dao<RecommendApp, Integer> recommendDao = DatabaseHelper.getInstance().getRecommendAppDao();
					for(RecommendApp recommendApp : apps)
					{
						// When no stored row has this appid, the id is INVALID_ID_VALUE and a new
						// row is created. Otherwise the incoming object takes the stored id, so
						// update overwrites that row instead of adding a duplicate.
						int id = checkAppExisit(recommendDao, recommendApp.getAppid());
						if(RecommendApp.INVALID_ID_VALUE == id)
							recommendDao.create(recommendApp);
						else
						{
							recommendApp.setId(id);
							recommendDao.update(recommendApp);
						}
					}
				}
				catch (SQLException e1) {
					e1.printStackTrace();
				}				
			}
		}
		//服务更新结束后，发送服务更新完成广播，更新页面
		if(DatabaseHelper.getInstance().checkRecommendApps())
            XiuApplication.getInstance().sendRecommendDataCompleteBroadcast(true);
	}
	
	/**
	 * 检查推荐app是否已经存在，返回要更新的记录id，不存在时返回-1
	 * @param dao
	 * @param appid
	 * @return
	 */
	public int checkAppExisit(Dao<RecommendApp, Integer> dao, String appid)
	{
		// INVALID_ID_VALUE means "not stored yet". Query errors are swallowed and also return it,
		// which makes the caller insert.
		int id = RecommendApp.INVALID_ID_VALUE;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("appid", appid);
			// When several rows share the appid, only the first row's id is used.
			List<RecommendApp> recommendApps = dao.queryForFieldValues(map);
			if(recommendApps != null && recommendApps.size() > 0)
				id =  recommendApps.get(0).getId();
		} catch (SQLException e) {}
		return id;
	}
}
