/*
 * Routes a web page's file-input requests to the OpenFileChooserCallBack given at construction.
 * The older entry points pass a single-Uri callback with the accepted type, and the newer one
 * passes an array callback. The receiver picks the files and must answer through the callback it
 * was given.
 */
package com.ixvafen.hnwj.util;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 把网页里选文件（input type=file）的请求交给 OpenFileChooserCallBack
 */
public class ReWebChomeClient extends WebChromeClient {

    private OpenFileChooserCallBack mOpenFileChooserCallBack;

    public ReWebChomeClient(OpenFileChooserCallBack openFileChooserCallBack) {
        mOpenFileChooserCallBack = openFileChooserCallBack;
    }

    // Android 3.0+（旧的隐藏方法）
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        mOpenFileChooserCallBack.openFileChooserCallBack(uploadMsg, acceptType);
    }

    // Android 4.1+（旧的隐藏方法）
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // The capture hint is dropped, so both older forms end up in the same callback.
        openFileChooser(uploadMsg, acceptType);
    }

    // Android 5.0+
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        mOpenFileChooserCallBack.openFileChooserCallBack(filePathCallback);
        // Returning true says the app will show the chooser itself, so the WebView then waits for
        // filePathCallback to be called.
        return true;
    }

    public interface OpenFileChooserCallBack {
        void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);

        void openFileChooserCallBack(ValueCallback<Uri[]> filePathCallback);
    }
}
