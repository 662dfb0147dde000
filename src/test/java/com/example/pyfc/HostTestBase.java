package com.example.pyfc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import site.Site;

/** Runs the app in its host (Robolectric) with the stand-in site behind the JVM's proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
    static Path siteData;
    private static Site site;

    /** Each test gets the site as its data files have it. */
    @Before
    public void startSite() throws IOException {
        Path from = Paths.get(System.getProperty("site.data"));
        siteData = Files.createTempDirectory(Files.createDirectories(Paths.get("target")), "site").toAbsolutePath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, siteData.resolve(from.relativize(file).toString()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
        site = new Site(siteData, Integer.getInteger("site.port"));
    }

    @After
    public void stopSite() {
        site.stop();
    }

    /** A new process: the tab state that Main finds when it first starts. */
    @Before
    public void newProcess() {
        pyfc_Config.currentFragment = new Fragment();
        pyfc_Config.MainUrl = "http://app.realty.example/index.asp";
        pyfc_Config.caidan = 1;
        pyfc_Config.login_zhuangtai = 0;
        pyfc_Config.openactivity = 0;
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Main as the launcher builds it, with its first tab on screen. */
    static Main startMain() {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Main main = Robolectric.buildActivity(Main.class, launch).setup().get();
        idle();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger down and up on the view. */
    static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    /** The shown alert saying this, whatever other dialogs the app's threads opened meanwhile. */
    static AlertDialog alertSaying(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    static String lastUrl(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** What the page's JavaScript reaches as login_jstojava. */
    static Main.JsObject bridge(WebView webView) {
        return (Main.JsObject) shadowOf(webView).getJavascriptInterface("login_jstojava");
    }

    /** Logs in as the site's login page does: its session cookie is in the WebView, then it calls the bridge. */
    static void logIn(String name, String pass, String id) throws InterruptedException {
        CookieManager.getInstance().setCookie("http://app.realty.example", "ASPSESSIONID=page-session");
        bridge(mainFragment.mWebView).callOnJs_login(name, pass, id);
        waitFor(() -> pass.equals(prefs().getString("user_pass", "")));
    }

    static SharedPreferences prefs() {
        return context().getSharedPreferences("loginSharedPreferences", Context.MODE_PRIVATE);
    }

    /** Lets the app's worker threads and the main looper run until the condition holds (10 s at most). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
