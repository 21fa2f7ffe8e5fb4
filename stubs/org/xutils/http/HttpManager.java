/*
 * Stand-in for xUtils 3 (not served by any registry): sends a RequestParams with OkHttp and
 * calls back on the main thread (onSuccess with the body of an HTTP 2xx reply, else onError),
 * then onFinished. POST sends multipart/form-data (a form body if multipart is off and no file
 * is given). OkHttp allows no body on GET, so a GET puts its text values into the query instead
 * (files cannot go by GET).
 */
package org.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.BackendUrl;

import org.xutils.common.Callback;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpManager {

    private final OkHttpClient client = new OkHttpClient();

    /**
     * This returns nothing, whereas xUtils returns a Callback.Cancelable. No call is ever
     * cancelled here, so onCancelled never runs.
     */
    public void get(RequestParams params, Callback.CommonCallback<String> callback) {
        HttpUrl.Builder url = HttpUrl.get(BackendUrl.apply(params.uri)).newBuilder();
        for (Object[] p : params.bodyParams) {
            if (!(p[1] instanceof File))
                url.addQueryParameter((String) p[0], text(p[1]));
        }
        send(request(params).url(url.build()).get().build(), callback);
    }

    public void post(RequestParams params, Callback.CommonCallback<String> callback) {
        boolean multipart = params.multipart;
        for (Object[] p : params.bodyParams) {
            if (p[1] instanceof File)
                multipart = true;
        }
        RequestBody body;
        // A multipart body needs at least one part.
        if (multipart && !params.bodyParams.isEmpty()) {
            MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Object[] p : params.bodyParams) {
                MediaType type = p[2] == null ? null : MediaType.parse((String) p[2]);
                if (p[1] instanceof File) {
                    File file = (File) p[1];
                    parts.addFormDataPart((String) p[0], file.getName(),
                            RequestBody.create(type != null ? type : MediaType.parse("application/octet-stream"), file));
                } else {
                    parts.addFormDataPart((String) p[0], null, RequestBody.create(type, text(p[1])));
                }
            }
            body = parts.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Object[] p : params.bodyParams)
                form.add((String) p[0], text(p[1]));
            body = form.build();
        }
        send(request(params).url(BackendUrl.apply(params.uri)).post(body).build(), callback);
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }

    private static Request.Builder request(RequestParams params) {
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> h : params.headers.entrySet()) {
            if (h.getValue() != null)
                builder.addHeader(h.getKey(), h.getValue());
        }
        return builder;
    }

    private void send(Request request, final Callback.CommonCallback<String> callback) {
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    // A reply that is not 2xx reaches onError as an IOException whose message
                    // holds the code, the message and the body. xUtils hands over an HttpException
                    // in that case.
                    if (response.isSuccessful())
                        deliver(callback, body, null);
                    else
                        deliver(callback, null, new IOException("HTTP " + response.code() + " " + response.message() + ": " + body));
                } catch (IOException e) {
                    deliver(callback, null, e);
                }
            }
        });
    }

    private static void deliver(final Callback.CommonCallback<String> callback, final String result, final Throwable error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // If onSuccess throws, the exception is not caught here, so onFinished is skipped
                // and isOnCallback is always false. xUtils would report the exception through
                // onError with isOnCallback true.
                if (error == null)
                    callback.onSuccess(result);
                else
                    callback.onError(error, false);
                callback.onFinished();
            }
        });
    }
}
