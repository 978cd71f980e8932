/*
 * Parses a JSON response into a status flag and a list of items, each a string map keyed id,
 * title, pic and content. A missing key inside an item gives an empty string rather than an error.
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
 * 不可错过列表
 */
public class MissList extends Entity {
	private boolean status;
	private List<Map<String, String>> missLists = new ArrayList<Map<String, String>>();

	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public List<Map<String, String>> getMissLists() {
		return missLists;
	}

	/** status 为 false 或 JSON 有误时返回 status=false 的空列表 */
	public static MissList parse(InputStream inputStream) throws IOException, AppException {
		MissList list = new MissList();
		String json = StringUtils.convertStreamToString(inputStream);
		try {
			JSONObject jso = new JSONObject(json);
			// A false status returns at once with status false and an empty list.
			if (!jso.getBoolean("status"))
				return list;
			JSONArray info = jso.getJSONArray("info");
			for (int i = 0; i < info.length(); i++) {
				JSONObject item = info.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", item.optString("id"));
				map.put("title", item.optString("title"));
				map.put("pic", item.optString("pic"));
				map.put("content", item.optString("content"));
				list.getMissLists().add(map);
			}
			// Set only once the loop has finished. A missing status or info key throws
			// JSONException and leaves it false.
			list.setStatus(true);
		} catch (JSONException e) {
			e.printStackTrace();
			// Removes items added before the failure, so callers get either all items or none.
			list.getMissLists().clear();
		}
		return list;
	}
}
