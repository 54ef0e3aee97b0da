// Stands in for the WeChat SDK: a message carrying one picture file and a short text.
package com.tencent.mm.sdk.openapi;

public class ImageMessage {

	/** 图片文件路径 */
	public String imagePath;

	/** 描述 */
	public String description;

	public ImageMessage(String imagePath, String description) {
		this.imagePath = imagePath;
		this.description = description;
	}
}
