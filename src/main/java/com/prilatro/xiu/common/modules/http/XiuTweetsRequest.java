/*
 * Fetches one page of tweets for an app id and channel and turns the JSON reply into XiuWeibo
 * objects plus a total count. sendRequest builds the GET with paging parameters, BaseRequest
 * retries it and parses the body, and praserResponse fills mXiuWeibos and mTotal for getXiuWeibos
 * and getTotal to read.
 */
package com.prilatro.xiu.common.modules.http;

import com.prilatro.xiu.common.db.models.XiuWeibo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class XiuTweetsRequest extends BaseRequest{

	private String mAppid;
	private String mChannel;
	private int page;
	private int pageSize;
	private List<XiuWeibo> mXiuWeibos;
	/**
	 * Holds the "total" field of the last parsed reply, or 0 when it is absent.
	 */
	private int mTotal;
	
	public XiuTweetsRequest(String appid,String channel,int page,int pageSize){
		super();
		this.mAppid=appid;
		this.mChannel=channel;
		this.page=page;
		this.pageSize=pageSize;
		this.mXiuWeibos=new ArrayList<XiuWeibo>();
	}
	
	@Override
	public HttpEntity sendRequest() {
		// page 2 with pageSize 20 gives
		// "...rest/v1/tweets?appid=<appid>&channel=<channel>&page=2&pagesize=20".
		String requestUrl=HttpApiConst.XIU_REQUEST_MAIN_URL+HttpApiConst.XIU_REQUEST_TWEETS;
		HttpApiGet xiu_get=new HttpApiGet(requestUrl);
		xiu_get.addApiParams("appid",mAppid);
		xiu_get.addApiParams("channel",mChannel);
		xiu_get.addApiParams("page", String.valueOf(page));
		xiu_get.addApiParams("pagesize", String.valueOf(pageSize));
		return xiu_get.getData();
	}

	@Override
	public Object praserResponse(JSONObject jsonObject) {
		// The total is read before the array check, so a reply without "tweets" still updates it.
		mTotal=getResponseValueFromJson("total",jsonObject,0);
		JSONArray tweetArray=jsonObject.optJSONArray("tweets");
		if(tweetArray==null){
			return mXiuWeibos;
		}
		int length=tweetArray.length();
		for(int i=0;i<length;i++){
			// Each element is cast to JSONObject, so an array item of another type throws
			// ClassCastException.
			JSONObject jsonObjectItem=(JSONObject)tweetArray.opt(i);
			String title=getResponseValueFromJson("title",jsonObjectItem);
			String wb_id=getResponseValueFromJson("wb_id",jsonObjectItem);
			String wb_mid=getResponseValueFromJson("wb_mid",jsonObjectItem);
			String source=getResponseValueFromJson("source",jsonObjectItem);
			int reposts_count=getResponseValueFromJson("reposts_count",jsonObjectItem,0);
			int comments_count=getResponseValueFromJson("comments_count",jsonObjectItem,0);
			String wb_user_screen_name=getResponseValueFromJson("wb_user_screen_name",jsonObjectItem);
			String wb_user_name=getResponseValueFromJson("wb_user_name",jsonObjectItem);
			String wb_user_id=getResponseValueFromJson("wb_user_id",jsonObjectItem);
			String wb_user_url=getResponseValueFromJson("wb_user_url",jsonObjectItem);
			String wb_user_avatar=getResponseValueFromJson("wb_user_avatar",jsonObjectItem);
			String inputtime=getResponseValueFromJson("inputtime",jsonObjectItem);
			// The "id" field must be present and hold a decimal integer string: a missing id
			// yields "", and Integer.parseInt throws NumberFormatException on it.
			int serverid=Integer.parseInt(getResponseValueFromJson("id",jsonObjectItem));
			// Stays null when "wb_img_urls" is missing or empty, so XiuWeibo receives null rather
			// than an empty array.
			String[] urlStrings=null;
			JSONArray wb_img_urlsJsonArray=jsonObjectItem.optJSONArray("wb_img_urls");
			if(wb_img_urlsJsonArray!=null&&wb_img_urlsJsonArray.length()>0){
				int wb_img_urlsLength=wb_img_urlsJsonArray.length();
				urlStrings=new String[wb_img_urlsLength];
				for(int j=0;j<wb_img_urlsLength;j++){
					// optString gives an empty string for an entry that is missing or null.
					urlStrings[j]=wb_img_urlsJsonArray.optString(j);
				}
			}
			XiuWeibo weibo=new XiuWeibo(title, urlStrings, wb_id, wb_mid, 
					source, reposts_count, comments_count, wb_user_screen_name, 
					wb_user_name, wb_user_id, wb_user_url, wb_user_avatar, 
					inputtime, serverid);
			// Items are appended to mXiuWeibos, so parsing twice duplicates entries.
			mXiuWeibos.add(weibo);
		}
		return mXiuWeibos;
	}
	public int getTotal() {
		return mTotal;
	}

	public List<XiuWeibo> getXiuWeibos() {
		return mXiuWeibos;
	}
	
}
