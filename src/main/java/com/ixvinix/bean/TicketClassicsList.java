/*
 * Converts a JSON reply listing tickets into a status flag and a list of string maps, one per
 * ticket. parse reads the stream to text, records the top-level "status", then copies twelve
 * fields from each "info" element, such as title, price, pic and coordinates. Screens read the
 * result through getStatus and getTicketLists.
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
 * 经典门票全体列表
 * @ClassName: TicketClassicsList
 */
public class TicketClassicsList extends Entity {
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
	 * Never returns null on JSON errors: the same instance comes back either from the try block or
	 * after the catch, with status false in the failure case.
	 */
	public static TicketClassicsList parse(InputStream inputStream) throws IOException, AppException {
		Log.d("myDebug", "\ufffd\ufffd\ufffd\u4fb0\ufffd\ufffd\ufffd\u0431?\u02bc\ufffd\ufffd\ufffd\ufffd:");
		TicketClassicsList tck=new TicketClassicsList();
    	List<Map<String, String>> ticketList=new ArrayList<Map<String,String>>();
    	String json=StringUtils.convertStreamToString(inputStream);
    	try{
    		JSONObject jso=new JSONObject(json);
        	tck.setStatus(jso.getBoolean("status"));
        	Log.d("myDebug","\ufffd\ufffd\ufffd\u4fb0\ufffd\ufffd\ufffd\u0431\ufffd\ufffd\ufffd\ufffd:"+String.valueOf(jso.getBoolean("status")));
        	
        	JSONArray info=jso.getJSONArray("info");
        	for(int i=0;i<info.length();i++){
        		// These log lines read id and pic before the map is built, so an element missing
        		// either key already fails here.
        		Log.d("myDebug", "\ufffd\ufffd\ufffd\u4fb0\ufffd\ufffd\ufffd\u0431\ufffd\ufffd\ufffd\ufffdID\ufffd\ufffd"+info.getJSONObject(i).getString("id"));       		
        		Log.d("myDebug", "\ufffd\ufffd\ufffd\u4fb0\ufffd\ufffd\ufffd\u0431\ufffd\ufffd\ufffd\ufffdPic\ufffd\ufffd"+info.getJSONObject(i).getString("pic"));
        		Map<String,String> map_ticket=new HashMap<String, String>();
        		// Every value is read with getString, so fields such as price or adds_x arrive as
        		// their string forms, and a missing key throws and ends parsing.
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
        	// Assigned only once all elements have succeeded; otherwise the instance keeps its
        	// initial empty list.
        	tck.setTicketLists(ticketList);
        	Log.d("myDebug", "\ufffd\ufffd\ufffd\ufffdList>>>"+ticketList.size());
        	return tck;
        } catch (JSONException e) {
        	e.printStackTrace();
        	tck.setStatus(false);
        }
        return tck;
    }
}
