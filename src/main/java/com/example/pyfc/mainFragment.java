/*
 * Home tab and base class of the other two tabs. Each instance keeps in Nurl the address it was
 * constructed with. newWebView builds a WebView that uses Main.instance's bridge object (exposed
 * as login_jstojava), its chrome client and its page client, then loads that address.
 * Main.instance has to be set before onCreateView runs, because newWebView dereferences it.
 */
package com.example.pyfc;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 首页标签；个人中心和微聊标签是它的子类，各有自己的 mWebView
 */
public class mainFragment extends Fragment {
    /**
     * Shared by all home-tab instances; the most recently created view replaces the previous one.
     */
    public static Html5WebView mWebView;
    public String Nurl;

    public mainFragment() {
        this(Main.web_url);
    }

    public mainFragment(String url) {
        Nurl = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = newWebView();
        return mWebView;
    }

    // 和 Main 自己的 WebView 一样设置：JavaScript、login_jstojava、Main 的页面处理
    Html5WebView newWebView() {
        Main main = Main.instance;
        Html5WebView webView = new Html5WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        // main.new creates inner-class objects bound to that one Main, so callbacks from every tab
        // act on the same activity.
        webView.addJavascriptInterface(main.new JsObject(), "login_jstojava");
        webView.setWebChromeClient(main.new Html5WebChromeClient());
        webView.setWebViewClient(main.new Html5WebViewClient());
        webView.loadUrl(Nurl);
        return webView;
    }
}
