// Stand-in for the OkGo HTTP client library (com.lzy.okgo), written from this project's callers.
package com.lzy.okgo.model;

/** 上传进度 */
public class Progress {
    /** 已写出的比例，0..1 */
    public float fraction;

    public Progress(float fraction) {
        this.fraction = fraction;
    }
}
