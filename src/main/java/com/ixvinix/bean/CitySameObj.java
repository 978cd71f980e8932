/*
 * Serializable record for one list entry with time, head image, image, name, address, text,
 * counters and an isHead flag, all as strings except the flag.
 */
package com.ixvinix.bean;

import java.io.Serializable;

public class CitySameObj implements Serializable {
	public String id;
	public String time;
	public String headImgUrl;
	public String imgUrl;
	public String name;
	public String address;
	public String content;
	public String zan;
	public String comm;
	public String plcount;
	public boolean isHead;
	public CitySameObj(){}
	/**
	 * Arguments come in a different order from the fields: comm comes before isHead, and zan and
	 * plcount come last.
	 */
	public CitySameObj(String id,String time,String headImgUrl,String imgUrl,String name,String address,String content,String comm,boolean isHead,String zan,String plcount){
		this.id=id;
		this.time=time;
		this.headImgUrl=headImgUrl;
		this.imgUrl=imgUrl;
		this.name=name;
		this.address=address;
		this.content=content;
		this.isHead=isHead;
		this.zan=zan;
		this.comm=comm;
		this.plcount=plcount;
	}
}
