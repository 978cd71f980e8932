/*
 * Serializable pair of an image and a name; the constructor takes img first.
 */
package com.ixvinix.bean;

import java.io.Serializable;

public class Jbxw_Xxw implements Serializable {
	public String name;
	public String img;
	public Jbxw_Xxw(){}
	public Jbxw_Xxw(String img,String name){
		this.img=img;
		this.name=name;
	}
}
