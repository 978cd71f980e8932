// Stand-in for the Baidu map SDK's MKDrivingRouteResult: holds one plan, returned for any index.
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
	private final MKRoutePlan plan;

	MKDrivingRouteResult(MKRoutePlan plan) {
		this.plan = plan;
	}

	public MKRoutePlan getPlan(int index) {
		return plan;
	}
}
