// Stands in for the WeChat SDK: a request to send a message to friends or to moments.
package com.tencent.mm.sdk.openapi;

public class SendMessageReq {

	/** 发给好友 */
	public static final int SCENE_FRIENDS = 0;
	/** 发到朋友圈 */
	public static final int SCENE_MOMENTS = 1;

	public ImageMessage message;
	public int scene;

	public SendMessageReq(ImageMessage message, int scene) {
		this.message = message;
		this.scene = scene;
	}
}
