/*
 * WebView that turns on DOM storage and the database API for every page in the app. It also
 * declares two base client classes for the app's own clients to extend.
 */
package com.example.pyfc;

import android.content.Context;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 应用里所有页面用的 WebView：打开 HTML5 页面需要的存储和缓存
 */
public class Html5WebView extends WebView {

    public Html5WebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
    }

    public static class BaseWebViewClient extends WebViewClient {
    }

    /**
     * openFileChooser overrides nothing in WebChromeClient; older WebViews look it up by name, so
     * its name and parameters must stay as written.
     */
    public static class BaseWebChromeClient extends WebChromeClient {
        // 旧版 WebView（Android 4.1）选择文件时调用
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        }
    }
}
