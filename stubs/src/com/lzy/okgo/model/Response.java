// Stand-in for the OkGo HTTP client library (com.lzy.okgo), written from this project's callers.
package com.lzy.okgo.model;

/** 一次请求的结果：响应体、HTTP 状态说明或失败的异常 */
public class Response<T> {
    private final T body;
    private final String message;
    private final Throwable exception;

    public Response(T body, String message, Throwable exception) {
        this.body = body;
        this.message = message;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public String message() {
        return message;
    }

    public Throwable getException() {
        return exception;
    }
}
