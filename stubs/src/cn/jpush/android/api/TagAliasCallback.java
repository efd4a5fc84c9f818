// Stand-in for the JPush push SDK (cn.jpush.android.api), written from this project's callers.
package cn.jpush.android.api;

import java.util.Set;

/** 设置标签/别名的结果回调，responseCode 为 0 表示成功 */
public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
