/*
 * Static validators that each compile one regular expression and return true only when it matches
 * the whole input.
 */
package com.lanvivan.lengtoocao.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegularUtil {

	// 验证评论 -只要两位以上 不能有空格
	public static boolean checkReply(String reply) {
		// matches() needs the entire string to fit, so "ab" passes but "a b" fails, since \S
		// excludes every whitespace character.
		Pattern pattern = Pattern.compile("\\S{2,}");
		Matcher matcher = pattern.matcher(reply);
		return matcher.matches();
	}

	// 验证吐槽正文 -要十位以上 不能有空格
	public static boolean checkContent(String content) {
		Pattern pattern = Pattern.compile("\\S{10,}");
		Matcher matcher = pattern.matcher(content);
		return matcher.matches();
	}

	// 验证邮箱-最基本的形式
	public static boolean checkEmailAdress(String email) {
		// Whitespace is allowed around the address; "a.b-c@x-y.com" passes as a, .b-c, @x, -y,
		// then .com as the letters-only suffix.
		Pattern pattern = Pattern
				.compile("^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$");
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	// 验证用户名-限制长度和内容
	public static boolean checkUserName(String name) {
		Pattern pattern = Pattern.compile("^[a-zA-Z0-9_\u4e00-\u9fa5]{2,12}$");
		Matcher matcher = pattern.matcher(name);
		return matcher.matches();
	}
	
	//验证密码-6到60位，要至少一个字母或数字
	public static boolean checkPwd(String pwd){
		// The lookahead needs at least one ASCII letter or digit, so "!!!!!!" fails while "!!!!!a"
		// passes; a newline anywhere fails.
		Pattern pattern = Pattern.compile("^(?=.*[a-zA-Z0-9]).{6,60}$");
		Matcher matcher = pattern.matcher(pwd);
		return matcher.matches();
	}
	

}
