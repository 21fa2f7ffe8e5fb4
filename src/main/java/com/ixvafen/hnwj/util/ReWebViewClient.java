package com.ixvafen.hnwj.util;

import android.webkit.WebViewClient;

/**
 * WebViewClient 基类，页面里用到时再覆盖
 */
public class ReWebViewClient extends WebViewClient {
}
