/*
 * Holds one message-board entry as strings, with hfname and hfcontent stored beside the entry's
 * own fields, and an isSelect flag that nothing here changes after construction.
 */
package com.ixvinix.bean;

public class LiuyanItemObj {
	public String id;
	public String jbid;
	public String upid;
	public String uid;
	public String content;
	public String created_at;
	public String username;
	public String hfname;
	public String hfcontent;
	public boolean isSelect;
	
	public LiuyanItemObj(){}
	public LiuyanItemObj(String id,String jbid,String upid,String uid,String content,String created_at,String username,String hfname,String hfcontent,boolean isSelect){
		this.id=id;
		this.jbid=jbid;
		this.upid=upid;
		this.uid=uid;
		this.content=content;
		this.created_at=created_at;
		this.username=username;
		this.hfname=hfname;
		this.hfcontent=hfcontent;
		this.isSelect=isSelect;
	}
}
