// Stand-in for the Baidu map SDK's InfoWindow (not served): the app only declares a field of it.
package com.baidu.mapapi.map;

public class InfoWindow {
}
