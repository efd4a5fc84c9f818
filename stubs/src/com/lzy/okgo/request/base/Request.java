// Stand-in for the OkGo HTTP client library (com.lzy.okgo), written from this project's callers.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;

/**
 * 请求基类：收集参数，在 OkHttp 的后台线程执行，回调投递到主线程
 * （onStart、uploadProgress、onSuccess 或 onError、onFinish）；取消了的请求不再回调。
 */
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected final List<String[]> params = new ArrayList<>();
    private Object tag;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** 参数按加入的顺序发送（GET 放在查询串，POST 放在表单里） */
    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean... isReplace) {
        // isReplace is ignored, so a key added twice is sent twice, whereas OkGo by default
        // replaces the earlier value of that key.
        if (value != null) {
            params.add(new String[]{key, value});
        }
        return (R) this;
    }

    /** 本替身不做缓存，只接受该设置 */
    @SuppressWarnings("unchecked")
    public R cacheMode(CacheMode cacheMode) {
        return (R) this;
    }

    /** 本替身不做缓存，只接受该设置 */
    @SuppressWarnings("unchecked")
    public R cacheKey(String cacheKey) {
        return (R) this;
    }

    /** 生成 OkHttp 请求，url 已按 hxnews.server 改写 */
    protected abstract okhttp3.Request.Builder build(String url, ProgressListener listener);

    @SuppressWarnings("unchecked")
    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final Request<String, ? extends Request> self = (Request<String, ? extends Request>) this;
        main.post(() -> callback.onStart(self));
        okhttp3.Request request = build(OkGo.redirect(url),
                fraction -> main.post(() -> callback.uploadProgress(new Progress(fraction))))
                .tag(tag).build();
        OkGo.getInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(call, main, callback, new Response<String>(null, null, e), false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    String body = response.body().string();
                    boolean ok = response.isSuccessful();
                    Throwable error = ok ? null : new IOException("HTTP " + response.code() + " " + response.message());
                    finish(call, main, callback, new Response<>(body, response.message(), error), ok);
                } catch (IOException e) {
                    finish(call, main, callback, new Response<String>(null, response.message(), e), false);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void finish(final Call call, Handler main, final StringCallback callback, final Response<String> result,
                               final boolean ok) {
        main.post(() -> {
            if (!OkGo.getInstance().done(call)) {
                return;
            }
            if (ok) {
                callback.onSuccess(result);
            } else {
                callback.onError(result);
            }
            callback.onFinish();
        });
    }

    /** 请求体写出进度，fraction 为 0..1 */
    protected interface ProgressListener {
        void onProgress(float fraction);
    }

    /** 包装请求体，写出时报告进度 */
    protected static RequestBody withProgress(final RequestBody body, final ProgressListener listener) {
        return new RequestBody() {
            @Override
            public okhttp3.MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(okio.BufferedSink sink) throws IOException {
                final long total = contentLength();
                okio.BufferedSink counting = okio.Okio.buffer(new okio.ForwardingSink(sink) {
                    long written;

                    @Override
                    public void write(okio.Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        listener.onProgress(total > 0 ? (float) written / total : 1f);
                    }
                });
                body.writeTo(counting);
                counting.flush();
            }
        };
    }
}
