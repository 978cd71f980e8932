/*
 * Plain holder for one record with its own id, a tclhid, an upid, a user id, text, a creation time
 * and a user name, all kept as strings.
 */
package com.ixvinix.bean;

public class CitySameJiLuObj {
	public String id;
	public String tclhid;
	public String upid;
	public String uid;
	public String content;
	public String created_at;
	public String username;
	public CitySameJiLuObj(){}
	public CitySameJiLuObj(String id,String tclhid,String upid,String uid,String content,String created_at,String username){
		this.id=id;
		this.tclhid=tclhid;
		this.upid=upid;
		this.uid=uid;
		this.content=content;
		this.created_at=created_at;
		this.username=username;
	}
}
