// Stands in for the WeChat SDK: the handle the app shares pictures through.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	/** 注册应用，返回是否成功 */
	boolean registerApp(String appId);

	/** 发送请求，返回是否被接受 */
	boolean sendReq(SendMessageReq req);
}
