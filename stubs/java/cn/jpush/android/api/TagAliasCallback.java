/*
 * Stand-in for the JPush push service SDK interface TagAliasCallback (not the real library).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
