// Stand-in for the Baidu map SDK's GeoCoder (not served): the app makes one and registers its
// listener, but starts no search, so the listener is only kept until the coder is destroyed.
package com.baidu.mapapi.search.geocode;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Releases the coder: its listener is dropped. */
    public void destroy() {
        listener = null;
    }
}
