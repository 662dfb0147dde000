/*
 * Formats elapsed milliseconds as minutes and seconds.
 */
package com.example.pyfc;

public class TimeUtils {
    // 毫秒转成 分:秒，例如 65000 -> 01:05
    public static String getDateCoverString(long millis) {
        // Leftover milliseconds are dropped, so 65999 also gives 01:05.
        long seconds = millis / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
