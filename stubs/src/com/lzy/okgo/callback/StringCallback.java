// Stand-in for the OkGo HTTP client library (com.lzy.okgo), written from this project's callers.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/** 响应体按字符串交付；所有回调都在主线程 */
public abstract class StringCallback {

    public void onStart(Request<String, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
    }

    public void onFinish() {
    }

    public void uploadProgress(Progress progress) {
    }
}
