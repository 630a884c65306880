/*
 * Sends a POST whose body is a UTF-8 URL-encoded form built from parallel lists of parameter names
 * and values, using Apache HttpClient, and returns the response entity. addApiParams fills the
 * lists before postData pairs them by index into form fields. Unlike the GET builder, the URL is
 * never changed, so postData can be called more than once with the same parameters.
 */
package com.prilatro.xiu.common.modules.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

public class HttpApiPost {

	private String apiPostUrl;
	private List<String> apiPostParamsName=new ArrayList<String>();
	private List<String> apiPostParamsValue=new ArrayList<String>();
	
	public HttpApiPost(String apiUrl){
		this.apiPostUrl=apiUrl;
	}
	
	/**
	 * The given lists are kept by reference, so later additions also go into the caller's lists.
	 */
	public HttpApiPost(String apiUrl,List<String> apiParamsName,List<String> apiParamsValue){
		this.apiPostUrl=apiUrl;
		this.apiPostParamsName=apiParamsName;
		this.apiPostParamsValue=apiParamsValue;
	}
	
	/**
	 * Returns true only when both the name and the value were appended.
	 */
	public boolean addApiParams(String apiParamsName,String apiParamsValue){
		boolean resultValue=false;
		int apiParamsNum=this.apiPostParamsName.size();
		if(this.apiPostParamsName.add(apiParamsName)){
			if(this.apiPostParamsValue.add(apiParamsValue)){
				resultValue=true;
			}
		}else{
			rollBackParams(apiParamsNum-1,this.apiPostParamsName);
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
	 * With no parameters the form body is empty. A value list shorter than the name list throws
	 * inside the loop, which is printed and returns null, as does any network failure.
	 */
	public HttpEntity postData(){
		HttpEntity httpEntity=null;
		try{
			HttpPost httpPost=new HttpPost(this.apiPostUrl);
			int paramsNum=this.apiPostParamsName.size();
			List<BasicNameValuePair> nameValuePairs=new ArrayList<BasicNameValuePair>();
			if(paramsNum>0){
				for (int i=0;i<paramsNum;i++){
					nameValuePairs.add(new BasicNameValuePair(this.apiPostParamsName.get(i),this.apiPostParamsValue.get(i)));
				}
			}
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
			HttpClient httpClient=new DefaultHttpClient();
			//设置连接超时时间  
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), HttpApiConst.DEFAULT_CONNECT_TIMEOUT); 
			//设置socket超时时间  
			HttpConnectionParams.setSoTimeout(httpClient.getParams(),HttpApiConst.DEFAULT_TIME_TO_POST_DATA);
			HttpResponse httpResponse=httpClient.execute(httpPost);
			httpEntity=httpResponse.getEntity();
		}catch(Exception e){
			e.printStackTrace();
		}
		return httpEntity;
	}
	
}
