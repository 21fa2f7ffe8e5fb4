/*
 * Stand-in for OkGo 2.x and xUtils 3 (not served by any registry): the one setting that points
 * both HTTP stand-ins at the local backend stand-in. When the Java system property "backend.url"
 * (for example http://127.0.0.1:8089) is set, a request URL's scheme, host and port are replaced
 * by it, keeping path and query; unset, the URL goes as written.
 */
package com.lzy.okgo;

import okhttp3.HttpUrl;

public class BackendUrl {

    public static String apply(String url) {
        String backend = System.getProperty("backend.url");
        if (backend == null || backend.length() == 0)
            return url;
        HttpUrl to = HttpUrl.get(backend);
        return HttpUrl.get(url).newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build().toString();
    }
}
