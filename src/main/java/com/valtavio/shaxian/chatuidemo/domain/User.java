/*
 * Serializable contact entry built by DemoApplication.refreshContacts: username holds the friend's
 * phone and keys the contact map, nick holds the name and id holds the friend's user id.
 */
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
	 * 好友的用户ID
	 */
	private int id;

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

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
