// Stand-in for the Baidu map SDK's MKBusLineResult (never produced by the stand-in MKSearch).
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
