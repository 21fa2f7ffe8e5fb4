/*
 * Stand-in for OkGo 2.x (not served by any registry): a GET request. The url goes as given; text
 * parameters, if any were added, are appended to its query.
 */
package com.lzy.okgo.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest<T> extends BaseRequest<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected void build(Request.Builder builder, String url) {
        if (texts.isEmpty()) {
            builder.url(url);
        } else {
            HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> p : texts.entrySet())
                u.addQueryParameter(p.getKey(), p.getValue());
            builder.url(u.build());
        }
        builder.get();
    }
}
