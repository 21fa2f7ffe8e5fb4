/*
 * Stand-in for OkGo 2.x (not served by any registry): the callback that gets a reply's body as
 * text. Both methods are called on the main thread.
 */
package com.lzy.okgo.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {

    /** HTTP 2xx: the body as text; response still holds the body, readable again. */
    public abstract void onSuccess(String s, Call call, Response response);

    /** Not 2xx (response holds the status and the body) or no reply at all (response is null). */
    public void onError(Call call, Response response, Exception e) {
    }
}
