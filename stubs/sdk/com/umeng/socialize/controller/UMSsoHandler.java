// Stand-in for Umeng social's single-sign-on handler (com.umeng.socialize.controller.UMSsoHandler).
package com.umeng.socialize.controller;

import android.content.Intent;

public abstract class UMSsoHandler {

	/** The request code of the sign-in activity whose result this handler takes. */
	public abstract int getRequestCode();

	/** The stand-in signs in without another activity, so no result ever needs handling. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
