/*
 * Getter and setter holder for one feedback chat message: its time, text, user picture value, and
 * a flag that separates the user's own messages from replies.
 */
package com.ixvinix.bean;

/**
 * 意见反馈的一条消息
 */
public class UserOpinionEntity extends Base {
	private String chatTime;
	private String content;
	private String userpic;
	// true：用户发出的意见；false：回复
	private boolean comeMsg;

	public String getChatTime() {
		return chatTime;
	}
	public void setChatTime(String chatTime) {
		this.chatTime = chatTime;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUserpic() {
		return userpic;
	}
	public void setUserpic(String userpic) {
		this.userpic = userpic;
	}
	public boolean isComeMsg() {
		return comeMsg;
	}
	public void setComeMsg(boolean comeMsg) {
		this.comeMsg = comeMsg;
	}
}
