/*
 * Checks how the WebViewClients of Main's tab fragments and of MainShow route followed links.
 * System schemes, apk links and other hosts go out as ACTION_VIEW intents; list links push a
 * MainShow screen; tab links finish that screen and switch Main's tab; close_main finishes it and
 * opens the orders page; other site links load in place. follow imitates a tap, and push builds a
 * MainShow from a captured intent. The last two tests cover the timeout refresh prompt and the 404
 * page.
 */
package com.example.pyfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.TimeUnit;

/** Job 6: links followed inside Main's tabs and inside pushed MainShow screens. */
public class RoutingTest extends HostTestBase {

    private static WebViewClient client(WebView webView) {
        return shadowOf(webView).getWebViewClient();
    }

    /** Follows a link as a tap on it does: the WebView knows what was hit, then asks the client. */
    static boolean follow(WebView webView, String url) {
        // The anchor hit for the same URL is set before the client is asked, as a real tap leaves
        // it on the WebView when shouldOverrideUrlLoading runs.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, url));
        boolean handled = client(webView).shouldOverrideUrlLoading(webView, url);
        idle();
        return handled;
    }

    static MainShow push(Intent intent) {
        // setup takes the activity through create, start and resume, so MainShow's static mWebView
        // exists before any link is followed on it.
        MainShow show = Robolectric.buildActivity(MainShow.class, intent).setup().get();
        idle();
        return show;
    }

    @Test
    public void systemLinksOpenTheSystemViewer() {
        Main main = startMain();
        // Each URL must be handled and must produce its own ACTION_VIEW intent carrying the URL
        // unchanged. This includes an apk on the app's own host and a page on another host.
        for (String url : new String[]{"tel:057188886666", "mailto://sales@realty.example", "geo:30.2,120.1",
                "weixin://dl/chat", "alipays://platformapi/startapp", "http://m.realty.example/app/pyfc_2.apk",
                "http://news.other.example/a.html"}) {
            assertTrue(follow(mainFragment.mWebView, url));
            Intent viewer = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, viewer.getAction());
            assertEquals(url, viewer.getDataString());
        }

        MainShow show = MainShowTest.pushShow("http://app.realty.example/fzlist.asp?act=1&target_id=blank_list");
        assertTrue(follow(MainShow.mWebView, "https://news.other.example/a.html"));
        assertEquals("https://news.other.example/a.html", shadowOf(show).getNextStartedActivity().getDataString());
        // Opening the external link must leave what MainShow's WebView last loaded unchanged.
        assertEquals("http://app.realty.example/fzlist.asp?act=1&target_id=blank_list", lastUrl(MainShow.mWebView));
    }

    @Test
    public void listLinkPushesMainShowAndTabLinksCloseItKeepingMain() {
        Main main = startMain();
        String list = "http://app.realty.example/fzlist.asp?act=1&target_id=blank_list";
        assertTrue(follow(mainFragment.mWebView, list));
        Intent pushed = shadowOf(main).getNextStartedActivity();
        assertEquals(MainShow.class.getName(), pushed.getComponent().getClassName());
        assertEquals(list, pushed.getBundleExtra("bundle").getString("url"));

        // Each row holds a tab link, the fragment it must select, the tab icon, and the pressed
        // drawable that icon must then show.
        Object[][] tabs = {
                {"http://app.realty.example/users/ChatList.asp?target_id=weiliao", SecondFragment.class, main.go_weiliao_ico, R.drawable.weiliao_down},
                {"http://app.realty.example/users/index.asp?target_id=huiyuan", FirstFragment.class, main.go_center_ico, R.drawable.center_down},
                {"http://app.realty.example/index.asp?md=2", mainFragment.class, main.home_but, R.drawable.home_down}};
        // Every tab link is tried both from a freshly pushed MainShow and from Main's home
        // WebView. In both cases the pushed screen finishes and Main keeps running.
        for (boolean fromShow : new boolean[]{true, false}) {
            for (Object[] tab : tabs) {
                MainShow show = push(pushed);
                assertTrue(follow(fromShow ? MainShow.mWebView : mainFragment.mWebView, (String) tab[0]));
                assertTrue(show.isFinishing());
                assertFalse(main.isFinishing());
                assertEquals(tab[1], pyfc_Config.currentFragment.getClass());
                assertEquals(tab[3], shadowOf(((ImageView) tab[2]).getDrawable()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void closeMainClearsPushedScreensAndOpensTheOrders() {
        Main main = startMain();
        follow(mainFragment.mWebView, "http://app.realty.example/fzlist.asp?act=1&target_id=blank_list");
        MainShow show = push(shadowOf(main).getNextStartedActivity());
        // close_main finishes the pushed screen, and the next activity it starts carries the
        // orders list URL, with target_id=blank_show, in its bundle.
        assertTrue(follow(MainShow.mWebView, "http://app.realty.example/personal/pay_ok.asp?target_id=close_main"));
        assertTrue(show.isFinishing());
        assertFalse(main.isFinishing());
        Intent orders = shadowOf(show).getNextStartedActivity();
        assertEquals("http://app.realty.example/personal/rengoulist.asp?target_id=blank_show",
                orders.getBundleExtra("bundle").getString("url"));
    }

    @Test
    public void otherLinksLoadInPlace() {
        startMain();
        String detail = "http://app.realty.example/show.asp?id=8";
        assertTrue(follow(mainFragment.mWebView, detail));
        assertEquals(detail, lastUrl(mainFragment.mWebView));
    }

    @Test
    public void slowPageOffersRefreshAndFailedPageShows404() {
        Main main = startMain();
        client(mainFragment.mWebView).onPageStarted(mainFragment.mWebView, Main.web_url, null);
        // Ten seconds pass without onPageFinished, which brings up the refresh prompt. Its
        // positive button reloads the index page in Main.mWebView.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        AlertDialog dialog = alertSaying("超时请点击刷新！");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(lastUrl(Main.mWebView).startsWith("http://app.realty.example/index.asp"));

        // Error code -2 is WebViewClient's host lookup failure, and after it the tab shows the
        // bundled 404 asset.
        client(mainFragment.mWebView).onReceivedError(mainFragment.mWebView, -2, "host lookup", Main.web_url);
        assertEquals("file:///android_asset/404.html", lastUrl(mainFragment.mWebView));
    }

    @Test
    public void pageFinishedInTimeOffersNoRefresh() {
        startMain();
        // Finishing within the same ten seconds means no prompt appears.
        client(mainFragment.mWebView).onPageStarted(mainFragment.mWebView, Main.web_url, null);
        client(mainFragment.mWebView).onPageFinished(mainFragment.mWebView, Main.web_url);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertNull(alertSaying("超时请点击刷新！"));
    }
}
