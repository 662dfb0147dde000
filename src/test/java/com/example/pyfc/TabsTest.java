/*
 * Drives Main's tab bar, pull to refresh, menu button and back handling through taps and key
 * events. Each test checks what the shown tab's WebView loads and which drawable each tab icon
 * shows. The centre and chat tabs are checked both before and after logIn, since both behave
 * differently once logged in. pyfc_Config.currentFragment tells which tab is shown.
 */
package com.example.pyfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Jobs 2 to 5: tabs, pull to refresh, the menu button and back on Main. */
public class TabsTest extends HostTestBase {

    @Test
    public void centreTabShowsLoginPageAndIsMadeAnewOnceLoggedIn() throws Exception {
        Main main = startMain();
        tap(main.go_center_ico);
        assertTrue(pyfc_Config.currentFragment instanceof FirstFragment);
        assertTrue(lastUrl(FirstFragment.mWebView).startsWith("http://app.realty.example/users/login.asp?md="));
        // Selection is checked by the resource each icon's drawable was made from: the chosen tab
        // shows its _down art, and home reverts to its plain art.
        assertEquals(R.drawable.center_down, shadowOf(main.go_center_ico.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.home, shadowOf(main.home_but.getDrawable()).getCreatedFromResId());

        logIn("zhangsan", "123456", "1001");
        // Leaving the tab and coming back after logIn makes the centre tab load the member index
        // instead of the login page.
        tap(main.home_but);
        tap(main.go_center_ico);
        assertTrue(lastUrl(FirstFragment.mWebView).startsWith("http://app.realty.example/users/index.asp?md="));
    }

    @Test
    public void chatTabAsksLoggedOutUsersToLogInAndShowsChatListOnceLoggedIn() throws Exception {
        Main main = startMain();
        // When logged out, a tap on the chat tab shows a toast and falls back to the centre tab,
        // FirstFragment.
        tap(main.go_weiliao_ico);
        assertEquals("您还没有登录，请先登录！", ShadowToast.getTextOfLatestToast());
        assertTrue(pyfc_Config.currentFragment instanceof FirstFragment);
        assertEquals(R.drawable.center_down, shadowOf(main.go_center_ico.getDrawable()).getCreatedFromResId());

        logIn("zhangsan", "123456", "1001");
        tap(main.go_weiliao_ico);
        assertTrue(pyfc_Config.currentFragment instanceof SecondFragment);
        assertEquals(Main.web_url_weiliao, lastUrl(SecondFragment.mWebView));
        assertEquals(R.drawable.weiliao_down, shadowOf(main.go_weiliao_ico.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pullDownReloadsTheShownTabUntilThePageFinishes() {
        Main main = startMain();
        mainFragment.mWebView.loadUrl("http://app.realty.example/fzlist.asp?act=1");
        // Pulling reloads the shown tab's base page rather than the page it was on. The refresh
        // header stays open until onPageFinished, and two more seconds let it close.
        pull(main);
        assertEquals("http://app.realty.example/index.asp", lastUrl(mainFragment.mWebView));
        assertTrue(main.refreshLayout.getState().isOpening);
        shadowOf(mainFragment.mWebView).getWebViewClient().onPageStarted(mainFragment.mWebView, pyfc_Config.MainUrl, null);
        shadowOf(mainFragment.mWebView).getWebViewClient().onPageFinished(mainFragment.mWebView, pyfc_Config.MainUrl);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(main.refreshLayout.getState().isOpening);

        tap(main.go_center_ico);
        // On the centre tab the same pull loads pyfc_Config.web_url_center, so the reload target
        // follows the shown tab.
        FirstFragment.mWebView.loadUrl("http://app.realty.example/users/reg.asp");
        pull(main);
        assertEquals(pyfc_Config.web_url_center, lastUrl(FirstFragment.mWebView));
    }

    private static void pull(Main main) {
        // The two seconds let the animated pull finish before the result is read.
        main.refreshLayout.autoRefresh();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void menuButtonSlidesDownTheShownTabsMenu() {
        Main main = startMain();
        main.findViewById(R.id.meau).performClick();
        // The menu button runs slideDown() in whichever tab's WebView is shown.
        assertEquals("javascript:slideDown()", lastUrl(mainFragment.mWebView));

        tap(main.go_center_ico);
        main.findViewById(R.id.meau).performClick();
        assertEquals("javascript:slideDown()", lastUrl(FirstFragment.mWebView));
    }

    @Test
    public void backKeyAsksBeforeLeavingAndCancelKeepsTheApp() {
        Main main = startMain();
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = alertSaying("确定要退出吗？");
        // The neutral button closes the exit prompt, and Main keeps running.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void backButtonGoesBackInTheTabsHistoryThenAsks() {
        Main main = startMain();
        shadowOf(mainFragment.mWebView).pushEntryToHistory(Main.web_url);
        shadowOf(mainFragment.mWebView).pushEntryToHistory("http://app.realty.example/fzlist.asp?act=1");
        // The first tap goes back once in the tab's history. The second tap, back at the first
        // entry, shows the exit prompt instead.
        tap(main.findViewById(R.id.fanhui));
        assertEquals(1, shadowOf(mainFragment.mWebView).getGoBackInvocations());

        tap(main.findViewById(R.id.fanhui));
        assertTrue(alertSaying("确定要退出吗？").isShowing());
    }
}
