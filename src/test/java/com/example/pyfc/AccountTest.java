/*
 * Tests the login flow through the page bridge login_jstojava, against the site HostTestBase
 * starts. The cases cover saving the user and its cookie, switching users, logging in again after
 * a process restart, the temporary user on first run, refused passwords, logging out and the
 * remaining bridge calls. The unread count is read off what Main.xiaoxi draws. An empty crash-log
 * folder is the sign that nothing threw on a worker thread.
 */
package com.example.pyfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.webkit.CookieManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;

/** Jobs 9 and 10: the login bridge, logging in again on resume, and the unread badge. */
public class AccountTest extends HostTestBase {

    /** What the chat icon draws over its art: the unread count, or nothing. */
    private static String badge() {
        // Drawing onto a 100×100 bitmap canvas lets the shadow record text calls, and the first
        // recorded text is the count.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        Main.xiaoxi.draw(canvas);
        // No text drawn gives the empty string.
        return shadowOf(canvas).getTextHistoryCount() == 0 ? "" : shadowOf(canvas).getDrawnTextEvent(0).text;
    }

    /** How many crash logs MyCrashHandler has left in the files folder. */
    private static int crashLogs() {
        String[] files = context().getFilesDir().list();
        // list returns null for a folder that doesn't exist yet, which counts as no logs.
        return files == null ? 0 : files.length;
    }

    @Test
    public void loginSavesTheUserAndKeepsTheSitesCookies() throws Exception {
        startMain();
        logIn("zhangsan", "123456", "1001");
        assertEquals(1, pyfc_Config.login_zhuangtai);
        assertEquals("zhangsan", prefs().getString("user_name", ""));
        assertEquals("1001", prefs().getString("user_id", ""));
        // After login the personal-centre address moves from the login page to the member index.
        assertTrue(pyfc_Config.web_url_center.startsWith("http://app.realty.example/users/index.asp"));
        // The cookie the page set before calling the bridge must still be the one the WebView
        // sends afterwards.
        assertEquals("ASPSESSIONID=page-session", CookieManager.getInstance().getCookie("http://app.realty.example/users/index.asp"));
    }

    @Test
    public void anotherUserLoggingInTakesOverTheAccount() throws Exception {
        startMain();
        logIn("zhangsan", "123456", "1001");
        // The second login overwrites name, password and id in pyfc_Config.
        logIn("lisi", "abc888", "1002");
        assertEquals("lisi abc888 1002", pyfc_Config.user_name + " " + pyfc_Config.user_pass + " " + pyfc_Config.user_id);

        // MainShow has its own bridge object. A login through it also takes over the account and
        // completes on another thread, hence waitFor.
        MainShowTest.pushShow("http://app.realty.example/users/index.asp?target_id=blank_list");
        ((MainShow.JsObject) shadowOf(MainShow.mWebView).getJavascriptInterface("login_jstojava")).callOnJs_login("zhangsan", "123456", "1001");
        waitFor(() -> "zhangsan 123456 1001".equals(pyfc_Config.user_name + " " + pyfc_Config.user_pass + " " + pyfc_Config.user_id));
    }

    @Test
    public void resumeLogsInAgainAndShowsTheUnreadCount() throws Exception {
        startMain();
        logIn("zhangsan", "123456", "1001");
        // Resets the tab state as a fresh process would, so the new Main starts logged out and
        // logs in from the saved preferences.
        newProcess();
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        waitFor(() -> pyfc_Config.login_zhuangtai == 1);
        // Right after start the badge is empty; the pause and resume below bring the unread count,
        // which the site answers with 3.
        assertEquals("", badge());
        main.pause().resume();
        waitFor(() -> badge().equals("3"));
        assertEquals(3, pyfc_Config.weiliao_num);
    }

    @Test
    public void firstRunMakesATemporaryUser() {
        startMain();
        // The first start makes a temporary id and saves it both in the preferences and in
        // pyfc_Config.
        assertTrue(prefs().getString("user_temp_id", "").startsWith("Userid_"));
        assertEquals(prefs().getString("user_temp_id", ""), pyfc_Config.user_temp_id);
        // While no one is logged in, the centre address points at the login page.
        assertTrue(pyfc_Config.web_url_center.startsWith("http://app.realty.example/users/login.asp?md="));
        assertEquals(0, pyfc_Config.login_zhuangtai);
    }

    @Test
    public void wrongPasswordStaysLoggedOut() throws Exception {
        startMain();
        // logIn only waits for the password to be saved, so a refused one still reaches the
        // preferences and is tried again below.
        logIn("zhangsan", "654321", "1001");
        newProcess();
        Robolectric.buildActivity(Main.class).setup();
        // A fixed wait replaces waitFor because the check is that login_zhuangtai never becomes 1.
        Thread.sleep(1000);
        idle();
        assertEquals(0, pyfc_Config.login_zhuangtai);
        assertEquals(0, crashLogs()); // the refusal came without a session cookie
    }

    @Test
    public void emptyUnreadCountIsPassedOver() throws Exception {
        Main main = startMain();
        logIn("zhangsan", "654321", "1001"); // a password the site refuses: it knows no unread count for it
        // onResume asks for the unread count, which comes back empty for this user.
        main.onResume();
        // Back on a MainShow list page; what matters below is only that no worker thread crashed
        // meanwhile.
        tap(MainShowTest.pushShow("http://app.realty.example/fzlist.asp?act=1&target_id=blank_list").findViewById(R.id.fanhui));
        Thread.sleep(1000);
        idle();
        // An empty count must leave no crash log.
        assertEquals(0, crashLogs());
    }

    @Test
    public void exitLogsOutAndShowsTheLoginPage() throws Exception {
        Main main = startMain();
        logIn("zhangsan", "123456", "1001");
        // Switching to the personal-centre tab creates FirstFragment.mWebView.
        tap(main.go_center_ico);
        bridge(FirstFragment.mWebView).callOnJs_exit();
        waitFor(() -> lastUrl(FirstFragment.mWebView).startsWith("http://app.realty.example/users/login.asp?md="));
        assertEquals(0, pyfc_Config.login_zhuangtai);
        // Logging out overwrites the saved name with this fixed text instead of removing it.
        assertEquals("没有保存数据", prefs().getString("user_name", ""));
        // All cookies for the site are gone, so getCookie returns null.
        assertEquals(null, CookieManager.getInstance().getCookie("http://app.realty.example/"));
        assertEquals("", badge());
    }

    @Test
    public void otherBridgeCalls() throws Exception {
        Main main = startMain();
        tap(main.go_center_ico);
        bridge(FirstFragment.mWebView).callOnJs_login_wx();
        // login_wx switches login_type to wx until the next resume restores code.
        assertEquals("wx", pyfc_Config.login_type);
        main.onResume();
        assertEquals("code", pyfc_Config.login_type);

        bridge(FirstFragment.mWebView).callOnJs3("face.jpg");
        idle();
        // callOnJs3 hands the file name to the page's tx_imgload function and finishes Main.
        assertEquals("javascript: tx_imgload (\"face.jpg\")", lastUrl(FirstFragment.mWebView));
        assertTrue(main.isFinishing());

        // Each remaining bridge call gets a freshly started Main, since the one above is
        // finishing.
        Main reloaded = startMain();
        bridge(mainFragment.mWebView).callOnJs_adr();
        // callOnJs_adr finishes Main later, not during the call, hence waitFor.
        waitFor(reloaded::isFinishing);

        Main closed = startMain();
        bridge(mainFragment.mWebView).callOnJs_close();
        // callOnJs_close doesn't finish Main during the call; the finish only shows up after the
        // looper runs.
        assertFalse(closed.isFinishing());
        waitFor(closed::isFinishing);
    }
}
