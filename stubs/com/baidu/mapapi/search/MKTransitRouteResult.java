// Stand-in for the Baidu map SDK's MKTransitRouteResult (never produced by the stand-in MKSearch).
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}
