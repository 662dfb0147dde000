/*
 * String helpers: a blank check and UTF-8 URL encoding of search words.
 */
package util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtils {

    public static boolean isNotBlank(String str) {
        // Strings of only whitespace count as blank.
        return str != null && str.trim().length() > 0;
    }

    // 搜索词按 UTF-8 编码后放进网址
    public static String utf8Encode(String str) {
        // null and empty input both give an empty string.
        if (str == null || str.isEmpty()) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not reached.
            throw new IllegalStateException(e);
        }
    }
}
