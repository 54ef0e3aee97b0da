// Stand-in for QQ sign-in's error value (com.tencent.tauth.UiError); the sign-in stand-in never fails.
package com.tencent.tauth;

public class UiError {
}
