// Stands in for the WeChat SDK: makes the IWXAPI handle. As a share service it is a plain
// stand-in that accepts a request whose picture file exists.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.io.File;

public final class WXAPIFactory {

	private WXAPIFactory() {
	}

	/**
	 * Ignores appId and checkSignature, unlike the WeChat SDK, which uses both.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registeredId;

			@Override
			public boolean registerApp(String id) {
				registeredId = id;
				return id != null;
			}

			@Override
			public boolean sendReq(SendMessageReq req) {
				return registeredId != null && req != null && req.message != null
						&& req.message.imagePath != null && new File(req.message.imagePath).isFile();
			}
		};
	}
}
