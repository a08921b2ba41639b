package com.norvinix.common.util;

import android.os.Process;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Default uncaught-exception handler: writes the stack trace to act.txt, then hands the crash on
 * to the handler that was installed before (or ends the process when there was none).
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous;

    public MyCrashHandler() {
        previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        try {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            MyLog.log("act.txt", "崩溃 线程:" + t.getName() + "\n" + sw);
        } catch (Throwable ignored) {
        }
        if (previous != null && previous != this) {
            previous.uncaughtException(t, e);
        } else {
            Process.killProcess(Process.myPid());
            System.exit(10);
        }
    }
}
