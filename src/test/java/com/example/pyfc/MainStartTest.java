/*
 * Starts Main once and checks its first screen end to end: the header bitmaps, the home page
 * loaded into the home fragment's WebView, the loading dialog following page progress and closing
 * when the page finishes, and the version title in the options menu. The WebView callbacks that
 * drive the loading dialog are called by hand here, in the order a real page load reports them.
 * The closing println reports what the screen showed.
 */
package com.example.pyfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: the start and the first screen. Run alone, it prints what the first screen shows. */
public class MainStartTest extends HostTestBase {

    @Test
    public void startShowsHeaderHomePageProgressAndVersion() {
        Main main = startMain();

        ImageView logo = main.findViewById(R.id.logo_top);
        ImageView menuButton = main.findViewById(R.id.meau);
        View header = main.findViewById(R.id.rlStatus);
        // Sizes are read from the decoded bitmaps, not from the views, so these assertions check
        // which art was loaded rather than how the layout sized it.
        assertEquals(96, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
        assertEquals(48, ((BitmapDrawable) menuButton.getDrawable()).getBitmap().getWidth());
        assertEquals(24, ((BitmapDrawable) header.getBackground()).getBitmap().getHeight());

        assertTrue(pyfc_Config.currentFragment instanceof mainFragment);
        String home = shadowOf(mainFragment.mWebView).getLastLoadedUrl();
        assertEquals(Main.web_url, home);
        assertTrue(home.startsWith("http://app.realty.example/index.asp?md="));

        // The latest shown dialog is cast to Loading_view, so starting Main must leave the loading
        // dialog as the most recent dialog.
        Loading_view loading = (Loading_view) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        shadowOf(mainFragment.mWebView).getWebChromeClient().onProgressChanged(mainFragment.mWebView, 60);
        TextView progress = loading.findViewById(R.id.dushu);
        assertEquals("加载中 60%", progress.getText().toString());
        // The dialog is checked closed only after the full sequence of started, 100 percent and
        // finished.
        shadowOf(mainFragment.mWebView).getWebViewClient().onPageStarted(mainFragment.mWebView, home, null);
        shadowOf(mainFragment.mWebView).getWebChromeClient().onProgressChanged(mainFragment.mWebView, 100);
        shadowOf(mainFragment.mWebView).getWebViewClient().onPageFinished(mainFragment.mWebView, home);
        assertFalse(loading.isShowing());

        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        String version = menu.getItem(0).getTitle().toString();
        assertEquals("版本：1.0  样板楼盘版权所有", version);

        System.out.println("First screen: header art " + logo.getDrawable().getIntrinsicWidth() + "x"
                + logo.getDrawable().getIntrinsicHeight() + " logo, menu button " + (menuButton.getVisibility() == View.VISIBLE)
                + "; home tab " + pyfc_Config.currentFragment.getClass().getSimpleName() + " loading " + home
                + "; progress shown as '" + progress.getText() + "' then closed; options menu: " + version);
    }
}
