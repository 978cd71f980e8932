/*
 * Serializable record of a place with contact, address, instance, price, coordinates and
 * description, all kept as strings.
 */
package com.ixvinix.bean;

import java.io.Serializable;

public class MySide implements Serializable {
	public String id;
	public String uid;
	public String img;
	public String name;
	public String tel;
	public String address;
	public String instance;
	public String price;
	public String adds_x;
	public String adds_y;
	public String content;
	public MySide(){}
	/**
	 * Argument order differs from field order: adds_x and adds_y come before price.
	 */
	public MySide(String id,String uid,String img,String name,String tel,String address,String instance,String adds_x,String adds_y,String price,String content){
		this.id=id;
		this.uid=uid;
		this.img=img;
		this.name=name;
		this.tel=tel;
		this.address=address;
		this.instance=instance;
		this.adds_x=adds_x;
		this.adds_y=adds_y;
		this.price=price;
		this.content=content;
	}
}
