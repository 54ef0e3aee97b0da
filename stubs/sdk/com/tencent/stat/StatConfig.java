// Stand-in for Tencent MTA analytics settings (com.tencent.stat.StatConfig): no analytics here, every call does nothing.
package com.tencent.stat;

public class StatConfig {

	public static void setAutoExceptionCaught(boolean caught) {
	}

	public static void setDebugEnable(boolean enable) {
	}

	public static void setInstallChannel(String channel) {
	}
}
