/*
 * Stand-in for OkGo 2.x (not served by any registry): extra request parameters, text values and
 * files. A GET adds the text values to its query; a POST sends them in its body, as multipart
 * when there are files.
 */
package com.lzy.okgo.model;

import java.io.File;
import java.util.LinkedHashMap;

public class HttpParams {

    public final LinkedHashMap<String, String> texts = new LinkedHashMap<>();
    public final LinkedHashMap<String, File> files = new LinkedHashMap<>();

    public void put(String key, String value) {
        texts.put(key, value);
    }

    public void put(String key, File file) {
        files.put(key, file);
    }
}
