/*
 * Plain dialog with no content of its own; it only passes the context on.
 */
package com.example.pyfc;

import android.app.Dialog;
import android.content.Context;

/**
 * 分享框；分享功能暂停使用，页面只提示
 */
public class ShareDiaog extends Dialog {
    public ShareDiaog(Context context) {
        super(context);
    }
}
