/*
 * Holds the fields of a user account record and builds one from a JSON response stream. The
 * getters and setters only store and return their fields. parse is the only method that fills
 * data, and it reads just the boolean "status" member. Every other field keeps its Java default of
 * zero, null or false.
 */
package com.ixvinix.bean;

import com.ixvinix.tool.AppException;
import com.ixvinix.tool.StringUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegister extends Base{

	/**
	 * Filled from the response's "status" member; it stays false when parsing fails.
	 */
	private boolean status;
	private int uid;
	private int roleId;
	private String email;
	private String password;
	private String mailHash;
	private String remark;
	private String isSuper;
	private String isActive;
	private String lastLogin;
	private String createdTima;
	private String updateTime;
	private String name;
	
	public boolean getStatus() {
		return status;
	}
	public void setStatus(boolean status) {
		this.status = status;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getRoleId() {
		return roleId;
	}
	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getMailHash() {
		return mailHash;
	}
	public void setMailHash(String mailHash) {
		this.mailHash = mailHash;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getiIsSuper() {
		return isSuper;
	}
	public void setIsSuper(String isSuper) {
		this.isSuper = isSuper;
	}
	public String getIsActive() {
		return isActive;
	}
	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}
	public String getLastLogin() {
		return lastLogin;
	}
	public void setLastLogin(String lastLogin) {
		this.lastLogin = lastLogin;
	}
	public String getCreatedTima() {
		return createdTima;
	}
	public void setCreatedTima(String createdTima) {
		this.createdTima = createdTima;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Reads the whole stream as text, parses it as a JSON object and copies its "status" boolean
	 * into a new instance. A JSONException is printed and swallowed, so callers get an instance
	 * with status false rather than an error. The declared IOException and AppException are not
	 * caught here.
	 */
	public static UserRegister parse(InputStream inputStream) throws IOException,
	AppException {
		android.util.Log.d("myDebug", "");
		UserRegister userRegister = new UserRegister();
		android.util.Log.d("myDebug", "");
		String json = StringUtils.convertStreamToString(inputStream);
		android.util.Log.d("myDebug", ""+json);
		android.util.Log.d("myDebug", "");
		// The empty check only picks which debug line is logged; the text still goes on to the
		// parser below.
		if (StringUtils.isEmpty(json)) {
			android.util.Log.d("myDebug", "");
		}else android.util.Log.d("myDebug", "");
		try {
			JSONObject jsonObjectIndex = new JSONObject(json);
			android.util.Log.d("myDebug", "");
			// getBoolean throws when the member is missing or not a boolean, which also ends in
			// the catch with status left false.
			userRegister.setStatus(jsonObjectIndex.getBoolean("status"));
			android.util.Log.d("myDebug", "");
			// Reads status a second time, only to log it.
			android.util.Log.d("myDebug",""+ String.valueOf(jsonObjectIndex.getBoolean("status")));
		
		} catch (JSONException e) {	
			e.printStackTrace();
		}
		// Returned on every path that does not throw, including after a parse failure.
		return userRegister;
		}
	
}
