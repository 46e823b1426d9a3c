package ru.pelraro.mrgservice;

import android.util.Log;

public class MRGSLog {
    private static final String TAG = "MRGService";

    public static void d(final String message) {
        Log.d(TAG, message);
    }

    public static void vp(final String message) {
        Log.v(TAG, message);
    }

    /**
     * Logs the name of the method that calls it.
     */
    public static void function() {
        final StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.v(TAG, caller.getClassName() + "." + caller.getMethodName());
    }
}
