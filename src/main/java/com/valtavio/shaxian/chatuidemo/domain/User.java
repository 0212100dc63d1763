package com.valtavio.shaxian.chatuidemo.domain;

import java.io.Serializable;

/**
 * 好友（联系人）
 */
@SuppressWarnings("serial")
public class User implements Serializable {
	/**
	 * 用户名，即手机号
	 */
	private String username;
	/**
	 * 昵称
	 */
	private String nick;
	/**
	 * 头像路径
	 */
	private String avatar;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
