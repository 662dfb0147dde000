/*
 * Tests MyCrashHandler. An uncaught exception on any thread leaves its stack trace in a file in
 * the files folder. The next Main start posts that file to the site and keeps it, and only the
 * start after that deletes it. The handler passes the crash on to the default handler only once
 * the log file exists.
 */
package com.example.pyfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/** Job 12: a crash leaves its stack trace in the files folder; the next start sends it to the site once. */
public class CrashLogTest extends HostTestBase {

    @Test
    public void crashLogIsSentOnTheNextStartAndDeletedOnceTheSiteHoldsIt() throws Exception {
        // App.onCreate installed it when the test application started.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof MyCrashHandler);
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash for the log");
        });
        crashing.start();
        crashing.join();
        File[] logs = new File[1];
        // A one-element array lets the lambda keep the file it found; the wait lasts until that
        // file has content.
        waitFor(() -> (logs[0] = first(context().getFilesDir().listFiles())) != null && logs[0].length() > 0);

        startMain();
        // The site keeps the log under logs/, named after the local file without .txt, followed by
        // _1.txt.
        Path held = siteData.resolve("logs/" + logs[0].getName().replace(".txt", "") + "_1.txt");
        waitFor(() -> Files.exists(held) && new String(read(held)).contains("crash for the log"));
        // The first upload leaves the local log in place.
        assertTrue(logs[0].exists());

        startMain();
        // Only the second start removes the local file.
        waitFor(() -> !logs[0].exists());
    }

    @Test
    public void crashIsHandedOnToTheSystemOnceItsLogIsWritten() {
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        String[][] logsWhenHandedOn = new String[1][];
        // Replaces the default handler with one that records which files exist when the crash
        // reaches it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> logsWhenHandedOn[0] = context().getFilesDir().list());
        try {
            // Called directly on this thread, so nothing really crashes.
            new MyCrashHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
        // Exactly one log file already exists when the crash is handed on.
        assertEquals(1, logsWhenHandedOn[0].length);
    }

    private static File first(File[] files) {
        // listFiles gives null for a missing folder; both that and an empty folder mean no log
        // yet.
        return files == null || files.length == 0 ? null : files[0];
    }

    private static byte[] read(Path file) {
        try {
            return Files.readAllBytes(file);
        } catch (java.io.IOException e) {
            // An unreadable file reads as empty, so waitFor just tries again.
            return new byte[0];
        }
    }
}
