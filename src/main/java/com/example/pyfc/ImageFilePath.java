/*
 * Turns a picked image Uri into a file path. A file Uri gives its path directly; any other Uri is
 * queried through the content resolver for the media DATA column.
 */
package com.example.pyfc;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 由选择图片返回的 Uri 得到文件路径
 */
public class ImageFilePath {

    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        // A provider that cannot answer gives null, as does an empty result below.
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)) : null;
        } finally {
            // The cursor is closed on every path, including when getColumnIndexOrThrow throws for
            // a missing column.
            cursor.close();
        }
    }
}
