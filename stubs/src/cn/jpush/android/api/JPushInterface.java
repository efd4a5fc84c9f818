// Stand-in for the JPush push SDK (cn.jpush.android.api), written from this project's callers.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 推送服务的简单替身：没有推送服务器，什么也不保存；init 与 setTags 只写日志，setTags 在主线程把标签答复给回调。
 * 广播的 action 与 extra 名和推送 SDK 公开的字符串一致，清单里的过滤器据此匹配。
 */
public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static final String TAG = "JPushInterface";

    private static boolean debug;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    /**
     * Unlike the push SDK, which registers the device with its push service, this init only logs,
     * so no registration broadcast comes from it.
     */
    public static void init(Context context) {
        if (debug) {
            Log.d(TAG, "init " + context.getPackageName());
        }
    }

    public static void setTags(Context context, Set<String> newTags, final TagAliasCallback callback) {
        final Set<String> result = Collections.unmodifiableSet(new LinkedHashSet<>(newTags));
        if (debug) {
            Log.d(TAG, "setTags " + result);
        }
        // Always answers code 0 with the tags as given; the SDK sends them to its server and can
        // report a failure code.
        new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, null, result));
    }
}
