/*
 * Delivers a request's result to its DataCallback on the main thread. BaseTask sends a RESULT
 * message from a pool thread, and handleMessage calls processData with the object and true when
 * one is present, or with null and false when the request or parsing produced nothing.
 */
package com.lanvivan.lengtoocao.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvivan.lengtoocao.Bean.RequestVo;

/**
 * 在主线程把请求结果交给回调：结果非空为成功
 */
public class BaseHandler extends Handler {

	static final int RESULT = 1;
	private Context context;
	private BaseManager.DataCallback<?> callBack;
	private RequestVo reqVo;

	public BaseHandler(Context context, BaseManager.DataCallback<?> callBack, RequestVo reqVo) {
		// Bound to the main looper whatever thread builds it, so callbacks may touch views.
		super(Looper.getMainLooper());
		this.context = context;
		this.callBack = callBack;
		this.reqVo = reqVo;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		// Messages with any other code, or a handler built without a callback, are dropped
		// silently.
		if (msg.what != RESULT || callBack == null) {
			return;
		}
		BaseManager.DataCallback<Object> cb = (BaseManager.DataCallback<Object>) callBack;
		if (msg.obj != null) {
			cb.processData(msg.obj, true);
		} else {
			cb.processData(null, false);
		}
	}
}
