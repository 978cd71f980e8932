/*
 * Carries the signed-in user's profile as seven plain String fields with paired getters and
 * setters; nothing is parsed or checked, so each field is null until a setter fills it. AppContext
 * holds one instance and swaps a null argument for a fresh empty one.
 */
package com.ixvinix.bean;

/**
 * 当前登录用户
 */
public class Users extends Base {
	private String uid;
	private String token;
	private String name;
	private String mob;
	private String isactive;
	private String last_login_at;
	private String img;

	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMob() {
		return mob;
	}
	public void setMob(String mob) {
		this.mob = mob;
	}
	public String getIsactive() {
		return isactive;
	}
	public void setIsactive(String isactive) {
		this.isactive = isactive;
	}
	public String getLast_login_at() {
		return last_login_at;
	}
	public void setLast_login_at(String last_login_at) {
		this.last_login_at = last_login_at;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
}
