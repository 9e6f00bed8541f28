// Stands in for TagAliasCallback of the JPush push service (cn.jpush.android.api), which no
// registry serves: the answer to setAliasAndTags.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    /** Result code (0 success), the alias and the tags that were set. */
    void gotResult(int code, String alias, Set<String> tags);
}
