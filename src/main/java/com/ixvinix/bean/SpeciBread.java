/*
 * Holds an item's id, name, image URL and text, and links it to one SpeciBreadAddress held by
 * reference.
 */
package com.ixvinix.bean;

public class SpeciBread {
	public String id;
	public String name;
	public String imgUrl;
	public String content;
	public SpeciBreadAddress sb;
	public SpeciBread(){}
	public SpeciBread(String id,String name,String imgUrl,String content,SpeciBreadAddress sb){
		this.name=name;
		this.id=id;
		this.imgUrl=imgUrl;
		this.content=content;
		this.sb=sb;
	}
}
