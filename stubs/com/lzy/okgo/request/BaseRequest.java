/*
 * Stand-in for OkGo 2.x (not served by any registry): what GET and POST requests share. Collects
 * url, headers, tag and parameters, sends the request with OkHttp, and calls the StringCallback
 * back on the main thread: onSuccess for HTTP 2xx, onError otherwise (response null when no reply
 * came). A call cancelled through OkGo.cancelTag calls back nothing.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.BackendUrl;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<T, R extends BaseRequest<T, R>> {

    protected final String url;
    protected Object tag;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final LinkedHashMap<String, String> texts = new LinkedHashMap<>();
    protected final LinkedHashMap<String, File> files = new LinkedHashMap<>();

    protected BaseRequest(String url) {
        this.url = url;
    }

    public R headers(HttpHeaders httpHeaders) {
        headers.entries.putAll(httpHeaders.entries);
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(Map<String, String> params) {
        texts.putAll(params);
        return (R) this;
    }

    public R params(HttpParams params) {
        if (params != null) {
            texts.putAll(params.texts);
            files.putAll(params.files);
        }
        return (R) this;
    }

    /** GET or POST: sets the url (already pointed at the backend) and the method. */
    protected abstract void build(Request.Builder builder, String url);

    public void execute(final StringCallback callback) {
        Request.Builder builder = new Request.Builder().tag(tag);
        for (Map.Entry<String, String> h : headers.entries.entrySet()) {
            if (h.getValue() != null)
                builder.header(h.getKey(), h.getValue());
        }
        build(builder, BackendUrl.apply(url));
        OkGo.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled())
                    deliverError(callback, call, null, e);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                // The body is read here, off the main thread; the response handed on carries a
                // copy of it, so the callback can still read response.body().
                final Response copy;
                final String text;
                try {
                    ResponseBody body = response.body();
                    MediaType type = body.contentType();
                    byte[] bytes = body.bytes();
                    Charset charset = type == null ? Charset.forName("UTF-8") : type.charset(Charset.forName("UTF-8"));
                    text = new String(bytes, charset);
                    copy = response.newBuilder().body(ResponseBody.create(type, bytes)).build();
                } catch (IOException e) {
                    if (!call.isCanceled())
                        deliverError(callback, call, null, e);
                    return;
                }
                if (call.isCanceled())
                    return;
                if (copy.isSuccessful()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(text, call, copy);
                        }
                    });
                } else {
                    deliverError(callback, call, copy, new IOException("HTTP " + copy.code() + " " + copy.message()));
                }
            }
        });
    }

    private static void deliverError(final StringCallback callback, final Call call, final Response response, final Exception e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, response, e);
            }
        });
    }
}
