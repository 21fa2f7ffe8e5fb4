/*
 * Sets up the app process: on start it records itself as the shared instance and initializes the
 * xUtils and OkGo network libraries. It also keeps a list of activities that callers add and
 * remove, and hands out one Volley request queue that is made on first request.
 */
package com.ixvafen.hnwj;

import android.app.Activity;
import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lzy.okgo.OkGo;

import org.xutils.x;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口: 打开的Activity列表, Volley请求队列, 网络库初始化
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private List<Activity> activities = new LinkedList<>();
    private RequestQueue requestQueue;

    /**
     * Returns null until onCreate has run.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        OkGo.init(this);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public RequestQueue getRequestQueue() {
        // Built lazily, so every later call gets the same queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }
}
