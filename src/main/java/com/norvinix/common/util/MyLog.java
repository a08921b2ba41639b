package com.norvinix.common.util;

import android.util.Log;

import com.norvinix.collegeex.db.MyData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Small app log: every line goes to logcat and, once MyData knows its root path, is also appended
 * with a timestamp to rootPath/fileName. Never throws, so it is safe inside catch blocks and on
 * worker threads.
 */
public class MyLog {
    private static final String TAG = "collegeex";

    public static synchronized void log(String fileName, String message) {
        try {
            Log.i(TAG, fileName + ": " + message);
        } catch (Throwable ignored) {
        }
        Writer writer = null;
        try {
            String rootPath = MyData.get().getRootPath();
            if (rootPath == null || fileName == null) {
                // Storage not ready yet (early in MyData.init): logcat only.
                return;
            }
            File dir = new File(rootPath);
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            writer = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName), true), "UTF-8");
            writer.write(TimeUtil.getNow() + " " + message + "\n");
        } catch (Throwable ignored) {
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
