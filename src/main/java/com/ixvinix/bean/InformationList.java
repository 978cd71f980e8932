/*
 * Parses a JSON response into a status flag and a list of items, one string map per item, keyed
 * id, title, content, created_at and pic. Callers read the status before using the list.
 */
package com.ixvinix.bean;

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
 * 延安广播（资讯）列表
 */
public class InformationList extends Entity {
	private boolean status;
	/**
	 * Returned by reference from the getter, so callers and parse share one list.
	 */
	private List<Map<String, String>> informationLists = new ArrayList<Map<String, String>>();

	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public List<Map<String, String>> getInformationLists() {
		return informationLists;
	}

	/** status 为 false 或 JSON 有误时返回 status=false 的空列表 */
	public static InformationList parse(InputStream inputStream) throws IOException, AppException {
		InformationList list = new InformationList();
		String json = StringUtils.convertStreamToString(inputStream);
		try {
			JSONObject jso = new JSONObject(json);
			// A false status returns with status still false and no items.
			if (!jso.getBoolean("status"))
				return list;
			JSONArray info = jso.getJSONArray("info");
			for (int i = 0; i < info.length(); i++) {
				JSONObject item = info.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				// optString yields an empty string for a missing key, so every map always has all
				// five keys.
				map.put("id", item.optString("id"));
				map.put("title", item.optString("title"));
				map.put("content", item.optString("content"));
				map.put("created_at", item.optString("created_at"));
				map.put("pic", item.optString("pic"));
				list.getInformationLists().add(map);
			}
			// Set only after every item parsed. A JSONException anywhere, including a missing
			// status or info key, leaves status false.
			list.setStatus(true);
		} catch (JSONException e) {
			e.printStackTrace();
			// Drops any items added before the failure, so a bad response never yields a partial
			// list.
			list.getInformationLists().clear();
		}
		return list;
	}
}
