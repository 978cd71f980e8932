/*
 * Turns a server's JSON reply into a status flag plus a list of comment records, each one a string
 * map. The static parse reads the whole stream, sets status from the top-level "status" field,
 * then copies nine fields of every "info" element into a new map. Callers read the result through
 * getStatus and getCommentLists.
 */
package com.ixvinix.bean;

import android.util.Log;

import com.ixvinix.tool.AppException;
import com.ixvinix.tool.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentList extends Entity{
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
	 * 解析评论列表集合
	 * @param inputStream
	 * @return
	 * @throws IOException
	 * @throws AppException
	 */
    public static CommentList parse(InputStream inputStream) throws IOException, AppException {
    	CommentList comment=new CommentList();
    	List<Map<String, String>> commentList=new ArrayList<Map<String,String>>();
    	String json=StringUtils.convertStreamToString(inputStream);
    	try{
    		JSONObject jso=new JSONObject(json);
        	// Status is stored before the list is read, so the catch below must reset it when a
        	// later step fails.
        	comment.setStatus(jso.getBoolean("status"));
        	Log.d("myDebug","\ufffd\ufffd\ufffd\ufffd\ufffd\u0431\ufffd\ufffd\ufffd\ufffd:"+String.valueOf(jso.getBoolean("status")));
        	
        	JSONArray info=jso.getJSONArray("info");
        	for(int i=0;i<info.length();i++){
        		Map<String,String> map_comment=new HashMap<String, String>();
    			// getString throws if any of the nine keys is absent, which abandons the whole
    			// loop rather than just skipping that element.
    			map_comment.put("id", info.getJSONObject(i).getString("id"));
    			map_comment.put("jdid", info.getJSONObject(i).getString("jdid"));
    			map_comment.put("uid", info.getJSONObject(i).getString("uid"));
    			map_comment.put("content", info.getJSONObject(i).getString("content"));
    			map_comment.put("created_at", info.getJSONObject(i).getString("created_at")); 		
    			map_comment.put("stars", info.getJSONObject(i).getString("stars"));
    			map_comment.put("username", info.getJSONObject(i).getString("username"));
    			map_comment.put("userpic", info.getJSONObject(i).getString("userpic"));
    			map_comment.put("pic", info.getJSONObject(i).getString("pic"));
    			commentList.add(map_comment);
    		}
        	// The list is attached only after every element parsed; on any failure the instance
        	// keeps its own empty list. An empty info array yields an empty list with the server's
        	// status.
        	comment.setCommentLists(commentList);
        	Log.d("myDebug", "\ufffd\ufffd\ufffd\ufffdList>>>"+commentList.size());    		
        } catch (JSONException e) {
        	e.printStackTrace();
        	// Text that is not JSON, a missing status or info field, or a missing element key all
        	// end up here and report false.
        	comment.setStatus(false);
        }
        return comment;
    }	
}
