// Stand-in for the JPush SDK (a cloud push service, not served): keeps the alias and builders
// and answers the callback as the service does on success (code 0).
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class JPushInterface {
    public static String alias;
    public static Set<String> tags;
    public static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<>();

    public static void init(Context context) {
    }

    /**
     * Always reports success at once; JPush answers asynchronously.
     */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        JPushInterface.tags = tags;
        callback.gotResult(0, alias, tags);
    }

    public static void setPushNotificationBuilder(int id, BasicPushNotificationBuilder builder) {
        builders.put(id, builder);
    }
}
