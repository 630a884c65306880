/*
 * Fetches the recommended-app list for an app id and channel and turns the JSON reply into
 * RecommendApp objects. sendRequest builds the GET, BaseRequest retries it and parses the body,
 * and praserResponse fills mRecommendApps, which getmRecommendApps exposes afterwards.
 */
package com.prilatro.xiu.common.modules.http;

import com.prilatro.xiu.common.db.models.RecommendApp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class XiuRecommendAppRequest extends BaseRequest{

	private String mAppid;
	private String mChannel;
	private List<RecommendApp> mRecommendApps;
	
	public XiuRecommendAppRequest(String appid,String channel){
		super();
		this.mAppid=appid;
		this.mChannel=channel;
		this.mRecommendApps=new ArrayList<RecommendApp>();
	}
	
	@Override
	public HttpEntity sendRequest() {
		// Produces the base URL + "rest/v1/app/recommends?appid=<appid>&channel=<channel>".
		String requestUrl=HttpApiConst.XIU_REQUEST_MAIN_URL+HttpApiConst.XIU_REQUEST_RECOMMEND_APP;
		HttpApiGet xiu_get=new HttpApiGet(requestUrl);
		xiu_get.addApiParams("appid",mAppid);
		xiu_get.addApiParams("channel",mChannel);
		return xiu_get.getData();
	}

	@Override
	public Object praserResponse(JSONObject jsonObject) {
		// A missing "apps" array leaves the list empty. Each missing field becomes an empty
		// string, and results are appended, so parsing twice duplicates entries.
		JSONArray appArray=jsonObject.optJSONArray("apps");
		if(appArray!=null){
		  int length=appArray.length();
		  for(int i=0;i<length;i++){
		    JSONObject jsonObjectItem=(JSONObject)appArray.opt(i);
			String title=getResponseValueFromJson("title",jsonObjectItem);
			String rec_picture=getResponseValueFromJson("rec_picture",jsonObjectItem);
			String dl=getResponseValueFromJson("dl",jsonObjectItem);
			String appid=getResponseValueFromJson("appid",jsonObjectItem);
			RecommendApp app=new RecommendApp(title, rec_picture, dl, appid);
			mRecommendApps.add(app);
		  }
		}
		return mRecommendApps;
	}

	public List<RecommendApp> getmRecommendApps() {
		return mRecommendApps;
	}
	
	
}
