/*
 * Parses a JSON list of experience tickets into a status flag and a list of string maps carrying
 * the same twelve keys as the classic ticket list. The whole stream is read into a string first,
 * then each "info" element becomes one HashMap.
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

/**
 * 【热门体验门票】
 * @ClassName: TicketExperienceList
 */
public class TicketExperienceList extends Entity {
	private boolean status;
	private List<Map<String, String>> ticketLists = new ArrayList<Map<String, String>>();
	
	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public List<Map<String, String>> getTicketLists() {
		return ticketLists;
	}
 
	public void setTicketLists(List<Map<String, String>> ticketLists) {
		this.ticketLists = ticketLists;
	}

	/**
	 * 解析热门体验门票列表集合
	 * @param inputStream
	 * @return
	 * @throws IOException
	 * @throws AppException
	 */
    public static TicketExperienceList parse(InputStream inputStream) throws IOException, AppException {
    	Log.d("myDebug", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u9fea\u02bc\ufffd\ufffd\ufffd\ufffd:");
    	TicketExperienceList tcl=new TicketExperienceList();
    	List<Map<String, String>> ticketList=new ArrayList<Map<String,String>>();
    	String json=StringUtils.convertStreamToString(inputStream);
    	try{
    		JSONObject jso=new JSONObject(json);
    		// Set before the array is read; a later exception is caught below and overrides it
    		// with false.
    		tcl.setStatus(jso.getBoolean("status"));
        	Log.d("myDebug","\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0431\ufffd\ufffd\ufffd\ufffd:"+String.valueOf(jso.getBoolean("status")));
        	
        	JSONArray info=jso.getJSONArray("info");
        	for(int i=0;i<info.length();i++){
        		// Logging the id touches that key first, so an element without id throws before
        		// any map is made.
        		Log.d("myDebug", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0431\ufffd\ufffd\ufffd\ufffdID\ufffd\ufffd"+info.getJSONObject(i).getString("id"));
        		Map<String,String> map_ticket=new HashMap<String, String>();
        		// Each element object is fetched again for every field; all twelve keys are
        		// required, since getString throws on an absent key.
        		map_ticket.put("id", info.getJSONObject(i).getString("id"));
        		map_ticket.put("title", info.getJSONObject(i).getString("title"));
        		map_ticket.put("price", info.getJSONObject(i).getString("price"));
        		map_ticket.put("pic", info.getJSONObject(i).getString("pic"));
        		map_ticket.put("content", info.getJSONObject(i).getString("content"));
        		map_ticket.put("opentime", info.getJSONObject(i).getString("opentime"));
        		map_ticket.put("menpiao", info.getJSONObject(i).getString("menpiao"));
        		map_ticket.put("star", info.getJSONObject(i).getString("star"));
        		map_ticket.put("tel", info.getJSONObject(i).getString("tel"));
        		map_ticket.put("adds", info.getJSONObject(i).getString("adds"));
        		map_ticket.put("adds_x", info.getJSONObject(i).getString("adds_x"));
        		map_ticket.put("adds_y", info.getJSONObject(i).getString("adds_y"));
        		ticketList.add(map_ticket);
    		}
        	// Reached only when every element parsed; an empty info array still replaces the list
        	// with an empty one.
        	tcl.setTicketLists(ticketList);
        	Log.d("myDebug", "\ufffd\ufffd\ufffd\ufffdList>>>"+ticketList.size());
        }catch(JSONException e){
        	e.printStackTrace();
        	// Covers text that is not JSON and missing status, info or element keys; the returned
        	// instance is never null in these cases.
        	tcl.setStatus(false);
        }
        return tcl;
    }		
}
