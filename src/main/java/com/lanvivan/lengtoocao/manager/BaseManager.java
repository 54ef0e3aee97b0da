/*
 * Starts a server request: getDataFromServer wraps the callback and request in a BaseHandler,
 * passes both to a BaseTask, and queues that task with the shared ThreadPoolManager.
 */
package com.lanvivan.lengtoocao.manager;

import android.content.Context;

import com.lanvivan.lengtoocao.Bean.RequestVo;
import com.lanvivan.lengtoocao.util.ThreadPoolManager;

public class BaseManager  {
	
	protected final String TAG = this.getClass().getSimpleName();
	private ThreadPoolManager threadPoolManager = ThreadPoolManager.getInstance();
	
	protected void getDataFromServer(Context context,RequestVo reqVo,DataCallback<?> callBack){
		BaseHandler handler = new BaseHandler(context,callBack,reqVo);
		BaseTask taskThread = new BaseTask(context,reqVo,handler);
		threadPoolManager.addTask(taskThread);
	}
	
	/**
	 * Receives the result of a request together with a success flag.
	 */
	public interface DataCallback<T>{
		 void processData(T data, boolean success);
	}

}
