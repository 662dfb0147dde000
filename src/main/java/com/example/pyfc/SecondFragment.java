/*
 * Chat tab, built like FirstFragment. Its default address is Main.web_url_weiliao, read when the
 * fragment is constructed, and its WebView lands in its own static mWebView.
 */
package com.example.pyfc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 微聊标签：聊天列表
 */
public class SecondFragment extends mainFragment {
    public static Html5WebView mWebView;

    public SecondFragment() {
        this(Main.web_url_weiliao);
    }

    public SecondFragment(String url) {
        super(url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = newWebView();
        return mWebView;
    }
}
