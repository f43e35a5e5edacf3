// Stand-in for the Baidu map SDK's MapPoi (not served): a point of interest tapped on the map; the
// app reads none of it.
package com.baidu.mapapi.map;

public class MapPoi {
}
