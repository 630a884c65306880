/*
 * Builds a GET URL from a base address plus parallel lists of parameter names and values, then
 * runs it with Apache HttpClient and returns the response entity. addApiParams fills the two
 * lists, appendParams writes them into the URL as a query string, and getData calls appendParams
 * just before sending. The names and values are paired by index, so the two lists must stay the
 * same length.
 */
package com.prilatro.xiu.common.modules.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class HttpApiGet {

	private StringBuffer apiGetUrl=new StringBuffer("");
	private List<String> apiGetParamsName=new ArrayList<String>();
	private List<String> apiGetParamsValue=new ArrayList<String>();
	
	public HttpApiGet(String apiUrl){
		this.apiGetUrl.append(apiUrl);
	}
	
	/**
	 * The given lists are kept by reference, so later addApiParams calls also add to the caller's
	 * lists.
	 */
	public HttpApiGet(String apiUrl,List<String> apiParamsName,List<String> apiParamsValue){
		this.apiGetUrl.append(apiUrl);
		this.apiGetParamsName=apiParamsName;
		this.apiGetParamsValue=apiParamsValue;
	}
	
	/**
	 * Returns true only when both the name and the value were added to their lists.
	 */
	public boolean addApiParams(String apiParamsName,String apiParamsValue){
		boolean resultValue=false;
		int apiParamsNum=this.apiGetParamsName.size();
		if(this.apiGetParamsName.add(apiParamsName)){
			if(this.apiGetParamsValue.add(apiParamsValue)){
				resultValue=true;
			}
		}else{
			rollBackParams(apiParamsNum-1,this.apiGetParamsName);
		}
		return resultValue;
	}
	
	/**
	 * Removes the element at location and returns true only if it held null; an out-of-range index
	 * throws IndexOutOfBoundsException.
	 */
	public boolean rollBackParams(int location,List<String> list){
		String testString="";
		testString=list.remove(location);
		if(testString==null)return true;
		else return false;
	}
	
	/**
	 * Names [appid, channel] with values [a, c] give "?appid=a&channel=c". Values are inserted as
	 * given, and because this writes into apiGetUrl itself, each call appends the query string
	 * again.
	 */
	public void appendParams(){
		int paramsNum=this.apiGetParamsName.size();
		if(paramsNum>0){
			this.apiGetUrl.append("?");
			for (int i=0;i<paramsNum;i++){
				if(i==paramsNum-1){
					this.apiGetUrl.append(this.apiGetParamsName.get(i)+"="+this.apiGetParamsValue.get(i));
				}else{
					this.apiGetUrl.append(this.apiGetParamsName.get(i)+"="+this.apiGetParamsValue.get(i)+"&");
				}
			}
		}
	}
	
	/**
	 * A new client is made per call. Any exception is printed and null is returned, which
	 * BaseRequest treats as a failed attempt.
	 */
	public HttpEntity getData(){
		HttpEntity httpEntity=null;
		try{
			appendParams();
			HttpClient httpClient=new DefaultHttpClient();
			String getUrl=apiGetUrl.toString();
			HttpGet httpGet=new HttpGet(getUrl);
	        //设置连接超时时间       
	        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),HttpApiConst.DEFAULT_CONNECT_TIMEOUT);        
	        //设置socket超时时间        
	        HttpConnectionParams.setSoTimeout(httpClient.getParams(),HttpApiConst.DEFAULT_TIME_TO_GET_DATA);
	        HttpResponse httpResponse=httpClient.execute(httpGet);
	        httpEntity=httpResponse.getEntity();
		}catch(Exception e){
			e.printStackTrace();
		}
		return httpEntity;
	}
	
}
