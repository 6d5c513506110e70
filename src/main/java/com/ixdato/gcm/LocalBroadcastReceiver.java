/*
 * Forwards each received broadcast to LocalNotificationService by copying its extras into a
 * service intent. On the way it installs a default uncaught-exception handler that writes the
 * first crash and its stack frames to Extension.DLog, then hands the exception to the earlier
 * handler.
 */
package com.ixdato.gcm;

import air.com.ixdato.gcm.Extension;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocalBroadcastReceiver extends BroadcastReceiver {
    /**
     * Static, so one flag is shared by every UncaughtHandler; volatile so a crash on one thread
     * sees a flag set on another.
     */
    private static volatile boolean mCrashing = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Installs a process-wide handler once; it logs, then hands on to the handler set before.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (!(previous instanceof UncaughtHandler))
            Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler(previous));
        Intent service = new Intent(context, LocalNotificationService.class);
        // The copied extras carry the contentTitle, contentText and soundPath keys that
        // LocalNotificationService.handleMessage reads.
        service.putExtras(intent);
        context.startService(service);
    }

    private static class UncaughtHandler
        implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler mPrevious;

        UncaughtHandler(Thread.UncaughtExceptionHandler previous) {
            mPrevious = previous;
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            // The flag makes only the first uncaught exception get logged; each is handed on.
            if (!mCrashing) {
                mCrashing = true;

                Extension.DLog(e.toString() + ", cause: " + e.getCause() +
                               ", message: " + e.getLocalizedMessage());
                for (StackTraceElement element : e.getStackTrace()) {
                    // Each frame logs as, for example, "com/foo/Bar:run()[:42]", with the class
                    // name's dots turned into slashes.
                    Extension.DLog(element.getClassName().replace(".", "/") +
                                   ":" + element.getMethodName() + "()[:" +
                                   element.getLineNumber() + "]");
                }
            }
            // With no earlier handler, the exception goes no further than the log.
            if (mPrevious != null)
                mPrevious.uncaughtException(t, e);
        }
    }
}
