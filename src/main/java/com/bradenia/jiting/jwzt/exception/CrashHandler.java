package com.bradenia.jiting.jwzt.exception;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.bradenia.jiting.jwzt.app.Configs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Collects crashes: an uncaught exception is written to a log file (with time, app version,
 * device and thread) under Configs.getStorage/heibeijitong/crash, or the app's files dir when
 * that cannot be created, and then handed on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler previousHandler;
    private Context context;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /** Installs this handler as the default one; calling it again keeps the first previous handler. */
    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            File file = writeLog(thread, ex);
            Log.e(TAG, "crash written to " + file, ex);
        } catch (Throwable t) {
            Log.e(TAG, "cannot write crash log", t);
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        } else {
            // what the VM does when no handler is set
            System.err.print("Exception in thread \"" + thread.getName() + "\" ");
            ex.printStackTrace();
        }
    }

    private File logDirectory() {
        File dir = new File(Configs.getStorage, "heibeijitong/crash");
        if (dir.isDirectory() || dir.mkdirs()) {
            return dir;
        }
        dir = new File(context.getFilesDir(), "crash");
        dir.mkdirs();
        return dir;
    }

    private File writeLog(Thread thread, Throwable ex) throws IOException {
        Date now = new Date();
        File file = new File(logDirectory(), "crash-"
                + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(now) + ".log");
        PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
        try {
            out.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now));
            if (context != null) {
                try {
                    PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    out.println("app: " + context.getPackageName() + " " + info.versionName + " (" + info.versionCode + ")");
                } catch (Exception e) {
                    out.println("app: " + context.getPackageName());
                }
            }
            out.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android "
                    + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")");
            out.println("thread: " + thread.getName());
            out.println();
            ex.printStackTrace(out);
        } finally {
            out.close();
        }
        return file;
    }
}
