/*
 * Callback contract that checks whether an object can be handled and reports a finished task's
 * outcome as a result code.
 */
package com.prilatro.xiu.common.interfaces;

public interface AsyncFeedBack {

	public static final int FR_SUCCESS=0;
	public static final int FR_ERROR=1;
	
	public boolean canBeProcessed(Object object);
	
	public int processFeedback(String taskName,boolean success,Object taskResult);
	
}
