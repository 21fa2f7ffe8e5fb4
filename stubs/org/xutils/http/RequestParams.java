/*
 * Stand-in for xUtils 3 (not served by any registry): url, headers and body parameters of one
 * request. File values become file parts, any other value a text part.
 */
package org.xutils.http;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class RequestParams {

    final String uri;
    boolean multipart;
    final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    final List<Object[]> bodyParams = new ArrayList<>(); // {name, value, contentType}

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addBodyParameter(String name, Object value, String contentType) {
        bodyParams.add(new Object[]{name, value, contentType});
    }
}
