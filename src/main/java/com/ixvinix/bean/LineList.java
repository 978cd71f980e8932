/*
 * Plain holder for a route list, one string map per route; the setter replaces the whole list
 * reference.
 */
package com.ixvinix.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 旅游线路列表
 */
public class LineList extends Entity {
	private List<Map<String, String>> lineLists = new ArrayList<Map<String, String>>();

	public List<Map<String, String>> getLineLists() {
		return lineLists;
	}

	public void setLineLists(List<Map<String, String>> lineLists) {
		this.lineLists = lineLists;
	}
}
