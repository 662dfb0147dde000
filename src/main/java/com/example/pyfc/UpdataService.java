/*
 * Foreground service that downloads the APK named by pyfc_Config.UPDATE_APKNAME into the app's
 * external Downloads folder on a worker thread, then opens the system installer on it.
 * onStartCommand shows the ongoing notification first, creating its channel on Android 8 and
 * later, and then starts the thread. That thread drops the foreground state and stops the service
 * whether or not the download worked. Each start begins another download thread, and
 * START_NOT_STICKY keeps the system from restarting the service after it is killed.
 */
package com.example.pyfc;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本（pyfc_Config.UPDATE_APKNAME），下载完打开安装界面
 */
public class UpdataService extends Service {
    private static final String CHANNEL = "update";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder;
        // Notification channels exist from Android 8 (O); older releases use the builder without a
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "版本更新", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        // Running in the foreground with a notification keeps the process alive during the
        // download; id 1 identifies that notification.
        startForeground(1, builder.setSmallIcon(R.mipmap.logo_top).setContentTitle("正在下载新版本").build());
        new Thread(new Runnable() {
            @Override
            public void run() {
                File apk = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), pyfc_Config.UPDATE_APKNAME);
                try {
                    download("http://m.realty.example/app/" + pyfc_Config.UPDATE_APKNAME, apk);
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                    // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(install);
                } catch (IOException e) {
                    // A failed download is logged and the installer is not opened.
                    Log.e("UpdataService", "下载失败", e);
                }
                // Reached after success and failure alike; it removes the notification and ends
                // the service.
                stopForeground(true);
                stopSelf();
            }
        }).start();
        return START_NOT_STICKY;
    }

    private static void download(String url, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // The 5 s limit covers connecting only; reads keep the connection's default timeout.
        conn.setConnectTimeout(5000);
        InputStream is = conn.getInputStream();
        FileOutputStream fos = new FileOutputStream(file);
        byte[] buffer = new byte[4096];
        int len;
        // Copies in 4 KB chunks until the stream ends; an existing file with the same name is
        // overwritten.
        while ((len = is.read(buffer)) != -1) {
            fos.write(buffer, 0, len);
        }
        fos.close();
        is.close();
        conn.disconnect();
    }
}
