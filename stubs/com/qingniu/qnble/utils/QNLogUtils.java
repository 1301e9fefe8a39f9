// Stand-in for the maker's logger: writes to android.util.Log and hands each line to the external listener.
package com.qingniu.qnble.utils;

import android.util.Log;

public class QNLogUtils {
    private static final String TAG = "QNLog";

    public static void log(String... msgs) {
        write(Log.DEBUG, TAG, String.join(" ", msgs));
    }

    public static void companyLog(String... msgs) {
        log(msgs);
    }

    public static void logAndWrite(String tag, String msg) {
        write(Log.INFO, tag, tag + " " + msg);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, tag + " " + msg);
    }

    private static void write(int priority, String tag, String line) {
        Log.println(priority, tag, line);
        QNExternalLogListener listener = QNExternalLogManager.getInstance().getQnExternalLogListener();
        if (listener != null) {
            listener.onExternalLog(line);
        }
    }
}
