// Stand-in for the OkGo HTTP client library (com.lzy.okgo), written from this project's callers.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** POST：参数作表单发送；加了文件时改为 multipart */
public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private final List<MultipartBody.Part> files = new ArrayList<>();

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> addFileParams(String key, List<File> fileList) {
        for (File file : fileList) {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
            files.add(MultipartBody.Part.createFormData(key, file.getName(), RequestBody.create(mediaType, file)));
        }
        return this;
    }

    @Override
    protected okhttp3.Request.Builder build(String url, ProgressListener listener) {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] param : params) {
                form.add(param[0], param[1]);
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String[] param : params) {
                multipart.addFormDataPart(param[0], param[1]);
            }
            for (MultipartBody.Part part : files) {
                multipart.addPart(part);
            }
            body = multipart.build();
        }
        return new okhttp3.Request.Builder().url(url).post(withProgress(body, listener));
    }
}
