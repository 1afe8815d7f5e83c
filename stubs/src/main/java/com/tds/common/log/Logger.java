// Stand-in for the common library's logger: writes android log lines.
package com.tds.common.log;

import android.util.Log;

public class Logger {
    private static final Logger COMMON = new Logger();

    public static Logger getCommonLogger() {
        return COMMON;
    }

    public void i(String message) {
        Log.i("TdsCommon", message);
    }
}
