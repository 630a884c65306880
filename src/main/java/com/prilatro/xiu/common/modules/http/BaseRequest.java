/*
 * Template for a JSON-over-HTTP request: a subclass performs the call in sendRequest and reads the
 * reply in praserResponse. analyticsResponse drives the flow: it retries sendRequest, turns the
 * returned entity into a JSONObject, and only when that succeeds marks the request OK and hands
 * the object to the subclass. The static helpers read string or int fields and fall back to a
 * default when the object or key is missing.
 */
package com.prilatro.xiu.common.modules.http;

import com.prilatro.xiu.common.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest {
	
	public static final int STATUS_CODE_EXCEPTION=-1;
	public static final int STATUS_CODE_OK=200;
	public static final int STATUS_CODE_NOT_FOUND=404;
	public static final int STATUS_CODE_SERVER_ERROR=500;
	private int statusCode=STATUS_CODE_EXCEPTION;
	private String resMessage;
	private boolean isRequestOk=false;
	
	//Constructor
	public BaseRequest(){
		
	}
	
	//--Public Getters
	public int getStatusCode() {
		return statusCode;
	}
	
	public String getResMessage() {
		return resMessage;
	}
	
	/**
	 * isRequestOk becomes true only when a non-null JSONObject came back, so a false value covers
	 * failed sends, empty bodies and parse errors alike.
	 */
	public void analyticsResponse(){
		JSONObject jsonObject=getRequestResponse();
		if(jsonObject!=null){
		  isRequestOk=true;
		  praserResponse(jsonObject);
		}
	}

	/**
	 * Makes up to 3 attempts and sleeps 3000 ms after each one that yields no entity, including
	 * the last, so three failures cost about 9 s of sleeping before null is returned; read and
	 * parse exceptions are printed and also yield null.
	 */
	private JSONObject getRequestResponse(){
		JSONObject jsonReturnObject=null;
		boolean isExecuted=false;
		int retryCount=0;
		HttpEntity entity;
		try{
			do{
				entity=sendRequest();
				isExecuted=entity!=null;
				retryCount++;
				if(!isExecuted){
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}while(!isExecuted&&retryCount<3);
				if(entity==null)return null;
				JSONObject results=transferEntityToJson(entity);
				if(results!=null){
					jsonReturnObject=results;
				}
		}catch(IllegalStateException e){
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();
		}catch(JSONException e){
			e.printStackTrace();
		}
		return jsonReturnObject;
	}
	
	/**
	 * Lines are joined without separators, so a body of "{\"a\":\n1}" is parsed as "{\"a\":1}"; an
	 * empty body gives null, and text that is not valid JSON throws JSONException.
	 */
	public static JSONObject transferEntityToJson(HttpEntity httpEntity) throws IllegalStateException,IOException,JSONException{
		JSONObject object=null;
		if(httpEntity!=null){
			InputStream is=httpEntity.getContent();
			BufferedReader in = new BufferedReader(new InputStreamReader(is));
			StringBuffer buffer = new StringBuffer();  
			try {
				while (true) {  
					String line = in.readLine();  
					if (line == null) break;  
					buffer.append(line);  
				}
			} finally {
				// Closing the reader closes the entity stream and releases the connection.
				in.close();
			}
			String backContent=buffer.toString();
			if(!StringUtils.isNullOrEmpty(backContent)){
				object=new JSONObject(backContent);
			}
		}
		return object;
	}
	
	/**
	 * Returns an empty string, not null, when the object is null or the key is absent.
	 */
	public static String getResponseValueFromJson(String jsonKeyName,JSONObject jsonObject){
		String result="";
		if(jsonObject!=null){
			try{
				result=jsonObject.getString(jsonKeyName);
			}catch(JSONException e){
				
			}
		}
		return result;
	}
	
	/**
	 * Returns defaultValue when the object is null or the key is absent or not an int.
	 */
	public static int getResponseValueFromJson(String jsonKeyName,JSONObject jsonObject,int defaultValue){
		int result=defaultValue;
		if(jsonObject!=null){
			try{
				result=jsonObject.getInt(jsonKeyName);
			}catch(JSONException e){
				
			}
		}
		return result;
	}
	
	/**
	 * Returns the response entity, or null to signal a failed attempt that getRequestResponse will
	 * retry.
	 */
	public abstract HttpEntity sendRequest();
	
	/**
	 * Called only with a non-null object; the return value is ignored by analyticsResponse.
	 */
	public abstract Object praserResponse(JSONObject jsonObject);

	public boolean isRequestOk() {
		return isRequestOk;
	}

}
