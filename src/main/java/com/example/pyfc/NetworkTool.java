/*
 * Fetches a URL over HttpURLConnection and returns the whole body as one string; errors from
 * connecting or reading, including error responses thrown by getInputStream, propagate to the
 * caller.
 */
package com.example.pyfc;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkTool {
    //获得网页内容，以字符串的方式返回
    public static String getContent(String strUrl) throws Exception {
        StringBuilder builder = new StringBuilder();
        URL url = new URL(strUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            InputStream is = conn.getInputStream();
            if (is != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Each line gets a trailing newline, so the result ends with one, and the
                    // reader decodes with the platform default charset.
                    builder.append(line + "\n");
                }
                reader.close();
            }
        } finally {
            conn.disconnect();
        }
        return builder.toString();
    }

}
