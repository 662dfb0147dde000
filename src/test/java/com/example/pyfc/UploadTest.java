/*
 * Drives the voice message path through MainShow's login_jstojava bridge and the photo path
 * through Main.onActivityResult. It then checks that the uploaded bytes arrived under uploads/ on
 * the test site, at the path the page was told about. The last test hands Imgupload and
 * AudioRecoderupload files that do not exist and checks that nothing named after them was stored.
 */
package com.example.pyfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs 13 and 14: a voice message recorded, uploaded and posted; picked photos uploaded and shown. */
public class UploadTest extends HostTestBase {
    /**
     * Content written as the recording and as the photo, then compared byte for byte after upload.
     */
    private static final byte[] BYTES = {1, 2, 3, 4, 5};

    @Test
    public void voiceMessageIsRecordedUploadedAndPosted() throws Exception {
        MainShow show = MainShowTest.pushShow("http://app.realty.example/chat/?nameid=u1&tnameid=u2&target_id=blank_list");
        MainShow.JsObject page = (MainShow.JsObject) shadowOf(MainShow.mWebView).getJavascriptInterface("login_jstojava");
        fromPage(page::callOnJs_luyin_down);
        PopupWindow popup = shadowOf(show.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Three hundred milliseconds of main looper time let the recording popup update. The
        // asserted drawable level is what its iv_pro view shows by then.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(3000, ((ImageView) popup.getContentView().findViewById(R.id.iv_pro)).getDrawable().getLevel());

        fromPage(page::callOnJs_luyin_up);
        assertFalse(popup.isShowing());
        // the microphone's recording, where MediaRecorder was told to write it
        Files.write(Path.of(ShadowToast.getTextOfLatestToast().replace("录音保存在：", "")), BYTES);
        // The page learns of the upload through a soundload call. Its first argument is the stored
        // path under uploads, and its second is a duration string.
        waitFor(() -> lastUrl(MainShow.mWebView).startsWith("javascript: soundload"));
        Matcher posted = Pattern.compile("javascript: soundload \\('(/\\d+-\\d+/\\d+A\\.mp3)','00:00'\\)").matcher(lastUrl(MainShow.mWebView));
        assertTrue(posted.matches());
        assertArrayEquals(BYTES, Files.readAllBytes(siteData.resolve("uploads" + posted.group(1))));
    }

    /** Calls the bridge as WebView does: on its own JavaBridge thread. */
    private static void fromPage(Runnable call) throws InterruptedException {
        Thread bridge = new Thread(call, "JavaBridge");
        bridge.start();
        // join returns once the bridge method itself returns, and idle then runs whatever main
        // thread work is pending.
        bridge.join();
        idle();
    }

    @Test
    public void pickedPhotosAreUploadedAndShown() throws Exception {
        Main main = startMain();
        Path photo = Files.write(context().getCacheDir().toPath().resolve("house.jpg"), BYTES);
        List<String> photos = new ArrayList<>(List.of(photo.toString()));
        // Request code 0 with RESULT_OK and an ArrayList of paths under the photos extra is the
        // result that starts the upload.
        main.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("photos", (ArrayList<String>) photos));
        waitFor(() -> lastUrl(Main.mWebView).startsWith("javascript: imgload"));
        // imgload receives the stored path with its slashes escaped as backslash slash. They are
        // undone before the stored file is read back.
        Matcher shown = Pattern.compile("javascript: imgload \\(\"(\\\\/\\d+-\\d+\\\\/\\d+\\\\/\\d+A\\.jpg)\"\\)").matcher(lastUrl(Main.mWebView));
        assertTrue(shown.matches());
        assertArrayEquals(BYTES, Files.readAllBytes(siteData.resolve("uploads" + shown.group(1).replace("\\/", "/"))));
        assertEquals(7, pyfc_Config.pic_up_num);
    }

    @Test
    public void unreadableFileIsNotUploaded() throws Exception {
        // Both uploaders get a path that does not exist and the name "missing". Nothing whose name
        // starts with that may appear anywhere under the site data.
        new Imgupload().uploadFile("/no/such/photo.jpg", "missing");
        new AudioRecoderupload().uploadFile("/no/such/voice.amr", "missing");
        try (var stored = Files.walk(siteData)) {
            assertFalse(stored.anyMatch(file -> file.getFileName().toString().startsWith("missing")));
        }
    }
}
