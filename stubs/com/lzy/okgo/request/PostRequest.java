/*
 * Stand-in for OkGo 2.x (not served by any registry): a POST request. Sends all parameters as a
 * form body, or as multipart/form-data when files were added.
 */
package com.lzy.okgo.request;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest<T> extends BaseRequest<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected void build(Request.Builder builder, String url) {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> p : texts.entrySet())
                form.add(p.getKey(), p.getValue());
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> p : texts.entrySet())
                multipart.addFormDataPart(p.getKey(), p.getValue());
            // Every file part goes as application/octet-stream in this stub, whereas OkGo 2.x
            // guesses each file's type from its name.
            for (Map.Entry<String, File> f : files.entrySet())
                multipart.addFormDataPart(f.getKey(), f.getValue().getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), f.getValue()));
            body = multipart.build();
        }
        builder.url(url).post(body);
    }
}
