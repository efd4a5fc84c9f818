// Stand-in for the OkGo HTTP client library (com.lzy.okgo), written from this project's callers.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * 入口：get/post 建请求，getInstance().cancelAll()/cancelTag(tag) 取消进行中的请求（取消的请求不再回调）。
 * 系统属性 hxnews.server（如 http://127.0.0.1:8765）设了时，所有请求改发到该服务器，保留路径与查询串。
 */
public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private final OkHttpClient client = new OkHttpClient();
    private final Set<Call> pending = Collections.newSetFromMap(new ConcurrentHashMap<Call, Boolean>());

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /** 取消所有进行中的请求 */
    public void cancelAll() {
        client.dispatcher().cancelAll();
    }

    /** 新建请求并记下，直到 done(call)；这期间 cancelTag 都能取消它 */
    public Call newCall(okhttp3.Request request) {
        Call call = client.newCall(request);
        pending.add(call);
        return call;
    }

    /** 回调送达前调用：取消了的请求返回 false，不再回调 */
    public boolean done(Call call) {
        pending.remove(call);
        return !call.isCanceled();
    }

    /** 取消 tag 为该对象、回调还未送达的请求 */
    public void cancelTag(Object tag) {
        for (Call call : pending) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /** 按 hxnews.server 改写 scheme/host/port，路径与查询串不变；未设置时原样返回 */
    public static String redirect(String url) {
        String server = System.getProperty("hxnews.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        HttpUrl target = HttpUrl.parse(server);
        HttpUrl original = HttpUrl.parse(url);
        if (target == null || original == null) {
            return url;
        }
        // Unlike OkGo, which sends to the URL as given, every request here goes to the
        // hxnews.server address when it is set. Only its scheme, host and port are used, and any
        // path it has is dropped. For example, a value naming http, host H and port 8765 turns an
        // https request for /news?p=2 into an http request to H on port 8765 for /news?p=2.
        return original.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
    }
}
