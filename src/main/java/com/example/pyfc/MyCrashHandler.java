/*
 * Writes the stack trace of an uncaught exception to a timestamped text file in the app's internal
 * files directory, then passes the exception to the handler that was the default when this object
 * was created. uncaughtException turns the throwable into text with getStackTraceInfo,
 * saveThrowableMessage makes sure the directory exists, and writeStringToFile writes on the
 * crashing thread before the previous handler runs.
 */
package com.example.pyfc;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class MyCrashHandler implements Thread.UncaughtExceptionHandler {

    /*
     * 程序出现异常时，保存报错日志的文件路径
     */
    String logFilePath = App.getAppContext().getFilesDir() + "/";

    /*
     * 原来的处理程序（系统的）：日志写好后交给它，由它结束进程
     */
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    /*
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.d("程序出现异常了", "Thread = " + t.getName() + "\nThrowable = " + e.getMessage());
        String stackTraceInfo = getStackTraceInfo(e);
        saveThrowableMessage(stackTraceInfo);
        // When no default handler existed at construction, nothing else happens after the log has
        // been written.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }

    /**
     * 获取异常的堆栈信息
     */
    private String getStackTraceInfo(Throwable e) {
        // Returns the full printStackTrace text, or an empty string if producing it fails;
        // saveThrowableMessage skips the write for an empty result.
        String trace = "";
        PrintWriter pw = null;
        try {
            StringWriter sw = new StringWriter();
            pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            trace = sw.toString();
        } catch (Exception e1) {
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
        return trace;
    }


    private void saveThrowableMessage(final String stackTraceInfo) {
        Log.d("stackTraceInfo", "-----------saveThrowableMessage---------------" + logFilePath);
        if (TextUtils.isEmpty(stackTraceInfo)) {
            return;
        }
        File logFile = new File(logFilePath);
        //如果本地文件夹不存在就创建
        if (!new File(logFilePath).exists()) {
            // If mkdirs fails, the trace is dropped without being written.
            boolean mkdirs = logFile.mkdirs();
            if (mkdirs) {
                //创建文件夹成功后写入文件
                writeStringToFile(stackTraceInfo, logFile);
            }
        } else {
            writeStringToFile(stackTraceInfo, logFile);
        }
    }

    private void writeStringToFile(final String stackTraceInfo, final File logFile) {
        //在出错的线程里写完文件，再交给系统结束进程
        new Runnable() {
            @Override
            public void run() {
                // The anonymous Runnable is invoked with run() directly, so the write happens
                // synchronously on the crashing thread.
                FileOutputStream outputStream = null;
                try {
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(stackTraceInfo.getBytes());
                    // Each crash gets its own file, named by the current time in milliseconds plus
                    // .txt; getBytes above uses the platform default charset.
                    outputStream = new FileOutputStream(new File(logFile, System.currentTimeMillis() + ".txt"));
                    Log.d("stackTraceInfo", "-----------writeStringToFile---------------" + logFile+ System.currentTimeMillis() + ".txt");

                    byte[] buffer = new byte[1024];
                    int len = -1;
                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }

                    outputStream.flush();
                    Log.e("程序出异常了", "写入本地文件成功：" + logFile.getAbsolutePath());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The stream is closed in finally, so the file handle is released even when
                    // the write throws, and IO errors are only printed.
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.run();
    }
}
