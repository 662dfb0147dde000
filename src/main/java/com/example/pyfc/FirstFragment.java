/*
 * Personal-centre tab: its WebView is built by mainFragment.newWebView on
 * pyfc_Config.web_url_center and kept in its own static field, which hides mainFragment's.
 */
package com.example.pyfc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 个人中心标签：未登录是登录页，登录后是会员首页
 */
public class FirstFragment extends mainFragment {
    public static Html5WebView mWebView;

    public FirstFragment() {
        // web_url_center is read when the fragment is constructed, so a later change only reaches
        // new instances.
        this(pyfc_Config.web_url_center);
    }

    public FirstFragment(String url) {
        super(url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = newWebView();
        return mWebView;
    }
}
