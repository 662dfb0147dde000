/*
 * Keeps the application context in a static field for code that has no Context of its own and
 * installs MyCrashHandler for uncaught exceptions when the process starts. It also holds a list of
 * activities that clearActivity finishes in one go.
 */
package com.example.pyfc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {
    /**
     * Null until onCreate runs, so getAppContext returns null before the Application is created.
     */
    private static Context context;
    // 第一个页面以后打开的页面
    private static final List<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Thread.setDefaultUncaughtExceptionHandler(new MyCrashHandler());
    }

    public static Context getAppContext() {
        return context;
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void clearActivity() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
