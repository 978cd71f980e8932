// Stand-in for the Baidu map SDK's MKSuggestionResult (never produced by the stand-in MKSearch).
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}
