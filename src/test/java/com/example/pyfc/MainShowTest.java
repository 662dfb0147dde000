/*
 * Tests the MainShow screen, which shows a single page with its own header, plus its search
 * screens, its file chooser and the Main_fw_show viewer. Each screen gets its address in a Bundle
 * stored as the extra named bundle. pushShow starts Main first and then opens MainShow through
 * RoutingTest.push. Which header buttons show depends on the page address, mostly its target_id
 * parameter. recordPosts wraps the WebView's engine in a proxy that captures the address of each
 * postUrl call, which is how the search is submitted.
 */
package com.example.pyfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

/** Jobs 7, 8 and 15: the MainShow screen, search, and the Main_fw_show viewer. */
public class MainShowTest extends HostTestBase {

    /**
     * The screens read a Bundle from the extra named "bundle" and the page address from its "url"
     * key.
     */
    static Intent showing(Class<? extends Activity> screen, Bundle bundle) {
        return new Intent(context(), screen).putExtra("bundle", bundle);
    }

    static MainShow pushShow(String url) {
        // Main is started first, as when a page is opened from inside the app.
        startMain();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        return RoutingTest.push(showing(MainShow.class, bundle));
    }

    private static boolean shown(Activity screen, int id) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both count as hidden.
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void detailScreenHeaderTitleShareAndBack() {
        // target_id=blank_show marks a detail page: back, title and share are shown, while logo,
        // menu and report are hidden.
        MainShow show = pushShow("http://app.realty.example/show.asp?id=8&target_id=blank_show");
        assertTrue(shown(show, R.id.fanhui) && shown(show, R.id.title) && shown(show, R.id.fenxiang));
        assertTrue(!shown(show, R.id.logo_top) && !shown(show, R.id.meau) && !shown(show, R.id.jubao));
        // The screen loads the address exactly as given, target_id included.
        assertEquals("http://app.realty.example/show.asp?id=8&target_id=blank_show", lastUrl(MainShow.mWebView));

        // The page title is split at underscores. From 阳光花园_三室两厅_南北通透 the first part goes into the
        // header, and the second and third into webTitle and webAbout.
        shadowOf(MainShow.mWebView).getWebChromeClient().onReceivedTitle(MainShow.mWebView, "阳光花园_三室两厅_南北通透");
        assertEquals("阳光花园", ((TextView) show.findViewById(R.id.title)).getText().toString());
        assertEquals("三室两厅", show.webTitle);
        assertEquals("南北通透", show.webAbout);

        tap(show.findViewById(R.id.fenxiang));
        // Sharing is switched off, so the button only shows this toast.
        assertEquals("分享功能暂停使用，对您造成的不便请谅解！", ShadowToast.getTextOfLatestToast());

        // With no history in this WebView, the back key finishes the screen.
        show.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(show.isFinishing());
    }

    @Test
    public void backButtonGoesBackInThePageBeforeClosing() {
        MainShow show = pushShow("http://app.realty.example/fzlist.asp?act=1&target_id=blank_list");
        // The shadow WebView keeps no history of its own, so each loaded page is pushed by hand,
        // two entries in all.
        shadowOf(MainShow.mWebView).pushEntryToHistory("http://app.realty.example/fzlist.asp?act=1&target_id=blank_list");
        // The detail link is followed in the same WebView, which is why the second history entry
        // belongs to it.
        RoutingTest.follow(MainShow.mWebView, "http://app.realty.example/show.asp?id=8");
        shadowOf(MainShow.mWebView).pushEntryToHistory("http://app.realty.example/show.asp?id=8");
        tap(show.findViewById(R.id.fanhui));
        // With two entries, back goes one page back instead of closing.
        assertEquals(1, shadowOf(MainShow.mWebView).getGoBackInvocations());
        assertTrue(!show.isFinishing());
    }

    @Test
    public void backButtonOnAPageWithNoHistoryYetAsksBeforeLeaving() {
        MainShow show = pushShow("http://app.realty.example/news/list.asp?id=3"); // no target_id: root_id stays 1
        // A page opened without target_id asks for confirmation on back instead of closing.
        tap(show.findViewById(R.id.fanhui));
        assertTrue(alertSaying("确定要退出吗？").isShowing());
    }

    @Test
    public void backKeyClosesAPageOpenedWithoutMain() {
        pyfc_Config.main_open = 0; // Main has not been opened in this process
        Bundle bundle = new Bundle();
        bundle.putString("url", "http://app.realty.example/show.asp?id=8&target_id=blank_show");
        MainShow show = RoutingTest.push(showing(MainShow.class, bundle));
        shadowOf(MainShow.mWebView).pushEntryToHistory("http://app.realty.example/show.asp?id=8&target_id=blank_show");
        // With a single history entry and no Main behind it, the back key closes the screen only
        // after the looper runs, hence the 100 ms idle.
        show.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(show.isFinishing());
    }

    @Test
    public void screenBelowWorksOnItsOwnPageWhenShownAgain() {
        startMain();
        Bundle bundle = new Bundle();
        bundle.putString("url", "http://app.realty.example/fzlist.asp?act=1&target_id=blank_list");
        // The lower screen is built by hand so the test keeps its controller for pause and resume.
        ActivityController<MainShow> below = Robolectric.buildActivity(MainShow.class, showing(MainShow.class, bundle)).setup();
        // MainShow.mWebView is static and will point at the upper screen's WebView once that
        // opens; own keeps the lower one.
        WebView own = MainShow.mWebView;
        RoutingTest.follow(own, "http://app.realty.example/fzlist.asp?act=3&target_id=blank_list");
        // Following the second list link opens another MainShow on top, captured as the next
        // started activity.
        MainShow above = RoutingTest.push(shadowOf(below.get()).getNextStartedActivity());
        // Back on the upper screen closes it, and pause and resume bring the lower one to the
        // front again.
        above.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        below.pause().resume();

        // The menu must script the lower screen's own WebView, not the static one left behind by
        // the closed screen.
        below.get().findViewById(R.id.meau).performClick();
        assertEquals("javascript:slideDown()", lastUrl(own));
        shadowOf(own).getWebChromeClient().onReceivedTitle(own, "二手房");
        // A title without underscores goes into the header whole.
        assertEquals("二手房", ((TextView) below.get().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void chatPageReportButtonOpensTheReportPage() {
        // A chat page shows the report button.
        MainShow show = pushShow("http://app.realty.example/chat/?nameid=u1&tnameid=u2&target_id=blank_list");
        assertTrue(shown(show, R.id.jubao));
        show.findViewById(R.id.jubao).performClick();
        Intent report = shadowOf(show).getNextStartedActivity();
        // The report page address carries the nameid and tnameid copied from the chat address.
        assertEquals("http://app.talent.example/chat/jubao.asp?nameid=u1&tnameid=u2", report.getBundleExtra("bundle").getString("url"));
    }

    /** The device's media store, as far as the file chooser's answer needs it. */
    public static class MediaStoreProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            // Each query is answered with one _data row built from the Uri's last segment, so a
            // Uri ending in 7 gives a path ending in house7.jpg.
            cursor.addRow(new Object[]{"/storage/emulated/0/DCIM/house" + uri.getLastPathSegment() + ".jpg"});
            return cursor;
        }
        /**
         * The remaining operations aren't used by the chooser and return neutral values.
         */
        public String getType(Uri uri) { return "image/jpeg"; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pagesFileChooserGetsThePickedFile() {
        // Registering the provider under the media authority lets ImageFilePath turn a picked
        // content Uri into a file path.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MainShow show = pushShow("http://app.realty.example/users/fabu.asp?target_id=blank_wu");
        Html5WebView.BaseWebChromeClient chrome = (Html5WebView.BaseWebChromeClient) shadowOf(MainShow.mWebView).getWebChromeClient();
        Uri[][] picked = new Uri[1][];
        // Newer WebViews call onShowFileChooser, and the app answers by starting a system chooser
        // for a result.
        chrome.onShowFileChooser(MainShow.mWebView, value -> picked[0] = value, null);
        ShadowActivity.IntentForResult chooser = shadowOf(show).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The Uri-array callback receives the picked content Uri unchanged.
        shadowOf(show).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/5")));
        assertEquals("content://media/external/images/media/5", picked[0][0].toString());

        Uri[] legacy = new Uri[1];
        // The older openFileChooser takes a single Uri. The pick is turned into a file path
        // through the media store and returned as a file Uri.
        chrome.openFileChooser((ValueCallback<Uri>) value -> legacy[0] = value, "image/*", "");
        chooser = shadowOf(show).getNextStartedActivityForResult();
        shadowOf(show).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("file:////storage/emulated/0/DCIM/house7.jpg", legacy[0].toString());

        chrome.onShowFileChooser(MainShow.mWebView, value -> picked[0] = value, null);
        chooser = shadowOf(show).getNextStartedActivityForResult();
        // A cancelled pick answers with null, replacing the earlier result.
        shadowOf(show).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertNull(picked[0]);
    }

    @Test
    public void searchOpensTheSearchHeaderAndPostsTheEncodedWord() {
        // fzlist_onclick_GONE opens a search screen for the list type it is given, here the act=1
        // list.
        pushShow("http://app.realty.example/fzlist.asp?act=1&target_id=blank_list");
        ((MainShow.JsObject) shadowOf(MainShow.mWebView).getJavascriptInterface("login_jstojava")).fzlist_onclick_GONE("fzlist1");
        // MainShow.instance is the list screen that started the search screen.
        MainShow search = RoutingTest.push(shadowOf(MainShow.instance).getNextStartedActivity());
        EditText word = search.findViewById(R.id.dosearch);
        // The search screen replaces the title with the word box and the submit button.
        assertTrue(shown(search, R.id.dosearch) && shown(search, R.id.dosubmit) && !shown(search, R.id.title));
        assertEquals("请输入小区或街道", word.getHint().toString());

        // The recorder is installed before typing, so the search's postUrl is captured.
        String[] posted = recordPosts(MainShow.mWebView);
        word.setText("阳光 花园");
        // Only ACTION_DOWN is sent, because the submit button acts on touch-down.
        search.findViewById(R.id.dosubmit).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The word is URL-encoded as UTF-8: the space becomes + and each of the four characters
        // becomes three %XX bytes. lailu=android is added before it.
        assertEquals("http://app.realty.example/fzlist.asp?act=1&lailu=android&word=%E9%98%B3%E5%85%89+%E8%8A%B1%E5%9B%AD", posted[0]);

        word.setText("");
        word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Enter in the box submits like the button, and an empty word is still posted with word=
        // left empty.
        assertEquals("http://app.realty.example/fzlist.asp?act=1&lailu=android&word=", posted[0]);

        // Each list type has its own hint and search address; the new-build and estate pages take
        // searchword instead of word.
        String[][] others = {
                {"fzlist3", "请输入小区或街道", "http://app.realty.example/fzlist.asp?act=3&lailu=android&word=x"},
                {"xflist", "请输入楼盘名称", "http://app.realty.example/xinfang/index.asp?lailu=android&searchword=x"},
                {"xiaoqu", "请输入小区或街道", "http://app.realty.example/xiaoqu/index.asp?lailu=android&searchword=x"}};
        for (String[] type : others) {
            ((MainShow.JsObject) shadowOf(MainShow.mWebView).getJavascriptInterface("login_jstojava")).fzlist_onclick_GONE(type[0]);
            search = RoutingTest.push(shadowOf(MainShow.instance).getNextStartedActivity());
            word = search.findViewById(R.id.dosearch);
            assertEquals(type[1], word.getHint().toString());
            posted = recordPosts(MainShow.mWebView);
            word.setText("x");
            word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            // In every case Enter posts the typed word to that list's own search address.
            assertEquals(type[2], posted[0]);
        }
    }

    /** The page engine behind the WebView, noting what the app posts to it. */
    static String[] recordPosts(WebView webView) {
        // Works by reflection: WebView keeps its engine in the private field mProvider, and the
        // proxy implements that engine's first interface.
        Object engine = ReflectionHelpers.getField(webView, "mProvider");
        String[] posted = new String[1];
        Class<?> type = engine.getClass().getInterfaces()[0];
        ReflectionHelpers.setField(webView, "mProvider", Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    // Only postUrl is recorded. Every call, postUrl included, still goes on to the
                    // real engine, so the WebView behaves as before.
                    if (method.getName().equals("postUrl")) {
                        posted[0] = (String) args[0];
                    }
                    return method.invoke(engine, args);
                }));
        // The array is filled in later, when the app calls postUrl, and each new call overwrites
        // the previous address.
        return posted;
    }

    @Test
    public void viewerLoadsItsBundleUrlOrTheDefaultAndBackClosesIt() {
        Bundle bundle = new Bundle();
        // Main_fw_show loads the address from its Bundle as given, even on another host.
        bundle.putString("url", "http://app.house-portal.example/news/show.asp?id=3");
        Main_fw_show viewer = Robolectric.buildActivity(Main_fw_show.class, showing(Main_fw_show.class, bundle)).setup().get();
        assertEquals("http://app.house-portal.example/news/show.asp?id=3", lastUrl(Main_fw_show.mWebView));
        // The header back button closes the viewer at once.
        tap(viewer.findViewById(R.id.fanhui));
        assertTrue(viewer.isFinishing());

        // Without a Bundle the viewer loads its default index address with a uid parameter.
        viewer = Robolectric.buildActivity(Main_fw_show.class).setup().get();
        assertTrue(lastUrl(Main_fw_show.mWebView).startsWith("http://app.house-portal.example/index.asp?uid="));
        // The back key closes it as well.
        viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(viewer.isFinishing());
    }
}
