/*
 * Dialog holding the loading layout. A tap outside doesn't close it, and dushu writes the page's
 * progress into its text.
 */
package com.example.pyfc;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * 页面加载时的等待框，显示加载进度
 */
public class Loading_view extends Dialog {
    private final TextView progress;

    public Loading_view(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.loading_view);
        setCanceledOnTouchOutside(false);
        progress = (TextView) findViewById(R.id.dushu);
    }

    // 显示加载进度（0-100）
    public void dushu(String num) {
        // num is inserted as given, so "45" shows 加载中 45%.
        progress.setText("加载中 " + num + "%");
    }
}
