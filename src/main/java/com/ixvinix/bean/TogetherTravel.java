/*
 * Holds one group-trip listing as strings: an id, an image, a time, start and end places, a
 * participation value and an interest value.
 */
package com.ixvinix.bean;

/**
 * 一起游
 * @ClassName: TogetherTravel
 */
public class TogetherTravel {
	public String id;
	public String img;
	public String time;
	public String startAddress;
	public String endAddress;
	public String participation;
	public String interest;
	public TogetherTravel(){}
	public TogetherTravel(String id, String img, String time,
			String startAddress, String endAddress, String participation,
			String interest) {
		this.id = id;
		this.img = img;
		this.time = time;
		this.startAddress = startAddress;
		this.endAddress = endAddress;
		this.participation = participation;
		this.interest = interest;
	}
}
