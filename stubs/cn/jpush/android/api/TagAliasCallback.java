// Stand-in for the JPush SDK (a cloud push service, not served): keeps the alias and builders.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
