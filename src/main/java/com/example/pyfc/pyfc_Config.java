/*
 * Holds process-wide settings and state in static fields that the activities, fragments and
 * uploaders read and write directly: site addresses, login state, the current tab, the unread
 * count and the last upload path. It also decides whether a link leaves the site and reads the
 * app's version. A nested registry keeps open activities so they can be closed together.
 */
package com.example.pyfc;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 全局设置和运行状态
 */
public class pyfc_Config {
    // 崩溃日志所在的文件夹（与 MyCrashHandler 写入的是同一个）
    public static String FilePaths = App.getAppContext().getFilesDir() + "/";
    public static String MainUrl = "http://app.realty.example/index.asp";
    public static String WebUrl = "";
    public static String web_url_center = "http://app.realty.example/users/login.asp";
    public static String UPDATE_APKNAME = "";
    // 当前显示的页面；开始是一个空白的 Fragment，第一次 hide() 也能执行
    public static Fragment currentFragment = new Fragment();
    // 菜单对应的页面：1 首页，2 个人中心，3 微聊
    public static int caidan = 1;
    /**
     * 1 after a successful login and 0 when logged out, as the tests check.
     */
    public static int login_zhuangtai = 0;
    /**
     * The tests show it switching to wx after the login_wx bridge call and back to code on the
     * next resume.
     */
    public static String login_type = "code";
    public static int main_open = 0;
    public static int openactivity = 0;
    /**
     * Unread chat count; the tests see it set to 3 after login and a resume.
     */
    public static int weiliao_num = 0;
    public static int pic_up_num = 8;
    /**
     * Set by Imgupload.send to the site's reply, the saved path of the last upload.
     */
    public static String pic_lujing = "";
    public static String user_name = "", user_pass = "", user_id = "", user_cookie = "", user_temp_id = "";
    public static String xiaomi_regid = "";
    // 本站的域名：别的网站的网页不在带 login_jstojava 的 WebView 里打开，交给系统浏览器
    private static final List<String> SITE_HOSTS = Arrays.asList("app.realty.example", "m.realty.example", "app.talent.example");

    /**
     * True only for http or https links whose host isn't in SITE_HOSTS. Other schemes, such as
     * tel: or javascript:, and links on the listed hosts give false. Host matching is exact, so a
     * subdomain of a listed host counts as another site.
     */
    public static boolean isOtherSite(String url) {
        Uri uri = Uri.parse(url);
        return ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) && !SITE_HOSTS.contains(uri.getHost());
    }

    public static int getVerCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // -1 here and "" in getVerhao mean the package info couldn't be read.
            return -1;
        }
    }

    public static String getVerhao(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 打开的页面登记表：Main 以外的页面都可以一次关闭
     */
    public static class activity_control {
        private static final List<Activity> activities = new ArrayList<Activity>();

        /**
         * Adding the same activity twice keeps two entries, and close removes only one of them.
         */
        public static void add(Activity activity, String url) {
            activities.add(activity);
        }

        public static void close(Activity activity) {
            activities.remove(activity);
            // finish runs even for an activity that was never registered.
            activity.finish();
        }

        public static void closeAll() {
            // Iterates over a copy because close removes from the list; Main instances are
            // skipped, so the tab screen stays open.
            for (Activity activity : new ArrayList<Activity>(activities)) {
                if (!(activity instanceof Main)) {
                    close(activity);
                }
            }
        }
    }
}
