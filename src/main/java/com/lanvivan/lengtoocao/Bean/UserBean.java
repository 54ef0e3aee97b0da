/*
 * Plain data holder for one user's id, name, email, password and an int msg, each behind a getter
 * and setter, while token is a public field read and written directly with no accessors.
 */
package com.lanvivan.lengtoocao.Bean;

/**
 * 用户信息
 */
public class UserBean {

	private String user_id;
	private String user_name;
	private String user_email;
	private String user_passsword;
	/**
	 * No meaning for msg is given here; it stays 0 until setMsg is called.
	 */
	private int msg;

	/** 登录令牌 */
	public String token;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_email() {
		return user_email;
	}

	public void setUser_email(String user_email) {
		this.user_email = user_email;
	}

	public String getUser_passsword() {
		return user_passsword;
	}

	public void setUser_passsword(String user_passsword) {
		this.user_passsword = user_passsword;
	}

	public int getMsg() {
		return msg;
	}

	public void setMsg(int msg) {
		this.msg = msg;
	}
}
