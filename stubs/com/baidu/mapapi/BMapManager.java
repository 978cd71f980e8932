// Stand-in for the Baidu map SDK's BMapManager: only a type here; the stand-in search ignores it.
package com.baidu.mapapi;

public class BMapManager {
}
