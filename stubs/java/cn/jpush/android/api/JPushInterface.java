// Stand-in for JPush's JPushInterface: no push service; it keeps the alias and whether push is stopped, for the app to be checked.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    /** The last alias set ("" clears it), null before any. */
    public static volatile String alias;
    public static volatile boolean pushStopped;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void resumePush(Context context) {
        pushStopped = false;
    }

    public static void stopPush(Context context) {
        pushStopped = true;
    }

    public static void setAlias(Context context, String alias) {
        JPushInterface.alias = alias;
    }
}
