// Stand-in for the Baidu map SDK's MapView (not served; the real one renders the map): a view group
// inflated from the layout that holds the map's surface, logo, zoom controls and scale bar as its
// four children, and the BaiduMap that keeps what is on the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ZoomControls;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new View(context));
        addView(new ImageView(context));
        addView(new ZoomControls(context));
        addView(new View(context));
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Does nothing here; the SDK's MapView pauses its map rendering.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        map.clear();
    }
}
