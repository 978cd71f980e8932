/*
 * One review row, filled from the server's review list.
 */
package com.ixvinix.bean;

import java.io.Serializable;

/**
 * 我的身边：一条点评
 */
public class MySideMeiShi implements Serializable {
	public String name;
	public String time;
	public String content;
	public String img;
}
