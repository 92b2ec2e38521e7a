// Stand-in for Umeng's UmengUpdateAgent: the update check always answers "no update" (status 1) to the listener, on the main thread.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static UmengUpdateListener listener;

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void update(Context context) {
        final UmengUpdateListener l = listener;
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onUpdateReturned(1, null));
    }

    /** Only for status 0 (an update), which never comes. */
    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
    }
}
