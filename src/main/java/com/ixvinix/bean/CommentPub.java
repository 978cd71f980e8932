/*
 * Parses the reply to a comment submission, keeping only the boolean "status" field; parse never
 * fills the comment list, so it stays empty unless a caller sets it.
 */
package com.ixvinix.bean;

import android.util.Log;

import com.ixvinix.tool.AppException;
import com.ixvinix.tool.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentPub extends Entity {
	private boolean status;
	private List<Map<String, String>> commentList = new ArrayList<Map<String, String>>();
	
	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public List<Map<String, String>> getCommentLists() {
		return commentList;
	}
 
	public void setCommentLists(List<Map<String, String>> commentList) {
		this.commentList = commentList;
	}


	/**
	 * 解析返回的数据
	 * @param inputStream
	 * @return
	 * @throws IOException
	 * @throws AppException
	 */
    public static CommentPub parse(InputStream inputStream) throws IOException, AppException {
    	Log.d("myDebug", "\ufffd\ufffd\ufffd\u06f7\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02bc:");
    	CommentPub comment=new CommentPub();
    	String json=StringUtils.convertStreamToString(inputStream);
    	try{
    		JSONObject jso=new JSONObject(json);
        	// If the text is not JSON or lacks a boolean status, the exception skips this call and
        	// status keeps Java's default of false, so a failure and a false reply look the same.
        	comment.setStatus(jso.getBoolean("status"));
        	Log.d("myDebug","\ufffd\ufffd\ufffd\u06f7\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd:"+String.valueOf(jso.getBoolean("status")));
        } catch (JSONException e) {
        	e.printStackTrace();
        }
        return comment;
    }
}
