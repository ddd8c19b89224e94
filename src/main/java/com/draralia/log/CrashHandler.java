/*
 * Acts as an uncaught-exception handler that logs the crash and writes its stack trace to a
 * timestamped file on a separate thread. It then waits a fixed time and passes the crash to the
 * subclass's handleCrash. The crash directory is chosen once in the constructor, and each report
 * is also copied over a fixed LAST_CRASH file in that directory.
 */
package com.draralia.log;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 捕获异常
 */
public abstract class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final String appBuildTime;
    private final String appVersion;

    private Context context;
    public static String FILE_SUFFIX = ".log";
    private File crashDir;

    public CrashHandler(Context ctx, String appBuildTime, String appVersion) {
        context = ctx;
        this.appBuildTime = appBuildTime;
        this.appVersion = appVersion;
        // External app storage is preferred, and internal storage is used only when it returns
        // null; the fallback directory is not made here but is created by FileUtil.writeString on
        // the first write.
        crashDir = context.getExternalFilesDir("crash");
        if (crashDir != null) {
            if (!crashDir.exists()) {
                crashDir.mkdirs();
            }
        } else {
            crashDir = new File(context.getFilesDir(), "crash");
        }
        Logger.debug("ApkExceptionHandler", "mParent  === " + (crashDir == null ? null : crashDir.getAbsolutePath()));
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable throwable) {
        Logger.error("ApkExceptionHandler","uncaughtException Thread = " + thread, throwable);
        new Thread() { // 保存文件比较耗时操作必须在子线程中做
            public void run() {
                // The worker prepares a Looper before writing and then loops on it, so the thread
                // keeps running after the report is written.
                Looper.prepare();
                writeCrashReport(thread, throwable);
                Looper.loop();
            }

            ;
        }.start();
        // Nothing joins the writer thread, so handleCrash may run before the file is complete.
        SystemClock.sleep(3500);// 等待保存任务完成(这里不是很科学)
        handleCrash(thread, throwable);
    }

    /**
     * 文件名称:crash-app-年月日-时分秒-毫秒.log
     */
    private void writeCrashReport(final Thread thread, final Throwable throwable) {

        Logger.error("ApkExceptionHandler","sendCrashReport write crash! app build time = " + appBuildTime, throwable);
        if (crashDir != null) {
            // Millisecond precision keeps file names distinct for crashes in different
            // milliseconds; the file's first line records version and build time as
            // cv=version.buildTime.
            String date = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date());
            File daliyCrashLog = new File(crashDir, "crash-app-" + date + FILE_SUFFIX);
            final StringWriter result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            ThrowableExtension.printStackTrace(throwable, printWriter);
            FileUtil.writeString(daliyCrashLog, "cv=" + appVersion + "." + appBuildTime + "\n" + result.toString(), false);
            try {
                FileUtil.copyFile(daliyCrashLog, new File(crashDir, "LAST_CRASH"));
            } catch (IOException e) {
                Logger.error("ApkExceptionHandler","Exception", e);
            }

        } else {
            ThrowableExtension.printStackTrace(throwable);
        }

    }

    /**
     * 处理程序崩溃后的动作
     */
    public abstract void handleCrash(final Thread thread, final Throwable throwable);

}
