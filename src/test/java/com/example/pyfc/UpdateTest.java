/*
 * Covers the update offer that Main shows after its version check reads app/ver.json from the test
 * site. Confirming the offer starts UpdataService, which the test runs by hand until it stops
 * itself. The install intent it leaves must point at a file whose bytes match the site's apk.
 * Cancelling starts no service, and a verCode of 1 with pyfc_1.apk shows no offer at all.
 */
package com.example.pyfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** Job 11: a newer version on the site is offered, downloaded and handed to the package installer. */
public class UpdateTest extends HostTestBase {

    /** The update offer (dialog_gengxin), once the version check has answered. */
    private static Dialog offer() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The offer is told apart from other dialogs by its btn_comfirm view, and only a
            // dialog that is showing counts.
            if (dialog.isShowing() && dialog.getWindow().findViewById(R.id.btn_comfirm) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        Main main = startMain();
        waitFor(() -> offer() != null);
        Dialog offer = offer();
        assertEquals("立即更新", ((TextView) offer.getWindow().findViewById(R.id.btn_comfirm)).getText().toString());
        offer.getWindow().findViewById(R.id.btn_comfirm).performClick();
        idle();
        assertFalse(offer.isShowing());
        // UPDATE_APKNAME holds the apkname read from ver.json. sameVersionOffersNothing waits on
        // it as the sign that the check has run.
        assertEquals("pyfc_2.apk", pyfc_Config.UPDATE_APKNAME);

        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(UpdataService.class.getName(), service.getComponent().getClassName());
        // startCommand passes no flags and start id 1. The test then waits until the service stops
        // itself before it reads the install intent.
        UpdataService updater = Robolectric.buildService(UpdataService.class, service).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(updater).isStoppedBySelf());
        Intent install = shadowOf(updater).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Uri.parse(install.getDataString()).getPath());
        assertArrayEquals(Files.readAllBytes(siteData.resolve("app/pyfc_2.apk")), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void cancelClosesTheOffer() throws Exception {
        Main main = startMain();
        waitFor(() -> offer() != null);
        Dialog offer = offer();
        offer.getWindow().findViewById(R.id.btn_cancel).performClick();
        idle();
        assertFalse(offer.isShowing());
        assertNull(shadowOf(main).getNextStartedService());
    }

    @Test
    public void sameVersionOffersNothing() throws Exception {
        Files.write(siteData.resolve("app/ver.json"), "[{\"verCode\":\"1\",\"apkname\":\"pyfc_1.apk\"}]".getBytes());
        startMain();
        waitFor(() -> "pyfc_1.apk".equals(pyfc_Config.UPDATE_APKNAME));
        // Waiting for the name only shows that the check ran. The short sleep and idle give a late
        // offer the chance to appear before the test asserts that none did.
        Thread.sleep(200);
        idle();
        assertNull(offer());
    }
}
