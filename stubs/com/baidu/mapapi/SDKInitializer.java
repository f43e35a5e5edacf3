// Stand-in for the Baidu map SDK (a map renderer, not served): initialising it only records the context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context;
    }
}
