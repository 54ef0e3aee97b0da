// Stand-in for Umeng social's error (com.umeng.socialize.exception.SocializeException); the sign-in stand-in never fails.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {

	public SocializeException(String message) {
		super(message);
	}
}
