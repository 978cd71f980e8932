/*
 * Holds an address title, the address text and an add_x/add_y coordinate pair, all stored as
 * strings without parsing.
 */
package com.ixvinix.bean;

public class SpeciBreadAddress {
	public String id;
	public String address_title;
	public String address;
	public String add_x;
	public String add_y;
	public SpeciBreadAddress(){}
	public SpeciBreadAddress(String id,String address_title,String address,String add_x,String add_y){
		this.id=id;
		this.address_title=address_title;
		this.address=address;
		this.add_x=add_x;
		this.add_y=add_y;
	}
}
