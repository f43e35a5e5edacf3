// Stand-in for the Baidu map SDK's RadarSearchManager (not served): the app only takes the instance.
package com.baidu.mapapi.radar;

public class RadarSearchManager {
    private static RadarSearchManager instance;

    public static synchronized RadarSearchManager getInstance() {
        if (instance == null) {
            instance = new RadarSearchManager();
        }
        return instance;
    }
}
